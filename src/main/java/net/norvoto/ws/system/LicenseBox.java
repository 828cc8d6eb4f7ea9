/*
 * Panel for the license dialog, with an optional message label at the top, a read-only scrollable
 * text pane in the middle and accept and reject buttons at the bottom. The buttons write their
 * result into the dialog inherited from DialogPanel and hide it, so the dialog must be attached
 * before either button is pressed. Rejecting also ends the whole program.
 */
package net.norvoto.ws.system;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.DialogPanel;

public class LicenseBox extends DialogPanel {

    private static final ResourceBundle bundle = WsBundle.getResource();
    private JButton agree;
    private JPanel buttons;
    private JButton disagree;
    private JLabel message;
    private JScrollPane scrollPane;
    protected JEditorPane text;

    public LicenseBox() {
        initComponents();
    }

    public void scrollToEnd() {
        // Moving the caret to the document length makes the text pane scroll its viewport down to
        // the last line.
        text.setCaretPosition(text.getDocument().getLength());
    }

    public void scrollToBeginning() {
        // Caret position zero brings the view back to the top, which is needed after setText
        // because the caret may stay at the end of the inserted text.
        text.setCaretPosition(0);
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    public String getMessage() {
        return message.getText();
    }

    public void setSimpleText(String txt) {
        text.setText(txt);
    }

    public void setHtmlText(String txt) {
        // A new HTML kit and a fresh document from that kit are installed before setText, so the
        // string is parsed as HTML. With the default kit the tags would show up as literal text.
        HTMLEditorKit kit = new HTMLEditorKit();
        text.setEditorKit(kit);
        Document doc = kit.createDefaultDocument();
        text.setDocument(doc);
        text.setText(txt);
    }

    @Override
    public String getTitle() {
        return bundle.getString("TEXT");
    }

    /**
     * Initializes the components with layout.
     */
    private void initComponents() {
        // Layout uses BorderLayout: the buttons go SOUTH, the message label NORTH, and the scroll
        // pane holding the text CENTER, so the text takes all remaining space.
        buttons = new JPanel();
        agree = new JButton();
        disagree = new JButton();
        message = new JLabel();
        scrollPane = new JScrollPane();
        text = new JEditorPane();

        // When the panel gains focus, the focus is passed on to the text pane so that keyboard
        // scrolling works at once.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        agree.setIcon(OnebitIcon.get("onebit_34", 22));
        agree.setText(bundle.getString("ACCEPT"));
        agree.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                agreeActionPerformed(evt);
            }
        });
        buttons.add(agree);

        disagree.setIcon(OnebitIcon.get("onebit_33", 22));
        disagree.setText(bundle.getString("REJECT"));
        disagree.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disagreeActionPerformed(evt);
            }
        });
        buttons.add(disagree);

        add(buttons, java.awt.BorderLayout.SOUTH);

        message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(message, java.awt.BorderLayout.NORTH);

        // The outer empty border leaves 10 pixels above and below and 20 pixels at the sides
        // around the bevelled frame of the scroll pane.
        scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20), new javax.swing.border.SoftBevelBorder(1)));

        // Read-only, so the license text cannot be edited, though it can still be selected and
        // scrolled.
        text.setEditable(false);
        text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scrollPane.setViewportView(text);

        add(scrollPane, java.awt.BorderLayout.CENTER);
    }

    private void agreeActionPerformed(java.awt.event.ActionEvent evt) {
        // Marks the dialog as accepted before hiding it, so the code waiting on the dialog reads a
        // positive result.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    private void disagreeActionPerformed(java.awt.event.ActionEvent evt) {
        dialog.setOkPressed(false);
        dialog.setVisible(false);
        // Rejecting the license ends the JVM with status 0 right after the dialog is hidden, so
        // the caller never gets a false answer back.
        System.exit(0);
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        text.requestFocusInWindow();
    }
}
