package net.norvoto.ws.item.surface.user;

import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.ModulePanelAdapter;

/**
 * The item module's component as the program that starts the module sees it: ItemModule is a
 * module panel that is its own component, and a program adds its own footer tabs and toolbar
 * buttons to it through this.
 */
public abstract class ItemModuleComponent extends ModulePanelAdapter {

	/**
	 * Adds a footer tab below the tables; border is true for tabs about one selected record.
	 */
	public abstract void addFooterComponent(FooterTabInterface f, boolean border);

	/**
	 * Adds a button that listens to the module and, if it is a component, goes in the toolbar.
	 */
	public abstract void addEmbeddedButton(EmbeddedButtonInterface button);
}
