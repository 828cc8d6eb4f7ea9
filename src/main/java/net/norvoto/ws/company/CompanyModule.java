/*
 * Company module. Before start it registers the company data structure and adds the company editor
 * to the system settings dialog. On start, under the Hungarian locale, it tries to derive detailed
 * settings from the stored free-text company name, address and data table, writing them to
 * database settings keys that the company editors read. updateModule puts the configured company
 * name into the main window's activated title suffix. Exceptions in the automatic fill are caught
 * and logged, so they do not abort start.
 */
package net.norvoto.ws.company;

import icon.tango.TangoIcon;

import java.util.Iterator;

import net.norvoto.address.parser.AddressParser;
import net.norvoto.address.parser.AddressTokenList;
import net.norvoto.address.parser.StreetAddressParser;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.texttable.TextRow;
import net.norvoto.ws.texttable.TextTable;

/**
 * Vállalat adatokat kezelő modul
 */
public class CompanyModule extends ModuleAdapter {

    public static final String KEY = "company";

    public CompanyModule() {
        super();
        setKey(KEY);
        setPublic(false);
        setPrivilegeNeeded(false);
    }

    @Override
    public void doBeforeStart() {
        Database.getInstance().registerDataStructure(CompanyDataStructure.class);

        // Beállítások
        final SettingsComponent c = new SettingsComponent(CompanyEditor.class, Company.NAME, TangoIcon.get("actions/go-home", 22));
        Settings.getInstance().getSettingsDialog().addSystemSettingsComponent(c);
    }

    @Override
    public void start() {
        super.start();

        // Automatikus kitöltés
        if (Language.getDefaultLocale().equals(Language.HU)) {
            autoFillData();
        }
    }

    @Override
    public void updateModule() {
        // Falls back to Company.DEFAULT_NAME when no company name is configured.
        MainWindow.getInstance().setActivatedTitleSuffix(Configuration.getInstance().get("company.name", Company.DEFAULT_NAME));
    }

    /**
     * Automatikus kitöltés
     */
    private void autoFillData() {
        // Runs only while company.selfEmployed reads back as null or empty, so the fill is skipped
        // once that key holds a non-empty value. The address fill runs before the invoice fill.
        try {
            final String selfEmployed = Database.getInstance().getSettings().get("company.selfEmployed", "");
            if (selfEmployed == null || selfEmployed.isEmpty()) {
                autoFillAddress();
                autoFillInvoiceData();
            }
        } catch (Exception e) {
            Log.error("Auto fill data.", e);
        }
    }

    /**
     * Automatikus számlaadatok kitöltése
     */
    private void autoFillInvoiceData() {
        try {
            // The name is lowercased, then self-employment is detected by the text "e.v." anywhere
            // in it; for example "Sample E.V." becomes "sample e.v." and matches.
            final String name = StringUtils.removeExtraSpaces(Configuration.getInstance().get("company.name", "").toLowerCase());
            boolean selfEmployed = name.contains("e.v.");
            String euVatNumber = null;
            String registrationNumber = null;
            boolean smallTaxpayer = false;
            TextTable t = new TextTable("company.data");
            t.load();
            // Every row is tested against every rule. A row named or valued kisadózó sets the
            // small-taxpayer flag. A row whose lowercased name is nyilvántartási szám supplies the
            // registration number, and one named közösségi adószám supplies the EU VAT number;
            // when several rows match, the last one wins. Matched rows are removed from the loaded
            // table through the iterator.
            for (Iterator<TextRow> i = t.getRows().iterator(); i.hasNext();) {
                final TextRow row = i.next();
                if (row.getName() != null && "kisadózó".equals(row.getName())) {
                    smallTaxpayer = true;
                    i.remove();
                }
                if (row.getName() != null && "kisadózó".equals(row.getValue())) {
                    smallTaxpayer = true;
                    i.remove();
                }
                if (row.getName() != null && "nyilvántartási szám".equals(row.getName().toLowerCase())) {
                    registrationNumber = row.getValue();
                    i.remove();
                }
                if (row.getName() != null && "közösségi adószám".equals(row.getName().toLowerCase())) {
                    euVatNumber = row.getValue();
                    i.remove();
                }
            }
            // Stores true when a matching row was found, as the editor reads this key as a boolean;
            // without one the key is removed, so the default applies.
            Database.getInstance().getSettings().set("company.hasEuVatNumber", euVatNumber == null ? null : Boolean.TRUE);
            Database.getInstance().getSettings().set("company.smallTaxpayer", smallTaxpayer);
            Database.getInstance().getSettings().set("company.selfEmployed", selfEmployed);
            // The self-employed name and number are stored only for a self-employed company;
            // otherwise both keys are set to null.
            Database.getInstance().getSettings().set("company.selfEmployedName", selfEmployed ? getSelfEmployedName(name) : null);
            Database.getInstance().getSettings().set("company.selfEmployedNumber",  selfEmployed ? registrationNumber : null);
        } catch (Exception e) {
            Log.error("Auto fill company invoice data.", e);
            // On any failure the self-employed flag is written as false.
            Database.getInstance().getSettings().set("company.selfEmployed", false);
        }
    }

    /**
     * Returns the text before the first "e.", or null when "e." is missing or at the start. For
     * example, "sample e.v." has "e." at index 7 and yields "sample " with its trailing space; an
     * earlier "e." inside the name would cut there instead.
     */
    private String getSelfEmployedName(String name) {
        int pos = name.toLowerCase().indexOf("e.");
        if(pos > 0){
            return name.substring(0, pos);
        }
        return null;
    }

    /**
     * Részletes cím mezők feltöltése.
     */
    private void autoFillAddress() {
        try {
            String address = Configuration.getInstance().get("company.address", "");
            AddressParser addressParser = new AddressParser();
            // Postcode and city are stored whenever the whole address parses, even when the street
            // part is empty or fails to tokenize. The seven street fields are stored only after
            // both parses succeed.
            if (addressParser.parse(address)) {
                final String streetAddress = addressParser.getAddress();
                if (streetAddress != null && !streetAddress.isEmpty()) {
                    StreetAddressParser addressConverter = new StreetAddressParser();
                    // The street parser is given only the extracted street part.
                    AddressTokenList tokenList = addressConverter.parse(streetAddress);
                    if (tokenList.isSuccessfullyParsed()) {
                        Database.getInstance().getSettings().set("company.address.street", tokenList.getSpaceName());
                        Database.getInstance().getSettings().set("company.address.spaceType", tokenList.getSpaceType());
                        Database.getInstance().getSettings().set("company.address.house", tokenList.getHouse());
                        Database.getInstance().getSettings().set("company.address.building", tokenList.getBuilding());
                        Database.getInstance().getSettings().set("company.address.staircase", tokenList.getStaircase());
                        Database.getInstance().getSettings().set("company.address.floor", tokenList.getFloor());
                        Database.getInstance().getSettings().set("company.address.door", tokenList.getDoor());
                    }
                }
                Database.getInstance().getSettings().set("company.address.postcode", addressParser.getPostcode());
                Database.getInstance().getSettings().set("company.address.city", addressParser.getCity());
            }
        } catch (Exception e) {
            Log.error("Auto fill detailed company address.", e);
        }
    }
}
