/*
 * A Swing panel that keeps four linked price spinners consistent: unit net, unit gross, net total
 * and gross total, plus a tax-rate chooser. When any one of them is edited, the other three are
 * recalculated from the tax multiplier (1 + rate) and the stored quantity. Every listener callback
 * and public setter detaches the panel's own listeners before writing spinner values and
 * reattaches them in a finally block, so its own setValue calls do not re-enter stateChanged.
 * After a user edit, listeners added through getActionListenerSet receive "priceChanged" or
 * "taxChanged". The public setters fire no such event.
 */
package net.norvoto.ws.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.MultiSeparatorNumberEditor;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Acts as the ChangeListener for all four spinners and as the ActionListener for the tax chooser,
 * so each callback tells the sources apart by identity.
 */
public class PriceEditor extends JPanel implements Initializer, ChangeListener, ActionListener
{
    /**
     * Supplies the texts of the column labels created in initComponents.
     */
    private static final ResourceBundle bundle = UnitsBundle.getResource();

    /**
     * Starts at one, so each total equals its unit price until setQuantity replaces it.
     */
    private BigDecimal quantity = BigDecimal.valueOf(1d);
    /**
     * While null, initialize fills it with the default currency editor pattern. A value set
     * earlier through setFormatPattern is used instead.
     */
    private String formatPattern = null;

    /**
     * Receives "priceChanged" after a spinner edit and "taxChanged" after a chooser selection.
     */
    private final ActionListenerSet actions;

    /** Creates new form PriceEditor */
    public PriceEditor()
    {
        // Must run first, because the spinners and the chooser used below are created only here.
        initComponents();

        actions = new ActionListenerSet(this);

        new AutoSelector(net);
        new AutoSelector(gross);
        new AutoSelector(netSum);
        new AutoSelector(grossSum);

        addListeners();
    }

    /**
     * Hides or shows only the two total spinners and their labels. The unit prices and the tax
     * chooser stay visible.
     */
    public void setSumVisible(boolean visible)
    {
        netValueLabel.setVisible(visible);
        netSum.setVisible(visible);
        grossValueLabel.setVisible(visible);
        grossSum.setVisible(visible);
    }

    /**
     * Always paired with addListeners in a finally block. JSpinner keeps duplicate registrations,
     * so an unbalanced extra add would make each edit recalculate and fire twice.
     */
    private void removeListeners()
    {
        net.removeChangeListener(this);
        gross.removeChangeListener(this);
        netSum.removeChangeListener(this);
        grossSum.removeChangeListener(this);
        tax.getActionListenerSet().removeActionListener(this);
    }

    private void addListeners()
    {
        net.addChangeListener(this);
        gross.addChangeListener(this);
        netSum.addChangeListener(this);
        grossSum.addChangeListener(this);
        tax.getActionListenerSet().addActionListener(this);
    }

    /**
     * Ignores edits while the chooser has no tax selected, and then fires nothing. Exceptions are
     * logged rather than propagated, and the listeners are reattached even on failure.
     */
    public void stateChanged(ChangeEvent e)
    {
        removeListeners();
        try
        {
            if (tax.getTax() != null)
            {
                if (e.getSource() == net)
                    netChanged(((Number) net.getValue()).doubleValue());

                else if (e.getSource() == gross)
                    grossChanged(((Number) gross.getValue()).doubleValue());

                else if (e.getSource() == netSum)
                    netSumChanged(((Number) netSum.getValue()).doubleValue());

                else if (e.getSource() == grossSum)
                    grossSumChanged(((Number) grossSum.getValue()).doubleValue());

                // Fired after the recalculation, so listeners read the already-updated values.
                actions.fireActionPerformed("priceChanged");
            }
        }
        catch (Exception ex)
        {
            Log.error("Calc price values.", ex);
        }
        finally
        {
            addListeners();
        }
    }

