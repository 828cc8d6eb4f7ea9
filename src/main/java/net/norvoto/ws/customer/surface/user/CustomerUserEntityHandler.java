/*
 * Implements the customer operations behind the generic entity logic. Create, clone and edit open
 * a CustomerEditorDialog, and delete removes the customer's rows. Each of these reports its
 * outcome as a UserEntityReport. Context-menu items for a customer selection send add, clone, edit
 * and delete through the database's user entity handler and call doAction on the listener when a
 * report shows a change. The print, save, clipboard and email entries render customers through
 * CustomerHTMLPage or PDF printouts. Every dialog flow runs initialize, shows the dialog, stores
 * only on confirm, then deinitializes.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerBarcodeList;
import net.norvoto.ws.customer.surface.user.print.CustomerObjectionPDFPrintout;
import net.norvoto.ws.customer.surface.user.print.PDFDataProtectionStatement;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.email.surface.user.EmailMenuFactory;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.BarcodePDFPage;
import net.norvoto.ws.print.BarcodePDFSidepane;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

/**
 * Declares no fields, so each call builds its own dialogs, printers and menu items and shares no
 * state between calls.
 */
public class CustomerUserEntityHandler extends UserEntityLogic<Customer> {

  /**
   * An optional first parameter of type Category preselects the new customer's category; any other
   * or missing parameter leaves it null. A refused insert, the record limit or an exception all
   * yield an empty report.
   */
  public UserEntityReport create(Object... parameters) {
    Category category = null;
    if (parameters.length > 0 && parameters[0] instanceof Category) {
      category = (Category) parameters[0];
    }
    try {
      // Both checks run only while authentication is enabled; with it disabled the dialog opens
      // straight away.
      if (DatabaseConfiguration.isAuthenticationEnabled()) {
        if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
          return new UserEntityReport();
        }
        // The comparison is strict: with activation off, a count of 25 still allows the dialog,
        // while 26 shows the info message and returns an empty report.
        if (!Configuration.getInstance().isApplicationActivated()
            && Database.getInstance().getRecordCount("CUSTOMER", null) > 25) {
          Io.showInfoMessage(CustomerBundle.getString("CUSTOMER_ADD"), CustomerBundle.getString("CUSTOMER_ADD_ACTIVATE"));
          return new UserEntityReport();
        }
      }
      CustomerEditorDialog d = new CustomerEditorDialog();
      // New customers get the data statement enabled, whereas edit turns it off for existing ones.
      d.setDataStatementEnabled(true);
      d.setCategory(category);
      d.initialize();
      SuperDialog sd = new SuperDialog(d);
      sd.setTitle(CustomerBundle.getString("CUSTOMER_CREATE_CUSTOMER"));
      Customer c = null;
      // The dialog is stored only on confirm; on cancel c stays null, so the report's performed
      // flag is false.
      if (sd.showDialog()) {
        c = d.store();
      }
      // Runs on both the confirm and the cancel path, but is skipped if an exception escapes
      // earlier, because the catch block does not deinitialize.
      d.deinitialize();
      // The data-structure flag comes from the dialog even after a cancel. The popup actions
      // refresh on either flag, so such a change still triggers doAction.
      return new UserEntityReport(c, c != null, d.isDataStructureChanged());
    } catch (Exception e) {
      Log.error("Create customer.", e);
      return new UserEntityReport();
    }
  }

  @Override
  public UserEntityReport clone(Customer customer, Object... parameters) {
    try {
      if (customer == null || customer.id == null) {
        return new UserEntityReport();
      }
      // new customer
      if (DatabaseConfiguration.isAuthenticationEnabled()) {
        if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
          return new UserEntityReport();
        }
        if (!Configuration.getInstance().isApplicationActivated()
            && Database.getInstance().getRecordCount("CUSTOMER", null) > 25) {
          Io.showInfoMessage(CustomerBundle.getString("CUSTOMER_ADD"), CustomerBundle.getString("CUSTOMER_ADD_ACTIVATE"));
          return new UserEntityReport();
        }
      }
      CustomerEditorDialog d = new CustomerEditorDialog();
      d.setDataStatementEnabled(true);
      d.initialize();
      // The dialog is first filled from the source customer and then its id is cleared, so the
      // copy carries no id from the source. The id must be cleared after setCustomer, since it
      // follows that call.
      d.setCustomer(customer);
      d.setId(null);
      SuperDialog sd = new SuperDialog(d);
      sd.setTitle(CustomerBundle.getString("CUSTOMER_CREATE_CUSTOMER"));
      Customer c = null;
      if (sd.showDialog()) {
        c = d.store();
      }
      d.deinitialize();
      return new UserEntityReport(c, c != null, d.isDataStructureChanged());
    } catch (Exception e) {
      Log.error("Create customer.", e);
      return new UserEntityReport();
    }
  }

  @Override
  public UserEntityReport edit(Customer customer, Object... parameters) {
    if (customer == null || customer.id == null) {
      return new UserEntityReport();
    }
    if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
      return new UserEntityReport(customer);
    }
    // The record lock covers the reload, the dialog and the store, and try-with-resources releases
    // it on every exit, exceptions included.
    try (RecordLock lock = Database.getInstance().getLockHandler().createLock(customer)) {
      // Reloads the customer from the database before editing, so the dialog shows the stored
      // state rather than the caller's copy.
      Database.getInstance().getEntityHandler().load(customer);
      CustomerEditorDialog d = new CustomerEditorDialog();
      d.setDataStatementEnabled(false);
      d.initialize();
      d.setCustomer(customer);
      SuperDialog sd = new SuperDialog(d);
      if (sd.showDialog()) {
        Customer c = d.store();
        // Copies the stored values into the caller's own instance, so anyone holding that
        // reference sees the edit.
        customer.set(c);
      }
      d.deinitialize();
      // Reports performed as true whether the dialog was confirmed or cancelled.
      return new UserEntityReport(customer, true, d.isDataStructureChanged());
    } catch (RecordNotFoundException | LockException e) {
      Log.warning("Edit", e);
    } catch (Exception e) {
      Log.error("Edit", e);
    }
    return new UserEntityReport(customer);
  }

  @Override
  public UserEntityReport cancel(Customer o, Object... parameters) {
    return new UserEntityReport();
  }

  @Override
  public UserEntityReport delete(boolean ask, Customer customer) {
    if (customer == null || customer.id == null) {
      return new UserEntityReport(customer);
    }
    if (ask) {
      if (!Io.showQuestionDialog(CustomerBundle.getString("CUSTOMER_DELETE_FINAL"), CustomerBundle.getString("CUSTOMER_DELETE_QUESTION"))) {
        return new UserEntityReport(customer);
      }
    }
    try (RecordLock lock = Database.getInstance().getLockHandler().createLock(customer)) {
      // Under the lock, the customer row, its addresses and its attachments are deleted in that
      // order. The attachments are matched by CONNECTION_ID rather than CUSTOMER_ID.
      Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM CUSTOMER WHERE CUSTOMER_ID = " + customer.id);
      Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM ADDRESS WHERE CUSTOMER_ID = " + customer.id);
      Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM CUSTOMER_ATTACHEMENT WHERE CONNECTION_ID = " + customer.id);
      // Clearing the id marks the instance as unsaved, so later edit, clone or delete calls on it
      // return early.
      customer.id = null;
      return new UserEntityReport(true);
    } catch (Exception e) {
      Log.warning("Delete", e);
    }
    return new UserEntityReport(customer);
  }

  public void print(AutoCloseableIteratorProvider<Customer> objects) {
  }

  /**
   * The Add entry is always present, even for a null provider or an empty selection. Every other
   * entry needs a selected customer. Delete passes the whole provider to massDelete, while clone,
   * edit and the remaining entries act on the single selected customer.
   */
  public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Customer> objects, ActionListener listener, int iconSize) {
    ArrayList<JComponent> items = new ArrayList<>();
    // Add
    JMenuItem menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_ADD"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_ADD_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(Customer.getIcon(iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Goes through the database's user entity handler rather than this object's create, and
        // notifies the listener only when the report shows a change.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Customer.class);
        if (report.performed || report.dataStructureChanged) {
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    if (objects == null) {
      return items;
    }
    // The selection is captured once when the menu is built, and every action below uses this
    // customer even if the selection changes later.
    final Customer customer = objects.getSelectedObject();
    if (customer == null) {
      return items;
    }
    // Clone
    menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_CLONE"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_CLONE_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(customer);
        if (report.performed || report.dataStructureChanged) {
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    // Edit
    menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_EDIT"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_EDIT_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(customer);
        if (report.performed || report.dataStructureChanged) {
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    // Delete
    menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_DELETE"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_DELETE_FINAL_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Asks for confirmation, because the first argument is true, and deletes the provider's
        // objects as a batch.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
        if (report.performed || report.dataStructureChanged) {
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    // Submenu: Print
    JMenu subMenu = new JMenu(CustomerBundle.getString("CUSTOMER_PRINT"));
    subMenu.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_PRINT_KEY")).getKeyCode());
    subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
    subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
    // Needs objects to be non-null, because getPrintItems reads the selection without a null
    // check; the early return above ensures it.
    getPrintItems(objects, listener, iconSize).forEach(subMenu::add);
    items.add(subMenu);
    items.add(new JSeparator());
    // Open in new window
    menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW"));
    menuItem.setMnemonic(
        KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        JComponent component = getDisplayComponent(customer);
        // The cast holds because getDisplayComponent in this class always returns an HTMLDisplay.
        // A title for id 42 reads the CUSTOMER label, then ": 42".
        DisplayerFrame displayFrame = new DisplayerFrame((HTMLDisplay) component,
            CustomerBundle.getString("CUSTOMER") + ": " + customer.getId(), Customer.getIcon(22));
        displayFrame.setVisible(true);
        // Window, save and copy actions always notify the listener, unlike the report-based
        // entries above.
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    items.add(new JSeparator());
    // Submenu: Copy to clipboard
    subMenu = new JMenu(CustomerBundle.getString("CUSTOMER_COPY_TO_CLIPBOARD"));
    subMenu.setMnemonic(
        KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
    subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
    subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
    getCopyItems(objects, listener, iconSize).forEach(subMenu::add);
    items.add(subMenu);
    // Save to file
    menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_SAVE_TO_FILE"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_SAVE_TO_FILE_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("devices/media-floppy", iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        saveAsHTML(customer);
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    // EMAIL buttons
    EmailMenuFactory factory = new EmailMenuFactory("customer", new CustomerHTMLPage(), objects, false, listener);
    if (CustomerModule.isEmailButtonEnabled()) {
      // A JMenu is a JMenuItem subclass, so the same variable holds these submenus.
      menuItem = new JMenu(EmailBundle.getString("EMAIL_EMAIL"));
      menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_KEY")).getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(Email.getSentIcon(iconSize));
      factory.addEmailPopupMenuItems(menuItem, iconSize);
      items.add(menuItem);
      menuItem = new JMenu(EmailBundle.getString("EMAIL_SEND_VIA_EMAIL"));
      menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_SEND_KEY")).getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(Attachement.getIcon(iconSize));
      factory.addAttachePopupMenuItems(menuItem, iconSize);
      items.add(menuItem);
    }
    return items;
  }

  /**
   * Saves the customer's HTML page to a file with an email action attached. For id 42, the file
   * name is the CUSTOMER label followed by " (42)".
   */
  public void saveAsHTML(Customer customer) {
    HTMLPagePrinter printer = new HTMLPagePrinter(CustomerBundle.getString("CUSTOMER_PRINT"));
    printer.addAction(new EmailHTMLAction());
    printer.setFileName(CustomerBundle.getString("CUSTOMER") + " (" + customer.id + ")");
    HTMLDisplay display = new HTMLDisplay(new CustomerHTMLPage());
    // HTML mode is set before the customer is assigned, and the printer must be initialized before
    // saveAsHTML and deinitialized after it.
    display.setMode(HTMLDisplay.HTML_MODE);
    display.setObject(customer);
    printer.setCore(display);
    printer.initialize();
    printer.saveAsHTML();
    printer.deinitialize();
  }

  /**
   * Collects the print entries in a PriorityMenuList keyed "customer.print". objects must be
   * non-null. The datasheet needs a selection, and the barcode entry also needs non-simple mode.
   * The data protection statement is always present, and the objection printout needs the HU
   * locale and a selection.
   */
  public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Customer> objects, ActionListener listener,
      int iconSize) {
    PriorityMenuList items = new PriorityMenuList("customer.print");
    Customer customer = objects.getSelectedObject();
    if (customer != null) {
      JMenuItem menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_DATASHEET"));
      menuItem.setMnemonic(
          KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_DATASHEET_KEY")).getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Passes the whole provider, not only the selected customer. The resulting file can be
          // emailed or attached under CUSTOMER_ATTACHEMENT.
          PrintUtilities.printObjects(objects, new CustomerHTMLPage(),
              new ObjectFileActionInterface[] {new EmailSendFileAction(),
                  new AttachObjectFileAction("CUSTOMER_ATTACHEMENT")});
        }
      });
      items.add(menuItem);
      items.add(new JPopupMenu.Separator());
    }
    if (!WsConfig.simple && customer != null) {
      JMenuItem menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_BARCODE"));
      // This mnemonic is fixed rather than read from the bundle like the others.
      menuItem.setMnemonic(KeyStroke.getKeyStroke("V").getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          printBarcodes(objects);
        }
      });
      items.add(menuItem);
      items.add(new JPopupMenu.Separator());
    }
    // Data protection
    JMenuItem menuItem = new JMenuItem(CustomerBundle.getString("DATA_PROTECTION_STATEMENT"));
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
    Customer c = customer;
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Prints the statement with a null object, so it is independent of the selection.
        PrintUtilities.printPdfWithDialog(null, new PDFDataProtectionStatement(),
            new ObjectFileActionInterface[] {new EmailSendFileAction(),
                new AttachObjectFileAction("CUSTOMER_ATTACHEMENT")});
      }
    });
    items.add(menuItem);  
    // Customer objection
    if (Language.getDefaultLocale() == Language.HU && customer != null) {
      // This label is a fixed string rather than a bundle entry, because the entry is only offered
      // for the HU locale.
      menuItem = new JMenuItem("Jegyz\u0151k\u00f6nyv a fogyaszt\u00f3i kifog\u00e1sr\u00f3l");
      menuItem.setMnemonic(KeyStroke.getKeyStroke("J").getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          PrintUtilities.printObjects(objects, new CustomerObjectionPDFPrintout(),
              new ObjectFileActionInterface[] {new EmailSendFileAction(),
                  new AttachObjectFileAction("CUSTOMER_ATTACHEMENT")});
        }
      });
      items.add(menuItem);
    }
    // Runs after all entries are added, so it applies to the complete list.
    items.updateAppearance();
    return items;
  }

  /**
   * Builds one barcode list from the provider and shares it, under one printout key, between the
   * PDF page and the west side pane. The side pane is linked to the printer. Page setup is hidden,
   * the dialog shows no logo or buttons, and the printer is initialized before the dialog and
   * deinitialized after it closes.
   */
  private static void printBarcodes(AutoCloseableIteratorProvider<Customer> objects) {
    BarcodeList list = new CustomerBarcodeList(objects);
    BarcodePDFPage printable = new BarcodePDFPage("customer.printout.barcode", list);

    PDFPagePrinter pagePrinter = new PDFPagePrinter();
    pagePrinter.getToolBar().setPageSetupVisible(false);
    pagePrinter.setPrinter(printable);

    BarcodePDFSidepane sidePane = new BarcodePDFSidepane("customer.printout.barcode", list);
    sidePane.setPrinter(pagePrinter);
    pagePrinter.addSidePane(sidePane, BorderLayout.WEST);

    pagePrinter.initialize();
    SuperDialog sd = new SuperDialog(pagePrinter);
    sd.setLogoVisible(false);
    sd.setButtonsVisible(false);
    sd.showDialog();
    pagePrinter.deinitialize();
  }

  /**
   * Returns an empty list when nothing is selected, and objects must be non-null. Otherwise it
   * offers text and HTML copies, postal address entries, and the email copy items from the
   * factory.
   */
  public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Customer> objects, ActionListener listener,
      int iconSize) {
    ArrayList<JComponent> items = new ArrayList<>();
    Customer customer = objects.getSelectedObject();
    if (customer == null) {
      return items;
    }
    // Copy as text
    JMenuItem menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_COPY_AS_TEXT"));
    menuItem.setMnemonic(
        KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_COPY_AS_TEXT_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        copyToClipboardAsText(customer);
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    // Copy as HTML
    menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_COPY_AS_HTML"));
    menuItem.setMnemonic(
        KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_COPY_AS_HTML_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
    menuItem.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        copyToClipboardAsHTML(customer);
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    // Copy postal addresses
    getCopyPostalAddressPopupItems(customer, iconSize).forEach(items::add);
    // Copy email addresses
    items.addAll(new EmailMenuFactory("customer", new CustomerHTMLPage(), objects, true, listener)
        .createCopyPopupMenuItems(iconSize));
    return items;
  }

  /**
   * Requires a non-null customer and skips unsaved ones. Each present field adds one line of the
   * form label, ": ", value. For id 42 the second line is the CUSTOMER_ID label followed by ":
   * 42". Any exception is logged, and then nothing is copied.
   */
  public void copyToClipboardAsText(Customer customer) {
    if (customer.id != null) {
      try {
        StringBuilder b = new StringBuilder();
        // Headline
        b.append(CustomerBundle.getString("CUSTOMER")).append("\n");
        // Customer ID
        if (customer.id != null) {
          b.append(CustomerBundle.getString("CUSTOMER_ID")).append(": ").append(customer.id).append("\n");
        }
        // Category
        if (customer.category != null) {
          b.append(CustomerBundle.getString("CUSTOMER_CATEGORY")).append(": ").append(customer.category.toString()).append("\n");
        }
        // Addresses
        if (customer.addresses != null) {
          for (Address a : customer.addresses.getAddresses()) {
            if (a != null) {
              // Writes each non-null address as its type, ": ", and the address text.
              b.append(a.getType().toString()).append(": ").append(a.toString()).append("\n");
            }
          }
        }
        // VAT Number
        if (customer.vatNumber != null && !customer.vatNumber.trim().isEmpty()) {
          b.append(CustomerBundle.getString("CUSTOMER_VAT_NUMBER")).append(": ").append(customer.vatNumber).append("\n");
        }
        // Domestic TAX info
        if (Language.HU.equals(Language.getDefaultLocale())) {
          b.append(customer.getDomesticTaxpayerStatus()).append("\n");
        }
        // Table data
        DataTable tableData = new DataTable("CUSTOMER");
        tableData.setRecordId(customer.id);
        tableData.load();
        for (DataColumn c : tableData.getColumns()) {
          String columnName = c.getColumnName();
          if (columnName != null && !columnName.isEmpty()) {
            String columnValue = c.getRenderedValue();
            if (columnValue != null && !columnValue.isEmpty()) {
              b.append(columnName).append(": ").append(columnValue).append("\n");
            }
          }
        }
        // Notes
        if (customer.notes != null && !customer.notes.isEmpty()) {
          b.append(CustomerBundle.getString("CUSTOMER_NOTES")).append(": ").append(customer.notes).append("\n");
        }
        // copy
        ClipboardTools.copyText(b.toString());
        StatusBar.getInstance().setInfoMessage(CustomerBundle.getString("CUSTOMER_DATA_COPIED_TO_CLIPBOARD"));
      } catch (Exception e) {
        Log.error("Copy to clipboard as text.", e);
      }
    }
  }

  /**
   * Null and unsaved customers are ignored. Otherwise the page source is wrapped in HTML tags and
   * copied as HTML.
   */
  public void copyToClipboardAsHTML(Customer customer) {
    if (customer == null || customer.id == null) {
      return;
    }
    ClipboardTools.copyHtml("<HTML>" + new CustomerHTMLPage().getSource(customer) + "</HTML>");
    StatusBar.getInstance().setInfoMessage(CustomerBundle.getString("CUSTOMER_DATA_COPIED_TO_CLIPBOARD"));
  }

  /**
   * Needs a non-null customer. A single address yields one item. Zero or several addresses go to
   * the submenu branch, with one item per address type, and the submenu is added only if it has
   * entries. So zero addresses yield no item and a null address list yields an empty result.
   */
  public static List<JComponent> getCopyPostalAddressPopupItems(final Customer customer, int iconSize) {
    List<JComponent> items = new ArrayList<>();
    if (customer.addresses != null) {
      Set<Address> set = customer.addresses.getAddresses();
      if (set.size() == 1) // one address
      {
        final Address a = set.iterator().next();
        JMenuItem menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_POSTAL_ADDRESS"));
        menuItem.setIcon(TangoIcon.get("apps/internet-mail", iconSize));
        menuItem.addActionListener(new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            // The address is looked up again by type at click time, so the copy reflects the
            // customer's addresses at that moment.
            copyToClipboardAsMailAddress(customer, a.getType());
          }
        });
        items.add(menuItem);
      } else // more address
      {
        JMenu subMenu = new JMenu(CustomerBundle.getString("CUSTOMER_POSTAL_ADDRESS"));
        subMenu.setIcon(TangoIcon.get("apps/internet-mail", iconSize));
        for (final Address a : customer.addresses.getAddresses()) {
          JMenuItem menuItem = new JMenuItem(a.getType().getName());
          menuItem.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
              copyToClipboardAsMailAddress(customer, a.getType());
            }
          });
          subMenu.add(menuItem);
        }
        if (subMenu.getItemCount() > 0) {
          items.add(subMenu);
        }
      }
    }
    return items;
  }

  /**
   * Null and unsaved customers are ignored. A saved customer must have a non-null address list. If
   * no address of the given type exists, nothing is copied and no status message is shown.
   */
  public static void copyToClipboardAsMailAddress(Customer customer, AddressType type) {
    if (customer != null && customer.id != null) {
      Address a = customer.addresses.getAddress(type);
      if (a != null) {
        ClipboardTools.copyText(a.toAddressString());
        StatusBar.getInstance().setInfoMessage(CustomerBundle.getString("CUSTOMER_POSTAL_ADDRESS_COPIED_TO_CLIPBOARD"));
      }
      return;
    }
  }

  @Override
  public JComponent getDisplayComponent(Customer customer) {
    HTMLDisplay display = new HTMLDisplay(new CustomerHTMLPage());
    display.setObject(customer);
    return display;
  }
}
