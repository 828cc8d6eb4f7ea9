/*
 * Swing panel for editing the problems attached to one record. A search combo and a toolbar on top
 * feed problems into a ProblemTable that keeps its rows in memory. load fills the table through a
 * RecordConnection, and store writes it back by deleting the queued removed problems and saving
 * only rows whose modified flag is set. Problems come from the combo (a picked entry or typed
 * text), from the list dialog or from a new editor dialog. Registered listeners get "add", "edit"
 * and "remove" events, and also "dialog" just before a modal dialog opens when actionByDialog is
 * set.
 */
package net.norvoto.ws2.problem;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.searching.SearchingCombo;

@SuppressWarnings("serial")
public class ProblemListEditor
        extends JPanel
        implements
            Initializer,
            ActionListener,
            MouseListener,
            CommonComponentListener,
            ListSelectionListener {

    private static final ResourceBundle bundle = ProblemBundle.getResource();
    /**
     * Type and state stamped onto every problem added later; setType and setState also rewrite the
     * rows already in the table.
     */
    private ProblemType outputType = ProblemType.SOLVED;
    private ProblemState outputState = ProblemState.NORMAL;
    private boolean incomeVisible = true;
    /**
     * Problems taken out of the table that already had both an id and a connection; store deletes
     * them only while deleteByRemove is true.
     */
    private final ArrayList<Problem> removed = new ArrayList<>();
    private final ActionListenerSet actionListenerSet;
    /**
     * When false, store skips the deletions and only saves modified rows.
     */
    private boolean deleteByRemove = true;
    private boolean editable = true;
    private String notEditableMessage = ProblemBundle.getString("PROBLEM_LIST_NOT_EDITABLE");
    /**
     * Extra filter handed to the list dialog's table in listActionPerformed; null until
     * setCondition is called.
     */
    private String condition;
    /**
     * Read from settings in initialize. When true, a problem picked from the combo or chosen alone
     * in the list dialog opens the editor before it is added; cancelling drops it.
     */
    private boolean editByAddToList;
    /**
     * When true, listeners get a "dialog" event right before the editor or list dialog is shown.
     */
    private boolean actionByDialog = false;
    /**
     * Routes double click, Enter and Delete on the table to mouseDoubleClicked, enterKeyPressed
     * and deleteKeyPressed.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    public ProblemListEditor() {
        initComponents();
        actionListenerSet = new ActionListenerSet(this);
        // a táblázatban futó szerkesztés fókuszvesztéskor fejeződjön be
        table.getTable().putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); // NOI18N
        // a lapozó sáv automatikusan rejtőzzön el
        table.setAutoHidePageBar(true);
        // The combo searches its own ProblemTable filtered to LIST-type problems, not the rows
        // being edited here.
        ProblemTable t = new ProblemTable();                                          // a keresőhöz saját tábla
        t.setKey("problem.chooser");
        t.setTypeFilter(ProblemType.LIST);
        chooser.setTrasferFocusByAction(false);
        chooser.setTextWhenNotFocused(ProblemBundle.getString("PROBLEM_SEARCHING_COMBO"));
        chooser.setTable(t);
        // Confirming a pick in the combo calls actionPerformed on this panel, which adds the
        // problem; the mouse listener drives mouseClicked.
        chooser.getActionListenerSet().addActionListener(this);
        chooser.addMouseListener(this);
        table.setKey("problemSearch");
        table.getTable().setFillsViewportHeight(true);
        table.setFilterBarBlocked(true);
        table.setSumBarVisible(false);
        // Rows are kept as objects, not queried from the database: load adds them, and getObjects
        // is what store, getList and the bulk setters walk.
        table.setDatabaseSource(false);
        table.setStoreObjects(true);
        table.setDefaultVisibility(ProblemTable.COLUMNS.TYPE, false);
        // Edit and remove work on a single selected object, so only one row may be selected at a
        // time.
        table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        table.getTable().getSelectionModel().addListSelectionListener(this);
        componentListenerAdaptor.addComponent(table.getTable());
        new TextMenu(false, true, new Component[]{chooser});
        // Nothing is selected yet, so edit and remove start hidden.
        updateButtonVisibility();
    }

    @Override
    public void initialize() {
        chooser.initialize();
        table.initialize();
        // megjelenjen a probléma szerkesztő a tételek hozzáadásakor?
        editByAddToList = Settings.getInstance().get("problem.editor.editByAddToList", false);
    }

    @Override
    public void deinitialize() {
        chooser.deinitialize();
        table.deinitialize();
    }

    /**
     * Clears the table, then adds every problem matching the connection's condition; with a null
     * connection the table simply stays empty.
     */
    public void load(RecordConnection c) {
        clear();

        if (c != null) {
            List<Problem> problems = Database.getInstance().getEntityHandler().loadList(
                    Problem.class, c.getCondition());
            table.addObjects(problems);
            table.refresh();
        }
    }

    /**
     * Exceptions are caught and logged rather than passed to the caller, and a null connection
     * only logs an error and saves nothing.
     */
    public void store(RecordConnection c) {
        try {
            if (c != null) {
                if (deleteByRemove) {
                    for (Problem problem : removed) {
                        Database.getInstance().getUserEntityHandler().delete(false, problem);
                    }
                }

                for (Problem problem : table.getObjects()) {
                    // Only rows flagged as modified are written. addProblemToTable and the bulk
                    // setters set the flag; a row loaded and left alone is skipped.
                    if (problem.isModified()) {
                        // módosított elemek mentése
                        problem.createListProblem();
                        // Each saved problem is bound to the given connection, which is what load
                        // uses to find it again.
                        problem.setConnection(c);
                        Database.getInstance().getEntityHandler().store(problem);
                    }
                }

            } else {
                Log.error("Record connection is null.");
            }

        } catch (Exception e) {
            Log.error("Store.", e); // NOI18N
        }
    }

    /**
     * First turns p into a new entry through convertListProblem. Then it either adds p directly
     * or, when editByAddToList is set, opens the editor prefilled with p and adds it only if the
     * dialog is confirmed.
     */
    private void addProblemFromListWithEdit(Problem p) {
        convertListProblem(p);

        if (editByAddToList) {
            ProblemEditorDialog editDialog = new ProblemEditorDialog();
            editDialog.setListTypeVisible(false);
            editDialog.initialize();
            // A copy of the values before editing, handed to autoUpdateMasterData together with
            // the edited problem.
            Problem original = new Problem();
            original.set(p);
            editDialog.set(p);
            SuperDialog editSuperDialog = new SuperDialog(editDialog);
            editSuperDialog.setTitle(ProblemBundle.getString("PROBLEM_NEW"));

            if (actionByDialog) actionListenerSet.fireActionPerformed("dialog");

            if (editSuperDialog.showDialog()) {
                p.set(editDialog);
                p.autoUpdateMasterData(original);
                addProblemToTable(p, true);
                editDialog.deinitialize();
            }

            editDialog.deinitialize();
        } else {
            addProblemToTable(p, true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A selected Problem is used as it is, and non-empty typed text becomes a new problem with
        // that text as its denomination. Null or empty text adds nothing, and the combo is cleared
        // in every case.
        Object selected = chooser.getSelectedItem();
        Problem p = null;
        if (selected instanceof Problem) {
            p = (Problem) selected;
        } else if (selected instanceof String && !StringUtils.isNullOrEmpty((String) selected)) {
            p = new Problem();
            // új problémánál a megnevezés az újonnan hozzáadott érték
            p.setDenomination((String) selected);
        }

        if (p != null) addProblemFromListWithEdit(p);

        chooser.setSelectedItem(null);
    }

    /**
     * Keeps the source id as listProblemId and clears id. removeActionPerformed therefore never
     * queues such an entry for deletion. It is also stamped with the current output type and
     * state.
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

    public int getItemCount() {
        return table.getTable().getRowCount();
    }

    /**
     * The modified flag makes store write p. Passing action false lets batch callers fire one
     * "add" themselves.
     */
    private void addProblemToTable(Problem p, boolean action) {
        p.setModified(true);
        table.addObject(p);
        if (action) actionListenerSet.fireActionPerformed("add");
    }

    /**
     * Unlike list picks, these problems keep their own id; no event is fired.
     */
    public void addProblems(Collection<Problem> collection) {
        for (Problem p : collection) {
            p.setType(outputType);
            p.setState(outputState);
            addProblemToTable(p, false);
        }
    }

    /**
     * Only rows not already SOLVED are changed and flagged. For example, with three rows of which
     * one is SOLVED, two become modified. outputType is left as it was.
     */
    public void setAllClosed() {
        for (Problem p : table.getObjects()) {
            if (!ProblemType.SOLVED.equals(p.getType())) {
                p.setType(ProblemType.SOLVED);
                p.setModified(true);
            }
        }
    }

    /**
     * Every row gets the same time and is flagged for saving, including a null time.
     */
    public void setSolutionTime(Date time) {
        for (Problem p : table.getObjects()) {
            p.setSolutionTime(time);
            p.setModified(true);
        }
    }

    /**
     * Also changes the type used for later additions. Every row is flagged even if its type was
     * already equal.
     */
    public void setType(ProblemType type) {
        outputType = type;
        for (Problem p : table.getObjects()) {
            p.setType(type);
            p.setModified(true);
        }
    }

    public void setState(ProblemState outputState) {
        this.outputState = outputState;
        for (Problem p : table.getObjects()) {
            p.setState(outputState);
            p.setModified(true);
        }
    }

    /**
     * Hides the combo and toolbar row when not editable. Edit and remove also check this flag and
     * show notEditableMessage instead.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        menuPanel.setVisible(editable);
        table.setType(editable ? 2 : 3);
    }

    public void clear() {
        table.clear();
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isIncomeVisible() {
        return incomeVisible;
    }

    public void setIncomeVisible(boolean incomeVisible) {
        this.incomeVisible = incomeVisible;
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    @Override
    public void mouseRightClicked(MouseEvent e) {
    }

    @Override
    public void mouseDoubleClicked(MouseEvent e) {
        editActionPerformed(null);
    }

    @Override
    public void enterKeyPressed(KeyEvent e) {
        editActionPerformed(null);
    }

    @Override
    public void deleteKeyPressed(KeyEvent e) {
        removeActionPerformed(null);
    }

    @Override
    public void contextKeyPressed(KeyEvent e, Point p) {
    }

    public void setDeleteByRemove(boolean deleteByRemove) {
        this.deleteByRemove = deleteByRemove;
    }

    public void setNotEditableMessage(String notEditableMessage) {
        this.notEditableMessage = notEditableMessage;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public boolean requestFocusInWindow() {
        return chooser.requestFocusInWindow();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A double click on the combo opens the list dialog only while its text is empty; with
        // text present the click does nothing here.
        if (chooser.getTextValue().isEmpty()) if (e.getClickCount() > 1) listActionPerformed(null);
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    public void setActionByDialog(boolean actionByDialog) {
        this.actionByDialog = actionByDialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        updateButtonVisibility();
    }

    /**
     * Runs on every selection change and once from the constructor, so edit and remove are shown
     * only while a row is selected.
     */
    private void updateButtonVisibility() {
        boolean hasSelection = table.getTable().getSelectedRowCount() > 0;
        edit.setVisible(hasSelection);
        remove.setVisible(hasSelection);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        menuPanel = new JPanel();
        munkaLapToolBar = new JToolBar();
        list = new JButton();
        add = new JButton();
        edit = new JButton();
        remove = new JButton();
        chooser = new SearchingCombo();
        table = new ProblemTable();

        setLayout(new GridBagLayout());

        menuPanel.setLayout(new GridBagLayout());

        munkaLapToolBar.setFloatable(false);
        munkaLapToolBar.setRollover(true);
        munkaLapToolBar.setBorderPainted(false);
        munkaLapToolBar.setOpaque(false);

        list.setIcon(TangoIcon.get("actions/table", 22));
        list.setText(bundle.getString("PROBLEM_CHOOSER_LIST"));
        list.setToolTipText(bundle.getString("PROBLEM_LIST"));
        list.setFocusable(false);
        list.setHorizontalTextPosition(SwingConstants.RIGHT);
        list.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                listActionPerformed(evt);
            }
        });
        munkaLapToolBar.add(list);

        add.setIcon(OnebitIcon.get("onebit_31", 22));
        add.setText(bundle.getString("PROBLEM_CHOOSER_NEW"));
        add.setToolTipText(bundle.getString("PROBLEM_NEW"));
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.RIGHT);
        add.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        munkaLapToolBar.add(add);

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setText(bundle.getString("PROBLEM_CHOOSER_EDIT"));
        edit.setToolTipText(bundle.getString("PROBLEM_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.RIGHT);
        edit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        munkaLapToolBar.add(edit);

        remove.setIcon(OnebitIcon.get("onebit_33", 22));
        remove.setText(bundle.getString("PROBLEM_REMOVE"));
        remove.setToolTipText(bundle.getString("PROBLEM_DELETE"));
        remove.setFocusable(false);
        remove.setHorizontalTextPosition(SwingConstants.RIGHT);
        remove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        munkaLapToolBar.add(remove);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        menuPanel.add(munkaLapToolBar, gridBagConstraints);

        // Combo font is one point larger than its default.
        chooser.setFont(chooser.getFont().deriveFont(chooser.getFont().getSize() + 1F));
        chooser.setMinimumSize(new Dimension(10, 30));
        // A width of 10 keeps the combo from forcing the row wide; its weightx in the grid makes
        // it take the spare width beside the toolbar.
        chooser.setPreferredSize(new Dimension(10, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5D;
        menuPanel.add(chooser, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5D;
        add(menuPanel, gridBagConstraints);

        // The table sits in row 1 under the menu row and, with weighty, takes all extra height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        add(table, gridBagConstraints);
    }

    /**
     * Opens an empty editor prefilled with the combo text, outputType and outputState. On confirm,
     * a new Problem copies the dialog values and is added. Unlike edit and remove, it does nothing
     * at all when not editable.
     */
    private void addActionPerformed(ActionEvent evt) {
        if (editable) {
            ProblemEditorDialog d = new ProblemEditorDialog();
            d.setListTypeVisible(false);
            d.initialize();
            d.setDenomination(chooser.getTextValue());
            d.setType(outputType);
            d.setState(outputState);
            SuperDialog sd = new SuperDialog(d);
            sd.setTitle(ProblemBundle.getString("PROBLEM_NEW"));

            if (actionByDialog) actionListenerSet.fireActionPerformed("dialog");

            if (sd.showDialog()) {
                Problem p = new Problem();
                p.set(d);
                addProblemToTable(p, true);
            }
            d.deinitialize();
            chooser.setSelectedItem(null);
        }
    }

    /**
     * Edits the selected row in place. On confirm, autoUpdateMasterData gets the pre-edit copy,
     * refill redraws the table, "edit" is fired and focus goes back to the combo. With no row
     * selected, or when not editable, only an info message is shown.
     */
    private void editActionPerformed(ActionEvent evt) {
        if (editable) {
            Problem p = (Problem) table.getSelectedObject();
            if (p != null) {
                ProblemEditorDialog d = new ProblemEditorDialog();
                d.setListTypeVisible(false);
                d.initialize();
                Problem original = new Problem();
                original.set(p);
                d.set(p);
                SuperDialog sd = new SuperDialog(d);

                if (actionByDialog) actionListenerSet.fireActionPerformed("dialog");

                if (sd.showDialog()) {
                    p.set(d);
                    p.autoUpdateMasterData(original);
                    table.refill();
                    actionListenerSet.fireActionPerformed("edit");
                    chooser.requestFocusInWindow();
                }
                d.deinitialize();
            } else {
                Io.showInfoMessage(ProblemBundle.getString("PROBLEM_EDIT"),
                        ProblemBundle.getString("PROBLEM_EDIT_SELECT_ONE"));
            }
        } else {
            Io.showInfoMessage(ProblemBundle.getString("PROBLEM_EDIT"), notEditableMessage);
        }
    }

    /**
     * After the user confirms, the selected row leaves the table. Only rows with both an id and a
     * connection are queued in removed; anything else is just dropped from the table.
     */
    private void removeActionPerformed(ActionEvent evt) {
        if (editable) {
            Problem p = (Problem) table.getSelectedObject();
            if (p != null) {
                if (Io.showQuestionDialog(ProblemBundle.getString("PROBLEM_REMOVE_FROM_LIST"),
                        ProblemBundle.getString("PROBLEM_REMOVE_FROM_LIST_QUESTION"))) {
                    if (p.getId() != null && p.getConnection() != null) {
                        removed.add(p);
                    }
                    table.removeObject(p);
                    actionListenerSet.fireActionPerformed("remove");
                }
            } else {
                Io.showInfoMessage(ProblemBundle.getString("PROBLEM_DELETE"),
                        ProblemBundle.getString("PROBLEM_DELETE_SELECT_ONE"));
            }
        } else {
            Io.showInfoMessage(ProblemBundle.getString("PROBLEM_REMOVE_FROM_LIST"), notEditableMessage);
        }
    }

    /**
     * Opens the list dialog with LIST-type problems, narrowed by condition. A single selection
     * goes through addProblemFromListWithEdit and may open the editor. Zero or several are
     * converted and added unedited, followed by one "add" event, which is fired even when nothing
     * was selected.
     */
    private void listActionPerformed(ActionEvent evt) {
        ProblemListDialog d = new ProblemListDialog();
        d.getTable().setTypeFilter(ProblemType.LIST);
        d.getTable().setExtraFilter(condition);
        d.initialize();
        SuperDialog sd = new SuperDialog(d);

        if (actionByDialog) actionListenerSet.fireActionPerformed("dialog");

        if (sd.showDialog()) {
            List<Problem> selected = d.getSelectedItems();
            if (selected.size() == 1) {
                Problem p = selected.get(0);
                if (p != null) {
                    addProblemFromListWithEdit(p);
                }
            } else {
                for (Problem p : selected) {
                    convertListProblem(p);
                    addProblemToTable(p, false);
                }
                actionListenerSet.fireActionPerformed("add");
            }
        }
        d.deinitialize();
    }

    private JButton add;
    private SearchingCombo chooser;
    private JButton edit;
    private JButton list;
    private JPanel menuPanel;
    private JToolBar munkaLapToolBar;
    private JButton remove;
    /**
     * Created in initComponents: table holds the edited problems and chooser is the search combo.
     */
    private ProblemTable table;
}
