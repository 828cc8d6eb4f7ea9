/*
 * Button that switches between two modes: buttonLabel shown as text right of the icon in a font
 * one point smaller, or an icon-only 44-pixel square with the text positioned centred and below.
 */
package net.norvoto.ws.swings;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class LabelledButton extends JButton {

    private String buttonLabel;

    public final String getButtonLabel() {
        return buttonLabel;
    }

    /**
     * Stores the text only; it appears the next time setLabelled(true) is called.
     */
    public final void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    /**
     * The button is made unfocusable in both modes.
     */
    public final void setLabelled(boolean labelled) {
        if (labelled) {
            setText(buttonLabel);
            setFocusable(false);
            setFont(getFont().deriveFont(getFont().getSize() - 1f));
            setHorizontalTextPosition(SwingConstants.RIGHT);

            // Fixed 44x44 box for unlabelled mode; labelled mode clears the sizes so the look and
            // feel decides.
            setMaximumSize(null);
            setMinimumSize(null);
            setPreferredSize(null);

        } else {
            setText("");
            setFocusable(false);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);

            setMaximumSize(new java.awt.Dimension(44, 44));
            setMinimumSize(new java.awt.Dimension(44, 44));
            setPreferredSize(new java.awt.Dimension(44, 44));
        }
    }

}
