/*
 * Shows a read-only summary of one master item in a footer tab. The host passes the current
 * selection to setObjects, which takes a MasterItem directly or reaches one through an Item's
 * master item reference. fillTab then copies that item's fields into labels, editors and the email
 * button. showTab, getTabTitle and getTabIcon all read the same item field, so setObjects must run
 * before them for the tab to follow a new selection. A vertical toolbar sends edit, print,
 * new-window and copy actions to the database's user entity handler, and an edit or a data editor
 * event raises an update event. The global simple mode hides the toolbar, category, worker fields
 * and tabbed editors, and also decides whether initialize and deinitialize touch those editors.
 */
package net.norvoto.ws.item.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemUtils;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.WsConfig;

/**
 * Implements ActionListener only to hear the data editor; each toolbar button has its own
 * anonymous listener that calls a private handler.
 */
public class MasterItemFootPanel extends AbstractFooterTab implements ActionListener, Initializer {

	/**
	 * One shared bundle supplies every label text, tooltip and tab title, and also the MASTER_ITEM
	 * prefix of the tab title.
	 */
	protected static final ResourceBundle bundle=ItemBundle.getResource();

	/**
	 * The master item currently shown, or null when the selection holds none. Through
	 * setMasterItem it is only ever set to an item whose id is non-null.
	 */
	protected MasterItem item;

	/**
	 * Guards initialize so the three editors are initialized once, and lets deinitialize act only
	 * after a successful initialize.
	 */
	private boolean initialized=false;
	private SelectableJLabel barcode;
	private JLabel barcodeLabel;
	private SelectableJLabel category;
	private JLabel categoryLabel;
	private SelectableJLabel classificationNumber;
	private JLabel classificationNumberLabel;
	private SelectableJLabel code;
	private JLabel codeLabel;
	private JButton copyToClipboard;
	private SelectableJLabel costPrice;
	private JLabel costPriceLabel;
	private DataEditor dataEditor;
	private NotesEditor description;
	private SelectableJLabel discount;
	private JLabel discountLabel;
	private JButton edit;
	private JButton email;
	private SelectableJLabel factoryNumber;
	private JLabel factoryNumberLabel;
	private SelectableJLabel itemNumber;
	private JLabel itemNumberLabel;
	private JPanel left;
	private JPanel mainPanel;
	private SelectableJLabel name;
	private JPanel north;
	private NotesEditor notes;
	private JButton openInWindow;
	private JButton print;
	private SelectableJLabel quantity;
	private JLabel quantityLabel;
	private JPanel right;
	private SelectableJLabel sellingPrice;
	private JLabel sellingPriceLabel;
	private JTabbedPane tabs;
	private JToolBar toolBar;
	private JLabel type;
	private SelectableJLabel worker;
	private JLabel workerLabel;
	private SelectableJLabel workingTime;
	private JLabel workingTimeLabel;


	/**
	 * Builds the components first, because every visibility and editor call below needs them to
	 * exist. Simple mode is read only here, so the hidden parts are fixed when the panel is
	 * constructed.
	 */
	public MasterItemFootPanel(){

		initComponents();

		toolBar.setVisible(!WsConfig.simple);

		setCategoryVisible(!WsConfig.simple);
		setworkingVisible(!WsConfig.simple);

		tabs.setVisible(!WsConfig.simple);

		// The data editor is view-only. Registering this panel with it lets actionPerformed turn
		// its events into an update event for the host.
		dataEditor.setEditable(false);
		dataEditor.setKey("item.data.viewer");
		dataEditor.getActionListenerSet().addActionListener(this);

		// Description and notes are shown read-only; the only way to change the item from this
		// panel is the edit button.
		description.setEditable(false);

		notes.setEditable(false);

	}

	/**
	 * Hides or shows the category label and value together, so the label never stands without its
	 * value.
	 */
	private void setCategoryVisible(boolean visible){

		categoryLabel.setVisible(visible);
		category.setVisible(visible);

	}

