package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.general.ClipboardTools;

/**
 * <p>A {@link JTextField} that acts like label with selectable text.</p>
 * <p>The text can be copied into system clipboard by
 * right mouse buttons pop-up menu.</p>
 */
public class SelectableJLabel extends JTextField implements MouseListener, ActionListener {
	JPopupMenu popup;

	public SelectableJLabel() {
		// Both constructors make the field read-only.
		setEditable(false);
		init();
	}

	/**
	 * Creates a <code>SelectableJLabel</code> object with the specified text.
	 *
	 * @param text a <code>String</code> specifying the text to display
	 */
	public SelectableJLabel(String text) {
		super(text);
		setEditable(false);
		init();
	}

	private void init() {
		setBorder(null);
		// Fully transparent background so the field blends with its container like a label.
		setBackground(new Color(0, 0, 0, 0));
		setForeground(UIManager.getColor("Label.foreground"));
		setFont(UIManager.getFont("Label.font"));
		addMouseListener(this);
	}

	/**
	 * Sets the text to the specified text displayed by the <code>SelectableJLabel</code>.
	 *
	 * @param t the text to be displayed
	 */
	@Override
	public void setText(String t) {
		super.setText(t);
		// Empty or null text clears the tooltip instead of showing an empty one.
		super.setToolTipText(t != null && !t.isEmpty() ? t : null);
		// Scrolls to the start so long text shows its beginning rather than its end.
		setCaretPosition(0);
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			// A new popup is built on every right-button release; actionPerformed hides the most
			// recent one.
			popup = new JPopupMenu();
			JMenuItem m = new JMenuItem(WsBundle.getString("COPY_TO_CLIPBOARD"));
			m.setIcon(TangoIcon.get("actions/edit-copy", 16));
			m.addActionListener(this);
			popup.add(m);
			popup.show(this, e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		popup.setVisible(false);
		ClipboardTools.copyText(this);
	}
}
