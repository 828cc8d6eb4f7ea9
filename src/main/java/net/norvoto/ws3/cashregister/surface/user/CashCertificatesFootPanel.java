/*
 * Shows, as a footer tab, the cash certificates belonging to whatever the main view has selected:
 * a cash report, a customer, or a record of a configured class. setObjects keeps one of the three
 * filters and applies it to the table, and showTab reports whether any filter is set. The table is
 * started only after initialize finds the cash register module active. Double-click, Enter,
 * right-click and the context-menu key open the certificate or its popup through the user entity
 * handler.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashReport;

public class CashCertificatesFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener {
	private static final ResourceBundle bundle = CashRegisterBundle.getResource();
	
	/**
	 * At most one of connection, report and customer is set at a time, because setObjects clears
	 * all three before applying one.
	 */
	private RecordConnection connection;
	private CashReport report;
	private Customer customer;
	private Class objectClass;
	
	private boolean initialized = false;
	/**
	 * When false, selected customers are ignored, so this tab only follows reports or records of
	 * objectClass.
	 */
	private final boolean acceptCustomer;
	
	public CashCertificatesFootPanel() {
		this(true, null);
	}
	
	public CashCertificatesFootPanel(boolean acceptCustomer) {
		this(acceptCustomer, null);
	}
	
	/**
	 * The table allows a single selected row, which the mouse and key handlers rely on when they
	 * act on getSelectedObject.
	 */
	public CashCertificatesFootPanel(boolean acceptCustomer, Class objectClass) {
		initComponents();
		
		table.setKey("cashRegister.footer.certificates");
		table.setAutoHidePageBar(true);
		table.getTable().setFilterBarVisible(false);
		table.getTable().addMouseListener(this);
		table.getTable().addKeyListener(this);
		table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTable().setSaveSorting(false);
		
		this.acceptCustomer = acceptCustomer;
		this.objectClass = objectClass;
	}
	
	public void setObjects(Collection<Object> objects, Collection<Integer> rows) {
		connection = null;
		report = null;
		customer = null;
		
		// Only the first object that matches wins; the checks are ordered report, then customer,
		// then record of objectClass.
		for (Object o : objects) {
			if (o instanceof CashReport) {
				setReport((CashReport) o);
				return;
			}
			else if (acceptCustomer && o instanceof Customer) {
				setCustomer((Customer) o);
				return;
			}
			else if (objectClass != null && o instanceof AbstractDatabaseObject && o.getClass().isAssignableFrom(objectClass)) {
				setRecordConnection((AbstractDatabaseObject) o);
				return;
			}
		}
	}
	
	private void setReport(CashReport x) {
		if (x == null || x.id == null) {
			report = null;
			table.clear();
		}
		else {
			report = x;
			
			if (x.id != null) {
				table.setDatabaseSource(true);
				table.setReportFilter(x.id);
			}
			else
				table.clear();
		}
	}
	
	private void setCustomer(Customer x) {
		// An object without an id empties the table, and the customer filter stays cleared from
		// setObjects.
		if (x == null || x.id == null) {
			report = null;
			table.clear();
		}
		else {
			customer = x;
			
			if (x.id != null) {
				table.setDatabaseSource(true);
				table.setCustomerFilter(x.id);
			}
			else
				table.clear();
		}
	}
	
	private void setRecordConnection(AbstractDatabaseObject x) {
		if (x == null || x.id == null) {
			report = null;
			table.clear();
		}
		else {
			// The RecordConnection wraps the selected record and becomes the table's filter.
			connection = new RecordConnection(x);
			
			if (x.id != null) {
				table.setDatabaseSource(true);
				table.setRecordConnectionFilter(connection);
			}
			else
				table.clear();
		}
	}
	
	public void updateTitle(Collection<Object> objects, Collection<Integer> rows) {
		if (getParent() instanceof JTabbedPane) {
			final JTabbedPane tabbedPane = (JTabbedPane) getParent();
			// The record count is read now, before invokeLater, so the title shows the count from
			// this moment. For example, 3 records give "title (3)" and 0 gives the bare title.
			final int n = table.getRecordCount();

			SwingUtilities.invokeLater(() -> {
				// The update is skipped if the tabbed pane is no longer showing when the queued
				// task runs.
				if (tabbedPane.isShowing())
					Tools.updateTab(tabbedPane, CashCertificatesFootPanel.this, n == 0 ? getTabTitle() : getTabTitle() + " (" + n + ")");
			});
		}
	}
	
	public void fillTab(Collection<Object> objects, Collection<Integer> rows) {
		table.refill();
	}

	public boolean showTab(Collection<Object> objects, Collection<Integer> rows) {
		return (report != null || customer != null || connection != null);
	}

	public String getTabTitle() {
		return bundle.getString("CASH_CERTIFICATES");
	}

	public Icon getTabIcon() {
		return CashCertificateLogic.getIcon(22);
	}

	public Class getObjectClass() {
		return CashCertificate.class;
	}
	
	public void initialize() {
		if (!initialized) {
			// initialized is set only when the module is active, so a later call retries while the
			// tab stays disabled.
			if (Modules.getInstance().isModuleActive(CashRegisterModule.class)) {
				initialized = true;

				setEnabled(true);

				table.initialize();
			}
			else
				setEnabled(false);
		}
	}

	public void deinitialize() {
		if (initialized) {
			initialized = false;
			
			table.deinitialize();
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// Any click count above one counts as a double-click. The configured TableRecordAction
		// decides between editing and opening in a new window.
		if (e.getClickCount() > 1) {
			final TableRecordAction a = TableRecordAction.actionByDoubleClick();
			
			if (a == TableRecordAction.EDIT)
				Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
			else
				Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
		}
	}

	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) {
		// Button 3 opens the popup on release at the click position; the refill callback reloads
		// the table after a popup action.
		if (e.getButton() == MouseEvent.BUTTON3)
			Database.getInstance().getUserEntityHandler().popup(e.getComponent(), table, e2 -> table.refill(), 22, e.getX(), e.getY(), table.createMenu(22));
	}

	@Override
	public void mouseEntered(MouseEvent e) { }

	@Override
	public void mouseExited(MouseEvent e) { }

	@Override
	public void keyTyped(KeyEvent e) { }

	@Override
	public void keyPressed(KeyEvent e) {	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (table.hasSelection()) {
			// The context-menu key has no pointer position, so the popup is centered in the parent
			// of the component that received the key.
			if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
				final Component source = ((Component) e.getSource()).getParent();
				Database.getInstance().getUserEntityHandler().popup(source, table, null, 22, source.getSize().width / 2, source.getSize().height / 2, table.createMenu(22));
			}
			else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				final TableRecordAction a = TableRecordAction.actionByEnter();
				
				if (a == TableRecordAction.EDIT)
					Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
				else
					Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
			}
		}
	}
	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private CashCertificateTablePanel table;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {
        table = new CashCertificateTablePanel();

        setLayout(new java.awt.BorderLayout());
        add(table, java.awt.BorderLayout.CENTER);
    }
	
}
