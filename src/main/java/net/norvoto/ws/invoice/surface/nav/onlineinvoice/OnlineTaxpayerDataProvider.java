/*
 * Looks up a company's name and central address from the online invoice service by tax number, to
 * fill in customer data. A lazily set flag records whether usable online invoice settings exist.
 * checkSettings computes the flag once and recomputes it only when forced, as it is after the user
 * edits the settings. In interactive mode the user is told when the application is not activated
 * or the settings are missing, and can open the order page or the settings dialog. Any exception,
 * including a failed query, is logged and yields null.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.logic.CustomerTools;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.TaxpayerDataProvider;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceSettingsLogic;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceUtils;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DetailedAddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTaxpayerResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxpayerAddressItemType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxpayerDataType;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * NAV taxpayer data provider.
 *
 */
public class OnlineTaxpayerDataProvider implements TaxpayerDataProvider
{
    /** Has online invoice system data? */
    private Boolean hasOnlineInvoiceSettings;

    @Override
    public Address getTaxpayerData(String taxNumber, boolean interactive)
    {
        try
        {
            // Computes the flag on first use; later calls reuse the cached value.
            checkSettings(false);

            if (interactive)
            {
                if (!Configuration.getInstance().isApplicationActivated())
                {
                    int answer = Io.showInfoDialog("Cégadatok automatikus kitöltése", "<html><h1>Cégadatok kitöltése adószám alapján</h1><p>A program képes a cég nevének és címének az automatikus<br>kitöltésére a beírt adószám alapján.<br><br><b>A funkció használatához licenc vásárlása szükséges.</b></p></html>", new Object[]{"Mégsem", "Licenc vásárlása"});
                    // Answer 1 is the second button, which opens the order page; either way the
                    // lookup ends with null.
                    if (answer == 1)
                        Tools.openLinkInBrowser(Info.getInstance().getOrderPage());

                    return null;
                }

                if (!hasOnlineInvoiceSettings())
                {
                    int answer = Io.showInfoDialog("Cégadatok automatikus kitöltése", "<html><h1>Cégadatok kitöltése adószám alapján</h1><p>A program képes a cég nevének és címének az automatikus<br>kitöltésére a beírt adószám alapján.<br><br><b>A funkció használatához NAV-os Online Számla regisztráció szükséges.</b></p></html>", new Object[]{"Mégsem", "Online Számla regisztráció beállítása"});
                    if (answer == 1)
                    {
                        OnlineInvoiceUserLogic.changeSettings();
                        // Forced, because the cached flag was computed before the user edited the
                        // settings.
                        checkSettings(true);
                    }
                }

                // An invalid number only brings up a warning; the lookup still goes ahead.
                if (!CustomerTools.isHungarianVatNumberValid(taxNumber))
                    Io.showWarningMessage("Cégadatok automatikus kitöltése", "Írjon be egy érvényes magyar adószámot!");
            }

            // Check it again.
            if (!hasOnlineInvoiceSettings)
                return null;

            // Create invoice logic.
            OnlineInvoiceLogic createLogic = OnlineInvoiceUserLogic.createLogic();

            // Only the first eight characters are queried, for example "12345678-2-41" gives
            // "12345678"; a shorter number throws here and the catch below returns null.
            QueryTaxpayerResponse response = createLogic.queryTaxpayer(taxNumber.substring(0, 8));
            TaxpayerDataType data = response.getTaxpayerData();

            Address address = new Address();
            address.setType(AddressType.CENTRAL_ADDRESS);
            // The short name is used when present; otherwise the full name is used.
            address.setAddressName(StringUtils.isNullOrEmpty(data.getTaxpayerShortName()) ? data.getTaxpayerName() : data.getTaxpayerShortName());

            // Only the first address item in the list is used.
            TaxpayerAddressItemType item = data.getTaxpayerAddressList().getTaxpayerAddressItem().get(0);
            DetailedAddressType addressData = item.getTaxpayerAddress();

            address.setStreet(OnlineInvoiceUtils.getDetailedAddressStreet(addressData));

            City city = City.findForName(addressData.getCity());
            if (city == null)
            {
                city = new City();
                // A city not found by name is created from the response text, lowercased and then
                // capitalised, so "KISVAROS" becomes "Kisvaros".
                city.setCityName(StringUtils.setFirstLetterCapital(addressData.getCity().toLowerCase()));
            }
            
            // The postcode from the response is set on a city that was found by name as well.
            city.setPostcode(addressData.getPostalCode());
            address.setCity(city);
            
            return address;
        }
        catch (Exception ex)
        {
            Log.error("Create online invoice logic.", ex);
            return null;
        }
    }

    public boolean hasOnlineInvoiceSettings()
    {
        // A flag that has never been computed counts as false.
        return hasOnlineInvoiceSettings != null && hasOnlineInvoiceSettings;
    }

    /**
     * Check online invoice system settings exists.
     *
     * @param force Force check.
     */
    private void checkSettings(boolean force)
    {
        // Reads the settings only when no result is cached yet or when a fresh check is forced.
        if (hasOnlineInvoiceSettings == null || force)
        {
            try
            {
                hasOnlineInvoiceSettings = OnlineInvoiceSettingsLogic.offlineCheck(OnlineInvoiceSettingsLogic.get());
            }
            catch (Exception ex)
            {
                Log.error("Online invoice settings check.", ex);
                // If reading or checking the settings fails, the flag is set to false, so later
                // calls skip the online lookup until a forced recheck.
                hasOnlineInvoiceSettings = false;
            }
        }
    }
}
