/*
 * Shows a large promotional panel for a module that is not yet licensed: an icon on the left, then
 * a title, a feature list, a trial note, the try and order buttons and a fixed message. Button
 * clicks are turned into events carrying one of the InactiveActionConstants strings and forwarded
 * to listeners registered through getActionListenerSet, which is how an enclosing dialog learns
 * the choice. initialize must be called after construction to fill the trial note and to decide,
 * from the demo period in the configuration, whether the try option is shown.
 */
package net.norvoto.ws.advertisment;

import icon.general.GeneralIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class InactiveModulePanel extends GradientPanel implements ActionListener, Initializer {
  /**
   * Forwards button choices to outside listeners, with this panel passed as the event source.
   */
  private final ActionListenerSet   actionListenerSet;
  private JLabel                features;
  private JLabel                filler;
  private JLabel                iconLabel;
  private JButton               order;
  private JLabel                subTitle;
  private JLabel                title;
  private JLabel                trial;
  private JButton               tryForFree;

  public InactiveModulePanel() {
    super(1);
    initComponents();
    actionListenerSet = new ActionListenerSet(this);
    tryForFree.addActionListener(this);
    order.addActionListener(this);
  }

  public void setIcon(Icon icon) {
    iconLabel.setIcon(icon);
  }

  public void setTitle(String title) {
    this.title.setText(title);
  }

  public void setFeatures(String features) {
    this.features.setText(features);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Clicks are told apart by their source component, since both buttons send their events to
    // this one handler.
    if (e.getSource() == tryForFree) {
      actionListenerSet.fireActionPerformed(InactiveActionConstants.TRY_FOR_FREE);
    } else if (e.getSource() == order) {
      // A failure to open the order page is only logged, so listeners are still told below that
      // ORDER was chosen.
      try {
        Tools.openLinkInBrowser(Info.getInstance().getOrderPage());
      } catch (Exception ex) {
        Log.error("Open link", ex);
      }
      actionListenerSet.fireActionPerformed(InactiveActionConstants.ORDER);
    }
  }

  public ActionListenerSet getActionListenerSet() {
    return actionListenerSet;
  }

  public void setTryButtonVisible(boolean visible) {
    tryForFree.setVisible(visible);
  }

  private void initComponents() {
    iconLabel = new JLabel();
    title = new JLabel();
    subTitle = new JLabel();
    features = new JLabel();
    order = new JButton();
    tryForFree = new JButton();
    filler = new JLabel();
    trial = new JLabel();
    setLayout(new GridBagLayout());
    // Column 0 holds the icon, spanning rows 0 to 3; columns 1 and 2 hold the title, features,
    // trial note, buttons and message in rows 0 to 4.
    iconLabel.setIcon(new ImageIcon(getClass().getResource("/net/norvoto/ws/advertisment/images/modules.png")));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridheight = 4;
    gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.insets = new Insets(45, 45, 10, 45);
    add(iconLabel, gridBagConstraints);
    title.setFont(title.getFont().deriveFont(title.getFont().getStyle() | Font.BOLD, title.getFont().getSize() + 18));
    // Placeholder text, replaced through setTitle.
    title.setText("Címsor");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(50, 0, 10, 0);
    // The title keeps relative gridx and gridy, so it lands in row 0 directly right of the icon,
    // in column 1.
    add(title, gridBagConstraints);
    subTitle.setFont(subTitle.getFont().deriveFont(subTitle.getFont().getSize() + 5f));
    ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/advertisment/Bundle");
    subTitle.setText(bundle.getString("ADVERTISMENT_INACTIVE_MESSAGE"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 20, 0);
    add(subTitle, gridBagConstraints);
    features.setFont(features.getFont().deriveFont(features.getFont().getSize() + 10f));
    // Placeholder list that setFeatures replaces; the html wrapper lets the label break lines at
    // the br tags.
    features.setText("<html>✔ ...<br>✔ ...<br>✔ ...</html>");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 20, 20, 0);
    add(features, gridBagConstraints);
    order.setFont(order.getFont().deriveFont(order.getFont().getSize() + 7f));
    order.setIcon(GeneralIcon.get("shopping-basket", 32));
    order.setText(bundle.getString("ADVERTISMENT_ORDER_IT"));
    // Equal minimum, preferred and maximum sizes keep both buttons at 260 by 80 pixels whatever
    // their text.
    order.setMaximumSize(new Dimension(260, 80));
    order.setMinimumSize(new Dimension(260, 80));
    order.setPreferredSize(new Dimension(260, 80));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 20, 0);
    add(order, gridBagConstraints);
    tryForFree.setFont(tryForFree.getFont().deriveFont(tryForFree.getFont().getSize() + 7f));
    tryForFree.setIcon(TangoIcon.get("actions/media-playback-start", 48));
    tryForFree.setText(bundle.getString("ADVERTISMENT_TRY_IT"));
    tryForFree.setMaximumSize(new Dimension(260, 80));
    tryForFree.setMinimumSize(new Dimension(260, 80));
    tryForFree.setPreferredSize(new Dimension(260, 80));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(0, 0, 20, 10);
    add(tryForFree, gridBagConstraints);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.weighty = 0.5;
    // The empty filler in row 5 takes all extra vertical space through its weighty, keeping the
    // content pinned to the top.
    add(filler, gridBagConstraints);
    trial.setFont(trial.getFont().deriveFont(trial.getFont().getStyle() | Font.ITALIC, trial.getFont().getSize() + 5));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(0, 0, 20, 0);
    add(trial, gridBagConstraints);
  }

  @Override
  public void initialize() {
    // Once the demo period has expired, only the order path remains; setTryButtonVisible can still
    // change this afterwards.
    tryForFree.setVisible(!Configuration.getInstance().isDemoPeriodExpired());
    if (Configuration.getInstance().isDemoPeriodExpired()) {
      trial.setVisible(false);
    } else {
      // The trial label stays empty until this runs, and the day count comes straight from the
      // configuration, so 14 days left puts 14 in the note.
      trial.setText("Próbálja ki! (" + Configuration.getInstance().getDemoDaysLeft() + " napig ingyenes)");
    }
  }

  @Override
  public void deinitialize() {
  }
}
