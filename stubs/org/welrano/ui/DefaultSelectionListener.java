// Stand-in for the maker's org.welrano library.
package org.welrano.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public abstract class DefaultSelectionListener implements SelectionListener {

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
    widgetSelected(e);
  }
}
