// Stand-in for the maker's org.welrano library.
package org.welrano.ui;

import org.welrano.rcp.Log;

/**
 * Logs what runGuarded() throws, so the thread that runs it goes on.
 */
public abstract class GuardedRunnable implements Runnable {

  public abstract void runGuarded();

  @Override
  public void run() {
    try {
      runGuarded();
    } catch (Throwable e) {
      Log.get(this).warning(e);
    }
  }
}
