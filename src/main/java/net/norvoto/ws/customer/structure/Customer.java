/*
 * Holds one customer record: category, addresses, discount, notes, a free-form data table, VAT
 * number and two tri-state tax flags. Its display name, address text and notification text all
 * come from the central address in its Addresses object. The data table is scanned for e-mail
 * columns to build address sets. Static helpers print a data-protection PDF in a dialog, and they
 * resolve default categories from settings, keeping the result in one static field shared across
 * calls.
 */
package net.norvoto.ws.customer.structure;

import icon.tango.TangoIcon;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.database.CustomerEntityHandler;
import net.norvoto.ws.customer.logic.CustomerConfiguration;
import net.norvoto.ws.customer.surface.user.CustomerTable;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.customer.surface.user.print.PDFDataProtectionStatement;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.logic.EmailFinder;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.status.NotificationInfoInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;

/**
 * Ügyfél objektum.
 */
@UserEntity(handler = CustomerUserEntityHandler.class)
@Entity(
    tableName = Customer.TABLE_NAME,
    handler = CustomerEntityHandler.class
)
public class Customer extends AbstractDatabaseObject<CustomerInterface> implements Serializable, CustomerInterface, EmailAddressSetProvider, DefaultTableInterface, NotificationInfoInterface {
    /**
     * Also passed to the superclass constructor, so it must match the table the entity handler
     * maps this class to.
     */
    public static final String TABLE_NAME = "CUSTOMER";

    /** Alapértelmezett ügyfél kategória tárolt példánya. */
    private static Category defaultContractorCategory;

    private static final long serialVersionUID = 3657430927517567326L;

    /** Jegyzetek mező méret. */
    public static final int NOTES_LENGTH = 8192;

    public static final int VAT_NUMBER_LENGTH = 32;

    /** Ügyfél objektumkód. */
    public static final int CODE = 7;

    /** Ügyfél kategória. */
    public Category category;

    /** Címek objektuma. */
    public Addresses addresses;
    
    public BigDecimal discountRate;

    /** Partner megjegyzés. */
    public String notes;

    public DataTable data;

    public String vatNumber;

    public Boolean taxpayer;
    public Boolean domestic;


    /** Ügyfél kategória alapértelmezett neve. */
    public static final String DEFAULT_CONTRACTOR_CATEGORY_NAME = CustomerBundle.getString("CUSTOMER_CONTRACTOR");

    /** Beszállító ügyfél kategória alapértelmezett neve. */
    public static final String DEFAULT_PROCURER_CATEGORY_NAME = CustomerBundle.getString("CUSTOMER_PROCURER");


    /**
     * Üres ügyfél objektum létrehozása.
     */
    public Customer() {
        super(TABLE_NAME);
    }

    @Override
    public Integer getObjectCode() {
        return CODE;
    }

    public static ImageIcon getIcon(int size) {
		return TangoIcon.get("actions/kgpg_photo", size);
	}

    @Override
    public String toString() {
        // Null addresses give an empty string; otherwise the result is whatever Addresses.toString
        // yields, which is empty when no central address exists.
        if (addresses == null)
            return "";
        return addresses.toString();
    }

    /**
     * Returns the central address's name, or "" when there are no addresses or no central address,
     * so callers never receive null from here.
     */
    public String getName() {
        if (addresses != null) {
            Address a = addresses.getCentralAddress();
            if (a != null) {
                return a.getAddressName();
            }
        }
        return "";
    }

    public String getAddress() {
        if (addresses != null) {
            Address a = addresses.getCentralAddress();
            if (a != null) {
                // The false argument is passed through to Address.toString, whose meaning is
                // defined there.
                return a.toString(false);
            }
        }
        return "";
    }

    @Override
    public void clear() {
        // Addresses are dropped as a reference, not cleared, so an Addresses object shared with
        // another customer is left intact.
        super.clear();
        id = null;
        category = null;
        discountRate = null;
        notes = null;
        data = null;
        addresses = null;
        vatNumber = null;
        taxpayer = null;
        domestic = null;
    }

    @Override
    public void set(CustomerInterface x) {
        // The superclass is updated before the null check, so it also receives null when x is
        // null, and clear then resets everything here.
        super.set(x);
        if (x != null) {
            this.id = x.getId();
            this.category = x.getCategory();
            this.discountRate = x.getDiscountRate();
            this.notes = x.getNotes();
            // Takes whatever x.getAddresses() and x.getData() return, so the two customers may end
            // up sharing the same Addresses and DataTable objects.
            this.addresses = x.getAddresses();
            this.data = x.getData();
            this.vatNumber = x.getVatNumber();
            this.taxpayer = x.isTaxpayer();
            this.domestic = x.isDomestic();
        } else {
            clear();
        }
    }

