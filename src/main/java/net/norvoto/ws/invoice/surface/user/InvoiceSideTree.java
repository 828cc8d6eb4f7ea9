package net.norvoto.ws.invoice.surface.user;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.norvoto.commons.structure.Interval;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.system.Log;

/**
 * Side tree of the invoice module: all invoices, then the years invoices were made in, each with
 * its months. Selecting a node filters the tables to that period.
 */
public class InvoiceSideTree extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String[] MONTHS = { "Január", "Február", "Március", "Április", "Május", "Június", "Július",
			"Augusztus", "Szeptember", "Október", "November", "December" };

	/** A period of the tree: its label and its interval [start, end) in milliseconds. */
	private static class Period {
		final String label;
		final Interval<Long> interval;

		Period(String label, Interval<Long> interval) {
			this.label = label;
			this.interval = interval;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode(InvoiceBundle.getString("INVOICE_ALL_INVOICES"));
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	public InvoiceSideTree() {
		super(new BorderLayout());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(e -> actionListenerSet.fireActionPerformed("categorySelected"));
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	private static long millis(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getTimeInMillis();
	}

	/**
	 * Rebuilds the years from the invoices in the database, newest first.
	 */
	public void update() {
		List<Integer> years = new ArrayList<>();
		try (Statement s = Database.getInstance().createStatement();
				ResultSet r = s.executeQuery("SELECT DISTINCT YEAR(CREATION_TIME) FROM INVOICE WHERE CREATION_TIME IS NOT NULL ORDER BY 1 DESC")) {
			while (r.next()) {
				years.add(r.getInt(1));
			}
		} catch (Exception ex) {
			Log.error("Load invoice years.", ex);
		}
		root.removeAllChildren();
		for (int year : years) {
			DefaultMutableTreeNode y = new DefaultMutableTreeNode(new Period(String.valueOf(year), new Interval<>(millis(year, 0), millis(year + 1, 0))));
			for (int m = 0; m < 12; m++) {
				y.add(new DefaultMutableTreeNode(new Period(MONTHS[m], new Interval<>(millis(year, m), millis(year, m + 1)))));
			}
			root.add(y);
		}
		model.reload();
	}

	/**
	 * The period of the selected node; null for all invoices or no selection.
	 */
	public Interval<Long> getSelectedTimeInterval() {
		DefaultMutableTreeNode node = getSelectedCategory();
		return node != null && node.getUserObject() instanceof Period ? ((Period) node.getUserObject()).interval : null;
	}

	public DefaultMutableTreeNode getSelectedCategory() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	/**
	 * Selects the node with the same labels on its path as the given node (e.g. after update()).
	 */
	public void setSelectedCategory(DefaultMutableTreeNode category) {
		if (category == null) {
			tree.clearSelection();
			return;
		}
		String wanted = String.valueOf(new TreePath(category.getPath()));
		Enumeration<?> e = root.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (String.valueOf(new TreePath(n.getPath())).equals(wanted)) {
				tree.setSelectionPath(new TreePath(n.getPath()));
				return;
			}
		}
	}
}
