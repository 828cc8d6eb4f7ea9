/*
 * Holds one global font size setting, persisted as font.size in Font.properties in the working
 * directory, plus two values derived from it. updateSize is the single place that writes size and
 * recomputes deltaSize and smallSize. load and setSize both call it and then fontSizeCorrection,
 * which clamps explicit sizes to 10 to 18 but leaves AUTO untouched.
 */
package net.norvoto.ws.system;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

import net.norvoto.ws.general.ExtendedProperties;

/**
 * Font parameters. Properties of Font are global and stored in an additional Font.properties file.
 * Size of font influences font sizes on GUI. Font can be appears the same or the larger.
 *
 */
public class FontProperties {
    private static final String FONT_PROPERTIES_FILE_NAME = "Font.properties";
    private static final String FONT_SIZE_KEY = "font.size";

    public static final int MIN_SIZE = 10;
    public static final int MAX_SIZE = 18;

    /**
     * Stored value meaning no explicit size; the derived values then use the label font size
     * instead.
     */
    public static final int AUTO = 0;

    /**
     * Captured once at class initialization.
     */
    private static final Font DEFAULT_FONT = UIManager.getFont("Label.font");

    /**
     * Remains AUTO until load or setSize runs.
     */
    private static int size = AUTO;

    /**
     * Effective size minus MIN_SIZE, for example size 14 gives 4.
     */
    private static int deltaSize = 0;
    private static boolean smallSize = true;

    /**
     * Load Font properties from file.
     */
    public static void load() {
        try {
            // A missing file leaves all three fields unchanged; a missing key loads as AUTO.
            if (new File(FONT_PROPERTIES_FILE_NAME).exists()) {
                ExtendedProperties properties = new ExtendedProperties();
                properties.load(FONT_PROPERTIES_FILE_NAME, "UTF-8");

                updateSize(properties.get(FONT_SIZE_KEY, AUTO));

                // Clamps out-of-range stored values, for example 25 becomes 18 and 5 becomes 10.
                fontSizeCorrection();
            }
        } catch (Exception exception) {
            Log.warning("Load font properties.", exception);
        }
    }

    /**
     * Save Font properties into file.
     */
    public static void save() {
        try {
            ExtendedProperties properties = new ExtendedProperties();

            // Saves the current value as is, so AUTO is stored as 0.
            properties.set(FONT_SIZE_KEY, size);

            properties.store(FONT_PROPERTIES_FILE_NAME, "UTF-8", "");
        } catch (Exception exception) {
            Log.error("Save font properties.", exception);
        }
    }

    public static int getSize() {
        return size;
    }

    /**
     * Unlike getSize, never returns AUTO: 0 maps to the label font size, and other values are
     * clamped, for example 7 gives 10.
     */
    public static int getAbsoluteSize() {
        if (size == AUTO)
            return DEFAULT_FONT.getSize();
        else
            return Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
    }

    public static int getDeltaSize() {
        return deltaSize;
    }

    public static boolean isSmallSize() {
        return smallSize;
    }

    public static void setSize(int size) {
        updateSize(size);
        fontSizeCorrection();
    }

    private static void fontSizeCorrection() {
        // AUTO is exempt, because clamping it would turn 0 into MIN_SIZE.
        if (size == AUTO)
            return;

        if (size < MIN_SIZE)
            updateSize(MIN_SIZE);

        if (size > MAX_SIZE)
            updateSize(MAX_SIZE);
    }

    private static void updateSize(int size) {
        FontProperties.size = size;

        // Example: size 13 gives deltaSize 3 and smallSize true; size 14 gives 4 and false.
        deltaSize = (size == AUTO ? DEFAULT_FONT.getSize() : size) - MIN_SIZE;
        smallSize = deltaSize < 4;
    }

    public static List<Integer> getFontSizes() {
        List<Integer> sizes = new ArrayList<>(10);
        // Produces 10 through 18 inclusive, the same range that fontSizeCorrection clamps to.
        for (int i = MIN_SIZE; i <= MAX_SIZE; i++)
            sizes.add(i);

        return sizes;
    }

    /**
     * The class has only static members and is not instantiated.
     */
    private FontProperties() {
    }
}
