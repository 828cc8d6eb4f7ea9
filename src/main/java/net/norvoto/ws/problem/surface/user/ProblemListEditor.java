/*
 * Keeps an in-memory list of Problem rows tied to one RecordConnection, shown in a table under a
 * search combo and a small toolbar. load fills the table from the database using the connection's
 * condition, and store deletes queued removals and writes back every row flagged modified. Rows
 * arrive three ways: picked or typed in the combo, created from scratch in an editor dialog, or
 * chosen from a dialog of LIST-type problems. Problems taken from a list are turned into new rows
 * by moving their id to listProblemId and applying the current output type and state. Listeners on
 * the ActionListenerSet hear "add", "edit", "remove" and, when enabled, "dialog". initialize must
 * run before use, since it initializes the combo and the table and reads the edit-on-add setting.
 */
package net.norvoto.ws.problem.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.IntegratedTable;

/**
 * The panel is the listener for its own parts: combo confirmations arrive at actionPerformed,
 * combo clicks at the MouseListener methods, table keys and clicks through
 * componentListenerAdaptor, and table selection changes at valueChanged.
 */
public class ProblemListEditor extends javax.swing.JPanel implements Initializer,ActionListener,MouseListener,CommonComponentListener,ListSelectionListener {
    
    private static final ResourceBundle bundle=ProblemBundle.getResource();
    
    /**
     * Type given to every problem that enters the list; setType also rewrites the rows already in
     * the table.
     */
    private ProblemType outputType=ProblemType.NOT_SOLVED;
    /**
     * State given to every problem that enters the list; setState also rewrites the rows already
     * in the table.
     */
    private ProblemState outputState=ProblemState.NORMAL;
    private boolean incomeVisible=true;
    /**
     * Rows taken out of the table that had both an id and a connection, so they were stored
     * before; store deletes them when deleteByRemove is true, and both store and load empty this
     * list.
     */
    private final ArrayList<Problem> removed=new ArrayList<Problem>();
    private final ActionListenerSet actionListenerSet;
    /**
     * When false, store deletes nothing and leaves the removed list as it is.
     */
    private boolean deleteByRemove=true;
    
    private boolean editable=true;
    
    /**
     * Shown by edit and remove when editable is false; add shows nothing in that case.
     */
    private String notEditableMessage=bundle.getString("PROBLEM_LIST_NOT_EDITABLE");
    
    /**
     * Extra filter handed to the table of the list dialog; it stays null until setCondition is
     * called.
     */
    private String condition;
    
    /**
     * Read from settings in initialize, default false; when true, a single problem taken from a
     * list opens the editor before it goes into the table.
     */
    private boolean editByAddToList;
    
    /**
     * When true, listeners get a "dialog" command just before each modal dialog opens.
     */
    private boolean actionByDialog=false;
    
    /**
     * Routes the table's mouse and key events to mouseRightClicked, mouseDoubleClicked,
     * enterKeyPressed and deleteKeyPressed.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor=new CommonComponentListenerAdaptor(this);
    
    /**
     * Extra items appended after the standard items of every popup; the same instances are added
     * to each new popup.
     */
    private final List<JMenuItem> menuItems=new ArrayList<JMenuItem>();
    
