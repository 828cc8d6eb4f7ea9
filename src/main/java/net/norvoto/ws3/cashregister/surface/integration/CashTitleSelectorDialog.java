/*
 * Shows a filterable table of cash titles beside a vertical toolbar for adding, editing and
 * deleting them, and hands back the row the user picks through getSelectedTitle. Toolbar buttons,
 * the Enter and Delete keys and a double click all act on the table's single selected row. Create,
 * edit and delete go through the database's user entity handler, and the table is reloaded only
 * when the returned report says the action was performed. A selection listener sets the edit and
 * remove buttons' enabled state from whether a row is selected. The table panel's initialize and
 * deinitialize are forwarded through this class's own Initializer methods.
 */
package net.norvoto.ws3.cashregister.surface.integration;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;
import net.norvoto.ws3.cashregister.surface.user.CashTitleTablePanel;

public class CashTitleSelectorDialog extends DialogPanel implements Initializer {

    private final ResourceBundle bundle = CashRegisterBundle.getResource();
    /**
     * Wraps TableComponentListener so that mouse and key gestures on a registered component reach
     * the callbacks below; the constructor registers the table with it.
     */
    private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(new TableComponentListener());
	private JButton add;
    private JButton edit;
    private JLabel message;
    private JButton remove;
    private CashTitleTablePanel table;
    private JToolBar toolBar;
    
