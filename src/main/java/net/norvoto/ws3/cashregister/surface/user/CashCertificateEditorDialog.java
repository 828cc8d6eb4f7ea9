/*
 * Swing dialog panel for entering or editing one cash certificate: customer, number range, date,
 * cashier, items, custom data, notes, attachments and a print option. Listeners keep the derived
 * fields current. Item changes recompute the sum and new balance, a date change fetches the old
 * balance again, and edits to data, notes or attachments rewrite their tab titles. Callers
 * construct the panel, call initialize(), fill it through the setters and read it back through the
 * getters. action(boolean) checks the input when the dialog closes, and deinitialize() releases
 * the child editors.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.Tools;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashRegisterPrivilege;

/**
 * Dialog panel to create and edit cash certificates.
 * 
 * @see     CashCertificateType
 * @see     CashCertificateLogic
 * @see     CashItemListEditor
 */
public class CashCertificateEditorDialog extends DialogPanel implements Initializer
{
    /**
     * Only stored and returned for the caller; nothing in this class reads it.
     */
    private RecordConnection connection;
    /**
     * Selects the title keys and the logo and is passed on to the item editor; any value other
     * than TAKE_IN, null included, picks the OUT title keys.
     */
    private CashCertificateType type;
    /**
     * Null means a new certificate. It switches the title between new and edit, decides whether
     * cancelling needs confirmation, and is passed to the backdating checks.
     */
    private Integer id;
    /**
     * Only stored and returned; no widget shows it.
     */
    private String referenceNumber;
    /**
     * Set to true by DataActionListener on any action of the data editor; nothing in this class
     * resets it to false.
     */
    private boolean dataStructureChanged = false;
    /**
     * Balance at the chosen date, cached so item edits can recompute the new balance without
     * another query; it stays zero until updateBalance runs.
     */
    private BigDecimal oldBalanceValue = BigDecimal.ZERO;
    
