package net.norvoto.swings;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Legfeljebb maxLength karaktert tartalmazó dokumentum; a határon túli szöveget nem veszi fel
 * (ami belefér, bekerül, a többiért sípol).
 */
public class LimitedPlainDocument extends PlainDocument {

    private final int maxLength;

    public LimitedPlainDocument(int maxLength) {
        this.maxLength = maxLength;
    }

    int getMaxLength() {
        return maxLength;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        int free = maxLength - getLength();
        if (free <= 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if (str.length() > free) {
            Toolkit.getDefaultToolkit().beep();
            str = str.substring(0, free);
        }
        super.insertString(offs, str, a);
    }
}
