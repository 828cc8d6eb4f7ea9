package net.norvoto.swings;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A combo legördülő listájának méretét és helyét igazítja: popupWider esetén a lista olyan
 * széles, mint a legszélesebb eleme (de legalább, mint a combo), popupAbove esetén a lista a
 * combo fölött nyílik.
 */
public class BoundsPopupMenuListener implements PopupMenuListener {

    private final boolean popupWider;
    private final boolean popupAbove;

    public BoundsPopupMenuListener(boolean popupWider, boolean popupAbove) {
        this.popupWider = popupWider;
        this.popupAbove = popupAbove;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (!(e.getSource() instanceof JComboBox)) {
            return;
        }
        final JComboBox<?> combo = (JComboBox<?>) e.getSource();
        Object child = combo.getAccessibleContext().getAccessibleChild(0);
        if (!(child instanceof BasicComboPopup)) {
            return;
        }
        final BasicComboPopup popup = (BasicComboPopup) child;
        SwingUtilities.invokeLater(() -> customize(combo, popup));
    }

    private void customize(JComboBox<?> combo, BasicComboPopup popup) {
        if (!popup.isShowing() || !combo.isShowing()) {
            return;
        }
        JList<?> list = popup.getList();
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
        if (scroll == null) {
            return;
        }
        if (popupWider) {
            int width = list.getPreferredSize().width;
            if (combo.getItemCount() > combo.getMaximumRowCount()) {
                width += scroll.getVerticalScrollBar().getPreferredSize().width;
            }
            Insets in = scroll.getInsets();
            width += in.left + in.right;
            Insets pin = popup.getInsets();
            width = Math.max(width, combo.getWidth() - pin.left - pin.right);
            Dimension d = scroll.getPreferredSize();
            if (d.width < width) {
                d.width = width;
                scroll.setPreferredSize(d);
                scroll.setMaximumSize(d);
                popup.pack();
            }
        }
        if (popupAbove) {
            Point p = combo.getLocationOnScreen();
            popup.setLocation(p.x, p.y - popup.getHeight());
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (!(e.getSource() instanceof JComboBox)) {
            return;
        }
        Object child = ((JComboBox<?>) e.getSource()).getAccessibleContext().getAccessibleChild(0);
        if (child instanceof BasicComboPopup) {
            JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, ((BasicComboPopup) child).getList());
            if (scroll != null) {
                // The next opening measures the items again.
                scroll.setPreferredSize(null);
                scroll.setMaximumSize(null);
            }
        }
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
