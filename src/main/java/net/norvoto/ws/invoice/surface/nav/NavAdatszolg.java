/*
 * Builds an XML listing of outgoing invoices for a user-chosen range and saves it as a UTF-8 file.
 * The public export() checks mass-export rights and shows the range dialog. The private
 * export(range) runs exportIMP under a working dialog, then asks for a file name and writes the
 * result. exportIMP loads the invoices and serializes the tree that szamlak builds, each nested
 * builder creating its elements from the one shared doc. An instance holds a single document, so
 * it serves one export: a second exportIMP would append a second root element, which DOM rejects.
 */
package net.norvoto.ws.invoice.surface.nav;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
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
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceDataRange;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NavAdatszolg {

  /**
   * Used in two ways: uppercase as a type name, and lowercased as the file extension "xml".
   */
  public static final String TYPE_XML = "XML";
  /**
   * Carries the result out of the worker Runnable; a null value after the run means the XML could
   * not be built.
   */
  private String content;
  /**
   * Date-only pattern used by datum for every date element; the time of day is dropped.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Owner document for every element the builders create, since a node can only be appended within
   * the document that created it.
   */
  private final Document doc;

  /**
   * Creates an empty DOM document; the XML tree is built later, in exportIMP.
   */
  public NavAdatszolg() throws ParserConfigurationException {
    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
    doc = docBuilder.newDocument();
  }

  public void export() {
    try {
      // Stops silently when the user lacks mass-export authorization.
      if (!Database.getInstance().getAuthorizationHandler().authorizeMassExport().isAuthorized()) {
        return;
      }
      final NavXmlAdatszolgDialog d = new NavXmlAdatszolgDialog();
      d.initialize();
      SuperDialog sd = new SuperDialog(d);
      // deinitialize runs on both branches; the range is read only after the dialog is confirmed.
      if (sd.showDialog()) {
        d.deinitialize();
        export(d.getDataRange());
      } else {
        d.deinitialize();
      }
    } catch (Exception e) {
      Log.error("Export for tax audit.", e);
    }
  }

  private void export(final InvoiceDataRange range) {
    try {
      // Cleared first, so a result left over from an earlier run on this instance is never saved
      // again.
      content = null;
      WorkingDialog wd = new WorkingDialog("Adóhatósági ellenőrzési adatszolgáltatás...");
      wd.showDialog(new Runnable() {

        public void run() {
          content = exportIMP(range);
        }
      });
      // exportIMP returns null on any failure, and a content value that was never set is treated
      // the same way.
      if (content == null) {
        Io.showErrorMessage("Adóhatósági ellenőrzési adatszolgáltatás", "Az exportálás nem sikerült.");
        return;
      }
      JFileChooser fc = new JFileChooserWithOverwriteApprove();
      fc.setPreferredSize(new Dimension(850, 500));
      fc.setDialogType(JFileChooser.SAVE_DIALOG);
      fc.setApproveButtonMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
      fc.setApproveButtonToolTipText("Fájl mentése");
      fc.setDialogTitle("Adóhatósági ellenőrzési adatszolgáltatás");
      // Starts in the last directory saved under this settings key, or in the platform default
      // directory on first use.
      String dir = Settings.getInstance().get("export.tax.audit.directory", fc.getFileSystemView().getDefaultDirectory().getPath());
      fc.setCurrentDirectory(new File(dir));
      // Suggests a file name built from "Számlák" and the xml extension inside that directory.
      fc.setSelectedFile(new File(FileUtils.nextFileName(dir, "Számlák", TYPE_XML.toLowerCase())));
      if (fc.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
        String path = fc.getSelectedFile().getPath();
        // The test is case-sensitive: "a.txt" becomes "a.xml", "a.b.c" becomes "a.xml" because
        // only the part before the first dot is kept, and "A.XML" becomes "A.xml".
        if (!path.endsWith("." + TYPE_XML.toLowerCase())) {
          // replace the extension of the file name only, not dots in the directory path
          String s[] = fc.getSelectedFile().getName().split("\\.");
          path = new File(fc.getSelectedFile().getParentFile(), s[0] + "." + TYPE_XML.toLowerCase()).getPath();
        }
        try (FileOutputStream fo = new FileOutputStream(path);
            OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8")) {
          out.write(content);
          out.close();
        }
        Io.showInfoMessage("Adóhatósági ellenőrzési adatszolgáltatás", "Az adóhatóság számára az XML fájl elkészült.");
        // The directory is remembered only after a successful write, so a failed save leaves the
        // next starting directory unchanged.
        Settings.getInstance().set("export.tax.audit.directory", fc.getCurrentDirectory().getPath());
      }
    } catch (FileNotFoundException e) {
      Log.error(e);
      Io.showErrorMessage("Adóhatósági ellenőrzési adatszolgáltatás", "A mentés nem sikerült, a kiválasztott hely írásvédett.");
    } catch (Exception e) {
      Log.error(e);
      Io.showErrorMessage("Adóhatósági ellenőrzési adatszolgáltatás", "A mentés nem sikerült.");
    }
  }

  private String exportIMP(final InvoiceDataRange range) {
    try {
      String condition = range.getQueryCondition();
      // For example, a range condition C gives "C AND <outgoing condition>", while a null or empty
      // one leaves only the outgoing-type condition, so incoming invoices are never exported.
      condition = (condition != null && !condition.isEmpty() ? (condition + " AND ") : "") + InvoiceType.getOutgoingTypeCondition();
      // Sorting by id fixes the order of the szamla elements in the file.
      condition = condition + " ORDER BY INVOICE_ID";
      List<Invoice> invoices = Database.getInstance().getEntityHandler().loadList(Invoice.class, condition);
      // Attaches the finished root; this is the only node ever appended to doc itself.
      doc.appendChild(szamlak(range, invoices));
      DOMSource source = new DOMSource(doc);
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // Requests two-space indentation through the transformer's extension property, alongside
      // INDENT.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      StringWriter outWriter = new StringWriter();
      StreamResult result = new StreamResult(outWriter);
      // Serializes to a string in memory; the string is written to disk later through an explicit
      // UTF-8 writer.
      transformer.transform(source, result);
      return outWriter.getBuffer().toString();
    } catch (Exception e) {
      Log.error("Create export for tax audit.", e);
      return null;
    }
  }

  private Element szamlak(final InvoiceDataRange range, final List<Invoice> szamlaRekordok) {
    Element szamlak = doc.createElement("szamlak");
    // Elements are created without a namespace, so the namespace is given as a plain xmlns
    // attribute that the serializer writes out.
    szamlak.setAttribute("xmlns", "http://schemas.nav.gov.hu/2013/szamla");
    szamlak.appendChild(datum("export_datuma", new Date()));
    // Counts the invoices actually loaded, not the span of the range's invoice numbers.
    szamlak.appendChild(text("export_szla_db", szamlaRekordok.size()));
    // Each range bound appears only when it was set, so a date-only range emits no invoice-number
    // bounds.
    if (range.getStartDate() != null) {
      szamlak.appendChild(datum("kezdo_ido", range.getStartDate()));
    }
    if (range.getEndDate() != null) {
      szamlak.appendChild(datum("zaro_ido", range.getEndDate()));
    }
    if (range.getFirstNumber() != null) {
      szamlak.appendChild(string_tipus("kezdo_szla_szam", range.getFirstNumber()));
    }
    if (range.getLastNumber() != null) {
      szamlak.appendChild(string_tipus("zaro_szla_szam", range.getLastNumber()));
    }
    for (Invoice szamlaRekord : szamlaRekordok) {
      szamlak.appendChild(szamla(szamlaRekord));
    }
    return szamlak;
  }

  /**
   * Children are appended in a fixed order: header, issuer, buyer, one element per invoice item,
   * the optional correction reference, the clause block, optional data, then totals. The item
   * collection is read once and reused for the per-rate totals.
   */
  private Element szamla(final Invoice szamlaRekord) {
    final Collection<InvoiceItem> tetelRekordok = szamlaRekord.getItems();
    Element szamla = doc.createElement("szamla");
    szamla.appendChild(fejlec(szamlaRekord));
    szamla.appendChild(szamlakibocsato(szamlaRekord));
    szamla.appendChild(vevo(szamlaRekord));
    for (InvoiceItem tetel : tetelRekordok) {
      szamla.appendChild(termek_szolgaltatas_tetelek(szamlaRekord, tetel));
    }
    // Only a correction invoice with a linked invoice gets the reference element; other types, and
    // corrections without a link, omit it.
    if (InvoiceType.CORRECTION.equals(szamlaRekord.getType()) && szamlaRekord.getConnectedInvoiceId() != null) {
      szamla.appendChild(modosito_szla(szamlaRekord));
    }

    // Appends the clause block only when it has children.
    zaradekok(szamla);

    szamla.appendChild(nem_kotelezo(szamlaRekord));
    szamla.appendChild(osszesites(szamlaRekord, tetelRekordok));
    return szamla;
  }

  private Element fejlec(final Invoice szamlaRekord) {
    Element fejlec = doc.createElement("fejlec");
    // The reference number is passed to text with a limit of 100.
    fejlec.appendChild(text("szlasorszam", szamlaRekord.getReferenceNumber(), 100));
    fejlec.appendChild(szlatipus(szamlaRekord.getType()));
    fejlec.appendChild(datum("szladatum", szamlaRekord.getInvoiceDate()));
    fejlec.appendChild(datum("teljdatum", szamlaRekord.getDeliverTime()));
    return fejlec;
  }

  /**
   * Maps the invoice type to a code. Normal, corrected and cancelled normal give 1; correction and
   * cancelled correction give 3; cancellation gives 4. Any other type, or null, keeps the initial
   * 1.
   */
  private Element szlatipus(final InvoiceType szamlaTipus) {
    int i = 1;
    if (InvoiceType.NORMAL.equals(szamlaTipus)) {
      i = 1;
    } else if (InvoiceType.CORRECTION.equals(szamlaTipus)) {
      i = 3;
    } else if (InvoiceType.CORRECTED.equals(szamlaTipus)) {
      i = 1;
    } else if (InvoiceType.CANCELLED_NORMAL.equals(szamlaTipus)) {
      i = 1;
    } else if (InvoiceType.CANCELLATION.equals(szamlaTipus)) {
      i = 4;
    } else if (InvoiceType.CANCELLED_CORRECTION.equals(szamlaTipus)) {
      i = 3;
    }
    return text("szlatipus", i);
  }

  private Element szamlakibocsato(final Invoice szamlaRekord) {
    // Loads the seller by id into a fresh SELLER record; every field below is read from that
    // loaded record, not from the invoice.
    InvoiceCustomer eladoRekord = new InvoiceCustomer(InvoiceCustomerType.SELLER);
    eladoRekord.setId(szamlaRekord.getSellerId());
    Database.getInstance().getEntityHandler().load(eladoRekord);
    Element kibocsato = doc.createElement("szamlakibocsato");
    // The seller's tax number is always written, as an empty element if it is null; the EU number
    // appears only when it passes isValidVatNumber.
    kibocsato.appendChild(adoszam_tipus("adoszam", eladoRekord.getVatNumber()));
    if (isValidVatNumber(eladoRekord.getEuVatNumber())) {
      kibocsato.appendChild(adoszam_tipus("kozadoszam", eladoRekord.getEuVatNumber()));
    }
    // boolean_tipus writes null flags as false.
    kibocsato.appendChild(boolean_tipus("kisadozo", eladoRekord.getSmallTaxpayer()));
    kibocsato.appendChild(string_tipus("nev", eladoRekord.getName()));
    kibocsato.appendChild(cim(eladoRekord));
    kibocsato.appendChild(boolean_tipus("egyeni_vallalkozo", eladoRekord.getSelfEmployed()));
    // Self-employed details appear only when non-empty.
    if (isSet(eladoRekord.getSelfEmployedNumber())) {
      kibocsato.appendChild(string_tipus("ev_nyilv_tart_szam", eladoRekord.getSelfEmployedNumber()));
    }
    if (isSet(eladoRekord.getSelfEmployedName())) {
      kibocsato.appendChild(string_tipus("ev_neve", eladoRekord.getSelfEmployedName()));
    }
    return kibocsato;
  }

  private Element vevo(final Invoice szamlaRekord) {
    InvoiceCustomer vevoRekord = new InvoiceCustomer(InvoiceCustomerType.BUYER);
    vevoRekord.setId(szamlaRekord.getBuyerId());
    Database.getInstance().getEntityHandler().load(vevoRekord);
    Element vevo = doc.createElement("vevo");
    // Unlike the seller's, the buyer's domestic tax number is optional, so a buyer with no usable
    // numbers gets neither tax element.
    if (isValidVatNumber(vevoRekord.getVatNumber())) {
      vevo.appendChild(adoszam_tipus("adoszam", vevoRekord.getVatNumber()));
    }
    if (isValidVatNumber(vevoRekord.getEuVatNumber())) {
      vevo.appendChild(adoszam_tipus("kozadoszam", vevoRekord.getEuVatNumber()));
    }
    vevo.appendChild(string_tipus("nev", vevoRekord.getName()));
    vevo.appendChild(cim(vevoRekord));
    return vevo;
  }

  private Element termek_szolgaltatas_tetelek(final Invoice szamlaRekord, final InvoiceItem tetel) {
    Element tetelek = doc.createElement("termek_szolgaltatas_tetelek");
    tetelek.appendChild(string_tipus("termeknev", tetel.getDenomination()));
    // Deposit code: a deposit item on a deposit invoice gives 1, a deposit item on a non-deposit
    // invoice gives 2, and a non-deposit item gets no eloleg element.
    if (szamlaRekord.isDeposit() && tetel.isDeposit()) {
      tetelek.appendChild(text("eloleg", 1));
    } else if (!szamlaRekord.isDeposit() && tetel.isDeposit()) {
      tetelek.appendChild(text("eloleg", 2));
    }
    // The classification number is written only when it is non-null and non-empty.
    if (tetel.getClassificationNumber() != null && !tetel.getClassificationNumber().isEmpty()) {
      tetelek.appendChild(string_tipus("besorszam", tetel.getClassificationNumber()));
    }
    tetelek.appendChild(decimal_tipus("menny", tetel.getQuantity()));
    tetelek.appendChild(string_tipus("mertekegys", tetel.getUnit()));
    // All amounts use the reduced values, which decimal_tipus formats to two decimals.
    tetelek.appendChild(decimal_tipus("nettoar", tetel.getReducedNetSum()));
    tetelek.appendChild(decimal_tipus("nettoegysar", tetel.getReducedNetPrice()));
    // The rate is held as a fraction, for example 0.27, which times 100 gives 27 and is written as
    // 27.00.
    tetelek.appendChild(decimal_tipus("adokulcs", tetel.getTaxRate().getTaxRateValue().multiply(new BigDecimal(100.0))));
    tetelek.appendChild(decimal_tipus("adoertek", tetel.getReducedTaxSum()));
    tetelek.appendChild(decimal_tipus("bruttoar", tetel.getReducedGrossSum()));
    return tetelek;
  }

  private Element modosito_szla(final Invoice szamlaRekord) {
    // Loads the linked invoice by id only to read its reference number.
    Invoice kapcsolodoSzamla = new Invoice();
    kapcsolodoSzamla.setId(szamlaRekord.getConnectedInvoiceId());
    Database.getInstance().getEntityHandler().load(kapcsolodoSzamla);
    return string_tipus("modosito_szla", kapcsolodoSzamla.getReferenceNumber());
  }

  private void zaradekok(final Element parent) {
    Element zaradekok = doc.createElement("zaradekok");
    if (zaradekok.getChildNodes().getLength() > 0) {
      parent.appendChild(zaradekok);
    }
  }

  /**
   * The per-rate rows come before the invoice totals.
   */
  private Element osszesites(final Invoice szamlaRekord, final Collection<InvoiceItem> tetelRekordok) {
    Element osszesites = doc.createElement("osszesites");
    afarovat(osszesites, tetelRekordok);
    osszesites.appendChild(vegosszeg(szamlaRekord));
    return osszesites;
  }

  private void afarovat(final Element osszesites, final Collection<InvoiceItem> tetelRekordok) {
    // A TreeMap keyed by rate orders the rows by ascending rate, and because it compares keys with
    // compareTo, 0.27 and 0.270 fall under one key.
    Map<BigDecimal, BigDecimal[]> map = new TreeMap<>();
    // For example, items at rate 0.27 with net 100 and 200, plus one at 0.05 with net 50, give two
    // rows: 0.05 first with nettoar 50.00 and adokulcs 5.00, then 0.27 with nettoar 300.00 and
    // adokulcs 27.00.
    for (InvoiceItem tetel : tetelRekordok) {
      BigDecimal taxRate = tetel.getTaxRate().getValue();
      BigDecimal mappedValues[] = map.get(taxRate);
      if (mappedValues == null) {
        // net, tax, gross sums per tax rate
        BigDecimal values[] = new BigDecimal[3];
        values[0] = tetel.getReducedNetSum();
        values[1] = tetel.getReducedTaxSum();
        values[2] = tetel.getReducedGrossSum();
        map.put(taxRate, values);
        continue;
      }
      // BigDecimal is immutable, so each new sum is stored back into its slot of the array.
      mappedValues[0] = mappedValues[0].add(tetel.getReducedNetSum());
      mappedValues[1] = mappedValues[1].add(tetel.getReducedTaxSum());
      mappedValues[2] = mappedValues[2].add(tetel.getReducedGrossSum());
      map.put(taxRate, mappedValues);
    }
    Set<Entry<BigDecimal, BigDecimal[]>> entrySet = map.entrySet();
    for (Entry<BigDecimal, BigDecimal[]> entry : entrySet) {
      Element afarovat = doc.createElement("afarovat");
      BigDecimal values[] = entry.getValue();
      afarovat.appendChild(decimal_tipus("nettoar", values[0]));
      // Applies the same percent conversion as on items, here to the grouping key.
      afarovat.appendChild(decimal_tipus("adokulcs", entry.getKey().multiply(new BigDecimal(100))));
      afarovat.appendChild(decimal_tipus("adoertek", values[1]));
      afarovat.appendChild(decimal_tipus("bruttoar", values[2]));
      osszesites.appendChild(afarovat);
    }
  }

  /**
   * The totals are taken from the invoice record, not recomputed from the items.
   */
  private Element vegosszeg(final Invoice szamlaRekord) {
    Element vegosszeg = doc.createElement("vegosszeg");
    vegosszeg.appendChild(decimal_tipus("nettoarossz", szamlaRekord.getNetSum()));
    vegosszeg.appendChild(decimal_tipus("afaertekossz", szamlaRekord.getTaxSum()));
    vegosszeg.appendChild(decimal_tipus("bruttoarossz", szamlaRekord.getGrossSum()));
    return vegosszeg;
  }

  private Element nem_kotelezo(final Invoice szamlaRekord) {
    Element nem_kotelezo = doc.createElement("nem_kotelezo");
    // The payment deadline is optional; payment type and currency are always written, the currency
    // as an empty element when it is null.
    if (szamlaRekord.getDeadline() != null) {
      nem_kotelezo.appendChild(datum("fiz_hatarido", szamlaRekord.getDeadline()));
    }
    // The payment type must be non-null, because toString is called on it.
    nem_kotelezo.appendChild(text("fiz_mod", szamlaRekord.getPaymentType().toString()));
    nem_kotelezo.appendChild(text("penznem", szamlaRekord.getCurrencyCode()));
    return nem_kotelezo;
  }

  private Element cim(final InvoiceCustomer ugyfel) {
    Element cim = doc.createElement("cim");
    // The postcode is always present, falling back to 0000; town and street are always present,
    // falling back to "-"; the remaining parts appear only when non-empty.
    cim.appendChild(iranyitoszam_tipus(ugyfel.getPostcode()));
    cim.appendChild(string_tipus_nonempty("telepules", ugyfel.getCityName()));
    if (isSet(ugyfel.getDistrict())) {
      cim.appendChild(string_tipus("kerulet", ugyfel.getDistrict()));
    }
    cim.appendChild(string_tipus_nonempty("kozterulet_neve", ugyfel.getStreet()));
    if (isSet(ugyfel.getSpaceType())) {
      cim.appendChild(string_tipus("kozterulet_jellege", ugyfel.getSpaceType()));
    }
    if (isSet(ugyfel.getHouse())) {
      cim.appendChild(string_tipus("hazszam", ugyfel.getHouse()));
    }
    if (isSet(ugyfel.getBuilding())) {
      cim.appendChild(string_tipus("epulet", ugyfel.getBuilding()));
    }
    if (isSet(ugyfel.getStaircase())) {
      cim.appendChild(string_tipus("lepcsohaz", ugyfel.getStaircase()));
    }
    if (isSet(ugyfel.getFloor())) {
      cim.appendChild(string_tipus("szint", ugyfel.getFloor()));
    }
    if (isSet(ugyfel.getDoor())) {
      cim.appendChild(string_tipus("ajto", ugyfel.getDoor()));
    }
    return cim;
  }

  /**
   * Tax numbers use a limit of 20 characters, while other strings use 100.
   */
  private Element adoszam_tipus(final String tag, final String text) {
    return text(tag, text, 20);
  }

  private Element string_tipus(final String tag, final String text) {
    return text(tag, text, 100);
  }

  private Element string_tipus_nonempty(final String tag, final String text) {
    // Null or blank input becomes "-", so "  " gives "-" and the element always has text.
    String t = (text == null || text.trim().length() == 0 ? "-" : text);
    return text(tag, t, 100);
  }

  private Element decimal_tipus(final String tag, final BigDecimal decimal) {
    // Rounds half up to two places and avoids exponent notation, so 12.345 gives "12.35" and 1E+3
    // gives "1000.00"; decimal must not be null.
    return text(tag, decimal.setScale(2, RoundingMode.HALF_UP).toPlainString());
  }

  private Element text(final String tag, final String text, final int maxLength) {
    Element mezo = doc.createElement(tag);
    // A null text yields an empty element; otherwise the text goes through
    // StringUtils.maximizeString with the given limit.
    if (text != null) {
      mezo.appendChild(doc.createTextNode(StringUtils.maximizeString(text, maxLength, false)));
    }
    return mezo;
  }

  private Element iranyitoszam_tipus(String text) {
    Element mezo = doc.createElement("iranyitoszam");
    // Only the length is checked: null, or fewer than four characters such as "105", becomes
    // "0000", and any longer value is kept unchanged.
    if (text == null || text.length() < 4) {
      text = "0000";
    }
    mezo.appendChild(doc.createTextNode(text));
    return mezo;
  }

  private Element text(final String tag, final String text) {
    Element mezo = doc.createElement(tag);
    if (text != null) {
      mezo.appendChild(doc.createTextNode(text));
    }
    return mezo;
  }

  private Element text(final String tag, final int i) {
    return text(tag, String.valueOf(i));
  }

  private Element boolean_tipus(final String tag, final Boolean b) {
    // Null counts as false, so the element always holds "true" or "false".
    return text(tag, String.valueOf(b == null ? false : b));
  }

  private Element datum(final String tag, final Date d) {
    // d must not be null; callers check the optional dates before calling.
    return text(tag, dateFormat.format(d));
  }

  private boolean isSet(final String s) {
    // Whitespace-only strings count as set here, unlike in isValidVatNumber and
    // string_tipus_nonempty.
    return s != null && !s.isEmpty();
  }

  private boolean isSetNonzero(final BigDecimal d) {
    // True only for values strictly above zero; zero, negatives and null give false.
    return d != null && d.compareTo(BigDecimal.ZERO) > 0;
  }

  private boolean isValidVatNumber(final String number) {
    // Requires at least eight characters after trimming, so "1234567" or a blank string is
    // rejected.
    return number != null && number.trim().length() >= 8;
  }
}
