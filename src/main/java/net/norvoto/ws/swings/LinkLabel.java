package net.norvoto.ws.swings;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

import net.norvoto.ws.system.Log;

/**
 * Label that shows an underlined link and opens its address in the browser when clicked.
 */
public class LinkLabel extends JLabel {

	private final String url;

	public LinkLabel(String text, String url) {
		super("<html><a href=\"\">" + text + "</a></html>");
		this.url = url;
		setToolTipText(url);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				open();
			}
		});
	}

	public String getUrl() {
		return url;
	}

	private void open() {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception ex) {
			Log.error("Open link " + url + ".", ex);
		}
	}
}
