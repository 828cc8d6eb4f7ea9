package net.norvoto.ws.cal.structure;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import net.norvoto.ws.cal.CalBundle;
import net.norvoto.ws.type.ColoredType;

/**
 * Event color.
 *
 * <p><b>Class description</b>:<br>
 * Event color.</p>
 *
 */
public final class CalColor extends ColoredType {

    /** Resource bundle. */
    private static final ResourceBundle bundle = CalBundle.getResource();

    /**
     * The ids 0-7 double as lookup keys in valueOf and as the stored value, so an id must stay
     * with its color once saved; the bundle field is declared first because these constants read
     * it during class initialization.
     */
    public static final CalColor BLUE = new CalColor(0, bundle.getString("CAL_COLOR_BLUE"), new Color(66, 133, 244));
    public static final CalColor GREEN = new CalColor(1, bundle.getString("CAL_COLOR_GREEN"), new Color(87, 155, 68));
    public static final CalColor RED = new CalColor(2, bundle.getString("CAL_COLOR_RED"), new Color(211, 65, 62));
    public static final CalColor ORANGE = new CalColor(3, bundle.getString("CAL_COLOR_ORANGE"), new Color(230, 145, 56));
    public static final CalColor PURPLE = new CalColor(4, bundle.getString("CAL_COLOR_PURPLE"), new Color(142, 36, 170));
    public static final CalColor GRAY = new CalColor(5, bundle.getString("CAL_COLOR_GRAY"), new Color(97, 97, 97));
    public static final CalColor YELLOW = new CalColor(6, bundle.getString("CAL_COLOR_YELLOW"), new Color(240, 191, 63));
    public static final CalColor TEAL = new CalColor(7, bundle.getString("CAL_COLOR_TEAL"), new Color(46, 116, 116));

    /**
     * All defined colors.
     */
    public static final List<CalColor> COLORS =
            Arrays.asList(BLUE, GREEN, RED, ORANGE, PURPLE, GRAY, YELLOW, TEAL);

    /**
     * Default color handed out when none is set.
     */
    public static final CalColor DEFAULT = BLUE;

    /**
     * Constructor.
     *
     * @param id      id.
     * @param text    text.
     * @param color   color.
     */
    private CalColor(int id, String text, Color color) {
        super(id, text, color);
    }

    /**
     * Get color by id.
     *
     * @param id id.
     * @return color.
     */
    public static CalColor valueOf(Integer id) {
        // Returns null for an unknown or null id, as the two-argument overload relies on; only ids
        // listed in COLORS are found.
        return (CalColor) getType(COLORS, id);
    }

    /**
     * Get color by id, with default value.
     *
     * @param id           id.
     * @param defaultColor default value.
     * @return color.
     */
    public static CalColor valueOf(Integer id, CalColor defaultColor) {
        CalColor result = valueOf(id);
        // A null defaultColor is allowed, and then an unknown id still yields null.
        return result == null ? defaultColor : result;
    }

    /**
     * Get color id.
     *
     * @param color        color.
     * @param defaultColor default value.
     * @return id
     */
    public static Integer idOf(CalColor color, CalColor defaultColor) {
        CalColor result = color == null ? defaultColor : color;
        // Yields null only when both the color and the default are null.
        return result == null ? null : result.getId();
    }

    /**
     * Get color by java.awt color.
     *
     * @param color        color.
     * @param defaultColor default value.
     * @return color.
     */
    public static CalColor fromColor(Color color, CalColor defaultColor) {
        // Matches by exact RGB and alpha through Color.equals, so a shade one step off falls back
        // to defaultColor; the first match in COLORS order wins.
        if (color != null) {
            for (CalColor candidate : COLORS) {
                if (candidate.getColor().equals(color)) {
                    return candidate;
                }
            }
        }
        return defaultColor;
    }

}
