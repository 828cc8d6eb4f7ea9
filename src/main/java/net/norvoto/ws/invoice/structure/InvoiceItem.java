package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.Properties;

import javax.swing.ImageIcon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.units.TaxRate;

/**
 * Egy számlatétel (INVOICE_ITEM tábla). Az ár nettó egységár, a kedvezmény előjeles arány (-0.1 =
 * 10% kedvezmény), az ÁFA kulcs arány (0.27).
 */
@Entity(
	tableName = "INVOICE_ITEM",
	handler = InvoiceItemEntityHandler.class
)
public class InvoiceItem extends AbstractDatabaseObject<InvoiceItem> implements InvoiceItemInterface {

	public static final String TABLE_NAME = "INVOICE_ITEM";

	public Integer invoiceId;
	public Integer itemId;
	public Integer masterItemId;
	public boolean deposit;
	public String itemName;
	public String description;
	public InvoiceItemType type;
	public String code;
	public String itemNumber;
	public String classificationNumber;
	public String factoryNumber;
	public String erasingCode;
	public BigDecimal quantity;
	public String unit;
	public BigDecimal price;
	public TaxRate taxRate;
	public BigDecimal discountRate = BigDecimal.ZERO;
	public boolean intermediated;
	/** A tétel adatmezői (nem tárolt). */
	public Properties properties;
	/** A nyomtatott adatmezők szövege (nem tárolt). */
	public String propertiesString;
	/** A raktári tétel, amelyből készült (nem tárolt). */
	public Item item;
	/** A vevő, akihez a tétel raktári mozgása kerül (nem tárolt). */
	public Integer customerId;

	public static ImageIcon getIcon(int size) {
		return TangoIcon.get("mimetypes/x-office-document", size);
	}

	public InvoiceItem() {
		super(TABLE_NAME);
	}

	/**
	 * A copy of the item for a new invoice (clone, cancellation): not stored yet, of no invoice.
	 */
	public InvoiceItem(InvoiceItem x) {
		this();
		set(x);
		id = null;
		invoiceId = null;
	}

	@Override
	public void set(InvoiceItem x) {
		if (x == null) {
			clear();
			return;
		}
		super.set(x);
		id = x.id;
		invoiceId = x.invoiceId;
		itemId = x.itemId;
		masterItemId = x.masterItemId;
		deposit = x.deposit;
		itemName = x.itemName;
		description = x.description;
		type = x.type;
		code = x.code;
		itemNumber = x.itemNumber;
		classificationNumber = x.classificationNumber;
		factoryNumber = x.factoryNumber;
		erasingCode = x.erasingCode;
		quantity = x.quantity;
		unit = x.unit;
		price = x.price;
		taxRate = x.taxRate;
		discountRate = x.discountRate;
		intermediated = x.intermediated;
		properties = x.properties;
		propertiesString = x.propertiesString;
		item = x.item;
		customerId = x.customerId;
	}

	@Override
	public void clear() {
		super.clear();
		id = invoiceId = itemId = masterItemId = customerId = null;
		deposit = intermediated = false;
		itemName = description = code = itemNumber = classificationNumber = factoryNumber = erasingCode = unit = null;
		type = null;
		quantity = price = null;
		taxRate = null;
		discountRate = BigDecimal.ZERO;
		properties = null;
		propertiesString = null;
		item = null;
	}

	@Override
	public Integer getInvoiceId() {
		return invoiceId;
	}

	@Override
	public Integer getMasterItemId() {
		return masterItemId;
	}

