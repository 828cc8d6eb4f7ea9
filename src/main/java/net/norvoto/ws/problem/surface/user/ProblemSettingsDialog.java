/*
 * Provides the settings page of the problem module: a single checkbox bound to the boolean setting
 * problem.editor.editByAddToList in the Settings singleton. initialize() copies the stored value
 * into the checkbox, using false when nothing is stored, and deinitialize() writes the checkbox
 * state back, so a change the user makes is kept only if deinitialize() runs after it. getTitle()
 * and getLogo() supply the bundle title and the 32-pixel problem icon to the surrounding dialog.
 */
package net.norvoto.ws.problem.surface.user;

import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class ProblemSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = ProblemBundle.getResource();

    /**
     * The components are built here so that editByAddToList already exists when initialize() or
     * deinitialize() touch it.
     */
    public ProblemSettingsDialog() {
        initComponents();
    }

    public String getTitle() {
        return bundle.getString("PROBLEM_MODULE_SETTINGS");
    }

    public Icon getLogo() {
        return Problem.getIcon(32);
    }

    public void initialize() {
        // This key is repeated in deinitialize(); both spellings must match or the saved value is
        // never read back.
        editByAddToList.setSelected(Settings.getInstance().get("problem.editor.editByAddToList", false));
    }

    public void deinitialize() {
        // Only this call stores the checkbox state, so an edit made without a later deinitialize()
        // is lost.
        Settings.getInstance().set("problem.editor.editByAddToList", editByAddToList.isSelected());
    }

    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        filler = new javax.swing.JLabel();
        editByAddToList = new javax.swing.JCheckBox();

        setMinimumSize(new java.awt.Dimension(500, 90));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(500, 90));
        setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // The filler label sits in row 1, below the checkbox, and is the only component with
        // non-zero weights (0.5 both ways), so GridBagLayout hands it all spare space and the
        // checkbox stays in the top-left corner.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);

        editByAddToList.setText(bundle.getString("PROBLEM_EDIT_BY_ADDING_TO_LIST"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(editByAddToList, gridBagConstraints);
    }

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox editByAddToList;
    private javax.swing.JLabel filler;
    // End of variables declaration//GEN-END:variables
}
