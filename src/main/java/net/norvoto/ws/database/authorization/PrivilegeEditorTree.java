/*
 * Builds a checkbox tree of every privilege returned by the database's multi-engine, with each
 * privilege placed under a group node named from its group text, and translates between the
 * checked nodes and a set of Privilege objects. initialize() builds the model and must run before
 * setPrivileges(), because selectPrivilege() only searches nodes that already exist. setGroup()
 * must be called before initialize() to limit the tree to one group. Privileges passed to
 * setPrivileges() that have no node are kept in missedPrivileges and added back by
 * getPrivileges(), so they survive a round trip. Check state lives in the CheckTreeManager's
 * selection model, not in the JTree's own selection.
 */
package net.norvoto.ws.database.authorization;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.CheckTreeManager;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Privilégiumok szerkesztésére szolgáló felület.
 */
public class PrivilegeEditorTree extends JTree implements Initializer {

    /**
     * Jelölőnégyzetek kezelése.
     */
    private final CheckTreeManager checkTreeManager;
    /**
     * Terület.
     */
    private String group;
    /**
     * Listából kimaradt privilégiumok.
     */
    private final Set<Privilege> missedPrivileges = new HashSet<>();

    /**
     * Konstruktor.
     */
    public PrivilegeEditorTree() {

        ((DefaultTreeCellRenderer) this.getCellRenderer()).setLeafIcon(null);
        // Every read and write of check state below goes through this manager's selection model.
        checkTreeManager = new CheckTreeManager(this);
    }

    /**
     * Törli a nincs priveilégiumot beállítja.
     */
    private void clearPrivileges() {

        // Unchecks row by row, so it reaches every node only while all rows are expanded;
        // initialize() expands them all and setExpandedState() refuses to collapse, which keeps
        // that true.
        for (int i = 0; i < getRowCount(); i++) checkTreeManager.getSelectionModel().removeSelectionPath(getPathForRow(i));
    }

