/*
 * Lets the user create and delete user groups and edit each group's privileges, writing every
 * change straight to the database. fillList fills the left list with groups, and selecting one
 * loads its privileges into the PrivilegeEditorTree. Edits in that tree fire actionPerformed,
 * which compares the tree's set with the group's stored set and passes the additions and removals
 * to addPrivileges and removePrivileges. Those methods also apply each change to every user whose
 * group id matches. The dialog listens to the tree for edits, and it stops listening while it
 * loads a group into the tree so that loading is not taken as an edit.
 */
package net.norvoto.ws.database.user;

import icon.onebit.OnebitIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.authorization.PrivilegeEditorTree;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.TextInputDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

/**
 * The constructor leaves the group list empty; groups appear only once initialize runs fillList,
 * and initialize and deinitialize also start and stop the privilege tree.
 */
public class UserGroupPrivilegeEditorDialog extends DialogPanel implements Initializer,  ActionListener{

    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    /**
     * Context menu with new and delete entries for the group list; the mouse and key listeners
     * show it only while a group is selected.
     */
    private OpenedPanePopup popup = new OpenedPanePopup();

    /**
     * Field initializers such as mouseListener and keyListener have already run when this body
     * starts, so they are non-null when attached here.
     */
    public UserGroupPrivilegeEditorDialog() {
        initComponents();
        // A null group empties the tree and disables it until a group is selected.
        updateUserPrivileges(null);
        groups.addMouseListener(mouseListener);
        groups.addKeyListener(keyListener);
        privileges.getActionListenerSet().addActionListener(this);
    }

    /**
     * The model is cleared before the load, so if UserGroup.loadList throws, the error is logged
     * and the list stays empty rather than showing stale groups.
     */
    private void fillList(){
        try{
            DefaultListModel model = (DefaultListModel)groups.getModel();
            model.clear();
            List<UserGroup>list = UserGroup.loadList(null);
            for(UserGroup g :list){
                model.addElement(g);
            }
        } catch (Exception e){
            Log.error("Update user group list.", e);
        }
    }

    /**
     * The tree's listener is removed while setPrivileges runs so that loading a group is not
     * mistaken for a user edit and written back through actionPerformed; the finally block re-adds
     * it even when loading throws.
     */
    private void updateUserPrivileges(UserGroup group){
        try{
            privileges.setEnabled(false);
            privileges.getActionListenerSet().removeActionListener(this);
            if(group !=null){
                privileges.setPrivileges(group.getPrivileges());
                privileges.setEnabled(true);
            } else {
                privileges.setPrivileges(null);
            }
        } finally{
            privileges.getActionListenerSet().addActionListener(this);
        }
    }

    /**
     * Needs insert authorization, then asks for a name of at most 32 characters and trims it; a
     * blank name does nothing. A name equal (case-sensitive) to a listed group only selects that
     * group, so no duplicate is created. Otherwise the new group gets a USER_GROUP_PRIVILEGE row
     * for every privilege the multi-engine reports, so it starts with all of them.
     */
    private void add(){
        try{
            if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()){
                return;
            }
            TextInputDialog d = new TextInputDialog(MainWindow.getInstance().getFrame(), bundle.getString("DB_CREATE_USER_GROUP"));
            d.setMaxLength(32);
            d.setTextLabel(bundle.getString("DB_USER_GROUP")+":");
            d.setText("");
            if(d.showDialog()){
                DefaultListModel model = (DefaultListModel)groups.getModel();
                String name = d.getText().trim();
                if(name.length()>0){
                    int numItems = model.getSize();
                    for(int i=0;i<numItems;i++){
                        UserGroup g = (UserGroup)model.getElementAt(i);
                        if(name.equals(g.getName())){
                            groups.setSelectedValue(g, true);
                            return;
                        }
                    }
                    // Not exists, insert new
                    UserGroup group = new UserGroup();
                    group.setName(name);
                    // The privilege rows below use group.getId(), so they are inserted only after
                    // the group has been stored.
                    Database.getInstance().getEntityHandler().store(group);
                    // Insert privileges
                    for(Privilege p : Database.getInstance().getMultiEngine().getPrivileges()){
                        Database.getInstance().getQueryExecutor().executeUpdate("INSERT INTO USER_GROUP_PRIVILEGE (USER_GROUP_ID, PRIVILEGE_NAME)VALUES ("+
                                group.getId() +", '"+p.getName()+"')");
                    }
                    // setSelectedValue matches by UserGroup.equals against the reloaded list
                    // items; the selection then loads the new group's privileges through
                    // groupsValueChanged.
                    fillList(); // refresh & select
                    groups.setSelectedValue(group, true);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.error("Add user group.", e);
        }
    }

    /**
     * Needs delete authorization and a yes to the confirmation before the selection is even
     * checked; with nothing selected only a warning is shown. Rows go in order: privilege rows,
     * then users' GROUP_ID set to NULL, then the group itself, so nothing still refers to the
     * group when it is deleted.
     */
    private void remove(){
        try{
            if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()){
                return;
            }
            if(!Io.showQuestionDialog(bundle.getString("DB_DELETE_USER_GROUP"), bundle.getString("DB_DELETE_USER_GROUP_QUESTION"))){
                return;
            }
            UserGroup group = (UserGroup)groups.getSelectedValue();
            if(group ==null){
                Io.showWarningMessage(bundle.getString("DB_DELETE_USER_GROUP"), bundle.getString("DB_DELETE_USER_GROUP_TO_DELETE"));
                return;
            }
            // Remove the group's privileges.
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM USER_GROUP_PRIVILEGE WHERE USER_GROUP_ID = "+group.getId());
            // Remove references from users, their group is set to null.
            Database.getInstance().getQueryExecutor().executeUpdate("UPDATE USERS.USER_DATA SET GROUP_ID = NULL WHERE GROUP_ID = "+group.getId());
            group.delete();
            fillList();
        } catch (Exception e){
            Log.error("Remove iser group.", e);
        }
    }

