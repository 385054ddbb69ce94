// Stand-in for the maker's org.welrano library.
package org.welrano.caf;

public class I18Ncaf {

  public static String flagText(String key) {
    return "!" + key + "!";
  }
}
