/*
 * Collects a feedback message plus an optional name, e-mail and phone in a form shown in the
 * dialog inherited from DialogPanel, and reports whether it was sent. The constructor builds the
 * form through initComponents. The Send button runs sendActionPerformed, which checks the message
 * and any e-mail, then sets feedbackSent, marks the inherited dialog OK and hides it. Exit marks
 * it not OK and hides it. Afterwards the caller reads isFeedbackSent and the getters, which return
 * the fields' text as it is at the moment they are called.
 */
package net.norvoto.ws.advertisment.support;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.norvoto.commons.EmailValidator;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Io;

public class FeedbackDialog extends DialogPanel {

    /**
     * All three support dialogs load this same base name, and it supplies every visible string; a
     * missing key makes getString throw MissingResourceException.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/advertisment/support/Bundle");
    /**
     * Only a Send that passes validation sets this to true. Nothing here resets it, so a reused
     * instance keeps reporting true, and Exit leaves it unchanged.
     */
    private boolean feedbackSent = false;

    public FeedbackDialog() {
        initComponents();
        // This must come after initComponents, because message stays null until that method
        // creates it.
        message.setLineWrap(true);
    }

    @Override
    public String getTitle() {
        return bundle.getString("SUPPORT_SEND_MESSAGE");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("apps/internet-mail", 32);
    }

    /**
     * Lets the caller tell Send from Exit once the dialog is hidden; it stays false if the user
     * leaves through Exit.
     */
    public boolean isFeedbackSent() {
        return feedbackSent;
    }
    
    /**
     * The text is returned untrimmed; a successful send only guaranteed that it was not blank.
     */
    public String getMessage() {
        return message.getText();
    }
    
    /**
     * Name and phone are never validated and may be empty.
     */
    public String getCustomerName() {
        return name.getText();
    }
    
    /**
     * After a successful send this is either blank or a value that EmailValidator accepted.
     */
    public String getEmail() {
        return email.getText();
    }
    
    public String getPhone() {
        return phone.getText();
    }