    public ProblemListEditor() {
        
        initComponents();
        
        // Built after initComponents, so the buttons and table exist before any event can fire.
        this.actionListenerSet=new ActionListenerSet(this);
        
        // settings
        table.getTable().putClientProperty("terminateEditOnFocusLost", true);
        ((IntegratedTable)table).setAutoHidePageBar(true);
        
        // searching combo settings
        final ProblemTablePanel t=new ProblemTablePanel();
        // The combo's table only offers LIST-type problems, so a picked item is a list entry that
        // convertListProblem must turn into a new row.
        t.setKey("problem.chooser");
        t.setTypeFilter(ProblemType.LIST);
        
        chooser.setTrasferFocusByAction(false);
        chooser.setTextWhenNotFocused(bundle.getString("PROBLEM_SEARCHING_COMBO"));
        chooser.setTable(t);
        // A confirmed combo entry arrives at actionPerformed, which adds the picked or typed
        // problem.
        chooser.getActionListenerSet().addActionListener(this);
        // Gives the combo a double-click that opens the list dialog and a right-click that opens
        // the popup.
        chooser.addMouseListener(this);
        
        // table settings
        ((IntegratedTable)table).setKey("problemSearch");
        table.getTable().setFillsViewportHeight(true);
        table.setFilterBarBlocked(true);
        table.setSumBarVisible(false);
        // The table is not backed by the database but holds Problem objects, so getObjects and
        // getSelectedObject return the rows themselves.
        table.setDatabaseSource(false);
        table.setStoreObjects(true);
        table.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each selection change reaches valueChanged, which shows or hides edit and remove.
        table.getTable().getSelectionModel().addListSelectionListener(this);
        componentListenerAdaptor.addComponent(table.getTable());
        
        new TextMenu(false,true,new Component[] {chooser});
        
        // Nothing is selected yet, so edit and remove start hidden.
        updateButtonVisibility();
        
    }
    
    @Override
    public void initialize() {
        chooser.initialize();
        table.initialize();
        editByAddToList=Settings.getInstance().get("problem.editor.editByAddToList",false);
    }
    
    @Override
    public void deinitialize() {
        chooser.deinitialize();
        table.deinitialize();
    }
    
    public ProblemTablePanel getTable() {
        return table;
    }
    
    /**
     * Replaces the table content with the problems matching the connection's condition; with null
     * c the table is just emptied. Pending removals are dropped too, so removing rows and then
     * loading before a store deletes nothing.
     */
    public void load(RecordConnection c) {
        
        clear();
        removed.clear();
        
        if (c!=null) {
            final List<Problem> problems=Database.getInstance().getEntityHandler().loadList(Problem.class,c.getCondition());
            table.addObjects(problems);
            table.refresh();
        }
        
    }
    
    /**
     * Deletes removed rows first and then stores only rows marked modified, each bound to c; a
     * failed store is logged and passed on, so the caller learns that the store failed.
     */
    public void store(RecordConnection c) {
        try {
            
            // With null c nothing is deleted or stored and removals stay pending; only an error is
            // logged and no exception is thrown.
            if (c!=null) {
                
                if (deleteByRemove) {
                    for (Problem p : removed)
                        Database.getInstance().getUserEntityHandler().delete(false,p);
                    removed.clear();
                }
                
                for (Problem p : table.getObjects()) {
                    if (p.isModified()) {
                        // Each modified row passes through createListProblem and gets c as its
                        // connection before it is stored.
                        ProblemLogic.createListProblem(p);
                        p.setConnection(c);
                        // A false result from store becomes an exception, which the catch below
                        // logs and wraps again.
                        if (!Database.getInstance().getEntityHandler().store(p))
                            throw new IllegalStateException("Store problem.");
                    }
                }
            }
            else
                Log.error("Record connection is null.");
            
        }
        catch (Exception e) {
            Log.error("Store.",e);
            throw new IllegalStateException("Store.",e);
        }
    }
    
    // =================================================================================================================
    
