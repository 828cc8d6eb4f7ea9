/*
 * Exports invoices from a user-chosen period into an XML import file for the ÁNYK form PTGSZLAH,
 * then saves it where the user picks. export checks mass-export authorization and asks for the
 * period through PTGSZLAHDialog. exportIMP runs buildIMP inside a WorkingDialog, keeps the result
 * in the content field, then shows a save dialog and writes the text as UTF-8. buildIMP filters
 * the invoices, splits them into pages of at most 30 with a new page per day, and builds a DOM
 * tree of form fields. It serializes that tree to an indented string, using addField and
 * filterVatNumber as helpers.
 */
package net.norvoto.ws.invoice.surface.nav;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * NAV "elektronikus nyomtatványok" támogatás:
 * Számlák (PTGSZLAH nyomtatvány)
 * Havi bevallás, több számlaoldal (több számlákkal)
 */

public class PTGSZLAH {
    /**
     * Used in lowercase as the file extension, both for the suggested file name and for the ending
     * check on the chosen path.
     */
    public static final String TYPE_XML = "XML";

    /**
     * Holds the XML built by buildIMP. It is a field so the anonymous Runnable in exportIMP can
     * assign it, since a local variable would have to be effectively final. It is reset to null at
     * the start of every export.
     */
    private String content;

    /**
     * Entry point of the export. If the user is not authorized it returns silently, with no
     * message.
     */
    public void export() {
        // The authorization check comes before any dialog, so an unauthorized user never sees the
        // period dialog.
        if (!Database.getInstance().getAuthorizationHandler().authorizeMassExport().isAuthorized())
            return;

        PTGSZLAHDialog      d = new PTGSZLAHDialog();
        d.initialize();
        SuperDialog         sd = new SuperDialog(d);
        // The dialog is deinitialized on both branches. On confirm, the start and end timestamps
        // are read only after deinitialize, and then the export runs with them.
        if (sd.showDialog()) {
            // Dialógus bezárása
            d.deinitialize();

            // Export indítása
            exportIMP(d.getStart(), d.getEnd());
        } else {
            // Dialógus bezárása
            d.deinitialize();
        }
    }

    /**
     * Runs the build, then the save dialog, then the file write. Any failure after the build is
     * caught here and reported to the user, so the method itself never throws.
     */
    private void exportIMP(Timestamp start, Timestamp end) {
        try {
            content = null;
    
            // File exportálása...
            WorkingDialog       wd = new WorkingDialog("Exportálás az ÁNYK számára...");
            // The build runs through the WorkingDialog. content is read right after showDialog
            // returns, so the code relies on the runnable having finished by then.
            wd.showDialog(new Runnable() {
                @Override
                public void run() {
                    // start and end are parameters that are never reassigned, which lets the
                    // anonymous class capture them.
                    content = buildIMP(start, end);
                }
            });
            
            // Ha nem készült nem átutalásos számla, akkor nem csinálunk havi bevallást
            if (content.isEmpty())
                return;
            
            // Ha hibás export
            if (content == null) {
                // Reports a failed build when content is still null.
                Io.showErrorMessage("Exportálás az ÁNYK számára", "Az exportálás nem sikerült.");
                return;
            }

            // Mentés dialógus
            JFileChooser        fc = new JFileChooserWithOverwriteApprove();
            // Fixed dialog size of 850 by 500 pixels.
            fc.setPreferredSize(new Dimension(850, 500));
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            // Takes the key code of "M" from a KeyStroke and uses it as the mnemonic of the
            // approve button.
            fc.setApproveButtonMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
            fc.setApproveButtonToolTipText("Fájl mentése");
            fc.setDialogTitle("Exportálás az ÁNYK számára");
            // Starts in the directory remembered from the last successful export. If none is
            // stored, it falls back to the platform default directory.
            String              dir = Settings.getInstance().get("export.anyk.directory", fc.getFileSystemView().getDefaultDirectory().getPath());
            fc.setCurrentDirectory(new File(dir));
            // Suggests a file name built by FileUtils.nextFileName from the directory, the form
            // title and the "xml" extension.
            fc.setSelectedFile(new File(FileUtils.nextFileName(dir, "Számlák (PTGSZLAH nyomtatvány)", TYPE_XML.toLowerCase())));
            if (fc.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
                String          path = fc.getSelectedFile().getPath();
                // The check is case sensitive. "a.XML" does not match, so it gets a lowercase
                // ".xml" ending added; dots in the name (e.g. dates) stay.
                if (!path.endsWith("." + TYPE_XML.toLowerCase())) {
                    // Example: "C:\export\szamla" becomes "C:\export\szamla.xml".
                    path = path + "." + TYPE_XML.toLowerCase(); 
                }

                // The writer encodes the text as UTF-8. Try-with-resources closes both streams
                // even if the write throws.
                try (FileOutputStream fo = new FileOutputStream(path);
                     OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8")) {
                    // Fájl mentése
                    out.write(content);
                    out.close(); 
                }

                // The success message appears only after the write block ends without an
                // exception.
                Io.showInfoMessage("Exportálás az ÁNYK számára", "A PTGSZLAH nyomtatvány import fájl elkészült.");

                // Új mentési hely elmentése
                Settings.getInstance().set("export.anyk.directory", fc.getCurrentDirectory().getPath());
            }
        }
        catch (FileNotFoundException e) {
            // FileOutputStream throws this when the path cannot be opened for writing. The user is
            // told the location is write-protected.
            Log.error(e);
            Io.showErrorMessage("Exportálás az ÁNYK számára", "A mentés nem sikerült, a kiválasztott hely írásvédett.");
        }
        catch (Exception e) {
            Log.error(e);
            Io.showErrorMessage("Exportálás az ÁNYK számára", "A mentés nem sikerült.");
        }
    }

