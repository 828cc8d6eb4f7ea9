package net.norvoto.ws.database.authorization;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import icon.onebit.OnebitIcon;

/**
 * Draws the privilege tree: a privilege the user holds (or every one, for root) is shown in bold
 * with its own icon, the others plain and without icon.
 */
public class PrivilegeTreeRenderer extends DefaultTreeCellRenderer {

    private static final int ICON_SIZE = 16;
    private final Set<Privilege> userPrivileges;

    public PrivilegeTreeRenderer(Set<Privilege> userPrivileges) {
        this.userPrivileges = userPrivileges;
        setLeafIcon(OnebitIcon.get("onebit_34", ICON_SIZE));
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        Object o = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        Font font = tree.getFont();
        if (o instanceof Privilege) {
            Privilege p = (Privilege) o;
            boolean granted = userPrivileges.contains(Privilege.ROOT) || userPrivileges.contains(p);
            setFont(font.deriveFont(granted ? Font.BOLD : Font.PLAIN));
            setEnabled(granted);
            if (granted && p.getLogo() instanceof ImageIcon) {
                setIcon(new ImageIcon(((ImageIcon) p.getLogo()).getImage().getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH)));
            }
        } else {
            setFont(font);
            setEnabled(true);
        }
        return this;
    }
}
