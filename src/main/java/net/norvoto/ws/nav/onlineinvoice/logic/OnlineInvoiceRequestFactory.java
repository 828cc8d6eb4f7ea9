package net.norvoto.ws.nav.onlineinvoice.logic;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import net.norvoto.ws.nav.onlineinvoice.structure.ManageInvoiceToken;
import net.norvoto.ws.nav.onlineinvoice.structure.Software;
import net.norvoto.ws.nav.onlineinvoice.structure.TechnicalUser;
import net.norvoto.ws.nav.onlineinvoice.structure.official.AnnulmentCodeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.AnnulmentOperationListType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.AnnulmentOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.BasicHeaderType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.BasicOnlineInvoiceRequestType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CryptoType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DateTimeIntervalParamType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceAnnulment;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDirectionType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceNumberQueryType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceOperationListType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceQueryParamsType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageAnnulmentOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageAnnulmentRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageInvoiceOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageInvoiceRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceCheckRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceDataRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceDigestRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTaxpayerRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTransactionListRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTransactionStatusRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SoftwareOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SoftwareType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TokenExchangeRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.UserHeaderType;

/**
 * Builds the v3.0 requests: common header, technical user with password hash and request
 * signature, and the software block, then the operation's own content.
 */
public class OnlineInvoiceRequestFactory {

	public static final String REQUEST_VERSION = "3.0";
	public static final String HEADER_VERSION = "1.0";

	private OnlineInvoiceRequestFactory() {
	}

