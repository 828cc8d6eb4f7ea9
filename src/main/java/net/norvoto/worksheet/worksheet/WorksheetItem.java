package net.norvoto.worksheet.worksheet;

import java.math.BigDecimal;
import java.util.Date;

import javax.swing.Icon;

import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.type.NamedType;
import net.norvoto.ws.units.TaxRate;

/**
 * Worksheet item table item.
 */
public class WorksheetItem extends AbstractDatabaseObject<WorksheetItem> {
	
	/** Worksheet. */
	private final Worksheet worksheet;
	
	/** Worksheet customer address. */
	private final Address address;
	
	/** Thing name. */
	private final String thingName;
	
	/** Item. */
	private final Item item;

	/**
	 * Create worksheet item.
	 * @param id Worksheet item ID.
	 * @param worksheet Worksheet.
	 * @param address Customer address.
	 * @param thingName Thing name.
	 * @param item Table item.
	 */
	public WorksheetItem(final Integer id, final Worksheet worksheet, final Address address, final String thingName, final Item item) {
		// The "ITEM" table name is handed to the base object, so loading and naming go through the
		// shared item table rather than a worksheet table.
		super("ITEM");
		((AbstractDatabaseObject)this).set(item);
		this.id = id;
		this.worksheet = worksheet;
		this.address = address;
		this.thingName = thingName;
		this.item = item;
	}

	/**
	 * Get worksheet.
	 * @return Worksheet.
	 */
	public Worksheet getWorksheet() {
		return worksheet;
	}
	
	/**
	 * Get customer address.
	 * @return Address.
	 */
	public Address getAddress() {
		return address;
	}
	
	/**
	 * Get thing name.
	 * @return Thing name.
	 */
	public String getThingName() {
		return thingName;
	}

	/**
	 * Get item.
	 * @return Item.
	 */
	public Item getItem() {
		return item;
	}

	/**
	 * Get item ID.
	 * @return Item ID.
	 */
	public Integer getItemId() {
		return item.getId();
	}
	
	/**
	 * Get code.
	 * @return Code.
	 */
	public String getCode() {
		return item.code;
	}

	/**
	 * Get type.
	 * @return Type.
	 */
	public NamedType getType() {
		return item.type;
	}

	/**
	 * Get name.
	 * @return Name.
	 */
	public String getName() {
		return item.name;
	}

	/**
	 * Get classification number.
	 * @return classificationNumber.
	 */
	public String getClassificationNumber() {
		return item.classificationNumber;
	}
	
	/**
	 * Get item number.
	 * @return itemNumber.
	 */
	public String getItemNumber() {
		return item.itemNumber;
	}

	/**
	 * Get tax rate.
	 * @return Tax rate.
	 */
	public TaxRate getTaxRate() {
		// A missing selling price gives null rather than an exception, and every selling-price
		// getter below does the same.
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.taxRate;
	}

	/**
	 * Get quantity.
	 * @return Quantity.
	 */
	public BigDecimal getQuantity() {
		// The quantity shown is the item's quantity change, while the cost sums below use the
		// plain quantity field.
		return item.getQuantityChange();
	}

	/**
	 * Get unit.
	 * @return Unit.
	 */
	public String getUnit() {
		return item.unit;
	}

	/**
	 * Get cost tax rate.
	 * @return Cost tax rate.
	 */
	public TaxRate getCostTaxRate() {
		// With no cost price, every cost getter returns null rather than zero, so callers must
		// tell "no cost" apart from a zero cost.
		if (item.costPrice == null) {
			return null;
		}
		return item.costPrice.taxRate;
	}

	/**
	 * Get cost net price.
	 * @return Cost price.
	 */
	public BigDecimal getCostNetPrice() {
		if (item.costPrice == null) {
			return null;
		}
		return item.costPrice.netPrice;
	}

	/**
	 * Get cost gross price.
	 * @return Cost price.
	 */
	public BigDecimal getCostGrossPrice() {
		if (item.costPrice == null) {
			return null;
		}
		return item.costPrice.getGrossPrice();
	}

	/**
	 * Get cost tax.
	 * @return Cost tax.
	 */
	public BigDecimal getCostTax() {
		if (item.costPrice == null) {
			return null;
		}
		return item.costPrice.getTax();
	}