    /**
     * initComponents must run first because it creates the table that the following lines register
     * and configure.
     */
    public CashTitleSelectorDialog() {
        initComponents();
        
        this.componentListenerAdaptor.addComponent(this.table.getTable());
        
        // Single selection keeps getSelectedObject tied to one row, which edit, delete and
        // getSelectedTitle rely on.
        this.table.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());
    }
    
    public void setTitleType(CashTitleType type) {
    	this.table.setTitleTypeFilter(type);
    }

    /**
     * The panel is initialized before refill so rows are loaded into a prepared table; every call
     * reloads the rows.
     */
    @Override    
    public void initialize() {
        this.table.initialize();
        this.table.refill();
    }

    @Override
    public void deinitialize() {
        this.table.deinitialize();
    }
    
	@Override
	public String getTitle() {
		return this.bundle.getString("CASH_TITLE");
	}

	@Override
	public Icon getLogo() {
		return CashTitleLogic.getIcon(32);
	}
    
    private class TableComponentListener implements CommonComponentListener {

        @Override
        public void mouseRightClicked(MouseEvent e) {}
        
        /**
         * A double click confirms the dialog by marking OK as pressed and hiding it, leaving the
         * selected row readable through getSelectedTitle.
         */
        @Override
        public void mouseDoubleClicked(MouseEvent e) {
        	CashTitleSelectorDialog.this.dialog.setOkPressed(true);
        	CashTitleSelectorDialog.this.dialog.setVisible(false);
        }
        
        /**
         * Enter opens the editor for the selected row rather than confirming; only a double click
         * closes with OK.
         */
        @Override
        public void enterKeyPressed(KeyEvent e) {
            CashTitleSelectorDialog.this.editTitle();
        }
        
        @Override
        public void deleteKeyPressed(KeyEvent e) {
            CashTitleSelectorDialog.this.deleteTitle();
        }

        @Override
        public void contextKeyPressed(KeyEvent e, Point p) {}
    }
    
    /**
     * Runs on every selection change; a null selected object means nothing is chosen, which
     * disables edit and remove.
     */
    private class SelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			boolean selection = (CashTitleSelectorDialog.this.table.getSelectedObject() != null);
			CashTitleSelectorDialog.this.edit.setEnabled(selection);
			CashTitleSelectorDialog.this.remove.setEnabled(selection);
		}
    	
    }
    
    /**
     * Only when report.performed is true is the report's object taken as the new CashTitle and
     * used to reselect a row after reloading. Any exception is logged and the table is left as it
     * was.
     */
    private void createNewTitle() {
        try {
            final UserEntityReport report = Database.getInstance().getUserEntityHandler().create(CashTitle.class);
            if (report.performed) {
                this.refill((CashTitle) report.object, true);
            }
        } catch (Exception e) {
            Log.error("Add cash title.", e);
        }
    }
    
    /**
     * Edits whichever row is selected at call time; on success the table is reloaded and the
     * edited title is looked up again by id.
     */
    private void editTitle() {
        try {
            final UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(this.table.getSelectedObject());
            if (report.performed) {
                this.refill((CashTitle) report.object, true);
            }
        } catch (Exception e) {
            Log.error("Edit cash title.", e);
        }
    }
    
    /**
     * After a performed delete the table is reloaded with null, since the deleted title has no row
     * left to reselect.
     */
    private void deleteTitle() {
        try {
            final UserEntityReport report = Database.getInstance().getUserEntityHandler().delete(true, this.table.getSelectedObject());
            if (report.performed) {
                this.refill(null, true);
            }
        } catch (Exception e) {
            Log.error("Remove cash title.", e);
        }
    }
    
    /**
     * Reloads all rows, then, only if select is true and x is not null, asks the table to select
     * the row whose id matches x; the delete path passes null and skips the lookup.
     */
    private void refill(AbstractDatabaseObject x, boolean select) {
        this.table.refill();
        
        if (select && x != null && this.table.selectId(x.getId())) {
            return;
        }
    }
    
    /**
     * The selection listener treats a null result as no selection, so callers should check for
     * null before use.
     */
    public CashTitle getSelectedTitle() {
    	return this.table.getSelectedObject();
    }
    
    /**
     * The label sits in grid row 0, above the table.
     */
    public void setMessage(String message) {
    	this.message.setText(message);
    }

    /**
     * Builds a two-column grid: the message label in row 0, and in row 1 the table on the left
     * with the toolbar on the right.
     */
    private void initComponents() {
        this.table = new CashTitleTablePanel();
        this.toolBar = new JToolBar();
        this.add = new JButton();
        this.edit = new JButton();
        this.remove = new JButton();
        this.message = new JLabel();
        
        this.setMinimumSize(new Dimension(800, 550));
        this.setPreferredSize(new Dimension(800, 550));
        this.setLayout(new GridBagLayout());
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The table is the only cell with weights, so it takes all extra space when the dialog
        // grows; the 800 by 550 minimum above keeps the panel from shrinking below that.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        this.add(this.table, gridBagConstraints);
        
        // Not floatable, so the toolbar cannot be dragged out of the dialog.
        this.toolBar.setFloatable(false);
        this.toolBar.setOrientation(SwingConstants.VERTICAL);
        this.toolBar.setRollover(true);
        this.toolBar.setBorderPainted(false);
        this.toolBar.setOpaque(false);
        
        this.add.setIcon(OnebitIcon.get("onebit_31", 22));
        this.add.setToolTipText(this.bundle.getString("CASH_NEW_TITLE"));
        // Buttons are not focusable, so clicking one leaves keyboard focus where it was, such as
        // on the table whose Enter and Delete keys are handled.
        this.add.setFocusable(false);
        this.add.setHorizontalTextPosition(SwingConstants.CENTER);
        this.add.setMaximumSize(new Dimension(1000, 1000));
        this.add.setMinimumSize(new Dimension(32, 32));
        this.add.setPreferredSize(new Dimension(32, 32));
        this.add.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        this.toolBar.add(this.add);
        
        this.edit.setIcon(OnebitIcon.get("onebit_20", 22));
        this.edit.setToolTipText(this.bundle.getString("CASH_EDIT_TITLE"));
        this.edit.setFocusable(false);
        this.edit.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.edit.setMaximumSize(new Dimension(1000, 1000));
        this.edit.setMinimumSize(new Dimension(32, 32));
        this.edit.setPreferredSize(new Dimension(32, 32));
        this.edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        this.toolBar.add(this.edit);
        
        this.remove.setIcon(OnebitIcon.get("onebit_33", 22));
        this.remove.setToolTipText(this.bundle.getString("CASH_DELETE_TITLE"));
        this.remove.setFocusable(false);
        this.remove.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.remove.setMaximumSize(new Dimension(1000, 1000));
        this.remove.setMinimumSize(new Dimension(32, 32));
        this.remove.setPreferredSize(new Dimension(32, 32));
        this.remove.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        this.toolBar.add(this.remove);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // PAGE_START pins the toolbar to the top of its cell instead of centering it beside the
        // tall table.
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        this.add(this.toolBar, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // A 5 pixel bottom inset separates the message from the table below it.
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        this.add(this.message, gridBagConstraints);
    }
    
    /**
     * Toolbar handlers ignore the event and call the same methods that the Enter and Delete
     * handlers use for edit and delete.
     */
    private void addActionPerformed(ActionEvent evt) {
        this.createNewTitle();
    }
    
    private void editActionPerformed(ActionEvent evt) {
        this.editTitle();
    }
    
    private void removeActionPerformed(ActionEvent evt) {
        this.deleteTitle();
    }
}
