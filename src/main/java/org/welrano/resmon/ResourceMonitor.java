/*
 * A status-line control that shows free Java heap, free physical memory and, in development
 * builds, free perm gen, each with a green, orange or red icon. createControl builds the widgets
 * once and starts timer, which reads the static megabyte helpers and reschedules itself about
 * every second until the composite is disposed. When memory is low, the user is offered a purge of
 * AutoDisposer, or the purge runs without asking, at most once every five minutes. Development
 * builds also get buttons that run GC and open the Sleak and system info views.
 */
package org.welrano.resmon;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;

import org.welrano.rcp.Log;
import org.welrano.script.ScriptControl;
import org.welrano.swt.ImageRegistry;
import org.welrano.ui.DefaultSelectionListener;
import org.welrano.ui.Managed;
import org.welrano.ui.WorkbenchUtilities;
import org.welrano.util.SystemInfo;
import org.welrano.util.TextUtilities;
import org.welrano.util.Version;
import org.welrano.weakrefs.AutoDisposer;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PartInitException;

public class ResourceMonitor extends ControlContribution {

  /**
   * This is resolved at class initialisation, so it works even before the plugin has started,
   * because getDefault then creates an instance.
   */
  static final Log log = Activator.getDefault().log;

  /**
   * All limits are in megabytes. A value below LIMIT0 shows orange, and a value below LIMIT1 shows
   * red.
   */
  private static final long J_LIMIT0 = 256;
  private static final long J_LIMIT1 = 128;

  private static final long N_LIMIT0 = 256;
  private static final long N_LIMIT1 = 128;

  private static final long P_LIMIT0 = 32;
  private static final long P_LIMIT1 = 16;

  private final Managed<Button> gcUI = new Managed<Button>();

  private final Managed<Button> sleakUI = new Managed<Button>();

  private final Managed<Button> sysInfoUI = new Managed<Button>();

  /**
   * These stay null until createControl runs, and permGenUI stays null outside development builds.
   */
  Composite monitorUI;

  CLabel javaMemUI;

  CLabel nativeMemUI;

  CLabel permGenUI;

  /**
   * Holds the time in milliseconds of the last low-memory alert. It starts at 0, so the first low
   * reading alerts at once.
   */
  long lastAlert;

  // When set, low memory purges AutoDisposers without asking the user.
  public static boolean DEBUG_AUTO_PURGE = false;

  private Runnable timer = new Runnable() {

    @Override
    public void run() {
      // Returning here without calling timerExec ends the refresh loop.
      if (monitorUI == null || monitorUI.isDisposed()) {
        return;
      }

      // Check native freeMem
      long nMem = freeNative();
      String nImg = IImageKeys.GREEN;
      if (nMem < N_LIMIT1) {
        nImg = IImageKeys.RED;
      } else if (nMem < N_LIMIT0) {
        nImg = IImageKeys.ORANGE;
      }
      nativeMemUI.setImage(ImageRegistry.getPluginImage(Activator.ID, nImg));
      // The shift turns megabytes back into bytes for formatSize. For example, 200 MB gives
      // 209715200 bytes and an orange icon, because 128 <= 200 < 256.
      nativeMemUI.setText(TextUtilities.formatSize((nMem << 20), "[B]", "[KB]", "[MB]", "[GB]"));

      // Check perm gen
      if (permGenUI != null) {
        long pMem = freePermGen();
        String pImg = IImageKeys.GREEN;
        if (pMem < P_LIMIT1) {
          pImg = IImageKeys.RED;
        } else if (pMem < P_LIMIT0) {
          pImg = IImageKeys.ORANGE;
        }
        permGenUI.setImage(ImageRegistry.getPluginImage(Activator.ID, pImg));
        permGenUI.setText(TextUtilities.formatSize((pMem << 20), "[B]", "[KB]", "[MB]", "[GB]"));
      }

      // Check java freeMem
      long mem = maxMem() - usedMem();
      // mem is the heap headroom. For example, max 1024, total 512 and free 100 give used 412 and
      // mem 612.
      String img = IImageKeys.GREEN;
      // No low memory alert while an SWT script is executing
      if ((mem >= J_LIMIT1 && nMem >= N_LIMIT0) || ScriptControl.isSWTScriptExecution()) {
        // On this path the Java icon can only be green or orange, and no alert is raised.
        if (mem < J_LIMIT0) {
          img = IImageKeys.ORANGE;
        }
      } else {
        // This path is also reached when only physical memory is low. For example, mem 600 and
        // nMem 200 leave the Java icon green but still raise the alert.
        if (mem < J_LIMIT1) {
          img = IImageKeys.RED;
        } else if (mem < J_LIMIT0) {
          img = IImageKeys.ORANGE;
        }

        // 5 * 60 * 1000 is 300000 ms.
        if (System.currentTimeMillis() > (lastAlert + 5 * 60 * 1000)) {
          // Manual or auto purge
          if (DEBUG_AUTO_PURGE == false) {
            // Button index 0 is Purge, so purging happens only when open returns 0.
            boolean purge = new MessageDialog(nativeMemUI.getShell(), I18N.LOW_MEMORY.value(), null,
             I18N.THE_SYSTEM_IS_RUNNING_LOW_ON_MEMORY_N_NCLICK_PURGE_TO_FREE_MEMORY_SUCH_AS_UNDO_HISTORY_AND_CLIPBOARD.value(), MessageDialog.WARNING, new String[]{
                    I18N.PURGE.value(), I18N.CANCEL.value()}, 0).open() == 0;
            if (purge) {
              AutoDisposer.purge();
            }
          } else {
            AutoDisposer.purge();
          }

          // Alert at most every five minutes
          lastAlert = System.currentTimeMillis();
        }

      }
      javaMemUI.setImage(ImageRegistry.getPluginImage(Activator.ID, img));
      javaMemUI.setText(mem + "[MB]" + " ");

      // The runnable runs again after 999 ms on the display thread.
      monitorUI.getDisplay().timerExec(999, this);
    }
  };

