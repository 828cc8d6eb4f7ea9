/*
 * A Swing dialog panel that shows a stored outgoing invoice, mostly read-only, and lets the user
 * change its payment state, extra data fields, notes and attachments. The caller calls
 * initialize() first, then set(InvoiceInterface), which copies another invoice's values into
 * labels, displays and editors and loads the invoice's items and attachments. The payable amount
 * is the rounded gross sum minus the paid sum; it is recomputed whenever the paid checkbox is
 * toggled or the paid-sum editor changes. When OK is pressed, action() checks the data editor's
 * required fields, and store() saves the attachments under the invoice id. deinitialize() releases
 * the sub-editors.
 */
package net.norvoto.ws.invoice.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.Tools;
import net.norvoto.swings.DateChooser;
import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.LabelSeparator;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceInterface;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceData;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.CurrencyDisplay;
import net.norvoto.ws.units.CurrencyEditor;
import net.norvoto.ws.units.PaymentType;

/**
 * Registers itself as the document listener of the notes text, the change listener of the paid-sum
 * editor, and the action listener of the attachment editor, the data editor and the item tabs, so
 * the callbacks below dispatch on the event source.
 */
public final class OutgoingInvoiceEditorDialog extends DialogPanel implements Initializer, ActionListener, InvoiceInterface, DocumentListener, ChangeListener
{
  private static final ResourceBundle bundle = InvoiceBundle.getResource();

  /**
   * Null when the shown invoice has no database id; action() then asks before cancelling, and
   * set() attaches attachments to an object only when this is non-null.
   */
  private Integer            id;
  private String             uniqueId;
  private Integer modificationIndex;
  /**
   * Set to true when the data editor fires an action event; nothing in this class resets it, so it
   * stays true for the rest of this instance's life.
   */
  private boolean dataStructureChanged = false;

  /**
   * Net and tax sums are kept here as well as in their displays, so setGrossSum() can add them
   * once both have arrived, whichever setter runs first.
   */
  private BigDecimal             netSum;
  private BigDecimal             taxSum;
  /**
   * The amount that getPayable() starts from, and the value copied into the paid-sum editor when
   * the user ticks the paid checkbox.
   */
  private BigDecimal             roundedGrossSum;

  private InvoiceType            type;
  /**
   * Final and created in the constructor, after initComponents(), because it needs the tabs pane
   * that initComponents() creates.
   */
  private final InvoiceItemListEditorTabs itemListEditorTabs;
  private OnlineInvoiceData      onlineInvoice;
  private boolean                cashbook = false;

  private AttachementEditor      attachements;
  private SelectableJLabel customer;
  private JLabel customerLabel;
  private DataEditor dataEditor;
  private SelectableJLabel deadline;
  private JLabel deadlineLabel;
  private JLabel deliverDateLabel;
  private SelectableJLabel delivery;
  private JPanel fields;
  private JLabel filler;
  private JLabel finalPriceLabel;
  private CurrencyDisplay grossSumDisplay;
  private LabelSeparator headerSeparator;
  private SelectableJLabel invoiceDate;
  private JLabel invoiceDateLabel;
  private JLabel message;
  private JLabel netPriceLabel;
  private CurrencyDisplay netSumDisplay;
  private NotesEditor notes;
  private JCheckBox paid;
  private CurrencyEditor paidSum;
  private JLabel paidSumLabel;
  private JPanel panel;
  private DateChooser payTimeChooser;
  private CurrencyDisplay payable;
  private JLabel payableLabel;
  private JLabel payedLabel;
  private SelectableJLabel paymentMethod;
  private JLabel paymentMethodLabel;
  private LabelSeparator paymentSeparator;
  private SelectableJLabel referenceNumber;
  private JLabel referenceNumberLabel;
  private JSeparator separator;
  private JTabbedPane southTabs;
  private LabelSeparator sumSeparator;
  private JTabbedPane tabs;
  private JLabel taxPriceLabel;
  private CurrencyDisplay taxSumDisplay;
  private JLabel title;
  private GradientPanel titlePanel;

