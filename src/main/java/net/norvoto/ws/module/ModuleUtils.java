/*
 * Computes toolbar button size from a fixed 90 by 60 base plus the font size delta: 3 pixels of
 * width and 2 of height per step, so a delta of 2 gives 96 by 64.
 */
package net.norvoto.ws.module;

import net.norvoto.ws.system.FontProperties;

/**
 * Summary: The module utilities.
 */

public class ModuleUtils {
    
    private static final int TOOLBAR_BUTTON_WIDTH = 90;
    private static final int TOOLBAR_BUTTON_HEIGHT = 60;

    public static int getToolbarButtonWidth() {
        return TOOLBAR_BUTTON_WIDTH + FontProperties.getDeltaSize() * 3;
    }

    public static int getToolbarButtonHeight() {
        return TOOLBAR_BUTTON_HEIGHT + FontProperties.getDeltaSize() * 2;
    }    
    
}
