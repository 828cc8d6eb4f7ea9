/*
 * Handles what a user can do with stock movements. It creates, clones, edits and deletes them
 * behind privilege checks, record locks and a modal editor dialog. It also builds the popup, print
 * and copy menus for a selected movement. Each operation returns a UserEntityReport, and an empty
 * report means nothing was done. Menu actions call back into the central user entity handler or
 * into the helpers here, and then notify the caller's listener through doAction. Print entries
 * open PDF printers in a dialog, and copy entries put plain text or HTML on the clipboard.
 */
package net.norvoto.ws3.store;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.surface.user.EmailMenuFactory;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.surface.user.ItemBarcodeList;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.BarcodePDFPage;
import net.norvoto.ws.print.BarcodePDFSidepane;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.store.printout.PDFLading;
import net.norvoto.ws3.store.printout.PDFMovement;
import net.norvoto.ws3.store.printout.PDFOrderIn;
import net.norvoto.ws3.store.printout.PDFOrderOut;
import net.norvoto.ws3.store.printout.PDFPrepaymentRequest;
import net.norvoto.ws3.store.printout.PDFReturn;

/**
 * Movement-specific logic for the generic entity framework. It holds no fields, so every method
 * works only from its arguments and the singletons it reaches through Database, Configuration and
 * Modules.
 */
public class MovementUserEntityHandler extends UserEntityLogic<Movement> {

  public MovementUserEntityHandler(){
  }

