/*
 * Holds one stock movement record: its customer link, lifecycle times and users, money sums,
 * deposit, state, type, notes and extra data table, all exposed through MovementInterface getters
 * and setters. Several answers need the database, such as the deposit already invoiced, whether
 * every item is invoiced, and which customer or items are related. Each of these builds a
 * RecordConnection from this object. The return flow runs in two steps: createReturn lets the user
 * pick items, then createReturnMovement opens an editor for a movement of the opposite type,
 * linked back through returnId.
 */
package net.norvoto.ws3.store;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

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
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.units.TaxRate;

@UserEntity(handler=MovementUserEntityHandler.class)
@Entity(tableName="PRODUCT_MOVEMENT", handler=MovementEntityHandler.class)
public class Movement
	extends AbstractDatabaseObject<MovementInterface>
	implements MovementInterface, EmailAddressSetProvider, DefaultTableInterface {
	private static final ResourceBundle bundle=StoreBundle.getResource();
	public static final int NOTES_LENGTH=10000;
	/**
	 * Returned by getObjectCode; MovementBarcodeList combines it with the id into EAN8 barcodes,
	 * so changing it changes every movement barcode.
	 */
	public static final int CODE=3;
	public static final String TABLE_NAME="PRODUCT_MOVEMENT";
	// DATA STRUCTURE
	public Integer customerId;
	public Date created;
	public Date completionTime;
	public User completer;
	public Date deadline;
	public Date closingTime;
	public User closer;
	public Date cancellationTime;
	public User canceller;
	public User owner;
	public boolean paid=false;
	public Date paymentTime;
	public BigDecimal netSum;
	public BigDecimal taxSum;
	public TaxRate taxRate;
	public BigDecimal discountRate;
	public BigDecimal deposit;
	public MovementState state;
	/**
	 * Drives createReturnMovement, where its opposite becomes the type of the return, so it must
	 * be set before a return is made.
	 */
	public MovementType type;
	public Integer returnId;
	public boolean invoiced=false;
	public Integer invoiceId;
	public String notes;
	public String internalNotes;
	public DataTable data;

	public Movement() {
		super(TABLE_NAME);
	}

	public static ImageIcon getIcon(int size) {
		return TangoIcon.get("actions/packs", size);
	}

	/**
	 * Resets every field to its empty state after the superclass clear; the primitive flags go
	 * back to false, and id is nulled as well.
	 */
	@Override
	public void clear() {
		super.clear();
		id=null;
		customerId=null;
		owner=null;
		created=null;
		deadline=null;
		completionTime=null;
		completer=null;
		closingTime=null;
		closer=null;
		cancellationTime=null;
		canceller=null;
		deposit=null;
		paid=false;
		paymentTime=null;
		netSum=null;
		taxSum=null;
		taxRate=null;
		discountRate=null;
		type=null;
		state=null;
		returnId=null;
		invoiced=false;
		invoiceId=null;
		notes=null;
		internalNotes=null;
		data=null;
	}

	/**
	 * Asks the invoice handler for the deposit already billed on invoices connected to this
	 * movement, found through a RecordConnection built from this object.
	 */
	public BigDecimal getInvoicedDeposit() {
		return InvoiceEntityHandler.getInvoicedDeposit(new RecordConnection(this));
	}

	/**
	 * True only when a deposit is set and its value after Format.clarify against the invoiced
	 * deposit is greater than the invoiced deposit; a null deposit gives false. Each call queries
	 * the invoiced deposit again.
	 */
	public boolean hasDepositToInvoice() {
		if (deposit!=null) {
			BigDecimal invoicedDeposit=getInvoicedDeposit();

			BigDecimal d=Format.clarify(deposit, invoicedDeposit);
			if (d.compareTo(invoicedDeposit)>0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies every field of x through the setters after the superclass copy; passing null clears
	 * this object instead, so set(null) and clear() end in the same state.
	 */
	@Override
	public void set(MovementInterface x) {
		if (x!=null) {
			super.set(x);
			setId(x.getId());

			setType(x.getType());
			setState(x.getState());
			setReturnId(x.getReturnId());
			setInvoiced(x.isInvoiced());
			setInvoiceId(x.getInvoiceId());
			setCustomerId(x.getCustomerId());
			setOwner(x.getOwner());
			setCreated(x.getCreated());
			setDeadline(x.getDeadline());
			setCompletionTime(x.getCompletionTime());
			setCompleter(x.getCompleter());
			setClosingTime(x.getClosingTime());
			setCloser(x.getCloser());
			setCancellationTime(x.getCancellationTime());
			setCanceller(x.getCanceller());
			setDeposit(x.getDeposit());
			setPaid(x.isPaid());
			setPaymentTime(x.getPaymentTime());
			setNetSum(x.getNetSum());
			setTaxSum(x.getTaxSum());
			setTaxRate(x.getTaxRate());
			setDiscountRate(x.getDiscountRate());
			setNotes(x.getNotes());
			setInternalNotes(x.getInternalNotes());

			setData(x.getData());
		} else {
			clear();
		}
	}

	/**
	 * Returns an empty report, meaning nothing was created, when the user may not create
	 * movements, when the application is not activated and the table already holds more than 25
	 * movements, or when the item dialog is cancelled.
	 */
	public MovementModificationReport createReturn()
		throws Exception {
		if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(StorePrivilege.CREATE_MOVEMENT).isAuthorized()) {
			return new MovementModificationReport();
		}

		// The count covers the whole table with no filter, so with 26 stored movements an
		// unactivated installation is refused.
		if (!Configuration.getInstance().isApplicationActivated()&&Database.getInstance().getRecordCount(Movement.TABLE_NAME, null)>25) {
			Io.showInfoMessage(bundle.getString("STORE_CREATE_MOVEMENT"), bundle.getString("STORE_LICENCE_NEEDED_TO_CREATE_MORE_MOVEMENTS"));
			return new MovementModificationReport();
		}

		// The dialog starts with the items currently connected to this movement; deinitialize in
		// finally runs even when loading or showing throws.
		ReturnListEditorDialog d=new ReturnListEditorDialog(this);
		try {
			d.initialize();
			d.setItems(ItemLogic.loadList(new RecordConnection(this)));

			SuperDialog sd=new SuperDialog(d);
			sd.setFullSize(true);
			if (sd.showDialog()) {
				return createReturnMovement(d.getItems());
			}
		} finally {
			d.deinitialize();
		}
		return new MovementModificationReport();
	}

	/**
	 * Opens an editor for a movement of the opposite type, prefilled with this id as its returnId,
	 * with this customer when one is set and with the given items; null items leave the editor
	 * empty. type must be non-null, since getOpposite is called on it first.
	 */
	private MovementModificationReport createReturnMovement(List<Item> items) {
		MovementEditorDialog d=new MovementEditorDialog(type.getOpposite());
		try {
			d.initialize();
			d.setReturnId(id);
			if (customerId!=null) {
				d.setCustomerId(customerId);
			}
			if (items!=null) {
				d.addItems(items);
			}
			SuperDialog sd=new SuperDialog(d);
			if (type==MovementType.TAKE_IN) {
				sd.setTitle(bundle.getString("STORE_CREATE_NEW_STORE_OUTCOME"));
			} else if (type==MovementType.TAKE_OUT) {
				sd.setTitle(bundle.getString("STORE_CREATE_NEW_STORE_INCOME"));
			}
			if (sd.showDialog()) {
				Movement x=d.store();
				// The report carries the stored movement, whether storing produced one, and
				// whether the editor changed the data structure.
				return new MovementModificationReport(x, x!=null, d.isDataStructureChanged());
			}
		} finally {
			d.deinitialize();
		}
		return new MovementModificationReport();
	}

	/**
	 * Deletable unless the movement is both finished and fully invoiced: an OPENED movement is
	 * always deletable, while a CLOSED one is deletable only while isFullInvoiced is false.
	 */
	public boolean isDeletable() {
		if ((state!=MovementState.COMPLETED&&state!=MovementState.CLOSED)||!isFullInvoiced()) {
			return true;
		}
		return false;
	}

	/**
	 * Fully invoiced means at least one invoiced item and no uninvoiced ones, so a movement with
	 * no items at all is not fully invoiced. The store.showZeroPriceItems setting, default true,
	 * goes only into the uninvoiced load.
	 */
	public boolean isFullInvoiced() {
		boolean showZeroPrice=Settings.getInstance().get("store.showZeroPriceItems", true);

		RecordConnection c=new RecordConnection(this);
		List<Item> invoicedItems=InvoiceItemEntityHandler.loadItems(c, true, true);
		List<Item> uninvoicedItems=InvoiceItemEntityHandler.loadItems(c, false, showZeroPrice);
		return uninvoicedItems.isEmpty()&&!invoicedItems.isEmpty();
	}

	/**
	 * Loads a fresh Customer from the database on every call; returns null when no customer id is
	 * set.
	 */
	public Customer getCustomer() {
		if (customerId!=null) {
			Customer c=new Customer();
			c.setId(customerId);
			Database.getInstance().getEntityHandler().load(c);
			return c;
		}
		return null;
	}

	public Class<? extends IntegratedTable> getDefaultTable() {
		return MovementTable.class;
	}

	/**
	 * With invoiced true, keeps items whose invoice matches the normal invoice type condition.
	 * With false, keeps items with no invoice or whose invoice matches the cancel type condition,
	 * so items on cancelled invoices count as uninvoiced. Returns an empty list when the
	 * connection, its id or its key is null, or when the retrying query yields null.
	 */
	public static List<Item> loadItems(final RecordConnection c, boolean invoiced, boolean nullItems) {
		List<Item> results=(List)Database.getInstance().queryWithRetry("Load item list of stock movement.", () -> {
			List<Item> list=new ArrayList<Item>();
			if (c!=null&&c.getId()!=null&&c.getKey()!=null) {
				final String query="SELECT * "
					+ "FROM (ITEM LEFT OUTER JOIN INVOICE ON ITEM.INVOICE_ID=INVOICE.INVOICE_ID) "
					+ "WHERE "
					+ (invoiced?InvoiceType.getNormalTypeCondition("INVOICE"):"(ITEM.INVOICE_ID IS NULL OR "+InvoiceType.getCancelTypeCondition("INVOICE")+")")+" "
					+ "AND (ITEM.CONNECTION_ID = "+c.getId()+" AND ITEM.CONNECTION_KEY = '"+c.getKey()+"')";

				try (Statement st=net.norvoto.ws.database.Database.getInstance().createStatement(); ResultSet r=st.executeQuery(query)) {
					while (r.next()) {
						Item x=new Item();
						net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(r, x);
						// Items without a net price are skipped unless null items are requested
						if (nullItems||(x.sellingPrice.netPrice!=null&&!Format.hasPrecision(x.sellingPrice.netPrice, BigDecimal.ZERO))) {
							list.add(x);
						}
					}
				}
			}
			return list;
		});
		return results!=null?results:new ArrayList<Item>();
	}

	/**
	 * Saves a printout of this movement as an HTML file whose name ends with the id in brackets,
	 * e.g. id 42 gives a name ending in (42). The core must be set before initialize, and
	 * deinitialize follows the save.
	 */
	public void saveAsHTML() {
		HTMLPagePrinter printer=new HTMLPagePrinter(bundle.getString("STORE_PRINT_STORE_MOVEMENT_PRINTOUT"));
		printer.addAction(new EmailHTMLAction());
		printer.setFileName(bundle.getString("STORE_MOVEMENT_PRINTOUT")+" ("+id+")");

		HTMLDisplay display=new HTMLDisplay(new MovementHTMLPage());
		display.setMode(HTMLDisplay.HTML_MODE);
		display.setObject(this);

		printer.setCore(display);
		printer.initialize();
		printer.saveAsHTML();
		printer.deinitialize();
	}

	@Override
	public Integer getCustomerId() {
		return customerId;
	}

	@Override
	public void setCustomerId(Integer customerId) {
		this.customerId=customerId;
	}

	@Override
	public Date getClosingTime() {
		return closingTime;
	}

	@Override
	public void setClosingTime(Date closed) {
		this.closingTime=closed;
	}

	@Override
	public BigDecimal getNetSum() {
		return netSum;
	}

	@Override
	public void setNetSum(BigDecimal netSum) {
		this.netSum=netSum;
	}

	@Override
	public BigDecimal getTaxSum() {
		return taxSum;
	}

	@Override
	public void setTaxSum(BigDecimal taxSum) {
		this.taxSum=taxSum;
	}

	/**
	 * Sum of net and tax, or zero unless both are set; e.g. net 100 and tax 24 give 124.
	 */
	public BigDecimal getGrossSum() {
		return getNetSum()!=null&&getTaxSum()!=null?getNetSum().add(getTaxSum()):BigDecimal.ZERO;
	}

	@Override
	public MovementState getState() {
		return state;
	}

	@Override
	public void setState(MovementState state) {
		this.state=state;
	}

	@Override
	public MovementType getType() {
		return type;
	}

	@Override
	public void setType(MovementType type) {
		this.type=type;
	}

	@Override
	public Integer getReturnId() {
		return returnId;
	}

	@Override
	public void setReturnId(Integer returnMovementId) {
		this.returnId=returnMovementId;
	}

	@Override
	public String getNotes() {
		return notes;
	}

	@Override
	public void setNotes(String notes) {
		this.notes=notes;
	}

	/**
	 * Collects the customer, loaded fresh when a customer id is set, together with every item
	 * connected to this movement.
	 */
	@Override
	public Set getRelatedObjects() {
		@SuppressWarnings("rawtypes")
		Set relatedObjects=new HashSet();
		if (customerId!=null) {
			Customer c=new Customer();
			c.setId(customerId);
			Database.getInstance().getEntityHandler().load(c);
			relatedObjects.add(c);
		}

		RecordConnection c=new RecordConnection(this);
		relatedObjects.addAll(ItemLogic.loadList(c));
		return relatedObjects;
	}

	@Override
	public Integer getObjectCode() {
		return Movement.CODE;
	}

	public String getObjectName() {
		return bundle.getString("STORE_MOVEMENT");
	}

	public Icon getObjectIcon(int size) {
		return Movement.getIcon(size);
	}

	@Override
	public boolean isInvoiced() {
		return invoiced;
	}

	@Override
	public void setInvoiced(boolean invoiced) {
		this.invoiced=invoiced;
	}

	@Override
	public Date getCancellationTime() {
		return cancellationTime;
	}

	@Override
	public void setCancellationTime(Date cancellationTime) {
		this.cancellationTime=cancellationTime;
	}

	@Override
	public User getCanceller() {
		return canceller;
	}

	@Override
	public void setCanceller(User canceller) {
		this.canceller=canceller;
	}

	/**
	 * Addresses come only from the customer, and only when recursive is true and a customer id is
	 * set; each is recorded with a connection to this movement. A failure is logged, and the set
	 * built so far is returned instead of an exception.
	 */
	public EmailAddressSet getEmailAddressSet(boolean recursive) {
		EmailAddressSet emailAddressSet=new EmailAddressSet();

		try {
			if (recursive&&customerId!=null) {
				Customer x=new Customer();
				x.setId(customerId);
				Database.getInstance().getEntityHandler().load(x);
				emailAddressSet.addWithRecord(x.getEmailAddressSet(recursive), new RecordConnection(this));
			}
		} catch (Exception e) {
			Log.error("Get e-mail addresses.", e);
		}
		return emailAddressSet;
	}

	@Override
	public DataTable getData() {
		return data;
	}

	@Override
	public void setData(DataTable d) {
		this.data=d;
	}

	@Override
	public TaxRate getTaxRate() {
		return taxRate;
	}

	@Override
	public void setTaxRate(TaxRate taxRate) {
		this.taxRate=taxRate;
	}

	@Override
	public BigDecimal getDiscountRate() {
		return discountRate;
	}

	@Override
	public void setDiscountRate(BigDecimal discountRate) {
		this.discountRate=discountRate;
	}

	@Override
	public BigDecimal getDeposit() {
		return deposit;
	}

	/**
	 * Net sum plus tax sum minus deposit, each null counted as zero; e.g. net 100, tax 24 and
	 * deposit 30 give 94, and a deposit of 30 alone gives -30.
	 */
	@Override
	public BigDecimal getPayable() {
		BigDecimal payableSum=netSum;
		if (payableSum==null) {
			payableSum=BigDecimal.ZERO;
		}

		if (taxSum!=null) {
			payableSum=payableSum.add(taxSum);
		}

		if (deposit!=null) {
			payableSum=payableSum.subtract(deposit);
		}

		return payableSum;
	}

	@Override
	public void setDeposit(BigDecimal deposit) {
		this.deposit=deposit;
	}

	@Override
	public User getCloser() {
		return closer;
	}

	@Override
	public void setCloser(User closer) {
		this.closer=closer;
	}

	@Override
	public Date getCreated() {
		return created;
	}

	@Override
	public void setCreated(Date created) {
		this.created=created;
	}

	@Override
	public Date getCompletionTime() {
		return completionTime;
	}

	@Override
	public void setCompletionTime(Date completionTime) {
		this.completionTime=completionTime;
	}

	@Override
	public User getCompleter() {
		return completer;
	}

	@Override
	public void setCompleter(User completer) {
		this.completer=completer;
	}

	@Override
	public Date getDeadline() {
		return deadline;
	}

	@Override
	public void setDeadline(Date deadline) {
		this.deadline=deadline;
	}

	@Override
	public boolean isPaid() {
		return paid;
	}

	@Override
	public void setPaid(boolean paid) {
		this.paid=paid;
	}

	@Override
	public String getInternalNotes() {
		return internalNotes;
	}

	@Override
	public void setInternalNotes(String internalNotes) {
		this.internalNotes=internalNotes;
	}

	@Override
	public User getOwner() {
		return owner;
	}

	@Override
	public void setOwner(User owner) {
		this.owner=owner;
	}

	@Override
	public BigDecimal getProfit() {
		return null;
	}

	@Override
	public Date getPaymentTime() {
		return paymentTime;
	}

	@Override
	public void setPaymentTime(Date paymentTime) {
		this.paymentTime=paymentTime;
	}

	@Override
	public Integer getInvoiceId() {
		return invoiceId;
	}

	@Override
	public void setInvoiceId(Integer invoiceId) {
		this.invoiceId=invoiceId;
	}
}
