/*
 * Provides a panel for maintaining problem-report users: a table on the left and add, edit and
 * delete buttons stacked on the right. Buttons, a double click, the Enter and Delete keys, and a
 * right-click or context-menu-key popup all run the same three handlers. Each handler changes the
 * data, refills the table, and then either reselects the affected object or notifies listeners.
 * Outside code listens through the ActionListenerSet for "selected" events and reads the current
 * row with getSelectedProblemReportUser. initialize must run before the table shows data, because
 * only it fills the table.
 */
package net.norvoto.problemreport.problemreport;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;

public class ProblemReportUserListEditor extends JPanel implements Initializer, ListSelectionListener,
        MouseListener, KeyListener {

    /**
     * Fires "selected" to registered listeners whenever the table selection changes and after a
     * delete. It is created in the constructor before the selection listener is attached.
     */
    private final ActionListenerSet actionListenerSet;

    private JButton add;
    private JButton delete;
    private JButton edit;

    private ProblemReportUserTable table;

    /**
     * Creates new form ProblemReportUserListEditor
     */
    public ProblemReportUserListEditor() {
        // Must run first, because it creates the table that the following lines configure and
        // attach listeners to.
        initComponents();
        table.setKey("problemReport.user.listEditor");
        this.actionListenerSet = new ActionListenerSet(this);
        // Registered only after actionListenerSet exists, so valueChanged never runs against a
        // null set.
        table.getTable().getSelectionModel().addListSelectionListener(this);
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        add = new JButton();
        edit = new JButton();
        delete = new JButton();
        table = new ProblemReportUserTable();

        setLayout(new GridBagLayout());

        // The add, edit and delete buttons are fixed at 32×32 with 22-pixel icons. The popup items
        // reuse the same icon names at 16 pixels.
        add.setIcon(OnebitIcon.get("onebit_31", 22));
        add.setToolTipText("Új bejelentő hozzáadása");
        add.setMaximumSize(new Dimension(32, 32));
        add.setMinimumSize(new Dimension(32, 32));
        add.setPreferredSize(new Dimension(32, 32));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(add, gridBagConstraints);

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText("Bejelentő szerkesztése");
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(edit, gridBagConstraints);

        delete.setIcon(OnebitIcon.get("onebit_33", 22));
        delete.setToolTipText("Bejelentő törtése");
        delete.setMaximumSize(new Dimension(32, 32));
        delete.setMinimumSize(new Dimension(32, 32));
        delete.setPreferredSize(new Dimension(32, 32));
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // The delete row takes the spare vertical space. Together with the NORTH anchors, this
        // keeps the three buttons packed at the top instead of spread down the panel's height.
        gridBagConstraints.weighty = 0.5;
        add(delete, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The table spans all three button rows and fills its cell both ways. The 5-pixel right
        // inset separates it from the buttons.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(table, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    @SuppressWarnings("UnusedParameters")
    private void addActionPerformed(ActionEvent evt) {
        // The new object is reselected after refill, so the created row ends up highlighted in the
        // freshly loaded table.
        ProblemReportUser c = ProblemReportUser.create();

        table.refill();
        table.selectObject(c);
    }

    @SuppressWarnings("UnusedParameters")
    private void deleteActionPerformed(ActionEvent evt) {
        List<ProblemReportUser> selection = table.getSelectedObjects();
        // Both null and an empty list count as no selection. The user gets a message and nothing
        // is deleted.
        if (selection == null || selection.isEmpty()) {
            Io.showInfoMessage("Nincs kijelölt bejelentő", "Törléshez jelöljön ki egy bejelentőt!");
            return;
        }
        // The table allows a single selection only, so the first element is the selected row.
        ProblemReportUser p = selection.get(0);
        p.delete();

        table.refill();
        // Sends the same "selected" command as valueChanged, so listeners re-read the selection
        // after the deleted row has left the table.
        actionListenerSet.fireActionPerformed("selected");
    }

    @SuppressWarnings("UnusedParameters")
    private void editActionPerformed(ActionEvent evt) {
        List<ProblemReportUser> selection = table.getSelectedObjects();
        if (selection == null || selection.isEmpty()) {
            Io.showInfoMessage("Nincs kijelölt bejelentő", "Szerkesztéshez jelöljön ki egy bejelentőt!");
            return;
        }
        ProblemReportUser p = selection.get(0);
        // After editing, the table is refilled from storage and the same object is reselected, so
        // the edited row stays highlighted with its new values.
        p.edit();

        table.refill();
        table.selectObject(p);
    }

    /**
     * Initializes the table before the first refill, which loads its rows. deinitialize passes
     * teardown on to the table.
     */
    public void initialize() {
        table.initialize();
        table.refill();
    }

    public void deinitialize() {
        table.deinitialize();
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public void valueChanged(ListSelectionEvent e) {
        actionListenerSet.fireActionPerformed("selected");
    }

    public ProblemReportUser getSelectedProblemReportUser() {
        List<ProblemReportUser> selection = table.getSelectedObjects();
        // Returns null instead of throwing when nothing is selected. Callers reacting to a
        // "selected" event after a delete may therefore get null.
        return (selection == null || selection.isEmpty()) ? null : selection.get(0);
    }

    public void mouseClicked(MouseEvent e) {
        // A double click (click count 2 or more) edits the selected row. editActionPerformed shows
        // its own message when nothing is selected.
        if (e.getClickCount() > 1) {
            editActionPerformed(null);
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        // On the right button, the row under the pointer is selected first so the popup's actions
        // apply to it. rowAtPoint returns -1 below the last row, and the existing selection is
        // then kept.
        if (e.getButton() == MouseEvent.BUTTON3) {
            int r = table.getTable().rowAtPoint(e.getPoint());
            if (r != -1) {
                table.getTable().getSelectionModel().setSelectionInterval(r, r);
            }
            new TablePopup().show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Enter edits and Delete deletes the selected row. The context-menu key opens the popup at
        // the table's centre, because a key event has no pointer position.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            editActionPerformed(null);
        } else if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
            new TablePopup().show(table, table.getWidth() / 2, table.getHeight() / 2);
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            deleteActionPerformed(null);
        }
    }

    /**
     * Built anew each time it is shown. Its three items mirror the add, edit and delete buttons.
     * Each item hides the menu and then calls the same handler with a null event, which the
     * handlers do not read.
     */
    private class TablePopup extends JPopupMenu {

        TablePopup() {
            JMenuItem menuItem = new JMenuItem("Új");
            // The mnemonic key code is taken from a KeyStroke parsed from a single letter, and
            // MnemonicUtils derives the tooltip from the item.
            menuItem.setMnemonic(KeyStroke.getKeyStroke("U").getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_31", 16));
            menuItem.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    TablePopup.this.setVisible(false);
                    ProblemReportUserListEditor.this.addActionPerformed(null);
                }
            });
            add(menuItem);

            menuItem = new JMenuItem("Szerkeszt");
            menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
            menuItem.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    TablePopup.this.setVisible(false);
                    ProblemReportUserListEditor.this.editActionPerformed(null);
                }
            });
            add(menuItem);

            menuItem = new JMenuItem("Töröl");
            menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_33", 16));
            menuItem.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    TablePopup.this.setVisible(false);
                    ProblemReportUserListEditor.this.deleteActionPerformed(null);
                }
            });
            add(menuItem);
        }
    }
}
