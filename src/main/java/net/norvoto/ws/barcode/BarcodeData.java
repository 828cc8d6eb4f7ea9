/*
 * Holds one barcode entry, a code and a label, both stored trimmed and never null because the
 * setters turn null into an empty string.
 */
package net.norvoto.ws.barcode;

public class BarcodeData {
	private String code;
	private String label;
	
	public BarcodeData() {
		this("", "");
	}
	
	public BarcodeData(String code, String label) {
		setCode(code);
		setLabel(label);
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
	
	public final void setCode(String code) {
		this.code = code == null?"":code.trim();
	}
	
	public final void setLabel(String label) {
		this.label = label == null?"":label.trim();
	}
	
	/**
	 * True only when both fields are empty after trimming, e.g. for an entry built from blanks.
	 */
	public boolean isEmpty() {
		return code.isEmpty() && label.isEmpty();
	}
}
