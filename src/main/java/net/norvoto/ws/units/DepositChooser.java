/*
 * Edits a money amount in a spinner followed by a currency suffix label. getDeposit returns null
 * when the value is empty or when Format.clarify, applied against zero and, if setSum was called,
 * against the sum, yields BigDecimal.ZERO; otherwise it returns the spinner value unchanged.
 * initialize installs the currency editor pattern from Format.
 */
package net.norvoto.ws.units;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;

public class DepositChooser extends JPanel implements Initializer {

  private static final ResourceBundle bundle = UnitsBundle.getResource();
  /**
   * Optional total the deposit is checked against in getDeposit; null skips that step.
   */
  private BigDecimal sum;
  private JSpinner deposit;
  private ButtonGroup group;
  private JLabel suffix;

  public DepositChooser() {
    initComponents();
    // Starts at 0.0 with no minimum or maximum and a step of 0.01.
    deposit.setModel(new ExtraSpinnerNumberModel(0.0, null, null, 0.01));
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    group = new ButtonGroup();
    deposit = new JSpinner();
    suffix = new JLabel();

    setMinimumSize(new Dimension(350, 150));
    setPreferredSize(new Dimension(350, 150));
    setLayout(new GridBagLayout());

    deposit.setMinimumSize(new Dimension(120, 28));
    deposit.setPreferredSize(new Dimension(120, 28));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(deposit, gridBagConstraints);

    suffix.setText(bundle.getString("UNITS_MONEY_SUFFIX"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(0, 5, 5, 0);
    add(suffix, gridBagConstraints);
  }

  public void setDeposit(BigDecimal t) {
    deposit.setValue(t == null ? null : t.doubleValue());
  }

  public BigDecimal getDeposit() {
    Object o = deposit.getValue();
    if(o == null) {
      return null;
    }

    // The value is read as a double, so the amount carries binary floating point precision before
    // it becomes a BigDecimal.
    double d = ((Number)o).doubleValue();
    BigDecimal result = BigDecimal.valueOf(d);

    // Check for zero.
    result = Format.clarify(result, BigDecimal.ZERO);
    if(sum != null) {
      // Compare the given deposit with the sum total.
      result = Format.clarify(result, sum);
    }

    // BigDecimal.equals also compares scale, so only a zero with scale 0, such as BigDecimal.ZERO
    // itself, counts as no deposit here.
    if(result.equals(BigDecimal.ZERO)) {
      return null;
    } else {
      // The clarified value only decides between null and a number; the caller gets the spinner
      // value, not the clarified one.
      return BigDecimal.valueOf(d); // Return original number!
    }
  }

  public void setSum(BigDecimal sum) {
    this.sum = sum;
  }

  @Override
  public void initialize() {
    // Set formatting pattern.
    String formatPattern = Format.getCurrencyEditorPattern();
    // Until initialize runs, the spinner uses the default editor format.
    JSpinner.NumberEditor editor = new JSpinner.NumberEditor(deposit, formatPattern);
    deposit.setEditor(editor);
  }

  @Override
  public void deinitialize() {
  }
}
