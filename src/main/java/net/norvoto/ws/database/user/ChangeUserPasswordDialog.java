/*
 * Collects a user choice and a new password typed twice, and checks them before the surrounding
 * dialog may accept. The constructor builds the layout first. It then registers this panel as
 * action listener on the user combo and as key listener on the combo and both password fields, so
 * Enter and Escape in those fields drive the dialog. action(true) validates the input and writes
 * the first error it finds into the red message label. getUser then returns the chosen user
 * carrying the new password bytes, while setUserList and setUser fill and select the combo
 * beforehand.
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
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * The inherited dialog field is what keyReleased uses to record the result and hide the window.
 */
public class ChangeUserPasswordDialog extends DialogPanel implements KeyListener, ActionListener
{
    // resources
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    
    // variables
    private final int minimalPasswordLength = 1;
    
    // components
    private JLabel message;
    private JPasswordField newPassword1;
    private JLabel newPassword1Label;
    private JPasswordField newPassword2;
    private JLabel newPassword2Label;
    protected JLabel title;
    /**
     * Holds the User entries given by setUserList or setUser; its selection, or else its edited
     * text, decides whom getUser returns.
     */
    private SuperCombo user;
    private JLabel userLabel;
    
    
    public ChangeUserPasswordDialog()
    {
        // initComponents creates the combo and fields, so it must run before the listeners below
        // are attached to them.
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
     * When a User entry is selected, the new password is set on that same object, so the entry
     * held in the combo model changes too. Otherwise a new User is built from the combo's edited
     * value. The password field is read as is, so call this only after action(true) has passed.
     */
    public User getUser()
    {
        Object item=user.getSelectedItem();
        if (item instanceof User u)
        {
            u.setPassword(Tools.convertCharArrayToByteArray(newPassword1.getPassword()));
            return u;
        }
        return new User(user.getEditedValue(), Tools.convertCharArrayToByteArray(newPassword1.getPassword()));
    }
    
    /**
     * A null argument clears the selection. Otherwise an entry is reused only if it equals u and
     * is either a User or shows u's name as its text. When no entry qualifies, u itself is
     * appended and selected, so the combo ends up showing u either way.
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
     * Replaces the whole combo model, dropping earlier items and any user added by setUser; call
     * this before setUser so the selection lands in the new model.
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
     * (okPressed false) only clears the message and passes. The checks run in a fixed order and
     * stop at the first failure, so only one message is ever shown.
     */
    public boolean action(boolean okPressed)
    {
        message.setText("");
        if (okPressed)
        {
            char[] p1=newPassword1.getPassword(), p2=newPassword2.getPassword();
            
            // check user
            if (user.getSelectedItem()==null && user.getEditedValue().isEmpty())
            {
                message.setText(bundle.getString("DB_USER_IS_NOT_SET"));
                return false;
            }
            
            // check new password
            if (p1.length != p2.length)
            {
                message.setText(bundle.getString("DB_PASSWORDS_ARE_DIFFERENT"));
                return false;
            }
            // Two empty fields pass the length check (0 equals 0) and are caught here instead.
            if (newPassword1.getPassword().length==0)
            {
                message.setText(bundle.getString("DB_NEW_PASSWORD_IS_NOT_SET"));
                return false;
            }
            // Same length, so both arrays are walked together; "abc" against "abd" differs at
            // index 2 and yields DB_TWO_NEW_PASSWORDS_ARE_DIFFERENT.
            if (p1.length > 0)
                for (int i = 0; i < p1.length; i++)
                    if (p1[i] != p2[i])
                    {
                        message.setText(bundle.getString("DB_TWO_NEW_PASSWORDS_ARE_DIFFERENT"));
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
        return bundle.getString("DB_CHANGE_PASSWORD");
    }
    
    public Icon getLogo()
    {
        return OnebitIcon.get("onebit_04", 48);
    }

    /**
     * Builds a two-column grid. Row 0 is the title across both columns. Rows 1 to 3 pair a
     * right-aligned label with the user combo, the first password and the retype field. Row 4 is
     * the red message label, whose weighty takes the spare height so the form stays at the top.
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

        setMinimumSize(new Dimension(400, 200));
        setPreferredSize(new Dimension(400, 200));
        // Focus arriving at the panel itself is handed on to the first password field.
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
        title.setText(bundle1.getString("DB_CHANGE_USER_PASSWORD")); // NOI18N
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

        userLabel.setText(bundle1.getString("DB_USER")); // NOI18N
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
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        user.setMinimumSize(new Dimension(200, 27));
        user.setPreferredSize(new Dimension(200, 27));
        user.setRenderer(new net.norvoto.ws.database.user.UserListCellRenderer(16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(user, gridBagConstraints);

        newPassword1Label.setText(bundle1.getString("DB_NEW_PASSWORD")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(newPassword1Label, gridBagConstraints);

        newPassword1.setMinimumSize(new Dimension(200, 27));
        newPassword1.setPreferredSize(new Dimension(200, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(newPassword1, gridBagConstraints);

        newPassword2Label.setText(bundle1.getString("DB_RETYPE_PASSWORD")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(newPassword2Label, gridBagConstraints);

        newPassword2.setMinimumSize(new Dimension(200, 27));
        newPassword2.setPreferredSize(new Dimension(200, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(newPassword2, gridBagConstraints);
    }//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        newPassword1.requestFocusInWindow();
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
     * dialog. Enter in the first password only moves on to the second. Enter in the second runs
     * the same validation as OK and closes only if it passes, leaving the error visible otherwise.
     * Enter in the combo does nothing here.
     */
    @Override
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
        {
            // The outcome is recorded before hiding, so it is already set when the dialog
            // disappears.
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
                    dialog.setOkPressed(true);
                    dialog.setVisible(false);
                }
            }
        }
    }

    /**
     * An action from the user combo, such as picking an entry, moves the cursor on to the first
     * password field.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource()==user)
            newPassword1.requestFocusInWindow();
    }

    /**
     * Focus requests for the panel go straight to the first password field.
     */
    @Override
    public boolean requestFocusInWindow()
    {
        return newPassword1.requestFocusInWindow();
    }
}
