/*
 * Shows one worksheet read-only in a footer tab: a left panel of labelled fields (state, owner,
 * thing, customer, dates, sums) beside tabs for the data table, notes, attachments and, for
 * privileged users, internal notes, next to a vertical toolbar of actions. The host first hands
 * the current selection to setObjects, which picks or loads a worksheet and resolves its thing and
 * customer into fields. showTab, getTabTitle and fillTab then read those fields, and fillTab
 * pushes the worksheet through set(WorksheetInterface) into the widgets. initialize and
 * deinitialize bracket the lifetime of the child editors and the internal-notes tab. The interface
 * getters return null or false, because the panel only receives values.
 */
package net.norvoto.worksheet.worksheet;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.Tools;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.type.ColoredTypeComponent;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;

/**
 * This class implements the <code>FooterTabInterface</code> which makes it a tab in the footer panel.
 * It displays a worksheet.
 *
 * The view displays the worksheet content in a human readable form.
 * Moreover it provides several action buttons:
 *
 * -edit worksheet
 * -print worksheet
 * -open in window (open the editor in secondary window)
 * -create invoice (convert the worksheet into an invoice)
 * -copy to clipboard
 * -create e-mail
 *
 */
@SuppressWarnings("deprecation")
public class WorksheetFootPanel extends AbstractFooterTab
        implements WorksheetInterface, Initializer,
        FooterTabInterface, ActionListener
{

    /**
     * Shared resource bundle for every label, tooltip, tab title and zip file name in the panel.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Filter applied in setObjects, which considers only objects whose class is assignable to it.
     * The default Object.class lets every non-null object through.
     */
    private Class enabledClass = Object.class;
    /**
     * Worksheet chosen by the last setObjects call, or null when none was found. showTab,
     * getTabTitle, fillTab and every toolbar action read it.
     */
    private Worksheet worksheet;
    /**
     * Thing resolved together with the worksheet in set(Worksheet, Thing, Customer).
     * set(WorksheetInterface) shows its toString in the thing row.
     */
    private Thing thing;
    /**
     * Customer resolved together with the worksheet. Its toString is shown in the customer row,
     * independent of the customer id of the interface passed to set.
     */
    private Customer customer;
    
    /**
     * Guards initialize and deinitialize so the child editors are set up once per cycle. It stays
     * false while the worksheet module is inactive, so every later initialize call checks again.
     */
    private boolean initialized = false;
    /**
     * Read from the worksheet.financialData setting in initialize, default true. When false,
     * updateFinancialData hides net, gross, payable, profit and their separator whatever the
     * profit setting says.
     */
    private boolean financialData = true;

    private AttachementEditor attachements;
    private JLabel bidLabel;
    private SelectableJLabel bidTime;
    private SelectableJLabel closed;
    private JLabel closedLabel;
    private SelectableJLabel completed;
    private JLabel completedLabel;
    private JButton copyToClipboard;
    private SelectableJLabel created;
    private JLabel createdLabel;
    private JLabel customerLabel;
    private SelectableJLabel customerName;
    private DataEditor dataEditor;
    private SelectableJLabel deadline;
    private JLabel deadlineLabel;
    private JButton edit;
    private JButton email;
    private JLabel filler;
    private SelectableJLabel grossSum;
    private JLabel grossSumLabel;
    private NotesEditor internalNotesEditor;
    private JButton invoice;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JPanel leftPanel;
    private SelectableJLabel netSum;
    private JLabel netSumLabel;
    private NotesEditor notesEditor;
    private JButton openInWindow;
    private JLabel owner;
    private JLabel ownerLabel;
    private SelectableJLabel payable;
    private JLabel payableLabel;
    private JButton print;
    private SelectableJLabel profit;
    private JLabel profitLabel;
    private JLabel reportLabel;
    private SelectableJLabel reportTime;
    /**
     * Coloured component that renders the worksheet state handed to setState.
     */
    private ColoredTypeComponent state;
    private JLabel stateLabel;
    private JTabbedPane tabs;
    private JLabel thingLabel;
    private SelectableJLabel thingName;
    private JToolBar toolBar;

    /**
     * Creates new form WorksheetFootPanel
     */
    public WorksheetFootPanel()
    {
        // Must run first, because every widget used below is created inside initComponents.
        initComponents();
        
        notesEditor.setKey("worksheet.footer.notes");
        // All editors here are view-only, so the footer never changes the worksheet through them;
        // changes go through the edit button.
        notesEditor.setEditable(false);
        
        internalNotesEditor.setKey("worksheet.footer.internalNotes");
        internalNotesEditor.setEditable(false);
        
        dataEditor.setEditable(false);
        dataEditor.setKey("worksheet.data.viewer");
        // Registering this panel as listener routes data-editor events to actionPerformed, which
        // turns them into an update event for the host.
        dataEditor.getActionListenerSet().addActionListener(this);
        
        // Attachment events also reach actionPerformed, where add and delete trigger a recount of
        // the attachment tab title.
        attachements.getActionListenerSet().addActionListener(this);
        attachements.setTableName("WORKSHEET_ATTACHEMENT");
        // Default zip name until set(WorksheetInterface) replaces it with one that carries the
        // worksheet id.
        attachements.setZipFileName(bundle.getString("WORKSHEET_WORKSHEET_ATTACHED_FILES"));

    }

    /**
     * Constructor
     * @param enabledClass only objects assignable to this class are displayed
     */
    public WorksheetFootPanel(Class enabledClass)
    {
        // this() builds and wires the widgets first; only then is the filter narrowed, so later
        // setObjects calls ignore objects not assignable to enabledClass.
        this();

        this.enabledClass = enabledClass;
    }

    /**
     * Resets the panel to an empty view: hides the thing and owner rows, restores plain notes and
     * attachments tab titles at indices 1 and 2 (the data tab sits at 0), empties the attachment
     * list, detaches the e-mail button from any worksheet and reapplies financial-field
     * visibility.
     */
    public void clear()
    {
        setThingVisible(false);
        setOwnerVisible(false);

        tabs.setTitleAt(1, bundle.getString("WORKSHEET_NOTE"));
        tabs.setTitleAt(2, bundle.getString("WORKSHEET_ATTACHED_FILES"));

        attachements.clear();
        ((EmailButton) email).setComponent(null);
        // Profit visibility follows the worksheet.footer.showProfit setting, default false,
        // combined with the financialData flag.
        updateFinancialData(Settings.getInstance().get("worksheet.footer.showProfit", false));
    }

    /**
     * Set object reference label unknown (false), if the worksheet contains no valid reference
     * @param b
     */
    private void setThingVisible(boolean b)
    {
        // Label and value are toggled together so the row never shows a caption without a name.
        thingLabel.setVisible(b);
        thingName.setVisible(b);
    }

    /**
     * The panel keeps no id of its own; the attachment editor receives the id directly in
     * set(WorksheetInterface).
     */
    @Override
    public void setId(Integer i)
    {
    }

    public void initialize()
    {
        // While the worksheet module is inactive this whole block runs again on each call,
        // rereading the settings and keeping the panel disabled.
        if(!initialized)
        {
            // The financial-data flag is read here only, so a settings change takes effect at the
            // next initialize cycle.
            financialData = Settings.getInstance().get("worksheet.financialData", true);
            updateFinancialData(Settings.getInstance().get("worksheet.footer.showProfit", false));

            if(Modules.getInstance().isModuleActive(WorksheetModule.class))
            {
                initialized = true;
                setEnabled(true);
                
                // The internal-notes tab is appended only for users with the INTERNAL_NOTES
                // privilege. deinitialize removes it, so a second initialize cycle does not add a
                // duplicate tab.
                if(Database.getInstance().getUserHandler().getUser().hasPrivilege(WorksheetPrivilege.INTERNAL_NOTES))
                    tabs.addTab(bundle.getString("WORKSHEET_INTERNAL_NOTES"), internalNotesEditor);

                // Replaces the bundle text set in initComponents with the name returned by
                // Thing.getName().
                thingLabel.setText(Thing.getName() + ":");
                notesEditor.initialize();
                attachements.initialize();
                dataEditor.initialize();
            }
            else
                setEnabled(false);
            
            // Customer row visibility depends on the customer module and is applied whether or not
            // the worksheet module is active.
            setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
        }
    }

    /**
     * Undoes initialize: clears the flag so the next initialize runs in full, deinitializes the
     * child editors and drops the internal-notes tab. Does nothing if the panel is not
     * initialized.
     */
    public void deinitialize()
    {
        if(initialized)
        {
            initialized = false;

            attachements.deinitialize();
            notesEditor.deinitialize();
            dataEditor.deinitialize();

            // indexOfComponent gives -1 when the tab was never added, as for a user without the
            // privilege, so remove is skipped then.
            if(tabs.indexOfComponent(internalNotesEditor) != -1)
                tabs.remove(internalNotesEditor);
        }
    }

    private void setCustomerVisible(boolean b)
    {
        // Label and value are toggled together, matching setThingVisible and setOwnerVisible.
        customerLabel.setVisible(b);
        customerName.setVisible(b);
    }

    @Override
    public Integer getId()
    {
        // No id is tracked, so null is returned.
        return null;
    }
    /**
     * Set the notes content
     * @param s
     */
    @Override
    public void setNotes( String s )
    {
        // Null is shown as an empty editor rather than passed to the editor.
        notesEditor.setText ( s==null ? "" : s );
        // The title gets a " (!)" marker only when the text holds non-whitespace characters. For
        // example null or "   " gives the plain notes title, while "call back" gives the plain
        // title followed by " (!)". Tools.updateTab is given the editor component to locate the
        // tab.
        Tools.updateTab ( tabs, notesEditor, ( s!=null && !s.trim().isEmpty() ? bundle.getString ( "WORKSHEET_NOTE" ) + " (!)" : bundle.getString ( "WORKSHEET_NOTE" ) ) );
    }

    /**
     * Get notes content
     * @return
     */
    @Override
    public String getNotes()
    {
        // Returns the editor content, which is "" after setNotes(null).
        return notesEditor.getText();
    }

    @Override
    public void setInternalNotes( String s )
    {
        // Same rules as setNotes, applied to the internal-notes editor and its tab; if that tab
        // was never added, the editor still receives the text.
        internalNotesEditor.setText ( s==null ? "" : s );
        Tools.updateTab ( tabs, internalNotesEditor, ( s!=null && !s.trim().isEmpty() ? bundle.getString ( "WORKSHEET_INTERNAL_NOTES" ) + " (!)" : bundle.getString ( "WORKSHEET_INTERNAL_NOTES" ) ) );
    }

    @Override
    public String getInternalNotes()
    {
        // Returns the internal-notes editor content even when its tab is hidden for lack of
        // privilege.
        return internalNotesEditor.getText();
    }

    @Override
    public DataTable getData()
    {
        // Delegates to the read-only data editor, which holds the table last passed to setData.
        return dataEditor.getData();
    }

    @Override
    public void setData( DataTable data )
    {
        // The data editor displays the table but cannot edit it, as set in the constructor.
        dataEditor.setData( data );
    }

    /**
     * Picks the worksheet, thing and customer to display from the list of objects.
     * @param objects
     * @param indices
     */
    public void setObjects( Collection<Object> objects, Collection<Integer> indices )
    {
        // Forgets the previous selection first, so a call with no usable object leaves all three
        // null and showTab returns false.
        worksheet = null;
        thing = null;
        customer = null;

        Worksheet w = null;
        Thing t = null;
        Customer c = null;

        // Later matches overwrite earlier ones of the same kind, so the last worksheet, thing or
        // customer in the collection wins.
        for ( Object o : objects )
        {
            if ( enabledClass.isAssignableFrom( o.getClass() ) )
            {
                // Direct worksheets, things and customers are taken as they are; problems and
                // items only contribute through their record connection.
                if  ( o instanceof Worksheet )
                    w = ( Worksheet ) o;
                else
                if  ( o instanceof Thing )
                    t = ( Thing ) o;
                else
                if ( o instanceof Customer )
                    c = ( Customer ) o;
                else
                if ( o instanceof Problem )
                {
                    RecordConnection connection = ( ( Problem ) o ).getConnection();

                    // A problem yields a worksheet only when its type is not LIST and its
                    // connection key is "WORKSHEET". A new worksheet gets the connection id and is
                    // then filled from the database.
                    if ( ( ( Problem ) o ).getType() != ProblemType.LIST && connection != null && "WORKSHEET".equals( connection.getKey() ) )
                    {
                        w = new Worksheet();
                        w.setId( connection.getId() );
                        Database.getInstance().getEntityHandler().load(w);
                    }
                }
                else
                if ( o instanceof Item )
                {
                    // Items refer to a worksheet the same way as problems, through the connection
                    // key "WORKSHEET", but without a type check.
                    RecordConnection connection = ( ( Item ) o ).connection;

                    if ( connection != null && "WORKSHEET".equals( connection.getKey() ) )
                    {
                        w = new Worksheet();
                        w.setId( connection.getId() );
                        Database.getInstance().getEntityHandler().load(w);
                    }
                }

            }
        }

        set(w, t, c);
    }

    /**
     * Called after setObjects. With no worksheet selected the panel is cleared; otherwise the
     * worksheet, which is a WorksheetInterface, is pushed into the widgets through
     * set(WorksheetInterface).
     */
    public void fillTab(Collection<Object> collection, Collection<Integer> indices)
    {
        if(worksheet == null)
        {
            clear();
            return;
        }

        set(worksheet);
    }

    /**
     * Reveal tab if top object is an worksheet.
     * @param collection
     * @param indices
     * @return  
     */
    public boolean showTab(Collection<Object> collection, Collection<Integer> indices)
    {
        // The tab is shown only when setObjects found a worksheet with an id.
        return worksheet != null;
    }

    public String getTabTitle()
    {
        // The id is appended with a space on each side when known: id 42 gives the worksheet title
        // followed by " 42 ". Without a worksheet or id the plain title remains.
        return bundle.getString("WORKSHEET")
        + (worksheet != null && worksheet.getId() != null ? " " + worksheet.getId() + " " : "");
    }

    public Icon getTabIcon()
    {
        // Uses the 22-pixel size, the same size the toolbar icons use.
        return Worksheet.getIcon(22);
    }

    /**
     * A null worksheet or one without id clears all three fields and stops, which hides the tab.
     * For the lookup below: a thing with customer id 7 on a worksheet with customer id 9 loads
     * customer 7, while a thing without customer id loads customer 9.
     */
    private void set(Worksheet x, Thing t, Customer c)
    {
        if(x == null || x.getId() == null)
        {
            worksheet = null;
            thing = null;
            customer = null;

            return;
        }

        // Stored before the lookups so the worksheet is kept even if the related records cannot be
        // found.
        worksheet = x;

        // When the caller gave no thing, it is loaded by the worksheet's thing id. The customer is
        // then looked up through that thing's customer id, or the worksheet's own without a thing.
        if(t == null)
        {
            t = new Thing();
            t.setId(x.getThingId());
            Database.getInstance().getEntityHandler().load(t);
        }

        thing = t;

        if(c == null)
        {
            c = new Customer();
            c.setId(t.getCustomerId() != null ? t.getCustomerId() : x.getCustomerId());
            Database.getInstance().getEntityHandler().load(c);

        }

        customer = c;
    }

    /**
     * Interface method for set the worksheet data into GUI
     * @param x
     */
    @Override
    public void set(WorksheetInterface x)
    {
        // A null argument falls through to clear, leaving an empty view.
        if(x != null)
        {
            setId(x.getId());

            // Fields are filled in display order; each setter handles its own null case.
            setState(x.getState());

            setOwner(x.getOwner());
            setCreated(x.getCreated());
            setReportingTime(x.getReportingTime());
            setBidTime(x.getBidTime());
            setDeposit(x.getDeposit());
            setDeadline(x.getDeadline());
            setCompletionTime(x.getCompletionTime());
            setClosingTime(x.getClosingTime());

            // The thing id setter stores nothing; the displayed name comes from the thing field
            // resolved in setObjects.
            setThingId(x.getThingId());
            // The thing row is shown only when a thing with an id was resolved.
            setThingVisible(thing != null && thing.getId() != null);
            thingName.setText(thing.toString());
            
            // The customer name comes from the customer field resolved in setObjects, not from x.
            customerName.setText(customer.toString());

            // Notes and internal notes also refresh their tab titles and " (!)" markers.
            setNotes(x.getNotes());
            setInternalNotes(x.getInternalNotes());
            
            setData(x.getData());

            // Order matters: the old list is emptied, the object id is set so load fetches this
            // worksheet's files, and the zip name is rebuilt as worksheet title, id in parentheses
            // and the lower-cased attached-files text.
            attachements.clear();
            attachements.setObjectId(x.getId());
            attachements.setZipFileName(bundle.getString("WORKSHEET")
                    + " (" + x.getId() + ") "
                    + bundle.getString("WORKSHEET_ATTACHED_FILES").toLowerCase());

            attachements.load();
            // Retitled after load, so the count in the tab matches the files just loaded.
            updateAttachementTabTitle();

            // Missing sums count as zero. For example net 100 with tax null shows gross 100, and
            // net 100 with tax 27 shows gross 127.
            BigDecimal netSumValue = x.getNetSum();
            netSumValue = netSumValue == null ? BigDecimal.ZERO : netSumValue;

            BigDecimal taxSum = x.getTaxSum();
            taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;

            BigDecimal grossSumValue = netSumValue.add(taxSum);

            // Amounts use the shared currency format followed by a space and the currency suffix.
            netSum.setText(    Format.getCurrencyFormat().format(netSumValue) + " " + Format.getCurrencySuffix());
            grossSum.setText(  Format.getCurrencyFormat().format(grossSumValue) + " " + Format.getCurrencySuffix());


            // The setting is read on every call, so a changed profit preference shows on the next
            // worksheet displayed.
            boolean showProfit = Settings.getInstance().get("worksheet.footer.showProfit", false);

            if(showProfit)
            {
                // A null profit leaves the field empty rather than showing zero. Without the
                // setting the field keeps its previous text but stays hidden.
                BigDecimal profitSum = x.getProfit();
                profit.setText(profitSum == null ? "" : Format.getCurrencyFormat().format(profitSum) + " " + Format.getCurrencySuffix());
            }

            // A paid worksheet hides the payable row and sets it to a formatted zero; an unpaid
            // one shows the formatted payable amount.
            if(x.isPaid())
            {
                payableLabel.setVisible(false);
                payable.setVisible(false);
                payable.setText(Format.getCurrencyFormat().format(BigDecimal.ZERO) + " " + Format.getCurrencySuffix());
            }
            else
            {
                payableLabel.setVisible(true);
                payable.setVisible(true);
                payable.setText(Format.getCurrencyFormat().format(x.getPayable()) + " " + Format.getCurrencySuffix());
            }

            ((EmailButton)email).setComponent(new AutoCloseableIteratorProviderWrapper(x));
            
            // Runs last, so the financialData flag and the profit setting decide the final
            // visibility of the net, gross, payable and profit rows.
            updateFinancialData(showProfit);
        }
        else
            clear();
    }

    
    /**
     * The count appears in parentheses only when there are attachments: 3 files give the title
     * followed by " (3)", none gives the plain title.
     */
    private void updateAttachementTabTitle()
    {
        // Called after load and after each add or delete event, so the count follows the current
        // list.
        int n = attachements.getAttachementCount();
        Tools.updateTab(tabs, attachements, n > 0 ?
                bundle.getString("WORKSHEET_ATTACHED_FILES") + " (" + n + ")"
              : bundle.getString("WORKSHEET_ATTACHED_FILES"));
    }
    
    /**
     * Profit needs both the setting and financialData; the other sum rows and their separator
     * follow financialData alone.
     */
    private void updateFinancialData(boolean showProfit)
    {
        netSum.setVisible(financialData);
        netSumLabel.setVisible(financialData);
        grossSum.setVisible(financialData);
        grossSumLabel.setVisible(financialData);
        payable.setVisible(financialData);
        payableLabel.setVisible(financialData);
        profit.setVisible(showProfit && financialData);
        profitLabel.setVisible(showProfit && financialData);
        jSeparator3.setVisible(financialData);
    }
    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public WorksheetState getState()
    {
        // Returns null because the state lives only in the coloured component and is not read
        // back.
        return null;
    }

    @Override
    public void setState(WorksheetState t)
    {
        // The coloured component renders whatever state is passed in, including null.
        state.setType(t);
    }

    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public Date getCreated()
    {
        // Returns null; the created date is only written into its label.
        return null;
    }

    @Override
    public void setCreated(Date d)
    {
        // Null shows as an empty label; other dates use the shared date format. The other date
        // setters follow the same rule.
        created.setText(d == null ? "" : Format.getDateFormat().format(d));
    }

    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public BigDecimal getDeposit()
    {
        // Returns null because no deposit value is stored.
        return null;
    }

    /**
     * No deposit field exists in the panel, so the value is dropped.
     */
    @Override
    public void setDeposit(BigDecimal d)
    {
    }

    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public BigDecimal getNetSum()
    {
        // Returns null; the net sum is shown by set(WorksheetInterface), which reads it from its
        // argument.
        return null;
    }

    @Override
    public void setNetSum(BigDecimal d)
    {
    }

    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public Date getDeadline()
    {
        // Returns null; the deadline is only written into its label.
        return null;
    }

    @Override
    public void setDeadline(Date d)
    {
        deadline.setText(d == null ? "" : Format.getDateFormat().format(d));

        // A deadline at or before the current time is highlighted in red bold. For example
        // yesterday gives red bold, while tomorrow or null gives normal text.
        if(d != null && d.getTime() <= System.currentTimeMillis())
        {
            deadline.setForeground(Color.red);
            deadline.setFont(deadline.getFont().deriveFont(Font.BOLD));
        }
        else
        {
            // The normal look is copied from the created label, undoing an earlier bold red when a
            // later worksheet has a future or empty deadline.
            deadline.setForeground(created.getForeground());
            deadline.setFont(created.getFont());
        }
    }

    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public Date getCompletionTime()
    {
        return null;
    }

    @Override
    public void setCompletionTime(Date d)
    {
        // Empty for a null completion time, otherwise formatted with the shared date format.
        completed.setText(d == null ? "" : Format.getDateFormat().format(d));
    }

    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public Date getClosingTime()
    {
        return null;
    }

    @Override
    public void setClosingTime(Date d)
    {
        // Empty for a null closing time, otherwise formatted like the other dates.
        closed.setText(d == null ? "" : Format.getDateFormat().format(d));
    }

    /**
     * Not used method. Do not call them!
     * @return
     */
    @Override
    public Integer getThingId()
    {
        // Returns null; the thing is tracked in the thing field instead.
        return null;
    }

    @Override
    public void setThingId(Integer i)
    {
    }

    public Class getObjectClass()
    {
        // Class of objects this tab displays, used regardless of enabledClass.
        return Worksheet.class;
    }

    @Override
    public boolean isInvoiced()
    {
        // Returns false; invoicing state is not kept by the view.
        return false;
    }

    @Override
    public void setInvoiced(boolean invoiced)
    {
    }

    @Override
    public BigDecimal getTaxSum()
    {
        // Returns null; set(WorksheetInterface) reads the tax sum from its argument to build the
        // gross amount.
        return null;
    }

    @Override
    public void setTaxSum(BigDecimal taxSum)
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Data-editor events become an update event through fireUpdateEvent. Attachment events
        // retitle the tab only for the "add" and "delete" commands; any other source or command is
        // ignored.
        if(e.getSource() == dataEditor)
            fireUpdateEvent();
        else
        if(e.getSource() == attachements && (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete")))
            updateAttachementTabTitle();
    }

    @Override
    public Date getCancellationTime()
    {
        return null;
    }

    @Override
    public void setCancellationTime(Date cancellationTime)
    {
    }

    @Override
    public User getCanceller()
    {
        return null;
    }

    @Override
    public void setCanceller(User canceller)
    {
    }

    @Override
    public User getCompleter()
    {
        return null;
    }

    @Override
    public void setCompleter(User completer)
    {
    }

    @Override
    public User getCloser()
    {
        return null;
    }

    @Override
    public void setCloser(User closer)
    {
    }

    @Override
    public BigDecimal getProfit()
    {
        // Returns null; profit is read from the argument of set(WorksheetInterface) only when the
        // profit setting is on.
        return null;
    }

    @Override
    public Integer getCustomerId()
    {
        // Returns null; the customer comes from the customer field resolved in setObjects.
        return null;
    }

    @Override
    public void setCustomerId(Integer customerId)
    {
    }

    @Override
    public User getOwner()
    {
        return null;
    }

    @Override
    public void setOwner(User u)
    {
        // A null owner clears text and icon and hides the owner row together with the vertical
        // separator before it.
        if(u == null)
        {
            owner.setText("");
            owner.setIcon(null);
            setOwnerVisible(false);
            jSeparator2.setVisible(false);
        }
        else
        {
            // Shows the public name with a 16-pixel icon and reveals the row and separator.
            owner.setText(u.getPublicName());
            owner.setIcon(u.getIcon(16));
            setOwnerVisible(true);
            jSeparator2.setVisible(true);
        }
    }

    private void setOwnerVisible(boolean visible)
    {
        // Value and label are toggled together, as in the other row helpers.
        owner.setVisible(visible);
        ownerLabel.setVisible(visible);
    }

    @Override
    public TaxRate getTaxRate()
    {
        return null;
    }

    @Override
    public void setTaxRate(TaxRate taxRate)
    {
    }

    @Override
    public BigDecimal getDiscountRate()
    {
        return null;
    }

    @Override
    public void setDiscountRate(BigDecimal discountRate)
    {
    }

    @Override
    public Date getPaymentTime()
    {
        return null;
    }

    @Override
    public void setPaymentTime(Date paymentTime)
    {
    }

    @Override
    public Integer getInvoiceId()
    {
        return null;
    }

    @Override
    public void setInvoiceId(Integer invoiceId)
    {
    }

    @Override
    public PaymentType getPaymentType()
    {
        return null;
    }

    @Override
    public void setPaymentType(PaymentType paymentType)
    {
    }

    @Override
    public void setPaid(boolean paid)
    {
    }

    @Override
    public boolean isPaid()
    {
        // Returns false; set(WorksheetInterface) calls isPaid on its argument, not on the panel.
        return false;
    }

    @Override
    public BigDecimal getPayable()
    {
        // Returns null; the payable amount is read from the argument of set(WorksheetInterface).
        return null;
    }

    @Override
    public Date getReportingTime()
    {
        return null;
    }

    @Override
    public void setReportingTime(Date reportingTime)
    {
        // Same null and format rule as the other date setters.
        reportTime.setText(reportingTime == null ? "" : Format.getDateFormat().format(reportingTime));
    }

    @Override
    public User getReporter()
    {
        return null;
    }

    @Override
    public void setReporter(User reporter)
    {
    }

    @Override
    public Date getBidTime()
    {
        return null;
    }

    @Override
    public void setBidTime(Date bidTime)
    {
        // Qualified with this because the parameter shadows the label field of the same name.
        this.bidTime.setText(bidTime == null ? "" : Format.getDateFormat().format(bidTime));
    }

    @Override
    public User getBidder()
    {
        return null;
    }

    @Override
    public void setBidder(User bidder)
    {
    }

    @Override
    public Date getPendingTime()
    {
        return null;
    }

    @Override
    public void setPendingTime(Date pendingTime)
    {
    }

    @Override
    public User getPender()
    {
        return null;
    }

    @Override
    public void setPender(User pender)
    {
    }

    @Override
    public Date getOpeningTime()
    {
        return null;
    }

    @Override
    public void setOpeningTime(Date openingTime)
    {
    }

    @Override
    public User getOpener()
    {
        return null;
    }

    @Override
    public void setOpener(User opener)
    {
    }

    @Override
    public Integer getTireId()
    {
        return null;
    }

    @Override
    public void setTireId(Integer tireId)
    {
    }

    @Override
    public String getTemplateName()
    {
        return null;
    }

    @Override
    public void setTemplateName(String name)
    {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */

    private void initComponents()//GEN-BEGIN:initComponents
    {
        // The main panel has two cells: leftPanel at column 0 and the tabs at column 1. Both have
        // weight 0.5 and zero preferred size, so extra width is shared evenly between them.
        GridBagConstraints gridBagConstraints;

        internalNotesEditor = new NotesEditor();
        tabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notesEditor = new NotesEditor();
        attachements = new AttachementEditor();
        leftPanel = new JPanel();
        customerLabel = new JLabel();
        netSum = new SelectableJLabel();
        thingLabel = new JLabel();
        thingName = new SelectableJLabel();
        state = new ColoredTypeComponent();
        stateLabel = new JLabel();
        netSumLabel = new JLabel();
        createdLabel = new JLabel();
        closedLabel = new JLabel();
        completedLabel = new JLabel();
        deadlineLabel = new JLabel();
        created = new SelectableJLabel();
        reportTime = new SelectableJLabel();
        bidTime = new SelectableJLabel();
        deadline = new SelectableJLabel();
        completed = new SelectableJLabel();
        closed = new SelectableJLabel();
        customerName = new SelectableJLabel();
        filler = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        profitLabel = new JLabel();
        profit = new SelectableJLabel();
        ownerLabel = new JLabel();
        owner = new JLabel();
        jSeparator3 = new JSeparator();
        grossSumLabel = new JLabel();
        grossSum = new SelectableJLabel();
        payableLabel = new JLabel();
        payable = new SelectableJLabel();
        toolBar = new JToolBar();
        edit = new JButton();
        print = new JButton();
        openInWindow = new JButton();
        invoice = new JButton();
        copyToClipboard = new JButton();
        // Created as an EmailButton so the casts in set and clear succeed, although the field is
        // declared as JButton.
        email = new EmailButton("worksheet",22,false,true, new WorksheetHTMLPage() );
        reportLabel = new JLabel();
        bidLabel = new JLabel();

        // Sized here although the editor becomes a tab only in initialize, and only for privileged
        // users.
        internalNotesEditor.setMinimumSize(new Dimension(0, 0));
        internalNotesEditor.setPreferredSize(new Dimension(0, 0));

        setPreferredSize(new Dimension(800, 300));
        setLayout(new GridBagLayout());

        tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        dataEditor.setMinimumSize(new Dimension(0, 0));
        dataEditor.setPreferredSize(new Dimension(0, 0));
        // Tab order fixes the indices used by clear: data at 0, notes at 1, attachments at 2. The
        // internal-notes tab, when present, comes after them.
        tabs.addTab(bundle.getString("WORKSHEET_DATA"), dataEditor);

        notesEditor.setMinimumSize(new Dimension(0, 0));
        notesEditor.setPreferredSize(new Dimension(0, 0));
        tabs.addTab(bundle.getString("WORKSHEET_NOTES"), notesEditor);

        attachements.setMinimumSize(new Dimension(0, 0));
        attachements.setPreferredSize(new Dimension(0, 0));
        tabs.addTab(bundle.getString("WORKSHEET_ATTACHED_FILES"), attachements);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);

        leftPanel.setMinimumSize(new Dimension(0, 0));
        leftPanel.setPreferredSize(new Dimension(0, 0));
        // leftPanel grid: column 0 holds the toolbar, 1 labels, 2 values, 3 vertical separators, 4
        // owner and sum labels, 5 their values. Rows 0 to 2 hold state, thing and customer, row 3
        // a horizontal separator, rows 4 to 9 dates and sums, and row 10 a filler.
        leftPanel.setLayout(new GridBagLayout());

        customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        customerLabel.setText(bundle.getString("WORKSHEET_CUSTOMER") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(customerLabel, gridBagConstraints);

        netSum.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        leftPanel.add(netSum, gridBagConstraints);

        thingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        thingLabel.setText(bundle.getString("WORKSHEET_OBJECT") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(thingLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        // The thing name spans columns 2 to 5, across the separator and sum columns, so long names
        // have room.
        leftPanel.add(thingName, gridBagConstraints);

        state.setMinimumSize(new Dimension(0, 20));
        state.setPreferredSize(new Dimension(0, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        leftPanel.add(state, gridBagConstraints);

        stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stateLabel.setText(bundle.getString("WORKSHEET_STATE") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(stateLabel, gridBagConstraints);

        netSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        netSumLabel.setText(bundle.getString("WORKSHEET_NET_SUM") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(netSumLabel, gridBagConstraints);

        createdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        createdLabel.setText(bundle.getString("WORKSHEET_CREATION_TIME_SHORT") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(createdLabel, gridBagConstraints);

        closedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        closedLabel.setText(bundle.getString("WORKSHEET_CLOSING_TIME_SHORT") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        leftPanel.add(closedLabel, gridBagConstraints);

        completedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        completedLabel.setText(bundle.getString("WORKSHEET_COMPLETION_TIME_SHORT") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(completedLabel, gridBagConstraints);

        deadlineLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deadlineLabel.setText(bundle.getString("WORKSHEET_DEADLINE") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(deadlineLabel, gridBagConstraints);

        // Fixed 140 by 17 sizes keep the date column at the same width whatever text it shows.
        created.setMinimumSize(new Dimension(140, 17));
        created.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        leftPanel.add(created, gridBagConstraints);

        reportTime.setMinimumSize(new Dimension(140, 17));
        reportTime.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        leftPanel.add(reportTime, gridBagConstraints);

        bidTime.setMinimumSize(new Dimension(140, 17));
        bidTime.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        leftPanel.add(bidTime, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(140, 17));
        deadline.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        leftPanel.add(deadline, gridBagConstraints);

        completed.setMinimumSize(new Dimension(140, 17));
        completed.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        leftPanel.add(completed, gridBagConstraints);

        closed.setMinimumSize(new Dimension(140, 17));
        closed.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        leftPanel.add(closed, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        // Like the thing name, the customer name spans four columns starting at column 2.
        leftPanel.add(customerName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // The filler takes all extra height and width, keeping the rows packed at the top left.
        leftPanel.add(filler, gridBagConstraints);

        jSeparator1.setMinimumSize(new Dimension(0, 6));
        jSeparator1.setPreferredSize(new Dimension(0, 6));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        leftPanel.add(jSeparator1, gridBagConstraints);

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setPreferredSize(new Dimension(6, 6));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        // Separator between state and owner in row 0; setOwner shows or hides it with the owner
        // row.
        leftPanel.add(jSeparator2, gridBagConstraints);

        profitLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        profitLabel.setText(bundle.getString("WORKSHEET_PROFIT") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(profitLabel, gridBagConstraints);

        profit.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        leftPanel.add(profit, gridBagConstraints);

        ownerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        ownerLabel.setText(bundle.getString("WORKSHEET_OWNER") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(ownerLabel, gridBagConstraints);

        owner.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        leftPanel.add(owner, gridBagConstraints);

        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        jSeparator3.setPreferredSize(new Dimension(6, 6));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        // Separator spanning rows 4 to 7 between dates and sums; updateFinancialData hides it
        // together with the sum rows.
        leftPanel.add(jSeparator3, gridBagConstraints);

        grossSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        grossSumLabel.setText(bundle.getString("WORKSHEET_GROSS_SUM") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(grossSumLabel, gridBagConstraints);

        grossSum.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        leftPanel.add(grossSum, gridBagConstraints);

        payableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payableLabel.setText(bundle.getString("WORKSHEET_PAYABLE") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(payableLabel, gridBagConstraints);

        payable.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 10);
        leftPanel.add(payable, gridBagConstraints);

        // A fixed vertical toolbar of 32 by 32 buttons placed in column 0 of leftPanel.
        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);
        edit.setIcon(OnebitIcon.get("onebit_20",22));
        edit.setToolTipText(bundle.getString("WORKSHEET_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each button forwards to a private handler, and every handler does nothing while no
        // worksheet is selected.
        edit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        print.setIcon(TangoIcon.get("actions/print",22));
        print.setToolTipText(bundle.getString("WORKSHEET_PRINT"));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.CENTER);
        print.setMaximumSize(new Dimension(32, 32));
        print.setMinimumSize(new Dimension(32, 32));
        print.setPreferredSize(new Dimension(32, 32));
        print.setVerticalTextPosition(SwingConstants.BOTTOM);
        print.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        openInWindow.setIcon(TangoIcon.get("actions/window-new",22));
        openInWindow.setToolTipText(bundle.getString("WORKSHEET_OPEN_IN_NEW_WINDOW"));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(32, 32));
        openInWindow.setMinimumSize(new Dimension(32, 32));
        openInWindow.setPreferredSize(new Dimension(32, 32));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        invoice.setIcon(Invoice.getIcon(22));
        invoice.setToolTipText(bundle.getString("WORKSHEET_INVOICE"));
        invoice.setFocusable(false);
        invoice.setHorizontalTextPosition(SwingConstants.CENTER);
        invoice.setMaximumSize(new Dimension(32, 32));
        invoice.setMinimumSize(new Dimension(32, 32));
        invoice.setPreferredSize(new Dimension(32, 32));
        invoice.setVerticalTextPosition(SwingConstants.BOTTOM);
        invoice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                invoiceActionPerformed(evt);
            }
        });
        toolBar.add(invoice);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy",22));
        copyToClipboard.setToolTipText(bundle.getString("WORKSHEET_COPY_TO_CLIPBOARD"));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(32, 32));
        copyToClipboard.setMinimumSize(new Dimension(32, 32));
        copyToClipboard.setPreferredSize(new Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        email.setFocusable(false);
        email.setHorizontalTextPosition(SwingConstants.CENTER);
        email.setMaximumSize(new Dimension(32, 32));
        email.setMinimumSize(new Dimension(32, 32));
        email.setPreferredSize(new Dimension(32, 32));
        email.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The e-mail button has no listener here; it works on the component handed to it in set
        // and clear.
        toolBar.add(email);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spans all 11 rows of leftPanel so the buttons stay beside the fields.
        gridBagConstraints.gridheight = 11;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        leftPanel.add(toolBar, gridBagConstraints);

        reportLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        reportLabel.setText(bundle.getString("WORKSHEET_REPORTING_TIME") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(reportLabel, gridBagConstraints);

        bidLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bidLabel.setText(bundle.getString("WORKSHEET_BID_TIME") + ":"
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        leftPanel.add(bidLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(leftPanel, gridBagConstraints);
    }//GEN-END:initComponents

    private void editActionPerformed(ActionEvent evt)//GEN-FIRST:event_editActionPerformed
    {//GEN-HEADEREND:event_editActionPerformed
        // Edits the selected worksheet and fires an update event only when the handler reports the
        // edit as performed, so a cancelled edit triggers no refresh.
        if(worksheet != null)
        {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(worksheet, new Object[] {});

            if(report.performed)
                fireUpdateEvent();
        }
    }//GEN-LAST:event_editActionPerformed

    /**
     * Send the document to printer
     * @param evt
     */
    private void printActionPerformed(ActionEvent evt)//GEN-FIRST:event_printActionPerformed
    {//GEN-HEADEREND:event_printActionPerformed
        // The worksheet is wrapped as an AutoCloseableIteratorProvider; the print button and its
        // width are passed to the print handler.
        if(worksheet != null)
            Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(worksheet), null, 22, print.getWidth(), 0);
    }//GEN-LAST:event_printActionPerformed

    private void openInWindowActionPerformed(ActionEvent evt)//GEN-FIRST:event_openInWindowActionPerformed
    {//GEN-HEADEREND:event_openInWindowActionPerformed
        if(worksheet != null)
        {
            // Opens the selected worksheet in a separate window through the entity handler.
            Database.getInstance().getUserEntityHandler().openInNewWindow(worksheet);
        }

    }//GEN-LAST:event_openInWindowActionPerformed

    /**
     * Create an Invoice from worksheet.
     * @param evt
     */
    private void invoiceActionPerformed(ActionEvent evt)//GEN-FIRST:event_invoiceActionPerformed
    {//GEN-HEADEREND:event_invoiceActionPerformed

        // After the invoice is created an update event is fired so the host can refresh.
        if(worksheet != null)
        {
            WorksheetInvoiceFactory.createInvoice(worksheet, true);
            fireUpdateEvent();
        }
    }//GEN-LAST:event_invoiceActionPerformed

    /**
     * Copy worksheet into the clipboard.
     * @param evt
     */
    private void copyToClipboardActionPerformed(ActionEvent evt)//GEN-FIRST:event_copyToClipboardActionPerformed
    {//GEN-HEADEREND:event_copyToClipboardActionPerformed
        if(worksheet != null)
        {
            // Uses the same wrapper and arguments as print, including the print button and its
            // width, for the copy handler.
            Database.getInstance().getUserEntityHandler().copy(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(worksheet), null, 22, print.getWidth(), 0);
        }
    }//GEN-LAST:event_copyToClipboardActionPerformed
}
