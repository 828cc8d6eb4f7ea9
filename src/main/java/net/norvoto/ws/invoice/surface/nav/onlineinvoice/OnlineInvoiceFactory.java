/*
 * Converts an internal Invoice into the online invoice XML structure (InvoiceData), filling the
 * head, the lines, an optional reference to a cancelled invoice, and the summary.
 * createOnlineInvoice is the only entry point: it calls createInvoiceMain, then createInvoice,
 * which builds the head, lines, reference and summary in that order. Building is not read-only:
 * buyer, seller and connected invoices are loaded through the Database singleton. For a
 * cancellation, the connected invoice's modification index is incremented and stored. Amounts are
 * rounded with HALF_UP (six decimals for unit values, two for line and per-rate amounts, whole
 * units for invoice totals), and each HUF field repeats the currency amount, matching the fixed
 * exchange rate of one.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import static net.norvoto.commons.Country.isEuMember;
import static net.norvoto.commons.StringUtils.isNullOrEmpty;
import static net.norvoto.commons.StringUtils.maximizeString;
import static net.norvoto.commons.XmlUtils.createXmlGregorianDate;
import static net.norvoto.ws.customer.logic.CustomerChecker.checkEuVatNumber;
import static net.norvoto.ws.customer.logic.CustomerChecker.checkPostcode;
import static net.norvoto.ws.customer.logic.CustomerChecker.checkVatNumber;
import static net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceUtils.unitFromString;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.datatype.DatatypeConfigurationException;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException;
import net.norvoto.ws.nav.onlineinvoice.structure.InvoiceNote;
import net.norvoto.ws.nav.onlineinvoice.structure.InvoiceUniqueId;
import net.norvoto.ws.nav.onlineinvoice.structure.official.AdditionalDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.AddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.AdvanceDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerInfoType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerTaxNumberType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerVatDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerVatStatusType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DetailedAddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DetailedReasonType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceAppearanceType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceCategoryType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDetailType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceHeadType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceMainType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceReferenceType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineAmountsNormalType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineGrossAmountDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineModificationReferenceType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineNatureIndicatorType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineNetAmountDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineVatDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LinesType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.MarginSchemeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.PaymentMethodType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ProductCodeCategoryType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ProductCodeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ProductCodesType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SimpleAddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SummaryByVatRateType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SummaryGrossDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SummaryNormalType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SummaryType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SupplierInfoType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxNumberType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.UnitOfMeasureType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.VatRateGrossDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.VatRateNetDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.VatRateType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.VatRateVatDataType;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.Price;
import net.norvoto.ws.units.TaxRate;

/**
 * Interface layer to Online Invoice implementation.
 */
public class OnlineInvoiceFactory {

    /**
     * Private to deny instantiation.
     */
    private OnlineInvoiceFactory() {
    }

    /**
     * Creates online invoice structure from given invoice
     */
    public static InvoiceData createOnlineInvoice(Invoice invoice) throws DatatypeConfigurationException, ClientErrorException {
        // Passes includePersonalInfo as false, so a buyer who is not a taxpayer gets no name or
        // address in the customer info.
        return createOnlineInvoice(invoice, false);
    }

    /**
     * Creates online invoice structure from given invoice
     */
    public static InvoiceData createOnlineInvoice(Invoice invoice, boolean includePersonalInfo) throws DatatypeConfigurationException, ClientErrorException {
        // DatatypeConfigurationException is rethrown unchanged. Any other exception raised while
        // building is wrapped in a ClientErrorException that keeps the cause. This includes
        // runtime failures from database loads and from slicing tax numbers that are too short.
        try {
            InvoiceData invoiceData = new InvoiceData();
            invoiceData.setInvoiceNumber(invoice.referenceNumber);
            invoiceData.setInvoiceIssueDate(createXmlGregorianDate(invoice.invoiceDate, false));
            // Building the main part can write to the database: for cancellations the connected
            // invoice is stored back with a raised modification index.
            invoiceData.setInvoiceMain(createInvoiceMain(invoice, includePersonalInfo));
            return invoiceData;
        } catch (DatatypeConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientErrorException("Online invoice structure factory", "Rendszerhiba", null, e);
        }
    }

    /**
     * Creates invoice wrapper element
     */
    private static InvoiceMainType createInvoiceMain(Invoice invoice, boolean includePersonalInfo) throws DatatypeConfigurationException {
        InvoiceMainType main = new InvoiceMainType();

        // All real content comes from createInvoice; this wrapper only adds the InvoiceMainType
        // level around it.
        InvoiceType invoiceType = createInvoice(invoice, includePersonalInfo);
        main.setInvoice(invoiceType);
        return main;
    }