  /**
   * initComponents() must run first, because every widget field is null until it has been created
   * there.
   */
  public OutgoingInvoiceEditorDialog()
  {
    initComponents();

    // The gradient runs from a lighter tint of the panel background to the plain background,
    // between y -5 and y 26, which matches the 26-pixel height of the title panel.
    titlePanel.setColor1(getBackground().brighter());
    titlePanel.setColor2(getBackground());
    titlePanel.setCyclic(true);
    titlePanel.setPoints(new Point(0, -5), new Point(0, 26));

    DefaultComboBoxModel model = new DefaultComboBoxModel();
    for (PaymentType t : PaymentType.getPaymentTypes())
    {
      model.addElement(t);
    }

    // The notes are capped at the invoice's notes length. Every text change retitles the notes
    // tab. The notes are shown but cannot be edited.
    notes.setMaxLength(Invoice.NOTES_LENGTH);
    notes.getTextArea().getDocument().addDocumentListener(this);
    notes.setEditable(false);

    // The default zip name is used until set() replaces it with one that contains the invoice id.
    attachements.setTableName("INVOICE_ATTACHEMENT");
    attachements.setZipFileName(bundle.getString("INVOICE_ATTACHEMENT"));
    attachements.addActionListener(this);

    // Data editor events only raise dataStructureChanged. setEditable(false) runs after
    // initComponents(), so it overrides the setEditable(true) made there, and the data editor
    // starts read-only.
    dataEditor.setKey("invoice.data.editor");
    dataEditor.getActionListenerSet().addActionListener(this);
    dataEditor.setEditable(false);

    // The item lists appear as tabs inside the central tabs pane.
    itemListEditorTabs = new InvoiceItemListEditorTabs("outgoing", ItemDirection.OUTWARD, tabs);
    itemListEditorTabs.getActionListenerSet().addActionListener(this);

    // Typing a deposit recalculates the payable amount through stateChanged().
    paidSum.getEditor().addChangeListener(this);
  }

  /**
   * A paid invoice needs no deposit or remaining amount, so those four widgets are hidden.
   * Otherwise they are shown and the payable display is refreshed from the current sums.
   */
  private void updatePayable()
  {
    if (paid.isSelected())
    {
      paidSumLabel.setVisible(false);
      paidSum.setVisible(false);
      payableLabel.setVisible(false);
      payable.setVisible(false);
    }
    else
    {
      paidSumLabel.setVisible(true);
      paidSum.setVisible(true);
      payableLabel.setVisible(true);
      payable.setVisible(true);
      payable.setValue(getPayable());
    }
  }

  /**
   * A missing gross sum or paid sum counts as zero, and the result can be negative. Example: gross
   * 100.00 and paid 30.00 give 70.00; gross 100.00 and paid 120.00 give -20.00; with no gross sum,
   * paid 30.00 gives -30.00.
   */
  public BigDecimal getPayable()
  {
    BigDecimal payableSum = BigDecimal.ZERO;
    if (roundedGrossSum != null) payableSum = payableSum.add(roundedGrossSum);
    BigDecimal depositSum = paidSum.getValue();
    if (depositSum != null) payableSum = payableSum.subtract(depositSum);
    return payableSum;
  }

  private void fillRangeCombo()
  {
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    for (InvoiceRange r : InvoiceRange.loadList(Configuration.getInstance().isActivated("invoice") ? "CLOSED=0" : "SAMPLE=1 AND CLOSED=0"))
    {
      model.addElement(r);
    }
  }

  /**
   * All three document callbacks do the same thing, so typing, deleting or changing attributes in
   * the notes all refresh the notes tab title.
   */
  @Override
  public void insertUpdate(DocumentEvent e)
  {
    updateNotesTabTitle();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    updateNotesTabTitle();
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    updateNotesTabTitle();
  }

  public String getTitle()
  {
    return bundle.getString("INVOICE_EDIT_INVOICE");
  }

  public Icon getLogo()
  {
    return TangoIcon.get("actions/incomming-invoice", 32);
  }

  @Override
  public boolean isCashAccounting()
  {
    return false;
  }

  @Override
  public void setCashAccounting(boolean t)
  {
  }

