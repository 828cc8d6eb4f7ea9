package net.norvoto.ws.module.category;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps the path separator '/' out of a category name: the full path of a category is built as
 * "PATH/NAME", so a '/' in a name would split it into two levels. Typed or pasted separators are
 * dropped, the rest of the text is kept.
 */
public class CategoryNameDocumentFilter extends DocumentFilter {

    static String clean(String text) {
        return text == null ? null : text.replace("/", "");
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        super.insertString(fb, offset, clean(string), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        super.replace(fb, offset, length, clean(text), attrs);
    }
}
