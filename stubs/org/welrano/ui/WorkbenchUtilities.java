// Stand-in for the maker's org.welrano library.
package org.welrano.ui;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * The active workbench window's parts; null without a workbench or window.
 */
public class WorkbenchUtilities {

  public static IStatusLineManager getStatusLineManager() {
    return getWindow() instanceof WorkbenchWindow window ? window.getStatusLineManager() : null;
  }

  public static IWorkbenchPage getActivePage() {
    IWorkbenchWindow window = getWindow();
    return window == null ? null : window.getActivePage();
  }

  private static IWorkbenchWindow getWindow() {
    return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
  }
}
