/*
 * A dialog panel that lists problems in a ProblemTablePanel so the user can pick one or more.
 * Releasing Enter or double-clicking a row marks the owning dialog as OK and hides it. The caller
 * then reads the choice through getSelectedItems or getSelectedItem, which reload each picked
 * Problem from the database by its row's id. initialize must run before the dialog is shown,
 * because it fills the table.
 */
package net.norvoto.ws.problem.surface.user;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.SortableFilterableTable;

public class ProblemListDialog extends DialogPanel implements Initializer, KeyListener, MouseListener, FocusListener {
    
    
    public ProblemListDialog() {
	initComponents();
	// Listeners go on the inner table and not on this panel, so key presses and clicks on rows
	// reach the handlers below.
	table.setKey("problem.listDialog");
	table.getTable().addMouseListener(this);
	table.getTable().addKeyListener(this);
	addFocusListener(this);
    }
    
    /**
     * Maps each selected view row to its database index, skips rows with no index, and loads a
     * fresh Problem for each. Three selected rows mean three loads, and an empty selection gives
     * an empty list.
     */
    public List<Problem> getSelectedItems() {
	List<Problem> list = new ArrayList<>();
	SortableFilterableTable sortableTable = table.getTable();
	int[] rows = sortableTable.getSelectedRows();
	for (int row:rows) {
	    Integer index = table.getDbIndex(row);
	    if (index != null) {
		Problem problem = new Problem();
		problem.setId(index);
		Database.getInstance().getEntityHandler().load(problem);
		list.add(problem);
	    }
	}
	return list;
    }
    
    /**
     * getSelectedRow gives -1 when nothing is selected. Null is returned whenever getDbIndex
     * yields no index for the row.
     */
    public Problem getSelectedItem() {
	SortableFilterableTable sortableTable = table.getTable();
	int row = sortableTable.getSelectedRow();
	Integer index = table.getDbIndex(row);
	if (index != null) {
	    Problem problem = new Problem();
	    problem.setId(index);
	    Database.getInstance().getEntityHandler().load(problem);
	    return problem;
	}
	return null;
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        table = new ProblemTablePanel();

        setMinimumSize(new java.awt.Dimension(640, 480));
        setName("");
        setPreferredSize(new java.awt.Dimension(1280, 768));
        setLayout(new java.awt.BorderLayout());
        add(table, java.awt.BorderLayout.CENTER);
    }

    /**
     * Passes a JTable selection mode, such as ListSelectionModel.SINGLE_SELECTION, straight to the
     * inner table.
     */
    public void setSelectionMode(int selectionMode) {
	table.getTable().setSelectionMode(selectionMode);
    }
    
    @Override
    public void initialize() {
	// The table is initialized before refill so that refill loads data into a ready table.
	table.initialize();
	table.refill();
    }

    @Override
    public void deinitialize() {
	table.deinitialize();
    }

    @Override
    public String getTitle() {
	return ProblemBundle.getString("PROBLEM_LIST");
    }

    @Override
    public Icon getLogo() {
	return Problem.getIcon(32);
    }
    
    public ProblemTablePanel getTable() {
	return table;
    }
    
    private net.norvoto.ws.problem.surface.user.ProblemTablePanel table;

    @Override
    public void keyTyped(KeyEvent e) {}
    @Override
    public void keyPressed(KeyEvent e) {}
    
    @Override
    public void keyReleased(KeyEvent e) {
	// Acting on key release confirms with the current selection. dialog is the owning dialog
	// inherited from DialogPanel.
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	    dialog.setOkPressed(true);
	    dialog.setVisible(false);
	}
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
	// Only a double click confirms; single clicks just change the selection.
	if (e.getClickCount() > 1) {
	    dialog.setOkPressed(true);
	    dialog.setVisible(false);
	}
    }

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}
    
    @Override
    public void focusGained(FocusEvent e) { table.requestFocusInWindow(); }
    
    @Override
    public void focusLost(FocusEvent e) {}
    
}
