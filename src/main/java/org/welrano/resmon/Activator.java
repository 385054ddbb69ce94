/*
 * Keeps one static plugin instance, which the constructor sets and getDefault returns. If
 * getDefault runs before any instance exists, it prints a warning to stderr and creates one.
 * EarlyStartup queues an asynchronous job on the SWT domain. That job adds a ResourceMonitor to
 * the workbench status line and refreshes it, and does nothing when there is no status line
 * manager.
 */
package org.welrano.resmon;

import org.welrano.rcp.IDUtilities;
import org.welrano.rcp.Log;
import org.welrano.threads.Exec;
import org.welrano.threads.ExecDomain;
import org.welrano.ui.GuardedRunnable;
import org.welrano.ui.WorkbenchUtilities;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IStartup;

public class Activator extends Plugin {

  public static final String ID = IDUtilities.id(Activator.class);

  private static Activator plugin;

  public Log log = Log.get(this);

  public Activator() {
    setPlugin(this);
  }

  /**
   * Set plugin
   * 
   * @param plugin
   *          the plugin
   */
  private static void setPlugin(Activator plugin) {
    Activator.plugin = plugin;
  }

  /**
   * Returns the shared instance.
   * 
   * @return the plugin
   */
  public static Activator getDefault() {
    // Callers that run before the plugin starts, such as the static log field in ResourceMonitor,
    // still get an instance here. A later constructor call replaces it through setPlugin.
    if (plugin == null) {
      System.err.println(Activator.class.getName() + ".getDefault called before plugin initialization.");

      setPlugin(new Activator());
    }

    return plugin;
  }

  public static class EarlyStartup implements IStartup {

    @Override
    public void earlyStartup() {
      ExecDomain.SWT.schedule(new GuardedRunnable() {

        @Override
        public void runGuarded() {
          IStatusLineManager statusLineManager = WorkbenchUtilities.getStatusLineManager();
          // The status line manager can be null, so the monitor is then left out.
          if (statusLineManager != null) {
            statusLineManager.add(new ResourceMonitor(ID));
            statusLineManager.update(false);
          }
        }
      }, Exec.ASYNC);

    }
  }
}