	public static TokenExchangeRequest createTokenExchangeRequest(TechnicalUser user, Software software, String requestId)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		TokenExchangeRequest request = new TokenExchangeRequest();
		fillSimple(request, user, software, requestId);
		return request;
	}

	public static ManageInvoiceRequest createManageInvoiceRequest(TechnicalUser user, Software software, String requestId,
			ManageInvoiceToken token, String invoiceXml, ManageInvoiceOperationType operationType)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		ManageInvoiceRequest request = new ManageInvoiceRequest();
		XMLGregorianCalendar timestamp = fillBasic(request, user, software, requestId);
		byte[] invoiceBytes = invoiceXml.getBytes("UTF-8");
		request.setExchangeToken(token.token);
		InvoiceOperationListType operations = new InvoiceOperationListType();
		operations.setCompressedContent(false);
		InvoiceOperationType operation = new InvoiceOperationType();
		operation.setIndex(1);
		operation.setInvoiceOperation(operationType);
		operation.setInvoiceData(invoiceBytes);
		operations.getInvoiceOperation().add(operation);
		request.setInvoiceOperations(operations);
		// The signature covers the operation and the BASE64 form of the data, as it is written into
		// the request.
		request.getUser().setRequestSignature(crypto(OnlineInvoiceUtils.createManageInvoiceRequestSignature(requestId,
				timestamp, user.signingKey, operationType, Base64.getEncoder().encodeToString(invoiceBytes)), "SHA3-512"));
		return request;
	}

	public static InvoiceAnnulment createAnnulment(String reference) throws DatatypeConfigurationException {
		InvoiceAnnulment annulment = new InvoiceAnnulment();
		annulment.setAnnulmentReference(reference);
		annulment.setAnnulmentTimestamp(now());
		annulment.setAnnulmentCode(AnnulmentCodeType.ERRATIC_DATA);
		annulment.setAnnulmentReason("Hibás adattartalom miatti technikai érvénytelenítés");
		return annulment;
	}

	public static ManageAnnulmentRequest createAnnulmentRequest(TechnicalUser user, Software software, String requestId,
			ManageInvoiceToken token, String annulmentXml, String reference)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		ManageAnnulmentRequest request = new ManageAnnulmentRequest();
		XMLGregorianCalendar timestamp = fillBasic(request, user, software, requestId);
		byte[] annulmentBytes = annulmentXml.getBytes("UTF-8");
		request.setExchangeToken(token.token);
		AnnulmentOperationListType operations = new AnnulmentOperationListType();
		AnnulmentOperationType operation = new AnnulmentOperationType();
		operation.setIndex(1);
		operation.setAnnulmentOperation(ManageAnnulmentOperationType.ANNUL);
		operation.setInvoiceAnnulment(annulmentBytes);
		operations.getAnnulmentOperation().add(operation);
		request.setAnnulmentOperations(operations);
		request.getUser().setRequestSignature(crypto(OnlineInvoiceUtils.createInvoiceAnnulmentRequestSignature(requestId,
				timestamp, user.signingKey, Base64.getEncoder().encodeToString(annulmentBytes)), "SHA3-512"));
		return request;
	}

	public static QueryTransactionStatusRequest createTransactionStatusRequest(TechnicalUser user, Software software,
			String requestId, String transactionId)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		QueryTransactionStatusRequest request = new QueryTransactionStatusRequest();
		fillSimple(request, user, software, requestId);
		request.setTransactionId(transactionId);
		return request;
	}

	public static QueryInvoiceCheckRequest createInvoiceCheckRequest(TechnicalUser user, Software software,
			String requestId, String invoiceNumber)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		QueryInvoiceCheckRequest request = new QueryInvoiceCheckRequest();
		fillSimple(request, user, software, requestId);
		InvoiceNumberQueryType query = new InvoiceNumberQueryType();
		query.setInvoiceNumber(invoiceNumber);
		query.setInvoiceDirection(InvoiceDirectionType.OUTBOUND);
		request.setInvoiceNumberQuery(query);
		return request;
	}

	public static QueryInvoiceDataRequest createInvoiceQueryRequest(TechnicalUser user, Software software,
			String requestId, InvoiceNumberQueryType query)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		QueryInvoiceDataRequest request = new QueryInvoiceDataRequest();
		fillSimple(request, user, software, requestId);
		request.setInvoiceNumberQuery(query);
		return request;
	}

	public static QueryTransactionListRequest createInvoiceTransactionListQueryRequest(TechnicalUser user, Software software,
			String requestId, DateTimeIntervalParamType date, int page)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		QueryTransactionListRequest request = new QueryTransactionListRequest();
		fillSimple(request, user, software, requestId);
		request.setPage(page);
		request.setInsDate(date);
		return request;
	}

	public static QueryInvoiceDigestRequest createInvoiceListQueryRequest(TechnicalUser user, Software software,
			String requestId, InvoiceDirectionType direction, InvoiceQueryParamsType params, int page)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		QueryInvoiceDigestRequest request = new QueryInvoiceDigestRequest();
		fillSimple(request, user, software, requestId);
		request.setPage(page);
		request.setInvoiceDirection(direction);
		request.setInvoiceQueryParams(params);
		return request;
	}

	public static QueryTaxpayerRequest createQueryTaxpayerRequest(TechnicalUser user, Software software,
			String requestId, String taxNumber)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		QueryTaxpayerRequest request = new QueryTaxpayerRequest();
		fillSimple(request, user, software, requestId);
		request.setTaxNumber(taxpayerId(taxNumber));
		return request;
	}

	/**
	 * Header, user and software with the simple signature (requestId, timestamp, signing key).
	 */
	private static void fillSimple(BasicOnlineInvoiceRequestType request, TechnicalUser user, Software software, String requestId)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		XMLGregorianCalendar timestamp = fillBasic(request, user, software, requestId);
		request.getUser().setRequestSignature(crypto(OnlineInvoiceUtils.createSimpleRequestSignature(requestId,
				timestamp, user.signingKey), "SHA3-512"));
	}

	/**
	 * Header, user (without signature) and software; returns the header timestamp the signature
	 * must be made with.
	 */
	private static XMLGregorianCalendar fillBasic(BasicOnlineInvoiceRequestType request, TechnicalUser user, Software software, String requestId)
			throws DatatypeConfigurationException, NoSuchAlgorithmException, UnsupportedEncodingException {
		XMLGregorianCalendar timestamp = now();
		BasicHeaderType header = new BasicHeaderType();
		header.setRequestId(requestId);
		header.setTimestamp(timestamp);
		header.setRequestVersion(REQUEST_VERSION);
		header.setHeaderVersion(HEADER_VERSION);
		request.setHeader(header);
		UserHeaderType userHeader = new UserHeaderType();
		userHeader.setLogin(user.login);
		userHeader.setPasswordHash(crypto(OnlineInvoiceUtils.hashPassword(user.password), "SHA-512"));
		userHeader.setTaxNumber(taxpayerId(user.taxNumber));
		request.setUser(userHeader);
		request.setSoftware(createSoftware(software));
		return timestamp;
	}

	private static SoftwareType createSoftware(Software software) {
		SoftwareType softwareType = new SoftwareType();
		softwareType.setSoftwareId(software.softwareId);
		softwareType.setSoftwareName(software.softwareName);
		softwareType.setSoftwareOperation(software.localSoftware ? SoftwareOperationType.LOCAL_SOFTWARE : SoftwareOperationType.ONLINE_SERVICE);
		softwareType.setSoftwareMainVersion(software.softwareMainVersion);
		softwareType.setSoftwareDevName(software.softwareDevName);
		softwareType.setSoftwareDevContact(software.softwareDevContact);
		softwareType.setSoftwareDevCountryCode(software.softwareDevCountryCode);
		softwareType.setSoftwareDevTaxNumber(software.softwareDevTaxnumber);
		return softwareType;
	}

	private static CryptoType crypto(String value, String type) {
		CryptoType crypto = new CryptoType();
		crypto.setValue(value);
		crypto.setCryptoType(type);
		return crypto;
	}

	/**
	 * The first 8 digits of a tax number (the taxpayer id), e.g. "12345678-2-42" gives "12345678".
	 */
	private static String taxpayerId(String taxNumber) {
		String digits = taxNumber == null ? "" : taxNumber.replaceAll("[^0-9]", "");
		return digits.length() > 8 ? digits.substring(0, 8) : digits;
	}

	/**
	 * The current time in UTC, with milliseconds, as the header timestamp expects.
	 */
	private static XMLGregorianCalendar now() throws DatatypeConfigurationException {
		GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
	}

}