    /**
     * Kiválasztott privilégium beállítása.
     *
     * @param p Privilégium.
     * @return true ha sikerült.
     */
    private boolean selectPrivilege(final Privilege p) {

        DefaultMutableTreeNode node = null;
        // Uses the same trim, lower-case and StringUtils.setFirstLetterCapital steps as
        // initialize(), with null mapped to "Egyéb"; if the two ever differ, no group node matches
        // and the privilege is treated as missed.
        String groupName = (p.getGroup() == null) ? "Egyéb" : StringUtils.setFirstLetterCapital(p.getGroup().trim().toLowerCase());
        // Only the root's direct children are searched, because group nodes sit at that level.
        Enumeration e = ((DefaultMutableTreeNode) ((DefaultTreeModel) this.getModel()).getRoot()).children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject().equals(groupName)) {
                node = n;
                break;
            }
        }

        // A null node means the group was not built into the tree, for example because setGroup()
        // filtered it out, and the method falls through to false.
        if (node != null) {
            e = node.children();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (n.getUserObject().equals(p)) {
                    // Checks the leaf by its full path from the root, which is the form the
                    // selection model stores.
                    checkTreeManager.getSelectionModel().addSelectionPath(new TreePath(n.getPath()));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Megjelenítendő privilégiumok beállítása.
     *
     * @param privileges Privilégiumok.
     */
    public void setPrivileges(final Set<Privilege> privileges) {

        missedPrivileges.clear();

        clearPrivileges();
        // A null argument just leaves every node unchecked; each privilege without a matching leaf
        // goes to missedPrivileges instead of being dropped.
        if (privileges != null) for (Privilege p : privileges) if (!selectPrivilege(p)) missedPrivileges.add(p);
    }

    /**
     * Privilégiumok lekérdezése.
     *
     * @return Privilégiumok.
     */
    public Set<Privilege> getPrivileges() {

        Set<Privilege> privileges = new HashSet<>();

        // A checked path can end at a leaf, at a group node or at the root, so the code below
        // collects privileges from up to two levels beneath the path's last node.
        for (TreePath path : checkTreeManager.getSelectionModel().getSelectionPaths()) {

            DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (n.getUserObject() instanceof Privilege) {
                privileges.add((Privilege) n.getUserObject());
            } else {
                // The path ends at a non-privilege node, so either its children are leaves (a
                // group node) or they are group nodes whose own children are the leaves (the
                // root).
                Enumeration children = n.children();
                while (children.hasMoreElements()) {
                    n = (DefaultMutableTreeNode) children.nextElement();
                    if (n.getUserObject() instanceof Privilege) {
                        privileges.add((Privilege) n.getUserObject());
                    } else {
                        Enumeration grandChildren = n.children();
                        while (grandChildren.hasMoreElements()) {
                            n = (DefaultMutableTreeNode) grandChildren.nextElement();
                            if (n.getUserObject() instanceof Privilege) privileges.add((Privilege) n.getUserObject());
                        }
                    }
                }
            }
        }

        // Example: with setGroup("Admin"), a user privilege in group "Report" has no leaf, so it
        // lands in missedPrivileges and is returned here unchanged.
        privileges.addAll(this.missedPrivileges);

        return privileges;
    }

    /**
     * Megjelenítés inicializálása.
     */
    @Override
    public void initialize() {

        // The root holds only a localized label; group nodes hold Strings and leaves hold
        // Privilege objects, and getPrivileges() relies on that split.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(DatabaseBundle.getString("DB_PRIVILEGES"));

        // The TreeSet orders privileges by their natural ordering, which sets the order of groups
        // and leaves, and drops privileges that compare equal.
        Set<Privilege> set = new TreeSet<>();
        set.addAll(Database.getInstance().getMultiEngine().getPrivileges());
        for (Privilege p : set) {
            try {
                DefaultMutableTreeNode node = null;
                String groupName = (p.getGroup() == null) ? null : StringUtils.setFirstLetterCapital(p.getGroup().trim().toLowerCase());

                // ha a téma nem egyezik
                if (group != null && !group.equals(groupName)) continue;

                // The "Egyéb" default is applied only after the filter, so while a group filter is
                // set, privileges with a null group are always skipped.
                groupName = (groupName == null) ? "Egyéb" : groupName;

                // Linear search for an existing group node; groups are created lazily on their
                // first privilege.
                Enumeration e = top.children();
                while (e.hasMoreElements()) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                    if (n.getUserObject().equals(groupName)) {
                        node = n;
                        break;
                    }
                }

                // A new group node is created with its first privilege already added, then
                // attached to the root.
                if (node == null) {
                    node = new DefaultMutableTreeNode(groupName);
                    node.add(new DefaultMutableTreeNode(p));

                    top.add(node);
                } else {
                    e = node.children();
                    DefaultMutableTreeNode subNode = null;
                    while (e.hasMoreElements()) {
                        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                        if (n.getUserObject().equals(p)) {
                            subNode = n;
                            break;
                        }
                    }

                    // Skips a privilege whose equals() matches a leaf already in the group, even
                    // though the TreeSet has already removed duplicates by compareTo().
                    if (subNode == null) node.add(new DefaultMutableTreeNode(p));
                }
            } catch (Exception e) {
                // A privilege that throws while being placed is logged and skipped; the rest of
                // the tree is still built.
                Log.error("Build privilege tree.", e);
            }
        }

        DefaultTreeModel model = new DefaultTreeModel(top);
        setModel(model);

        // getRowCount() is re-read on every pass, so rows uncovered by an expansion are expanded
        // too and the whole tree ends up open.
        for (int i = 0; i < getRowCount(); i++) expandRow(i);
    }

    /**
     * Lezárja a felületet.
     */
    @Override
    public void deinitialize() {
    }

    /**
     * Kibontá beállítása.
     *
     * @param path  Path az objektumra.
     * @param state Állapot.
     */
    @Override
    protected void setExpandedState(TreePath path, boolean state) {

        // Requests to collapse are ignored, so the tree stays fully expanded, as clearPrivileges()
        // assumes.
        if (state) super.setExpandedState(path, state);
    }

    /**
     * Jelölőnégyzetek visszaadása.
     *
     * @return Visszaadja a jelölőnégyzetek kezelésére szolgáló példányt.
     */
    public CheckTreeManager getCheckTreeManager() {

        return checkTreeManager;
    }

    /**
     * Group beállítása.
     *
     * @param group Téma.
     */
    public void setGroup(final String group) {

        // Only takes effect on the next initialize(), because that is where the filter is applied.
        this.group = group;
    }

    /**
     * Listener lista lekérdezése.
     *
     * @return Listener lista.
     */
    public ActionListenerSet getActionListenerSet() {

        // The dialog in this package registers here to learn when checks change.
        return checkTreeManager.getActionListenerSet();
    }
}