    private void addProblemFromListWithEdit(Problem p) {
        
        // Converting first means the editor and the table both see a row with no id, carrying the
        // output type and state.
        convertListProblem(p);
        
        if (editByAddToList) {
            
            final ProblemEditorDialog editor=new ProblemEditorDialog();
            editor.setListTypeVisible(false);
            editor.initialize();
            
            // set
            final Problem original=new Problem();
            // The snapshot taken before editing lets autoUpdateMasterData compare old and new
            // values after OK.
            original.set(p);
            editor.set(p);
            
            // dialog
            final SuperDialog editDialog=new SuperDialog(editor);
            editDialog.setTitle(bundle.getString("PROBLEM_ADD_PROBLEM"));
            if (actionByDialog)
                actionListenerSet.fireActionPerformed("dialog");
            // On cancel the problem is not added, and listeners get no "add".
            if (editDialog.showDialog()) {
                
                // get
                p.set(editor);
                
                // problem logic
                ProblemLogic.autoUpdateMasterData(p,original);
                
                // Adds the edited problem flagged modified and fires "add".
                addProblemToTable(p,true);
                
                editor.deinitialize();
                
            }
            
            editor.deinitialize();
            
        }
        else
            addProblemToTable(p,true);
        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // The combo yields either a picked Problem or the typed text; non-empty text becomes a new
        // Problem with that denomination, while null or empty text adds nothing.
        final Object o=chooser.getSelectedItem();
        Problem p=null;
        
        if ((o instanceof Problem))
            p=(Problem)o;
        else if ((o instanceof String)&&(!StringUtils.isNullOrEmpty((String)o))) {
            p=new Problem();
            p.setDenomination((String)o);
        }
        
        if (p!=null)
            addProblemFromListWithEdit(p);
        
        // The combo is cleared after every confirmation, whether or not a row was added.
        chooser.setSelectedItem(null);
        
    }
    
    /**
     * Turns a list entry into a new row; for example, an entry with id 17 becomes a row with id
     * null and listProblemId 17. With no id the row is never queued in removed, so taking it out
     * of the table before a store deletes nothing.
     */
    private void convertListProblem(Problem p) {
        p.setListProblemId(p.getId());
        p.setId(null);
        p.setType(outputType);
        p.setState(outputState);
    }
    
    public ArrayList<Problem> getList() {
        return table.getObjects();
    }
    
    /**
     * Counts the rows of the JTable view, not the list returned by getList.
     */
    public int getItemCount() {
        return table.getTable().getRowCount();
    }
    
    /**
     * The modified flag is what makes store write the row; action is false for batch adds so that
     * the caller fires a single "add".
     */
    private void addProblemToTable(Problem p,boolean action) {
        p.setModified(true);
        table.addObject(p);
        if (action)
            actionListenerSet.fireActionPerformed("add");
    }
    
    /**
     * Unlike convertListProblem, this keeps each problem's id and only applies the output type and
     * state; no event is fired.
     */
    public void addProblems(Collection<Problem> collection) {
        for (Problem p : collection) {
            p.setType(outputType);
            p.setState(outputState);
            addProblemToTable(p,false);
        }
    }
    
    /**
     * Only NOT_SOLVED rows become SOLVED and are flagged modified; other rows are left alone, and
     * no event or refill follows.
     */
    public void setAllClosed() {
        for (Problem p : table.getObjects()) {
            if (ProblemType.NOT_SOLVED.equals(p.getType())) {
                p.setType(ProblemType.SOLVED);
                p.setModified(true);
            }
        }
    }
    
    /**
     * Every row gets the same time, null included, and is flagged modified so store writes it.
     */
    public void setSolutionTime(Date time) {
        for (Problem p : table.getObjects()) {
            p.setSolutionTime(time);
            p.setModified(true);
        }
    }
    
    public void setType(ProblemType type) {
        this.outputType=type;
        for (Problem p : table.getObjects()) {
            p.setType(type);
            p.setModified(true);
        }
    }
    
    public void setState(ProblemState outputState) {
        this.outputState=outputState;
        for (Problem p : table.getObjects()) {
            p.setState(outputState);
            p.setModified(true);
        }
    }
    
    /**
     * When not editable, the whole top panel, combo included, is hidden; edit and remove can still
     * be reached by keys or the popup, and then show notEditableMessage.
     */
    public void setEditable(boolean editable) {
        this.editable=editable;
        menuPanel.setVisible(editable);
        table.setType(editable ? 2 : 3);
    }
    
    /**
     * Only the table is emptied; pending removals stay in removed.
     */
    public void clear() {
        table.clear();
    }
    
    // =================================================================================================================
    
    public boolean isEditable() {
        return editable;
    }
    
    public boolean isIncomeVisible() {
        return incomeVisible;
    }
    
    public void setIncomeVisible(boolean incomeVisible) {
        this.incomeVisible=incomeVisible;
    }
    
    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
    
    // =================================================================================================================
    
