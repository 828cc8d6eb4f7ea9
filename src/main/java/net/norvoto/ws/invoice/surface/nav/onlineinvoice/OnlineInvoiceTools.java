/*
 * Turns invoice data downloaded from the online invoice service into local incoming Invoice
 * records, and builds HTML error messages for invoices whose online submission failed.
 * createInvoiceFromData is the main path. It takes head data from the single invoice or the first
 * batch element, and builds and stores a seller and a buyer InvoiceCustomer. It then finds or
 * creates the Customer by the seller's VAT number and turns every line into an InvoiceItem through
 * createItem, setLineAmounts and getTaxRate. Totals come from the summary blocks through getNetSum
 * and getTaxSum rather than from the items. isInvoiceDownloaded and getIncomingInvoice look up an
 * existing incoming invoice by supplier tax number and invoice number.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.datatype.XMLGregorianCalendar;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.database.CustomerEntityHandler;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.logic.InvoiceUtils;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceDownloadSettings;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.AdditionalDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.BatchInvoiceType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerInfoType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerVatStatusType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DetailedAddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceCategoryType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDigestType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceHeadType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceMainType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineAmountsNormalType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineAmountsSimplifiedType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineNatureIndicatorType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.LineType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ProductCodeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SimpleAddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SummaryNormalType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SummarySimplifiedType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SupplierInfoType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxNumberType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.VatRateType;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.TaxRate;

public class OnlineInvoiceTools {
	
	/**
	 * Returns true at the first invoice whose onlineInvoice state is SETTINGS_ERROR, and false for
	 * an empty list. Every invoice must have onlineInvoice set, since its state is read directly.
	 */
	public static boolean invoicesHasSettingsError(List<Invoice> invoices) {
		for(Invoice invoice:invoices) {
			if(invoice.onlineInvoice.state == OnlineInvoiceState.SETTINGS_ERROR) {
				return true;
			}
		}
		return false;
	}
	
	public static String createInvoiceErrorHtml(Invoice invoice) {
		StringBuilder errorString = new StringBuilder();
		
		errorString.append("<html><div style=\"width: 400px;\">");
		errorString.append("<p><strong><font color=\"red\">");
		errorString.append("Hiba történt a számlák online rendszerben történő rögzítése során.");
		errorString.append("</font></strong></p>");
		
		OnlineInvoiceData onlineInvoiceData = invoice.onlineInvoice;
		OnlineInvoiceState onlineInvoiceState = invoice.onlineInvoice.state;
		
		if(!StringUtils.isNullOrEmpty(onlineInvoiceState.description)) {
			errorString.append("<p>&nbsp;</p><p>")
			.append(onlineInvoiceState.description)
			.append("</p>");
		}
		
		errorString.append("<p>&nbsp;</p><p>");
		errorString.append("Számla sorszáma: ");
		errorString.append("<b>");
		errorString.append(invoice.referenceNumber);
		errorString.append("</b>");
		errorString.append("</p>");
		
		errorString.append("<p>");
		errorString.append("Kiállítás kelte: ");
		errorString.append("<b>");
		errorString.append(Format.getDateFormat().format(invoice.invoiceDate));
		errorString.append("</b>");
		errorString.append("</p>");
		
		// The problem section needs a non-null, non-empty array. Blank entries are skipped inside
		// the loop, so an array holding only blanks still yields the heading and an empty list.
		if(onlineInvoiceData.errorMessages != null && onlineInvoiceData.errorMessages.length > 0) {
			errorString.append("<p>&nbsp;</p><p>");
			errorString.append("Problémák: ");
			errorString.append("</p>");
			errorString.append("<ul>");
			for(String error:onlineInvoiceData.errorMessages) {
				if(StringUtils.isNullOrEmpty(error)) {
					continue;
				}
				errorString.append("<li><b>");
				errorString.append(error);
				errorString.append("</b></li>");
			}
			errorString.append("</ul>");
		}
		
		if(!StringUtils.isNullOrEmpty(onlineInvoiceState.todo)) {
			errorString.append("<p>&nbsp;</p><p>");
			errorString.append("Teendők: ");
			errorString.append("</p>");
			errorString.append("<p><b>");
			errorString.append(onlineInvoiceState.todo);
			errorString.append("</b></p>");
		}
		
		errorString.append("</div></html>");
		
		return errorString.toString();
	}
	
	public static String createInvoiceErrorHtml(Invoice invoice, String description, String error, String todo) {
		StringBuilder errorString = new StringBuilder();
		
		errorString.append("<html><div style=\"width: 400px;\">");
		errorString.append("<p><strong><font color=\"red\">");
		errorString.append("Hiba történt a számlák online rendszerben történő rögzítése során.");
		errorString.append("</font></strong></p>");
		
		if(!StringUtils.isNullOrEmpty(description)) {
			errorString.append("<p>&nbsp;</p><p>")
			.append(description)
			.append("</p>");
		}
		
		errorString.append("<p>&nbsp;</p><p>");
		errorString.append("Számla sorszáma: ");
		errorString.append("<b>");
		errorString.append(invoice.referenceNumber);
		errorString.append("</b>");
		errorString.append("</p>");
		
		errorString.append("<p>");
		errorString.append("Kiállítás kelte: ");
		errorString.append("<b>");
		errorString.append(Format.getDateFormat().format(invoice.invoiceDate));
		errorString.append("</b>");
		errorString.append("</p>");
		
		if(!StringUtils.isNullOrEmpty(error)) {
			errorString.append("<p>&nbsp;</p><p>");
			errorString.append("Probléma: ");
			errorString.append("</p>");
			errorString.append("<p><b>");
			errorString.append(error);
			errorString.append("</b></p>");
		}
		
		if(!StringUtils.isNullOrEmpty(todo)) {
			errorString.append("<p>&nbsp;</p><p>");
			errorString.append("Teendők: ");
			errorString.append("</p>");
			errorString.append("<p><b>");
			errorString.append(todo);
			errorString.append("</b></p>");
		}
		
		errorString.append("</div></html>");
		
		return errorString.toString();
	}
	
	/**
	 * Linear scan returning the first entry whose data name is "A00001_UID". Returns null when
	 * none matches or the list is empty.
	 */
	public static AdditionalDataType findUniqueIdData(List<AdditionalDataType> dataList) {
		for(AdditionalDataType data:dataList) {
			if("A00001_UID".equals(data.getDataName())) {
				return data;
			}
		}
		
		return null;
	}
	
	/**
	 * Create invoice from NAV requested data
	 */
	public static Invoice createInvoiceFromData(InvoiceDigestType digest, InvoiceData invoiceData, XMLGregorianCalendar insDate) {
		Invoice invoice = new Invoice();
		
		InvoiceType invoiceType;
		
		// The registration time comes from insDate, so insDate must be non-null.
		invoice.getOnlineInvoice().registration = insDate.toGregorianCalendar().getTime();
		
		// A single invoice is preferred. Otherwise the first batch element supplies all head data:
		// dates, supplier, customer and payment method. The batch list must then be non-empty.
		InvoiceMainType invoiceMain = invoiceData.getInvoiceMain();
		if(invoiceMain.getInvoice() != null) {
			invoiceType = invoiceMain.getInvoice();
		} else {
			invoiceType = invoiceMain.getBatchInvoice().get(0).getInvoice();
		}
		
		// The method returns null here rather than throwing, so callers must check for a null
		// result.
		if(invoiceType == null) {
			Log.error("Invoice in online invoice data is null ("+invoiceData.getInvoiceNumber()+", "+invoiceData.getInvoiceIssueDate()+").");
			return null;
		}
		
		InvoiceHeadType invoiceHead = invoiceType.getInvoiceHead();
		SupplierInfoType supplierInfo = invoiceHead.getSupplierInfo();
		CustomerInfoType customerInfo = invoiceHead.getCustomerInfo();
		
		invoice.referenceNumber = invoiceData.getInvoiceNumber();
		if(invoice.referenceNumber.equals("2025KP00327")) {
			System.out.println("Hibés");
		}
		// The issue date is optional. When it is absent, invoiceDate is left as new Invoice() set
		// it, and the simplified deadline and the paid date below inherit that value.
		if(invoiceData.getInvoiceIssueDate() != null) {
			invoice.invoiceDate = invoiceData.getInvoiceIssueDate().toGregorianCalendar().getTime();
		}
		if(invoiceHead.getInvoiceDetail().getInvoiceDeliveryDate() != null) {
			invoice.deliverTime = invoiceHead.getInvoiceDetail().getInvoiceDeliveryDate().toGregorianCalendar().getTime();
		}
		// For the SIMPLIFIED category the deadline is the issue date. Otherwise the payment date
		// is used when present, and the deadline stays unset when it is absent.
		if(digest.getInvoiceCategory() == InvoiceCategoryType.SIMPLIFIED) {
			invoice.deadline = invoice.invoiceDate;
		} else if(invoiceHead.getInvoiceDetail().getPaymentDate() != null) {
			invoice.deadline = invoiceHead.getInvoiceDetail().getPaymentDate().toGregorianCalendar().getTime();
		}
		invoice.paymentType = InvoiceUtils.toPaymentType(invoiceHead.getInvoiceDetail().getPaymentMethod());
		invoice.type = net.norvoto.ws.invoice.structure.InvoiceType.INCOMMING_INVOICE;
		
		// Each call builds a new seller and a new buyer and passes them to the entity handler's
		// store before their ids are read here.
		InvoiceCustomer seller = createSeller(supplierInfo);
		invoice.sellerId = seller.id;
		InvoiceCustomer buyer = createBuyer(customerInfo);
		invoice.buyerId = buyer.id;
		
		// The customer is resolved from the seller's VAT number. Its CENTRAL_ADDRESS entry is read
		// directly, so the customer must have one.
		Customer customer = getCustomer(seller);
		invoice.customerId = customer.id;
		invoice.customerName = customer.getName();
		invoice.customerAddress = customer.getAddresses().getAddress(AddressType.CENTRAL_ADDRESS).toString(false);
		invoice.customerVatNumber = customer.vatNumber;
		
		List<InvoiceItem> items = new ArrayList<InvoiceItem>();
		// Items are gathered from the single invoice, or from every batch element in order. Head
		// data above uses only the first batch element.
		if(invoiceMain.getInvoice() != null) {
			for(LineType line:invoiceType.getInvoiceLines().getLine()) {
				items.add(createItem(line));
			}
		} else if(invoiceMain.getBatchInvoice() != null) {
			for(BatchInvoiceType i:invoiceMain.getBatchInvoice()) {
				for(LineType line:i.getInvoice().getInvoiceLines().getLine()) {
					items.add(createItem(line));
				}
			}
		}
		invoice.items = items;
		
		// Totals are taken from the summary blocks, not summed from the items, so the per-unit
		// price rounding in setLineAmounts does not change them.
		invoice.netSum	= getNetSum(invoiceData);
		invoice.taxSum	= getTaxSum(invoiceData);
		
		// Cash-like payment, or the download setting, marks the invoice fully paid on its issue
		// date. For example, net 1000 and tax 270 give paidSum 1270.
		if(invoice.paymentType.isCashLike() || InvoiceDownloadSettings.isMakeDownloadedPayed()) {
			invoice.paymentTime= invoice.invoiceDate;
			invoice.paidSum = invoice.netSum.add(invoice.taxSum);
			invoice.paid = true;
		}
		
		return invoice;
	}
	
	/**
	 * Uses the same selection rule as the items: the single invoice, or the sum over every batch
	 * element. When neither is present the result is zero.
	 */
	public static BigDecimal getNetSum(InvoiceData invoiceData) {
		BigDecimal netSum = BigDecimal.ZERO;
		if(invoiceData.getInvoiceMain().getInvoice() != null) {
			netSum = netSum.add(getNetSum(invoiceData.getInvoiceMain().getInvoice()));
		} else if(invoiceData.getInvoiceMain().getBatchInvoice() != null) {
			for(BatchInvoiceType i:invoiceData.getInvoiceMain().getBatchInvoice()) {
				netSum = netSum.add(getNetSum(i.getInvoice()));
			}
		}
		return netSum;
	}

	public static BigDecimal getNetSum(InvoiceType invoiceType) {
		BigDecimal netSum = BigDecimal.ZERO;
		// A normal summary gives the HUF net amount when present, otherwise the amount in the
		// invoice currency.
		if(invoiceType.getInvoiceSummary().getSummaryNormal() != null){
			SummaryNormalType sum = invoiceType.getInvoiceSummary().getSummaryNormal();
			netSum = sum.getInvoiceNetAmountHUF() != null?
					sum.getInvoiceNetAmountHUF() : sum.getInvoiceNetAmount();
		} else if(invoiceType.getInvoiceSummary().getSummarySimplified() != null) {
			// A simplified summary holds gross amounts per VAT rate. Each gross amount is turned
			// back into net as gross / (1 + rate), rounded to 2 decimals HALF_UP, and the results
			// are added. For example, gross 1270 at rate value 0.27 gives 1000.00. A non-positive
			// rate counts the whole gross as net. With neither summary the result is zero.
			for(SummarySimplifiedType sum:invoiceType.getInvoiceSummary().getSummarySimplified()) {
				TaxRate rate = getTaxRate(sum.getVatRate());
				BigDecimal gross = sum.getVatContentGrossAmountHUF() != null?
						sum.getVatContentGrossAmountHUF() : sum.getVatContentGrossAmount();
				if(rate.getValue().compareTo(BigDecimal.ZERO) > 0) {
					netSum = netSum.add(gross.divide(BigDecimal.ONE.add(rate.getValue()), 2, RoundingMode.HALF_UP));
				} else {
					netSum = netSum.add(gross);
				}
			}
		}
		return netSum;
	}

	public static BigDecimal getTaxSum(InvoiceData invoiceData) {
		BigDecimal taxSum = BigDecimal.ZERO;
		if(invoiceData.getInvoiceMain().getInvoice() != null) {
			taxSum = taxSum.add(getTaxSum(invoiceData.getInvoiceMain().getInvoice()));
		} else if(invoiceData.getInvoiceMain().getBatchInvoice() != null) {
			for(BatchInvoiceType i:invoiceData.getInvoiceMain().getBatchInvoice()) {
				taxSum = taxSum.add(getTaxSum(i.getInvoice()));
			}
		}
		return taxSum;
	}
	
	/**
	 * Mirrors getNetSum(InvoiceType). A normal summary gives the HUF VAT amount when present,
	 * otherwise the invoice-currency amount.
	 */
	public static BigDecimal getTaxSum(InvoiceType invoiceType) {
		BigDecimal taxSum = BigDecimal.ZERO;
		if(invoiceType.getInvoiceSummary().getSummaryNormal() != null){
			taxSum = invoiceType.getInvoiceSummary().getSummaryNormal().getInvoiceVatAmountHUF() != null?
					invoiceType.getInvoiceSummary().getSummaryNormal().getInvoiceVatAmountHUF() :
						invoiceType.getInvoiceSummary().getSummaryNormal().getInvoiceVatAmount();
		} else if(invoiceType.getInvoiceSummary().getSummarySimplified() != null) {
			// Each simplified gross amount contributes gross * rate / (1 + rate), rounded to 2
			// decimals. For example, gross 1270 at 0.27 gives 270.00, the complement of
			// getNetSum's 1000.00. Non-positive rates contribute nothing.
			for(SummarySimplifiedType sum:invoiceType.getInvoiceSummary().getSummarySimplified()) {
				TaxRate rate = getTaxRate(sum.getVatRate());
				BigDecimal gross = sum.getVatContentGrossAmountHUF() != null?
						sum.getVatContentGrossAmountHUF() : sum.getVatContentGrossAmount();
				if(rate.getValue().compareTo(BigDecimal.ZERO) > 0) {
					taxSum = taxSum.add(gross.multiply(rate.getValue()).divide(BigDecimal.ONE.add(rate.getValue()), 2, RoundingMode.HALF_UP));
				}
			}
		}
		return taxSum;
	}
	
	/**
	 * Maps one invoice line to an InvoiceItem. Only SERVICE lines become service items; any other
	 * nature indicator, including none, becomes a product item.
	 */
	private static InvoiceItem createItem(LineType line) {
		InvoiceItem item = new InvoiceItem();
		
		item.itemName = line.getLineDescription();
		item.type = line.getLineNatureIndicator() == LineNatureIndicatorType.SERVICE? 
				InvoiceItemType.SERVICE_TYPE : InvoiceItemType.PRODUCT_TYPE;
		
		if(line.getAdvanceData() != null && line.getAdvanceData().isAdvanceIndicator()){
			item.deposit = true;
		}
		
		// Product codes are looped in order and later matches overwrite earlier ones. VTSZ and SZJ
		// set both classificationNumber and code, the other listed categories set only code, and
		// any unlisted category skips the assignment through continue.
		if(line.getProductCodes() != null) {
			for(ProductCodeType code:line.getProductCodes().getProductCode()) {
				switch (code.getProductCodeCategory()) {
				case VTSZ:
				case SZJ:
					item.classificationNumber = code.getProductCodeValue();
					break;
				case OWN:
				case EJ:
				case AHK:
				case CSK:
				case KN:
				case KT:
				case TESZOR:
				case OTHER:
					break;
				default:
					// unknown categories set no code
					continue;
				}
				item.code = code.getProductCodeValue();
			}
		}
		
		// A missing or zero quantity becomes 1, so the division in setLineAmounts never divides by
		// zero. Negative quantities are kept.
		item.quantity = line.getQuantity() != null && line.getQuantity().compareTo(BigDecimal.ZERO)!= 0 ?
				line.getQuantity() : BigDecimal.ONE;
		
		// getUnitOfMeasure switches on the unit directly, so it is only called when a unit is set.
		// Otherwise the item's unit is left unset.
		if(line.getUnitOfMeasure() != null) {
			item.unit = getUnitOfMeasure(line);
		}
		
		setLineAmounts(line, item);
		
		// Objects.equals treats a null Boolean as false rather than unboxing it.
		item.intermediated = Objects.equals(line.isIntermediatedService(), true);
		
		return item;
	}

	/**
	 * Maps each listed unit to a fixed Hungarian unit label, and OWN to the line's own free-text
	 * unit. Any unlisted unit falls back to "db", the same label as PIECE.
	 */
	public static String getUnitOfMeasure(LineType line) {
		switch (line.getUnitOfMeasure()) {
		case PIECE:
			return "db";
		case KILOGRAM:
			return "kg";
		case TON:
			return "tonna";
		case KWH:
			return "kWh";
		case DAY:
			return "nap";
		case HOUR:
			return "óra";
		case MINUTE:
			return "perc";
		case MONTH:
			return "hónap";
		case LITER:
			return "liter";
		case KILOMETER:
			return "km";
		case CUBIC_METER:
			return "m³";
		case METER:
			return "m";
		case LINEAR_METER:
			return "fm";
		case CARTON:
			return "karton";
		case PACK:
			return "csomag";
		case OWN:
			return line.getUnitOfMeasureOwn();
		default:
			break;
		}
		
		return "db";
	}
	
	/**
	 * Sets the item's tax rate and its per-unit net price, which is the line net amount divided by
	 * quantity and rounded to 2 decimals HALF_UP. For example, net 1000 with quantity 3 gives
	 * 333.33. A line with neither amounts block leaves both fields unset.
	 */
	private static void setLineAmounts(LineType line, InvoiceItem item) {
		if(line.getLineAmountsNormal() != null) {
			item.taxRate = getTaxRate(line.getLineAmountsNormal().getLineVatRate());
			item.price = item.quantity == null? getNetPrice(line.getLineAmountsNormal()) : getNetPrice(line.getLineAmountsNormal()).divide(item.quantity, 2, RoundingMode.HALF_UP);
		} else if(line.getLineAmountsSimplified() != null) {
			item.taxRate = getTaxRate(line.getLineAmountsSimplified().getLineVatRate());
			item.price = item.quantity == null? getNetPrice(line.getLineAmountsSimplified(), item.taxRate) : getNetPrice(line.getLineAmountsSimplified(), item.taxRate).divide(item.quantity, 2, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * Prefers the HUF net amount, falling back to the invoice-currency amount.
	 */
	private static BigDecimal getNetPrice(LineAmountsNormalType amount) {
		return amount.getLineNetAmountData().getLineNetAmountHUF() != null
				? amount.getLineNetAmountData().getLineNetAmountHUF() : amount.getLineNetAmountData().getLineNetAmount();
	}
	
	/**
	 * Simplified lines carry only gross. A null rate gives zero and a zero rate returns gross
	 * unchanged. Otherwise the net is gross / (1 + rate) rounded to 2 decimals, so gross 1270 at
	 * 0.27 gives 1000.00.
	 */
	private static BigDecimal getNetPrice(LineAmountsSimplifiedType amount, TaxRate vatRate) {
		if(vatRate == null) {
			return BigDecimal.ZERO;
		}
		if(vatRate.getValue().compareTo(BigDecimal.ZERO) == 0) {
			return amount.getLineGrossAmountSimplifiedHUF() != null ? amount.getLineGrossAmountSimplifiedHUF() : amount.getLineGrossAmountSimplified();
		} else {
			BigDecimal gross = amount.getLineGrossAmountSimplifiedHUF() != null ? amount.getLineGrossAmountSimplifiedHUF() : amount.getLineGrossAmountSimplified();
			return gross.divide(BigDecimal.ONE.add(vatRate.getValue()), 2, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * The fields are checked in a fixed order: percentage, VAT content, exemption, out of scope,
	 * domestic reverse charge, margin scheme, amount mismatch. The first one present decides the
	 * rate.
	 */
	private static TaxRate getTaxRate(VatRateType rate) {
		if(rate.getVatPercentage() != null) {
			return TaxRate.getInstance(rate.getVatPercentage());
		} else if(rate.getVatContent() != null) {
			// VAT content is the tax share of gross, converted to a rate as content / (1 -
			// content) rounded to 2 decimals. For example, 0.2126 / 0.7874 gives 0.27.
			return TaxRate.getInstance(rate.getVatContent().divide(BigDecimal.ONE.subtract(rate.getVatContent()), 2, RoundingMode.HALF_UP));
		} else if(rate.getVatExemption() != null) {
			// The exemption case code is looked up as a special rate, and "ATK" is used when the
			// code has no matching instance.
			TaxRate taxRate = TaxRate.getSpecialInstance(rate.getVatExemption().getCase());
			if(taxRate == null) {
				taxRate = TaxRate.getSpecialInstance("ATK");
			}
			return taxRate;
		} else if(rate.getVatOutOfScope() != null) {
			TaxRate taxRate = TaxRate.getSpecialInstance(rate.getVatOutOfScope().getCase());
			if(taxRate == null) {
				taxRate = TaxRate.getSpecialInstance("ATK");
			}
			return taxRate;
		} else if(rate.isVatDomesticReverseCharge() != null && rate.isVatDomesticReverseCharge()) {
			return TaxRate.getSpecialInstance("FOA");
		} else if(rate.getMarginSchemeIndicator() != null) {
			// Only the four listed margin scheme kinds return here. Any other indicator falls
			// through to the mismatch and no-charge checks below.
			switch (rate.getMarginSchemeIndicator()) {
			case TRAVEL_AGENCY:
				return TaxRate.getSpecialInstance("KSZU");
			case SECOND_HAND:
				return TaxRate.getSpecialInstance("KSZH");
			case ARTWORK:
				return TaxRate.getSpecialInstance("KSZM");
			case ANTIQUES:
				return TaxRate.getSpecialInstance("KSZR");
			default:
				break;
			}
		}
		if(rate.getVatAmountMismatch() != null) {
			return TaxRate.getInstance(rate.getVatAmountMismatch().getVatRate());
		} else if(rate.isNoVatCharge() != null && rate.isNoVatCharge()) {
			return TaxRate.getSpecialInstance("APP");
		}
		
		return TaxRate.getSpecialInstance("APP");
	}
	
	/**
	 * The seller is always marked domestic and a taxpayer. It is stored before return so the
	 * caller can use its id.
	 */
	private static InvoiceCustomer createSeller(SupplierInfoType supplier) {
		InvoiceCustomer seller = new InvoiceCustomer();
		
		seller.domestic = true;
		seller.taxpayer = true;
		seller.type = InvoiceCustomerType.SELLER;
		seller.vatNumber = getVatNumber(supplier);
		seller.name = supplier.getSupplierName();
		
		fillAddress(seller, supplier.getSupplierAddress());
		
		Database.getInstance().getEntityHandler().store(seller);
		return seller;
	}

	private static InvoiceCustomer createBuyer(CustomerInfoType customer) {
		InvoiceCustomer seller = new InvoiceCustomer();
		
		seller.domestic = true;
		// The buyer counts as a taxpayer only when its VAT status is DOMESTIC.
		seller.taxpayer = customer.getCustomerVatStatus() == CustomerVatStatusType.DOMESTIC;
		seller.type = InvoiceCustomerType.BUYER;
		seller.vatNumber = getVatNumber(customer);
		seller.name = customer.getCustomerName();
		
		fillAddress(seller, customer.getCustomerAddress());
		
		Database.getInstance().getEntityHandler().store(seller);
		return seller;
	}
	
	/**
	 * Copies the postcode, city, street and country from whichever address form is present. With
	 * neither form these fields keep their previous values, and the combined address is still
	 * rebuilt from them.
	 */
	private static void fillAddress(InvoiceCustomer customer, net.norvoto.ws.nav.onlineinvoice.structure.official.AddressType address) {
		if(address.getSimpleAddress() != null) {
			SimpleAddressType simpleAddress = address.getSimpleAddress();
			customer.postcode = simpleAddress.getPostalCode();
			customer.cityName = simpleAddress.getCity();
			// A simple address has no separate street parts, so its additional detail text is used
			// as the street.
			customer.street = simpleAddress.getAdditionalAddressDetail();
			customer.country = simpleAddress.getCountryCode();
		} else if(address.getDetailedAddress() != null) {
			DetailedAddressType detailedAddress = address.getDetailedAddress();
			customer.postcode = detailedAddress.getPostalCode();
			customer.cityName = detailedAddress.getCity();
			
			// Joins the street name and the non-empty detail parts with spaces, and adds a dot
			// after the house number unless it already ends with one. For example, "Main",
			// "street" and "12" give "Main street 12.".
			StringBuilder details = new StringBuilder();
			details.append(detailedAddress.getStreetName());
			
			if(!StringUtils.isNullOrEmpty(detailedAddress.getPublicPlaceCategory())) {
				details.append(" ").append(detailedAddress.getPublicPlaceCategory());
			}
			
			if(!StringUtils.isNullOrEmpty(detailedAddress.getNumber())) {
				details.append(" ").append(detailedAddress.getNumber());
				if(!detailedAddress.getNumber().endsWith(".")) {
					details.append(".");
				}
			}
			
			if(!StringUtils.isNullOrEmpty(detailedAddress.getBuilding())) {
				details.append(" ").append(detailedAddress.getBuilding());
			}
			
			if(!StringUtils.isNullOrEmpty(detailedAddress.getStaircase())) {
				details.append(" ").append(detailedAddress.getStaircase());
			}
			
			if(!StringUtils.isNullOrEmpty(detailedAddress.getFloor())) {
				details.append(" ").append(detailedAddress.getFloor());
			}
			
			if(!StringUtils.isNullOrEmpty(detailedAddress.getDoor())) {
				details.append(" ").append(detailedAddress.getDoor());
			}
			
			if(!StringUtils.isNullOrEmpty(detailedAddress.getLotNumber())) {
				details.append(" ").append(detailedAddress.getLotNumber());
			}
			
			customer.street = details.toString();
			customer.country = detailedAddress.getCountryCode();
		}
		
		// Builds the one-line address "postcode city, street", adding each separator only when
		// text precedes it. For example, 1111, X and "Main street 12." give "1111 X, Main street
		// 12.".
		StringBuilder sb = new StringBuilder();
		sb.append(customer.postcode);
		if(!StringUtils.isNullOrEmpty(customer.cityName)) {
			if(sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(customer.cityName);
		}
		if(!StringUtils.isNullOrEmpty(customer.street)) {
			if(sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(customer.street);
		}
		customer.address = sb.toString();
	}
	
	/**
	 * A group member tax number takes precedence over the supplier's own tax number. Returns null
	 * when neither is present.
	 */
	private static String getVatNumber(SupplierInfoType supplier) {
		if(supplier.getGroupMemberTaxNumber() != null) {
			return getVatNumber(supplier.getGroupMemberTaxNumber());
		} else if(supplier.getSupplierTaxNumber() != null) {
			return getVatNumber(supplier.getSupplierTaxNumber());
		}
		return null;
	}
	
	/**
	 * A DOMESTIC customer gets its formatted domestic tax number. Any other status gets the
	 * community VAT number when it is non-empty. A customer without VAT data gets null either way.
	 */
	private static String getVatNumber(CustomerInfoType customer) {
		if(customer.getCustomerVatStatus() == CustomerVatStatusType.DOMESTIC) {
			if(customer.getCustomerVatData() != null) {
				return getVatNumber(customer.getCustomerVatData().getCustomerTaxNumber());
			}
		} else {
			if(customer.getCustomerVatData() != null && !StringUtils.isNullOrEmpty(customer.getCustomerVatData().getCommunityVatNumber())) {
				return customer.getCustomerVatData().getCommunityVatNumber();
			}
		}
		return null;
	}
	
	/**
	 * Joins the non-empty taxpayer id, VAT code and county code with "-". For example, "12345678",
	 * "2" and "41" give "12345678-2-41". An empty taxpayer id leaves a leading "-", and all parts
	 * empty give "".
	 */
	private static String getVatNumber(TaxNumberType number) {
		StringBuilder taxNumber = new StringBuilder();
		
		if(!StringUtils.isNullOrEmpty(number.getTaxpayerId())) {
			taxNumber.append(number.getTaxpayerId());
		}
		if(!StringUtils.isNullOrEmpty(number.getVatCode())) {
			taxNumber.append("-").append(number.getVatCode());
		}
		if(!StringUtils.isNullOrEmpty(number.getCountyCode())) {
			taxNumber.append("-").append(number.getCountyCode());
		}
		
		return taxNumber.toString();
	}

	/**
	 * Reuses a customer matched by findSimilarVatHu on the seller's VAT number. Otherwise it
	 * creates and stores a domestic taxpayer in the default contractor category, with one address
	 * built from the seller's data.
	 */
	private static Customer getCustomer(InvoiceCustomer seller) {
		Customer customer = CustomerEntityHandler.findSimilarVatHu(seller.vatNumber);
		if(customer == null) {
			customer = new Customer();
			customer.domestic = true;
			customer.taxpayer = true;
			customer.category = Customer.getDefaultContractorCategory();
			
			Addresses addresses = new Addresses();
			Address address = new Address();
			address.addressName = seller.name;
			// The city is taken from the postcode lookup when it finds one. Otherwise a new City
			// is built from the seller's city name and postcode.
			address.city = City.findForPostcode(seller.postcode);
			if(address.city == null) {
				address.city = new City();
				address.city.cityName = seller.cityName;
				address.city.postcode = seller.postcode;
			}
			address.street = seller.street;
			addresses.addAddress(address);
			customer.addresses = addresses;
			customer.vatNumber = seller.vatNumber;
			
			Database.getInstance().getEntityHandler().store(customer);
		}
		return customer;
	}
	
	/**
	 * The lookup key is the group member tax number when non-empty, else the supplier tax number,
	 * plus the invoice number. getIncomingInvoice uses the same key, so both methods address the
	 * same record.
	 */
	public static boolean isInvoiceDownloaded(InvoiceDigestType digest) {
		return InvoiceEntityHandler.isIncommingInvoiceExists(
				StringUtils.isNullOrEmpty(digest.getSupplierGroupMemberTaxNumber())? digest.getSupplierTaxNumber() : digest.getSupplierGroupMemberTaxNumber(),
						digest.getInvoiceNumber());
	}
	
	public static Invoice getIncomingInvoice(InvoiceDigestType digest) {
		return InvoiceEntityHandler.getIncommingInvoice(
						StringUtils.isNullOrEmpty(digest.getSupplierGroupMemberTaxNumber())? digest.getSupplierTaxNumber() : digest.getSupplierGroupMemberTaxNumber(),
						digest.getInvoiceNumber());
	}
}
