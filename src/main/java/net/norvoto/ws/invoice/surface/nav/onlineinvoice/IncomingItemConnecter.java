/*
 * Steps a user through a queue of incoming invoice items one at a time and links each one to a
 * master item. The link is made either to the master selected in the table below or to a new
 * master created from the item. The caller fills the queue with addItems, then initialize loads
 * the first item. loadItem reads the item at selectedIndex, loads its invoice, fills the display
 * columns and sets the page label and arrow buttons. Connecting or creating removes the item from
 * the queue and reloads, and once the queue is empty loadItem closes the dialog with OK not
 * pressed.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.logic.InvoiceUtils;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.item.surface.user.MasterItemTablePanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * The widget fields used throughout, such as data, masters, page, prev and next, are created in
 * initComponents; dialog is inherited from DialogPanel.
 */
public class IncomingItemConnecter extends DialogPanel implements Initializer {

    /**
     * Queue of invoice items still waiting to be linked; items leave it only through connect or
     * create, never through paging with the arrows.
     */
    private final List<InvoiceItem> list = new ArrayList<InvoiceItem>();
    
    private final DataColumn invoiceNumber;
    private final DataColumn invoiceDate;
    private final DataColumn customerName;
    private final DataColumn itemName;
    private final DataColumn itemNumber;
    private final DataColumn itemAmount;
    private final DataColumn itemPrice;
    private final DataColumn itemSum;
    
    /**
     * Position in list of the item on screen; -1 until loadFirst runs, and -1 again after the last
     * item is removed, which makes loadItem close the dialog.
     */
    private int selectedIndex = -1;
    
    /**
     * Item at selectedIndex after each load; connect and create both act on it.
     */
    private InvoiceItem invoiceItem = null;
    
    /**
     * Invoice that invoiceItem belongs to, reloaded by loadItem; its delivery time is handed on
     * when connecting or creating a transaction.
     */
    private Invoice invoice = null;
    
    public IncomingItemConnecter() {
        // Must run first because it creates the data editor that receives the finished table at
        // the end of the constructor.
        initComponents();
        DataTable table = new DataTable();
        // Each column holds one field of the current item; loadItem writes new values into all
        // eight on every load.
        invoiceNumber = new DataColumn();
        invoiceNumber.setType(DataColumnType.TEXT_TYPE);
        invoiceNumber.setColumnName(InvoiceBundle.getString("INVOICE_REFERENCE_NUMBER"));
        table.addCoumn(invoiceNumber);
        
        invoiceDate = new DataColumn();
        invoiceDate.setType(DataColumnType.DATE_TYPE);
        invoiceDate.deadline = false;
        invoiceDate.setColumnName(InvoiceBundle.getString("INVOICE_CREATION_TIME"));
        table.addCoumn(invoiceDate);
        
        customerName = new DataColumn();
        customerName.setType(DataColumnType.TEXT_TYPE);
        customerName.setColumnName(InvoiceBundle.getString("INVOICE_CUSTOMER"));
        table.addCoumn(customerName);
        
        itemName = new DataColumn();
        itemName.setType(DataColumnType.TEXT_TYPE);
        itemName.setColumnName(InvoiceBundle.getString("ITEM"));
        table.addCoumn(itemName);
        
        itemNumber = new DataColumn();
        itemNumber.setType(DataColumnType.TEXT_TYPE);
        itemNumber.setColumnName(InvoiceBundle.getString("INVOICE_ITEM_NUMBER"));
        table.addCoumn(itemNumber);
        
        // Amount, price and sum are text columns because loadItem writes preformatted strings into
        // them, such as a quantity with its unit or a net / gross pair.
        itemAmount = new DataColumn();
        itemAmount.setType(DataColumnType.TEXT_TYPE);
        itemAmount.setColumnName(InvoiceBundle.getString("AMOUNT"));
        table.addCoumn(itemAmount);
        
        itemPrice = new DataColumn();
        itemPrice.setType(DataColumnType.TEXT_TYPE);
        itemPrice.setColumnName(InvoiceBundle.getString("INVOICE_UNIT_PRICE"));
        table.addCoumn(itemPrice);
        
        itemSum = new DataColumn();
        itemSum.setType(DataColumnType.TEXT_TYPE);
        itemSum.setColumnName(InvoiceBundle.getString("INVOICE_SUM"));
        table.addCoumn(itemSum);
        
        data.setKey("invoice.in.connectMasters");
        data.setSettingsEnabled(false);
        data.setColumnCount(1);
        data.setGridVisible(true);
        data.setData(table);
    }
    
