/*
 * Builds a submenu of check items, each bound to one property of a TableCellFormat. The properties
 * are alignment, optional colon, bold, italic and gray. Each item starts from the format's value
 * at construction time. A toggle writes the new value straight into the shared format object. It
 * then fires an ActionEvent with command "formatChanged" to the menu's own action listeners, which
 * can react by redrawing.
 */
package net.norvoto.ws.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.SwingConstants;

public class FormattedTableCellMenu extends JMenu {

    private TableCellFormat format;

    public FormattedTableCellMenu(TableCellFormat cellFormat, String name, boolean colon) {
        super(name);
        format = cellFormat;

        JCheckBoxMenuItem citem = new JCheckBoxMenuItem(TableBundle.getString("TABLE_FORMATTED_CELL_RIGHT_ALIGNED"));
        // Only RIGHT shows as checked, so a CENTER alignment appears unchecked. Unchecking always
        // writes LEFT, never the previous value.
        citem.setSelected(format.getAlignment() == SwingConstants.RIGHT);
        citem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                format.setAlignment(((JCheckBoxMenuItem)e.getSource()).isSelected() ? SwingConstants.RIGHT : SwingConstants.LEFT);
                fireAction("formatChanged");
            }
        });
        add(citem);

        // The colon item exists only when the caller passes true; the other four items are always
        // added.
        if (colon) {
            citem = new JCheckBoxMenuItem(TableBundle.getString("TABLE_FORMATTED_CELL_COLON"));
            citem.setSelected(format.isColon());
            citem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    format.setColon(((JCheckBoxMenuItem)e.getSource()).isSelected());
                    fireAction("formatChanged");
                }
            });
            add(citem);
        }
        
        // Separates the layout items above from the font-style items below.
        addSeparator();

        citem = new JCheckBoxMenuItem(TableBundle.getString("TABLE_FORMATTED_CELL_BOLD"));
        citem.setSelected(format.isBold());
        citem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                format.setBold(((JCheckBoxMenuItem)e.getSource()).isSelected());
                fireAction("formatChanged");
            }
        });
        add(citem);

        citem = new JCheckBoxMenuItem(TableBundle.getString("TABLE_FORMATTED_CELL_ITALIC"));
        citem.setSelected(format.isItalic());
        citem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                format.setItalic(((JCheckBoxMenuItem)e.getSource()).isSelected());
                fireAction("formatChanged");
            }
        });
        add(citem);

        citem = new JCheckBoxMenuItem(TableBundle.getString("TABLE_FORMATTED_CELL_GRAY"));
        citem.setSelected(format.isGray());
        citem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                format.setGray(((JCheckBoxMenuItem)e.getSource()).isSelected());
                fireAction("formatChanged");
            }
        });
        add(citem);        
    }

    /**
     * Sends the event through JMenu's action listener list, with this menu as the source.
     * ACTION_FIRST is the same id as ACTION_PERFORMED.
     */
    public void fireAction(String command) {
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, command));
    }
}