	/**
	 * Get cost tax sum.
	 * @return Cost tax sum.
	 */
	public BigDecimal getCostTaxSum() {
		if (item.costPrice == null) {
			return null;
		}
		// Cost sums are worked out from the item's quantity field, not from the change value
		// returned by getQuantity.
		return item.costPrice.getTaxSum(item.quantity);
	}

	/**
	 * Get cost net sum.
	 * @return Cost net sum.
	 */
	public BigDecimal getCostNetSum() {
		if (item.costPrice == null) {
			return null;
		}
		return item.costPrice.getNetSum(item.quantity);
	}

	/**
	 * Get cost gross sum.
	 * @return Cost gross sum.
	 */
	public BigDecimal getCostGrossSum() {
		if (item.costPrice == null) {
			return null;
		}
		return item.costPrice.getGrossSum(item.quantity);
	}

	/**
	 * Get selling net price.
	 * @return Selling net price.
	 */
	public BigDecimal getNetPrice() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.netPrice;
	}

	/**
	 * Get reduced net price.
	 * @return Reduced net price.
	 */
	public BigDecimal getReducedNetPrice() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.getDiscountNetPrice();
	}

	/**
	 * Get selling gross price.
	 * @return Selling gross price.
	 */
	public BigDecimal getGrossPrice() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.getGrossPrice();
	}

	/**
	 * Get reduced gross price.
	 * @return Reduced gross price.
	 */
	public BigDecimal getReducedGrossPrice() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.getDiscountGrossPrice();
	}

	/**
	 * Get selling tax price.
	 * @return Selling tax price.
	 */
	public BigDecimal getTax() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.getTax();
	}

	/**
	 * Get reduced tax price.
	 * @return Reduced tax price.
	 */
	public BigDecimal getReducedTax() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.getDiscountTax();
	}

	/**
	 * Get reduced tax sum.
	 * @return Reduced tax sum.
	 */
	public BigDecimal getReducedTaxSum() {
		// The reduced sums have no null check here, because they are read from the item directly
		// and not through its selling price.
		return item.getSellingDiscountTaxSumChange();
	}

	/**
	 * Get reduced net sum.
	 * @return Reduced net sum.
	 */
	public BigDecimal getReducedNetSum() {
		return item.getSellingDiscountNetSumChange();
	}

	/**
	 * Get reduced gross sum.
	 * @return Reduced gross sum.
	 */
	public BigDecimal getReducedGrossSum() {
		return item.getSellingDiscountGrossSumChange();
	}

	/**
	 * Get profit.
	 * @return Profit.
	 */
	public BigDecimal getProfit() {
		return item.getProfit();
	}

	/**
	 * Get selling discount rate.
	 * @return Selling discount rate.
	 */
	public BigDecimal getDiscountRate() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.discountRate;
	}

	/**
	 * Get selling discount percentage.
	 * @return Selling discount percentage.
	 */
	public BigDecimal getDiscountPercentage() {
		if (item.sellingPrice == null) {
			return null;
		}
		return item.sellingPrice.getDiscountPercentage();
	}
	
	@Override
	public String getObjectName() {
		return item.getObjectName();
	}

	@Override
	public Icon getObjectIcon(int size) {
		return item.getObjectIcon(size);
	}

	@Override
	public boolean load() {
		// Loading refreshes the wrapped item through the entity handler; worksheet, address and
		// thing name are final and stay as given.
		return Database.getInstance().getEntityHandler().load(item);
	}
	
	/**
	 * Get invoice ID.
	 * @return Invoice ID.
	 */
	public Integer getInvoiceId() {
		return item.invoiceId;
	}
	
	/**
	 * Get transaction time.
	 * @return Transaction time.
	 */
	public Date getTransactionTime() {
		return item.transactionTime;
	}
	
	/**
	 * Get category.
	 * @return Category.
	 */
	public Category getCategory() {
		return item.getCategory();
	}
	
	/**
	 * Get worker.
	 * @return Worker user.
	 */
	public User getWorker() {
		// The worker is looked up on each call from the item's worker ID, so the result follows
		// the current user data.
		return Database.getInstance().getUserHandler().getUser(item.workerId);
	}
	
}
