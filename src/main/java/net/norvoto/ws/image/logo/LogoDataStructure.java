package net.norvoto.ws.image.logo;

import java.io.InputStream;
import java.math.BigDecimal;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.file.DatabaseFiles;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.image.ImageSizing;

/**
 * The printout logo as database data: the images live in the database files table, so no table of
 * its own is built. A program that is not activated gets the program's default header logo when
 * none is stored yet.
 */
public class LogoDataStructure extends AbstractDataStructure {

    /** Data structure version. */
    public static final BigDecimal VERSION = new BigDecimal("1.0");

    /** The default header logo of a program that is not activated. */
    static final String DEFAULT_LOGO = "/net/norvoto/ws/image/logo/logo.png";

    @Override
    public void build() {
    }

    @Override
    public void afterRepair() throws Exception {
        // Activated installs keep whatever the user set, including no logo at all.
        if (Configuration.getInstance().isApplicationActivated()) {
            return;
        }

        DatabaseFiles files = new DatabaseFiles();
        if (files.getFile(Logo.HEADER_KEY, null) != null) {
            return;
        }

        try (InputStream in = LogoDataStructure.class.getResourceAsStream(DEFAULT_LOGO)) {
            if (in != null) {
                files.setFile(Logo.HEADER_KEY, in.readAllBytes());
                // Sized as ImageChooser sizes a newly chosen image that is not a wide banner.
                ImageSizing sizing = new ImageSizing(Logo.HEADER_KEY);
                sizing.setSizing(1);
                sizing.setPercentHeight(8);
                sizing.store();
            }
        }
    }

    @Override
    public String getKey() {
        return "logo";
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }
}
