/*
 * Lets the user change prices in one of three ways and choose whether the change applies to all
 * records or only the selected ones. The three ways are by a percentage, by a money amount added
 * to the price, or by setting a fixed price. The three mode radio buttons share one group, and
 * updateButtons enables only the spinner that belongs to the selected button. getPriceChange turns
 * the selected mode and its spinner value into a PriceChange. action rejects a zero value on OK
 * and shows a red message, and initialize swaps in the current currency suffix.
 */
package net.norvoto.ws.units;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;

public class PriceManipulatorDialog extends DialogPanel implements Initializer {

	private static final ResourceBundle bundle = UnitsBundle.getResource();

	/**
	 * Value returned by getTitle; it starts as the bundle title, and setTitle replaces it together
	 * with the visible heading.
	 */
	private String dialogTite = bundle.getString("UNITS_PRICE_MANIPULATOR_TITLE");

	public PriceManipulatorDialog() {
		initComponents();
		new AutoSelector(new Component[] { percent });
		new AutoSelector(new Component[] { delta });
		new AutoSelector(new Component[] { fix });
		// Only delta and fix hold money amounts, so only they get the currency pattern; percent
		// keeps the default number editor that JSpinner creates for a number model.
		delta.setEditor(new JSpinner.NumberEditor(delta, Format.getCurrencyEditorPattern()));
		fix.setEditor(new JSpinner.NumberEditor(fix, Format.getCurrencyEditorPattern()));
		// Must run after initComponents, because percentButton is selected there; initially only
		// the percent spinner is enabled.
		updateButtons();
	 }

	/**
	 * Because the three mode buttons share buttonGroup2, at most one spinner is editable at a
	 * time, and it is the one getPriceChange will read.
	 */
	private void updateButtons() {
		delta.setEnabled(deltaButton.isSelected());
		percent.setEnabled(percentButton.isSelected());
		fix.setEnabled(fixButton.isSelected());
	}

	/**
	 * The grid has the heading in the first row, then the "selected records" radio in row 1 above
	 * "all records" in row 2, and a separator in row 3. Percent, delta and fix take rows 4, 5 and
	 * 6, and the message takes row 7. Each mode row holds its radio button in column 0, its
	 * spinner in column 1 and its suffix label in column 2.
	 */
	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		all = new JRadioButton();
		selection = new JRadioButton();
		title = new JLabel();
		deltaButton = new JRadioButton();
		percentButton = new JRadioButton();
		delta = new JSpinner();
		percent = new JSpinner();
		deltaSuffix = new JLabel();
		percentLabel = new JLabel();
		message = new JLabel();
		separator = new JSeparator();
		fixButton = new JRadioButton();
		fix = new JSpinner();
		fixSuffix = new JLabel();

		setMinimumSize(new Dimension(380, 250));
		setName(""); // NOI18N
		setPreferredSize(new Dimension(380, 250));
		setLayout(new GridBagLayout());

