/*
 * Shows deadline records in tabs and keeps a date window, a toolbar of record actions and a side
 * and footer panel in step with the selected row. A period combo box or two linked date choosers
 * define the window; reload() refills the visible table for it, and update() turns the current
 * table row or record tab into the selected object, enabled buttons and side and footer contents.
 * Most events end in reload() followed by update(), but only after initialize() has set the
 * initialized flag. Period, dates and open tabs are written to Settings in deinitialize() and read
 * back in initialize().
 */
package net.norvoto.ws.table.deadline;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.swings.DateChooser;
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.ToolbarTools;
import net.norvoto.ws.swings.VerticalSidePane;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.table.saver.TableSaverButton;

/**
 * The panel registers itself as the listener for the period box, both date choosers, the tabbed
 * pane, the footer, every table and every embedded button, so actionPerformed tells these sources
 * apart by the event source and, for some, the action command.
 */
public final class DeadlineModuleComponent extends JPanel implements Initializer, ListSelectionListener, ActionListener, ExtendedTabEventListener, ChangeListener,
	CommonComponentListener {

    /**
     * The same bundle supplies the period labels, button texts, mnemonic keys and status messages.
     */
    private static final ResourceBundle bundle = TableBundle.getResource();
    /**
     * These localized labels fill the period combo box and are also what getSelectedPeriod
     * compares the selected item against, so a label and its duration must stay paired there.
     */
    private final String IN_ONE_WEEK = bundle.getString("IN_ONE_WEEK");
    private final String IN_TWO_WEEKS = bundle.getString("IN_TWO_WEEKS");
    private final String IN_ONE_MONTH = bundle.getString("IN_ONE_MONTH");
    private final String IN_TWO_MONTHS = bundle.getString("IN_TWO_MONTHS");
    private final String IN_ONE_YEAR = bundle.getString("IN_ONE_YEAR");
    private final String ANY_TIME = bundle.getString("ANY_TIME");
    /**
     * Shared key handed to the side pane, footer container and tabbed pane.
     */
    public static final String KEY = "deadline";
    /**
     * Buttons added through addEmbeddedButton; update() gives each of them the currently shown tab
     * component.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
    /**
     * False until initialize() finishes and again from the start of deinitialize(); while false,
     * actionPerformed and stateChanged do nothing.
     */
    private boolean initialized = false;
    /**
     * Row of the current selection, or null; for a record tab update() builds one from the shown
     * record's class and id.
     */
    private DeadlineObject selectedObject;
    /**
     * Database record resolved from selectedObject by DeadlineLogic; the edit, clone, print, copy
     * and open actions work on this value.
     */
    private AbstractDatabaseObject databaseObject;
    /**
     * Built with this component as its CommonComponentListener; every new table's inner table is
     * registered with it in addTableTab.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    /**
     * Creates new form DeadlineModuleComponent
     */
    public DeadlineModuleComponent() {
	// The widgets must exist before any listener or key is set on them, so initComponents runs
	// first.
	initComponents();
	period.addActionListener(this);
	startDateChooser.addActionListener(this);
	endDateChooser.addActionListener(this);
	// Vertical side pane.
	verticalSidePane.setKey(KEY);
	verticalSidePane.setMainComponent(tabbedPane);
	verticalSidePane.setSideComponent(footPanel);
	// Foot panel.
	footPanel.setKey(KEY);
	footPanel.setEmptyMessage(bundle.getString("NO_SELECTED_RECORD").toUpperCase());
	footPanel.getActionListenerSet().addActionListener(this);
	// Being the first embedded button, it also triggers the separator panel that addEmbeddedButton
	// puts before the first component button.
	addEmbeddedButton(new TableSaverButton(32, false));
	// Extended tabbed pane.
	tabbedPane.setKey(KEY);
	tabbedPane.setExtendedTabEventListener(this);
	tabbedPane.addChangeListener(this);
	tabbedPane.setBackgroundLabel(bundle.getString("OPEN_TABLE_CAPITAL"));
	tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
	tabbedPane.getActionListenerSet().addActionListener(this);
	setMnemonicsTip();
    }

    /**
     * The popup lists the records provided by the selected tab component, which is cast to
     * AutoCloseableIteratorProvider, uses 22 pixel icons, and includes the table's own extra menu
     * only when that component is an IntegratedTable.
     */
    public void mouseRightClicked(MouseEvent e) {
	final Component component = tabbedPane.getSelectedComponent();
	Database.getInstance().getUserEntityHandler().popup((Component) e.getSource(), (AutoCloseableIteratorProvider) component, this,
		22, e.getX(), e.getY(), (component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null));
    }

    /**
     * Which action a double click runs is looked up from TableRecordAction; a value other than the
     * three handled ones does nothing.
     */
    public void mouseDoubleClicked(MouseEvent e) {
        final TableRecordAction action = TableRecordAction.actionByDoubleClick();
        if (action == TableRecordAction.EDIT)
            editActionPerformed(null);
        else if (action == TableRecordAction.OPEN_IN_NEW_TAB)
            openInTabActionPerformed(null);
        else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW)
	    openInWindowActionPerformed(null);
    }

    /**
     * Same dispatch as the double click, but with the action configured for the Enter key.
     */
    public void enterKeyPressed(KeyEvent e) {
        final TableRecordAction action = TableRecordAction.actionByEnter();
        if (action == TableRecordAction.EDIT)
            editActionPerformed(null);
        else if (action == TableRecordAction.OPEN_IN_NEW_TAB)
            openInTabActionPerformed(null);
        else if (action == TableRecordAction.OPEN_IN_NEW_WINDOW)
	    openInWindowActionPerformed(null);
    }

    /**
     * The button states are recomputed after the delete, since the delete changes the selection.
     */
    public void deleteKeyPressed(KeyEvent e) {
        deleteActionPerformed(null);
	updateMenu();
    }

    /**
     * Same popup as a right click, but anchored at the given point on the selected tab component.
     */
    public void contextKeyPressed(KeyEvent e, Point p) {
	final Component component = tabbedPane.getSelectedComponent();
	Database.getInstance().getUserEntityHandler().popup(tabbedPane.getSelectedComponent(), (AutoCloseableIteratorProvider) component, this,
		22, p.x, p.y, (component instanceof IntegratedTable ? ((IntegratedTable) component).createMenu(22) : null));
    }

    public void addFooterComponent(FooterTabInterface f, boolean border) {
	footPanel.addFooterComponent(f, border);
    }

    // Mnemonics.
    private void setMnemonicsTip() {
	// The shortcut tooltip is HTML built from each labelled button's mnemonic and set on the help
	// button itself.
	final HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("SHORTCUTS"), mnemonics);
	tips.addSeparator();
	tips.addMnemonic(bundle.getString("TABLES"), newTab);
	tips.addMnemonic(bundle.getString("EDIT"), edit);
	tips.addMnemonic(bundle.getString("DELETE"), delete);
	tips.addMnemonic(bundle.getString("PRINT"), print);
	tips.addMnemonic(bundle.getString("OPEN_IN_NEW_TAB"), openInTab);
	tips.addMnemonic(bundle.getString("OPEN_IN_NEW_WINDOW"), openInWindow);
	tips.addMnemonic(bundle.getString("COPY_TO_CLIPBOARD"), copyToClipboard);
	tips.addMnemonic(bundle.getString("FULL_SCREEN"), fullScreen);
	mnemonics.setToolTipText(tips.getSource(true, true));
    }

    /**
     * Maps the selected label to a window half-width in milliseconds, or null when nothing is
     * selected, which callers take to mean the date choosers define the range.
     */
    private Long getSelectedPeriod() {
	Long result = null;
	final String selected = (String) period.getSelectedItem();
	if (selected != null && selected.length() > 0) {
	    // A non-empty label that matches none of the known ones falls back to Long.MAX_VALUE / 3,
	    // about 3.07e18 ms, which still leaves the current time plus or minus this value within
	    // the long range.
	    result = Long.MAX_VALUE / 3;
	    if (IN_ONE_WEEK.equals(selected))
		result = 7 * 24 * 60 * 60 * 1000L;
	    else if (selected.equals(IN_TWO_WEEKS))
		result = 14 * 24 * 60 * 60 * 1000L;
	    else if (IN_ONE_MONTH.equals(selected))
		result = (long) (30.4375 * 24 * 60 * 60 * 1000L);
	    else if (IN_TWO_MONTHS.equals(selected))
		result = (long) (60.875 * 24 * 60 * 60 * 1000L);
	    else if (IN_ONE_YEAR.equals(selected))
		result = (long) (365.25 * 24 * 60 * 60 * 1000L);
	    else if (ANY_TIME.equals(selected)) {
		// Long.MAX_VALUE marks an unbounded window; callers test for it and clear the dates
		// instead of adding it to the clock.
		result = Long.MAX_VALUE;
	    }
	}
	return result;
    }

    // Action listener.
    @Override
    public void actionPerformed(ActionEvent e) {
	// Events fired while the component is being built, restored or shut down are ignored here.
	if (initialized) {
	    if (e.getSource() == period) {
		Long selectedPeriod = getSelectedPeriod();
		if (selectedPeriod != null) {
		    // The window is centred on now: for one week the start becomes now minus 604,800,000
		    // ms and the end now plus the same amount.
		    final long time = System.currentTimeMillis();
		    // The choosers are detached so that setting their dates from code does not come back
		    // here as a dateChanged event, which would clear the period just chosen.
		    startDateChooser.removeActionListener(this);
		    endDateChooser.removeActionListener(this);
		    // The mutual bounds are cleared, the dates set, and then each chooser is bounded by
		    // the other's new date, so the start chooser's end limit and the end chooser's start
		    // limit always follow the current pair.
		    endDateChooser.setStart(null);
		    startDateChooser.setEnd(null);
		    if (selectedPeriod == Long.MAX_VALUE) {
			startDateChooser.setDate(null);
			endDateChooser.setDate(null);
		    } else {
			startDateChooser.setDate(new Date(time - selectedPeriod));
			endDateChooser.setDate(new Date(time + selectedPeriod));
		    }
		    endDateChooser.setStart(startDateChooser.getDate());
		    startDateChooser.setEnd(endDateChooser.getDate());
		    // Listeners are reattached only after both dates and bounds are in place.
		    startDateChooser.addActionListener(this);
		    endDateChooser.addActionListener(this);
		    reload();
		    update();
		}
	    } else if (e.getSource() == startDateChooser && e.getActionCommand().equals("dateChanged")) {
		endDateChooser.removeActionListener(this);
		endDateChooser.setStart(startDateChooser.getDate());
		endDateChooser.addActionListener(this);
		// Clearing the period without firing makes getSelectedPeriod return null, so reload() uses
		// the chooser dates as a custom range.
		period.removeActionListener(this);
		period.setSelectedItem(null);
		period.addActionListener(this);
		reload();
		update();
	    } else if (e.getSource() == endDateChooser && e.getActionCommand().equals("dateChanged")) {
		startDateChooser.removeActionListener(this);
		startDateChooser.setEnd(endDateChooser.getDate());
		startDateChooser.addActionListener(this);
		period.removeActionListener(this);
		period.setSelectedItem(null);
		period.addActionListener(this);
		reload();
		update();
	    } else if (e.getSource() instanceof IntegratedTable) {
		if (e.getActionCommand().equals("refill"))
		    update();
	    } else if (e.getSource() == tabbedPane) {
		final Point point = tabbedPane.getLastBackgroundClickLocation();
		final JPopupMenu popup = new JPopupMenu();
		tabbedPane.addPopupItems(popup, popup);
		popup.show(tabbedPane, point.x, point.y);
	    } else if (e.getSource() == footPanel) {
		if (e.getActionCommand().equals("update")) {
		    if (e.getActionCommand().equals("update")) {
			// The selection is kept before deinitialize and initialize run, because update()
			// inside initialize() overwrites selectedObject.
			DatabaseObjectInterface x = selectedObject;
			deinitialize();
			initialize();
			Component c = tabbedPane.getSelectedComponent();
			if (c instanceof IntegratedTable) {
			    refill(x, true);
			}
		    }
		}
	    } else {
		// Any other source, such as an embedded button, reloads the current tab and refreshes the
		// selection.
		reload();
		update();
	    }
	}
    }

    @Override
    public void stateChanged(ChangeEvent e) {
	// Switching tabs reloads the newly shown tab and recomputes the selection, but only once
	// initialized.
	if (initialized) {
	    reload();
	    update();
	}
    }

    private void updateMenu() {
	// Every record action is enabled exactly when a selection exists; new tab, refresh, settings,
	// full screen and the help button are left as they are.
	final boolean hasSelection = selectedObject != null;
	edit.setEnabled(hasSelection);
	clone.setEnabled(hasSelection);
	delete.setEnabled(hasSelection);
	print.setEnabled(hasSelection);
	copyToClipboard.setEnabled(hasSelection);
	openInTab.setEnabled(hasSelection);
	openInWindow.setEnabled(hasSelection);
    }

    /**
     * Type 0 restores a table tab from its DeadlineTabData. Type 1 restores a single-record tab,
     * whose DeadlineTabData holds the record's simple class name and id ("Worksheet:1"). Null is
     * always returned, because the tabs are added here directly.
     */
    public ExtendedTab extendedTabAction(ExtendedTabEvent e) {
	final ExtendedTabData data = e.getData();
	// Tab type decides the restore path; a table tab goes through addTableTab, which reuses an
	// equal tab if one is already open.
	if (Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.TABLE_TYPE))) {
	    addTableTab((DeadlineTabData) data.value);
	} else if (Objects.equals(data.getType(), Byte.valueOf(ExtendedTabList.DISPLAY_TYPE)) && data.getValue() instanceof DeadlineTabData) {
	    try {
		// A value without a colon or with a non-numeric id throws here; the catch logs it and no
		// tab is added.
		final String[] key = ((DeadlineTabData) data.value).objectClass.split(":");
		final DeadlineType deadlineType = DeadlineLogic.searchForSimpleClassName(key[0]);
		// The record class comes from the deadline type found by simple class name and is
		// instantiated by reflection with only its id set before loading.
		final AbstractDatabaseObject object = (AbstractDatabaseObject) deadlineType.objectClass.newInstance();
		object.setId(Integer.valueOf(key[1]));
		Database.getInstance().getEntityHandler().load(object);
		// A null id after loading leaves the tab unopened.
		if (object.getId() != null)
		    addObjectTab(object);
	    } catch (final Exception ex) {
		Log.error("Create tab object instance.", ex);
	    }
	}
	return null;
    }

    private void addTableTab(DeadlineTabData deadlineTab) {
	// Each open tab's data is compared with the requested one by equals; on a match that tab is
	// selected instead of opening a second one.
	for (int i = 0; i < tabbedPane.getTabCount(); i++) {
	    final ExtendedTab tabComponent = (ExtendedTab) tabbedPane.getTabComponentAt(i);
	    if (((DeadlineTabData) tabComponent.getData().getValue()).equals(deadlineTab)) {
		tabbedPane.setSelectedIndex(i);
		return;
	    }
	}
	// The stored simple class name is turned back into a deadline type to build a new table tab.
	final DeadlineType deadlineType = DeadlineLogic.searchForSimpleClassName(deadlineTab.objectClass);
	addTableTab(deadlineType);
    }

    private void addTableTab(DeadlineType deadlineType) {
	// A null type is passed from the new-tab popup for the tab of all deadlines.
	final DeadlineTable table = new DeadlineTable(deadlineType);
	// With the autoOrder setting on, which is the default, rows are ordered by expiration date.
	if (Settings.getInstance().get("deadline.autoOrder", true)) {
	    table.orderByExpirationDate();
	}
	table.setFocusStoreEnabled(true);
	// Row selection changes reach valueChanged and the table's own actions reach actionPerformed,
	// where a refill leads to update().
	componentListenerAdaptor.addComponent(table.getTable());
	table.getTable().getSelectionModel().addListSelectionListener(this);
	table.getActionListenerSet().addActionListener(this);
	final ExtendedTab tab = DeadlineLogic.createExtendedTab(deadlineType);
	tab.setPaneComponent(table);
	tabbedPane.addTab(tab);
	// The new tab is selected at once, which fires stateChanged and so reloads it when
	// initialized.
	tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    void addObjectTab(AbstractDatabaseObject o) {
	if (o != null) {
	    // Open record tabs are recognised by title, the object name plus ": " plus the id, for
	    // instance "X: 7"; a matching title only selects that tab.
	    String tabTitle = o.getObjectName() + ": " + o.getId();
	    int i = tabbedPane.indexOfTab(tabTitle);
	    if (i != -1)
		tabbedPane.setSelectedIndex(i);
	    else {
		final ExtendedTab tab = DeadlineLogic.createExtendedTab(o);
		// The user entity handler builds the view component that goes into the tab.
		JComponent display = Database.getInstance().getUserEntityHandler().display((DatabaseObjectInterface) o);
		tab.setPaneComponent(display);
		tabbedPane.addTab(tab);
		tabbedPane.setSelectedComponent(tab.getPaneComponent());
		// The buttons are recomputed once a new record tab is shown.
		updateMenu();
	    }
	}
    }

    private void update() {
        try {
            // All selection state and the side pane are reset first, so an empty tab, an unknown
            // component or an exception leaves nothing selected.
            selectedObject = null;
            databaseObject = null;
            verticalSidePane.clear();
	    Collection<Integer> indices = null;
            final Component c = tabbedPane.getSelectedComponent();
            if (c instanceof IntegratedTable) {
                final IntegratedTable integratedTable = (IntegratedTable) c;
                // For a table, the selected row is cast to DeadlineObject; the selected database
                // indices are collected only if a row is selected.
                selectedObject = (DeadlineObject) integratedTable.getSelectedObject();
                if (selectedObject != null) {
		    databaseObject = DeadlineLogic.getDatabaseObject(selectedObject);
		    indices = integratedTable.getSelectedDbIndices();
                }
	    } else if (c instanceof HTMLDisplay) {
		final HTMLDisplay htmlDisplay = (HTMLDisplay) c;
		// A record view shows the record itself (addObjectTab). It is taken as a row pointing to
		// that record.
		final AbstractDatabaseObject shown = htmlDisplay.getSelectedObject();
		if (shown != null) {
		    // The row built here only needs class and id, which are enough for DeadlineLogic to
		    // resolve the record.
		    selectedObject = new DeadlineObject();
		    selectedObject.objectClass = shown.getClass();
		    selectedObject.id = shown.getId();
		    databaseObject = DeadlineLogic.getDatabaseObject(selectedObject);
		    // Outside embedded mode the record may have been deleted by another session, so its
		    // existence is checked; a missing record closes its tab and shows a warning instead of
		    // selecting it.
		    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE && !Database.getInstance().checkRecordExistance(selectedObject.getTableName(), selectedObject.getId())) {
			selectedObject = null;
			tabbedPane.remove(c);
			StatusBar.getInstance().setWarningMessage(bundle.getString("TAB_RECORD_DELETED"));
		    } else {
			// A record tab counts as one selected index, the record's own id.
			indices = Arrays.asList(selectedObject.getId());
		    }
                }
	    }
	    updateMenu();
	    // The side pane and footer always receive a list of zero or one record.
	    final List objects = new ArrayList<>();
	    if (selectedObject != null) {
		final AbstractDatabaseObject object = DeadlineLogic.getDatabaseObject(selectedObject);
		if (object != null)
		    objects.add(object);
	    }
	    verticalSidePane.setObject(objects);
	    footPanel.setObjects(objects, indices);
	    // Each embedded button is told which component is shown, even when it is null or not a
	    // table.
	    for (final EmbeddedButtonInterface embeddedButton : embeddedButtons) {
		embeddedButton.setComponent(c);
	    }
        } catch (final Exception e) {
            Log.error("Update selected.", e);
        }
    }

    public void reload() {
	// Only a DeadlineTable is refilled from the database; a record tab is just refreshed, and any
	// other component is left as it is.
	final Component c = tabbedPane.getSelectedComponent();
	if (c instanceof DeadlineTable) {
	    final DeadlineTable table = (DeadlineTable) c;
	    // Selected row indices are saved before the refill so they can be reapplied afterwards.
	    final int[] selectedRows = table.getTable().getSelectedRows();
	    final Long selectedPeriod = getSelectedPeriod();
	    // With a period selected, the window is recomputed from the current time on every reload,
	    // so it moves forward with the clock; the choosers are updated without firing, as in
	    // actionPerformed.
	    if (selectedPeriod != null) {
		startDateChooser.removeActionListener(this);
		endDateChooser.removeActionListener(this);
		endDateChooser.setStart(null);
		startDateChooser.setEnd(null);
		if (selectedPeriod == Long.MAX_VALUE) {
		    startDateChooser.setDate(null);
		    endDateChooser.setDate(null);
		    // For any time, both bounds are null and the choosers are emptied.
		    DeadlineLogic.fillTable(table, null, null);
		} else {
		    final long time = System.currentTimeMillis();
		    startDateChooser.setDate(new Date(time - selectedPeriod));
		    endDateChooser.setDate(new Date(time + selectedPeriod));
		    DeadlineLogic.fillTable(table, time - selectedPeriod, time + selectedPeriod);
		}
		endDateChooser.setStart(startDateChooser.getDate());
		startDateChooser.setEnd(endDateChooser.getDate());
		startDateChooser.addActionListener(this);
		endDateChooser.addActionListener(this);
	    } else {
		// Without a period the choosers define the range; an empty chooser gives a null bound.
		final Date start = startDateChooser.getDate();
		final Date end = endDateChooser.getDate();
		DeadlineLogic.fillTable(table, (start == null ? null : start.getTime()), (end == null ? null : end.getTime()));
	    }
	    // After the refill, selection is restored later on the event thread and only for indices
	    // still within the row count: with rows 2 and 5 selected and 4 rows now, only row 2 is
	    // selected again.
	    table.refill();
	    // Restore selection.
	    SwingUtilities.invokeLater(() -> {
		final int rowCount = table.getRecordCount();
		for (final int row : selectedRows) {
		    if (row < rowCount)
			table.getTable().addRowSelectionInterval(row, row);
		}
	    });
	} else if (c instanceof HTMLDisplay) {
	    final HTMLDisplay htmlDisplay = (HTMLDisplay) c;
	    htmlDisplay.refresh();
	}
    }

    public void addEmbeddedButton(EmbeddedButtonInterface button) {
	// The button is registered in the set and its actions are routed to actionPerformed even when
	// it is not a component.
	embeddedButtons.add(button);
	button.getActionListenerSet().addActionListener(this);
	if (button instanceof Component) {
	    // The separator panel is added only when the set holds exactly one button after this
	    // insertion, so it appears before the first component button if that button was the first
	    // one added.
	    if (embeddedButtons.size() == 1) {
		Dimension dimension = new Dimension(16, 42);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout());
		panel.setMinimumSize(dimension);
		panel.setPreferredSize(dimension);
		JSeparator separator = new JSeparator();
		separator.setOrientation(SwingConstants.VERTICAL);
		dimension = new Dimension(6, 32);
		separator.setPreferredSize(dimension);
		separator.setMinimumSize(dimension);
		panel.add(separator);
		toolBar1.add(panel);
	    }
	    toolBar1.add((Component) button);
	}
	// The button is also registered with the deadline entity handler, so it is known outside this
	// toolbar.
	Database.getInstance().getUserEntityHandler().findHandler(DeadlineObject.class).addEmbeddedButton(button);
    }

    // Selection.
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Only the final selection change of a drag or keyboard extension triggers update().
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    /**
     * Refreshes the selected tab; a record tab is refreshed and fully reloaded, a table is
     * refilled and, when asked, the row with the given object's id is selected.
     */
    private void refill(DatabaseObjectInterface x, boolean select) {
        final Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof HTMLDisplay) {
            final HTMLDisplay htmlDisplay = (HTMLDisplay) selected;
            if (htmlDisplay.getObject() instanceof DatabaseObjectInterface) {
                htmlDisplay.refresh();
                reload();
                update();
                return;
            }
        }
        if (selected instanceof IntegratedTable) {
            final IntegratedTable integratedTable = (IntegratedTable) selected;
            integratedTable.refill();
            // Reselection needs both the flag and a non-null object; selectId reports whether the
            // id was found.
            if (select) {
                if (x != null) {
                    if (integratedTable.selectId(x.getId())) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void initialize() {
	// Types are integrated before the default tabs are set, since those tabs and the new-tab menu
	// work from the deadline types.
	DeadlineTypes.integrateTypes();
	tabbedPane.setDefaultTabs(new DeadlineTabs());
	updateSimplicity();
	verticalSidePane.initialize();
	// The combo is refilled from scratch on every initialize with the six labels and no selection.
	period.removeAllItems();
	final DefaultComboBoxModel model = new DefaultComboBoxModel();
	model.addElement(IN_ONE_WEEK);
	model.addElement(IN_TWO_WEEKS);
	model.addElement(IN_ONE_MONTH);
	model.addElement(IN_TWO_MONTHS);
	model.addElement(IN_ONE_YEAR);
	model.addElement(ANY_TIME);
	model.setSelectedItem(null);
	period.setModel(model);
	// Listeners are detached while the saved period or dates are restored, so that restoring does
	// not clear the period or reload before the tabs exist.
	period.removeActionListener(this);
	startDateChooser.removeActionListener(this);
	endDateChooser.removeActionListener(this);
	// The saved label defaults to one month; an empty label, stored by deinitialize when no period
	// was chosen, means the saved dates are used instead.
	final String savedPeriod = Settings.getInstance().get("deadline.period", IN_ONE_MONTH);
	if (savedPeriod.length() > 0) {
	    period.setSelectedItem(savedPeriod);
	} else {
	    endDateChooser.setStart(null);
	    startDateChooser.setEnd(null);
	    // A missing start time gives the epoch and a missing end time Long.MAX_VALUE / 3, the same
	    // fallbacks deinitialize writes for empty choosers.
	    startDateChooser.setDate(new Date(Settings.getInstance().get("deadline.startTime", 0L)));
	    endDateChooser.setDate(new Date(Settings.getInstance().get("deadline.endTime", Long.MAX_VALUE / 3)));
	    endDateChooser.setStart(startDateChooser.getDate());
	    startDateChooser.setEnd(endDateChooser.getDate());
	}
	period.addActionListener(this);
	startDateChooser.addActionListener(this);
	endDateChooser.addActionListener(this);
	// Tabs are restored before the first reload, so reload() sees the restored selected tab.
	tabbedPane.load();
	footPanel.initialize();
	reload();
	update();
	// The flag is set last, so nothing fired during initialization reaches actionPerformed or
	// stateChanged.
	initialized = true;
    }

    private void updateSimplicity() {
	// In simple mode the new-tab, open-in-tab and open-in-window buttons and their separators are
	// hidden and the tabbed pane keeps to its default tabs.
	if (WsConfig.simple) {
	    newTab.setVisible(false);
	    separatorPanel1.setVisible(false);
	    openInTab.setVisible(false);
	    openInWindow.setVisible(false);
	    separatorPanel2.setVisible(false);
	} else {
	    newTab.setVisible(true);
	    separatorPanel1.setVisible(true);
	    openInTab.setVisible(true);
	    openInWindow.setVisible(true);
	    separatorPanel2.setVisible(true);
	}
	// The same simple flag is passed to every toolbar's verbose setting.
	ToolbarTools.setToolbarVerbose(toolBar, WsConfig.simple);
	ToolbarTools.setToolbarVerbose(toolBar1, WsConfig.simple);
	ToolbarTools.setToolbarVerbose(toolBar2, WsConfig.simple);
	tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
    }

    @Override
    public void deinitialize() {
	// The flag is cleared first, so events fired while shutting down are ignored. A null period is
	// stored as an empty string, and initialize() then restores the chooser dates.
	initialized = false;
	Settings.getInstance().set("deadline.period", period.getSelectedItem() == null ? "" : (String) period.getSelectedItem());
	// An empty start chooser is stored as 0 and an empty end as Long.MAX_VALUE / 3, the values
	// initialize falls back to.
	Settings.getInstance().set("deadline.startTime", startDateChooser.getDate() == null ? 0L : startDateChooser.getDate().getTime());
	Settings.getInstance().set("deadline.endTime", endDateChooser.getDate() == null ? Long.MAX_VALUE / 3 : endDateChooser.getDate().getTime());
	// The side pane, footer and tabs store their own state after the period and dates.
	verticalSidePane.deinitialize();
	footPanel.deinitialize();
	tabbedPane.store();
    }

    private void removeDeleted() {
        // After a delete, a record tab whose record now has a null id is closed.
        for (final Component c : tabbedPane.getComponents()) {
            if (c instanceof HTMLDisplay && ((DatabaseObjectInterface) ((HTMLDisplay) c).getObject()).getId() == null) {
                tabbedPane.remove(c);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the widgets and layout: a menu panel in the north holding the period and date
        // toolbar, a right-hand toolbar, a separator row and the action toolbar, and the side pane
        // in the centre around the tabbed pane.
        footPanel = new FooterContainer();
        tabbedPane = new ExtendedTabbedPane();
        menuPanel = new JPanel();
        toolBar = new JToolBar();
        period = new JComboBox<>();
        separatorPanel5 = new JPanel();
        separator5 = new JSeparator();
        startDateChooser = new DateChooser();
        line = new JLabel();
        endDateChooser = new DateChooser();
        toolBar1 = new JToolBar();
        newTab = new JButton();
        separatorPanel1 = new JPanel();
        separator1 = new JSeparator();
        edit = new JButton();
        clone = new JButton();
        delete = new JButton();
        print = new JButton();
        separatorPanel2 = new JPanel();
        separator2 = new JSeparator();
        openInTab = new JButton();
        openInWindow = new JButton();
        separatorPanel3 = new JPanel();
        separator3 = new JSeparator();
        copyToClipboard = new JButton();
        separatorPanel6 = new JPanel();
        separator6 = new JSeparator();
        refresh = new JButton();
        toolBar2 = new JToolBar();
        settings = new JButton();
        fullScreen = new JButton();
        mnemonics = new HelpButton();
        menuSeparator = new JSeparator();
        verticalSidePane = new VerticalSidePane();

        // The border layout splits the panel into the menu strip and the side pane.
        setLayout(new BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new GridBagLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        // The combo box gets a fixed width of 230 pixels so the toolbar layout does not resize it
        // with its content.
        period.setMinimumSize(new Dimension(230, 32));
        period.setPreferredSize(new Dimension(230, 32));
        toolBar.add(period);

        separatorPanel5.setOpaque(false);

        separator5.setOrientation(SwingConstants.VERTICAL);
        separator5.setMinimumSize(new Dimension(6, 32));
        separator5.setOpaque(true);
        separator5.setPreferredSize(new Dimension(6, 32));
        separatorPanel5.add(separator5);

        toolBar.add(separatorPanel5);

        startDateChooser.setMinimumSize(new Dimension(180, 30));
        startDateChooser.setPreferredSize(new Dimension(180, 30));
        toolBar.add(startDateChooser);

        line.setText("-");
        line.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 10));
        toolBar.add(line);

        endDateChooser.setMinimumSize(new Dimension(180, 30));
        endDateChooser.setPreferredSize(new Dimension(180, 30));
        toolBar.add(endDateChooser);

        // The period and date toolbar takes the first grid cell and shares extra width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        menuPanel.add(toolBar, gridBagConstraints);

        toolBar1.setFloatable(false);
        toolBar1.setRollover(true);
        toolBar1.setBorderPainted(false);
        toolBar1.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table", 32));
        // The bundle value must be a valid keystroke text, since KeyStroke.getKeyStroke returns
        // null otherwise and getKeyCode would then throw; the mnemonic is assigned before the
        // tooltip is built from the button.
        newTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("TABLES_KEY")).getKeyCode());
        newTab.setToolTipText(bundle.getString("TABLES") + " " + MnemonicUtils.getTooltip(newTab));
        // Non-focusable toolbar buttons stay out of the focus cycle.
        newTab.setFocusable(false);
        newTab.setHorizontalTextPosition(SwingConstants.CENTER);
        newTab.setMaximumSize(new Dimension(32, 32));
        newTab.setMinimumSize(new Dimension(32, 32));
        newTab.setPreferredSize(new Dimension(32, 32));
        newTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each button forwards to its own handler method below.
        newTab.addActionListener(evt -> {
            newTabActionPerformed(evt);
        });
        toolBar1.add(newTab);
        newTab.getAccessibleContext().setAccessibleName(bundle.getString("TABLES"));

        // Each separator panel wraps a 6 by 32 vertical separator in a transparent panel.
        separatorPanel1.setMinimumSize(new Dimension(16, 30));
        separatorPanel1.setOpaque(false);
        separatorPanel1.setPreferredSize(new Dimension(16, 30));
        separatorPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        separator1.setOrientation(SwingConstants.VERTICAL);
        separator1.setMinimumSize(new Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar1.add(separatorPanel1);

        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("EDIT") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        edit.addActionListener(evt -> {
            editActionPerformed(evt);
        });
        toolBar1.add(edit);
        edit.getAccessibleContext().setAccessibleName(bundle.getString("EDIT"));

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("CLONE") + " " + MnemonicUtils.getTooltip(clone));
        clone.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(SwingConstants.CENTER);
        clone.setMaximumSize(new Dimension(32, 32));
        clone.setMinimumSize(new Dimension(32, 32));
        clone.setPreferredSize(new Dimension(32, 32));
        clone.setVerticalTextPosition(SwingConstants.BOTTOM);
        clone.addActionListener(evt -> {
            cloneActionPerformed(evt);
        });
        toolBar1.add(clone);
        clone.getAccessibleContext().setAccessibleName(bundle.getString("CLONE"));

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("DELETE") + " " + MnemonicUtils.getTooltip(delete));
        delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(SwingConstants.CENTER);
        delete.setMaximumSize(new Dimension(32, 32));
        delete.setMinimumSize(new Dimension(32, 32));
        delete.setPreferredSize(new Dimension(32, 32));
        delete.setVerticalTextPosition(SwingConstants.BOTTOM);
        delete.addActionListener(evt -> {
            deleteActionPerformed(evt);
        });
        toolBar1.add(delete);
        delete.getAccessibleContext().setAccessibleName(bundle.getString("DELETE"));

        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("PRINT") + " " + MnemonicUtils.getTooltip(print));
        print.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.CENTER);
        print.setMaximumSize(new Dimension(32, 32));
        print.setMinimumSize(new Dimension(32, 32));
        print.setPreferredSize(new Dimension(32, 32));
        print.setVerticalTextPosition(SwingConstants.BOTTOM);
        print.addActionListener(evt -> {
            printActionPerformed(evt);
        });
        toolBar1.add(print);
        print.getAccessibleContext().setAccessibleName(bundle.getString("PRINT"));

        separatorPanel2.setOpaque(false);
        separatorPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        separator2.setOrientation(SwingConstants.VERTICAL);
        separator2.setMinimumSize(new Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar1.add(separatorPanel2);

        openInTab.setIcon(TangoIcon.get("actions/tab-new", 32));
        openInTab.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        openInTab.setToolTipText(bundle.getString("OPEN_IN_NEW_TAB") + " " + MnemonicUtils.getTooltip(openInTab));
        openInTab.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        openInTab.setFocusable(false);
        openInTab.setHorizontalTextPosition(SwingConstants.CENTER);
        openInTab.setMaximumSize(new Dimension(32, 32));
        openInTab.setMinimumSize(new Dimension(32, 32));
        openInTab.setPreferredSize(new Dimension(32, 32));
        openInTab.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInTab.addActionListener(evt -> {
            openInTabActionPerformed(evt);
        });
        toolBar1.add(openInTab);
        openInTab.getAccessibleContext().setAccessibleName(bundle.getString("OPEN_IN_NEW_TAB"));

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
        openInWindow.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(32, 32));
        openInWindow.setMinimumSize(new Dimension(32, 32));
        openInWindow.setPreferredSize(new Dimension(32, 32));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(evt -> {
            openInWindowActionPerformed(evt);
        });
        toolBar1.add(openInWindow);
        openInWindow.getAccessibleContext().setAccessibleName(bundle.getString("OPEN_IN_NEW_WINDOW"));

        separatorPanel3.setOpaque(false);
        separatorPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        separator3.setOrientation(SwingConstants.VERTICAL);
        separator3.setMinimumSize(new Dimension(6, 32));
        separator3.setOpaque(true);
        separator3.setPreferredSize(new Dimension(6, 32));
        separatorPanel3.add(separator3);

        toolBar1.add(separatorPanel3);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("COPY_TO_CLIPBOARD") + " " + MnemonicUtils.getTooltip(copyToClipboard));
        copyToClipboard.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(32, 32));
        copyToClipboard.setMinimumSize(new Dimension(32, 32));
        copyToClipboard.setPreferredSize(new Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(evt -> {
            copyToClipboardActionPerformed(evt);
        });
        toolBar1.add(copyToClipboard);
        copyToClipboard.getAccessibleContext().setAccessibleName(bundle.getString("COPY"));

        separatorPanel6.setOpaque(false);
        separatorPanel6.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        separator6.setOrientation(SwingConstants.VERTICAL);
        separator6.setMinimumSize(new Dimension(6, 32));
        separator6.setOpaque(true);
        separator6.setPreferredSize(new Dimension(6, 32));
        separatorPanel6.add(separator6);

        toolBar1.add(separatorPanel6);

        refresh.setIcon(TangoIcon.get("actions/view-refresh", 32));
        refresh.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("RELOAD_KEY")).getKeyCode());
        refresh.setToolTipText(bundle.getString("RELOAD") + " " + MnemonicUtils.getTooltip(refresh));
        refresh.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        refresh.setFocusable(false);
        refresh.setHorizontalTextPosition(SwingConstants.CENTER);
        refresh.setMaximumSize(new Dimension(32, 32));
        refresh.setMinimumSize(new Dimension(32, 32));
        refresh.setPreferredSize(new Dimension(32, 32));
        refresh.setVerticalTextPosition(SwingConstants.BOTTOM);
        refresh.addActionListener(evt -> {
            refreshActionPerformed(evt);
        });
        toolBar1.add(refresh);
        refresh.getAccessibleContext().setAccessibleName(bundle.getString("RELOAD"));

        // The action toolbar sits on grid row 2 and spans two columns, below the separator row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        menuPanel.add(toolBar1, gridBagConstraints);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("SETTINGS") + " " + MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(SwingConstants.CENTER);
        settings.setMaximumSize(new Dimension(32, 32));
        settings.setMinimumSize(new Dimension(32, 32));
        settings.setPreferredSize(new Dimension(32, 32));
        settings.setVerticalTextPosition(SwingConstants.BOTTOM);
        settings.addActionListener(evt -> {
            settingsActionPerformed(evt);
        });
        toolBar2.add(settings);
        settings.getAccessibleContext().setAccessibleName(bundle.getString("SETTINGS"));

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("FULL_SCREEN") + " " + MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(SwingConstants.CENTER);
        fullScreen.setMaximumSize(new Dimension(32, 32));
        fullScreen.setMinimumSize(new Dimension(32, 32));
        fullScreen.setPreferredSize(new Dimension(32, 32));
        fullScreen.setVerticalTextPosition(SwingConstants.BOTTOM);
        fullScreen.addActionListener(evt -> {
            fullScreenActionPerformed(evt);
        });
        toolBar2.add(fullScreen);
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("FULL_SCREEN"));

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("SHORTCUTS"));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(SwingConstants.CENTER);
        mnemonics.setMaximumSize(new Dimension(32, 32));
        mnemonics.setMinimumSize(new Dimension(32, 32));
        mnemonics.setPreferredSize(new Dimension(32, 32));
        mnemonics.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar2.add(mnemonics);
        mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("SHORTCUTS"));

        // The settings, full screen and help toolbar is anchored at the line end.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        menuPanel.add(toolBar2, gridBagConstraints);

        // A horizontal separator on row 1 spans both columns between the toolbars.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        menuPanel.add(menuSeparator, gridBagConstraints);

        add(menuPanel, BorderLayout.NORTH);
        add(verticalSidePane, BorderLayout.CENTER);
    }

    /**
     * Builds a popup with one entry for all deadlines and one per deadline type; each entry
     * selects an open tab of that kind or else opens a new table tab.
     */
    private void newTabActionPerformed(ActionEvent evt) {
	try {
	    final Point location = newTab.getLocation();
	    final JPopupMenu popup = new JPopupMenu();
	    // All.
	    JMenuItem item = new JMenuItem(TableBundle.getString("ALL_DEADLINES"));
	    item.setIcon(TangoIcon.get("actions/table", 22));
	    item.addActionListener((ActionEvent e) -> {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
		    final ExtendedTab tabComponent = (ExtendedTab) tabbedPane.getTabComponentAt(i);
		    // The tab of all deadlines is recognised by the stored value "deadline.all".
		    if (((DeadlineTabData) tabComponent.getData().getValue()).objectClass.equals("deadline.all")) {
			tabbedPane.setSelectedIndex(i);
			return;
		    }
		}
		addTableTab((DeadlineType) null);
	    });
	    popup.add(item);
	    // List.
	    for (final DeadlineType type : DeadlineTypes.TYPES) {
		item = new JMenuItem(type.name);
		item.setIcon(TangoIcon.get("actions/table", 22));
		item.addActionListener((ActionEvent e) -> {
		    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			final ExtendedTab tabComponent = (ExtendedTab) tabbedPane.getTabComponentAt(i);
			// A type's tab is recognised by the type class's simple name, the same key addTableTab
			// uses to find the type again.
			if (((DeadlineTabData) tabComponent.getData().getValue()).objectClass.equals(type.objectClass.getSimpleName())) {
			    tabbedPane.setSelectedIndex(i);
			    return;
			}
		    }
		    addTableTab(type);
		});
		popup.add(item);
	    }
	    // The popup opens at the button's location shifted down by the button's height, in the
	    // toolbar's coordinates.
	    popup.show(toolBar, location.x, location.y + newTab.getHeight());
	} catch (final Exception e) {
	    Log.error("New tab action.", e);
	}
    }

    private void editActionPerformed(ActionEvent evt) {
	try {
	    // Outside embedded mode the selection is recomputed first, which also drops a record
	    // deleted elsewhere before acting on it.
	    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
		update();
	    // The tab is reloaded only when the handler reports the edit as performed.
	    final UserEntityReport report = Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface) databaseObject);
	    if (report.performed) {
		reload();
		update();
	    }
	} catch (final Exception e) {
	    Log.error("Edit action.", e);
	}
    }

    private void deleteActionPerformed(ActionEvent evt) {
	try {
	    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
		update();
	    // The whole selected tab component is handed over as the record provider, so a multi-row
	    // table selection can be deleted at once.
	    final AutoCloseableIteratorProvider<DatabaseObjectInterface> objects = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
	    final UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
	    if (report.performed) {
		reload();
		update();
		// Record tabs whose records were deleted are closed after the reload.
		removeDeleted();
	    }
	} catch (final Exception e) {
	    Log.error("Delete action.", e);
	}
    }

    private void printActionPerformed(ActionEvent evt) {
	try {
	    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
		update();
	    // Print works on the single resolved record, wrapped as a one-item provider.
	    final AutoCloseableIteratorProvider<DatabaseObjectInterface> objects = new AutoCloseableIteratorProviderWrapper(databaseObject);
	    Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) objects, this, 22, 0, print.getHeight());
	} catch (final Exception e) {
	    Log.error("Print action.", e);
	}
    }

    private void openInTabActionPerformed(ActionEvent evt) {
	try {
	    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
		update();
	    // Nothing opens when there is no selection.
	    if (selectedObject != null) {
		addObjectTab(databaseObject);
	    }
	} catch (final Exception e) {
	    Log.error("Open in tab action.", e);
	}
    }

    private void openInWindowActionPerformed(ActionEvent evt) {
	try {
	    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
		update();
	    // Open in window uses the resolved record, not the table row.
	    if (selectedObject != null)
		Database.getInstance().getUserEntityHandler().openInNewWindow((DatabaseObjectInterface) databaseObject);
	} catch (final Exception e) {
	    Log.error("Open in window action.", e);
	}
    }

    private void copyToClipboardActionPerformed(ActionEvent evt) {
	try {
	    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
		update();
	    // Copying also wraps only the resolved record and anchors its popup below the button.
	    final AutoCloseableIteratorProvider<DatabaseObjectInterface> objects = new AutoCloseableIteratorProviderWrapper(databaseObject);
	    Database.getInstance().getUserEntityHandler().copy(copyToClipboard, (AutoCloseableIteratorProvider) objects, this, 22, 0,
		    copyToClipboard.getHeight());
	} catch (final Exception e) {
	    Log.error("Copy action.", e);
	}

    }

    private void fullScreenActionPerformed(ActionEvent evt) {
	// The icon shows the state reached by the next click, flipping with each toggle.
	final boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
	fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get(
		"actions/view-fullscreen", 32));
	MainWindow.getInstance().setFullScreen(targetFullScreen);
    }

    private void settingsActionPerformed(ActionEvent evt) {
	// The settings dialog opens only after the change-settings authorization grants the deadline
	// settings privilege.
	if (Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(DeadlinePrivilege.MODIFY_SETTINGS).isAuthorized()) {
	    final DeadlineSettingsDialog d = new DeadlineSettingsDialog();
	    d.initialize();
	    final SuperDialog sd = new SuperDialog(d);
	    // Only a confirmed dialog writes its values, stores the settings and reloads the tab, so
	    // order and filter changes take effect.
	    if (sd.showDialog()) {
		d.deinitialize();
		Settings.getInstance().store();
		reload();
		update();
	    }
	}
    }

    private void refreshActionPerformed(ActionEvent evt) {
	// A manual refresh reruns the same reload and update pair as the other events.
	reload();
	update();
    }

    private void cloneActionPerformed(ActionEvent evt) {
	try {
	    if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
		update();
	    // Cloning works on the resolved record; a performed clone reloads the tab so the copy
	    // appears.
	    final UserEntityReport report = Database.getInstance().getUserEntityHandler().clone((DatabaseObjectInterface) databaseObject);
	    if (report.performed) {
		reload();
		update();
	    }
	} catch (final Exception e) {
	    Log.error("Clone action.", e);
	}

    }

    // Variables declaration
    private JButton clone;
    private JButton copyToClipboard;
    private JButton delete;
    private JButton edit;
    private DateChooser endDateChooser;
    private FooterContainer footPanel;
    private JButton fullScreen;
    private JLabel line;
    private JPanel menuPanel;
    private JSeparator menuSeparator;
    private JButton mnemonics;
    private JButton newTab;
    private JButton openInTab;
    private JButton openInWindow;
    /**
     * Holds the six period labels from initialize; a null selection means a custom date range.
     */
    private JComboBox period;
    private JButton print;
    private JButton refresh;
    private JSeparator separator1;
    private JSeparator separator2;
    private JSeparator separator3;
    private JSeparator separator5;
    private JSeparator separator6;
    private JPanel separatorPanel1;
    private JPanel separatorPanel2;
    private JPanel separatorPanel3;
    private JPanel separatorPanel5;
    private JPanel separatorPanel6;
    private JButton settings;
    private DateChooser startDateChooser;
    /**
     * Holds both table tabs and record tabs, so every handler checks the selected component's
     * type.
     */
    private ExtendedTabbedPane tabbedPane;
    private JToolBar toolBar;
    private JToolBar toolBar1;
    private JToolBar toolBar2;
    private VerticalSidePane verticalSidePane;
}
