/*
 * Reads and writes the main window's position, size and maximized flag in Frame.properties,
 * encoded as UTF-8. load keeps the defaults when the file is missing or cannot be read, and save
 * writes the current values back.
 */
package net.norvoto.ws2.system;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import net.norvoto.ws.general.ExtendedProperties;
import net.norvoto.ws.system.Log;

/**
 * Klasa FrameProperties.
 */
public class FrameProperties {
	
	/**
	 * A relative name, so it is resolved against the process working directory.
	 */
	private static final String FRAME_PROPERTIES_FILE_NAME = "Frame.properties";
	
	/**
	 * Starts at 0,0 with size 0; without a file load leaves it that way.
	 */
	private Rectangle bounds = new Rectangle();
	
	/**
	 * Maximized is the default when there is no file or no stored key.
	 */
	private boolean maximized = true;
	
	public void load() {
		
		try {

			if (new File(FRAME_PROPERTIES_FILE_NAME).exists()) {
				
				ExtendedProperties properties = new ExtendedProperties();
				properties.load(FRAME_PROPERTIES_FILE_NAME, "UTF-8");

				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				
				// Missing position keys center the current size on the screen; negative values
				// become 0 and the size is raised to at least 800 by 600. On a 1920 by 1080 screen
				// with no stored x and the initial width 0, x becomes 960.
				bounds.setLocation(Math.max(0, properties.get("frame.position.x", (dim.width - bounds.width) / 2)), Math.max(0, properties.get("frame.position.y", (dim.height - bounds.height) / 2)));
				bounds.setSize(Math.max(800, properties.get("frame.width", bounds.width)), Math.max(600, properties.get("frame.height", bounds.height)));
				// Any stored value other than yes reads as not maximized.
				maximized = properties.get("frame.maximized", "yes").equals("yes");
			}
		}
		catch (Exception exception) {
			
			Log.warning("Load frame properties.", exception);
		}
	}
	
	public void save() {
		
		try {
			
			ExtendedProperties properties = new ExtendedProperties();
			properties.set("frame.position.x", String.valueOf(bounds.x));
			properties.set("frame.position.y", String.valueOf(bounds.y));
			properties.set("frame.width", String.valueOf(bounds.width));
			properties.set("frame.height", String.valueOf(bounds.height));
			// Writes yes or no, the form load compares against.
			properties.set("frame.maximized", maximized ? "yes" : "no");
			properties.store(FRAME_PROPERTIES_FILE_NAME, "UTF-8", "");
		}
		catch (Exception exception) {
			
			Log.error("Save frame properties.", exception);
		}
	}

	public Rectangle getBounds() {
		
		return bounds;
	}
	
	public void setBounds(Rectangle bounds) {
		
		this.bounds = bounds;
	}
	
	public boolean isMaximized() {
		
		return maximized;
	}
	
	public void setMaximized(boolean maximized) {
		
		this.maximized = maximized;
	}
}
