/*
 * Builds the predefined cash titles, each a new CashTitle with a description looked up in
 * CashRegisterBundle by a fixed key and a fixed titleType. Nothing is stored or cached here, so
 * every call returns a fresh object that the caller must persist itself, for example through
 * CashTitleLogic.
 */
package net.norvoto.ws3.cashregister.logic;

import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

/**
 * Only static factory methods; the private constructor below blocks instances.
 */
public class CashTitleFactory {

	/**
	 * Factory for default titles.
	 */
	private CashTitleFactory() {
	}

	/**
	 * Incoming and outgoing invoice payments, advances and loans all use BY_TAKE_IN_AND_OUT, so
	 * only the description tells these titles apart.
	 */
	public static CashTitle createIncomingInvoiceTitle() {
		CashTitle incomingInvoice = new CashTitle();
		incomingInvoice.description = CashRegisterBundle.getString("INCOMING_INVOICE_PAYMENT");
		incomingInvoice.titleType = CashTitleType.BY_TAKE_IN_AND_OUT;

		return incomingInvoice;
	}

	public static CashTitle createOutgoingInvoiceTitle() {
		CashTitle outgoingInvoice = new CashTitle();
		outgoingInvoice.description = CashRegisterBundle.getString("OUTGOING_INVOICE_PAYMENT");
		outgoingInvoice.titleType = CashTitleType.BY_TAKE_IN_AND_OUT;

		return outgoingInvoice;
	}

	/**
	 * Sales revenue and cash from bank use BY_TAKE_IN; purchase payments, wages and cash to bank
	 * use BY_TAKE_OUT.
	 */
	public static CashTitle createSalesRevenueTitle() {
		CashTitle salesRevenue = new CashTitle();
		salesRevenue.description = CashRegisterBundle.getString("SALES_REVENUE");
		salesRevenue.titleType = CashTitleType.BY_TAKE_IN;

		return salesRevenue;
	}

	public static CashTitle createPurchasePaymentTitle() {
		CashTitle purchasePayment = new CashTitle();
		purchasePayment.description = CashRegisterBundle.getString("PURCHASE_PAYMENT");
		purchasePayment.titleType = CashTitleType.BY_TAKE_OUT;

		return purchasePayment;
	}

	public static CashTitle createWageTitle() {
		CashTitle wage = new CashTitle();
		wage.description = CashRegisterBundle.getString("WAGE_PAYMENT");
		wage.titleType = CashTitleType.BY_TAKE_OUT;

		return wage;
	}

	public static CashTitle createAdvanceTitle() {
		CashTitle advance = new CashTitle();
		advance.description = CashRegisterBundle.getString("ADVANCE");
		advance.titleType = CashTitleType.BY_TAKE_IN_AND_OUT;

		return advance;
	}

	public static CashTitle createLoanTitle() {
		CashTitle loan = new CashTitle();
		loan.description = CashRegisterBundle.getString("LOAN");
		loan.titleType = CashTitleType.BY_TAKE_IN_AND_OUT;

		return loan;
	}

	public static CashTitle createCashFromBankTitle() {
		CashTitle cashFromBank = new CashTitle();
		cashFromBank.description = CashRegisterBundle.getString("CASH_FROM_BANK");
		cashFromBank.titleType = CashTitleType.BY_TAKE_IN;

		return cashFromBank;
	}

	/**
	 * CashTitleLogic.findTitleFor matches on type and description, so a title created here is
	 * found again only while the bundle returns the same text.
	 */
	public static CashTitle createCashToBankTitle() {
		CashTitle cashToBank = new CashTitle();
		cashToBank.description = CashRegisterBundle.getString("CASH_TO_BANK");
		cashToBank.titleType = CashTitleType.BY_TAKE_OUT;

		return cashToBank;
	}

}