    /**
     * Creates invoice main structure
     */
    private static InvoiceType createInvoice(Invoice invoice, boolean includePersonalInfo) throws DatatypeConfigurationException {
        InvoiceType invoiceData = new InvoiceType();

        // The head is built first and loads both the buyer (by buyerId) and the seller (by
        // sellerId).
        invoiceData.setInvoiceHead(createInvoiceHead(invoice, includePersonalInfo));
        // The lines element is set only when the invoice has at least one item, so an invoice with
        // no items gets a head and summary but no lines.
        if (invoice.getItems().size() > 0) {
            // The cancellation flag decides two things: whether each line carries a modification
            // reference, and how zero-rate lines without a recognised acronym are reported in
            // createVatRate.
            invoiceData.setInvoiceLines(createInvoiceLines(invoice, invoice.getType() == net.norvoto.ws.invoice.structure.InvoiceType.CANCELLATION));
        }
        if (invoice.getType() == net.norvoto.ws.invoice.structure.InvoiceType.CANCELLATION) {
            // The connected invoice is loaded into a fresh Invoice by id. connectedInvoiceId must
            // point to the invoice that this one cancels.
            Invoice connectedInvoice = new Invoice();
            connectedInvoice.id = invoice.connectedInvoiceId;
            Database.getInstance().getEntityHandler().load(connectedInvoice);

            // The reference is built before the increment below, so it carries the modification
            // index as stored when this call started.
            invoiceData.setInvoiceReference(createInvoiceReference(connectedInvoice));

            // Increase modification count
            connectedInvoice.modificationIndex++;
            // The increment is stored immediately, before the summary is built. Each call for the
            // same cancellation raises the stored index again, and a failure in a later step does
            // not roll it back.
            Database.getInstance().getEntityHandler().store(connectedInvoice);
        }
        // The summary is always built from all items, whether or not a lines element was added.
        invoiceData.setInvoiceSummary(createInvoiceSummary(invoice));

        return invoiceData;
    }

    /**
     * Creates invoice reference for cancellation invoices
     */
    private static InvoiceReferenceType createInvoiceReference(Invoice connectedInvoice) throws DatatypeConfigurationException {
        InvoiceReferenceType invoiceReference = new InvoiceReferenceType();
        invoiceReference.setOriginalInvoiceNumber(connectedInvoice.referenceNumber);
        invoiceReference.setModificationIndex(connectedInvoice.modificationIndex);
        invoiceReference.setModifyWithoutMaster(false);
        return invoiceReference;
    }

    /**
     * Creates invoice head
     */
    private static InvoiceHeadType createInvoiceHead(Invoice invoice, boolean includePersonalInfo) throws DatatypeConfigurationException {
        InvoiceHeadType invoiceHead = new InvoiceHeadType();

        // Customer info is built before the seller is loaded. createCustomerInfo performs its own
        // database load of the buyer.
        invoiceHead.setCustomerInfo(createCustomerInfo(invoice, includePersonalInfo));

        InvoiceCustomer seller = new InvoiceCustomer();
        seller.id = invoice.sellerId;
        // The seller record is loaded from the database by sellerId into a fresh InvoiceCustomer
        // before its tax data and address are read.
        Database.getInstance().getEntityHandler().load(seller);
        invoiceHead.setSupplierInfo(createSupplierInfo(seller));

        invoiceHead.setInvoiceDetail(createInvoiceDetail(invoice));

        return invoiceHead;
    }

    /**
     * Creates supplier info structure
     */
    private static SupplierInfoType createSupplierInfo(InvoiceCustomer seller) {
        SupplierInfoType supplierInfo = new SupplierInfoType();

        // createTaxNumber needs a non-null seller VAT number with at least eight characters after
        // dashes and spaces are removed. Otherwise the exception surfaces through
        // createOnlineInvoice as a ClientErrorException.
        TaxNumberType taxNumber = createTaxNumber(seller.vatNumber);
        supplierInfo.setSupplierTaxNumber(taxNumber);

        // The community VAT number is set only when euVatNumber is present and passes
        // checkEuVatNumber. An invalid value is dropped without any error.
        if (!isNullOrEmpty(seller.euVatNumber)) {
            if (checkEuVatNumber(seller.euVatNumber)) {
                supplierInfo.setCommunityVatNumber(seller.euVatNumber);
            }
        }

        supplierInfo.setSupplierName(seller.name);

        // createAddress picks the simple or detailed address form depending on which address
        // fields the seller has filled.
        supplierInfo.setSupplierAddress(createAddress(seller));

        return supplierInfo;
    }

    /**
     * Creates customer info structure
     */
    private static CustomerInfoType createCustomerInfo(Invoice invoice, boolean includePersonalInfo) {
        InvoiceCustomer buyer = new InvoiceCustomer();
        buyer.id = invoice.buyerId;
        Database.getInstance().getEntityHandler().load(buyer);

        CustomerInfoType customerInfo = new CustomerInfoType();

        // The status is derived only from the taxpayer and domestic flags; see
        // createCustomerVatStatus.
        customerInfo.setCustomerVatStatus(createCustomerVatStatus(buyer));

        // The VAT data may be null, for private persons and for taxpayers with no usable number.
        customerInfo.setCustomerVatData(createCustomerVatData(buyer));

        // Taxpayers always get their name and address sent. Private persons get them only when
        // includePersonalInfo is true.
        if (buyer.taxpayer || includePersonalInfo) {
            customerInfo.setCustomerName(buyer.name);

            customerInfo.setCustomerAddress(createAddress(buyer));
        }

        return customerInfo;
    }

