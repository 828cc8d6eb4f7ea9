package net.norvoto.swings;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Szövegmező hosszkorláttal (0: nincs korlát) és kérésre csak számjegyek bevitelével.
 */
public class SpecialTextField extends JTextField {

    private int maxLength = 0;
    private boolean numberOnly = false;

    public SpecialTextField() {
        this("", 0);
    }

    public SpecialTextField(String text, int columns) {
        super(columns);
        setDocument(new SpecialDocument());
        setText(text);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setNumberOnly(boolean numberOnly) {
        this.numberOnly = numberOnly;
    }

    private class SpecialDocument extends PlainDocument {

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            if (numberOnly) {
                StringBuilder b = new StringBuilder();
                for (char c : str.toCharArray()) {
                    if (Character.isDigit(c)) {
                        b.append(c);
                    }
                }
                if (b.length() != str.length()) {
                    Toolkit.getDefaultToolkit().beep();
                }
                str = b.toString();
            }
            if (maxLength > 0 && getLength() + str.length() > maxLength) {
                Toolkit.getDefaultToolkit().beep();
                str = str.substring(0, Math.max(0, maxLength - getLength()));
            }
            if (!str.isEmpty()) {
                super.insertString(offs, str, a);
            }
        }
    }
}
