/*
 * Combo box of number ranges that loads its items through
 * NumberRangeUserLogic.loadListWithAutoCreate when initialize is called. The call is passed the
 * category and interactive auto-create flag stored by the setters, which keep them until then.
 */
package net.norvoto.ws.numberrange.surface.user;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws.system.Initializer;

public class NumberRangeChooser extends SuperCombo implements Initializer {

    private NumberRangeCategory category;
    private boolean interactiveAutocreate = false;

    @Override
    public void initialize() {
        fillWithAutoCreate();
    }

    @Override
    public void deinitialize() {
    }

    /**
     * Reads category and interactiveAutocreate at call time, so setCategory and
     * setInteractiveAutocreate must be called before initialize to take effect.
     */
    public void fillWithAutoCreate() {
        super.addItems(NumberRangeUserLogic.loadListWithAutoCreate(category, interactiveAutocreate));
    }

    public NumberRange getSelectedNumberRange() {
        return (NumberRange) getSelectedItem();
    }

    public void setSelectedNumberRange(NumberRange range) {
        setSelectedItem(range);
    }

    public void setCategory(NumberRangeCategory category) {
        this.category = category;
    }

    public void setInteractiveAutocreate(boolean interactiveAutocreate) {
        this.interactiveAutocreate = interactiveAutocreate;
    }

}
