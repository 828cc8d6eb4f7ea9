/*
 * Shows the categories of one table as a Swing tree and lets the user add, rename and delete them
 * through toolbar buttons or a right-click popup. The tree is rebuilt from
 * CategoryEntityHandler.getList on each reset, placing every category under nodes made from the
 * "/"-separated parts of its path string, below a root labelled from the bundle. Each add, edit
 * and delete first asks the database authorization handler, then stores or deletes the record and
 * reports progress to registered listeners as command strings such as "categoryInserted". The
 * actionBlocked flag is shared by selection handling so that selections made by code do not fire
 * "valueChanged" back to listeners. setTableName must be called before initialize or reset, since
 * loading and new categories both use that table name.
 */
package net.norvoto.ws.module.category;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class CategoryTree extends JPanel implements Initializer {

    /**
     * Shared by all instances; every label, tooltip, warning text and mnemonic key stroke below is
     * read from it by key.
     */
    private static final ResourceBundle bundle = CategoryBundle.getResource();
    /**
     * Replaced on every reset. Nodes made from path parts hold a plain string, while nodes for
     * actual categories hold the Category, which is what getSelectedCategory and
     * setSelectedCategory rely on.
     */
    private CategoryNode root;
    /**
     * Null until saveSelection is first called.
     */
    private TreePath savedPath = null;
    /**
     * Set while a programmatic selection or a "valueChanged" notification is in progress; while it
     * is true, treeValueChanged fires nothing and setSelectedCategory does nothing.
     */
    private boolean actionBlocked = false;
    /**
     * Offers the same add, edit and delete handlers as the toolbar; shown on right-button release
     * only while popupEnabled is true.
     */
    private CategoryPopup popup = new CategoryPopup();
    private boolean popupEnabled = true;
    /**
     * Used by reset to load the list and by addActionPerformed to create new categories; must be
     * set before either runs.
     */
    private String tableName;
    /**
     * Receives every command string fired by this panel; update temporarily empties it to keep a
     * rebuild silent.
     */
    private ActionListenerSet actions;

    /**
     * Creates new category tree.
     */
    public CategoryTree() {
        // Must run first because it creates the tree that the renderer and row height below are
        // applied to.
        initComponents();
        actions = new ActionListenerSet(this);
        /* renderer */
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                // Identity check against the model's current root, so the home icon follows
                // whatever node reset installed as root, whatever its expanded state.
                if (tree.getModel().getRoot() == value) {
                    setIcon(TangoIcon.get("places/user-home", 22));
                }
                return c;
            }
        };
        renderer.setOpenIcon(TangoIcon.get("status/folder-open", 22));
        renderer.setClosedIcon(TangoIcon.get("places/folder", 22));
        // Leaves get the closed-folder icon, so a category without subcategories looks like a
        // collapsed one.
        renderer.setLeafIcon(TangoIcon.get("places/folder", 22));
        renderer.setBorder(null);
        tree.setCellRenderer(renderer);
        // The row height matches the 22-pixel icons plus the font size delta, so larger fonts
        // still fit.
        tree.setRowHeight(22 + FontProperties.getDeltaSize());
    }

    /**
     * Get table name.
     *
     * @return table name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Set table name.
     *
     * @param tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Get root.
     *
     * @return root
     */
    public CategoryNode getRoot() {
        return root;
    }

    /**
     * Save selection.<br>
     * Saves selection path for restoring.
     */
    public void saveSelection() {
        // Stores the path object itself; restoreSelection later selects exactly this path again.
        savedPath = tree.getSelectionPath();
    }

    /**
     * Restore selection.
     */
    public void restoreSelection() {
        tree.setSelectionPath(savedPath);
    }

    /**
     * Clear selection.
     */
    public void clearSelection() {
        // Selects the root row (row 0) instead of emptying the selection, so a "valueChanged"
        // command is still fired for the root node.
        tree.setSelectionRow(0);
    }

    /**
     * Set selected category.
     *
     * @param c
     */
    public void setSelectedCategory(Category c) {
        // A null category empties the selection entirely, unlike clearSelection, which selects the
        // root.
        if (c == null) {
            tree.clearSelection();
            return;
        }
        // Holding actionBlocked while selecting keeps treeValueChanged from firing "valueChanged"
        // for a selection made by code; if it is already held, the call is skipped without any
        // change.
        if (!actionBlocked) {
            actionBlocked = true;
            // Breadth-first, so when several nodes hold an equal category the one nearest the root
            // is chosen; matching uses Category.equals on each node's user object.
            Enumeration e = root.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                CategoryNode node = (CategoryNode) e.nextElement();
                if (c.equals(node.getUserObject())) {
                    TreePath newPath = new TreePath(node.getPath());
                    tree.setSelectionPath(newPath);
                    tree.scrollPathToVisible(newPath);
                    break;
                }
            }
            actionBlocked = false;
        }
    }

    /**
     * Get selected category.
     *
     * @return selected category
     */
    public Category getSelectedCategory() {
        TreePath p = tree.getSelectionPath();
        if (p != null) {
            // Only nodes holding a Category yield a result; the root and plain path-part nodes
            // hold strings and give null.
            CategoryNode n = (CategoryNode) tree.getSelectionPath().getLastPathComponent();
            if (n != null && n.getUserObject() instanceof Category) {
                return (Category) n.getUserObject();
            }
        }
        return null;
    }

    @Override
    public void initialize() {
        // Initialization and reloading are the same operation here.
        reset();
    }

    /**
     * Load tree content.
     */
    public void reset() {
        // A fresh root discards all previous nodes, so TreePaths and node references taken before
        // this call no longer point into the model.
        root = new CategoryNode(bundle.getString("CATEGORY_ALL"));
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.setRoot(root);
        // The TreeSet orders the categories and drops duplicates according to Category's own
        // ordering, and children are appended in that order, so no sortChildren call is made here.
        Set<Category> list = new TreeSet<Category>(CategoryEntityHandler.getList(tableName, null));
        for (Category c : list) {
            addCategory(c);
        }
        /* expand first node */
        tree.expandRow(0);
    }

    /**
     * Update tree.
     */
    public void update() {
        // Listeners are snapshotted and detached so that the rebuild and reselection below notify
        // nobody; they are put back in the same order afterwards.
        List<ActionListener> listeners = Arrays.asList(actions.getActionListeners());
        actions.removeActionListeners();
        // Captured before reset, because reset replaces every node; reselection then finds the new
        // node holding an equal category.
        Category c = getSelectedCategory();
        reset();
        // Run from a "valueChanged" listener, treeValueChanged() still holds actionBlocked, which
        // would make setSelectedCategory() skip; with the listeners detached it is lifted meanwhile.
        boolean blocked = actionBlocked;
        actionBlocked = false;
        setSelectedCategory(c);
        actionBlocked = blocked;
        actions.addActionListeners(listeners);
    }

    /**
     * Add a category.
     *
     * @param category
     */
    private void addCategory(Category category) {
        // A null category is ignored.
        if (category != null) {
            CategoryNode node = root;
            // Each non-empty part is found or created under the current node, so "A/B" with name
            // "C" gives root > A > B > C, and "/A//B/" is treated the same as "A/B". A null path
            // string puts the category straight under the root.
            String pathString = category.getPathString();
            if (pathString != null) {
                String[] path = pathString.split("/");
                for (String part : path) {
                    if (part != null && !part.isEmpty()) {
                        CategoryNode child = node.getChild(part);
                        if (child == null) {
                            child = new CategoryNode(part);
                            node.add(child);
                        }
                        node = child;
                    }
                }
            }
            // If a node of this name already exists, for example one made earlier as a path part
            // for another category, it takes over the Category as its user object instead of
            // getting a duplicate sibling.
            CategoryNode child = node.getChild(category.getCategoryName());
            if (child == null) {
                child = new CategoryNode(category);
                node.add(child);
            } else {
                child.setUserObject(category);
            }
        }
    }

    @Override
    public void deinitialize() {
        // do nothing
    }

    /**
     * Is popup enabled flag.
     *
     * @return popup enabled
     */
    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    /**
     * Enable popup menu.
     *
     * @param popupEnabled
     */
    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    /**
     * Each item hides the popup before calling its handler with a null event, so any dialog the
     * handler opens appears after the popup is gone; the handlers never read the event.
     */
    private class CategoryPopup extends JPopupMenu {

        CategoryPopup() {
            /* add */
            JMenuItem menuItem = new JMenuItem(bundle.getString("CATEGORY_NEW"));
            // The bundle value must parse as a KeyStroke; otherwise getKeyStroke returns null and
            // getKeyCode throws while the tree is being constructed.
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CATEGORY_NEW_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_31", 16));
            menuItem.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    addActionPerformed(null);
                }
            });
            add(menuItem);
            /* edit */
            menuItem = new JMenuItem(bundle.getString("CATEGORY_EDIT"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CATEGORY_EDIT_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
            menuItem.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    editActionPerformed(null);
                }
            });
            add(menuItem);
            /* delete */
            menuItem = new JMenuItem(bundle.getString("CATEGORY_DELETE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("CATEGORY_DELETE_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_33", 16));
            menuItem.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    removeActionPerformed(null);
                }
            });
            add(menuItem);
        }
    }
    /**
     * Sibling nodes comparator.
     */
    protected Comparator<DefaultMutableTreeNode> nodeComparator = new Comparator<DefaultMutableTreeNode>() {

        @Override
        public boolean equals(Object obj) {
            return false;
        }

        @Override
        public int hashCode() {
            return 7;
        }

        // Nodes whose user object is null sort first; others compare by toString with
        // case-sensitive String.compareTo, so "Zeta" sorts before "alpha" because uppercase
        // letters have lower code points.
        @Override
        public int compare(DefaultMutableTreeNode o1, DefaultMutableTreeNode o2) {
            String s1 = o1.getUserObject() == null ? null : o1.getUserObject().toString();
            String s2 = o2.getUserObject() == null ? null : o2.getUserObject().toString();
            if (s1 == null) {
                if (s2 == null) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (s2 == null) {
                return 1;
            } else {
                return s1.compareTo(s2);
            }
        }
    };

    /**
     * Sort node's children.
     *
     * @param node
     */
    private void sortChildren(DefaultMutableTreeNode node) {
        // Children are first copied into a list, because removing them while enumerating
        // node.children() would disturb the enumeration. They are removed and reinserted through
        // the model so the tree receives events for each change. Callers reselect the node they
        // care about after sorting.
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        ArrayList<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode next = (DefaultMutableTreeNode) e.nextElement();
            children.add(next);
        }
        for (DefaultMutableTreeNode n : children) {
            model.removeNodeFromParent(n);
        }
        Collections.sort(children, nodeComparator);
        for (DefaultMutableTreeNode o : children) {
            model.insertNodeInto(o, node, node.getChildCount());
        }
    }

    /**
     * Get actionListenerSet.
     *
     * @return actionListenerSet
     */
    public ActionListenerSet getActionListenerSet() {
        // Outside code registers here to receive the command strings fired by this panel.
        return actions;
    }

    /**
     * Get tree.
     *
     * @return tree
     */
    public JTree getTree() {
        return tree;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        treeScrollPane = new javax.swing.JScrollPane();
        // Requests to collapse the root (path count 1, state false) are dropped, so the root
        // always stays expanded; expanding the root and any change to deeper nodes pass through.
        tree = new javax.swing.JTree(){
            @Override
            protected void setExpandedState(TreePath path,boolean state){
                if(path.getPathCount()>1||state){
                    super.setExpandedState(path, state);
                }
            }
        };
        menuPanel = new javax.swing.JPanel();
        menuBar = new javax.swing.JToolBar();
        add = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        remove = new javax.swing.JButton();

        // Focus given to the panel is passed on to the tree, so keyboard navigation works at once.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        // Placeholder only; reset replaces this model root with the category root.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("root");
        tree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        tree.setAutoscrolls(true);
        tree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                treeMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                treeMouseReleased(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                treeMouseClicked(evt);
            }
        });
        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        tree.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                treeKeyReleased(evt);
            }
        });
        treeScrollPane.setViewportView(tree);
        // getSelectedCategory, the handlers and the rows[0] lookups below all assume at most one
        // selected path.
        tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);

        add(treeScrollPane, java.awt.BorderLayout.CENTER);

        menuPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        menuBar.setFloatable(false);
        menuBar.setRollover(true);
        menuBar.setBorderPainted(false);
        menuBar.setOpaque(false);

        add.setIcon(OnebitIcon.get("onebit_31", 16));
        add.setToolTipText(bundle.getString("CATEGORY_NEW"));
        // Toolbar buttons do not take focus, so clicking them leaves focus on the tree.
        add.setFocusable(false);
        add.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        add.setMaximumSize(new java.awt.Dimension(32, 32));
        add.setMinimumSize(new java.awt.Dimension(32, 32));
        add.setPreferredSize(new java.awt.Dimension(32, 32));
        add.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        menuBar.add(add);

        edit.setIcon(OnebitIcon.get("onebit_20", 16));
        edit.setToolTipText(bundle.getString("CATEGORY_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        edit.setMaximumSize(new java.awt.Dimension(32, 32));
        edit.setMinimumSize(new java.awt.Dimension(32, 32));
        edit.setPreferredSize(new java.awt.Dimension(32, 32));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        menuBar.add(edit);

        remove.setIcon(OnebitIcon.get("onebit_33", 16));
        remove.setToolTipText(bundle.getString("CATEGORY_DELETE"));
        remove.setFocusable(false);
        remove.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        remove.setMaximumSize(new java.awt.Dimension(32, 32));
        remove.setMinimumSize(new java.awt.Dimension(32, 32));
        remove.setPreferredSize(new java.awt.Dimension(32, 32));
        remove.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        remove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        menuBar.add(remove);

        menuPanel.add(menuBar);

        add(menuPanel, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
        // Only nodes that are CategoryNodes produce "valueChanged", and holding the flag while
        // firing keeps a listener that changes the selection from causing a nested notification.
        if (!actionBlocked) {
            actionBlocked = true;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) evt.getPath().getLastPathComponent();
            if (node instanceof CategoryNode) {
                actions.fireActionPerformed("valueChanged");
            }
            actionBlocked = false;
        }
    }//GEN-LAST:event_treeValueChanged

    private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
        /* access */
        if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
            return;
        }
        /* add sub-node */
        actions.fireActionPerformed("categoryInsertionStarted");
        // With nothing selected, the new category goes under the root.
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            path = tree.getPathForRow(0);
        }
        CategoryNode node = (CategoryNode) path.getLastPathComponent();
        // If the parent's full path string is already at the Category.PATH_LENGTH limit, no child
        // path can be built under it, so the user is warned and nothing is created.
        if (node.getFullPathString().length() >= Category.PATH_LENGTH) {
            Io.showWarningMessage(bundle.getString("CATEGORY_TOO_LONG_PATH_TITLE"), bundle.getString("CATEGORY_TOO_LONG_PATH"));
            return;
        }
        CategoryEditorDialog d = new CategoryEditorDialog();
        d.setLabel(bundle.getString("CATEGORY_NEW"));
        // The dialog starts with the parent's full path, so the new category's path places it
        // under the selected node.
        d.setPathString(node.getFullPathString());
        SuperDialog sd = new SuperDialog(d);
        sd.setTitle(bundle.getString("CATEGORY_NEW"));
        if (sd.showDialog()) {
            try {
                Category c = new Category(tableName);
                c.set(d);
                /* check for existing node */
                CategoryNode child = node.getChild(c.getCategoryName());
                if (child == null) {
                    // Storing comes before the node is inserted, so if storing throws, the tree is
                    // left unchanged and "categoryInsertionExit" is fired from the catch.
                    Database.getInstance().getEntityHandler().store(c);
                    CategoryNode newNode = new CategoryNode(c);
                    ((DefaultTreeModel) tree.getModel()).insertNodeInto(newNode, node, node.getChildCount());
                    // The new node is appended last, then sorting moves it to its ordered position
                    // before it is selected.
                    sortChildren(node);
                    TreePath newPath = new TreePath(newNode.getPath());
                    tree.setSelectionPath(newPath);
                    tree.scrollPathToVisible(newPath);
                    actions.fireActionPerformed("categoryInserted");
                } else {
                    TreePath newPath = new TreePath(child.getPath());
                    tree.setSelectionPath(newPath);
                    tree.scrollPathToVisible(newPath);
                    Io.showWarningMessage(bundle.getString("CATEGORY_NEW"), bundle.getString("CATEGORY_EXISTS"));
                    actions.fireActionPerformed("categoryInsertionExit");
                }
            } catch (Exception e) {
                Log.error("Add node", e);
                actions.fireActionPerformed("categoryInsertionExit");
            }
        } else {
            actions.fireActionPerformed("categoryInsertionExit");
        }
    }//GEN-LAST:event_addActionPerformed

    private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        /* access */
        if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
            return;
        }
        /* edit */
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            Io.showWarningMessage(bundle.getString("CATEGORY_RENAME"), bundle.getString("CATEGORY_SELECT_FOR_RENAME"));
            actions.fireActionPerformed("categoryEditionExit");
            return;
        }
        // The root holds only a label and cannot be renamed.
        if (path.getLastPathComponent() == tree.getModel().getRoot()) {
            Io.showWarningMessage(bundle.getString("CATEGORY_RENAME"), bundle.getString("CATEGORY_ROOT_RENAME"));
            actions.fireActionPerformed("categoryEditionExit");
            return;
        }
        CategoryNode node = (CategoryNode) path.getLastPathComponent();
        // Only nodes holding a Category can be edited; a plain path-part node skips straight to
        // update at the end.
        if (node.getUserObject() instanceof Category) {
            Category c = (Category) node.getUserObject();
            // The record lock is held for the whole dialog and store and is released when the try
            // block ends; "categoryEditionStarted" is fired only after the lock is obtained, and
            // lock failures are logged as warnings.
            try (RecordLock lock = Database.getInstance().getLockHandler().createLock(c)){
                actions.fireActionPerformed("categoryEditionStarted");
                CategoryEditorDialog d = new CategoryEditorDialog();
                d.setLabel(bundle.getString("CATEGORY_RENAME"));
                d.setCategory(c);
                SuperDialog sd = new SuperDialog(d);
                sd.setTitle(bundle.getString("CATEGORY_RENAME"));
                if (sd.showDialog()) {
                    /* check for existing node */
                    CategoryNode child = ((CategoryNode) node.getParent()).getChild(d.getCategoryName());
                    // child == node allows keeping the current name; any other sibling with the
                    // new name blocks the rename.
                    if (child == null || child == node) {
                        // The category object held by the node is changed before storing; if
                        // storing throws, the closing update rebuilds the tree from
                        // CategoryEntityHandler.getList.
                        c.set(d);
                        try {
                            Database.getInstance().getEntityHandler().store(c);
                            // A rename can change the node's position among its siblings, so the
                            // parent is sorted again before the node is reselected.
                            sortChildren((DefaultMutableTreeNode) node.getParent());
                            /* select renamed node */
                            TreePath tp = new TreePath(node.getPath());
                            tree.setSelectionPath(tp);
                            tree.scrollPathToVisible(tp);
                            CategoryNode lastNode = (CategoryNode) tp.getLastPathComponent();
                            if (lastNode != null) {
                                tree.expandPath(new TreePath(lastNode.getPath()));
                            }
                            actions.fireActionPerformed("categoryEdited");
                        } catch (Exception ex) {
                            Log.error("Edit node name", ex);
                            actions.fireActionPerformed("categoryEditionExit");
                        }
                    } else {
                        TreePath newPath = new TreePath(child.getPath());
                        tree.setSelectionPath(newPath);
                        tree.scrollPathToVisible(newPath);
                        // On a name clash the clashing sibling is selected and the method returns
                        // here, skipping the update below.
                        return;
                    }
                }
            } catch (RecordNotFoundException | LockException e) {
                Log.warning("Edit category", e);
            } catch (Exception e) {
                Log.error("Edit category", e);
            }
        }
        // Rebuilds the tree after a successful rename, a cancelled dialog, a failure, or a
        // non-category node, restoring the selection by category equality.
        update();
    }//GEN-LAST:event_editActionPerformed

    private void removeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeActionPerformed
        /* access */
        if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) {
            return;
        }
        /* remove */
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            Io.showWarningMessage(bundle.getString("CATEGORY_DELETE"), bundle.getString("CATEGORY_SELECT_FOR_DELETE"));
            actions.fireActionPerformed("categoryDeletionExit");
            return;
        }
        CategoryNode node = (CategoryNode) path.getLastPathComponent();
        if (node == tree.getModel().getRoot()) {
            Io.showWarningMessage(bundle.getString("CATEGORY_DELETE"), bundle.getString("CATEGORY_CAN_NOT_BE_DELETED"));
            actions.fireActionPerformed("categoryDeletionExit");
            return;
        }
        // Only leaf categories can be deleted; a category with subcategories must be emptied
        // first.
        if (node.getChildCount() > 0) {
            Io.showWarningMessage(bundle.getString("CATEGORY_DELETE"), bundle.getString("CATEGORY_DELETE_HAS_SUBCATEGORY"));
            actions.fireActionPerformed("categoryDeletionExit");
            return;
        }
        if (Io.showQuestionDialog(bundle.getString("CATEGORY_DELETE"),
                "<html>"+bundle.getString("CATEGORY_DELETE_QUESTION") + "<br><br>" +
                "<center><strong><font color=red>" + node.getCategoryName() + "</font></strong></center></html>")) {
            // The node leaves the model before the record is locked and deleted, so if locking or
            // deleting fails, the failure is only logged and the node stays missing from the tree
            // until the next reset. A node holding a plain string is removed from the tree without
            // any database call.
            actions.fireActionPerformed("categoryDeletionStarted");
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
            if (node.getUserObject() instanceof Category) {
                Category c = (Category) node.getUserObject();
                try (RecordLock lock = Database.getInstance().getLockHandler().createLock(c)){
                    ((Category) node.getUserObject()).delete();
                } catch (RecordNotFoundException | LockException e) {
                    Log.warning("Remove", e);
                } catch (Exception e) {
                    Log.error("Remove", e);
                }
            }
        }
    }//GEN-LAST:event_removeActionPerformed

    private void treeMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_treeMouseReleased
        // The popup acts on the current selection, and popupEnabled lets an embedding view turn it
        // off while the toolbar stays available.
        if (evt.getButton() == MouseEvent.BUTTON3 && popupEnabled) {
            popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_treeMouseReleased

    private void treeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_treeMouseClicked
        // A single click expands the selected row if it is collapsed but never collapses it; it
        // acts on the selection rather than on the clicked point.
        if (evt.getClickCount() == 1) {
            int[] rows = tree.getSelectionRows();
            if (rows != null && rows.length > 0) {
                if (!tree.isExpanded(rows[0])) {
                    tree.expandRow(rows[0]);
                }
            }
        }
    }//GEN-LAST:event_treeMouseClicked

    private void treeMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_treeMousePressed
    }//GEN-LAST:event_treeMousePressed

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Forwards the panel's focus to the tree.
        tree.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    private void treeKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_treeKeyReleased
        // Space toggles the selected row between expanded and collapsed; a root collapse is
        // ignored by the overridden setExpandedState.
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            int[] rows = tree.getSelectionRows();
            if (rows != null && rows.length > 0) {
                if (tree.isExpanded(rows[0])) {
                    tree.collapseRow(rows[0]);
                } else {
                    tree.expandRow(rows[0]);
                }
            }
        }
    }//GEN-LAST:event_treeKeyReleased

    @Override
    public synchronized void addKeyListener(java.awt.event.KeyListener l) {
        // Key listeners added to the panel are attached to the tree instead, so they receive the
        // tree's key events; the handlers built in initComponents call tree.addKeyListener
        // directly and are not routed through here.
        tree.addKeyListener(l);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton add;
    private javax.swing.JButton edit;
    private javax.swing.JToolBar menuBar;
    private javax.swing.JPanel menuPanel;
    private javax.swing.JButton remove;
    private javax.swing.JTree tree;
    private javax.swing.JScrollPane treeScrollPane;
    // End of variables declaration//GEN-END:variables
}
