/*
 * Lets an operator pick a user and edit that user's privileges, either directly in a
 * PrivilegeEditorTree or by assigning a user group whose privileges then fill the tree. Choosing a
 * user loads their privileges into the tree and their group into the chooser. Choosing a group
 * copies the group's privileges into the tree and disables it. Editing checks while a group is set
 * asks whether to drop the group membership or revert the checks. Whenever the panel changes the
 * tree or the chooser from code, it first unregisters itself from that component's listener set
 * and re-registers in a finally block, so its own updates do not re-enter actionPerformed().
 * initialize() must run before setUser(), and getUser() writes the tree's current checks back into
 * the selected user.
 */
package net.norvoto.ws.database.authorization;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserGroup;
import net.norvoto.ws.database.user.UserGroupChooser;
import net.norvoto.ws.database.user.UserGroupPrivilegeEditorDialog;
import net.norvoto.ws.database.user.UserListCellRenderer;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;

/**
 * Privilégiumok szerkesztése.
 *
 */
public class PrivilegeSettingsDialog extends DialogPanel implements KeyListener, Initializer, ActionListener {

    /**
     * Felületek felirata.
     */
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    /**
     * Felhasználó, csak privilegiumokkal visszaadva.
     */
    private User selectedUser;
    /**
     * Felhasználó csoport.
     */
    private UserGroupChooser group;
    private JLabel groupLabel;
    /**
     * Felhasználó csoport privilégiumok szerkesztése, módosítása.
     */
    private JButton groupPrivileges;
    /**
     * Tájékoztató.
     */
    private JLabel message;
    /**
     * Privilégiumok.
     */
    private JScrollPane privilegeScrollPane;
    /**
     * Jogosultsági fa.
     */
    private PrivilegeEditorTree privileges;
    private JLabel privilegesLabel;
    /**
     * Felhasználó.
     */
    private SuperCombo user;
    private JLabel userLabel;

    /**
     * Konstruktor.
     */
    public PrivilegeSettingsDialog() {

        // Components must exist before the listeners below are attached to them.
        initComponents();

        // eseményfigyelő felvétele
        user.addActionListener(this);

        // The key listener handles Escape and Enter on the user combo; see keyReleased().
        user.addKeyListener(this);

        // Group changes arrive through the chooser's own listener set, so actionPerformed() can
        // tell them apart by source.
        group.getActionListenerSet().addActionListener(this);

        // Check changes in the tree reach actionPerformed(), which handles them as edits against
        // the selected group.
        privileges.getActionListenerSet().addActionListener(this);
    }

    /**
     * Felhasználó visszaadása.
     *
     * @return Felhasználó.
     */
    public User getUser() {

        // Needs an earlier setUser() with a non-null user, since selectedUser starts out null; the
        // user returned is the same object, now holding the tree's checks plus any privileges the
        // tree could not show.
        selectedUser.setPrivileges(getPrivileges());

        return selectedUser;
    }

    /**
     * Privilégiumok lekérdezése.
     *
     * @return Kiválasztott privilégiumok.
     */
    public Set<Privilege> getPrivileges() {

        // Includes privileges the tree could not display, because
        // PrivilegeEditorTree.getPrivileges() adds its missed set.
        return privileges.getPrivileges();
    }

    /**
     * Felhasználó beállítása.
     *
     * @param u Felhasználó, null esetén a kijelölés törlődik.
     */
    public void setUser(final User u) {

        // ürítés
        if (u == null) {
            // Only the combo selection is cleared; the tree, the group chooser and selectedUser
            // keep their previous state.
            user.setSelectedItem(null);
            return;
        }

        ComboBoxModel model = user.getModel();
        boolean listed = false;
        // listed becomes true only when some combo item equals u; otherwise u is appended below so
        // it can be selected.
        for (int i = 0; i < model.getSize(); i++) {
            Object item = model.getElementAt(i);
            // When the user is already in the list it is only marked, so it is not appended again.
            if (item instanceof User || item.toString().equals(u.getName())) {
                if (item.equals(u)) {
                    listed = true;
                }
            }
        }

        // felhasználó privilégiumainak beállítása
        try {
            // Unhooks from the tree so loading the user's checks is not mistaken for an edit,
            // which would raise the remove-from-group question.
            privileges.getActionListenerSet().removeActionListener(this);

            privileges.setPrivileges(u.getPrivileges());
        } finally {
            privileges.getActionListenerSet().addActionListener(this);
        }

        // Assigned before the combo is selected, so the action event that selection fires finds
        // the item equal to selectedUser and does not call setUser() again.
        selectedUser = u;

        // Appending is needed because setSelectedItem() on a DefaultComboBoxModel ignores objects
        // that are not in the list.
        if (!listed) user.addItem(u);
        user.setSelectedItem(u);

        // felhasználó csoport beállítása
        try {
            // Unhooks from the chooser so setting the group does not run the group-change branch,
            // which would overwrite the tree and the user's group id.
            group.getActionListenerSet().removeActionListener(this);

            // ha nincs csoport kijelölve
            if (u.getGroupId() == null) group.setSelectedGroup(null);
            else {

                // felhasználói csoport lekérdezése adatbázisból
                UserGroup userGroup = new UserGroup();
                userGroup.setId(u.getGroupId());
                // The group is read from the database by id; if its id is null after loading, the
                // chooser is left empty.
                Database.getInstance().getEntityHandler().load(userGroup);

                // visszaállítás
                group.setSelectedGroup((userGroup.getId() == null) ? null : userGroup);
            }
        } finally {
            group.getActionListenerSet().addActionListener(this);
        }

        // csoport panel
        groupPrivileges.setVisible(u.getGroupId() != null);

        // The tree is editable only for users without a group; with a group, the group-privileges
        // button is shown instead.
        privileges.setEnabled(u.getGroupId() == null);
    }

