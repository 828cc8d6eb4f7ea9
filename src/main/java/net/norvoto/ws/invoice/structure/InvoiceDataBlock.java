package net.norvoto.ws.invoice.structure;

import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.invoice.surface.user.InvoiceDataBlockSettings;

/**
 * Adatmezőkből (pl. a munkalap vagy a tárgy adataiból) álló táblázatos számla blokk. A nyomtatandó
 * mezőket a hozzá tartozó beállítás választja ki; a szöveg "mező: érték" soronként tárolódik.
 */
public class InvoiceDataBlock extends InvoiceBlock {

	private final InvoiceDataBlockSettings settings;

	public InvoiceDataBlock(String key, String title, String englishTitle, Icon icon, List<DataColumn> data) {
		this(key, title, englishTitle, icon, data, new InvoiceDataBlockSettings());
	}

	public InvoiceDataBlock(String key, String title, String englishTitle, Icon icon, List<DataColumn> data, InvoiceDataBlockSettings settings) {
		super(InvoiceBlockType.TABLE, title, englishTitle, null);
		this.settings = settings;
		settings.setKey(key);
		settings.setTitle(title);
		settings.setIcon(icon);
		settings.setData(data);
		StringBuilder b = new StringBuilder();
		if (data != null) {
			for (DataColumn c : data) {
				String value = c.getStringValue();
				if (value != null && !value.isEmpty()) {
					b.append(c.getColumnName()).append(": ").append(value).append('\n');
				}
			}
		}
		body = b.toString();
	}

	@Override
	public InvoiceDataBlockSettings getSettings() {
		return settings;
	}
}