    /**
     * Reacts only to the tax chooser. The new rate recomputes gross and the gross total from the
     * current net, while net and the net total stay as they were.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == tax)
        {
            removeListeners();
            try
            {
                TaxRate taxRate = tax.getTax();
                taxValueChanged(taxRate);
                actions.fireActionPerformed("taxChanged");
            }
            catch (Exception ex)
            {
                Log.error("Calc price values.", ex);
            }
            finally
            {
                addListeners();
            }
        }
    }

    /**
     * Builds the editors from formatPattern, so setFormatPattern takes effect only if it is called
     * before this method. Each editor receives both '.' and ',' as arguments.
     */
    @Override
    public void initialize()
    {
        try
        {
            removeListeners();

            if (formatPattern == null)
                formatPattern = Format.getCurrencyEditorPattern();

            net.setEditor(new MultiSeparatorNumberEditor(net, formatPattern, false, '.', ','));
            gross.setEditor(new MultiSeparatorNumberEditor(gross, formatPattern, false, '.', ','));
            netSum.setEditor(new MultiSeparatorNumberEditor(netSum, formatPattern, false, '.', ','));
            grossSum.setEditor(new MultiSeparatorNumberEditor(grossSum, formatPattern, false, '.', ','));
            // Keeps this panel detached while the chooser loads its rates and selects the default,
            // so any action it fires there does not reach actionPerformed.
            tax.getActionListenerSet().removeActionListener(this);
            tax.initialize();
            tax.setDefaultTaxRate();
        }
        finally
        {
            addListeners();
        }
    }
    
    /**
     * Only the chooser holds anything to release. The spinners keep their listeners.
     */
    @Override
    public void deinitialize()
    {
        tax.deinitialize();
    }

    /**
     * A null value is treated as zero. The recalculation reads the chooser's current tax, so a
     * rate must already be selected, and no event is fired to the action listeners.
     */
    public void setNet(BigDecimal value)
    {
        try
        {
            removeListeners();

            double netValue = value == null ? 0d : value.doubleValue();

            // Writes the value as text through the field's formatter before setValue, so the shown
            // text is the formatted form of the new value.
            presetText(net, netValue);
            net.setValue(netValue);
            
            netChanged(netValue);
        }
        finally
        {
            addListeners();
        }
    }

    /**
     * Set net value and recalculate row totals.
     *
     * @param netValue Net value for current row.
     */
    private void netChanged(double netValue)
    {
        // For example, net 100 at rate 0.23 gives a multiplier of 1.23 and a gross of 123. With
        // quantity 2 the net total is 200 and the gross total is 246.
        double grossValue = netValue * getTaxMultiplier();
        presetText(gross, grossValue);
        gross.setValue(grossValue);

        double quantityValue = getQuantityValue();
        
        presetText(netSum, netValue * quantityValue);
        netSum.setValue(netValue * quantityValue);

        presetText(grossSum, grossValue * quantityValue);
        grossSum.setValue(grossValue * quantityValue);
    }

    /**
     * The value passes through double, so the scale of the result comes from Double.toString and
     * not from formatPattern.
     */
    public BigDecimal getNet()
    {
        return BigDecimal.valueOf(((Number) net.getValue()).doubleValue());
    }

    public void setGross(BigDecimal value)
    {
        try
        {
            removeListeners();

            double grossValue = value == null ? 0d : value.doubleValue();
            
            presetText(gross, grossValue);
            gross.setValue(grossValue);
            
            grossChanged(grossValue);
        }
        finally
        {
            addListeners();
        }
    }

    /**
     * Set gross value and recalculate row totals.
     *
     * @param grossValue Gross value for current row.
     */
    private void grossChanged(double grossValue)
    {
        // Inverse of netChanged: gross 123 at rate 0.23 gives net 123 / 1.23 = 100. The totals are
        // then unit prices times quantity.
        double netValue = grossValue / getTaxMultiplier();
        double quantityValue = getQuantityValue();

        presetText(net, netValue);
        net.setValue(netValue);

        presetText(netSum, netValue * quantityValue);
        netSum.setValue(netValue * quantityValue);

        presetText(grossSum, grossValue * quantityValue);
        grossSum.setValue(grossValue * quantityValue);
    }

