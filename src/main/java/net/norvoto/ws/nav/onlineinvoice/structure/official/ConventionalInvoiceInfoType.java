/*
 * Groups optional cross-reference data for an invoice, such as order numbers, delivery notes,
 * shipping dates, contract numbers, cost centres and GLN numbers. Each field is a wrapper object
 * whose own list holds the repeated values. None of the fields is marked required, so a null field
 * drops that element from the XML. propOrder fixes the output order of all fifteen elements and
 * must be kept in step with the fields if one is added or removed.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConventionalInvoiceInfoType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "orderNumbers",
    "deliveryNotes",
    "shippingDates",
    "contractNumbers",
    "supplierCompanyCodes",
    "customerCompanyCodes",
    "dealerCodes",
    "costCenters",
    "projectNumbers",
    "generalLedgerAccountNumbers",
    "glnNumbersSupplier",
    "glnNumbersCustomer",
    "materialNumbers",
    "itemNumbers",
    "ekaerIds"
})
public class ConventionalInvoiceInfoType {

    // Null by default, and the getter does not create a wrapper, so a caller must build and set
    // one before adding entries.
    protected OrderNumbersType orderNumbers;

    protected DeliveryNotesType deliveryNotes;

    protected ShippingDatesType shippingDates;

    // Setting a new ContractNumbersType replaces the old wrapper, so entries later added to a list
    // taken from the old one no longer reach the XML.
    protected ContractNumbersType contractNumbers;

    protected SupplierCompanyCodesType supplierCompanyCodes;

    protected CustomerCompanyCodesType customerCompanyCodes;

    protected DealerCodesType dealerCodes;

    protected CostCentersType costCenters;

    protected ProjectNumbersType projectNumbers;

    protected GeneralLedgerAccountNumbersType generalLedgerAccountNumbers;

    // The supplier and customer GLN lists share the GlnNumbersType class and are told apart only
    // by their element names, so mixing up the two setters would silently swap the data.
    protected GlnNumbersType glnNumbersSupplier;

    protected GlnNumbersType glnNumbersCustomer;

    protected MaterialNumbersType materialNumbers;

    protected ItemNumbersType itemNumbers;

    // Last entry in propOrder, so it is written after every other reference element.
    protected EkaerIdsType ekaerIds;

    // Returns the stored wrapper as is, possibly null, unlike the list getters inside the wrapper
    // classes, which never return null.
    public OrderNumbersType getOrderNumbers() {
        return orderNumbers;
    }

    public void setOrderNumbers(OrderNumbersType value) {
        this.orderNumbers = value;
    }

    public DeliveryNotesType getDeliveryNotes() {
        return deliveryNotes;
    }

    public void setDeliveryNotes(DeliveryNotesType value) {
        this.deliveryNotes = value;
    }

    public ShippingDatesType getShippingDates() {
        return shippingDates;
    }

    public void setShippingDates(ShippingDatesType value) {
        this.shippingDates = value;
    }

    public ContractNumbersType getContractNumbers() {
        return contractNumbers;
    }

    // Replaces the whole wrapper, and passing null removes the element and all its values from the
    // output.
    public void setContractNumbers(ContractNumbersType value) {
        this.contractNumbers = value;
    }

    public SupplierCompanyCodesType getSupplierCompanyCodes() {
        return supplierCompanyCodes;
    }

    public void setSupplierCompanyCodes(SupplierCompanyCodesType value) {
        this.supplierCompanyCodes = value;
    }

    public CustomerCompanyCodesType getCustomerCompanyCodes() {
        return customerCompanyCodes;
    }

    public void setCustomerCompanyCodes(CustomerCompanyCodesType value) {
        this.customerCompanyCodes = value;
    }

    public DealerCodesType getDealerCodes() {
        return dealerCodes;
    }

    public void setDealerCodes(DealerCodesType value) {
        this.dealerCodes = value;
    }

    public CostCentersType getCostCenters() {
        return costCenters;
    }

    public void setCostCenters(CostCentersType value) {
        this.costCenters = value;
    }

    public ProjectNumbersType getProjectNumbers() {
        return projectNumbers;
    }

    public void setProjectNumbers(ProjectNumbersType value) {
        this.projectNumbers = value;
    }

    public GeneralLedgerAccountNumbersType getGeneralLedgerAccountNumbers() {
        return generalLedgerAccountNumbers;
    }

    public void setGeneralLedgerAccountNumbers(GeneralLedgerAccountNumbersType value) {
        this.generalLedgerAccountNumbers = value;
    }

    public GlnNumbersType getGlnNumbersSupplier() {
        return glnNumbersSupplier;
    }

    public void setGlnNumbersSupplier(GlnNumbersType value) {
        this.glnNumbersSupplier = value;
    }

    public GlnNumbersType getGlnNumbersCustomer() {
        return glnNumbersCustomer;
    }

    public void setGlnNumbersCustomer(GlnNumbersType value) {
        this.glnNumbersCustomer = value;
    }

    public MaterialNumbersType getMaterialNumbers() {
        return materialNumbers;
    }

    public void setMaterialNumbers(MaterialNumbersType value) {
        this.materialNumbers = value;
    }

    public ItemNumbersType getItemNumbers() {
        return itemNumbers;
    }

    public void setItemNumbers(ItemNumbersType value) {
        this.itemNumbers = value;
    }

    public EkaerIdsType getEkaerIds() {
        return ekaerIds;
    }

    public void setEkaerIds(EkaerIdsType value) {
        this.ekaerIds = value;
    }

}
