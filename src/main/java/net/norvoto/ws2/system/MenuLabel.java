/*
 * A vertical, bold, gray label that shows the upper-cased MENU text from a resource bundle, drawn
 * by VerticalLabelUI with a 2-pixel empty border.
 */
package net.norvoto.ws2.system;

import java.awt.Color;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import net.norvoto.swings.VerticalLabelUI;

public class MenuLabel extends JLabel {

    public MenuLabel() {
        setUI(new VerticalLabelUI(false));
        setText(ResourceBundle.getBundle("net/jhead/ws2/Bundle").getString("MENU").toUpperCase());
        setFont(getFont().deriveFont(Font.BOLD));
        setForeground(Color.GRAY);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
