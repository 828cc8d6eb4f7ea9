/*
 * Offers three menu items that move the main toolbar to the north, west or east side. Each item's
 * mnemonic comes from a key string in the module bundle, and its accelerator is Ctrl plus that
 * same key. The menu itself is the one listener for all three items, and actionPerformed matches
 * the event source against the item fields to pick the SwingConstants value passed to the main
 * window's toolbar.
 */
package net.norvoto.ws.module;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.system.MainWindow;

/**
 * Menu to choose the position of the main toolbar (north, west or east).
 */
public class OrientationMenu extends JMenu implements ActionListener {

    /** 'North' item. */
    private final JMenuItem north = new JMenuItem();

    /** 'East' item. */
    private final JMenuItem east;

    /** 'West' item. */
    private final JMenuItem west;

    /**
     * Creates a new instance.
     * @param iconSize The size of the icons in pixels.
     */
    public OrientationMenu(int iconSize) {
        super(ModuleBundle.getString("ORIENTATION_MENU_POSITION"));

        north.setText( ModuleBundle.getString("ORIENTATION_MENU_NORTH") );
        north.setIcon( TangoIcon.get("actions/1uparrow", iconSize) );
        // KeyStroke.getKeyStroke(String) returns null for a string it cannot parse, so a malformed
        // bundle value makes getKeyCode throw a NullPointerException here.
        north.setMnemonic( KeyStroke.getKeyStroke(
                ModuleBundle.getString("ORIENTATION_MENU_NORTH_KEY") ).getKeyCode() );
        // If the key string were "N", the mnemonic would be VK_N and the accelerator Ctrl+N.
        north.setAccelerator( KeyStroke.getKeyStroke(
                north.getMnemonic(), ActionEvent.CTRL_MASK ) );
        north.setToolTipText( north.getText() + " " +
                             MnemonicUtils.getTooltip(north) );
        // The menu registers itself, so actionPerformed must tell the three items apart by source.
        north.addActionListener(this);
        add(north);

        west = new JMenuItem();
        west.setText( ModuleBundle.getString("ORIENTATION_MENU_WEST") );
        west.setIcon( TangoIcon.get("actions/1leftarrow", iconSize) );
        west.setMnemonic( KeyStroke.getKeyStroke(
                ModuleBundle.getString("ORIENTATION_MENU_WEST_KEY") ).getKeyCode() );
        west.setAccelerator( KeyStroke.getKeyStroke(
                west.getMnemonic(), ActionEvent.CTRL_MASK ) );
        west.setToolTipText( west.getText() + " " +
                             MnemonicUtils.getTooltip(west) );
        west.addActionListener(this);
        add(west);

        east = new JMenuItem();
        east.setText( ModuleBundle.getString("ORIENTATION_MENU_EAST") );
        east.setIcon( TangoIcon.get("actions/1rightarrow", iconSize) );
        east.setMnemonic( KeyStroke.getKeyStroke(
                ModuleBundle.getString("ORIENTATION_MENU_EAST_KEY") ).getKeyCode() );
        east.setAccelerator( KeyStroke.getKeyStroke(
                east.getMnemonic(), ActionEvent.CTRL_MASK ) );
        east.setToolTipText( east.getText() + " " +
                             MnemonicUtils.getTooltip(east) );
        east.addActionListener(this);
        add(east);
    }

    @Override
    public void actionPerformed( ActionEvent e ) {

        // Sources are compared by identity with the item fields; an event from any other source
        // changes nothing.
        if( e.getSource() == north )
            MainWindow.getInstance().getMainToolBar().setOrientation(
                    SwingConstants.NORTH );
        else if( e.getSource() == west )
            MainWindow.getInstance().getMainToolBar().setOrientation(
                    SwingConstants.WEST );
        else if( e.getSource() == east )
            MainWindow.getInstance().getMainToolBar().setOrientation(
                    SwingConstants.EAST );
    }
}
