/*
 * Read-only, scrollable text area that shows the preview text handed to setText and scrolls back
 * to the start on each update.
 */
package net.norvoto.ws.table.saver;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * First few lines of the CSV export.
 */

public class CSVTableSaverViewer extends JPanel {

    private JScrollPane scrollPane;
    private JTextArea text;

    public CSVTableSaverViewer() {
        initComponents();
        // Scrolls 10 pixels per unit step instead of the default.
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    }

    public void setText(String text) {
        this.text.setText(text);
        // Moving the caret to 0 brings the view back to the top after new text is set.
        this.text.setCaretPosition(0);
    }

    private void initComponents() {

        scrollPane = new JScrollPane();
        text = new JTextArea();

        setLayout(new BorderLayout());

        text.setColumns(20);
        text.setEditable(false);
        text.setRows(5);
        scrollPane.setViewportView(text);

        add(scrollPane, BorderLayout.CENTER);
    }
}
