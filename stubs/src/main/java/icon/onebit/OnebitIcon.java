package icon.onebit;

import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

/**
 * Stand-in for the Onebit icon set, whose art can't be had: every icon is a blank,
 * transparent placeholder of the asked size.
 */
public final class OnebitIcon
{
    private OnebitIcon()
    {
    }

    public static ImageIcon get(String name, int size)
    {
        ImageIcon icon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
        icon.setDescription(name);
        return icon;
    }
}
