/*
 * A database structure hook under the key "company", version 1.0, whose build step does nothing.
 * After a repair on a non-activated installation, it seeds the free-form company data table with
 * empty email, phone and bank-account rows.
 */
package net.norvoto.ws.company;

import java.math.BigDecimal;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.texttable.TextRow;
import net.norvoto.ws.texttable.TextTable;

public class CompanyDataStructure extends AbstractDataStructure {

	// <editor-fold defaultstate="collapsed" desc=" Static Data Fields "> 
	/** Data structure version. */
	public static final BigDecimal VERSION = new BigDecimal("1.0");
	// </editor-fold>

	@Override
	public void build() {
	}

	@Override
	public void afterRepair() throws Exception {
		// Activated installations are left untouched.
		if (Configuration.getInstance().isApplicationActivated()) {
			return;
		}

		TextTable table = new TextTable("company.data");
		table.load();

		// Rows are seeded only into an empty table, so repeated repairs neither duplicate rows nor
		// overwrite rows the user entered.
		if (!table.getRows().isEmpty()) {
			return;
		}

		{
			TextRow row = new TextRow(CompanyBundle.getString("COMPANY_DATA_NAME_EMAIL"), "");
			table.addRow(row, true, true);
		}
		{
			TextRow row = new TextRow(CompanyBundle.getString("COMPANY_DATA_NAME_PHONE"), "");
			table.addRow(row, true, true);
		}
		{
			TextRow row = new TextRow(CompanyBundle.getString("COMPANY_DATA_NAME_BANK_ACCOUNT_NUMBER"), "");
			table.addRow(row, true, true);
		}

		table.store();
	}

	@Override
	public String getKey() {
		return "company";
	}

	@Override
	public BigDecimal getVersion() {
		return VERSION;
	}
}
