/*
 * Dialog content of 600 by 350 pixels with a description label above a notes editor. The
 * initialize and deinitialize calls, text reads and focus requests are passed on to the editor.
 * Title and logo are plain fields returned by the DialogPanel overrides, and both are null until
 * set.
 */
package net.norvoto.ws.swings;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class NotesDialog extends DialogPanel implements Initializer {

    private String title;

    private Icon logo;

    public NotesDialog() {
        initComponents();
    }

    public void initialize() {
        notes.initialize();
    }

    public void deinitialize() {
        notes.deinitialize();
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Icon getLogo() {
        return logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLogo(Icon logo) {
        this.logo = logo;
    }

    public String getText() {
        return notes.getText();
    }

    @Override
    public boolean requestFocusInWindow() {
        // Sends focus to the editor instead of this panel and returns the editor's result.
        return notes.requestFocusInWindow();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        notes = new NotesEditor();
        description = new JLabel();

        setMinimumSize(new java.awt.Dimension(600, 350));
        setPreferredSize(new java.awt.Dimension(600, 350));
        setLayout(new BorderLayout(5, 5));

        notes.setFocusable(true);
        add(notes, BorderLayout.CENTER);

        add(description, BorderLayout.NORTH);
    }

    // Variables declaration
    private JLabel description;

    private NotesEditor notes;
    // End of variables declaration
}