    public BigDecimal getGross()
    {
        return BigDecimal.valueOf(((Number) gross.getValue()).doubleValue());
    }

    /**
     * Same pattern as setNet: null means zero, listeners are off, and the unit prices are derived
     * back from the total.
     */
    public void setNetSum(BigDecimal value)
    {
        try
        {
            removeListeners();

            double netSumValue = value == null ? 0d : value.doubleValue();
            
            presetText(netSum, netSumValue);
            netSum.setValue(netSumValue);
            
            netSumChanged(netSumValue);
        }
        finally
        {
            addListeners();
        }
    }

    /**
     * For example, a net total of 200 at rate 0.23 gives a gross total of 246. With quantity 4 the
     * unit net is 50 and the unit gross is 61.5.
     */
    private void netSumChanged(double netSumValue)
    {
        double grossSumValue = netSumValue * getTaxMultiplier();
        double quantityValue = getQuantityValue();

        presetText(grossSum, grossSumValue);
        grossSum.setValue(grossSumValue);

        // With quantity zero the unit prices cannot be derived by division, so they keep their
        // previous values while only the totals change.
        if (quantityValue != 0d)
        {
            presetText(net, netSumValue / quantityValue);
            net.setValue(netSumValue / quantityValue);

            presetText(gross, grossSumValue / quantityValue);
            gross.setValue(grossSumValue / quantityValue);
        }
    }

    public BigDecimal getNetSum()
    {
        return BigDecimal.valueOf(((Number) netSum.getValue()).doubleValue());
    }

    public void setGrossSum(BigDecimal value)
    {
        try
        {
            removeListeners();
            
            double grossSumValue = value == null ? 0d : value.doubleValue();

            presetText(grossSum, grossSumValue);
            grossSum.setValue(grossSumValue);
            
            grossSumChanged(grossSumValue);
        }
        finally
        {
            addListeners();
        }
    }

    /**
     * For example, a gross total of 246 at rate 0.23 gives a net total of 200. With quantity 4 the
     * unit net is 50 and the unit gross is 61.5.
     */
    private void grossSumChanged(double grossSumValue)
    {
        double netSumValue = grossSumValue / getTaxMultiplier();
        double quantityValue = getQuantityValue();

        presetText(netSum, netSumValue);
        netSum.setValue(netSumValue);

        // Same zero-quantity guard as in netSumChanged: the unit prices are left unchanged.
        if (quantityValue != 0d)
        {
            presetText(net, netSumValue / quantityValue);
            net.setValue(netSumValue / quantityValue);

            presetText(gross, grossSumValue / quantityValue);
            gross.setValue(grossSumValue / quantityValue);
        }
    }

    public BigDecimal getGrossSum()
    {
        return BigDecimal.valueOf(((Number) grossSum.getValue()).doubleValue());
    }

    /**
     * Returns the same quantity object as getQuantity.
     */
    public BigDecimal getAmount()
    {
        return quantity;
    }

    /**
     * Recomputes only the totals from the current unit prices, without presetText, a tax lookup or
     * an event. For example, net 50 and gross 61.5 with quantity 3 give totals of 150 and 184.5.
     */
    public void setQuantity(BigDecimal newQuantity)
    {
        try
        {
            removeListeners();
            
            quantity = newQuantity;
            
            double quantityValue = getQuantityValue();
            double netValue = ((Number) net.getValue()).doubleValue();
            double grossValue = ((Number) gross.getValue()).doubleValue();
            
            netSum.setValue(netValue * quantityValue);
            grossSum.setValue(grossValue * quantityValue);
        }
        finally
        {
            addListeners();
        }
    }

    public BigDecimal getQuantity()
    {
        return quantity;
    }

    /**
     * A null rate falls back to TaxRate's default. Listeners are off, so selecting the rate in the
     * chooser does not also run actionPerformed.
     */
    public void setTax(TaxRate rate)
    {
        try
        {
            removeListeners();

            TaxRate taxRate = rate == null ? TaxRate.getDefaultTaxRate() : rate;

            tax.setTax(taxRate);
            taxValueChanged(taxRate);
        }
        finally
        {
            addListeners();
        }
    }

