/*
 * Stores count randomly filled outward items, each connected under connectionKey to a random
 * record id from 1 to maxConnectionId. Every masterRate-th item is also copied into a stored
 * master item, and the items that follow reference it. Single Item, RecordConnection and
 * MasterItem objects are reused across passes, with their ids reset to null before each store.
 */
package net.norvoto.worksheet.extra;

import java.math.BigDecimal;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.units.TaxRate;

public class ItemGenerator
{
    public static void generate(int count, String connectionKey, int maxConnectionId, int masterRate)
    {
        Item item = new Item();
        RecordConnection c = new RecordConnection();
        c.setKey(connectionKey);

        item.connection = c;
        MasterItem master = new MasterItem();

        for (int i = 0; i < count; i++) {
            item.setId(null);
            item.direction = ItemDirection.OUTWARD;
            item.name = StringUtils.generateReadSafeRandomString(50);
            item.description = StringUtils.generateReadSafeRandomString(250);
            // Math.ceil gives whole numbers from 0 to 100. It gives 0 only if Math.random returns
            // exactly 0.
            item.quantity = BigDecimal.valueOf(Math.ceil(Math.random() * 100));
            item.price.netPrice = item.sellingPrice.netPrice = BigDecimal.valueOf(Math.ceil(Math.random() * 100000));
            item.price.taxRate = item.sellingPrice.taxRate = TaxRate.getDefaultTaxRate();
            // This reads the master id before this pass's master store. With masterRate 10, items
            // 1 to 10 point to the master copied from item 0.
            item.masterItemId = master.getId();
            // The cast truncates, so the id falls in the range 1 to maxConnectionId.
            c.setId((int) (Math.random() * maxConnectionId) + 1);
            Database.getInstance().getEntityHandler().store(item);

            // A masterRate of 0 throws ArithmeticException here.
            if (i % masterRate == 0) {
                master.set(item);
                master.setId(null);
                Database.getInstance().getEntityHandler().store(master);
            }

            if (i % 100 == 0) {
                System.out.println(i + " items generated.");
            }
        }
    }
}
