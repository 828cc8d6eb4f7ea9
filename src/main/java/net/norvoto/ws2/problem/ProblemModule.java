/*
 * Builds and drives the Swing panel for the problem module: a toolbar row above a vertical side
 * pane that holds a tabbed area of problem tables or single-problem HTML views, with a footer
 * beside it. Tab changes, table selection, footer actions and embedded-button actions all arrive
 * through listener callbacks and end in the same pair of steps, reload() to refresh the visible
 * tab and update() to recompute the selected problem. That selection, kept in one field, feeds the
 * toolbar enablement, the footer, the side pane and every embedded button. initialize() must
 * finish before tab changes trigger any refresh, and reinitialize() rebuilds the tabs while
 * tearing down and restoring the footer and side pane around them.
 */
package net.norvoto.ws2.problem;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.ModulePanelAdapter;
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.VerticalSidePane;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.saver.TableSaverButton;

/**
 * Module panel that acts as its own listener for tab, selection, change, action and component
 * events, so each kind of event has one handler that decides what to refresh.
 */
public final class ProblemModule extends ModulePanelAdapter implements Reinitializer, ActionListener, ListSelectionListener, ExtendedTabEventListener, ChangeListener, CommonComponentListener
{
    /**
     * Resource bundle used only for the texts and mnemonic keystrokes set on the toolbar buttons;
     * other texts come through ProblemBundle.getString.
     */
    private static final ResourceBundle bundle = ProblemBundle.getResource();
    
    /**
     * Shared key for the module, the footer and the tabbed pane, and the prefix of each problem
     * table's key, e.g. "problem.3" for a tab whose data value is 3.
     */
    public static final String KEY = "problem";
    
    /**
     * Stays false until initialize() has run to its end, so stateChanged ignores tab changes fired
     * while the tabs are first loaded.
     */
    private boolean initialized = false;
    
    /**
     * Buttons from other parts of the program placed in the toolbar; each is given the current tab
     * component on every update().
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
    
    /**
     * Problem selected in the current tab, or null; update() recomputes it, and updateMenu(),
     * clone and the footer-update path read it.
     */
    private Problem selectedProblem;

