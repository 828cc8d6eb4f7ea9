package net.norvoto.ws.module.category;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The category tree node with calculate full path of the node and the editor action support.
 */
public class CategoryNode extends DefaultMutableTreeNode implements CategoryInterface {

    protected Integer id;
    
    private ActionListener listener;

    /**
     * Constructor with user object and the allowed child list.
     * @param userObject User data object of the tree.
     * @param allowsChildren If it is true, the node is allowed to have children.
     */
    public CategoryNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    /**
     * Constructor with user object.
     * @param userObject User data object of the tree.
     */
    public CategoryNode(Object userObject) {
        super(userObject);
    }

    /**
     * Constructor.
     */
    public CategoryNode() {
    }
    
    /**
     * Returns the identifker value of the category.
     * @return Identifker value of the category or null if not set
     */
    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Set the identifker value of the category.
     * @param newId The identifker value to set.
     */
    @Override
    public void setId(Integer newId) {
        id = newId;
    }

    /**
     * Returns the listener for editing the category.
     * @return The listener for editing the category.
     */
    public ActionListener getActionListener() {
        return listener;
    }

    /**
     * Set the listener for editing the category.
     * @param listener The listener for editing the category.
     */
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fire a new event for editing the category data.
     * @param command The data edit command.
     */
    public void fireAction(String command) {
        
        if (listener != null) {
            
            // Does nothing without a listener. The event's ID is always 0 and the command is
            // passed through unchanged.
            listener.actionPerformed(new ActionEvent(this, 0, command));
        }
    }

    /**
     * Returns the child node that has the given category name and null if no such child exist.
     * @param category The name of the category.
     * @return The node of the category.
     */
    public CategoryNode getChild(String category) {
        
        if (category == null) {
            
            return null;
        }
        
        for (Enumeration enumeration = children(); enumeration.hasMoreElements();) {

            CategoryNode next;
            
            // Returns the first child with an equal name. Every child must be a CategoryNode, or
            // the cast throws.
            if (category.equals((next = (CategoryNode) enumeration.nextElement()).getCategoryName())) {
                
                return next;
            }
        }

        return null;
    }

    /**
     * Returns the full string of the category path, with path concatenated with category name.
     * @return The concatenated category path with category name.
     */
    @Override
    public String getFullPathString() {

        // Every node on the path except the root adds "/" + its text, including this node. For
        // root→a→b this gives "/a/b", and the root itself gives "".
        TreeNode[] path = getPath();
        
        StringBuilder builder = new StringBuilder();
        
        for (TreeNode node : path) {
            
            if (node != null && node != getRoot()) {
                
                String nodeText = node.toString();
                
                if (nodeText != null) {

                    builder.append("/");
                    builder.append(nodeText);
                }
            }
        }
        
        return builder.toString();
    }
    
    /**
     * Returns the name of the category.
     * @return The name of the category.
     */
    @Override
    public String getCategoryName() {
        
        // String.valueOf lets user objects that are not strings still yield a name.
        return userObject == null ? null : String.valueOf(userObject);
    }
    
    /**
     * Set the name of the category.
     * @param categoryName The name of the category.
     */
    @Override
    public void setCategoryName(String categoryName) {
        
        userObject = categoryName;
    }

    /**
     * Returns the category path string.
     * @return The category path string.
     */
    @Override
    public String getPathString() {
        
        // Skips the root (index 0) and the node itself (the last index), and adds no leading
        // slash. For root→a→b→c, node c gives "a/b", and a direct child of the root gives "". This
        // is the form the editor dialog turns back into "/a/b/c".
        TreeNode[] path = getPath();
        
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < path.length; i++) {
            
            if ((i > 0) && (i < path.length - 1) && path[i] != null) {
                
                String nodeText = path[i].toString();
                
                if (nodeText != null) {

                    if (builder.length() > 0) {
                        
                        builder.append("/");
                    }
                    
                    builder.append(nodeText);
                }
            }
        }
        
        return builder.toString();
    }
    
    /**
     * Does nothing, the path of a node follows from its position in the tree.
     */
    @Override
    public void setPathString(String path) {
    }
}
