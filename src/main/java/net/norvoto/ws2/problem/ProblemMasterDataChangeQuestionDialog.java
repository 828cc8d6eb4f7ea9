/*
 * Dialog panel that asks what to do when a problem's master data changed: a question label above
 * an embedded ProblemMasterDataChangeSettings panel. initialize and deinitialize are forwarded to
 * that panel. The choice shown is therefore read from settings when the dialog opens and written
 * back when it closes.
 */
package net.norvoto.ws2.problem;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

@SuppressWarnings("serial")
public class ProblemMasterDataChangeQuestionDialog
        extends DialogPanel
        implements Initializer {

    private static final ResourceBundle bundle = ProblemBundle.getResource();
    private JLabel label;
    /**
     * Embedded choice panel; it is built in initComponents and started and stopped only through
     * this dialog's initialize and deinitialize.
     */
    private ProblemMasterDataChangeSettings productPriceChangeSettings;

    /**
     * Creates new form ProblemMasterDataChangeQuestionDialog
     */
    public ProblemMasterDataChangeQuestionDialog() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        productPriceChangeSettings = new ProblemMasterDataChangeSettings();
        label = new JLabel();

        // Fixed 500 by 120 size, both minimum and preferred.
        setMinimumSize(new Dimension(500, 120));
        setPreferredSize(new Dimension(500, 120));
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The label is placed explicitly at row 0, so it sits above the combo at row 1.
        add(productPriceChangeSettings, gridBagConstraints);

        label.setText(ProblemBundle.getString("PROBLEM_MASTER_DATA_CHANGE_QUESTION")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The question is left-aligned with a 10 pixel gap above the choice panel.
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(label, gridBagConstraints);
    }

    @Override
    public String getTitle() {
        return ProblemBundle.getString("PROBLEM_CHANGED_DATA");
    }

    @Override
    public Icon getLogo() {
        return OnebitIcon.get("onebit_37", 32);
    }

    @Override
    public void initialize() {
        productPriceChangeSettings.initialize();
    }

    @Override
    public void deinitialize() {
        productPriceChangeSettings.deinitialize();
    }
}
