/*
 * Drives the startup splash through static state shared by every method. start looks up a
 * locale-specific image and builds the window on the event thread, update and addIcon ask for a
 * repaint, and stop disposes the window and drops all drawing state. Each paint draws the image
 * into an offscreen buffer, then the description, version and optional developer lines, then the
 * collected icons in wrapped rows, and finally copies the buffer to the screen. Painting and the
 * synchronized mutators share the SplashFrame class monitor, so the icon list, windows and gap
 * cannot change halfway through a paint.
 */
package net.norvoto.ws.system;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.locale.Language;

public class SplashFrame {
	private static Color textColor = Color.darkGray;
	/**
	 * Only x and y are read here, as the origin of the text lines; for iconWindow the x, y and
	 * width are read, and its height is never used.
	 */
	private static Rectangle dataWindow = new Rectangle(16, 75, 350, 100);
	private static Rectangle iconWindow = new Rectangle(16, 125, 350, 100);
	private static long iconGap = 10;
	private static List<Icon> icons = null;
	private static SplashScreen splash = null;
	private static String path = "";
	private static boolean developerVisible = false;
	private static Graphics bufferGraphics;
	private static Image offscreen;
	private static Dimension dim;
	
	private static String fileName = "splash";
	private static String fileExtension = "gif";

	private static void renderData(Graphics2D g) {
		// Text baselines sit at 0, 18 and 36 relative to this origin, so the first line rises
		// above the window's y; the origin is moved back at the end so renderIcons starts from the
		// unshifted canvas.
		g.translate(dataWindow.x, dataWindow.y);
		g.setColor(textColor);
		g.setFont(new Font("DejaVu Sans", Font.PLAIN, 14));
		g.drawString(Info.getInstance().getDescription(), 0, 0);
		g.setFont(new Font("DejaVu Sans", Font.PLAIN, 12));
		g.setColor(textColor);

		g.drawString(WsBundle.getString("VERSION") + ": " + Info.getInstance().getPublicVersion(), 0, 18);
		if (developerVisible) {
			g.setColor(textColor);
			g.drawString(WsBundle.getString("DEVELOPER") + ": " + Info.getInstance().getContactName(), 0, 36);
		}
		g.translate(-dataWindow.x, -dataWindow.y);
	}

	private synchronized static void renderIcons(Graphics2D g) {
		if (icons != null) {
			if (developerVisible) {
				g.translate(iconWindow.x, iconWindow.y);
			} else {
				// Without the developer line the icons move up by 18 px, one text line, so no
				// blank row is left between the version and the icons.
				g.translate(iconWindow.x, iconWindow.y - 18);
			}
			int posx = 0, posy = 0;
			int maxHeight = 0;
			for (Icon i : icons) {
				// Wraps to a new row when the icon would cross the window width; with width 350,
				// gap 10 and 100 px icons, the x positions are 0, 110 and 220, and the fourth icon
				// (330 + 100 > 350) starts a row at maxHeight + 10 below. The posx > 0 test keeps
				// an icon wider than the window on its own row instead of wrapping forever.
				if (posx > 0 && posx + i.getIconWidth() > iconWindow.width) {
					posx = 0;
					posy += maxHeight + iconGap;
					maxHeight = 0;
				}
				i.paintIcon(null, g, posx, posy);
				maxHeight = Math.max(maxHeight, i.getIconHeight());
				posx += i.getIconWidth() + iconGap;
			}
			if (developerVisible) {
				g.translate(-iconWindow.x, -iconWindow.y);
			} else {
				g.translate(-iconWindow.x, -iconWindow.y + 18);
			}
		}
	}

	public static synchronized void update() {
		if (splash != null) {
			splash.repaint();
		}
	}
	
	private static void prepareGraphics(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	public static synchronized void start() {
		ImageIcon image = Tools.findLocaleImage(Tools.class, Language.getDefaultLocale().getLocale(), path, fileName, fileExtension);
		if (image != null) {
			// splash is assigned only when this runs on the event thread, so addIcon or update
			// called just after start may still see null and do nothing; if no image is found, no
			// window is ever made.
			SwingUtilities.invokeLater(() -> {
				splash = new SplashScreen(image) {
					@Override
					public void paint(Graphics g) {
						synchronized (SplashFrame.class) {
							// A window already detached by stop finds splash changed and returns
							// without drawing.
							if (splash != this) {
								return;
							}
							// The buffer is made once, at the window size, on the first paint and
							// reused; it is rebuilt only after stop clears it.
							if (bufferGraphics == null) {
								dim = splash.getSize();
								offscreen = splash.createImage(dim.width, dim.height);
								if (offscreen != null) {
									bufferGraphics = offscreen.getGraphics();
								}
							}
							// The base paint draws only the image, here into the buffer, so text
							// and icons are layered over it before the single copy to screen.
							super.paint(bufferGraphics);
							Graphics2D g2d = (Graphics2D) bufferGraphics;
							prepareGraphics(g2d);
							renderData(g2d);
							renderIcons(g2d);
							g.drawImage(offscreen, 0, 0, this);
						}
					}
				};
			});
		}
	}

	public static synchronized void stop() {
		if (splash != null) {
			// Copied to a local because splash is cleared right away while the dispose runs later
			// on the event thread.
			SplashScreen finalScreen = splash;
			SwingUtilities.invokeLater(() -> {
				finalScreen.stop();
			});
			splash = null;
			// Both windows are left null, so setDataWindow and setIconWindow must be called again
			// before a later start can render.
			dataWindow = null;
			iconWindow = null;
			icons = null;
			bufferGraphics = null;
			offscreen = null;
			dim = null;
		}
	}

	public static synchronized void setDataWindow(Rectangle dataWindow) {
		SplashFrame.dataWindow = dataWindow;
	}

	public static synchronized void setIconWindow(Rectangle iconWindow) {
		SplashFrame.iconWindow = iconWindow;
	}

	public static synchronized void addIcon(Icon i) {
		// Icons arrive only while a splash exists; calls before the window is assigned, after
		// stop, or with null are dropped.
		if(splash != null) {
			if(i != null) {
				if(icons == null) {
					icons = new ArrayList<>();
				}
				icons.add(i);
				update();
			}
		}
	}
	
	public static synchronized void setIconGap(long iconGap) {
		SplashFrame.iconGap = iconGap;
	}

	public static void setPath(String path) {
		SplashFrame.path = path;
	}

	public static void setDeveloperVisible(boolean developerVisible) {
		SplashFrame.developerVisible = developerVisible;
	}
	
	public static void setTextColor(Color textColor) {
		SplashFrame.textColor = textColor;
	}
	
	public static void setFileName(String fileName) {
		SplashFrame.fileName = fileName;
	}

	public static void setFileExtension(String fileExtension) {
		SplashFrame.fileExtension = fileExtension;
	}
}
