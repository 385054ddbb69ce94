// Stand-in for the maker's org.welrano library.
package org.welrano.weakrefs;

public class AutoDisposer {

  public static void runGC() {
    System.gc();
  }

  // No disposers are registered here.
  public static void purge() {
    runGC();
  }
}