    /**
     * Returns customer VAT status
     */
    private static CustomerVatStatusType createCustomerVatStatus(InvoiceCustomer buyer) {
        // A taxpayer who is not domestic is reported as OTHER, whether the country is an EU member
        // or not. The domestic flag is not checked for non-taxpayers.
        if (buyer.taxpayer) {
            if (buyer.domestic) {
                return CustomerVatStatusType.DOMESTIC;
            } else {
                return CustomerVatStatusType.OTHER;
            }
        } else {
            return CustomerVatStatusType.PRIVATE_PERSON;
        }
    }

    /**
     * Creates customer VAT data, or null for non-taxpayers and when no usable number is found
     */
    private static CustomerVatDataType createCustomerVatData(InvoiceCustomer buyer) {
        if (buyer.taxpayer) {
            // The container is created up front but returned only after one of its fields has been
            // set. A path that sets nothing ends in the final return null.
            CustomerVatDataType vatData = new CustomerVatDataType();
            // 1. First check domestic VAT number
            if (buyer.domestic) {
                // A domestic buyer whose number fails checkVatNumber does not stop here. It falls
                // through to step 4, where the same vatNumber is sent unchecked as a third-state
                // tax id.
                if (checkVatNumber(buyer.vatNumber)) {
                    vatData.setCustomerTaxNumber(createCustomerTaxNumber(buyer.vatNumber));
                    return vatData;
                }
            } else {
                // 2. If not domestic...
                if (isEuMember(buyer.getCountry())) {
                    // 2/a. It should be EU member and has valid EU VAT number
                    if (checkEuVatNumber(buyer.vatNumber)) {
                        vatData.setCommunityVatNumber(buyer.vatNumber);
                        return vatData;
                    }
                    // 2/b. If there is a EU VAT number in special field
                    if (checkEuVatNumber(buyer.euVatNumber)) {
                        vatData.setCommunityVatNumber(buyer.euVatNumber);
                        return vatData;
                    }
                } else {
                    // 3. If no country is given
                    if (isNullOrEmpty(buyer.getCountry())) {
                        // 3/a. There is EU number
                        if (checkEuVatNumber(buyer.euVatNumber)) {
                            vatData.setCommunityVatNumber(buyer.euVatNumber);
                            return vatData;
                        }
                    }
                }
            }
            // 4. Other third state tax id
            if (!isNullOrEmpty(buyer.vatNumber)) {
                vatData.setThirdStateTaxId(buyer.vatNumber);
                return vatData;
            }
            if (!isNullOrEmpty(buyer.euVatNumber)) {
                vatData.setThirdStateTaxId(buyer.euVatNumber);
                return vatData;
            }
        }
        // Null is returned for non-taxpayers and for taxpayers whose vatNumber and euVatNumber are
        // both empty.
        return null;
    }

    /**
     * Creates invoice detail for invoice head
     */
    private static InvoiceDetailType createInvoiceDetail(Invoice invoice) throws DatatypeConfigurationException {
        InvoiceDetailType invoiceData = new InvoiceDetailType();
        // The category, exchange rate and appearance are fixed. The exchange rate of one matches
        // the HUF amount fields, which repeat the invoice-currency amounts throughout the
        // structure.
        invoiceData.setInvoiceCategory(InvoiceCategoryType.NORMAL);
        invoiceData.setInvoiceDeliveryDate(createXmlGregorianDate(invoice.deliverTime, false));
        invoiceData.setCurrencyCode(invoice.currencyCode);
        invoiceData.setExchangeRate(BigDecimal.ONE);
        invoiceData.setPaymentMethod(convertPayment(invoice.paymentType));
        // The payment date comes from the invoice deadline, and the delivery date above from
        // deliverTime.
        invoiceData.setPaymentDate(createXmlGregorianDate(invoice.deadline, false));
        invoiceData.setCashAccountingIndicator(invoice.cashAccounting);
        invoiceData.setInvoiceAppearance(InvoiceAppearanceType.PAPER);
        // The unique-id entry always comes first in the additional data, followed by the note
        // pieces in order.
        invoiceData.getAdditionalInvoiceData().add(createUniqueIdData(invoice));
        invoiceData.getAdditionalInvoiceData().addAll(createNotesData(invoice));

        return invoiceData;
    }

    /**
     * Creates additional invoice data from invoice UUID
     */
    private static AdditionalDataType createUniqueIdData(Invoice invoice) throws DatatypeConfigurationException {
        return new InvoiceUniqueId(invoice.uniqueId);
    }

    /**
     * Creates additional notes
     */
    private static List<AdditionalDataType> createNotesData(Invoice invoice) throws DatatypeConfigurationException {
        List<AdditionalDataType> data = new ArrayList<>();

        // Line breaks, tabs and whitespace runs are flattened before the notes are split into
        // pieces of at most 512 characters by breakString.
        List<String> notes = StringUtils.breakString(cleanString(invoice.notes), 512, false);
        for (int i = 0; i < notes.size(); i++) {
            String s = notes.get(i);
            // Blank pieces are skipped, but i still advances, so note indexes follow positions in
            // the split list. For example, pieces "a", " ", "b" yield notes with indexes 0 and 2.
            if (!s.trim().isEmpty()) {
                data.add(new InvoiceNote(s, i));
            }
        }

        return data;
    }

