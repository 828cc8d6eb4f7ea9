package net.norvoto.swings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Gombként működő címke: bal kattintásra "click" eseményt küld, egér alatt az aktív ikont
 * mutatja (ha van).
 */
public class ButtonLabel extends JLabel {

    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
    private Icon normalIcon;
    private Icon activeIcon;
    private boolean over = false;

    public ButtonLabel() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                over = true;
                updateIcon();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                over = false;
                updateIcon();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
                    actionListenerSet.fireActionPerformed("click");
                }
            }
        });
    }

    @Override
    public void setIcon(Icon icon) {
        normalIcon = icon;
        updateIcon();
    }

    /** Egér alatt mutatott ikon. */
    public void setActiveIcon(Icon activeIcon) {
        this.activeIcon = activeIcon;
        updateIcon();
    }

    private void updateIcon() {
        super.setIcon(over && activeIcon != null && isEnabled() ? activeIcon : normalIcon);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
}