    /**
     * Felhasználók lista grafikus elemnek.
     *
     * @param users Felhasználók.
     */
    public void setUserList(final Collection<User> users) {

        // Each call builds a fresh model, replacing the previous list and its selection.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (User u : users) model.addElement(u);

        user.setModel(model);
    }

    /**
     * Akció.
     *
     * @param okPressed true ha false.
     * @return true ha OK.
     */
    @Override
    public boolean action(final boolean okPressed) {

        // Always accepts; no validation happens before the dialog closes with OK.
        return true;
    }

    /**
     * Panel címe.
     *
     * @return Cím.
     */
    public String getTitle() {

        return bundle.getString("DB_CHANGE_PRIVILEGES");
    }

    /**
     * Logo.
     *
     * @return Ikon.
     */
    public Icon getLogo() {

        return OnebitIcon.get("onebit_18", 48);
    }

    /**
     * Leütés.
     *
     * @param e Esemény.
     */
    @Override
    public void keyTyped(final KeyEvent e) {
    }

    /**
     * Gombnyomás.
     *
     * @param e Esemény.
     */
    @Override
    public void keyPressed(final KeyEvent e) {
    }

    /**
     * Gomb elengedés.
     *
     * @param e Esemény.
     */
    @Override
    public void keyReleased(final KeyEvent e) {

        // Escape closes as cancel; Enter closes as OK only when action(true) agrees, which
        // currently is always. dialog comes from DialogPanel.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) if (action(true)) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    /**
     * Inicializálás.
     */
    @Override
    public void initialize() {

        // Builds the privilege tree from the database; setUser() needs this first, or
        // selectPrivilege() finds no nodes and every privilege is counted as missed.
        privileges.initialize();

        group.initialize();
    }

    /**
     * Lezárás.
     */
    @Override
    public void deinitialize() {

        privileges.deinitialize();

        group.deinitialize();
    }

    /**
     * Esemény figyelő az űrlaphoz.
     *
     * @param e Esemény.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {

        // ha a user csoport módosul
        if (e.getSource() == group) {

            // Unhooked from the tree so filling it with the group's privileges is not handled as a
            // manual edit.
            try {
                // eseményfigyelő ideiglenes eltávolítása
                privileges.getActionListenerSet().removeActionListener(this);

                UserGroup selected = group.getSelectedGroup();

                // panel megjelenítése/elrejtése
                groupPrivileges.setVisible(selected != null);

                // Example: choosing a group shows the button and disables the tree; choosing none
                // hides the button and enables it.
                privileges.setEnabled(selected == null);

                // ha változott a csoport
                if (selected == null) selectedUser.setGroupId(null);
                else {
                    // Selecting a group replaces the checks with the group's privileges; clearing
                    // the group keeps the current checks as the user's own.
                    privileges.setPrivileges(selected.getPrivileges());

                    selectedUser.setGroupId(selected.getId());
                }
            } finally {
                privileges.getActionListenerSet().addActionListener(this);
            }
        } /**
         * ha felhasználó csoport privilégiumok változnak
         * */
        else if (e.getSource() == privileges) {

            // Reached when the operator changes a check; without a group the edit simply stands.
            UserGroup selected = group.getSelectedGroup();

            // ha van csoport kijelölés
            if (selected != null) {

                // kérdés a csoporttagság eltávolítására
                if (Io.showQuestionDialog(bundle.getString("DB_REMOVE_USER_FROM_GROUP_QUESTION_TITLE"), bundle.getString("DB_REMOVE_USER_FROM_GROUP_QUESTION"))) try {
                    // Yes branch: the chooser is cleared without firing the group branch, so the
                    // edited checks stay and become the user's own.
                    group.getActionListenerSet().removeActionListener(this);

                    group.setSelectedGroup(null);

                    selectedUser.setGroupId(null);
                } finally {
                    group.getActionListenerSet().addActionListener(this);
                }
                else try {
                    // visszaállítás a letöltött csoport állapotra, hogy ne maradjon változás
                    privileges.getActionListenerSet().removeActionListener(this);

                    // No branch: the checks revert to the group's privileges, so the tree never
                    // differs from the group it shows.
                    privileges.setPrivileges(selected.getPrivileges());

                    // csoport azonosító
                    selectedUser.setGroupId(selected.getId());
                } finally {
                    privileges.getActionListenerSet().addActionListener(this);
                }
            }
        } /**
         * ha a user beállítodott
         * */
        else if (e.getSource() == user) {
            // A new setUser() runs only when a different User object is chosen; selecting the
            // current user again only moves focus.
            Object item = user.getSelectedItem();
            if (item instanceof User && !item.equals(selectedUser)) setUser((User) item);
            group.requestFocusInWindow();
        }
    }

