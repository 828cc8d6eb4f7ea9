/*
 * Edits one customer through CustomerInterface. Its parts are an AddressListEditor, a category
 * chooser, a discount-rate editor, a VAT number field and a two-column DataEditor, while id and
 * notes are kept as plain fields. setCustomer copies each value of a Customer into these
 * components, and the getters read them back. getAddresses builds a fresh Addresses wrapper, and
 * the discount sign is flipped in both directions. initialize initialises the data and address
 * editors and loads an empty CUSTOMER data table; deinitialize releases the same two. Taxpayer and
 * domestic flags are not held: their setters do nothing and their getters return null.
 */
package net.norvoto.ws.customer.surface.user;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerInterface;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.module.category.CategoryChooser;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.units.DiscountRateEditor;

public class SimpleCustomerEditor extends JPanel implements Initializer, CustomerInterface
{
	//////////////////////////////// CONSTRUCTOR ////////////////////////////////

	public SimpleCustomerEditor()
	{
		// Creates and lays out every component that the configuration calls below rely on.
		initComponents();

		dataEditor.setEditable( true );
		// The data editor shows its fields in two columns under the stored key
		// "customer.data.editor".
		dataEditor.setColumnCount( 2 );
		dataEditor.setKey( "customer.data.editor" );

		categoryChooser.setTableName("CUSTOMER_CATEGORY");
	}

	//////////////////////////////// STATIC ////////////////////////////////

	private static final ResourceBundle bundle = CustomerBundle.getResource();

	//////////////////////////////// VARIABLES ////////////////////////////////

	private Integer id;
	/**
	 * Notes have no component in this panel; the value set through setNotes or setCustomer is
	 * returned unchanged by getNotes.
	 */
	private String notes;
	private final ActionListenerSet actionListenerSet = new ActionListenerSet( this );

	//////////////////////////////// GETTERS ////////////////////////////////

	public boolean isCustomerSelected()
	{
		// A customer counts as selected exactly when an id has been set.
		return id != null;
	}

	public void setCustomer( Customer c )
	{
		// A null customer is replaced by a new Customer and handled in one more call. That call
		// gets a non-null object, so the recursion stops there and every field is reset to what a
		// fresh Customer holds.
		if( c != null )
		{
			setId( c.getId() );

			setCategory( c.getCategory() );
			setDiscountRate( c.getDiscountRate() );
			setAddresses( c.getAddresses() );

			setVatNumber( c.getVatNumber() );

			// setData wraps the customer's data in a new DataTable before passing it to the
			// editor.
			setData( c.getData() );

			setNotes( c.getNotes() );
		}
		else
			setCustomer( new Customer() );
	}

	public AddressListEditor getAddressListEditor()
	{
		return addressListEditor;
	}

	/////////////////////////////////////////////////////
	///// Override INITIALIZER ///////////////////////////
	/////////////////////////////////////////////////////

	@Override
	public void initialize()
	{
		// Both editors are initialised before the data editor receives an empty CUSTOMER table.
		// That replaces any data set before initialize, so setCustomer should be called
		// afterwards.
		dataEditor.initialize();
		addressListEditor.initialize();
		dataEditor.setData( new DataTable( "CUSTOMER" ) );
	}

	@Override
	public void deinitialize()
	{
		dataEditor.deinitialize();
		addressListEditor.deinitialize();
	}

	/////////////////////////////////////////////////////
	///// Override CustomerInterface /////////////////////
	/////////////////////////////////////////////////////

	@Override
	public boolean requestFocusInWindow() { return addressListEditor.requestFocusInWindow(); }

	@Override
	public Addresses getAddresses()
	{
		// A new Addresses wrapper is built on every call around the list currently held by the
		// address editor.
		Addresses result = new Addresses();
		result.setAddresses( addressListEditor.getAddresses() );
		return result;
	}

	@Override
	public void setAddresses( Addresses addresses ) { addressListEditor.setAddresses( addresses == null ? null : addresses.getAddresses() ); }

	@Override
	public void setNotes( String notes ) { this.notes = notes; }

	@Override
	public String getNotes() { return notes; }

	@Override
	public void setId( Integer id ) { this.id = id; }

	@Override
	public Integer getId() { return id; }

	@Override
	public DataTable getData() { return dataEditor.getData(); }

	@Override
	public void setData( DataTable data )
	{
		// A null table is replaced by an empty CUSTOMER table, and a non-null one is wrapped in a
		// new DataTable built from it. The editor therefore never receives null.
		if ( data == null )
			data = new DataTable( "CUSTOMER" );
		else
			data = new DataTable( data );

		dataEditor.setData( data );
	}

	@Override
	public Category getCategory()
	{
		return categoryChooser.getCategory();
	}

	@Override
	public void setCategory( Category category )
	{
		categoryChooser.setCategory( category );
	}

