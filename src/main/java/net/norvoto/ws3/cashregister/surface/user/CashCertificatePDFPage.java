/*
 * Abstract base for PDF pages that print a cash certificate. The company is loaded once at
 * construction, and the customer is reloaded each time a certificate is set. certificateDataBlock
 * reads the certificate's data-table values, filters them by per-key settings and passes
 * label/value pairs to dataBlock. dataBlock lays these pairs out in a table with two columns per
 * data column.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws3.cashregister.structure.CashCertificate;

public abstract class CashCertificatePDFPage extends GeneralAbstractPDFPage {
	

	protected CashCertificate certificate;
	protected Company company = new Company();
	protected Customer customer;
	
	
	
	public CashCertificatePDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name) {
		super(key, settingsDialogClass, name);
		company.load();
		resetStyle();
	}

	
	
	/**
	 * The customer is reloaded or reset on every call, so it never keeps a customer from the
	 * previously set certificate.
	 */
	public void setCashCertificate(CashCertificate x) {
		super.setObject(x);
		certificate = x;
		if (x!=null) {
			if (x.customerId!=null) {
				customer = new Customer();
				customer.setId(x.customerId);
				Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)customer);
			} else {
				customer = null;
			}
		} else {
			customer = null;
		}
	}
	
	
	
	protected LBlock certificateDataBlock(CashCertificate c, int cols) {
		if (c!=null) {
			ArrayList<String[]> data = new ArrayList<String[]>();
			DataTable dataTable = new DataTable("CASH_CERTIFICATE");
			dataTable.setRecordId(c.id);
			dataTable.load();
			List<DataColumn> columns = dataTable.getColumns();
			// Settings are looked up per page key: key + ".certificate.data.showUnfilled" (default
			// false) and key + ".certificate.data." + column name (default true) for each column.
			final boolean showUnfilled = Database.getInstance().getSettings().get(key + ".certificate.data.showUnfilled", false);
			for (DataColumn column : columns) {
				String value = column.getRenderedValue();
				if (
						(showUnfilled || isset(value)) &&
						Database.getInstance().getSettings().get(key + ".certificate.data." + column.getColumnName(), true)
						) {
					// The label gets a trailing colon and the rendered value goes in the next
					// cell.
					data.add(new String[] {column.getColumnName()+":", value});
				}
			}
			return dataBlock(data, cols, 0, false, null);	
		} else {
			return newBlock();
		}
	}
	
	
	
	/**
	 * Builds a table of cols*2 columns, a label cell followed by a value cell per data column,
	 * optionally preceded by blank rows and followed by notes.
	 */
	protected LBlock dataBlock(ArrayList<String[]> data, int cols, int emptyRows, boolean lines, String notes) {
		LTable table = newTable(cols*2, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
		table.setBorder(null);
		table.setBodyMargin(new Insets(1,2,2,2));
		table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		table.getSettings().setMargin(new Insets(1,2,1,2));
		table.getSettings().setBorder(null);
		
		for (int i=0; i<cols; i++) {
			table.getColumnSettings(i*2).setDirection(NORTH_WEST);
			table.getColumnSettings(i*2+1).setChopped(false);
			table.setSizing(i*2, 0, LSizing.PREFERRED); //min size 14 (total size is limited to 100% in total)
		}

		// When lines is set, each blank row is followed by a full-width box with a bottom border,
		// the same as data rows below.
		for (int i=0;i<emptyRows;i++) {
			String[] emptyRow = new String[cols];
			table.addRow(emptyRow);
			if (lines) table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
		}
		
		// Entries fill column by column: with 5 entries and cols = 2, iMax = ceil(5/2) = 3 and
		// item k = i + j*3. Rows then hold items (0,3), (1,4) and (2, empty), since k = 5 is out
		// of range.
		final int iMax = (int)Math.ceil(data.size()/(double)cols);
		for (int i=0; i<iMax; i++) {
			String[] row = new String[cols*2];
			for (int j=0; j<cols; j++) {
				final int k = i + j*iMax;
				if (k<data.size()) {
					row[j*2] = data.get(k)[0];
					row[j*2+1] = data.get(k)[1];
				}
			} 
			
			table.addRow(row);
			if (lines) table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
		}
		
		// Notes go after the data rows in a font one step smaller, and only when non-empty.
		if (!StringUtils.isNullOrEmpty(notes)) table.add(new LTextBlock(notes, newFont(-1.f), WEST));
		return table;
	}

}
