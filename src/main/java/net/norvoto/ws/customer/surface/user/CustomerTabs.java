/*
 * Builds the customer module's tab list from three shared static tab definitions: customers,
 * customer addresses and customer cities. Each tab takes its title and key from CustomerBundle and
 * uses the same table icon. The constructor adds them in that fixed order. The flags passed to
 * each ExtendedTab follow WsConfig.simple: the customers tab always gets true in the first flag
 * slot, the other two take WsConfig.simple there, and all three take !WsConfig.simple in the last
 * slot.
 */
package net.norvoto.ws.customer.surface.user;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class CustomerTabs extends ExtendedTabList
{
	//================================== CONSTRUCTORS ====================================
	public CustomerTabs()
	{
		// The static tab fields are set when the class is initialised, before any constructor
		// runs, so they are non-null here and every instance adds the same three ExtendedTab
		// objects.
		super.add( CUSTOMERS_TAB );
		super.add( ADDRESSES_TAB );
		super.add( CITIES_TAB );
	}
	//==================================== CONSTANTS =====================================
	// Tabs
	public static final ExtendedTab CUSTOMERS_TAB = new ExtendedTab( CustomerBundle.getString( "CUSTOMERS" ),
			CustomerBundle.getString( "CUSTOMERS" ), KeyStroke.getKeyStroke( CustomerBundle.getString( "CUSTOMERS_KEY" ) ).getKeyCode(),
			TangoIcon.get( "actions/table", 22 ), new ExtendedTabData( Byte.valueOf( ( byte )0 ), "customer" ), true, true, !WsConfig.simple );
	/**
	 * Each *_KEY bundle value must be a description KeyStroke.getKeyStroke can parse. Otherwise it
	 * returns null, getKeyCode fails, and class initialisation of CustomerTabs fails with it.
	 */
	public static final ExtendedTab ADDRESSES_TAB = new ExtendedTab( CustomerBundle.getString( "CUSTOMER_ADDRESSES" ),
			CustomerBundle.getString( "CUSTOMER_ADDRESSES" ), KeyStroke.getKeyStroke( CustomerBundle.getString( "CUSTOMER_ADDRESSES_KEY" ) ).getKeyCode(),
			TangoIcon.get( "actions/table", 22 ), new ExtendedTabData( Byte.valueOf( ( byte )0 ), "addresses" ), WsConfig.simple, true, !WsConfig.simple );
	/**
	 * Same arguments as the addresses tab apart from the title, key and the "cities" data string,
	 * so both tabs follow WsConfig.simple in the same way.
	 */
	public static final ExtendedTab CITIES_TAB = new ExtendedTab( CustomerBundle.getString( "CUSTOMER_CITIES" ),
			CustomerBundle.getString( "CUSTOMER_CITIES" ), KeyStroke.getKeyStroke( CustomerBundle.getString( "CUSTOMER_CITIES_KEY" ) ).getKeyCode(),
			TangoIcon.get( "actions/table", 22 ), new ExtendedTabData( Byte.valueOf( ( byte )0 ), "cities" ), WsConfig.simple, true, !WsConfig.simple );
	//====================================================================================
}
