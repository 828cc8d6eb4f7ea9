/*
 * Defines the two fixed item states. Each state pairs a numeric code with a localized label and a
 * display colour. The private constructor keeps these the only instances, and LIST gives them in
 * code order.
 */
package net.norvoto.ws.item.structure;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.type.ColoredType;

public class ItemState extends ColoredType {
    public final static ItemState NOT_COMPLETED = new ItemState(0, ItemBundle.getString("NOT_PERFORMED"), new Color(255, 140, 0)); // Dark Orange
    public final static ItemState COMPLETED = new ItemState(1, ItemBundle.getString("PERFORMED"), new Color(72, 61, 139)); // Dark Slate Blue

    public final static List<ItemState> LIST = Arrays.asList(NOT_COMPLETED, COMPLETED);

    private ItemState(int code, String nev, Color d) {
        super(code, nev, d);
    }
}
