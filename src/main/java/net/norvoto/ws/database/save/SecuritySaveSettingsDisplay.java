/*
 * Shows a read-only summary of a SecuritySaveSettings object as bold labels in a GridBagLayout:
 * one row for automatic save, one for extra save, and one for the extra save directory. The
 * constructor only builds the labels. setSettings must run before update, because update reads the
 * settings field without a null check. setSettings swaps a null argument for a fresh default
 * settings object, logs that, and then refreshes the labels.
 */
package net.norvoto.ws.database.save;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.system.Log;

public class SecuritySaveSettingsDisplay extends JPanel {

  /**
   * Used by update. initComponents loads its own local bundle by path for the initial texts.
   */
  private static final ResourceBundle bundle = DatabaseBundle.getResource();
  /**
   * Null until setSettings is first called, and update dereferences it.
   */
  private SecuritySaveSettings settings;
  private JLabel autoSecuritySave;
  private JLabel empty;
  private JLabel securitySaveDir;
  private JLabel securitySaveDirLabel;
  private JLabel securitySaveEnabled;

  public SecuritySaveSettingsDisplay() {
    this.initComponents();
  }

  /**
   * Rebuilds label texts, icons and visibility from the current settings. A period is printed
   * without a fraction when it is whole, so 7.0 prints as "7" and 1.5 prints as "1.5".
   */
  public void update() {
    autoSecuritySave.setIcon(settings.isAutoEnabled() ? OnebitIcon.get("onebit_34", 16) : OnebitIcon.get("onebit_33", 16));
    // The period and days unit are added in parentheses only when auto save is enabled. Comparing
    // the double to its long cast tests whether it is whole.
    autoSecuritySave.setText(bundle.getString("DB_LOCAL_SAVE")
        + (settings.isAutoEnabled() ? (" (" + (settings.getAutoPeriod() == (long) settings.getAutoPeriod() ? String.valueOf((long) settings.getAutoPeriod()) : String.valueOf(settings.getAutoPeriod())) + " " + bundle.getString("IN_DAYS") + ")") : ""));
    // Same formatting for the extra period. For example, extra enabled with period 30.0 gives the
    // DB_EXTRA_SAVE text, then " (30 ", the IN_DAYS text, and ")".
    securitySaveEnabled.setText(bundle.getString("DB_EXTRA_SAVE")
        + (settings.isExtraEnabled() ? (" (" + (settings.getExtraPeriod() == (long) settings.getExtraPeriod() ? String.valueOf((long) settings.getExtraPeriod()) : String.valueOf(settings.getExtraPeriod())) + " " + bundle.getString("IN_DAYS") + ")") : ""));
    if (settings.isExtraEnabled()) {
      securitySaveEnabled.setIcon(OnebitIcon.get("onebit_34", 16));
    } else {
      securitySaveEnabled.setIcon(OnebitIcon.get("onebit_33", 16));
    }
    // With extra save off, the directory row is hidden and its text is left as it was.
    securitySaveDirLabel.setVisible(settings.isExtraEnabled());
    securitySaveDir.setVisible(settings.isExtraEnabled());
    if (settings.isExtraEnabled()) {
      // A directory of only whitespace counts as unset and is shown in red with the DB_NOT_SET
      // text. getDir must not return null here.
      if (settings.getDir().trim().length() > 0) {
        // Copies the caption's colour, which undoes any red left by an earlier update.
        securitySaveDir.setForeground(securitySaveDirLabel.getForeground());
        securitySaveDir.setText(settings.getDir());
      } else {
        securitySaveDir.setForeground(Color.red);
        securitySaveDir.setText(bundle.getString("DB_NOT_SET"));
      }
    }
  }

  /**
   * Refreshes the labels at once, so callers don't need to call update afterwards.
   */
  public void setSettings(SecuritySaveSettings s) {
    if (s == null) {
      Log.error("Security save settings is null.");
      this.settings = new SecuritySaveSettings();
    } else {
      this.settings = s;
    }
    this.update();
  }

  public SecuritySaveSettings getSettings() {
    return settings;
  }

  /**
   * Grid rows are: 0 for automatic save, 1 for extra save, 2 for the directory caption and value,
   * and 3 for an empty filler label.
   */
  private void initComponents() {
    securitySaveDirLabel = new JLabel();
    securitySaveDir = new JLabel();
    securitySaveEnabled = new JLabel();
    empty = new JLabel();
    autoSecuritySave = new JLabel();

    setLayout(new GridBagLayout());

    // Texts set here are placeholders that the first update replaces.
    ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
    securitySaveDirLabel.setText(bundle.getString("DB_SAVE_PATH"));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 10);
    add(securitySaveDirLabel, gridBagConstraints);

    securitySaveDir.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(securitySaveDir, gridBagConstraints);

    securitySaveEnabled.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
    securitySaveEnabled.setHorizontalAlignment(SwingConstants.LEFT);
    // This initial text has a trailing colon, which update's text drops.
    securitySaveEnabled.setText(bundle.getString("DB_EXTRA_SAVE") + ":");
    securitySaveEnabled.setHorizontalTextPosition(SwingConstants.RIGHT);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    // Spanning two columns lines the status rows up over both the caption and value cells of row
    // 2.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(securitySaveEnabled, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // Vertical weight makes the empty label take the spare height, which keeps the other rows
    // packed at the top.
    gridBagConstraints.weighty = 0.5;
    add(empty, gridBagConstraints);

    autoSecuritySave.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
    autoSecuritySave.setHorizontalAlignment(SwingConstants.LEFT);
    autoSecuritySave.setIcon(OnebitIcon.get("onebit_34", 16));
    autoSecuritySave.setText(bundle.getString("DB_LOCAL_SAVE"));
    autoSecuritySave.setHorizontalTextPosition(SwingConstants.RIGHT);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(autoSecuritySave, gridBagConstraints);
  }

}
