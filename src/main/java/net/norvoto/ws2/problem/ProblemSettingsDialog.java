/*
 * Settings dialog with one checkbox for "problem.editor.editByAddToList", the flag
 * ProblemListEditor reads in initialize to decide whether picked list problems open the editor
 * first. initialize loads the checkbox and puts the settings panel into the dialog, and
 * deinitialize writes the checkbox back. An editor that is already initialized keeps the old value
 * until it is initialized again.
 */
package net.norvoto.ws2.problem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

@SuppressWarnings("serial")
public class ProblemSettingsDialog
        extends DialogPanel
        implements Initializer {

    private static final ResourceBundle bundle = ProblemBundle.getResource();
    private JCheckBox editByAddToList;
    private JLabel filler;
    private JPanel settingsPanel;

    /**
     * Creates new form ProblemSettingsDialog
     */
    public ProblemSettingsDialog() {
        initComponents();
    }

    /**
     * settingsPanel is built here but only added to the dialog in initialize.
     */
    private void initComponents() {

        settingsPanel = new JPanel();
        filler = new JLabel();
        editByAddToList = new JCheckBox();

        settingsPanel.setLayout(new GridBagLayout());

        // The filler carries the weights, so it rather than the checkbox absorbs extra space in
        // the panel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        settingsPanel.add(filler, gridBagConstraints);

        editByAddToList.setText(bundle.getString("PROBLEM_EDIT_BY_ADDING_TO_LIST")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        settingsPanel.add(editByAddToList, gridBagConstraints);

        // Fixed 400 by 70 size, both minimum and preferred.
        setMinimumSize(new Dimension(400, 70));
        setName(""); // NOI18N
        setPreferredSize(new Dimension(400, 70));
        setLayout(new BorderLayout());
    }

    @Override
    public String getTitle() {
        return ProblemBundle.getString("PROBLEM_MODULE_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        return Problem.getIcon(32);
    }

    @Override
    public void initialize() {
        // The panel is removed and added again on each initialize, after the checkbox has been set
        // from settings; a missing setting counts as false.
        remove(settingsPanel);
        editByAddToList.setSelected(Settings.getInstance().get("problem.editor.editByAddToList", false));
        add(settingsPanel, BorderLayout.CENTER);
    }

    @Override
    public void deinitialize() {
        // Saved on every deinitialize, whatever way the dialog was closed.
        Settings.getInstance().set("problem.editor.editByAddToList", editByAddToList.isSelected());
    }
}
