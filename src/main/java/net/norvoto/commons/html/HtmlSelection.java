package net.norvoto.commons.html;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard content that is HTML, with the HTML text as plain text too.
 */
public class HtmlSelection implements Transferable {

    private static final DataFlavor[] FLAVORS = {
        DataFlavor.allHtmlFlavor, DataFlavor.selectionHtmlFlavor, DataFlavor.fragmentHtmlFlavor, DataFlavor.stringFlavor
    };

    private final String html;

    public HtmlSelection(String html) {
        this.html = html;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor f : FLAVORS) {
            if (f.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return html;
    }
}
