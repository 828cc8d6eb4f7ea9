/*
 * Returns a Graphics2D drawn onto a throwaway 1×1 ARGB image, so no screen or printer is needed.
 */
package net.norvoto.ws.print;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageGraphics {
	public static Graphics2D getGraphics() {
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	    return (Graphics2D)bi.getGraphics();
	}
	
}