    /**
     * Returns the XML text. It returns an empty string when there are no invoices, when none
     * remain after filtering, or on any exception, and in each of these cases it has already shown
     * a message.
     */
    private String buildIMP(Date start, Date end) {
        try {
            PTGSZLAHData        data = new PTGSZLAHData();
            // Loads the declarer's name, tax number, addresses and cash-point data, which the
            // fields below read.
            data.load();

            // Szükséges formázók
            SimpleDateFormat    date = new SimpleDateFormat("yyyyMMdd");
            // Pads page and row numbers to four digits. For example, 1 becomes "0001", while 12345
            // keeps all five digits.
            DecimalFormat       decimal = new DecimalFormat("0000");
            
            // Számlák betöltése az időszakra
            List<Invoice>       invoices = InvoiceEntityHandler.loadList(start, end);

            // Ha nem volt számlakészítés... 
            if (invoices.isEmpty()) {
                Io.showWarningMessage("Exportálás az ÁNYK számára", "<html>Az adott időszakban nem készült nem átutalásos számla,<br>ezért nem készíthető havi bevallás.</html>");
                return "";
            }
            
            // Számlaoldalak, 1 oldal = max. 30 számla, naponként új oldal
            List<List<Invoice>> pages = new ArrayList<>();
            List<Invoice>       page = new ArrayList<>();
            Calendar            calendar = Calendar.getInstance();
            // Safe because the empty list was handled above. The day counter starts from the first
            // invoice's date, even if that invoice is filtered out later.
            calendar.setTime(invoices.get(0).getInvoiceDate());
            int                 day = calendar.get(Calendar.DATE);
            Iterator<Invoice>   i = invoices.iterator();
            // Each invoice passes through the filter. At the end of each iteration the page is
            // closed if it is full or if this was the last invoice.
            while (i.hasNext()) {
                // Számla
                Invoice         invoice = i.next();        
                
                // A számla akkor kerül be, ha nem bejövő, a vevő nem adóalany, és nem átutalással vagy PayPal-lal fizették
                if (invoice.getType() != InvoiceType.INCOMMING_INVOICE) {
                    InvoiceCustomer invoiceCustomer = new InvoiceCustomer();
                    invoiceCustomer.id = invoice.getBuyerId();
                    // Loads the buyer so its taxpayer flag can be checked. A null flag counts as
                    // not a taxpayer.
                    Database.getInstance().getEntityHandler().load(invoiceCustomer);
                    if (invoiceCustomer.taxpayer == null || !invoiceCustomer.taxpayer) {
                        String          typeName = invoice.getPaymentType().getTypeName();
                        // Payment type names are compared as exact strings, so a name that differs
                        // in case or spelling is not excluded.
                        if (!"Átutalás".equals(typeName) && !"PayPal".equals(typeName)) {
                            // Új nap kezdődött-e?
                            Date            invoiceDate = invoice.getInvoiceDate();
                            calendar.setTime(invoiceDate);
                            // Compares only the day of the month. A new page starts only when that
                            // number grows, and an empty page is never stored.
                            if (day < calendar.get(Calendar.DATE)) {
                                day = calendar.get(Calendar.DATE);      // Új nap kezdődött, ezért elmentjük az előző napi számlákat
                                if (page.size() > 0) {
                                    pages.add(page);
                                    page = new ArrayList<>();
                                }
                            }
                            // Only invoices that pass every filter are added to the current page.
                            page.add(invoice);
                        }
                    }
                }

                // Mikor kell csoportot létrehozni (új lap kezdődött)
                if (i.hasNext() && page.size() < 30 ||
                        page.size() <= 0)
                    continue;
                
                // Csoportlétrehozás
                pages.add(page);
                // A page is stored when it is non-empty and either holds 30 invoices or the
                // iterator has no more invoices. For example, 31 invoices on one day give one page
                // of 30, and the last iteration stores the remaining single invoice as a second
                // page.
                page = new ArrayList<>();
            }        
        
            //
            // Adatok ÁNYK import fájlba helyezése (XML)
            //

            // Ha a szűrés után nem maradt számla...
            if (pages.isEmpty()) {
                // Reached when every invoice was filtered out.
                Io.showWarningMessage("Exportálás az ÁNYK számára", "<html>Az adott időszakban nem készült nem átutalásos számla,<br>ezért nem készíthető havi bevallás.</html>");
                return "";
            }

            // XML doksi létrehozása
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder     docBuilder = docFactory.newDocumentBuilder();
            Document            doc = docBuilder.newDocument();

            // Nyomtatványok
            Element             nyomtatvanyok = doc.createElement("nyomtatvanyok");
            // The factory is used with its default settings and elements are made with
            // createElement, so the namespace is written as a plain xmlns attribute on the root
            // element.
            nyomtatvanyok.setAttribute("xmlns", "http://www.apeh.hu/abev/nyomtatvanyok/2005/01");
            doc.appendChild(nyomtatvanyok);
            
            // Nyomtatvány
            Element             nyomtatvany = doc.createElement("nyomtatvany");
            nyomtatvanyok.appendChild(nyomtatvany);
            
            //    Nyomtatvány információk
            Element             nyomtatvanyinformacio = doc.createElement("nyomtatvanyinformacio");
            nyomtatvany.appendChild(nyomtatvanyinformacio);
            Element             mezo = doc.createElement("nyomtatvanyazonosito");
            // The form identifier and the version "2.0" are fixed texts in the
            // nyomtatvanyinformacio block.
            mezo.appendChild(doc.createTextNode("PTGSZLAH"));
            nyomtatvanyinformacio.appendChild(mezo);
            mezo = doc.createElement("nyomtatvanyverzio");
            mezo.appendChild(doc.createTextNode("2.0"));
            nyomtatvanyinformacio.appendChild(mezo);
            //    Bevalló
            mezo = doc.createElement("adozo");
            nyomtatvanyinformacio.appendChild(mezo);
            // The name and tax number elements are left out when the stored value is empty, while
            // the adozo element itself is always present.
            if (!data.getBevalloNev().isEmpty()) {
                Element         child = doc.createElement("nev");
                child.appendChild(doc.createTextNode(data.getBevalloNev()));
                mezo.appendChild(child);
            }
            if (!data.getBevalloAdoszam().isEmpty()) {
                Element         child = doc.createElement("adoszam");
                // Dashes are removed from the tax number before it is written.
                child.appendChild(doc.createTextNode(filterVatNumber(data.getBevalloAdoszam())));
                mezo.appendChild(child);
            }
            //    Bevallás időszaka
            mezo = doc.createElement("idoszak");
            nyomtatvanyinformacio.appendChild(mezo);
            Element         child = doc.createElement("tol");
            // The period start and end are written as yyyyMMdd. For example, 1 March of a year
            // becomes "<year>0301".
            child.appendChild(doc.createTextNode(date.format(start)));
            mezo.appendChild(child);
            child = doc.createElement("ig");
            child.appendChild(doc.createTextNode(date.format(end)));
            mezo.appendChild(child);

            // Mezők 
            Element             mezok = doc.createElement("mezok");
            nyomtatvany.appendChild(mezok);
            
            // Each addField call writes one mezo element whose eazon attribute is the given code.
            // Empty values are skipped, so optional settings left blank produce no field.
            addField(doc, mezok, "0A0001C001A", filterVatNumber(data.getBevalloAdoszam()));
            addField(doc, mezok, "0A0001C004A", data.getBevalloNev());
            addField(doc, mezok, "0A0001C027A", data.getBevalloUgyintezo());
            addField(doc, mezok, "0A0001C028A", data.getBevalloTelefon());
            addField(doc, mezok, "0A0001C007A", data.getSzekhelyIranyitoszam());
            addField(doc, mezok, "0A0001C008A", data.getSzekhelyVaros());
            addField(doc, mezok, "0A0001C009A", data.getSzekhelyKozteruletNeve());
            addField(doc, mezok, "0A0001C010A", data.getSzekhelyKozteruletJellege());
            addField(doc, mezok, "0A0001C011A", data.getSzekhelyHazszam());
            addField(doc, mezok, "0A0001C012A", data.getSzekhelyEpulet());
            addField(doc, mezok, "0A0001C013A", data.getSzekhelyLepcsohaz());
            addField(doc, mezok, "0A0001C014A", data.getSzekhelyEmelet());
            addField(doc, mezok, "0A0001C015A", data.getSzekhelyAjto());
            addField(doc, mezok, "0A0001C018A", data.getLevelezesIranyitoszam());
            addField(doc, mezok, "0A0001C019A", data.getLevelezesVaros());
            addField(doc, mezok, "0A0001C020A", data.getLevelezesKozteruletNeve());
            addField(doc, mezok, "0A0001C021A", data.getLevelezesKozteruletJellege());
            addField(doc, mezok, "0A0001C022A", data.getLevelezesHazszam());
            addField(doc, mezok, "0A0001C023A", data.getLevelezesEpulet());
            addField(doc, mezok, "0A0001C024A", data.getLevelezesLepcsohaz());
            addField(doc, mezok, "0A0001C025A", data.getLevelezesEmelet());
            addField(doc, mezok, "0A0001C026A", data.getLevelezesAjto());
            addField(doc, mezok, "0A0001D001A", date.format(start));
            addField(doc, mezok, "0A0001D002A", date.format(end));
            // The number of pages is passed as an Integer and becomes its decimal text, for
            // example "3".
            addField(doc, mezok, "0A0001D005A", pages.size());

            if (pages.size() > 0) {
                // Számlaoldalak fejlécei -- külön 'B' blokk
                for (int pageNo = 1; pageNo <= pages.size(); pageNo++) {
                    // Page numbers are 1-based in the field codes, while the list index is
                    // 0-based.
                    page = pages.get(pageNo - 1);
                    String      pageNumber = decimal.format(pageNo);
                    // For page 1 the prefix is "0B0001", so the field below becomes "0B0001B001A".
                    String      prefix = "0B" + pageNumber;
                    
                    // The page date is taken from the first invoice on that page.
                    addField(doc, mezok, prefix + "B001A", date.format(page.get(0).getInvoiceDate()));
                    // The page number is written without padding, for example 1 and not "0001".
                    addField(doc, mezok, prefix + "B002A", pageNo);
                    addField(doc, mezok, prefix + "B003A", filterVatNumber(data.getBevalloAdoszam()));
                    addField(doc, mezok, prefix + "B005A", data.getPenzatvetelUzletNeve());
                    addField(doc, mezok, prefix + "B006A", data.getBevalloNev());
                    addField(doc, mezok, prefix + "B007A", data.getPenzatvetelIranyitoszam());
                    addField(doc, mezok, prefix + "B008A", data.getPenzatvetelVaros());
                    addField(doc, mezok, prefix + "B009A", data.getPenzatvetelKozteruletNeve());
                    addField(doc, mezok, prefix + "B010A", data.getPenzatvetelKozteruletJellege());
                    addField(doc, mezok, prefix + "B011A", data.getPenzatvetelHazszam());
                    addField(doc, mezok, prefix + "B012A", data.getPenzatvetelEpulet());
                    addField(doc, mezok, prefix + "B013A", data.getPenzatvetelLepcsohaz());
                    addField(doc, mezok, prefix + "B014A", data.getPenzatvetelEmelet());
                    addField(doc, mezok, prefix + "B015A", data.getPenzatvetelAjto());
                }
                
                // Számlák -- külön 'C' blokk
                for (int pageNo = 1; pageNo <= pages.size(); pageNo++) {
                    page = pages.get(pageNo - 1);
                    String      pageNumber = decimal.format(pageNo);
                    for (int rowNo = 1; rowNo <= page.size(); rowNo++) {
                        String      rowNumber = decimal.format(rowNo); 
                        Invoice     invoice = page.get(rowNo - 1);
        
                        // The row code concatenates the padded page number and row number. For
                        // example, page 2, row 5 gives "0B0002C0005AA".
                        addField(doc, mezok, "0B" + decimal.format(pageNo) + "C" + decimal.format(rowNo) + "AA", invoice.getReferenceNumber());
                        // The NORMAL, CANCELLED_NORMAL, CANCELLED_CORRECTION, CORRECTION and
                        // CORRECTED types get "NOR", and CANCELLATION gets "SZN". Any other type
                        // gets no BA field.
                        if (InvoiceType.NORMAL.equals(invoice.getType()) ||
                            InvoiceType.CANCELLED_NORMAL.equals(invoice.getType()) ||
                            InvoiceType.CANCELLED_CORRECTION.equals(invoice.getType()) ||
                            InvoiceType.CORRECTION.equals(invoice.getType()) ||
                            InvoiceType.CORRECTED.equals(invoice.getType()))
                            addField(doc, mezok, "0B" + decimal.format(pageNo) + "C" + decimal.format(rowNo) + "BA", "NOR");
                        else if (InvoiceType.CANCELLATION.equals(invoice.getType()))
                            addField(doc, mezok, "0B" + decimal.format(pageNo) + "C" + decimal.format(rowNo) + "BA", "SZN");
                        // For a cancellation, the connected invoice is loaded by id, and its
                        // reference number goes into the CA field of the same row.
                        if (InvoiceType.CANCELLATION.equals(invoice.getType())) {
                            Invoice      cancelled = new Invoice();
                            cancelled.setId(invoice.getConnectedInvoiceId());
                            Database.getInstance().getEntityHandler().load(cancelled);
                            addField(doc, mezok, "0B" + decimal.format(pageNo) + "C" + decimal.format(rowNo) + "CA", cancelled.getReferenceNumber());
                        }
                        
                        // Vevő adatai
                        InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
                        buyer.setId(invoice.getBuyerId());
                        Database.getInstance().getEntityHandler().load(buyer);
                        
                        String          prefix = "0B" + pageNumber + "C" + rowNumber;
                        // The buyer name is passed through StringUtils.maximizeString with a limit
                        // of 80.
                        addField(doc, mezok, prefix + "DA", StringUtils.maximizeString(buyer.getName(), 80, false));
                        addField(doc, mezok, prefix + "EA", buyer.getAddress());
                        // The currency is always written as "HUF".
                        addField(doc, mezok, prefix + "FA", "HUF");
                        // The rounded gross sum is written as its int value.
                        addField(doc, mezok, prefix + "GA", invoice.getRoundedGrossSum().intValue());
                    }
                }
            }
        
            // XML fájl elkészítése
            DOMSource           source = new DOMSource(doc);
            TransformerFactory  transformerFactory = TransformerFactory.newInstance();
            Transformer         transformer = transformerFactory.newTransformer();
            // The output is indented. The Apache key on the next line sets the step to two spaces.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter        outWriter = new StringWriter();
            StreamResult        result = new StreamResult(outWriter);
            // The transformer writes into a StringWriter, so the whole document is returned as one
            // string and not written straight to a file.
            transformer.transform(source, result);
            
            // XML visszaadása
            return outWriter.getBuffer().toString();
        }
        catch (Exception e) {
            // The error is logged and shown here, and execution falls through to the empty-string
            // return below.
            Log.error(e);
            Io.showErrorMessage("Exportálás az ÁNYK számára", "Az exportálás sikertelen.");
        }
        return "";
    }

    /**
     * A bevalló adószámának szűrése (kötőjelek eltávolítása)
     * 
     * @param s
     *          Forrás
     * 
     * @return 
     *          Adószám szűrve
     */
    private String filterVatNumber(String s) {
        // replaceAll takes a regular expression, but "-" has no special meaning outside a
        // character class, so only literal dashes are removed. For example, "12345678-1-42"
        // becomes "12345678142".
        return s.replaceAll("-", "");
     }

    /**
     * Appends one mezo element with an eazon attribute to mezok. Any object is accepted and turned
     * into text with String.valueOf.
     */
    private void addField(Document doc, Element mezok, String attribute, Object value) {
        // A null value adds nothing, so missing data leaves the field out instead of writing
        // "null".
        if (value == null)
            return;
        String              strValue = String.valueOf(value);
        // Values are trimmed before writing. A value made only of whitespace is treated as empty
        // and skipped.
        strValue = strValue.trim();
        if (strValue.isEmpty())
            return;
        Element             mezo = doc.createElement("mezo");
        mezo.setAttribute("eazon", attribute);
        mezo.appendChild(doc.createTextNode(strValue));
        mezok.appendChild(mezo);
    }
}
