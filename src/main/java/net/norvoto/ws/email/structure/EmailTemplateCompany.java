package net.norvoto.ws.email.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.company.CompanyFieldId;
import net.norvoto.ws.texttable.TextRow;

/**
 * The own company as a template object. It is not exclusive: its fields (name, address, tax
 * number and the free data rows) can go into any template, and they do not depend on the record.
 */
public class EmailTemplateCompany implements EmailTemplateObjectInterface {

    public static final String CATEGORY = "COMPANY";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public String getName() {
        return Company.NAME;
    }

    @Override
    public Icon getIcon(int size) {
        return Company.getIcon(size);
    }

    @Override
    public Class getObjectClass() {
        return Company.class;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    /**
     * Read anew each time from the stored company, since its data rows can change.
     */
    @Override
    public List<EmailTemplateFieldInterface> getFields() {
        List<EmailTemplateFieldInterface> list = new ArrayList<>();
        list.add(new CompanyTemplateField(CompanyFieldId.NAME.name(), EmailBundle.getString("EMAIL_COMPANY_NAME")));
        list.add(new CompanyTemplateField(CompanyFieldId.ADDRESS.name(), EmailBundle.getString("EMAIL_COMPANY_ADDRESS")));
        list.add(new CompanyTemplateField(CompanyFieldId.TAX_NUMBER.name(), EmailBundle.getString("EMAIL_COMPANY_TAX_NUMBER")));
        Company company = new Company();
        company.load();
        if (company.getData() != null) {
            for (TextRow row : company.getData().getRows()) {
                list.add(new CompanyTemplateField(CompanyFieldId.DATA.name() + row.getName(), row.getName()));
            }
        }
        return list;
    }

    @Override
    public EmailTemplateFieldInterface getField(String id) {
        for (EmailTemplateFieldInterface field : getFields()) {
            if (Objects.equals(field.getId(), id)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmailTemplateCompany;
    }

    @Override
    public int hashCode() {
        return CATEGORY.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }

    private class CompanyTemplateField extends AbstractEmailTemplateField {

        CompanyTemplateField(String id, String name) {
            super(EmailTemplateCompany.this, id, name);
        }

        /**
         * The record id is not used: the value is the company's.
         */
        @Override
        public String getEvaluatedContent(Integer id) {
            Company company = new Company();
            company.load();
            String value = null;
            if (CompanyFieldId.NAME.name().equals(getId())) {
                value = company.getName();
            } else if (CompanyFieldId.ADDRESS.name().equals(getId())) {
                value = company.getAddress();
            } else if (CompanyFieldId.TAX_NUMBER.name().equals(getId())) {
                value = company.getVatNumber();
            } else if (company.getData() != null && CompanyFieldId.getDataSubId(getId()) != null) {
                TextRow row = company.getData().findRow(CompanyFieldId.getDataSubId(getId()));
                value = row == null ? null : row.getValue();
            }
            return StringUtils.escapeHtml(value);
        }
    }
}
