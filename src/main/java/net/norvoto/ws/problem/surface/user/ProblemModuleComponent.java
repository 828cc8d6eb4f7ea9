/*
 * Swing panel for the problem module: a toolbar row above a tabbed pane of problem tables and
 * single-problem HTML views, with an optional category tree beside the tabs and a footer panel
 * below them. Table tabs are filtered by problem state and type and, when a category is picked, by
 * category path. User actions go through the database user-entity handler and then reload data and
 * recompute the selection. The shared state is selectedProblem, which update() rebuilds from the
 * selected tab and which the menu, footer, side pane and embedded buttons read. Callers construct
 * the panel and then call initialize(); tab change events are ignored until it finishes, and
 * deinitialize() stores the open tabs.
 */
package net.norvoto.ws.problem.surface.user;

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
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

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
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.user.AiChatDialog;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemPrivilege;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.swings.ToolbarTools;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabEvent;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.tab.ExtendedTabEventListener;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.table.saver.TableSaverButton;

public final class
    ProblemModuleComponent
extends
    JPanel
implements
    Reinitializer,
    ActionListener,
    ListSelectionListener,
    ExtendedTabEventListener,
    ChangeListener,
    CommonComponentListener
{
    /**
     * Module key, also used as the footer and tabbed-pane key and as the prefix of each table key,
     * for example problem.2 for a tab whose data value is 2.
     */
    public static final String KEY = "problem";
    
    /**
     * Stays false until initialize() has run to its end; stateChanged checks it, so tab changes
     * made while saved tabs are restored do not each trigger a reload.
     */
    private boolean initialized = false;
    
    /**
     * Buttons registered through addEmbeddedButton; update() hands each one the selected tab
     * component, and initialize and reinitialize refresh their visibility.
     */
    private final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();
    
    private static final ResourceBundle bundle = ProblemBundle.getResource();
    
    /**
     * Problem picked in the selected tab, or null. Every update() call clears and recomputes it,
     * so code that needs it across reinitialize() copies it into a local first.
     */
    private Problem selectedProblem;
    
    /**
     * Built on this panel, which implements CommonComponentListener; addProblemTab registers each
     * table with it and addObjectTab registers each HTML editor pane.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
    
    public ProblemModuleComponent(){
        // The layout is nested: verticalSidePane holds horizontalSidePane with the footer as its
        // side part, and horizontalSidePane holds the tabbed pane with the category tree as its
        // side part unless WsConfig.simple is set.
        initComponents();

        horizontalSidePane.setSidePaneEnabled(!WsConfig.simple);
        horizontalSidePane.setKey("error");
        horizontalSidePane.setMainComponent(tabbedPane);
        if(!WsConfig.simple)
            horizontalSidePane.setSideComponent(categoryTree);
        // This panel listens for actions from both panes, the footer, the tabbed pane and, outside
        // simple mode, the category tree; actionPerformed tells them apart by the event source.
        horizontalSidePane.getActionListenerSet().addActionListener(this);

        verticalSidePane.setKey("error");
        verticalSidePane.setMainComponent(horizontalSidePane);
        verticalSidePane.setSideComponent(footPanel);
        
        // It is registered before any other embedded button, so it is the button that gets the
        // separator panel addEmbeddedButton inserts for the first button.
        addEmbeddedButton(new TableSaverButton(32, false));
        
        footPanel.setKey(ProblemModuleComponent.KEY);
        footPanel.setEmptyMessage(bundle.getString("PROBLEM_NO_SELECTED_CAPITAL"));
        footPanel.addFooterComponent(new ProblemFootPanel(), true);
        footPanel.getActionListenerSet().addActionListener(this);
        
        tabbedPane.setKey(ProblemModuleComponent.KEY);
        // The default tabs are the ProblemTabs constants, which addTableTab compares by identity.
        tabbedPane.setDefaultTabs(new ProblemTabs());
        tabbedPane.setExtendedTabEventListener(this);
        tabbedPane.addChangeListener(this);
        tabbedPane.setBackgroundLabel(bundle.getString("PROBLEM_OPEN_TABLE_CAPITAL"));
        tabbedPane.setBackgroundIcon(TangoIcon.get("actions/table", 48));
        tabbedPane.getActionListenerSet().addActionListener(this);
        
        // This runs only once, here, so the shortcut tooltip reflects WsConfig.simple as it was at
        // construction; updateSimplicity does not rebuild it.
        setMnemonicsTip();
        
        if(!WsConfig.simple)
            categoryTree.getActionListenerSet().addActionListener(this);
    }


    //<editor-fold defaultstate="collapsed" desc="Mouse adaptor">
    /**
     * Handle right click.
     */
    @Override
    public void mouseRightClicked(MouseEvent e){
        // The selected tab component is cast to AutoCloseableIteratorProvider, so any component a
        // popup opens on must implement it or a ClassCastException follows. A table adds its own
        // menu, built at size 22; other components pass null.
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(
                (Component)e.getSource(),
                (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component,
                this,
                22,
                e.getX(),
                e.getY(),
                component instanceof IntegratedTable ?
                    ((IntegratedTable)component).createMenu(22) : null
        );
    }

    /**
     * Handle double click.
     */
    @Override
    public void mouseDoubleClicked(MouseEvent e){
        // TableRecordAction.actionByDoubleClick() chooses edit, open in a new tab or open in a new
        // window; any other value does nothing. The handlers get a null event, which none of them
        // reads.
        TableRecordAction a = TableRecordAction.actionByDoubleClick();
        if(a == TableRecordAction.EDIT)
            editActionPerformed(null);
        else if(
                a == TableRecordAction.OPEN_IN_NEW_TAB
        )
            openInTabActionPerformed(null);
        else if(
                a == TableRecordAction.OPEN_IN_NEW_WINDOW
        )
            openInWindowActionPerformed(null);
    }

    /**
     * Handle enter key.
     */
    @Override
    public void enterKeyPressed(KeyEvent e){
        // The same dispatch as a double click, but the action is chosen by
        // TableRecordAction.actionByEnter().
        TableRecordAction a = TableRecordAction.actionByEnter();
        if(a == TableRecordAction.EDIT)
            editActionPerformed(null);
        else if(
                a == TableRecordAction.OPEN_IN_NEW_TAB
        )
            openInTabActionPerformed(null);
        else if(
                a == TableRecordAction.OPEN_IN_NEW_WINDOW
        )
            openInWindowActionPerformed(null);
    }

    /**
     * Handle delete key.
     */
    @Override
    public void deleteKeyPressed(KeyEvent e){
        // deleteActionPerformed reloads and updates only when the handler reports a deletion, so
        // updateMenu runs here to keep the buttons matched to the selection whatever the outcome.
        deleteActionPerformed(null);
        updateMenu();
    }

    /**
     * Handle context key.
     */
    @Override
    public void contextKeyPressed(KeyEvent e,Point p){
        // Opens the same popup as a right click, but on the selected tab component and at the
        // point p that comes with the key press, instead of at the mouse position.
        Component component = tabbedPane.getSelectedComponent();
        Database.getInstance().getUserEntityHandler().popup(
            tabbedPane.getSelectedComponent(),
            (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component,
            this,
            22,
            p.x,
            p.y,
            component instanceof IntegratedTable ?
                    ((IntegratedTable)component).createMenu(22) : null
        );
    }
    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="Extended tab event listener">
    /**
     * Extended tab event listener.
     */
    @Override
    public ExtendedTab extendedTabAction(ExtendedTabEvent e){
        // Restores a tab from its saved data. Table tabs go to addTableTab via loadDefaultTab;
        // display tabs whose value is an Integer are reopened with addObjectTab on a Problem that
        // holds only that id, which matches the data addObjectTab stores. Other types are ignored,
        // and the method returns null in every case because it adds the tab itself.
        ExtendedTabData data = e.getData();
        if(Objects.equals(data.getType(),ExtendedTabList.TABLE_TYPE)){
            addTableTab(tabbedPane.loadDefaultTab(data));
        }else if(
                Objects.equals(data.getType(),ExtendedTabList.DISPLAY_TYPE)&&
                data.getValue()instanceof Integer
        ){
            Problem x = new Problem();
            x.setId((Integer)data.getValue());
            if(x.getId()!=null)
                addObjectTab(x);
        }
        return null;
    }
    //</editor-fold>
    
    
    @Override
    public void stateChanged(ChangeEvent e){if(initialized){reload();update();}} // Change listener for tabbed pane
    

    //<editor-fold defaultstate="collapsed" desc="Categories">
    private void setCategory(IntegratedTable t){
        // In simple mode there is no category tree, so the table's extra filter is left as it is.
        if(WsConfig.simple)
            return;
        // Only problem tables get the category filter; other IntegratedTable kinds are left
        // untouched.
        if(t instanceof ProblemTablePanel){
            Category c = categoryTree.getSelectedCategory();
            if(c!=null&&c.getId()!=null){
                // The pattern needs a slash right after the chosen path, so for the path string
                // Net a row whose joined path and name start with Network/ does not match. Single
                // quotes are doubled so the text stays inside the SQL literal; O'Neil becomes
                // O''Neil.
                t.setExtraFilter(
                    "(PROBLEM_CATEGORY.PATH || '/' || PROBLEM_CATEGORY.NAME || '/') LIKE '"+
                    String.valueOf(c.getFullPathString()).replace("'","''")+"/%'"
                );
            }else{
                // With no category selected, or one without an id, the empty extra filter removes
                // category filtering.
                t.setExtraFilter("");
            }
        }
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Embedded button">
    // Add embedded button
    public void addEmbeddedButton(EmbeddedButtonInterface b){
        // Each button reports its actions to this panel; unless the source matches an earlier
        // branch of actionPerformed, that ends in a reload and an update.
        embeddedButtons.add(b);
        b.getActionListenerSet().addActionListener(this);
        if(b instanceof Component){
            // The size check runs after the add, so the 16x42 spacer panel is added only when this
            // is the first button in the set. It holds a 6x32 vertical separator, the same size as
            // the toolbar's own separators. Buttons that are not Components only get the listener.
            if(embeddedButtons.size()==1){
                Dimension d = new Dimension(16,42);
                JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new FlowLayout());
                p.setMinimumSize(d);
                p.setPreferredSize(d);
                JSeparator s = new JSeparator();
                s.setOrientation(SwingConstants.VERTICAL);
                d = new Dimension(6,32);
                s.setPreferredSize(d);
                s.setMinimumSize(d);
                p.add(s);
                toolBar.add(p);
            }
            toolBar.add((Component)b);
        }
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Footer">
    public void addFooterComponent(FooterTabInterface f,boolean border){
        // Adds another tab to the footer in the same way the constructor adds ProblemFootPanel.
        footPanel.addFooterComponent(f,border);
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="List selection listener">
    public void valueChanged(
        ListSelectionEvent e
    ){
        // Intermediate events are skipped while a selection is still being dragged, so update()
        // runs once per settled selection.
        if(!e.getValueIsAdjusting())
            update();
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Action listener">
    @Override
    public void actionPerformed(ActionEvent e){
        if(e.getSource()==horizontalSidePane){
            // Hiding the side pane clears the category choice; the command is ignored in simple
            // mode, where no tree is shown.
            if(
                    !WsConfig.simple&&
                    e.getActionCommand().equals("hide")
            )
                categoryTree.setSelectedCategory(null);
        }else if(e.getSource()==categoryTree){
            // A new category choice changes the table filter, so data is reloaded before the
            // selection is recomputed.
            reload();
            update();
        }else if(e.getSource() instanceof IntegratedTable){
            // The table has already refilled itself, so only the state derived from the selection
            // is recomputed.
            if(e.getActionCommand().equals("refill"))
                update();
        }else if(e.getSource()==tabbedPane){ // Background click on the tabbed pane
            // Shows the same tab-list popup as the new-tab button, at the point where the empty
            // tab area was clicked.
            Point p = tabbedPane.getLastBackgroundClickLocation();
            JPopupMenu popup = new JPopupMenu();
            tabbedPane.addPopupItems(popup,popup);
            popup.show(tabbedPane,p.x,p.y);
        }else if(e.getSource()==footPanel){
            if(e.getActionCommand().equals("update")){ // If the selected problem has been updated
                // reinitialize() ends with update(), which clears selectedProblem, so the problem
                // is kept in x and selected again by refill after the reload.
                Problem x = selectedProblem;
                reinitialize();
                Component c = tabbedPane.getSelectedComponent();
                if(c instanceof IntegratedTable)
                    refill(x,true);
            }
        }else{
            // Any other source, such as an embedded button, triggers a full reload followed by an
            // update.
            reload();
            update();
        }
    }
    //</editor-fold>
    
    
    /**
     * Update categories and the selected tab.
     */
    public void reload(){
        // Refreshes data only: the tree, then either the selected table with the current category
        // filter applied before its refill, or the selected HTML view. It leaves selectedProblem
        // alone, so callers follow it with update().
        if(!WsConfig.simple)
            categoryTree.update();
        Component c = tabbedPane.getSelectedComponent();
        if(c instanceof IntegratedTable t){
            setCategory(t);
            t.refill();
        }else if(c instanceof HTMLDisplay d){
            d.refresh();
        }
    }
    
    
    /**
     * Update menu, side panes,
     * footer panel and selected problem.
     */
    private void update(){
        // Recomputes selectedProblem and the selected record ids from the selected tab and pushes
        // them to the menu, footer, vertical side pane and embedded buttons. Any exception is
        // logged and the rest of the update is skipped.
        try{
            // The selection is cleared first, so a tab that is neither a problem table nor an HTML
            // view leaves nothing selected.
            selectedProblem = null;
            verticalSidePane.clear();
            Collection<Integer> indices = null;
            Component c = tabbedPane.getSelectedComponent();
            if(c instanceof ProblemTablePanel t){
                selectedProblem = (Problem)t.getSelectedObject();
                // Indices stay null when no row is selected, so the footer then gets null for both
                // the object and the ids.
                if(selectedProblem!=null)  
                    indices = t.getSelectedDbIndices();
            }else if(c instanceof HTMLDisplay){
                selectedProblem = (Problem)((HTMLDisplay)c).getObject();
                // A null id marks a problem that has been deleted; its view tab is closed instead
                // of selected. For an existing problem the ids are just its own id.
                if(selectedProblem.id!=null)
                    indices = Arrays.asList(selectedProblem.getId());
                else{
                    selectedProblem = null;
                    tabbedPane.remove(c);
                }
            }
            updateMenu();
            footPanel.setObjects(selectedProblem,indices);
            verticalSidePane.setObject(selectedProblem);
            // c is null when no tab is open, and the buttons receive that null.
            for(EmbeddedButtonInterface b:embeddedButtons)
                b.setComponent(c);
        }catch(Exception e){
            Log.error("Update selected.",e);
        }
    }
    
    
    void updateMenu(){
        // Single-record actions need a selection. Edit and delete are further limited to problems
        // of type LIST, so for every other type both stay disabled.
        boolean e = selectedProblem!=null;
        clone.setEnabled(e);
        separatorPanel3.setEnabled(e);
        copyToClipboard.setEnabled(e);
        print.setEnabled(e);
        openInTab.setEnabled(e);
        openInWindow.setEnabled(e);
        if(
                selectedProblem!= null &&
                selectedProblem.getType() == ProblemType.LIST
        ){
            delete.setEnabled(true);
            edit.setEnabled(true);
        }else{
            edit.setEnabled(false);
            delete.setEnabled(false);
        }
    }
    
    
    /**
     * Open table tab.
     */
    void addTableTab(ExtendedTab tab){
        // An open tab with the same title is selected rather than opened twice. Default tabs are
        // recognised by identity, and any other tab opens nothing.
        int i = tabbedPane.indexOfTab(tab.getTitle());
        if(i!=-1)
            tabbedPane.setSelectedIndex(i);
        else if(
                tab == ProblemTabs.LIST_TAB ||
                tab == ProblemTabs.NOT_SOLVED_TAB ||
                tab == ProblemTabs.SOLVED_TAB ||
                tab == ProblemTabs.UNSOLVABLE_TAB
        )
            addProblemTab(
                    tab,
                    "T.STATE="+ProblemState.NORMAL.getId()+
                    " AND T.TYPE="+(Integer)tab.getData().getValue()
            );
        else if(
                tab == ProblemTabs.ALL_TAB
        )
            addProblemTab(
                    tab,
                    "T.STATE="+ProblemState.NORMAL.getId()+
                    " AND T.TYPE<>"+ProblemType.LIST.getId()
            );
    }
    
    
    /**
     * Set columns visibility.
     */
    private void setColumnVisibility(ExtendedTab tab, ProblemTablePanel table){
        // Every table except the list tab shows the LIST_ID column by default.
        if(
                tab != ProblemTabs.LIST_TAB
        ){
            table.setDefaultVisibility(ProblemTablePanel.COLUMNS.LIST_ID,true);
        }
    }
    
    
    /**
     * Add problem tab.
     */
    private void addProblemTab(ExtendedTab tab,String filter){
        // Each tab gets a new table keyed by the module key and the tab value, for example
        // problem.2, with focus storing turned on.
        ProblemTablePanel table = new ProblemTablePanel();
        table.setKey(KEY+"."+tab.getData().getValue());
        table.setType(IntegratedTable.DATABASE_TYPE);
        table.setFocusStoreEnabled(true);
        // A null filter leaves the table without a base filter; setCategory can still add the
        // category filter later.
        if(filter!=null)
            table.setFilter(filter);
        // The table is connected in three ways: its JTable to the component listener adaptor, its
        // selection model to valueChanged, and its actions, such as refill, to actionPerformed.
        componentListenerAdaptor.addComponent(table.getTable());
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getActionListenerSet().addActionListener(this);
        setColumnVisibility(tab,table);
        // The pane component is set before addTab, and selecting it afterwards makes it the
        // component that reload() and update() work on.
        tab.setPaneComponent(table);
        tabbedPane.addTab(tab);
        tabbedPane.setSelectedComponent(tab.getPaneComponent());
    }
    
    
    /**
     * Initialize all.
     */
    public void initialize(){
        // The order matters. updateSimplicity sets visibility and the side component before the
        // panes initialize, tabbedPane.load restores saved tabs while initialized is still false
        // so stateChanged stays silent, and then one reload and one update follow.
        updateSimplicity();
        verticalSidePane.initialize();
        horizontalSidePane.initialize();
        tabbedPane.load();
        footPanel.initialize();
        if(!WsConfig.simple){
            // The tree reads its categories from the PROBLEM_CATEGORY table, which is set before
            // its initialize() call.
            categoryTree.setTableName("PROBLEM_CATEGORY");
            categoryTree.initialize();
        }
        for(EmbeddedButtonInterface b:embeddedButtons)
            b.refreshVisibility();
        reload();
        update();
        
        // The help button is shown only while the AI chat module is active; reinitialize checks
        // this again.
        help.setVisible(
            Modules.getInstance().isModuleActive(AiChatModule.class)
        );
        
        Component c = tabbedPane.getSelectedComponent();
        // No tab may be open, and then focus is left where it is.
        if(c != null)
            c.requestFocusInWindow();
        
        // It is set last, so tab changes start triggering reloads only after the panel is fully
        // loaded.
        initialized = true;
    }
    
    
    private void updateSimplicity(){
        // Simple mode hides the table menu, the open-in-tab and open-in-window buttons and their
        // separators, and removes the category tree from the side pane; the other mode restores
        // them. Both toolbars and the tabbed pane's default-tabs-only switch follow the same flag.
        if(WsConfig.simple){
            newTab.setVisible(false);
            separatorPanel1.setVisible(false);
            
            openInTab.setVisible(false);
            openInWindow.setVisible(false);
            separatorPanel2.setVisible(false);
            
            
            horizontalSidePane.setSideComponent(null);
        }else{
            newTab.setVisible(true);
            separatorPanel1.setVisible(true);
            
            openInTab.setVisible(true);
            openInWindow.setVisible(true);
            separatorPanel2.setVisible(true);
            
            
            horizontalSidePane.setSideComponent(categoryTree);
        }
        
        ToolbarTools.setToolbarVerbose(toolBar,WsConfig.simple);
        ToolbarTools.setToolbarVerbose(toolBar2,WsConfig.simple);
        
        tabbedPane.setOnlyDefaultTabsEnabled(WsConfig.simple);
    }
    
    
    public void deinitialize(){
        // Undoes initialize: the tree only outside simple mode, then the panes and the footer,
        // with tabbedPane.store last to save the open tabs. initialized is not reset.
        if(!WsConfig.simple)
            categoryTree.deinitialize();
        horizontalSidePane.deinitialize();
        verticalSidePane.deinitialize();
        footPanel.deinitialize();
        tabbedPane.store();
    }
    
    
    /**
     * Refresh component.
     */
    public void reinitialize(){
        // Rebuilds parts of the panel after a data structure change. The tree, horizontal pane and
        // footer are deinitialized and initialized again around tabbedPane.reinitialize(), while
        // the vertical pane is left as it is. It ends with reload and update, which clears
        // selectedProblem.
        if(!WsConfig.simple)
            categoryTree.deinitialize();
        horizontalSidePane.deinitialize();
        footPanel.deinitialize();
        tabbedPane.reinitialize();
        horizontalSidePane.initialize();
        footPanel.initialize();
        if(!WsConfig.simple)
            categoryTree.initialize();
        for(EmbeddedButtonInterface b:embeddedButtons)
            b.refreshVisibility();
        
        help.setVisible(
            Modules.getInstance().isModuleActive(AiChatModule.class)
        );
        
        reload();
        update();
    }
    
    
    /**
     * Set mnemonics tooltip content.
     */
    private void setMnemonicsTip(){
        // Builds an HTML tooltip listing the toolbar mnemonics in groups split by separators. The
        // four table entries all point at newTab, with their key codes read from the bundle keys.
        HTMLMnemonicsTips tips = new HTMLMnemonicsTips(bundle.getString("PROBLEM_SHORTCUTS"),mnemonics);
        tips.addSeparator();
        if(!WsConfig.simple)
            tips.addMnemonic(bundle.getString("PROBLEM_TABLES"),newTab);
        tips.addMnemonic(bundle.getString("PROBLEM_NEW"),createNew);
        tips.addMnemonic(bundle.getString("PROBLEM_EDIT"),edit);
        tips.addMnemonic(bundle.getString("PROBLEM_DELETE"),delete);
        tips.addMnemonic(bundle.getString("PROBLEM_COPY_TO_CLIPBOARD"),copyToClipboard);
        tips.addSeparator();
        tips.addMnemonic(bundle.getString("PROBLEM_FULL_SCREEN"),fullScreen);
        tips.addMnemonic(bundle.getString("PROBLEM_SHORTCUTS"),mnemonics);
        if(!WsConfig.simple){
            tips.addSeparator();
            tips.addMnemonic(bundle.getString("PROBLEM_LIST"),newTab,KeyStroke.getKeyStroke(bundle.getString("PROBLEM_LIST_KEY")).getKeyCode());
            tips.addMnemonic(bundle.getString("PROBLEM_TO_SOLVE"),newTab,KeyStroke.getKeyStroke(bundle.getString("PROBLEM_TO_SOLVE_KEY")).getKeyCode());
            tips.addMnemonic(bundle.getString("PROBLEM_SOLVED"),newTab,KeyStroke.getKeyStroke(bundle.getString("PROBLEM_SOLVED_KEY")).getKeyCode());
            tips.addMnemonic(bundle.getString("PROBLEM_ALL"),newTab,KeyStroke.getKeyStroke(bundle.getString("PROBLEM_ALL_KEY")).getKeyCode());
            mnemonics.setToolTipText(tips.getSource(true,true));
        }
    }
    
    
    // Generated code
    private javax.swing.JButton clone;
    private javax.swing.JButton copyToClipboard;
    private javax.swing.JButton fullScreen;
    private javax.swing.JButton mnemonics;
    private javax.swing.JButton settings;
    private javax.swing.JPanel separatorPanel1;
    private javax.swing.JPanel separatorPanel2;
    private javax.swing.JPanel separatorPanel3;
    private javax.swing.JButton help;
    /**
     * Used only outside simple mode; the calls on it are guarded by WsConfig.simple.
     */
    private net.norvoto.ws.module.category.CategoryTree categoryTree;
    private net.norvoto.ws.module.footer.FooterContainer footPanel;
    private net.norvoto.ws.swings.HorizontalSidePane horizontalSidePane;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JButton newTab;
    private javax.swing.JButton createNew;
    private javax.swing.JButton openInTab;
    private javax.swing.JButton openInWindow;
    private javax.swing.JButton edit;
    private javax.swing.JButton delete;
    private javax.swing.JButton print;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator3;
    private net.norvoto.ws.tab.ExtendedTabbedPane tabbedPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    private net.norvoto.ws.swings.VerticalSidePane verticalSidePane;
    
    
    /**
     * Creates the components and lays out the panel. The toolbar row goes in NORTH, with the
     * action toolbar on the west and settings, full screen, shortcuts and help on the east, and
     * verticalSidePane goes in CENTER. Each button is 44x44 with a 32-pixel icon and takes its
     * mnemonic and tooltip from a bundle.
     */
    private void initComponents() {// GEN-BEGIN:initComponents

        categoryTree = new net.norvoto.ws.module.category.CategoryTree();
        footPanel = new net.norvoto.ws.module.footer.FooterContainer();
        horizontalSidePane = new net.norvoto.ws.swings.HorizontalSidePane();
        tabbedPane = new net.norvoto.ws.tab.ExtendedTabbedPane();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        newTab = new javax.swing.JButton();
        separatorPanel1 = new javax.swing.JPanel();
        separator1 = new javax.swing.JSeparator();
        createNew = new javax.swing.JButton();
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
        toolBar2 = new javax.swing.JToolBar();
        settings = new javax.swing.JButton();
        fullScreen = new javax.swing.JButton();
        // Declared as a JButton but built as a HelpButton.
        mnemonics = new net.norvoto.ws.swings.HelpButton();
        help = new javax.swing.JButton();
        verticalSidePane = new net.norvoto.ws.swings.VerticalSidePane();

        setLayout(new java.awt.BorderLayout());

        menuPanel.setOpaque(false);
        menuPanel.setLayout(new java.awt.BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        newTab.setIcon(TangoIcon.get("actions/table",32));
        // This local bundle shadows the static field for the rest of the method. newTab's mnemonic
        // and tooltip name the static field explicitly, and the buttons after it use the local
        // one.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/norvoto/ws/problem/Bundle"); // NOI18N
        newTab.setMnemonic(javax.swing.KeyStroke.getKeyStroke(ProblemModuleComponent.bundle.getString("PROBLEM_TABLES_KEY")).getKeyCode());
        newTab.setToolTipText(ProblemModuleComponent.bundle.getString("PROBLEM_TABLES")+" "+MnemonicUtils.getTooltip(newTab));
        newTab.setFocusable(false);
        newTab.setHorizontalTextPosition(SwingConstants.CENTER);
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
        newTab.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_TABLES"));

        // Each separator sits in its own transparent panel; updateSimplicity and updateMenu switch
        // these panels, not the separators.
        separatorPanel1.setOpaque(false);

        separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator1.setMinimumSize(new java.awt.Dimension(6, 32));
        separator1.setOpaque(true);
        separator1.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel1.add(separator1);

        toolBar.add(separatorPanel1);

        createNew.setIcon(TangoIcon.get("actions/list-add",32));
        createNew.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_NEW_KEY")).getKeyCode());
        createNew.setToolTipText(bundle.getString("PROBLEM_NEW")+" "+MnemonicUtils.getTooltip(createNew));
        createNew.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        createNew.setFocusable(false);
        createNew.setHorizontalTextPosition(SwingConstants.RIGHT);
        createNew.setMaximumSize(new java.awt.Dimension(44, 44));
        createNew.setMinimumSize(new java.awt.Dimension(44, 44));
        createNew.setPreferredSize(new java.awt.Dimension(44, 44));
        createNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createNewActionPerformed(evt);
            }
        });
        toolBar.add(createNew);
        createNew.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_NEW"));

        clone.setIcon(TangoIcon.get("actions/clone",32));
        clone.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("PROBLEM_CLONE")+" "+MnemonicUtils.getTooltip(clone));
        clone.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(SwingConstants.CENTER);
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
        clone.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_CLONE"));

        edit.setIcon(OnebitIcon.get("onebit_20",32));
        edit.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("PROBLEM_EDIT")+" "+MnemonicUtils.getTooltip(edit));
        edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.RIGHT);
        edit.setMaximumSize(new java.awt.Dimension(44, 44));
        edit.setMinimumSize(new java.awt.Dimension(44, 44));
        edit.setPreferredSize(new java.awt.Dimension(44, 44));
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);
        edit.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_EDIT"));

        delete.setIcon(TangoIcon.get("actions/edit-delete",32));
        delete.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("PROBLEM_DELETE")+" "+MnemonicUtils.getTooltip(delete));
        delete.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(SwingConstants.RIGHT);
        delete.setMaximumSize(new java.awt.Dimension(44, 44));
        delete.setMinimumSize(new java.awt.Dimension(44, 44));
        delete.setPreferredSize(new java.awt.Dimension(44, 44));
        delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        toolBar.add(delete);
        delete.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_DELETE"));

        print.setIcon(TangoIcon.get("actions/print",32));
        print.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_PRINT_KEY")).getKeyCode());
        print.setToolTipText(bundle.getString("PROBLEM_PRINT")+" "+MnemonicUtils.getTooltip(print));
        print.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.CENTER);
        print.setMaximumSize(new java.awt.Dimension(44, 44));
        print.setMinimumSize(new java.awt.Dimension(44, 44));
        print.setPreferredSize(new java.awt.Dimension(44, 44));
        print.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed1(evt);
            }
        });
        toolBar.add(print);
        print.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_PRINT"));

        separatorPanel2.setOpaque(false);

        separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator2.setMinimumSize(new java.awt.Dimension(6, 32));
        separator2.setOpaque(true);
        separator2.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel2.add(separator2);

        toolBar.add(separatorPanel2);

        openInTab.setIcon(TangoIcon.get("actions/tab-new",32));
        openInTab.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        openInTab.setToolTipText(bundle.getString("PROBLEM_OPEN_IN_NEW_TAB")+" "+MnemonicUtils.getTooltip(openInTab));
        openInTab.setFocusable(false);
        openInTab.setHorizontalTextPosition(SwingConstants.CENTER);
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
        openInTab.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_OPEN_IN_NEW_TAB"));

        openInWindow.setIcon(TangoIcon.get("actions/window-new",32));
        openInWindow.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW")+" "+MnemonicUtils.getTooltip(openInWindow));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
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
        openInWindow.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW"));

        separatorPanel3.setOpaque(false);

        separator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator3.setMinimumSize(new java.awt.Dimension(6, 32));
        separator3.setOpaque(true);
        separator3.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel3.add(separator3);

        toolBar.add(separatorPanel3);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy",32));
        copyToClipboard.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        copyToClipboard.setToolTipText(bundle.getString("PROBLEM_COPY_TO_CLIPBOARD")+" "+MnemonicUtils.getTooltip(copyToClipboard));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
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
        copyToClipboard.getAccessibleContext().setAccessibleName(bundle.getString("COPY"));

        menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        settings.setIcon(TangoIcon.get("emblems/emblem-system",32));
        settings.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_SETTINGS_KEY")).getKeyCode());
        settings.setToolTipText(bundle.getString("PROBLEM_SETTINGS")+" "+MnemonicUtils.getTooltip(settings));
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(SwingConstants.CENTER);
        settings.setMaximumSize(new java.awt.Dimension(44, 44));
        settings.setMinimumSize(new java.awt.Dimension(44, 44));
        settings.setPreferredSize(new java.awt.Dimension(44, 44));
        settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        settings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        toolBar2.add(settings);
        settings.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_SETTINGS"));

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen",32));
        fullScreen.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_FULL_SCREEN_KEY")).getKeyCode());
        fullScreen.setToolTipText(bundle.getString("PROBLEM_FULL_SCREEN")+" "+MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(SwingConstants.CENTER);
        fullScreen.setMaximumSize(new java.awt.Dimension(44, 44));
        fullScreen.setMinimumSize(new java.awt.Dimension(44, 44));
        fullScreen.setPreferredSize(new java.awt.Dimension(44, 44));
        fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_FULL_SCREEN"));

        mnemonics.setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts",32));
        mnemonics.setMnemonic(javax.swing.KeyStroke.getKeyStroke(bundle.getString("PROBLEM_SHORTCUTS_KEY")).getKeyCode());
        mnemonics.setToolTipText(bundle.getString("PROBLEM_SHORTCUTS")+" "+MnemonicUtils.getTooltip(mnemonics));
        mnemonics.setFocusable(false);
        mnemonics.setHorizontalTextPosition(SwingConstants.CENTER);
        mnemonics.setMaximumSize(new java.awt.Dimension(44, 44));
        mnemonics.setMinimumSize(new java.awt.Dimension(44, 44));
        mnemonics.setPreferredSize(new java.awt.Dimension(44, 44));
        mnemonics.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        mnemonics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnemonicsActionPerformed(evt);
            }
        });
        toolBar2.add(mnemonics);
        mnemonics.getAccessibleContext().setAccessibleName(bundle.getString("PROBLEM_SHORTCUTS"));

        help.setIcon(OnebitIcon.get("onebit_37",32));
        // The help button takes its mnemonic and tooltip from AiChatBundle rather than the problem
        // bundle.
        help.setMnemonic(javax.swing.KeyStroke.getKeyStroke(AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(AiChatBundle.getString("HELP")+" "+MnemonicUtils.getTooltip(help));
        help.setFocusable(false);
        help.setHorizontalTextPosition(SwingConstants.CENTER);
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
        help.getAccessibleContext().setAccessibleName(bundle.getString("HELP"));

        menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

        add(menuPanel, java.awt.BorderLayout.NORTH);
        add(verticalSidePane, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void newTabActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newTabActionPerformed
        // newTab sits in toolBar, so its location is in toolBar coordinates, and adding its height
        // puts the popup just below the button.
        Point p = newTab.getLocation();
        JPopupMenu popup = new JPopupMenu();
        tabbedPane.addPopupItems(popup,popup);
        popup.show(toolBar,p.x,p.y+newTab.getHeight());
    }//GEN-LAST:event_newTabActionPerformed
    
    
    //<editor-fold defaultstate="collapsed" desc="Select table">
    /**
     * Select tab.
     */
    private void selectTable(Problem x){
        // A null problem selects nothing; any other problem selects the list tab, whatever the
        // problem's type.
        if(x==null)
            return;
        tabbedPane.selectTab(true,ProblemTabs.LIST_TAB,ProblemTabs.LIST_TAB);
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Refill">
    /**
     * Refill.
     */
    private void refill(Problem x,boolean select){
        // For an HTML view of a database object, the view is refreshed and the selection
        // recomputed. For a table, the data is refilled and, when select is true and x is given,
        // the row with x's id is selected. Other components are left alone.
        Component selected = tabbedPane.getSelectedComponent();
        if(
            selected instanceof HTMLDisplay d&&
            d.getObject() instanceof DatabaseObjectInterface
        ){
            d.refresh();
            update();
            return;
        }
        if(selected instanceof IntegratedTable){
            IntegratedTable t = (IntegratedTable)selected;
            t.refill();
            if(
                    select&&x!=null
            ){
                if(!t.selectId(x.getId()))
                    return;
            }else{
                return;
            }
        }
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Add object tab">
    /**
     * Add object tab.
     */
    void addObjectTab(Problem x){
        if(x!=null){
            // The title joins the bundle word and the id, so id 42 gives "<PROBLEM text>: 42". It
            // identifies open views, so the same problem opens only once.
            String title = bundle.getString("PROBLEM")+": "+x.getId();
            int i = tabbedPane.indexOfTab(title);
            if(i!=-1){
                tabbedPane.setSelectedIndex(i);
            }else{
                ExtendedTab tab = new ExtendedTab();
                tab.setTitle(title);
                tab.setIcon(Problem.getIcon(22));
                HTMLDisplay display = new HTMLDisplay(new ProblemHTMLPage());
                // Registers the editor pane with the component listener adaptor, as addProblemTab
                // does for tables.
                componentListenerAdaptor.addComponent(display.getEditorPane());
                display.setObject(x);
                tab.setPaneComponent(display);
                // Tab data of DISPLAY_TYPE with the id lets extendedTabAction reopen this view
                // later.
                tab.setData(new ExtendedTabData(
                        ExtendedTabList.DISPLAY_TYPE,
                        x.getId()
                ));
                tabbedPane.addTab(tab);
                tabbedPane.setSelectedComponent(tab.getPaneComponent());
                // Only the menu is refreshed here; selectedProblem keeps its value.
                updateMenu();
            }
        }
    }
    //</editor-fold>
    
    private void createNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createNewActionPerformed
        try{
            // The selected category, or null in simple mode, is passed to the creation handler as
            // its only argument.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(
                    Problem.class,
                    new Object[]{
                        WsConfig.simple?
                            null:categoryTree.getSelectedCategory()
                    }
            );
            // When the handler reports a structure change, reinitialize() runs before the new data
            // is shown.
            if(report.dataStructureChanged)
                reinitialize();
            if(report.performed){
                if(!WsConfig.simple)
                    categoryTree.update();
                // The list tab is selected and refilled, so the new problem's row is selected in
                // it.
                selectTable((Problem)report.object);
                refill((Problem)report.object,true);
            }
        }catch(Exception e){
            Log.error("Create new problem.",e);
        }
    }//GEN-LAST:event_createNewActionPerformed

    private void editActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        try{
            // Outside embedded mode update() runs first, recomputing the selection, menu and
            // footer before the handler acts; the actions below repeat this step.
            if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE)
                update();
            // The selected tab component is cast to a record provider, and the edit works on the
            // object selected in it.
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>)tabbedPane.getSelectedComponent();
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(
                    (DatabaseObjectInterface)objects.getSelectedObject()
            );
            if(report.performed){
                reload();
                update();
            }
        }catch(Exception e){
            Log.error("Edit problem.",e);
        }
    }//GEN-LAST:event_editActionPerformed
    
    
    /**
     * Remove tabs of deleted objects.
     */
    private void removeDeleted(){
        // Container.getComponents returns a copy of the array, so tabs can be removed inside the
        // loop. Each HTML view is treated as holding a Problem, and a view whose problem id is
        // null is closed.
        for(Component c:tabbedPane.getComponents()){
            if(
                    c instanceof HTMLDisplay&&
                    ((Problem)((HTMLDisplay)c).getObject()).getId() == null
            ){
                tabbedPane.remove(c);
            }
        }
    }

    private void deleteActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
        try{
            if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE)
                update();
            AutoCloseableIteratorProvider<AbstractDatabaseObject> objects = (AutoCloseableIteratorProvider<AbstractDatabaseObject>)tabbedPane.getSelectedComponent();
            // The whole selected component is passed to massDelete, which works on the records it
            // provides.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(
                    true,
                    objects
            );
            if(report.performed){
                reload();
                update();
                // update() already closes the selected view if its problem is gone; removeDeleted
                // also closes views of deleted problems on other tabs.
                removeDeleted();
            }
        }catch(Exception e){
            Log.error("Delete problem.",e);
        }
    }//GEN-LAST:event_deleteActionPerformed

    private void copyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
        try{
            if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE)
                update();
            Component component = tabbedPane.getSelectedComponent();
            // The copy menu opens at (0, button height) relative to the button, just below it.
            Database.getInstance().getUserEntityHandler().copy(
                copyToClipboard,
                (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component,
                this,
                22,
                0,
                copyToClipboard.getHeight()
            );
        }catch(Exception e){
            Log.error("Copy problem.",e);
        }
    }//GEN-LAST:event_copyToClipboardActionPerformed

    private void mnemonicsActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnemonicsActionPerformed
        
    }//GEN-LAST:event_mnemonicsActionPerformed

    private void fullScreenActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fullScreenActionPerformed
        // The icon changes to the opposite action before the window switches mode, so it shows
        // small-screen while full screen is on.
        boolean targetFullScreen = !MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen?TangoIcon.get("actions/view-smallscreen",32):TangoIcon.get("actions/view-fullscreen",32));
        MainWindow.getInstance().setFullScreen(targetFullScreen);
    }//GEN-LAST:event_fullScreenActionPerformed

    private void openInTabActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInTabActionPerformed
        if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE)
            update();
        // Uses selectedProblem rather than asking the component, so with nothing selected nothing
        // opens.
        if(selectedProblem!=null)
            addObjectTab(selectedProblem);
    }//GEN-LAST:event_openInTabActionPerformed

    private void openInWindowActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
        if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE)
            update();
        if(selectedProblem!=null)
            Database.getInstance().getUserEntityHandler().openInNewWindow(selectedProblem);
    }//GEN-LAST:event_openInWindowActionPerformed

    private void printActionPerformed1
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printActionPerformed1
        try{
            if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE)
                update();
            Component component = tabbedPane.getSelectedComponent();
            // The print menu is anchored just below the print button, in the same way as the copy
            // menu.
            Database.getInstance().getUserEntityHandler().print(
                print,
                (AutoCloseableIteratorProvider<AbstractDatabaseObject>)component,
                this,
                22,
                0,
                print.getHeight()
            );
        }catch(Exception e){
            Log.error("Print problem.",e);
        }
    }//GEN-LAST:event_printActionPerformed1

    private void cloneActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
        if(Database.getInstance().getMode()!=DatabaseMode.EMBEDDED_MODE)
            update();
        if(selectedProblem!=null){
            // The clone that the handler returns in the report is selected after the refill.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(
                    selectedProblem
            );
            if(report.dataStructureChanged)
                reinitialize();
            if(report.performed)
                refill((Problem)report.object,true);
        }
    }//GEN-LAST:event_cloneActionPerformed

    private void settingsActionPerformed
(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_settingsActionPerformed
        // Without the MODIFY_SETTINGS privilege the button does nothing.
        if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(ProblemPrivilege.MODIFY_SETTINGS).isAuthorized())
            return;
        ProblemSettingsDialog d = new ProblemSettingsDialog();
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        // Settings are taken from the dialog and stored only when it is confirmed. The refill
        // after it runs either way and selects again the problem that was selected before.
        if(sd.showDialog()){
            d.deinitialize();
            Settings.getInstance().store();
        }
        Problem p = selectedProblem;
        refill(p,true);
    }//GEN-LAST:event_settingsActionPerformed

    private void helpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpActionPerformed
        AiChatDialog dialog = new AiChatDialog();
        // A fixed system message is added to the chat before the dialog opens, and the dialog's
        // own buttons are hidden.
        dialog.addSystemMessage(
                "A felhasználó a Hiba modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban."
        );
        SuperDialog sd = new SuperDialog(dialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }//GEN-LAST:event_helpActionPerformed
}