    /**
     * Forwards mouse and key events from registered tables and editor panes to the
     * mouseRightClicked, mouseDoubleClicked and key callbacks of this class.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
    
    //<editor-fold defaultstate="collapsed" desc="Variables">
    private JButton clone;
    private JButton copyToClipboard;
    private JButton createNew;
    private JButton delete;
    private JButton edit;
    private FooterContainer footPanel;
    private JToggleButton fullScreen;
    private JPanel menuPanel;
    private JButton mnemonics;
    private JButton print;
    private JButton settings;
    private ExtendedTabbedPane tabbedPane;
    private JToolBar toolBar;
    private JToolBar toolBar2;
    private VerticalSidePane verticalSidePane;
    // End of variables declaration
    //</editor-fold>
    
    public ProblemModule()
    {
        // Must run first: it creates every component field that the following setup lines use.
        initComponents();
        
        setKey(KEY);
        setToolbarTitle(ProblemBundle.getString("PROBLEM"));
        setDescription(ProblemBundle.getString("PROBLEM_MODULE"));
        
        // The tabbed pane fills the main area of the side pane and the footer panel is its side
        // component.
        verticalSidePane.setKey("error");
        verticalSidePane.setMainComponent(tabbedPane);
        verticalSidePane.setSideComponent(footPanel);
        addEmbeddedButton(new TableSaverButton(32, true));
        
        // The footer shows the "no problem selected" message whenever it is handed a null object
        // by update().
        footPanel.setKey(KEY);
        footPanel.setEmptyMessage(ProblemBundle.getString("PROBLEM_NO_SELECTED_CAPITAL"));
        footPanel.addFooterComponent(new ProblemFootPanel(), true);
        
        // Footer actions come back to actionPerformed, where the "update" command rebuilds the
        // module and restores the selection.
        footPanel.getActionListenerSet().addActionListener(this);
        
        tabbedPane.setKey(KEY);
        // Only the default tabs from ProblemTabs are enabled; object tabs are added separately by
        // addObjectTab.
        tabbedPane.setOnlyDefaultTabsEnabled(true);
        tabbedPane.setDefaultTabs(new ProblemTabs());
        tabbedPane.setExtendedTabEventListener(this);
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(ProblemBundle.getString("PROBLEM_OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        // A tabbed-pane action opens the background popup menu in actionPerformed.
        tabbedPane.getActionListenerSet().addActionListener(this);
        
        // Runs after initComponents, so the shortcut list replaces the plain tooltip given to the
        // shortcuts button there.
        setMnemonicsTip();
        
    }

    @Override
    public void mouseRightClicked(MouseEvent e)
    {
        // The selected tab component is cast to the iterator provider, so the popup acts on
        // whatever that table or display reports as selected; a component of another type fails
        // the cast.
        Component component = tabbedPane.getSelectedComponent();
        
        Database.getInstance().getUserEntityHandler().popup(
                (Component) e.getSource(),
                (AutoCloseableIteratorProvider) component, this, 22, e.getX(), e.getY());
    }

    @Override
    public void mouseDoubleClicked(MouseEvent e)
    {
        // Double-click and Enter in a registered table or editor pane both open the editor for the
        // selected problem, and the Delete key routes to the delete action.
        editActionPerformed(null);
    }

    @Override
    public void enterKeyPressed(KeyEvent e)
    {
        editActionPerformed(null);
    }

    @Override
    public void deleteKeyPressed(KeyEvent e)
    {
        deleteActionPerformed(null);
    }

    @Override
    public void contextKeyPressed(KeyEvent e, Point p)
    {
        // Unlike a mouse click, the popup is anchored on the selected tab component itself at the
        // point supplied with the key event.
        Component component = tabbedPane.getSelectedComponent();
        
        Database.getInstance().getUserEntityHandler().popup(
                tabbedPane.getSelectedComponent(),
                (AutoCloseableIteratorProvider) component, this, 22, p.x, p.y);
    }

    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e)
    {
        // Reopens a stored tab from its data: default tabs are rebuilt through the pane, and a
        // single-problem tab is reloaded from the database by its integer id. The method returns
        // null in every case.
        ExtendedTabData data = e.getData();
        // type 0: default table tab, type 1: single database object tab
        if (Objects.equals(data.getType(), Byte.valueOf((byte) 0)))
            addTableTab(tabbedPane.loadDefaultTab(data));
        else if (Objects.equals(data.getType(), Byte.valueOf((byte) 1)) && (data.getValue() instanceof Integer))
        {
            // A fresh Problem carrying only the id is filled by the entity handler; the tab is
            // opened only if the id is still set after loading.
            Problem x = new Problem();
            x.setId((Integer) data.getValue());
            Database.getInstance().getEntityHandler().load(x);
            if (x.getId() != null)
                addObjectTab(x);
        }
        
        return null;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Tab switches before initialize() completes are ignored, since initialize() itself runs
        // reload() and update() once the tabs are loaded.
        if (initialized)
        {
            reload();
            
            update();
        }
    }
    
    /**
     * Registers an embedded button: its actions reach the final branch of actionPerformed, which
     * reloads and updates, and when it is also a Component it joins the left toolbar with a
     * minimum size of 60 by 60 pixels.
     */
    public void addEmbeddedButton(EmbeddedButtonInterface b)
    {
        embeddedButtons.add(b);
        
        b.getActionListenerSet().addActionListener(this);
        
        if (b instanceof Component)
        {
            Component c = (Component) b;
            c.setMinimumSize(new Dimension(60, 60));
            toolBar.add(c);
        }
    }

    @Override
    public void addFooterComponent(FooterTabInterface f, boolean border)
    {
        footPanel.addFooterComponent(f, border);
    }
    
    @Override
    public Icon getIcon(int size)
    {
        return Problem.getIcon(size);
    }

