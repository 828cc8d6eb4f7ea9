/*
 * Contract for producing a requested number of Swing buttons as a list.
 */
package net.norvoto.ws.swings;

import java.util.List;

import javax.swing.JButton;

public interface ButtonCreator {

    public List<JButton> createButtons(int buttonsToCreate);
}