    /**
     * Converts payment type
     */
    private static PaymentMethodType convertPayment(PaymentType type) {
        // WIRE and ADVANCE_WIRE both map to TRANSFER. A null type, or any type not listed here,
        // falls through to OTHER.
        if (type == PaymentType.WIRE || type == PaymentType.ADVANCE_WIRE) {
            return PaymentMethodType.TRANSFER;
        } else if (type == PaymentType.CASH) {
            return PaymentMethodType.CASH;
        } else if (type == PaymentType.CREDIT_CARD) {
            return PaymentMethodType.CARD;
        }
        return PaymentMethodType.OTHER;
    }

    /**
     * Creates lines for invoice
     */
    private static LinesType createInvoiceLines(Invoice invoice, boolean cancellation) {
        LinesType lines = new LinesType();
        List<InvoiceItem> items = invoice.getItems();
        // The offset stays zero for normal invoices, where it is not used anyway because no
        // modification references are created.
        int offset = 0;
        // This checks invoice.type directly rather than the cancellation parameter; for the call
        // in createInvoice the two agree.
        if (invoice.type == net.norvoto.ws.invoice.structure.InvoiceType.CANCELLATION) {
            Invoice cancelled = new Invoice();
            cancelled.id = invoice.connectedInvoiceId;
            // The cancelled invoice is loaded here separately from the load in createInvoice, only
            // to count its items.
            Database.getInstance().getEntityHandler().load(cancelled);
            // The offset equals the cancelled invoice's item count, so the cancellation's lines
            // reference line numbers after the original lines.
            offset = cancelled.getItems().size();
        }
        for (int i = 0; i < items.size(); i++) {
            lines.getLine().add(createInvoiceLine(i + 1, items.get(i), cancellation, offset));
        }
        return lines;
    }

    /**
     * Creates invoice line
     */
    private static LineType createInvoiceLine(int id, InvoiceItem item, boolean cancellation, int offset) {
        LineType line = new LineType();
        line.setLineNumber(BigInteger.valueOf(id));

        if (cancellation) {
            // The referenced line number is id plus offset, and its operation is always CREATE
            // (see createLineModificationReference).
            line.setLineModificationReference(createLineModificationReference(id + offset));
        }

        // Only PRODUCT_TYPE maps to PRODUCT. Every other item type becomes SERVICE.
        line.setLineNatureIndicator(item.type == InvoiceItemType.PRODUCT_TYPE ? LineNatureIndicatorType.PRODUCT : LineNatureIndicatorType.SERVICE);

        // This stays null for non-deposit items, so only deposit lines carry advance data.
        line.setAdvanceData(createLineAdvanceData(item));

        line.setLineExpressionIndicator(true);

        // The description is the item name plus the description in parentheses when one is
        // present; for example, name "Bolt" and description "M8" give "Bolt (M8)". The result is
        // then flattened and limited to 512 characters.
        line.setLineDescription(cleanString(item.itemName + (isNullOrEmpty(item.description) ? "" : " (" + item.description + ")"), 512));

        // Quantity is rounded to six decimals HALF_UP; for example, 1.0000005 becomes 1.000001.
        line.setQuantity(item.quantity.setScale(6, RoundingMode.HALF_UP));

        // unitFromString maps the free-text unit. When it returns OWN, the original text is also
        // sent as the own unit name.
        UnitOfMeasureType measureType = unitFromString(item.unit);
        line.setUnitOfMeasure(measureType);
        if (measureType == UnitOfMeasureType.OWN) {
            line.setUnitOfMeasureOwn(item.unit);
        }

        // The unit price is the reduced net price at six decimals, and the HUF field gets the same
        // value.
        line.setUnitPrice(item.getReducedNetPrice().setScale(6, RoundingMode.HALF_UP));
        line.setUnitPriceHUF(item.getReducedNetPrice().setScale(6, RoundingMode.HALF_UP));
        line.setIntermediatedService(item.intermediated);

        // The line amounts come from the item's reduced sums. The cancellation flag only affects
        // the VAT rate element.
        line.setLineAmountsNormal(createLineAmounts(item, cancellation));

        // This adds entries to the line's own additional-data list, which exists before the call.
        addAdditionalLineData(item, line.getAdditionalLineData());

        // Product codes are attached only when at least one value survives the filtering in
        // addCode.
        ProductCodesType productCodes = getProductCodes(item);
        if (!productCodes.getProductCode().isEmpty()) {
            line.setProductCodes(productCodes);
        }
        
        return line;
    }

    /**
     * Up to four codes are collected from the item number, classification number, factory number
     * and code, in that order, all tagged with the OTHER category.
     */
    private static ProductCodesType getProductCodes(InvoiceItem item) {
        ProductCodesType codes = new ProductCodesType();
        
        addCode(codes, ProductCodeCategoryType.OTHER, item.itemNumber);
        addCode(codes, ProductCodeCategoryType.OTHER, item.classificationNumber);
        addCode(codes, ProductCodeCategoryType.OTHER, item.factoryNumber);
        addCode(codes, ProductCodeCategoryType.OTHER, item.code);
        
        return codes;
    }

