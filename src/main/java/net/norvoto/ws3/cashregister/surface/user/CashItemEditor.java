/*
 * Swing row editor for one cash certificate item: a searchable description combo backed by a title
 * table, a document number field, an amount editor, and list and delete buttons. Choosing a title
 * in the combo or from the list dialog copies its id and amount in. Focus then moves to the
 * document number if it is empty, otherwise to the amount; Enter in the document number moves to
 * the amount, and Enter in the amount passes focus on. Delete clicks and every amount change go to
 * the owner as "delete" and "valueChange" commands, and the certificate type decides the sign of
 * the amount read back.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.swings.TextFieldWithWatermark;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.table.searching.SearchingCombo;
import net.norvoto.ws.units.CurrencyEditor;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashGeneralSettingsLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashGeneralSettings;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

public class CashItemEditor extends JPanel implements Initializer, ActionListener, MouseListener {

	/**
	 * Id of the edited item; it is only carried from setItem to getItem and is never shown.
	 */
	private Integer id;
	private Integer certificateId;
	/**
	 * Id of the chosen title; replaced on every title selection and restored from a loaded item.
	 */
	private Integer titleId;
	/**
	 * Certificate type; it filters the offered titles to its title type and decides the sign that
	 * getValue returns.
	 */
	private CashCertificateType type;

	/**
	 * Owner listeners registered here receive the "delete" and "valueChange" commands this row
	 * fires.
	 */
	private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);

	private JButton delete;
	private SearchingCombo description;
	private TextFieldWithWatermark documentNumber;
	private JLabel idLabel;
	private JButton list;
	private JToolBar toolBar;
	private CurrencyEditor value;

	public CashItemEditor(CashCertificateType type) {

		this.type = type;

		initComponents();

		list.addActionListener(this);
		delete.addActionListener(this);

		// The combo offers only titles of the certificate's title type, the same filter popupList
		// puts on the list dialog.
		CashTitleTablePanel titleTable = new CashTitleTablePanel();
		titleTable.setKey("cash.item.editor.item.search");
		titleTable.setTitleTypeFilter(type.getTitleType());

		description.setTextWhenNotFocused(CashRegisterBundle.getString("CASH_TITLE_DESCRIPTION") + "...");
		description.setTextSelectionAllowed(true);
		description.setPopupByNoResults(false);
		description.setClearByTransferFocus(false);

		documentNumber.setTextWhenNotFocused(CashRegisterBundle.getString("CASH_CERTIFICATE_ID") + "...");

		description.setTable(titleTable);
		// A selection in the combo comes back through actionPerformed, where setItem applies the
		// chosen title.
		description.getActionListenerSet().addActionListener(this);
		description.addMouseListener(this);

		documentNumber.addActionListener(this);

		// Every change of the amount is passed on as "valueChange", not only a confirmed one.
		value.getEditor().addChangeListener(new ValueChangeListener());
	}

	private class ValueChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			actionListenerSet.fireActionPerformed("valueChange");
		}
	}

	/**
	 * The amount text field's listener is attached here rather than in the constructor, so Enter
	 * in the amount moves focus on only after initialize has run.
	 */
	public void initialize() {
		description.initialize();
		value.initialize();
		value.getNumberEditor().getTextField().addActionListener(this);
	}

	public void deinitialize() {
		description.deinitialize();
		value.deinitialize();
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a warning and focuses that
	 * field. The description must be non-empty and the amount must not be negative. When
	 * acceptOnlyRounded is on, an amount that Format.hasCashPrecision rejects is refused. An empty
	 * amount passes every check.
	 */
	public boolean isInputValid() {

		if (StringUtils.isNullOrEmpty(description.getTextValue())) {
			Io.showWarningMessage(	CashRegisterBundle.getString("CASH_ITEM"),
									CashRegisterBundle.getString("CASH_NO_DESCRIPTION_SET_WARNING"));

			description.requestFocusInWindow();
			return false;
		}

		BigDecimal amount = value.getValue();

		if (amount != null && amount.compareTo(BigDecimal.ZERO) < 0) {
			Io.showWarningMessage(	CashRegisterBundle.getString("CASH_ITEM"),
									CashRegisterBundle.getString("CASH_NEGATIVE_VALUE_SET_WARNING"));

			value.requestFocusInWindow();
			return false;
		}

		if (amount != null && !Format.hasCashPrecision(amount)) {
			// Settings are loaded only for an unrounded amount and afresh on each call, so a
			// changed setting applies at once.
			CashGeneralSettings generalSettings = CashGeneralSettingsLogic.loadCashGeneralSettings();

			if (generalSettings.acceptOnlyRounded) {
				Io.showWarningMessage(	CashRegisterBundle.getString("CASH_ITEM"),
										CashRegisterBundle.getString("NON_ROUND_VALUE_WARNING"));

				value.requestFocusInWindow();
				return false;
			}
		}

		return true;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == list) {
			popupList();
		} else if (source == delete) {
			actionListenerSet.fireActionPerformed("delete");
		} else if (source == description) {
			// The combo yields either a known CashTitle or typed text. Text is wrapped in a new
			// CashTitle carrying only the description, and any other selection is ignored.
			Object selectedItem = description.getSelectedItem();

			if (selectedItem instanceof CashTitle) {
				CashTitle item = (CashTitle) description.getSelectedItem();
				setItem(item);
			} else if (selectedItem instanceof String) {
				CashTitle item = new CashTitle();
				item.description = (String) selectedItem;
				setItem(item);
			}
		} else if (source == documentNumber) {
			value.requestFocusInWindow();
		} else if (source == value.getNumberEditor().getTextField()) {
			value.getNumberEditor().getTextField().transferFocus();
		}
	}

	/**
	 * Only the title id and amount are taken from the title; the description stays as the combo
	 * shows it. Focus goes to the document number while it is empty, otherwise to the amount.
	 */
	private void setItem(CashTitle item) {
		titleId = item.getId();

		value.setValue(item.value);

		if (getDocumentNumber().isEmpty()) {
			documentNumber.requestFocusInWindow();
		} else {
			value.requestFocusInWindow();
		}
	}

	/**
	 * Loads a stored item and shows its amount as an absolute value, so a take-out item stored as
	 * -25.00 appears as 25.00 and getValue negates it back. A missing amount shows as zero, and a
	 * null item clears the row.
	 */
	public void setItem(CashItem item) {
		if (item != null) {
			id = item.id;
			titleId = item.titleId;
			setDescription(item.description);
			setValue(item.value == null ? BigDecimal.ZERO : item.value.abs());
			setCertificateId(item.certificateId);
			setDocumentNumber(item.documentNumber);

			if (getDocumentNumber().isEmpty()) {
				documentNumber.requestFocusInWindow();
			} else {
				value.requestFocusInWindow();
			}
		} else {
			clear();
		}
	}

	/**
	 * Builds a fresh item from the row. The title type is BY_TAKE_IN only for a TAKE_IN
	 * certificate and BY_TAKE_OUT for any other, and the value carries the sign from getValue.
	 */
	public CashItem getItem() {
		CashItem item = new CashItem();

		item.id = id;
		item.certificateId = getCertificateId();
		item.titleId = titleId;
		item.titleType = type == CashCertificateType.TAKE_IN ? CashTitleType.BY_TAKE_IN : CashTitleType.BY_TAKE_OUT;
		item.documentNumber = getDocumentNumber();
		item.description = getDescription();
		item.value = getValue();

		return item;
	}

	/**
	 * A double click on an enabled, empty description opens the same title list as the list
	 * button.
	 */
	public void mouseClicked(MouseEvent e) {
		if (description.isEnabled() && description.getTextValue().isEmpty() && e.getClickCount() > 1) {
			popupList();
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Opens a full-size title list filtered to this certificate's title type. A confirmed choice
	 * is put into the combo and applied with setItem, and the list panel is deinitialized whether
	 * or not a choice was made.
	 */
	private void popupList() {
		CashItemListDialog chooserPanel = new CashItemListDialog();
		chooserPanel.getTable().setTitleTypeFilter(type.getTitleType());
		chooserPanel.initialize();

		SuperDialog sd = new SuperDialog(chooserPanel);
		sd.setFullSize(true);
		if (sd.showDialog()) {
			CashTitle item = chooserPanel.getSelectedItem();

			description.setSelectedItem(item);

			setItem(item);
		}
		chooserPanel.deinitialize();
	}

	/**
	 * Resets ids, texts and amount to null, leaving the amount editor empty rather than at zero.
	 */
	public void clear() {
		setTitleId(null);
		setId(null);
		setCertificateId(null);
		setDocumentNumber(null);
		setDescription(null);
		setValue(null);
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public Integer getTitleId() {
		return titleId;
	}

	public void setTitleId(Integer titleId) {
		this.titleId = titleId;
	}

	public Integer getCertificateId() {
		return certificateId;
	}

	public void setCertificateId(Integer certificateId) {
		this.certificateId = certificateId;
	}

	public String getDocumentNumber() {
		return documentNumber.getText();
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber.setText(documentNumber);
	}

	public String getDescription() {
		return description.getText();
	}

	public void setDescription(String description) {
		this.description.setText(description);
	}

	/**
	 * For TAKE_IN the entered amount is returned as it is; for any other type it is negated, e.g.
	 * 12.50 on a take-out row gives -12.50. An empty amount stays null.
	 */
	public BigDecimal getValue() {
		BigDecimal amount = value.getValue();
		return type == CashCertificateType.TAKE_IN || amount == null ? amount : amount.negate();
	}

	public void setValue(BigDecimal value) {
		this.value.setValue(value);
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * Shows a row number in the left label, independent of the item id.
	 */
	public void setIdLabel(int id) {
		idLabel.setText(String.valueOf(id));
	}

	/**
	 * Focus requests on the row go to the description combo.
	 */
	public boolean requestFocusInWindow() {
		return description.requestFocusInWindow();
	}

	/**
	 * Lays out one grid row: the number label in column 0, the description in column 1, the
	 * document number in column 3 and the amount in column 4, with the toolbar in the column after
	 * the amount.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		idLabel = new JLabel();
		description = new SearchingCombo();
		documentNumber = new TextFieldWithWatermark();
		value = new CurrencyEditor();
		toolBar = new JToolBar();
		list = new JButton();
		delete = new JButton();

		setOpaque(false);
		setLayout(new GridBagLayout());

		idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		idLabel.setMaximumSize(new Dimension(40, 30));
		idLabel.setMinimumSize(new Dimension(40, 30));
		idLabel.setPreferredSize(new Dimension(40, 30));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(idLabel, gridBagConstraints);

		// A zero preferred size with full fill and the row's only weight means the description's
		// width comes from the spare space, not from its content.
		description.setPreferredSize(new Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.6;
		add(description, gridBagConstraints);

		documentNumber.setMinimumSize(new Dimension(200, 28));
		documentNumber.setPreferredSize(new Dimension(200, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		add(documentNumber, gridBagConstraints);

		value.setMinimumSize(new Dimension(160, 30));
		value.setPreferredSize(new Dimension(160, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		add(value, gridBagConstraints);

		toolBar.setBorder(null);
		toolBar.setFloatable(false);
		toolBar.setBorderPainted(false);
		toolBar.setOpaque(false);

		list.setIcon(TangoIcon.get("actions/table", 22)); // NOI18N
		list.setFocusPainted(false);
		// The list and delete buttons take no focus, so keyboard focus moves only between the
		// input fields.
		list.setFocusable(false);
		list.setHorizontalTextPosition(SwingConstants.CENTER);
		list.setMaximumSize(new Dimension(28, 28));
		list.setMinimumSize(new Dimension(28, 28));
		list.setPreferredSize(new Dimension(28, 28));
		list.setRequestFocusEnabled(false);
		list.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(list);

		delete.setIcon(OnebitIcon.get("onebit_33", 16)); // NOI18N
		delete.setFocusPainted(false);
		delete.setFocusable(false);
		delete.setHorizontalTextPosition(SwingConstants.CENTER);
		delete.setMaximumSize(new Dimension(28, 28));
		delete.setMinimumSize(new Dimension(28, 28));
		delete.setPreferredSize(new Dimension(28, 28));
		delete.setRequestFocusEnabled(false);
		delete.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(delete);

		add(toolBar, new GridBagConstraints());
	}// </editor-fold>//GEN-END:initComponents
}