    /**
     * The tree is initialized before the list is filled, since filling may select nothing but
     * later selections load privileges into the tree.
     */
    public void initialize(){
        privileges.initialize();
        fillList();
    }

    /**
     * Only the tree is shut down; the group list keeps its contents.
     */
    public void deinitialize(){
        privileges.deinitialize();
    }

    /**
     * Right-button release opens the popup at the pointer, only when a group is selected. Any
     * click with a count above one runs the add handler, opening the create-group prompt.
     */
    private final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent evt) {
            if(evt.getButton()==MouseEvent.BUTTON3 && !groups.getSelectionModel().isSelectionEmpty()){
                popup.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
        @Override
        public void mouseClicked(MouseEvent evt) {
            if(evt.getClickCount()>1){
                addActionPerformed(null);
            }
        }
    };

    /**
     * The context-menu key opens the popup at the centre of the scroll pane's size, in the list's
     * coordinates; for a 300x200 pane it appears at (150, 100). Delete removes the selected group,
     * still through remove's authorization and confirmation.
     */
    private final KeyListener keyListener = new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent evt) {
            if(evt.getKeyCode()==KeyEvent.VK_CONTEXT_MENU){
                if(!groups.getSelectionModel().isSelectionEmpty()){
                    popup.show(evt.getComponent(),
                            groupsScrollPane.getWidth()/2,
                            groupsScrollPane.getHeight()/2);
                }
            } else if(evt.getKeyCode()==KeyEvent.VK_DELETE){
                if(!groups.getSelectionModel().isSelectionEmpty()){
                    deleteActionPerformed(null);
                }
            }
        }
    };

    @Override
    public String getTitle() {
        return bundle.getString("DB_EDIT_USER_GROUPS");
    }

    @Override
    public Icon getLogo() {
        return UserGroup.getIcon(48);
    }

    @Override
    public Component getFirstFocused() {
        return groups;
    }

    /**
     * Does nothing for a null group or set. For each privilege, a COUNT query run through
     * queryWithRetry decides whether the group already has a row; if not, the row is inserted and
     * every member of the group lacking the privilege is granted it and saved with the logged-in
     * user as accepter. One exception stops the remaining privileges and is logged once.
     */
    private void addPrivileges(UserGroup group, Set<Privilege> privilegeSet){
        if(group!=null && privilegeSet!=null){
            try{
                for(final Privilege p : privilegeSet){
                    Boolean hasGroupPrivilege = Database.getInstance().queryWithRetry("Add privilege.", () -> {
                        try (Statement s = Database.getInstance().createStatement();
                             ResultSet r = s.executeQuery("SELECT COUNT(*) FROM USER_GROUP_PRIVILEGE WHERE USER_GROUP_ID="+
                                     group.getId()+" AND PRIVILEGE_NAME='" + p.getName()+"'")) {

                            if(r.next()){
                                return r.getInt(1)>0;
                            }
                        }
                        return false;
                    });
                    // Only a TRUE result skips the insert; false, and a null result, both fall
                    // through to adding the row.
                    if(hasGroupPrivilege ==Boolean.TRUE){
                        continue;
                    }
                    Database.getInstance().getQueryExecutor().executeUpdate("INSERT INTO USER_GROUP_PRIVILEGE (USER_GROUP_ID, PRIVILEGE_NAME)VALUES ("+
                            group.getId() +", '"+p.getName()+"')");

                    // Add group privilege to users.
                    for(User u : Database.getInstance().getUserHandler().getUsers()){
                        // Objects.equals lets users with no group (null id) be compared without a
                        // NullPointerException.
                        if(Objects.equals(u.getGroupId(), group.getId()) && !u.hasPrivilege(p)){
                            u.grantPrivilege(p);
                            User accepter = Database.getInstance().getUserHandler().getUser();
                            Database.getInstance().getMultiEngine().setUserPrivileges(u, accepter);
                        }
                    }
                }
            } catch(Exception ex){
                Log.error("Add group privileges.", ex);
            }
        }
    }

    /**
     * Does nothing for a null group or set. If the logged-in user belongs to this group,
     * MANAGE_USERS is taken out of the set (the caller's set is changed) and a warning shown, so
     * the current user cannot strip their own user-management right. Each remaining privilege's
     * row is deleted and members holding it lose it through awakePrivilege, then are saved.
     */
    private void removePrivileges(UserGroup group, Set<Privilege> privilegeSet){
        if(group!=null && privilegeSet!=null){
            try{
                // The user management privilege cannot be removed from the current user's own group.
                User accepter = Database.getInstance().getUserHandler().getUser();
                if(Objects.equals(accepter.getGroupId(), group.id)
                        && privilegeSet.contains(Privilege.MANAGE_USERS)
                ){
                    privilegeSet.remove(Privilege.MANAGE_USERS);
                    Io.showWarningMessage(DatabaseBundle.getString("DB_CHANGE_USER_PRIVILEGE"), DatabaseBundle.getString("OWN_USER_MANAGER_PRIVILEGE_CANNOT_REMOVED"));
                }

                for(final Privilege p : privilegeSet){
                    Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM USER_GROUP_PRIVILEGE WHERE USER_GROUP_ID="+
                            group.getId()+" AND PRIVILEGE_NAME='" + p.getName()+"'");

                    // Remove group privilege from users.
                    for(User u : Database.getInstance().getUserHandler().getUsers()){
                        if(Objects.equals(u.getGroupId(), group.getId()) && u.hasPrivilege(p)){
                            u.awakePrivilege(p);
                            Database.getInstance().getMultiEngine().setUserPrivileges(u, accepter);
                        }
                    }
                }
            } catch(Exception ex){
                Log.error("Remove group privileges.", ex);
            }
        }
    }

    /**
     * Runs when the tree is edited; does nothing without a selected group. added is new minus
     * stored and removed is stored minus new: stored {A, B} and tree {B, C} give added {C} and
     * removed {A}. Additions are applied before removals.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Update privilege change
        UserGroup g = (UserGroup)groups.getSelectedValue();
        if(g !=null){
            Set<Privilege> lastSet = g.getPrivileges();
            Set<Privilege> newSet = privileges.getPrivileges();
            // Add
            Set<Privilege> added = new HashSet<>();
            added.addAll(newSet);
            added.removeAll(lastSet);
            // Remove
            Set<Privilege> removed = new HashSet<>();
            removed.addAll(lastSet);
            removed.removeAll(newSet);
            // Add first
            if(added.size()>0){
                addPrivileges(g, added);
            }
            if(removed.size()>0){
                removePrivileges(g, removed);
            }
        }
    }

    /**
     * Both items call the same handlers as the add and delete buttons, and each hides the menu
     * first so it is gone before the prompt or confirmation appears. reset empties the menu before
     * building it, so calling it again does not duplicate the items.
     */
    private class OpenedPanePopup extends JPopupMenu{
        OpenedPanePopup(){
            reset();
        }

        public final void reset(){
            removeAll();
            JMenuItem menuItem = new JMenuItem(bundle.getString("DB_NEW"));
            // getKeyStroke turns the letter into its key code, which setMnemonic expects.
            menuItem.setMnemonic(KeyStroke.getKeyStroke("U").getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_31", 22));
            menuItem.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    addActionPerformed(null);
                }
            });
            add(menuItem);
            menuItem = new JMenuItem(bundle.getString("DB_DELETE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_33", 22));
            menuItem.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    deleteActionPerformed(null);
                }
            });
            add(menuItem);
        }
    }

    /**
     * Selects and scrolls to the given group, which loads its privileges through
     * groupsValueChanged; per JList.setSelectedValue, null or a group not found by equals clears
     * the selection instead.
     */
    public void setUserGroup(UserGroup g){
        groups.setSelectedValue(g, true);
    }

    /**
     * The group list fills rows 1 and 2 of column 0 beside the add and delete buttons in column 1,
     * and the privileges label and tree span both columns in rows 3 and 4. The tree's weighty of
     * 0.5 against the list's 0.25 gives it two thirds of any extra height.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        groupsScrollPane = new JScrollPane();
        groups = new JList<>();
        label = new JLabel();
        add = new JButton();
        delete = new JButton();
        permissionsLabel = new JLabel();
        privilegeScrollPane = new JScrollPane();
        privileges = new PrivilegeEditorTree();

        setMinimumSize(new Dimension(700, 550));
        setPreferredSize(new Dimension(700, 550));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        // A zero preferred size keeps the list's contents from sizing the pane, so its size comes
        // from the grid weights.
        groupsScrollPane.setMinimumSize(new Dimension(0, 0));
        groupsScrollPane.setPreferredSize(new Dimension(0, 0));

        groups.setModel(new DefaultListModel<UserGroup>());
        groups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        groups.setMaximumSize(new Dimension(10000, 100));
        groups.setMinimumSize(null);
        groups.setPreferredSize(null);
        groups.setVisibleRowCount(-1);
        groups.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                groupsValueChanged(evt);
            }
        });
        groupsScrollPane.setViewportView(groups);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.25;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(groupsScrollPane, gridBagConstraints);

        label.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));

        // This local bundle hides the static field for the rest of the method.
        java.util.ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
        label.setText(bundle.getString("DB_USER_GROUPS"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(label, gridBagConstraints);

        add.setIcon(OnebitIcon.get("onebit_31", 22));

        java.util.ResourceBundle bundle1 = ResourceBundle.getBundle("net/jhead/ws3/Bundle"); // NOI18N

        add.setToolTipText(bundle1.getString("DB_CRETE_USER_GROUP_TOOLTIP")); // NOI18N
        add.setMaximumSize(new Dimension(32, 32));
        add.setMinimumSize(new Dimension(32, 32));
        add.setPreferredSize(new Dimension(32, 32));
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(add, gridBagConstraints);

        delete.setIcon(OnebitIcon.get("onebit_33", 22));
        delete.setToolTipText(bundle.getString("DB_DELETE_USER_GROUP_TOOLTIP")+":"); // NOI18N
        delete.setMaximumSize(new Dimension(32, 32));
        delete.setMinimumSize(new Dimension(32, 32));
        delete.setPreferredSize(new Dimension(32, 32));
        delete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(delete, gridBagConstraints);

        permissionsLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        permissionsLabel.setText(bundle.getString("DB_USER_GROUP_PRIVILEGES")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(permissionsLabel, gridBagConstraints);

        privilegeScrollPane.setMinimumSize(new Dimension(0, 0));
        privilegeScrollPane.setPreferredSize(new Dimension(0, 0));
        privilegeScrollPane.setViewportView(privileges);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(privilegeScrollPane, gridBagConstraints);
    }//GEN-END:initComponents

    private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
        add();
    }//GEN-LAST:event_addActionPerformed

    private void deleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
        remove();
    }//GEN-LAST:event_deleteActionPerformed

    /**
     * Focus arriving at the panel is passed on to the group list.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        groups.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    /**
     * Events with getValueIsAdjusting true are skipped, so the tree reloads only once the
     * selection settles; an empty selection empties and disables the tree.
     */
    private void groupsValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_groupsValueChanged
        if(!evt.getValueIsAdjusting()){
            try{
                privileges.getActionListenerSet().removeActionListener(this);
                if(groups.isSelectionEmpty()){
                    updateUserPrivileges(null);
                } else {
                    updateUserPrivileges((UserGroup)groups.getSelectedValue());
                }
            } finally {
                privileges.getActionListenerSet().addActionListener(this);
            }
        }
    }//GEN-LAST:event_groupsValueChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton add;
    private JButton delete;
    private JList groups;
    private JScrollPane groupsScrollPane;
    private JLabel label;
    private JLabel permissionsLabel;
    private JScrollPane privilegeScrollPane;
    /**
     * Shows the selected group's privileges and is also the source of the new set read by
     * actionPerformed.
     */
    private PrivilegeEditorTree privileges;
    // End of variables declaration//GEN-END:variables

}
