/*
 * Wraps the inactive-module panel in an 800 by 400 dialog panel with a fixed title and no logo,
 * since the final icon field is null. It subscribes to the panel's choices and closes the
 * enclosing dialog: try for free closes it as confirmed, order closes it as not confirmed, so
 * callers can read the result from the dialog. initialize and deinitialize are passed straight to
 * the inner panel.
 */
package net.norvoto.ws.advertisment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class InactiveModulePanelDialog extends DialogPanel implements Initializer, ActionListener {
  private final Icon                icon = null;
  private InactiveModulePanel       panel;

  public InactiveModulePanelDialog() {
    initComponents();
    panel.getActionListenerSet().addActionListener(this);
    ((GradientPanel) panel).setGradientEnabled(false);
  }

  @Override
  public String getTitle() {
    return "A modul használatához licenc szükséges";
  }

  @Override
  public Icon getLogo() {
    return icon;
  }

  public ActionListenerSet getActionListenerSet() {
    return panel.getActionListenerSet();
  }

  public InactiveModulePanel getPanel() {
    return panel;
  }

  @Override
  public void initialize() {
    panel.initialize();
  }

  @Override
  public void deinitialize() {
    panel.deinitialize();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Any other command matches neither case and leaves the dialog open.
    switch (e.getActionCommand()) {
      case InactiveActionConstants.TRY_FOR_FREE:
        dialog.setOkPressed(true);
        dialog.setVisible(false);
        break;
      case InactiveActionConstants.ORDER:
        dialog.setOkPressed(false);
        dialog.setVisible(false);
        break;
    }
  }

  private void initComponents() {
    panel = new InactiveModulePanel();
    setMinimumSize(new Dimension(800, 400));
    setPreferredSize(new Dimension(800, 400));
    setLayout(new BorderLayout());
    add(panel, BorderLayout.CENTER);
  }
}
