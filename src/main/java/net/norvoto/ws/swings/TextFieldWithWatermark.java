package net.norvoto.ws.swings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Text field that shows a grey hint text (watermark) while it is empty and not focused.
 */
public class TextFieldWithWatermark extends JTextField implements FocusListener {

	private String textWhenNotFocused = "";
	private boolean textShownWhenFocusedAndEmpty = false;
	private boolean textShownWhenNotEditable = true;

	public TextFieldWithWatermark() {
		addFocusListener(this);
	}

	public String getTextWhenNotFocused() {
		return textWhenNotFocused;
	}

	public void setTextWhenNotFocused(String textWhenNotFocused) {
		this.textWhenNotFocused = textWhenNotFocused == null ? "" : textWhenNotFocused;
		repaint();
	}

	public void setTextShownWhenFocusedAndEmpty(boolean textShownWhenFocusedAndEmpty) {
		this.textShownWhenFocusedAndEmpty = textShownWhenFocusedAndEmpty;
		repaint();
	}

	public void setTextShownWhenNotEditable(boolean textShownWhenNotEditable) {
		this.textShownWhenNotEditable = textShownWhenNotEditable;
		repaint();
	}

	/**
	 * Left edge of the watermark text; subclasses that paint an icon move it right.
	 */
	protected int getWatermarkX() {
		return getInsets().left;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!getText().isEmpty() || textWhenNotFocused.isEmpty()) return;
		if (hasFocus() && !textShownWhenFocusedAndEmpty) return;
		if (!isEditable() && !textShownWhenNotEditable) return;

		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setFont(getFont().deriveFont(java.awt.Font.ITALIC));
			g2.setColor(Color.GRAY);
			Insets in = getInsets();
			int h = getHeight() - in.top - in.bottom;
			int y = in.top + (h + g2.getFontMetrics().getAscent() - g2.getFontMetrics().getDescent()) / 2;
			g2.drawString(textWhenNotFocused, getWatermarkX() + 2, y);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		repaint();
	}
}
