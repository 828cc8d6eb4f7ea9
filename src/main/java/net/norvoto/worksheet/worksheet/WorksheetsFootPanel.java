/*
 * Footer tab that lists the worksheets related to whatever is selected in the main view.
 * setObjects clears the previous selection, takes the first supported object and turns it into a
 * database filter on the embedded WorksheetTable. showTab then reports whether such an object was
 * found, and fillTab and updateTitle refill the table and show its record count. The five
 * selection fields are shared between these calls, so setObjects must run before showTab. Mouse
 * and key events on the table edit, open or pop up a menu for the selected worksheet through the
 * user entity handler.
 */
package net.norvoto.worksheet.worksheet;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.thing.structure.Thing;

/**
 * NorvoToERP Worksheet module<BR>
 * Panel in footer for worksheet of 'selected' things or customers
 *
 */
public class WorksheetsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener {

    private final static ResourceBundle bundle=WorksheetBundle.getResource();

    /**
     * setObjects skips objects whose class is not assignable to this one; the default Object.class
     * lets every object through.
     */
    private Class enabledClass = Object.class;

    private Worksheet worksheet;
    private Thing thing;
    private Customer customer;
    private Problem problem;
    private RecordConnection connection;

    private boolean initialized = false;

    private WorksheetTable table;

    /**
     * this() runs first, so the table exists and is configured before the filter class is
     * replaced.
     */
    public WorksheetsFootPanel(Class enabledClass) {
        this();
        this.enabledClass = enabledClass;
    }

    public WorksheetsFootPanel() {
        // Creates table; every line below dereferences it, so this call must come first.
        initComponents();

        table.setKey("worksheet.footer.worksheets");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
	table.getTable().addMouseListener(this);
	table.getTable().addKeyListener(this);
	table.getTable().setSaveSorting(false);
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> selectedIndices) {
        // Everything is cleared before scanning, so a selection with no supported object leaves
        // showTab false.
        worksheet = null;
        thing = null;
        customer = null;
        problem = null;
        connection = null;
	
	table.clearExtraConnections();
	table.setFilter(null);

        // The scan returns right after the first object that passes enabledClass and matches a
        // branch, so later objects are ignored. An object that passes but matches no branch is
        // skipped.
        for(Object o:objects) {
            
            if (enabledClass.isAssignableFrom(o.getClass())) {
                if ((o instanceof Worksheet)) {
                    setWorksheet((Worksheet) o);
                    return;
                } else if (o instanceof Thing) {
                    setThing((Thing) o);
                    return;
                } else if (o instanceof Customer) {
                    setCustomer((Customer) o);
                    return;
                } else if (o instanceof Problem) {
                    setProblem((Problem) o);
                    return;
                } else if (o.getClass() == MasterItem.class) {
                    setMasterItem((MasterItem) o);
                    return;
                }
        
            }

        }
        
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> selectedIndices) {
        table.refill();
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> selectedIndices) {
        return worksheet != null || thing != null || customer != null || problem != null || connection != null;
    }

    @Override
    public void updateTitle(Collection<Object> objects, Collection<Integer> selectedIndices) {
        if (getParent() instanceof JTabbedPane) {
            final JTabbedPane tabbedPane = (JTabbedPane) getParent();
            // The count is read before the deferred update runs. With 5 records the title becomes
            // the bundle title plus " (5)"; with 0 it stays plain. The update is skipped if the
            // pane is no longer showing.
            final int n = table.getRecordCount();

            SwingUtilities.invokeLater(() -> {
                if (tabbedPane.isShowing()) {
                    Tools.updateTab(tabbedPane, WorksheetsFootPanel.this, n == 0 ? getTabTitle() : getTabTitle() + " (" + n + ")");
                }
            });

        }
    }

    private void setWorksheet(Worksheet w) {
        // The filter selects by thing, so the list shows every worksheet of the same thing, not
        // only w.
        if (w == null || w.getId() == null || w.getThingId() == null) {
            worksheet = null;
            table.clear();
            return;
        }

	worksheet = w;
	table.setDatabaseSource(true);
	table.setFilter("T.THING_ID="+w.getThingId());
    }

