/*
 * Drives ResourceMonitor's status controls on a real SWT display. Each test builds them on a fresh
 * shell and pumps events with spin so the monitor's timer runs, then checks labels, images,
 * dialogs and collector counts. Heap pressure comes from holding half-megabyte arrays until the
 * free-heap reading drops under a threshold. A repeating timer presses the default button of any
 * open shell, so the purge prompt never blocks and can be counted. close() cancels that timer and
 * resets the static flags and the osgi.dev property, which outlive a single test.
 */
package org.welrano.resmon;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.welrano.script.ScriptControl;
import org.welrano.swt.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The tests run with -Xmx512m, so held heap brings the low readings.
class ResourceMonitorTest {

  /**
   * JUnit makes one instance per test by default, so each test gets a new shell on the shared
   * display.
   */
  final Shell shell = new Shell(display());

  final ResourceMonitor monitor = new ResourceMonitor(Activator.ID);

  /**
   * Filled by answerer with "title/button" for each dialog it presses, e.g. the low-memory
   * prompt's title and its Purge button.
   */
  final List<String> dialogs = new ArrayList<>();

  // Presses the default button of any open dialog.
  final Runnable answerer = new Runnable() {

    @Override
    public void run() {
      for (Shell open : display().getShells()) {
        Button button = open.getDefaultButton();
        if (button != null) {
          dialogs.add(open.getText() + "/" + button.getText());
          // Firing Selection directly runs the button's listeners as a click would, answering the
          // dialog without user input.
          button.notifyListeners(SWT.Selection, null);
        }
      }
      // Reschedules itself every 100 ms until close() cancels it with timerExec(-1).
      display().timerExec(100, this);
    }
  };

  {
    // The instance initializer starts the answerer before each test body runs.
    display().timerExec(100, answerer);
  }

  // One display for all tests, tracking its graphics resources as the development start does.
  static Display display() {
    // A display belongs to the thread that made it. The first call creates it with tracking on,
    // and the constructor makes it current; later calls reuse it.
    if (Display.getCurrent() == null) {
      DeviceData data = new DeviceData();
      data.tracking = true;
      new Display(data);
    }
    return Display.getCurrent();
  }

