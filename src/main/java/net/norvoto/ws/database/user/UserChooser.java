/*
 * A combo box for picking a user, where a placeholder label stands for "no user". initialize
 * rebuilds the model with the placeholder first, followed by the users from the user handler when
 * authentication is enabled, optionally leaving out the root user. setUser and getUser convert
 * between null and that placeholder, so callers only ever see User objects or null. Set the
 * visibility and placeholder options before initialize, because they only shape the model it
 * builds.
 */
package net.norvoto.ws.database.user;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.system.Initializer;

public class UserChooser extends JComboBox implements Initializer {
    /**
     * The first entry in every model built by initialize; getUser maps it back to null.
     */
    private JLabel noSelected = new JLabel(DatabaseBundle.getString("DB_NO_SELECTED"));
    private boolean superUserVisible = true;
    private UserListCellRenderer renderer = new UserListCellRenderer(16);

    public UserChooser() {
        // Beállítjuk a rendert.
        setRenderer(renderer);
    }

    public void setUser(User u) {
        // Null selects the placeholder rather than clearing the selection.
        setSelectedItem(u == null ? noSelected : u);
    }

    public User getUser() {
        // Any selected item that is not a User gives null, and the placeholder is the only such
        // item here.
        Object user = getSelectedItem();
        if (user instanceof User) {
            return (User) user;
        }
        return null;
    }

    public Integer getUserId() {
        User user = getUser();
        return user == null ? null : user.getId();
    }

    public void setCurrentUser() {
        setUser(Database.getInstance().getUserHandler().getUser());
    }

    @Override
    public void initialize() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(noSelected);
        // With authentication disabled, the list holds only the placeholder.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            User superUser = Database.getInstance().getMultiEngine().getRoot();
            // Listázzuk ki a felhasználókat, amennyiben a felhasználó azonosítás engedélyezett.
            for (User u : Database.getInstance().getUserHandler().getUsers()) {
                // The root user is matched with equals and is skipped only when superUserVisible
                // is false.
                if (!superUserVisible && u.equals(superUser)) {
                    continue;
                }
                model.addElement(u);
            }
        }
        model.setSelectedItem(noSelected);
        setModel(model);
    }

    @Override
    public void deinitialize() {
    }

    public void setSuperUserVisible(boolean superUserVisible) {
        this.superUserVisible = superUserVisible;
    }

    public void setNoSelectedText(String s) {
        // The model built earlier keeps the old label, so this only takes effect on the next
        // initialize.
        noSelected = new JLabel(s);
    }

    public void setNoSelectedLabel(JLabel label) {
        noSelected = label;
    }

    public void showLabelInList(boolean show) {
        renderer.showLabelInList(show);
    }

}