    @Override
    public void doBeforeStart()
    {
        // Setup problem importer
        Database.getInstance().registerDataStructure(ProblemDataStructure.class);
        Importer.getInstance().registerImporterTable(ProblemImporterTable.class);
        
        SettingsComponent c = new SettingsComponent(ProblemSettingsDialog.class,
                ProblemBundle.getString("PROBLEM"), Problem.getIcon(22));
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Skips the intermediate events of a selection drag so the footer and side pane refresh
        // once per final selection.
        if (!e.getValueIsAdjusting())
            update();
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() instanceof IntegratedTable)
        {
            if (e.getActionCommand().equals("refill"))
                update();
        }
        else if (e.getSource() == tabbedPane)
        {
            // The popup is placed where the tab background was last clicked, which the tabbed pane
            // records before firing this action.
            Point p = tabbedPane.getLastBackgroundClickLocation();
            JPopupMenu popup = new JPopupMenu();
            tabbedPane.addPopupItems(popup, popup);
            popup.show(tabbedPane, p.x, p.y);
        }
        else if (e.getSource() == footPanel)
        {
            if (e.getActionCommand().equals("update"))
            {
                // Kept before reinitialize(), because that ends in update(), which first sets
                // selectedProblem to null; the saved problem is then reselected in the refilled
                // table.
                Problem x = selectedProblem;
                reinitialize();

                Component c = tabbedPane.getSelectedComponent();
                if (c instanceof IntegratedTable)
                {
                    refill(x, true);
                }
            }
        }
        else
        {
            reload();

            update();
        }
    }

    /**
     * Refreshes only the visible tab: a table is refilled from its query and an HTML display is
     * rerendered; any other component, or no tab at all, is left alone.
     */
    public void reload()
    {
        Component c = tabbedPane.getSelectedComponent();
        if (c instanceof IntegratedTable)
        {
            IntegratedTable t = (IntegratedTable) c;
            t.refill();
        }
        else if (c instanceof HTMLDisplay)
        {
            HTMLDisplay d = (HTMLDisplay) c;
            d.refresh();
        }
    }
    
    /**
     * Recomputes the selection from the visible tab and pushes it to the toolbar, footer, side
     * pane and embedded buttons. The selection is cleared first, so an exception part way leaves
     * null behind, and the exception is logged rather than thrown.
     */
    private void update()
    {
        try
        {
            selectedProblem = null;
            verticalSidePane.clear();
            
            Collection<Integer> indices = null;
            
            Component c = tabbedPane.getSelectedComponent();
            // For a table the selected indices are fetched only when a row is selected, so with no
            // selection the footer receives null for both object and indices.
            if (c instanceof ProblemTable)
            {
                ProblemTable t = (ProblemTable) c;
                selectedProblem = (Problem) t.getSelectedObject();
                if (selectedProblem != null)
                    indices = t.getSelectedDbIndices();
            }
            else if (c instanceof HTMLDisplay)
            {
                // An HTML tab shows one problem, so its indices are a single-element list with
                // that problem's id.
                selectedProblem = (Problem) ((HTMLDisplay) c).getObject();
                indices = Arrays.asList(selectedProblem.getId());
            }

            updateMenu();

            footPanel.setObjects(selectedProblem, indices);
            verticalSidePane.setObject(selectedProblem);
            
            // Each embedded button receives the raw tab component, which may be null or a
            // non-table display.
            for (EmbeddedButtonInterface b: embeddedButtons)
                b.setComponent(c);
        }
        catch (Exception e)
        {
            Log.error("Update selected.", e);
        }
    }

    /**
     * Clone, copy and print need only a selection; edit and delete additionally require the
     * selected problem's type to be ProblemType.LIST, so for any other type they stay disabled.
     */
    void updateMenu()
    {
        boolean hasSelection = selectedProblem != null;
        
        clone.setEnabled(hasSelection);
        copyToClipboard.setEnabled(hasSelection);
        print.setEnabled(hasSelection);
        
        if (selectedProblem != null && selectedProblem.getType() == ProblemType.LIST)
        {
            delete.setEnabled(true);
            edit.setEnabled(true);
        }
        else
        {
            edit.setEnabled(false);
            delete.setEnabled(false);
        }
    }
    
    /**
     * Selects an existing tab with the same title instead of adding a duplicate; only the list and
     * solved tabs get a new table. With a normal-state id of 1 and a tab value of 3, the filter
     * reads "T.STATE=1 AND T.TYPE=3".
     */
    void addTableTab(ExtendedTab tab)
    {
        int i = tabbedPane.indexOfTab(tab.getTitle());
        if (i != -1)
            tabbedPane.setSelectedIndex(i);
        else if (tab == ProblemTabs.LIST_TAB || tab == ProblemTabs.SOLVED_TAB)
            addProblemTab(tab, "T.STATE=" + ProblemState.NORMAL.getId() + " AND T.TYPE=" + (Integer) tab.getData().getValue());
    }
    
    /**
     * The list-id column is shown by default on every tab except the list tab, and the
     * solution-time column only on the solved tab.
     */
    private void setColumnVisibility(ExtendedTab tab, ProblemTable table)
    {
        if (tab != ProblemTabs.LIST_TAB)
            table.setDefaultVisibility(ProblemTable.COLUMNS.LIST_ID, true);
        
        if (tab == ProblemTabs.SOLVED_TAB)
            table.setDefaultVisibility(ProblemTable.COLUMNS.SOLUTION_TIME, true);
    }
    
    /**
     * Builds a problem table keyed per tab value, hooks its selection and actions to this module
     * and its mouse and keys to the component adaptor, then adds the tab and selects it. A null
     * filter leaves the table's own filter unchanged.
     */
    private void addProblemTab(ExtendedTab tab, String filter)
    {
        ProblemTable table = new ProblemTable();
        table.setKey(KEY + "." + tab.getData().getValue());
        table.setFocusStoreEnabled(true);
        table.setType(0);
        if (filter != null) table.setFilter(filter);
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        setColumnVisibility(tab, table);
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }

    @Override
    public void initialize()
    {
        tabbedPane.load();
        
        footPanel.initialize();
        verticalSidePane.initialize();
        
        for (EmbeddedButtonInterface b: embeddedButtons)
            b.refreshVisibility();
        
        reload();
        
        update();
        
        Component c = tabbedPane.getSelectedComponent();
        // Focus goes to the visible tab so keyboard shortcuts work at once; with no tab open
        // nothing is focused.
        if (c != null)
            c.requestFocusInWindow();
        
        initialized = true;
    }

    @Override
    public void deinitialize()
    {
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        
        tabbedPane.store();
    }

    @Override
    public void reinitialize()
    {
        // The footer and side pane are taken down before the tabs are rebuilt and set up again
        // afterwards, then the same refresh as in initialize() runs; the initialized flag is not
        // touched.
        footPanel.deinitialize();
        verticalSidePane.deinitialize();
        
        tabbedPane.reinitialize();
        
        footPanel.initialize();
        verticalSidePane.initialize();
        
        for (EmbeddedButtonInterface b: embeddedButtons)
            b.refreshVisibility();
        
        reload();
        
        update();
    }

    /**
     * Builds an HTML tooltip listing the shortcuts of the main buttons in three groups divided by
     * separators.
     */
    private void setMnemonicsTip()
    {
        HTMLMnemonicsTips tips = new HTMLMnemonicsTips(ProblemBundle.getString("PROBLEM_SHORTCUTS"), mnemonics);
        
        tips.addSeparator();
        
        tips.addMnemonic(ProblemBundle.getString("PROBLEM_NEW"), createNew);
        tips.addMnemonic(ProblemBundle.getString("PROBLEM_EDIT"), edit);
        tips.addMnemonic(ProblemBundle.getString("PROBLEM_TRASH_OR_DELETE"), delete);
        tips.addMnemonic(ProblemBundle.getString("PROBLEM_COPY_TO_CLIPBOARD"), copyToClipboard);
        
        tips.addSeparator();
        
        tips.addMnemonic(ProblemBundle.getString("PROBLEM_FULL_SCREEN"), fullScreen);
        tips.addMnemonic(ProblemBundle.getString("PROBLEM_SHORTCUTS"), mnemonics);
        
        tips.addSeparator();
        
        mnemonics.setToolTipText(tips.getSource(true, true));
    }
    
    /**
     * Switches to the list tab unless it is already shown, so a new problem can be refilled and
     * selected there; a null problem changes nothing.
     */
    private void selectTable(Problem x)
    {
        if (x == null)
            return;
        if (tabbedPane.getSelectedTab() != ProblemTabs.LIST_TAB)
            tabbedPane.selectTab(true, ProblemTabs.LIST_TAB);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        createNew = new javax.swing.JButton();
        clone = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        delete = new javax.swing.JButton();
        print = new javax.swing.JButton();
        copyToClipboard = new javax.swing.JButton();
        toolBar2 = new javax.swing.JToolBar();
        settings = new javax.swing.JButton();
        fullScreen = new javax.swing.JToggleButton();
        mnemonics = new HelpButton();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

        // The toolbars sit in a panel along the top and the side pane, holding the tabs and
        // footer, takes the center.
        setLayout(new java.awt.BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.GridBagLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        // Each button text is one point smaller than its font, e.g. 12 points become 11.
        createNew.setFont(createNew.getFont().deriveFont(createNew.getFont().getSize() - 1f));
        createNew.setIcon(TangoIcon.get("actions/list-add", 32));
        // The bundle value must parse as a KeyStroke; KeyStroke.getKeyStroke returns null for a
        // string it cannot parse.
        createNew.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_NEW_KEY")).getKeyCode());
        createNew.setText(bundle.getString("NEW"));
        createNew.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(createNew));
        createNew.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Toolbar buttons never take focus, so focus stays on the table and Enter, Delete and
        // context keys keep reaching the component adaptor.
        createNew.setFocusable(false);
        createNew.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        createNew.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        createNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createNewActionPerformed(evt);
            }
        });
        toolBar.add(createNew);
        createNew.getAccessibleContext().setAccessibleName(bundle.getString("NEW"));

        clone.setFont(clone.getFont().deriveFont(clone.getFont().getSize() - 1f));
        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_CLONE_KEY")).getKeyCode());
        clone.setText(bundle.getString("PROBLEM_CLONE"));
        clone.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(clone));
        clone.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        clone.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        clone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cloneActionPerformed(evt);
            }
        });
        toolBar.add(clone);

        edit.setFont(edit.getFont().deriveFont(edit.getFont().getSize() - 1f));
        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_EDIT_KEY")).getKeyCode());
        edit.setText(bundle.getString("PROBLEM_EDIT"));
        edit.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(edit));
        edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        delete.setFont(delete.getFont().deriveFont(delete.getFont().getSize() - 1f));
        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_DELETE_KEY")).getKeyCode());
        delete.setText(bundle.getString("PROBLEM_DELETE"));
        delete.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(delete));
        delete.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        delete.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        toolBar.add(delete);

        print.setFont(print.getFont().deriveFont(print.getFont().getSize() - 1f));
        print.setIcon(TangoIcon.get("actions/print", 32));
        print.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_PRINT_KEY")).getKeyCode());
        print.setText(bundle.getString("PROBLEM_PRINT"));
        print.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(print));
        print.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        print.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed1(evt);
            }
        });
        toolBar.add(print);

        copyToClipboard.setFont(copyToClipboard.getFont().deriveFont(copyToClipboard.getFont().getSize() - 1f));
        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 32));
        copyToClipboard.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setText(bundle.getString("PROBLEM_CLIPBOARD"));
        copyToClipboard.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(copyToClipboard));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        copyToClipboard.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        // The left toolbar takes horizontal weight and is anchored at the line start, which keeps
        // its buttons on the left and the second toolbar to their right.
        gridBagConstraints.weightx = 0.5;
        menuPanel.add(toolBar, gridBagConstraints);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setFont(settings.getFont().deriveFont(settings.getFont().getSize() - 1f));
        settings.setIcon(TangoIcon.get("emblems/emblem-system", 32));
        settings.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_SETTINGS_KEY")).getKeyCode());
        settings.setText(bundle.getString("PROBLEM_SETTINGS"));
        settings.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        settings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        toolBar2.add(settings);

        fullScreen.setFont(fullScreen.getFont().deriveFont(fullScreen.getFont().getSize() - 1f));
        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        fullScreen.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setText(bundle.getString("PROBLEM_FULL_SCREEN"));
        fullScreen.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);

        mnemonics.setFont(mnemonics.getFont().deriveFont(mnemonics.getFont().getSize() - 1f));
        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 32));
        mnemonics.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setText(bundle.getString("PROBLEM_SHORTCUTS"));
        mnemonics.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mnemonics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnemonicsActionPerformed(evt);
            }
        });
        toolBar2.add(mnemonics);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        menuPanel.add(toolBar2, gridBagConstraints);

        add(menuPanel, java.awt.BorderLayout.NORTH);
        add(verticalSidePane, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    /**
     * Refreshes the visible tab after a change. An HTML display of a database object is rerendered
     * and the selection recomputed; a table is refilled and, when requested, the row with the
     * given problem's id is selected.
     */
    private void refill(Problem x, boolean select)
    {
        Component c = tabbedPane.getSelectedComponent();
            
        if (c instanceof HTMLDisplay)
        {
            HTMLDisplay d = (HTMLDisplay) c;
            if (d.getObject() instanceof DatabaseObjectInterface)
            {
                d.refresh();
                update();
                return;
            }
        }
        
        if (c instanceof IntegratedTable)
        {
            IntegratedTable t = (IntegratedTable) c;

            t.refill();

            if (select && x != null)
            {
                if (t.selectId(x.getId()))
                    return;
            }
        }
    }
    
    /**
     * Opens a read-only HTML view of one problem, or selects it if a tab with the same title, e.g.
     * the module text followed by ": 42", is already open. The tab data of type 1 with the id lets
     * extendedTabAction reopen it later.
     */
    void addObjectTab(Problem x)
    {
        if (x == null)
            return;
        
        String title = ProblemBundle.getString("PROBLEM") + ": " + x.getId();
        int i = tabbedPane.indexOfTab(title);
        if (i != -1)
            tabbedPane.setSelectedIndex(i);
        else
        {
            ExtendedTab tab = new ExtendedTab();
            tab.setTitle(title);
            tab.setIcon(Problem.getIcon(22));
            
            HTMLDisplay display = new HTMLDisplay(new ProblemHTMLPage());
            // Registering the editor pane gives the view the same double-click, Enter, Delete and
            // context-menu handling as the tables.
            componentListenerAdaptor.addComponent(display.getEditorPane());
            display.setObject(x);
            
            tab.setPaneComponent(display);
            
            tab.setData(new ExtendedTabData((byte) 1, x.getId()));
            
            tabbedPane.addTab(tab);
            tabbedPane.setSelectedComponent(tab.getPaneComponent());
            updateMenu();
        }
    }
    
    /**
     * Creates a problem through the entity handler with no arguments; if the data structure
     * changed, the module is rebuilt before the new problem is shown and selected in the list tab.
     */
    private void createNewActionPerformed(ActionEvent evt)//GEN-FIRST:event_createNewActionPerformed
    {
        try
        {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Problem.class, new Object[0]);
            if (report.dataStructureChanged) reinitialize();
            if (report.performed)
            {
                selectTable((Problem) report.object);
                refill((Problem) report.object, true);
            }
        } catch (Exception e)
        {
            Log.error("Create new problem.", e);
        }
    }
    
    /**
     * Edits whatever the visible tab reports as selected; any exception, including one from an
     * absent tab or a component that is not an iterator provider, is logged rather than thrown.
     */
    private void editActionPerformed(ActionEvent evt)//GEN-FIRST:event_editActionPerformed
    {
        try
        {
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects
                    = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            
            UserEntityReport report = Database.getInstance().getUserEntityHandler()
                    .edit((DatabaseObjectInterface) objects.getSelectedObject());
            // After a confirmed edit the visible tab is refreshed before the selection is
            // recomputed, so the footer and side pane show the saved values.
            if (report.performed)
            {
                reload();
                
                update();
            }
        } catch (Exception e)
        {
            Log.error("Edit problem.", e);
        }
    }//GEN-LAST:event_editActionPerformed

    /**
     * Closes every HTML tab whose problem now has a null id; the array returned by getComponents
     * is a snapshot, so removing tabs during the loop is fine.
     */
    private void removeDeleted()
    {
        for (Component c: tabbedPane.getComponents())
        {
            if (c instanceof HTMLDisplay && ((Problem) ((HTMLDisplay) c).getObject()).getId() == null)
                tabbedPane.remove(c);
        }
    }
    
    /**
     * Deletes all objects the visible tab reports as selected; after a confirmed delete the tab is
     * refreshed, the selection recomputed, and then any single-problem tabs of problems with a
     * null id are closed.
     */
    private void deleteActionPerformed(ActionEvent evt)//GEN-FIRST:event_deleteActionPerformed
    {
        try
        {
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects
                    = (AutoCloseableIteratorProvider) tabbedPane.getSelectedComponent();
            
            UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
            if (report.performed)
            {
                reload();
                
                update();
                
                removeDeleted();
            }
        } catch (Exception e)
        {
            Log.error("Delete problem.", e);
        }
    }//GEN-LAST:event_deleteActionPerformed

    private void copyToClipboardActionPerformed(ActionEvent evt)//GEN-FIRST:event_copyToClipboardActionPerformed
    {
        try
        {
            Component component = tabbedPane.getSelectedComponent();
            
            // The copy menu opens just below the copy button, at its left edge and its height.
            Database.getInstance().getUserEntityHandler().copy(
                    copyToClipboard,
                    (AutoCloseableIteratorProvider) component,
                    this, 22, 0, copyToClipboard.getHeight());
        } catch (Exception e)
        {
            Log.error("Copy problem.", e);
        }
    }//GEN-LAST:event_copyToClipboardActionPerformed

    private void mnemonicsActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnemonicsActionPerformed
    {//GEN-HEADEREND:event_mnemonicsActionPerformed
    }//GEN-LAST:event_mnemonicsActionPerformed

    private void printActionPerformed1(ActionEvent evt)//GEN-FIRST:event_printActionPerformed1
    {
        try
        {
            // The selection is recomputed before printing unless the database runs in embedded
            // mode.
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)
                update();
            
            Component component = tabbedPane.getSelectedComponent();
            
            // Print options appear below the print button, positioned in the same way as the copy
            // menu.
            Database.getInstance().getUserEntityHandler().print(
                    print,
                    (AutoCloseableIteratorProvider) component,
                    this, 22, 0, print.getHeight());
        } catch (Exception e)
        {
            Log.error("Print problem.", e);
        }
    }//GEN-LAST:event_printActionPerformed1

    /**
     * Clones the current selection; with nothing selected nothing happens. Unlike the other
     * actions, an exception here is not caught.
     */
    private void cloneActionPerformed(ActionEvent evt)//GEN-FIRST:event_cloneActionPerformed
    {//GEN-HEADEREND:event_cloneActionPerformed
        if (selectedProblem != null)
        {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedProblem);
            // The module is rebuilt first if the data structure changed, then the clone is
            // selected in the refilled table.
            if (report.dataStructureChanged) reinitialize();
            if (report.performed)
                refill((Problem) report.object, true);
        }
    }//GEN-LAST:event_cloneActionPerformed

    private void settingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        // Returns without opening the dialog unless the settings change is authorized.
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized())
            return;

        ProblemSettingsDialog d = new ProblemSettingsDialog();
        d.initialize();

        SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog())
        {
            // Captured before the settings are stored so the same problem can be reselected after
            // the refill.
            Problem p = selectedProblem;
            
            d.deinitialize();
            Settings.getInstance().store();
            
            refill(p, true);
        }

    }//GEN-LAST:event_settingsActionPerformed

    private void fullScreenActionPerformed(ActionEvent evt)//GEN-FIRST:event_fullScreenActionPerformed
    {//GEN-HEADEREND:event_fullScreenActionPerformed
        // The icon is chosen for the state being entered: the small-screen icon while full screen
        // is on, the full-screen icon when it is off.
        boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        
        fullScreen.setIcon(targetFullScreen ? TangoIcon.get("actions/view-smallscreen", 32)
                : TangoIcon.get("actions/view-fullscreen", 32));
        
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }//GEN-LAST:event_fullScreenActionPerformed
    
}