	@Override
	public BigDecimal getDiscountRate()
	{
		// The editor shows the rate with the opposite sign, so an entry of 5 is returned as -5;
		// null passes through unchanged.
		BigDecimal discountRate = discountRateEditor.getDiscountRate();
		return discountRate == null ? null : discountRate.negate();
	}

	@Override
	public void setDiscountRate( BigDecimal discountRate )
	{
		// Reverses the getter's flip: a stored rate of -5 is shown as 5, so setting a value and
		// reading it back returns the same number.
		discountRateEditor.setDiscountRate( discountRate == null ? null : discountRate.negate() );
	}

	@Override
	public String getVatNumber()
	{
		return vatNumber.getText();
	}

	@Override
	public void setVatNumber( String vatNumber )
	{
		this.vatNumber.setText( vatNumber );
	}

	/////////////////////////////////////////////////////
	///// Others ///////////////////////////////
	/////////////////////////////////////////////////////

	public void setLanguage( ExtendedLocale extendedLocale )
	{
		addressListEditor.setLanguage( extendedLocale );
	}

	public ActionListenerSet getActionListenerSet() { return actionListenerSet; }

	public void setEditable( boolean editable )
	{
	}

	/**
	 * The customer name is taken from the main address in the address list editor.
	 */
	public String getCustomerName() { return addressListEditor.getMainAddressName(); }

	@Override
	public Boolean isTaxpayer() { return null; }

	@Override
	public void setTaxpayer( Boolean taxpayer ) { }

	@Override
	public Boolean isDomestic() { return null; }

	@Override
	public void setDomestic( Boolean domestic ) { }

	//////////////////////////////// COMPONENTS ////////////////////////////////

	private void initComponents() {

		addressListEditor = new AddressListEditor();
		dataEditor = new DataEditor();
		categoryLabel = new JLabel();
		categoryChooser = new CategoryChooser();
		discountLabel = new JLabel();
		discountRateEditor = new DiscountRateEditor();
		vatNumberLabel = new JLabel();
		vatNumber = new JTextField();

		// Grid rows: row 0 is the address editor across four columns, row 1 is the category label
		// and chooser, row 2 holds the discount label and editor plus the VAT label and field, and
		// row 3 is the data editor.
		setLayout( new GridBagLayout() );

		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets( 5, 0, 0, 26 );
		add( addressListEditor, gridBagConstraints );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		// Only the data editor has a vertical weight, so it takes all spare height while the rows
		// above keep their preferred size.
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets( 0, 0, 5, 0 );
		add( dataEditor, gridBagConstraints );

		//---- categoryLabel ----
		categoryLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		categoryLabel.setText( bundle.getString( "CUSTOMER_CATEGORY" ) + ":" );
		categoryLabel.setMaximumSize( new Dimension( 140, 27 ) );
		categoryLabel.setMinimumSize( new Dimension( 140, 27 ) );
		categoryLabel.setPreferredSize( new Dimension( 140, 27 ) );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
		add( categoryLabel, gridBagConstraints );

		//---- categoryChooser ----
		categoryChooser.setMinimumSize( new Dimension( 300, 30 ) );
		categoryChooser.setPreferredSize( new Dimension( 300, 30 ) );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets( 0, 0, 5, 26 );
		add( categoryChooser, gridBagConstraints );

		//---- discountLabel ----
		discountLabel.setText( bundle.getString("CUSTOMER_DISCOUNT") + ":" );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
		add( discountLabel, gridBagConstraints );

		//---- discountRateEditor ----
		discountRateEditor.setMinimumSize( new Dimension( 120, 30 ) );
		discountRateEditor.setPreferredSize( new Dimension( 120, 30 ) );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets( 0, 0, 5, 20 );
		add( discountRateEditor, gridBagConstraints );

		//---- vatNumberLabel ----
		ResourceBundle bundle = ResourceBundle.getBundle( "net/norvoto/ws/customer/Bundle" );

		// This label reads from the local bundle loaded just above, which shadows the static
		// bundle field inside this method.
		vatNumberLabel.setText( bundle.getString( "CUSTOMER_VAT_NUMBER" ) + ":" );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
		add( vatNumberLabel, gridBagConstraints );

		//---- vatNumber ----
		vatNumber.setMinimumSize( new Dimension( 120, 27 ) );
		vatNumber.setPreferredSize( new Dimension( 120, 27 ) );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets( 0, 0, 5, 20 );
		add( vatNumber, gridBagConstraints );
	}

	/**
	 * All component fields are assigned in initComponents, which the constructor calls before
	 * anything else touches them.
	 */
	private AddressListEditor addressListEditor;
	private CategoryChooser categoryChooser;
	private JLabel categoryLabel;
	private DataEditor dataEditor;
	private JLabel discountLabel;
	private DiscountRateEditor discountRateEditor;
	private JTextField vatNumber;
	private JLabel vatNumberLabel;
}
