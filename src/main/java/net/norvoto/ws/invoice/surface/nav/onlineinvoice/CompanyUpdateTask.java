/*
 * Refreshes the stored company's address and self-employed flag from the online invoice taxpayer
 * query. It does nothing when the invoice module is inactive or the online invoice settings are
 * not filled, and it only logs a warning when the company's VAT number fails validation. The
 * company is loaded, updated in memory and stored only after every field has been copied, so any
 * exception on the way leaves the stored record as it was.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.logic.CustomerTools;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DetailedAddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.IncorporationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTaxpayerResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxpayerDataType;
import net.norvoto.ws.system.Log;

public class CompanyUpdateTask implements Runnable {

    @Override
    public void run() {
        try {
            if (!Configuration.getInstance().isActivated("invoice")) {
                return;
            }
            if (!OnlineInvoiceUserLogic.checkSettingsFilled()) {
                return;
            }
            Company company = new Company();
            company.load();
            OnlineInvoiceLogic logic = OnlineInvoiceUserLogic.createLogic();
            String vat = company.getVatNumber();
            if (!CustomerTools.isHungarianVatNumberValid(vat)) {
                Log.warning("Update company data from NAV Online Invoice: invalid VAT number.");
                return;
            }
            // The query uses only the first eight characters of the VAT number, for example
            // 12345678 from 12345678-1-42.
            vat = vat.substring(0, 8);
            QueryTaxpayerResponse taxpayer = logic.queryTaxpayer(vat);
            TaxpayerDataType data = taxpayer.getTaxpayerData();
            // Only the first address in the response is used. A missing or empty address list
            // throws, and the catch below logs it before anything is stored.
            DetailedAddressType address = data.getTaxpayerAddressList().getTaxpayerAddressItem().get(0).getTaxpayerAddress();
            company.setPostcode(address.getPostalCode());
            company.setCity(address.getCity());
            company.setStreet(address.getStreetName());
            company.setSpaceType(address.getPublicPlaceCategory());
            company.setHouse(address.getNumber());
            company.setBuilding(address.getBuilding());
            company.setStaircase(address.getStaircase());
            company.setFloor(address.getFloor());
            company.setDoor(address.getDoor());
            // Every incorporation value other than ORGANIZATION, including null, marks the company
            // as self-employed.
            company.setSelfEmployed(data.getIncorporation() != IncorporationType.ORGANIZATION);
            company.store();
        } catch (Exception ex) {
            Log.error("Update company data.", ex);
        }
    }
}
