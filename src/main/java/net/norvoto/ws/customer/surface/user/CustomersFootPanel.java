/*
 * Shows a footer tab listing the customers that have at least one address in the city found among
 * the selected objects. setObjects extracts a CityInterface from the selection. setCity then
 * queries ADDRESS for distinct customer ids and loads one Customer per id into the CustomerTable.
 * showTab offers the tab only while a city is held. initialize and deinitialize use an initialized
 * flag and depend on CustomerModule being active. Listeners on the inner table send double-click
 * and Enter to edit or open-in-new-window, and right-click or the context-menu key to a popup.
 */
package net.norvoto.ws.customer.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.CityInterface;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;

public class CustomersFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, KeyListener, MouseListener
{
	/**
	 * One bundle shared by all instances, used for the tab title.
	 */
	private static final ResourceBundle bundle = CustomerBundle.getResource();

	/**
	 * Current city, or null when the selection held no usable city; showTab reads it to decide
	 * visibility.
	 */
	private CityInterface city = null;
	/**
	 * Set only after a successful initialize and cleared by deinitialize, so the table is
	 * initialised and released at most once per cycle.
	 */
	private boolean initialized = false;

    public CustomersFootPanel()
    {
        // initComponents creates the table field, so it must run before any of the table
        // configuration below.
        initComponents();

        table.setKey( "customer.footer.customers" );
        table.setType( IntegratedTable.LIST_VIEWER_TYPE );
        table.setStoreObjects( true );
        table.setAutoHidePageBar( true );
        table.getTable().setFilterBarVisible( false );
        table.getTable().setSaveSorting( false );

		// Listeners go on the inner table component rather than the wrapper. keyReleased therefore
		// takes the popup position from the parent of the event source.
		table.getTable().addMouseListener( this );
		table.getTable().addKeyListener( this );
    }
	//=========================== Class Methods ==============================
    public void setObjects( Collection<Object> objects, Collection<Integer> indexes )
    {
	    // Whatever Tools.filterObject returns for CityInterface is passed on; a null result makes
	    // setCity clear the table and drop the city.
	    setCity( Tools.filterObject( objects, CityInterface.class ) );
    }

	private void setCity( final CityInterface city )
	{
		// A city with a null id is treated as no city: the table is emptied and showTab then hides
		// the tab.
		if ( city == null || city.getId() == null )
		{
			this.city = null;
			table.clear();
			return;
		}

		this.city = city;
		// Rows from a previous city are removed before the new ones are added.
		table.clear();
		table.setDatabaseSource( false );
		// The labelled block goes through updateWithRetry and reports success by returning
		// Boolean.TRUE.
		Database.getInstance().updateWithRetry( "Foot set city.", () ->
		{
			try ( Statement statement = Database.getInstance().createStatement();
					ResultSet resultSet = statement.executeQuery( "SELECT DISTINCT CUSTOMER_ID FROM ADDRESS WHERE CITY_ID=" + city.getId() ) )
			{
				// Each row gets its own Customer object, loaded by id before being added with
				// addObject, because the table keeps the added objects.
				while ( resultSet.next() )
				{
					Customer customer = new Customer();
					// The cast assumes CUSTOMER_ID comes back from the driver as an Integer.
					customer.setId( ( Integer )resultSet.getObject( 1 ) );
					Database.getInstance().getEntityHandler().load( customer );
					table.addObject( customer, false );
				}
			}
			return Boolean.TRUE;
		} );
	}

	public void fillTab( Collection<Object> objects, Collection<Integer> indexes )
	{
		// The arguments are ignored; the table is refilled from what setCity already put in it.
		table.refill();
	}

	public boolean showTab( Collection<Object> objects, Collection<Integer> indexes )
	{
		return city != null;
	}

