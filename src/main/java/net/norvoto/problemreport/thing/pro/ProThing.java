/*
 * Models a pending "thing" record stored in the PRO_THING table, holding a customer id, a
 * denomination, a DataTable of extra data and notes. New records come from an editor dialog opened
 * by create after insert authorization. Changes go through edit, which holds a record lock while
 * the editor runs and copies the stored result back through set. Approval is done by enable, which
 * copies the fields into a Thing, stores it, then removes this record and its attachment rows
 * through delete(true), deleting the copy again if that fails. Printing, HTML export and clipboard
 * copies render the same record through ProThingHTMLPage or a text builder, and most of these act
 * only while id is set.
 */
package net.norvoto.problemreport.thing.pro;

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
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.problemreport.thing.ThingInterface;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.FieldChecker;
import net.norvoto.ws.database.structure.TableConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Maps the class to the PRO_THING table and names ProThingEntityHandler and
 * ProThingUserEntityHandler as its entity and user-entity handlers.
 */
@Entity(tableName = ProThing.TABLE_NAME, handler = ProThingEntityHandler.class)
@UserEntity(handler = ProThingUserEntityHandler.class)
public class ProThing extends AbstractDatabaseObject implements ThingInterface
{
    public static final String TABLE_NAME = "PRO_THING";
    /**
     * These lengths match the VARCHAR sizes declared in ProThingDataStructure: NOTES 2048, NAME 64
     * and DATA 16384.
     */
    public static final int NOTES_LENGTH = 2048;
    public static final int NAME_LENGTH = 64;
    public static final int DATA_LENGTH = 16384;

    /**
     * A null value means no customer, and copyToClipboardAsText and getRelatedObjects then skip
     * the customer lookup.
     */
    public Integer customerId;

    public String denomination;

    /**
     * copyToClipboardAsText does not read this field; it loads a fresh DataTable from the database
     * by id.
     */
    public DataTable data;

    public String notes;

    /**
     * These hold the same texts that getName and getMainField return as literals.
     */
    public static final String DEFAULT_NAME = "Tárgy";
    public static final String DEFAULT_MAIN_FIELD = "Azonosító";

    /**
     * Static, so connections added through addDependency are shared by every ProThing instance.
     */
    private static final FieldChecker dependencies = new FieldChecker();

    public ProThing()
    {
        super(TABLE_NAME);
    }

    public static void addDependency(TableConnection c)
    {
        dependencies.addConnection(c);
    }

    @Override
    public void clear()
    {
        // The superclass state is reset first, then each field of this class, including id, so the
        // object reads as unsaved.
        super.clear();

        this.id = null;
        this.customerId = null;
        this.denomination = null;
        this.data = null;
        this.notes = null;
    }

    public static ImageIcon getIcon(int size)
    {
        return TangoIcon.get("categories/applications-system",size);
    }

    /**
     * Builds the printer with a title and file name from the capitalized name plus id, for example
     * id 42 gives "Tárgy (42)", then shows it in a dialog without logo or buttons. deinitialize
     * runs only after showDialog returns.
     */
    public void printHtml(int mode)
    {
        HTMLPagePrinter printer = new HTMLPagePrinter(StringUtils.setFirstLetterCapital(getName()) + " nyomtatása");
        printer.setFileName(StringUtils.setFirstLetterCapital(getName()) + " (" + this.id +")");

        HTMLDisplay display = new HTMLDisplay(new ProThingHTMLPage());
        display.setMode(mode);
        display.setObject(this);
        printer.setCore(display);
        printer.initialize();

        //Dialog létrehozása.
        SuperDialog sd = new SuperDialog(printer);
        sd.setLogoVisible(false);
        sd.setButtonsVisible(false);
        sd.showDialog();

        printer.deinitialize();
    }

    /**
     * Uses the same printer and display setup as printHtml but writes the page straight to an HTML
     * file instead of showing a dialog.
     */
    public void saveAsHTML(int mode)
    {
        HTMLPagePrinter printer = new HTMLPagePrinter(StringUtils.setFirstLetterCapital(getName()) + " nyomtatása");
        printer.setFileName(StringUtils.setFirstLetterCapital(getName()) + " (" + this.id +")");

        HTMLDisplay display = new HTMLDisplay(new ProThingHTMLPage());
        display.setMode(mode);
        display.setObject(this);
        printer.setCore(display);
        printer.initialize();
        printer.saveAsHTML();
        printer.deinitialize();
    }

    @Override
    public Integer getCustomerId()
    {
        return this.customerId;
    }

    @Override
    public void setCustomerId(Integer ugyfelId)
    {
        this.customerId = ugyfelId;
    }

    @Override
    public String getDenomination()
    {
        return this.denomination;
    }

