package net.norvoto.ws.invoice.structure;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A számla nyomtatási beállításaiba illeszthető blokk beállító felület.
 */
public interface InvoiceBlockSettingsInterface {

	void initialize();

	void deinitialize();

	void setBaseKey(String baseKey);

	String getKey();

	String getTitle();

	Icon getIcon();

	Component getGUI();

}
