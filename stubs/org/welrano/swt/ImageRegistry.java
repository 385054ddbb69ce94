// Stand-in for the maker's org.welrano library.
package org.welrano.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class ImageRegistry {

  private static final Map<String, Image> IMAGES = new HashMap<>();

  public static Image getPluginImage(String pluginId, String path) {
    return IMAGES.computeIfAbsent(pluginId + path, key -> {
      Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId) : null;
      return ImageDescriptor.createFromURL(bundle != null ? bundle.getEntry(path) : ImageRegistry.class.getResource(path))
       .createImage();
    });
  }

  public static Image getPluginImage(String pluginId, String path, int width, int height) {
    Image image = getPluginImage(pluginId, path);
    return IMAGES.computeIfAbsent(pluginId + path + width + "x" + height,
     key -> new Image(Display.getCurrent(), image.getImageData().scaledTo(width, height)));
  }
}