  /**
   * Returns true to let the dialog close. For OK, the red message is cleared, and if a required
   * data field is empty the message is shown, the data tab is selected and focused, and false
   * keeps the dialog open. For cancel, an invoice with an id closes without asking; an invoice
   * without an id closes only if CancelCheck.check() returns true.
   */
  public boolean action(boolean okPressed)
  {
    message.setText("");
    if (okPressed)
    {
      if (!dataEditor.checkRequiredFields())
      {
        message.setText(bundle.getString("INVOICE_NOT_ALL_MANDATORY_FIELDS_FILLED"));
        southTabs.setSelectedComponent(dataEditor);
        dataEditor.requestFocusInWindow();
        return false;
      }
      return true;
    }
    else
    {
      return (id != null || CancelCheck.check());
    }
  }

  /**
   * The order matters. The item tabs are initialized before they are installed, and both happen
   * before they are made read-only. The data editor is initialized before it receives a freshly
   * loaded "INVOICE" table, which set() later replaces. Any exception is logged and not rethrown,
   * so the steps after the failing one are skipped and the dialog still opens.
   */
  public void initialize()
  {
    try
    {
      fillRangeCombo();
      itemListEditorTabs.initialize();
      itemListEditorTabs.installTabs();
      itemListEditorTabs.setEditable(false);

      notes.initialize();
      attachements.initialize();

      dataEditor.initialize();
      DataTable data = new DataTable("INVOICE");
      data.load();
      dataEditor.setData(data);

      // The customer row is shown only when the customer module is active.
      setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
    }
    catch (Exception e)
    {
      Log.error("Initialize invoice editor.", e);
    }
  }

  /**
   * Each failure is logged only; the sub-editors after the one that threw are not deinitialized.
   */
  public void deinitialize()
  {
    try
    {
      itemListEditorTabs.deinitialize();
      notes.deinitialize();
      attachements.deinitialize();

      dataEditor.deinitialize();
    }
    catch (Exception e)
    {
      Log.error("Deinitialize invoice editor.", e);
    }
  }

  private void setCustomerVisible(boolean visible)
  {
    customerLabel.setVisible(visible);
    customer.setVisible(visible);
  }

  /**
   * A null argument leaves the dialog unchanged. setType() runs before the items are added,
   * because the cancellation flag passed with the items reads the type field. setId() runs before
   * the attachment block, which depends on id. setPaid() uses setSelected(), which fires no action
   * event, so paidActionPerformed() does not overwrite the paid sum just copied. The customer
   * label text comes from setBuyerId(), which loads the buyer from the database.
   */
  public void set(InvoiceInterface x)
  {
    if (x != null)
    {
      setId(x.getId());
      setUniqueId(x.getUniqueId());
      setType(x.getType());
      setReferenceNumber(x.getReferenceNumber());
      setCustomerId(x.getCustomerId());
      setBuyerId(x.getBuyerId());
      setSellerId(x.getSellerId());
      setCustomerName(x.getCustomerName());
      setInvoiceDate(x.getInvoiceDate());
      setDeadline(x.getDeadline());
      // The delivery time is applied only when present, so an absent value leaves the delivery
      // label as it was. The other dates are formatted directly.
      if (x.getDeliverTime() != null) setDeliverTime(x.getDeliverTime());
      setPaidSum(x.getPaidSum());
      setPaid(x.isPaid());
      setPaymentTime(x.getPaymentTime());
      setPaymentType(x.getPaymentType());
      // setNetSum() and setTaxSum() each try to update the gross display; it changes only after
      // both are non-null.
      setNetSum(x.getNetSum());
      setTaxSum(x.getTaxSum());
      setRoundedGrossSum(x.getRoundedGrossSum());
      setNotes(x.getNotes());
      setData(x.getData());
      setOnlineInvoice(x.getOnlineInvoice());
      setCashbook(x.isCashbook());

      itemListEditorTabs.addInvoiceItems(x.getItems(), type == InvoiceType.CANCELLATION);
      itemListEditorTabs.autoSelectNonemptyTab();
      // Attachments from a previously shown invoice are cleared first. Example: with id 42, the
      // zip name becomes the localized invoice word, then " (42) ", then the lower-cased
      // attachment text.
      attachements.clear();
      if (id != null)
      {
        attachements.setObjectId(id);
        attachements.setZipFileName(bundle.getString("INVOICE") + " (" + id + ") " + bundle.getString("INVOICE_ATTACHEMENT").toLowerCase());
      }
      else
      {
        attachements.setZipFileName(bundle.getString("INVOICE_ATTACHEMENT"));
      }
      attachements.load();
      updateAttachementTitle();
      // Runs last, so the payable amount uses the rounded gross sum and the paid sum that were set
      // above.
      updatePayable();
    }
  }