    @Override
    public void setDenomination(String megnevezes)
    {
        this.denomination = megnevezes;
    }

    @Override
    public void set(ThingInterface x)
    {
        // A non-null source overwrites every field, id included. A null source clears this object
        // instead.
        if(x != null)
        {
            super.set(x);
            this.id = x.getId();
            this.customerId = x.getCustomerId();
            this.denomination = x.getDenomination();
            this.data = x.getData();
            this.notes = x.getNotes();
        }
        else
        {
            clear();
        }
    }

    /**
     * Returns the stored record, or null when insert is not authorized, the dialog is cancelled,
     * or any exception is thrown and logged. The editor's customer is fixed to
     * ProblemReportAccess.getCustomer().
     */
    public static ThingInterface create()
    {
        try
        {
            //Engedélyek lekérdezése.
            if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
                return null;

            //Szerkesztő létrehozása
            ProThingEditorDialog d = new ProThingEditorDialog();
            d.setFixedCustomer(ProblemReportAccess.getCustomer());
            d.initialize();

            //Szerkesztés megjelenítése
            SuperDialog sd = new SuperDialog(d);
            sd.setTitle("Új tárgy hozzáadása");
            ProThing t = null;
            if(sd.showDialog())
            {
                // Only a confirmed dialog stores the record. The message then tells the user the
                // record joins the master data once it has been enabled.
                t = d.store();
                Io.showInfoMessage("Új tárgy hozzáadása","Az új tárgy engedélyezését követően kerül be a törzsadatok közé.");
            }

            d.deinitialize();
            return t;

        }
        catch(Exception e)
        {
            Log.error("Create thing.", e);
        }
        return null;
    }

    /**
     * Returns false for a record without id, for missing edit permission, on cancel, and on any
     * failure. Lock and not-found errors are logged as warnings and other errors as errors.
     */
    public boolean edit()
    {
        if(this.id == null)
            return false;

        //Engedélyek lekérdezése.
        if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
            return false;

        // The try-with-resources keeps the lock for the whole editing session and closes it on
        // every exit, including the early return.
        try(RecordLock lock = Database.getInstance().getLockHandler().createLock(this))
        {
            //Szerkesztő létrehozása
            ProThingEditorDialog d = new ProThingEditorDialog();
            d.setFixedCustomer(ProblemReportAccess.getCustomer());
            d.initialize();

            //Objektum betöltése a szerkesztőbe.
            d.set(this);

            //Szerkesztés megjelenítése
            SuperDialog sd = new SuperDialog(d);
            if(sd.showDialog())
            {
                //Eredmény tárolása, ha nem kellett semmilyen hibát lekezelni.
                set(d.store());
                d.deinitialize();
                return true;
            }

            //Ha éppen megjelenítésre került valami, akkor zárjuk be a szerkesztőt.
            d.deinitialize();
        }
        catch(RecordNotFoundException | LockException e)
        {
            Log.warning("Edit", e);
        }
        catch(Exception e)
        {
            Log.error("Edit", e);
        }
        return false;
    }

    /**
     * With force set to true the confirmation question is skipped, as enable does. The lock is
     * taken before the question, so a locked record fails before the user is asked.
     */
    public boolean delete(boolean force)
    {
        if(this.id == null)
            return false;

        try(RecordLock lock = Database.getInstance().getLockHandler().createLock(this))
        {
            if(!force && !Io.showQuestionDialog("Tárgy végleges törlése", "<HTML>Biztosan véglegesen törölni szeretné a tárgyat?</HTML>"))
                return false;

            // The main row goes first, then the attachment rows whose CONNECTION_ID equals this
            // id. Clearing id afterwards makes later edit, delete and enable calls return false.
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PRO_THING WHERE PRO_THING_ID = " + this.id);
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PRO_THING_ATTACHEMENT WHERE CONNECTION_ID = " + this.id);
            this.id = null;
            return true;
        }
        catch(Exception e)
        {
            Log.warning("Delete", e);
        }
        return false;
    }

    /**
     * Returns true only when the user confirms, the Thing copy is stored and this pending record
     * is deleted.
     */
    public boolean enable()
    {
        if(this.id == null)
            return false;

        if(Io.showQuestionDialog("Tárgy engedélyezése", "Biztosan engedélyezi a kijelölt tárgyat?"))
        {
            Thing t = new Thing();
            t.set(this);
            // The copied id is cleared so the Thing does not carry this record's id into its own
            // table.
            t.setId(null);

            Database.getInstance().getEntityHandler().store(t);

            // This runs only after the store call returns, so the pending record is deleted only
            // after its copy has been stored; if it cannot be deleted, the copy is removed again.
            if(delete(true))
                return true;
            Database.getInstance().getEntityHandler().delete(t);
        }
       return false;
    }

