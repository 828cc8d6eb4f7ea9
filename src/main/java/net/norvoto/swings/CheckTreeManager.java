package net.norvoto.swings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Jelölőnégyzetes fa: minden csomópont elé jelölőnégyzet kerül. A bejelölt csomópontokat külön
 * kiválasztási modell tartja (getSelectionModel), a fa saját kijelölése érintetlen. Bejelölt
 * szülő az egész részfáját jelenti; ha egy szülő minden gyereke be van jelölve, helyettük a szülő
 * kerül a modellbe. Minden változásról "valueChanged" esemény megy a fa nevében.
 */
public class CheckTreeManager {

    private final JTree tree;
    private final CheckTreeSelectionModel selectionModel;
    private final ActionListenerSet actionListenerSet;
    private final int hotspot = new JCheckBox().getPreferredSize().width;

    public CheckTreeManager(JTree tree) {
        this.tree = tree;
        this.actionListenerSet = new ActionListenerSet(tree);
        this.selectionModel = new CheckTreeSelectionModel(tree.getModel());
        tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer()));
        selectionModel.addTreeSelectionListener(e -> {
            tree.repaint();
            actionListenerSet.fireActionPerformed("valueChanged");
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path == null || !tree.isEnabled()) {
                    return;
                }
                Rectangle r = tree.getPathBounds(path);
                if (r != null && e.getX() < r.x + hotspot) {
                    toggle(path);
                }
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && tree.isEnabled() && tree.getSelectionPath() != null) {
                    toggle(tree.getSelectionPath());
                    e.consume();
                }
            }
        });
    }

    private void toggle(TreePath path) {
        if (selectionModel.isPathChecked(path)) {
            selectionModel.removeSelectionPath(path);
        } else {
            selectionModel.addSelectionPath(path);
        }
    }

    public TreeSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /** A bejelöléseket tartó modell: mindig a legfelső bejelölt csomópontok útvonalai. */
    private static class CheckTreeSelectionModel extends DefaultTreeSelectionModel {

        private final TreeModel model;

        CheckTreeSelectionModel(TreeModel model) {
            this.model = model;
            setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
        }

        /** Bejelölt-e maga vagy valamelyik őse. */
        boolean isPathChecked(TreePath path) {
            for (TreePath p = path; p != null; p = p.getParentPath()) {
                if (isPathSelected(p)) {
                    return true;
                }
            }
            return false;
        }

        /** Van-e bejelölt leszármazottja. */
        boolean isPartiallyChecked(TreePath path) {
            if (isPathChecked(path)) {
                return false;
            }
            TreePath[] paths = getSelectionPaths();
            if (paths != null) {
                for (TreePath p : paths) {
                    if (path.isDescendant(p)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void setSelectionPaths(TreePath[] paths) {
            clearSelection();
            addSelectionPaths(paths);
        }

        @Override
        public void addSelectionPaths(TreePath[] paths) {
            if (paths == null) {
                return;
            }
            for (TreePath path : paths) {
                if (path == null || isPathChecked(path)) {
                    continue;
                }
                // The descendants are covered by this path from now on.
                TreePath[] selected = getSelectionPaths();
                if (selected != null) {
                    List<TreePath> covered = new ArrayList<TreePath>();
                    for (TreePath s : selected) {
                        if (path.isDescendant(s)) {
                            covered.add(s);
                        }
                    }
                    if (!covered.isEmpty()) {
                        super.removeSelectionPaths(covered.toArray(new TreePath[0]));
                    }
                }
                // When every sibling is checked, the parent stands for them.
                TreePath current = path;
                while (areSiblingsChecked(current)) {
                    TreePath parent = current.getParentPath();
                    Object node = parent.getLastPathComponent();
                    List<TreePath> children = new ArrayList<TreePath>();
                    for (int i = 0; i < model.getChildCount(node); i++) {
                        TreePath child = parent.pathByAddingChild(model.getChild(node, i));
                        if (!child.equals(current)) {
                            children.add(child);
                        }
                    }
                    super.removeSelectionPaths(children.toArray(new TreePath[0]));
                    current = parent;
                    if (current.getParentPath() == null) {
                        break;
                    }
                }
                super.addSelectionPaths(new TreePath[] { current });
            }
        }

        private boolean areSiblingsChecked(TreePath path) {
            TreePath parent = path.getParentPath();
            if (parent == null) {
                return false;
            }
            Object node = parent.getLastPathComponent();
            for (int i = 0; i < model.getChildCount(node); i++) {
                TreePath child = parent.pathByAddingChild(model.getChild(node, i));
                if (!child.equals(path) && !isPathSelected(child)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void removeSelectionPaths(TreePath[] paths) {
            if (paths == null) {
                return;
            }
            for (TreePath path : paths) {
                if (path == null) {
                    continue;
                }
                if (isPathSelected(path)) {
                    super.removeSelectionPaths(new TreePath[] { path });
                } else if (isPathChecked(path)) {
                    uncheckUnderCheckedAncestor(path);
                }
            }
        }

        /** Egy bejelölt ős alatti csomópont kivétele: az ős helyére a többi ág kerül. */
        private void uncheckUnderCheckedAncestor(TreePath path) {
            List<TreePath> chain = new ArrayList<TreePath>();
            TreePath p = path;
            while (!isPathSelected(p)) {
                chain.add(0, p);
                p = p.getParentPath();
            }
            super.removeSelectionPaths(new TreePath[] { p });
            List<TreePath> add = new ArrayList<TreePath>();
            for (TreePath onPath : chain) {
                TreePath parent = onPath.getParentPath();
                Object node = parent.getLastPathComponent();
                for (int i = 0; i < model.getChildCount(node); i++) {
                    TreePath child = parent.pathByAddingChild(model.getChild(node, i));
                    if (!child.equals(onPath)) {
                        add.add(child);
                    }
                }
            }
            if (!add.isEmpty()) {
                super.addSelectionPaths(add.toArray(new TreePath[0]));
            }
        }
    }

    /** A fa eredeti rajzolója elé tett jelölőnégyzet. */
    private class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

        private final TreeCellRenderer delegate;
        private final JCheckBox checkBox = new JCheckBox();
        private final Icon partialIcon = new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Icon box = UIManager.getIcon("CheckBox.icon");
                if (box != null) {
                    box.paintIcon(c, g, x, y);
                }
                int w = getIconWidth();
                int h = getIconHeight();
                g.setColor(c.isEnabled() ? Color.darkGray : Color.gray);
                g.fillRect(x + w / 2 - w / 6, y + h / 2 - h / 6, Math.max(2, w / 3), Math.max(2, h / 3));
            }

            @Override
            public int getIconWidth() {
                Icon box = UIManager.getIcon("CheckBox.icon");
                return box == null ? 13 : box.getIconWidth();
            }

            @Override
            public int getIconHeight() {
                Icon box = UIManager.getIcon("CheckBox.icon");
                return box == null ? 13 : box.getIconHeight();
            }
        };

        CheckTreeCellRenderer(TreeCellRenderer delegate) {
            this.delegate = delegate;
            setLayout(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component c = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            TreePath path = tree.getPathForRow(row);
            boolean checked = path != null && selectionModel.isPathChecked(path);
            boolean partial = path != null && selectionModel.isPartiallyChecked(path);
            checkBox.setSelected(checked);
            // A partly checked node gets an empty box with a small square in it.
            checkBox.setIcon(partial ? partialIcon : null);
            checkBox.setEnabled(tree.isEnabled());
            removeAll();
            add(checkBox, BorderLayout.WEST);
            add(c, BorderLayout.CENTER);
            return this;
        }
    }
}