  /**
   * The only change event handled here comes from the paid-sum editor; events from other sources
   * are ignored.
   */
  @Override
  public void stateChanged(ChangeEvent e)
  {
    Object source = e.getSource();
    if (source == paidSum.getEditor())
    {
      updatePayable();
    }
  }

  /**
   * Saves the attachments under the passed invoice's id. This method writes nothing else.
   */
  public void store(Invoice invoice)
  {
    attachements.store(invoice.getId());
  }

  /**
   * The title banner shows the type's text and replaces the upper-cased "INVOICE" placed there by
   * initComponents(). A null type throws NullPointerException.
   */
  public void setType(InvoiceType t)
  {
    type = t;
    title.setText(t.toString());
  }

  /**
   * Attachment events refresh the attachment tab's count. Data editor events mark the data
   * structure as changed.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == payTimeChooser)
    {
      payTimeChooser.transferFocus();
    }
    else if (e.getSource() == attachements)
    {
      updateAttachementTitle();
    }
    else if (e.getSource() == dataEditor)
    {
      dataStructureChanged = true;
    }
  }

  /**
   * A non-empty note adds a " (!) " marker to the tab title, so the user can see there is a note
   * without opening the tab. Null or empty text keeps the plain title.
   */
  private void updateNotesTabTitle()
  {
    String s = notes.getText();
    Tools.updateTab(
      southTabs,
      notes,
      (s != null && !s.isEmpty() ? bundle.getString("INVOICE_NOTE") + " (!) " : bundle.getString("INVOICE_NOTE")));
  }

  /**
   * Example: 3 attachments give the title "<attachments> (3) "; none gives the plain title.
   */
  private void updateAttachementTitle()
  {
    int n = attachements.getAttachementCount();
    Tools.updateTab(
      southTabs,
      attachements,
      (n == 0 ? bundle.getString("INVOICE_ATTACHEMENTS") : bundle.getString("INVOICE_ATTACHEMENTS") + " (" + n + ") "));
  }

  public Integer getId()
  {
    return id;
  }

  public void setId(Integer id)
  {
    this.id = id;
  }

  @Override
  public Integer getConnectedInvoiceId()
  {
    return null;
  }

  @Override
  public void setConnectedInvoiceId(Integer connectedInvoiceId)
  {
  }

  @Override
  public byte[] getArchive()
  {
    return null;
  }

  @Override
  public void setArchive(byte[] archive)
  {
  }

  @Override
  public Integer getCustomerId()
  {
    return null;
  }

  @Override
  public void setCustomerId(Integer customerId)
  {
  }

  public Date getDeadline()
  {
    return null;
  }

  /**
   * Dates are rendered with the application-wide date format into a selectable label, not into an
   * editor.
   */
  public void setDeadline(Date deadline)
  {
    this.deadline.setText(Format.getDateFormat().format(deadline));
  }

  @Override
  public Date getDeliverTime()
  {
    return null;
  }

  @Override
  public void setDeliverTime(Date delivered)
  {
    delivery.setText(Format.getDateFormat().format(delivered));
  }

  @Override
  public PaymentType getPaymentType()
  {
    return null;
  }

  @Override
  public void setPaymentType(PaymentType paymentMethod)
  {
    this.paymentMethod.setText(paymentMethod.toString());
  }

  @Override
  public BigDecimal getNetSum()
  {
    return null;
  }

  /**
   * Stores the value for setGrossSum() and shows it.
   */
  @Override
  public void setNetSum(BigDecimal netSum)
  {
    this.netSum = netSum;
    netSumDisplay.setValue(netSum);
    setGrossSum();
  }

  public String getReferenceNumber()
  {
    return null;
  }

  public void setReferenceNumber(String referenceNumber)
  {
    this.referenceNumber.setText(referenceNumber);
  }

  public InvoiceType getType()
  {
    return type;
  }

