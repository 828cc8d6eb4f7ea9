/*
 * Builds and shows a modal feedback form that collects free text and, optionally, a newsletter
 * email address, then hands the combined text to the injected EmailSendingOperation.
 * showDialogIfNecessary gates show() on activation status and on a persisted Settings flag, which
 * show() sets before building anything. show() temporarily overrides several UIManager colour and
 * border defaults, builds the Swing components, then blocks in setVisible until the modal dialog
 * closes. It restores the saved defaults in its finally block. The two private helpers share one
 * fixed key order for that save and restore.
 */
package net.norvoto.ws.system;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.configuration.Configuration;

/**
 * Provides feedback dialog management and email sending utilities.
 *
 */
public class FeedbackDialog {
    /**
     * Called from the Send button handler with the final text. Any exception it throws is reported
     * to the user, and the dialog stays open for another attempt.
     */
    private final EmailSendingOperation emailSendingOperation;

    /**
     * Creates a new FeedbackDialog instance.
     * Initializes the email sending operation to be used for sending feedback.
     *
     * @param emailSendingOperation The operation responsible for sending email
     */
    public FeedbackDialog(EmailSendingOperation emailSendingOperation) {
        this.emailSendingOperation = emailSendingOperation;
    }

    /**
     * Shows the feedback dialog if it hasn't been shown before.
     * Returns without doing anything if the application is activated.
     * Remembers whether the dialog has been shown to prevent multiple displays.
     */
    public void showDialogIfNecessary() {
        // Activated installations never see the prompt, whatever the stored flag says.
        if (Configuration.getInstance().isApplicationActivated())
            return;

        // Defaults to false, so with no stored value the dialog appears; show() then stores true,
        // limiting it to one display.
        if (Settings.getInstance().get("feedback.dialog.shown", false))
            return;

        show();
    }

