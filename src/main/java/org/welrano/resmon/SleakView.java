/*
 * Fills a workbench view with the toString of every object in the display's device-data object
 * list. snap() rebuilds the list when the part is created and again on each press of the button.
 */
package org.welrano.resmon;

import org.welrano.ui.DefaultSelectionListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists the graphics resources that the display tracks (allocated, not yet disposed); Snap reads them
 * again. The display tracks none unless the workbench starts with graphics tracing.
 */
public class SleakView extends ViewPart {

  public static final String ID = "org.welrano.resmon.SleakView";

  /**
   * Created in createPartControl, so snap() and setFocus() must not run before it.
   */
  List resourcesUI;

  @Override
  public void createPartControl(Composite parent) {
    parent.setLayout(new GridLayout());
    Button snapUI = new Button(parent, SWT.PUSH);
    snapUI.setText(I18N.SNAP.value());
    snapUI.addSelectionListener(new DefaultSelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        snap();
      }
    });
    // Made after the button, so it sits below it in the one-column grid and takes all the
    // remaining space.
    resourcesUI = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    resourcesUI.setLayoutData(new GridData(GridData.FILL_BOTH));
    // The first snap runs here, once the list exists; the listener above runs it again only on a
    // later click.
    snap();
  }

  void snap() {
    // Cleared first so that a snap replaces the earlier entries instead of adding to them.
    resourcesUI.removeAll();
    Object[] objects = resourcesUI.getDisplay().getDeviceData().objects;
    // The null check makes a display without an object list give an empty view instead of
    // throwing.
    for (int i = 0; objects != null && i < objects.length; i++) {
      resourcesUI.add(objects[i].toString());
    }
  }

  @Override
  public void setFocus() {
    resourcesUI.setFocus();
  }
}
