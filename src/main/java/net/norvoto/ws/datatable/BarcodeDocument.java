package net.norvoto.ws.datatable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of a barcode field: keeps at most as many characters as the barcode column holds
 * (VARCHAR(128)) and drops the control characters (Enter, Tab) that scanners send after a code.
 */
public class BarcodeDocument extends PlainDocument {

	private static final int MAX_LENGTH = 128;

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (!Character.isISOControl(c)) {
				sb.append(c);
			}
		}
		int room = MAX_LENGTH - getLength();
		if (room <= 0) {
			return;
		}
		String s = sb.length() > room ? sb.substring(0, room) : sb.toString();
		super.insertString(offs, s, a);
	}
}
