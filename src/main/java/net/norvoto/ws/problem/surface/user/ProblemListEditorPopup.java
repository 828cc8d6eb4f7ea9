/*
 * Context menu for the problem list editor: the list and add items always exist, while edit and
 * remove are created only when the given table has a selection at construction time; otherwise
 * they stay null. Each item takes its label, mnemonic key and icon from the problem resource
 * bundle. The fields are public so the owner can attach listeners, and it must check edit and
 * remove for null.
 */
package net.norvoto.ws.problem.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.ResourceBundle;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.ActionMenuItem;
import net.norvoto.ws.problem.ProblemBundle;

public class ProblemListEditorPopup extends JPopupMenu {
    
    private static final ResourceBundle bundle=ProblemBundle.getResource();
    
    public ActionMenuItem list=new ActionMenuItem(bundle.getString("PROBLEM_LIST"));
    public ActionMenuItem add;
    public ActionMenuItem edit;
    public ActionMenuItem remove;

    // CONSTRUCTOR =====================================================================================================

    public ProblemListEditorPopup(ProblemTablePanel table) {

        // lista
        list.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PROBLEM_LIST_KEY")).getKeyCode());
        list.setToolTipText(MnemonicUtils.getTooltip(list));
        list.setIcon(TangoIcon.get("actions/table",22));
        add(list);

        // add
        add=new ActionMenuItem(bundle.getString("PROBLEM_NEW"));
        // The bundle key string must parse as a KeyStroke; otherwise getKeyStroke returns null and
        // getKeyCode fails.
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PROBLEM_NEW_KEY")).getKeyCode());
        add.setToolTipText(MnemonicUtils.getTooltip(add));
        add.setIcon(OnebitIcon.get("onebit_31",22));
        add(add);

        // The selection is checked only here; a popup built earlier is not updated when the
        // selection changes.
        if (table.hasSelection()) {

            // edit
            edit=new ActionMenuItem(bundle.getString("PROBLEM_EDIT"));
            edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PROBLEM_EDIT_KEY")).getKeyCode());
            edit.setToolTipText(MnemonicUtils.getTooltip(edit));
            edit.setIcon(OnebitIcon.get("onebit_20",22));
            add(edit);

            // remove
            remove=new ActionMenuItem(bundle.getString("PROBLEM_DELETE"));
            remove.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("PROBLEM_DELETE_KEY")).getKeyCode());
            remove.setToolTipText(MnemonicUtils.getTooltip(remove));
            remove.setIcon(OnebitIcon.get("onebit_33",16));
            add(remove);

        }

    }

}