	/**
	 * Switches both the worker pair and the working time pair at once; the constructor uses it to
	 * hide them in simple mode.
	 */
	private void setworkingVisible(boolean visible){

		workerLabel.setVisible(visible);
		worker.setVisible(visible);

		workingTimeLabel.setVisible(visible);
		workingTime.setVisible(visible);

	}

	/**
	 * Only events whose source is the data editor lead to an update; events from any other source
	 * are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==dataEditor) fireUpdateEvent();
	}

	/**
	 * Empties every text value and detaches the email button. It leaves the type icon, the
	 * quantity label, the tab titles, the data editor and all visibility flags as they were.
	 */
	public void clear(){

		factoryNumber.setText("");

		itemNumber.setText("");
		code.setText("");
		barcode.setText("");
		classificationNumber.setText("");

		worker.setText("");
		workingTime.setText("");

		name.setText("");
		category.setText("");
		description.setText("");

		quantity.setText("");

		sellingPrice.setText("");
		costPrice.setText("");
		discount.setText("");

		notes.setText("");

		((EmailButton)email).setComponent(null);

	}

	/**
	 * Cost price label and value always change visibility together.
	 */
	private void setCostPriceVisible(boolean visible){
		costPrice.setVisible(visible);
		costPriceLabel.setVisible(visible);
	}

	/**
	 * Accepts only a master item with a non-null id. Anything else, null included, clears the
	 * field, so an unsaved master item is handled as no item at all.
	 */
	public void setMasterItem(MasterItem masterItem){

		if(masterItem!=null && masterItem.getId()!=null) item=masterItem;
		else item=null;

	}

	@Override
	public void setObjects(Collection<Object> objects, Collection<Integer> indices) {

		// Reset first, so a selection without a usable master item cannot leave the previous item
		// in place for fillTab and showTab.
		item=null;

		// A MasterItem in the selection takes priority. Only when none is found is an Item
		// searched for.
		MasterItem masterItem=Tools.filterObjectStrict(objects, MasterItem.class);

		if(masterItem!=null) setMasterItem(masterItem);
		else{

			Item itemObject=Tools.filterObjectStrict(objects, Item.class);

			// An Item counts only when it refers to a master item. The loaded master item still
			// has to pass the id check in setMasterItem.
			if(itemObject!=null && itemObject.masterItemId!=null) setMasterItem(itemObject.getMasterItem());

		}

	}