    private void setThing(Thing t) { 
        if (t == null || t.getId() == null) {
            thing = null;
            table.clear();
            return;
        }

	thing = t;
	table.setDatabaseSource(true);
	table.setFilter("T.THING_ID="+t.getId());
    }

    private void setCustomer(Customer c) {
        if (c == null || c.getId() == null) {
            customer = null;
            table.clear();
            return;
        }

	customer = c;
	table.setDatabaseSource(true);
	// A worksheet matches if either customer column holds this customer's id.
	table.setFilter("T.CUSTOMER_ID="+c.getId()+" OR G.CUSTOMER_ID="+c.getId());
    }

    private void setProblem(Problem p) {
        // A list problem stands for itself, a worksheet problem for the list entry it was taken
        // from; the worksheets holding a problem of that entry are listed.
        Integer listId = p.getType() == ProblemType.LIST ? p.getId() : p.listProblemId;
        // problem stays null here, so showTab returns false for this selection.
        if (listId == null) {
            table.clear();
            return;
        }

	problem = p;
	table.setDatabaseSource(true);
	table.setFilter("T.WORKSHEET_ID IN (SELECT CONNECTION_ID FROM PROBLEM WHERE CONNECTION_KEY='WORKSHEET' AND LIST_PROBLEM_ID=" + listId + ")");
    }

    private void setMasterItem(MasterItem m) {
        if (m.getId() == null) {
            table.clear();
            return;
        }

	// Within this class, connection is read only by showTab; the filter uses the master item id
	// against ITEM rows attached to worksheets.
	connection = new RecordConnection(m);
	table.setDatabaseSource(true);
	table.setFilter("T.WORKSHEET_ID IN (SELECT CONNECTION_ID FROM ITEM WHERE CONNECTION_KEY='WORKSHEET' AND MASTER_ITEM_ID=" + m.getId() + ")");
    }

    @Override
    public String getTabTitle() {
        return bundle.getString("WORKSHEET_WORKSHEETS");
    }

    @Override
    public Icon getTabIcon() {
        return TangoIcon.get("actions/worksheets", 22);
    }

    @Override
    public void initialize() {
        if (initialized) {
            return;
        }

        // When the module is inactive, initialized stays false, so a later call retries.
        if (Modules.getInstance().isModuleActive(WorksheetModule.class)) {
	    initialized = true;
	    setEnabled(true);
	    table.initialize();
	} else {
	    setEnabled(false);
	}
    }

    @Override
    public void deinitialize() {
        if (!initialized) {
            return;
        }

	initialized = false;
	table.deinitialize();
    }

    @Override
    public Class getObjectClass() {
        return null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
	// A click count above one counts as a double click; the configured double-click action chooses
	// between editing the selected worksheet and opening it in a new window.
	if( e.getClickCount()>1 ) {
	    TableRecordAction a=TableRecordAction.actionByDoubleClick();

	    if( a==TableRecordAction.EDIT ) {
		Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject(),new Object[0]);
	    } else {
		Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
	    }
	}
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
	if( e.getButton()==MouseEvent.BUTTON3 ) {
	    // The callback refills the table so that changes made from the menu appear.
	    Database.getInstance().getUserEntityHandler().popup(e.getComponent(), table, 
		(e1) -> {
		    table.refill();
		} ,22, e.getX(),e.getY(),table.createMenu(22)); 
	}
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
	// Keys act only while a row is selected, because both branches work on the selected record.
	if( table.hasSelection() ) {
	    if( e.getKeyCode()==KeyEvent.VK_CONTEXT_MENU ) {
		// A key event has no pointer position, so the menu is anchored at the centre of the
		// table's parent.
		final Component source=((Component)e.getSource()).getParent();
		Database.getInstance().getUserEntityHandler().popup(source, table, null ,22, source.getSize().width/2,source.getSize().height/2,table.createMenu(22)); 
	    } else if( e.getKeyCode()==KeyEvent.VK_ENTER ) {
		TableRecordAction a=TableRecordAction.actionByEnter();
		
		if( a==TableRecordAction.EDIT ) {
		    Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject(),new Object[0]);
		} else {
		    Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
		}
	    }
        }
    }

    private void initComponents() {
	
	table = new WorksheetTable();

	setLayout(new BorderLayout());
	add(table, BorderLayout.CENTER);
    }

}