    /**
     * Shows the feedback dialog.
     * Implements a modern UI with newsletter subscription option.
     */
    public void show() {
        // Stays null until the defaults are captured, so the finally block restores only when
        // something was saved.
        Object[] oldValues = null;

        try {
            // The flag is written first, so the dialog counts as shown even if building or
            // displaying it throws later.
            Settings.getInstance().set("feedback.dialog.shown", true);

            // Must run before the UIManager.put calls below, otherwise the overridden values would
            // be captured and later restored instead of the originals.
            oldValues = saveLookAndFeelDefaults();

            // Components read these defaults when they are created, so they are set before the
            // dialog and its children are built. They stay in effect until the finally block
            // restores them.
            UIManager.put("Panel.background", Color.WHITE);
            UIManager.put("OptionPane.background", Color.WHITE);
            UIManager.put("OptionPane.messageForeground", new Color(50, 50, 50));

            UIManager.put("Button.background", new Color(0, 122, 255));
            UIManager.put("Button.foreground", Color.WHITE);
            UIManager.put("Button.focus", new Color(0, 122, 255));
            UIManager.put("Button.border", BorderFactory.createEmptyBorder(12, 28, 12, 28));

            UIManager.put("CheckBox.background", Color.WHITE);
            UIManager.put("TextArea.background", new Color(248, 249, 251));
            UIManager.put("TextField.background", new Color(248, 249, 251));

            // Modal with a null owner, so setVisible(true) at the end blocks this call until the
            // dialog is disposed. That keeps the overridden defaults in place while the dialog is
            // open.
            JDialog dialog = new JDialog((Frame) null, WsBundle.getString("FEEDBACK_TITLE"), true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().setBackground(Color.WHITE);

            JPanel mainPanel = new JPanel(new BorderLayout(20, 20));
            mainPanel.setBackground(Color.WHITE);
            mainPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(new Color(228, 231, 235), 1),
                    BorderFactory.createEmptyBorder(32, 36, 32, 36)
            ));

            JPanel headerPanel = new JPanel();
            headerPanel.setLayout(new BorderLayout(10, 10));
            headerPanel.setOpaque(false);
            // The first label shows name and main version; the same variable is then reused for
            // the header line below it.
            JLabel titleLabel = new JLabel(Info.getInstance().getName() + " " + Info.getInstance().getMainVersion(), JLabel.CENTER);
            titleLabel.setFont(new Font("Segoe UI", Font.PLAIN, 20));
            titleLabel.setForeground(new Color(0, 122, 255));
            headerPanel.add(titleLabel, BorderLayout.NORTH);
            titleLabel = new JLabel(WsBundle.getString("FEEDBACK_HEADER"), JLabel.CENTER);
            titleLabel.setFont(new Font("Segoe UI", Font.BOLD, 22));
            titleLabel.setForeground(new Color(0, 122, 255));
            headerPanel.add(titleLabel, BorderLayout.CENTER);

            mainPanel.add(headerPanel, BorderLayout.NORTH);

            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
            centerPanel.setBackground(Color.WHITE);

            JLabel feedbackLabel = new JLabel(WsBundle.getString("FEEDBACK_PROMPT"));
            feedbackLabel.setFont(new Font("Segoe UI", Font.PLAIN, 15));

            JTextArea feedbackTextArea = new JTextArea(8, 40);
            feedbackTextArea.setLineWrap(true);
            feedbackTextArea.setWrapStyleWord(true);

            JScrollPane scrollPane = new JScrollPane(feedbackTextArea);

            JCheckBox newsletterCheckBox = new JCheckBox(WsBundle.getString("NEWSLETTER_SUBSCRIBE"));
            newsletterCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
            newsletterCheckBox.setBackground(Color.WHITE);

            JPanel emailPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
            emailPanel.setBackground(Color.WHITE);
            emailPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

            JLabel emailLabel = new JLabel(WsBundle.getString("EMAIL_LABEL"));
            JTextField emailField = new JTextField(25);
            // Keeps the field's natural height, gives it a preferred width of 320, and lets the
            // layout stretch it horizontally but not vertically.
            int h = emailField.getPreferredSize().height;
            emailField.setPreferredSize(new Dimension(320, h));
            emailField.setMaximumSize(new Dimension(Short.MAX_VALUE, h));

            emailPanel.add(emailLabel);
            emailPanel.add(emailField);
            // Hidden until the newsletter box is ticked; the item listener below toggles it.
            emailPanel.setVisible(false);

            // Repacking resizes the dialog to fit when the email row appears or disappears; the
            // minimum size set later still bounds it.
            newsletterCheckBox.addItemListener(event -> {
                boolean selected = event.getStateChange() == ItemEvent.SELECTED;
                emailPanel.setVisible(selected);
                dialog.pack();
            });

            // BoxLayout positions children by alignmentX, so every row uses LEFT_ALIGNMENT to
            // avoid a mix of centred and left-aligned rows.
            feedbackLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
            scrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
            newsletterCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);

            centerPanel.add(feedbackLabel);
            centerPanel.add(Box.createVerticalStrut(10));
            centerPanel.add(scrollPane);
            centerPanel.add(Box.createVerticalStrut(20));
            centerPanel.add(newsletterCheckBox);
            centerPanel.add(Box.createVerticalStrut(10));
            centerPanel.add(emailPanel);

            mainPanel.add(centerPanel, BorderLayout.CENTER);

            JButton sendButton = new JButton(WsBundle.getString("SEND_BUTTON"));
            sendButton.setFont(new Font("Segoe UI", Font.BOLD, 15));
            sendButton.setBackground(new Color(0, 122, 255));
            sendButton.setForeground(Color.WHITE);
            sendButton.setFocusPainted(false);
            sendButton.setBorderPainted(false);
            sendButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            sendButton.setPreferredSize(new Dimension(160, 48));

