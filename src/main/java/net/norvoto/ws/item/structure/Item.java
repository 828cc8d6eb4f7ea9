/*
 * A single stock transaction line stored in the ITEM table. It extends MasterItem with a
 * direction, state, customer links, an invoice id and its own discounted price. Its derived values
 * turn the unsigned quantity and price sums into signed changes according to direction: OUTWARD is
 * negated and INWARD kept as is. The selling and cost sum methods return the absolute value for
 * any other direction, while the getDiscount…SumChange methods leave other directions unsigned. A
 * null direction makes every sum method return null, and a null quantity makes getQuantityChange
 * null and getStockChange zero.
 */
package net.norvoto.ws.item.structure;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.database.ItemEntityHandler;
import net.norvoto.ws.item.surface.user.ItemUserEntityHandler;
import net.norvoto.ws.units.DiscountPrice;

@UserEntity(handler=ItemUserEntityHandler.class)
@Entity(tableName="ITEM", handler=ItemEntityHandler.class)
public class Item extends MasterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id of the master item this line belongs to. getMasterItem loads it on demand.
     */
    public Integer masterItemId;

    public ItemDirection direction;
    /**
     * New items start as NOT_COMPLETED.
     */
    public ItemState state = ItemState.NOT_COMPLETED;

    public boolean cancelled = false;

    public boolean deposit = false;

    public Integer buyerId;
    public RecordConnection connection;
    public Integer invoiceId;
    /**
     * Defaults to the time the object was created.
     */
    public Date transactionTime = Calendar.getInstance().getTime();
    public BigDecimal baseQuantity;

    /**
     * The item's own transaction price, separate from the inherited sellingPrice and costPrice. It
     * is final, so callers change its fields rather than replacing it.
     */
    public final DiscountPrice price = new DiscountPrice();

    public boolean masterManagement = true;

    public short ordering;

    public String erasingCode;

    public Item() {
        // Passes the ITEM name up to MasterItem instead of the master table name.
        super("ITEM");
    }

    @Override
    public String getObjectName() {
        return ItemBundle.getString("ITEM");
    }

    @Override
    public Icon getObjectIcon(int size) {
        // Items with no direction yet show the product icon.
        return direction == null ? ItemType.PRODUCT.getIcon(size) : direction.getIcon(size);
    }

    /**
     * Gets the customerId depending on the coming direction.
     *
     * @return The sellerId if inward, buyerId if outward otherwise null
     */
    @Override
    public Integer getActiveCustomerId() {

        if(direction == ItemDirection.INWARD) {
            return sellerId;
        }

        if(direction == ItemDirection.OUTWARD) {
            return buyerId;
        }

        return null;
    }

    public BigDecimal getQuantityChange() {

        if(quantity == null) {
            return null;
        }

        // Outward lines reduce stock, so a quantity of 5 yields -5. INWARD, STARTING, MANUAL and
        // ENDING return the quantity unchanged.
        if(direction == ItemDirection.OUTWARD) {
            return quantity.negate();
        }

        return quantity;
    }

    @Override
    public BigDecimal getReducedProfit() {

        // Only outward lines report a reduced profit. Every other direction gives null.
        if(ItemDirection.OUTWARD.equals(direction)) {
            return super.getReducedProfit();
        }

        return null;
    }

    public MasterItem getMasterItem() {

        if(masterItemId == null) {
            return null;
        }

        // Creates and loads a new MasterItem on every call, so each call queries the database.
        final MasterItem masterItem = new MasterItem();

        masterItem.id = masterItemId;

        Database.getInstance().getEntityHandler().load(masterItem);

        return masterItem;
    }

    /**
     * Profit of an outward item at its own price, as the worksheet item table computes it in SQL:
     * -quantity * (price * (discount rate + 1) - cost price). Null for other directions or when a
     * value is missing.
     */
    public BigDecimal getProfit() {
        if (direction != ItemDirection.OUTWARD || quantity == null || price.netPrice == null
                || price.discountRate == null || costPrice.netPrice == null) {
            return null;
        }
        // Worked example: quantity 2, net price 100, discount rate -0.15 and cost 60 give 100 ×
        // 0.85 = 85, minus 60 = 25, times 2 = 50, negated to -50.
        return quantity.multiply(price.netPrice.multiply(price.discountRate.add(BigDecimal.ONE))
                .subtract(costPrice.netPrice)).negate();
    }

    /**
     * The discount rate of the item's own price, added to one as a multiplier (-0.15 is 15% off).
     */
    public BigDecimal getDiscountRate() {
        return price.discountRate;
    }

    public BigDecimal getStockChange() {
        // Ignores direction: it returns the raw quantity for stock-controlled items and zero
        // otherwise.
        return stockControl && quantity != null ? quantity == null ? BigDecimal.ZERO : quantity : BigDecimal.ZERO;
    }

    public void setCustomerId(final Integer customerId) {

        // Mirrors getActiveCustomerId: inward lines set the seller and outward lines set the
        // buyer. Any other direction leaves both unchanged.
        if(direction == ItemDirection.INWARD) {
            sellerId = customerId;
        }

        if(direction == ItemDirection.OUTWARD) {
            buyerId = customerId;
        }

    }

    public BigDecimal getSellingDiscountNetSumChange() {

        if(direction == null) {
            return null;
        }

        // The sum is computed from sellingPrice, not from the item's own price.
        final BigDecimal discountNetSum = sellingPrice.getDiscountNetSum(quantity);

        if(discountNetSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return discountNetSum.negate();
            } else if(direction == ItemDirection.INWARD) {
                return discountNetSum;
            } else {
                // STARTING, MANUAL and ENDING lines always give a non-negative sum.
                return discountNetSum.abs();
            }
        }

        return null;
    }

    public BigDecimal getSellingDiscountTaxSumChange() {

        if(direction == null) {
            return null;
        }

        final BigDecimal taxSum = sellingPrice.getDiscountTaxSum(quantity);

        if(taxSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return taxSum.negate();
            } else if(direction == ItemDirection.INWARD) {
                return taxSum;
            } else {
                return taxSum.abs();
            }
        }

        return null;
    }

    public BigDecimal getSellingDiscountGrossSumChange() {

        if(direction == null) {
            return null;
        }

        final BigDecimal grossSum = sellingPrice.getDiscountGrossSum(quantity);

        if(grossSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return grossSum.negate();
            } else if(direction == ItemDirection.INWARD) {
                return grossSum;
            } else {
                return grossSum.abs();
            }
        }

        return null;
    }

    public String getDiscountString(final boolean positive, final int scale, final String suffix, final String zeroString) {
        // Example: a percentage of -15.456 with positive true, scale 1 and suffix "%" is negated
        // to 15.456 and rounded HALF_UP to "15.5%".
        BigDecimal d = price.getDiscountPercentage();

        // The zero text is used only when one is supplied. Otherwise zero is formatted like any
        // other value.
        if(zeroString != null && BigDecimal.ZERO.compareTo(d) == 0) {
            return zeroString;
        }

        if(positive) {
            d = d.negate();
        }

        d = d.setScale(scale, RoundingMode.HALF_UP);

        return d.toPlainString() + suffix;
    }

    public BigDecimal getCostNetSumChange() {

        if(direction == null) {
            return null;
        }

        // The cost sums follow the same three-way sign rule as the selling sums above.
        final BigDecimal netSum = costPrice.getNetSum(quantity);

        if(netSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return netSum.negate();
            } else if(direction == ItemDirection.INWARD) {
                return netSum;
            } else {
                return netSum.abs();
            }
        }

        return null;
    }

    public BigDecimal getCostTaxSumChange() {

        if(direction == null) {
            return null;
        }

        final BigDecimal taxSum = costPrice.getTaxSum(quantity);

        if(taxSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return taxSum.negate();
            } else if(direction == ItemDirection.INWARD) {
                return taxSum;
            } else {
                return taxSum.abs();
            }
        }

        return null;
    }

    public BigDecimal getCostGrossSumChange() {

        if(direction == null) {
            return null;
        }

        final BigDecimal grossSum = costPrice.getGrossSum(quantity);

        if(grossSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return grossSum.negate();
            } else if(direction == ItemDirection.INWARD) {
                return grossSum;
            } else {
                return grossSum.abs();
            }
        }

        return null;
    }

    public BigDecimal getSellingGrossDiscountSum() {

        if(direction == null) {
            return null;
        }

        // Unlike the …Change methods above, only OUTWARD is negated here, and every other
        // direction keeps the sum's own sign.
        final BigDecimal grossSum = sellingPrice.getGrossDiscountSum(quantity);

        if(grossSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return grossSum.negate();
            }

            return grossSum;
        }

        return null;
    }

    public BigDecimal getDiscountNetSumChange() {

        if(direction == null) {
            return null;
        }

        // The discount sums use the item's own price and follow the same two-way sign rule.
        final BigDecimal discountNetSum = price.getDiscountNetSum(quantity);

        if(discountNetSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return discountNetSum.negate();
            }

            return discountNetSum;
        }

        return null;
    }

    public BigDecimal getDiscountTaxSumChange() {

        if(direction == null) {
            return null;
        }

        final BigDecimal taxSum = price.getDiscountTaxSum(quantity);

        if(taxSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return taxSum.negate();
            }

            return taxSum;
        }

        return null;
    }

    public BigDecimal getDiscountGrossSumChange() {

        if(direction == null) {
            return null;
        }

        final BigDecimal grossSum = price.getDiscountGrossSum(quantity);

        if(grossSum != null) {

            if(direction == ItemDirection.OUTWARD) {
                return grossSum.negate();
            }

            return grossSum;
        }

        return null;
    }

}