  /**
   * Constructor for ResourceMonitor.
   * 
   * @param id
   *          the contribution ID of this item (may not be <code>null</code>)
   */
  protected ResourceMonitor(String id) {
    super(id);
  }

  /*
   * @see ControlContribution#createControl(Composite)
   * 
   */
  @Override
  protected Control createControl(Composite pParent) {

    // On a repeated call the existing composite is returned, so the widgets and the timer loop are
    // not created twice.
    if (monitorUI != null && !monitorUI.isDisposed()) {
      // Control already created
      return monitorUI;
    }

    monitorUI = new Composite(pParent, SWT.NONE) {

      @Override
      public boolean setFocus() {
        // Returning false keeps the status-line composite from taking keyboard focus.
        return false;
      }
    };
    monitorUI.setLayout(new RowLayout(SWT.HORIZONTAL));

    // The diagnostic buttons are created only in development builds.
    if (Version.getType() == Version.Type.DEVELOPMENT) {
      // gc
      gcUI.set(new Button(monitorUI, SWT.NONE));
      gcUI.get().setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.GC));
      gcUI.addSelectionListener(new DefaultSelectionListener() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          log.info("Running garbage collector");
          AutoDisposer.runGC();
        }
      });

      // sleak
      sleakUI.set(new Button(monitorUI, SWT.NONE));
      sleakUI.get().setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.SLEAK));
      sleakUI.addSelectionListener(new DefaultSelectionListener() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          try {
            WorkbenchUtilities.getActivePage().showView(SleakView.ID);

          } catch (PartInitException ex) {
            log.warning(ex);
          }
        }
      });

      // sysInfo
      sysInfoUI.set(new Button(monitorUI, SWT.NONE));
      // This icon is requested at 16x16.
      sysInfoUI.get().setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.INFO, 16, 16));
      sysInfoUI.addSelectionListener(new DefaultSelectionListener() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          try {
            WorkbenchUtilities.getActivePage().showView(SystemInfoView.ID);

          } catch (PartInitException ex) {
            log.warning(ex);
          }
        }
      });
    }

    // The caption label is not kept, because its text never changes.
    new CLabel(monitorUI, SWT.NONE).setText(I18N.FREE_MEMORY.value());

    // java memory read outs
    javaMemUI = new CLabel(monitorUI, SWT.RIGHT);
    javaMemUI.setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.GREEN));

    // perm gen read outs
    if (Version.getType() == Version.Type.DEVELOPMENT) {
      permGenUI = new CLabel(monitorUI, SWT.RIGHT);
      permGenUI.setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.GREEN));
    }

    // native memory read outs
    nativeMemUI = new CLabel(monitorUI, SWT.RIGHT);
    nativeMemUI.setImage(ImageRegistry.getPluginImage(Activator.ID, IImageKeys.GREEN));

    // Start timer
    timer.run();
    // The direct run just before this fills the labels before the composite is returned, and this
    // call also queues a run on the display.
    monitorUI.getDisplay().timerExec(0, timer);

    return monitorUI;
  }

  /**
   * free Mem
   * 
   * @return free mem in megabytes
   */
  public static long freeMem() {
    // The right shift floors to whole megabytes. For example, 1572864 bytes gives 1.
    return (Runtime.getRuntime().freeMemory()) >> 20;
  }

  /**
   * free native Mem
   * 
   * @return free physical mem in megabytes
   */
  public static long freeNative() {
    return SystemInfo.getFreePhysicalMemory() >> 20;
  }

  /**
   * Returns max memory
   * 
   * @return max mem in megabytes
   */
  public static long maxMem() {
    return (Runtime.getRuntime().maxMemory()) >> 20;
  }

  /**
   * total Mem
   * 
   * @return total mem in megabytes
   */
  public static long totalMem() {
    return (Runtime.getRuntime().totalMemory()) >> 20;
  }

  /**
   * used Mem
   * 
   * @return used mem in megabytes
   */
  public static long usedMem() {
    // Both terms are already floored to megabytes, so the result can differ from exact used memory
    // by about 1 MB.
    return totalMem() - freeMem();
  }

  /**
   * free Perm Gen
   * 
   * @return free permgen in megabytes, 64 if there is no perm gen pool
   */
  public static long freePermGen() {
    // The first pool whose name ends with "Perm Gen" is used. When no pool matches, 64 is
    // returned, which is at least P_LIMIT0, so the icon stays green.
    for (MemoryPoolMXBean mpb : ManagementFactory.getMemoryPoolMXBeans()) {
      if (mpb.getName().endsWith("Perm Gen")) {
        return (mpb.getUsage().getMax() - mpb.getUsage().getUsed()) >> 20;
      }
    }

    return 64;
  }
}
