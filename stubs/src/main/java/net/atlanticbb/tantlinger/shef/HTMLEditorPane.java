/*
 * Stand-in for SHEF's net.atlanticbb.tantlinger.shef.HTMLEditorPane (not served from Maven
 * Central): a WYSIWYG HTML editor on Swing's own HTMLEditorKit, with only the members the project
 * calls.
 */
package net.atlanticbb.tantlinger.shef;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HTMLEditorPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JEditorPane editor = new JEditorPane();

    public HTMLEditorPane() {
        super(new BorderLayout());
        editor.setEditorKit(new HTMLEditorKit());
        editor.setContentType("text/html");
        add(new JScrollPane(editor), BorderLayout.CENTER);
    }

    public JEditorPane getEditorPane() {
        return editor;
    }

    public HTMLDocument getHTMLDocument() {
        return (HTMLDocument) editor.getDocument();
    }

    public void setText(String text) {
        editor.setText(text);
    }

    public String getText() {
        return editor.getText();
    }

    public void setCaretPosition(int position) {
        editor.setCaretPosition(position);
    }

    /**
     * Inserts a link with the given text at the caret; the attributes go on the &lt;a&gt; tag.
     */
    public void insertLink(String url, String text, Map<?, ?> attributes) {
        StringBuilder a = new StringBuilder("<a href=\"").append(escape(url)).append('"');
        if (attributes != null) {
            for (Map.Entry<?, ?> e : attributes.entrySet()) {
                a.append(' ').append(e.getKey()).append("=\"").append(escape(String.valueOf(e.getValue()))).append('"');
            }
        }
        a.append('>').append(escape(text)).append("</a>");
        HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
        try {
            kit.insertHTML(getHTMLDocument(), editor.getCaretPosition(), a.toString(), 0, 0, HTML.Tag.A);
        } catch (BadLocationException | IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
