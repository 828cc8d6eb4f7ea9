/*
 * Defines the two fixed item kinds, product and service. Each kind has a numeric code, a localized
 * label and a 22-pixel icon built when the class loads. getIcon rebuilds the matching icon at any
 * requested size by comparing identity with the two constants.
 */
package net.norvoto.ws.item.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.type.IconType;

public class ItemType extends IconType {
    public final static ItemType PRODUCT = new ItemType(0, ItemBundle.getString("PRODUCT"), getProductIcon(22));
    public final static ItemType SERVICE = new ItemType(1, ItemBundle.getString("SERVICE"), getServiceIcon(22));
    
    public final static List<ItemType> LIST = Arrays.asList(PRODUCT, SERVICE);

    private ItemType(int code, String nev, Icon c) {
        super(code, nev, c);

    }

    public ImageIcon getIcon(int size) {
        if (this == PRODUCT) {
            return getProductIcon(size);
        }
        if (this == SERVICE) {
            return getServiceIcon(size);
        }
        // Only an instance other than the two constants reaches this line, and the private
        // constructor rules that out outside this class.
        return null;
    }

    private static ImageIcon getProductIcon(int size) {
        return TangoIcon.get("actions/pack", size);
    }

    private static ImageIcon getServiceIcon(int size) {
        return TangoIcon.get("categories/preferences-system", size);
    }
}
