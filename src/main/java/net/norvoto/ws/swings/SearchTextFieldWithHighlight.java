package net.norvoto.ws.swings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import net.norvoto.ws.system.Log;

/**
 * SearchTextFieldWithHighlight is a text field search component which visually
 * highlights a range of its text.
 */
public class SearchTextFieldWithHighlight extends SearchTextField {

	/**
	 * -1 on either end means no highlight; positions are character offsets into the text.
	 */
	private int startCaretPosition = -1; // The start position of the highlight
	private int endCaretPosition = -1; // The end position of the highlight
	private boolean highlightOnlyWhenFocused = true;
	private Color highlightColor = new Color(Color.red.getRed(), Color.red.getGreen(), Color.red.getBlue());
	private boolean filledMode = false;

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		try {
			// Adjust the caret position if it is beyond length of the text field text.
			int l = getText().length();
			// Clamped on every paint so a shortened text cannot push modelToView past the document
			// end; the clamped values are stored back.
			startCaretPosition = Math.min(startCaretPosition, l);
			endCaretPosition = Math.min(endCaretPosition, l);

			if (!highlightOnlyWhenFocused || hasFocus()) {
				// Check if the start and end positions are not empty
				if (startCaretPosition > -1 && endCaretPosition > -1 && startCaretPosition < endCaretPosition) {
					Rectangle startPos = modelToView(startCaretPosition); // Get the rectangle of the text field corresponding to the start position
					Rectangle endPos = modelToView(endCaretPosition); // Get the rectangle of the text field corresponding to the end position

					// Highlight the text between the start and end positions
					Graphics2D g2d = (Graphics2D) g;
					g2d.setColor(highlightColor);
					if (filledMode) {
						// Filled mode leaves a 2px margin top and bottom and widens the range by
						// 1px on each side.
						g2d.fillRect(startPos.x - 1, 2, endPos.x - startPos.x + 2, getHeight() - 4);
					} else {
						// Outline mode uses a 5px vertical inset, so the box sits inside the field
						// border.
						g2d.drawRect(startPos.x - 1, 5, endPos.x - startPos.x + 2, getHeight() - 10);
					}
				}
			}
		} catch (Exception e) {
			Log.error("Paint highlight.", e);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		// Repaint so a focus-only highlight disappears once focus leaves.
		if (highlightOnlyWhenFocused) {
			repaint();
		}
	}

	/**
	 * Sets the highlighting of the text field.
	 *
	 * @param start The start position of the highlight
	 * @param end   The end position of the highlight
	 */
	public void setHighlight(int start, int end) {
		this.startCaretPosition = start;
		this.endCaretPosition = end;
		repaint();
	}

	/**
	 * Clears the highlighting of the text field.
	 * This will reset the start and end positions to -1, effectively removing the highlight.
	 * After clearing the highlight, the text field will be repainted to reflect the changes.
	 */
	public void clearHighlight() {
		this.startCaretPosition = -1;
		this.endCaretPosition = -1;
		repaint();
	}

	/**
	 * Sets whether the highlight should only be displayed when the text field is focused.
	 *
	 * @param highlightOnlyWhenFocused If true, the highlight will only be displayed when the text field is focused.
	 *                                 If false, the highlight will be displayed regardless of the text field's focus state.
	 */
	public void setHighlightOnlyWhenFocused(boolean highlightOnlyWhenFocused) {
		this.highlightOnlyWhenFocused = highlightOnlyWhenFocused;
		repaint();
	}

	/**
	 * Sets the color of the highlight.
	 *
	 * @param highlightColor The new color for the highlight
	 */
	public void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
		repaint();
	}

	/**
	 * Sets whether the highlight in the text field should be filled or outlined.
	 *
	 * @param filledMode If true, the highlight will be filled.
	 *                   If false, the highlight will be outlined.
	 */
	public void setFilledMode(boolean filledMode) {
		// Unlike the other setters this does not repaint; the change shows on the next paint.
		this.filledMode = filledMode;
	}
}
