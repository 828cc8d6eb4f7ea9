/*
 * Swing panel that asks the user how to repair the database. The two choices are refreshing the
 * data structure or rebuilding the database. They are two radio buttons in one group, so at most
 * one is selected, and the structure option starts selected. Each button has a grey bold hint
 * label indented beneath it. All visible text comes from DatabaseBundle. Callers read the choice
 * afterwards through isStructureSelected and isRebuildSelected.
 */
package net.norvoto.ws.database.error;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.dialog.DialogPanel;

public class DatabaseRepairDialog extends DialogPanel {

    /**
     * Loaded once when the class initialises and shared by all instances.
     */
    private final static ResourceBundle bundle = DatabaseBundle.getResource();
    private ButtonGroup buttonGroup1;
    private JRadioButton rebuild;
    private JLabel rebuildLabel;
    private JRadioButton structure;
    private JLabel structureLabel;

    public DatabaseRepairDialog() {
        // Must run first because it creates the rebuild button used on the next line. The mode is
        // read only here, so a later mode change does not re-enable or disable the option.
        initComponents();

        //databases can be rebuilded only on local
        rebuild.setEnabled(!DatabaseMode.CLIENT_MODE.equals(Database.getInstance().getMode()));
    }

    /**
     * Builds a single GridBagLayout column. The structure button is in row 0, its hint in row 1,
     * the rebuild button in row 2 and its hint in row 3. The hints use a 22 pixel left inset so
     * they sit under the button text.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        structure = new JRadioButton();
        rebuild = new JRadioButton();
        rebuildLabel = new JLabel();
        structureLabel = new JLabel();

        setMinimumSize(new Dimension(750, 130));
        setPreferredSize(new Dimension(750, 130));
        setLayout(new GridBagLayout());

        buttonGroup1.add(structure);
        // Preselecting this option means one choice is always selected, even when the rebuild
        // button is disabled.
        structure.setSelected(true);
        structure.setText(bundle.getString("DB_REFRESHING_DATASTRUCTURE")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(structure, gridBagConstraints);

        buttonGroup1.add(rebuild);
        rebuild.setText(bundle.getString("DB_REBUILD_DB")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(rebuild, gridBagConstraints);

        // ORs BOLD into the existing style, so any other style bits of the label font are kept.
        rebuildLabel.setFont(rebuildLabel.getFont().deriveFont(rebuildLabel.getFont().getStyle() | Font.BOLD));
        rebuildLabel.setForeground(Color.gray);
        rebuildLabel.setText(bundle.getString("DB_REBUILD_DB_TIP")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 22, 10, 0);
        add(rebuildLabel, gridBagConstraints);

        structureLabel.setFont(structureLabel.getFont().deriveFont(structureLabel.getFont().getStyle() | Font.BOLD));
        structureLabel.setForeground(Color.gray);
        structureLabel.setText(bundle.getString("DB_REFRESHING_DATASTRUCTURE_TIP")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 22, 10, 0);
        add(structureLabel, gridBagConstraints);
    }

    public String getTitle() {
        return bundle.getString("DB_FIX");
    }

    public Icon getLogo() {
        // Icon "onebit_34" at size 48.
        return OnebitIcon.get("onebit_34", 48);
    }

    public boolean isStructureSelected() {
        return structure.isSelected();
    }

    public boolean isRebuildSelected() {
        // Because structure starts selected and a disabled button cannot be clicked, this stays
        // false in client mode unless code selects the button.
        return rebuild.isSelected();
    }
}
