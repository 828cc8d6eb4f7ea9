/*
 * Read-only panel that shows a margin rate as a whole-number percentage under a gray caption taken
 * from the units resource bundle. The constructor builds the two labels, and setMarginRate then
 * updates them: a fraction such as 0.2 becomes "20 %", while null hides the caption and blanks the
 * value.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MarginRateDisplay extends JPanel {

    private final static ResourceBundle bundle = UnitsBundle.getResource();
    /**
     * Pattern "0" keeps no fraction digits, so setMarginRate rounds after scaling by 100 using
     * DecimalFormat's default half-even mode: 0.125 gives 12.5, which is shown as "12".
     */
    private final DecimalFormat percentFormat = new DecimalFormat("0");

    private JLabel rate;
    private JLabel rateLabel;
    
    public MarginRateDisplay() {
        initComponents();
    }
    
    public void setMarginRate(BigDecimal margin) {
        // Null means no rate, so the caption is hidden as well as the value text cleared and
        // nothing is shown.
        if (margin == null) {
            rateLabel.setVisible(false);
            rate.setText("");
        } else {
            rateLabel.setVisible(true);
            rate.setText(percentFormat.format(margin.multiply(BigDecimal.valueOf(100.0))) + " %");
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        rateLabel = new javax.swing.JLabel();
        rate = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        rateLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 11)); // NOI18N
        rateLabel.setForeground(java.awt.Color.gray);
        rateLabel.setText(bundle.getString("UNITS_MARGIN")); // NOI18N
        // The fixed 100x17 size keeps the caption row from shrinking; the value row below takes
        // the vertical weight, fills its cell and is indented 2 pixels.
        rateLabel.setMinimumSize(new java.awt.Dimension(100, 17));
        rateLabel.setPreferredSize(new java.awt.Dimension(100, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        add(rateLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        add(rate, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
}
