/*
 * Builds the borderless two-column PDF tables for the company, customer, seller and buyer blocks
 * of a printout. Each method starts a fresh LTable and adds full-width lines with add or addHeader
 * and label/value pairs with addRow. Optional rows are included only when a boolean in the
 * database settings store is set, under keys formed from this page's key plus a ".company." or
 * ".customer." suffix. The company and customer suffixes match those written by the settings
 * panels, so ticking a box there changes what these methods print.
 */
package net.norvoto.ws2.printout;

import java.awt.Insets;
import java.util.Map;

import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.print.SimpleStyledPdfPage;
import net.norvoto.ws.texttable.TextRow;

public abstract class GeneralAbstractPDFPage extends SimpleStyledPdfPage {

	/**
	 * Font style passed to newFont for the accentuated name line. Nothing here assigns it, so it
	 * stays 0 unless a subclass sets it.
	 */
	protected int accentuatedFontStyle;

	protected GeneralAbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name) {
		super(key, settingsDialogClass, name);
	}

	protected GeneralAbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name, AbstractDatabaseObject o) {
		super(key, settingsDialogClass, name, o);
	}

	protected LBlock companyBlock(Company c) {
		return companyBlock(c, false);
	}

	/**
	 * With c null the table comes back empty. forceInvoiceData set prints both status labels and
	 * both VAT number rows whatever the company flags and settings say. Custom data rows still
	 * follow their own settings.
	 */
	protected LBlock companyBlock(Company c, boolean forceInvoiceData) {
		LTable table = new LTable(2, newFont());
		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		// Insets are top, left, bottom, right, so the label column gets a 4-unit gap on its right
		// before the value.
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(1).setChopped(false);
		
		if(c != null) {
			if(isset(c.getName()))
				table.add(newText(c.getName(), newFont(accentuatedFontStyle, 1f), WEST));
			if(isset(c.getAddress()))
				table.add(newText(c.getAddress(), newFont(), WEST));
			// Repeats the two inner conditions so the status line is only built when at least one
			// label will be printed. For example, a self-employed company with the small-taxpayer
			// setting off yields just the self-employed label.
			if(forceInvoiceData || (c.isSelfEmployed() && Database.getInstance().getSettings().get(this.key + ".company.selfEmployed", true)) || (c.isSmallTaxpayer() && Database.getInstance().getSettings().get(this.key + ".company.smallTaxpayer", true))) {
				StringBuilder sb = new StringBuilder();
				if(forceInvoiceData || (c.isSelfEmployed() && Database.getInstance().getSettings().get(this.key + ".company.selfEmployed", true))) {
					sb.append(PrintoutBundle.getString("PRINTOUT_SELF_EMPLOYED"));
				}
				
				if(forceInvoiceData || (c.isSmallTaxpayer() && Database.getInstance().getSettings().get(this.key + ".company.smallTaxpayer", true))) {
					// The comma appears only when both labels are printed.
					if(sb.length() > 0)
						sb.append(", ");
					sb.append(PrintoutBundle.getString("PRINTOUT_SMALL_TAXPAYER"));
				}
				
				if(sb.length() > 0)
					table.add(newText(sb.toString(), newFont(), WEST));
			}
			// The VAT number setting lives under "taxNumber", the same suffix the company settings
			// panel writes.
			if(isset(c.getVatNumber()) && (forceInvoiceData || Database.getInstance().getSettings().get(this.key + ".company.taxNumber", true)))
				table.addRow(new String[] {PrintoutBundle.getString("PRINTOUT_VAT_NUMBER") + ":", c.getVatNumber()});
			if(isset(c.getEuVatNumber()) && (forceInvoiceData || Database.getInstance().getSettings().get(this.key + ".company.euVatNumber", true)))
				table.addRow(new String[] {PrintoutBundle.getString("PRINTOUT_EU_VAT_NUMBER_SHORT") + ":", c.getEuVatNumber()});
		
			// Prints the company's custom data rows in their stored order. A row needs a non-empty
			// name and value, and its setting defaults to true.
			for(TextRow row : c.getData().getRows()) {
				if(row.getName() != null && !row.getName().isEmpty() && row.getValue() != null && !row.getValue().isEmpty()) {
					if(Database.getInstance().getSettings().get(this.key + ".company.data." + row.getName(), true))
						table.addRow(new String[] {(row.getName() != null && !row.getName().trim().isEmpty() ? row.getName() + ":" : ""), row.getValue()});
				}
			}
			
		}

		return table;
	}
	
	protected LBlock customerBlock(Customer c, AddressType addressType) {
		LTable table = new LTable(2, newFont());
		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(1).setChopped(false);

		Address customerAddress = null;
		// With no customer, or no address found for the requested type (CENTRAL_ADDRESS is passed
		// as the second argument), the table stays empty. Inside the block c is therefore
		// non-null.
		customerAddress = (c == null ? null : c.getAddresses().getAddress(addressType, AddressType.CENTRAL_ADDRESS));

		if(customerAddress != null) {
			String s = customerAddress.getAddressName();
			if(isset(s))
				table.add(newText(s, newFont(accentuatedFontStyle, 1f), WEST));
			// Under the Hungarian default locale the address is split into city, street and
			// postcode lines, with the postcode in a larger font. Other locales print the
			// address's single-line toString(false).
			if(Language.getDefaultLocale().equals(Language.HU)) {
				s = customerAddress.getCity().getCityName();
				if(isset(s))
					table.add(newText(s, newFont(1f), WEST));
				s = customerAddress.getStreet();
				if(isset(s))
					table.add(newText(s, newFont(1f), WEST));
				s = customerAddress.getCity().getPostcode();
				if(isset(s))
					table.add(newText(s, newFont(2f), WEST));
			} else {
				s = customerAddress.toString(false);
				if(isset(s))
					table.add(newText(s, newFont(), WEST));
			}
			// The customer VAT number defaults to shown, while the customer id on the next check
			// defaults to hidden.
			if(isset(c.getVatNumber()) && Database.getInstance().getSettings().get(this.key + ".customer.vatNumber", true))
				table.addRow(new String[] {PrintoutBundle.getString("PRINTOUT_VAT_NUMBER") + ":", String.valueOf(c.getVatNumber())});
			if(Database.getInstance().getSettings().get(this.key + ".customer.id", false))
				table.addRow(new String[] {PrintoutBundle.getString("PRINTOUT_ID") + ":", String.valueOf(c.getId())});
			// Ensures a single 4-unit-high spacer box sits before the first printed custom column.
			// No spacer is added if none is printed.
			boolean space = false;
			
			for(DataColumn row : c.getData().getColumns()) {
				String value = row.getRenderedValue();
				
				if(isset(row.getColumnName()) && isset(value)) {
					// Custom customer columns default to hidden, unlike company data rows, which
					// default to shown.
					if(Database.getInstance().getSettings().get(this.key + ".customer.data." + row.getColumnName(), false)) {
						if(!space) {
							space = true;
							table.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));
						}
						table.addRow(new String[] {(row.getColumnName() != null && !row.getColumnName().trim().isEmpty() ? row.getColumnName() + ":" : ""), value});					
					}
				}
			}
		}

		return table;
	}

	/**
	 * Name and address become header entries and the labels are aligned EAST. Each map entry with
	 * a non-blank value is printed only if its ".company.<key>" setting is true (default false).
	 * Entries come out in the map's own iteration order.
	 */
	protected LBlock sellerBlock(String name, String address, Map<String, String> seller) {
		LTable table = new LTable(2, newFont());
		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(0).setDirection(EAST);
		table.getColumnSettings(1).setChopped(false);

		if(name != null)
			table.addHeader(newText(name, newFont(accentuatedFontStyle, 1f), WEST));
		if(address != null)
			table.addHeader(newText(address, newFont(1f), WEST).setMargin(new Insets(0, 0, 4, 0)));
		if(seller != null) {
			for(Map.Entry<String, String> e : seller.entrySet()) {
				if(e.getValue() != null && e.getValue().trim().length() > 0) {
					if(Database.getInstance().getSettings().get(this.key + ".company." + e.getKey(), false))
						table.addRow(new String[] {(e.getKey() != null && !e.getKey().trim().isEmpty() ? e.getKey() + ":" : ""), e.getValue()});
				}
			}
		}
		// Ends the table with an empty box after the rows.
		table.add(newBox());

		return table;
	}

	/**
	 * Works like sellerBlock, but name and address are added as plain body lines in the normal
	 * font, and entries are gated by ".customer.<key>" settings.
	 */
	protected LBlock buyerBlock(String name, String address, Map<String, String> buyer) {
		LTable table = new LTable(2, newFont());
		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(0).setDirection(EAST);
		table.getColumnSettings(1).setChopped(false);

		if(name != null)
			table.add(newText(name, newFont(), WEST));
		if(address != null)
			table.add(newText(address, newFont(), WEST).setMargin(new Insets(0, 0, 4, 0)));
		if(buyer != null) {
			for(Map.Entry<String, String> e : buyer.entrySet()) {
				if(e.getValue() != null && e.getValue().trim().length() > 0) {
					if(Database.getInstance().getSettings().get(this.key + ".customer." + e.getKey(), false))
						table.addRow(new String[] {(e.getKey() != null && !e.getKey().trim().isEmpty() ? e.getKey() + ":" : ""), e.getValue()});
				}
			}
		}
		table.add(newBox());

		return table;
	}

}