	/**
	 * Ignores its arguments and works from the item chosen by setObjects. With no item it clears
	 * the fields and returns early.
	 */
	@Override
	public void fillTab(Collection<Object> objects, Collection<Integer> indices) {

		if(item==null){

			clear();
			return;

		}

		// Any exception is logged and ends the filling at that point, so fields set before it keep
		// their new values and later ones keep their old values.
		try{

			type.setIcon(item.type.getIcon(22));

			factoryNumber.setText(StringUtils.nullSafe(item.factoryNumber));
			// The factory number and its label are shown only for items of type PRODUCT and are
			// hidden for every other type.
			factoryNumberLabel.setVisible(item.type==ItemType.PRODUCT);
			factoryNumber.setVisible(item.type==ItemType.PRODUCT);

			itemNumber.setText(StringUtils.nullSafe(item.itemNumber));
			code.setText(StringUtils.nullSafe(item.code));
			barcode.setText(StringUtils.nullSafe(item.barcode));
			classificationNumber.setText(StringUtils.nullSafe(item.classificationNumber));

			// The worker name is looked up only when authentication is enabled; otherwise the
			// worker text is not touched here. A null user gives an empty text.
			if(DatabaseConfiguration.isAuthenticationEnabled()){

				User workerUser=Database.getInstance().getUserHandler().getUser(item.workerId);
				worker.setText(workerUser==null ? "" : workerUser.getPublicName());

			}

			// A null working time shows as an empty text.
			workingTime.setText(item.workingTime==null ? "" : item.workingTime.toPlainString());

			// The name is null-safe and then passed through maximizeString with a limit of 87, so
			// that a long name does not widen the north row.
			name.setText(StringUtils.maximizeString(StringUtils.nullSafe(item.name), 87, true));

			// With a category id the full category path is shown, and without one the text is
			// empty.
			if(item.categoryId!=null) category.setText(item.getCategory().getFullPathString());
			else category.setText("");

			// The label reads UNIT when quantity is null and QUANTITY otherwise. The value text
			// comes from createQuantityString in both cases.
			if(item.quantity==null) quantityLabel.setText(bundle.getString("UNIT")+":");
			else quantityLabel.setText(bundle.getString("QUANTITY")+":");
			quantity.setText(ItemUtils.createQuantityString(item));

			// The selling price shows the discounted net and gross prices together with the item's
			// unit.
			sellingPrice.setText(ItemUtils.createCompactPriceString(item.sellingPrice.getDiscountNetPrice(),
					null, item.sellingPrice.getDiscountGrossPrice(), item.unit));

			// The item.showCostPriceOnFoot setting defaults to true. When it is on, the text is
			// always filled, but it is shown only if SettingsLogic also allows it and, with
			// authentication enabled, the current user holds VIEW_COST_PRICES. So the text can be
			// filled while hidden.
			if(Settings.getInstance().get("item.showCostPriceOnFoot", true)){

				costPrice.setText(ItemUtils.createCompactPriceString(item.costPrice.netPrice,
						null, item.costPrice.getGrossPrice(), item.unit));
				setCostPriceVisible(SettingsLogic.isShowCostPriceOnFoot() && (!DatabaseConfiguration.isAuthenticationEnabled() ||
						Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)));

			}else setCostPriceVisible(false);

			// The discount is formatted by the item with a percent sign as its unit text.
			discount.setText(item.getSellingDiscountString(true, 0, "%", ""));

			// The editors and tab titles are filled only outside simple mode, where the tabs are
			// visible.
			if(!WsConfig.simple){

				description.setText(StringUtils.nullSafe(item.description));
				// Index 1 is the description tab and index 2 the notes tab, following the addTab
				// order in initComponents. A non-empty text adds " (!)" to the title, so a
				// description "fragile" gives the DESCRIPTION text followed by " (!)", and an
				// empty one gives the plain title.
				tabs.setTitleAt(1, (!StringUtils.isNullOrEmpty(item.description) ? bundle.getString("DESCRIPTION")+" (!)"
						: bundle.getString("DESCRIPTION")));

				notes.setText(item.notes);
				tabs.setTitleAt(2, (!StringUtils.isNullOrEmpty(item.notes) ? bundle.getString("NOTES")+" (!)"
						: bundle.getString("NOTES")));

				// The data editor gets the item's data map. Because the editor is not editable,
				// its events only lead to update notifications through actionPerformed.
				dataEditor.setData(item.data);

			}

			((EmailButton)email).setComponent(new AutoCloseableIteratorProviderWrapper(item));
		
		}catch(Exception e){ Log.error("Setting item data.", e); }

	}

	/**
	 * The tab is offered only when setObjects found a master item with an id.
	 */
	@Override
	public boolean showTab(Collection<Object> objects, Collection<Integer> indices){
		return item!=null;
	}

	@Override
	public String getTabTitle() {
		// Appends the id padded with spaces. An id of 42 gives the MASTER_ITEM text followed by "
		// 42 ", and no item gives the bare text.
		return bundle.getString("MASTER_ITEM") + (item!=null && item.getId()!=null ? " "+item.getId()+" " : "");
	}

	@Override
	public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
		// Acts only when the panel sits directly in a tabbed pane; placed in any other parent,
		// nothing happens.
		if(getParent() instanceof JTabbedPane){

			JTabbedPane tabbedPane=(JTabbedPane)getParent();
			// Deferred to the event thread and skipped if the pane is no longer showing by then.
			// Title and icon are computed when the task runs, so they follow the item held at that
			// moment.
			SwingUtilities.invokeLater(() -> {

				if(tabbedPane.isShowing()){
					Tools.updateTab(tabbedPane, MasterItemFootPanel.this, getTabTitle(), getTabIcon());
				}

			});

		}
	}

	@Override
	public Icon getTabIcon() {
		// Passes the item even when it is null; ItemLogic chooses the 22 pixel icon.
		return ItemLogic.getIcon(item, 22);
	}

	@Override
	public Class getObjectClass() {
		// The host uses this class to match this tab with master item objects.
		return MasterItem.class;
	}

	@Override
	public void initialize(){

		// Runs at most once per successful initialization. If none of the three modules is active,
		// the panel is disabled and the flag stays false, so a later call checks the modules
		// again.
		if(!initialized){

			if(!Modules.getInstance().isModuleActive(ItemModule.class)&&
					!Modules.getInstance().isModuleActive(SimpleServiceModule.class)&&
					!Modules.getInstance().isModuleActive(SimpleProductModule.class)) this.setEnabled(false);
			else{

				initialized=true;
				setEnabled(true);

				// The three editors are initialized here only outside simple mode, and deinitialize
				// deinitializes them only then.
				if(!WsConfig.simple){

					dataEditor.initialize();
					description.initialize();
					notes.initialize();

				}

			}

		}

	}

	@Override
	public void deinitialize(){

		// Does nothing unless initialize succeeded. Clearing the flag allows a later initialize to
		// run in full again.
		if(initialized){

			initialized=false;

			// Matches the simple-mode condition in initialize, so only editors that were
			// initialized are deinitialized.
			if(!WsConfig.simple){

				dataEditor.deinitialize();
				description.deinitialize();
				notes.deinitialize();

			}

		}

	}

	/**
	 * Builds the panel's GridBagLayout with three columns: the toolbar in column 0, the main panel
	 * in column 1 and the tabs in column 2. The main panel has a north row with the type icon and
	 * name, a left block for category, quantity, prices and discount, and a right block for the
	 * numbers, worker and working time.
	 */
	private void initComponents() {

		toolBar = new JToolBar();
		edit = new JButton();
		print = new JButton();
		openInWindow = new JButton();
		copyToClipboard = new JButton();
		// Created as an EmailButton, which clear and fillTab rely on when they cast the field to
		// hand it the current item.
		email = new EmailButton("masterItem", 22, false, true, new ItemHTMLPage());
		tabs = new JTabbedPane();
		dataEditor = new DataEditor();
		description = new NotesEditor();
		notes = new NotesEditor();
		mainPanel = new JPanel();
		north = new JPanel();
		type = new JLabel();
		name = new SelectableJLabel();
		left = new JPanel();
		categoryLabel = new JLabel();
		category = new SelectableJLabel();
		quantityLabel = new JLabel();
		quantity = new SelectableJLabel();
		costPriceLabel = new JLabel();
		costPrice = new SelectableJLabel();
		sellingPriceLabel = new JLabel();
		sellingPrice = new SelectableJLabel();
		discountLabel = new JLabel();
		discount = new SelectableJLabel();
		right = new JPanel();
		workingTime = new SelectableJLabel();
		workerLabel = new JLabel();
		classificationNumber = new SelectableJLabel();
		workingTimeLabel = new JLabel();
		itemNumber = new SelectableJLabel();
		code = new SelectableJLabel();
		itemNumberLabel = new JLabel();
		classificationNumberLabel = new JLabel();
		barcode = new SelectableJLabel();
		barcodeLabel = new JLabel();
		worker = new SelectableJLabel();
		codeLabel = new JLabel();
		factoryNumberLabel = new JLabel();
		factoryNumber = new SelectableJLabel();

		setLayout(new GridBagLayout());

		toolBar.setFloatable(false);
		toolBar.setOrientation(SwingConstants.VERTICAL);
		toolBar.setBorderPainted(false);

		// Every toolbar button is fixed at 32 by 32 pixels with a 22 pixel icon and no focus, so
		// clicking it does not take focus from the item view.
		edit.setIcon(OnebitIcon.get("onebit_20", 22));
		edit.setToolTipText(bundle.getString("EDIT"));
		edit.setFocusable(false);
		edit.setHorizontalTextPosition(SwingConstants.CENTER);
		edit.setMaximumSize(new Dimension(32, 32));
		edit.setMinimumSize(new Dimension(32, 32));
		edit.setPreferredSize(new Dimension(32, 32));
		edit.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Each button forwards to a private handler below, keeping the action logic out of the
		// layout code.
		edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				editActionPerformed(evt);
			}
		});
		toolBar.add(edit);

		print.setIcon(TangoIcon.get("actions/print", 22));
		print.setToolTipText(bundle.getString("PRINT"));
		print.setFocusable(false);
		print.setHorizontalTextPosition(SwingConstants.CENTER);
		print.setMaximumSize(new Dimension(32, 32));
		print.setMinimumSize(new Dimension(32, 32));
		print.setPreferredSize(new Dimension(32, 32));
		print.setVerticalTextPosition(SwingConstants.BOTTOM);
		print.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				printActionPerformed(evt);
			}
		});
		toolBar.add(print);

		openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
		openInWindow.setToolTipText(bundle.getString("OPEN_IN_NEW_WINDOW"));
		openInWindow.setFocusable(false);
		openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
		openInWindow.setMaximumSize(new Dimension(32, 32));
		openInWindow.setMinimumSize(new Dimension(32, 32));
		openInWindow.setPreferredSize(new Dimension(32, 32));
		openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
		openInWindow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				openInWindowActionPerformed(evt);
			}
		});
		toolBar.add(openInWindow);

		copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
		copyToClipboard.setToolTipText(bundle.getString("COPY_TO_CLIPBOARD"));
		copyToClipboard.setFocusable(false);
		copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
		copyToClipboard.setMaximumSize(new Dimension(32, 32));
		copyToClipboard.setMinimumSize(new Dimension(32, 32));
		copyToClipboard.setPreferredSize(new Dimension(32, 32));
		copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
		copyToClipboard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				copyToClipboardActionPerformed(evt);
			}
		});
		toolBar.add(copyToClipboard);

		email.setFocusable(false);
		email.setHorizontalTextPosition(SwingConstants.CENTER);
		email.setMaximumSize(new Dimension(32, 32));
		email.setMinimumSize(new Dimension(32, 32));
		email.setPreferredSize(new Dimension(32, 32));
		email.setVerticalTextPosition(SwingConstants.BOTTOM);
		// The email button is added last, below copy to clipboard in the vertical toolbar.
		toolBar.add(email);

		// The toolbar fills column 0 vertically, with a 10 pixel gap to its right.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		add(toolBar, gridBagConstraints);

		// The order of these three calls fixes the tab indices 0, 1 and 2 that fillTab uses in
		// setTitleAt.
		tabs.addTab(bundle.getString("DATA"), dataEditor);
		tabs.addTab(bundle.getString("DESCRIPTION"), description);
		tabs.addTab(bundle.getString("NOTES"), notes);

		// Tabs take column 2 and share the horizontal extra space with the main panel through
		// equal weights.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		add(tabs, gridBagConstraints);

		mainPanel.setLayout(new GridBagLayout());

		north.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		north.add(type, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		north.add(name, gridBagConstraints);

		// North spans both columns of the main panel, so the name can run over the left and right
		// blocks.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(north, gridBagConstraints);

		// Left block rows: 0 category, 1 quantity, 2 cost price, 3 selling price, 4 discount, with
		// labels in column 0 and values in column 1.
		left.setLayout(new GridBagLayout());

		categoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		categoryLabel.setText(bundle.getString("CATEGORY")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(categoryLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(category, gridBagConstraints);

		quantityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		quantityLabel.setText(bundle.getString("QUANTITY")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(quantityLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(quantity, gridBagConstraints);

		costPriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		costPriceLabel.setText(bundle.getString("COST_PRICE")+":");
		costPriceLabel.setVerticalAlignment(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(costPriceLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(costPrice, gridBagConstraints);

		sellingPriceLabel.setText(bundle.getString("SELLING_PRICE")+":");
		sellingPriceLabel.setVerticalAlignment(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(sellingPriceLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(sellingPrice, gridBagConstraints);

		discountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		discountLabel.setText(bundle.getString("DISCOUNT")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(discountLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		left.add(discount, gridBagConstraints);

		// The left block sits in row 1, column 0 of the main panel and is anchored to the top-left
		// corner.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 0, 20);
		mainPanel.add(left, gridBagConstraints);

		// Right block rows: 0 factory number, 1 item number, 2 code, 3 barcode, 4 classification
		// number, 5 worker, 6 working time. Components are added out of that order, but gridx and
		// gridy decide where each one goes.
		right.setLayout(new GridBagLayout());

		// Value labels in the right block ask for 150 by 15 pixels, so empty values still keep a
		// column width.
		workingTime.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		right.add(workingTime, gridBagConstraints);

		workerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		workerLabel.setText(bundle.getString("WORKER")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		right.add(workerLabel, gridBagConstraints);

		classificationNumber.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		right.add(classificationNumber, gridBagConstraints);

		workingTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		workingTimeLabel.setText(bundle.getString("WORKING_TIME")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		right.add(workingTimeLabel, gridBagConstraints);

		itemNumber.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		right.add(itemNumber, gridBagConstraints);

		code.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		right.add(code, gridBagConstraints);

		itemNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		itemNumberLabel.setText(bundle.getString("ITEM_NUMBER")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		right.add(itemNumberLabel, gridBagConstraints);

		classificationNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		classificationNumberLabel.setText(bundle.getString("CLASSIFICATION_NUMBER")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		right.add(classificationNumberLabel, gridBagConstraints);

		barcode.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		right.add(barcode, gridBagConstraints);

		barcodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		barcodeLabel.setText(bundle.getString("BARCODE")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		right.add(barcodeLabel, gridBagConstraints);

		worker.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		right.add(worker, gridBagConstraints);

		codeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		codeLabel.setText(bundle.getString("CODE")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		right.add(codeLabel, gridBagConstraints);

		factoryNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		factoryNumberLabel.setText(bundle.getString("FACTORY_NUMBER")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 10);
		right.add(factoryNumberLabel, gridBagConstraints);

		factoryNumber.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		right.add(factoryNumber, gridBagConstraints);

		// The right block sits in row 1, column 1, next to the left block, and takes the extra
		// width of the main panel.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		mainPanel.add(right, gridBagConstraints);

		// The main panel sits between the toolbar and the tabs and grows in both directions.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(mainPanel, gridBagConstraints);

	}

	/**
	 * Does nothing without an item. After the handler's edit, an update event is raised when the
	 * report says the edit was performed or the data structure changed.
	 */
	private void editActionPerformed(ActionEvent evt) {
		if(item!=null){

			UserEntityReport report=Database.getInstance().getUserEntityHandler().edit(item);
			if(report.performed || report.dataStructureChanged) fireUpdateEvent();

		}

	}

	private void openInWindowActionPerformed(ActionEvent evt) {
		// Hands the current item to the handler as it is, with no null check in this method.
		Database.getInstance().getUserEntityHandler().openInNewWindow(item);
	}

	private void printActionPerformed(ActionEvent evt) {
		// The item is wrapped so the handler receives it as an AutoCloseableIteratorProvider. The
		// print button and its current width are passed along with 22 and 0.
		Database.getInstance().getUserEntityHandler().print(print,
				(AutoCloseableIteratorProvider)new AutoCloseableIteratorProviderWrapper(item), null, 22, print.getWidth(), 0);
	}

	private void copyToClipboardActionPerformed(ActionEvent evt) {
		// Calls copy with the same argument shape as printActionPerformed, including the wrapped
		// item and the print button with its width.
		Database.getInstance().getUserEntityHandler().copy(print,
				(AutoCloseableIteratorProvider)new AutoCloseableIteratorProviderWrapper(item), null, 22, print.getWidth(), 0);
	}

}
