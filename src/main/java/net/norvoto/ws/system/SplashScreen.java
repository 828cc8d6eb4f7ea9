/*
 * Undecorated window that shows one image at its natural size, centred on the screen device found
 * from the bounds stored in FrameProperties; for a 1920 px wide screen at x 0 and a 400 px image,
 * x is 760. The constructor shows the window at once and brings it to the front later on the event
 * thread. paint draws only the image, and stop disposes the window.
 */
package net.norvoto.ws.system;

import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.commons.Tools;

public class SplashScreen extends JWindow {
	private final ImageIcon img;

	public SplashScreen(ImageIcon image) {
		img = image;
		if (img != null) {
			setSize(img.getIconWidth(), img.getIconHeight());
		}
		FrameProperties frameProperties = new FrameProperties();
		frameProperties.load();
		GraphicsDevice graphicDevice = Tools.getGraphicDeviceForBounds(frameProperties.getBounds());
		Rectangle bounds = graphicDevice.getDefaultConfiguration().getBounds();
		this.setBounds(new Rectangle(bounds.x + (bounds.width-img.getIconWidth())/2, bounds.y + (bounds.height-img.getIconHeight())/2, img.getIconWidth(), img.getIconHeight()));
		if (OperatingSystem.getType() == OperatingSystem.LINUX) {

			// On Linux the window is also kept above all other windows.
			super.setAlwaysOnTop(true);
		}
		show();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				toFront();
			}
		});
	}

	@Override
	public void paint(Graphics g) {
		if (img != null) {
			g.drawImage(img.getImage(), 0, 0, this);
		}
	}

	public void stop() {
		dispose();
	}
}