		// buttonGroup1 makes the two scope choices exclusive; "selected records" is the default,
		// and getPriceChange only reports whether "all" is selected.
		buttonGroup1.add(all);
		all.setText(bundle.getString("UNITS_ALL_RECORDS"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(all, gridBagConstraints);

		buttonGroup1.add(selection);
		selection.setSelected(true);
		selection.setText(bundle.getString("UNITS_SELECTED_RECORDS"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 10, 5);
		add(selection, gridBagConstraints);

		title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
		title.setText(bundle.getString("UNITS_PRICE_MANIPULATOR_TITLE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(title, gridBagConstraints);

		buttonGroup2.add(deltaButton);
		deltaButton.setText(bundle.getString("UNITS_FIX_CHANGE")+":");
		deltaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				deltaButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(deltaButton, gridBagConstraints);

		buttonGroup2.add(percentButton);
		// With percent selected by default, getPriceChange returns a PERCENT change unless the
		// user picks another mode.
		percentButton.setSelected(true);
		percentButton.setText(bundle.getString("UNITS_PERCENT_CHANGE")+":");
		percentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				percentButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(percentButton, gridBagConstraints);

		// All three spinner models have no minimum or maximum, start at 0 and step by 1. Negative
		// values are allowed, so -10 in percent mode lowers prices. Because action rejects zero,
		// the user must change the initial 0 before OK is accepted.
		delta.setModel(new SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
		delta.setMinimumSize(new Dimension(120, 28));
		delta.setPreferredSize(new Dimension(120, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(delta, gridBagConstraints);

		percent.setModel(new SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
		percent.setMinimumSize(new Dimension(120, 28));
		percent.setPreferredSize(new Dimension(120, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(percent, gridBagConstraints);

		// This bundle suffix shows only until initialize overwrites it with Format's currency
		// suffix.
		deltaSuffix.setText(bundle.getString("UNITS_MONEY_SUFFIX"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(deltaSuffix, gridBagConstraints);

		percentLabel.setText("%");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(percentLabel, gridBagConstraints);

		// Shows validation errors in bold red; it spans all three columns and carries weighty, so
		// it absorbs any extra vertical space below the inputs.
		message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
		message.setForeground(Color.red);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(message, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(separator, gridBagConstraints);

		buttonGroup2.add(fixButton);
		fixButton.setText(bundle.getString("UNITS_FIX_PRICE")+":");
		fixButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fixButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(fixButton, gridBagConstraints);

		fix.setModel(new SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
		fix.setMinimumSize(new Dimension(120, 28));
		fix.setPreferredSize(new Dimension(120, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(fix, gridBagConstraints);

		fixSuffix.setText(bundle.getString("UNITS_MONEY_SUFFIX"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(fixSuffix, gridBagConstraints);
	}

	/**
	 * Each of the three handlers re-syncs which spinner is enabled and then moves keyboard focus
	 * into the newly enabled spinner's text field. The cast holds because delta and fix were given
	 * NumberEditors in the constructor, and percent has the default NumberEditor.
	 */
	private void percentButtonActionPerformed(ActionEvent evt) {
		updateButtons();
		((JSpinner.NumberEditor) percent.getEditor()).getTextField().requestFocusInWindow();
	}

	private void deltaButtonActionPerformed(ActionEvent evt) {
		updateButtons();
		((JSpinner.NumberEditor) delta.getEditor()).getTextField().requestFocusInWindow();
	}

	private void fixButtonActionPerformed(ActionEvent evt) {
		updateButtons();
		((JSpinner.NumberEditor) fix.getEditor()).getTextField().requestFocusInWindow();
	}

	public String getTitle() {
		return dialogTite;
	}

	public Icon getLogo() {
		return new TextIcon("+/-", new Font("Default", Font.BOLD, 24));
	}

	/**
	 * Both money suffixes are replaced here, so the bundle text shows if this is never called.
	 */
	public void initialize() {
		deltaSuffix.setText(Format.getCurrencySuffix());
		fixSuffix.setText(Format.getCurrencySuffix());
	}

	public void deinitialize() { }

	/**
	 * Percent is divided by 100, so 15 in the spinner becomes 0.15; delta and fix values pass
	 * through unchanged. The third argument is true when "all records" is chosen, and the fourth
	 * is always false. Null comes back only if none of the three mode buttons is selected.
	 */
	public PriceChange getPriceChange() {
		if (percentButton.isSelected())
			return new PriceChange(PriceChangeType.PERCENT, ((Number) percent.getValue()).doubleValue() / 100d, all.isSelected(), false);
		else if (deltaButton.isSelected())
			return new PriceChange(PriceChangeType.DELTA, ((Number) delta.getValue()).doubleValue(), all.isSelected(), false);
		else if (fixButton.isSelected())
			return new PriceChange(PriceChangeType.FIX, ((Number) fix.getValue()).doubleValue(), all.isSelected(), false);
		return null;
	}

	/**
	 * Disabling forces "all records" and greys out "selected records". Re-enabling only makes the
	 * button clickable again, so "all" stays selected until the user changes it.
	 */
	public void setSelectionEnabled(boolean enabled) {
		if (!enabled) {
			all.setSelected(true);
			selection.setEnabled(false);
		}
		else
			selection.setEnabled(true);
	}

	/**
	 * Returning false keeps the dialog open. The old message is cleared first, so a successful
	 * retry leaves no stale error. The check uses the converted value: percent 0 gives 0 / 100 = 0
	 * and is rejected, and a fixed price of 0 is rejected too. Cancel always returns true.
	 */
	public boolean action(boolean okPressed) {
		if (okPressed) {
			message.setText("");
			if (getPriceChange().getValue() == 0d) {
				message.setText(bundle.getString("UNITS_GIVE_NONZERO_VALUE"));
				return false;
			}
		}
		return true;
	}

	/**
	 * The parameter shadows the heading label field, hence this.title for the label.
	 */
	public void setTitle(String title) {
		this.dialogTite = title;
		this.title.setText(title);
	}

	/**
	 * Always focuses the percent spinner, whichever mode is currently selected.
	 */
	@Override
	public boolean requestFocusInWindow() {
		return ((JSpinner.NumberEditor) percent.getEditor()).getTextField().requestFocusInWindow();
	}

	/**
	 * buttonGroup1 holds the record-scope choice (all or selection); buttonGroup2 holds the three
	 * price-change modes.
	 */
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private JRadioButton all;
	private JRadioButton deltaButton;
	private JSpinner delta;
	private JLabel deltaSuffix;
	private JRadioButton fixButton;
	private JSpinner fix;
	private JLabel fixSuffix;
	private JLabel message;
	private JRadioButton percentButton;
	private JSpinner percent;
	private JLabel percentLabel;
	private JRadioButton selection;
	private JSeparator separator;
	private JLabel title;

}