    /**
     * Add product code procedure
     */
    private static void addCode(ProductCodesType codes, ProductCodeCategoryType type, String string) {
        // A null source field adds nothing.
        if (string == null) {
            return;
        }
        // The value is cleaned with cleanAlphanumericString and uppercased before its length is
        // checked.
        String cleanString = StringUtils.cleanAlphanumericString(string).toUpperCase();
        // A value that cleans down to fewer than two characters is dropped, so one-character codes
        // never appear.
        if (cleanString.length() < 2) {
            return;
        }
        ProductCodeType code = new ProductCodeType();
        code.setProductCodeCategory(type);
        // Codes are limited to 30 characters with maximizeString.
        cleanString = StringUtils.maximizeString(cleanString, 30, false);
        code.setProductCodeValue(cleanString);
        codes.getProductCode().add(code);
    }

    /**
     * Adds additional line data
     */
    private static void addAdditionalLineData(InvoiceItem item, List<AdditionalDataType> additionalLineData) {
        // A10000 Véglegesítési adattörlő kód
        if (!isNullOrEmpty(item.erasingCode)) {
            // The entry is added only when the item has a non-empty erasing code. The data name
            // and description are fixed text, and the value is the code as stored.
            AdditionalDataType erasingCode = new AdditionalDataType();
            erasingCode.setDataName("A10000_VEGLEGES_ADATTORLO_KOD");
            erasingCode.setDataDescription("Adattörlő kód");
            erasingCode.setDataValue(item.erasingCode);
            additionalLineData.add(erasingCode);
        }
    }

    /**
     * Creates advance data for line
     */
    private static AdvanceDataType createLineAdvanceData(InvoiceItem item) {
        if (item.deposit) {
            AdvanceDataType advanceData = new AdvanceDataType();
            advanceData.setAdvanceIndicator(true);
            return advanceData;
        }
        // Non-deposit lines return null, so no advance data is set on them.
        return null;
    }

    /**
     * Creates line modification reference
     */
    private static LineModificationReferenceType createLineModificationReference(int lineReference) {
        LineModificationReferenceType reference = new LineModificationReferenceType();
        reference.setLineNumberReference(BigInteger.valueOf(lineReference));
        // Cancellation lines are always sent with the CREATE operation, pointing to the line
        // number calculated in createInvoiceLines.
        reference.setLineOperation(LineOperationType.CREATE);
        return reference;
    }

    /**
     * Creates line amounts for line
     */
    private static LineAmountsNormalType createLineAmounts(InvoiceItem item, boolean cancellation) {
        LineAmountsNormalType amounts = new LineAmountsNormalType();
        // A missing tax rate is treated as a zero rate, which sends createVatRate into its
        // exemption branches instead of a percentage.
        amounts.setLineVatRate(createVatRate(item.taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : item.taxRate, cancellation));
        // Line net, VAT and gross amounts all come from the item's reduced sums, so they match the
        // per-rate summary, which uses the same getters.
        amounts.setLineNetAmountData(createLineNetAmountData(item.getReducedNetSum()));
        amounts.setLineVatData(createLineVatData(item.getReducedTaxSum()));
        amounts.setLineGrossAmountData(createLineGrossAmountData(item.getReducedGrossSum()));

        return amounts;
    }

    /**
     * Rounds to two decimals HALF_UP for both the currency and the HUF field; for example, 10.005
     * becomes 10.01.
     */
    private static LineNetAmountDataType createLineNetAmountData(BigDecimal value) {
        LineNetAmountDataType vatData = new LineNetAmountDataType();
        vatData.setLineNetAmount(value.setScale(2, RoundingMode.HALF_UP));
        vatData.setLineNetAmountHUF(value.setScale(2, RoundingMode.HALF_UP));
        return vatData;
    }

    /**
     * Rounds the line VAT amount to two decimals HALF_UP, with the HUF field identical.
     */
    private static LineVatDataType createLineVatData(BigDecimal value) {
        LineVatDataType vatData = new LineVatDataType();
        vatData.setLineVatAmount(value.setScale(2, RoundingMode.HALF_UP));
        vatData.setLineVatAmountHUF(value.setScale(2, RoundingMode.HALF_UP));
        return vatData;
    }

    /**
     * Rounds the line gross amount to two decimals HALF_UP, with the HUF field identical.
     */
    private static LineGrossAmountDataType createLineGrossAmountData(BigDecimal value) {
        LineGrossAmountDataType vatData = new LineGrossAmountDataType();
        vatData.setLineGrossAmountNormal(value.setScale(2, RoundingMode.HALF_UP));
        vatData.setLineGrossAmountNormalHUF(value.setScale(2, RoundingMode.HALF_UP));
        return vatData;
    }

    /**
     * Creates invoice summary
     */
    private static SummaryType createInvoiceSummary(Invoice invoice) {
        SummaryType summary = new SummaryType();
        // The normal summary holds net and VAT totals plus the per-rate entries. The gross total
        // is kept in a separate element.
        summary.setSummaryNormal(createSummaryNormal(invoice));
        summary.setSummaryGrossData(createSummaryGrossData(invoice.getGrossSum()));
        return summary;
    }

