/*
 * Swing panel for editing two groups of settings. The global item settings come from SettingsLogic
 * and are written back to it, and the per-user settings come from ItemUserSettings. The
 * constructor only builds the controls, and initialize() fills them once. deinitialize() saves
 * them and resets the panel, so the two calls are meant to alternate. The stock management box
 * controls whether the service stock box is enabled. Unchecking either box needs a confirmation
 * dialog and root authorization, or the box is checked again. The commission checkbox enables or
 * disables the percentage spinner.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.ItemSettings;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.MarginRateEditor;
import net.norvoto.ws.units.WorkingTimeSettings;

public class ItemGeneralSettings extends JPanel {

	/**
	 * One shared bundle for all labels and dialog texts; a missing key throws when the panel is
	 * built or the dialog is shown.
	 */
	private static final ResourceBundle bundle = ItemBundle.getResource();
	
	/**
	 * True only between a completed initialize() and a completed deinitialize(); extra calls on
	 * either side do nothing, so values are never loaded twice or saved without having been
	 * loaded.
	 */
	private boolean initialized = false;
	private JCheckBox commissionAutoPercent;
	private JPanel commissionPanel;
	private JSpinner commissionPercentage;
	private JLabel commissionSuffix;
	private JCheckBox editByAdding;
	private JCheckBox existingItemNumberWarning;
	private JLabel filler;
	private JLabel generalSettingsTitle;
	/**
	 * Default margin rate editor; its value goes straight to and from ItemSettings.marginRate.
	 */
	private MarginRateEditor margin;
	private JLabel marginLabel;
	private JPanel marginPanel;
	private JPanel marginTypePanel;
	private JCheckBox masterItemManagement;
	private JCheckBox negativeStockEnabled;
	private ProfitMarginTypeChooser profitMarginType;
	private JLabel profitMarginTypeLabel;
	private JCheckBox separateLists;
	private JCheckBox serviceStockManagement;
	private JCheckBox showCostPriceOnFoot;
	private JCheckBox stockManagement;
	private JLabel stockSettingsTitle;
	private JCheckBox usedBarcodeWarning;
	private JCheckBox usedFactoryNumberWarning;
	/**
	 * Sub-panel with its own initialize/deinitialize, driven from this panel's lifecycle methods.
	 */
	private WorkingTimeSettings workingTime;
	
	/**
	 * Controls keep their built-in defaults until initialize() runs, for example the commission
	 * spinner shows 1.
	 */
	public ItemGeneralSettings() {
		initComponents();
	}

	/**
	 * Loads global settings, then the working time sub-panel, then user settings. If any step
	 * throws, the flag stays false and a later call starts over from the beginning.
	 */
	public void initialize() throws InternalErrorException {
		if (!initialized) {
			ItemSettings cfg = SettingsLogic.get();
			stockManagement.setSelected(cfg.stockManagement);
			serviceStockManagement.setSelected(cfg.serviceStockManagement);
			masterItemManagement.setSelected(cfg.masterItemManagement);
			negativeStockEnabled.setSelected(cfg.negativeStockEnabled);
			margin.setMarginRate(cfg.marginRate);
			editByAdding.setSelected(cfg.editByAdding);
			showCostPriceOnFoot.setSelected(cfg.showCostPriceOnFoot);
			existingItemNumberWarning.setSelected(cfg.existingItemNumberWarning);
			workingTime.initialize();
			commissionAutoPercent.setSelected(cfg.commissionAutoPercent);
			commissionPercentage.setValue(cfg.commissionPercentage);
			profitMarginType.setProfitMarginType(cfg.profitMarginType);
			
			// User settings are a separate object, loaded here and saved with store() in
			// deinitialize().
			ItemUserSettings uc = new ItemUserSettings();
			uc.load();
			
			separateLists.setSelected(uc.separateListTabs);
			usedFactoryNumberWarning.setSelected(uc.warningByUsedFactoryNumber);
			usedBarcodeWarning.setSelected(uc.warningByUsedBarcode);
			
			// setSelected() does not fire the action listeners, so the dependent enabled states
			// must be applied by hand. For example, loaded stock=false and service=true leaves the
			// service box unchecked and disabled, and false is what gets saved later.
			updateStockManagement();
			updateCommission();
			
			// Set last, so a failure in any earlier step leaves the panel uninitialized.
			initialized = true;
		}
	}

	/**
	 * Saves global settings first, then user settings, then the working time sub-panel. If an
	 * earlier save throws, the later ones are skipped and the flag stays true, so the next call
	 * tries again.
	 */
	public void deinitialize() throws InternalErrorException {
		if (initialized) {
			// A new ItemSettings is filled from the controls rather than reusing the object read
			// in initialize().
			ItemSettings cfg = new ItemSettings();
			cfg.stockManagement = stockManagement.isSelected();
			cfg.serviceStockManagement = serviceStockManagement.isSelected();
			cfg.masterItemManagement = masterItemManagement.isSelected();
			cfg.negativeStockEnabled = negativeStockEnabled.isSelected();
			cfg.marginRate = margin.getMarginRate();
			cfg.editByAdding = editByAdding.isSelected();
			cfg.showCostPriceOnFoot = showCostPriceOnFoot.isSelected();
			cfg.existingItemNumberWarning = existingItemNumberWarning.isSelected();

			cfg.commissionAutoPercent = commissionAutoPercent.isSelected();
			// SpinnerNumberModel holds a Number within its 0 to 100 bounds, so intValue() stores a
			// whole percent in that range.
			cfg.commissionPercentage = ((Number)commissionPercentage.getValue()).intValue();
			cfg.profitMarginType = profitMarginType.getProfitMarginType();
			
			SettingsLogic.set(cfg);
			
			ItemUserSettings uc = new ItemUserSettings();
			uc.separateListTabs = separateLists.isSelected();
			uc.warningByUsedFactoryNumber = usedFactoryNumberWarning.isSelected();
			uc.warningByUsedBarcode = usedBarcodeWarning.isSelected();
			
			uc.store();
			
			workingTime.deinitialize();
			
			initialized = false;
		}
	}
	
	/**
	 * The spinner is only editable while automatic commission is checked; its value is still saved
	 * when it is disabled.
	 */
	private void updateCommission() {
		commissionPercentage.setEnabled(commissionAutoPercent.isSelected());
	}
	
	/**
	 * Service stock management depends on stock management. When stock is off, the service box is
	 * disabled and cleared. Clearing it through setSelected() does not run its listener, so no
	 * second confirmation is shown.
	 */
	private void updateStockManagement() {
		serviceStockManagement.setEnabled(stockManagement.isSelected());
		if (!stockManagement.isSelected())
			serviceStockManagement.setSelected(false);
	}
	
	/**
	 * Builds every control and places it on the grid. Rows by gridy are: 0 stock title, 1 to 4
	 * stock options, 5 general title, 6 profit margin type, 7 margin, 8 working time, 9
	 * commission, 10 to 15 checkboxes, 16 filler. Placement follows gridy, not the order of the
	 * add() calls.
	 */
	private void initComponents() {

		editByAdding = new JCheckBox();
		showCostPriceOnFoot = new JCheckBox();
		existingItemNumberWarning = new JCheckBox();
		workingTime = new WorkingTimeSettings();
		marginPanel = new JPanel();
		margin = new MarginRateEditor();
		marginLabel = new JLabel();
		masterItemManagement = new JCheckBox();
		serviceStockManagement = new JCheckBox();
		negativeStockEnabled = new JCheckBox();
		stockManagement = new JCheckBox();
		stockSettingsTitle = new JLabel();
		generalSettingsTitle = new JLabel();
		filler = new JLabel();
		commissionPanel = new JPanel();
		commissionAutoPercent = new JCheckBox();
		commissionPercentage = new JSpinner();
		commissionSuffix = new JLabel();
		separateLists = new JCheckBox();
		usedFactoryNumberWarning = new JCheckBox();
		marginTypePanel = new JPanel();
		profitMarginTypeLabel = new JLabel();
		profitMarginType = new ProfitMarginTypeChooser();
		usedBarcodeWarning = new JCheckBox();

		setLayout(new GridBagLayout());

		// A bottom inset of 3 spaces the checkbox rows, while the composite rows (7 to 9) use 4.
		editByAdding.setText(bundle.getString("EDIT_BY_ADDING_TO_LIST")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		add(editByAdding, gridBagConstraints);

		showCostPriceOnFoot.setText(bundle.getString("SHOW_COSTS_IN_FOOT")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		add(showCostPriceOnFoot, gridBagConstraints);

		existingItemNumberWarning.setText(bundle.getString("WARN_ITEM_NUMBER_EXISTS")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		add(existingItemNumberWarning, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		add(workingTime, gridBagConstraints);

		// Nested grid keeps the label in column 0 and the editor in column 1, which takes extra
		// width through weightx.
		marginPanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		marginPanel.add(margin, gridBagConstraints);

		marginLabel.setText(bundle.getString("DEFAULT_MARGIN") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		marginPanel.add(marginLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		add(marginPanel, gridBagConstraints);

		masterItemManagement.setText(bundle.getString("MASTER_ITEM_MANAGEMENT")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		// A right inset of 20 on the stock options widens the column they share with the rows
		// below.
		gridBagConstraints.insets = new Insets(0, 0, 3, 20);
		add(masterItemManagement, gridBagConstraints);

		serviceStockManagement.setText(bundle.getString("SERVICE_STOCK_MANAGEMENT")); // NOI18N
		// Forwards to the handler, which asks for confirmation only when the box is being
		// unchecked.
		serviceStockManagement.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				serviceStockManagementActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 20);
		add(serviceStockManagement, gridBagConstraints);

		negativeStockEnabled.setText(bundle.getString("ENABLE_NEGATIVE_QUANTITY")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 20);
		add(negativeStockEnabled, gridBagConstraints);

		stockManagement.setText(bundle.getString("ENABLE_STOCK_MANAGEMENT")); // NOI18N
		stockManagement.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				stockManagementActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 20);
		add(stockManagement, gridBagConstraints);

		// Titles are drawn 4 points larger than the label's current font, for example 12 becomes
		// 16.
		stockSettingsTitle.setFont(stockSettingsTitle.getFont().deriveFont(stockSettingsTitle.getFont().getSize() + 4f));
		stockSettingsTitle.setText(bundle.getString("STOCK_MANAGEMENT_SETTINGS_GLOBAL")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 0, 4, 0);
		add(stockSettingsTitle, gridBagConstraints);

		generalSettingsTitle.setFont(generalSettingsTitle.getFont().deriveFont(generalSettingsTitle.getFont().getSize() + 4f));
		generalSettingsTitle.setText(bundle.getString("GENERAL_SETTINGS")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 0, 4, 0);
		add(generalSettingsTitle, gridBagConstraints);

		// The filler in the last row takes all spare space through fill BOTH and its weights,
		// which keeps the real rows packed at the top left.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(filler, gridBagConstraints);

		commissionPanel.setLayout(new GridBagLayout());

		commissionAutoPercent.setText(bundle.getString("CALC_COMMISSION_FROM_PRICE_PERCENT") + ":"); // NOI18N
		commissionAutoPercent.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				commissionAutoPercentActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		commissionPanel.add(commissionAutoPercent, gridBagConstraints);

		// Initial value 1, minimum 0, maximum 100, step 1, so only whole percentages can be
		// entered.
		commissionPercentage.setModel(new SpinnerNumberModel(1, 0, 100, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		commissionPanel.add(commissionPercentage, gridBagConstraints);

		// A fixed suffix that does not come from the bundle.
		commissionSuffix.setText("%"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		commissionPanel.add(commissionSuffix, gridBagConstraints);

		// The checkbox, spinner and "%" share one row in the nested panel, which sits on grid row
		// 9.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		add(commissionPanel, gridBagConstraints);

		separateLists.setText(bundle.getString("SEPARATE_LISTS")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		add(separateLists, gridBagConstraints);

		usedFactoryNumberWarning.setText(bundle.getString("USED_FACTORY_NUMBER_WARNING")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		add(usedFactoryNumberWarning, gridBagConstraints);

		marginTypePanel.setLayout(new GridBagLayout());

		// The label and chooser share a nested row; the chooser takes extra width through weightx.
		profitMarginTypeLabel.setText(bundle.getString("PROFIT_MARGIN_TYPE_CALC") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		marginTypePanel.add(profitMarginTypeLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		marginTypePanel.add(profitMarginType, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(marginTypePanel, gridBagConstraints);

		usedBarcodeWarning.setText(bundle.getString("USED_BARCODE_WARNING_OPTION")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		add(usedBarcodeWarning, gridBagConstraints);
	}

	/**
	 * Runs after the user's click has already changed the box. Checking it only re-enables the
	 * service box, which stays unchecked. Unchecking it needs a yes in the dialog and then root
	 * authorization. If either fails, the box is checked again and the method returns early, so
	 * the service box keeps its state.
	 */
	private void stockManagementActionPerformed(ActionEvent evt) {
		if (!stockManagement.isSelected()) {
			if (!Io.showQuestionDialog(bundle.getString("TURN_OFF_STOCK_CONTROL_QUESTION"), bundle.getString("TURN_OFF_STOCK_CONTROL_QUESTION_2"))) {
				stockManagement.setSelected(true);
				return;
			}
			// The authorization step runs only after the dialog was confirmed, so a declined
			// dialog never prompts for root access.
			if (!Database.getInstance().getAuthorizationHandler().authorizeRoot(true).isAuthorized()) {
				stockManagement.setSelected(true);
				return;
			}
		}
		// Reached when the box is checked or the uncheck was approved; approving also clears and
		// disables the service box.
		updateStockManagement();
	}

	/**
	 * Keeps the spinner's enabled state in step with the checkbox after each click.
	 */
	private void commissionAutoPercentActionPerformed(ActionEvent evt) {
		updateCommission();
	}

	/**
	 * Checking the service box needs no confirmation. Unchecking it uses the same dialog and root
	 * authorization as the stock box, and reverts to checked if either fails. It does not touch
	 * the stock box.
	 */
	private void serviceStockManagementActionPerformed(ActionEvent evt) {
		if (!serviceStockManagement.isSelected()) {
			if (!Io.showQuestionDialog(bundle.getString("TURN_OFF_STOCK_CONTROL_QUESTION"), bundle.getString("TURN_OFF_STOCK_CONTROL_QUESTION_2")))
				serviceStockManagement.setSelected(true);
			else if (!Database.getInstance().getAuthorizationHandler().authorizeRoot(true).isAuthorized())
				serviceStockManagement.setSelected(true);
			// Every uncheck path ends here, whether or not it was approved.
			return;
		}
	}
}
