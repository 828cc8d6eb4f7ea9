/*
 * Shows an advertisement as a dialog panel with a bold title, a message line and one large button
 * stacked in a grid. The content comes either from the setters or from a GeneralAdvertisment
 * passed to the constructor, which copies its texts, icon, preferred size and action URL. Pressing
 * the button opens that URL in the browser, then marks the enclosing dialog as confirmed and hides
 * it; with no URL, this panel's handler does nothing.
 */
package net.norvoto.ws.advertisment;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

import net.norvoto.commons.Tools;
import net.norvoto.ws.dialog.DialogPanel;

public class GeneralAdvertismentPanel extends DialogPanel implements ActionListener {
  /**
   * Link opened by the button; it stays null when the no-argument constructor is used.
   */
  private String                actionUrl;
  private JButton               button;
  private JLabel                message;
  private JLabel                title;

  public GeneralAdvertismentPanel() {
    initComponents();
    // The panel listens to its own button, and listeners added later through
    // setButtonActionListener run alongside this one.
    button.addActionListener(this);
  }

  public GeneralAdvertismentPanel(GeneralAdvertisment advertisment) {
    // The components must exist before the setters below write into them, so the no-argument
    // constructor runs first.
    this();
    setTitle(advertisment.getTitle());
    setMessage(advertisment.getMessage());
    setButtonTitle(advertisment.getActionName());
    setButtonIcon(advertisment.getActionIcon());
    actionUrl = advertisment.getActionUrl();
    setPreferredSize(new Dimension(advertisment.getPreferredSize()));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Both null and an empty string count as no link, and the dialog then stays open.
    if (actionUrl != null && !actionUrl.isEmpty()) {
      Tools.openLinkInBrowser(actionUrl);
      dialog.setOkPressed(true);
      dialog.setVisible(false);
    }
  }

  @Override
  public String getTitle() {
    return title.getText();
  }

  @Override
  public Icon getLogo() {
    return button.getIcon();
  }

  public final void setTitle(String title) {
    this.title.setText(title);
  }

  public final void setMessage(String message) {
    this.message.setText(message);
  }

  public final void setButtonTitle(String title) {
    button.setText(title);
  }

  public final void setButtonIcon(Icon icon) {
    button.setIcon(icon);
  }

  public final void setButtonActionListener(ActionListener listener) {
    // Removing first keeps a listener from being registered twice when this is called again with
    // the same one.
    button.removeActionListener(listener);
    button.addActionListener(listener);
  }

  private void initComponents() {
    title = new JLabel();
    message = new JLabel();
    button = new JButton();
    setMinimumSize(new Dimension(400, 0));
    setLayout(new GridBagLayout());
    title.setFont(title.getFont().deriveFont(title.getFont().getStyle() | Font.BOLD, title.getFont().getSize() + 4));
    title.setText("Title");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(20, 30, 10, 30);
    add(title, gridBagConstraints);
    message.setText("Message");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 30, 10, 30);
    add(message, gridBagConstraints);
    button.setFont(button.getFont().deriveFont(button.getFont().getSize() + 7f));
    button.setText("Button text");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new Insets(0, 30, 10, 30);
    add(button, gridBagConstraints);
  }
}