  @Override
  public boolean isDeposit()
  {
    return false;
  }

  @Override
  public void setDeposit(boolean d)
  {
  }

  @Override
  public BigDecimal getTaxSum()
  {
    return null;
  }

  /**
   * Same pattern as setNetSum(): stores the value, shows it, then tries to update the gross
   * display.
   */
  @Override
  public void setTaxSum(BigDecimal tax)
  {
    taxSum = tax;
    taxSumDisplay.setValue(tax);
    setGrossSum();
  }

  /**
   * The displayed gross is the plain sum of net and tax, for example 100.00 + 27.00 = 127.00. It
   * is not the rounded gross sum that getPayable() uses. While either part is null, the previous
   * display value is kept.
   */
  private void setGrossSum()
  {
    if (taxSum != null && netSum != null)
    {
      grossSumDisplay.setValue(netSum.add(taxSum));
    }
  }

  public Date getInvoiceDate()
  {
    return null;
  }

  public void setInvoiceDate(Date invoiceDate)
  {
    this.invoiceDate.setText(Format.getDateFormat().format(invoiceDate));
  }

  public Date getPaymentTime()
  {
    return payTimeChooser.getDate();
  }

  /**
   * Setting the chooser's date can also drive the paid checkbox through
   * payTimeChooserActionPerformed() if the chooser fires its "dateChanged" command.
   */
  public void setPaymentTime(Date paymentTime)
  {
    payTimeChooser.setDate(paymentTime);
  }

  public RecordConnection getConnection()
  {
    return null;
  }

  @Override
  public void setConnection(RecordConnection connection)
  {
  }

  public String getNotes()
  {
    return notes.getText();
  }

  /**
   * Null becomes "", so the notes editor and the notes tab title always receive a string.
   */
  public void setNotes(String notes)
  {
    this.notes.setText(notes == null ? "" : notes);
  }

  public InvoiceCustomer getBuyer()
  {
    Company company = new Company();
    company.load();
    return new InvoiceCustomer(company, InvoiceCustomerType.SELLER);
  }

  public void setBuyer(InvoiceCustomer b)
  {
    customer.setText(b.toString());
  }

  public List<InvoiceItem> getItems()
  {
    return null;
  }

  @Override
  public void setRange(InvoiceRange ir)
  {
  }

  @Override
  public void setItems(List items)
  {
  }

  @Override
  public Collection<InvoiceBlock> getBlocks()
  {
    return null;
  }

  @Override
  public void setBlocks(Collection<InvoiceBlock> blocks)
  {
  }

  @Override
  public InvoiceRange getRange()
  {
    return null;
  }

  public Integer getSellerId()
  {
    return null;
  }

  public void setSellerId(Integer sellerId)
  {
  }

  public Integer getBuyerId()
  {
    return null;
  }

