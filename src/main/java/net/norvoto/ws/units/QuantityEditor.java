/*
 * Pairs a quantity spinner with an editable UnitChooser. Each change of the spinner value pushes
 * the new quantity to every registered PriceEditor first, and then fires a "Change" action through
 * actionListenerSet. Listeners therefore see price editors that are already updated. Quantities
 * enter and leave as BigDecimal but are held in the spinner as double. initialize and deinitialize
 * pass straight to the unit chooser.
 */
package net.norvoto.ws.units;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.MultiSeparatorNumberEditor;
import net.norvoto.ws.system.Initializer;

public class QuantityEditor extends JPanel implements ChangeListener, Initializer {

	/**
	 * Kept in a HashSet, so adding the same editor twice notifies it only once, and the order of
	 * notification is not fixed.
	 */
	private final Set<PriceEditor> priceEditors = new HashSet<PriceEditor>();
	private final ActionListenerSet actionListenerSet;

	public QuantityEditor() {
		initComponents();
		unit.setEditable(true);
		new AutoSelector(new Component[] { quantity });
		quantity.setEditor(new MultiSeparatorNumberEditor(quantity, false, new char [] { '.', ',' }));
		// This listener carries the price-editor and action propagation; the anonymous listener
		// added in initComponents calls an empty method.
		quantity.addChangeListener(this);
		actionListenerSet = new ActionListenerSet(this);
	}

	/**
	 * Only the two children change state; super is not called, so the panel's own enabled flag
	 * stays as it was.
	 */
	@Override
	public void setEnabled(boolean b) {
		quantity.setEnabled(b);
		unit.setEnabled(b);
	}

	public void addPriceEditor(PriceEditor pe) {
		priceEditors.add(pe);
	}

	public JSpinner getQuantityEditor() {
		return quantity;
	}

	public UnitChooser getUnitChooser() {
		return unit;
	}

	/**
	 * Null becomes 0. A different value fires stateChanged, so price editors and action listeners
	 * are notified as for a user edit.
	 */
	public void setQuantity(BigDecimal q) {
		quantity.setValue(q == null ? 0d : q.doubleValue());
	}

	/**
	 * BigDecimal.valueOf uses the double's shortest decimal string, so a spinner value of 2.5
	 * comes back as 2.5, not as a long binary expansion.
	 */
	public BigDecimal getQuantity() {
		return BigDecimal.valueOf(((Number) quantity.getValue()).doubleValue());
	}

	public void setUnit(String u) {
		unit.setSelectedUnit(u);
	}

	public String getUnit() {
		return unit.getSelectedUnit();
	}

	@Override
	public boolean requestFocusInWindow() {
		return ((JSpinner.NumberEditor) getQuantityEditor().getEditor()).getTextField().requestFocusInWindow();
	}

	/**
	 * Null removes the bound; non-null bounds are stored as double to match the model's values.
	 */
	public void setMaximum(BigDecimal b) {
		((SpinnerNumberModel) quantity.getModel()).setMaximum(b == null ? null : b.doubleValue());
	}

	public void setMinimum(BigDecimal b) {
		((SpinnerNumberModel) quantity.getModel()).setMinimum(b == null ? null : b.doubleValue());
	}

	/**
	 * Each price editor reads getQuantity anew, so all of them receive the same converted value.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		for (PriceEditor pe : priceEditors)
			pe.setQuantity(getQuantity());
		actionListenerSet.fireActionPerformed("Change");
	}

	public void initialize() {
		unit.initialize();
	}

	public void deinitialize() {
		unit.deinitialize();
	}

	public void setMaximumUnitLength(int maxLength) {
		unit.setMaximumLength(maxLength);
	}

	/**
	 * Replaces the editor with one that uses the given pattern, keeping the same '.' and ','
	 * separator characters as the constructor.
	 */
	public void setQuantityFormat(String pattern) {
		quantity.setEditor(new MultiSeparatorNumberEditor(quantity, pattern, false, new char [] { '.', ',' }));
	}

	public void setUnitEnabled(boolean b) {
		unit.setEnabled(b);
	}

	public void setQuantityEnabled(boolean b) {
		quantity.setEnabled(b);
	}

	public void setQuantityVisible(boolean b) {
		quantity.setVisible(b);
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * Quantity sits in column 0 and keeps its size, while the unit chooser in column 1 takes the
	 * extra width. The quantity starts at 1, step 1, with no bounds until setMinimum or setMaximum
	 * set them.
	 */
	private void initComponents() {

		unit = new UnitChooser();
		quantity = new JSpinner();

		setBorder(null);
		setLayout(new GridBagLayout());

		unit.setMinimumSize(new Dimension(90, 28));
		unit.setPreferredSize(new Dimension(90, 28));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(unit, gridBagConstraints);

		quantity.setModel(new SpinnerNumberModel(Double.valueOf(1.0d), null, null, Double.valueOf(1.0d)));
		quantity.setMinimumSize(new Dimension(100, 28));
		quantity.setPreferredSize(new Dimension(100, 28));
		quantity.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				quantityStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 0.5;
		add(quantity, gridBagConstraints);
	}

	private void quantityStateChanged(ChangeEvent evt) {
	}

	private UnitChooser unit;
	private JSpinner quantity;

}
