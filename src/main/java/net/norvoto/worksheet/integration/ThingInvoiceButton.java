/*
 * Tracks the thing selected in a list component and turns it into a new normal invoice.
 * setComponent records the selection and enables the button only while a Thing is selected; both
 * the button and its menu item then call action. action builds invoice data with the thing's
 * customer as buyer, a box holding the thing id and a data block of its denomination and data
 * columns, and hands it to the user entity handler for creation. Visibility follows whether the
 * invoice module is active.
 */
package net.norvoto.worksheet.integration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceDataBlock;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Creates a normal invoice for the selected thing, prefilled with its customer and data.
 */
public class ThingInvoiceButton extends AbstractEmbeddedButton
{
	/**
	 * Shared by all instances; supplies the caption, tooltip and block titles.
	 */
	private static final ResourceBundle bundle = WorksheetBundle.getResource();
	/**
	 * Set only by setComponent; while null the button is disabled and action returns at once.
	 */
	private Thing thing;


	public ThingInvoiceButton()
	{
		super(bundle.getString("WORKSHEET_INVOICE"),"P",false);
		
		setFocusable(false);
		
		setIcon(Invoice.getIcon(32));
		// The "P" keystroke gives the mnemonic key code, the same one the menu item uses.
		setMnemonic(KeyStroke.getKeyStroke("P").getKeyCode());
		setToolTipText(bundle.getString("WORKSHEET_INVOICE") + " " + MnemonicUtils.getTooltip(this));
	}


	@Override
	public JMenuItem[] getMenus(int IconSize)
	{
		// Each call builds a fresh item, its icon sized by the caller, that runs the same action
		// as the button.
		JMenuItem m = new JMenuItem(bundle.getString("WORKSHEET_INVOICE")); 
		
		m.setMnemonic(KeyStroke.getKeyStroke("P").getKeyCode());
		m.setToolTipText(MnemonicUtils.getTooltip(m));
		m.setIcon(Invoice.getIcon(IconSize));
		
		m.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Menu use passes no listener, so no success event follows.
				action(null);
			}
		});
		
		return new JMenuItem[] { m };
	}
	
	
	@Override
	public void action(ActionListener listener)
	{
		if(thing == null)
			return;

		// Always a normal invoice, whatever the thing holds.
		InvoiceData d = new InvoiceData(InvoiceType.NORMAL);
		
		if(thing.getCustomerId() != null)
		{
			Customer customer = new Customer();
			customer.setId(thing.getCustomerId());

			Database.getInstance().getEntityHandler().load(customer);

			InvoiceCustomer b = new InvoiceCustomer(InvoiceCustomerType.BUYER);

			// The loaded customer becomes the selected buyer and a fresh BUYER entry is set as
			// buyer.
			d.setSelectedBuyer(customer);
			d.setBuyer(b);
		}

		// The thing's denomination goes first under the main field name, then all of its data
		// columns.
		List<DataColumn> thingData = new ArrayList<DataColumn>();

		DataColumn mainDataColumn = new DataColumn();
		mainDataColumn.setType(DataColumnType.TEXT_TYPE);
		mainDataColumn.setColumnName(Thing.getMainField());
		mainDataColumn.setValue(thing.getDenomination());
		thingData.add(mainDataColumn);

		// Appended after the main column, so the denomination stays first in the data block.
		thingData.addAll(thing.getData().getColumns());

		d.setConnection(new RecordConnection(thing));
		// The box shows the thing id as text; the data block carries the column list built above.
		d.setBlocks(Arrays.asList(new InvoiceBlock(InvoiceBlockType.BOX,bundle.getString("WORKSHEET_THING_ID"),"Object id",String.valueOf(thing.getId())),new InvoiceDataBlock("worksheet.thingDataBlock",bundle.getString("WORKSHEET_OBJECT"),"Object",Thing.getIcon(22),thingData)));

		// A null result means no invoice was created, and the listener is not notified.
		Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().create(Invoice.class,new Object[] { d }).object;

		if(i != null)
			if(listener != null)
				listener.actionPerformed(new SuccessActionEvent(this));
	}
	

	@Override
	public void setComponent(Object component)
	{
		// Reset before the superclass call so no earlier thing survives a new component.
		thing = null;
		
		super.setComponent(component);
		
		// For a component that is not a provider the enabled state is left as it was, but thing is
		// already null so action does nothing.
		if(!(component instanceof AutoCloseableIteratorProvider))
			return;

		Object object = ((AutoCloseableIteratorProvider) component).getSelectedObject();
		
		if(object instanceof Thing)
			thing = (Thing) object;
		
		// Enabled exactly when the selected object is a Thing.
		setEnabled(thing != null);
	}
	

	@Override
	public void refreshVisibility()
	{
		// Rechecked on each call, so the button appears or disappears with the invoice module.
		setVisible(Modules.getInstance().isModuleActive(InvoiceModule.class));
	}
}
