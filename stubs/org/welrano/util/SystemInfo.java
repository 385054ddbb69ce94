// Stand-in for the maker's org.welrano library.
package org.welrano.util;

import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

public class SystemInfo {

  public static long getFreePhysicalMemory() {
    return ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getFreeMemorySize();
  }
}
