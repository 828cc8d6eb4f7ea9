/*
 * Combo box holding the paper and electronic number range types, which converts the selection to
 * and from a boolean where true means electronic.
 */
package net.norvoto.ws.numberrange.surface.user;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.numberrange.structure.NumberRangeType;

public class NumberRangeTypeChooser extends SuperCombo
{
    public NumberRangeTypeChooser ()
    {
        addItem(NumberRangeType . PAPER_TYPE);
        addItem(NumberRangeType. ELECTRONIC_TYPE);
    }

    public boolean getSelectedType ()
    {
        // Identity check: any other selection, including none, gives false (paper).
        return getSelectedItem() == NumberRangeType . ELECTRONIC_TYPE;
    }

    public void setSelectedItem (final boolean electronic)
    {
        setSelectedItem(electronic ? NumberRangeType . ELECTRONIC_TYPE : NumberRangeType.PAPER_TYPE);
    }
}
