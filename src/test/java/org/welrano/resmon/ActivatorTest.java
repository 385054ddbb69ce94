/*
 * Checks that Activator.getDefault, with its static plugin field cleared by reflection, gives one
 * shared instance across calls, that a new Activator then becomes that instance, and that exactly
 * one warning line goes to System.err.
 */
package org.welrano.resmon;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class ActivatorTest {

  @Test
  void getDefaultBeforeTheFrameworkMadeThePluginWarnsOnceAndFallsBack() throws Exception {
    Field plugin = Activator.class.getDeclaredField("plugin");
    plugin.setAccessible(true);
    // Clearing the static field imitates a call made before the framework has made the plugin.
    plugin.set(null, null);
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush makes the warning land in out before the comparison below.
    System.setErr(new PrintStream(out, true));
    try {
      assertSame(Activator.getDefault(), Activator.getDefault());
      assertSame(new Activator(), Activator.getDefault());
    } finally {
      // Restored in finally so that a failing assertion doesn't leave System.err redirected for
      // later tests.
      System.setErr(err);
    }
    assertEquals(Activator.class.getName() + ".getDefault called before plugin initialization.\n", out.toString());
  }
}