    /**
     * Creates summary gross data
     */
    private static SummaryGrossDataType createSummaryGrossData(BigDecimal value) {
        SummaryGrossDataType vatData = new SummaryGrossDataType();
        // Rounds to whole units HALF_UP, so 1234.50 becomes 1235 and -1234.50 becomes -1235.
        vatData.setInvoiceGrossAmount(value.setScale(0, RoundingMode.HALF_UP));
        vatData.setInvoiceGrossAmountHUF(value.setScale(0, RoundingMode.HALF_UP));
        return vatData;
    }

    /**
     * Creates normal summary part
     */
    private static SummaryNormalType createSummaryNormal(Invoice invoice) {
        SummaryNormalType summary = new SummaryNormalType();

        // Totals are rounded to whole units while the per-rate entries keep two decimals, so the
        // entries need not add up to these totals exactly. For example, two rates with net 0.40
        // each give entries of 0.40 and 0.40, but a net total of 1.
        summary.setInvoiceNetAmount(invoice.getNetSum().setScale(0, RoundingMode.HALF_UP));
        summary.setInvoiceNetAmountHUF(invoice.getNetSum().setScale(0, RoundingMode.HALF_UP));
        summary.setInvoiceVatAmount(invoice.getTaxSum().setScale(0, RoundingMode.HALF_UP));
        summary.setInvoiceVatAmountHUF(invoice.getTaxSum().setScale(0, RoundingMode.HALF_UP));

        // The per-rate entries are grouped directly from the items, so items without a rate
        // join the zero rate.
        createSummaryByTaxRate(summary.getSummaryByVatRate(), invoice.items, BigDecimal.ONE, invoice.type == net.norvoto.ws.invoice.structure.InvoiceType.CANCELLATION);

        return summary;
    }

    /**
     * Creates summary entries
     */
    private static SummaryByVatRateType createSummaryByVatRate(Price price, boolean cancellation) {
        // Builds one per-rate entry from a Price, pre-rounding each amount to two decimals before
        // the value builders round it again.
        SummaryByVatRateType summaryByVatRate = new SummaryByVatRateType();
        summaryByVatRate.setVatRate(createVatRate(price.taxRate, cancellation));
        summaryByVatRate.setVatRateNetData(createVatRateNetData(price.getNetPrice().setScale(2, RoundingMode.HALF_UP)));
        summaryByVatRate.setVatRateVatData(createVatRateVatData(price.getTax().setScale(2, RoundingMode.HALF_UP)));
        summaryByVatRate.setVatRateGrossData(createVatRateGrossData(price.getGrossPrice().setScale(2, RoundingMode.HALF_UP)));
        return summaryByVatRate;
    }

    /**
     * Rounds the per-rate net amount to two decimals HALF_UP for both the currency and the HUF
     * field.
     */
    private static VatRateNetDataType createVatRateNetData(BigDecimal value) {
        VatRateNetDataType vatData = new VatRateNetDataType();
        vatData.setVatRateNetAmount(value.setScale(2, RoundingMode.HALF_UP));
        vatData.setVatRateNetAmountHUF(value.setScale(2, RoundingMode.HALF_UP));
        return vatData;
    }

