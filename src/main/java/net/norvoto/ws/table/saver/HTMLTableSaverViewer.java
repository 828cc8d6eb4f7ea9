package net.norvoto.ws.table.saver;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Read-only preview pane that displays a generated HTML table inside a scroll pane.
 */
public class HTMLTableSaverViewer extends JPanel {

    /**
     * The HTML pane.
     */
    protected JEditorPane htmlPane;
    private JScrollPane scrollPane;

    /**
     * Creates a new viewer with an empty, non-editable HTML pane.
     */
    public HTMLTableSaverViewer() {
	super();

	initComponents();

	// initialize HTML pane when we write it self
	HTMLEditorKit kit = new HTMLEditorKit();
	htmlPane.setEditorKit(kit);
	Document doc = kit.createDefaultDocument();
	htmlPane.setDocument(doc);
	// Scrolls 10 pixels per wheel or arrow step, a larger step than the small default.
	scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    }

    /**
     * Sets the HTML to be shown in the panel.
     * @param html the HTML text
     */
    public void setHTML(String html) {
	htmlPane.setText(html);
	// Resets the view to the top after each new HTML is set, so a refreshed preview does not keep
	// the old scroll position.
	htmlPane.setCaretPosition(0);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        scrollPane = new JScrollPane();
        htmlPane = new JEditorPane();

        setLayout(new BorderLayout());

        scrollPane.setOpaque(false);

        htmlPane.setEditable(false);
        scrollPane.setViewportView(htmlPane);

        add(scrollPane, BorderLayout.CENTER);
    }

}
