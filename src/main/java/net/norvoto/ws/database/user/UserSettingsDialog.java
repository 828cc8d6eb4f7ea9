package net.norvoto.ws.database.user;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import icon.onebit.OnebitIcon;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

/**
 * User management: the list of users with buttons to create, rename and delete a user, and to
 * change a user's password and privileges.
 */
public class UserSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private final DefaultListModel<User> model = new DefaultListModel<>();
    private final JList<User> users = new JList<>(model);

    public UserSettingsDialog() {
        setLayout(new BorderLayout(10, 0));
        users.setCellRenderer(new UserListCellRenderer(22));
        users.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroll = new JScrollPane(users);
        scroll.setPreferredSize(new java.awt.Dimension(260, 260));
        add(scroll, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttons.add(button("DB_CREATE_USER", () -> {
            User u = User.create();
            update();
            if (u != null) {
                users.setSelectedValue(u, true);
            }
        }));
        buttons.add(button("DB_CHANGE_USER_NAME", () -> selected().changeName()));
        buttons.add(button("DB_CHANGE_USER_PASSWORD", () -> selected().changePassword()));
        buttons.add(button("DB_CHANGE_USER_PRIVILEGE", () -> selected().changePrivileges()));
        buttons.add(button("DB_DELETE_USER", () -> selected().deleteUser()));
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
    }

    private JButton button(String key, Runnable action) {
        JButton b = new JButton(bundle.getString(key));
        b.addActionListener(e -> {
            if (key.equals("DB_CREATE_USER") || selected() != null) {
                action.run();
                update();
            }
        });
        return b;
    }

    private User selected() {
        return users.getSelectedValue();
    }

    public String getTitle() {
        return bundle.getString("DB_USER_SETTINGS");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_17", 48);
    }

    private void update() {
        User old = selected();
        model.clear();
        Set<User> set = Database.getInstance().getUserHandler().getUsers();
        if (set != null) {
            List<User> list = new ArrayList<>(set);
            Collections.sort(list);
            for (User u : list) {
                model.addElement(u);
            }
        }
        if (old != null) {
            users.setSelectedValue(old, true);
        }
    }

    @Override
    public void initialize() {
        update();
    }

    @Override
    public void deinitialize() {
        model.clear();
    }
}
