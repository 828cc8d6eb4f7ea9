package net.norvoto.ws.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.swings.ActionListenerSet;

/**
 * One block of a printout on the page sketch of a printout settings dialog. Clicking it selects it
 * and fires "mouseReleased"; a permittable block has a check box in its corner that switches the
 * block on or off on the printout and fires "boxSelected". A switched off block is drawn grey.
 */
public class PrintoutBlock extends JComponent {

    private static final long serialVersionUID = 1L;
    private static final int BOX = 12;

    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
    private String title = "";
    private Icon icon;
    private String key;
    private boolean permittable = true;
    private boolean permitted = true;
    private boolean defaultPermitted = true;
    private boolean selected;

    public PrintoutBlock() {
        setPreferredSize(new Dimension(120, 40));
        setMinimumSize(new Dimension(40, 24));
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                if (permittable && boxBounds().contains(e.getPoint())) {
                    setPermitted(!permitted);
                    actionListenerSet.fireActionPerformed("boxSelected");
                }
                setSelected(true);
                actionListenerSet.fireActionPerformed("mouseReleased");
            }
        });
    }

    private Rectangle boxBounds() {
        return new Rectangle(getWidth() - BOX - 4, 4, BOX, BOX);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        setToolTipText(this.title);
        repaint();
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        repaint();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isPermittable() {
        return permittable;
    }

    public void setPermittable(boolean permittable) {
        this.permittable = permittable;
        repaint();
    }

    public boolean isPermitted() {
        return permitted;
    }

    public void setPermitted(boolean permitted) {
        this.permitted = permitted;
        repaint();
    }

    public boolean isDefaultPermitted() {
        return defaultPermitted;
    }

    public void setDefaultPermitted(boolean defaultPermitted) {
        this.defaultPermitted = defaultPermitted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        boolean on = !permittable || permitted;
        g2.setColor(selected ? new Color(255, 240, 190) : on ? Color.white : new Color(230, 230, 230));
        g2.fillRoundRect(0, 0, w, h, 8, 8);
        g2.setColor(selected ? new Color(230, 140, 0) : Color.gray);
        g2.drawRoundRect(0, 0, w, h, 8, 8);
        int x = 6;
        if (icon != null) {
            icon.paintIcon(this, g2, x, Math.max(0, (h - icon.getIconHeight()) / 2));
            x += icon.getIconWidth() + 4;
        }
        g2.setColor(on ? Color.black : Color.gray);
        Font f = getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 11);
        g2.setFont(f);
        FontMetrics fm = g2.getFontMetrics();
        String t = title;
        int space = w - x - (permittable ? BOX + 8 : 4);
        while (t.length() > 1 && fm.stringWidth(t) > space) {
            t = t.substring(0, t.length() - 1);
        }
        g2.drawString(t, x, (h - fm.getHeight()) / 2 + fm.getAscent());
        if (permittable) {
            Rectangle b = boxBounds();
            g2.setColor(Color.white);
            g2.fillRect(b.x, b.y, b.width, b.height);
            g2.setColor(Color.darkGray);
            g2.drawRect(b.x, b.y, b.width, b.height);
            if (permitted) {
                g2.drawLine(b.x + 2, b.y + b.height / 2, b.x + b.width / 2 - 1, b.y + b.height - 3);
                g2.drawLine(b.x + b.width / 2 - 1, b.y + b.height - 3, b.x + b.width - 2, b.y + 2);
            }
        }
        g2.dispose();
    }
}
