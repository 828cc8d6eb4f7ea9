/*
 * Keeps a per-locale registry of payment methods, built once in the static initializer, and lets
 * callers find one by numeric id or by name, store a default per settings key, and round amounts.
 * Each type carries a display name, an English name, three PaymentDateType settings and two cash
 * flags; the cash flag picks the rounding unit that round uses. The registry is a TreeSet ordered
 * by collated name, and equals and hashCode also use only the name, so the name acts as the
 * identity.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Collator;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Settings;

public class PaymentType implements Comparable<PaymentType>, PaymentTypeInterface {

	public static final long serialVersionUID = 1L;
	/**
	 * Ordered by compareTo, so iteration follows collated name order, not id order, and a type
	 * whose name compares equal to one already present is not added. It must stay declared above
	 * the static block that fills it.
	 */
	private static final Set<PaymentType> paymentTypes = new TreeSet<>(); 
	
	private final Integer id;
	private String name;
	private String englishName;
	private PaymentDateType deliverTimeType;
	private PaymentDateType deadlineType;
	private PaymentDateType paymentTimeType;
	/**
	 * Rounding units are read from the units bundle when the class loads; round divides by them,
	 * so a zero unit would make round throw ArithmeticException.
	 */
	private static final BigDecimal CASH_ROUNDING = new BigDecimal (UnitsBundle.getResource().getString("UNITS_CASH_ROUNDING_DECIMAL"));
	private static final BigDecimal WIRE_ROUNDING = new BigDecimal (UnitsBundle.getResource().getString("UNITS_WIRE_ROUNDING_DECIMAL"));
	private final boolean  cash;
	private final boolean cashLike;
	
	/**
	 * Appended to a caller's key to form the Settings entry that holds a default type's id.
	 */
	private static final String KEY_SUFFIX = ".payment.type.default";
	static {
		// A Hungarian default locale gets the longer list with separate English names; any other
		// locale gets a shorter list whose English name equals the name. The lists also differ in
		// flags: CREDIT_CARD uses DATE/DATE here but FUTURE/DISABLED otherwise, and only the
		// second list has id 8 with cash set.
		if (Language.HU.equals(Language.getDefaultLocale())) {
			addPaymentType(CASH = new PaymentType(0, "Készpénz", "Cash", PaymentDateType.UNLIMITED, PaymentDateType.DATE, PaymentDateType.DATE, true , true ));
			addPaymentType(WIRE = new PaymentType(1, "Átutalás", "Wire transfer", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false , false ));
			addPaymentType(new PaymentType(2, "Utánvét", "Collect on Delivery", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false , false ));
			addPaymentType(CREDIT_CARD = new PaymentType(3, "Bankkártya", "Credit card", PaymentDateType.UNLIMITED, PaymentDateType.DATE, PaymentDateType.DATE, false , true ));
			addPaymentType(new PaymentType(4, "PayPal", "PayPal", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false , false ));
			addPaymentType(new PaymentType(10, "Barion", "Barion", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false , false ));
			addPaymentType(VOUCHER  = new PaymentType(5, "Utalvány", "Voucher", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false , true ));
			addPaymentType(new PaymentType(6, "SzÉP Kártya", "SZEP card", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false , true ));
			addPaymentType(new PaymentType(7, "Halasztott KP", "Deferred cash", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DATE, false , false));
			addPaymentType(ADVANCE_WIRE = new PaymentType(9, "Előre utalás", "Advance wire transfer", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, false));
			addPaymentType(new PaymentType(11, "Kompenzáció szerint", "According compensation", PaymentDateType.UNLIMITED, PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, false));
			addPaymentType(new PaymentType(12, "Kombinált", "Combined", PaymentDateType.UNLIMITED, PaymentDateType.DATE, PaymentDateType.DATE, false, false));
			addPaymentType(OTHER = new PaymentType(13, "", "", PaymentDateType.UNLIMITED, PaymentDateType.DATE, PaymentDateType.DATE, false, false));
		}
		else {
			addPaymentType(CASH = new PaymentType(0, "Cash", PaymentDateType.UNLIMITED, 	PaymentDateType.DATE, PaymentDateType.DATE, true, true ));
			addPaymentType(CREDIT_CARD = new PaymentType(3, "Credit card", PaymentDateType.UNLIMITED, 	PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, true ));
			addPaymentType(WIRE = new PaymentType(1, "Wire Transfer", PaymentDateType.UNLIMITED, 	PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, false ));
			addPaymentType(new PaymentType(8, "Check", PaymentDateType.UNLIMITED, 	PaymentDateType.DATE, PaymentDateType.DATE, true, true ));
			addPaymentType(new PaymentType(4, "PayPal", PaymentDateType.UNLIMITED, 	PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, false ));
			addPaymentType(new PaymentType(2, "Collect on delivery", PaymentDateType.UNLIMITED, 	PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, false ));
			addPaymentType(ADVANCE_WIRE = new PaymentType(9, "Advance wire transfer", PaymentDateType.UNLIMITED, 	PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, false));
			addPaymentType(VOUCHER = new PaymentType(5, "Voucher", PaymentDateType.UNLIMITED, 	PaymentDateType.FUTURE, PaymentDateType.DISABLED, false, true ));
			addPaymentType(OTHER = new PaymentType(13, "", PaymentDateType.UNLIMITED, 	PaymentDateType.DATE, PaymentDateType.DATE, false, true));
		}
	}
	/**
	 * Assigned inside the static block above; these declarations have no initializer, so they keep
	 * those values, whereas adding one such as = null would overwrite them after the block runs.
	 */
	public static PaymentType CASH;
	public static PaymentType WIRE;
	public static PaymentType ADVANCE_WIRE;
	public static PaymentType CREDIT_CARD;
	public static PaymentType VOUCHER;
	public static PaymentType OTHER;
	
	/**
	 * Single-name form: the English name is set to the same value as name.
	 */
	public PaymentType(Integer id, String name, PaymentDateType deliverTime, PaymentDateType deadlineTime, 
						  PaymentDateType instantPay, boolean cash, boolean cashLike) {
		this(id, name, name,deliverTime, deadlineTime, instantPay, cash, cashLike);
	}
	/**
	 * id must be non-null, since getId unboxes it.
	 */
	public PaymentType(Integer id, String name, String englishName, PaymentDateType deliverTime, PaymentDateType deadlineTime, 
			  PaymentDateType instantPay, boolean cash, boolean cashLike) {
		this.id = id;
		this.name = name;
		this.englishName = englishName;
		this.deliverTimeType = deliverTime;
		this.deadlineType = deadlineTime;
		this.paymentTimeType = instantPay;
		this.cash = cash;
		this.cashLike = cashLike;
	}
	/**
	 * Ad-hoc placeholder with id -1 that is never added to the registry; its English name and date
	 * types stay null and both cash flags are false, so round uses the wire unit.
	 */
	public PaymentType(String name) {
		this.id = -1;
		this.name = name;
		this.cash = false;
		this.cashLike =  false;
	}

	/**
	 * Linear scan of the registry by id; returns null for a null id or an id no type has, such as
	 * -1.
	 */
	public static PaymentType valueOf(Integer i) {
		if(i == null){
			return null;
		}
		for(PaymentType paymentType : paymentTypes){
			if(i.intValue() ==paymentType.getId()){
				return paymentType;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive match on the display name using default-locale upper-casing; a null or
	 * unmatched name falls back to OTHER rather than null, unlike the id lookup.
	 */
	public static PaymentType valueOf(String name) {
		if(name== null){
			return OTHER;
		}
		for(PaymentType paymentType : paymentTypes){
			if(Objects.equals(name.toUpperCase(),( paymentType.getTypeName().toUpperCase()))){
				return paymentType;
			}
		}
		return OTHER;
	}

    @Override
    public String getTypeName() {
        return name;
    }
    @Override
    public void setTypeName(String name) {
        this.name = name;
    }

	@Override
	public String getEnglishName() {
		return englishName;
	}

	@Override
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	
	
	@Override
    public PaymentDateType getDeliverTimeType() {
        return deliverTimeType;
    }
    @Override
    public void setDeliverTimeType(PaymentDateType deliverTimeType) {
        this.deliverTimeType = deliverTimeType;
    }
    @Override
    public PaymentDateType getDeadlineType() {
        return deadlineType;
    }
    @Override
    public void setDeadlineType(PaymentDateType deadlineType) {
        this.deadlineType = deadlineType;
    }
    @Override
	public PaymentDateType getPaymentTimeType() {
        return paymentTimeType;
    }
    @Override
    public void setPaymentTimeType(PaymentDateType paymentTimeType) {
        this.paymentTimeType = paymentTimeType;
    }

	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Compares names with a Collator for the default locale, and a null argument sorts this type
	 * first. Because the TreeSet relies on this, two types with collator-equal names count as
	 * duplicates in the registry.
	 */
	@Override
	public int compareTo(PaymentType o) {
		if (o == null) {
			return -1;
		}
		Collator c = Collator.getInstance();
		return c.compare(name, o.name);
	}

	private static void addPaymentType(PaymentType paymentType) {
		paymentTypes.add(paymentType);
	}
	/**
	 * Returns the registry set itself, not a copy, so changes made through it also affect valueOf
	 * lookups.
	 */
	public static Set<PaymentType> getPaymentTypes() {
		return paymentTypes;
	}

	
	/**
	 * Reads the id stored under key plus KEY_SUFFIX, with -1 as the fallback; no registered type
	 * has id -1, so an unset entry, or one saved from the placeholder, yields null.
	 */
	public static PaymentType getDefaultPaymentType(String key) {
		return PaymentType.valueOf(Settings.getInstance().get(key + KEY_SUFFIX, -1));
	}
	
	/**
	 * A null type is saved as -1, which getDefaultPaymentType turns back into null.
	 */
	public static void setDefaultPaymentType(String key, PaymentType value) {
		Settings.getInstance().set(key + KEY_SUFFIX, value == null? -1 : value.getId());
	}
	
	public boolean isCashLike() {
		return this.cashLike;
	}
	
	public boolean isCash() {
		return this.cash;
	}
	/**
	 * Hashes only the name, matching equals, so two types with the same name but different ids are
	 * equal.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 73 * hash + Objects.hashCode(this.name);
		return hash;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PaymentType other = (PaymentType) obj;
		if (!Objects.equals(this.name, other.name)) {
			return false;
		}
		return true;
	}

	/**
	 * Scales sum to a count of rounding units (four decimals, half-up), rounds that count to a
	 * whole number half-up, then multiplies back. With a unit of 5, 123 becomes 24.6, then 25,
	 * then 125. Only the cash flag chooses the unit, so cash-like types such as VOUCHER use the
	 * wire unit; sum must be non-null.
	 */
	public BigDecimal round(BigDecimal sum) {
		if(cash) {
			sum = sum.divide(CASH_ROUNDING, 4, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).multiply(CASH_ROUNDING);
		}else {
			sum = sum.divide(WIRE_ROUNDING, 4, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).multiply(WIRE_ROUNDING);
		}
		return sum;
	}
	
	public int getId() {
		return id;
	}

}
