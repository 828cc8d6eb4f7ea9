package net.norvoto.swings;

import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Tábla, ami üres állapotban nagy, halvány feliratot mutat a hátterében (pl. "nincs adat").
 */
public class BackgroundLabelledTable extends JTable {

    private String backgroundTitle;

    public BackgroundLabelledTable(TableModel model) {
        super(model);
    }

    public void setBackgroundTitle(String backgroundTitle) {
        this.backgroundTitle = backgroundTitle;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getRowCount() == 0) {
            BackgroundLabelledPanel.paintTitle(this, g, backgroundTitle);
        }
    }
}
