/*
 * Builds a name/value field for one company attribute chosen by a string id. The three fixed ids
 * map to the company's name, address and VAT number with localized captions. Any other id goes
 * through CompanyFieldId.getDataSubId to find a row of the company's text data table.
 */
package net.norvoto.ws.company;

import net.norvoto.commons.structure.DataField;
import net.norvoto.ws.texttable.TextRow;
import net.norvoto.ws.texttable.TextTable;

public class CompanyField extends DataField {

    public CompanyField(Company company, CompanyFieldId id) {
        this(company, id.name());
    }

    /**
     * When the id is not fixed and the table, sub-id or row is missing, name and value are not
     * assigned here.
     */
    public CompanyField(Company company, String id) {
        super.id = id;
        if (CompanyFieldId.NAME.name().equals(id)) {
            super.name = CompanyBundle.getString("COMPANY_NAME");
            super.value = company.getName();
        } else if (CompanyFieldId.ADDRESS.name().equals(id)) {
            super.name = CompanyBundle.getString("COMPANY_ADDRESS");
            super.value = company.getAddress();
        } else if (CompanyFieldId.TAX_NUMBER.name().equals(id)) {
            super.name = CompanyBundle.getString("COMPANY_TAX_NUMBER");
            super.value = company.getVatNumber();
        } else {
            TextTable data = company.getData();
            if (data != null) {
                final String dataSubId = CompanyFieldId.getDataSubId(id);
                if (dataSubId != null) {
                    TextRow row = data.findRow(dataSubId);
                    if (row != null) {
                        super.name = row.getName();
                        super.value = row.getValue();
                    }
                }
            }
        }
    }

}
