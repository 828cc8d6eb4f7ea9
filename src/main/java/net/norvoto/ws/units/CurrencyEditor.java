package net.norvoto.ws.units;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.swings.MultiSeparatorNumberEditor;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;

/**
 * Spinner for a sum of money with the currency sign beside it. Both '.' and ',' act as the decimal
 * separator; negative sums may be entered. Starts at zero.
 */
public class CurrencyEditor extends JPanel implements Initializer {

	private JLabel currency;
	private JSpinner editor;

	public CurrencyEditor() {
		initComponents();

		editor.setModel(new ExtraSpinnerNumberModel(0.0, null, null, 1.0));
		editor.setEditor(new MultiSeparatorNumberEditor(editor, Format.getCurrencyEditorPattern(), false, new char[] { '.', ',' }));

		new AutoSelector(new Component[] { editor });
	}

	public void setValue(BigDecimal newValue) {
		editor.setValue(newValue == null ? 0.0 : newValue.doubleValue());
	}

	/**
	 * Goes through double, like the other editors of this package.
	 */
	public BigDecimal getValue() {
		Object value = editor.getValue();
		return value instanceof Number ? BigDecimal.valueOf(((Number) value).doubleValue()) : null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editor.setEnabled(enabled);
	}

	@Override
	public void initialize() {
		currency.setText(Format.getCurrencySuffix());
	}

	@Override
	public void deinitialize() {
	}

	public JSpinner getEditor() {
		return editor;
	}

	public JSpinner.NumberEditor getNumberEditor() {
		return (JSpinner.NumberEditor) editor.getEditor();
	}

	public void setCurrencyVisible(boolean visible) {
		currency.setVisible(visible);
	}

	@Override
	public boolean requestFocusInWindow() {
		return getNumberEditor().getTextField().requestFocusInWindow();
	}

	private void initComponents() {
		currency = new JLabel();
		editor = new JSpinner();

		setOpaque(false);
		setLayout(new BorderLayout(3, 0));

		currency.setText(Format.getCurrencySuffix());
		currency.setMinimumSize(new Dimension(26, 28));
		currency.setPreferredSize(new Dimension(26, 28));
		add(currency, BorderLayout.EAST);

		editor.setMinimumSize(new Dimension(100, 28));
		editor.setPreferredSize(new Dimension(120, 28));
		add(editor, BorderLayout.CENTER);
	}
}
