// Stand-in for the maker's org.welrano library.
package org.welrano.rcp;

public class IDUtilities {

  public static String id(Class<?> type) {
    return type.getPackageName();
  }
}
