// Stand-in for the maker's org.welrano library.
package org.welrano.util;

public class TextUtilities {

  /**
   * The size in the largest of the units (steps of 1024) that keeps it at 1 or more.
   */
  public static String formatSize(long bytes, String... units) {
    int unit = 0;
    while (bytes >= 1024 && unit < units.length - 1) {
      bytes >>= 10;
      unit++;
    }
    return bytes + units[unit];
  }
}
