/*
 * Edits a discount on a gross sum in two linked controls, an absolute amount in a spinner and a
 * rate in a DiscountRateEditor, and keeps them consistent. The owner supplies the sum through
 * setGrossSum and optionally a tax rate; user edits arrive through actionPerformed (rate) and
 * stateChanged (amount), which recompute the other control, the discount field and the final-sum
 * label, then fire "change" to this panel's own listeners. percentActive records which control was
 * edited last, so a new sum recomputes the other one. Programmatic writes to the controls are
 * wrapped in removeListeners and addListeners so they are not handled again as user edits.
 */
package net.norvoto.ws.units;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AutoSelector;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;

public class DiscountEditor extends JPanel implements ActionListener, ChangeListener, Initializer {

    private static final ResourceBundle bundle = UnitsBundle.getResource();

    /**
     * When null the final-sum label shows only the discounted gross; otherwise a net figure may be
     * shown before it.
     */
    private TaxRate taxRate = null;
    /**
     * Never null once setGrossSum has run, because that method maps null to zero.
     */
    private BigDecimal sum = BigDecimal.ZERO;
    private final ActionListenerSet actions = new ActionListenerSet(this);
    /**
     * True after a rate edit, false after an amount edit; setGrossSum uses it to decide which side
     * to keep and which to derive.
     */
    private boolean percentActive = true;
    /**
     * Absolute discount in currency units, subtracted from sum in updateFinalSum.
     */
    private BigDecimal discount = BigDecimal.ZERO;
    private String formatPattern = null;

    private JSpinner amount;
    private JLabel finalSum;
    private JLabel finalSumLabel;
    private net.norvoto.ws.units.DiscountRateEditor percentage;

    public DiscountEditor() {

        initComponents();
        new AutoSelector(new Component[]{amount});
        // With this off getDiscountRate returns zero instead of null when nothing is selected, so
        // every sum.multiply(percent) below gets a number.
        percentage.setReturnZeroAsNull(false);
        // Stays hidden until updateFinalSum sees a nonzero discount.
        setFinalSumVisible(false);
        addListeners();

    }

    /**
     * Called after each programmatic update, so calls must stay paired with removeListeners.
     */
    private void addListeners() {
        percentage.getActionListenerSet().addActionListener(this);
        amount.addChangeListener(this);
    }

    private void removeListeners() {
        percentage.getActionListenerSet().removeActionListener(this);
        amount.removeChangeListener(this);
    }

    /**
     * Only the label changes; the discount itself does not depend on the tax rate.
     */
    public void settaxRate(TaxRate rate) {
        taxRate = rate;
        updateFinalSum();
    }

    /**
     * Keeps whichever side was edited last: with rate 0.1, a new sum of 200 gives amount 20; with
     * the amount kept at 30, it gives rate 30/200 = 0.15000.
     */
    public void setGrossSum(BigDecimal sum) {
        if (sum == null) sum = BigDecimal.ZERO;
        this.sum = sum;
        removeListeners();
        if (percentActive) {
            final BigDecimal percent = percentage.getDiscountRate();
            discount = sum.multiply(percent);
            amount.setValue(discount.doubleValue());
        } else {
            // A zero sum would make the division throw ArithmeticException, so the rate is then
            // left as it is.
            if (sum.compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal value = BigDecimal.valueOf(((Number) amount.getValue()).doubleValue());
                percentage.setDiscountRate(value.divide(sum, 5, RoundingMode.HALF_UP));
            }
        }
        addListeners();
        updateFinalSum();
    }

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public ActionListenerSet getActionListenerSet() {
        return actions;
    }

    /**
     * Rate edits arrive here through the editor's "change" action; the amount follows from sum
     * times rate.
     */
    public void actionPerformed(ActionEvent e) {
        percentActive = true;
        removeListeners();
        final BigDecimal percent = percentage.getDiscountRate();
        discount = sum.multiply(percent);
        amount.setValue(discount.doubleValue());
        addListeners();
        updateFinalSum();
        actions.fireActionPerformed("change");
    }

