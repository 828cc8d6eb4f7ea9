/*
 * Shows the cash titles in a table and lets the user create, edit or delete them through three
 * buttons beside it, or pick one or more titles and close the dialog. The table's selection and
 * action events drive updateMenu, which enables edit and delete only while a title is selected.
 * After each create, edit or delete reported as performed, refill reloads the table, reselects the
 * affected title and updates the buttons. Pressing Enter in the table or double-clicking it marks
 * the dialog as confirmed and hides it, after which callers read the choice through
 * getSelectedItems or getSelectedItem.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.SortableFilterableTable;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashTitle;

public class CashItemListDialog extends DialogPanel implements Initializer,
	KeyListener, MouseListener, FocusListener, ListSelectionListener,
	ActionListener {

    private JButton add;
    private JButton delete;
    private JButton edit;
    private CashTitleTablePanel table;

    /**
     * Listeners are attached only after initComponents, because the table panel does not exist
     * before then.
     */
    public CashItemListDialog() {
	initComponents();
	table.setKey("cashRegister.itemListDialog");
	table.getTable().addMouseListener(this);
	table.getTable().addKeyListener(this);
	table.getTable().getSelectionModel().addListSelectionListener(this);
	table.getActionListenerSet().addActionListener(this);
	addFocusListener(this);
    }

    @Override
    public void initialize() {
	// The table is initialized before refill so its rows load into a set-up table; updateMenu then
	// sets the buttons for whatever selection the refill left.
	table.initialize();
	table.refill();
	updateMenu();
    }

    @Override
    public void deinitialize() {
	table.deinitialize();
    }

    /**
     * Each selected row is mapped to its database id and loaded as a fresh CashTitle, so the list
     * holds stored data rather than table cells; rows whose id comes back null are skipped, so two
     * selected rows with one null id give a one-element list.
     */
    public List<CashTitle> getSelectedItems() {
	List<CashTitle> list = new ArrayList<>();
	SortableFilterableTable sortableTable = table.getTable();
	int[] rows = sortableTable.getSelectedRows();
	for (int i : rows) {
	    Integer dbIndex = table.getDbIndex(i);
	    if (dbIndex != null) {
		CashTitle c = new CashTitle();
		c.setId(dbIndex);
		Database.getInstance().getEntityHandler().load(c);
		list.add(c);
	    }
	}
	return list;
    }

    /**
     * Same lookup as getSelectedItems for the single selected row; returns null when getDbIndex
     * yields no id for that row.
     */
    public CashTitle getSelectedItem() {
	SortableFilterableTable sortableTable = table.getTable();
	int row = sortableTable.getSelectedRow();
	Integer dbIndex = table.getDbIndex(row);
	if (dbIndex != null) {
	    CashTitle c = new CashTitle();
	    c.setId(dbIndex);
	    Database.getInstance().getEntityHandler().load(c);
	    return c;
	}
	return null;
    }

    public void setSelectionMode(int mode) {
	table.getTable().setSelectionMode(mode);
    }

    /**
     * The handler may decline to create the title; only a performed report triggers a reload, with
     * the new object reselected so the user sees it.
     */
    private void add() {
	try {
	    UserEntityReport report
		    = Database.getInstance().getUserEntityHandler().create(
			    CashTitle.class, new Object[0]);
	    if (report.performed) {
		refill((CashTitle) report.object);
	    }
	} catch (Exception e) {
	    Log.error("Add cash title.", e);
	}

    }

    /**
     * Edits whatever the table reports as selected; the edit button is disabled by updateMenu when
     * nothing is selected.
     */
    private void edit() {
	try {
	    UserEntityReport report
		    = Database.getInstance().getUserEntityHandler().edit(
			    table.getSelectedObject(), new Object[0]);
	    if (report.performed) {
		refill((CashTitle) report.object);
	    }
	} catch (Exception e) {
	    Log.error("Edit cash title.", e);
	}

    }

    /**
     * After a delete there is no row left to reselect, so refill gets null and only reloads the
     * table and the buttons.
     */
    private void remove() {
	try {
	    UserEntityReport report
		    = Database.getInstance().getUserEntityHandler().delete(true,
			    table.getSelectedObject());
	    if (report.performed) {
		refill(null);
	    }
	} catch (Exception e) {
	    Log.error("Remove cash title.", e);
	}

    }

    /**
     * Reload first, then select, because selectId must find the new rows; updateMenu runs last
     * since reloading and reselecting change the selection.
     */
    private void refill(AbstractDatabaseObject x) {
	table.refill();
	if (x != null) {
	    table.selectId(x.getId());
	}
	updateMenu();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
	// Skips the intermediate events fired while a selection is still being dragged, so the buttons
	// update once per finished selection.
	if (!e.getValueIsAdjusting()) {
	    updateMenu();
	}
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	updateMenu();
    }

    /**
     * Edit and delete are enabled together and only while the table returns a selected object.
     */
    private void updateMenu() {
	CashTitle selectedTitle = table.getSelectedObject();
	if (selectedTitle != null) {
	    edit.setEnabled(true);
	    delete.setEnabled(true);
	} else {
	    edit.setEnabled(false);
	    delete.setEnabled(false);
	}
    }

    public String getTitle() {
	return CashRegisterBundle.getResource().getString("CASH_TITLES");
    }

    public Icon getLogo() {
	return CashTitleLogic.getIcon(32);
    }

    public CashTitleTablePanel getTable() {
	return table;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
	// Enter confirms the current selection: the dialog is flagged as OK and hidden, and the caller
	// then reads the selection.
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	    dialog.setOkPressed(true);
	    dialog.setVisible(false);
	}
    }

    @Override
    public void mouseClicked(MouseEvent e) {
	// A double click confirms like Enter; a single click only changes the selection.
	if (e.getClickCount() > 1) {
	    dialog.setOkPressed(true);
	    dialog.setVisible(false);
	}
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

    @Override
    public void focusGained(FocusEvent e) {
	// Focus given to the panel is passed on to the table, so keyboard input such as Enter reaches
	// the table's key listener.
	table.requestFocusInWindow();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    private void initComponents() {

	table = new net.norvoto.ws3.cashregister.surface.user.CashTitleTablePanel();
	add = new javax.swing.JButton();
	edit = new javax.swing.JButton();
	delete = new javax.swing.JButton();

	setMaximumSize(new java.awt.Dimension(1280, 768));
	setMinimumSize(new java.awt.Dimension(640, 480));
	setPreferredSize(new java.awt.Dimension(1280, 768));
	setLayout(new java.awt.GridBagLayout());

	java.awt.GridBagConstraints gridBagConstraints;

	gridBagConstraints = new java.awt.GridBagConstraints();
	// The table fills column 0 across the three button rows and takes half the spare width and
	// height.
	gridBagConstraints.gridheight = 3;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 0.5;
	gridBagConstraints.weighty = 0.5;
	gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
	add(table, gridBagConstraints);

	add.setIcon(OnebitIcon.get("onebit_31", 22));
	add.setToolTipText(CashRegisterBundle.getString("CASH_NEW_TITLE"));
	add.setMaximumSize(new java.awt.Dimension(32, 32));
	add.setMinimumSize(new java.awt.Dimension(32, 32));
	add.setPreferredSize(new java.awt.Dimension(32, 32));
	add.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		addActionPerformed(evt);
	    }
	});
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
	add(add, gridBagConstraints);

	edit.setIcon(OnebitIcon.get("onebit_20", 22));
	edit.setToolTipText(CashRegisterBundle.getString("CASH_EDIT_TITLE"));
	edit.setMaximumSize(new java.awt.Dimension(32, 32));
	edit.setMinimumSize(new java.awt.Dimension(32, 32));
	edit.setPreferredSize(new java.awt.Dimension(32, 32));
	edit.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		editActionPerformed(evt);
	    }
	});
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 1;
	add(edit, gridBagConstraints);

	delete.setIcon(OnebitIcon.get("onebit_33", 22));
	delete.setToolTipText(CashRegisterBundle.getString("CASH_DELETE_TITLE"));
	delete.setMaximumSize(new java.awt.Dimension(32, 32));
	delete.setMinimumSize(new java.awt.Dimension(32, 32));
	delete.setPreferredSize(new java.awt.Dimension(32, 32));
	delete.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		deleteActionPerformed(evt);
	    }
	});
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 2;
	// Only the delete button carries vertical weight and is anchored to the top, so spare height
	// collects below it and the three buttons stay stacked at the top of column 1.
	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
	gridBagConstraints.weighty = 0.5;
	add(delete, gridBagConstraints);
    }

    private void addActionPerformed(java.awt.event.ActionEvent evt) {
	add();
    }

    private void editActionPerformed(java.awt.event.ActionEvent evt) {
	edit();
    }

    private void deleteActionPerformed(java.awt.event.ActionEvent evt) {
	remove();
    }
}
