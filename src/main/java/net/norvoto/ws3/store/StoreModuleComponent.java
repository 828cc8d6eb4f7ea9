/*
 * Builds and runs the store module screen: a toolbar of movement actions over a tabbed pane, with
 * a side footer that shows details of the selected movement and its customer. Tabs are either
 * filtered MovementTable views, built by addTableTab and addStoreTab, or single-movement
 * HTMLDisplay views, built by addObjectTab. Selection changes, tab switches and toolbar results
 * all flow into update, which fills the shared selectedMovement and selectedCustomer fields and
 * pushes them to the footer, the side pane and every embedded button. stateChanged reacts only
 * after initialize has set the initialized flag, and deinitialize stores the tabs that initialize
 * loads.
 */
package net.norvoto.ws3.store;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.aichat.user.AiChatDialog;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.attachement.AttachementTableSaverButton;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemsFootPanel;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;

/**
 * A single panel acts as the listener for its own tables, tabs, footer and embedded buttons, so
 * the one actionPerformed method tells events apart by their source.
 */
public final class StoreModuleComponent extends JPanel implements Reinitializer, ListSelectionListener, ExtendedTabEventListener, ChangeListener, ActionListener, CommonComponentListener {
	private static final ResourceBundle bundle=StoreBundle.getResource();
	public static final String KEY="store";
	/**
	 * Stays false until the end of initialize, so tab changes fired while tabs are loading do not
	 * trigger reload and update too early.
	 */
	private boolean initialized=false;
	/**
	 * Each entry receives the current tab component on every update and has refreshVisibility
	 * called on initialize and reinitialize.
	 */
	private final Set<EmbeddedButtonInterface> embeddedButtons=new HashSet<EmbeddedButtonInterface>();
	/**
	 * Set only by update, from the selected table row or the displayed movement, and null when
	 * nothing is selected. Toolbar actions read it, and updateMenu enables buttons from it.
	 */
	private Movement selectedMovement;
	private final SupplierFootPanel supplierFootPanel;
	/**
	 * Filled by update from the selected movement's customer id, and null when there is no
	 * movement or the movement has no customer.
	 */
	private Customer selectedCustomer;
	private final EmailButton emailButton;
	/**
	 * Table and editor-pane components are registered here in addStoreTab and addObjectTab, so
	 * their mouse and key gestures reach the CommonComponentListener methods of this class.
	 */
	private final CommonComponentListenerAdaptor componentListenerAdaptor=new CommonComponentListenerAdaptor(this);
	/** Creates new form StoreModuleComponent */
	@SuppressWarnings("unchecked")
	public StoreModuleComponent() {
		// Must run first: every field used below, such as verticalSidePane, tabbedPane and
		// footPanel, is created inside initComponents.
		initComponents();
		verticalSidePane.setKey(KEY);
		verticalSidePane.setMainComponent(tabbedPane);
		verticalSidePane.setSideComponent(footPanel);
		// The email button is added first, so addEmbeddedButton sees a set of size one and inserts
		// the separator panel before it in the toolbar.
		addEmbeddedButton(emailButton=new EmailButton("movement", 32, true, true, new net.norvoto.ws3.store.MovementHTMLPage()));
		addEmbeddedButton(new AttachementTableSaverButton(32, false));
		((Set)embeddedButtons).add(cash);
		footPanel.setKey(KEY);
		footPanel.setEmptyMessage("NINCS KIVÁLASZTOTT ELEM");
		// The first three footer panels are added with a border and the three item panels without
		// one. The null item type is passed as it stands, next to the product and service
		// variants.
		footPanel.addFooterComponent(new MovementFootPanel(), true);
		footPanel.addFooterComponent(new ReturnFootPanel(), true);
		footPanel.addFooterComponent(supplierFootPanel=new SupplierFootPanel(), true);
		footPanel.addFooterComponent(new ItemsFootPanel(null, false, false), false);
		footPanel.addFooterComponent(new ItemsFootPanel(ItemType.PRODUCT, false, false), false);
		footPanel.addFooterComponent(new ItemsFootPanel(ItemType.SERVICE, false, false), false);
		// The footer's "update" command is handled in actionPerformed, which reinitializes and
		// then reselects the movement that was selected before.
		footPanel.getActionListenerSet().addActionListener(this);
		tabbedPane.setKey(KEY);
		// StoreTabs supplies the predefined tabs that addTableTab compares against by identity and
		// that selectTable searches by type and value.
		tabbedPane.setDefaultTabs(new StoreTabs());
		tabbedPane.setExtendedTabEventListener(this);
		tabbedPane.addChangeListener(this);
		tabbedPane.setBackgroundLabel(bundle.getString("STORE_OPEN_TABLE_CAPITAL"));
		tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
		tabbedPane.getActionListenerSet().addActionListener(this);
		setMnemonicsTip();
	}


	/**
	 * Opens the entity popup at the click point for the current tab. A table tab also contributes
	 * its own menu, and any other component passes null for it. The selected component is cast to
	 * AutoCloseableIteratorProvider, so each tab component has to implement it.
	 */
	public void mouseRightClicked(MouseEvent e) {
		Component component=tabbedPane.getSelectedComponent();
		Database.getInstance().getUserEntityHandler().popup((Component)e.getSource(),
				(AutoCloseableIteratorProvider)component, this, 22, e.getX(), e.getY(), component instanceof IntegratedTable?((IntegratedTable)component).createMenu(22):null);
	}


	/**
	 * The user-configured double-click action picks edit, open in tab or open in window. Any other
	 * action value does nothing.
	 */
	public void mouseDoubleClicked(MouseEvent e) {
		TableRecordAction action=TableRecordAction.actionByDoubleClick();
		if(action==TableRecordAction.EDIT) editActionPerformed(null);
		else if(action==TableRecordAction.OPEN_IN_NEW_TAB) openInTabActionPerformed(null);
		else if(action==TableRecordAction.OPEN_IN_NEW_WINDOW) openInWindowActionPerformed(null);
	}


	/**
	 * Works like mouseDoubleClicked, but with the action configured for the Enter key.
	 */
	public void enterKeyPressed(KeyEvent e) {
		TableRecordAction action=TableRecordAction.actionByEnter();
		if(action==TableRecordAction.EDIT) editActionPerformed(null);
		else if(action==TableRecordAction.OPEN_IN_NEW_TAB) openInTabActionPerformed(null);
		else if(action==TableRecordAction.OPEN_IN_NEW_WINDOW) openInWindowActionPerformed(null);
	}