    public void stateChanged(ChangeEvent e) {
        // The user typed or spun an absolute amount, so the rate is derived from it.
        if (e.getSource() == amount) {
            percentActive = false;
            if (sum.compareTo(BigDecimal.ZERO) != 0) {
                removeListeners();
                BigDecimal value = BigDecimal.valueOf(((Number) amount.getValue()).doubleValue());
                // Caps the discount at the sum, e.g. 250 on a sum of 200 becomes 200 and the rate
                // 1.00000.
                if (value.compareTo(sum) > 0)
                    amount.setValue((value = sum).doubleValue());
                discount = value;
                percentage.setDiscountRate(value.divide(sum, 5, RoundingMode.HALF_UP));
                addListeners();
            } else {
                removeListeners();
                final BigDecimal percent = percentage.getDiscountRate();
                discount = sum.multiply(percent);
                amount.setValue(discount.doubleValue());
                addListeners();
            }
        } else if (e.getSource() == percentage) {
            percentActive = true;
            removeListeners();
            final BigDecimal percent = percentage.getDiscountRate();
            discount = sum.multiply(percent);
            amount.setValue(discount.doubleValue());
            addListeners();
        }
        updateFinalSum();
        actions.fireActionPerformed("change");
    }

    /**
     * The spinner gets its currency pattern only here, so amounts use the default editor format
     * until this runs.
     */
    public void initialize() {
        formatPattern = Format.getCurrencyEditorPattern();
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(amount, formatPattern);
        amount.setEditor(editor);
        // Keeps the amount readable in black while the spinner is disabled.
        editor.getTextField().setDisabledTextColor(Color.black);
        updateFinalSum();
    }

    public void deinitialize() {
    }

    private void setFinalSumVisible(boolean visible) {
        finalSumLabel.setVisible(visible);
        finalSum.setVisible(visible);
    }

    public BigDecimal getDiscountRate() {
        return percentage.getDiscountRate();
    }

    /**
     * Listeners are removed first because selecting an item in the rate combo fires an action that
     * would otherwise come back through actionPerformed.
     */
    public void setDiscountRate(final BigDecimal discountRate) {
        removeListeners();
        percentage.setDiscountRate(discountRate);
        discount = sum.multiply(discountRate);
        amount.setValue(discount.doubleValue());
        updateFinalSum();
        addListeners();
    }

    public void setAmountVisible(boolean visible) {
        amount.setVisible(visible);
        setFinalSumVisible(visible);
    }

    @Override
    public void setEnabled(boolean b) {
        amount.setEnabled(b);
        percentage.setEnabled(b);
    }

    /**
     * Hides the row when the discount is zero; otherwise it shows sum minus discount, plus a net
     * figure when a tax rate is set and Format.hasPrecision returns false.
     */
    private void updateFinalSum() {
        if ((sum == null) || (discount == null)) {
            finalSum.setText("");
            setFinalSumVisible(false);
        } else
            if (BigDecimal.ZERO.compareTo(discount) == 0) {
                setFinalSumVisible(false);
                finalSum.setText("");
            } else {
                // E.g. sum 200.00 and discount 20.00 give 180.00.
                final BigDecimal gross = sum.subtract(discount);
                if (taxRate == null) {
                    finalSum.setText(Format.getCurrencyFormat().format(gross) + " " + Format.getCurrencySuffix());
                    setFinalSumVisible(true);
                } else {
                    final BigDecimal net1 = (taxRate == null) ? null
                            : gross.divide(taxRate.getValue().add(BigDecimal.ONE), RoundingMode.HALF_UP);
                    // When this is true only the gross is shown; otherwise the text is "net /
                    // gross" followed by the currency suffix.
                    if (Format.hasPrecision(net1, gross)) {
                        finalSum.setText(Format.getCurrencyFormat().format(gross) + " " + Format.getCurrencySuffix());
                        setFinalSumVisible(true);
                    } else {
                        finalSum
                                .setText(((taxRate == null) ? "" : (Format.getCurrencyFormat().format(net1) + " / "))
                                + Format.getCurrencyFormat().format(gross) + " " + Format.getCurrencySuffix());
                        setFinalSumVisible(true);
                    }
                }
            }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        amount = new JSpinner();
        finalSumLabel = new javax.swing.JLabel();
        finalSum = new javax.swing.JLabel();
        percentage = new DiscountRateEditor();

        setLayout(new java.awt.GridBagLayout());

        // Minimum 0, no maximum, step 1; the cap at the sum is applied in stateChanged.
        amount.setModel(new javax.swing.SpinnerNumberModel(
                Double.valueOf(0), Double.valueOf(0)
                , null, Double.valueOf(1)));
        amount.setMinimumSize(new java.awt.Dimension(100, 28));
        amount.setPreferredSize(new java.awt.Dimension(120, 28));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.5;
        add(amount, gridBagConstraints);

        finalSumLabel.setText(bundle.getString("UNITS_DISCOUNT_SUM") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(finalSumLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        add(finalSum, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.5;
        add(percentage, gridBagConstraints);
    }

}