  static void spin(long millis) throws InterruptedException {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
      // readAndDispatch returns false when no event was waiting; sleeping then avoids a busy loop
      // while the timers come due.
      if (!display().readAndDispatch()) {
        Thread.sleep(10);
      }
    }
  }

  static List<byte[]> holdUntilFree(long megabytes) {
    List<byte[]> held = new ArrayList<>();
    // maxMem minus usedMem is the free heap as the monitor reads it. Each array adds 1 << 19
    // bytes, half a megabyte, so going from 300 free to under 200 takes about 200 arrays.
    while (ResourceMonitor.maxMem() - ResourceMonitor.usedMem() >= megabytes) {
      held.add(new byte[1 << 19]);
    }
    return held;
  }

  static long fullCollections() {
    long count = 0;
    for (GarbageCollectorMXBean collector : ManagementFactory.getGarbageCollectorMXBeans()) {
      // Only collectors whose names end in "Old Generation", as G1's does, are counted as full
      // collections; the others add 0.
      count += collector.getName().endsWith("Old Generation") ? collector.getCollectionCount() : 0;
    }
    return count;
  }

  static Image image(String path) {
    // The registry caches by key, so the monitor gets these same objects and assertSame can
    // compare the icons by identity.
    return ImageRegistry.getPluginImage(Activator.ID, path);
  }

  @AfterEach
  void close() {
    // Cancels the answerer so it doesn't press buttons in the next test.
    display().timerExec(-1, answerer);
    shell.dispose();
    System.clearProperty("osgi.dev");
    ResourceMonitor.DEBUG_AUTO_PURGE = false;
    ScriptControl.swtScriptExecution = false;
  }

  @Test
  void releaseRunShowsHeapAndPhysicalMemoryRefreshingEverySecond() throws Exception {
    monitor.createControl(shell);
    Control[] items = monitor.monitorUI.getChildren();
    // A release run holds exactly a caption label, the heap label and the physical-memory label,
    // in that order.
    assertArrayEquals(new Control[]{items[0], monitor.javaMemUI, monitor.nativeMemUI}, items);
    assertEquals(I18N.FREE_MEMORY.value(), ((CLabel) items[0]).getText());
    // Heap text is digits, "[MB]" and a trailing space; physical memory may step up to KB, MB or
    // GB.
    assertTrue(monitor.javaMemUI.getText().matches("\\d+\\[MB\\] "));
    assertTrue(monitor.nativeMemUI.getText().matches("\\d+\\[[KMG]B\\]"));
    spin(200);
    // Blanking the label and then spinning past a second shows that the timer writes it again.
    monitor.javaMemUI.setText("");
    spin(1200);
    assertFalse(monitor.javaMemUI.getText().isEmpty());
  }

  @Test
  void developmentRunAddsButtonsAndPermGenAndGcRunsTheCollector() {
    // Any value, even an empty one, makes the run count as development.
    System.setProperty("osgi.dev", "");
    monitor.createControl(shell);
    Control[] items = monitor.monitorUI.getChildren();
    assertEquals(7, items.length);
    assertSame(image(IImageKeys.SLEAK), ((Button) items[1]).getImage());
    // The second button's image is scaled to 16 pixels high.
    assertEquals(16, ((Button) items[2]).getImage().getBounds().height);
    // No pool is named Perm Gen in this JVM.
    assertEquals("64[MB]", ((CLabel) items[5]).getText());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamHandler handler = new StreamHandler(out, new SimpleFormatter());
    // The handler on Activator's logger captures what the GC button logs.
    Logger.getLogger(Activator.class.getName()).addHandler(handler);
    long collections = fullCollections();
    items[0].notifyListeners(SWT.Selection, null);
    // StreamHandler buffers its output, so it must be flushed before out is read.
    handler.flush();
    assertTrue(out.toString().contains("Running garbage collector"));
    assertTrue(fullCollections() > collections);
  }

  @Test
  void fallingHeapTurnsOrangeThenRedAndAsksToPurgeAtMostEveryFiveMinutes() throws Exception {
    // Collecting first gives a high free-heap reading, so the first icon is green.
    System.gc();
    monitor.createControl(shell);
    assertSame(image(IImageKeys.GREEN), monitor.javaMemUI.getImage());
    // Under 200 free gives orange on the next tick; under 100 gives red, one purge prompt and a
    // collection.
    List<byte[]> held = holdUntilFree(200);
    spin(1500);
    assertSame(image(IImageKeys.ORANGE), monitor.javaMemUI.getImage());
    held.addAll(holdUntilFree(100));
    long collections = fullCollections();
    spin(1500);
    assertSame(image(IImageKeys.RED), monitor.javaMemUI.getImage());
    assertEquals(List.of(I18N.LOW_MEMORY.value() + "/" + I18N.PURGE.value()), dialogs);
    assertTrue(fullCollections() > collections);
    held.addAll(holdUntilFree(100));
    spin(1500);
    // No second prompt while the last one is less than five minutes old.
    assertEquals(1, dialogs.size());
    // Moving lastAlert five minutes back lets the next tick prompt again.
    monitor.lastAlert -= 5 * 60 * 1000;
    spin(1500);
    assertEquals(2, dialogs.size());
    // Releasing the arrays leaves the heap free for the tests that follow.
    held.clear();
  }

  @Test
  void noDialogWhileAScriptRunsAndAutoPurgeDoesNotAsk() throws Exception {
    List<byte[]> held = holdUntilFree(100);
    ScriptControl.swtScriptExecution = true;
    monitor.createControl(shell);
    // No prompt is made while a script runs, so lastAlert stays 0 although the heap is low.
    assertEquals(0, monitor.lastAlert);
    assertSame(image(IImageKeys.ORANGE), monitor.javaMemUI.getImage());
    ScriptControl.swtScriptExecution = false;
    ResourceMonitor.DEBUG_AUTO_PURGE = true;
    long collections = fullCollections();
    spin(1500);
    // With DEBUG_AUTO_PURGE set, the tick purges and stamps lastAlert without any dialog, as the
    // empty dialogs list shows.
    assertNotEquals(0, monitor.lastAlert);
    assertTrue(fullCollections() > collections);
    assertEquals(List.of(), dialogs);
    held.clear();
  }

  @Test
  void createControlReusesItsCompositeAndTheTimerEndsOnceItIsDisposed() throws Exception {
    Control control = monitor.createControl(shell);
    // A second call returns the same composite instead of building another one.
    assertSame(control, monitor.createControl(shell));
    // After disposal the spin runs past at least one tick, which must not touch the disposed
    // labels.
    control.dispose();
    // A timer run that went on would write to the disposed labels and throw here.
    spin(1500);
  }
}
