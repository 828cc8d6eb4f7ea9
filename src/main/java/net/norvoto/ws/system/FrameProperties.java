package net.norvoto.ws.system;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import net.norvoto.ws.general.ExtendedProperties;

/**
 * Main Frame parameters. Properties of user interface form are stored in an additional Frame.properties file.
 *
 */
public class FrameProperties {
    private static final String FRAME_PROPERTIES_FILE_NAME = "Frame.properties";

    /**
     * Starts at zero size, so without a file the bounds stay empty and the frame starts maximized.
     */
    private Rectangle bounds = new Rectangle();
    private boolean maximized = true;

    /**
     * Load Frame properties from file.
     */
    public void load() {
        try {
            if (new File(FRAME_PROPERTIES_FILE_NAME).exists()) {
                ExtendedProperties properties = new ExtendedProperties();

                properties.load(FRAME_PROPERTIES_FILE_NAME, "UTF-8");

                // The screen size is only used for the default position, centring the current
                // bounds when no position is stored.
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                // Negative stored positions become 0, which keeps the top-left corner from landing
                // above or left of the primary screen.
                bounds.setLocation(
                    Math.max(0, properties.get("frame.position.x", Integer.valueOf((dim.width - bounds.width) / 2))),
                    Math.max(0, properties.get("frame.position.y", Integer.valueOf((dim.height - bounds.height) / 2))));

                // Stored sizes below 800 by 600 are raised to that minimum; larger ones are kept
                // as stored.
                bounds.setSize(
                    Math.max(800, properties.get("frame.width", Integer.valueOf(bounds.width))),
                    Math.max(600, properties.get("frame.height", Integer.valueOf(bounds.height))));

                // Any stored value other than yes counts as not maximized; a missing key counts as
                // maximized.
                maximized = properties.get("frame.maximized", "yes").equals("yes");
            }
        } catch (Exception exception) {
            Log.warning("Load frame properties.", exception);
        }
    }

    /**
     * Save Frame properties into file.
     */
    public void save() {
        try {
            ExtendedProperties properties = new ExtendedProperties();

            // Values are written as strings; load reads them back through the integer getters.
            properties.set("frame.position.x", String.valueOf(bounds.x));
            properties.set("frame.position.y", String.valueOf(bounds.y));

            properties.set("frame.width", String.valueOf(bounds.width));
            properties.set("frame.height", String.valueOf(bounds.height));

            properties.set("frame.maximized", maximized ? "yes" : "no");

            properties.store(FRAME_PROPERTIES_FILE_NAME, "UTF-8", "");
        } catch (Exception exception) {
            Log.error("Save frame properties.", exception);
        }
    }

    /**
     * Get window bounds.
     * @return Window bounds.
     */
    public Rectangle getBounds() {
        // Returns the held rectangle itself, so changes made by the caller show up in the next
        // save.
        return bounds;
    }

    /**
     * Set window bounds.
     * @param bounds Window bounds.
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * Is window maximized.
     * @return True if maximized, otherwise false.
     */
    public boolean isMaximized() {
        return maximized;
    }

    /**
     * Set window maximized.
     * @param maximized True if maximized, otherwise false.
     */
    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
    }
}
