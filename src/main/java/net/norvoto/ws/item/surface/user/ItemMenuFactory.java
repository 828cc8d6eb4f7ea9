/*
 * Builds the Swing menu items and submenus for item actions, each with a bundle label, a keyboard
 * mnemonic, a tooltip and an icon. Each item method takes the same steps: read the label from
 * ItemBundle, attach the given listener, turn a key string into a key code through
 * KeyStroke.getKeyStroke, set the tooltip from the finished item, then set the icon at the
 * requested size. The print and copy methods return JMenu containers with no listener and no
 * children; the caller adds the items to them.
 */
package net.norvoto.ws.item.surface.user;

import icon.general.GeneralIcon;
import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.item.ItemBundle;

public class ItemMenuFactory {
    /**
     * The private constructor leaves the static factory methods as the only entry points.
     */
    private ItemMenuFactory() {}
    
    //0--- new -------------------------------------------------------------------------------------------------------0//
    public static final JMenuItem createNewMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("NEW"));
        menuItem.addActionListener(listener);
        // KeyStroke.getKeyStroke returns null for a string it cannot parse, so a malformed ADD_KEY
        // value makes getKeyCode throw a NullPointerException here. Every other mnemonic lookup in
        // this class behaves the same way.
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("ADD_KEY")).getKeyCode());
        // MnemonicUtils receives the item itself, so this call comes after the text and mnemonic
        // are in place.
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        // The icon name is a path within the Tango set, and iconSize is passed through unchanged.
        menuItem.setIcon(TangoIcon.get("actions/list-add", iconSize));
        return menuItem;
    }
        
    //0--- clone -----------------------------------------------------------------------------------------------------0//
    public static final JMenuItem createCloneMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("CLONE"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("CLONE_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
        return menuItem;
    }
    
    //0--- edit ------------------------------------------------------------------------------------------------------0//
    public static final JMenuItem createEditMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("EDIT"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("EDIT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        // Edit takes its icon from the Onebit set rather than Tango.
        menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
        return menuItem;
    }
 
    //0--- delete ----------------------------------------------------------------------------------------------------0//
    public static final JMenuItem createDeleteMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("DELETE"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("DELETE_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
        return menuItem;        
    }
    
    //0--- history ---------------------------------------------------------------------------------------------------0//
    public static final JMenuItem createHistoryMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("HISTORY"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("HISTORY_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        // History takes its icon from the general icon set.
        menuItem.setIcon(GeneralIcon.get("time_machine_shaped", iconSize));
        return menuItem;        
    }
    
    //0--- print ----------------------------------------------------------------------------------------------------//
    public static final JMenu createPrintMenu(int iconSize) {
        // Only the submenu container is built here; the caller must add its items, and the
        // submenu's own mnemonic opens it.
        JMenu menu = new JMenu(ItemBundle.getString("PRINT"));
        menu.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("PRINT_KEY")).getKeyCode());
        menu.setToolTipText(MnemonicUtils.getTooltip(menu));
        menu.setIcon(TangoIcon.get("actions/print", iconSize));
        return menu;
    }
    
    public static final JMenuItem createPrintDatasheetMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("DATASHEET"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("DATASHEET_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        return menuItem;
    }
    
    public static final JMenuItem createPrintBarcodesMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("BARCODE"));
        menuItem.addActionListener(listener);
        // The mnemonic here is a fixed key string rather than a bundle entry, so it is the same
        // for every bundle language.
        menuItem.setMnemonic(KeyStroke.getKeyStroke("V").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 16));
        return menuItem;
    }

    //0--- open in ---------------------------------------------------------------------------------------------------//
    public static final JMenuItem createOpenInNewTabMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("OPEN_IN_NEW_TAB"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("OPEN_IN_NEW_TAB_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/tab-new", iconSize));
        return menuItem;
    }

    public static final JMenuItem createOpenInNewWindowMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("OPEN_IN_NEW_WINDOW"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
        return menuItem;
    }

    //0--- copy to --------------------------------------------------------------------------------------------------//
    public static final JMenu createCopyMenu(int iconSize) {
        // Built the same way as createPrintMenu: a copy submenu with no items, which the caller
        // fills.
        JMenu menu = new JMenu(ItemBundle.getString("COPY_TO_CLIPBOARD"));
        menu.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        menu.setToolTipText(MnemonicUtils.getTooltip(menu));
        menu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
        return menu;
    }

    public static final JMenuItem createCopyAsTextMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("COPY_AS_TEXT"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("COPY_AS_TEXT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
        return menuItem;
    }

    public static final JMenuItem createCopyAsHtmlMenuItem(int iconSize, ActionListener listener) {
        JMenuItem menuItem = new JMenuItem(ItemBundle.getString("COPY_AS_HTML"));
        menuItem.addActionListener(listener);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ItemBundle.getString("COPY_AS_HTML_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        return menuItem;
    }
}
