// Stand-in for the maker's org.welrano library.
package org.welrano.threads;

import org.eclipse.swt.widgets.Display;

public enum ExecDomain {
 SWT;

  public void schedule(Runnable runnable, Exec exec) {
    Display.getDefault().asyncExec(runnable);
  }
}
