/*
 * Database-backed record of a thing: a customer id, a denomination, a data table and notes, stored
 * in the THING table through the handlers named in the annotations. Instance methods carry out
 * user actions on one record. edit and delete check authorization and hold a record lock while a
 * dialog runs. Printing and saving render ThingHTMLPage through an HTMLPagePrinter, and the copy
 * methods put text or HTML on the clipboard. addPrintPopupItems and addCopyPopupItems wire these
 * actions into menus. create chooses between an editor dialog and ProThing.create depending on a
 * user privilege. edit, delete and the copy actions return early when id is null.
 */
package net.norvoto.problemreport.thing;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.problemreport.problemreport.ProblemReportAccess;
import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.problemreport.thing.pro.ProThing;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

@Entity(tableName=Thing.TABLE_NAME, handler=ThingEntityHandler.class)
@UserEntity(handler=ThingUserEntityHandler.class)
public class Thing extends AbstractDatabaseObject implements ThingInterface {
    
    /**
     * Used for the entity annotation, the superclass constructor and the DataTable that
     * copyToClipboardAsText loads.
     */
    public static final String TABLE_NAME="THING";
    public static final int NOTES_LENGTH=2048;
    public static final int NAME_LENGTH=64;

    public Integer customerId;
    public String denomination;

    /**
     * Carried by set and getData/setData; copyToClipboardAsText does not read this field but loads
     * its own DataTable from the database.
     */
    public DataTable data;
    public String notes;
    
    public static final String DEFAULT_NAME="Tárgy";
    public static final String DEFAULT_MAIN_FIELD="Azonosító";
    
    public Thing() {
        super(TABLE_NAME);
    }
    
    /**
     * Runs the superclass clear and then nulls every field here, id included; set(null) relies on
     * this.
     */
    @Override
    public void clear() {
        super.clear();

        this.id=null;
        this.customerId=null;
        this.denomination=null;

        this.data=null;
        this.notes=null;
    }
    
    public static ImageIcon getIcon(int size) {
        return TangoIcon.get("categories/applications-system", size);
    }

    /**
     * Builds a printer whose title and file name come from the capitalised type name; with id 12
     * the file name is that name followed by " (12)". The page is rendered in the given mode and
     * shown in a dialog without logo or buttons, and the printer is deinitialized after showDialog
     * returns.
     */
    public void printHtml(int mode) {
        HTMLPagePrinter printer=new HTMLPagePrinter(StringUtils.setFirstLetterCapital(this.getName()) + " nyomtatása");
        printer.setFileName(StringUtils.setFirstLetterCapital(this.getName()) + " (" + this.id + ")");

        HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        display.setMode(mode);
        display.setObject(this);
        printer.setCore(display);

        printer.initialize();

        SuperDialog sd=new SuperDialog(printer);
        sd.setLogoVisible(false);
        sd.setButtonsVisible(false);

        sd.showDialog();

        printer.deinitialize();
    }
    
    /**
     * Uses the same printer setup as printHtml, but writes the page with saveAsHTML instead of
     * showing a dialog.
     */
    public void saveAsHTML(int mode) {
        HTMLPagePrinter printer=new HTMLPagePrinter(StringUtils.setFirstLetterCapital(this.getName()) + " nyomtatása");
        printer.setFileName(StringUtils.setFirstLetterCapital(this.getName()) + " (" + this.id + ")");

        HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        display.setMode(mode);
        display.setObject(this);
        printer.setCore(display);

        printer.initialize();
        
        printer.saveAsHTML();

        printer.deinitialize();
    }

    @Override
    public Integer getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(Integer ugyfelId) {
        this.customerId=ugyfelId;
    }

    @Override
    public String getDenomination() {
        return denomination;
    }

    @Override
    public void setDenomination(String megnevezes) {
        this.denomination=megnevezes;
    }

