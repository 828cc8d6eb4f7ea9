/*
 * A closed set of five stock-movement directions, each carrying a code, a bundle label and an
 * icon. The private constructor means only these constants exist, so the methods compare with ==
 * to pick icons and opposites. getIcon builds an icon at any requested size, while the constants
 * hold 22-pixel icons built at class load.
 */
package net.norvoto.ws.item.structure;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.type.IconType;

public final class ItemDirection extends IconType {

    /**
     * Codes run 0 to 4, and LIST keeps that order. The constants' icons are fixed at 22 pixels,
     * and getIcon builds other sizes.
     */
    public static final ItemDirection STARTING = new ItemDirection(0, ItemBundle.getString("STARTING_STOCK"), getStartingIcon(22));
    public static final ItemDirection INWARD = new ItemDirection(1, ItemBundle.getString("INCOMMING"), getInwardIcon(22));
    public static final ItemDirection OUTWARD = new ItemDirection(2, ItemBundle.getString("OUTGOING"), getOutwardIcon(22));
    public static final ItemDirection MANUAL = new ItemDirection(3, ItemBundle.getString("MANUAL"), getManualIcon(22));
    public static final ItemDirection ENDING = new ItemDirection(4, ItemBundle.getString("ENDING_STOCK"), getEndingIcon(22));

    /**
     * Fixed-size list: Arrays.asList allows no adding or removing.
     */
    public static final List<ItemDirection> LIST = Arrays.asList(ItemDirection.STARTING, ItemDirection.INWARD, ItemDirection.OUTWARD, ItemDirection.MANUAL, ItemDirection.ENDING);

    private ItemDirection(final int code, final String nev, final Icon icon) {
        super(code, nev, icon);
    }

    public ImageIcon getIcon(final int size) {

        // Builds a new icon at the given size on every call instead of reusing the stored 22-pixel
        // one.
        if(this == MANUAL) {
           return getManualIcon(size);
        } else if(this == INWARD) {
           return getInwardIcon(size);
        } else if(this == OUTWARD) {
            return getOutwardIcon(size);
        } else if(this == STARTING) {
            return getStartingIcon(size);
        } else if(this == ENDING) {
            return getEndingIcon(size);
        }

        return null;
    }

    /**
     * Swaps INWARD and OUTWARD. STARTING, MANUAL and ENDING map to themselves.
     */
    public ItemDirection getOpposite() {

        if(this == MANUAL) {
           return MANUAL;
        } else if(this == INWARD) {
           return OUTWARD;
        } else if(this == OUTWARD) {
            return INWARD;
        } else if(this == STARTING) {
            return STARTING;
        } else if(this == ENDING) {
            return ENDING;
        }

        return null;
    }

    private static ImageIcon getManualIcon(final int size) {
        return OnebitIcon.get("onebit_20", size);
    }

    private static ImageIcon getInwardIcon(final int size) {
        return TangoIcon.get("actions/go-next", size);
    }

    private static ImageIcon getOutwardIcon(final int size) {
        return TangoIcon.get("actions/go-previous-orange", size);
    }

    private static ImageIcon getStartingIcon(final int size) {
        return TangoIcon.get("actions/media-playback-start", size);
    }

    private static ImageIcon getEndingIcon(final int size) {
        return TangoIcon.get("actions/media-playback-stop", size);
    }

}