	@Override
	public InvoiceItemType getType() {
		return type;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getItemNumber() {
		return itemNumber;
	}

	@Override
	public String getClassificationNumber() {
		return classificationNumber;
	}

	@Override
	public String getFactoryNumber() {
		return factoryNumber;
	}

	public String getErasingCode() {
		return erasingCode;
	}

	@Override
	public String getDenomination() {
		return itemName;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public BigDecimal getQuantity() {
		return quantity;
	}

	@Override
	public String getUnit() {
		return unit;
	}

	@Override
	public TaxRate getTaxRate() {
		return taxRate;
	}

	@Override
	public BigDecimal getDiscountRate() {
		return discountRate;
	}

	public boolean isDeposit() {
		return deposit;
	}

	@Override
	public boolean isIntermediated() {
		return intermediated;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public void setMasterItemId(Integer masterItemId) {
		this.masterItemId = masterItemId;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public void setPropertiesString(String propertiesString) {
		this.propertiesString = propertiesString;
	}

	public void setDeposit(boolean deposit) {
		this.deposit = deposit;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFactoryNumber(String factoryNumber) {
		this.factoryNumber = factoryNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public void setClassificationNumber(String classificationNumber) {
		this.classificationNumber = classificationNumber;
	}

	public void setDenomination(String denomination) {
		this.itemName = denomination;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNetPrice(BigDecimal netPrice) {
		this.price = netPrice;
	}

	public void setTaxRate(TaxRate taxRate) {
		this.taxRate = taxRate;
	}

	public void setDiscountRate(BigDecimal discountRate) {
		this.discountRate = discountRate;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public void setType(InvoiceItemType type) {
		this.type = type;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setIntermediated(boolean intermediated) {
		this.intermediated = intermediated;
	}

	public void setErasingCode(String erasingCode) {
		this.erasingCode = erasingCode;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	private static BigDecimal nz(BigDecimal b) {
		return b == null ? BigDecimal.ZERO : b;
	}

	private BigDecimal rate() {
		return taxRate == null ? BigDecimal.ZERO : taxRate.getTaxRateValue();
	}

	@Override
	public BigDecimal getNetPrice() {
		return price;
	}

	/** Net unit price after the discount: price * (1 + discountRate). */
	@Override
	public BigDecimal getReducedNetPrice() {
		return nz(price).multiply(BigDecimal.ONE.add(nz(discountRate)));
	}

	@Override
	public BigDecimal getGrossPrice() {
		return nz(price).multiply(BigDecimal.ONE.add(rate()));
	}

	@Override
	public BigDecimal getReducedGrossPrice() {
		return getReducedNetPrice().multiply(BigDecimal.ONE.add(rate()));
	}

	@Override
	public BigDecimal getNetSum() {
		return nz(price).multiply(nz(quantity));
	}

	@Override
	public BigDecimal getGrossSum() {
		return getGrossPrice().multiply(nz(quantity));
	}

	@Override
	public BigDecimal getReducedNetSum() {
		return getReducedNetPrice().multiply(nz(quantity));
	}

	@Override
	public BigDecimal getReducedTaxSum() {
		return getReducedNetSum().multiply(rate());
	}

	@Override
	public BigDecimal getReducedGrossSum() {
		return getReducedNetSum().add(getReducedTaxSum());
	}

	/**
	 * The discount as a percentage; with positive set a discount shows as a positive number, e.g.
	 * -0.1 with scale 0 and suffix "%" gives "10%". A zero discount gives zeroString when one is
	 * given.
	 */
	@Override
	public String getDiscountString(boolean positive, int scale, String suffix, String zeroString) {
		BigDecimal d = nz(discountRate).multiply(BigDecimal.valueOf(100));
		if (zeroString != null && BigDecimal.ZERO.compareTo(d) == 0) {
			return zeroString;
		}
		if (positive) {
			d = d.negate();
		}
		return d.setScale(scale, RoundingMode.HALF_UP).toPlainString() + suffix;
	}

	/**
	 * The name followed by the printed data fields, e.g. "Gumiabroncs (Méret: 205/55R16)".
	 */
	public String getDenominationWithProperties() {
		return StringUtils.isNullOrEmpty(propertiesString) ? itemName : StringUtils.nullSafe(itemName) + " (" + propertiesString + ")";
	}

	/**
	 * As getDenominationWithProperties, with the item, classification and factory numbers.
	 */
	public String getDenominationWithPropertiesAndInvoiceData() {
		return StringUtils.concatIfNotEmpty(", ", StringUtils.nullSafe(getDenominationWithProperties()),
				StringUtils.nullSafe(classificationNumber), StringUtils.nullSafe(factoryNumber));
	}

	/**
	 * Same goods on a printout: name, unit, tax rate, discount, type and numbers agree; with
	 * samePrice the net unit price must agree too.
	 */
	public boolean isSimilarTo(InvoiceItem other, boolean samePrice) {
		return other != null
				&& Objects.equals(itemName, other.itemName)
				&& Objects.equals(unit, other.unit)
				&& Objects.equals(type, other.type)
				&& Objects.equals(code, other.code)
				&& Objects.equals(itemNumber, other.itemNumber)
				&& Objects.equals(classificationNumber, other.classificationNumber)
				&& Objects.equals(propertiesString, other.propertiesString)
				&& deposit == other.deposit
				&& intermediated == other.intermediated
				&& (taxRate == null ? other.taxRate == null : other.taxRate != null && rate().compareTo(other.rate()) == 0)
				&& nz(discountRate).compareTo(nz(other.discountRate)) == 0
				&& (!samePrice || nz(price).compareTo(nz(other.price)) == 0);
	}

	@Override
	public String toString() {
		return itemName;
	}
}