    @Override
    public void mouseRightClicked(MouseEvent e) {
        // Table right-click from the adaptor; the popup is built at that moment, so its edit and
        // remove items follow the current selection.
        createPopup().show(e.getComponent(),e.getX(),e.getY());
    }
    
    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        // Table double-click edits the selected row, with the same checks as the edit button.
        editActionPerformed(null);
    }
    
    @Override
    public void enterKeyPressed(KeyEvent e) {
        // Enter on the table edits the selected row.
        editActionPerformed(null);
    }
    
    @Override
    public void deleteKeyPressed(KeyEvent e) {
        // Delete on the table removes the selected row after a question.
        removeActionPerformed(null);
    }
    
    @Override
    public void contextKeyPressed(KeyEvent e,Point p) {
    }
    
    // =================================================================================================================
    
    public void setDeleteByRemove(boolean deleteByRemove) {
        this.deleteByRemove=deleteByRemove;
    }
    
    public void setNotEditableMessage(String notEditableMessage) {
        this.notEditableMessage=notEditableMessage;
    }
    
    public void setCondition(String condition) {
        this.condition=condition;
    }
    
    /**
     * Focus requests on the panel go to the combo, so typing starts in the search field; the
     * combo's result is returned.
     */
    @Override
    public boolean requestFocusInWindow() {
        return chooser.requestFocusInWindow();
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        // A double-click on an empty combo opens the list dialog; with text in the combo it does
        // nothing here.
        if ((chooser.getTextValue().isEmpty())&&(e.getClickCount()>1))
            listActionPerformed(null);
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        
        // Right button released on the combo; with no table selection, the table row at the
        // event's point is selected first so the popup can offer edit and remove.
        if (e.getButton()==MouseEvent.BUTTON3) {
            
            if (table.getTable().getSelectionModel().isSelectionEmpty())
                table.selectPointedRow(e.getPoint());
            
            createPopup().show(
                    e.getComponent(),
                    e.getX(),
                    e.getY()
            );
            
        }
        
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
    }
    
    /**
     * A new popup is built on each call because ProblemListEditorPopup decides at construction
     * whether edit and remove exist. Its items click the toolbar buttons, so the popup and the
     * toolbar run the same handlers, including the editable checks.
     */
    private ProblemListEditorPopup createPopup() {
        final ProblemListEditorPopup popup=new ProblemListEditorPopup(table);
        
        // Extra items come after the standard items the popup constructor already added.
        for (JMenuItem menuItem : menuItems)
            popup.add(menuItem);
        
        popup.add.addActionListener(e->add.doClick());
        // edit and remove items only exist when the table has a selection
        if (popup.edit!=null)
            popup.edit.addActionListener(e->edit.doClick());
        popup.list.addActionListener(e->list.doClick());
        if (popup.remove!=null)
            popup.remove.addActionListener(e->remove.doClick());
        
        return popup;
    }
    
    public void addPopupMenuItem(JMenuItem menuItem) {
        menuItems.add(menuItem);
    }
    
    public void setActionByDialog(boolean actionByDialog) {
        this.actionByDialog=actionByDialog;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        updateButtonVisibility();
    }
    
    /**
     * Edit and remove are visible only with at least one selected row; list and add stay visible.
     */
    private void updateButtonVisibility() {
        final boolean hasSelection=table.getTable().getSelectedRowCount()>0;
        edit.setVisible(hasSelection);
        remove.setVisible(hasSelection);
    }
    
    // CODE ========================================================================================================
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The combo sits in column 0 and takes the spare width, the toolbar sits in column 1, and
        // the top panel goes north with the table in the centre.
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        list = new javax.swing.JButton();
        add = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        remove = new javax.swing.JButton();
        chooser = new net.norvoto.ws.table.searching.SearchingCombo();
        table = new net.norvoto.ws.problem.surface.user.ProblemTablePanel();

        setLayout(new java.awt.BorderLayout());

        menuPanel.setLayout(new java.awt.GridBagLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        list.setIcon(TangoIcon.get("actions/table",22));
        list.setToolTipText(bundle.getString("PROBLEM_LIST"));
        list.setFocusable(false);
        list.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        list.setMaximumSize(new java.awt.Dimension(1000, 1000));
        list.setMinimumSize(new java.awt.Dimension(32, 32));
        list.setPreferredSize(new java.awt.Dimension(32, 32));
        list.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listActionPerformed(evt);
            }
        });
        toolBar.add(list);

        add.setIcon(OnebitIcon.get("onebit_31",22));
        add.setToolTipText(bundle.getString("PROBLEM_NEW"));
        add.setFocusable(false);
        add.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        add.setMaximumSize(new java.awt.Dimension(1000, 1000));
        add.setMinimumSize(new java.awt.Dimension(32, 32));
        add.setPreferredSize(new java.awt.Dimension(32, 32));
        add.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        edit.setIcon(OnebitIcon.get("onebit_20",22));
        edit.setToolTipText(bundle.getString("PROBLEM_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        edit.setMaximumSize(new java.awt.Dimension(1000, 1000));
        edit.setMinimumSize(new java.awt.Dimension(32, 32));
        edit.setPreferredSize(new java.awt.Dimension(32, 32));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        remove.setIcon(OnebitIcon.get("onebit_33",22));
        remove.setToolTipText(bundle.getString("PROBLEM_DELETE"));
        remove.setFocusable(false);
        remove.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        remove.setMaximumSize(new java.awt.Dimension(1000, 1000));
        remove.setMinimumSize(new java.awt.Dimension(32, 32));
        remove.setPreferredSize(new java.awt.Dimension(32, 32));
        remove.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        remove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        toolBar.add(remove);

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        menuPanel.add(toolBar, gridBagConstraints);

        // The combo font is one point larger than its default.
        chooser.setFont(chooser.getFont().deriveFont(chooser.getFont().getSize()+1f));
        chooser.setMinimumSize(new java.awt.Dimension(10, 30));
        chooser.setPreferredSize(new java.awt.Dimension(10, 30));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The toolbar has no weight, so all extra width goes to the combo.
        gridBagConstraints.weightx = 0.5;
        menuPanel.add(chooser, gridBagConstraints);

        add(menuPanel, java.awt.BorderLayout.NORTH);
        add(table, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Creates a problem from scratch, with the combo text as its denomination and the output type
     * and state preset. On OK a new Problem is filled from the dialog, added flagged modified, and
     * "add" fired; unlike the list path, no master-data update runs. The combo is cleared on OK
     * and on cancel, and nothing happens at all when not editable.
     */
    private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
        
        if (editable) {
            
            final ProblemEditorDialog d=new ProblemEditorDialog();
            
            // settings
            d.setListTypeVisible(false);
            
            // init
            d.initialize();
            
            // set
            d.setDenomination(chooser.getTextValue());
            d.setType(outputType);
            d.setState(outputState);
            
            // dialog
            final SuperDialog sd=new SuperDialog(d);
            sd.setTitle(bundle.getString("PROBLEM_CREATE_PROBLEM"));
            if (actionByDialog)
                actionListenerSet.fireActionPerformed("dialog");
            if (sd.showDialog()) {
                final Problem p=new Problem();
                p.set(d);
                addProblemToTable(p,true);
            }
            
            d.deinitialize();
            chooser.setSelectedItem(null);
            
        }
        
    }//GEN-LAST:event_addActionPerformed
    
    private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        
        if (editable) {
            
            // Acts on the single object table.getSelectedObject() returns; null means no selection
            // and shows a hint.
            final Problem p=(Problem)table.getSelectedObject();
            
            if (p!=null) {
                
                final ProblemEditorDialog d=new ProblemEditorDialog();
                
                // init
                d.setListTypeVisible(false);
                d.initialize();
                
                // get
                final Problem original=new Problem();
                // The snapshot is taken before the dialog opens; p itself changes only through
                // p.set(d) after OK.
                original.set(p);
                
                // set
                d.set(p);
                
                // dialog
                final SuperDialog sd=new SuperDialog(d);
                if (actionByDialog)
                    actionListenerSet.fireActionPerformed("dialog");
                if (sd.showDialog()) {
                    
                    // get
                    p.set(d);
                    // Flagging modified makes store write the edited row.
                    p.setModified(true);
                    
                    // problem logic
                    ProblemLogic.autoUpdateMasterData(p,original);
                    
                    // refill
                    table.refill();
                    
                    // action
                    actionListenerSet.fireActionPerformed("edit");
                    // After a confirmed edit, refill redraws the table, listeners get "edit", and
                    // focus returns to the combo for the next entry.
                    chooser.requestFocusInWindow();
                    
                }
                
                d.deinitialize();
                
            }
            else
                Io.showInfoMessage(bundle.getString("PROBLEM_EDIT"),bundle.getString("PROBLEM_EDIT_SELECT_ONE"));
            
        }
        else
            Io.showInfoMessage(bundle.getString("PROBLEM_EDIT"),notEditableMessage);
        
    }//GEN-LAST:event_editActionPerformed
    
    private void removeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeActionPerformed
        
        if (editable) {
            
            // Acts on the single object table.getSelectedObject() returns, and asks for
            // confirmation first.
            final Problem p=(Problem)table.getSelectedObject();
            
            if (p!=null) {
                
                if (Io.showQuestionDialog(bundle.getString("PROBLEM_REMOVE_FROM_LIST"),bundle.getString("PROBLEM_REMOVE_FROM_LIST_QUESTION"))) {
                    
                    // Only rows with both an id and a connection were stored before and need a
                    // delete; new or converted rows just leave the table.
                    if ((p.getId()!=null)&&(p.getConnection()!=null))
                        removed.add(p);
                    table.removeObject(p);
                    actionListenerSet.fireActionPerformed("remove");
                    
                }
                
            }
            else
                Io.showInfoMessage(bundle.getString("PROBLEM_DELETE"),bundle.getString("PROBLEM_DELETE_SELECT_ONE"));
            
        }
        else
            Io.showInfoMessage(bundle.getString("PROBLEM_REMOVE_FROM_LIST"),notEditableMessage);
        
    }//GEN-LAST:event_removeActionPerformed
    
    /**
     * Opens a dialog of LIST-type problems filtered by condition; it runs without checking
     * editable.
     */
    private void listActionPerformed(ActionEvent evt) {//GEN-FIRST:event_listActionPerformed
        
        final ProblemListDialog d=new ProblemListDialog();
        
        // init
        d.getTable().setTypeFilter(ProblemType.LIST);
        d.getTable().setExtraFilter(condition);
        d.initialize();
        
        // dialog
        final SuperDialog sd=new SuperDialog(d);
        if (actionByDialog)
            actionListenerSet.fireActionPerformed("dialog");
        if (sd.showDialog()) {
            
            final List<Problem> selected=d.getSelectedItems();
            
            // One pick goes through addProblemFromListWithEdit, so it may open the editor; several
            // picks are converted and added without an editor, followed by a single "add". An
            // empty selection on OK also takes the else branch and fires "add" with no rows added.
            if (selected.size()==1) {
                
                // ez meg a kivalasztott tetel, nem egy uj, ami mar lista
                final Problem p=selected.get(0);
                if (p!=null)
                    addProblemFromListWithEdit(p);
                
            }
            else {
                
                for (Problem p : selected) {
                    convertListProblem(p);              // egy bejegyzes, ami LIST-type, most mar konvertaltuk, mar nem lesz az
                    addProblemToTable(p,false);
                }
                
                actionListenerSet.fireActionPerformed("add");
                
            }
            
        }
        
        d.deinitialize();
        
    }//GEN-LAST:event_listActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton add;
    private net.norvoto.ws.table.searching.SearchingCombo chooser;
    private javax.swing.JButton edit;
    private javax.swing.JButton list;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JButton remove;
    private net.norvoto.ws.problem.surface.user.ProblemTablePanel table;
    // End of variables declaration//GEN-END:variables
    
}
