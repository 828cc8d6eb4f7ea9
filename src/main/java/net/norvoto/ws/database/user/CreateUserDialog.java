/*
 * Collects a new user's name, group and password typed twice, checks them, and builds a new User
 * for the surrounding dialog. The user combo is editable. Its list, filled by setUserList, holds
 * the existing users that the duplicate-name check compares against, and the typed text becomes
 * the new name. action(true) validates the input and reports the first problem in the red message
 * label. getUser then assembles the User, taking privileges and group id from the group chooser.
 * initialize and deinitialize pass the Initializer lifecycle on to that chooser.
 */
package net.norvoto.ws.database.user;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.norvoto.commons.Tools;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

/**
 * Implements Initializer so whoever manages this panel's lifecycle also starts and stops the group
 * chooser through it.
 */
public class CreateUserDialog extends DialogPanel implements KeyListener, ActionListener, Initializer
{
    // resources
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    
    // variables
    private final int minimalPasswordLength = 1;
    
    // components
    private UserGroupChooser group;
    private JLabel groupLabel;
    private JLabel message;
    private JPasswordField newPassword1;
    private JLabel newPassword1Label;
    private JPasswordField newPassword2;
    private JLabel newPassword2Label;
    protected JLabel title;
    private SuperCombo user;
    private JLabel userLabel;
    
    
    public CreateUserDialog()
    {
        initComponents();
        user.addActionListener(this);
        user.addKeyListener(this);
        newPassword1.addKeyListener(this);
        newPassword2.addKeyListener(this);
    }
    
    public void setTitle(String t)
    {
        title.setText(t);
    }
    
    /**
     * Always builds a fresh User from the typed name and the first password field, even if the
     * text matches a listed user. Without a selected group it takes the default privileges from
     * the database's multi engine and leaves the group id null. With a group, it copies that
     * group's privileges and id. Call this only after action(true) has passed.
     */
    public User getUser()
    {
        User u=new User(user.getEditedValue(), Tools.convertCharArrayToByteArray(newPassword1.getPassword()));
        UserGroup g=group.getSelectedGroup();
        u.setPrivileges(g==null ? Database.getInstance().getMultiEngine().getDefaultPrivileges() : g.getPrivileges());
        u.setGroupId(g==null ? null : g.getId());
        return u;
    }
    
    /**
     * A null argument clears the selection. Otherwise an entry is reused only if it equals u and
     * is a User or shows u's name. If no entry qualifies, u is appended and selected.
     */
    public void setUser(User u)
    {
        if (u==null)
        {
            user.setSelectedItem(null);
            return;
        }
        ComboBoxModel model=user.getModel();
        for (int i=0; i<model.getSize(); i++)
        {
            Object item=model.getElementAt(i);
            if ((item instanceof User || item.toString().equals(u.getName())) && item.equals(u))
            {
                user.setSelectedItem(item);
                return;
            }
        }
        user.addItem(u);
        user.setSelectedItem(u);
    }
    
    /**
     * These entries are what action checks new names against, so each must be a User; action casts
     * every item without testing it.
     */
    public void setUserList(Collection<User> users)
    {
        DefaultComboBoxModel model=new DefaultComboBoxModel();
        for (User u:users)
            model.addElement(u);
        user.setModel(model);
    }
    
    /**
     * Returning false keeps the dialog open with a message; returning true lets it close. A cancel
     * (okPressed false) only clears the message and passes. The checks stop at the first failure,
     * in this order: name, duplicate, password length, empty password, characters, minimum length.
     */
    public boolean action(boolean okPressed)
    {
        message.setText("");
        if (okPressed)
        {
            char[] p1=newPassword1.getPassword(), p2=newPassword2.getPassword();
            
            // check user
            if (user.getEditedValue().isEmpty())
            {
                message.setText(bundle.getString("DB_USER_NAME_IS_NOT_SET"));
                return false;
            }
            
            // The duplicate check ignores case and uses each entry's public name: typing "Admin"
            // while a listed user's public name is "admin" stops with DB_USER_ALREADY_EXISTS.
            String userName=user.getEditedValue().toLowerCase();
            for (int i=0; i<user.getItemCount(); i++)
            {
                Object item=user.getItemAt(i);
                if (((User)item).getPublicName().toLowerCase().equals(userName))
                {
                    message.setText(bundle.getString("DB_USER_ALREADY_EXISTS"));
                    return false;
                }
            }
            
            // check password
            if (p1.length != p2.length)
            {
                message.setText(bundle.getString("DB_PASSWORDS_ARE_DIFFERENT"));
                return false;
            }
            // Two empty fields pass the length check (0 equals 0) and are caught here instead.
            if (newPassword1.getPassword().length==0)
            {
                message.setText(bundle.getString("DB_PASSWORD_IS_NOT_SET"));
                return false;
            }
            // Equal lengths, so the characters are compared pairwise; "abc" against "abd" fails at
            // index 2 with the same message as a length mismatch.
            if (p1.length > 0)
                for (int i = 0; i < p1.length; i++)
                    if (p1[i] != p2[i])
                    {
                        message.setText(bundle.getString("DB_PASSWORDS_ARE_DIFFERENT"));
                        return false;
                    }
            if (newPassword1.getPassword().length < minimalPasswordLength)
            {
                message.setText(bundle.getString("DB_NEW_PASSWORD_IS_TOO_SHORT"));
                return false;
            }
            
            // everything is ok
        }
        return true;
    }
    