    /**
     * Item edits change only the sum, so the cached old balance is reused rather than fetched
     * again.
     */
    private class ItemsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            updateAmountAndBalance();
        }
    }
    
    /**
     * Marks the custom data as changed and refreshes the data tab marker.
     */
    private class DataActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The flag is set before the title refresh, so it is already true when a caller reacts
            // to the change.
            dataStructureChanged = true;
            
            updateDataTabTitle();
        }
    }
    
    private class AttachementActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            updateAttachementsTabTitle();
        }
    }
    
    /**
     * All three document events refresh the notes tab title, so typing, deleting and attribute
     * changes all update the marker.
     */
    private class NotesDocumentListener implements DocumentListener
    {
        public void insertUpdate(DocumentEvent e)
        {
            updateNotesTabTitle();
        }

        public void removeUpdate(DocumentEvent e)
        {
            updateNotesTabTitle();
        }
        
        public void changedUpdate(DocumentEvent e)
        {
            updateNotesTabTitle();
        }
    }
    
    /**
     * The old balance depends on the date, so a date change fetches it again; updateBalance then
     * also recomputes the sum and new balance.
     */
    private class DateActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            updateBalance();
        }
    }
    
    /**
     * Creates new form of the editor dialog panel.
     */
    public CashCertificateEditorDialog()
    {
        // Must run first: every widget field is null until the generated code creates it.
        initComponents();
        
        // Hides the super user in the cashier chooser, in line with setCashier, which ignores the
        // root user.
        cashier.setSuperUserVisible(false);
        
        dataEditor.setKey("cashRegister.data.editor");
        notes.setKey("cashRegister.editor.notes");
        
        // Table and zip file name that the attachment editor is given for this kind of record.
        attachements.setTableName("CASH_CERTIFICATE_ATTACHEMENT");
        attachements.setZipFileName(CashRegisterBundle.getString("CASH_ATTACHED_FILES"));
        
        // A new certificate defaults to the current date.
        date.setDate(new Date());
        
        // The listeners are registered after the widgets exist. The date listener comes last,
        // after the default date has been set, so setting that default does not reach
        // updateBalance through it.
        items.getActionListenerSet().addActionListener(new ItemsActionListener());
        dataEditor.getActionListenerSet().addActionListener(new DataActionListener());
        attachements.addActionListener(new AttachementActionListener());
        notes.getTextArea().getDocument().addDocumentListener(new NotesDocumentListener());
        // Limits the number range chooser to the category for cash certificates.
        numberRange.setCategory(CashCertificateNumberRangeCategory.getInstance());
        
        date.addActionListener(new DateActionListener());
    }
    
    /**
     * {@inheritDoc}
     */
    public void initialize()
    {
        // Child editors are initialized before the title and balance refreshes below, because
        // those read from them.
        customer.initialize();
        cashier.initialize();
        numberRange.initialize();
        items.initialize();
        // Installs a fresh, empty data table, replacing any table given earlier, so setData for an
        // existing certificate must be called after initialize.
        dataEditor.setData(new DataTable("CASH_CERTIFICATE"));
        dataEditor.initialize();
        notes.initialize();
        attachements.initialize();
        
        // Brings the tab titles in line with whatever state the editors hold now.
        updateDataTabTitle();
        updateNotesTabTitle();
        updateAttachementsTabTitle();
        // updateBalance calls updateAmountAndBalance again after fetching the old balance, so the
        // final new balance uses the queried value rather than the initial zero.
        updateAmountAndBalance();
        updateBalance();
    }

    /**
     * {@inheritDoc}
     */
    public void deinitialize()
    {
        // Releases the same child editors that initialize prepared.
        customer.deinitialize();
        cashier.deinitialize();
        numberRange.deinitialize();
        items.deinitialize();
        dataEditor.deinitialize();
        notes.deinitialize();
        attachements.deinitialize();
    }

    /**
     * New balance = cached old balance + item sum. For example, an old balance of 100.00 and items
     * summing to 25.50 give an amount of 25.50 and a new balance of 125.50.
     */
    private void updateAmountAndBalance()
    {
        BigDecimal amountValue = items.getSum();
        
        amount.setValue(amountValue);
        
        newBalance.setValue(oldBalanceValue.add(amountValue));
    }
    
    /**
     * Loads all attachements of the specified cerificate.
     * 
     * @param certificateId ID of the cash certficate to load the attachements of
     */
    public void loadAttachements(int certificateId)
    {
        // Clears first so attachments of a previously shown certificate are not mixed with the
        // ones loaded for the new ID.
        attachements.clear();
        attachements.setObjectId(certificateId);
        attachements.load();
        
        // Refreshes the count shown in the attachments tab title.
        updateAttachementsTabTitle();
    }
    
    /**
     * Stores all currently added attachements as attachements of the specified
     * cash certficate.
     * 
     * @param certificateId ID of the cash certificate to store the attachements of
     */
    public void storeAttachements(int certificateId)
    {
        // The ID comes from the caller rather than from the id field, so this also works while id
        // is still null.
        attachements.store(certificateId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean requestFocusInWindow()
    {
        // Sends focus to the customer chooser, the first field in the form.
        return customer.requestFocusInWindow();
    }
    
    /**
     * The data tab gets a " (!) " marker whenever the data table is not empty.
     */
    private void updateDataTabTitle()
    {
        Tools.updateTab(
            tabs,
            dataEditor,
            (dataEditor.getData().isEmpty() ?
                CashRegisterBundle.getString("CASH_DATA") :
                CashRegisterBundle.getString("CASH_DATA") + " (!) ")
        );
    }
    
    /**
     * The notes tab gets a " (!) " marker when the text is neither null nor empty.
     */
    private void updateNotesTabTitle()
    {
        String text = notes.getText();
        
        Tools.updateTab(
            tabs,
            notes,
            (text!=null && !text.isEmpty() ?
                CashRegisterBundle.getString("CASH_NOTES") + " (!) " :
                CashRegisterBundle.getString("CASH_NOTES"))
        );
    }
    
    /**
     * Shows the attachment count in the title, e.g. 3 attachments give the bundle text followed by
     * " (3) "; 0 shows the plain text.
     */
    private void updateAttachementsTabTitle()
    {
        int count = attachements.getAttachementCount();
        
        Tools.updateTab(
            tabs,
            attachements,
            (count==0 ?
                CashRegisterBundle.getString("CASH_ATTACHED_FILES") :
                CashRegisterBundle.getString("CASH_ATTACHED_FILES") + " (" + count + ") ")
        );
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean action(boolean okPressed)
    {
        // On OK the checks run in a fixed order; the first one that fails warns if needed, focuses
        // the field in question and returns false. True is returned only when all of them pass.
        if (okPressed)
        {
            // Has customer selected?
            if (!customer.isSelected())
            {
                Io.showWarningMessage(
                        getTitle(),
                        CashRegisterBundle.getString("CUSTOMER_NOT_SET_WARNING")        
                );
                
                customer.requestFocusInWindow();
                
                return false;
            }
            
            // Is a number range selected/specified?
            if (numberRange.getSelectedItem()==null)
            {
                // If the chooser has no ranges at all, it is filled with an auto-created one and
                // the method returns false without a warning, so the user can check the new choice
                // and press OK again.
                if (numberRange.isEmpty())
                {
                    numberRange.fillWithAutoCreate();
                    numberRange.requestFocusInWindow();

                    return false;
                }
                else
                {
                    // Ranges exist but none is selected, so the user is asked to pick one.
                    Io.showWarningMessage(
                            getTitle(),
                            CashRegisterBundle.getString("NUMBER_RANGE_NOT_SET_WARNING")
                    );

                    numberRange.requestFocusInWindow();

                    return false;
                }
            }
            
            // Has date selected/specified
            if (date.getDate()==null)
            {
                Io.showWarningMessage(
                        getTitle(),
                        CashRegisterBundle.getString("CASH_DATE_NOT_SET_WARNING")
                );
                
                date.requestFocusInWindow();

                return false;
            }
            
            // Is the certificate date set earlier than the current last entry date?
            if (CashCertificateLogic.isCertificateDateOld(date.getDate(), id))
            {
                if (!Database.getInstance().getAuthorizationHandler().authorize(CashRegisterPrivilege.CREATE_BACKDATED).isAuthorized())
                {
                    Io.showWarningMessage(
                            getTitle(),
                            String.format(
                                CashRegisterBundle.getString("CASH_DATE_OLD"),
                                Format.getDateFormat().format(CashCertificateLogic.getLastCertificateDate(id))
                            )
                    );
                    
                    date.requestFocusInWindow();

                    return false;
                }
            }
            
            // Is there at least 1 item?
            if (items.getItemCount()==0)
            {
                Io.showWarningMessage(
                        getTitle(),
                        CashRegisterBundle.getString("NO_CASH_ITEM_WARNING")
                );
                
                items.requestFocusInWindow();
                
                return false;
            }
            
            // Are items valid?
            if (!items.isInputValid())
            {
                items.requestFocusInWindow();
                
                return false;
            }
            
            return true;
        }
        else
        {
            // Cancelling an existing certificate closes at once; for a new one CancelCheck
            // decides.
            if (id!=null)
                return true;
            else
                return CancelCheck.check();
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getTitle()
    {
        // For example, id 42 with TAKE_IN gives the CASH_EDIT_CERTIFICATE_IN text followed by "
        // (", the CASH_ID text, ": 42)". A null id gives only the matching "new" text.
        return (
            id==null ?
                CashRegisterBundle.getString((type==CashCertificateType.TAKE_IN ? "CASH_NEW_CERTIFICATE_IN" : "CASH_NEW_CERTIFICATE_OUT")) :
                CashRegisterBundle.getString((type==CashCertificateType.TAKE_IN ? "CASH_EDIT_CERTIFICATE_IN" : "CASH_EDIT_CERTIFICATE_OUT")) + " (" + CashRegisterBundle.getString("CASH_ID") + ": " + id + ")"
        );
    }
    
    /**
     * Sets the number range of the cash certificate.
     * 
     * @param range 
     */
    public void setNumberRange(NumberRange range)
    {
        // Selects the range in the chooser; action() rejects OK while no range is selected.
        this.numberRange.setSelectedNumberRange(range);
    }
    
    /**
     * Returns the number range of the cash certificate.
     * 
     * @return the number range of the cash certificate.
     */
    public NumberRange getNumberRange()
    {
        return numberRange.getSelectedNumberRange();
    }
    
    /**
     * Returns the reference number of the cash certificate.
     * 
     * @return the reference number of the cash certificate.
     */
    public String getReferenceNumber()
    {
        return referenceNumber;
    }
    
    /**
     * Sets the reference number of the cash certificate.
     * 
     * @param nr 
     */
    public void setReferenceNumber(String nr)
    {
        referenceNumber = nr;
    }
    
    /**
     * Returns the date of the cash certificate.
     * 
     * @return the date of the cash certificate.
     */
    public Date getDate()
    {
        // Can return null when no date is chosen; action() rejects OK in that case.
        return this.date.getDate();
    }
    
    /**
     * Sets the date of the cash certificate.
     * 
     * @param d 
     */
    public void setDate(Date d)
    {
        this.date.setDate(d);
    }
    
    /**
     * Returns the customer set for the cash certificate.
     * 
     * @return the customer of the cash certificate.
     */
    public Customer getCustomer()
    {
        return customer.getCustomer();
    }
    
    /**
     * Sets the customer for the cash certificate.
     * 
     * @param customer 
     */
    public void setCustomer(Customer customer)
    {
        this.customer.setCustomer(customer);
    }
    
    /**
     * Returns the notes of the cash certificate.
     * 
     * @return the notes of the cash certificate.
     */
    public String getNotes()
    {
        return notes.getText();
    }
    
    /**
     * Sets the notes of the cash certificate.
     * 
     * @param notes  
     */
    public void setNotes(String notes)
    {
        this.notes.setText(notes);
    }
    
    /**
     * Returns the customizable data of the cash certificate.
     * 
     * @return the customizable data of the cash certificate.
     */
    public DataTable getData()
    {
        return dataEditor.getData();
    }
    
    /**
     * Sets the customizable data of the cash certificate.
     * 
     * @param data  
     */
    public void setData(DataTable data)
    {
        // Use after initialize(), which replaces the table with an empty one.
        dataEditor.setData(data);
    }
    
    /**
     * Sets the type of the cash certificate ({@link CashCertificateType#TAKE_IN}
     * or {@link CashCertificateType#TAKE_OUT}).
     * 
     * @param type 
     */
    public void setType(CashCertificateType type)
    {
        // The item editor gets the type as well as this panel, so both stay in step.
        this.type = type;
        items.setType(type);
    }
    
    /**
     * Sets the items of the cash certificate.
     * 
     * @param items 
     */
    public void setItems(Collection<CashItem> items)
    {
        this.items.setItemList(items);
    }
    
    /**
     * Returns all items of the cash certificate.
     * 
     * @return all items of the cash certificate.
     */
    public List<CashItem> getItems()
    {
        return this.items.getItemList();
    }
    
    /**
     * Returns the selected cashier.
     * 
     * @return the selected cashier.
     */
    public User getCashier()
    {
        return cashier.getUser();
    }
    
    /**
     * Selects the cashier of the certificate.
     * 
     * @param cashier 
     */
    public void setCashier(User cashier)
    {
        // Null or the root user is ignored and the chooser keeps its current selection, matching
        // the hidden super user in the chooser.
        if (cashier!=null && !cashier.equals(Database.getInstance().getMultiEngine().getRoot()))
            this.cashier.setUser(cashier);
    }
    
    /**
     * Returns the certificate type specific logo (48 pixels).
     * 
     * @return the certificate type specific logo.
     */
    public Icon getLogo()
    {
        // Reads the icon from type, so setType must have been called before this.
        return type.getIcon(48);
    }
    
    /**
     * Returns the ID of the certificate
     * 
     * @return the ID of the certificate
     */
    public Integer getId()
    {
        return id;
    }
    
    /**
     * Sets the ID of the certificate.
     * 
     * @param id ID of the certificate
     */
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    /**
     * Updates the certificate balance for the certain date.
     */
    public void updateBalance()
    {
        // Asks CashCertificateLogic for the balance at the selected date and caches it for later
        // item changes.
        oldBalanceValue = CashCertificateLogic.getBalanceAt(date.getDate());
        
        oldBalance.setValue(oldBalanceValue);
        
        // Recomputes the sum and new balance on top of the refreshed old balance.
        updateAmountAndBalance();
    }
    
    /**
     * Returns whether the data structure has changed or not.
     * 
     * @return {@code true} if the data structure has changed.
     */
    public boolean isDataStructureChanged()
    {
        // Reports true once any data editor action has fired since construction.
        return dataStructureChanged;
    }
    
    /**
     * Returns whether receipt printing is selected or not.
     * 
     * @return {@code true} if receipt printing is selected.
     */
    public boolean isPrintSelected()
    {
        return print.isSelected();
    }
    
    /**
     * Selects or deselects receipt printing.
     * 
     * @param print 
     */
    public void setPrintSelected(boolean print)
    {
        this.print.setSelected(print);
    }
    
    /**
     * Returns the assigned database record connection.
     * 
     * @return the assigned database record connection.
     */
    public RecordConnection getConnection()
    {
        return connection;
    }
    
    /**
     * Set a record connection to connect this certificate's cash items with the
     * same entry in the database.
     * 
     * @param connection database record connection to use
     */
    public void setConnection(RecordConnection connection)
    {
        // Only kept for callers to read back through getConnection.
        this.connection = connection;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Generated layout. Column 0 holds the labels and column 1 the customer, range, date and
        // cashier fields. Column 2 holds a vertical separator, and columns 3 and 4 show old
        // balance, sum and new balance on rows 1 to 3. Below them come the items (row 4), the
        // data, notes and attachment tabs (row 5) and the print checkbox (row 6).
        customerLabel = new javax.swing.JLabel();
        customer = new net.norvoto.ws.customer.surface.user.CustomerChooser();
        itemsTabbedPane = new javax.swing.JTabbedPane();
        items = new CashItemListEditor();
        tabs = new javax.swing.JTabbedPane();
        dataEditor = new net.norvoto.ws.datatable.DataEditor();
        notes = new net.norvoto.ws.swings.NotesEditor();
        attachements = new net.norvoto.ws.attachement.AttachementEditor();
        numberRangeLabel = new javax.swing.JLabel();
        numberRange = new net.norvoto.ws.numberrange.surface.user.NumberRangeChooser();
        dateLabel = new javax.swing.JLabel();
        date = new net.norvoto.swings.DateChooser();
        amountLabel = new javax.swing.JLabel();
        amount = new net.norvoto.ws.units.CurrencyDisplay();
        oldBalanceLabel = new javax.swing.JLabel();
        oldBalance = new net.norvoto.ws.units.CurrencyDisplay();
        newBalanceLabel = new javax.swing.JLabel();
        newBalance = new net.norvoto.ws.units.CurrencyDisplay();
        separator2 = new javax.swing.JSeparator();
        cashierLabel = new javax.swing.JLabel();
        cashier = new net.norvoto.ws.database.user.UserChooser();
        print = new javax.swing.JCheckBox();

        // Minimum and preferred size are both fixed at 950 by 550.
        setMinimumSize(new java.awt.Dimension(950, 550));
        setPreferredSize(new java.awt.Dimension(950, 550));
        setLayout(new java.awt.GridBagLayout());

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/jhead/ws3/cashregister/Bundle"); // NOI18N
        customerLabel.setText(bundle.getString("CASH_CUSTOMER") + ":");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 2, 5);
        add(customerLabel, gridBagConstraints);

        customer.setMinimumSize(new java.awt.Dimension(550, 32));
        customer.setPreferredSize(new java.awt.Dimension(550, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The customer chooser spans columns 1 to 4, the full width to the right of its label.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 2, 0);
        add(customer, gridBagConstraints);

        itemsTabbedPane.setOpaque(true);
        itemsTabbedPane.addTab(bundle.getString("CASH_ITEMS"), TangoIcon.get("actions/cash-item", 22), items);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        // Only the items pane has a vertical weight, so it takes all extra height when the dialog
        // grows.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(itemsTabbedPane, gridBagConstraints);

        // The tab area keeps a fixed height of 180; its width follows the horizontal fill.
        tabs.setMinimumSize(new java.awt.Dimension(0, 180));
        tabs.setPreferredSize(new java.awt.Dimension(0, 180));

        dataEditor.setEditable(true);
        // Tabs are added in the order data, notes, attachments; their titles are later rewritten
        // by the update*TabTitle methods.
        tabs.addTab(bundle.getString("CASH_DATA"), DataTable.getIcon(22), dataEditor);

        tabs.addTab(bundle.getString("CASH_NOTES"), TangoIcon.get("apps/accessories-text-editor", 22), notes);
        tabs.addTab(bundle.getString("CASH_ATTACHED_FILES"), Attachement.getIcon(22), attachements);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

        numberRangeLabel.setText(bundle.getString("NUMBER_RANGE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
        add(numberRangeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        add(numberRange, gridBagConstraints);

        dateLabel.setText(bundle.getString("CASH_DATE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
        add(dateLabel, gridBagConstraints);

        date.setMinimumSize(new java.awt.Dimension(160, 30));
        date.setPreferredSize(new java.awt.Dimension(160, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        add(date, gridBagConstraints);

        // The sum and balance labels and values use a font 2 points larger than the default.
        amountLabel.setFont(amountLabel.getFont().deriveFont(amountLabel.getFont().getSize()+2f));
        amountLabel.setText(bundle.getString("CASH_SUM") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 10);
        add(amountLabel, gridBagConstraints);

        amount.setFont(amount.getFont().deriveFont(amount.getFont().getSize()+2f));
        amount.setMinimumSize(new java.awt.Dimension(150, 20));
        amount.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        add(amount, gridBagConstraints);

        oldBalanceLabel.setFont(oldBalanceLabel.getFont().deriveFont(oldBalanceLabel.getFont().getSize()+2f));
        oldBalanceLabel.setText(bundle.getString("CASH_OLD_BALANCE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 10);
        add(oldBalanceLabel, gridBagConstraints);

        oldBalance.setFont(oldBalance.getFont().deriveFont(oldBalance.getFont().getSize()+2f));
        oldBalance.setMinimumSize(new java.awt.Dimension(150, 20));
        oldBalance.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        add(oldBalance, gridBagConstraints);

        newBalanceLabel.setFont(newBalanceLabel.getFont().deriveFont(newBalanceLabel.getFont().getSize()+2f));
        newBalanceLabel.setText(bundle.getString("CASH_NEW_BALANCE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 10);
        add(newBalanceLabel, gridBagConstraints);

        newBalance.setFont(newBalance.getFont().deriveFont(newBalance.getFont().getSize()+2f));
        newBalance.setMinimumSize(new java.awt.Dimension(150, 20));
        newBalance.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        add(newBalance, gridBagConstraints);

        separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // The separator spans rows 1 to 3, dividing the entry fields from the balance display.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 2, 20);
        add(separator2, gridBagConstraints);

        cashierLabel.setText(bundle.getString("CASHIER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
        add(cashierLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        add(cashier, gridBagConstraints);

        print.setText(bundle.getString("PRINT_RECEIPT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(print, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private net.norvoto.ws.units.CurrencyDisplay amount;
    private javax.swing.JLabel amountLabel;
    private net.norvoto.ws.attachement.AttachementEditor attachements;
    private net.norvoto.ws.database.user.UserChooser cashier;
    private javax.swing.JLabel cashierLabel;
    private net.norvoto.ws.customer.surface.user.CustomerChooser customer;
    private javax.swing.JLabel customerLabel;
    private net.norvoto.ws.datatable.DataEditor dataEditor;
    private net.norvoto.swings.DateChooser date;
    private javax.swing.JLabel dateLabel;
    /**
     * Supplies the item sum and item count used by the balance display and by action().
     */
    private CashItemListEditor items;
    private javax.swing.JTabbedPane itemsTabbedPane;
    /**
     * Written only by updateAmountAndBalance as old balance plus item sum.
     */
    private net.norvoto.ws.units.CurrencyDisplay newBalance;
    private javax.swing.JLabel newBalanceLabel;
    private net.norvoto.ws.swings.NotesEditor notes;
    private net.norvoto.ws.numberrange.surface.user.NumberRangeChooser numberRange;
    private javax.swing.JLabel numberRangeLabel;
    /**
     * Written only by updateBalance with the balance at the chosen date.
     */
    private net.norvoto.ws.units.CurrencyDisplay oldBalance;
    private javax.swing.JLabel oldBalanceLabel;
    private javax.swing.JCheckBox print;
    private javax.swing.JSeparator separator2;
    /**
     * Holds the data, notes and attachment editors whose titles carry the change markers.
     */
    private javax.swing.JTabbedPane tabs;
    // End of variables declaration//GEN-END:variables
}
