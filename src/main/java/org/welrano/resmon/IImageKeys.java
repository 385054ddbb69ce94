/*
 * Icon paths that are passed together with Activator.ID to ImageRegistry.getPluginImage to build
 * the resource monitor's buttons and status icons.
 */
package org.welrano.resmon;

/**
 * Plugin-relative icon paths.
 */
public interface IImageKeys {

  public static final String GC = "/icons/gc.gif";

  public static final String SLEAK = "/icons/sleak.png";

  public static final String GREEN = "/icons/green.png";

  public static final String ORANGE = "/icons/orange.png";

  public static final String RED = "/icons/red.png";

  public static final String INFO = "/icons/info.gif";
}
