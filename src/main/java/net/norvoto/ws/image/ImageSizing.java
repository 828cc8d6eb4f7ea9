package net.norvoto.ws.image;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;

/**
 * How an image stored under a key is sized on printouts: sizing mode 0 fixes the width as a
 * percent of the printable width, any other mode fixes the height as a percent of the page height.
 * The values live in the database settings under the image key, so every workstation prints the
 * same way.
 */
public class ImageSizing {

    private final String key;
    private int sizing;
    private int percentWidth;
    private int percentHeight;

    /**
     * Loads the stored values of the key; the defaults match the controls of ImageChooser: fixed
     * width at 100 percent, height 15 percent.
     */
    public ImageSizing(String key) {
        this.key = key;
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        sizing = settings.get(key + ".sizing", 0);
        percentWidth = settings.get(key + ".sizing.width", 100);
        percentHeight = settings.get(key + ".sizing.height", 15);
    }

    public void store() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        settings.set(key + ".sizing", sizing);
        settings.set(key + ".sizing.width", percentWidth);
        settings.set(key + ".sizing.height", percentHeight);
    }

    public int getSizing() {
        return sizing;
    }

    public void setSizing(int sizing) {
        this.sizing = sizing;
    }

    public int getPercentWidth() {
        return percentWidth;
    }

    public void setPercentWidth(int percentWidth) {
        this.percentWidth = percentWidth;
    }

    public int getPercentHeight() {
        return percentHeight;
    }

    public void setPercentHeight(int percentHeight) {
        this.percentHeight = percentHeight;
    }
}
