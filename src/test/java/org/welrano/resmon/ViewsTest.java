/*
 * Builds SleakView and SystemInfoView directly on a shell of ResourceMonitorTest's shared tracking
 * display, with no workbench, and reads what their widgets show.
 */
package org.welrano.resmon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ViewsTest {

  final Shell shell = new Shell(ResourceMonitorTest.display());

  @AfterEach
  void close() {
    shell.dispose();
  }

  @Test
  void sleakListsAResourceAllocatedBeforeSnap() {
    SleakView view = new SleakView();
    view.createPartControl(shell);
    Image image = new Image(shell.getDisplay(), 1, 1);
    // The image is made after the first snap, so it is not listed yet.
    assertFalse(List.of(view.resourcesUI.getItems()).contains(image.toString()));
    // The Snap button is the shell's first child; firing Selection on it reruns snap().
    shell.getChildren()[0].notifyListeners(SWT.Selection, null);
    assertTrue(List.of(view.resourcesUI.getItems()).contains(image.toString()));
    // Disposed so that it doesn't stay in the tracked objects seen by later snaps.
    image.dispose();
  }

  @Test
  void systemInfoShowsJavaVersionAndMaxHeap() {
    SystemInfoView view = new SystemInfoView();
    view.createPartControl(shell);
    String info = view.infoUI.getText();
    assertTrue(info.contains(I18N.JAVA.value() + ": " + System.getProperty("java.version")));
    // 512 follows from the tests' -Xmx512m.
    assertTrue(info.contains(I18N.MAX_MEMORY.value() + ": 512[MB]"));
  }
}
