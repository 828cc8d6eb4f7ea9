package net.norvoto.ws.system;

import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Default font size for user interface forms.
 *
 */
public class DefaultFontSize {
    private static final int DEFAULT_SIZE = 12;

    /**
     * Read once when the class loads, so only the name and style of the look-and-feel font at that
     * moment are kept; later changes only replace the size.
     */
    private static Font defaultFont = (FontUIResource) UIManager.getLookAndFeelDefaults().get("defaultFont");
    private static int currentFontSize = DEFAULT_SIZE;

    /**
     * Set default font size.
     * @param size Size of default font.
     */
    public static void set(int size) {
        currentFontSize = size;
        FontProperties.setSize(size);
        FontProperties.save();
    }

    /**
     * Get current default font size.
     * @return Size of default font.
     */
    public static int get() {
        return currentFontSize;
    }

    /**
     * Override default font size from FontProperties file if it is exists.
     */
    public static void override() {
        FontProperties.load();
        setUIDefaultFont(FontProperties.getSize());
    }

    private static void setUIDefaultFont(int size) {
        // A size of zero means automatic, which picks a size from the tallest screen instead of
        // storing zero.
        currentFontSize = size == 0 ? getDefaultFontSize() : size;
        defaultFont = new Font(defaultFont.getName(), defaultFont.getStyle(), currentFontSize);
        // The new font goes into the look-and-feel defaults, so only components created after this
        // call pick it up.
        UIManager.getLookAndFeelDefaults().put("defaultFont", defaultFont);
    }

    /**
     * Get default font size.
     * @return Default font size.
     */
    public static int getDefaultFontSize() {
        int fontSize = DEFAULT_SIZE;
        int height = 0;

        try {
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();

            // The tallest display mode across all screens decides, so a second, larger monitor
            // raises the size.
            for (GraphicsDevice graphicsDevice: graphicsDevices) {
                DisplayMode displayMode = graphicsDevice.getDisplayMode();
                if (height < displayMode.getHeight())
                    height = displayMode.getHeight();
            }

            // Example: a tallest screen of 1080 pixels gives 13, 1440 gives 14, and 2160 gives 16.
            if (height < 1000)
                fontSize = 12;
            else if (height < 1200)
                fontSize = 13;
            else if (height < 1600)
                fontSize = 14;
            else if (height < 2000)
                fontSize = 15;
            else
                fontSize = 16;
        } catch (Exception e) {
            // On any failure, such as a headless environment, the size stays at the default of 12.
            Log.error("Get screen size.", e);
        }

        return fontSize;
    }
}
