/*
 * Holds one invoice row as a mutable bean whose public fields mirror InvoiceInterface, along with
 * the save, e-mail and payment actions the user interface runs on it. set copies every interface
 * value from another InvoiceInterface and clear resets them. createIncommingInvoice relies on
 * this: it fills a fresh Invoice from IncommingInvoiceEditorDialog and passes it to the entity
 * handler for storing. Range and blocks are loaded from the database on first access and cached in
 * private fields. Net, tax and payment-type-rounded gross sums feed the payment and payable
 * helpers, while static queries total invoices per connected record and pick invoices by online
 * reporting state.
 */
package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import net.norvoto.commons.FieldMapper;
import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.structure.CreateEmailParameters;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.structure.EmailDataInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.file.FileSaverInterface;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.file.PDFFileFilter;
import net.norvoto.ws.file.PDFFileView;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceData;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceState;
import net.norvoto.ws.invoice.surface.user.IncommingInvoiceEditorDialog;
import net.norvoto.ws.invoice.surface.user.InvoiceModuleComponent;
import net.norvoto.ws.invoice.surface.user.InvoiceTablePanel;
import net.norvoto.ws.invoice.surface.user.InvoiceUserEntityHandler;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.TempDir;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.units.PaymentType;

@UserEntity(
	handler = InvoiceUserEntityHandler.class 
)
@Entity(
	tableName = "INVOICE",
	handler = InvoiceEntityHandler.class
)
public class Invoice extends AbstractDatabaseObject<InvoiceInterface> implements InvoiceInterface,
	EmailAddressSetProvider, DefaultTableInterface, FileSaverInterface, EmailDataInterface
{
	public static final int REFERENCE_NUMBER_LENGTH = 64;
	public static final int PAYMENT_TYPE_LENGTH = 32;
	public static final int NOTES_LENGTH = 2048;
	
	public static final int ONLINE_INVOICE_REQUEST_LENGTH = 8192;
	public static final int ONLINE_INVOICE_RESPONSE_LENGTH = 4096;
	public static final int ONLINE_INVOICE_MESSAGES_LENGTH = 1024;
	public static final int ONLINE_INVOICE_EXCEPTIONS_LENGTH = 2048;
	public static final String ONLINE_INVOICE_MESSAGES_SEPARATOR = ";";

	public static ImageIcon getIcon ( final int size )
	{ return TangoIcon.get( "actions/invoice", size ); }
	
	/**
	 * Returned by getObjectCode as this object kind's numeric code.
	 */
	public static final int CODE = 4;
	/**
	 * Passed to the superclass constructor and concatenated into every SQL statement below, so it
	 * has to match the Entity tableName.
	 */
	public static final String TABLE_NAME = "INVOICE";
	
	public String uniqueId;
	public Integer modificationIndex;

	public Integer connectedInvoiceId;
	public InvoiceType type;
	public boolean deposit;
	public boolean cashAccounting;
	public boolean bilingual;
	public boolean foreign;
	public String currencyCode;
	/**
	 * Read only by getRange, and only while no range object is cached; set copies the range object
	 * but not this id.
	 */
	public Integer rangeId;
	
	/**
	 * Cache for getRange; null means not loaded yet or no range at all.
	 */
	private InvoiceRange range;
	
	public String referenceNumber;
	
	/* contact data / buyer data */
	public Integer customerId;
	
	/* seller / buyer data */
	public Integer sellerId;
	public Integer buyerId;
	
	/* seller / buyer loaded data */
	public String customerName;
	public String customerAddress;
	public String customerVatNumber;
	
	/* payment data */
	public Date invoiceDate;
	public Date deliverTime;
	public Date deadline;
	public boolean paid = false;
	public Date paymentTime;
	public Date cancellationTime;
	public User canceller;
	public PaymentType paymentType;
	
	/* main data */
	public List<InvoiceItem> items;
	
	/**
	 * Cache for getBlocks; null makes the next getBlocks call query by id.
	 */
	private Collection<InvoiceBlock> blocks;
	
	public BigDecimal netSum;
	public BigDecimal taxSum;
	/**
	 * Filled by calcRoundedSum or setRoundedGrossSum; setPaid, getPayable and getRoundError read
	 * this stored value and do not recompute it.
	 */
	public BigDecimal roundedGrossSum;
	public BigDecimal paidSum;
	
	public String notes;
	
	/* extra meta data */
	public DataTable data;
	
	/* invoice relative connection */
	public RecordConnection connection;
	
	/**
	 * getArchive does not read this field; it asks InvoiceEntityHandler for the bytes.
	 */
	public byte[] archive;
	
	/**
	 * Read and written only through isSumRounded and setSumRounded; set and clear leave it alone.
	 */
	public boolean sumRounded;

	/*============================================*/
	/* Online Invoice
	/*============================================*/
	
	public OnlineInvoiceData onlineInvoice = new OnlineInvoiceData();
	
	/*============================================*/
	/* Cashbook
	/*============================================*/
	
	public boolean cashbook = false;
	
	/**
	 * Gives the superclass the table name that its persistence code works against.
	 */
	public Invoice ()
	{ super ( TABLE_NAME ); }
	
	/**
	 * A null source clears this invoice instead of copying. Range and blocks are taken through the
	 * source's getters, so on another Invoice that call can trigger the lazy database loads. If
	 * cloning the online data throws, every field assigned before it keeps its new value,
	 * onlineInvoice keeps its old one, and the error is only logged.
	 */
	@Override
	public void set ( InvoiceInterface x )
	{
		if ( x != null )
		{
			try
			{
				super.set ( x );
				id = x.getId ();
				connectedInvoiceId = x.getConnectedInvoiceId ();
				uniqueId = x.getUniqueId ();
				modificationIndex = x.getModificationIndex ();
				type = x.getType ();
				deposit = x.isDeposit ();
				cashAccounting = x.isCashAccounting ();
				range = x.getRange ();
				blocks = x.getBlocks ();
				bilingual = x.isBilingual ();
				foreign = x.isForeign ();
				currencyCode = x.getCurrencyCode ();
				referenceNumber = x.getReferenceNumber ();
				customerId = x.getCustomerId ();
				sellerId = x.getSellerId ();
				buyerId = x.getBuyerId ();
				customerName = x.getCustomerName ();
				customerAddress = x.getCustomerAddress ();
				customerVatNumber = x.getCustomerVatNumber ();
				connection = x.getConnection ();
				archive = x.getArchive ();
				invoiceDate = x.getInvoiceDate ();
				deliverTime = x.getDeliverTime ();
				deadline = x.getDeadline ();
				paid = x.isPaid ();
				paidSum = x.getPaidSum ();
				paymentTime = x.getPaymentTime ();
				paymentType = x.getPaymentType ();
				cancellationTime = x.getCancellationTime ();
				canceller = x.getCanceller ();
				items = x.getItems ();
				netSum = x.getNetSum ();
				taxSum = x.getTaxSum ();
				roundedGrossSum = x.getRoundedGrossSum ();
				notes = x.getNotes ();
				data = x.getData ();
				// Cloned rather than assigned, so later changes to this invoice's online reporting
				// state leave the source object's data untouched.
				onlineInvoice = (OnlineInvoiceData) FieldMapper.clone ( x.getOnlineInvoice () );
				cashbook = x.isCashbook ();
			}
			catch ( InstantiationException | IllegalAccessException ex )
			{ Log.error ( "Set invoice.", ex ); }
		}
		else clear ();
	}
	
	/**
	 * Items, blocks, connection, rangeId and sumRounded keep their values. onlineInvoice gets a
	 * new empty object rather than null, so code that dereferences it, such as
	 * createIncommingInvoice, keeps working.
	 */
	@Override
	public void clear ()
	{
		super.clear ();
		id = null;
		connectedInvoiceId = null;
		uniqueId = null;
		modificationIndex = null;
		type = null;
		deposit = false;
		cashAccounting = false;
		range = null;
		buyerId = null;
		sellerId = null;
		customerName = null;
		customerAddress = null;
		customerVatNumber = null;
		bilingual = false;
		foreign = false;
		currencyCode = null;
		referenceNumber = null;
		customerId = null;
		archive = null;
		invoiceDate = null;
		deliverTime = null;
		deadline = null;
		paid = false;
		paidSum = null;
		paymentTime = null;
		paymentType = null;
		cancellationTime = null;
		canceller = null;
		netSum = null;
		taxSum = null;
		roundedGrossSum = null;
		notes = null;
		data = null;
		onlineInvoice = new OnlineInvoiceData ();
		cashbook = false;
	}
	
	/**
	 * Removes every INVOICE_ITEM row whose INVOICE_ID equals this invoice's id, straight through
	 * the query executor.
	 */
	public void deleteItemsForIncommingInvoice ()
	{ Database.getInstance ().getQueryExecutor ().executeUpdate ( "DELETE FROM INVOICE_ITEM WHERE INVOICE_ID=" + id ); }
	
	/**
	 * A missing payment type is treated as WIRE, and a missing net or tax sum gives zero. For
	 * example, net 100.00 and tax 27.00 pass 127.00 to the payment type's round, and its result
	 * becomes roundedGrossSum.
	 */
	public void calcRoundedSum ()
	{
		if ( netSum != null && taxSum != null )
		{
			final PaymentType t = paymentType == null ? PaymentType.WIRE : paymentType;
			roundedGrossSum = t.round ( netSum.add ( taxSum ) );
		}
		else roundedGrossSum = BigDecimal.ZERO;
	}
	
	/**
	 * Returns null when the insert privilege is denied, when the record limit blocks creation, or
	 * when the user cancels the dialog; otherwise it returns the stored invoice. The finally block
	 * deinitializes the dialog on every path, including exceptions.
	 */
	public static Invoice createIncommingInvoice ()
	{
		if ( !Database.getInstance ()
			.getAuthorizationHandler ()
			.authorizeInsertData ()
			.authorize ( InvoicePrivilege.CREATE_INVOICE )
			.isAuthorized () ) return null;

		// The limit applies only while the application is not activated, and it counts all INVOICE
		// rows. With 50 rows, 50 > 50 is false and a 51st invoice can be created; with 51 rows
		// creation is refused.
		if ( !Configuration.getInstance ().isApplicationActivated () && Database.getInstance ().getRecordCount ( Invoice.TABLE_NAME, null ) > 50 )
		{
			Io.showInfoMessage ( InvoiceBundle.getString ( "INVOICE_CREATE_INVOICE" ), InvoiceBundle.getString ( "INVOICE_LICENCE_NEEDED_TO_CREATE_MORE_INVOICES" ) );
			return null;
		}
		
		final IncommingInvoiceEditorDialog d = new IncommingInvoiceEditorDialog ();
		
		try
		{
			d.initialize ();
			final SuperDialog sd = new SuperDialog ( d );
			if ( !sd.showDialog () ) return null;
			final Invoice invoice = new Invoice ();
			invoice.set ( d );
			// UNREPORTABLE keeps the new invoice out of both getUnprocessedInvoices and
			// getFailedInvoices, since each query excludes that state.
			invoice.onlineInvoice.state = OnlineInvoiceState.UNREPORTABLE;
			// The entity handler stores the invoice before the dialog's own store receives it, so
			// the dialog sees the stored invoice.
			Database.getInstance ().getEntityHandler ().store ( invoice );
			d.store ( invoice );
			
			// The cash manager is optional; when InvoiceModuleComponent has none, this step is
			// skipped.
			if ( d.isPrintCertificateSelected () )
			{
				final InvoiceCashManager manager = InvoiceModuleComponent.getCashManager ();
				if ( manager != null ) manager.manage ( invoice, false );
			}
			
			return invoice;
		}
		finally
		{ d.deinitialize (); }
	}

	public String getEmailSubject ()
	{ return InvoiceBundle.getString ( "INVOICE" ) + " (" + referenceNumber + ")"; }

	/**
	 * Asks for a target file, writes the archive bytes there and reports success. The last used
	 * directory is kept in Settings under invoice.lastSavePath. Any exception, including a failing
	 * archive fetch or write, is logged and shown as an error dialog.
	 */
	public void saveAsPDF ()
	{
		try
		{
			final JFileChooser fc = new JFileChooserWithOverwriteApprove ();
			fc.setPreferredSize ( new Dimension ( 850, 500 ) );
			fc.setApproveButtonToolTipText ( InvoiceBundle.getString ( "INVOICE_SAVE_AS_PDF" ) );
			fc.setDialogTitle ( InvoiceBundle.getString ( "INVOICE_SAVE_AS_PDF" ) );
			fc.setFileFilter ( new PDFFileFilter () );
			fc.setFileView ( new PDFFileView () );

			final String dir = Settings.getInstance ().get ( "invoice.lastSavePath", fc.getFileSystemView ().getDefaultDirectory ().getPath () );
			fc.setCurrentDirectory ( new File ( dir ) );
			
			// Bilingual invoices get the fixed word Invoice in the suggested name, others get the
			// localized object name, followed by the reference number in parentheses.
			// FileUtils.nextFileName derives the final name within dir.
			fc.setSelectedFile ( new File ( dir + "/" + FileUtils.nextFileName ( dir, (bilingual ? "Invoice" : getObjectName ()) + " (" + referenceNumber + ")", "pdf" ) ) );
			
			if ( fc.showSaveDialog ( MainWindow.getInstance ().getFrame () ) == JFileChooser.APPROVE_OPTION )
			{
				final File selectedFile = fc.getSelectedFile ();
				String path = selectedFile.getPath ();
				// The extension check ignores letter case, so a.PDF stays as it is. A name without
				// a pdf extension gets one: report becomes report.pdf and report. becomes
				// report.pdf.
				if ( !FileUtils.extractFileExtension ( selectedFile.getName () ).toLowerCase ().equals ( "pdf" ) )
				{
					if ( !path.endsWith ( "." ) ) path += ".";
					path += "pdf";
				}
				final File f = new File ( path );
				
				// The false argument opens the file in overwrite mode, so an existing file is
				// replaced, not appended to.
				try ( FileOutputStream fs = new FileOutputStream ( f, false ) )
				{
					fs.write ( getArchive () );
					Io.showInfoMessage ( InvoiceBundle.getString ( "INVOICE_SAVE_AS_PDF" ), InvoiceBundle.getString ( "INVOICE_SUCCESSFULLY_SAVED" ) );
				}
			}
			// This runs after a cancel too, so the directory the user browsed to is remembered
			// either way.
			Settings.getInstance ().set ( "invoice.lastSavePath", fc.getCurrentDirectory ().getPath () );
		}
		catch ( Exception e )
		{
			Log.error ( "Save invoice to PDF file.", e );
			Io.showErrorMessage ( InvoiceBundle.getString ( "INVOICE_SAVE_AS_PDF" ), InvoiceBundle.getString ( "INVOICE_ERROR_BY_SAVING" ) );
		}
	}

	@Override
	public String getUniqueId ()
	{ return uniqueId; }

	@Override
	public void setUniqueId ( String uniqueId )
	{ this.uniqueId = uniqueId; }
	
	/**
	 * Always fetched through InvoiceEntityHandler and not read from the archive field.
	 */
	@Override
	public byte[] getArchive ()
	{ return InvoiceEntityHandler.getArchiveForInvoice ( this ); }
	
	@Override
	public DataTable getData ()
	{ return data; }

	@Override
	public void setData ( DataTable data )
	{ this.data = data; }
	
	@Override
	public void setArchive ( byte[] archive )
	{ this.archive = archive; }

	@Override
	public Integer getCustomerId ()
	{ return customerId; }

	@Override
	public void setCustomerId ( Integer customerId )
	{ this.customerId = customerId; }

	@Override
	public Date getDeadline ()
	{ return deadline; }

	@Override
	public void setDeadline ( Date deadline )
	{ this.deadline = deadline; }

	@Override
	public Date getDeliverTime ()
	{ return deliverTime; }

	@Override
	public void setDeliverTime ( Date delivered )
	{ deliverTime = delivered; }

	@Override
	public PaymentType getPaymentType ()
	{ return paymentType; }

	@Override
	public void setPaymentType ( PaymentType paymentMethod )
	{ paymentType = paymentMethod; }

	@Override
	public BigDecimal getNetSum ()
	{ return netSum; }

	@Override
	public void setNetSum ( BigDecimal netSum )
	{ this.netSum = netSum; }

	@Override
	public String getReferenceNumber ()
	{ return referenceNumber; }

	@Override
	public void setReferenceNumber ( String referenceNumber )
	{ this.referenceNumber = referenceNumber; }

	@Override
	public InvoiceType getType ()
	{ return type; }

	@Override
	public void setType ( InvoiceType t )
	{ type = t; }

	@Override
	public boolean isDeposit ()
	{ return deposit; }

	@Override
	public void setDeposit ( boolean t )
	{ deposit = t; }
	
	@Override
	public boolean isCashAccounting ()
	{ return cashAccounting; }

	@Override
	public void setCashAccounting ( boolean cashAccounting )
	{ this.cashAccounting = cashAccounting; }

	@Override
	public BigDecimal getTaxSum ()
	{ return taxSum; }

	@Override
	public void setTaxSum ( BigDecimal taxSum )
	{ this.taxSum = taxSum; }

	@Override
	public Date getInvoiceDate ()
	{ return invoiceDate; }

	@Override
	public void setInvoiceDate ( Date invoiceDate )
	{ this.invoiceDate = invoiceDate; }

	@Override
	public Date getPaymentTime ()
	{ return paymentTime; }

	@Override
	public void setPaymentTime ( Date payementTime )
	{ paymentTime = payementTime; }

	@Override
	public RecordConnection getConnection ()
	{ return connection; }

	@Override
	public void setConnection ( RecordConnection connection )
	{ this.connection = connection; }

	/**
	 * Builds a new set with a seller and a buyer InvoiceCustomer, each loaded by sellerId or
	 * buyerId through the entity handler on every call.
	 */
	@Override
	public Set getRelatedObjects ()
	{
		Set s = new HashSet ();
		
		final InvoiceCustomer seller = new InvoiceCustomer ( InvoiceCustomerType.SELLER );
		seller.setId ( sellerId );
		Database.getInstance ().getEntityHandler ().load ( seller );
		
		final InvoiceCustomer buyer = new InvoiceCustomer ( InvoiceCustomerType.BUYER );
		buyer.setId ( buyerId );
		Database.getInstance ().getEntityHandler ().load ( buyer );
		
		s.add ( seller );
		s.add ( buyer );
		
		return s;
	}

	@Override
	public Integer getObjectCode ()
	{ return CODE; }

	public String getObjectName ()
	{ return InvoiceBundle.getString ( "INVOICE_INVOICE" ); }
	
	public Icon getObjectIcon ( final int size )
	{ return getIcon ( size ); }

	@Override
	public Integer getConnectedInvoiceId ()
	{ return connectedInvoiceId; }

	@Override
	public void setConnectedInvoiceId ( Integer connectedInvoiceId )
	{ this.connectedInvoiceId = connectedInvoiceId; }

	@Override
	public String getNotes ()
	{ return notes; }

	@Override
	public void setNotes ( String notes )
	{ this.notes = notes; }

	@Override
	public List<InvoiceItem> getItems ()
	{ return items; }

	@Override
	public void setItems ( List<InvoiceItem> items )
	{ this.items = items; }

	@Override
	public Collection<InvoiceBlock> getBlocks ()
	{
		// Any non-null loaded collection is cached, so later calls skip the query even when it
		// came back empty; setBlocks replaces the cache.
		if ( blocks != null ) return blocks;
		blocks = InvoiceBlock.loadList ( id );
		return blocks;
	}
	
	@Override
	public void setBlocks ( final Collection<InvoiceBlock> blocks )
	{ this.blocks = blocks; }

	public boolean isSumRounded ()
	{ return sumRounded; }

	public void setSumRounded ( boolean sumRounded )
	{ this.sumRounded = sumRounded; }

	@Override
	public InvoiceRange getRange ()
	{
		// Loads the range by rangeId on first use and caches it. With neither a cached range nor a
		// rangeId, it returns null.
		if ( range != null ) return range;
		
		if ( rangeId != null )
		{
			range = new InvoiceRange ();
			range.setId ( rangeId );
			Database.getInstance ().getEntityHandler ().load ( range );
		}
		
		return range;
	}

	@Override
	public void setRange ( InvoiceRange range )
	{ this.range = range; }

	@Override
	public Integer getSellerId ()
	{ return sellerId; }

	@Override
	public void setSellerId ( Integer sellerId )
	{ this.sellerId = sellerId; }

	@Override
	public Integer getBuyerId ()
	{ return buyerId; }

	@Override
	public void setBuyerId ( Integer buyerId )
	{ this.buyerId = buyerId; }

	@Override
	public String getCurrencyCode ()
	{ return currencyCode; }

	@Override
	public void setCurrencyCode ( String currencyCode )
	{ this.currencyCode = currencyCode; }

	@Override
	public Date getCancellationTime ()
	{ return cancellationTime; }

	@Override
	public void setCancellationTime ( Date cancellationTime )
	{ this.cancellationTime = cancellationTime; }

	@Override
	public User getCanceller ()
	{ return canceller; }

	@Override
	public void setCanceller ( User canceller )
	{ this.canceller = canceller; }

	@Override
	public BigDecimal getRoundedGrossSum ()
	{ return roundedGrossSum; }

	/**
	 * Gives the rounded gross minus the unrounded gross, or null when any of the three sums is
	 * missing. Differences smaller than precision count as zero. With precision 0.01, rounded
	 * 127.50 against 127.499 gives 0.001, which becomes 0; rounded 130 against 127.50 gives 2.50.
	 */
	public BigDecimal getRoundError ( final BigDecimal precision )
	{
		if ( roundedGrossSum != null && netSum != null && taxSum != null )
		{
			BigDecimal error = roundedGrossSum.subtract ( netSum.add ( taxSum ) );
			if ( error.abs ().compareTo ( precision ) < 0 ) error = BigDecimal.ZERO;
			return error;
		}
		return null;
	}
	
	/**
	 * Unrounded gross; missing sums give zero rather than null.
	 */
	public BigDecimal getGrossSum ()
	{
		if ( netSum != null && taxSum != null ) return netSum.add ( taxSum );
		return BigDecimal.ZERO;
	}

	@Override
	public void setRoundedGrossSum ( BigDecimal roundedGrossSum )
	{ this.roundedGrossSum = roundedGrossSum; }

	@Override
	public boolean isBilingual ()
	{ return bilingual; }

	@Override
	public void setBilingual ( boolean bilingual )
	{ this.bilingual = bilingual; }

	@Override
	public boolean isForeign ()
	{ return foreign; }

	@Override
	public void setForeign ( boolean foreignCurrency )
	{ foreign = foreignCurrency; }

	/**
	 * A non-recursive call, or an invoice without a customer, returns an empty set. Exceptions are
	 * logged and whatever was collected so far is returned.
	 */
	public EmailAddressSet getEmailAddressSet ( final boolean recursive )
	{
		EmailAddressSet emailAddressSet = new EmailAddressSet ();
		
		try
		{
			if ( recursive )
			{
				if ( customerId != null )
				{
					final Customer x = new Customer ();
					x.setId ( customerId );
					Database.getInstance ().getEntityHandler ().load ( (AbstractDatabaseObject) x );
					// The customer's addresses are added with a RecordConnection to this invoice
					// attached.
					emailAddressSet.addWithRecord ( x.getEmailAddressSet ( recursive ), new RecordConnection ( this ) );
				}
			}
		}
		catch ( Exception e )
		{ Log.error ( "Get e-mail addresses.", e ); }

		return emailAddressSet;
	}
	
	/**
	 * All three permission checks depend only on the invoice type and delegate to InvoiceType.
	 */
	public boolean canBeCancelled ()
	{ return InvoiceType.isCancellableType ( type ); }

	public boolean canBeCloned ()
	{ return InvoiceType.isClonableType ( type ); }
	
	public boolean canBeDeleted ()
	{ return InvoiceType.isDeletableType ( type ); }
	
	/*============================================*/
	/* billing data
	/*============================================*/

	@Override
	public BigDecimal getPaidSum ()
	{ return paidSum; }

	@Override
	public void setPaidSum ( BigDecimal paidSum )
	{ this.paidSum = paidSum; }
	
	@Override
	public boolean isPaid ()
	{ return paid; }
	
	@Override
	public void setPaid ( boolean paid )
	{ this.paid = paid; }
	
	/**
	 * The reset is stored immediately, and paidSum becomes zero rather than null.
	 */
	public void setUnpayed ()
	{
		paid = false;
		paymentTime = null;
		paidSum = BigDecimal.ZERO;
		Database.getInstance ().getEntityHandler ().store ( this );
	}

	/**
	 * paidSum takes the stored roundedGrossSum, so calcRoundedSum must have run first. When net or
	 * tax is missing, paidSum keeps its previous value. The change is stored immediately.
	 */
	public void setPaid ( final Date date )
	{
		paid = true;
		paymentTime = date;
		if ( netSum != null && taxSum != null ) paidSum = getRoundedGrossSum ();
		Database.getInstance ().getEntityHandler ().store ( this );
	}
	
	/**
	 * Missing values count as zero. Rounded gross 127 with 50 paid gives 77, and an overpayment
	 * gives a negative result.
	 */
	public BigDecimal getPayable ()
	{
		final BigDecimal sum = getRoundedGrossSum ();
		BigDecimal payableSum = BigDecimal.ZERO;
		
		if ( sum != null ) payableSum = payableSum.add ( sum );
		if ( paidSum != null ) payableSum = payableSum.subtract ( paidSum );
		
		return payableSum;
	}
	
	/*============================================*/
	/* others
	/*============================================*/

	public static BigDecimal getSumForObject ( final RecordConnection c, final boolean deposit )
	{
		// Totals net plus tax over normal-type invoices that match the given record connection and
		// deposit flag. SQL errors are not caught here; they go to queryWithRetry.
		return (BigDecimal) Database.getInstance ().queryWithRetry ( "Get sum for object",
				() ->
				{
					BigDecimal sum = BigDecimal.ZERO;
					
					try
					(
						final Statement s = Database.getInstance ().createStatement ();
						final ResultSet r = s.executeQuery ( "SELECT SUM(NET_SUM+TAX_SUM) FROM " + Invoice.TABLE_NAME + " WHERE " + "DEPOSIT=" + (deposit ? "1" : "0") + " AND " + c.getCondition () + " AND " + InvoiceType.getNormalTypeCondition () )
					)
					{ if ( r.next () ) sum = r.getBigDecimal ( 1 ); }

					// SUM over no matching rows yields SQL NULL, which is reported as zero.
					return sum == null ? BigDecimal.ZERO : sum;
				} );
	}
	
	public static BigDecimal getDeducedDepositForObject ( final RecordConnection c )
	{
		// Totals deposit items placed on non-deposit invoices linked to the record, valuing each
		// item as price times quantity times one plus the tax rate times one plus the discount
		// rate. Price 100, quantity 2, tax 0.27 and discount -0.1 give 100*2*1.27*0.9 = 228.6.
		// Here SQL errors are logged inside the lambda and the result falls back to zero.
		return (BigDecimal) Database.getInstance ().queryWithRetry ( "Get deduced deposit for object",
				() ->
				{
					BigDecimal sum = BigDecimal.ZERO;
					try
					(
						final Statement s = Database.getInstance ().createStatement ();
						final ResultSet r = s.executeQuery ( "SELECT SUM(T.PRICE*T.QUANTITY*(T.TAX_RATE+1.0)*(T.DISCOUNT_RATE+1.0)) FROM INVOICE_ITEM AS T LEFT OUTER JOIN " + Invoice.TABLE_NAME + " ON T.INVOICE_ID=" + Invoice.TABLE_NAME + ".INVOICE_ID WHERE " + "T.DEPOSIT=1 AND " + Invoice.TABLE_NAME + ".DEPOSIT=0 AND " + c.getCondition () + " AND "  +  InvoiceType.getNormalTypeCondition ( "T" ) )
					)
					{ if ( r.next () ) sum = r.getBigDecimal ( 1 ); }
					catch ( Exception e )
					{ Log.error ( "Calc deduced deposit for object.", e ); }
					
					return sum == null ? BigDecimal.ZERO : sum;
				} );
	}
	
	/**
	 * Names the table panel class used to list invoices.
	 */
	public Class<? extends IntegratedTable> getDefaultTable ()
	{ return InvoiceTablePanel.class; }

	/**
	 * The file name follows the same pattern as saveAsPDF, passed through createSafeFileName with
	 * .pdf appended. Returns null on failure.
	 */
	public File saveAsFileInDir ( final File dir )
	{
		try
		{
			final String dboName = (bilingual ? "Invoice" : getObjectName ()) + " (" + getReferenceNumber () + ")";
			final String fileName = FileUtils.createSafeFileName ( dboName + ".pdf" );
			final String path = dir + "/" + fileName;
			
			return saveAsFile ( path );
		}
		catch ( Exception e )
		{
			Log.error ( "Save invoice to file.", e );
			return null;
		}
	}
	
	/**
	 * createNewFile's result is ignored, and FileOutputStream truncates, so an existing file at
	 * path is overwritten. Any failure is logged and yields null.
	 */
	public File saveAsFile ( final String path )
	{
		try
		{
			final File f = new File ( path );

			f.createNewFile ();
			
			try ( FileOutputStream fos = new FileOutputStream ( f ) )
			{ fos.write ( getArchive () ); }
			
			return f;
		}
		catch ( Exception e )
		{
			Log.error ( "Save invoice to file.", e );
			return null;
		}
	}
	
	/**
	 * The temporary directory lives only as long as the try block, which closes it after the
	 * e-mail creation call returns. If the save fails, file is null and the exception that follows
	 * ends up in the catch, which shows the error dialog. The subject uses the id here, not the
	 * reference number that getEmailSubject uses.
	 */
	public void sendInvoiceInEmail ()
	{
		try ( TempDir tempDir = new TempDir ( "sendinvoiceinemail" ) )
		{
			final File file = saveAsFileInDir ( tempDir );
			
			final CreateEmailParameters parameters = new CreateEmailParameters ();
			parameters.object = EmailTemplateObjects.getTemplateObjects ().getForObjectClass ( Invoice.class );
			parameters.subject = getObjectName () + " (" + id + ")";
			parameters.addresses = getEmailAddressSet ( true );
			parameters.attachements = Arrays.asList ( new String[] { file.getPath () } );
			parameters.content = InvoiceBundle.getString ( "INVOICE_ATTACHED_RECORD" ) + ": " + file.getName ();
			parameters.defaultRecord = new RecordConnection ( this );
			parameters.contentEditable = true;
			Database.getInstance ().getUserEntityHandler ().create ( Email.class, new Object[]{ parameters } );
		}
		catch ( Exception ex )
		{
			Log.error ( "Send HTML record via e-mail.", ex );
			Io.showErrorMessage ( InvoiceBundle.getString ( "INVOICE_SEND_INVOICE_VIA_EMAIL" ), InvoiceBundle.getString ( "INVOICE_SEND_INVOICE_VIA_EMAIL_ERROR" ) );
		}
	}
	
	/*============================================*/
	/* static access
	/*============================================*/

	public static boolean hasIncommingInvoiceWithReferenceNumber ( final Integer customerId, final String referenceNumber )
	{
		// Counts incoming-type invoices with the given customer and reference number; any count
		// above zero means true. A null result from queryWithRetry is treated as false.
		final Boolean result = (Boolean) Database.getInstance ().queryWithRetry ( "Has incomming invoice with reference number.",
			() ->
			{
				try ( final PreparedStatement s = Database.getInstance ().prepareStatement ( "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE TYPE=? AND CUSTOMER_ID=? AND REFERENCE_NUMBER=?" ) )
				{
					final PreparedStatementExtension pse = new PreparedStatementExtension ( s );
					pse.setInt ( InvoiceType.INCOMMING_INVOICE.getId () );
					pse.setInt ( customerId );
					pse.setString ( referenceNumber, false );
					
					try ( final ResultSet r = s.executeQuery () )
					{ if ( r.next () && r.getInt ( 1 ) > 0 ) return Boolean.TRUE; }
				}

				return false;
			} );
		
		return result != null ? result : false;
	}
	
	/**
	 * Returns at most count invoices in the five excluded states' complement, oldest creation time
	 * first. This is the queue of invoices still waiting for online reporting.
	 */
	public static List<Invoice> getUnprocessedInvoices ( final int count )
	{
		return Database.getInstance ().getEntityHandler ().loadList ( Invoice.class, "NAV_STATE<>" + OnlineInvoiceState.REPORTED.id + " AND NAV_STATE<>" + OnlineInvoiceState.UNREPORTABLE.id + " AND NAV_STATE<>" + OnlineInvoiceState.DUPLICATED.id + " AND NAV_STATE<>" + OnlineInvoiceState.MANUAL.id + " AND NAV_STATE<>" + OnlineInvoiceState.DOWNLOADED.id + " ORDER BY CREATION_TIME FETCH FIRST " + count + " ROWS ONLY" );
	}
	
	/**
	 * Excludes seven states, including unprocessed, in-progress and annulment, so only the
	 * remaining error-like states are returned, newest first and at most count of them.
	 */
	public static List<Invoice> getFailedInvoices ( final int count )
	{
		return Database.getInstance ().getEntityHandler ().loadList ( Invoice.class, "NAV_STATE<>" + OnlineInvoiceState.UNPROCESSED.id + " AND NAV_STATE<>" + OnlineInvoiceState.REPORTED.id + " AND NAV_STATE<>" + OnlineInvoiceState.UNREPORTABLE.id + " AND NAV_STATE<>" + OnlineInvoiceState.IN_PROGRESS.id + " AND NAV_STATE<>" + OnlineInvoiceState.MANUAL.id + " AND NAV_STATE<>" + OnlineInvoiceState.DOWNLOADED.id + " AND NAV_STATE<>" + OnlineInvoiceState.ANNULMENT.id + " ORDER BY CREATION_TIME DESC FETCH FIRST " + count + " ROWS ONLY" );

	}
	
	/**
	 * Loads a new Customer on every call, with no caching; returns null when no customerId is set.
	 */
	public Customer getCustomer ()
	{
		if ( customerId != null )
		{
			final Customer c = new Customer ();
			c.setId ( customerId );
			Database.getInstance ().getEntityHandler ().load ( (AbstractDatabaseObject) c );
			return c;
		}
		
		return null;
	}
	
	/*============================================*/
	/* NAV Online számla extra adatok
	/*============================================*/
	
	@Override
	public OnlineInvoiceData getOnlineInvoice ()
	{ return onlineInvoice; }
	
	@Override
	public void setOnlineInvoice ( final OnlineInvoiceData onlineInvoice )
	{ this.onlineInvoice = onlineInvoice; }

	/*============================================*/
	/* Pénztár
	/*============================================*/
	
	@Override
	public boolean isCashbook ()
	{ return cashbook; }

	@Override
	public void setCashbook ( final boolean cashbook )
	{ this.cashbook = cashbook; }
	
	/*============================================*/
	/* szerkesztés iterálás mentéséhez
	/*============================================*/
	
	@Override
	public Integer getModificationIndex ()
	{ return modificationIndex; }

	@Override
	public void setModificationIndex ( Integer modificationIndex )
	{ this.modificationIndex = modificationIndex; }

	/**
	 * Shows only the reference number.
	 */
	@Override
	public String toString ()
	{ return "Invoice{referenceNumber=" + referenceNumber + "}"; }

	@Override
	public String getCustomerName ()
	{ return customerName; }

	@Override
	public void setCustomerName ( final String customerName )
	{ this.customerName = customerName; }

	@Override
	public String getCustomerAddress ()
	{ return customerAddress; }

	@Override
	public void setCustomerAddress ( final String customerAddress )
	{ this.customerAddress = customerAddress; }

	@Override
	public String getCustomerVatNumber ()
	{ return customerVatNumber; }

	@Override
	public void setCustomerVatNumber ( final String customerVatNumber )
	{ this.customerVatNumber = customerVatNumber; }
}
