/*
 * Dialog panel that lists addresses in an AddressTable and lets the user accept one by
 * double-click or Enter; both mark the dialog OK and hide it. Callers run initialize, show the
 * panel in a SuperDialog, read getSelectedItem and then call deinitialize, as transfer in
 * AddressEditor_hu does.
 */
package net.norvoto.ws.customer.surface.user;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class AddressListDialog extends DialogPanel implements Initializer, KeyListener, MouseListener, FocusListener
{

    private AddressTable table;

    public AddressListDialog()
    {
        initComponents();
        table.setKey("customer.address.listDialog");
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so only one row can be selected at a time.
        table.getTable().setSelectionMode(0);
        addFocusListener(this);
    }

    /**
     * Returns the table's selected Address; the editor's caller checks the result for null.
     */
    public Address getSelectedItem()
    {
        return table.getSelectedObject();
    }

    public String getTitle()
    {
        return CustomerBundle.getResource().getString("CUSTOMER_ADDRESSES");
    }

    public Icon getLogo()
    {
        return Address.getIcon(32);
    }

    /**
     * Prepares the table and loads the rows the dialog lists.
     */
    @Override
    public void initialize()
    {
        table.initialize();
        table.refill();
    }

    @Override
    public void deinitialize()
    {
        table.deinitialize();
    }

    @Override
    public void keyTyped(KeyEvent ke)
    {
    }

    @Override
    public void keyPressed(KeyEvent ke)
    {
    }

    /**
     * Enter on the table accepts the current row. setOkPressed runs before hiding, so the flag is
     * already set when the dialog closes.
     */
    @Override
    public void keyReleased(KeyEvent ke)
    {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER)
        {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent me)
    {
        // Any click count above one, such as a double click, accepts the row the same way Enter
        // does.
        if (me.getClickCount() > 1)
        {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
    }

    @Override
    public void mouseEntered(MouseEvent me)
    {
    }

    @Override
    public void mouseExited(MouseEvent me)
    {
    }

    /**
     * Focus reaching the panel is passed on to the table, so arrow keys and Enter work at once.
     */
    @Override
    public void focusGained(FocusEvent fe)
    {
        table.requestFocusInWindow();
    }

    @Override
    public void focusLost(FocusEvent fe)
    {
    }

    private void initComponents()
    {
        this.table = new AddressTable();

        // The panel may range from 640x480 to 1280x768 and opens at the maximum.
        setMaximumSize(new Dimension(1280, 768));
        setMinimumSize(new Dimension(640, 480));
        setPreferredSize(new Dimension(1280, 768));
        setLayout(new BorderLayout());
        add(this.table, "Center");
    }
}
