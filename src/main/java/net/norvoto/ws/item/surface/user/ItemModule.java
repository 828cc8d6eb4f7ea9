/*
 * Builds and drives a Swing module for master items and their movements: a toolbar, a category
 * tree beside a tabbed pane of tables and detail pages, and a footer under both. The constructor
 * creates the components through initComponents and registers the module as listener on the tabs,
 * tables, footer, side pane and category tree. Those events all lead to reload, which refills the
 * selected tab under the category filter, and to update, which recomputes the selected item,
 * seller and buyer, the button states and the footer contents. The toolbar handlers pass the
 * selected tab or object to the database's user entity handler and then refill. The initialized
 * flag keeps tab change events from running reload and update until initialize has finished.
 */
package net.norvoto.ws.item.surface.user;

import icon.general.GeneralIcon;
import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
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
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.database.ItemDeadlineObjectLoader;
import net.norvoto.ws.item.database.ItemImporterTable;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.ModulePanelAdapter;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.module.category.CategoryTree;
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.HorizontalSidePane;
import net.norvoto.ws.swings.VerticalSidePane;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.table.deadline.DeadlineIntegrationOperation;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;
import net.norvoto.ws.table.saver.TableSaverButton;

/**
 * The item GUI module.
 * The module works with <b>master items</b> and with <b>items</b>,
 * the movements of the master items.<br>
 * <br>
 * The interface contains a toolbar, a side component with the
 * {@linkplain CategoryTree category tree}, a main {@linkplain ExtendedTabbedPane tabbed pane}
 * and a foot panel.
 * The tabbed pane holds tables of <b>master items</b>
 * ({@linkplain MasterItemTablePanel}), tables of <b>items</b>
 * ({@linkplain ItemTablePanel}) and pages with details of a selected object.
 * The table tabs are provided by {@linkplain ItemTabs}.
 */
