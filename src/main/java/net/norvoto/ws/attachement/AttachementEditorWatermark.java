package net.norvoto.ws.attachement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * The viewport of the attachment list: while the list is empty it shows a hint that files can be
 * dropped on it. The hint can be switched off for the whole program.
 */
public class AttachementEditorWatermark extends JViewport {

    private static volatile boolean watermarkShown = true;

    public static void setWatermarkShown(boolean shown) {
        watermarkShown = shown;
    }

    public static boolean isWatermarkShown() {
        return watermarkShown;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!watermarkShown || !(getView() instanceof JTable) || ((JTable) getView()).getRowCount() > 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(Color.lightGray);
            g2.setFont(getFont().deriveFont(Font.BOLD, getFont().getSize() + 2f));
            String text = AttachementBundle.getString("ATTACHEMENT_DROP_FILES_HERE");
            FontMetrics fm = g2.getFontMetrics();
            int x = Math.max(5, (getWidth() - fm.stringWidth(text)) / 2);
            int y = (getHeight() + fm.getAscent()) / 2;
            g2.drawString(text, x, y);
        } finally {
            g2.dispose();
        }
    }
}
