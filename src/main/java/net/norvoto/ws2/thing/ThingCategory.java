/*
 * Defines a fixed set of eleven item categories with ids 0 to 10. Each has a localized label from
 * ThingBundle and a priority flag, which is set for CAR, DEVICE and COMPUTER. CATEGORIES lists
 * them in id order, which lets Thing.getCategory turn a stored settings index into a category.
 * Icons, suggested item names and suggested main field names are chosen by identity comparison
 * against the constants, and any other instance gets the default branch. valueOf maps a localized
 * synonym string back to a category and defaults to GENERAL.
 */
package net.norvoto.ws2.thing;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.type.IconType;

/**
 * Instances are compared with ==, so each method's behaviour is tied to the constants declared
 * here rather than to id or label equality.
 */
public class ThingCategory extends IconType {
    
    /**
     * Each constant's id equals its position in CATEGORIES. CAR is one of the three constants
     * built with priority true.
     */
    public final static ThingCategory CAR = new ThingCategory(0,
                ThingBundle.getString("THING_CATEGORY_CAR"), true);
    
    /**
     * Built through the private two-argument constructor, so priority is false, as for every
     * constant given no flag.
     */
    public final static ThingCategory MOTORBYKE = new ThingCategory(1,
                ThingBundle.getString("THING_CATEGORY_MOTORBYKE"));
    
    public final static ThingCategory MACHINERY = new ThingCategory(2,
                ThingBundle.getString("THING_CATEGORY_MACHINERY"));
    
    public final static ThingCategory BYKE = new ThingCategory(3,
                ThingBundle.getString("THING_CATEGORY_BYKE"));
    
    public final static ThingCategory TV = new ThingCategory(4,
                ThingBundle.getString("THING_CATEGORY_TV"));
    
    /**
     * DEVICE is flagged as priority, like CAR and COMPUTER.
     */
    public final static ThingCategory DEVICE = new ThingCategory(5,
                ThingBundle.getString("THING_CATEGORY_DEVICE"), true);

    public final static ThingCategory FURNITURE = new ThingCategory(6,
                ThingBundle.getString("THING_CATEGORY_FURNITURE"));

    public final static ThingCategory PIECE = new ThingCategory(7,
                ThingBundle.getString("THING_CATEGORY_PIECE"));

    /**
     * COMPUTER is the third and last priority constant.
     */
    public final static ThingCategory COMPUTER = new ThingCategory(8,
                ThingBundle.getString("THING_CATEGORY_COMPUTER"), true);

    public final static ThingCategory SOFTWARE = new ThingCategory(9,
                ThingBundle.getString("THING_CATEGORY_SOFTWARE"));

    /**
     * GENERAL is the last entry, at index 10. It is Thing's default category and the result of
     * valueOf for unmatched input, and it has no synonyms of its own.
     */
    public final static ThingCategory GENERAL = new ThingCategory(10,
                ThingBundle.getString("THING_CATEGORY_GENERAL"));
    
    /**
     * Static fields initialize in textual order, so this list must stay below the constants or it
     * would hold nulls. Arrays.asList gives a fixed-size list: add or remove throws
     * UnsupportedOperationException, while set is still allowed. A missing bundle key for any
     * constant makes ResourceBundle.getString throw during class initialization, which fails the
     * whole class.
     */
    public final static List<ThingCategory> CATEGORIES = Arrays.asList(
            CAR,
            MOTORBYKE,
            MACHINERY,
            BYKE,
            TV,
            DEVICE,
            FURNITURE,
            PIECE,
            COMPUTER,
            SOFTWARE,
            GENERAL
            );
    
    /**
     * Fixed at construction and read only through isPriority.
     */
    private final boolean priority;
    
    // -- Konstruktorok -- //
    
    public ThingCategory(Integer id, String denomination, boolean priority) {
        // Public, so outside code can create further categories. Such instances fail every ==
        // check, so they get the generic icon and the same default lists as GENERAL, and they do
        // not appear in CATEGORIES.
        super(id, denomination, null);
        this.priority = priority;
    }
    
    private ThingCategory(Integer id, String denomination) {
        // Shortcut used by the non-priority constants; being private, it is not reachable from
        // outside.
        this(id, denomination, false);
    }

