/*
 * Checks I18N texts two ways. A separate loader strips the leading "/" of resource names, so the
 * bundle resolves and the real text comes back, with or without arguments. On the plain class path
 * the lookup fails and each value comes back as "!KEY!", arguments or not.
 */
package org.welrano.resmon;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class I18NTest {

  @Test
  void valuesComeFromTheBundleAsTheFrameworkLoadsIt() throws Exception {
    // Like Equinox, this loader strips the leading "/" of a resource name.
    URL classes = I18N.class.getProtectionDomain().getCodeSource().getLocation();
    // The null parent makes this loader define its own copy of I18N instead of delegating to the
    // one already loaded.
    Class<?> i18n = new URLClassLoader(new URL[]{classes}, null) {

      @Override
      public URL getResource(String name) {
        // substring(1) drops the first character whatever it is, so every name asked for here must
        // start with "/".
        return super.getResource(name.substring(1));
      }
    }.loadClass(I18N.class.getName());
    Object lowMemory = i18n.getField("LOW_MEMORY").get(null);
    assertEquals("Low memory", i18n.getMethod("value").invoke(lowMemory));
    // The cast passes the array as the single varargs element, so value(Object...) receives {1}
    // instead of having it spread.
    assertEquals("Low memory", i18n.getMethod("value", Object[].class).invoke(lowMemory, (Object) new Object[]{1}));
  }

  @Test
  void withoutTheBundleValuesAreFlaggedAndIgnoreArgs() {
    // On the plain class path the bundle name that starts with "/" is not found.
    assertEquals("!PURGE!", I18N.PURGE.value());
    assertEquals("!PURGE!", I18N.PURGE.value(1));
  }
}
