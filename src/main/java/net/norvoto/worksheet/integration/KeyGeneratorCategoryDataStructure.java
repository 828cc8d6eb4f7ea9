/*
 * Registers a category data structure under the key "KEYGENERATOR_CATEGORY" by passing it to the
 * parent constructor.
 */
package net.norvoto.worksheet.integration;

import net.norvoto.ws.module.category.CategoryDataStructure;

public class KeyGeneratorCategoryDataStructure extends CategoryDataStructure
{
	
	public KeyGeneratorCategoryDataStructure()
	{
		super("KEYGENERATOR_CATEGORY");
	}
}
