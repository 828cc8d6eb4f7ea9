/*
 * Builds a table's right-click menu in the same layout as the master item handler's popup, but
 * without a Clone entry. Every entry uses the single listener it is given, so that listener has to
 * tell the actions apart. The table's selection is read once, at construction, and decides whether
 * the entries for a selected item are added. Any extra components go at the end.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ModulePopupMenu extends JPopupMenu
{
    /**
     * One icon size is shared by every entry in this menu.
     */
    private static final int ICON_SIZE = 22;

    public ModulePopupMenu(ActionListener listener, Collection<JComponent> extraItems, MasterItemTablePanel table)
    {
        //New entity

        add(ItemMenuFactory.createNewMenuItem(ICON_SIZE, listener));

        //Selected features

        Boolean hasSelectedObject = table.hasSelection();

        if(hasSelectedObject)
        {
            //Edit

            add(ItemMenuFactory.createEditMenuItem(ICON_SIZE, listener));

            //Delete

            add(ItemMenuFactory.createDeleteMenuItem(ICON_SIZE, listener));
        }

        //Print sub-menu

        JMenu printMenu = ItemMenuFactory.createPrintMenu(ICON_SIZE);

        if(hasSelectedObject)
        {
            //Print datasheet

            printMenu.add(ItemMenuFactory.createPrintDatasheetMenuItem(ICON_SIZE, listener));
        }

        //Print barcodes

        printMenu.add(ItemMenuFactory.createPrintBarcodesMenuItem(ICON_SIZE, listener));

        add(printMenu);

        if(hasSelectedObject)
        {
            //Open in new frame

            add(ItemMenuFactory.createOpenInNewWindowMenuItem(ICON_SIZE, listener));

            //Copy

            JMenu copyMenu = ItemMenuFactory.createCopyMenu(ICON_SIZE);

            //Copy as text

            copyMenu.add(ItemMenuFactory.createCopyAsTextMenuItem(ICON_SIZE, listener));

            //Copy as HTML

            copyMenu.add(ItemMenuFactory.createCopyAsHtmlMenuItem(ICON_SIZE, listener));

            add(copyMenu);
        }

        //Extra actions

        if(extraItems != null) extraItems.stream().forEach(c -> add(c));
    }
}
