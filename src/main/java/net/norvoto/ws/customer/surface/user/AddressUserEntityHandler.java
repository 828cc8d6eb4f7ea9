/*
 * Handles actions on addresses by delegating them to the owning customer. Each operation loads
 * that customer fresh from the database and calls the matching CustomerUserEntityHandler method.
 * For clone, edit and delete it puts the address back into the report's object, so callers receive
 * the address rather than the customer. create does not involve an address and creates a customer
 * directly.
 */
package net.norvoto.ws.customer.surface.user;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.system.Log;

public class AddressUserEntityHandler extends UserEntityLogic<Address>{
	
	private final CustomerUserEntityHandler customerHandler = new CustomerUserEntityHandler();
	
	public UserEntityReport create(Object... parameters) {
		return customerHandler.create(parameters);
	}

	@Override
	public UserEntityReport clone(Address address, Object... parameters) {
		final Customer customer = getCustomer(address);
		// When the address has no customer id, there is nothing to clone and an empty report is
		// returned. edit behaves the same way.
		if(customer.id == null) {
			return new UserEntityReport();
		}
		UserEntityReport report = customerHandler.clone(customer);
		report.object = address;
		return report;
	}

	@Override
	public UserEntityReport edit(Address address, Object... parameters) {
		final Customer customer = getCustomer(address);
		if(customer.id == null) {
			return new UserEntityReport();
		}
		UserEntityReport report = customerHandler.edit(customer);
		report.object = address;
		return report;
	}

	@Override
	public UserEntityReport cancel(Address address, Object... parameters) {
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport delete(boolean ask, Address address) {
		final Customer customer = getCustomer(address);
		if(customer.id == null) {
			// Unlike clone and edit, a missing customer here yields a report constructed with
			// true.
			return new UserEntityReport(true);
		}
		UserEntityReport report = customerHandler.delete(ask, customer);
		report.object = address;
		return report;
	}

	public void print(AutoCloseableIteratorProvider<Address> objects) {

	}

	/**
	 * Only the first address from the iterator is used, and the menu is built for its customer.
	 * Any exception is logged, and an empty list is returned.
	 */
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Address> objects, ActionListener listener, int iconSize) {
		try {
			if (objects == null) {
				return new ArrayList<>();
			}
			Address address = null;
			// try-with-resources closes the iterator before the customer is loaded from the
			// database.
			try (AutoCloseableIterator iterator = objects.iterator(true)) {
				address = (Address) Tools.getFirstObject(iterator);
			}
			Customer customer = getCustomer(address);
			return customerHandler.getPopupItems(new AutoCloseableIteratorProviderWrapper<>(customer), listener, iconSize);
		} catch (Exception e) {
			Log.error("Get popups.", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Follows the same first-address-then-customer pattern as getPopupItems, delegating to the
	 * customer print items.
	 */
	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Address> objects, ActionListener listener, int iconSize) {
		try {
			if (objects == null) {
				return new ArrayList<>();
			}
			Address address = null;
			try (AutoCloseableIterator iterator = objects.iterator(true)) {
				address = (Address) Tools.getFirstObject(iterator);
			}
			Customer customer = getCustomer(address);
			return customerHandler.getPrintItems(new AutoCloseableIteratorProviderWrapper<>(customer), listener, iconSize);
		} catch (Exception e) {
			Log.error("Get popups.", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Follows the same pattern again for copy items, including the same log message and the same
	 * empty result on failure.
	 */
	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Address> objects, ActionListener listener, int iconSize) {
		try {
			if (objects == null) {
				return new ArrayList<>();
			}
			Address address = null;
			try (AutoCloseableIterator iterator = objects.iterator(true)) {
				address = (Address) Tools.getFirstObject(iterator);
			}
			Customer customer = getCustomer(address);
			return customerHandler.getCopyItems(new AutoCloseableIteratorProviderWrapper<>(customer), listener, iconSize);
		} catch (Exception e) {
			Log.error("Get popups.", e);
			return new ArrayList<>();
		}
	}

	@Override
	public JComponent getDisplayComponent(Address address) {
		Customer customer = getCustomer(address);
		return customerHandler.getDisplayComponent(customer);
	}

	/**
	 * Creates and loads a new Customer on every call, with no caching. It returns null for a null
	 * address.
	 */
	private Customer getCustomer(Address address) {
		if (address == null) {
			return null;
		}
		final Customer customer = new Customer();
		customer.setId(address.customerId);
		final DatabaseManagerInterface database = Database.getInstance();
		database.getEntityHandler().load(customer);
		return customer;
	}

}
