/*
 * Tints each table row by the item's stock level, which it reads as a BigDecimal ratio from the
 * level column and scales by 100. initialize and refill read the coloring switch and both colors
 * from the settings, and prepareComponent uses them for each rendered cell. setMaxLevel limits the
 * rows through a SQL filter and sets the upper weight for levels of 100 or more.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;

import javax.swing.table.TableCellRenderer;

import net.norvoto.commons.Tools;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.system.Settings;

/**
 * Implementation of master table panel to show current stock level.
 */
public class StocklevelTable extends MasterItemTablePanel {
    
    /** Toggle between font color and bold */
    private final boolean boldFontEnabled = false;
    
    /** Row coloring enabled */
    private boolean coloringEnabled = true;

    /** Color of levels below the minimum quantity */
    private Color pastColor = Color.orange;
    
    /** Color of levels at or above the minimum quantity */
    private Color futureColor = Color.blue;
    
    /** Normal font */
    private final Font normalFont = getFont();

    /** Bold font */
    private final Font boldFont = getFont().deriveFont(Font.BOLD);
    
    /** index of level */
    private int levelIndex = 0;
    
    /** Max level setting */
    private int maxLevel = 0;
    
    @Override
    public void deinitialize() {
        super.deinitialize();
    }
    
    @Override
    public void initialize() {
        super.initialize();
        // prepareComponent reads the level from the model at this index, so it must be set before
        // any row is painted.
        levelIndex = getVisibleColumnIndex(COLUMNS.QUANTITY_LEVEL);
        coloringEnabled = SettingsLogic.isLevelColoring();
        pastColor = new Color(Settings.getInstance().get("item.level.pastColor", (new Color(255, 102, 102)).getRGB()));
        futureColor = new Color(Settings.getInstance().get("item.level.futureColor", Color.white.getRGB()));
        orderByColumn(getColumn(COLUMNS.QUANTITY_LEVEL), false);
    }
    
    @Override
    public void update() {
        // The visible columns may have changed, so the index is looked up again before the
        // superclass repaints.
        levelIndex = super.getVisibleColumnIndex(COLUMNS.QUANTITY_LEVEL);
        super.update();
    }
    
    @Override
    public void refill() {
        // The colors are read again here so that settings changed since initialize apply on
        // refill.
        coloringEnabled = SettingsLogic.isLevelColoring();
        pastColor = new Color(Settings.getInstance().get("item.level.pastColor", (new Color(255, 102, 102)).getRGB()));
        futureColor = new Color(Settings.getInstance().get("item.level.futureColor", Color.white.getRGB()));
        super.refill();
    }

    /**
     * Colorize row depending on stock level.
     */
    @Override
    public Component prepareComponent(TableCellRenderer renderer, Component c, int rowIndex, int vColIndex) {
        if (coloringEnabled) {
            Object value = getModel().getValueAt(rowIndex, levelIndex);
            if (value instanceof BigDecimal) {
                // The ratio is scaled to a percentage and truncated: 0.994 gives 99, which is
                // below 100 and so takes the past color.
                int level = (int) (((BigDecimal) value).doubleValue() * 100);
                c.setFont(normalFont);
                if (coloringEnabled) {
                    Color bg = c.getBackground();
                    Color r;
                    if (level < 100) {
                        // At level 40, the past color is mixed with weights 40 and 60, and min and
                        // max keep those weights in range for negative levels.
                        r = Tools.mixColors(bg, pastColor, Math.max(0, level), Math.min(100, 100 - level));
                        if ((vColIndex == levelIndex) && (c.getForeground().getRGB() != Color.white.getRGB())) c.setForeground(Color.red);
                    } else {
                        r = Tools.mixColors(bg, futureColor, maxLevel - level, level - 100);
                    }
                    // The result is mixed once more with the original background, with weights 5
                    // and 10.
                    c.setBackground(Tools.mixColors(bg, r, 5, 10));
                }
            }
        }
        return c;
    }

    public void setMaxLevel(double maxLevel) {
        // A ratio of 1.5 is stored as 150, on the same scale as the level in prepareComponent.
        this.maxLevel = (int) (maxLevel * 100);
        // This keeps items with no minimum and no stock, and items with a minimum whose quantity
        // is negative or whose quantity divided by the minimum is below the given ratio.
        setStaticFilter("((T.QUANTITY_MIN=0 AND T.QUANTITY<=0) OR (T.QUANTITY_MIN<>0 AND (T.QUANTITY<0 OR T.QUANTITY/T.QUANTITY_MIN<"
                + maxLevel + ")))");
    }
    
}
