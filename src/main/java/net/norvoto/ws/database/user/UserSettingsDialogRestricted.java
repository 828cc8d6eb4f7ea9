/*
 * Shows the logged-in user's name, group and privileges as a read-only panel, with one button that
 * starts a password change for that user. The Swing components are built once in the constructor
 * and hold no user data until initialize() reads the current user from the Database singleton and
 * fills the labels and privilege tree, so initialize() must run before the panel shows real
 * values. The two getUsers overloads are separate helpers that filter all users known to the user
 * handler by privilege name.
 */
package net.norvoto.ws.database.user;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.authorization.PrivilegeViewerTree;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class UserSettingsDialogRestricted extends DialogPanel
                                          implements Initializer {
    
    /**
     * Shared by all instances; supplies every visible string, so the keys used below must exist in
     * the bundle.
     */
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    
    
    private JLabel bottomLabel;
    private JButton changePassword;
    private JLabel group;
    private JLabel groupLabel;
    private JLabel name;
    private JLabel permissionsLabel;
    private JScrollPane privilegeScrollPane;
    private PrivilegeViewerTree privileges;
    private JLabel userLabel;
    private JLabel userTitle;

    
    public UserSettingsDialogRestricted() {
        initComponents();
    }
    
    
    /**
     * Calls getUsers(String) once per privilege and merges the results, so a user holding several
     * of the listed privileges appears once; an empty argument list gives an empty set.
     */
    public Set<User> getUsers(Privilege... list) {
        Set<User> map = new HashSet<>();
        for (Privilege p : list) map.addAll(getUsers(p.getName()));
        return map;
    }
    
    
    /**
     * Scans every user from the user handler and keeps those for which hasPrivilege(privilege) is
     * true, in the handler's iteration order; a null user set gives an empty list instead of
     * failing.
     */
    public List<User> getUsers(String privilege) {
        List<User> filteredUsers = new ArrayList<>();
        Set<User> u = Database.getInstance()
            .getUserHandler().getUsers();
        if (u != null) {
            for (User user : u)
                if (user.hasPrivilege(privilege))
                    filteredUsers.add(user);
        }
        return filteredUsers;
    }

    public String getTitle() {
        return bundle.getString("DB_USER_SETTINGS");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_17", 48);
    }

    /**
     * Fills the panel from the user the user handler currently returns; calling it again after a
     * login change refreshes the labels and tree.
     */
    public void initialize() {
        User u = Database.getInstance()
            .getUserHandler().getUser();
        name.setText(u.getPublicName());
        // The group label shows "-" unless a group is actually found, which replaces the
        // placeholder text set in initComponents.
        group.setText("-");
        if (u.getGroupId() != null) {
            // Loads the group by id through a blank UserGroup; if the loaded entity has no id
            // afterwards, the lookup is treated as failed and "-" stays.
            UserGroup g = new UserGroup();
            g.setId(u.getGroupId());
            Database.getInstance().getEntityHandler().load(g);
            if (g.getId() != null) group.setText(g.getName());
        }
        privileges.setUser(u);
    }
    
    /**
     * Nothing to release: the panel holds no listeners or resources beyond its own components.
     */
    public void deinitialize() {}

    /**
     * Lays the panel out on a three-column grid: labels in column 0, values in column 1, the
     * password button in column 2 of the name row, then full-width rows 3 to 5 for the privileges
     * heading, the privilege tree and the grey note.
     */
    private void initComponents() {

        changePassword = new JButton();
        permissionsLabel = new JLabel();
        userTitle = new JLabel();
        name = new JLabel();
        group = new JLabel();
        userLabel = new JLabel();
        groupLabel = new JLabel();
        bottomLabel = new JLabel();
        privilegeScrollPane = new JScrollPane();
        privileges = new PrivilegeViewerTree();

        setLayout(new GridBagLayout());

        changePassword.setText(bundle.getString("DB_CHANGE_PASSWORD"));
        changePassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changePasswordActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // Together with the EAST anchor, the horizontal weight pushes the button to the right edge
        // of its row.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(changePassword, gridBagConstraints);

        permissionsLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        permissionsLabel.setText(bundle.getString("DB_PRIVILEGES_OF_USER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(permissionsLabel, gridBagConstraints);

        userTitle.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        userTitle.setText(bundle.getString("DB_USER_NAME_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        // Grid position is left at its default, so placement follows the relative order of the add
        // calls.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(userTitle, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(name, gridBagConstraints);

        // Placeholder only; initialize() overwrites it with the group name or "-".
        group.setText(bundle.getString("DB_GROUP"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        add(group, gridBagConstraints);

        userLabel.setText(bundle.getString("DB_USER_NAME"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 20, 5, 5);
        add(userLabel, gridBagConstraints);

        groupLabel.setText(bundle.getString("DB_GROUP"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 20, 10, 5);
        add(groupLabel, gridBagConstraints);

        bottomLabel.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        bottomLabel.setForeground(Color.gray);
        bottomLabel.setText(bundle.getString("DB_NO_RIGHT_FOR_CHANGE_USER_PRIVILEGES"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 11, 0);
        add(bottomLabel, gridBagConstraints);
        
        privilegeScrollPane.setViewportView(privileges);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        // The only component with vertical weight, so the scroll pane takes all extra height when
        // the dialog is resized.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 11, 0);
        add(privilegeScrollPane, gridBagConstraints);

    }
    
    /**
     * Acts on whichever user the handler returns at click time, not on a user cached by
     * initialize().
     */
    private void changePasswordActionPerformed(ActionEvent evt) {
        Database.getInstance().getUserHandler().getUser().changePassword();
    }

}