    /**
     * Set tax value and recalculate row totals.
     *
     * @param taxRate Tax rate for current row.
     */
    private void taxValueChanged(TaxRate taxRate)
    {
        // Uses the rate passed in rather than the chooser's current one. Net stays fixed, so
        // moving from 0.23 to 0.08 with net 100 and quantity 2 turns gross into 108 and the gross
        // total into 216. The net total is left unchanged.
        double netValue = ((Number) net.getValue()).doubleValue();
        double taxMultiplier = 1d + taxRate.getTaxRateValue().doubleValue();
        double grossValue = netValue * taxMultiplier;

        gross.setValue(grossValue);
        grossSum.setValue(grossValue * getQuantityValue());
    }

    public TaxRate getTax()
    {
        return tax.getTax();
    }

    /**
     * Takes effect only at the next initialize, because the editors are built there.
     */
    public void setFormatPattern(String formatPattern)
    {
        this.formatPattern = formatPattern;
    }

    public String getFormatPattern()
    {
        return formatPattern;
    }

    /**
     * Callers register here to be told of user edits. Programmatic setters do not notify them.
     */
    public ActionListenerSet getActionListenerSet()
    {
        return actions;
    }

    /**
     * Toggles the four spinners and the chooser. The labels are left as they are.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        net.setEnabled(enabled);
        gross.setEnabled(enabled);
        tax.setEnabled(enabled);
        netSum.setEnabled(enabled);
        grossSum.setEnabled(enabled);
    }
    
    /**
     * Lets the rate be locked while the prices stay editable.
     */
    public void setTaxEnabled(boolean enabled)
    {
        tax.setEnabled(enabled);
    }

    /**
     * Passed straight through to the tax chooser.
     */
    public void setKey(String key)
    {
        tax.setKey(key);
    }

    /**
     * Return double value of quantity.
     *
     * @return quantity.
     */
    private double getQuantityValue()
    {
        return quantity.doubleValue();
    }

    /**
     * Return tax rate multiplier: (1.0 + tax).
     *
     * @return Multiplier.
     */
    private double getTaxMultiplier()
    {
        // Reads the chooser's current tax, so it needs a selected rate. For example, 0.23 gives
        // 1.23.
        return 1d + tax.getTax().getTaxRateValue().doubleValue();
    }

    /**
     * Commits typed but uncommitted text of the unit net and unit gross fields only. Text that
     * fails to parse is skipped, so the field keeps its previous value. Listeners stay attached,
     * so a commit that changes a value runs the normal recalculation through stateChanged.
     */
    public void commitEdit()
    {
        try
        {
            ((JSpinner.DefaultEditor)net.getEditor()).getTextField().commitEdit();
        }
        catch (ParseException ex) { }
        
        try
        {
            ((JSpinner.DefaultEditor)gross.getEditor()).getTextField().commitEdit();
        }
        catch (ParseException ex) { }
    }

    /**
     * Gives focus directly to the net text field rather than the panel, so typing goes straight
     * into the first price.
     */
    @Override
    public boolean requestFocusInWindow()
    {
        return ((JSpinner.DefaultEditor)net.getEditor()).getTextField().requestFocusInWindow();
    }