    /**
     * Rows 0 to 2 hold title, subtitle and note, each spanning three columns. Row 3 pairs the
     * description label with the editor over columns 1 and 2. Rows 4 to 6 hold the contact labels
     * and fields, with the info label beside them in column 2, and row 7 holds Send and Exit.
     */
    private void initComponents() {

        title = new JLabel();
        subtitle = new JLabel();
        messageLabel = new JLabel();
        messageLabel1 = new JLabel();
        messageLabel2 = new JLabel();
        messageLabel3 = new JLabel();
        name = new JTextField();
        email = new JTextField();
        phone = new JTextField();
        send = new JButton();
        info = new JLabel();
        exit = new JButton();
        note = new JLabel();
        message = new NotesEditor();

        setMinimumSize(new Dimension(850, 450));
        setPreferredSize(new Dimension(850, 450));
        setLayout(new GridBagLayout());

        // The font grows by 5 points over the label default, so 12 points becomes 17.
        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 5f));
        title.setText(bundle.getString("SUPPORT_FEEDBACK_TITLE"));
        // No gridx or gridy is set, so both stay RELATIVE; because the title is the first
        // component added, it lands in the top-left cell.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(20, 20, 10, 0);
        add(title, gridBagConstraints);

        subtitle.setFont(subtitle.getFont().deriveFont(subtitle.getFont().getSize() + 3f));
        subtitle.setText(bundle.getString("SUPPORT_FEEDBACK_SUBTITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 10, 0);
        add(subtitle, gridBagConstraints);

        messageLabel.setText(bundle.getString("SUPPORT_PROBLEM_DESCRIPTION") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // FIRST_LINE_END pins the label to the top right of its cell, so it lines up with the top
        // of the tall editor rather than its middle.
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 5, 5);
        add(messageLabel, gridBagConstraints);

        messageLabel1.setText(bundle.getString("SUPPORT_NAME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 5, 5);
        add(messageLabel1, gridBagConstraints);

        messageLabel2.setText(bundle.getString("SUPPORT_MAIL") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 5, 5);
        add(messageLabel2, gridBagConstraints);

        messageLabel3.setText(bundle.getString("SUPPORT_PHONE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 5, 5);
        add(messageLabel3, gridBagConstraints);

        // Minimum and preferred are both 250 by 30, so the field keeps its size whether
        // GridBagLayout uses preferred sizes or, when space runs short, minimum sizes; email and
        // phone below work the same way.
        name.setMinimumSize(new Dimension(250, 30));
        name.setPreferredSize(new Dimension(250, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 11);
        add(name, gridBagConstraints);

        email.setMinimumSize(new Dimension(250, 30));
        email.setPreferredSize(new Dimension(250, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 11);
        add(email, gridBagConstraints);

        phone.setMinimumSize(new Dimension(250, 30));
        phone.setPreferredSize(new Dimension(250, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 11);
        add(phone, gridBagConstraints);

        send.setFont(send.getFont().deriveFont(send.getFont().getSize() + 2f));
        send.setIcon(TangoIcon.get("apps/internet-mail", 32));
        send.setText(bundle.getString("SUPPORT_SEND_MESSAGE"));
        // The button is not focusable, so clicking Send never pulls keyboard focus away from the
        // field being edited.
        send.setFocusPainted(false);
        send.setFocusable(false);
        send.setMaximumSize(new Dimension(300, 50));
        send.setMinimumSize(new Dimension(250, 50));
        send.setPreferredSize(new Dimension(250, 50));
        send.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 20, 10);
        add(send, gridBagConstraints);

        // Keeps the current style, adds bold and drops the size by one point, so plain 12-point
        // becomes bold 11-point; the int size is widened to the float that deriveFont takes.
        info.setFont(info.getFont().deriveFont(info.getFont().getStyle() | Font.BOLD, info.getFont().getSize() - 1));
        info.setForeground(Color.gray);
        info.setText(bundle.getString("SUPPORT_SEND_FEEDBACK_INFO"));
        info.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        // Spans rows 4 to 6 and fills them, so the hint sits beside the three contact fields with
        // its text held at the top.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 10, 50);
        add(info, gridBagConstraints);

        exit.setIcon(OnebitIcon.get("onebit_33", 22));
        exit.setText(bundle.getString("SUPPORT_EXIT"));
        exit.setFocusPainted(false);
        exit.setFocusable(false);
        exit.setMaximumSize(new Dimension(100, 50));
        exit.setMinimumSize(new Dimension(100, 50));
        exit.setPreferredSize(new Dimension(100, 50));
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 20, 20);
        add(exit, gridBagConstraints);

        note.setText(bundle.getString("SUPPORT_FEEDBACK_NOTE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // This weight, with the editor's, decides how extra width is shared across the columns the
        // note spans.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 20, 20);
        add(note, gridBagConstraints);

        // The editor is the only component with weighty, so row 3 takes all extra height, and the
        // editor fills columns 1 and 2 to the right of its label.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(message, gridBagConstraints);
    }

    /**
     * Checks run in order and stop at the first failure, which shows an info message and leaves
     * the dialog open with feedbackSent false. A message of only whitespace is rejected first. An
     * e-mail is checked only when it is not blank, so leaving it empty is allowed. For example,
     * message "Crash on start" with e-mail "   " passes both checks and closes the dialog.
     */
    private void sendActionPerformed(ActionEvent evt) {
        if (message.getText().trim().isEmpty()) {
            Io.showInfoMessage(bundle.getString("SUPPORT_SEND_MESSAGE"), bundle.getString("SUPPORT_FEEDBACK_NO_MESSAGE_WARNING"));
            return;
        }

        String emailAddress = email.getText();
        // Only the emptiness test trims; the untrimmed text, surrounding spaces included, is what
        // EmailValidator checks.
        if (!emailAddress.trim().isEmpty()) {
            if (!EmailValidator.isValidEmailAddress(emailAddress)) {
                Io.showInfoMessage(bundle.getString("SUPPORT_SEND_MESSAGE"), bundle.getString("SUPPORT_INVALID_EMAIL"));
                return;
            }
        }
        
        // The flag is set before the dialog is marked OK and hidden, so the state is final by the
        // time it is no longer visible.
        feedbackSent = true;
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Leaves feedbackSent as it was, so on a fresh instance the caller sees OK false and
     * isFeedbackSent false.
     */
    private void exitActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(false);
        dialog.setVisible(false);
    }

    /**
     * Every field below is created in initComponents, so none is null once the constructor
     * returns.
     */
    private JTextField email;
    private JButton exit;
    private JLabel info;
    private NotesEditor message;
    private JLabel messageLabel;
    private JLabel messageLabel1;
    private JLabel messageLabel2;
    private JLabel messageLabel3;
    private JTextField name;
    private JLabel note;
    private JTextField phone;
    private JButton send;
    private JLabel subtitle;
    private JLabel title;
}
