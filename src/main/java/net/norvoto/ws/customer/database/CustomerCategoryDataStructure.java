/*
 * Ties the shared category data structure to the CUSTOMER_CATEGORY table name and adds nothing
 * else.
 */
package net.norvoto.ws.customer.database;

import net.norvoto.ws.module.category.CategoryDataStructure;

public class CustomerCategoryDataStructure extends CategoryDataStructure {
	public CustomerCategoryDataStructure() {
		super("CUSTOMER_CATEGORY");
	}
}