    /**
     * Assumes the spinner's editor is a JSpinner.DefaultEditor, because the cast sits outside the
     * try. A formatter failure is swallowed and leaves the text as it was.
     */
    private void presetText(JSpinner spinner, double value)
    {
        JFormattedTextField ftf = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();

        try
        {
            ftf.setText(ftf.getFormatter().valueToString(value));
        }
        catch (Exception ex)
        {
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Row 0 holds the labels and row 1 the controls, in columns net 0, gross 1, tax 2, net
        // total 3 and gross total 4. The first three labels use relative placement, which puts
        // them over columns 0 to 2.
        tax = new net.norvoto.ws.units.TaxesChooser();
        netLabel = new javax.swing.JLabel();
        grossLabel = new javax.swing.JLabel();
        taxLabel = new javax.swing.JLabel();
        grossValueLabel = new javax.swing.JLabel();
        netValueLabel = new javax.swing.JLabel();
        netSum = new javax.swing.JSpinner();
        grossSum = new javax.swing.JSpinner();
        net = new javax.swing.JSpinner();
        gross = new javax.swing.JSpinner();
        filler = new javax.swing.JLabel();

        setBorder(null);
        setLayout(new java.awt.GridBagLayout());

        tax.setMinimumSize(new java.awt.Dimension(85, 28));
        tax.setPreferredSize(new java.awt.Dimension(85, 28));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        add(tax, gridBagConstraints);

        netLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 11));
        netLabel.setForeground(java.awt.Color.gray);
        netLabel.setText(bundle.getString("UNITS_NET")); // NOI18N
        netLabel.setMinimumSize(new java.awt.Dimension(0, 17));
        netLabel.setPreferredSize(new java.awt.Dimension(0, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(netLabel, gridBagConstraints);

        grossLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 11));
        grossLabel.setForeground(java.awt.Color.gray);
        grossLabel.setText(bundle.getString("UNITS_GROSS")); // NOI18N
        grossLabel.setMinimumSize(new java.awt.Dimension(0, 17));
        grossLabel.setPreferredSize(new java.awt.Dimension(0, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(grossLabel, gridBagConstraints);

        taxLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 11));
        taxLabel.setForeground(java.awt.Color.gray);
        taxLabel.setText(bundle.getString("UNITS_TAX_RATE")); // NOI18N
        taxLabel.setMinimumSize(new java.awt.Dimension(0, 17));
        taxLabel.setPreferredSize(new java.awt.Dimension(0, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(taxLabel, gridBagConstraints);

        grossValueLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 11));
        grossValueLabel.setForeground(java.awt.Color.gray);
        grossValueLabel.setText(bundle.getString("UNITS_GROSS_SUM")); // NOI18N
        grossValueLabel.setMinimumSize(new java.awt.Dimension(0, 17));
        grossValueLabel.setPreferredSize(new java.awt.Dimension(0, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(grossValueLabel, gridBagConstraints);

        netValueLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 11));
        netValueLabel.setForeground(java.awt.Color.gray);
        netValueLabel.setText(bundle.getString("UNITS_NET_SUM")); // NOI18N
        netValueLabel.setMinimumSize(new java.awt.Dimension(0, 17));
        netValueLabel.setPreferredSize(new java.awt.Dimension(0, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(netValueLabel, gridBagConstraints);

        // Starts at 0.0 with no minimum or maximum and a step of 1.0, so values are Doubles and
        // may be negative.
        netSum.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
        netSum.setMinimumSize(new java.awt.Dimension(125, 28));
        netSum.setPreferredSize(new java.awt.Dimension(125, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        add(netSum, gridBagConstraints);

        grossSum.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
        grossSum.setMinimumSize(new java.awt.Dimension(125, 28));
        grossSum.setPreferredSize(new java.awt.Dimension(125, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        add(grossSum, gridBagConstraints);

        net.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
        net.setMinimumSize(new java.awt.Dimension(125, 28));
        net.setPreferredSize(new java.awt.Dimension(125, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        add(net, gridBagConstraints);

        gross.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
        gross.setMinimumSize(new java.awt.Dimension(125, 28));
        gross.setPreferredSize(new java.awt.Dimension(125, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        add(gross, gridBagConstraints);

        // The filler in column 5 takes all extra width through weightx, keeping the controls
        // packed to the left.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.5;
        add(filler, gridBagConstraints);
    }


    private javax.swing.JLabel filler;
    private javax.swing.JSpinner gross;
    private javax.swing.JLabel grossLabel;
    private javax.swing.JSpinner grossSum;
    private javax.swing.JLabel grossValueLabel;
    private javax.swing.JSpinner net;
    private javax.swing.JLabel netLabel;
    private javax.swing.JSpinner netSum;
    private javax.swing.JLabel netValueLabel;
    private net.norvoto.ws.units.TaxesChooser tax;
    private javax.swing.JLabel taxLabel;
}
