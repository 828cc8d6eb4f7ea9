package net.norvoto.swings;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * A szövegmező beillesztését szűri: egysoros mezőbe a sortörések és tabulátorok szóközzé
 * válnak, a vezérlőkarakterek kimaradnak, és LimitedPlainDocument esetén csak annyi kerül be,
 * amennyi még elfér (a kijelölés helyére).
 */
public class DocumentClipboardFilter extends AbstractAction {

    private final JTextComponent component;

    public DocumentClipboardFilter(JTextComponent component) {
        super(DefaultEditorKit.pasteAction);
        this.component = component;
        component.getActionMap().put(DefaultEditorKit.pasteAction, this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!component.isEditable() || !component.isEnabled()) {
            return;
        }
        String text;
        try {
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (t == null || !t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return;
            }
            text = (String) t.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception ex) {
            return;
        }
        text = filter(text, component instanceof JTextField);
        if (component.getDocument() instanceof LimitedPlainDocument) {
            int max = ((LimitedPlainDocument) component.getDocument()).getMaxLength();
            int selected = Math.abs(component.getSelectionEnd() - component.getSelectionStart());
            int free = max - component.getDocument().getLength() + selected;
            if (free < text.length()) {
                Toolkit.getDefaultToolkit().beep();
                text = text.substring(0, Math.max(0, free));
            }
        }
        component.replaceSelection(text);
    }

    static String filter(String text, boolean singleLine) {
        String s = text.replace("\r\n", "\n").replace('\r', '\n');
        if (singleLine) {
            s = s.replace('\n', ' ').replace('\t', ' ').trim();
        }
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '\n' || c == '\t' || !Character.isISOControl(c)) {
                b.append(c);
            }
        }
        return b.toString();
    }
}
