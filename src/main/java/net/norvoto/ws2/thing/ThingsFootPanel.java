/*
 * Shows, as a customer footer tab, a table of the things whose CUSTOMER_ID matches the customer
 * found among the selected objects. setObjects clears the stored customer and then filters the
 * table by that customer's id, so showTab is true only while that customer has an id. fillTab
 * reloads the table, and updateTitle adds the record count to the tab title. Mouse double-clicks
 * and the Enter key open the selected entry. A right-button release or the context-menu key opens
 * the entity popup.
 */
package net.norvoto.ws2.thing;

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
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;

/**
 * Things tab for customer footer window.
 */
public class ThingsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener {

	static private final ResourceBundle bundle = ThingBundle.getResource();

	private Customer customer;
	private boolean initialized = false;

	private ThingTable table;

	public ThingsFootPanel() {
		initComponents();
		table.setKey("thing.footer.things");
		table.setAutoHidePageBar(true);
		table.getTable().setFilterBarVisible(false);
		table.getTable().addMouseListener(this);
		table.getTable().addKeyListener(this);
		table.getTable().setSaveSorting(false);
	}

	private void initComponents() {

		table = new ThingTable();

		setLayout(new BorderLayout());

		add(table, BorderLayout.CENTER);
	}

	@Override
	public void setObjects(Collection<Object> objects, Collection<Integer> sel) {
		// Reset first so that a customer from an earlier selection cannot keep showTab true when
		// the new objects hold no customer with an id.
		customer = null;
		setCustomer((Customer) Tools.filterObject(objects, Customer.class));
	}

	@Override
	public void fillTab(Collection<Object> objects, Collection<Integer> sel) {
		table.refill();
	}

	@Override
	public boolean showTab(Collection<Object> objects, Collection<Integer> sel) {
		return customer != null;
	}

	@Override
	public void updateTitle(Collection<Object> objects, Collection<Integer> sel) {
		// The title can only be changed when the panel sits directly inside a JTabbedPane;
		// otherwise nothing happens.
		if (getParent() instanceof JTabbedPane) {
			final JTabbedPane tabbedPane = (JTabbedPane) getParent();
			// The count is read now, on the calling thread, and used later in the posted Runnable.
			// With 3 records the tab reads the bundle title plus " (3)"; with 0 it shows the bare
			// title.
			final int recordCount = table.getRecordCount();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Skip the update if the tabbed pane is no longer on screen by the time the
					// Runnable runs.
					if (tabbedPane.isShowing()) {
						Tools.updateTab(tabbedPane, ThingsFootPanel.this, recordCount == 0 ? getTabTitle() : getTabTitle() + " (" + recordCount + ")");
					}
				}
			});
		}
	}

	private void setCustomer(Customer x) {
		// With no customer or an unsaved customer (null id), the table is emptied and the customer
		// field stays null, which hides the tab.
		if (x == null || x.getId() == null) {
			table.clear();
		} else {
			this.customer = x;
			table.setDatabaseSource(true);
			// Restricts the table to this customer's rows. For id 42 the filter is
			// "T.CUSTOMER_ID=42".
			table.setFilter("T.CUSTOMER_ID=" + x.getId());
		}
	}

	@Override
	public String getTabTitle() {
		return bundle.getString("THINGS");
	}

	@Override
	public Icon getTabIcon() {
		return Thing.getIcon(22);
	}

	@Override
	public void initialize() {
		// Repeated calls do nothing once initialization has succeeded. While ThingModule is
		// inactive the panel is disabled and initialized stays false, so a later call tries again.
		if (!initialized) {
			if (Modules.getInstance().isModuleActive(ThingModule.class)) {
				initialized = true;
				setEnabled(true);
				table.initialize();
			} else {
				setEnabled(false);
			}
		}
	}

	@Override
	public void deinitialize() {
		// The table is deinitialized only if initialize succeeded, which keeps the two calls
		// paired.
		if (initialized) {
			initialized = false;
			table.deinitialize();
		}
	}

	@Override
	public Class getObjectClass() {
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			table.openInWindow();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The row under the pointer is selected before the popup opens, so the popup acts on the
		// clicked row. The callback refills the table after the popup's action.
		if (e.getButton() == MouseEvent.BUTTON3) {
			table.selectPointedRow(e.getPoint());
			Database.getInstance().getUserEntityHandler().popup(e.getComponent(), table, event -> table.refill(), 22, e.getX(), e.getY());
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
		// Keys do nothing without a selected row.
		if (table.hasSelection()) {
			if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
				// The popup is placed at the centre of the table component's parent.
				Component source = ((Component) e.getSource()).getParent();
				Database.getInstance().getUserEntityHandler().popup(source, table, null, 22, source.getSize().width / 2, source.getSize().height / 2);
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				table.openInWindow();
			}
		}
	}

}