	/**
	 * updateMenu runs after the delete so the buttons reflect whether a movement is still
	 * selected.
	 */
	public void deleteKeyPressed(KeyEvent e) {
		deleteActionPerformed(null);
		updateMenu();
	}


	/**
	 * Uses the given point rather than a mouse position, and anchors the popup to the tabbed
	 * pane's selected component.
	 */
	public void contextKeyPressed(KeyEvent e, Point point) {
		Component component=tabbedPane.getSelectedComponent();
		Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(),
				(AutoCloseableIteratorProvider)component, this, 22, point.x, point.y, component instanceof IntegratedTable?((IntegratedTable)component).createMenu(22):null);
	}


	public void addFooterComponent(FooterTabInterface footerComponent, boolean border) {
		footPanel.addFooterComponent(footerComponent, border);
	}


	/**
	 * Skips the events fired while a selection drag is still in progress, so update runs once per
	 * finished selection change.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if(!e.getValueIsAdjusting()) update();
	}


	public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
		// Rebuilds tabs on request from the tabbed pane. A display-type entry holds a movement id,
		// as written by addObjectTab, from which a fresh Movement is created and shown. Null is
		// always returned, so the tabs are added here instead of being handed back.
		ExtendedTabData data=e.getData();
		// type 0: table tab, type 1: single movement tab
		if(Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) addTableTab(tabbedPane.loadDefaultTab(data));
		else if(Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE) && data.getValue() instanceof Integer) {
			Movement movement=new Movement();
			movement.setId((Integer)data.getValue());
			if(movement.getId()!=null) addObjectTab(movement);
		}
		return null;
	}


	/**
	 * Runs on every tab switch after initialization: the newly selected tab is refilled or
	 * refreshed, and then the selection state is rebuilt from it.
	 */
	public void stateChanged(ChangeEvent e) {
		if(initialized) {
			reload();
			update();
		}
	}


	/**
	 * Events are routed by source. A table's "refill" command rebuilds the selection, the footer's
	 * "update" command reinitializes the module, a tabbed-pane event shows the tab popup at the
	 * last background click, and every other source, such as an embedded button, reloads and
	 * updates.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() instanceof IntegratedTable) {
			if(e.getActionCommand().equals("refill")) update();
		} else if(e.getSource()==footPanel) {
			if(e.getActionCommand().equals("update")) {
				// The movement is saved before reinitialize, because reinitialize calls update,
				// which resets selectedMovement. refill then selects this movement again by id in
				// the reloaded table.
				Movement movement=selectedMovement;
				reinitialize();
				Component component=tabbedPane.getSelectedComponent();
				if(component instanceof IntegratedTable) refill(movement, true);
			}
		} else if(e.getSource()==tabbedPane) {
			Point point=tabbedPane.getLastBackgroundClickLocation();
			JPopupMenu popup=new JPopupMenu();
			tabbedPane.addPopupItems(popup, popup);
			popup.show(tabbedPane, point.x, point.y);
		} else {
			reload();
			update();
		}
	}


	/**
	 * Registers the button, listens to its actions and, when it is a Component, appends it to the
	 * toolbar. A separator panel is inserted only when the set holds exactly one button after the
	 * add. If the first button is not a Component, the set reaches size one without a separator,
	 * and later buttons find a size of two or more, so no separator is ever added.
	 */
	public void addEmbeddedButton(EmbeddedButtonInterface button) {
		embeddedButtons.add(button);
		button.getActionListenerSet().addActionListener(this);
		if(button instanceof Component) {
			if(embeddedButtons.size()==1) {
				Dimension size=new Dimension(16, 42);
				JPanel panel=new JPanel();
				panel.setOpaque(false);
				panel.setLayout(new FlowLayout());
				panel.setMinimumSize(size);
				panel.setPreferredSize(size);
				JSeparator separator=new JSeparator();
				separator.setOrientation(JSeparator.VERTICAL);
				size=new Dimension(6, 32);
				separator.setPreferredSize(size);
				separator.setMinimumSize(size);
				panel.add(separator);
				toolBar.add(panel);
			}
			toolBar.add((Component)button);
		}
	}


	/**
	 * Refreshes only the selected tab's data: a table is refilled from the database and a display
	 * is re-rendered. A null or other component is left alone.
	 */
	public void reload() {
		Component component=tabbedPane.getSelectedComponent();
		if(component instanceof IntegratedTable) {
			IntegratedTable table=(IntegratedTable)component;
			table.refill();
		} else if(component instanceof HTMLDisplay) {
			HTMLDisplay display=(HTMLDisplay)component;
			display.refresh();
		}
	}


	/**
	 * Recomputes all selection state from the selected tab. For a table it takes the selected
	 * object and its database indices. For a display it takes the shown movement, and a movement
	 * whose id is null is treated as gone, so its tab is removed. The footer then always gets a
	 * two-element list of movement and customer, where either entry may be null, and each embedded
	 * button is given the current component.
	 */
	private void update() {
		selectedMovement=null;
		selectedCustomer=null;
		verticalSidePane.clear();
		Collection<Integer> indices=null;
		Component component=tabbedPane.getSelectedComponent();
		if(component instanceof MovementTable) {
			MovementTable table=(MovementTable)component;
			selectedMovement=table.getSelectedObject();
			if(selectedMovement!=null) indices=table.getSelectedDbIndices();
		} else if(component instanceof HTMLDisplay) {
			selectedMovement=(Movement)((HTMLDisplay)component).getObject();
			if(selectedMovement.id!=null) {
				indices=Arrays.asList(selectedMovement.getId());
			} else {
				selectedMovement=null;
				tabbedPane.remove(component);
			}
		}
		// The customer is given only its id here; the load call fills the customer before the
		// footer shows it.
		if(selectedMovement!=null && selectedMovement.getCustomerId()!=null) {
			selectedCustomer=new Customer();
			selectedCustomer.setId(selectedMovement.getCustomerId());
			Database.getInstance().getEntityHandler().load(selectedCustomer);
		}
		updateMenu();
		// Arrays.asList keeps the null entries, so the footer receives fixed positions: the
		// movement first and the customer second.
		List<AbstractDatabaseObject> objects=Arrays.asList(selectedMovement, selectedCustomer);
		footPanel.setObjects(objects, indices);
		verticalSidePane.setObject(selectedMovement);
		for(EmbeddedButtonInterface button : embeddedButtons) button.setComponent(component);
	}


	/**
	 * Take-in creation needs the cost-price privilege, while take-out is always enabled. The other
	 * buttons follow whether a movement is selected. The supplier panel title changes with the
	 * movement type: contractor for take-in and buyer for take-out. Other types leave the title
	 * unchanged.
	 */
	void updateMenu() {
		takeIn.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES));
		takeOut.setEnabled(true);
		if(selectedMovement!=null) {
			delete.setEnabled(true);
			clone.setEnabled(true);
			back.setEnabled(true);
			edit.setEnabled(true);
			openInTab.setEnabled(true);
			openInWindow.setEnabled(true);
			print.setEnabled(true);
			invoice.setEnabled(true);
			if(selectedMovement.getType()==MovementType.TAKE_IN) supplierFootPanel.setTitle(bundle.getString("STORE_CONTRACTOR"));
			else if(selectedMovement.getType()==MovementType.TAKE_OUT) supplierFootPanel.setTitle(bundle.getString("STORE_BUYER"));
			copyToClipboard.setEnabled(true);
		} else {
			clone.setEnabled(false);
			back.setEnabled(false);
			edit.setEnabled(false);
			print.setEnabled(true);
			openInTab.setEnabled(false);
			openInWindow.setEnabled(false);
			separatorPanel3.setEnabled(false);
			print.setEnabled(false);
			delete.setEnabled(false);
			invoice.setEnabled(false);
			copyToClipboard.setEnabled(false);
		}
	}


	/**
	 * An existing tab with the same title is only reselected. Otherwise a filter is chosen by tab
	 * identity. Example: the take-out tab gets "T.TYPE=" plus the TAKE_OUT id, and a state tab
	 * gets "(T.STATE=" plus its data value plus ")". A take-in request without the cost-price
	 * privilege matches no branch, so no tab opens.
	 */
	void addTableTab(ExtendedTab tab) {
		int index=tabbedPane.indexOfTab(tab.getTitle());
		if(index!=-1) tabbedPane.setSelectedIndex(index);
		else if(tab==StoreTabs.TAKE_IN_TAB && Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)) addStoreTab(tab, "T.TYPE="+MovementType.TAKE_IN.getId(), false, false);
		else if(tab==StoreTabs.TAKE_OUT_TAB) addStoreTab(tab, "T.TYPE="+MovementType.TAKE_OUT.getId(), false, false);
		else if(tab==StoreTabs.RETURN_TAB) addStoreTab(tab, "T.RETURN_ID IS NOT NULL", true, false);
		else if(tab==StoreTabs.ALL_MOVEMENTS_TAB) addStoreTab(tab, null, true, true);
		else if(tab==StoreTabs.REQUEST_MOVEMENTS_TAB || tab==StoreTabs.BID_MOVEMENTS_TAB
				|| tab==StoreTabs.PENDING_MOVEMENTS_TAB || tab==StoreTabs.OPENED_MOVEMENTS_TAB
				|| tab==StoreTabs.COMPLETED_MOVEMENTS_TAB || tab==StoreTabs.CLOSED_MOVEMENTS_TAB
				|| tab==StoreTabs.CANCELLED_MOVEMENTS_TAB) addStoreTab(tab, "(T.STATE="+tab.getData().getValue()+")", true, true);
		else if(tab==StoreTabs.UNPAYED_MOVEMENTS_TAB) addStoreTab(tab, "(T.STATE="+MovementState.COMPLETED.getId()+" AND T.PAYED=0)", true, true);
	}


	/**
	 * When inwardFilter is true and the user lacks the cost-price privilege, the filter is
	 * narrowed to take-out rows. Example: a null filter becomes "T.TYPE=" plus the TAKE_OUT id,
	 * and "T.RETURN_ID IS NOT NULL" becomes "(T.RETURN_ID IS NOT NULL AND T.TYPE=" plus that id
	 * plus ")". The table key combines KEY with the tab's data value, so each tab kind keeps its
	 * own table settings.
	 */
	private void addStoreTab(ExtendedTab tab, String filter, boolean inwardFilter, boolean signed) {
		if(inwardFilter && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)) {
			if(StringUtils.isNullOrEmpty(filter)) filter="T.TYPE="+MovementType.TAKE_OUT.getId();
			else filter="("+filter+" AND T.TYPE="+MovementType.TAKE_OUT.getId()+")";
		}
		MovementTable table=new MovementTable();
		table.setSigned(signed);
		table.setKey(KEY+"."+tab.getData().getValue());
		if(filter!=null) table.setFilter(filter);
		table.setType(IntegratedTable.DATABASE_TYPE);
		table.setFocusStoreEnabled(true);
		componentListenerAdaptor.addComponent(table.getTable());
		// Row selection changes reach valueChanged, and table actions reach actionPerformed, which
		// calls update on "refill".
		table.getTable().getSelectionModel().addListSelectionListener(this);
		table.getActionListenerSet().addActionListener(this);
		tab.setPaneComponent(table);
		tabbedPane.addTab(tab);
		tabbedPane.setSelectedComponent(tab.getPaneComponent());
	}


	/**
	 * The title, made from the STORE_MOVEMENT bundle text plus the id, serves as the tab's
	 * identity, so a movement already open is only reselected. The tab data stores DISPLAY_TYPE
	 * with the id, which is what extendedTabAction reads to recreate the tab.
	 */
	void addObjectTab(Movement movement) {
		if(movement!=null) {
			String title=bundle.getString("STORE_MOVEMENT")+": "+movement.getId();
			int index=tabbedPane.indexOfTab(title);
			if(index!=-1) tabbedPane.setSelectedIndex(index);
			else {
				ExtendedTab tab=new ExtendedTab();
				tab.setTitle(title);
				tab.setIcon(Movement.getIcon(22));
				HTMLDisplay display=new HTMLDisplay(new MovementHTMLPage());
				componentListenerAdaptor.addComponent(display.getEditorPane());
				display.setObject(movement);
				tab.setPaneComponent(display);
				tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, movement.getId()));
				tabbedPane.addTab(tab);
				tabbedPane.setSelectedComponent(tab.getPaneComponent());
				updateMenu();
			}
		}
	}


	/**
	 * Order matters here. Tabs are loaded before reload and update read the selected tab, and
	 * initialized is set last, so stateChanged ignores the tab switches fired during loading. The
	 * help button is shown only while the AI chat module is active.
	 */
	public void initialize() {
		verticalSidePane.initialize();
		tabbedPane.load();
		footPanel.initialize();
		for(EmbeddedButtonInterface button : embeddedButtons) button.refreshVisibility();
		reload();
		update();
		help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
		Component component=tabbedPane.getSelectedComponent();
		if(component!=null) component.requestFocusInWindow();
		initialized=true;
	}


	/**
	 * Releases the side pane and the footer, and stores the tab state that initialize loads back
	 * through tabbedPane.load.
	 */
	public void deinitialize() {
		verticalSidePane.deinitialize();
		footPanel.deinitialize();
		tabbedPane.store();
	}


	/**
	 * Rebuilds the footer and the tabs without touching the side pane, then refreshes button
	 * visibility and the selection. Callers that want to keep the selection save selectedMovement
	 * first, because the update call here clears it.
	 */
	public void reinitialize() {
		footPanel.deinitialize();
		tabbedPane.reinitialize();
		footPanel.initialize();
		for(EmbeddedButtonInterface button : embeddedButtons) button.refreshVisibility();
		help.setVisible(Modules.getInstance().isModuleActive(AiChatModule.class));
		reload();
		update();
	}


	/**
	 * Builds the HTML tooltip of the shortcuts button. The general button mnemonics come first,
	 * followed by the letter keys that work inside the new-tab and print popups.
	 */
	private void setMnemonicsTip() {
		HTMLMnemonicsTips tips=new HTMLMnemonicsTips(bundle.getString("STORE_SHORTCUTS"), mnemonics);
		tips.addSeparator();
		tips.addMnemonic(bundle.getString("STORE_TABLES"), newTab);
		tips.addMnemonic(bundle.getString("STORE_TAKE_IN"), takeIn);
		tips.addMnemonic(bundle.getString("STORE_TAKE_OUT"), takeOut);
		tips.addMnemonic(bundle.getString("STORE_EDIT"), edit);
		tips.addMnemonic(bundle.getString("STORE_DELETE"), delete);
		tips.addMnemonic(bundle.getString("STORE_PRINT"), print);
		tips.addMnemonic(bundle.getString("STORE_OPEN_IN_NEW_TAB"), openInTab);
		tips.addMnemonic(bundle.getString("STORE_OPEN_IN_NEW_WINDOW"), openInWindow);
		tips.addMnemonic(bundle.getString("STORE_COPY_TO_CLIPBOARD"), copyToClipboard);
		tips.addSeparator();
		tips.addMnemonic(bundle.getString("STORE_FULL_SCREEN"), fullScreen);
		tips.addMnemonic(bundle.getString("STORE_SHORTCUTS"), mnemonics);
		tips.addSeparator();
		tips.addMnemonic(StoreTabs.TAKE_IN_TAB.getTitle(), newTab, KeyStroke.getKeyStroke("B").getKeyCode());
		tips.addMnemonic(StoreTabs.TAKE_OUT_TAB.getTitle(), newTab, KeyStroke.getKeyStroke("I").getKeyCode());
		tips.addMnemonic(StoreTabs.ALL_MOVEMENTS_TAB.getTitle(), newTab, KeyStroke.getKeyStroke("O").getKeyCode());
		tips.addSeparator();
		tips.addMnemonic(bundle.getString("STORE_PRINT_DATASHEET"), print, KeyStroke.getKeyStroke("A").getKeyCode());
		tips.addMnemonic(bundle.getString("STORE_PRINT_STORE_MOVEMENT_PRINTOUT"), print, KeyStroke.getKeyStroke("B").getKeyCode());
		mnemonics.setToolTipText(tips.getSource(true, true));
	}


	/**
	 * Closes every display tab whose movement id is null after a delete. Table tabs are kept,
	 * since reload has already refilled them.
	 */
	private void removeDeleted() {
		for(Component component : tabbedPane.getComponents()) {
			if(component instanceof HTMLDisplay && ((Movement)((HTMLDisplay)component).getObject()).getId()==null) tabbedPane.remove(component);
		}
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		footPanel = new net.norvoto.ws.module.footer.FooterContainer();
		tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
		menuPanel = new javax.swing.JPanel();
		toolBar = new javax.swing.JToolBar();
		newTab = new javax.swing.JButton();
		separatorPanel1 = new javax.swing.JPanel();
		separator1 = new javax.swing.JSeparator();
		takeOut = new javax.swing.JButton();
		takeIn = new javax.swing.JButton();
		back = new javax.swing.JButton();
		clone = new javax.swing.JButton();
		edit = new javax.swing.JButton();
		delete = new javax.swing.JButton();
		print = new javax.swing.JButton();
		separatorPanel2 = new javax.swing.JPanel();
		separator2 = new javax.swing.JSeparator();
		openInTab = new javax.swing.JButton();
		openInWindow = new javax.swing.JButton();
		separatorPanel3 = new javax.swing.JPanel();
		separator3 = new javax.swing.JSeparator();
		copyToClipboard = new javax.swing.JButton();
		invoice = new javax.swing.JButton();
		cash = new net.norvoto.ws3.store.integration.StoreCashButton();
		toolBar2 = new javax.swing.JToolBar();
		settings = new javax.swing.JButton();
		fullScreen = new javax.swing.JButton();
		mnemonics = new net.norvoto.ws.swings.HelpButton();
		help = new javax.swing.JButton();
		verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

		// The toolbars go north and the side pane fills the center. The constructor then places
		// tabbedPane and footPanel inside that side pane.
		setLayout(new java.awt.BorderLayout());

		menuPanel.setOpaque(false);
		menuPanel.setLayout(new java.awt.BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.setBorderPainted(false);
		toolBar.setOpaque(false);

		newTab.setIcon(TangoIcon.get("actions/table", 32));
		// Each button's mnemonic key comes from the bundle, so a missing or badly formed key entry
		// fails here during construction.
		newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_TABLES_KEY")).getKeyCode());
		newTab.setToolTipText(bundle.getString("STORE_TABLES")+" "+MnemonicUtils.getTooltip(newTab));
		newTab.setFocusable(false);
		newTab.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		newTab.setMaximumSize(new java.awt.Dimension(44, 44));
		newTab.setMinimumSize(new java.awt.Dimension(44, 44));
		newTab.setPreferredSize(new java.awt.Dimension(44, 44));
		newTab.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		newTab.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newTabActionPerformed(evt);
			}
		});
		toolBar.add(newTab);

		separatorPanel1.setOpaque(false);

		separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
		separator1.setMinimumSize(new java.awt.Dimension(6, 32));
		separator1.setOpaque(true);
		separator1.setPreferredSize(new java.awt.Dimension(6, 32));
		separatorPanel1.add(separator1);

		toolBar.add(separatorPanel1);

		takeOut.setIcon(TangoIcon.get("actions/go-previous-orange", 32));
		takeOut.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_TAKE_OUT_KEY")).getKeyCode());
		takeOut.setToolTipText(bundle.getString("STORE_TAKE_OUT")+" "+MnemonicUtils.getTooltip(takeOut));
		takeOut.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		takeOut.setFocusable(false);
		takeOut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		takeOut.setMaximumSize(new java.awt.Dimension(44, 44));
		takeOut.setMinimumSize(new java.awt.Dimension(44, 44));
		takeOut.setPreferredSize(new java.awt.Dimension(44, 44));
		takeOut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		takeOut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				takeOutActionPerformed(evt);
			}
		});
		toolBar.add(takeOut);

		takeIn.setIcon(TangoIcon.get("actions/go-next", 32));
		takeIn.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_TAKE_IN_KEY")).getKeyCode());
		takeIn.setToolTipText(bundle.getString("STORE_TAKE_IN")+" "+MnemonicUtils.getTooltip(takeIn));
		takeIn.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		takeIn.setFocusable(false);
		takeIn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		takeIn.setMaximumSize(new java.awt.Dimension(44, 44));
		takeIn.setMinimumSize(new java.awt.Dimension(44, 44));
		takeIn.setPreferredSize(new java.awt.Dimension(44, 44));
		takeIn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		takeIn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				takeInActionPerformed(evt);
			}
		});
		toolBar.add(takeIn);

		back.setIcon(TangoIcon.get("actions/go-back", 32));
		back.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_RETURN_KEY")).getKeyCode());
		back.setToolTipText(bundle.getString("STORE_RETURN")+" "+MnemonicUtils.getTooltip(back));
		back.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		back.setFocusable(false);
		back.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		back.setMaximumSize(new java.awt.Dimension(44, 44));
		back.setMinimumSize(new java.awt.Dimension(44, 44));
		back.setPreferredSize(new java.awt.Dimension(44, 44));
		back.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		back.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				backActionPerformed(evt);
			}
		});
		toolBar.add(back);

		clone.setIcon(TangoIcon.get("actions/clone", 32));
		clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_CLONE_KEY")).getKeyCode());
		clone.setToolTipText(bundle.getString("STORE_CLONE")+" "+MnemonicUtils.getTooltip(clone));
		clone.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		clone.setFocusable(false);
		clone.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		clone.setMaximumSize(new java.awt.Dimension(44, 44));
		clone.setMinimumSize(new java.awt.Dimension(44, 44));
		clone.setPreferredSize(new java.awt.Dimension(44, 44));
		clone.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		clone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cloneActionPerformed(evt);
			}
		});
		toolBar.add(clone);

		edit.setIcon(OnebitIcon.get("onebit_20", 32));
		edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_EDIT_KEY")).getKeyCode());
		edit.setToolTipText(bundle.getString("STORE_EDIT")+" "+MnemonicUtils.getTooltip(edit));
		edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		edit.setFocusable(false);
		edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		edit.setMaximumSize(new java.awt.Dimension(44, 44));
		edit.setMinimumSize(new java.awt.Dimension(44, 44));
		edit.setPreferredSize(new java.awt.Dimension(44, 44));
		edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		edit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editActionPerformed(evt);
			}
		});
		toolBar.add(edit);

		delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
		delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_DELETE_KEY")).getKeyCode());
		delete.setToolTipText(bundle.getString("STORE_DELETE")+" "+MnemonicUtils.getTooltip(delete));
		delete.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		delete.setFocusable(false);
		delete.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		delete.setMaximumSize(new java.awt.Dimension(44, 44));
		delete.setMinimumSize(new java.awt.Dimension(44, 44));
		delete.setPreferredSize(new java.awt.Dimension(44, 44));
		delete.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		delete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteActionPerformed(evt);
			}
		});
		toolBar.add(delete);

		print.setIcon(TangoIcon.get("actions/print", 32));
		print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_PRINT_KEY")).getKeyCode());
		print.setToolTipText(bundle.getString("STORE_PRINT")+" "+MnemonicUtils.getTooltip(print));
		print.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
		print.setFocusable(false);
		print.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		print.setMaximumSize(new java.awt.Dimension(44, 44));
		print.setMinimumSize(new java.awt.Dimension(44, 44));
		print.setPreferredSize(new java.awt.Dimension(44, 44));
		print.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				printActionPerformed(evt);
			}
		});
		toolBar.add(print);

		separatorPanel2.setOpaque(false);

		separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
		separator2.setMinimumSize(new java.awt.Dimension(6, 32));
		separator2.setOpaque(true);
		separator2.setPreferredSize(new java.awt.Dimension(6, 32));
		separatorPanel2.add(separator2);

		toolBar.add(separatorPanel2);

		openInTab.setIcon(TangoIcon.get("actions/tab-new", 32));
		openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
		openInTab.setToolTipText(bundle.getString("STORE_OPEN_IN_NEW_TAB")+" "+MnemonicUtils.getTooltip(openInTab));
		openInTab.setFocusable(false);
		openInTab.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		openInTab.setMaximumSize(new java.awt.Dimension(44, 44));
		openInTab.setMinimumSize(new java.awt.Dimension(44, 44));
		openInTab.setPreferredSize(new java.awt.Dimension(44, 44));
		openInTab.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		openInTab.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openInTabActionPerformed(evt);
			}
		});
		toolBar.add(openInTab);

		openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
		openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
		openInWindow.setToolTipText(bundle.getString("STORE_OPEN_IN_NEW_WINDOW")+" "+MnemonicUtils.getTooltip(openInWindow));
		openInWindow.setFocusable(false);
		openInWindow.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		openInWindow.setMaximumSize(new java.awt.Dimension(44, 44));
		openInWindow.setMinimumSize(new java.awt.Dimension(44, 44));
		openInWindow.setPreferredSize(new java.awt.Dimension(44, 44));
		openInWindow.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		openInWindow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openInWindowActionPerformed(evt);
			}
		});
		toolBar.add(openInWindow);

		separatorPanel3.setOpaque(false);

		separator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
		separator3.setMinimumSize(new java.awt.Dimension(6, 32));
		separator3.setOpaque(true);
		separator3.setPreferredSize(new java.awt.Dimension(6, 32));
		separatorPanel3.add(separator3);

		toolBar.add(separatorPanel3);

		copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
		copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
		copyToClipboard.setToolTipText(bundle.getString("STORE_COPY_TO_CLIPBOARD")+" "+MnemonicUtils.getTooltip(copyToClipboard));
		copyToClipboard.setFocusable(false);
		copyToClipboard.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		copyToClipboard.setMaximumSize(new java.awt.Dimension(44, 44));
		copyToClipboard.setMinimumSize(new java.awt.Dimension(44, 44));
		copyToClipboard.setPreferredSize(new java.awt.Dimension(44, 44));
		copyToClipboard.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				copyToClipboardActionPerformed(evt);
			}
		});
		toolBar.add(copyToClipboard);

		invoice.setIcon(Invoice.getIcon(32));
		invoice.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_INVOICE_KEY")).getKeyCode());
		invoice.setToolTipText(bundle.getString("STORE_INVOICE")+" "+MnemonicUtils.getTooltip(invoice));
		invoice.setFocusable(false);
		invoice.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		invoice.setMaximumSize(new java.awt.Dimension(44, 44));
		invoice.setMinimumSize(new java.awt.Dimension(44, 44));
		invoice.setPreferredSize(new java.awt.Dimension(44, 44));
		invoice.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		invoice.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				invoiceActionPerformed(evt);
			}
		});
		toolBar.add(invoice);

		// The cash button gets no listener here. It enters the embedded-button set in the
		// constructor instead.
		cash.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		cash.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		toolBar.add(cash);

		menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

		toolBar2.setFloatable(false);
		toolBar2.setRollover(true);
		toolBar2.setBorderPainted(false);
		toolBar2.setOpaque(false);

		settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
		settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_SETTINGS_KEY")).getKeyCode());
		settings.setToolTipText(bundle.getString("STORE_SETTINGS")+" "+MnemonicUtils.getTooltip(settings));
		settings.setFocusable(false);
		settings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		settings.setMaximumSize(new java.awt.Dimension(32, 44));
		settings.setMinimumSize(new java.awt.Dimension(44, 44));
		settings.setPreferredSize(new java.awt.Dimension(44, 44));
		settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		settings.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				settingsActionPerformed(evt);
			}
		});
		toolBar2.add(settings);

		fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
		fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_FULL_SCREEN_KEY")).getKeyCode());
		fullScreen.setToolTipText(bundle.getString("STORE_FULL_SCREEN")+" "+MnemonicUtils.getTooltip(fullScreen));
		fullScreen.setFocusable(false);
		fullScreen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		fullScreen.setMaximumSize(new java.awt.Dimension(32, 32));
		fullScreen.setMinimumSize(new java.awt.Dimension(44, 44));
		fullScreen.setPreferredSize(new java.awt.Dimension(44, 44));
		fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		fullScreen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fullScreenActionPerformed(evt);
			}
		});
		toolBar2.add(fullScreen);

		mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
		mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_SHORTCUTS_KEY")).getKeyCode());
		mnemonics.setToolTipText(bundle.getString("STORE_SHORTCUTS")+" "+MnemonicUtils.getTooltip(mnemonics));
		mnemonics.setFocusable(false);
		mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		mnemonics.setMaximumSize(new java.awt.Dimension(32, 32));
		mnemonics.setMinimumSize(new java.awt.Dimension(44, 44));
		mnemonics.setPreferredSize(new java.awt.Dimension(44, 44));
		mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		mnemonics.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mnemonicsActionPerformed(evt);
			}
		});
		toolBar2.add(mnemonics);

		help.setIcon(OnebitIcon.get("onebit_37", 32));
		// The help button takes its key and text from the AI chat bundle instead of the store
		// bundle.
		help.setMnemonic(KeyStroke.getKeyStroke(net.norvoto.ws.aichat.AiChatBundle.getString("HELP_KEY")).getKeyCode());
		help.setToolTipText(net.norvoto.ws.aichat.AiChatBundle.getString("HELP")+" "+net.norvoto.commons.MnemonicUtils.getTooltip(help));
		help.setFocusable(false);
		help.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		help.setMaximumSize(new java.awt.Dimension(44, 44));
		help.setMinimumSize(new java.awt.Dimension(44, 44));
		help.setPreferredSize(new java.awt.Dimension(44, 44));
		help.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		help.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				helpActionPerformed(evt);
			}
		});
		toolBar2.add(help);

		menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

		add(menuPanel, java.awt.BorderLayout.NORTH);
		add(verticalSidePane, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Lists the tab kinds under the button. The take-in entry appears only with the cost-price
	 * privilege, in line with the check in addTableTab.
	 */
	private void newTabActionPerformed(ActionEvent evt) {
		Point point=newTab.getLocation();
		JPopupMenu popup=new JPopupMenu();
		tabbedPane.addPopupItem(popup, popup, StoreTabs.ALL_MOVEMENTS_TAB);
		if(Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)) tabbedPane.addPopupItem(popup, popup, StoreTabs.TAKE_IN_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.TAKE_OUT_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.RETURN_TAB);
		popup.addSeparator();
		tabbedPane.addPopupItem(popup, popup, StoreTabs.REQUEST_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.BID_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.PENDING_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.OPENED_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.COMPLETED_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.CLOSED_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.CANCELLED_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, StoreTabs.UNPAYED_MOVEMENTS_TAB);
		// Adding the button height to its y position opens the popup just below the button.
		popup.show(toolBar, point.x, point.y+newTab.getHeight());
	}



	/**
	 * After a create, clone or return, this moves to a tab where the movement can appear, unless
	 * the all-movements tab is already selected. Three candidates are passed in order: the tab for
	 * the movement's state, the tab for its type ("takeIn" for TAKE_IN and "takeOut" for any other
	 * type), and the all-movements tab. A null movement or a null state changes nothing.
	 */
	private void selectTable(Movement movement) {
		if(movement!=null && movement.getState()!=null) {
			if(tabbedPane.getSelectedTab()!=StoreTabs.ALL_MOVEMENTS_TAB) {
				tabbedPane.selectTab(true, tabbedPane.getDefaultTabs().findTab(ExtendedTabList.TABLE_TYPE, movement.getState().getId()),
						tabbedPane.getDefaultTabs().findTab(ExtendedTabList.TABLE_TYPE, movement.type==MovementType.TAKE_IN?"takeIn":"takeOut"),
						StoreTabs.ALL_MOVEMENTS_TAB);
			}
		}
	}


	/**
	 * A display showing a database object is re-rendered, and then update runs. A table is
	 * refilled and, when select is true and a movement is given, its row is reselected by id.
	 * Other components are left unchanged.
	 */
	private void refill(Movement movement, boolean select) {
		Component selected=tabbedPane.getSelectedComponent();
		if(selected instanceof HTMLDisplay && ((HTMLDisplay)selected).getObject() instanceof DatabaseObjectInterface) {
			HTMLDisplay display=(HTMLDisplay)selected;
			display.refresh();
			update();
		} else if(selected instanceof IntegratedTable) {
			IntegratedTable table=(IntegratedTable)selected;
			table.refill();
			if(select && movement!=null) table.selectId(movement.getId());
		}
	}


	/**
	 * Nothing happens without a selection. The print menu opens below the print button, where the
	 * 0 and height offsets place it.
	 */
	private void printActionPerformed(ActionEvent evt) {
		if(selectedMovement!=null) {
			Component component=tabbedPane.getSelectedComponent();
			Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider)component, this, 22, 0, print.getHeight());
		}
	}


	private void openInTabActionPerformed(ActionEvent evt) {
		if(selectedMovement!=null) addObjectTab(selectedMovement);
	}


	private void openInWindowActionPerformed(ActionEvent evt) {
		if(selectedMovement!=null) Database.getInstance().getUserEntityHandler().openInNewWindow(selectedMovement);
	}


	/**
	 * Same layout as printing: the copy menu is anchored below its own button, and only when a
	 * movement is selected.
	 */
	private void copyToClipboardActionPerformed(ActionEvent evt) {
		if(selectedMovement!=null) {
			Component component=tabbedPane.getSelectedComponent();
			Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider)component, this, 22, 0, copyToClipboard.getHeight());
		}
	}


	/**
	 * Does nothing on click. The button's use is the tooltip that setMnemonicsTip sets.
	 */
	private void mnemonicsActionPerformed(ActionEvent evt) {
	}


	private void fullScreenActionPerformed(ActionEvent evt) {
		// The target mode is the opposite of the current one, and the icon shows the smallscreen
		// picture while full screen is switched on.
		boolean targetFullScreen=!MainWindow.getInstance().isFullScreen();
		fullScreen.setIcon(targetFullScreen?TangoIcon.get("actions/view-smallscreen", 32):
			TangoIcon.get("actions/view-fullscreen", 32));
		MainWindow.getInstance().setFullScreen(targetFullScreen);
	}


	/**
	 * If the entity handler reports a data structure change, the module reinitializes before the
	 * refill, so the new movement is looked up in rebuilt tabs. Any exception is logged and the
	 * screen stays as it was.
	 */
	private void takeInActionPerformed(ActionEvent evt) {
		try {
			UserEntityReport report=Database.getInstance().getUserEntityHandler().create(Movement.class, MovementType.TAKE_IN);
			if(report.dataStructureChanged) reinitialize();
			if(report.performed) {
				selectTable((Movement)report.object);
				refill((Movement)report.object, true);
			}
		} catch(Exception e) {
			Log.error("Create new take in.", e);
		}
	}


	/**
	 * Same flow as take-in, but with TAKE_OUT as the movement type.
	 */
	private void takeOutActionPerformed(ActionEvent evt) {
		try {
			UserEntityReport report=Database.getInstance().getUserEntityHandler().create(Movement.class, MovementType.TAKE_OUT);
			if(report.dataStructureChanged) reinitialize();
			if(report.performed) {
				selectTable((Movement)report.object);
				refill((Movement)report.object, true);
			}
		} catch(Exception e) {
			Log.error("Create new take out.", e);
		}
	}


	/**
	 * Outside embedded mode, the selection is rebuilt before the delete so the handler acts on
	 * current rows. After a performed delete, reload and update refresh the current tab, and
	 * removeDeleted closes any display tab whose movement lost its id.
	 */
	private void deleteActionPerformed(ActionEvent evt) {
		if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE) update();
		AutoCloseableIteratorProvider<AbstractDatabaseObject> objects=(AutoCloseableIteratorProvider<AbstractDatabaseObject>)tabbedPane.getSelectedComponent();
		UserEntityReport report=Database.getInstance().getUserEntityHandler().massDelete(true, objects);
		if(report.performed) {
			reload();
			update();
			removeDeleted();
		}
	}


	/**
	 * Returns at once when settings changes are not authorized. Settings are stored only when the
	 * dialog is confirmed, but the module reinitializes either way and reselects the previously
	 * selected movement.
	 */
	private void settingsActionPerformed(ActionEvent evt) {
		if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings()
				.authorize(StorePrivilege.MODIFY_SETTINGS).isAuthorized()) return;
		StoreSettingsDialog settingsDialog=new StoreSettingsDialog();
		settingsDialog.initialize();
		SuperDialog superDialog=new SuperDialog(settingsDialog);
		if(superDialog.showDialog()) {
			settingsDialog.deinitialize();
			Settings.getInstance().store();
		}
		// Saved before reinitialize, because update clears selectedMovement.
		Movement movement=selectedMovement;
		reinitialize();
		if(movement!=null) refill(movement, true);
	}


	/**
	 * Edits the selected object of the current tab, and refills with that object selected when the
	 * edit is performed. Unlike create and clone, it does not switch tabs through selectTable.
	 */
	private void editActionPerformed(ActionEvent evt) {
		try {
			if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE) update();
			AutoCloseableIteratorProvider<AbstractDatabaseObject> objects=(AutoCloseableIteratorProvider<AbstractDatabaseObject>)tabbedPane.getSelectedComponent();
			UserEntityReport report=Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface)objects.getSelectedObject());
			if(report.dataStructureChanged) reinitialize();
			if(report.performed) refill((Movement)report.object, true);
		} catch(Exception e) {
			Log.error("Edit movement.", e);
		}
	}


	/**
	 * Like edit, but the clone is a new movement, so selectTable first moves to a tab that can
	 * list it.
	 */
	private void cloneActionPerformed(ActionEvent evt) {
		try {
			if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE) update();
			AutoCloseableIteratorProvider<AbstractDatabaseObject> objects=(AutoCloseableIteratorProvider<AbstractDatabaseObject>)tabbedPane.getSelectedComponent();
			UserEntityReport report=Database.getInstance().getUserEntityHandler().clone((DatabaseObjectInterface)objects.getSelectedObject());
			if(report.dataStructureChanged) reinitialize();
			if(report.performed) {
				selectTable((Movement)report.object);
				refill((Movement)report.object, true);
			}
		} catch(Exception e) {
			Log.error("Clone movement.", e);
		}
	}


	/**
	 * When a MovementTable has more than one row selected, a single invoice is made for the whole
	 * selection. Otherwise the state decides: completed or closed movements get an invoice, and
	 * pending or opened ones get a deposit invoice when they have a deposit to invoice, or else a
	 * warning. Other states do nothing, and having no selection shows a prompt.
	 */
	private void invoiceActionPerformed(ActionEvent evt) {
		if(selectedMovement!=null) {
			Component component=tabbedPane.getSelectedComponent();
			if(component instanceof MovementTable) {
				IntegratedTable table=(IntegratedTable)component;
				List<Movement> selection=table.getSelectedObjects();
				// With exactly one selected row this branch is skipped, and the single-movement
				// rules below apply.
				if(selection.size()>1) {
					Movement movement=selectedMovement;
					if(MovementInvoiceFactory.createInvoice(selection)) refill(movement, true);
					return;
				}
			}
			Movement movement=selectedMovement;
			if(selectedMovement.getState()==MovementState.COMPLETED || selectedMovement.getState()==MovementState.CLOSED) {
				if(MovementInvoiceFactory.createInvoice(selectedMovement, true)) refill(movement, true);
			} else if(selectedMovement.getState()==MovementState.PENDING || selectedMovement.getState()==MovementState.OPENED) {
				if(movement.hasDepositToInvoice()) {
					DepositInvoiceCreator depositInvoiceCreator=new DepositInvoiceCreator(selectedMovement);
					if(depositInvoiceCreator.createDepositInvoice()) refill(movement, true);
				} else Io.showInfoMessage(bundle.getString("STORE_CREATE_MOVEMENT_INVOICE"), bundle.getString("STORE_CREATE_MOVEMENT_INVOICE_WARNING"));
			}
		} else Io.showInfoMessage(bundle.getString("STORE_CREATE_MOVEMENT_INVOICE"), bundle.getString("STORE_SELECT_MOVEMENT_TO_INVOICE"));
	}


	/**
	 * Creates a return for the selected movement. The button is enabled only when a movement is
	 * selected, but the handler itself does not check for null. After a performed return, reload
	 * refreshes the current tab before selectTable and refill look for the return.
	 */
	private void backActionPerformed(ActionEvent evt) {
		try {
			MovementModificationReport modification=selectedMovement.createReturn();
			if(modification.isDataStructureChanged()) reinitialize();
			if(modification.isPerformed()) {
				reload();
				selectTable(modification.getObject());
				refill(modification.getObject(), true);
			}
		} catch(Exception ex) {
			Log.error("Back action.", ex);
		}
	}


	/**
	 * Opens the AI chat dialog with a system message that states where help was requested. The
	 * dialog buttons are hidden, so the chat window is closed directly.
	 */
	private void helpActionPerformed(ActionEvent evt) {
		net.norvoto.ws.aichat.user.AiChatDialog dialog=new net.norvoto.ws.aichat.user.AiChatDialog();
		dialog.addSystemMessage("A felhasználó a Raktár modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban.");
		SuperDialog superDialog=new SuperDialog(dialog);
		superDialog.setButtonsVisible(false);
		superDialog.showDialog();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton back;
	private net.norvoto.ws3.store.integration.StoreCashButton cash;
	private javax.swing.JButton clone;
	private javax.swing.JButton copyToClipboard;
	private javax.swing.JButton delete;
	private javax.swing.JButton edit;
	/**
	 * Holds the movement, return, supplier and item panels added in the constructor, which update
	 * fills through setObjects.
	 */
	private net.norvoto.ws.module.footer.FooterContainer footPanel;
	private javax.swing.JButton fullScreen;
	private javax.swing.JButton help;
	private javax.swing.JButton invoice;
	private javax.swing.JPanel menuPanel;
	private javax.swing.JButton mnemonics;
	private javax.swing.JButton newTab;
	private javax.swing.JButton openInTab;
	private javax.swing.JButton openInWindow;
	private javax.swing.JButton print;
	private javax.swing.JSeparator separator1;
	private javax.swing.JSeparator separator2;
	private javax.swing.JSeparator separator3;
	private javax.swing.JPanel separatorPanel1;
	private javax.swing.JPanel separatorPanel2;
	private javax.swing.JPanel separatorPanel3;
	private javax.swing.JButton settings;
	/**
	 * Each tab holds either a MovementTable or an HTMLDisplay, and most handlers here branch on
	 * which one is selected.
	 */
	private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
	private javax.swing.JButton takeIn;
	private javax.swing.JButton takeOut;
	private javax.swing.JToolBar toolBar;
	private javax.swing.JToolBar toolBar2;
	/**
	 * Holds tabbedPane as its main part and footPanel as its side part, and is given the selected
	 * movement on every update.
	 */
	private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
	// End of variables declaration//GEN-END:variables

}
