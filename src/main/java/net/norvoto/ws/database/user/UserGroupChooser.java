/*
 * A panel with a user group combo box, a button that opens the privilege editor dialog, and a
 * button that clears the selection. Listeners registered through getActionListenerSet receive the
 * combo's own action events, a "change" command after the editor closes, and a "clear" command
 * after clearing. fillCombo reloads the groups from the database and keeps the previous selection
 * by id. The combo stays empty until initialize is called.
 */
package net.norvoto.ws.database.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;

public class UserGroupChooser extends JPanel implements Initializer {
    private final ActionListenerSet actionListenerSet;
    
    /** Creates new form UserGroupChooser */
    public UserGroupChooser() {
        // The combo must exist before a listener can be added to it below.
        initComponents();
        actionListenerSet = new ActionListenerSet(this);
        // Forwards the combo's selection events to the same listeners that get "change" and
        // "clear".
        group.addActionListener(actionListenerSet);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        group = new JComboBox<>();
        set = new JButton();
        clear = new JButton();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Only the combo takes extra space, and both buttons stay fixed at 28x28.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(group, gridBagConstraints);

        set.setIcon(TangoIcon.get("emblems/emblem-system", 16));
        set.setMaximumSize(new Dimension(28, 28));
        set.setMinimumSize(new Dimension(28, 28));
        set.setPreferredSize(new Dimension(28, 28));
        set.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setActionPerformed(evt);
            }
        });
        add(set, new GridBagConstraints());

        clear.setIcon(OnebitIcon.get("onebit_33", 16));
        clear.setMaximumSize(new Dimension(28, 28));
        clear.setMinimumSize(new Dimension(28, 28));
        clear.setPreferredSize(new Dimension(28, 28));
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearActionPerformed(evt);
            }
        });
        add(clear, new GridBagConstraints());

    }

    private void setActionPerformed(ActionEvent evt) {
        // Without permission to manage users and change settings, the method returns silently and
        // no event is fired.
        if (!Database.getInstance().getAuthorizationHandler().authorizeManageUsers().authorizeChangeSettings().isAuthorized()) {
            return;
        }
        UserGroupPrivilegeEditorDialog d = new UserGroupPrivilegeEditorDialog();
        // The editor is initialized before it is shown, and deinitialize runs once showDialog
        // returns.
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        sd.setCancelButtonVisible(false);
        sd.showDialog();
        d.deinitialize();

        // Nézzük újra a csoportokat, ha változtak, csoport kell!
        fillCombo();

        // Fired after every editor session, whether or not anything changed.
        actionListenerSet.fireActionPerformed("change");
    }

    private void clearActionPerformed(ActionEvent evt) {
        // Clears the selection first, so listeners handling "clear" see getSelectedGroup return
        // null.
        group.setSelectedItem(null);
        actionListenerSet.fireActionPerformed("clear");
    }

    @Override
    public void initialize() {
        // Lekérdezzük a létező csoportokat.
        fillCombo();
    }
    
    private void fillCombo() {
        // Mentsük ki, melyik csoport volt a combón kiválasztva.
        UserGroup selected = (UserGroup)group.getSelectedItem();

        // Töltsük újra a combót.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        List<UserGroup> list = UserGroup.loadList(null);
        
        // The selection is matched by id, so a group renamed in the editor stays selected as its
        // fresh entry and a deleted one leaves no selection.
        UserGroup match = null;
        for (UserGroup g : list) {
            model.addElement(g);
            // Matching by id is needed because equals compares names, which the editor may have
            // changed. Reloaded groups carry the ids set by the entity handler.
            if (selected != null && g.getId().equals(selected.getId())) {
                match = g;
            }
        }
        // A null match leaves the combo with no selection.
        model.setSelectedItem(match);
        
        group.setModel(model);
    }

    @Override
    public void deinitialize() {
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public UserGroup getSelectedGroup() {
        // Null when nothing is selected or after clear.
        return (UserGroup)group.getSelectedItem();
    }

    public void setSelectedGroup(UserGroup g) {
        group.setSelectedItem(g);
    }

    private javax.swing.JButton clear;
    private javax.swing.JComboBox group;
    private javax.swing.JButton set;
    
}
