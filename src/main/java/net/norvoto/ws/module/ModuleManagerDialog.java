/*
 * Dialog listing one row per public module in a vertically scrolling panel, in the order Modules
 * returns them. Each row reports its activation and visibility actions to this dialog, which
 * answers any of them by calling update on every row, since the activation and privilege state the
 * rows read is shared rather than held per row.
 */
package net.norvoto.ws.module;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.ModuleInterface;

/**
 * Summary: Module manager dialog.
 *
 * <i>Extends: {@code DialogPanel}, {@code Initializer}, {@code ActionListener}</i>
 */

public class ModuleManagerDialog extends DialogPanel implements Initializer, ActionListener {

    private JPanel list;
    private JScrollPane scrollPane;    

    public ModuleManagerDialog() {
        initComponents();
        // Non-public modules get no row, so they can't be hidden, ordered or activated here.
        for (ModuleInterface m : Modules.getInstance().getModules()) {
            if (m.isPublic()) {
                ModuleListComponent c = new ModuleListComponent();
                c.setModule(m);
                c.getActionListenerSet().addActionListener(this);
                list.add(c);
            }
        }
    }

    public void initialize() {        
    }

    public void deinitialize() {
    }

    public String getTitle() {
        return ModuleBundle.getString("MODULE_MANAGER");
    }

    public Icon getLogo() {
        return TangoIcon.get("mimetypes/application-x-executable", 48);
    }       

    @Override
    public void actionPerformed(ActionEvent e) {
        // Other children are skipped; each row re-reads module and configuration state.
        for (Component c : list.getComponents()) {
            if (c instanceof ModuleListComponent) {
                ((ModuleListComponent) c).update();
            }
        }
    }    

    private void initComponents() {
        scrollPane = new JScrollPane();
        list = new JPanel();

        setMinimumSize(new Dimension(800, 500));
        setPreferredSize(new Dimension(800, 500));
        setLayout(new BorderLayout());

        // PAGE_AXIS stacks rows top to bottom; the rows' fixed 36-pixel height keeps them from
        // stretching to fill the viewport.
        list.setLayout(new BoxLayout(list, BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(list);

        add(scrollPane, BorderLayout.CENTER);
    }
 
}
