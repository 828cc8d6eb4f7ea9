/*
 * Combo box listing the categories registered in NumberRangeCategories when it is constructed.
 */
package net.norvoto.ws.numberrange.surface.user;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.numberrange.structure.NumberRangeCategories;

public class NumberRangeCategoryChooser extends SuperCombo {

    public NumberRangeCategoryChooser() {
        super(NumberRangeCategories.getCategories().toArray());
    }

}
