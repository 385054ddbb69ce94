// Stand-in for the maker's org.welrano library.
package org.welrano.util;

public class Version {

  public enum Type {
   DEVELOPMENT,
   RELEASE
  }

  // Eclipse's -dev sets osgi.dev.
  public static Type getType() {
    return System.getProperty("osgi.dev") != null ? Type.DEVELOPMENT : Type.RELEASE;
  }
}