    public void setUserLabel(String l)
    {
        userLabel.setText(l);
    }
    
    public void setPassword1Label(String l)
    {
        newPassword1Label.setText(l);
    }
    
    public void setPassword2Label(String l)
    {
        newPassword2Label.setText(l);
    }
    
    /**
     * Returns fixed bundle text whatever was passed to setTitle, which only changes the title
     * label.
     */
    public String getTitle()
    {
        return bundle.getString("DB_CREATE_USER");
    }
    
    public Icon getLogo()
    {
        return OnebitIcon.get("onebit_18", 48);
    }

    /**
     * Builds a two-column grid. Row 0 holds the title and row 1 the name combo. Row 2 holds the
     * group chooser, rows 3 and 4 the two password fields, and row 5 the red message label. The
     * message label's weighty takes the spare height so the form stays at the top.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        title = new JLabel();
        userLabel = new JLabel();
        message = new JLabel();
        user = new SuperCombo();
        newPassword1Label = new JLabel();
        newPassword1 = new JPasswordField();
        newPassword2Label = new JLabel();
        newPassword2 = new JPasswordField();
        group = new UserGroupChooser();
        groupLabel = new JLabel();

        setMinimumSize(new Dimension(450, 230));
        setPreferredSize(new Dimension(450, 230));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        // Labels are read from this bundle loaded by path, while validation messages come from the
        // static bundle.
        ResourceBundle bundle1 = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle"); // NOI18N
        title.setText(bundle1.getString("DB_CREATE_USER")); // NOI18N
        title.setMaximumSize(new Dimension(10000, 32));
        title.setMinimumSize(new Dimension(0, 32));
        title.setPreferredSize(new Dimension(0, 32));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(title, gridBagConstraints);

        userLabel.setText(bundle1.getString("DB_NAME_NAME") + ":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(userLabel, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        message.setForeground(Color.red);
        message.setMaximumSize(new Dimension(10000, 27));
        message.setMinimumSize(new Dimension(0, 27));
        message.setPreferredSize(new Dimension(0, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        // Editable so a new name can be typed; action and getUser read that text through
        // getEditedValue.
        user.setEditable(true);
        user.setMinimumSize(new Dimension(200, 27));
        user.setPreferredSize(new Dimension(200, 27));
        user.setRenderer(new net.norvoto.ws.database.user.UserListCellRenderer(16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(user, gridBagConstraints);

        newPassword1Label.setText(bundle1.getString("DB_PASSWORD")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(newPassword1Label, gridBagConstraints);

        newPassword1.setMinimumSize(new Dimension(200, 27));
        newPassword1.setPreferredSize(new Dimension(200, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(newPassword1, gridBagConstraints);

        newPassword2Label.setText(bundle1.getString("DB_RETYPE_PASSWORD")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(newPassword2Label, gridBagConstraints);

        newPassword2.setMinimumSize(new Dimension(200, 27));
        newPassword2.setPreferredSize(new Dimension(200, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(newPassword2, gridBagConstraints);

        group.setMinimumSize(new Dimension(200, 27));
        group.setPreferredSize(new Dimension(200, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(group, gridBagConstraints);

        groupLabel.setText(bundle1.getString("DB_GROUP")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(groupLabel, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Because the combo is editable, focus goes to its editor component so the name can be typed
     * straight away.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        user.getEditorComponent().requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    @Override
    public void keyTyped(KeyEvent e)
    {
        
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        
    }

    /**
     * Shared by the combo and both password fields. Escape in any of them cancels and hides the
     * dialog. Enter in the first password moves on to the second. Enter in the second runs the OK
     * validation and closes only when it passes, keeping the error shown otherwise.
     */
    @Override
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
        {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        }
        else if (e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            if (e.getSource()==newPassword1)
                newPassword2.requestFocusInWindow();
            else if (e.getSource()==newPassword2)
            {
                if (action(true))
                {
                    // The outcome is recorded before hiding, so it is already set when the dialog
                    // disappears.
                    dialog.setOkPressed(true);
                    dialog.setVisible(false);
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Any action event from the name combo moves the cursor on to the first password field.
        if (e.getSource()==user)
            newPassword1.requestFocusInWindow();
    }

    /**
     * Forwarded to the group chooser; deinitialize below is its counterpart.
     */
    public void initialize()
    {
        group.initialize();
    }

    public void deinitialize()
    {
        group.deinitialize();
    }
}
