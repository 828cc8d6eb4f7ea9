package net.norvoto.ws.advertisment;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Shows its content area and border only on mouse over.
 */
public class TitleButton extends JButton {

  /**
   * The colours and flags set here apply from the next paint, since super.paint has already drawn
   * this frame.
   */
  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if (getModel().isRollover()) {
      setForeground(Color.black);
      setContentAreaFilled(true);
      setBorderPainted(true);
    } else {
      setForeground(Color.darkGray);
      setContentAreaFilled(false);
      setBorderPainted(false);
    }
  }
}