    /**
     * Copies every field from x, id included, after the superclass copy; a null x clears this
     * object instead.
     */
    @Override
    public void set(ThingInterface x) {
        if(x!=null) {
            super.set(x);
            
            this.id=x.getId();
            this.customerId=x.getCustomerId();
            this.denomination=x.getDenomination();

            this.data=x.getData();
            this.notes=x.getNotes();
        } else {
            clear();
        }
    }

    /**
     * Returns null when insert is not authorized, when the dialog is cancelled, or on any
     * exception. Users with ADD_THING_WITHOUT_REVISION get an editor dialog fixed to the access
     * customer, and the thing is stored on confirm; all other users are handed to ProThing.create.
     */
    public static ThingInterface create() {
        try {
            if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
                return null;
            }
            
            if(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.ADD_THING_WITHOUT_REVISION)) {
                ThingEditorDialog d=new ThingEditorDialog();
                d.setFixedCustomer(ProblemReportAccess.getCustomer());
                d.initialize();

                SuperDialog sd=new SuperDialog(d);
                sd.setTitle("Új tárgy hozzáadása");

                Thing t=null;
                if(sd.showDialog()) {
                    t=d.store();
                }

                d.deinitialize();

                return t;
            } else {
                return ProThing.create();
            }
        } catch(Exception e) {
            Log.error("Create thing.", e);
            
            return null;
        }
    }
    
    /**
     * Returns false for an unsaved record or without edit authorization. The try-with-resources
     * keeps the record lock for as long as the dialog is open and releases it on every exit. On
     * confirm, the stored result is copied into this object. Lock and not-found failures are
     * logged as warnings and other exceptions as errors, and all of them return false.
     */
    public boolean edit() {
        if(id==null) return false;
        
        if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
            return false;
        }

        try {
            try(RecordLock lock=Database.getInstance().getLockHandler().createLock(this)) {
                ThingEditorDialog d=new ThingEditorDialog();
                d.setFixedCustomer(ProblemReportAccess.getCustomer());
                d.initialize();
                d.set(this);

                SuperDialog sd=new SuperDialog(d);

                if(sd.showDialog()) {
                    set(d.store());
                    
                    d.deinitialize();
                    return true;
                }

                d.deinitialize();
                
                return false;
            }
        } catch(RecordNotFoundException | LockException e) {
            Log.warning("Edit", e);
        } catch(Exception e) {
            Log.error("Edit", e);
        }
        
        return false;
    }
    
    /**
     * Asks for confirmation only after the lock is taken. It then deletes the THING row and the
     * attachment rows whose CONNECTION_ID equals the thing id, and nulls id so that later
     * id-guarded actions do nothing. Any exception returns false.
     */
    public boolean delete() {
        if(id!=null) {
            if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) {
                return false;
            }
        
            try {
                try(RecordLock lock=Database.getInstance().getLockHandler().createLock(this)) {
                    if(!Io.showQuestionDialog(
                                "Tárgy végleges törlése", 
                                "<HTML>Biztosan véglegesen törölni szeretné a tárgyat?</HTML>"
                            )
                        ) {
                        return false;
                    }

                    Database.getInstance().getQueryExecutor().executeUpdate(
                        "DELETE FROM THING WHERE THING_ID = " + this.id
                    );
                    
                    Database.getInstance().getQueryExecutor().executeUpdate(
                        "DELETE FROM THING_ATTACHEMENT WHERE CONNECTION_ID = " + this.id
                    );
                    
                    this.id=null;

                    return true;
                }
            } catch(Exception e) {
                Log.warning("Delete", e);
                
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Adds a single datasheet item to menu. The item checks id when it is clicked, not when the
     * menu is built.
     */
    public void addPrintPopupItems(JPopupMenu popup, JComponent menu, int iconSize) {
        JMenuItem menuItem;
        
        menuItem=new JMenuItem("Adatlap");
        menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(id!=null) {
                    printHtml(HTMLDisplay.HTML_MODE);
                }
            }
        });
        menu.add(menuItem);
    }
   
    /**
     * Adds two items, one copying as plain text and one as HTML, both acting on this object when
     * clicked.
     */
    public void addCopyPopupItems(JPopupMenu popup, JComponent menu, int iconSize) {
        JMenuItem menuItem;
        
        menuItem=new JMenuItem("Másolás szövegként");
        menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                copyToClipboardAsText();
            }
        });
        menu.add(menuItem);
        
        menuItem=new JMenuItem("Másolás HTML-ként");
        menuItem.setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                copyToClipboardAsHTML();
            }
        });
        menu.add(menuItem);
    }
    
    /**
     * Wraps the page source in HTML tags so the clipboard receives a complete document.
     */
    public void copyToClipboardAsHTML() {
        if(id!=null) {
            ClipboardTools.copyHtml("<HTML>" + new ThingHTMLPage().getSource(this) + "</HTML>");

            StatusBar.getInstance().setInfoMessage("A tárgy adatai a vágólapra másolva.");
        }
    }
    
    /**
     * Builds "label: value" lines: the type name, the id, the denomination under the main-field
     * label, the customer loaded from the database, each data column, then the notes. Columns with
     * an empty name or value are skipped. On any exception the error is logged and nothing is
     * copied.
     */
    public void copyToClipboardAsText() {
        if(id!=null) {
            try {
                StringBuilder b=new StringBuilder();

                b.append(getName()).append("\n");

                if(id!=null) b.append("Sorszám").append(": ").append(id).append("\n");
                
                if(this.denomination!=null) b.append(getMainField()).append(": ").append(this.denomination).append("\n");
                
                if(this.customerId!=null) {
                    Customer c=new Customer();
                    c.setId(this.customerId);
                    Database.getInstance().getEntityHandler().load(c);

                    b.append("Ügyfél").append(": ").append(c.toString()).append("\n");
                }
                
                // Reads the field values fresh from the database by record id rather than from the
                // data field.
                DataTable tableData =new DataTable(TABLE_NAME, true);
                tableData.setRecordId(id);
                tableData.load();

                for(DataColumn c : tableData.getColumns()) {
                    String columnName=c.getColumnName();

                    if(columnName==null || columnName.isEmpty()) continue;

                    String columnValue=c.getRenderedValue();

                    if(columnValue==null || columnValue.isEmpty()) continue;

                    b.append(columnName).append(": ").append(columnValue).append("\n");
                }
                
                if(this.notes!=null && !this.notes.isEmpty()) b.append("Megjegyzés").append(": ").append(this.notes).append("\n");
                
                ClipboardTools.copyText(b.toString());

                StatusBar.getInstance().setInfoMessage("A tárgy adatai a vágólapra másolva.");
            } catch(Exception e) {
                Log.error("Copy to clipboard as text.", e);
            }
        }
    }
    
    /**
     * True for a null or whitespace-only denomination; "  " counts as empty.
     */
    public boolean isEmpty() {
        return this.denomination==null || this.denomination.trim().isEmpty();
    }
    
    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String s) {
        this.notes=s;
    }
    
    @Override
    public DataTable getData() {
        return this.data;
    }

    @Override
    public void setData(DataTable data) {
        this.data=data;
    }
    
    /**
     * Returns an empty string instead of null when there is no denomination.
     */
    @Override
    public String toString() {
        return this.denomination==null ? "" : this.denomination;
    }
    
    /**
     * Loads the customer from the database on each call; without a customer id the set is empty.
     */
    @Override
    public Set getRelatedObjects() {
        Set s=new HashSet();
        
        if(this.customerId!=null) {
            Customer c=new Customer();
            c.setId(this.customerId);
            Database.getInstance().getEntityHandler().load(c);
            
            s.add(c);
        }
        
        return s;
    }
    
    public String getObjectName() {
        return getName();
    }

    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }
    
    /**
     * Static and fixed to DEFAULT_NAME; print titles, file names and the text copy use it.
     */
    public static String getName() {
        return DEFAULT_NAME;
    }
    
    public static String getMainField() {
        return DEFAULT_MAIN_FIELD;
    }
}
