/*
 * Builds, once when the part is created, a read-only multi-line text of "label: value" lines for
 * the Java runtime, operating system, processor count and ResourceMonitor's memory readings,
 * joined by Text.DELIMITER. Nothing refreshes it afterwards, so the memory figures are those at
 * creation.
 */
package org.welrano.resmon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * The system's figures, one a line.
 */
public class SystemInfoView extends ViewPart {

  public static final String ID = "org.welrano.resmon.SystemInfoView";

  /**
   * Created in createPartControl; setFocus relies on it being there.
   */
  Text infoUI;

  @Override
  public void createPartControl(Composite parent) {
    infoUI = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
    // ResourceMonitor gives bare numbers and the unit is appended here; with the tests' -Xmx512m,
    // for example, the max-memory line ends ": 512[MB]".
    infoUI.setText(String.join(Text.DELIMITER,
     line(I18N.JAVA, System.getProperty("java.version") + " " + System.getProperty("java.vendor")),
     line(I18N.OPERATING_SYSTEM, System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
      + System.getProperty("os.arch")),
     line(I18N.PROCESSORS, Runtime.getRuntime().availableProcessors()),
     line(I18N.MAX_MEMORY, ResourceMonitor.maxMem() + "[MB]"),
     line(I18N.TOTAL_MEMORY, ResourceMonitor.totalMem() + "[MB]"),
     line(I18N.USED_MEMORY, ResourceMonitor.usedMem() + "[MB]"),
     line(I18N.FREE_MEMORY, ResourceMonitor.freeMem() + "[MB]"),
     line(I18N.FREE_PHYSICAL_MEMORY, ResourceMonitor.freeNative() + "[MB]"),
     line(I18N.FREE_PERM_GEN, ResourceMonitor.freePermGen() + "[MB]")));
  }

  /**
   * The value joins by string concatenation, so any type works: a label text L and the processor
   * count 8 give "L: 8".
   */
  private static String line(I18N label, Object value) {
    return label.value() + ": " + value;
  }

  @Override
  public void setFocus() {
    infoUI.setFocus();
  }
}
