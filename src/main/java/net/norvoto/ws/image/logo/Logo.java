package net.norvoto.ws.image.logo;

import icon.tango.TangoIcon;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import net.norvoto.ws.database.file.DatabaseFiles;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.system.Log;

/**
 * One of the company's images printed on the printouts (header logo, footer logo, stamp/sign
 * image), read from the database files under its key, together with its printout sizing.
 */
public class Logo extends BufferedImage {

    /** Database file keys of the images; the sizing is stored under the same keys. */
    public static final String HEADER_KEY = "logo.header";
    public static final String FOOTER_KEY = "logo.footer";
    public static final String SIGN_KEY = "logo.sign";

    private final String key;

    private Logo(BufferedImage image, String key) {
        super(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        this.key = key;
        // The pixels are copied as decoded: drawn over the empty image, transparent pixels would
        // turn black, and the PDF viewer, which ignores the printout's transparency key, shows them.
        setRGB(0, 0, getWidth(), getHeight(), image.getRGB(0, 0, getWidth(), getHeight(), null, 0, getWidth()), 0, getWidth());
    }

    /**
     * The sizing chosen for this image in the logo settings.
     */
    public ImageSizing getSizing() {
        return new ImageSizing(key);
    }

    public String getKey() {
        return key;
    }

    public static Logo getHeaderLogo() {
        return load(HEADER_KEY);
    }

    public static Logo getFooterLogo() {
        return load(FOOTER_KEY);
    }

    public static Logo getSignImage() {
        return load(SIGN_KEY);
    }

    /**
     * Null when no image is stored under the key or it can't be decoded.
     */
    static Logo load(String key) {
        try {
            byte[] bytes = new DatabaseFiles().getFile(key, null);
            if (bytes == null) {
                return null;
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? null : new Logo(image, key);
        } catch (Exception e) {
            Log.error("Load logo.", e);
            return null;
        }
    }

    public static Icon getIcon(int size) {
        return TangoIcon.get("mimetypes/image-x-generic", size);
    }
}
