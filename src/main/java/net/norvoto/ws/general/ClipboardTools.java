/*
 * Static helpers that move text between Swing components and the system clipboard, and put HTML on
 * it. copyText(Component) picks the text to copy and hands it to copyText(String). pasteText reads
 * the clipboard through getText and writes it straight into the component's document. Each call
 * fetches the system clipboard again, so the class keeps no state between calls.
 */
package net.norvoto.ws.general;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.html.HtmlSelection;
import net.norvoto.ws.system.Log;

public class ClipboardTools {

    //<editor-fold defaultstate="collapsed" desc="Copy/Paste">
    /**
     * Copy from a component. Supported text components: JTextComponent and
     * JLabel.
     *
     * @param textComponent
     */
    public static void copyText(Component textComponent) {
        // For text components the selection wins. If nothing is selected, the whole text is copied
        // instead.
        if (textComponent instanceof JTextComponent) {
            JTextComponent jTextComponent = (JTextComponent) textComponent;
            String selectedText = jTextComponent.getSelectedText();
            // getSelectedText returns null when there is no selection, which is what switches to
            // getText here.
            copyText(selectedText == null ? jTextComponent.getText() : selectedText);
        } else if (textComponent instanceof JLabel) {
            // A label's text goes through the same copyText(String), which wraps it with
            // StringUtils.nullSafe before placing it on the clipboard.
            copyText(((JLabel) textComponent).getText());

        } else if (textComponent != null) {
            // Other components are not copied from. Only a warning is logged, and the clipboard
            // keeps its previous contents.
            Log.warning("Copy from component that does not contain "
                    + "text: " + textComponent.getClass().getName());
        } else {
            Log.warning("Copy from null component.");

        }
    }

    /**
     * Insert into a component. Supported text components: JTextComponent.
     *
     * @param textComponent
     */
    public static void pasteText(Component textComponent) {
        if (textComponent instanceof JTextComponent) {
            JTextComponent jTextComponent = (JTextComponent) textComponent;
            // With no selection, the clipboard text is inserted at the caret. Nothing is
            // overwritten.
            if (jTextComponent.getSelectedText() == null) {
                try {
                    // getText returns an empty string when the clipboard has no string content, so
                    // inserting it leaves the document unchanged.
                    jTextComponent.getDocument()
                            .insertString(jTextComponent.getCaretPosition(),
                                    getText(), null);
                } catch (BadLocationException ex) {
                    // An invalid caret offset is logged and the paste is dropped. No exception
                    // reaches the caller.
                    Log.warning("Paste to bd location.", ex);
                }
            } else {
                // Replaces only the selected range with the clipboard text.
                int start = jTextComponent.getSelectionStart();
                int end = jTextComponent.getSelectionEnd();
                // The clipboard is read before the document is touched. Example: with a selection
                // from 3 to 7, remove deletes 4 characters starting at 3, and the pasted text is
                // then inserted at 3.
                String pasted = getText();
                try {
                    jTextComponent.getDocument().remove(start, end - start);
                    // If this insert fails after remove succeeded, the selected text stays
                    // removed.
                    jTextComponent.getDocument().insertString(start, pasted, null);
                } catch (BadLocationException ex) {
                    Log.warning("Paste to bd location.", ex);
                }
            }
        } else if (textComponent != null) {
            // !!! implementation for more components
            Log.warning("Paste to uneditable component: "
                    + textComponent.getClass().getName());
        } else {
            Log.warning("Paste to null component.");
        }
    }

    /**
     * Returns an empty string when the clipboard is empty, offers no string flavor, or cannot be
     * read.
     */
    public static String getText() {
        String result = "";
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(null);
        boolean hasTransferableText
                = (contents != null)
                && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
        if (hasTransferableText) {
            try {
                // If the read throws, result keeps its initial empty string.
                result = (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException | IOException ex) {
                Log.error("Get clipboard text.", ex);
            }
        }
        return result;
    }

    public static void copyText(String s) {
        StringSelection stringSelection = new StringSelection(StringUtils.nullSafe(s));
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no callback is made when another program later replaces the clipboard
        // contents.
        clipboard.setContents(stringSelection, null);
    }

    public static void copyHtml(String aString) {
        // Null or empty HTML does nothing, so the clipboard keeps whatever it held before.
        if (aString != null && !aString.isEmpty()) {
            HtmlSelection htmlSelection = new HtmlSelection(aString);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(htmlSelection, null);
        }
    }
    //</editor-fold>
}