    /**
     * Appends to the queue and must be called with at least one item before initialize, since
     * loadFirst reads index 0 and ArrayList.get throws IndexOutOfBoundsException on an empty list.
     */
    public void addItems(final List<InvoiceItem> list) {
        this.list.addAll(list);
    }

    public String getTitle() {
        return InvoiceBundle.getString("CONNECT_INCOMING_INVOICE_ITEMS");
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/box-in", 32);
    }

    @Override
    public void initialize() {
        // The master table is filled before the first item is loaded, so a master can be chosen as
        // soon as the first item shows.
        data.initialize();
        masters.initialize();
        masters.refill();
        loadFirst();
    }
    
    /**
     * Starts the queue at its first item; loadItem then fills the view for it.
     */
    private void loadFirst() {
        clearSelection();
        selectedIndex = 0;
        invoiceItem = list.get(selectedIndex);
        loadItem();
    }
    
    private void clearSelection() {
        invoiceItem = null;
    }
    
    /**
     * Advances one item but clamps at the last index, so with 5 items a next at 5/5 just reloads
     * item 5; the next button is disabled there in any case.
     */
    private void loadNext() {
        clearSelection();
        selectedIndex++;
        if (selectedIndex > list.size()-1) {
            selectedIndex = list.size()-1;
        }
        loadItem();
    }
    
    /**
     * Mirror of loadNext, clamped at the first item.
     */
    private void loadPrev() {
        clearSelection();
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        loadItem();
    }
    
    private void loadItem() {
        // The guard fails when the queue has emptied and selectedIndex became -1, and the dialog
        // is then closed.
        if (selectedIndex >= 0 && selectedIndex <= list.size()-1) {
            // The page label is 1-based, so index 2 of 5 items shows 3/5; prev is enabled from the
            // second item on and next up to the last but one.
            page.setText((selectedIndex+1) + "/" + list.size());
            prev.setEnabled(selectedIndex > 0);
            next.setEnabled(selectedIndex < list.size()-1);
            invoiceItem = list.get(selectedIndex);
            // A fresh Invoice carrying only the item's invoiceId is filled by the entity handler,
            // so the invoice is read again on every load.
            invoice = new Invoice();
            invoice.id = invoiceItem.invoiceId;
            Database.getInstance().getEntityHandler().load(invoice);
            invoiceNumber.setValue(invoice.referenceNumber);
            invoiceDate.setValue(invoice.creationTime);
            customerName.setValue(invoice.getCustomerName() + ", " + invoice.getCustomerAddress());
            itemName.setValue(invoiceItem.getDenomination());
            itemNumber.setValue(invoiceItem.getItemNumber());
            // Quantity uses the item-quantity decimal pattern; the unit follows after a space only
            // when it is not null.
            itemAmount.setValue(Format.getDecimalFormat("decimal.itemQuantity").format(invoiceItem.getQuantity()) + 
                    (invoiceItem.getUnit() == null ? "" : " " + invoiceItem.getUnit()));
            // Price and sum show the net amount, then the gross amount, joined by " / ", with the
            // currency suffix written once at the end.
            itemPrice.setValue(Format.getCurrencyFormat().format(invoiceItem.getNetPrice()) + " / " + 
                    Format.getCurrencyFormat().format(invoiceItem.getGrossPrice()) + " " + Format.getCurrencySuffix());
            
            itemSum.setValue(Format.getCurrencyFormat().format(invoiceItem.getNetSum()) + " / " + 
                    Format.getCurrencyFormat().format(invoiceItem.getGrossSum()) + " " + Format.getCurrencySuffix());
            // Called after all eight values are set so the editor picks up the new item.
            data.reset();
        } else {
            // Reached when no item is left; the dialog closes as if cancelled.
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        }
    }

    @Override
    public void deinitialize() {
        data.deinitialize();
        masters.deinitialize();
    }
    
    /**
     * update is passed straight to InvoiceUtils.autoConnect; the connect button passes false and
     * connect-and-update passes true.
     */
    private void connect(boolean update) {
        try {
            MasterItem masterItem = (MasterItem)masters.getSelectedObject();
            // Without a selected master nothing changes and the user only gets a hint.
            if (masterItem == null) {
                Io.showInfoMessage(InvoiceBundle.getString("CONNECT_INCOMING_INVOICE_ITEMS"), InvoiceBundle.getString("SELECT_MASTER"));
                return;
            }
            InvoiceUtils.autoConnect(invoiceItem, masterItem, update, invoice.deliverTime);
            // Removing the current item slides the following one into selectedIndex, and the clamp
            // handles the tail. With 3 items at index 2, 2 items remain and the index becomes 1.
            // Removing the only item gives min(0, -1) = -1, so loadItem closes the dialog.
            list.remove(invoiceItem);
            selectedIndex = Math.min(selectedIndex, list.size()-1);
            // Refilled so the master table reflects the new link.
            masters.refill();
            loadItem();
        } catch (Exception ex) {
            // A failure inside autoConnect leaves the item queued and on screen; the error is only
            // logged.
            Log.error("Connect to master.", ex);
        }
    }
    