    public boolean isEmpty() {
        // Counts as empty when no Addresses object is set or it holds no address, regardless of
        // notes, category or data.
        return addresses == null || addresses.isEmpty();
    }

    /**
     * Adatvédelmi nyilatkozat nyomtatása PDF-be.
     * 
     * @param customer Ügyfél.
     */
    public static void printDataProtectionStatement(Customer customer) {
        // Builds a fresh PDF page and passes it on to generalPDFPrint.
        Customer.generalPDFPrint(
                customer,
                new PDFDataProtectionStatement());
    }

    /**
     * Általános PDF nyomtatás.
     * 
     * @param customer Ügyfél, vagy null.
     * @param pdfPage Nyomtatandó oldal.
     */
    public static void generalPDFPrint(Customer customer, PDFDataProtectionStatement pdfPage) {
        // With a null customer the page is printed without a customer being set on it.
        if (customer != null) {
            pdfPage.setCustomer(customer);
        }
        // The e-mail and attachment actions are added before the page is set and initialize is
        // called. deinitialize runs only after showDialog returns, and is skipped if anything
        // before it throws.
        PDFPagePrinter pagePrinter = new PDFPagePrinter();
        // e-mail küldése
        pagePrinter.addAction(new EmailSendFileAction());
        // melléklet hozzáadása
        pagePrinter.addAction(new AttachObjectFileAction("CUSTOMER_ATTACHEMENT"));
        // oldalpéldány beállítás
        pagePrinter.setPrinter(pdfPage);
        // oldalpéldány inicializálás
        pagePrinter.initialize();
        // előnézet megjelenítése
        final SuperDialog sd = new SuperDialog(pagePrinter);
        sd.setLogoVisible(false);
        sd.setButtonsVisible(false);
        sd.showDialog();
        // PDF takarítás
        pagePrinter.deinitialize();
    }

    /**
     * Adószám lekérdezése.
     * @return Adószám, vagy null.
     */
    public String getVatNumber() {
        return vatNumber;
    }

    /**
     * Adószám beállítása.
     * @param vatNumber Adószám.
     */
    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    /**
     * Megjegyzés lekérdezése.
     * @return Partnerhez tartozó megjegyzés adat.
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Megjegyzés beállítása.
     * @param jegyzetek Megjegyzés adat szöveg.
     */
    public void setNotes(String jegyzetek) {
        this.notes = jegyzetek;
    }

    /**
     * Partner kategória lekérdezése.
     *
     * @return Partnerhez tartozó kategória adat.
     */
    public Category getCategory() {
        return category;
    }

    /**
     * Partner kategória beállítása.
     * @param category Partnerhez tartozó kategória adat.
     */
    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * Tartalmazott címek lekérdezése.
     * 
     * @return Címek objektuma.
     */
    public Addresses getAddresses() {
        return addresses;
    }

    /**
     * Címek beállítása.
     *
     * @param a Címek objektuma.
     */
    public void setAddresses(Addresses a) {
        addresses = a;
    }

    public DataTable getData() {
        return data;
    }

    public void setData(DataTable data) {
        this.data = data;
    }

    @Override
    public String getObjectName() {
        return CustomerBundle.getString("CUSTOMER");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return Customer.getIcon(size);
    }

    /**
     * Alapértelmezett fizető kategória lekérdezése.
     * @return Alapértelmezett kategória, vagy null, ha le van tiltva a használata.
     */
    public static Category getDefaultContractorCategory() {
        // ha a kategória van tiltva
        if (!CustomerConfiguration.CATEGORY_ENABLED) {
            // With categories disabled no setting is read and no category is created.
            return null;
        }
        // The setting key ends in the default locale's string, so each locale can name its own
        // contractor category. The bundle default is used when the setting is absent, and the
        // value is trimmed.
        String categoryName = Database.getInstance()
                .getSettings()
                .get("customer.category.contractor." + Language.getDefaultLocale().toString(),
                        Customer.DEFAULT_CONTRACTOR_CATEGORY_NAME)
                .trim();
        // ha mégsem létezik, vagy nem ezt kérték le
        if (defaultContractorCategory != null && !defaultContractorCategory.getCategoryName().equals(categoryName)) {
            defaultContractorCategory = null;
        }
        // An empty configured name skips the lookup entirely, so the method returns whatever the
        // cache holds, which may be null.
        if (defaultContractorCategory == null && !categoryName.isEmpty()) {
            defaultContractorCategory = Category.getCategoryForName(
                    "CUSTOMER_CATEGORY",
                    categoryName);
            // A missing category is created under CUSTOMER_CATEGORY with the configured name as
            // name and path, and stored at once. A later call then finds it by name.
            if (defaultContractorCategory == null) {
                defaultContractorCategory = new Category("CUSTOMER_CATEGORY");
                defaultContractorCategory.setCategoryNameAndPath(categoryName);
                Database.getInstance().getEntityHandler().store(defaultContractorCategory);
            }
        }
        return defaultContractorCategory;
    }

