/*
 * Dialog form for one cash item with a title-type chooser, description, document number and
 * amount. It is filled from a CashTitle or a CashItem. action(true) must pass before the dialog
 * may close: a type chosen, description and document number non-empty after trimming, and an
 * amount present and not negative. The first failed check warns under the dialog title, focuses
 * that field and returns false, while cancelling always returns true.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.norvoto.swings.AutoSelector;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.CurrencyEditor;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashItemLogic;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

public class CashItemEditorDialog extends DialogPanel implements Initializer {

	/**
	 * Set only through setId; it decides whether getTitle reads as new or edit.
	 */
	private Integer id;
	private Integer certificateId;

	private JTextField description;
	private JLabel descriptionLabel;
	private JTextField documentNumber;
	private JLabel documentNumberLabel;
	private CashTitleTypeChooser type;
	private JLabel typeLabel;
	private CurrencyEditor value;
	private JLabel valueLabel;

	public CashItemEditorDialog() {

		initComponents();

		new AutoSelector(new Component[] { description });
	}

	/**
	 * Only the amount editor is initialized here and deinitialized in deinitialize.
	 */
	public void initialize() {
		value.initialize();
	}

	public void deinitialize() {
		value.deinitialize();
	}

	/**
	 * Also resets the id, so the title switches back to the new-item text.
	 */
	public void clear() {
		setId(null);
		setCertificateId(null);
		setTitleType(null);
		setDocumentNumber(null);
		setDescription(null);
		setValue(null);
	}

	/**
	 * Copies type, description and amount from a title template, while id, certificate id and
	 * document number keep their current values. A null title clears everything, id included.
	 */
	public void setTitle(CashTitle title) {
		if (title != null) {
			setTitleType(title.titleType);
			setDescription(title.description);
			setValue(title.value);
		} else {
			clear();
		}
	}

	/**
	 * Fills every field except id, which stays as setId left it. A null item clears all fields, id
	 * included.
	 */
	public void setItem(CashItem item) {
		if (item != null) {
			setTitleType(item.titleType);
			setDescription(item.description);
			setValue(item.value);
			setCertificateId(item.certificateId);
			setDocumentNumber(item.documentNumber);
		} else {
			clear();
		}
	}

	public boolean action(boolean okPressed) {
		if (okPressed) {
			if (getTitleType() == null) {
				Io.showWarningMessage(	getTitle(),
										CashRegisterBundle.getString("CASH_NO_TITLE_TYPE_SELECTED_WARNING"));

				type.requestFocusInWindow();

				return false;
			}

			// getDescription trims, so a description of only spaces counts as empty.
			if (getDescription().isEmpty()) {
				Io.showWarningMessage(	getTitle(),
										CashRegisterBundle.getString("CASH_NO_DESCRIPTION_SET_WARNING"));

				description.requestFocusInWindow();

				return false;
			}

			if (getDocumentNumber().isEmpty()) {
				Io.showWarningMessage(	getTitle(),
										CashRegisterBundle.getString("CASH_NO_DOC_NUMBER_SET_WARNING"));

				documentNumber.requestFocusInWindow();

				return false;
			}

			if (getValue() == null) {
				Io.showWarningMessage(	getTitle(),
										CashRegisterBundle.getString("CASH_NO_VALUE_SET_WARNING"));

				value.requestFocusInWindow();

				return false;
			}

			// A zero amount passes, and any amount below zero, e.g. -0.01, is refused.
			if (getValue() != null && getValue().compareTo(BigDecimal.ZERO) < 0) {
				Io.showWarningMessage(	getTitle(),
										CashRegisterBundle.getString("CASH_NEGATIVE_VALUE_SET_WARNING"));

				value.requestFocusInWindow();

				return false;
			}
		}

		return true;
	}

	/**
	 * Concatenation binds tighter than ?:, so the id suffix belongs to the edit branch only. A
	 * null id gives the plain new-item text; id 7 gives the edit text followed by " (", the id
	 * label and ": 7)".
	 */
	public String getTitle() {
		return id == null ? CashRegisterBundle.getString("CASH_NEW_ITEM") : CashRegisterBundle.getString("CASH_EDIT_ITEM")
				+ " ("
				+ CashRegisterBundle.getString("CASH_ID")
				+ ": "
				+ id
				+ ")";
	}

	public Icon getLogo() {
		return CashItemLogic.getIcon(32);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescription() {
		return description.getText().trim();
	}

	public void setDescription(String description) {
		this.description.setText(description);
	}

	public Integer getCertificateId() {
		return certificateId;
	}

	public void setCertificateId(Integer certificateId) {
		this.certificateId = certificateId;
	}

	public CashTitleType getTitleType() {
		return type.getTitleType();
	}

	public void setTitleType(CashTitleType titleType) {
		this.type.setTitleType(titleType);
	}

	/**
	 * Trimmed, so surrounding spaces are neither returned nor counted by the emptiness check in
	 * action.
	 */
	public String getDocumentNumber() {
		return documentNumber.getText().trim();
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber.setText(documentNumber);
	}

	public BigDecimal getValue() {
		return value.getValue();
	}

	public void setValue(BigDecimal value) {
		this.value.setValue(value);
	}

	/**
	 * Builds a two-column grid in a fixed 550 by 180 panel, with labels right-aligned in column 0
	 * and inputs in column 1. Rows are type 0, description 1, document number 2 and amount 3. The
	 * type row is added last, but gridy 0 puts it on top.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		descriptionLabel = new JLabel();
		description = new JTextField();
		documentNumberLabel = new JLabel();
		documentNumber = new JTextField();
		valueLabel = new JLabel();
		value = new CurrencyEditor();
		typeLabel = new JLabel();
		type = new CashTitleTypeChooser();

		setMinimumSize(new Dimension(550, 180));
		setPreferredSize(new Dimension(550, 180));
		setLayout(new GridBagLayout());

		descriptionLabel.setText(CashRegisterBundle.getString("ITEM_NAME") + ":");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(descriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(description, gridBagConstraints);

		documentNumberLabel.setText(CashRegisterBundle.getString("CASH_DOCUMENT_NUMBER") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(documentNumberLabel, gridBagConstraints);

		// The document number is held at a fixed 250 by 27 and aligned left instead of stretching
		// like the description.
		documentNumber.setMaximumSize(new Dimension(250, 27));
		documentNumber.setMinimumSize(new Dimension(250, 27));
		documentNumber.setPreferredSize(new Dimension(250, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(documentNumber, gridBagConstraints);

		valueLabel.setText(CashRegisterBundle.getString("CASH_VALUE") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 10, 5);
		add(valueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(value, gridBagConstraints);

		typeLabel.setText(CashRegisterBundle.getString("CASH_OFFERING_LOCATION") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(typeLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(type, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents
}
