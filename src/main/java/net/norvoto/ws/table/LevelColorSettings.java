/*
 * Edits a minimum and a maximum color. Each color is shown as an icon on its own button, and a
 * horizontal gradient between the two gives a preview. Through Initializer, initialize loads both
 * colors from Settings under the prefix given to setKey, and deinitialize stores them back. So
 * setKey and any setDefault calls must come before initialize. Picking a color with either button,
 * or pressing the default button, updates the fields, icons and preview at once, but nothing
 * reaches Settings until deinitialize runs.
 */
package net.norvoto.ws.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ResourceBundle;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.swings.ButtonBorder;
import net.norvoto.swings.ColorIcon;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class LevelColorSettings extends JPanel implements Initializer {

    private static final ResourceBundle bundle = TableBundle.getResource();

    /**
     * prefix of the two Settings entries; if left null, string concatenation produces keys
     * starting with "null"
     */
    private String key;

    /**
     * the current colors, read by TransitLabel when painting and saved by deinitialize; the
     * maximum is stored under ".pastColor" and the minimum under ".futureColor"
     */
    private Color maxColor = Color.orange;
    private Color minColor = Color.blue;

    /**
     * used when Settings has no stored value and by the default button; they must be set before
     * initialize to affect the loaded colors
     */
    private Color defaultMaxColor = Color.orange;
    private Color defaultMinColor = Color.blue;

    public LevelColorSettings() {
        initComponents();
        // initialize and the button handlers cast these icons to ColorIcon, so the icons must stay
        // ColorIcon instances
        min.setIcon(new ColorIcon(16, 16, getBackground(), new Dimension(4, 4)));
        max.setIcon(new ColorIcon(16, 16, getBackground(), new Dimension(4, 4)));
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void initialize() {
        // colors are stored as int RGB values, and new Color(int) ignores the alpha byte, so a
        // reloaded color is always opaque
        maxColor = new Color(Settings.getInstance().get(key + ".pastColor", defaultMaxColor.getRGB()));
        minColor = new Color(Settings.getInstance().get(key + ".futureColor", defaultMinColor.getRGB()));
        
        ((ColorIcon) max.getIcon()).setColor(maxColor);
        ((ColorIcon) min.getIcon()).setColor(minColor);        
    }

    public void deinitialize() {
        Settings.getInstance().set(key + ".pastColor", maxColor.getRGB());
        Settings.getInstance().set(key + ".futureColor", minColor.getRGB());
    }

    /**
     * the preview between the two color buttons, painted on top of the normal label painting
     */
    private class TransitLabel extends JLabel {

        @Override
        public void paint(Graphics g) {
            super.paint(g);

            if(minColor != null && maxColor != null) {
                Graphics2D g2 = (Graphics2D) g;

                RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.setRenderingHints(hints);

                Dimension d = getSize();

                // the gradient runs left to right along the vertical middle, from minColor at x 0
                // to maxColor at the full width
                GradientPaint gp = new GradientPaint(0, d.height / 2, minColor, d.width, d.height / 2, maxColor);
                g2.setPaint(gp);
                // the rounded rectangle is inset 8 pixels on every side; for a 200 by 40 label it
                // spans x 8 to 192 and y 8 to 32, so it is 184 by 24 with 4-pixel corner arcs
                g2.fillRoundRect(8, 8, d.width - 16, d.height - 16, 4, 4);
            }
        }
    }

    /**
     * switches the button held by transit's ButtonBorder and each direct child, meaning both color
     * buttons, the default button and transit; the cast relies on the ButtonBorder set in
     * initComponents
     */
    @Override
    public void setEnabled(boolean b) {
        ((ButtonBorder) transit.getBorder()).getButton().setEnabled(b);
        for (Component c : getComponents())
            c.setEnabled(b);
    }

    public void setDefaultMaxColor(Color pastColor) {
        this.defaultMaxColor = pastColor;
    }

    public void setDefaultMinColor(Color futureColor) {
        this.defaultMinColor = futureColor;
    }

    private void initComponents() {

        min = new javax.swing.JButton();
        max = new javax.swing.JButton();
        transit = new TransitLabel();
        def = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        min.setText(bundle.getString("MINIMUM"));
        // text left of the icon here and right of it on max, so both color icons sit on the side
        // next to the gradient between them
        min.setHorizontalTextPosition(SwingConstants.LEFT);
        min.setMaximumSize(new java.awt.Dimension(150, 32));
        min.setMinimumSize(new java.awt.Dimension(150, 32));
        min.setPreferredSize(new java.awt.Dimension(150, 32));
        min.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                minActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(min, gridBagConstraints);

        max.setText(bundle.getString("MAXIMUM"));
        max.setHorizontalTextPosition(SwingConstants.RIGHT);
        max.setMaximumSize(new java.awt.Dimension(150, 32));
        max.setMinimumSize(new java.awt.Dimension(150, 32));
        max.setPreferredSize(new java.awt.Dimension(150, 32));
        max.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                maxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        add(max, gridBagConstraints);

        transit.setBorder(new ButtonBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // only the preview cell has horizontal weight, so it takes all extra width while the 150
        // by 32 color buttons keep their size
        gridBagConstraints.weightx = 0.5;
        add(transit, gridBagConstraints);

        def.setText(bundle.getString("DEFAULT"));
        def.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        // VERTICAL fill stretches the default button to the full row height
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(def, gridBagConstraints);
    }

    private void minActionPerformed(java.awt.event.ActionEvent evt) {
        // a cancelled chooser returns null; keep the current color then
        Color color = JColorChooser.showDialog(this, bundle.getString("SELECT_FUTURE_DEADLINES_COLOR"), minColor);
        if(color != null) {
            minColor = color;
            ((ColorIcon) min.getIcon()).setColor(minColor);
            min.repaint();
            transit.repaint();
        }
    }

    /**
     * same flow as the minimum button but for maxColor; the preview repaints because the right end
     * of its gradient changes
     */
    private void maxActionPerformed(java.awt.event.ActionEvent evt) {
        Color color = JColorChooser.showDialog(this, bundle.getString("SELECT_EXPIRED_DEADLINES_COLOR"), maxColor);
        if(color != null) {
            maxColor = color;
            ((ColorIcon) max.getIcon()).setColor(maxColor);
            max.repaint();
            transit.repaint();
        }
    }

    /**
     * puts the defaults back into the fields and icons without touching Settings; the stored
     * values change only when deinitialize runs
     */
    private void defActionPerformed(java.awt.event.ActionEvent evt) {
        maxColor = defaultMaxColor;
        minColor = defaultMinColor;
        
        ((ColorIcon) max.getIcon()).setColor(maxColor);
        ((ColorIcon) min.getIcon()).setColor(minColor);
        
        max.repaint();
        transit.repaint();
        min.repaint();
    }

    private javax.swing.JButton def;
    private javax.swing.JButton max;
    private javax.swing.JButton min;
    private javax.swing.JLabel transit;
    
}
