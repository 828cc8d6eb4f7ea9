package net.norvoto.swings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import net.norvoto.commons.file.FileUtils;

/**
 * Lemezterület kijelző (pl. fájlválasztó mellé): függőleges sáv a foglalt részről, a lefoglalandó
 * méretről és a szabad helyről, alatta számokkal. Ha a lefoglalandó nem fér el, pirossal jelez.
 * Az értékeket (bájtban) a leszármazott állítja.
 */
public class DiskSpaceMonitor extends JPanel {

    private static final Color USED = new Color(110, 130, 170);
    private static final Color ALLOCATE = new Color(90, 170, 90);
    private static final Color OVER = new Color(200, 60, 60);
    private static final Color FREE = new Color(235, 235, 235);

    private long total = -1;
    private long used = -1;
    private long toAllocate = -1;

    public DiskSpaceMonitor() {
        setPreferredSize(new Dimension(150, 300));
        setOpaque(false);
    }

    protected void setTotal(long total) {
        this.total = total;
        repaint();
    }

    protected void setUsed(long used) {
        this.used = used;
        repaint();
    }

    protected void setToAllocate(long toAllocate) {
        this.toAllocate = toAllocate;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            FontMetrics fm = g2.getFontMetrics(getFont());
            int lines = 3;
            int textH = lines * fm.getHeight() + 8;
            int barX = 10;
            int barW = 30;
            int barY = 10;
            int barH = Math.max(20, getHeight() - barY - textH - 10);
            g2.setColor(FREE);
            g2.fillRect(barX, barY, barW, barH);
            boolean fits = true;
            if (total > 0) {
                long u = Math.max(0, Math.min(used, total));
                int usedH = (int) (barH * (double) u / total);
                g2.setColor(USED);
                g2.fillRect(barX, barY + barH - usedH, barW, usedH);
                if (toAllocate > 0) {
                    long free = total - u;
                    fits = toAllocate <= free;
                    int allocH = (int) (barH * (double) Math.min(toAllocate, free) / total);
                    g2.setColor(fits ? ALLOCATE : OVER);
                    g2.fillRect(barX, barY + barH - usedH - Math.max(allocH, 1), barW, Math.max(allocH, 1));
                }
            }
            g2.setColor(Color.gray);
            g2.drawRect(barX, barY, barW, barH);

            g2.setFont(getFont());
            int y = barY + barH + 8 + fm.getAscent();
            g2.setColor(getForeground());
            g2.drawString("Foglalt: " + (used >= 0 ? FileUtils.sizeToString(used) : "?"), 4, y);
            y += fm.getHeight();
            g2.drawString("Szabad: " + (total >= 0 && used >= 0 ? FileUtils.sizeToString(total - used) : "?"), 4, y);
            y += fm.getHeight();
            g2.setColor(fits ? getForeground() : OVER);
            g2.drawString("Szükséges: " + (toAllocate >= 0 ? FileUtils.sizeToString(toAllocate) : "?"), 4, y);
        } finally {
            g2.dispose();
        }
    }
}
