/*
 * Defines the customer module's privileges as shared constants. Each privilege is built from the
 * localized group name, a fixed key, a localized label and an icon, and all of them are collected
 * into one set.
 */
package net.norvoto.ws.customer.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.database.authorization.Privilege;

public class CustomerPrivilege {

	private CustomerPrivilege() {
	}

	public static final String GROUP = CustomerBundle.getString("CUSTOMER");

	public static final Privilege MODIFY_SETTINGS = new Privilege(
			GROUP,
			"customer.modifySettings",
			CustomerBundle.getString("CUSTOMER_CHANGE_SETTINGS"),
			TangoIcon.get("emblems/emblem-system", 32));

	public static final Privilege VIEW_OTHERS_CUSTOMERS = new Privilege(
			GROUP,
			"customer.viewOthers",
			CustomerBundle.getString("VIEW_OTHERS_CUSTOMERS"),
			TangoIcon.get("emblems/emblem-system", 32));

	/**
	 * Holds both privileges declared above. A privilege added to this class has to be listed here
	 * as well to belong to the set.
	 */
	public static final Set<Privilege> PRIVILEGES
			= new HashSet<>(Arrays.asList(
					MODIFY_SETTINGS,
					VIEW_OTHERS_CUSTOMERS));

}