public class ItemModule
	extends ItemModuleComponent
	implements Reinitializer,
		ActionListener, ListSelectionListener,
		CommonComponentListener, ExtendedTabEventListener,
		ChangeListener
{
	
	/**
	 * The flag for determining whenever the module is initialized.
	 * If the field value is {@code true}, the module is initialized.
	 */
	private boolean initialized = false;
	
	/**
	 * The embedded buttons added to the module by method
	 * {@code addEmbeddedButton}.
	 */
	private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet();
	
	/** The module-specific resource bundle. */
	private static final ResourceBundle bundle = ItemBundle.getResource();
	
	/** The master item selected in interface. */
	private MasterItem selectedItem;
	
	/** The seller selected in interface, obtained from selected item if possible. */
	private Customer selectedSeller;
	
	/** The buyer selected in interface, obtained from selected item if possible. */
	private Customer selectedBuyer;
	
	/** The foot panel of the seller. */
	private final CustomerFootPanel sellerFootPanel;
	
	/** The foot panel of the buyer. */
	private final CustomerFootPanel buyerFootPanel;
	
	/** A listener adaptor that is used for tables and components in tables. */
	private final CommonComponentListenerAdaptor componentListenerAdaptor;
	
	/**
	 * The main pane of the module.
	 */
	private ExtendedTabbedPane tabbedPane;
	
	/**
	 * The two-pane component layout.
	 */
	private HorizontalSidePane horizontalSidePane;
	
	/**
	 * The component layout of the side pane and foot panel super component.
	 */
	private VerticalSidePane verticalSidePane;
	
	/**
	 * The foot pane of the module.
	 */
	private FooterContainer footPanel;
	
	/**
	 * Toolbar buttons created in initComponents. updateMenu switches clone, delete, history, edit,
	 * print, openInTab, openInWindow and copyToClipboard on and off from the current selection;
	 * this file never disables add, newTab, massPriceManipulate, settings, fullScreen or
	 * mnemonics.
	 */
	private JButton add;
	private JButton clone;
	private JButton copyToClipboard;
	private JButton delete;
	private JButton edit;
	private JButton history;
	private JButton massPriceManipulate;
	private JButton mnemonics;
	private JButton newTab;
	private JButton openInTab;
	private JButton openInWindow;
	private JButton print;
	private JButton settings;
	private JButton fullScreen;
	
	/**
	 * The tree of categories.
	 */
	private CategoryTree categoryTree;
	
	/**
	 * The toolbar panel.
	 */
	private JPanel menuPanel;
	
	/**
	 * Each panel holds one of the vertical separators below. updateMenu enables separatorPanel2
	 * and separatorPanel3 together with the selection-dependent buttons; panels 1 and 4 are only
	 * layout.
	 */
	private JPanel separatorPanel1;
	private JPanel separatorPanel2;
	private JPanel separatorPanel3;
	private JPanel separatorPanel4;
	
	private JSeparator separator1;
	private JSeparator separator2;
	private JSeparator separator3;
	private JSeparator separator4;
	
	/**
	 * toolBar sits on the west of menuPanel and also receives the embedded buttons from
	 * addEmbeddedButton; toolBar2 sits on the east and holds settings, full screen and shortcuts.
	 */
	private JToolBar toolBar;
	private JToolBar toolBar2;
	
    /**
     * initComponents must run before anything else here touches a component field, because those
     * fields are null until it assigns them. The listener adaptor is created first so that it
     * exists for any tab later added through addMasterItemTab, addItemTab, addItemHistoryTab or
     * addObjectTab.
     */
    public ItemModule() {
		componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
		
		initComponents();
		
		// The tree reads its categories from this table. setCategory later filters the open table
		// by the path of the selected node.
		categoryTree.setTableName("ITEM_CATEGORY");
		
		// The same "item" key is also given to both side panes, the footer and the tabbed pane
		// below, and table keys are built as "item." followed by the tab data value.
		setKey("item");
		setToolbarTitle(bundle.getString("ITEM"));
		setDescription(bundle.getString("MODULE"));
		
		horizontalSidePane.setKey("item");
		horizontalSidePane.setMainComponent(tabbedPane);
		horizontalSidePane.setSideComponent(categoryTree);
		// Registering here routes the side pane's actions into the first branch of
		// actionPerformed, where "hide" clears the category selection.
		horizontalSidePane.getActionListenerSet().addActionListener(this);
		
		verticalSidePane.setKey("item");
		// The layout nests the panes: the vertical pane holds the horizontal pane (tabs plus
		// category tree) as its main part and the footer as its side part.
		verticalSidePane.setMainComponent(horizontalSidePane);
		verticalSidePane.setSideComponent(footPanel);
		
		// This is the first entry put into embeddedButtons, so addEmbeddedButton also places the
		// spacer panel and separator in front of it when it is a component.
		addEmbeddedButton(new TableSaverButton(32, false));
		
		footPanel.setKey("item");
		footPanel.setEmptyMessage(bundle.getString("NO_SELECTED_PRODUCT_CAPITAL"));
		footPanel.addFooterComponent(new ItemFootPanel(), true);
		footPanel.addFooterComponent(new MasterItemFootPanel(), true);
		// The footer table of movements gets the extra filter CANCELLED=0, the same condition the
		// movement tabs put into their filters.
		ItemsFootPanel itemsFootPanel = new ItemsFootPanel(null, true, true, true);
		itemsFootPanel.getTable().setExtraFilter("CANCELLED=0");
		footPanel.addFooterComponent(itemsFootPanel, false);
		// The footer's "update" action reaches actionPerformed, which reinitializes the module and
		// refills the table while keeping the previous selection.
		footPanel.getActionListenerSet().addActionListener(this);
		// The seller and buyer panels are added after the item panels. update puts the buyer and
		// seller customers into the footer's object list when the selected row is an Item that has
		// them.
		sellerFootPanel = new SellerFootPanel();
		sellerFootPanel.setTitle(bundle.getString("SELLER"));
		footPanel.addFooterComponent(sellerFootPanel, true);
		buyerFootPanel = new BuyerFootPanel();
		buyerFootPanel.setTitle(bundle.getString("BUYER"));
		footPanel.addFooterComponent(buyerFootPanel, true);
		
		tabbedPane.setKey("item");
		// ItemTabs provides the table tabs. extendedTabAction turns a requested tab's data back
		// into a component.
		tabbedPane.setDefaultTabs(new ItemTabs());
		tabbedPane.setExtendedTabEventListener(this);
		// stateChanged runs reload and update on every tab switch, but only once initialize has
		// set initialized.
		tabbedPane.addChangeListener(this);
		tabbedPane.setBackgroundLabel(bundle.getString("OPEN_TABLE_CAPITAL"));
		tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
		// Clicks on the empty background of the tabbed pane arrive in actionPerformed, which opens
		// the pane's popup at the click location.
		tabbedPane.getActionListenerSet().addActionListener(this);
		
		// The tooltip refers to the buttons that initComponents created, so it has to be built
		// after that call.
		setMnemonicsTip();
		
		categoryTree.getActionListenerSet().addActionListener(this);
    }
	
	/**
	 * Initializes the side panes, loads the tabs, then the footer and the category tree, refreshes
	 * embedded button visibility, and ends with reload and update. This gives the first selected
	 * tab its category filter, data and footer.
	 */
	public void initialize() {
		verticalSidePane.initialize();
		horizontalSidePane.initialize();
		tabbedPane.load();
		footPanel.initialize();
		categoryTree.initialize();
		
		//Update button visibility.
		for (final EmbeddedButtonInterface button : embeddedButtons) {
			button.refreshVisibility();
		}
		
		reload();
		update();
		
		// getSelectedComponent is null when no tab is open; otherwise the selected tab takes
		// keyboard focus.
		Component selectedComponent = tabbedPane.getSelectedComponent();
		if (selectedComponent != null) {
			selectedComponent.requestFocusInWindow();
		}
		
		// The flag is set last, so stateChanged ignores any change event raised while the tabs are
		// still loading above.
		initialized = true;
	}
	
	/**
	 * Shuts the sub-components down. tabbedPane.store() runs last. cloneActionPerformed pairs this
	 * with initialize when the data structure changes.
	 */
	public void deinitialize() {
		categoryTree.deinitialize();
		horizontalSidePane.deinitialize();
		verticalSidePane.deinitialize();
		footPanel.deinitialize();
		tabbedPane.store();
	}
	
	/**
	 * A lighter restart used after data structure changes and footer updates. verticalSidePane is
	 * left as it is, and the tab pane is reinitialized in place instead of stored and loaded. The
	 * visibility refresh, reload and update at the end follow the same sequence as initialize.
	 */
	public void reinitialize() {
		categoryTree.deinitialize();
		horizontalSidePane.deinitialize();
		footPanel.deinitialize();
		tabbedPane.reinitialize();
		
		horizontalSidePane.initialize();
		footPanel.initialize();
		categoryTree.initialize();
		
		//Update button visibility.
		for (final EmbeddedButtonInterface button : embeddedButtons) {
			button.refreshVisibility();
		}
		
		reload();
		update();
	}
	
	/**
	 * The selected tab is cast to AutoCloseableIteratorProvider, so any tab that can be
	 * right-clicked must implement it. The popup is placed at the click coordinates relative to
	 * the component that received the click.
	 */
	public void mouseRightClicked(final MouseEvent e) {
		Component component = tabbedPane.getSelectedComponent();
		Database.getInstance().getUserEntityHandler().popup((Component)e.getSource(), (AutoCloseableIteratorProvider)component, this, 22, e.getX(), e.getY());
	}
	
	public void mouseDoubleClicked(final MouseEvent e) {
		// TableRecordAction decides what a double click does. Any value other than the three
		// handled here does nothing. The handlers are called with a null event because none of
		// them reads it.
		TableRecordAction action = TableRecordAction.actionByDoubleClick();
		if (action == TableRecordAction.EDIT) {
			editActionPerformed(null);
		} else if (action == TableRecordAction.OPEN_IN_NEW_TAB) {
			openInTabActionPerformed(null);
		} else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW) {
			openInWindowActionPerformed(null);
		}
	}
	
	public void enterKeyPressed(KeyEvent e) {
		// The Enter key follows the same three-way choice as a double click, but the configured
		// action comes from actionByEnter.
		TableRecordAction action = TableRecordAction.actionByEnter();
		if (action == TableRecordAction.EDIT) {
			editActionPerformed(null);
		} else if (action == TableRecordAction.OPEN_IN_NEW_TAB) {
			openInTabActionPerformed(null);
		} else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW) {
			openInWindowActionPerformed(null);
		}
	}
	
	/**
	 * The delete key acts like the delete button only while the button is enabled.
	 */
	public void deleteKeyPressed(final KeyEvent e) {
		if (delete.isEnabled()) {
			deleteActionPerformed(null);
		}
		// Re-syncs the button states with selectedItem after a delete, or after a key press that
		// did nothing.
		updateMenu();
	}
	
	public void contextKeyPressed(KeyEvent e, Point p) {
		Component component = tabbedPane.getSelectedComponent();
		// With no mouse event, the selected tab serves as both invoker and object source, and the
		// popup appears at the point supplied with the key event.
		Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider)component, this, 22, p.x, p.y);
	}
	
	/**
	 * Lets other modules add a footer tab. It is shown next to the item, seller and buyer panels
	 * and receives the same objects from update.
	 */
	public void addFooterComponent(final FooterTabInterface f, boolean border) {
		footPanel.addFooterComponent(f, border);
	}
	
	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// Intermediate selection events during a drag are skipped, so update, with its database
		// loads, runs once per finished selection.
		if (!e.getValueIsAdjusting()) {
			update();
		}
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Events are dispatched by source. Only the last branch reloads and updates for sources
		// not named here, such as the category tree and embedded buttons.
		if (e.getSource() == horizontalSidePane) {
			if (e.getActionCommand().equals("hide")) {
				//Clear the category selection when the side pane is hidden.
				categoryTree.setSelectedCategory(null);
			}
			
		} else if (e.getSource() instanceof IntegratedTable) {
			// A table reports "refill" after it has reloaded its rows, so only the
			// selection-dependent state needs recomputing.
			if (e.getActionCommand().equals("refill")) {
				update();
			}
			
		} else if (e.getSource() == tabbedPane) {
			// getLastBackgroundClickLocation gives the spot that was clicked, so the tab popup
			// opens where the user clicked.
			Point p = tabbedPane.getLastBackgroundClickLocation();
			JPopupMenu popup = new JPopupMenu();
			tabbedPane.addPopupItems(popup, popup);
			popup.show(tabbedPane, p.x, p.y);
		
		} else if (e.getSource() == footPanel) {
			if (e.getActionCommand().equals("update")) {
				// The selection is saved first because reinitialize ends in update, which sets
				// selectedItem to null before reading the table again.
				MasterItem x = selectedItem;
				reinitialize();
				//Refill the table, keeping the previously selected item.
				Component c = tabbedPane.getSelectedComponent();
				if (c instanceof IntegratedTable) {
					refill(x, true);
				}
			}
			
		} else {
			// Covers the category tree (a new category means a new filter for reload) and any
			// embedded button or other listener set that reports to the module.
			reload();
			update();
		}
	}
	
	/**
	 * Rebuilds a tab from its stored data. Table tabs go through loadDefaultTab and addTableTab,
	 * display tabs load an Item by its integer id, and history tabs take the store id. The method
	 * returns null in every case and adds the tabs itself.
	 */
	public ExtendedTab extendedTabAction(final ExtendedTabEvent e) {
		final ExtendedTabData data = e.getData();
		if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) {
			addTableTab(tabbedPane.loadDefaultTab(data));
			
		} else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE)) {
			// The Item is loaded by id, and a tab is opened only if the id is still set after
			// loading. Values that are not Integer are ignored.
			if (data.getValue() instanceof Integer) {
				Item x = new Item();
				x.setId((Integer)data.getValue());
				Database.getInstance().getEntityHandler().load(x);
				if (x.getId() != null) {
					addObjectTab(x);
				}
			}
			
		} else if (Objects.equals(data.getType(), ItemTabs.HISTORY_TYPE)) {
			if ((data.getValue() instanceof Integer)) {
				addHistoryTab((Integer)data.getValue());
			}
		}
		return null;
	}
	
	@Override
	public void stateChanged(final ChangeEvent e) {
		// Without this guard, tab switches made by tabbedPane.load() during initialize would
		// reload before the footer and category tree were ready.
		if (initialized) {
			reload();
			update();
		}
	}
	
	public Icon getIcon(final int size) {
		// The same icon source is also used for the deadline type and the settings component, at
		// size 22.
		return ItemLogic.getIcon(size);
	}
	
	/**
	 * Add embedded button component to the interface.
	 * The button listens to the module and, if it is a component,
	 * is added to the toolbar.
	 * @param button embedded button to be added
	 */
	public void addEmbeddedButton(final EmbeddedButtonInterface button) {
		// The set holds each button once, but the listener and toolbar steps below run on every
		// call.
		embeddedButtons.add(button);
		button.getActionListenerSet().addActionListener(this);
		if (button instanceof Component) {
			//Create empty panel space and separator for the first embedded button
			if (embeddedButtons.size() == 1) {
				// A 16 by 42 transparent panel holds a 6 by 32 vertical separator, the same
				// separator size that initComponents gives the toolbar separators.
				Dimension size = new Dimension(16, 42);
				JPanel panel = new JPanel();
				panel.setOpaque(false);
				panel.setLayout(new FlowLayout());
				panel.setMinimumSize(size);
				panel.setPreferredSize(size);
				JSeparator separator = new JSeparator();
				separator.setOrientation(SwingConstants.VERTICAL);
				size = new Dimension(6, 32);
				separator.setPreferredSize(size);
				separator.setMinimumSize(size);
				panel.add(separator);
				toolBar.add(panel);
			}
			toolBar.add((Component)button);
		}
	}
	
	/**
	 * Registers what the item module contributes to shared services before start: its data
	 * structure, importer table, privileges when authentication is enabled, the decimal format
	 * named "decimal.itemQuantity" for quantities, and a settings page.
	 */
	public void doBeforeStart() {
		Database.getInstance().registerDataStructure(ItemDataStructure.class);
		Importer.getInstance().registerImporterTable(ItemImporterTable.class);
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			for (Privilege p : ItemPrivilege.PRIVILEGES) {
				Database.getInstance().getMultiEngine().addPrivilege(p);
			}
		}
		//Register decimal format for item quantity values.
		Format.addDecimalFormat("decimal.itemQuantity", Format.DEFAULT_DECIMAL_FORMAT, bundle.getString("QUANTITY_FORMAT_NAME"), false);
		// The settings page is the ItemSettingsDialog class, titled with the ITEM bundle text and
		// shown with the 22-size module icon.
		SettingsComponent c = new SettingsComponent(ItemSettingsDialog.class, bundle.getString("ITEM"), ItemLogic.getIcon(22));
		Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
	}
	
	@Override
	public void start() {
		// super.start() runs first. Then, unless WsConfig.simple is set, a deadline integration is
		// added that builds a new DeadlineType each time it is called. That type targets the
		// MASTER_ITEM table, loads objects with ItemDeadlineObjectLoader and derives its fields
		// from ItemDataTableSet.
		super.start();
		if (!WsConfig.simple) {
			DeadlineTypes.INTEGRATIONS.add((DeadlineIntegrationOperation) () -> {
				DeadlineType deadlineType = new DeadlineType();
				deadlineType.name = ItemBundle.getString("ITEMS");
				deadlineType.objectName = ItemBundle.getString("ITEM");
				deadlineType.icon = ItemLogic.getIcon(22);
				deadlineType.table = "MASTER_ITEM";
				deadlineType.objectClass = MasterItem.class;
				deadlineType.objectLoader = new ItemDeadlineObjectLoader();
				deadlineType.fields = DataTableUtils.createDeadlineFields(new ItemDataTableSet());
				return deadlineType;
			});
		}
	}
	
	/**
	 * Set the filter of the selected category to the table.
	 * Without a selected category the filter is cleared.
	 */
	private void setCategory(IntegratedTable table) {
		// The filter compares each row's category path plus its name with the selected category's
		// full path. If getFullPathString returned "Tools/Hand", the filter would be LIKE
		// 'Tools/Hand/%', matching rows whose path plus name reads "Tools/Hand/" as well as deeper
		// ones such as "Tools/Hand/Small/". A quote such as O'Neil becomes O''Neil. A category
		// with a null id clears the filter.
		Category c = categoryTree.getSelectedCategory();
		if ((c != null) && (c.getId() != null)) {
			//Quotes in the category path are escaped for the SQL literal.
			table.setExtraFilter("(C.PATH || '/' || C.NAME || '/') LIKE '" + String.valueOf(c.getFullPathString()).replace("'", "''") + "/%'");
		} else {
			table.setExtraFilter("");
		}
		
	}
	
	/**
	 * Refill the selected component of the main tabbed pane,
	 * a table or a page of an object.
	 */
	public void reload() {
		// Only tables and detail pages are refreshed. A table first gets the current category
		// filter, so its refill already applies it; other component types are left alone.
		Component selectedComponent = tabbedPane.getSelectedComponent();
		if (selectedComponent instanceof IntegratedTable) {
			IntegratedTable table = ((IntegratedTable)selectedComponent);
			setCategory(table);
			table.refill();
		
		} else if (selectedComponent instanceof HTMLDisplay) {
			HTMLDisplay display = ((HTMLDisplay)selectedComponent);
			display.refresh();
		}
	}
	
	/**
	 * Update the selected item, seller and buyer from the selected
	 * component of the tabbed pane and refresh the menu, the footer
	 * and the embedded buttons.
	 */
	private void update() {
		try {
			// All three selections are reset first, so any path below that finds nothing leaves
			// them null, and the footer and buttons show the empty state.
			selectedItem = null;
			selectedSeller = null;
			selectedBuyer = null;
			verticalSidePane.clear();
			
			Collection<Integer> indices = null;
			Component c = tabbedPane.getSelectedComponent();
			if (c instanceof IntegratedTable) {
				IntegratedTable table = ((IntegratedTable)c);
				// Movement tables also land here: their rows are Item objects, which the
				// instanceof check below picks up for seller and buyer lookup.
				selectedItem = (MasterItem)table.getSelectedObject();
				if (selectedItem != null) {
					// Database indices are collected only when a row is selected; otherwise the
					// footer receives null indices.
					indices = table.getSelectedDbIndices();
				}
				
			} else if (c instanceof HTMLDisplay) {
				selectedItem = (MasterItem)((HTMLDisplay)c).getObject();
				// Outside embedded mode the shown object is checked against the database. If it no
				// longer exists, its page tab is closed and nothing stays selected. In embedded
				// mode the object is taken as it is.
				if ((Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) && !ItemLogic.exists(selectedItem)) {
					selectedItem = null;
					//Remove the tab, the object does not exist.
					tabbedPane.remove(c);
				} else {
					// A detail page supplies a single index, its object's id.
					indices = Arrays.asList(selectedItem.getId());
				}
			}
			
			// Only movement rows carry seller and buyer ids. Each non-null id becomes a Customer
			// that is loaded through the entity handler, so every selection of a movement costs up
			// to two loads.
			if (selectedItem != null && selectedItem instanceof Item) {
				Item item = (Item) selectedItem;
				if (item.sellerId != null) {
					selectedSeller = new Customer();
					selectedSeller.setId(item.sellerId);
					Database.getInstance().getEntityHandler().load(selectedSeller);
				}
				if (item.buyerId != null) {
					selectedBuyer = new Customer();
					selectedBuyer.setId(item.buyerId);
					Database.getInstance().getEntityHandler().load(selectedBuyer);
				}
			}
			// Button states are set before the footer is filled, so they reflect the new selection
			// even if the footer code below throws.
			updateMenu();
			//Add selected objects to the footer objects.
			List objectList = new ArrayList();
			// selectedItem is added even when it is null, so the list always has a first element,
			// followed by the buyer and then the seller when present.
			objectList.add(selectedItem);
			if (selectedBuyer != null) {
				objectList.add(selectedBuyer);
			}
			if (selectedSeller != null) {
				objectList.add(selectedSeller);
			}
			footPanel.setObjects(objectList, indices);
			verticalSidePane.setObject(selectedItem);
			
			// Every embedded button learns the current tab component, which may be null when no
			// tab is open.
			for (EmbeddedButtonInterface button : embeddedButtons) {
				button.setComponent(c);
			}
			
		} catch (Exception e) {
			// Any exception is logged and swallowed. The selection fields then keep whatever was
			// set before the failure.
			Log.error("Update selected.", e);
		}
		
	}
	
	/**
	 * Exact class checks choose the case. For an Item row, clone, delete, history and both open
	 * buttons are first enabled, then edit and delete are turned off while copy and print stay on.
	 * For a MasterItem, everything is on. With nothing selected, everything selection-dependent is
	 * off. Any other subclass would keep clone, delete, history and the open buttons on but edit,
	 * copy and print off.
	 */
	void updateMenu() {
		boolean enabled = (selectedItem != null);
		clone.setEnabled(enabled);
		delete.setEnabled(enabled);
		history.setEnabled(enabled);
		separatorPanel2.setEnabled(enabled);
		openInTab.setEnabled(enabled);
		openInWindow.setEnabled(enabled);
		separatorPanel3.setEnabled(enabled);
		if (enabled && selectedItem.getClass() == MasterItem.class) {
			delete.setEnabled(true);
			edit.setEnabled(true);
			copyToClipboard.setEnabled(true);
			print.setEnabled(true);
			
		} else if (enabled && selectedItem.getClass() == Item.class) {
			edit.setEnabled(false);
			delete.setEnabled(false);
			copyToClipboard.setEnabled(true);
			print.setEnabled(true);
			
		} else {
			edit.setEnabled(false);
			copyToClipboard.setEnabled(false);
			print.setEnabled(false);
		}
	}
	
	/**
	 * A tab whose title is already open is selected instead of added twice. Otherwise the identity
	 * of the tab picks the filter. For example, MASTER_PRODUCTS_TAB gets "T.TYPE=" followed by the
	 * product type id. A tab matching no branch, or the inward tab for a user without the cost
	 * price privilege, adds nothing.
	 */
	void addTableTab(final ExtendedTab tab) {
		int i = tabbedPane.indexOfTab(tab.getTitle());
		if (i != -1) {
			tabbedPane.setSelectedIndex(i);
			
		} else if (tab == ItemTabs.MASTER_TAB) {
			addMasterItemTab(tab, null, null);
			
		} else if (tab == ItemTabs.MASTER_PRODUCTS_TAB) {
			addMasterItemTab(tab, "T.TYPE=" + ItemType.PRODUCT.getId(), ItemType.PRODUCT);
			
		} else if (tab == ItemTabs.MASTER_SERVICES_TAB) {
			addMasterItemTab(tab, "T.TYPE=" + ItemType.SERVICE.getId(), ItemType.SERVICE);
			
		} else if (tab == ItemTabs.IN_STOCK_TAB) {
			// Stock tabs split master items by quantity: above zero for in stock, zero or below
			// for run out.
			addMasterItemTab(tab, "T.QUANTITY > 0", null);
			
		} else if (tab == ItemTabs.STORE_RUN_OUT_TAB) {
			addMasterItemTab(tab, "T.QUANTITY <= 0", null);
			//ITEM TABS---------------------------------
		} else if (tab == ItemTabs.ALL_MOVEMENTS_TAB) {
			// The all-movements tab shows signed quantities and is the only tab with the inward
			// filter. A user without the cost price privilege gets "(T.CANCELLED=0 AND
			// T.DIRECTION=" plus the outward id + ")", so inward rows are hidden.
			addItemTab(tab, "T.CANCELLED=0", true, true);
			
		} else if (tab == ItemTabs.INWARD_TRANSACTIONS_TAB &&
				(!DatabaseConfiguration.isAuthenticationEnabled() ||
				Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES))) {
			
			// The inward tab is reached only when authentication is off or the user may view cost
			// prices; the same condition decides whether newTabActionPerformed offers it.
			addItemTab(tab, "(T.CANCELLED=0 AND T.DIRECTION=" + ItemDirection.INWARD.getId() + ")", false, false);
			
		} else if (tab == ItemTabs.OUTWARD_TRANSACTIONS_TAB) {
			addItemTab(tab, "(T.CANCELLED=0 AND T.DIRECTION=" + ItemDirection.OUTWARD.getId() + ")", false, false);
			
		} else if (tab == ItemTabs.SERVICE_MOVEMENTS_TAB) {
			addItemTab(tab, "(T.CANCELLED=0 AND T.TYPE=" + ItemType.SERVICE.getId() + ")", false, false);
			
		} else if (tab == ItemTabs.PRODUCT_MOVEMENTS_TAB) {
			addItemTab(tab, "(T.CANCELLED=0 AND T.TYPE=" + ItemType.PRODUCT.getId() + ")", false, false);
		}
	}
	
	void addHistoryTab(final Integer storeId) {
		// A null id, as historyActionPerformed produces for unknown classes, opens nothing. With
		// id 42 the title is the HISTORY text followed by ": 42", and an open tab with that title
		// is selected instead of added again.
		if (storeId != null) {
			String title = bundle.getString("HISTORY") + ": " + storeId;
			int i = tabbedPane.indexOfTab(title);
			if (i != -1) {
				tabbedPane.setSelectedIndex(i);
			} else {
				// The tab data carries HISTORY_TYPE and the store id, so extendedTabAction can
				// rebuild the tab through addHistoryTab.
				final ExtendedTab historyTab = new ExtendedTab(
					title,
					bundle.getString("HISTORY_WITH_FOLLOWING_ID") + storeId,
					KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode(),
					GeneralIcon.get("time_machine_shaped", 22),
					new ExtendedTabData(ItemTabs.HISTORY_TYPE, storeId),
					false, false
				);
				
				addItemHistoryTab(historyTab, storeId);
			}
		}
	}
	
	/**
	 * Add general master items table tab to the main tabbed pane.
	 * Selection listener and action listener from selection listener
	 * set of the integrated table panel is used.
	 * Mechanism of filtering is also determined by the table panel.
	 * @param tab tab to be added
	 * @param filter default filter of the table
	 * @param type type of items to show or <code>null</code> for all types
	 */
	private void addMasterItemTab(
		final ExtendedTab tab,
		final String filter,
		final ItemType type
	) {
		// The table key is "item." plus the tab's data value. A null filter leaves the table's own
		// filter untouched. The inner table is given to the listener adaptor for mouse and key
		// events, its selection model feeds valueChanged, and the panel's actions feed
		// actionPerformed. Only then is the tab added and selected.
		MasterItemTablePanel table = new MasterItemTablePanel(type);
		
		table.setKey("item." + tab.getData().getValue());
		table.setType(IntegratedTable.DATABASE_TYPE);
		table.setFocusStoreEnabled(true);
		if (filter != null) {
			table.setFilter(filter);
		}
		
		componentListenerAdaptor.addComponent(table.getTable());
		table.getTable().getSelectionModel().addListSelectionListener(this);
		table.getActionListenerSet().addActionListener(this);
		
		tab.setPaneComponent(table);
		tabbedPane.addTab(tab);
		tabbedPane.setSelectedComponent(tab.getPaneComponent());
	}
	
	/**
	 * Add items table tab to the main tabbed pane.
	 * Selection listener and action listener from the selection listener
	 * set of the integrated table panel is used.
	 * Mechanism of filtering is also determined by the table panel.
	 * @param tab tab to be added
	 * @param filter filter of the table
	 * @param signed quantities in the table are signed
	 * @param inwardFilter hide inward movements from users without
	 * the privilege to view cost prices
	 */
	private void addItemTab(
		final ExtendedTab tab,
		String filter,
		final boolean signed,
		final boolean inwardFilter
	) {
		// Applies the cost price restriction. With authentication on and no VIEW_COST_PRICES
		// privilege, the outward direction condition is added to the filter, or it becomes the
		// whole filter when none was given.
		if (inwardFilter &&
				DatabaseConfiguration.isAuthenticationEnabled() &&
				!Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)
		) {
			if (StringUtils.isNullOrEmpty(filter)) {
				filter = "T.DIRECTION=" + ItemDirection.OUTWARD.getId();
			} else {
				// For example, "T.CANCELLED=0" becomes "(T.CANCELLED=0 AND T.DIRECTION=" plus the
				// outward id + ")", wrapped in parentheses so the added condition binds to the
				// whole original filter.
				filter = "(" + filter + " AND T.DIRECTION=" + ItemDirection.OUTWARD.getId() + ")";
			}
		}
		ItemTablePanel table = new ItemTablePanel();
		table.setSigned(signed);
		
		table.setKey("item." + tab.getData().getValue());
		table.setType(IntegratedTable.DATABASE_TYPE);
		table.setFocusStoreEnabled(true);
		if (filter != null) {
			table.setFilter(filter);
		}
		
		componentListenerAdaptor.addComponent(table.getTable());
		table.getTable().getSelectionModel().addListSelectionListener(this);
		table.getActionListenerSet().addActionListener(this);
		
		// Default column visibility is set after the listeners are attached and before the tab is
		// added.
		setDefaultItemColumnVisibilities(table, tab);
		
		tab.setPaneComponent(table);
		tabbedPane.addTab(tab);
		tabbedPane.setSelectedComponent(tab.getPaneComponent());
	}
	
	/**
	 * Only the STATE column is hidden by default, and the tab argument does not change the result.
	 */
	private void setDefaultItemColumnVisibilities(final ItemTablePanel table, final ExtendedTab tab) {
		table.setDefaultVisibility(ItemTablePanel.COLUMNS.STATE, false);
	}
	
	/**
	 * Unlike the other table tabs, this one is initialized explicitly and narrowed with
	 * setMasterFilter to the movements of one master item, instead of being given a filter string.
	 * Quantities are shown signed.
	 */
	private void addItemHistoryTab(final ExtendedTab tab, final Integer storeId) {
		ItemTablePanel table = new ItemTablePanel();
		table.setSigned(true);
		
		table.setKey("item." + tab.getData().getValue());
		table.setType(IntegratedTable.DATABASE_TYPE);
		table.setFocusStoreEnabled(true);
		table.initialize();
		table.setMasterFilter(storeId);
		
		componentListenerAdaptor.addComponent(table.getTable());
		table.getTable().getSelectionModel().addListSelectionListener(this);
		table.getActionListenerSet().addActionListener(this);
		
		tab.setPaneComponent(table);
		tabbedPane.addTab(tab);
		tabbedPane.setSelectedComponent(tab.getPaneComponent());
	}
	
	/**
	 * Add "item" object tab to the main tabbed pane.
	 * The format of the tab is determined by the data template,
	 * {@linkplain ItemHTMLPage}.
	 * If the tab of the item is already open, it is selected.
	 * @param x item to be added
	 */
	void addObjectTab(final MasterItem x) {
		// A null item opens nothing. With id 7 the title is the PRODUCT text followed by ": 7",
		// and an existing tab with that title is selected. A new tab renders the object through
		// ItemHTMLPage and stores DISPLAY_TYPE with the id, so extendedTabAction can reopen it.
		if (x != null) {
			String title = bundle.getString("PRODUCT") + ": " + x.getId();
			int i = tabbedPane.indexOfTab(title);
			if (i != -1) {
				tabbedPane.setSelectedIndex(i);
			} else {
				ExtendedTab tab = new ExtendedTab();
				tab.setTitle(title);
				tab.setIcon(ItemLogic.getIcon(x, 22));
				HTMLDisplay display = new HTMLDisplay(new ItemHTMLPage());
				// Registering the editor pane lets clicks and keys inside the page reach the
				// module's mouse and key handlers, just as they do in tables.
				componentListenerAdaptor.addComponent(display.getEditorPane());
				display.setObject(x);
				tab.setPaneComponent(display);
				tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, x.getId()));
				tabbedPane.addTab(tab);
				tabbedPane.setSelectedComponent(tab.getPaneComponent());
				// Refreshes the buttons right after the new page is selected, without waiting for
				// update.
				updateMenu();
			}
		}
	}
	
	/**
	 * Set tip explaining about mnemonics in the module interface components.
	 */
	private void setMnemonicsTip() {
		// Lists one button per line under the shortcuts heading. Entries given as a button plus a
		// key code describe a second key pressed after that button, such as a table from the
		// newTab popup or a data sheet from print. The finished HTML becomes the mnemonics
		// button's tooltip.
		HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("SHORTCUTS"), mnemonics);
		tips.addSeparator();
		tips.addMnemonic(bundle.getString("TABLES"), newTab);
		tips.addMnemonic(bundle.getString("NEW"), add);
		tips.addMnemonic(bundle.getString("EDIT"), edit);
		tips.addMnemonic(bundle.getString("HISTORY"), history);
		tips.addMnemonic(bundle.getString("PRINT"), print);
		tips.addMnemonic(bundle.getString("OPEN_IN_NEW_TAB"), openInTab);
		tips.addMnemonic(bundle.getString("OPEN_IN_NEW_WINDOW"), openInWindow);
		tips.addMnemonic(bundle.getString("COPY_TO_CLIPBOARD"), copyToClipboard);
		tips.addSeparator();
		tips.addMnemonic(bundle.getString("FULL_SCREEN"), fullScreen);
		tips.addMnemonic(bundle.getString("SHORTCUTS"), mnemonics);
		tips.addSeparator();
		tips.addMnemonic(bundle.getString("STOCK_TITLE"), new Object[] {newTab, KeyStroke.getKeyStroke(bundle.getString("STOCK_KEY")).getKeyCode()});
		tips.addMnemonic(bundle.getString("MOVEMENTS"), new Object[] {newTab, KeyStroke.getKeyStroke(bundle.getString("MOVEMENTS_KEY")).getKeyCode()});
		tips.addMnemonic(bundle.getString("INCOMMING_MOVEMENTS"), new Object[] {newTab, KeyStroke.getKeyStroke(bundle.getString("INCOMMING_MOVEMENTS_KEY")).getKeyCode()});
		tips.addMnemonic(bundle.getString("OUTGOING_MOVEMENTS"), new Object[] {newTab, KeyStroke.getKeyStroke(bundle.getString("OUTGOING_MOVEMENTS_KEY")).getKeyCode()});
		tips.addMnemonic(bundle.getString("ALL"), new Object[] {newTab, KeyStroke.getKeyStroke(bundle.getString("ALL_KEY")).getKeyCode()});
		tips.addSeparator();
		tips.addMnemonic(bundle.getString("PRINT_DATASHEET"), new Object[] {print, KeyStroke.getKeyStroke(bundle.getString("PRINT_DATASHEET_KEY")).getKeyCode()});
		mnemonics.setToolTipText(tips.getSource(true, true));
	}
	
	public void addItem() {
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// Creates every component, then configures each toolbar button the same way: an icon, a
		// mnemonic parsed from a *_KEY bundle entry, a tooltip from MnemonicUtils, a fixed 44 by
		// 44 size, and an anonymous listener forwarding to its handler. The order of toolBar.add
		// calls sets the left-to-right button order.
		footPanel = new FooterContainer();
		categoryTree = new CategoryTree();
		horizontalSidePane = new HorizontalSidePane();
		tabbedPane = new ExtendedTabbedPane();
		menuPanel = new JPanel();
		toolBar = new JToolBar();
		newTab = new JButton();
		separatorPanel1 = new JPanel();
		separator1 = new JSeparator();
		add = new JButton();
		clone = new JButton();
		edit = new JButton();
		delete = new JButton();
		history = new JButton();
		print = new JButton();
		separatorPanel2 = new JPanel();
		separator2 = new JSeparator();
		openInTab = new JButton();
		openInWindow = new JButton();
		separatorPanel3 = new JPanel();
		separator3 = new JSeparator();
		copyToClipboard = new JButton();
		separatorPanel4 = new JPanel();
		separator4 = new JSeparator();
		massPriceManipulate = new JButton();
		toolBar2 = new JToolBar();
		settings = new JButton();
		fullScreen = new JButton();
		mnemonics = new HelpButton();
		verticalSidePane = new VerticalSidePane();

		// The module panel puts the toolbar row at the north and the nested side panes in the
		// center.
		setLayout(new BorderLayout());

		menuPanel.setOpaque(false);
		menuPanel.setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.setBorderPainted(false);
		toolBar.setOpaque(false);

		newTab.setIcon(TangoIcon.get("actions/table", 32));
		// Each *_KEY bundle entry must parse as a KeyStroke. Otherwise getKeyStroke returns null,
		// and getKeyCode throws during construction.
		newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TABLES_KEY")).getKeyCode());
		newTab.setToolTipText(bundle.getString("TABLES") + " " + MnemonicUtils.getTooltip(newTab));
		// Non-focusable buttons stay out of keyboard focus traversal, so focus stays in the table
		// or page of the selected tab.
		newTab.setFocusable(false);
		newTab.setHorizontalTextPosition(SwingConstants.CENTER);
		newTab.setMaximumSize(new Dimension(44, 44));
		newTab.setMinimumSize(new Dimension(44, 44));
		newTab.setPreferredSize(new Dimension(44, 44));
		newTab.setVerticalTextPosition(SwingConstants.BOTTOM);
		newTab.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newTabActionPerformed(evt);
			}
		});
		toolBar.add(newTab);
		newTab.getAccessibleContext().setAccessibleName(bundle.getString("TABLES"));

		separatorPanel1.setOpaque(false);

		separator1.setOrientation(SwingConstants.VERTICAL);
		separator1.setMinimumSize(new Dimension(6, 32));
		separator1.setOpaque(true);
		separator1.setPreferredSize(new Dimension(6, 32));
		separatorPanel1.add(separator1);

		toolBar.add(separatorPanel1);

		add.setIcon(TangoIcon.get("actions/list-add", 32));
		add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("NEW_KEY")).getKeyCode());
		add.setToolTipText(bundle.getString("NEW") + " " + MnemonicUtils.getTooltip(add));
		add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add.setFocusable(false);
		add.setHorizontalTextPosition(SwingConstants.RIGHT);
		add.setMaximumSize(new Dimension(44, 44));
		add.setMinimumSize(new Dimension(44, 44));
		add.setPreferredSize(new Dimension(44, 44));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addActionPerformed(evt);
			}
		});
		toolBar.add(add);
		add.getAccessibleContext().setAccessibleName(bundle.getString("NEW"));

		clone.setIcon(TangoIcon.get("actions/clone", 32));
		clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CLONE_KEY")).getKeyCode());
		clone.setToolTipText(bundle.getString("CLONE") + " " + MnemonicUtils.getTooltip(clone));
		clone.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		clone.setFocusable(false);
		clone.setHorizontalTextPosition(SwingConstants.CENTER);
		clone.setMaximumSize(new Dimension(44, 44));
		clone.setMinimumSize(new Dimension(44, 44));
		clone.setPreferredSize(new Dimension(44, 44));
		clone.setVerticalTextPosition(SwingConstants.BOTTOM);
		clone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cloneActionPerformed(evt);
			}
		});
		toolBar.add(clone);
		clone.getAccessibleContext().setAccessibleName(bundle.getString("CLONE"));

		edit.setIcon(OnebitIcon.get("onebit_20", 32));
		edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EDIT_KEY")).getKeyCode());
		edit.setToolTipText(bundle.getString("EDIT") + " " + MnemonicUtils.getTooltip(edit));
		edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		edit.setFocusable(false);
		edit.setHorizontalTextPosition(SwingConstants.RIGHT);
		edit.setMaximumSize(new Dimension(44, 44));
		edit.setMinimumSize(new Dimension(44, 44));
		edit.setPreferredSize(new Dimension(44, 44));
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editActionPerformed(evt);
			}
		});
		toolBar.add(edit);
		edit.getAccessibleContext().setAccessibleName(bundle.getString("EDIT"));

		delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
		delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode());
		delete.setToolTipText(bundle.getString("DELETE") + " " + MnemonicUtils.getTooltip(delete));
		delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		delete.setFocusable(false);
		delete.setHorizontalTextPosition(SwingConstants.RIGHT);
		delete.setMaximumSize(new Dimension(44, 44));
		delete.setMinimumSize(new Dimension(44, 44));
		delete.setPreferredSize(new Dimension(44, 44));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteActionPerformed(evt);
			}
		});
		toolBar.add(delete);
		delete.getAccessibleContext().setAccessibleName(bundle.getString("DELETE"));

		history.setIcon(GeneralIcon.get("time_machine_shaped", 32));
		history.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("HISTORY_KEY")).getKeyCode());
		history.setToolTipText(bundle.getString("HISTORY") + " " + MnemonicUtils.getTooltip(history));
		history.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		history.setFocusable(false);
		history.setHorizontalTextPosition(SwingConstants.CENTER);
		history.setMaximumSize(new Dimension(44, 44));
		history.setMinimumSize(new Dimension(44, 44));
		history.setPreferredSize(new Dimension(44, 44));
		history.setVerticalTextPosition(SwingConstants.BOTTOM);
		history.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				historyActionPerformed(evt);
			}
		});
		toolBar.add(history);
		history.getAccessibleContext().setAccessibleName(bundle.getString("HISTORY_SHORT"));

		print.setIcon(TangoIcon.get("actions/print", 32));
		print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PRINT_KEY")).getKeyCode());
		print.setToolTipText(bundle.getString("PRINT") + " " + MnemonicUtils.getTooltip(print));
		print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		print.setFocusable(false);
		print.setHorizontalTextPosition(SwingConstants.RIGHT);
		print.setMaximumSize(new Dimension(44, 44));
		print.setMinimumSize(new Dimension(44, 44));
		print.setPreferredSize(new Dimension(44, 44));
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printActionPerformed(evt);
			}
		});
		toolBar.add(print);
		print.getAccessibleContext().setAccessibleName(bundle.getString("PRINT"));

		separatorPanel2.setOpaque(false);

		separator2.setOrientation(SwingConstants.VERTICAL);
		separator2.setMinimumSize(new Dimension(6, 32));
		separator2.setOpaque(true);
		separator2.setPreferredSize(new Dimension(6, 32));
		separatorPanel2.add(separator2);

		toolBar.add(separatorPanel2);

		openInTab.setIcon(TangoIcon.get("actions/tab-new", 32));
		openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("OPEN_IN_NEW_TAB_KEY")).getKeyCode());
		openInTab.setToolTipText(bundle.getString("OPEN_IN_NEW_TAB") + " " + MnemonicUtils.getTooltip(openInTab));
		openInTab.setFocusable(false);
		openInTab.setHorizontalTextPosition(SwingConstants.CENTER);
		openInTab.setMaximumSize(new Dimension(44, 44));
		openInTab.setMinimumSize(new Dimension(44, 44));
		openInTab.setPreferredSize(new Dimension(44, 44));
		openInTab.setVerticalTextPosition(SwingConstants.BOTTOM);
		openInTab.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				openInTabActionPerformed(evt);
			}
		});
		toolBar.add(openInTab);
		openInTab.getAccessibleContext().setAccessibleName(bundle.getString("OPEN_IN_NEW_TAB"));

		openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
		openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
		openInWindow.setToolTipText(bundle.getString("OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
		openInWindow.setFocusable(false);
		openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
		openInWindow.setMaximumSize(new Dimension(44, 44));
		openInWindow.setMinimumSize(new Dimension(44, 44));
		openInWindow.setPreferredSize(new Dimension(44, 44));
		openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
		openInWindow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				openInWindowActionPerformed(evt);
			}
		});
		toolBar.add(openInWindow);
		openInWindow.getAccessibleContext().setAccessibleName(bundle.getString("OPEN_IN_NEW_WINDOW"));

		separatorPanel3.setOpaque(false);

		separator3.setOrientation(SwingConstants.VERTICAL);
		separator3.setMinimumSize(new Dimension(6, 32));
		separator3.setOpaque(true);
		separator3.setPreferredSize(new Dimension(6, 32));
		separatorPanel3.add(separator3);

		toolBar.add(separatorPanel3);

		copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
		copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("COPY_TO_CLIPBOARD_KEY")).getKeyCode());
		copyToClipboard.setToolTipText(bundle.getString("COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
		copyToClipboard.setFocusable(false);
		copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
		copyToClipboard.setMaximumSize(new Dimension(44, 44));
		copyToClipboard.setMinimumSize(new Dimension(44, 44));
		copyToClipboard.setPreferredSize(new Dimension(44, 44));
		copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
		copyToClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copyToClipboardActionPerformed(evt);
			}
		});
		toolBar.add(copyToClipboard);
		copyToClipboard.getAccessibleContext().setAccessibleName(bundle.getString("COPY"));

		separatorPanel4.setOpaque(false);

		separator4.setOrientation(SwingConstants.VERTICAL);
		separator4.setMinimumSize(new Dimension(6, 32));
		separator4.setOpaque(true);
		separator4.setPreferredSize(new Dimension(6, 32));
		separatorPanel4.add(separator4);

		toolBar.add(separatorPanel4);

		// The mass change button draws the text "+/-" in dark gray as its icon instead of loading
		// an image.
		massPriceManipulate.setIcon(new TextIcon("+/-", new Font("Default", Font.PLAIN, 28), Color.darkGray));
		massPriceManipulate.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("MASS_PRICE_TAX_CHANGE_KEY")).getKeyCode());
		massPriceManipulate.setToolTipText(bundle.getString("MASS_PRICE_TAX_CHANGE") + " " + MnemonicUtils.getTooltip(massPriceManipulate));
		massPriceManipulate.setFocusable(false);
		massPriceManipulate.setHorizontalTextPosition(SwingConstants.CENTER);
		massPriceManipulate.setMaximumSize(new Dimension(44, 44));
		massPriceManipulate.setMinimumSize(new Dimension(44, 44));
		massPriceManipulate.setPreferredSize(new Dimension(44, 44));
		massPriceManipulate.setVerticalTextPosition(SwingConstants.BOTTOM);
		massPriceManipulate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				massPriceManipulateActionPerformed(evt);
			}
		});
		toolBar.add(massPriceManipulate);
		massPriceManipulate.getAccessibleContext().setAccessibleName(bundle.getString("CHANGE"));

		// menuPanel uses BorderLayout, so the action toolbar sits at the west edge and toolBar2 at
		// the east edge of the same row.
		menuPanel.add(toolBar, BorderLayout.WEST);

		toolBar2.setFloatable(false);
		toolBar2.setRollover(true);
		toolBar2.setBorderPainted(false);
		toolBar2.setOpaque(false);

		settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
		settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SETTINGS_KEY")).getKeyCode());
		settings.setToolTipText(bundle.getString("SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
		settings.setFocusable(false);
		settings.setHorizontalTextPosition(SwingConstants.CENTER);
		settings.setMaximumSize(new Dimension(32, 44));
		settings.setMinimumSize(new Dimension(44, 44));
		settings.setPreferredSize(new Dimension(44, 44));
		settings.setVerticalTextPosition(SwingConstants.BOTTOM);
		settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				settingsActionPerformed(evt);
			}
		});
		toolBar2.add(settings);
		settings.getAccessibleContext().setAccessibleName(bundle.getString("SETTINGS"));

		fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
		fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("FULL_SCREEN_KEY")).getKeyCode());
		fullScreen.setToolTipText(bundle.getString("FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen));
		fullScreen.setFocusable(false);
		fullScreen.setHorizontalTextPosition(SwingConstants.CENTER);
		fullScreen.setMaximumSize(new Dimension(32, 32));
		fullScreen.setMinimumSize(new Dimension(44, 44));
		fullScreen.setPreferredSize(new Dimension(44, 44));
		fullScreen.setVerticalTextPosition(SwingConstants.BOTTOM);
		fullScreen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fullScreenActionPerformed(evt);
			}
		});
		toolBar2.add(fullScreen);
		fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("FULL_SCREEN"));

		mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
		mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SHORTCUTS_KEY")).getKeyCode());
		mnemonics.setToolTipText(bundle.getString("SHORTCUTS") + " " + MnemonicUtils.getTooltip(mnemonics));
		mnemonics.setFocusable(false);
		mnemonics.setHorizontalTextPosition(SwingConstants.CENTER);
		mnemonics.setMaximumSize(new Dimension(32, 32));
		mnemonics.setMinimumSize(new Dimension(44, 44));
		mnemonics.setPreferredSize(new Dimension(44, 44));
		mnemonics.setVerticalTextPosition(SwingConstants.BOTTOM);
		mnemonics.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnemonicsActionPerformed(evt);
			}
		});
		toolBar2.add(mnemonics);
		mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("SHORTCUTS"));

		menuPanel.add(toolBar2, BorderLayout.EAST);

		add(menuPanel, BorderLayout.NORTH);
		add(verticalSidePane, BorderLayout.CENTER);
	}//GEN-END:initComponents

	/**
	 * newTab's location is in toolBar coordinates, so adding the button height places the popup
	 * just below the button. The list mirrors the branches of addTableTab, and the inward entry is
	 * shown under the same privilege condition.
	 */
	private void newTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
		Point p = newTab.getLocation();
		JPopupMenu popup = new JPopupMenu();
		
		tabbedPane.addPopupItem(popup, popup, ItemTabs.MASTER_TAB);
		tabbedPane.addPopupItem(popup, popup, ItemTabs.MASTER_PRODUCTS_TAB);
		tabbedPane.addPopupItem(popup, popup, ItemTabs.MASTER_SERVICES_TAB);
		tabbedPane.addPopupItem(popup, popup, ItemTabs.IN_STOCK_TAB);
		tabbedPane.addPopupItem(popup, popup, ItemTabs.STORE_RUN_OUT_TAB);
		popup.addSeparator();
		tabbedPane.addPopupItem(popup, popup, ItemTabs.ALL_MOVEMENTS_TAB);
		if (!DatabaseConfiguration.isAuthenticationEnabled() ||
				Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES)) {
			
			tabbedPane.addPopupItem(popup, popup, ItemTabs.INWARD_TRANSACTIONS_TAB);
		}
		tabbedPane.addPopupItem(popup, popup, ItemTabs.OUTWARD_TRANSACTIONS_TAB);
		tabbedPane.addPopupItem(popup, popup, ItemTabs.SERVICE_MOVEMENTS_TAB);
		tabbedPane.addPopupItem(popup, popup, ItemTabs.PRODUCT_MOVEMENTS_TAB);
		popup.show(toolBar, p.x, p.y + newTab.getHeight());
	}//GEN-LAST:event_newTabActionPerformed

	/**
	 * Select the master items table after addition of an item,
	 * unless the run out table is selected.
	 */
	private void selectTable(final MasterItem x) {
		// A null item, meaning nothing was created, changes nothing. While the run-out tab is
		// selected it stays selected; otherwise the master items tab is selected so the new item
		// can be found there.
		if (x == null) {
			return;
		} else if (tabbedPane.getSelectedTab() != ItemTabs.STORE_RUN_OUT_TAB) {
			tabbedPane.selectTab(true, new ExtendedTab[] {ItemTabs.MASTER_TAB, ItemTabs.MASTER_TAB});
		}
	}
	
	/**
	 * Refill the selected component of the tabbed pane.
	 * @param x item param of the method
	 * @param select flag that determines if the item should be selected
	 * in the refilled table
	 */
	private void refill(MasterItem x, boolean select) {
		//Selected component is html display of the item?
		Component selected = tabbedPane.getSelectedComponent();
		// A page showing a database object is refreshed, and update re-reads it. In that case the
		// method returns without touching any table.
		if (selected instanceof HTMLDisplay) {
			HTMLDisplay display = ((HTMLDisplay)selected);
			if (display.getObject() instanceof DatabaseObjectInterface) {
				display.refresh();
				update();
				return;
			}
		}
		//Selected component is a table with items?
		if (selected instanceof IntegratedTable) {
			IntegratedTable table = (IntegratedTable)selected;
			// A table is refilled, and with select set the given item's id is selected again in
			// it. Other component types are not refreshed.
			table.refill();
			//If selection is necessary, select object in the table
			//and finish the method invocation.
			if (select && (x != null) && table.selectId(x.getId())) {
				return;
			}
		}
	}
	
	/**
	 * Create a new master item in the selected category
	 * and select it in the table.
	 */
	private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
		// The selected category, possibly null, is passed to the entity handler as the creation
		// argument. The returned report tells whether the data structure changed and whether the
		// item was created.
		UserEntityReport report = Database.getInstance().getUserEntityHandler().create(
			MasterItem.class,
			new Object[] { categoryTree.getSelectedCategory() }
		);
		
		// reinitialize runs before the refill, so a changed structure is in place before the new
		// item is looked up.
		if (report.dataStructureChanged) {
			reinitialize();
		}
		if (report.performed) {
			categoryTree.update();
			// The master table is selected first, so refill can then select the new item's id in
			// it.
			selectTable((MasterItem)report.object);
			refill((MasterItem)report.object, true);
		}
	}//GEN-LAST:event_addActionPerformed
	
	private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
		// Only an exact MasterItem can be edited; movement rows and empty selections return at
		// once, matching the edit button state set in updateMenu.
		if ((selectedItem == null) || (selectedItem.getClass() != MasterItem.class)) {
			return;
		}
		
		//Update selected object if possible and necessary.
		if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
			update();
		}
		
		// The object edited is the one the selected tab reports as selected, read after the
		// optional update, not the selectedItem field.
		AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
		UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(objects.getSelectedObject(), new Object[0]);
		
		if (report.dataStructureChanged) {
			reinitialize();
		}
		if (report.performed) {
			categoryTree.update();
			// After editing, the table is refilled without reselecting the item, since the table
			// keeps its own selection.
			refill((MasterItem)report.object, false);
		}
		
	}//GEN-LAST:event_editActionPerformed
	
	/**
	 * Every detail page whose object now has a null id is taken as deleted, and its tab is closed.
	 * getComponents returns an array, so removing tabs inside the loop does not disturb the
	 * iteration. The cast assumes every page in this pane shows a MasterItem.
	 */
	private void removeDeleted() {
		for (Component c : tabbedPane.getComponents()) {
			if (c instanceof HTMLDisplay) {
				if (((MasterItem)((HTMLDisplay)c).getObject()).getId() == null) {
					tabbedPane.remove(c);
				}
			}
		}
	}
	
	private void deleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
		//Update selected object if possible and necessary.
		if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
			update();
		}
		
		AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider)tabbedPane.getSelectedComponent();
		
		// The whole selected tab is passed as the object source, so every object it reports as
		// selected can be deleted in one call.
		UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
		
		if (report.performed) {
			// reload and update run before removeDeleted, so the table and footer no longer show
			// the deleted rows when their pages are closed.
			reload();
			update();
			//Close the object tabs of deleted items.
			removeDeleted();
		}
	}//GEN-LAST:event_deleteActionPerformed
	
	private void printActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
		//Update selected object if possible and necessary.
		if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
			update();
		}
		
		Component component = tabbedPane.getSelectedComponent();
		// The print menu opens at the bottom left of the print button, over the objects of the
		// selected tab.
		Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider)component, this, 22, 0, print.getHeight());
	}//GEN-LAST:event_printActionPerformed
	
	private void openInTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInTabActionPerformed
		//Update selected object if possible and necessary.
		if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
			update();
		}
		
		// The current selection opens, or reselects, its detail tab through addObjectTab.
		if (selectedItem != null) {
			addObjectTab(selectedItem);
		}
	}//GEN-LAST:event_openInTabActionPerformed
	
	private void openInWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
		//Update selected object if possible and necessary.
		if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
			update();
		}
		
		Database.getInstance().getUserEntityHandler().openInNewWindow(selectedItem);
	}//GEN-LAST:event_openInWindowActionPerformed
	
	private void copyToClipboardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
		//Update selected object if possible and necessary.
		if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
			update();
		}
		
		Component component = tabbedPane.getSelectedComponent();
		// The copy menu opens just below the copyToClipboard button, with the selected tab as the
		// source of objects to copy.
		Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider)component, this, 22, 0, copyToClipboard.getHeight());
	}//GEN-LAST:event_copyToClipboardActionPerformed
	
	private void mnemonicsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnemonicsActionPerformed
	}//GEN-LAST:event_mnemonicsActionPerformed
	
	private void fullScreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
		// The target state is the opposite of the window's current state. The button then shows
		// the small-screen icon while full screen is on, and the full-screen icon while it is off.
		boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
		fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));
		MainWindow.getInstance().setFullScreen(targetFullScreen);

	}//GEN-LAST:event_fullScreenActionPerformed

	private void settingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
		// The table is refilled and the current item selected again only when changeSettings
		// returns true.
		if (ItemUserLogic.changeSettings()) {
			refill(selectedItem, true);
		}
	}//GEN-LAST:event_settingsActionPerformed
	
	private void massPriceManipulateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_massPriceManipulateActionPerformed
		// Mass changes are offered only on the five master item tabs. Any movement, history or
		// detail tab gets an info message instead.
		if ((tabbedPane.getSelectedTab() != ItemTabs.MASTER_TAB) &&
		    (tabbedPane.getSelectedTab() != ItemTabs.IN_STOCK_TAB) &&
		    (tabbedPane.getSelectedTab() != ItemTabs.MASTER_PRODUCTS_TAB) &&
		    (tabbedPane.getSelectedTab() != ItemTabs.MASTER_SERVICES_TAB) &&
		    (tabbedPane.getSelectedTab() != ItemTabs.STORE_RUN_OUT_TAB)) {
		    Io.showInfoMessage(bundle.getString("MASS_PRICE_TAX_CHANGE"), bundle.getString("MASS_CHANGE_DISABLED"));
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		Icon icon = new TextIcon("+/-", new Font("Default", Font.BOLD, 16));
		// The zero width leaves the width to the menu, while each item gets a minimum height of
		// 32.
		Dimension size = new Dimension(0, 32);
		JMenuItem item;
		
		//Cost prices change.
		item = new JMenuItem(bundle.getString("MASS_COST_PRICE_CHANGE"), icon);
		item.setMinimumSize(size);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each entry acts on the selected tab's component and then reloads it to show the
				// new values. Resetting quantities takes no component.
				ItemUserLogic.changeCostPrices(tabbedPane.getSelectedComponent());
				reload();
			}
		});
		popup.add(item);
		
		//Selling prices change.
		item = new JMenuItem(bundle.getString("MASS_SELLING_PRICE_CHANGE"), icon);
		item.setMinimumSize(size);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ItemUserLogic.changeSellingPrices(tabbedPane.getSelectedComponent());
				reload();
			}
		});
		popup.add(item);
		
		//Selling tax rate change.
		item = new JMenuItem(bundle.getString("MASS_SELLING_TAX_CHANGE"), icon);
		item.setMinimumSize(size);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ItemUserLogic.changeTaxRates(tabbedPane.getSelectedComponent());
				reload();
			}
		});
		popup.add(item);
		
		//Resetting quantities.
		item = new JMenuItem(bundle.getString("RESETTING_QUANTITIES"), icon);
		item.setMinimumSize(size);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ItemUserLogic.resetQuantities();
				reload();
			}
		});
		popup.add(item);
		
		//Show popup.
		popup.show(massPriceManipulate, 0, massPriceManipulate.getHeight());
	}//GEN-LAST:event_massPriceManipulateActionPerformed

	private void historyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_historyActionPerformed
		if (selectedItem != null) {
			Integer storeId = null;
			// A master item opens its own history, while a movement row opens the history of its
			// master item through masterItemId. Any other class leaves storeId null, which
			// addHistoryTab ignores.
			if (selectedItem.getClass().equals(MasterItem.class)) {
				storeId = selectedItem.id;
			} else if (selectedItem.getClass().equals(Item.class)) {
				storeId = ((Item)selectedItem).masterItemId;
			}
			addHistoryTab(storeId);
		}
	}//GEN-LAST:event_historyActionPerformed

	private void cloneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
		//Update selected object if possible and necessary.
		if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
			update();
		}
		
		if (selectedItem != null) {
			UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedItem, new Object[0]);
			// Unlike add and edit, a structure change here triggers a full deinitialize and
			// initialize, which also stores and reloads the tabs.
			if (report.dataStructureChanged) {
				deinitialize();
				initialize();
			}
			if (report.performed) {
				categoryTree.update();
				// The clone is selected in the refilled table if the current tab is a table that
				// contains it.
				refill((MasterItem)report.object, true);
			}
		}
	}//GEN-LAST:event_cloneActionPerformed
	
}
