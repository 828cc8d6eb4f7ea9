/*
 * Footer tab listing, in a ThingTablePanel, the things of the customer among the objects passed
 * in. setObjects picks the customer and filters the table by its id; showTab shows the tab only
 * when such a customer was found; fillTab refills the table; updateTitle appends the record count.
 * Double-click and Enter edit or open the selected thing, as TableRecordAction decides, and
 * right-click or the context menu key open a popup menu. The table is only initialized when
 * ThingModule is active.
 */
package net.norvoto.ws.thing.user.surface;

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
import net.norvoto.ws.table.TableRecordAction;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class ThingsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener {
	private static final ResourceBundle bundle=ThingBundle.getResource();

	private Customer customer;

	private boolean initialized=false;
	private ThingTablePanel table;

	public ThingsFootPanel() {
		// Has to come first, since it creates the table that the following lines configure.
		initComponents();

		table.setKey("thing.footer.things");
		table.setAutoHidePageBar(true);
		table.getTable().setFilterBarVisible(false);
		table.getTable().addMouseListener(this);
		table.getTable().addKeyListener(this);
	}

	@Override
	public void setObjects(Collection<Object> objects, Collection<Integer> modifiers) {
		// Cleared first so that, when the new objects hold no customer with an id, showTab returns
		// false instead of keeping the previous customer.
		customer=null;
		setCustomer(Tools.filterObject(objects, Customer.class));
	}

	@Override
	public void fillTab(Collection<Object> objects, Collection<Integer> modifiers) {
		table.refill();
	}

	@Override
	public boolean showTab(Collection<Object> objects, Collection<Integer> modifiers) {
		return (customer!=null);
	}

	@Override
	public void updateTitle(Collection<Object> objects, Collection<Integer> modifiers) {
		if (getParent() instanceof JTabbedPane) {
			final JTabbedPane tabbedPane=(JTabbedPane) getParent();
			// The count is taken now, and the title is applied later on the event thread only if
			// the tabbed pane is still showing. A count of 0 leaves the plain title; a count of 3
			// gives the title followed by " (3)".
			final int recordCount=table.getRecordCount();

			SwingUtilities.invokeLater(() -> {
				if (tabbedPane.isShowing()) {
					Tools.updateTab(tabbedPane, ThingsFootPanel.this, (recordCount==0) ? getTabTitle() : getTabTitle()+" ("+recordCount+")");
				}
			});
		}
	}

	private void setCustomer(Customer newCustomer) {
		if (newCustomer==null || newCustomer.getId()==null) {
			table.clear();
		} else {
			customer=newCustomer;
			table.setDatabaseSource(true);
			// For customer id 42 the filter reads T.CUSTOMER_ID=42, using the same T. prefix as
			// the table's thing fields.
			table.setFilter("T.CUSTOMER_ID="+newCustomer.getId());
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
		// If the module is inactive, the panel is disabled and initialized stays false, so a later
		// call checks the module again. Once initialized, further calls do nothing until
		// deinitialize runs.
		if (!initialized) {
			if (Modules.getInstance().isModuleActive(ThingModule.class)) {
				initialized=true;
				setEnabled(true);
				table.initialize();
			} else {
				setEnabled(false);
			}
		}
	}

	@Override
	public void deinitialize() {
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
		if (e.getClickCount()>1) {
			// Any click count above one counts; the configured double-click action chooses between
			// editing and a new window.
			TableRecordAction action=TableRecordAction.actionByDoubleClick();
			if (action==TableRecordAction.EDIT) {
				Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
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
		if (e.getButton()==MouseEvent.BUTTON3) {
			// The callback passed here refills the table.
			Database.getInstance().getUserEntityHandler().popup(e.getComponent(), table, e1 -> {
				table.refill();
			}, 22, e.getX(), e.getY(), table.createMenu(22));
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
		// Keys act only when a row is selected. The context menu key anchors the popup at the
		// centre of the table's parent, for example at (200, 100) for a 400 by 200 parent.
		if (table.hasSelection()) {
			if (e.getKeyCode()==KeyEvent.VK_CONTEXT_MENU) {
				Component source=(Component)e.getSource();
				source=source.getParent();
				Database.getInstance().getUserEntityHandler().popup(source, table, null, 22, source.getSize().width/2, source.getSize().height/2, table.createMenu(22));
			} else if (e.getKeyCode()==KeyEvent.VK_ENTER) {
				TableRecordAction action=TableRecordAction.actionByEnter();
				if (action==TableRecordAction.EDIT) {
					Database.getInstance().getUserEntityHandler().edit(table.getSelectedObject());
				} else {
					Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
				}
			}
		}
	}

	private void initComponents() {
		table=new ThingTablePanel();
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