    /**
     * Alapértelmezett beszerző kategória lekérdezése.
     * @return Alapértelmezett kategória, vagy null, ha le van tiltva a használata.
     */
    public static Category getDefaultProcurerCategory() {
        if (!CustomerConfiguration.CATEGORY_ENABLED) {
            return null;
        }
        // Uses the procurer setting key and default name. The result goes into the same static
        // field as getDefaultContractorCategory, so a call to either with a different name
        // replaces what the other cached.
        String categoryName = Database.getInstance()
                .getSettings()
                .get("customer.category.procurer." + Language.getDefaultLocale().toString(),
                        Customer.DEFAULT_PROCURER_CATEGORY_NAME)
                .trim();
        // ha mégsem létezik, vagy nem ezt kérték le
        if (defaultContractorCategory != null && !defaultContractorCategory.getCategoryName().equals(categoryName)) {
            defaultContractorCategory = null;
        }
        if (defaultContractorCategory == null && !categoryName.isEmpty()) {
            defaultContractorCategory = Category.getCategoryForName(
                    "CUSTOMER_CATEGORY",
                    categoryName);
            if (defaultContractorCategory == null) {
                defaultContractorCategory = new Category("CUSTOMER_CATEGORY");
                defaultContractorCategory.setCategoryNameAndPath(categoryName);
                Database.getInstance().getEntityHandler().store(defaultContractorCategory);
            }
        }
        return defaultContractorCategory;
    }

    /**
     * Alapértelmezett kategóriák tárolt példányának törlése. Hivatkozások megszüntetése.
     */
    public static void resetDefaultCategories() {
        // Clearing the cache makes the next default-category call read the settings and the
        // database again.
        defaultContractorCategory = null;
        defaultContractorCategory = null;
    }

    /**
     * E-mail címek lekérése.
     *
     * @param recursive Rekurzív, almezők is => ignore.
     * @return E-mail címek halmaza.
     */
    @Override
    public EmailAddressSet getEmailAddressSet(boolean recursive) {
        // The recursive flag is not consulted. Any exception is logged and the set built so far is
        // returned, so callers may receive an empty or partial set rather than an error.
        EmailAddressSet emailAddressSet = new EmailAddressSet();
        try {
            String name = getName();
            if (data != null)
            for (DataColumn c : data.getColumns()) {
                // Only columns typed EMAIL_TYPE are scanned. Their value is turned into text with
                // String.valueOf, so a null value becomes "null" before EmailFinder parses it.
                if (DataColumnType.EMAIL_TYPE.equals(c.getType())) {
                    // Every address found is linked back to this customer record and labelled with
                    // the central-address name.
                    emailAddressSet.addWithRecordAndName(
                        EmailFinder.findAddresses(String.valueOf(c.getValue())),
                        new RecordConnection(this),
                        name
                    );
                }
            }
        } catch (Exception e) {
            Log.error("Get e-mail addresses.", e);
        }
        return emailAddressSet;
    }

    @Override
    public Class<? extends IntegratedTable> getDefaultTable() {
        return CustomerTable.class;
    }

    /**
     * Engedmény lekérdezése.
     * @return Engedmény.
     */
    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    /**
     * Engedmény beállítása.
     * @param discountRate Engedmény beállítása.
     */
    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    @Override
    public String getNotificationObject() {
        return getName();
    }

    @Override
    public String getNotificationNotice() {
        // No notice text is supplied; only the object name from getName identifies the customer.
        return null;
    }

    @Override
    public Boolean isTaxpayer() {
        return taxpayer;
    }

    @Override
    public void setTaxpayer(Boolean taxpayer) {
        this.taxpayer = taxpayer;
    }

    @Override
    public Boolean isDomestic() {
        return domestic;
    }

    @Override
    public void setDomestic(Boolean domestic) {
        this.domestic = domestic;
    }

    public String getDomesticTaxpayerStatus() {
        // Combines the two nullable flags into one label. Domestic true with taxpayer false gives
        // "Belföldi magánszemély". Taxpayer true alone gives "Adóalany", capitalised because no
        // prefix precedes it. With both null the result is "".
        StringBuilder sb = new StringBuilder();
        if (domestic != null) {
            sb
                .append(
                        domestic ? "Belföldi" : "Külföldi"
                );
        }
        if (taxpayer != null) {
            if (domestic != null) {
                sb.append(
                        taxpayer ? " adóalany" : " magánszemély");
            } else {
                sb.append(
                        taxpayer ? "Adóalany" : "Magánszemély");
            }
        }
        return sb.toString();
    }
}
