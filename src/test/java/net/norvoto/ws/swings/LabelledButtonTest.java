package net.norvoto.ws.swings;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.ImageIcon;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LabelledButtonTest {

    @Test
    void labelledButtonIsWideEnoughForItsIconAndLabel() {
        LabelledButton button = new LabelledButton();
        button.setIcon(new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)));
        button.setButtonLabel("Nyomtatás");
        button.setLabelled(true);
        int iconAndText = 32 + button.getFontMetrics(button.getFont()).stringWidth("Nyomtatás");
        assertTrue(button.getPreferredSize().width >= iconAndText, button.getPreferredSize().toString());
    }
}