    /**
     * Jogosultságok szerkesztésekor a téma beállítása.
     *
     * @param privilegeGroup Téma.
     */
    public void setGroup(final String privilegeGroup) {

        // Passed to the tree, where it only applies if set before initialize() builds the model.
        privileges.setGroup(privilegeGroup);
    }

    /**
     * Menet közben tájekoztató üzenet beállítása.
     *
     * @param message Üzenet szövege.
     */
    public void setMessage(final String message) {

        this.message.setText(message);
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        privilegesLabel = new JLabel();
        userLabel = new JLabel();
        user = new SuperCombo();
        groupLabel = new JLabel();
        group = new UserGroupChooser();
        message = new JLabel();
        privilegeScrollPane = new JScrollPane();
        privileges = new PrivilegeEditorTree();
        groupPrivileges = new JButton();

        // Minimum and preferred size are the same, so the layout starts from 750 by 550.
        setMinimumSize(new Dimension(750, 550));
        setPreferredSize(new Dimension(750, 550));
        setLayout(new GridBagLayout());

        privilegesLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        // This local bundle hides the static bundle field for the rest of the method and is loaded
        // by resource path.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
        privilegesLabel.setText(bundle.getString("DB_CHANGE_PRIVILEGES"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(privilegesLabel, gridBagConstraints);

        userLabel.setText(bundle.getString("DB_USER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(userLabel, gridBagConstraints);

        user.setMinimumSize(new Dimension(200, 27));
        user.setPreferredSize(new Dimension(200, 27));
        user.setRenderer(new UserListCellRenderer(16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(user, gridBagConstraints);

        groupLabel.setText(bundle.getString("DB_GROUP"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(groupLabel, gridBagConstraints);

        group.setMinimumSize(new Dimension(200, 27));
        group.setPreferredSize(new Dimension(200, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(group, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // The message label goes in row 4, below the privilege scroll pane in row 3.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(message, gridBagConstraints);

        privilegeScrollPane.setViewportView(privileges);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(privilegeScrollPane, gridBagConstraints);

        groupPrivileges.setText(bundle.getString("CHANGE_GROUP_PRIVILEGES"));
        groupPrivileges.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                groupPrivilegesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // The group-privileges button shares row 2 with the chooser in column 2; setUser() and
        // actionPerformed() toggle its visibility.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(groupPrivileges, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the group editor for the user's current group, then reloads the tree, because the
     * group's privileges may have changed in that dialog.
     */
    private void groupPrivilegesActionPerformed(final ActionEvent evt) {

        // dialógus
        UserGroupPrivilegeEditorDialog groupDialog = new UserGroupPrivilegeEditorDialog();
        // Initialized before setUserGroup() and deinitialized after the dialog closes, matching
        // this panel's own initialize/deinitialize pairing.
        groupDialog.initialize();

        // ha van felhasználó csoport beállítva
        if (selectedUser != null && selectedUser.getGroupId() != null) {
            // felhasználói csoport lekérdezése adatbázisból
            UserGroup userGroup = new UserGroup();
            userGroup.setId(selectedUser.getGroupId());
            // A fresh load by id, so the editor gets the stored group rather than the chooser's
            // copy.
            Database.getInstance().getEntityHandler().load(userGroup);

            groupDialog.setUserGroup(userGroup);
        }

        // ws dialog megjelenítése
        SuperDialog superDialog = new SuperDialog(groupDialog);
        // Only the closing button is shown, so there is no cancel result to check afterwards.
        superDialog.setCancelButtonVisible(false);
        superDialog.showDialog();

        groupDialog.deinitialize();

        // privilégiumok újratöltése
        try {
            privileges.getActionListenerSet().removeActionListener(this);

            // Without a group, the tree reloads selectedUser's stored privileges, which include
            // tree edits only if getUser() has run since; with a group, the group is read again
            // from the database so edits made in the editor appear.
            if (selectedUser.getGroupId() == null) privileges.setPrivileges(selectedUser.getPrivileges());
            else {
                UserGroup reloaded = new UserGroup();
                reloaded.setId(selectedUser.getGroupId());
                Database.getInstance().getEntityHandler().load(reloaded);

                privileges.setPrivileges(reloaded.getPrivileges());
            }
        } finally {
            privileges.getActionListenerSet().addActionListener(this);
        }
    }
}
