/*
 * Builds a borderless 60-by-60 main-menu button whose text sits below a 48-pixel icon, and which
 * swaps to a highlighted icon while the pointer hovers over it. Both a mouse click and a Ctrl+F
 * keystroke anywhere in the focused window forward their ActionEvent to a shared
 * ActionListenerSet. Callers register their listeners through getActionListenerSet.
 */
package net.norvoto.ws2.system;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.system.Info;
import net.norvoto.ws2.WS2Bundle;

public class MainMenuButton extends JButton {
    
    private ActionListenerSet actionListenerSet;
    
    public MainMenuButton() {
        // Shrinks the inherited font by one point.
        setFont(getFont().deriveFont(getFont().getSize()-1f));
        setIcon(Info.getInstance().getMainMenuIcon(48, false));
        String key = "actionFomenu";
        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+F fire even though the button itself is never
        // focusable.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK), key);
        getActionMap().put(key, new AbstractAction(){

            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the field when the event fires; the field is assigned at the end of the
                // constructor, before any event can arrive.
                actionListenerSet.fireActionPerformed(e);
            }
        });
        // The tooltip's shortcut text comes from the MAIN_MENU_KEY bundle entry. If that entry
        // does not parse, getKeyStroke returns null and getKeyCode throws a NullPointerException.
        setToolTipText(WS2Bundle.getString("MAIN_MENU")+" "+MnemonicUtils.getTooltip(InputEvent.CTRL_MASK, KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_MENU_KEY")).getKeyCode()));
        setBorder(null);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setFocusable(false);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setMaximumSize(new Dimension(60, 60));
        setMinimumSize(new Dimension(60, 60));
        setPreferredSize(new Dimension(60, 60));
        setVerticalTextPosition(SwingConstants.BOTTOM);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                // Icon swaps happen only while the button is enabled; pressing, releasing and
                // leaving the button all restore the normal icon.
                if (isEnabled()) {
                    setIcon(Info.getInstance().getMainMenuIcon(48, true));
                }
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                if (isEnabled()) {
                    setIcon(Info.getInstance().getMainMenuIcon(48, false));
                }
            }
            @Override
            public void mousePressed(MouseEvent evt) {
                if (isEnabled()) {
                    setIcon(Info.getInstance().getMainMenuIcon(48, false));
                }
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (isEnabled()) {
                    setIcon(Info.getInstance().getMainMenuIcon(48, false));
                }
            }
        });
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionListenerSet.fireActionPerformed(e);
            }
        });
        // Created last, after both forwarding handlers above have been registered.
        actionListenerSet = new ActionListenerSet(this);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
    
}