  /**
   * Expects a MovementType in parameters[0]. Without one, it returns an empty report and shows
   * nothing. After the privilege and licence checks, it opens the editor for that type and stores
   * the result only if the dialog is confirmed.
   */
  public UserEntityReport create(Object... parameters){
    MovementType type = null;
    // The instanceof test also rejects a null first element, so a call with no arguments, a null
    // argument or a wrong type all fall through to the empty report.
    if(parameters.length > 0 && parameters[0] instanceof MovementType){
      type = (MovementType)parameters[0];
    }
    if(type == null){
      return new UserEntityReport();
    }
    // Insert rights are checked before the licence count, so a user without the privilege never
    // triggers the count query or the licence message.
    if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(StorePrivilege.CREATE_MOVEMENT).isAuthorized()){
      return new UserEntityReport();
    }
    // The cap applies only while the application is not activated. With 25 stored rows the test
    // fails and creation goes ahead, so it is blocked only once 26 or more rows exist.
    if(!Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("PRODUCT_MOVEMENT", null) > 25){
      Io.showInfoMessage(StoreBundle.getString("STORE_CREATE_MOVEMENT"), StoreBundle.getString("STORE_LICENCE_NEEDED_TO_CREATE_MORE_MOVEMENTS"));
      return new UserEntityReport();
    }
    // The dialog is initialized before it is wrapped, and the finally block deinitializes it on
    // every exit path, including when store throws.
    MovementEditorDialog d = new MovementEditorDialog(type);
    try{
      d.initialize();
      SuperDialog sd = new SuperDialog(d);
      // Only TAKE_IN gets the income title. Any other type, TAKE_OUT included, gets the outcome
      // title.
      sd.setTitle((type == MovementType.TAKE_IN) ? StoreBundle.getString("STORE_CREATE_NEW_STORE_INCOME") : StoreBundle.getString("STORE_CREATE_NEW_STORE_OUTCOME"));
      if(sd.showDialog()){
        // store persists the edited data and returns the saved movement. The report carries it as
        // performed, together with the dialog's own flag for structural changes.
        Movement x = d.store();
        return new UserEntityReport(x, true, d.isDataStructureChanged());
      }
    }
    finally{
      d.deinitialize();
    }
    // Reached when the dialog is dismissed without confirming.
    return new UserEntityReport();
  }

  @Override
  public UserEntityReport clone(Movement movement, Object... parameters){
    if((movement == null) || (movement.id == null)){
      return new UserEntityReport();
    }
    if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(StorePrivilege.CREATE_MOVEMENT).isAuthorized()){
      return new UserEntityReport();
    }
    if(!Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("PRODUCT_MOVEMENT", null) > 25){
      Io.showInfoMessage(StoreBundle.getString("STORE_CREATE_MOVEMENT"), StoreBundle.getString("STORE_LICENCE_NEEDED_TO_CREATE_MORE_MOVEMENTS"));
      return new UserEntityReport();
    }
    Movement x = null;
    try{
      x = new Movement();
      // After the source's values are taken over, the id is cleared so the copy is saved as a new
      // record. State, invoicing, completion, closing and payment data are reset so the clone
      // starts unprocessed, with the creation time set to now.
      x.set(movement);
      x.setId(null);
      x.setState(null);
      x.setInvoiced(false);
      x.setCreated(new Date());
      x.setCompletionTime(null);
      x.setCompleter(null);
      x.setClosingTime(null);
      x.setCloser(null);
      x.setPaid(false);
      x.setPaymentTime(null);
      // Items are looked up through the connection to the original movement, because the copy has
      // no id yet to connect to.
      List<Item> items = ItemLogic.loadList(new RecordConnection(movement));
      for(Item p : items){
        // Each item loses its id, invoice link and connection, so it is saved as a new row tied to
        // the new movement. Its transaction time is reset to now.
        p.id = null;
        p.cancelled = false;
        p.invoiceId = null;
        // The direction follows the source type: TAKE_IN items become INWARD and TAKE_OUT items
        // become OUTWARD. Any other type leaves the loaded direction unchanged.
        if(MovementType.TAKE_IN.equals(movement.type)){
          p.direction = ItemDirection.INWARD;
        }
        else if(MovementType.TAKE_OUT.equals(movement.type)){
          p.direction = ItemDirection.OUTWARD;
        }
        p.connection = null;
        p.transactionTime = new Date();
      }
      MovementEditorDialog d = new MovementEditorDialog(x.getType());
      try{
        d.initialize();
        // The header goes into the dialog before the items are added, so the items join a dialog
        // that already holds the cloned movement.
        d.set(x);
        d.addItems(items);
        SuperDialog sd = new SuperDialog(d);
        if(sd.showDialog()){
          // The stored result is written back into x, so the returned report carries the saved
          // values.
          x.set(d.store());
        }
      }
      finally{
        d.deinitialize();
      }
      return new UserEntityReport(x, true, d.isDataStructureChanged());
    }
    catch(Exception e){
      Log.error("Calc profit.", e);
    }
    return new UserEntityReport();
  }

  @Override
  public UserEntityReport edit(Movement movement, Object... parameters){
    if((movement == null) || (movement.id == null)){
      return new UserEntityReport();
    }
    // Every authorizeIf adds a privilege requirement only when its condition holds. For example,
    // an OPENED movement owned by another user needs both MODIFY_OTHERS and EDIT_OPENED_MOVEMENT.
    // A movement with a null owner needs MODIFY_NO_OWNER, and also MODIFY_OTHERS whenever the
    // current user is non-null, because Objects.equals(null, user) is then false.
    if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().authorizeIf(StorePrivilege.MODIFY_NO_OWNER, (movement.owner == null)).authorizeIf(StorePrivilege.MODIFY_OTHERS, !Objects.equals(movement.owner, Database.getInstance().getUserHandler().getUser())).authorizeIf(StorePrivilege.EDIT_BID_MOVEMENT, (movement.state == MovementState.BID)).authorizeIf(StorePrivilege.EDIT_REQUEST_MOVEMENT, (movement.state == MovementState.REQUEST)).authorizeIf(StorePrivilege.EDIT_PENDING_MOVEMENT, (movement.state == MovementState.PENDING)).authorizeIf(StorePrivilege.EDIT_OPENED_MOVEMENT, (movement.state == MovementState.OPENED)).authorizeIf(StorePrivilege.EDIT_COMPLETED_MOVEMENT, (movement.state == MovementState.COMPLETED)).authorizeIf(StorePrivilege.EDIT_CLOSED_MOVEMENT, (movement.state == MovementState.CLOSED)).authorizeIf(StorePrivilege.EDIT_CANCELLED_MOVEMENT, (movement.state == MovementState.INVALID)).isAuthorized()){
      return new UserEntityReport();
    }
    try{
      // The lock is held for the whole dialog session and released by try-with-resources on any
      // exit, so no one else can change the record while it is being edited.
      try(RecordLock lock = Database.getInstance().getLockHandler().createLock(movement)){
        // Reloads the record from the database, so the dialog shows the stored values rather than
        // a stale copy held by the caller.
        Database.getInstance().getEntityHandler().load(movement);
        MovementEditorDialog d = new MovementEditorDialog(movement.getType());
        try{
          Movement x1 = new Movement();
          d.initialize();
          x1.set(movement);
          d.set(movement);
          SuperDialog sd = new SuperDialog(d);
          if(sd.showDialog()){
            // set copies the stored values into the caller's object, so views that hold this
            // instance see the edit without reloading.
            movement.set(d.store());
          }
          return new UserEntityReport(movement, true, d.isDataStructureChanged());
        }
        finally{
          d.deinitialize();
        }
      }
    }
    catch(RecordNotFoundException | LockException e){
      Log.warning("Edit object", e);
    }
    catch(Exception e){
      Log.error("Edit object", e);
    }
    return new UserEntityReport();
  }

  @Override
  public UserEntityReport cancel(Movement o, Object... parameters){
    return new UserEntityReport();
  }

  @Override
  public UserEntityReport delete(boolean ask, Movement movement){
    if((movement == null) || (movement.id == null)){
      return new UserEntityReport();
    }
    if(!movement.isDeletable()){
      Io.showWarningMessage(StoreBundle.getString("STORE_MOVEMENT_DELETE"), StoreBundle.getString("STORE_DELETE_INVOICED_WARNING"));
      return new UserEntityReport();
    }
    if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().authorize(StorePrivilege.DELETE_MOVEMENT).isAuthorized()){
      return new UserEntityReport();
    }
    if(ask && (!Io.showQuestionDialog(StoreBundle.getString("STORE_MOVEMENT_DELETE"), StoreBundle.getString("STORE_MOVEMENT_DELETE_QUESTION")))){
      return new UserEntityReport();
    }
    try{
      try(RecordLock lock = Database.getInstance().getLockHandler().createLock(movement)){
        // Items are removed first and the movement row second, so no item is left pointing at a
        // missing movement if the row delete succeeds. Attachment rows connected by the same id
        // are removed last.
        ItemLogic.deleteAll(new RecordConnection(movement));
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PRODUCT_MOVEMENT WHERE PRODUCT_MOVEMENT_ID = " + movement.id);
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM MOVEMENT_ATTACHEMENT WHERE CONNECTION_ID = " + movement.id);
        // Clearing the id marks the instance as unsaved, so a later edit, clone or delete on it
        // returns an empty report at the id check.
        movement.id = null;
        return new UserEntityReport(true);
      }
    }
    catch(Exception e){
      Log.warning("Delete object", e);
    }
    return new UserEntityReport();
  }

  public void print(AutoCloseableIteratorProvider<Movement> obejcts){
    // Nothing to do.
  }

  /**
   * The two creation entries are always returned, even for a null provider or an empty selection.
   * Every other entry needs a selected movement m. The actions capture m when the menu is built,
   * so they act on the movement that was selected at that moment.
   */
  public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Movement> objects, ActionListener listener, int iconSize){
    ArrayList<JComponent> items = new ArrayList<>();
    JMenuItem menuItem = new JMenuItem(StoreBundle.getString("STORE_TAKE_IN"));
    // getKeyStroke with a single letter yields that key's virtual key code, here VK_B, which
    // becomes the mnemonic.
    menuItem.setMnemonic(KeyStroke.getKeyStroke("B").getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(MovementType.TAKE_IN.getIcon(iconSize));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        // The type goes in as the extra parameter that create in this class reads from
        // parameters[0].
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Movement.class, MovementType.TAKE_IN);
        // The listener is notified only when the report says something was stored or the data
        // structure changed, so a cancelled dialog triggers nothing.
        if(report.performed || report.dataStructureChanged){
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    menuItem = new JMenuItem(StoreBundle.getString("STORE_TAKE_OUT"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke("I").getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(MovementType.TAKE_OUT.getIcon(iconSize));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Movement.class, MovementType.TAKE_OUT);
        if(report.performed || report.dataStructureChanged){
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    if(objects == null){
      return items;
    }
    // With no selected object, the menu holds only the two creation entries.
    Movement m = objects.getSelectedObject();
    if(m == null){
      return items;
    }
    menuItem = new JMenuItem(StoreBundle.getString("STORE_CLONE"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(m);
        if(report.performed || report.dataStructureChanged){
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    // Movements in the INVALID state get no edit entry and no payment entries.
    if(!MovementState.INVALID.equals(m.getState())){
      menuItem = new JMenuItem(StoreBundle.getString("STORE_EDIT"));
      menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
      menuItem.addActionListener(new AbstractAction(){
        @Override
        public void actionPerformed(ActionEvent e){
          UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(m);
          if(report.performed || report.dataStructureChanged){
            doAction(listener, e);
          }
        }
      });
      items.add(menuItem);
      // A paid movement gets one entry that undoes the payment: it clears the flag and the payment
      // time and stores the movement directly.
      if(m.isPaid()){
        menuItem = new JMenuItem(StoreBundle.getString("STORE_PAYED"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("P").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setSelected(m.isPaid());
        menuItem.setIcon(m.isPaid() ? OnebitIcon.get("onebit_34", iconSize) : OnebitIcon.get("onebit_55", iconSize));
        menuItem.addActionListener(new AbstractAction(){
          @Override
          public void actionPerformed(ActionEvent e){
            m.setPaid(false);
            m.setPaymentTime(null);
            Database.getInstance().getEntityHandler().store(m);
            doAction(listener, e);
          }
        });
        items.add(menuItem);
      }
      else{
        // An unpaid movement gets a submenu with two choices. One marks it paid with the current
        // date as payment time, and the other marks it paid with no payment time.
        JMenu subMenu = new JMenu(StoreBundle.getString("STORE_PAYED"));
        subMenu.setMnemonic(KeyStroke.getKeyStroke("P").getKeyCode());
        subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        subMenu.setSelected(m.isPaid());
        subMenu.setIcon(m.isPaid() ? OnebitIcon.get("onebit_34", iconSize) : OnebitIcon.get("onebit_55", iconSize));
        menuItem = new JMenuItem(StoreBundle.getString("PAYED_TODAY"));
        menuItem.addActionListener(new AbstractAction(){
          @Override
          public void actionPerformed(ActionEvent e){
            m.setPaid(true);
            m.setPaymentTime(new Date());
            Database.getInstance().getEntityHandler().store(m);
            doAction(listener, e);
          }
        });
        subMenu.add(menuItem);
        menuItem = new JMenuItem(StoreBundle.getString("PAYED_NO_DATE"));
        menuItem.addActionListener(new AbstractAction(){
          @Override
          public void actionPerformed(ActionEvent e){
            m.setPaid(true);
            m.setPaymentTime(null);
            Database.getInstance().getEntityHandler().store(m);
            doAction(listener, e);
          }
        });
        subMenu.add(menuItem);
        items.add(subMenu);
      }
    }
    menuItem = new JMenuItem(StoreBundle.getString("STORE_DELETE"));
    menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_DELETE_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        // Unlike the other entries, which act on m, delete goes through massDelete over the whole
        // selection, with ask set to true.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
        if(report.performed || report.dataStructureChanged){
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    JMenu subMenu = new JMenu(StoreBundle.getString("STORE_PRINT"));
    subMenu.setMnemonic(KeyStroke.getKeyStroke("N").getKeyCode());
    subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
    // The print submenu is filled with exactly the entries getPrintItems builds for the same
    // provider and listener.
    getPrintItems(objects, listener, iconSize).forEach(subMenu::add);
    items.add(subMenu);
    items.add(new JSeparator());
    menuItem = new JMenuItem(StoreBundle.getString("STORE_OPEN_IN_NEW_WINDOW"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        // The cast holds because getDisplayComponent in this class always returns an HTMLDisplay.
        // The window title is the localized label followed by the id, for example "...: 42".
        JComponent component = getDisplayComponent(m);
        DisplayerFrame displayFrame = new DisplayerFrame((HTMLDisplay)component, StoreBundle.getString("STORE_MOVEMENT") + ": " + m.getId(), Movement.getIcon(22));
        displayFrame.setVisible(true);
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    items.add(new JSeparator());
    subMenu = new JMenu(StoreBundle.getString("STORE_COPY_TO_CLIPBOARD"));
    subMenu.setMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
    subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
    // The copy submenu is filled with the entries getCopyItems builds for the same selection.
    getCopyItems(objects, listener, iconSize).forEach(subMenu::add);
    items.add(subMenu);
    menuItem = new JMenuItem(StoreBundle.getString("STORE_SAVE_TO_FILE"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke("E").getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("devices/media-floppy", iconSize));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        if(m != null){
          m.saveAsHTML();
          doAction(listener, e);
        }
      }
    });
    items.add(menuItem);
    // The invoice entry appears only when the invoice module is active. Its action passes all
    // selected movements to the invoice factory, not just m.
    if(Modules.getInstance().isModuleActive(InvoiceModule.class)){
      menuItem = new JMenuItem(StoreBundle.getString("STORE_INVOICE"));
      menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_INVOICE_KEY")).getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(Invoice.getIcon(iconSize));
      menuItem.addActionListener(new AbstractAction(){
        @Override
        public void actionPerformed(ActionEvent e){
          MovementInvoiceFactory.createInvoice(objects.getSelectedObjects());
          doAction(listener, e);
        }
      });
      items.add(menuItem);
    }
    // One factory fills both email menus. The false flag here differs from the true passed in
    // getCopyItems.
    EmailMenuFactory factory = new EmailMenuFactory("movement", new MovementHTMLPage(), objects, false, listener);
    // A JMenu is a JMenuItem, so the same variable can hold the submenus the factory fills.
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
    return items;
  }

  /**
   * Requires a non-null provider, because it is dereferenced at once. An empty selection gives an
   * empty list. The entries that depend on the movement type are added between sortStart and
   * sortEnd of the PriorityMenuList kept under the "movement.print" key.
   */
  public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Movement> objects, ActionListener listener, int iconSize){
    PriorityMenuList items = new PriorityMenuList("movement.print");
    Movement movement = objects.getSelectedObject();
    if(movement == null){
      return items;
    }
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(StoreBundle.getString("STORE_DATASHEET"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_DATASHEET_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
    menuItem.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        // Every printout is given the same two file actions: sending by email, and attaching to
        // the movement's MOVEMENT_ATTACHEMENT records.
        PrintUtilities.printObjects(objects, new MovementHTMLPage(), new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("MOVEMENT_ATTACHEMENT")});
      }
    });
    items.add(menuItem);
    items.add(new JPopupMenu.Separator());
    items.sortStart();

    // The prepayment request is offered only for TAKE_OUT movements.
    if(movement.type == MovementType.TAKE_OUT){
      menuItem = new JMenuItem(StoreBundle.getString("PREPAYMENT_REQUEST"));
      menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("PREPAYMENT_REQUEST_KEY")).getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          PrintUtilities.printObjects(objects, new PDFPrepaymentRequest(), new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("MOVEMENT_ATTACHEMENT")});
        }
      });
      items.add(menuItem);
    }

    // The label depends on the type, but both types print through PDFMovement.
    if(movement.type == MovementType.TAKE_IN){
      menuItem = new JMenuItem(StoreBundle.getString("STORE_TAKE_IN_PRINTOUT"));
    }
    else if(movement.type == MovementType.TAKE_OUT){
      menuItem = new JMenuItem(StoreBundle.getString("STORE_TAKE_OUT_PRINTOUT"));
    }
    menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_TAKE_PRINTOUT_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
    menuItem.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        PrintUtilities.printObjects(objects, new PDFMovement(), new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("MOVEMENT_ATTACHEMENT")});
      }
    });
    items.add(menuItem);

    // Return printouts are offered only when the movement refers to a return (returnId set). The
    // label again depends on the type, and the printing goes through PDFReturn.
    if(movement.returnId != null){
      if(movement.type == MovementType.TAKE_IN){
        menuItem = new JMenuItem(StoreBundle.getString("STORE_RETURN_TAKE_IN_PRINTOUT"));
      }
      else if(movement.type == MovementType.TAKE_OUT){
        menuItem = new JMenuItem(StoreBundle.getString("STORE_RETURN_TAKE_OUT_PRINTOUT"));
      }
      menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_RETURN_PRINTOUT_KEY")).getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          PrintUtilities.printObjects(objects, new PDFReturn(), new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("MOVEMENT_ATTACHEMENT")});
        }
      });
      items.add(menuItem);
    }

    // Outgoing movements get an order printout through PDFOrderOut and a lading printout. Incoming
    // movements, below, get only an order printout through PDFOrderIn.
    if(movement.type == MovementType.TAKE_OUT){
      menuItem = new JMenuItem(StoreBundle.getString("STORE_ORDER"));
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          PrintUtilities.printObjects(objects, new PDFOrderOut(), new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("MOVEMENT_ATTACHEMENT")});
        }
      });
      items.add(menuItem);
      menuItem = new JMenuItem(StoreBundle.getString("STORE_LADING"));
      menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_LADING_KEY")).getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          PrintUtilities.printObjects(objects, new PDFLading(), new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("MOVEMENT_ATTACHEMENT")});
        }
      });
      items.add(menuItem);
    }
    if(movement.type == MovementType.TAKE_IN){
      menuItem = new JMenuItem(StoreBundle.getString("STORE_ORDER"));
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          PrintUtilities.printObjects(objects, new PDFOrderIn(), new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("MOVEMENT_ATTACHEMENT")});
        }
      });
      items.add(menuItem);
    }
    // This entry prints barcodes for the whole selection. The next one prints barcodes for the
    // items of the single selected movement.
    menuItem = new JMenuItem(StoreBundle.getString("STORE_BARCODE"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke("V").getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
    menuItem.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        printBarcodes(objects);
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    if(movement != null){
      menuItem = new JMenuItem(StoreBundle.getString("ITEM_BARCODES"));
      menuItem.setMnemonic(KeyStroke.getKeyStroke("V").getKeyCode());
      menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
      menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
      menuItem.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          printItemBarcodes(movement);
          doAction(listener, e);
        }
      });
      items.add(menuItem);
      // The data protection statement is offered only for a customer that is set and saved
      // (non-null id). Its icon uses the fixed size 22 instead of iconSize.
      Customer customer = movement.getCustomer();
      if((customer != null) && (customer.id != null)){
        menuItem = new JMenuItem(CustomerBundle.getString("DATA_PROTECTION_STATEMENT"));
        menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
        menuItem.addActionListener(new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e){
            Customer.printDataProtectionStatement(customer);
            doAction(listener, e);
          }
        });
        items.add(menuItem);
      }
    }
    // sortEnd closes the range opened by sortStart. The list's appearance is then refreshed before
    // it is handed back.
    items.sortEnd();
    items.updateAppearance();
    return items;
  }

  /**
   * The page and the side pane share the same barcode list and settings key, so changes made in
   * the side pane apply to the printed page. The printer is initialized before the modal dialog
   * and deinitialized after it closes.
   */
  private void printBarcodes(AutoCloseableIteratorProvider<Movement> objects){
    BarcodeList list = new MovementBarcodeList(objects);
    BarcodePDFPage printable = new BarcodePDFPage("store.printout.barcode", list);
    PDFPagePrinter pagePrinter = new PDFPagePrinter();
    // Page setup is hidden, and the dialog shows neither logo nor buttons, so the printer's own
    // toolbar and side pane are the only controls.
    pagePrinter.getToolBar().setPageSetupVisible(false);
    pagePrinter.setPrinter(printable);
    BarcodePDFSidepane sidePane = new BarcodePDFSidepane("store.printout.barcode", list);
    sidePane.setPrinter(pagePrinter);
    pagePrinter.addSidePane(sidePane, "West");
    pagePrinter.initialize();
    SuperDialog sd = new SuperDialog(pagePrinter);
    sd.setLogoVisible(false);
    sd.setButtonsVisible(false);
    sd.showDialog();
    pagePrinter.deinitialize();
  }

  private void printItemBarcodes(Movement movement){
    // Loads the movement's items by the connection condition and wraps the list as an iterator
    // provider, because ItemBarcodeList is built from a provider rather than from a list.
    List<Item> items = Database.getInstance().getEntityHandler().loadList(Item.class, new RecordConnection(movement).getCondition());
    ItemBarcodeList barcodeList = new ItemBarcodeList(new AutoCloseableIteratorProviderWrapper(items));
    BarcodePDFPage printable = new BarcodePDFPage("store.items.barcode", barcodeList);
    PDFPagePrinter pagePrinter = new PDFPagePrinter();
    pagePrinter.getToolBar().setPageSetupVisible(false);
    pagePrinter.setPrinter(printable);
    BarcodePDFSidepane sidePane = new BarcodePDFSidepane("store.items.barcode", barcodeList);
    sidePane.setPrinter(pagePrinter);
    pagePrinter.addSidePane(sidePane, "West");
    pagePrinter.initialize();
    SuperDialog sd = new SuperDialog(pagePrinter);
    sd.setLogoVisible(false);
    sd.setButtonsVisible(false);
    sd.showDialog();
    pagePrinter.deinitialize();
  }

  /**
   * Builds the clipboard entries in this order: plain text, the customer's postal address entries,
   * HTML, then the email factory's copy entries. An empty selection gives an empty list.
   */
  public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Movement> objects, ActionListener listener, int iconSize){
    ArrayList<JComponent> items = new ArrayList<>();
    Movement movement = objects.getSelectedObject();
    if(movement == null){
      return items;
    }
    JMenuItem menuItem = new JMenuItem(StoreBundle.getString("STORE_COPY_AS_TEXT"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_COPY_AS_TEXT_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        copyToClipboardAsText(movement);
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    // The customer is loaded when the menu is built, not when an entry is clicked, so the address
    // entries reflect the data at that moment.
    if(movement.customerId != null){
      Customer customer = new Customer();
      customer.id = movement.customerId;
      Database.getInstance().getEntityHandler().load(customer);
      CustomerUserEntityHandler.getCopyPostalAddressPopupItems(customer, iconSize).forEach(items::add);
    }
    menuItem = new JMenuItem(StoreBundle.getString("STORE_COPY_AS_HTML"));
    menuItem.setMnemonic(KeyStroke.getKeyStroke(StoreBundle.getString("STORE_COPY_AS_HTML_KEY")).getKeyCode());
    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
    menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
    menuItem.addActionListener(new AbstractAction(){
      @Override
      public void actionPerformed(ActionEvent e){
        copyToClipboardAsHTML(movement);
        doAction(listener, e);
      }
    });
    items.add(menuItem);
    items.addAll(new EmailMenuFactory("movement", new MovementHTMLPage(), objects, true, listener).createCopyPopupMenuItems(iconSize));
    return items;
  }

  /**
   * Only saved movements are copied. The page source is wrapped in HTML tags before it goes to the
   * clipboard, and the status bar confirms the copy.
   */
  public void copyToClipboardAsHTML(Movement movement){
    if(movement.id != null){
      ClipboardTools.copyHtml("<HTML>" + new MovementHTMLPage().getSource(movement) + "</HTML>");
      StatusBar.getInstance().setInfoMessage(StoreBundle.getString("STORE_MOVEMENT_DATA_COPIED_TO_THE_CLIPBOARD"));
    }
  }

  /**
   * Writes one "label: value" line per field that has a value, for example "...: 42" for id 42 and
   * then the type on the next line. Nothing is copied for an unsaved movement, and any failure
   * while building or copying is logged.
   */
  public void copyToClipboardAsText(Movement movement){
    if(movement.id != null){
      try{
        StringBuilder b = new StringBuilder();
        b.append(StoreBundle.getString("STORE_MOVEMENT")).append("\n");
        if(movement.id != null){
          b.append(StoreBundle.getString("STORE_ID")).append(": ").append(movement.id).append("\n");
        }
        if(movement.type != null){
          b.append(StoreBundle.getString("STORE_TYPE")).append(": ").append(movement.type.toString()).append("\n");
        }
        if(movement.state != null){
          b.append(StoreBundle.getString("STORE_STATE")).append(": ").append(movement.state.toString()).append("\n");
        }
        // Only the customer id is stored on the movement, so the customer is loaded here to get
        // its printable form.
        if(movement.customerId != null){
          Customer c = new Customer();
          c.setId(movement.customerId);
          Database.getInstance().getEntityHandler().load(c);
          b.append(StoreBundle.getString("STORE_CUSTOMER")).append(": ").append(c.toString()).append("\n");
        }
        if(movement.closingTime != null){
          b.append(StoreBundle.getString("STORE_DUE_DATE")).append(": ").append(Format.getDateFormat().format(movement.closingTime)).append("\n");
        }
        if(movement.closer != null){
          b.append(StoreBundle.getString("STORE_COMPLETER")).append(": ").append(movement.closer.getPublicName()).append("\n");
        }
        if(movement.netSum != null){
          b.append(StoreBundle.getString("STORE_NET_SUM")).append(": ").append(Format.getCurrencyFormat().format(movement.netSum)).append(" ").append(Format.getCurrencySuffix()).append("\n");
        }
        if(movement.taxSum != null){
          b.append(StoreBundle.getString("STORE_TAX_SUM")).append(": ").append(Format.getCurrencyFormat().format(movement.taxSum)).append(" ").append(Format.getCurrencySuffix()).append("\n");
          // The gross line is derived as net plus tax. For example, net 100 and tax 27 print 127,
          // each followed by the currency suffix.
          b.append(StoreBundle.getString("STORE_GROSS_SUM")).append(": ").append(Format.getCurrencyFormat().format(movement.netSum.add(movement.taxSum))).append(" ").append(Format.getCurrencySuffix()).append("\n");
        }
        if(movement.deposit != null){
          b.append(StoreBundle.getString("STORE_DEPOSIT")).append(": ").append(Format.getCurrencyFormat().format(movement.deposit)).append(" ").append(Format.getCurrencySuffix()).append("\n");
        }
        if(movement.paymentTime != null){
          b.append(StoreBundle.getString("STORE_PAY_TIME")).append(": ").append(Format.getDateFormat().format(movement.paymentTime)).append("\n");
        }
        // The invoiced line is always written, whichever way the flag is set.
        b.append(StoreBundle.getString("STORE_INVOICED")).append(": ").append(movement.invoiced ? "Igen" : StoreBundle.getString("STORE_NO")).append("\n");
        // Notes are added only when they are non-null and non-empty, so a blank note leaves no
        // empty line.
        if((movement.notes != null) && (!movement.notes.isEmpty())){
          b.append(StoreBundle.getString("STORE_NOTE")).append(": ").append(movement.notes).append("\n");
        }
        ClipboardTools.copyText(b.toString());
        StatusBar.getInstance().setInfoMessage(StoreBundle.getString("STORE_MOVEMENT_DATA_COPIED_TO_THE_CLIPBOARD"));
      }
      catch(Exception e){
        Log.error("Copy to clipboard as text.", e);
      }
    }
  }

  @Override
  public JComponent getDisplayComponent(Movement movement){
    HTMLDisplay display = new HTMLDisplay(new MovementHTMLPage());
    display.setObject(movement);
    return display;
  }

}