            // Hover effect: darkens the button on enter and restores the base blue on exit.
            sendButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    sendButton.setBackground(new Color(0, 100, 230));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    sendButton.setBackground(new Color(0, 122, 255));
                }
            });

            sendButton.addActionListener(event -> {
                // Trimmed, so whitespace-only input counts as empty; a warning appears and the
                // dialog stays open.
                String feedback = feedbackTextArea.getText().trim();
                if (feedback.isEmpty()) {
                    JOptionPane.showMessageDialog(dialog, WsBundle.getString("ERROR_EMPTY_FEEDBACK"), WsBundle.getString("ERROR_TITLE"), JOptionPane.WARNING_MESSAGE);
                    return;
                }

                String finalText = feedback;
                if (newsletterCheckBox.isSelected()) {
                    String email = emailField.getText().trim();
                    // The pattern needs word characters, dots or hyphens on both sides of a single
                    // @, ending in a dot and at least two letters. An address with no such ending
                    // after the @ is rejected. A ticked box with a blank or non-matching address
                    // blocks sending entirely.
                    if (!email.isEmpty() && email.matches("^[\\w.-]+@[\\w.-]+\\.[a-zA-Z]{2,}$")) {
                        // The address goes after a labelled separator, so the operation receives
                        // one combined text rather than separate fields.
                        finalText += "\n\n--- " + WsBundle.getString("NEWSLETTER_SECTION") + " ---\n" + WsBundle.getString("EMAIL_LABEL") + " " + email;
                    } else {
                        JOptionPane.showMessageDialog(dialog, WsBundle.getString("ERROR_INVALID_EMAIL"), WsBundle.getString("ERROR_TITLE"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }

                // The success message and dispose run only if send returns normally. A thrown
                // exception skips both and leaves the entered text in place for a retry.
                try {
                    emailSendingOperation.send(finalText);
                    JOptionPane.showMessageDialog(dialog, WsBundle.getString("SUCCESS_MESSAGE"), WsBundle.getString("SUCCESS_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                    dialog.dispose();
                } catch (Exception ex) {
                    // The exception's message is appended to the localized error text.
                    JOptionPane.showMessageDialog(dialog, WsBundle.getString("ERROR_SENDING") + ": " + ex.getMessage(), WsBundle.getString("ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
                }
            });

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.setBackground(Color.WHITE);
            buttonPanel.add(sendButton);

            mainPanel.add(buttonPanel, BorderLayout.SOUTH);

            dialog.setContentPane(mainPanel);
            // pack sizes the dialog to its preferred size first. setMinimumSize then enlarges it
            // to at least 560 by 560 if the packed size is smaller.
            dialog.pack();
            dialog.setMinimumSize(new Dimension(560, 560));
            // A null reference centres the dialog on the screen.
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
        } catch (Exception e) {
            // Failures while building or showing are logged, not rethrown, so callers always
            // return normally.
            Log.error("Error showing feedback dialog", e);
        } finally {
            // Runs after the modal dialog closes or after an exception, putting back the values
            // captured before the overrides.
            if (oldValues != null)
                restoreLookAndFeelDefaults(oldValues);
        }
    }

    /**
     * Values must stay in the same order as the key array in restoreLookAndFeelDefaults, index for
     * index.
     */
    private static Object[] saveLookAndFeelDefaults() {
        UIDefaults defaults = UIManager.getDefaults();

        return new Object[] {
            defaults.get("Panel.background"),
            defaults.get("OptionPane.background"),
            defaults.get("OptionPane.messageForeground"),

            defaults.get("Button.background"),
            defaults.get("Button.foreground"),
            defaults.get("Button.focus"),
            defaults.get("Button.border"),

            defaults.get("CheckBox.background"),

            defaults.get("TextArea.background"),
            defaults.get("TextField.background")
        };
    }

    /**
     * Writes each saved value back under its key. A null saved value removes the key from
     * UIDefaults, so a key that was absent before becomes absent again.
     */
    private static void restoreLookAndFeelDefaults(Object[] saved) {
        UIDefaults defaults = UIManager.getDefaults();

        String[] keys = {
            "Panel.background",
            "OptionPane.background",
            "OptionPane.messageForeground",
            "Button.background",
            "Button.foreground",
            "Button.focus",
            "Button.border",
            "CheckBox.background",
            "TextArea.background",
            "TextField.background"
        };

        // Iterates over the keys, so the saved array needs at least that many entries.
        for (int i = 0; i < keys.length; i++) {
            defaults.put(keys[i], saved[i]);
        }
    }
}