    /**
     * Adds a single data-sheet item to menu. The item prints in HTML mode only while the record
     * has an id.
     */
    public void addPrintPopupItems(JPopupMenu popup, JComponent menu, int iconSize)
    {
        JMenuItem menuItem = new JMenuItem("Adatlap");
        // The mnemonic is the key code parsed from the letter, so "A" gives the code of the A key.
        menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html",iconSize));
        menuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(ProThing.this.id != null)
                    printHtml(HTMLDisplay.HTML_MODE);
            }
        });
        menu.add(menuItem);
    }

    /**
     * Adds two items, one copying the record as plain text and one as HTML, each with its own
     * mnemonic and icon.
     */
    public void addCopyPopupItems(JPopupMenu popup, JComponent menu, int iconSize)
    {
        JMenuItem menuItem = new JMenuItem("Másolás szövegként");
        menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic",iconSize));
        menuItem.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                copyToClipboardAsText();
            }
        });
        menu.add(menuItem);

        menuItem = new JMenuItem("Másolás HTML-ként");
        menuItem.setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html",iconSize));
        menuItem.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               copyToClipboardAsHTML();
            }
        });
        menu.add(menuItem);
    }

    public void copyToClipboardAsHTML()
    {
        if(this.id != null)
        {
            // The page source is wrapped in HTML tags before being put on the clipboard. Nothing
            // happens while id is null.
            ClipboardTools.copyHtml("<HTML>" + new ProThingHTMLPage().getSource(this) + "</HTML>");
            StatusBar.getInstance().setInfoMessage("A tárgy adatai a vágólapra másolva.");
        }
    }

    /**
     * Builds one "label: value" line per filled field. For id 7 with denomination "X" and nothing
     * else, the text is "Tárgy\nSorszám: 7\nAzonosító: X\n". Failures, such as a failing customer
     * or table load, are logged and nothing is copied.
     */
    public void copyToClipboardAsText()
    {
        if(this.id != null)
        {
            try
            {
                StringBuilder b = new StringBuilder();
                b.append(getName()).append("\n");

                if(this.id != null)
                    b.append("Sorszám").append(": ").append(this.id).append("\n");

                if(this.denomination != null)
                    b.append(getMainField()).append(": ").append(this.denomination).append("\n");

                // The customer is loaded from the database on each call, and its toString output
                // is written.
                if(this.customerId != null)
                {
                    Customer c = new Customer();
                    c.setId(this.customerId);
                    Database.getInstance().getEntityHandler().load(c);
                    b.append("Ügyfél").append(": ").append(c.toString()).append("\n");
                }

                //Adattábla betöltése.
                DataTable tableData = new DataTable(TABLE_NAME, true);
                tableData.setRecordId(this.id);
                tableData.load();

                for(DataColumn c : tableData.getColumns())
                {
                    String columnName = c.getColumnName();
                    if(columnName != null && !columnName.isEmpty())
                    {
                        String columnValue = c.getRenderedValue();
                        if(columnValue != null && !columnValue.isEmpty())
                            b.append(columnName ).append(": ").append(columnValue ).append("\n");
                    }
                }

                if(this.notes != null && !this.notes.isEmpty())
                    b.append("Megjegyzés").append(": ").append(this.notes).append("\n");

                ClipboardTools.copyText(b.toString());
                StatusBar.getInstance().setInfoMessage("A tárgy adatai a vágólapra másolva.");
            }
            catch(Exception e)
            {
                Log.error("Copy to clipboard as text.", e);
            }
        }

    }

    public boolean isEmpty()
    {
        // A denomination that is null or only whitespace, for example "  ", counts as empty.
        return this.denomination == null || this.denomination.trim().isEmpty();
    }

    @Override
    public String getNotes()
    {
        return this.notes;
    }

    @Override
    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    @Override
    public DataTable getData()
    {
        return this.data;
    }

    @Override
    public void setData(DataTable data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        // Never returns null, so a record without denomination displays as an empty string.
        return this.denomination == null ? "" : this.denomination;
    }

    @Override
    public Set getRelatedObjects()
    {
        Set related = new HashSet();
        if(this.customerId != null)
        {
            Customer c = new Customer();
            c.setId(this.customerId);
            Database.getInstance().getEntityHandler().load(c);
            related.add(c);
        }
        return related;
    }

    public String getObjectName()
    {
        return getName();
    }

    public Icon getObjectIcon(int size)
    {
        return ProThing.getIcon(size);
    }

    public static String getName()
    {
        return "Tárgy";
    }

    public static String getMainField()
    {
        return "Azonosító";
    }
}
