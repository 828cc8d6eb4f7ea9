/*
 * Four spinners show and edit the left, right, top and bottom margins of the page format held by a
 * PrintSettings object. setSettings stores the settings and calls refresh, which turns the page
 * format's imageable area into four margin values while this panel's change listener is detached.
 * A user edit reaches stateChanged, which rebuilds the imageable area of the paper from the
 * changed spinner, stores the paper back into the page format and fires a "change" action to
 * listeners taken from getActionListenerSet. stateChanged reads settings without a null check, so
 * setSettings must come before any edit.
 */
package net.norvoto.ws.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ResourceBundle;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AutoSelector;

public class PageMarginSettingsPanel extends javax.swing.JPanel implements ChangeListener {

	/**
	 * Supplies the four label texts in initComponents.
	 */
	private static final ResourceBundle bundle = PrintBundle.getResource();

	/**
	 * Stays null until setSettings; refresh does nothing while it is null.
	 */
	private PrintSettings settings;
	/**
	 * Outside listeners receive a "change" action from here after each margin edit has been
	 * written into the page format.
	 */
	private final ActionListenerSet actionListenerSet;

	/**
	 * Creates new form PageMarginSettingsPanel
	 */
	public PageMarginSettingsPanel() {
		initComponents();
		actionListenerSet = new ActionListenerSet(this);

		// The pattern shows at most one decimal digit with grouping, so 25.4 stays 25.4 and
		// 1234.56 displays as 1,234.6.
		left.setEditor(new JSpinner.NumberEditor(left, "###,###.#"));
		right.setEditor(new JSpinner.NumberEditor(right, "###,###.#"));
		top.setEditor(new JSpinner.NumberEditor(top, "###,###.#"));
		bottom.setEditor(new JSpinner.NumberEditor(bottom, "###,###.#"));

		new AutoSelector(left);
		new AutoSelector(right);
		new AutoSelector(top);
		new AutoSelector(bottom);

		// Attached last, once every spinner has its editor; refresh detaches and reattaches the
		// same four.
		addValueChangeListeners();
	}

	public void setSettings(PrintSettings s) {
		settings = s;
		refresh();
	}

	/**
	 * Spinner values are page format values divided by 2.8346456692913386, which equals 72/25.4.
	 * For example, an imageable X of 72 shows 25.4 in the left spinner. The right margin is what
	 * remains after the imageable X and width: for a width of 595, an X of 72 and an imageable
	 * width of 451, it is 72, which shows 25.4.
	 */
	public void refresh() {
		if (settings != null) {
			// Without this, each setValue below would run stateChanged and rebuild the paper while
			// the other spinners still hold old values.
			removeValueChangeListeners();
			PageFormat pf = settings.getPageFormat();
			left.setValue(pf.getImageableX() / 2.8346456692913386d);
			right.setValue((pf.getWidth() - pf.getImageableWidth() - pf.getImageableX()) / 2.8346456692913386d);
			top.setValue(pf.getImageableY() / 2.8346456692913386d);
			bottom.setValue((pf.getHeight() - pf.getImageableHeight() - pf.getImageableY()) / 2.8346456692913386d);
			addValueChangeListeners();
		}
	}

	private void addValueChangeListeners() {
		left.addChangeListener(this);
		right.addChangeListener(this);
		top.addChangeListener(this);
		bottom.addChangeListener(this);
	}

	private void removeValueChangeListeners() {
		left.removeChangeListener(this);
		right.removeChangeListener(this);
		top.removeChangeListener(this);
		bottom.removeChangeListener(this);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Only the side that fired changes; the area's other edges are kept, and the opposite
		// spinner is read where the width or height depends on it.
		PageFormat pf = settings.getPageFormat();
		// The paper is changed here and then given back through setPaper below; without that
		// call the page format would not pick up the new area.
		Paper p = pf.getPaper();
		if (e.getSource() == left) {
			// Moving the left edge keeps the right margin from the right spinner. On paper 595
			// wide with left 20 and right 25.4: n ≈ 56.7, the right margin becomes 72, and the
			// width becomes 595 − 56.7 − 72 ≈ 466.3.
			double n = ((Number) left.getValue()).doubleValue() * 2.8346456692913386d;
			p.setImageableArea(
					n,
					p.getImageableY(),
					p.getWidth() - n - (((Number) right.getValue()).doubleValue() * 2.8346456692913386d),
					p.getImageableHeight());
		} else if (e.getSource() == right) {
			// The current imageable X is kept, and the width shrinks or grows to leave n on the
			// right.
			double n = ((Number) right.getValue()).doubleValue() * 2.8346456692913386d;
			p.setImageableArea(
					p.getImageableX(),
					p.getImageableY(),
					p.getWidth() - n - p.getImageableX(),
					p.getImageableHeight());
		} else if (e.getSource() == top) {
			// Same as the left case on the vertical axis: the bottom spinner fixes the bottom edge
			// while the top edge moves.
			double n = ((Number) top.getValue()).doubleValue() * 2.8346456692913386d;
			p.setImageableArea(
					p.getImageableX(),
					n,
					p.getImageableWidth(),
					p.getHeight() - n - (((Number) bottom.getValue()).doubleValue() * 2.8346456692913386d));
		} else if (e.getSource() == bottom) {
			// The top edge stays, and the height leaves n at the bottom.
			double n = ((Number) bottom.getValue()).doubleValue() * 2.8346456692913386d;
			p.setImageableArea(
					p.getImageableX(),
					p.getImageableY(),
					p.getImageableWidth(),
					p.getHeight() - n - p.getImageableY());
		}
		pf.setPaper(p);
		// Fired only after setPaper, so listeners read the new margins.
		actionListenerSet.fireActionPerformed("change");
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
  private void initComponents() {

    leftLabel = new javax.swing.JLabel();
    rightLabel = new javax.swing.JLabel();
    topLabel = new javax.swing.JLabel();
    bottomLabel = new javax.swing.JLabel();
    left = new javax.swing.JSpinner();
    right = new javax.swing.JSpinner();
    top = new javax.swing.JSpinner();
    bottom = new javax.swing.JSpinner();

    // The labels sit in rows 0 and 2 and the spinners in rows 1 and 3, with left and top in column
    // 0 and right and bottom in column 1.
    setLayout(new java.awt.GridBagLayout());

    leftLabel.setText(bundle.getString("LEFT_MARGIN_UNIT")+":");
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
    add(leftLabel, gridBagConstraints);

    rightLabel.setText(bundle.getString("RIGHT_MARGIN_UNIT")+":");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(rightLabel, gridBagConstraints);

    topLabel.setText(bundle.getString("TOP_MARGIN_UNIT")+":");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
    add(topLabel, gridBagConstraints);

    bottomLabel.setText(bundle.getString("BOTTOM_MARGIN_UNIT")+":");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(bottomLabel, gridBagConstraints);

    // Each model starts at 0.0, steps by 1.0 and has no minimum or maximum.
    left.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
    add(left, gridBagConstraints);

    right.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
    add(right, gridBagConstraints);

    top.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
    add(top, gridBagConstraints);

    bottom.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    add(bottom, gridBagConstraints);
  }


	private javax.swing.JSpinner bottom;
	private javax.swing.JLabel bottomLabel;
	private javax.swing.JSpinner left;
	private javax.swing.JLabel leftLabel;
	private javax.swing.JSpinner right;
	private javax.swing.JLabel rightLabel;
	private javax.swing.JSpinner top;
	private javax.swing.JLabel topLabel;
}