    private void create() {
        try {
            // Stock control stays on for item types other than product or service. A service gets
            // it only when both stock management and service stock management are enabled; with
            // stock management on and service stock management off, a service gets false.
            boolean stockControl = true;
            boolean productStockControl = SettingsLogic.isStockManagement();
            boolean serviceStockControl = productStockControl && SettingsLogic.isServiceStockManagement();
            if (invoiceItem.type == InvoiceItemType.PRODUCT_TYPE) {
                stockControl = productStockControl;
            } else if (invoiceItem.type == InvoiceItemType.SERVICE_TYPE) {
                stockControl = serviceStockControl;
            }
            // The new master is only a proposal; the user edits it in the entity dialog, and
            // nothing below runs unless that edit is performed.
            MasterItem masterItem = InvoiceUtils.createMasterFrom(invoiceItem, false, ItemDirection.INWARD, stockControl);
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(masterItem);
            if (report.performed) {
                masterItem = (MasterItem)report.object;
                // The master is first stored with zero quantity. The stock control computed above
                // is applied again over what the edit left, and the real quantity is copied from
                // the transaction further down.
                masterItem.quantity = BigDecimal.ZERO;
                masterItem.stockControl = stockControl;
                MasterItemLogic.store(masterItem);
                
                // The invoice item is linked to the stored master before its transaction is
                // resolved.
                invoiceItem.masterItemId = masterItem.id;
                Database.getInstance().getEntityHandler().store(invoiceItem);
                
                // Tries to load the item's existing transaction by itemId; an id still null after
                // the load is taken to mean there is no transaction.
                Item transaction = new Item();
                transaction.id = invoiceItem.itemId;
                Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) transaction);
                
                if (transaction.id == null) {
                    // A new inward transaction is built from the invoice item, dated by the
                    // invoice delivery time, and saved through ItemLogic.
                    transaction = InvoiceUtils.createItemFrom(invoiceItem, false, ItemDirection.INWARD, invoice.deliverTime);
                    transaction.masterItemId = masterItem.id;
                    transaction.masterManagement = true;
                    transaction.stockControl = masterItem.stockControl;
                    ItemLogic.store(transaction);
                } else {
                    // An existing transaction only gets the master link and stock control and is
                    // stored directly through the entity handler.
                    transaction.masterItemId = masterItem.id;
                    transaction.masterManagement = true;
                    transaction.stockControl = masterItem.stockControl;
                    Database.getInstance().getEntityHandler().store(transaction);
                }
                
                // The master's quantity then mirrors the transaction quantity, so the master is
                // stored a second time.
                masterItem.quantity = transaction.quantity;
                Database.getInstance().getEntityHandler().store(masterItem);
                
                // Same removal and index clamping as in connect, closing the dialog when this was
                // the last item.
                list.remove(invoiceItem);
                selectedIndex = Math.min(selectedIndex, list.size()-1);
                masters.refill();
                loadItem();
            }
        } catch (Exception ex) {
            Log.error("Create new master.", ex);
        }
    }

    /**
     * Builds the layout: the item fields and master table in the centre, the action buttons at the
     * bottom, and the prev and next arrows in narrow side panels.
     */
    private void initComponents() {

        main = new JPanel();
        data = new DataEditor();
        masters = new MasterItemTablePanel();
        itemTitle = new JLabel();
        howToConnect = new JLabel();
        masterTitle = new JLabel();
        page = new JLabel();
        buttons = new JPanel();
        connect = new JButton();
        connectAndUpdate = new JButton();
        create = new JButton();
        cancel = new JButton();
        right = new JPanel();
        next = new JButton();
        left = new JPanel();
        prev = new JButton();

        setPreferredSize(new Dimension(1000, 700));
        setLayout(new BorderLayout());

        main.setLayout(new GridBagLayout());

        // The data editor spans both grid columns in row 1 and grows only sideways.
        data.setMinimumSize(new Dimension(300, 280));
        data.setPreferredSize(new Dimension(300, 280));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        main.add(data, gridBagConstraints);

        // The master table is the only cell in main with vertical weight, so it takes the extra
        // height when the dialog grows.
        masters.setMinimumSize(new Dimension(0, 0));
        masters.setPreferredSize(new Dimension(624, 200));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        main.add(masters, gridBagConstraints);

        itemTitle.setFont(itemTitle.getFont().deriveFont(itemTitle.getFont().getSize() + 2f));
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle"); // NOI18N
        itemTitle.setText(bundle.getString("INVOICE_ITEM_TITLE")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        main.add(itemTitle, gridBagConstraints);

        howToConnect.setFont(howToConnect.getFont().deriveFont(howToConnect.getFont().getStyle() | Font.BOLD));
        howToConnect.setForeground(new Color(153, 153, 153));
        howToConnect.setText(bundle.getString("HOW_TO_CONNECT_MASTER")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        main.add(howToConnect, gridBagConstraints);

        masterTitle.setFont(masterTitle.getFont().deriveFont(masterTitle.getFont().getSize() + 2f));
        masterTitle.setText(bundle.getString("CONNECT_MASTER")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        main.add(masterTitle, gridBagConstraints);

        page.setFont(page.getFont().deriveFont(page.getFont().getStyle() | Font.BOLD, page.getFont().getSize()+2));
        // Placeholder only; loadItem replaces it with the position, such as 1/4.
        page.setText(bundle.getString("INVOICE_ITEM_TITLE")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        main.add(page, gridBagConstraints);

        add(main, BorderLayout.CENTER);

        buttons.setMinimumSize(new Dimension(0, 0));
        buttons.setPreferredSize(new Dimension(494, 34));
        buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        // Connect and connect-and-update both use the selected master and differ only in the
        // update flag passed to connect.
        connect.setIcon(TangoIcon.get("actions/box-in", 22));
        connect.setText(bundle.getString("CONNECT_ITEMS")); // NOI18N
        connect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                connectActionPerformed(evt);
            }
        });
        buttons.add(connect);

        connectAndUpdate.setIcon(TangoIcon.get("actions/box-in", 22));
        connectAndUpdate.setText(bundle.getString("CONNECT_AND_UPDATE")); // NOI18N
        connectAndUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                connectAndUpdateActionPerformed(evt);
            }
        });
        buttons.add(connectAndUpdate);

        // Creates a new master from the current item instead of using the table selection.
        create.setIcon(TangoIcon.get("actions/list-add", 22));
        create.setText(bundle.getString("NEW_MASTER")); // NOI18N
        create.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                createActionPerformed(evt);
            }
        });
        buttons.add(create);

        // Closes the dialog the same way as an emptied queue does, with OK not pressed.
        cancel.setIcon(OnebitIcon.get("onebit_33", 22));
        cancel.setText(bundle.getString("CANCEL")); // NOI18N
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        buttons.add(cancel);

        add(buttons, BorderLayout.SOUTH);

        right.setPreferredSize(new Dimension(50, 388));
        right.setLayout(new GridBagLayout());

        // Next sits in the right panel and prev in the left one, each 100 pixels below the top;
        // loadItem enables or disables them.
        next.setIcon(TangoIcon.get("actions/1rightarrow", 32));
        next.setMaximumSize(new Dimension(45, 100));
        next.setPreferredSize(new Dimension(45, 100));
        next.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(100, 0, 0, 0);
        right.add(next, gridBagConstraints);

        add(right, BorderLayout.EAST);

        left.setPreferredSize(new Dimension(50, 388));
        left.setLayout(new GridBagLayout());

        prev.setIcon(TangoIcon.get("actions/1leftarrow", 32));
        prev.setMaximumSize(new Dimension(45, 100));
        prev.setPreferredSize(new Dimension(45, 100));
        prev.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                prevActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(100, 0, 0, 0);
        left.add(prev, gridBagConstraints);

        add(left, BorderLayout.WEST);
    }

    private void prevActionPerformed(ActionEvent evt) {
        loadPrev();
    }

    private void nextActionPerformed(ActionEvent evt) {
        loadNext();
    }

    private void cancelActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(false);
        dialog.setVisible(false);
    }

    private void connectActionPerformed(ActionEvent evt) {
        connect(false);
    }

    private void createActionPerformed(ActionEvent evt) {
        create();
    }

    private void connectAndUpdateActionPerformed(ActionEvent evt) {
        connect(true);
    }

    private JPanel buttons;
    private JButton cancel;
    private JButton connect;
    private JButton connectAndUpdate;
    private JButton create;
    private DataEditor data;
    private JLabel howToConnect;
    private JLabel itemTitle;
    private JPanel left;
    private JPanel main;
    private JLabel masterTitle;
    private MasterItemTablePanel masters;
    private JButton next;
    private JLabel page;
    private JButton prev;
    private JPanel right;

}
