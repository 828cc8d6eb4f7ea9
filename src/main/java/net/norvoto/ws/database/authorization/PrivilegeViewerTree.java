/*
 * Shows every privilege from the database's multi-engine in a read-only tree grouped like the
 * editor tree, marking a given user's privileges through a PrivilegeTreeRenderer. Each setUser()
 * call rebuilds the whole model, optionally limited to one group, and sets a null model when no
 * privilege falls into that group. The tree starts with an empty model and always stays fully
 * expanded, because collapse requests are ignored.
 */
package net.norvoto.ws.database.authorization;

import icon.onebit.OnebitIcon;

import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Privilégiumok megjelenítésére szolgáló felület.
 */
public class PrivilegeViewerTree extends JTree implements Initializer {

    /**
     * Konstruktor.
     */
    public PrivilegeViewerTree() {

        ((DefaultTreeCellRenderer) this.getCellRenderer()).setLeafIcon(OnebitIcon.get("onebit_34", 16));

        // Starts with an empty model, so nothing is shown until setUser() is called.
        clear();
    }

    /**
     * Felhasználó beállítása.
     *
     * @param u Felhasználó.
     */
    public void setUser(final User u) {

        // A null group means no filter: every privilege is shown.
        setUser(u, null);
    }

    /**
     * Felhasználó beállítása.
     *
     * @param u     Felhasználó.
     * @param group Téma.
     */
    public void setUser(final User u, final String group) {

        Set<Privilege> userPrivileges = new TreeSet<>();
        // The renderer gets a copy of the user's privileges in a TreeSet; how it marks leaves is
        // decided inside PrivilegeTreeRenderer.
        userPrivileges.addAll(u.getPrivileges());

        setCellRenderer(new PrivilegeTreeRenderer(userPrivileges));

        DefaultMutableTreeNode top = new DefaultMutableTreeNode(DatabaseBundle.getString("DB_PRIVILEGES"));

        Set<Privilege> privileges = new TreeSet<>();
        // All privileges are listed, not only the user's, so the renderer has something to tell
        // apart.
        privileges.addAll(Database.getInstance().getMultiEngine().getPrivileges());
        for (Privilege p : privileges) {
            try {
                DefaultMutableTreeNode node = null;
                String groupName = (p.getGroup() == null) ? null : StringUtils.setFirstLetterCapital(p.getGroup().trim().toLowerCase());

                // ha a téma nem egyezik
                if (group != null && !group.equals(groupName)) continue;

                // As in the editor tree, "Egyéb" is applied after filtering, so a group filter
                // never keeps privileges with a null group.
                groupName = (groupName == null) ? "Egyéb" : groupName;

                Enumeration e = top.children();
                while (e.hasMoreElements()) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                    if (n.getUserObject().equals(groupName)) {
                        node = n;
                        break;
                    }
                }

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

                    if (subNode == null) node.add(new DefaultMutableTreeNode(p));
                }
            } catch (Exception e) {
                // A privilege that throws while being placed is logged and skipped; the remaining
                // privileges are still added.
                Log.error("Build privilege tree.", e);
            }
        }

        // Example: with group "Admin" and no privilege in that group, the root has no children and
        // the tree is given a null model instead of a bare root.
        if (top.getChildCount() > 0) {
            DefaultTreeModel model = new DefaultTreeModel(top);
            setModel(model);

            // getRowCount() grows as rows expand, so every level ends up open.
            for (int i = 0; i < getRowCount(); i++) expandRow(i);
        } else setModel(null);
    }

    /**
     * Megjelenítés inicializálása.
     */
    @Override
    public void initialize() {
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
    protected void setExpandedState(final TreePath path, final boolean state) {

        // Collapse requests are dropped, so the tree cannot be folded.
        if (state) super.setExpandedState(path, state);
    }

    /**
     * Ürítés.
     */
    public void clear() {

        // A model with a null root shows no nodes at all.
        DefaultTreeModel model = new DefaultTreeModel(null);
        setModel(model);
    }
}
