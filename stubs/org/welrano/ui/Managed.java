// Stand-in for the maker's org.welrano library.
package org.welrano.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Widget;

public class Managed<T extends Widget> {

  private T widget;

  public void set(T widget) {
    this.widget = widget;
  }

  public T get() {
    return widget;
  }

  public void addSelectionListener(SelectionListener listener) {
    widget.addListener(SWT.Selection, new TypedListener(listener));
  }
}