  /**
   * Builds a buyer-type customer with only the id, fills it through the database entity handler
   * and shows its text in the customer label. Each call makes one database load.
   */
  @Override
  public void setBuyerId(Integer buyerId)
  {
    InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
    buyer.setId(buyerId);
    Database.getInstance().getEntityHandler().load(buyer);
    customer.setText(buyer.toString());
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

  public BigDecimal getRoundedGrossSum()
  {
    return roundedGrossSum;
  }

  public void setRoundedGrossSum(BigDecimal roundedGrossSum)
  {
    this.roundedGrossSum = roundedGrossSum;
  }

  public boolean isBilingual()
  {
    return false;
  }

  @Override
  public void setBilingual(boolean bilingual)
  {
  }

  @Override
  public boolean isForeign()
  {
    return false;
  }

  public void setForeign(boolean foreignCurrency)
  {
  }

  /**
   * Reads the checkbox, so it reflects the user's latest toggle, not the value passed to
   * setPaid().
   */
  @Override
  public boolean isPaid()
  {
    return paid.isSelected();
  }

  @Override
  public void setPaid(boolean paid)
  {
    this.paid.setSelected(paid);
  }

  /**
   * Null is replaced by an empty "INVOICE" table; otherwise the editor receives a new DataTable
   * built from the given one.
   */
  @Override
  public void setData(DataTable data)
  {
    if (data == null)
    {
      data = new DataTable("INVOICE");
    }
    else
    {
      data = new DataTable(data);
    }
    dataEditor.setData(data);
  }

  @Override
  public DataTable getData()
  {
    return dataEditor.getData();
  }

  /**
   * Read from the editor, so it includes any deposit the user typed or the value filled in by the
   * paid checkbox.
   */
  @Override
  public BigDecimal getPaidSum()
  {
    return paidSum.getValue();
  }

  @Override
  public void setPaidSum(BigDecimal paidSum)
  {
    this.paidSum.setValue(paidSum);
  }

  public boolean isDataStructureChanged()
  {
    return dataStructureChanged;
  }

  @Override
  public OnlineInvoiceData getOnlineInvoice()
  {
    return onlineInvoice;
  }

  @Override
  public void setOnlineInvoice(OnlineInvoiceData onlineInvoice)
  {
    this.onlineInvoice = onlineInvoice;
  }

  @Override
  public boolean isCashbook()
  {
    return cashbook;
  }

  @Override
  public void setCashbook(boolean cashbook)
  {
    this.cashbook = cashbook;
  }

  public String getUniqueId()
  {
    return uniqueId;
  }

  public void setUniqueId(String uniqueId)
  {
    this.uniqueId = uniqueId;
  }

  public Integer getModificationIndex()
  {
    return modificationIndex;
  }

  public void setModificationIndex(Integer modificationIndex)
  {
    this.modificationIndex = modificationIndex;
  }

  public String getCustomerName()
  {
    return "";
  }

  public void setCustomerName(String name)
  {
  }

  public String getCustomerAddress()
  {
    return "";
  }

  public void setCustomerAddress(String address)
  {
  }

  public String getCustomerVatNumber()
  {
    return "";
  }

  public void setCustomerVatNumber(String vatNumber)
  {
  }

  /**
   * Always reports the standard currency suffix from Format.
   */
  public String getCurrencyCode()
  {
    return Format.getStandardCurrencySuffix();
  }

  public void setCurrencyCode(String currencyCode)
  {
  }

  /**
   * Builds the layout. The outer grid has the title in row 0 across four columns and the message
   * in row 4. A 280-pixel-wide summary panel sits in column 0, rows 1–3, with a vertical separator
   * in column 1. Columns 2–3 hold the customer row in row 1, the item tabs in row 2 (which absorb
   * the extra space) and the data/notes/attachments tabs in row 3, fixed at 180 pixels high.
   */
  private void initComponents()
  {
    panel = new JPanel();
    paymentMethodLabel = new JLabel();
    invoiceDateLabel = new JLabel();
    deadlineLabel = new JLabel();
    payedLabel = new JLabel();
    fields = new JPanel();
    filler = new JLabel();
    payTimeChooser = new DateChooser();
    referenceNumberLabel = new JLabel();
    headerSeparator = new LabelSeparator(bundle.getString("INVOICE_HEADLINE"));
    sumSeparator = new LabelSeparator(bundle.getString("INVOICE_SUM"));
    paymentSeparator = new LabelSeparator(bundle.getString("INVOICE_PAYING"));
    paid = new JCheckBox();
    deliverDateLabel = new JLabel();
    netPriceLabel = new JLabel();
    taxPriceLabel = new JLabel();
    finalPriceLabel = new JLabel();
    netSumDisplay = new CurrencyDisplay();
    taxSumDisplay = new CurrencyDisplay();
    grossSumDisplay = new CurrencyDisplay();
    referenceNumber = new SelectableJLabel();
    paymentMethod = new SelectableJLabel();
    invoiceDate = new SelectableJLabel();
    deadline = new SelectableJLabel();
    delivery = new SelectableJLabel();
    paidSumLabel = new JLabel();
    paidSum = new CurrencyEditor();
    payableLabel = new JLabel();
    payable = new CurrencyDisplay();
    separator = new JSeparator();
    titlePanel = new GradientPanel();
    title = new JLabel();
    southTabs = new JTabbedPane();
    dataEditor = new DataEditor();
    notes = new NotesEditor();
    attachements = new AttachementEditor();
    message = new JLabel();
    customerLabel = new JLabel();
    tabs = new JTabbedPane();
    customer = new SelectableJLabel();

    setMaximumSize(new Dimension(1200, 650));
    setMinimumSize(new Dimension(950, 600));
    setPreferredSize(new Dimension(1200, 650));
    setLayout(new GridBagLayout());

    // Zero height in all three sizes leaves the panel's height to the outer grid's fill, while its
    // width stays fixed at 280.
    panel.setMaximumSize(new Dimension(280, 0));
    panel.setMinimumSize(new Dimension(280, 0));
    panel.setPreferredSize(new Dimension(280, 0));
    panel.setLayout(new GridBagLayout());

    paymentMethodLabel.setText(bundle.getString("INVOICE_PAYMENT_METHOD") + ":");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(paymentMethodLabel, gridBagConstraints);

    invoiceDateLabel.setText(bundle.getString("INVOICE_CREATION_TIME") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(invoiceDateLabel, gridBagConstraints);

    deadlineLabel.setText(bundle.getString("INVOICE_DEADLINE") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(deadlineLabel, gridBagConstraints);

    payedLabel.setText(bundle.getString("INVOICE_PAYMENT_TIME") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 16;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(payedLabel, gridBagConstraints);

    fields.setLayout(new BoxLayout(fields, BoxLayout.PAGE_AXIS));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(fields, gridBagConstraints);

    // The filler is the only cell in the summary panel with vertical weight, so it takes the spare
    // height and keeps the rows above it packed at the top.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 19;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    panel.add(filler, gridBagConstraints);

    payTimeChooser.setMinimumSize(new Dimension(160, 30));
    payTimeChooser.setPreferredSize(new Dimension(160, 30));
    // This anonymous listener is the only route by which the chooser's action events reach this
    // class; they go to payTimeChooserActionPerformed().
    payTimeChooser.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        payTimeChooserActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 16;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    panel.add(payTimeChooser, gridBagConstraints);

    referenceNumberLabel.setText(bundle.getString("INVOICE_REFERENCE_NUMBER") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(referenceNumberLabel, gridBagConstraints);

    headerSeparator.setFont(headerSeparator.getFont().deriveFont(headerSeparator.getFont().getStyle() | java.awt.Font.BOLD));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
    panel.add(headerSeparator, gridBagConstraints);

    sumSeparator.setFont(sumSeparator.getFont().deriveFont(sumSeparator.getFont().getStyle() | java.awt.Font.BOLD));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
    panel.add(sumSeparator, gridBagConstraints);

    paymentSeparator.setFont(paymentSeparator.getFont().deriveFont(paymentSeparator.getFont().getStyle() | java.awt.Font.BOLD));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 14;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
    panel.add(paymentSeparator, gridBagConstraints);

    paid.setText(bundle.getString("INVOICE_PAYED"));
    // Runs only on user clicks or doClick(); the programmatic setSelected() calls in setPaid() and
    // payTimeChooserActionPerformed() do not fire it.
    paid.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        paidActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 15;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(paid, gridBagConstraints);

    deliverDateLabel.setText(bundle.getString("INVOICE_DELIVERY_TIME_SHORT") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(deliverDateLabel, gridBagConstraints);

    netPriceLabel.setText(bundle.getString("INVOICE_NET_SUM") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(netPriceLabel, gridBagConstraints);

    taxPriceLabel.setText(bundle.getString("INVOICE_TAX_SUM") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 11;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(taxPriceLabel, gridBagConstraints);

    finalPriceLabel.setText(bundle.getString("INVOICE_GROSS_SUM") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 12;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(finalPriceLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(netSumDisplay, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 11;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(taxSumDisplay, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 12;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(grossSumDisplay, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(referenceNumber, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(paymentMethod, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(invoiceDate, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(deadline, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
    panel.add(delivery, gridBagConstraints);

    paidSumLabel.setText(bundle.getString("INVOICE_PAYED_SUM_SHORT") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 17;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 5);
    panel.add(paidSumLabel, gridBagConstraints);

    paidSum.setMaximumSize(new Dimension(160, 30));
    paidSum.setMinimumSize(new Dimension(160, 30));
    paidSum.setPreferredSize(new Dimension(160, 30));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 17;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    panel.add(paidSum, gridBagConstraints);

    payableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    payableLabel.setText(bundle.getString("INVOICE_PAYABLE") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 18;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
    panel.add(payableLabel, gridBagConstraints);

    payable.setMinimumSize(new Dimension(110, 17));
    payable.setPreferredSize(new Dimension(110, 17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 18;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    panel.add(payable, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
    add(panel, gridBagConstraints);

    separator.setOrientation(SwingConstants.VERTICAL);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
    add(separator, gridBagConstraints);

    titlePanel.setBorder(BorderFactory.createLineBorder(java.awt.Color.gray));
    titlePanel.setMinimumSize(new Dimension(100, 26));
    titlePanel.setPreferredSize(new Dimension(100, 26));
    titlePanel.setLayout(new BorderLayout());

    // Placeholder text; setType() replaces it with the invoice type.
    title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16));
    title.setText(bundle.getString("INVOICE").toUpperCase());
    title.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 10));
    titlePanel.add(title, BorderLayout.CENTER);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(titlePanel, gridBagConstraints);

    // Zero width with horizontal fill lets the south tabs take their width from the grid; the
    // height is held at 180.
    southTabs.setMinimumSize(new Dimension(0, 180));
    southTabs.setPreferredSize(new Dimension(0, 180));

    dataEditor.setEditable(true);
    southTabs.addTab(bundle.getString("INVOICE_DATA"), DataTable.getIcon(22), dataEditor);

    notes.setMinimumSize(new Dimension(0, 80));
    notes.setPreferredSize(new Dimension(0, 80));
    southTabs.addTab(bundle.getString("INVOICE_NOTE"), TangoIcon.get("apps/accessories-text-editor", 22), notes);
    southTabs.addTab(bundle.getString("INVOICE_ATTACHEMENTS"), Attachement.getIcon(22), attachements);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(southTabs, gridBagConstraints);

    // The message is bold red and anchored to the top. It stays empty until action() reports
    // missing mandatory fields.
    message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | java.awt.Font.BOLD));
    message.setForeground(new java.awt.Color(255, 0, 0));
    message.setVerticalAlignment(SwingConstants.TOP);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(message, gridBagConstraints);

    customerLabel.setFont(customerLabel.getFont().deriveFont(customerLabel.getFont().getStyle() | java.awt.Font.BOLD));
    customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    customerLabel.setText(bundle.getString("INVOICE_CUSTOMER") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 10);
    add(customerLabel, gridBagConstraints);

    // Switching item tabs moves keyboard focus into the newly selected tab.
    tabs.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent evt)
      {
        tabsStateChanged(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(tabs, gridBagConstraints);

    customer.setToolTipText("");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
    add(customer, gridBagConstraints);
  }

  /**
   * Ticking the checkbox fills in today's date if no payment date exists and sets the paid sum to
   * the rounded gross sum, which makes the payable amount zero. Unticking clears the date and sets
   * the paid sum to zero, so the payable amount equals the rounded gross sum, for example 250.00
   * payable on a 250.00 invoice. Either way the payable rows are then shown or hidden.
   */
  private void paidActionPerformed(ActionEvent evt)
  {
    if (paid.isSelected())
    {
      if (payTimeChooser.getDate() == null) payTimeChooser.setDate(new Date());
      paidSum.setValue(getRoundedGrossSum());
    }
    else
    {
      payTimeChooser.setDate(null);
      paidSum.setValue(BigDecimal.ZERO);
    }
    updatePayable();
  }

  /**
   * getSelectedComponent() is null when the pane has no tabs, which is why it is checked before
   * focusing.
   */
  private void tabsStateChanged(ChangeEvent evt)
  {
    Component selectedComponent = tabs.getSelectedComponent();
    if (selectedComponent != null) selectedComponent.requestFocusInWindow();
  }

  /**
   * Only the "dateChanged" command is handled: a chosen date ticks the checkbox and a cleared date
   * unticks it. setSelected() fires no action event, so paidActionPerformed() does not run here
   * and the paid sum keeps its value.
   */
  private void payTimeChooserActionPerformed(ActionEvent evt)
  {
    if (evt.getActionCommand().equals("dateChanged")) paid.setSelected(payTimeChooser.getDate() != null);
  }
}
