package net.norvoto.swings;

import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo UI, aminek legördülő listája olyan széles, mint a legszélesebb eleme (de legalább, mint
 * a combo), így keskeny combóban (pl. táblacellában) is olvashatók az elemek.
 */
public class AutoPopupWidthComboBoxUI extends BasicComboBoxUI {

    @Override
    protected ComboPopup createPopup() {
        return new BasicComboPopup(comboBox) {
            @Override
            protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                int width = list.getPreferredSize().width;
                if (comboBox.getItemCount() > comboBox.getMaximumRowCount()) {
                    width += scroller.getVerticalScrollBar().getPreferredSize().width;
                }
                width += scroller.getInsets().left + scroller.getInsets().right;
                return super.computePopupBounds(px, py, Math.max(pw, width), ph);
            }
        };
    }
}
