package net.norvoto.swings;

/**
 * A MultiColumnComboRenderer egy oszlopa: legfeljebb ennyi képpont széles lehet (0: nincs
 * korlát).
 */
public class MultiComboColumn {

    private int maximumWidth = 0;

    public void setMaximumWidth(int maximumWidth) {
        this.maximumWidth = maximumWidth;
    }

    int getMaximumWidth() {
        return maximumWidth;
    }
}
