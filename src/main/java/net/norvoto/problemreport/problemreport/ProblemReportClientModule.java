/*
 * Builds and drives a Swing module panel that lists problem reports in table tabs and
 * single-report display tabs, with a toolbar of actions and a side footer that shows details of
 * the current selection. Control flows from listeners (table selection, tab changes, toolbar
 * buttons, mouse and key gestures, notifications) into update, which re-reads the selected report
 * and its thing and pushes them to the side panes and embedded buttons; reload first refreshes the
 * visible table or display from the database. A card layout switches between the working view and
 * a no-privilege view, depending on whether the current access has both a user id and a customer
 * id. Table tabs are filtered to the current customer, so reinitialize stores and reloads the tabs
 * whenever that access may have changed. The initialized flag keeps tab-change events from
 * reloading before initialize has finished.
 */
package net.norvoto.problemreport.problemreport;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.CardLayout;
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
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.problemreport.integration.ProblemReportItemsFootPanel;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.problemreport.thing.ThingFootPanel;
import net.norvoto.problemreport.thing.pro.ProThingDataStructure;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.module.ModulePanelAdapter;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.problem.surface.user.ProblemsFootPanel;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.NotificationActionListener;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.table.saver.TableSaverButton;

public final class ProblemReportClientModule extends ModulePanelAdapter implements Reinitializer, ListSelectionListener,
	NotificationActionListener, ExtendedTabEventListener, ChangeListener, ActionListener, CommonComponentListener {

    /**
     * Shared key for the module, the side pane, the footer and the tabbed pane; table tabs use it
     * as a prefix, so a tab whose data value is 3 stores its table settings under
     * "problemReport.3".
     */
    public static final String KEY = "problemReport";

    /**
     * Becomes true only at the end of initialize; stateChanged ignores tab changes until then, so
     * tab selections made while tabs are loading do not trigger reload and update.
     */
    private boolean initialized = false;

    /**
     * Extra toolbar buttons that receive the selected component on every update and route their
     * actions to actionPerformed; being a set, adding the same button again does not add a second
     * entry.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<EmbeddedButtonInterface>();
    /**
     * Written only by update, which clears it and then fills it from the selected tab; the edit,
     * cancel, delete, print, copy and open actions all work on this value.
     */
    private ProblemReport selectedProblemReport;
    /**
     * Assigned inline in the constructor while being added to the footer.
     */
    private final ThingFootPanel thingFootPanel;
    /**
     * Kept so initialize and reinitialize can enable it from the invoices privilege of the
     * logged-in user.
     */
    private final ProblemReportInvoicesFootPanel invoicesFootPanel;
    /**
     * The thing referenced by the selected report's thing id, loaded in update; stays null when
     * there is no selection or the report has no thing id.
     */
    private Thing selectedThing;

    /**
     * Receives the tables and editor panes registered through addComponent and forwards their
     * mouse and key gestures to this object's CommonComponentListener methods.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    /**
     * Wires the generated components together; initComponents must run first because every
     * component referenced after it is created there.
     */
    public ProblemReportClientModule() {
	initComponents();
	setPrivilegeNeeded(false);
	setKey(KEY);
	setToolbarTitle("Hibajelentő");
	setDescription("Hibajelentő modul");
	// The side pane hosts the tabbed pane as its main area and the footer as its side area, so
	// both are shown inside the active card.
	verticalSidePane.setKey(KEY);
	verticalSidePane.setMainComponent(tabbedPane);
	verticalSidePane.setSideComponent(footPanel);
	footPanel.setKey(KEY);
	footPanel.setEmptyMessage("NINCS KIVÁLASZTOTT HIBAJELENTÉS");
	// Footer tabs are added in display order; the boolean is the border flag forwarded to
	// FooterContainer, true for the first two and false for the rest.
	footPanel.addFooterComponent(new ProblemReportFootPanel(), true);
	footPanel.addFooterComponent(thingFootPanel = new ThingFootPanel(), true);
	footPanel.addFooterComponent(new ProblemsFootPanel(), false);
	footPanel.addFooterComponent(new ProblemReportItemsFootPanel(null), false);
	footPanel.addFooterComponent(new ProblemReportItemsFootPanel(ItemType.SERVICE), false);
	footPanel.addFooterComponent(new ProblemReportItemsFootPanel(ItemType.PRODUCT), false);
	footPanel.addFooterComponent(invoicesFootPanel = new ProblemReportInvoicesFootPanel(), false);
	// Footer actions reach the final else branch of actionPerformed, which reloads the current tab
	// and recomputes the selection.
	footPanel.getActionListenerSet().addActionListener(this);
	// Added through addEmbeddedButton, so as the first embedded component it also gets the
	// separator panel placed before it on the toolbar.
	addEmbeddedButton(new TableSaverButton(32, false));
	tabbedPane.setKey(KEY);
	tabbedPane.setDefaultTabs(new ProblemReportTabs());
	tabbedPane.setExtendedTabEventListener(this);
	tabbedPane.addChangeListener(this);
	tabbedPane.setBackgroundLabel("TÁBLÁZAT MEGNYITÁSA");
	tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
	// Lets actionPerformed open the tab-choice popup when the empty background of the tabbed pane
	// is clicked.
	tabbedPane.getActionListenerSet().addActionListener(this);
	recheck.addActionListener(this);
	logout.addActionListener(this);
	setMnemonicsTip();
    }

    // [[ CommonComponentListener ]] ///////////////////////////////////////////

    @Override
    public void mouseRightClicked(MouseEvent e) {
	// Used both as the popup's row source and to add a table-specific menu; the cast expects the
	// selected tab component to provide AutoCloseableIteratorProvider.
	Component component = tabbedPane.getSelectedComponent();
	Database.getInstance().getUserEntityHandler().popup(
		(Component) e.getSource(),
		(AutoCloseableIteratorProvider) component,
		this,
		22,
		e.getX(),
		e.getY(),
		component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null
	);
    }

    /**
     * Runs the action configured for double clicks on a record; a configured value other than
     * edit, new tab or new window does nothing.
     */
    @Override
    public void mouseDoubleClicked(MouseEvent e) {
	TableRecordAction action = TableRecordAction.actionByDoubleClick();
	if (action == TableRecordAction.EDIT) {
	    editActionPerformed(null);
	} else if (action == TableRecordAction.OPEN_IN_NEW_TAB) {
	    openInTabActionPerformed(null);
	} else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW) {
	    openInWindowActionPerformed(null);
	}
    }

    /**
     * Same dispatch as a double click, but read from the action configured for the Enter key.
     */
    @Override
    public void enterKeyPressed(KeyEvent e) {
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
     * Deletes the selected report; deleteActionPerformed already recomputes the selection, and
     * updateMenu then refreshes the enabled state of the buttons.
     */
    @Override
    public void deleteKeyPressed(KeyEvent e) {
	deleteActionPerformed(null);
	updateMenu();
    }

    /**
     * Keyboard variant of the right-click popup: it opens at the point supplied with the key event
     * and is anchored to the selected tab component rather than to an event source.
     */
    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
	Component component = tabbedPane.getSelectedComponent();
	Database.getInstance().getUserEntityHandler().popup(
		tabbedPane.getSelectedComponent(),
		(AutoCloseableIteratorProvider) component,
		this,
		22,
		p.x,
		p.y,
		component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null
	);
    }

    // [[ Commons ]] ///////////////////////////////////////////////////////////

    public void addFooterComponent(FooterTabInterface footerTab, boolean border) {
	footPanel.addFooterComponent(footerTab, border);
    }

    // [[ Listeners ]] /////////////////////////////////////////////////////////

    @Override
    public void valueChanged(ListSelectionEvent e) {
	// Skips intermediate events while the user is still dragging a selection, so update runs once
	// per finished selection change.
	if (!e.getValueIsAdjusting()) {
	    update();
	}
    }

    // [[ Initializable ]] /////////////////////////////////////////////////////

    @Override
    public Icon getIcon(int size) {
	// The module icon is the problem report icon at the requested size.
	return ProblemReport.getIcon(size);
    }

    // [[ Before start ]] //////////////////////////////////////////////////////

    @Override
    public void doBeforeStart() {
	// Registers both data structures and the module privileges with the database before the module
	// starts, so tables and privilege checks can find them later.
	Database.getInstance().registerDataStructure(ProblemReportDataStructure.class);
	Database.getInstance().registerDataStructure(ProThingDataStructure.class);
	for (Privilege p : ProblemReportPrivilege.PRIVILEGES) {
	    Database.getInstance().getMultiEngine().addPrivilege(p);
	}
    }

    // [[ Extended tab event listener ]] ///////////////////////////////////////

    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
	// Only the "load" command is handled; every path returns null, because the tabs are created
	// and added here directly.
	if (e.getCommand().equals("load")) {
	    ExtendedTabData data = e.getData();
	    // type 0: table tab, type 1: single problem report tab
	    if (Objects.equals(data.getType(), ExtendedTabList.TABLE_TYPE)) {
		addTableTab(tabbedPane.loadDefaultTab(data));
	    } else if (Objects.equals(data.getType(), ExtendedTabList.DISPLAY_TYPE) && data.getValue() instanceof Integer) {
		// Rebuilds a display tab from the stored report id written by addObjectTab; the tab opens
		// only if the id is still set after loading.
		ProblemReport x = new ProblemReport();
		x.setId((Integer) data.getValue());
		Database.getInstance().getEntityHandler().load(x);
		if (x.getId() != null) {
		    addObjectTab(x);
		}
	    }
	}
	return null;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
	// Each tab switch refreshes the newly selected table or display and recomputes the selection;
	// before initialize finishes this is skipped.
	if (initialized) {
	    reload();
	    update();
	}
    }

    /**
     * Dispatches on the event source, in this order: table commands, the two no-privilege buttons,
     * and background clicks on the tabbed pane; anything else, such as footer or embedded button
     * actions, reloads and updates.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() instanceof IntegratedTable) {
	    // A table's "refill" command only triggers update, since the table has already reloaded
	    // its rows.
	    if (e.getActionCommand().equals("refill")) {
		update();
	    }
	} else if (e.getSource() == recheck) {
	    // The access data is reset before checking, so checkPermissions sees the current user and
	    // customer; only a successful check rebuilds the module through reinitialize.
	    ProblemReportAccess.reset();
	    if (!checkPermissions()) {
		Io.showInfoMessage("Hibajelentő használati jog", "Ön továbbra sem jogosult a hibajelentő használatára.");
	    } else {
		reinitialize();
	    }
	} else if (e.getSource() == logout) {
	    Database.getInstance().getAuthorizationHandler().relogin();
	} else if (e.getSource() == tabbedPane) {
	    // Shows the same tab-choice popup as the newTab button, at the point of the last
	    // background click.
	    Point p = tabbedPane.getLastBackgroundClickLocation();
	    JPopupMenu popup = new JPopupMenu();
	    tabbedPane.addPopupItems(popup, popup);
	    popup.show(tabbedPane, p.x, p.y);
	} else {
	    reload();
	    update();
	}
    }

    /**
     * Builds the HTML tooltip of the shortcuts button; the keys listed here repeat the mnemonics
     * set in initComponents, so changing a button mnemonic means changing this text too.
     */
    private void setMnemonicsTip() {
	HTMLMnemonicsTips tips = new HTMLMnemonicsTips("Gyorsbillentyűk", mnemonics);
	tips.addSeparator();
	HTMLMnemonicsTips toolBarTips1 = new HTMLMnemonicsTips();
	toolBarTips1.addMnemonic("Táblázatok", newTab);
	toolBarTips1.addMnemonic("Új hibajelentés", add);
	toolBarTips1.addMnemonic("Szerkesztés", edit);
	toolBarTips1.addMnemonic("Nyomtatás", print);
	toolBarTips1.addMnemonic("Megynyitás új fülön", openInTab);
	toolBarTips1.addMnemonic("Megynyitás új ablakban", openInWindow);
	toolBarTips1.addMnemonic("Másolás vágólapra", copyToClipboard);
	toolBarTips1.addMnemonic("Mentés fájlba", KeyStroke.getKeyStroke("E").getKeyCode());
	HTMLMnemonicsTips toolBarTips2 = new HTMLMnemonicsTips();
	// These entries pair the newTab mnemonic with a second letter for each table tab.
	toolBarTips2.addMnemonic("Összes hibajelentés", newTab, KeyStroke.getKeyStroke("O").getKeyCode());
	toolBarTips2.addMnemonic("Függő hibajelentések", newTab, KeyStroke.getKeyStroke("F").getKeyCode());
	toolBarTips2.addMnemonic("Nyitott hibajelentések", newTab, KeyStroke.getKeyStroke("N").getKeyCode());
	toolBarTips2.addMnemonic("Elkészült hibajelentések", newTab, KeyStroke.getKeyStroke("K").getKeyCode());
	toolBarTips2.addMnemonic("Lezárt hibajelentések", newTab, KeyStroke.getKeyStroke("L").getKeyCode());
	toolBarTips2.addMnemonic("Érvénytelen hibajelentések", newTab, KeyStroke.getKeyStroke("E").getKeyCode());
	tips.addBlocks(toolBarTips1, toolBarTips2);
	tips.addSeparator();
	HTMLMnemonicsTips toolBarTips3 = new HTMLMnemonicsTips();
	toolBarTips3.addMnemonic("Teljes képernyő", fullScreen);
	toolBarTips3.addMnemonic("Gyorsbillentyűk", mnemonics);
	HTMLMnemonicsTips toolBarTips4 = new HTMLMnemonicsTips();
	// Second-letter keys paired with the copy button's mnemonic, one for each copy format.
	toolBarTips4.addMnemonic("Másolás szövegként", copyToClipboard, KeyStroke.getKeyStroke("S").getKeyCode());
	toolBarTips4.addMnemonic("Másolás HTML-ként", copyToClipboard, KeyStroke.getKeyStroke("H").getKeyCode());
	tips.addBlocks(toolBarTips3, toolBarTips4);
	tips.addSeparator();
	HTMLMnemonicsTips exportTips1 = new HTMLMnemonicsTips();
	exportTips1.addMnemonic("Adatlap", print, KeyStroke.getKeyStroke("A").getKeyCode());
	tips.addBlocks(exportTips1);
	mnemonics.setToolTipText(tips.getSource(true, true));
    }

    /**
     * Both the problem report user and the customer must have an id; if either is null the
     * "noPrivilege" card is shown and false returned, otherwise the "active" card and true. The
     * card names match those used in initComponents.
     */
    private boolean checkPermissions() {
	if (ProblemReportAccess.getProblemReportUser().getId() == null) {
	    ((CardLayout) getLayout()).show(this, "noPrivilege");
	    return false;
	} else if (ProblemReportAccess.getCustomer().getId() == null) {
	    ((CardLayout) getLayout()).show(this, "noPrivilege");
	    return false;
	} else {
	    ((CardLayout) getLayout()).show(this, "active");
	    return true;
	}
    }

    /**
     * Order matters: the card is chosen and the invoices footer enabled before tabs load, the
     * footer is initialized before reload and update fill it, and initialized is set last so
     * stateChanged stays quiet until everything is ready.
     */
    @Override
    public void initialize() {
	verticalSidePane.initialize();
	checkPermissions();
	invoicesFootPanel.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_INVOICES));
	tabbedPane.load();
	footPanel.initialize();
	reload();
	update();
	initialized = true;
    }

    @Override
    public void deinitialize() {
	// Stores the open tabs so the next load can rebuild them, including display tabs, through
	// extendedTabAction.
	verticalSidePane.deinitialize();
	footPanel.deinitialize();
	tabbedPane.store();
    }

    /**
     * Unlike initialize it does not touch the side pane or the initialized flag; the footer is
     * shut down first and brought up again only after the tabs and permissions are refreshed.
     */
    @Override
    public void reinitialize() {
	footPanel.deinitialize();
	// Stored and loaded again, so the tables are built with the customer of the current access.
	tabbedPane.store();
	tabbedPane.load();
	checkPermissions();
	invoicesFootPanel.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_INVOICES));
	footPanel.initialize();
	reload();
	update();
    }

    /**
     * Selection-only buttons follow hasSelection directly; edit and cancel also depend on the
     * report state and the user's privileges for it. For example a PENDING report enables edit
     * only with EDIT_PENDING_PROBLEM_REPORT and cancel only with CANCEL_PENDING_PROBLEM_REPORT,
     * while delete is enabled for REPORTED, PENDING and OPENED alike. Every other state, and no
     * selection at all, disables edit, cancel and delete.
     */
    void updateMenu() {
	boolean hasSelection = selectedProblemReport != null;
	separatorPanel2.setEnabled(hasSelection);
	openInTab.setEnabled(hasSelection);
	openInWindow.setEnabled(hasSelection);
	separatorPanel3.setEnabled(hasSelection);
	copyToClipboard.setEnabled(hasSelection);
	print.setEnabled(hasSelection);
	if (hasSelection) {
	    ProblemReportState state = selectedProblemReport.getState();
	    if (state == ProblemReportState.REPORTED) {
		edit.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT));
		cancel.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CANCEL_REPORTED_PROBLEM_REPORT));
		delete.setEnabled(true);
	    } else if (state == ProblemReportState.PENDING) {
		edit.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT));
		cancel.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CANCEL_PENDING_PROBLEM_REPORT));
		delete.setEnabled(true);
	    } else if (state == ProblemReportState.OPENED) {
		edit.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT));
		cancel.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CANCEL_OPENED_PROBLEM_REPORT));
		delete.setEnabled(true);
	    } else {
		edit.setEnabled(false);
		cancel.setEnabled(false);
		delete.setEnabled(false);
	    }
	} else {
	    edit.setEnabled(false);
	    cancel.setEnabled(false);
	    delete.setEnabled(false);
	}
    }

    /**
     * Clears the previous selection first, so a tab with nothing selected leaves both fields null
     * instead of keeping stale values.
     */
    private void update() {
	selectedProblemReport = null;
	selectedThing = null;
	verticalSidePane.clear();
	Collection<Integer> indices = null;
	Component component = tabbedPane.getSelectedComponent();
	if (component instanceof ProblemReportTable) {
	    ProblemReportTable table = (ProblemReportTable) component;
	    selectedProblemReport = table.getSelectedObject();
	    // Database indices are passed to the footer only when a row is actually selected;
	    // otherwise indices stays null.
	    if (selectedProblemReport != null) {
		indices = table.getSelectedDbIndices();
	    }
	} else if (component instanceof HTMLDisplay) {
	    HTMLDisplay display = (HTMLDisplay) component;
	    selectedProblemReport = (ProblemReport) display.getObject();
	    // A display whose report has lost its id is treated as deleted: its tab is closed and
	    // nothing counts as selected.
	    if (selectedProblemReport.getId() != null) {
		indices = Arrays.asList(selectedProblemReport.getId());
	    } else {
		selectedProblemReport = null;
		tabbedPane.remove(component);
	    }
	}
	// The thing is loaded fresh on each update from the report's thing id; a report without one
	// leaves selectedThing null.
	if (selectedProblemReport != null && selectedProblemReport.getThingId() != null) {
	    selectedThing = new Thing();
	    selectedThing.setId(selectedProblemReport.getThingId());
	    Database.getInstance().getEntityHandler().load(selectedThing);
	}
	updateMenu();
	// Arrays.asList accepts nulls, so the footer always gets a two-element list of report then
	// thing, with null for whatever is missing.
	List objects = Arrays.asList(selectedProblemReport, selectedThing);
	verticalSidePane.setObject(selectedProblemReport);
	footPanel.setObjects(objects, indices);
	// Each embedded button is given the current tab component, which may be null when no tab is
	// open.
	for (EmbeddedButtonInterface button : embeddedButtons) {
	    button.setComponent(component);
	}
    }

    /**
     * Uses the same user and customer condition as checkPermissions, so nothing is fetched while
     * the no-privilege card is shown; only a table or an HTML display tab is refreshed.
     */
    public void reload() {
	if (ProblemReportAccess.getProblemReportUser().getId() != null && ProblemReportAccess.getCustomer().getId() != null) {
	    Component component = tabbedPane.getSelectedComponent();
	    if (component instanceof IntegratedTable) {
		IntegratedTable table = (IntegratedTable) component;
		table.refill();
	    } else if (component instanceof HTMLDisplay) {
		HTMLDisplay display = (HTMLDisplay) component;
		display.refresh();
	    }
	}
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        active = new javax.swing.JPanel();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        newTab = new javax.swing.JButton();
        separatorPanel1 = new javax.swing.JPanel();
        separator1 = new javax.swing.JSeparator();
        add = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        cancel = new javax.swing.JButton();
        delete = new javax.swing.JButton();
        print = new javax.swing.JButton();
        separatorPanel2 = new javax.swing.JPanel();
        separator2 = new javax.swing.JSeparator();
        openInTab = new javax.swing.JButton();
        openInWindow = new javax.swing.JButton();
        separatorPanel3 = new javax.swing.JPanel();
        separator3 = new javax.swing.JSeparator();
        copyToClipboard = new javax.swing.JButton();
        toolBar2 = new javax.swing.JToolBar();
        fullScreen = new javax.swing.JButton();
        mnemonics = new net.norvoto.ws.swings.HelpButton();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();
        noPrivilege = new javax.swing.JPanel();
        warning = new javax.swing.JLabel();
        logout = new javax.swing.JButton();
        recheck = new javax.swing.JButton();

        // Two cards are added below, "active" and "noPrivilege", and checkPermissions switches
        // between them by these names.
        setLayout(new java.awt.CardLayout());

        active.setLayout(new java.awt.BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table", 32));
        // The mnemonic letters set on the toolbar buttons here are the ones listed in the
        // setMnemonicsTip tooltip.
        newTab.setMnemonic(javax.swing.KeyStroke.getKeyStroke("D").getKeyCode());
        newTab.setToolTipText("Táblázatok " + net.norvoto.commons.MnemonicUtils.getTooltip(newTab));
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

        add.setIcon(TangoIcon.get("actions/list-add", 32));
        add.setMnemonic(javax.swing.KeyStroke.getKeyStroke("U").getKeyCode());
        add.setToolTipText("Új hibajelentés " + net.norvoto.commons.MnemonicUtils.getTooltip(add));
        add.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add.setFocusable(false);
        add.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        add.setMaximumSize(new java.awt.Dimension(44, 44));
        add.setMinimumSize(new java.awt.Dimension(44, 44));
        add.setPreferredSize(new java.awt.Dimension(44, 44));
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(javax.swing.KeyStroke.getKeyStroke("S").getKeyCode());
        edit.setToolTipText("Hibajelentés szerkesztése " + net.norvoto.commons.MnemonicUtils.getTooltip(edit));
        edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        edit.setMaximumSize(new java.awt.Dimension(44, 44));
        edit.setMinimumSize(new java.awt.Dimension(44, 44));
        edit.setPreferredSize(new java.awt.Dimension(44, 44));
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        cancel.setIcon(OnebitIcon.get("onebit_33", 32));
        cancel.setMnemonic(javax.swing.KeyStroke.getKeyStroke("O").getKeyCode());
        cancel.setToolTipText("Hibajelentés érvénytelenítése " + net.norvoto.commons.MnemonicUtils.getTooltip(cancel));
        cancel.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        cancel.setFocusable(false);
        cancel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cancel.setMaximumSize(new java.awt.Dimension(44, 44));
        cancel.setMinimumSize(new java.awt.Dimension(44, 44));
        cancel.setPreferredSize(new java.awt.Dimension(44, 44));
        cancel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        toolBar.add(cancel);

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(javax.swing.KeyStroke.getKeyStroke("T").getKeyCode());
        delete.setToolTipText("Törlés " + net.norvoto.commons.MnemonicUtils.getTooltip(delete));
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
        print.setMnemonic(javax.swing.KeyStroke.getKeyStroke("N").getKeyCode());
        print.setToolTipText("Nyomtatás " + net.norvoto.commons.MnemonicUtils.getTooltip(print));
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
        openInTab.setMnemonic(javax.swing.KeyStroke.getKeyStroke("F").getKeyCode());
        openInTab.setToolTipText("Megynyitás új fülön " + net.norvoto.commons.MnemonicUtils.getTooltip(openInTab));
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
        openInWindow.setMnemonic(javax.swing.KeyStroke.getKeyStroke("A").getKeyCode());
        openInWindow.setToolTipText("Megynyitás új ablakban " + net.norvoto.commons.MnemonicUtils.getTooltip(openInWindow));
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
        copyToClipboard.setMnemonic(javax.swing.KeyStroke.getKeyStroke("M").getKeyCode());
        copyToClipboard.setToolTipText("Másolás vágólapra " + net.norvoto.commons.MnemonicUtils.getTooltip(copyToClipboard));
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

        menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 22));
        // The keystroke "UP" resolves to the up-arrow key code, so this mnemonic uses an arrow key
        // rather than a letter.
        fullScreen.setMnemonic(javax.swing.KeyStroke.getKeyStroke("UP").getKeyCode());
        fullScreen.setToolTipText("Teljes képernyő " + net.norvoto.commons.MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fullScreen.setMaximumSize(new java.awt.Dimension(32, 32));
        fullScreen.setMinimumSize(new java.awt.Dimension(32, 32));
        fullScreen.setPreferredSize(new java.awt.Dimension(32, 32));
        fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 22));
        mnemonics.setMnemonic(javax.swing.KeyStroke.getKeyStroke("G").getKeyCode());
        mnemonics.setToolTipText("Gyorsbillentyűk " + net.norvoto.commons.MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        mnemonics.setMaximumSize(new java.awt.Dimension(32, 32));
        mnemonics.setMinimumSize(new java.awt.Dimension(32, 32));
        mnemonics.setPreferredSize(new java.awt.Dimension(32, 32));
        mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // This button has no action listener; it only carries the shortcut tooltip built by
        // setMnemonicsTip.
        toolBar2.add(mnemonics);

        menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

        active.add(menuPanel, java.awt.BorderLayout.NORTH);
        active.add(verticalSidePane, java.awt.BorderLayout.CENTER);

        // The working card holds the toolbar row above the side pane, which in turn holds the tabs
        // and the footer.
        add(active, "active");

        noPrivilege.setLayout(new java.awt.GridBagLayout());

        warning.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        warning.setText("<html><center><big>Ön nem jogosult a Hibajelentő alkalmazás használatára</big></center></html>");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 20, 0);
        noPrivilege.add(warning, gridBagConstraints);

        logout.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 18));
        logout.setText("Bejelentkezés más néven");
        logout.setMinimumSize(new java.awt.Dimension(260, 100));
        logout.setPreferredSize(new java.awt.Dimension(260, 100));
        gridBagConstraints = new java.awt.GridBagConstraints();
        // GridBag columns put recheck at x 0, aligned to the line end, and logout at x 1, aligned
        // to the line start, so both meet in the middle under the warning label, which spans two
        // columns.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        noPrivilege.add(logout, gridBagConstraints);

        recheck.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 18));
        recheck.setText("Szereztem jogosultságot");
        recheck.setMinimumSize(new java.awt.Dimension(260, 100));
        recheck.setPreferredSize(new java.awt.Dimension(260, 100));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        noPrivilege.add(recheck, gridBagConstraints);

        add(noPrivilege, "noPrivilege");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Refreshes whatever tab is showing after a change to x; a display is refreshed and update
     * runs at once, while a table is refilled and, when select is true, the row with x's id is
     * selected. The table branch does not call update itself; actionPerformed runs update when the
     * table sends its "refill" command.
     */
    private void refill(DatabaseObjectInterface x, boolean select) {
	if (ProblemReportAccess.getProblemReportUser().getId() != null && ProblemReportAccess.getCustomer().getId() != null) {
	    Component selected = tabbedPane.getSelectedComponent();
	    if (selected instanceof HTMLDisplay) {
		HTMLDisplay display = (HTMLDisplay) selected;
		if (display.getObject() instanceof DatabaseObjectInterface) {
		    display.refresh();
		    update();
		    return;
		}
	    } else if (selected instanceof IntegratedTable) {
		IntegratedTable table = (IntegratedTable) selected;
		table.refill();
		if (select && x != null && table.selectId(x.getId())) {
		    return;
		}
	    }
	}
    }

    private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
	ProblemReport report;
	// ProblemReport.create gives null when no report was made, and then nothing is refreshed;
	// otherwise the new report is selected in the current table.
	if ((report = ProblemReport.create()) != null) {
	    refill(report, true);
	}
    }//GEN-LAST:event_addActionPerformed

    private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
	// Outside embedded mode the selection is re-read from the current tab first; in embedded mode
	// the selection already held in the field is used as it is.
	if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
	    update();
	}
	if (selectedProblemReport != null) {
	    ProblemReport x = selectedProblemReport;
	    x.edit();
	    // After editing, the current tab is refreshed but the row is not reselected (select is
	    // false).
	    refill(x, false);
	} else {
	    Io.showInfoMessage("Hibajelentés szerkesztése", "Szerkesztéshez jelöljön ki egy hibajelentést!");
	}
    }//GEN-LAST:event_editActionPerformed

    private void printActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
	if (selectedProblemReport != null) {
	    JPopupMenu p = new JPopupMenu();
	    selectedProblemReport.addPrintPopupItems(p, p, 22);
	    // Opens the print menu just below the print button, at its left edge.
	    p.show(print, 0, print.getHeight());
	}
    }//GEN-LAST:event_printActionPerformed

    /**
     * An already open tab with the same title is selected instead of opening a duplicate; tabs
     * matching none of the branches below are ignored.
     */
    void addTableTab(ExtendedTab tab) {
	Customer c = ProblemReportAccess.getCustomer();
	int i = tabbedPane.indexOfTab(tab.getTitle());
	if (i != -1) {
	    tabbedPane.setSelectedIndex(i);
	} else if (tab == ProblemReportTabs.ALL_PROBLEM_REPORTS_TAB) {
	    addProblemReportTableTab(tab, null, c);
	} else if (tab == ProblemReportTabs.REPORTED_PROBLEM_REPORTS_TAB
	    || tab == ProblemReportTabs.PENDING_PROBLEM_REPORTS_TAB
	    || tab == ProblemReportTabs.OPENED_PROBLEM_REPORTS_TAB
	    || tab == ProblemReportTabs.COMPLETED_PROBLEM_REPORTS_TAB
	    || tab == ProblemReportTabs.CLOSED_PROBLEM_REPORTS_TAB
	    || tab == ProblemReportTabs.CANCELLED_PROBLEM_REPORTS_TAB) {
	    // A state tab's data value is used as the state id, so a tab whose value is 3 gives the
	    // filter "(T.STATE=3)".
	    addProblemReportTableTab(tab, "(T.STATE=" + (Integer) tab.getData().getValue() + ")", c);
	} else if (tab == ProblemReportTabs.UNPAYED_PROBLEM_REPORTS_TAB) {
	    // Selects completed reports whose PAYED column is 0.
	    addProblemReportTableTab(tab, "(T.STATE=" + ProblemReportState.COMPLETED.getId() + " AND T.PAYED=0)", c);
	}
    }

    /**
     * The join brings in the thing table as G so rows can be limited to the customer of the
     * current access.
     */
    private void addProblemReportTableTab(ExtendedTab tab, String filter, Customer c) {
	ProblemReportTable table = new ProblemReportTable();
	table.setKey(KEY + "." + tab.getData().getValue());
	table.setDatabaseSource(true);
	table.setFocusStoreEnabled(true);
	componentListenerAdaptor.addComponent(table.getTable());
	table.getTable().getSelectionModel().addListSelectionListener(this);
	table.getActionListenerSet().addActionListener(this);
	table.setExtraConnections(new HashSet<String>(Arrays.asList("LEFT OUTER JOIN THING AS G ON G.THING_ID = T.THING_ID")));
	// A non-blank filter is joined with AND to the customer condition; for filter "(T.STATE=3)"
	// and customer id 7 the result is "(T.STATE=3) AND G.CUSTOMER_ID=7", while a null or blank
	// filter gives just "G.CUSTOMER_ID=7".
	table.setExtraFilter(
		(filter != null &&
		!filter.trim().isEmpty() ? filter + " AND " : "")
		+ "G.CUSTOMER_ID=" + c.getId());
	tab.setPaneComponent(table);
	tabbedPane.addTab(tab);
	tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    /**
     * Display tabs are keyed by a title holding the report id, so opening report 42 twice selects
     * the existing tab; the stored DISPLAY_TYPE data holding the id is what extendedTabAction
     * reads to reopen the tab after a store and load.
     */
    void addObjectTab(ProblemReport report) {
	if (report != null) {
	    String title = "Hibajelentés: " + report.getId();
	    int i = tabbedPane.indexOfTab(title);
	    if (i != -1) {
		tabbedPane.setSelectedIndex(i);
	    } else {
		ExtendedTab tab = new ExtendedTab();
		tab.setTitle(title);
		tab.setIcon(TangoIcon.get("apps/problem-report", 22));
		HTMLDisplay display = new HTMLDisplay(new ProblemReportHTMLPage());
		componentListenerAdaptor.addComponent(display.getEditorPane());
		display.setObject(report);
		tab.setPaneComponent(display);
		tab.setData(new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, report.getId()));
		tabbedPane.addTab(tab);
		tabbedPane.setSelectedComponent(tab.getPaneComponent());
	    }
	}
    }

    /**
     * The separator panel is added only when the set holds exactly one button after adding, that
     * is for the first one; only buttons that are components are placed on the toolbar, but every
     * button's actions reach actionPerformed.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface button) {
	embeddedButtons.add(button);
	button.getActionListenerSet().addActionListener(this);
	if (button instanceof Component) {
	    if (embeddedButtons.size() == 1) {
		Dimension d = new Dimension(16, 42);
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new FlowLayout());
		p.setMinimumSize(d);
		p.setPreferredSize(d);
		JSeparator s = new JSeparator();
		s.setOrientation(SwingConstants.VERTICAL);
		d = new Dimension(6, 32);
		s.setPreferredSize(d);
		s.setMinimumSize(d);
		p.add(s);
		toolBar.add(p);
	    }
	    toolBar.add((Component) button);
	}
    }

    /**
     * Brings this module to front for any notification, but only a problem report payload is
     * loaded, opened in a display tab and then removed from the status bar.
     */
    @Override
    public void action(Notification notification) {
	MainWindow.getInstance().getMainToolBar().showModule(this);
	if (notification.getUserObject() instanceof ProblemReport) {
	    AbstractDatabaseObject object = (AbstractDatabaseObject) notification.getUserObject();
	    Database.getInstance().getEntityHandler().load(object);
	    addObjectTab((ProblemReport) object);
	    StatusBar.getInstance().hideNotifications();
	    StatusBar.getInstance().removeNotification(notification);
	}
    }

    /**
     * addObjectTab does nothing for null, so this is a no-op without a selection.
     */
    private void openInTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInTabActionPerformed
	addObjectTab(selectedProblemReport);
    }//GEN-LAST:event_openInTabActionPerformed

    private void openInWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
	if (selectedProblemReport != null) {
	    selectedProblemReport.openInWindow();
	}
    }//GEN-LAST:event_openInWindowActionPerformed

    /**
     * Shows the copy-format menu directly under the copy button.
     */
    private void copyToClipboardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
	if (selectedProblemReport != null) {
	    JPopupMenu p = new JPopupMenu();
	    selectedProblemReport.addCopyPopupItems(p, p, 22);
	    p.show(copyToClipboard, 0, copyToClipboard.getHeight());
	}
    }//GEN-LAST:event_copyToClipboardActionPerformed

    /**
     * The target is the opposite of the current window state, and the icon shows the next action:
     * going full screen sets the small-screen icon, leaving it sets the full-screen icon.
     */
    private void fullScreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
	boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
	fullScreen.setIcon(targetFullScreen ?
	    TangoIcon.get("actions/view-smallscreen", 32) :
	    TangoIcon.get("actions/view-fullscreen", 32)
	);
	MainWindow.getInstance().setFullScreen(targetFullScreen);
    }//GEN-LAST:event_fullScreenActionPerformed

    /**
     * The button's location is relative to the toolbar, so the popup is shown in toolbar
     * coordinates just below the button.
     */
    private void newTabActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
	Point p = newTab.getLocation();
	JPopupMenu popup = new JPopupMenu();
	tabbedPane.addPopupItems(popup, popup);
	popup.show(toolBar, p.x, p.y + newTab.getHeight());
    }//GEN-LAST:event_newTabActionPerformed

    private void removeDeleted() {
	// Closes every display tab whose report has no id left; the cast relies on display tabs being
	// built by addObjectTab, which always sets a ProblemReport.
	for (Component component : tabbedPane.getComponents()) {
	    if (component instanceof HTMLDisplay && ((ProblemReport) ((HTMLDisplay) component).getObject()).getId() == null) {
		tabbedPane.remove(component);
	    }
	}
    }

    /**
     * The selection is re-read as in editing; display tabs are only cleaned up when delete reports
     * success and the id has been cleared, but the current tab is reloaded and the selection
     * recomputed in either case.
     */
    private void deleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
	if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
	    update();
	}
	if (selectedProblemReport != null) {
	    selectedProblemReport.getId();
	    if (selectedProblemReport.delete() && selectedProblemReport.getId() == null) {
		removeDeleted();
	    }
	    reload();
	    update();
	} else {
	    Io.showInfoMessage("Hibajelentés törlése", "Törléshez jelöljön ki egy hibajelentést!");
	}
    }//GEN-LAST:event_deleteActionPerformed

    /**
     * A successful cancel refreshes the tab and reselects the report; a failed one reloads the
     * report from the database, so the shared object again holds its stored values.
     */
    private void cancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelActionPerformed
	if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
	    update();
	}
	if (selectedProblemReport != null) {
	    ProblemReport x = selectedProblemReport;
	    if (x.cancel()) {
		refill(x, true);
	    } else {
		Database.getInstance().getEntityHandler().load(selectedProblemReport);
	    }
	} else {
	    Io.showInfoMessage("Hibajelentés érvénytelenítése", "Érvénytelenítéshez jelöljön ki egy hibajelentést!");
	}
    }//GEN-LAST:event_cancelActionPerformed

    private void createCopy() {
	if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE) {
	    update();
	}
	if (selectedProblemReport != null) {
	    ProblemReport x = selectedProblemReport.createClone();
	    refill(x, true);
	}
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel active;
    private javax.swing.JButton add;
    private javax.swing.JButton cancel;
    private javax.swing.JButton copyToClipboard;
    private javax.swing.JButton delete;
    private javax.swing.JButton edit;
    /**
     * Side component of verticalSidePane, set in the constructor; its footer tabs receive the
     * report and thing list from update.
     */
    private net.norvoto.ws.module.footer.FooterContainer footPanel;
    private javax.swing.JButton fullScreen;
    private javax.swing.JButton logout;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JButton mnemonics;
    private javax.swing.JPanel noPrivilege;
    private javax.swing.JButton newTab;
    private javax.swing.JButton openInTab;
    private javax.swing.JButton openInWindow;
    private javax.swing.JButton print;
    private javax.swing.JButton recheck;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator3;
    private javax.swing.JPanel separatorPanel1;
    private javax.swing.JPanel separatorPanel2;
    private javax.swing.JPanel separatorPanel3;
    /**
     * Main component of verticalSidePane; its selected component decides what update, reload and
     * refill work on.
     */
    private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    /**
     * Placed in the centre of the active card by initComponents and given its main and side
     * components in the constructor.
     */
    private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
    private javax.swing.JLabel warning;
    // End of variables declaration//GEN-END:variables
}
