package net.norvoto.ws.item.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.units.TaxRate;

/**
 * The price rules of items: the profit of an outward item at its own discounted price, and the
 * price a manual stock change takes from its master item by the sign of the change.
 */
class ItemPriceRulesTest {

    private static Item item(ItemDirection direction, String quantity) {
        Item item = new Item();
        item.type = ItemType.PRODUCT;
        item.direction = direction;
        item.quantity = new BigDecimal(quantity);
        return item;
    }

    @Test
    void outwardItemEarnsProfitAtItsOwnDiscountedPriceOthersNone() {
        // stored as a stock change: an outward item of 2 has quantity -2
        Item out = item(ItemDirection.OUTWARD, "-2");
        out.price.netPrice = new BigDecimal("1000");
        out.price.discountRate = new BigDecimal("-0.1");
        out.costPrice.netPrice = new BigDecimal("600");
        // -(-2) * (1000 * 0.9 - 600), as the worksheet item table computes it in SQL
        assertEquals(0, new BigDecimal("600").compareTo(out.getProfit()));
        assertEquals(0, new BigDecimal("-0.1").compareTo(out.getDiscountRate()));

        Item in = item(ItemDirection.INWARD, "3");
        in.price.netPrice = BigDecimal.TEN;
        in.costPrice.netPrice = BigDecimal.ONE;
        assertNull(in.getProfit());
    }

    @Test
    void manualChangeTakesCostPriceWhenAddingAndSellingPriceWhenTaking() throws Exception {
        MasterItem master = new MasterItem();
        master.type = ItemType.PRODUCT;
        master.name = "Olajszűrő";
        master.costPrice.netPrice = new BigDecimal("800");
        master.costPrice.taxRate = TaxRate.getInstance(new BigDecimal("0.27"));
        master.sellingPrice.netPrice = new BigDecimal("1200");
        master.sellingPrice.taxRate = TaxRate.getInstance(new BigDecimal("0.27"));
        master.sellingPrice.discountRate = new BigDecimal("-0.05");

        Item added = ItemMapper.createManualChangeFromMaster(master, BigDecimal.ONE, new BigDecimal("5"), ItemDirection.MANUAL);
        assertEquals(0, new BigDecimal("800").compareTo(added.price.netPrice));
        assertEquals(0, BigDecimal.ZERO.compareTo(added.price.discountRate));

        Item taken = ItemMapper.createManualChangeFromMaster(master, BigDecimal.ONE, new BigDecimal("-5"), ItemDirection.MANUAL);
        assertEquals(0, new BigDecimal("1200").compareTo(taken.price.netPrice));
        assertEquals(0, new BigDecimal("-0.05").compareTo(taken.price.discountRate));
    }
}
