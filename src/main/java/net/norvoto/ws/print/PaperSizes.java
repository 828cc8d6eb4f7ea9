package net.norvoto.ws.print;

import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;

/**
 * The standard papers a print service offers. Without a print service (or when the service
 * names no media sizes) every standard paper counts as available.
 */
public class PaperSizes {

    private PrintService printService;

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    /**
     * The media size names the print service supports, or null when it tells none.
     */
    private List<MediaSizeName> supportedSizes() {
        if (printService == null) {
            return null;
        }
        Object values = printService.getSupportedAttributeValues(Media.class, null, null);
        if (!(values instanceof Media[])) {
            return null;
        }
        List<MediaSizeName> sizes = new ArrayList<>();
        for (Media m : (Media[]) values) {
            if (m instanceof MediaSizeName) {
                sizes.add((MediaSizeName) m);
            }
        }
        return sizes.isEmpty() ? null : sizes;
    }

    public boolean isSizeSuppported(MediaSizeName name) {
        List<MediaSizeName> sizes = supportedSizes();
        return sizes == null || sizes.contains(name);
    }

    /**
     * The display names of the standard papers the print service supports.
     */
    public String[] getAvailablePaperSizes() {
        List<MediaSizeName> sizes = supportedSizes();
        List<String> names = new ArrayList<>();
        for (StandardPaper p : StandardPaper.LIST) {
            if (sizes == null || sizes.contains(p.mediaSizeName)) {
                names.add(p.name);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The standard paper of the display name, or null.
     */
    public Paper getSelectedPaper(String name) {
        return StandardPaper.getPaperForName(name);
    }
}
