/*
 * Button for a software item that, while the mouse is over it, shows its filled area and border
 * and paints an uppercase download caption in grey bold near its lower right corner; otherwise it
 * draws without area or border.
 */
package net.norvoto.ws.advertisment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * On mouse over a download text appears.
 */
public class SoftwareButton extends JButton {

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if (getModel().isRollover()) {
      // These fill and border flags are read by the next paint, so the changed look appears from
      // the following repaint.
      setContentAreaFilled(true);
      setBorderPainted(true);
      Graphics2D g2 = (Graphics2D) g;
      RenderingHints rh = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setRenderingHints(rh);
      Dimension size = getSize();
      Font font = getFont().deriveFont(Font.BOLD, getFont().getSize());
      g.setFont(font);
      g.setColor(Color.gray);
      FontMetrics metrics = g.getFontMetrics(font);
      String text = ResourceBundle.getBundle("net/norvoto/ws/advertisment/Bundle").getString("ADVERTISMENT_DOWNLOAD").toUpperCase() + " »";
      g.drawString(text, size.width - metrics.stringWidth(text) - 15, size.height - metrics.getHeight());
    } else {
      setContentAreaFilled(false);
      setBorderPainted(false);
    }
  }
}