    /**
     * Only CAR, COMPUTER and SOFTWARE have an icon path of their own. Every other constant and any
     * extra instance get categories/applications-system, e.g. TV at size 22 asks TangoIcon for
     * that generic path at 22.
     */
    public ImageIcon getIcon(int size) {
        if (this == CAR)
            return TangoIcon.get("apps/truck-front", size);
        else if (this == MACHINERY)
            return TangoIcon.get("categories/applications-system", size);
        else if (this == MOTORBYKE)
            return TangoIcon.get("categories/applications-system", size);
        else if (this == BYKE)
            return TangoIcon.get("categories/applications-system", size);
        else if (this == TV)
            return TangoIcon.get("categories/applications-system", size);
        else if (this == DEVICE)
            return TangoIcon.get("categories/applications-system", size);
        else if (this == FURNITURE)
            return TangoIcon.get("categories/applications-system", size);
        else if (this == PIECE)
            return TangoIcon.get("categories/applications-system", size);
        else if (this == COMPUTER)
            return TangoIcon.get("devices/computer", size);
        else if (this == SOFTWARE)
            return TangoIcon.get("mimetypes/application-x-executable", size);
        else
            return TangoIcon.get("categories/applications-system", size);
    }

    /**
     * Builds a new fixed-size list on each call and looks every key up again. The first entry is
     * the default used by getDefaultThingName. Every branch yields at least one name: CAR 8, PIECE
     * 5, DEVICE 4, TV and SOFTWARE 3, MOTORBYKE and COMPUTER 2, and the rest 1.
     */
    public List<String> getThingNames() {
        if (this == CAR)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_CAR_NAME_1"),
                    ThingBundle.getString("THING_DEF_CAR_NAME_2"),
                    ThingBundle.getString("THING_DEF_CAR_NAME_3"),
                    ThingBundle.getString("THING_DEF_CAR_NAME_4"),
                    ThingBundle.getString("THING_DEF_CAR_NAME_5"),
                    ThingBundle.getString("THING_DEF_CAR_NAME_6"),
                    ThingBundle.getString("THING_DEF_CAR_NAME_7"),
                    ThingBundle.getString("THING_DEF_CAR_NAME_8")
                    );
        else if (this == MACHINERY)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_MACHINERY_NAME_1")
                    );
        else if (this == MOTORBYKE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_MOTORBYKE_NAME_1"),
                    ThingBundle.getString("THING_DEF_MOTORBYKE_NAME_2")
                    );
        else if (this == BYKE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_BYKE_NAME_1")
                    );
        else if (this == TV)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_TV_NAME_1"),
                    ThingBundle.getString("THING_DEF_TV_NAME_2"),
                    ThingBundle.getString("THING_DEF_TV_NAME_3")
                    );
        else if (this == DEVICE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_DEVICE_NAME_1"),
                    ThingBundle.getString("THING_DEF_DEVICE_NAME_2"),
                    ThingBundle.getString("THING_DEF_DEVICE_NAME_3"),
                    ThingBundle.getString("THING_DEF_DEVICE_NAME_4")
                    );
        else if (this == FURNITURE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_FURNITURE_NAME_1")
                    );
        else if (this == PIECE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_PIECE_NAME_1"),
                    ThingBundle.getString("THING_DEF_PIECE_NAME_2"),
                    ThingBundle.getString("THING_DEF_PIECE_NAME_3"),
                    ThingBundle.getString("THING_DEF_PIECE_NAME_4"),
                    ThingBundle.getString("THING_DEF_PIECE_NAME_5")
                    );
        else if (this == COMPUTER)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_COMPUTER_NAME_1"),
                    ThingBundle.getString("THING_DEF_COMPUTER_NAME_2")
                    );
        else if (this == SOFTWARE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_SOFTWARE_NAME_1"),
                    ThingBundle.getString("THING_DEF_SOFTWARE_NAME_2"),
                    ThingBundle.getString("THING_DEF_SOFTWARE_NAME_3")
                    );
        else
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_NAME")
                    );
    }

    /**
     * get(0) cannot go out of bounds, since every branch of getThingNames returns a non-empty
     * list. Thing.getName falls back on this when thing.name is not set.
     */
    public String getDefaultThingName() {
        return getThingNames().get(0);
    }

    /**
     * Same scheme as getThingNames, using main field labels. TV, DEVICE, COMPUTER and the default
     * branch give 5; MACHINERY 4; BYKE, FURNITURE, PIECE and SOFTWARE 3; CAR and MOTORBYKE 1. The
     * first entry is the default.
     */
    public List<String> getMainFieldNames() {
        if (this == CAR)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_CAR_MF_NAME_1")
                    );
        else if (this == MACHINERY)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_3"),
                    ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_4")
                    );
        else if (this == MOTORBYKE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_MOTORBYKE_MF_NAME_1")
                    );
        else if (this == BYKE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_BYKE_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_BYKE_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_BYKE_MF_NAME_3")
                    );
        else if (this == TV)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_TV_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_TV_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_TV_MF_NAME_3"),
                    ThingBundle.getString("THING_DEF_TV_MF_NAME_4"),
                    ThingBundle.getString("THING_DEF_TV_MF_NAME_5")
                    );
        else if (this == DEVICE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_3"),
                    ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_4"),
                    ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_5")
                    );
        else if (this == FURNITURE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_FURNITURE_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_FURNITURE_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_FURNITURE_MF_NAME_3")
                    );
        else if (this == PIECE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_PIECE_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_PIECE_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_PIECE_MF_NAME_3")
                    );
        else if (this == COMPUTER)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_3"),
                    ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_4"),
                    ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_5")
                    );
        else if (this == SOFTWARE)
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_SOFTWARE_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_SOFTWARE_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_SOFTWARE_MF_NAME_3")
                    );
        else
            return Arrays.asList(
                    ThingBundle.getString("THING_DEF_MF_NAME_1"),
                    ThingBundle.getString("THING_DEF_MF_NAME_2"),
                    ThingBundle.getString("THING_DEF_MF_NAME_3"),
                    ThingBundle.getString("THING_DEF_MF_NAME_4"),
                    ThingBundle.getString("THING_DEF_MF_NAME_5")
                    );
    }

    /**
     * Every branch of getMainFieldNames has an entry, so this always finds one. Thing.getMainField
     * falls back on it when thing.mainField is not set.
     */
    public String getDefaultMainFieldName() {
        return getMainFieldNames().get(0);
    }

    /**
     * Matches s exactly and case-sensitively against the localized synonyms, branch by branch, and
     * returns the first category that matches. A null s throws NullPointerException at the first
     * equals, and any unmatched text returns GENERAL. This is a plain static method, unrelated to
     * java.lang.Enum.valueOf.
     */
    public static ThingCategory valueOf(String s) {
        // Each || chain stops at the first equal synonym. Because branches are tried in order, a
        // text listed under both CAR and TV gives CAR. CAR has sixteen synonyms, BYKE eleven, TV
        // and DEVICE seven each, PIECE five, MOTORBYKE and FURNITURE four, MACHINERY and SOFTWARE
        // three, and COMPUTER one.
        if (s.equals(ThingBundle.getString("THING_SYNONYM_CAR_1")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_2")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_3")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_4")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_5")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_6")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_7")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_8")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_9")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_10")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_11")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_12")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_13")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_14")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_15")) ||
            s.equals(ThingBundle.getString("THING_SYNONYM_CAR_16")))
            return CAR;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_MACHINERY_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_MACHINERY_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_MACHINERY_3")))
            return MACHINERY;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_3")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_4")))
            return MOTORBYKE;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_3")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_4")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_5")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_6")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_7")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_8")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_9")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_10")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_BYKE_11")))
            return BYKE;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_TV_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_TV_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_TV_3")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_TV_4")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_TV_5")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_TV_6")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_TV_7")))
            return TV;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_3")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_4")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_5")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_6")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_7")))
            return DEVICE;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_3")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_4")))
            return FURNITURE;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_PIECE_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_PIECE_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_PIECE_3")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_PIECE_4")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_PIECE_5")))
            return PIECE;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_COMPUTER_1")))
            return COMPUTER;
        else if (s.equals(ThingBundle.getString("THING_SYNONYM_SOFTWARE_1")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_SOFTWARE_2")) ||
                s.equals(ThingBundle.getString("THING_SYNONYM_SOFTWARE_3")))
            return SOFTWARE;
        else
            return GENERAL;
    }
    
    /**
     * Among the predefined constants, only CAR, DEVICE and COMPUTER return true.
     */
    public boolean isPriority() {
        return priority;
    }
}
