/*
 * Top-level window that wraps a given component, sizes itself to two-thirds of the usable screen
 * and centers itself. The constructor restores the window state saved in the database settings
 * under "displayer.lastState", and each later state change is written back there.
 */
package net.norvoto.ws.database.entity;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.Icon;
import javax.swing.JFrame;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;

public class DisplayerFrame extends JFrame implements WindowStateListener {

	private final Component display;

	public DisplayerFrame(Component component, String title, Icon icon) throws HeadlessException {
		super();

		this.display = component;

		addWindowStateListener(this);

		Rectangle dim = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// This uses integer division: usable bounds of 1920 by 1040 give a preferred size of 1280
		// by 693.
		setPreferredSize(new Dimension(dim.width * 2 / 3, dim.height * 2 / 3));

		getContentPane().setLayout(new BorderLayout());
		setIconImage(Tools.iconToImage(icon));
		setTitle(title);
		add(display, BorderLayout.CENTER);
		pack();
		Tools.centerizeOnScreen(this);

		setExtendedState(Database.getInstance().getSettings().get("displayer.lastState", Frame.NORMAL));
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		Database.getInstance().getSettings().set("displayer.lastState", e.getNewState());
		// When the window returns to normal, it is reset to its preferred size and re-centered
		// instead of keeping its earlier bounds.
		if (e.getNewState() == Frame.NORMAL) {
			setSize(getPreferredSize());
			Tools.centerizeOnScreen(this);
		}
	}
}
