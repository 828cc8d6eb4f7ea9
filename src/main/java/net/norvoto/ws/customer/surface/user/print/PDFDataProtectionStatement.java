/*
 * Lays out a data protection statement page as a PDF: a header, side-by-side company and customer
 * tables, a configurable notes text, an optional signature block, and a footer. The company is
 * loaded once in the constructor, and the customer comes through setCustomer. resetPage rebuilds
 * everything on each call. Which rows appear is decided by database settings under the page's key
 * prefix, written by the company and customer settings panels.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.texttable.TextRow;

public class PDFDataProtectionStatement extends GeneralAbstractPDFPage
{
	protected Company company;
	protected Customer customer;
	/**
	 * The single signature component, handed to signsBlock and exposed through
	 * getSignatureComponents.
	 */
	private SignComponent sign = new SignComponent();

	public PDFDataProtectionStatement()
	{
		super("customer.printout.dataProtectionStatement",
								PDFDataProtectionStatementSettings.class,
								CustomerBundle.getString("DATA_PROTECTION_STATEMENT"));

		this.company = new Company();
		this.company.load();
	}

	public List<SignComponent> getSignatureComponents()
	{
		return Arrays.asList(sign);
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
		// Also assigns the inherited object field, so base-class code sees the same customer.
		this.object = customer;
	}

	@Override
	public synchronized void resetPage(PageFormat pf)
	{
		super.resetPage(pf);

		// Clears earlier content so repeated resets do not stack duplicate blocks.
		removeAll();

		// add header
		addHeader(headerBlock(CustomerBundle.getString("DATA_PROTECTION_STATEMENT").toUpperCase(),
								null,pf).setBorder(new LLineBorder(0,0,1,0,Color.black))
								.addBorderOutside(BorderFactory.createEmptyBorder(0,0,10,0)));

		// add company block
		LBlock companyBlock = companyBlock(company);
		// Each block takes 50 percent of the width, so the two fit on one centered line.
		companyBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
		companyBlock.setMargin(new Insets(2,2,2,2));
		companyBlock.addHeader(newChoppedText(CustomerBundle.getString("DATA_ADMINISTRATOR").toUpperCase(),newFont(accentuatedFontStyle),NORTH_WEST,AUTO_SIZING,BorderFactory.createEmptyBorder(0,0,2,2)));

		// add customer block
		LBlock customerBlock = customerBlock(customer,AddressType.INVOICE_ADDRESS);
		customerBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
		customerBlock.setMargin(new Insets(2,2,2,2));
		customerBlock.addHeader(newChoppedText(CustomerBundle.getString("AFFECTED_BY_DATA_MANAGEMENT").toUpperCase(),newFont(accentuatedFontStyle),NORTH_WEST,AUTO_SIZING,BorderFactory.createEmptyBorder(0,0,2,2)));

		// add company and customer block
		LLine line = newLine(LInterface.ALIGN_CENTER);
		line.add(companyBlock);
		line.add(customerBlock);
		add(line);

		// add spacer
		add(newBox(CENTER,new LSizing(100,LSizing.PERCENT,0,LSizing.AUTO)).setMargin(new Insets(0,0,10,0)));

		// The lookup key is the prefix followed directly by "notes.text". When nothing is stored,
		// the localized default terms are used.
		String text = Database.getInstance().getSettings().get(key + "notes.text",
																CustomerBundle.getString("TERMS_OF_DATA_MANAGEMENT"));
		// An empty or unset text leaves the notes block out.
		if (isset(text))
		{
			LTextBlock textBlock = new LTextBlock(text,newFont(),NORTH_WEST);
			textBlock.setMargin(new Insets(1,4,1,4));
			add(textBlock);
		}

		text = Database.getInstance().getSettings().get(key + ".signs.text","");
		// The signature block is on by default, since !false is true. It uses the stored signs
		// text, default empty, and a number of empty rows, default 0.
		if (Database.getInstance().getSettings().get(key + ".signsBlock",!false))
			add(signsBlock(".signs",text,Database.getInstance().getSettings().get(key + ".signs.emptyRows",0),
				CustomerBundle.getString("DATA_ADMINISTRATOR"),CustomerBundle.getString("AFFECTED_BY_DATA_MANAGEMENT"),
				true,sign));

		// add footer
		addFooter(footerBlock(pf));
	}

	@Override
	protected LBlock companyBlock(Company c)
	{
		// Without forced invoice data, the VAT numbers depend on the settings.
		return companyBlock(c,false);
	}

	@Override
	protected LBlock companyBlock(Company c,boolean forceInvoiceData)
	{
		// Two-column label/value table. Column 0 gets a 4-unit right margin, and values in column
		// 1 are not chopped.
		LTable table = new LTable(2,newFont());
		table.setBorder(null);
		table.getSettings().setBorder(null);

		table.setSizing(0,0,LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0,0,0,4));
		table.getColumnSettings(1).setChopped(false);

		// A null company yields an empty table.
		if (c != null)
		{
			// name
			if (isset(c.getName()))
				table.add(newText(c.getName(),newFont(accentuatedFontStyle,1.0f),WEST));

			// address
			if (isset(c.getAddress()))
				table.add(newText(c.getAddress(),newFont(),WEST));

			// vat number
			if (isset(c.getVatNumber()) &&
				(forceInvoiceData || Database.getInstance().getSettings().get(key + ".company.taxNumber",true)))
					table.addRow(new String[] {
						CustomerBundle.getString("VAT_NUMBER") + ":",
								c.getVatNumber()
					});

			// eu vat number
			if (isset(c.getEuVatNumber()) &&
				(forceInvoiceData || Database.getInstance().getSettings().get(key + ".company.euVatNumber",true)))
					table.addRow(new String[] {
						CustomerBundle.getString("EU_VAT_NUMBER") + ":",
								c.getEuVatNumber()
					});

			// A data row needs a non-empty name and value, and its setting defaults to true. A
			// name made only of spaces passes the check but gets an empty label, because the label
			// test trims it.
			for (TextRow row : c.getData().getRows())
				if (row.getName() != null && !row.getName().isEmpty() && row.getValue() != null &&
							!row.getValue().isEmpty() &&
								Database.getInstance().getSettings().get(key + ".company.data." + row.getName(),true))
					table.addRow(new String[] {
						(row.getName() != null && !row.getName().trim().isEmpty() ? row.getName() + ":" : ""),
								row.getValue()
					});
		}


		return table;
	}

	@Override
	protected LBlock customerBlock(Customer c,AddressType addressType)
	{
		LTable table = new LTable(2,newFont());
		table.setBorder(null);
		table.getSettings().setBorder(null);

		table.setSizing(0,0,LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0,0,0,4));
		table.getColumnSettings(1).setChopped(false);

		Address customerAddress = null;

		// address data
		customerAddress = c == null ? null : c.getAddresses().getAddress(addressType,AddressType.CENTRAL_ADDRESS);
		if (customerAddress != null)
		{
			// name
			String addressName = customerAddress.getAddressName();
			if (isset(addressName))
				table.add(newText(addressName,newFont(accentuatedFontStyle,1.0f),WEST));

			// For the HU default locale, the city, street and postcode each go on their own line,
			// with font size arguments 1.0, 1.0 and 2.0. Other locales print one line from
			// toString(false).
			if (Language.getDefaultLocale().equals(Language.HU))
			{
				// city
				String city = customerAddress.getCity().getCityName();
				if (isset(city))
					table.add(newText(city,newFont(1.0f),WEST));

				// address
				String streetAddress = customerAddress.getStreet();
				if (isset(streetAddress))
					table.add(newText(streetAddress,newFont(1.0f),WEST));

				// postal code
				String postalCode = customerAddress.getCity().getPostcode();
				if (isset(postalCode))
					table.add(newText(postalCode,newFont(2.0f),WEST));
			}
			else
			{
				String address = customerAddress.toString(false);
				if (isset(address))
					table.add(newText(address,newFont(),WEST));
			}

			// vat number
			if (isset(c.getVatNumber()) && Database.getInstance().getSettings().get(key + ".customer.vatNumber",true))
				table.addRow(new String[] {
					CustomerBundle.getString("VAT_NUMBER") + ":",
							String.valueOf(c.getVatNumber())
				});

			// customer id
			if (Database.getInstance().getSettings().get(key + ".customer.id",false))
				table.addRow(new String[] {
					CustomerBundle.getString("CUSTOMER_ID") + ":",
							String.valueOf(c.getId())
				});

			// customer data
			boolean space = false;
			for (DataColumn row : c.getData().getColumns())
			{
				// Each column needs a non-empty name, a non-empty rendered value and a setting
				// that is true, which defaults to false.
				String value = row.getRenderedValue();
				if (isset(row.getColumnName()) && isset(value) &&
						Database.getInstance().getSettings().get(key + ".customer.data." + row.getColumnName(),false))
				{
					if (!space)
					{
						space = true;
						table.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,4,LSizing.FIXED)));
					}

					table.addRow(new String[] {
						(row.getColumnName() != null && !row.getColumnName().trim().isEmpty() ? row.getColumnName() + ":" : ""),
								value
					});
				}

			}
		}

		return table;
	}
}