    /**
     * Rounds the per-rate VAT amount to two decimals HALF_UP. The second setScale leaves the value
     * unchanged.
     */
    private static VatRateVatDataType createVatRateVatData(BigDecimal value) {
        VatRateVatDataType vatData = new VatRateVatDataType();
        vatData.setVatRateVatAmount(value.setScale(2, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
        vatData.setVatRateVatAmountHUF(value.setScale(2, RoundingMode.HALF_UP));
        return vatData;
    }

    /**
     * Rounds the per-rate gross amount to two decimals HALF_UP for both fields.
     */
    private static VatRateGrossDataType createVatRateGrossData(BigDecimal value) {
        VatRateGrossDataType vatData = new VatRateGrossDataType();
        vatData.setVatRateGrossAmount(value.setScale(2, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
        vatData.setVatRateGrossAmountHUF(value.setScale(2, RoundingMode.HALF_UP));
        return vatData;
    }

    /**
     * Separate summary by tax rates
     */
    private static void createSummaryByTaxRate(List<SummaryByVatRateType> summaryByVatRate, List<InvoiceItem> items, BigDecimal exchangeRate, boolean cancellation) {
        // The TreeSet orders the output entries by TaxRate's natural ordering. The three maps are
        // keyed by the same TaxRate objects and use its equals and hashCode.
        Set<TaxRate> taxes = new TreeSet<>();
        Map<TaxRate, BigDecimal> netSums = new HashMap<>();
        Map<TaxRate, BigDecimal> taxSums = new HashMap<>();
        Map<TaxRate, BigDecimal> grossSums = new HashMap<>();

        // Values from current item
        BigDecimal netSum = BigDecimal.ZERO;
        BigDecimal taxSum = BigDecimal.ZERO;
        BigDecimal grossSum = BigDecimal.ZERO;
        for (InvoiceItem item : items) {

            // Each item's reduced sums replace the previous item's values; the initial zeros are
            // never added to anything.
            netSum = item.getReducedNetSum();
            taxSum = item.getReducedTaxSum();
            grossSum = item.getReducedGrossSum();

            TaxRate taxRate = item.getTaxRate();
            // Items without a rate are grouped under a zero rate instance.
            taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;
            taxes.add(taxRate);
            // The first item of a rate stores its sums, and later items add to them. For example,
            // nets of 100.00 and 50.25 at the same rate give 150.25.
            BigDecimal x = netSums.get(taxRate);
            netSums.put(taxRate, x == null ? netSum : x.add(netSum));
            x = taxSums.get(taxRate);
            taxSums.put(taxRate, x == null ? taxSum : x.add(taxSum));
            x = grossSums.get(taxRate);
            grossSums.put(taxRate, x == null ? grossSum : x.add(grossSum));
        }

        // One entry is written per distinct rate, in set order. Rounding to two decimals happens
        // only after summing, so it is applied once per rate, not once per item.
        for (TaxRate t : taxes) {
            SummaryByVatRateType summary = new SummaryByVatRateType();
            summary.setVatRate(createVatRate(t, cancellation));
            summary.setVatRateNetData(createVatRateNetData(netSums.get(t)));
            BigDecimal tax = taxSums.get(t);
            summary.setVatRateVatData(createVatRateVatData(tax));
            summary.setVatRateGrossData(createVatRateGrossData(grossSums.get(t)));
            summaryByVatRate.add(summary);
        }
    }

    /**
     * Creates VAT rate data elements
     */
    private static VatRateType createVatRate(TaxRate taxRate, boolean cancellation) {
        VatRateType vatRate = new VatRateType();
        // compareTo is used so that 0 and 0.00 both count as zero, whatever their scale.
        if (taxRate.getValue().compareTo(BigDecimal.ZERO) == 0) {
            // A zero rate with no acronym is reported as an exemption: with the unknown reason on
            // cancellations, and otherwise with the reason of the rate parsed from "ATK".
            if (isNullOrEmpty(taxRate.getAcronym())) {
                if (cancellation) {
                    vatRate.setVatExemption(createUnknownReason());
                } else {
                    vatRate.setVatExemption(createDetailedReason(TaxRate.parse("ATK")));
                }
            } else {
                // Listed acronyms map to an exemption reason, an out-of-scope reason, domestic
                // reverse charge, one of four margin schemes, or no VAT charge. Exactly one of
                // these is set per rate.
                switch (taxRate.getAcronym()) {
                    case "AAM":
                    case "TAM":
                    case "KBAET":
                    case "KBAUK":
                    case "EAM":
                    case "NAM":
                        vatRate.setVatExemption(createDetailedReason(taxRate));
                        break;
                    case "ATK":
                    case "EUFAD37":
                    case "EUFADE":
                    case "EUE":
                    case "HO":
                        vatRate.setVatOutOfScope(createDetailedReason(taxRate));
                        break;
                    case "FOA":
                        vatRate.setVatDomesticReverseCharge(true);
                        break;
                    case "KSZU":
                        vatRate.setMarginSchemeIndicator(MarginSchemeType.TRAVEL_AGENCY);
                        break;
                    case "KSZH":
                        vatRate.setMarginSchemeIndicator(MarginSchemeType.SECOND_HAND);
                        break;
                    case "KSZM":
                        vatRate.setMarginSchemeIndicator(MarginSchemeType.ARTWORK);
                        break;
                    case "KSZR":
                        vatRate.setMarginSchemeIndicator(MarginSchemeType.ANTIQUES);
                        break;
                    case "APP":
                        vatRate.setNoVatCharge(true);
                        break;
                    // Unrecognised acronyms are handled the same way as a missing acronym.
                    default:
                        if (cancellation) {
                            vatRate.setVatExemption(createUnknownReason());
                        } else {
                            vatRate.setVatExemption(createDetailedReason(TaxRate.parse("ATK")));
                        }
                        break;
                }
            }
        } else {
            // A non-zero rate is sent as a percentage value rounded to four decimals HALF_UP, with
            // no reason element.
            vatRate.setVatPercentage(taxRate.getValue().setScale(4, RoundingMode.HALF_UP));
        }
        return vatRate;
    }

    /**
     * Reasons for VAT exemptions
     */
    private static DetailedReasonType createDetailedReason(TaxRate taxRate) {
        DetailedReasonType reason = new DetailedReasonType();
        // The case code is the rate's acronym and the reason text is its name.
        reason.setCase(taxRate.getAcronym());
        reason.setReason(taxRate.getName());
        return reason;
    }

    /**
     * Reasons for VAT exemptions
     */
    private static DetailedReasonType createUnknownReason() {
        DetailedReasonType reason = new DetailedReasonType();
        // The case code and reason text are fixed; this is used only for zero rates on
        // cancellations that have no recognised acronym.
        reason.setCase("UNKNOWN");
        reason.setReason("Nem megállapítható az érték");
        return reason;
    }

    /**
     * Parses tax number to tax number type
     */
    private static TaxNumberType createTaxNumber(String taxNumberString) {
        // Dashes and spaces are removed before slicing. For example, "12345678-2-41" becomes
        // "12345678241", giving taxpayer id "12345678", VAT code "2" and county code "41".
        taxNumberString = taxNumberString.replaceAll("-", "");
        taxNumberString = taxNumberString.replaceAll(" ", "");

        TaxNumberType taxNumber = new TaxNumberType();
        // substring throws when fewer than eight characters remain, and createOnlineInvoice then
        // wraps that failure.
        taxNumber.setTaxpayerId(taxNumberString.substring(0, 8));
        // Only an exactly 11-character number yields a VAT code and county code. Any other length
        // of eight or more keeps only the first eight characters.
        if (taxNumberString.length() == 11) {
            taxNumber.setVatCode(taxNumberString.substring(8, 9));
            taxNumber.setCountyCode(taxNumberString.substring(9, 11));
        }
        return taxNumber;
    }

    /**
     * Parses tax number to customer tax number type
     */
    private static CustomerTaxNumberType createCustomerTaxNumber(String taxNumberString) {
        // Uses the same slicing rules as createTaxNumber but fills the customer tax number type;
        // it is called only after checkVatNumber has passed.
        taxNumberString = taxNumberString.replaceAll("-", "");
        taxNumberString = taxNumberString.replaceAll(" ", "");

        CustomerTaxNumberType taxNumber = new CustomerTaxNumberType();
        taxNumber.setTaxpayerId(taxNumberString.substring(0, 8));
        if (taxNumberString.length() == 11) {
            taxNumber.setVatCode(taxNumberString.substring(8, 9));
            taxNumber.setCountyCode(taxNumberString.substring(9, 11));
        }
        return taxNumber;
    }

    /**
     * Creates generic address type
     */
    private static AddressType createAddress(InvoiceCustomer customer) {
        AddressType address = new AddressType();
        // The simple form is used only when all six detail fields are empty. Any one of them being
        // set switches to the detailed form.
        if (isNullOrEmpty(customer.spaceType)
                && isNullOrEmpty(customer.house)
                && isNullOrEmpty(customer.building)
                && isNullOrEmpty(customer.staircase)
                && isNullOrEmpty(customer.floor)
                && isNullOrEmpty(customer.door)) {
            address.setSimpleAddress(createSimpleAddress(customer));
        } else {
            address.setDetailedAddress(createDetailedAddress(customer));
        }
        return address;
    }

    /**
     * Creates simple address type
     */
    private static SimpleAddressType createSimpleAddress(InvoiceCustomer customer) {
        SimpleAddressType address = new SimpleAddressType();
        // An empty country defaults to "HU"; any other country is uppercased.
        address.setCountryCode(isNullOrEmpty(customer.country) ? "HU" : customer.country.toUpperCase());
        // The postcode is kept only for HU or an empty country, and only when checkPostcode
        // accepts it. Foreign or rejected postcodes become "0000".
        if ((isNullOrEmpty(customer.country) || customer.country.equalsIgnoreCase("HU"))
                && checkPostcode(customer.postcode)) {
            address.setPostalCode(customer.postcode);
        } else {
            address.setPostalCode("0000");
        }
        // Empty city and street values are replaced with "-".
        address.setCity(isNullOrEmpty(customer.cityName) ? "-" : customer.cityName);
        address.setAdditionalAddressDetail(isNullOrEmpty(customer.street) ? "-" : customer.street);
        return address;
    }

    /**
     * Creates detailed address type
     */
    private static DetailedAddressType createDetailedAddress(InvoiceCustomer customer) {
        DetailedAddressType address = new DetailedAddressType();
        address.setCountryCode(isNullOrEmpty(customer.country) ? "HU" : customer.country.toUpperCase());
        if ((isNullOrEmpty(customer.country) || customer.country.equalsIgnoreCase("HU"))
                && checkPostcode(customer.postcode)) {
            address.setPostalCode(customer.postcode);
        } else {
            address.setPostalCode("0000");
        }
        address.setCity(isNullOrEmpty(customer.cityName) ? "-" : customer.cityName);
        address.setStreetName(isNullOrEmpty(customer.street) ? "-" : customer.street);
        // The detailed form can be reached with spaceType empty when another detail field is set,
        // in which case "-" is used.
        address.setPublicPlaceCategory(isNullOrEmpty(customer.spaceType) ? "-" : customer.spaceType);
        // The house, building, staircase, floor and door values are copied as stored, so they may
        // be null or empty.
        address.setNumber(customer.house);
        address.setBuilding(customer.building);
        address.setStaircase(customer.staircase);
        address.setFloor(customer.floor);
        address.setDoor(customer.door);
        return address;
    }
    
    private static String cleanString(String s, int max) {
        // Null input returns null and is never passed to maximizeString.
        if (s == null) {
            return null;
        }
        // Newlines and tabs become spaces, carriage returns are removed, and whitespace runs are
        // collapsed before length limiting. For example, "a\r\n\tb" becomes "a b".
        return maximizeString(s.replaceAll("\\n|\\t", " ").replaceAll("\\r", "").replaceAll("\\s+", " "), max, true);
    }
    
    private static String cleanString(String s) {
        if (s == null) {
            return null;
        }
        // Applies the same flattening as the two-argument version, without a length limit; it is
        // used for notes, which breakString splits afterwards.
        return s.replaceAll("\\n|\\t", " ").replaceAll("\\r", "").replaceAll("\\s+", " ");
    }

}
