/*
 * Holds one master item record stored in the MASTER_ITEM table: its type, quantities, identifying
 * codes, cost and selling prices, worker and commission data, and a free-form data table. Loading
 * and saving go through the handlers named in the annotations. The derived getters compute
 * commission, profit and discount text from the public fields on demand, and return null when an
 * input is missing. The related category and worker are fetched from the database on each request.
 */
package net.norvoto.ws.item.structure;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Collator;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.database.MasterItemEntityHandler;
import net.norvoto.ws.item.surface.user.MasterItemUserEntityHandler;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.units.DiscountPrice;
import net.norvoto.ws.units.Price;

@UserEntity(handler=MasterItemUserEntityHandler.class)
@Entity(tableName = "MASTER_ITEM", handler = MasterItemEntityHandler.class)
public class MasterItem extends AbstractDatabaseObject<MasterItem> implements Comparable<MasterItem>, Serializable, DatabaseObjectInterface<MasterItem> {
    private static final long serialVersionUID = 1L;

    public ItemType type;
    
    public boolean stockControl = true; //Raktárkészlet nyilvántartása

    public Integer sellerId;
    public Integer categoryId;
    public String name;
    public String description; //Termékleírás
    public BigDecimal storedQuantity;
    public BigDecimal quantity;
    public String unit;

    public String code; //Termék megnevezése vagy kódja, pl. sorszáma a gyártó cégnél.
    public String itemNumber; // Sorszámos termékek esetén a sorszám (Szállítási bizonylat)
    public String factoryNumber; // Gyárás szám: a gépeknél, berendezéseknél. (Számlák)
    public String barcode; //Termék vonalkódja, ha képletlen termék.
    public String classificationNumber; //Egységes Termékjelző számrendszer. NTK száma. vpe.: 56.1.1.30-034

    public final Price costPrice = new Price();
    public final DiscountPrice sellingPrice = new DiscountPrice();

    public Integer workerId;
    public BigDecimal workingTime;
    public BigDecimal commission;
    
    public DataTable data;

    public String notes;
    
    public boolean intermediated = false;

    public MasterItem() {
        super("MASTER_ITEM");
    }

    protected MasterItem(String tableName) {
        super(tableName);
    }

    public String getObjectName() {
        return ItemBundle.getString("MASTER_ITEM");
    }

    public Icon getObjectIcon(int size) {
        // An item with no type shows the product icon.
        return type==null?ItemType.PRODUCT.getIcon(size):type.getIcon(size);
    }

    @Override
    public int compareTo(MasterItem o) {
// A null argument and an item with a null name sort before any named item. Names are then compared
// with the default-locale Collator, so accented names follow language rules rather than char
// codes.
if(o==null)return 1;
        if (o.name == null && name == null) {
            return 0;
        }
        if (o.name == null && name != null) {
            return 1;
        }
        if (o.name != null && name == null) {
            return -1;
        }
        Collator c = Collator.getInstance();
        return c.compare(name, o.name);
    }

    public BigDecimal getCommissionSum() {
        if (quantity != null && commission != null) {
            // Multiplies commission by quantity and negates the result, so commission 50 and
            // quantity 3 give -150.
            return commission.multiply(quantity).negate();
        }
        return null;
    }

    public BigDecimal getReducedProfit() {
        if (costPrice.netPrice != null && sellingPrice.netPrice != null && sellingPrice.discountRate != null && quantity != null) {
            // Scales the unit net selling price by (1 + discountRate), subtracts the unit cost and
            // multiplies by quantity. For example, net 1000, rate -0.1, cost 700 and quantity 2
            // give 2 × (900 − 700) = 400, so a negative rate lowers the price.
            return quantity.multiply(sellingPrice.netPrice.multiply(sellingPrice.discountRate.add(BigDecimal.ONE)).subtract(costPrice.netPrice));
        }
        return null;
    }

    public String getSellingDiscountString(boolean positive, int scale, String suffix, String zeroString) {
        BigDecimal d = sellingPrice.getDiscountPercentage();
        // A zero discount returns zeroString when one is given. Otherwise the percentage is
        // optionally sign-flipped, rounded half-up and suffixed, so -12.345 with positive true,
        // scale 1 and suffix "%" gives "12.3%".
        if (zeroString != null && BigDecimal.ZERO.compareTo(d) == 0) {
            return zeroString;
        }
        if (positive) {
            d = d.negate();
        }
        d = d.setScale(scale, RoundingMode.HALF_UP);
        return d.toPlainString() + suffix;
    }

    public Integer getActiveCustomerId()//Hivatkozó id.
    {
        return sellerId;
    }

    @Override
    public void clear() {
        // Drops the id together with the other fields, leaving the object without a database
        // identity.
        id = null;
        super.clear();
    }

    public Integer getObjectCode() {
        return ItemConstants.BARCODE_ID;
    }

    @Override
    public String toString() {
        return name;
    }

    public Category getCategory() {
        if (categoryId == null) {
            return null;
        }

        // Each call creates a new ItemCategory with only its id set and has the entity handler
        // fill it, so every call loads from the database.
        Category category = new ItemCategory();
        category.id = categoryId;
        Database.getInstance().getEntityHandler().load(category);
        return category;
    }

    public User getWorker() {
        if (workerId == null) {
            return null;
        }

        // The worker is looked up only when authentication is enabled; otherwise a set workerId
        // still yields null.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            return Database.getInstance().getUserHandler().getUser(workerId);
        }
        return null;
    }
}
