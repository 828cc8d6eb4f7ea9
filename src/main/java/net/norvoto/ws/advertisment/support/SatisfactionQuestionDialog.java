/*
 * Asks whether the user is satisfied through three answer buttons; each records an OPTION, marks
 * the inherited dialog OK and hides it. The constructor builds the panel in initComponents, then
 * replaces the heading with a MessageFormat result built from the product name and the first
 * character of the public version. When Info.getInstance() returns null, it keeps the raw bundle
 * pattern instead. Callers read getSelectedOption after the dialog hides; it is null until a
 * button is pressed.
 */
package net.norvoto.ws.advertisment.support;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoInterface;

public class SatisfactionQuestionDialog extends DialogPanel {

    /**
     * There is one value per answer button, and getSelectedOption returns one of them or null.
     */
    public enum OPTION {

        YES,
        NO,
        UNCERTAIN
    };
    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/advertisment/support/Bundle");
    /**
     * Written only by the three button handlers, each just before hiding the dialog; if the same
     * instance is shown again, the last press wins.
     */
    private OPTION selectedOption;

    public SatisfactionQuestionDialog() {
        initComponents();
        InfoInterface info = Info.getInstance();
        if (info != null) {
            // The version's first character becomes the second argument, so "2.5.0" gives "2"; an
            // empty version would make charAt(0) throw here.
            title.setText(new MessageFormat(bundle.getString("SUPPORT_SATISFACTION_QUESTION_TITLE")).format(new Object[]{info.getName(), String.valueOf(info.getPublicVersion().charAt(0))}));
        }
    }

    public OPTION getSelectedOption() {
        return selectedOption;
    }

    @Override
    public String getTitle() {
        return bundle.getString("SUPPORT_SATISFACTION_QUESTION_DIALOG_TITLE");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("apps/help-browser", 32);
    }

    /**
     * Places yes, no and uncertain in column 0 at rows 1, 2 and 3. Each is fixed at 350 by 50,
     * left-aligned, and has its label prefixed with a hollow circle, and each is added before the
     * heading.
     */
    private void initComponents() {

        uncertain = new JButton();
        no = new JButton();
        yes = new JButton();
        title = new JLabel();

        setMinimumSize(new Dimension(600, 300));
        setPreferredSize(new Dimension(600, 300));
        setLayout(new GridBagLayout());

        uncertain.setFont(uncertain.getFont().deriveFont(uncertain.getFont().getSize() + 2f));
        uncertain.setText("○ " + bundle.getString("SUPPORT_SATISFACTION_QUESTION_INCERTAIN"));
        uncertain.setFocusPainted(false);
        // The answer buttons are not focusable, so none can be triggered through keyboard focus,
        // and none draws a focus ring.
        uncertain.setFocusable(false);
        uncertain.setHorizontalAlignment(SwingConstants.LEFT);
        uncertain.setMaximumSize(new Dimension(350, 50));
        uncertain.setMinimumSize(new Dimension(350, 50));
        uncertain.setPreferredSize(new Dimension(350, 50));
        uncertain.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                uncertainActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(uncertain, gridBagConstraints);

        no.setFont(no.getFont().deriveFont(no.getFont().getSize() + 2f));
        no.setText("○ " + bundle.getString("SUPPORT_SATISFACTION_QUESTION_NO"));
        no.setFocusPainted(false);
        no.setFocusable(false);
        no.setHorizontalAlignment(SwingConstants.LEFT);
        no.setMaximumSize(new Dimension(350, 50));
        no.setMinimumSize(new Dimension(350, 50));
        no.setPreferredSize(new Dimension(350, 50));
        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(no, gridBagConstraints);

        yes.setFont(yes.getFont().deriveFont(yes.getFont().getSize() + 2f));
        yes.setText("○ " + bundle.getString("SUPPORT_SATISFACTION_QUESTION_YES"));
        yes.setFocusPainted(false);
        yes.setFocusable(false);
        yes.setHorizontalAlignment(SwingConstants.LEFT);
        yes.setMaximumSize(new Dimension(350, 50));
        yes.setMinimumSize(new Dimension(350, 50));
        yes.setPreferredSize(new Dimension(350, 50));
        yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(yes, gridBagConstraints);

        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 5f));
        // Only a plain pattern is set here; the constructor overwrites it when Info is available.
        title.setText(bundle.getString("SUPPORT_SATISFACTION_QUESTION_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        // This is the only component added without an explicit grid cell, so its gridx and gridy
        // stay RELATIVE.
        gridBagConstraints.insets = new Insets(10, 0, 20, 0);
        add(title, gridBagConstraints);
    }

    /**
     * Every handler stores the answer, marks the dialog OK, then hides it. OK is therefore true
     * for every answer, even NO, so callers must read getSelectedOption, not the OK flag, to learn
     * the reply.
     */
    private void uncertainActionPerformed(ActionEvent evt) {
        selectedOption = OPTION.UNCERTAIN;
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    private void noActionPerformed(ActionEvent evt) {
        selectedOption = OPTION.NO;
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    private void yesActionPerformed(ActionEvent evt) {
        selectedOption = OPTION.YES;
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * These fields are assigned in initComponents and are not null after construction.
     */
    private JButton no;
    private JLabel title;
    private JButton uncertain;
    private JButton yes;
}