	public void updateTitle( Collection<Object> objects, Collection<Integer> indexes )
	{
		// The title is only updated when the panel sits directly inside a JTabbedPane. The record
		// count is read now and the tab is updated later on the event thread.
		if ( getParent() instanceof JTabbedPane )
		{
			final JTabbedPane tabbedPane = ( JTabbedPane )getParent();
			final int recordCount = table.getRecordCount();

			SwingUtilities.invokeLater( () ->
			{
				// Skipped if the pane is no longer showing. With 3 records the title becomes the
				// bundle title plus " (3)"; with 0 it is the bare title.
				if ( tabbedPane.isShowing() )
					Tools.updateTab( tabbedPane, CustomersFootPanel.this, recordCount == 0 ? getTabTitle() : getTabTitle() + " (" + recordCount + ")" );
			} );
		}
	}

	public String getTabTitle()
	{
		return bundle.getString( "CUSTOMERS" );
	}

	public Icon getTabIcon()
	{
		return TangoIcon.get( "actions/kgpg_photos", 22 );
	}

	/**
	 * No object class is declared for this tab.
	 */
	public Class getObjectClass() { return null; }

	public void initialize()
	{
		if ( !initialized )
		{
			// If the module is inactive, the panel is only disabled and initialized stays false,
			// so a later call checks again.
			if ( Modules.getInstance().isModuleActive( CustomerModule.class ) )
			{
				initialized = true;
				setEnabled( true );
				table.initialize();
			}
			else
				setEnabled( false );
		}
	}

	public void deinitialize()
	{
		if ( initialized )
		{
			initialized = false;
			table.deinitialize();
		}
	}

	@Override
	public void mouseClicked( MouseEvent e )
	{
		// Any click count above one counts as a double-click.
		// TableRecordAction.actionByDoubleClick picks the action: EDIT edits the selected object,
		// and any other value opens it in a new window.
		if ( e.getClickCount() > 1 )
		{
			TableRecordAction action = TableRecordAction.actionByDoubleClick();

			if ( action == TableRecordAction.EDIT )
				Database.getInstance().getUserEntityHandler().edit( table.getSelectedObject() );
			else
				Database.getInstance().getUserEntityHandler().openInNewWindow( table.getSelectedObject() );
		}
	}

	@Override
	public void mousePressed( MouseEvent e )
	{
	}

	@Override
	public void mouseReleased( MouseEvent e )
	{
		// The popup opens on release of the right button at the click point. Its callback refills
		// the table.
		if ( e.getButton() == MouseEvent.BUTTON3 )
			Database.getInstance().getUserEntityHandler().popup( e.getComponent(), table, event -> table.refill( ), 22, e.getX(), e.getY(), table.createMenu( 22 ) );
	}

	@Override
	public void mouseEntered( MouseEvent e )
	{
	}

	@Override
	public void mouseExited( MouseEvent e )
	{
	}

	@Override
	public void keyTyped( KeyEvent e )
	{
	}

	@Override
	public void keyPressed( KeyEvent e )
	{
	}

	@Override
	public void keyReleased( KeyEvent e )
	{
		// Keys are ignored while nothing is selected, so the actions below always have a selected
		// object.
		if ( table.hasSelection() )
		{
			if ( e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU )
			{
				// The popup is centred on the parent of the table that raised the event, since the
				// listener is attached to the inner table.
				Component source = ( ( Component )e.getSource() ).getParent();

				Database.getInstance().getUserEntityHandler().popup( source, table, null, 22, source.getSize().width / 2, source.getSize().height / 2 );
			}
			else if ( e.getKeyCode() == KeyEvent.VK_ENTER )
			{
				// Enter follows the same rule as double-click, but the choice comes from
				// TableRecordAction.actionByEnter.
				TableRecordAction action = TableRecordAction.actionByEnter();

				if ( action == TableRecordAction.EDIT )
					Database.getInstance().getUserEntityHandler().edit( table.getSelectedObject() );
				else
					Database.getInstance().getUserEntityHandler().openInNewWindow( table.getSelectedObject() );
			}
		}
	}




    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
		// The table is the only child and fills the whole panel through BorderLayout.CENTER.
		table = new CustomerTable( );

		setLayout( new java.awt.BorderLayout() );

		add( table, java.awt.BorderLayout.CENTER );

    }

	private CustomerTable table;

}
