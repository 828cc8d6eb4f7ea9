/*
 * Implements a client for an online invoice web service. Each operation builds a request with
 * OnlineInvoiceRequestFactory, marshals it to XML, posts it over HTTPS to an address from
 * OnlineInvoiceUrls, reformats and unmarshals the reply, and checks its result code. manageInvoice
 * and manageAnnulment chain three calls: a token exchange, the submission, and a transaction
 * status query. Most operations are synchronized on the instance and write shared diagnostic
 * fields (last request, response, transaction id, error and warning lists) that callers read
 * through getters. The operations send failures through handleException, which turns them into
 * four exception types.
 */
package net.norvoto.ws.nav.onlineinvoice.logic;

import icon.tango.TangoIcon;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.ValidationEventHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.swing.ImageIcon;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.XmlUtils;
import net.norvoto.commons.file.GzipUtils;
import net.norvoto.commons.network.HttpServiceException;
import net.norvoto.commons.network.HttpsService;
import net.norvoto.ws.nav.NavBundle;
import net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.ConnectionErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.OnlineInvoiceException;
import net.norvoto.ws.nav.onlineinvoice.exception.ServerErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.SettingsErrorException;
import net.norvoto.ws.nav.onlineinvoice.structure.ManageInvoiceToken;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceConfig;
import net.norvoto.ws.nav.onlineinvoice.structure.Software;
import net.norvoto.ws.nav.onlineinvoice.structure.TechnicalUser;
import net.norvoto.ws.nav.onlineinvoice.structure.official.BasicResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.BusinessResultCodeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DateTimeIntervalParamType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.FunctionCodeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.GeneralErrorResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.GeneralErrorResponseType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.GeneralExceptionResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceAnnulment;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDataResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDigestType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDirectionType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceNumberQueryType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceQueryParamsType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceStatusType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageAnnulmentRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageAnnulmentResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageInvoiceOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageInvoiceRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageInvoiceResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ProcessingResultListType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ProcessingResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceCheckRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceCheckResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceDataRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceDataResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceDigestRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryInvoiceDigestResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTaxpayerRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTaxpayerResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTransactionListRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTransactionListResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTransactionStatusRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTransactionStatusResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TokenExchangeRequest;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TokenExchangeResponse;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

import org.xml.sax.SAXException;

/**
 * Configuration is checked once, in the constructor, so a live instance always has a user and
 * software record that passed checkUserData and checkSoftwareData.
 */
public class OnlineInvoiceLogic {

    /**
     * Supplies the login, password, tax number and keys for every request; exchangeKey is also
     * used to decode the exchange token.
     */
    private final TechnicalUser user;
    private final Software software;
    /**
     * One handler instance serves every marshal call made by this object.
     */
    private final Validator validator = new Validator();

    /**
     * Counter fed to nextRequestId; every request, including token exchanges and status queries,
     * uses the next value.
     */
    private int requestNumber;

    /**
     * Returns the Tango "system-software-update" application icon at the requested pixel size, for
     * use as this feature's icon.
     */
    public static ImageIcon getIcon(int size) {
        return TangoIcon.get("apps/system-software-update", size);
    }

    /**
     * Validation event handler passed to XmlUtils.marshal for outgoing documents, so schema
     * problems surface as exceptions rather than being ignored.
     */
    public class Validator implements ValidationEventHandler {

        @Override
        public boolean handleEvent(ValidationEvent event) {
            // Under the JAXB ValidationEventHandler contract, returning false ends the current
            // marshal at the first event of any severity, warnings included.
            return false;
        }
    }

    public OnlineInvoiceLogic(TechnicalUser user, Software software) throws SettingsErrorException, ClientErrorException {
        this.user = user;
        this.software = software;
        this.requestNumber = 0;
        // Any invalid setting throws from here, so construction itself fails and no instance is
        // returned.
        checkSettings();
    }

    public synchronized InvoiceStatusType manageInvoice(InvoiceData invoice, ManageInvoiceOperationType operationType)
            throws ConnectionErrorException, ClientErrorException, SettingsErrorException, ServerErrorException {
        // Diagnostic fields are cleared first so that getters never show data from an earlier
        // operation if this one fails early.
        try {
            request = null;
            response = null;
            transactionId = null;
            manageRequest = null;
            // The token exchange uses its own request id and overwrites request and response. If
            // it returns null through the service-error path, the next line throws
            // NullPointerException, which handleException reports as a ClientErrorException.
            TokenExchangeResponse tokenExchangeResponse = tokenExchange();
            // Token lifetime in milliseconds, taken as validity end minus validity start. For
            // example, a start of 10:00:00 and an end of 10:05:00 give 300000.
            long validationPeriod
                    = tokenExchangeResponse.getTokenValidityTo().toGregorianCalendar().getTime().getTime()
                    - tokenExchangeResponse.getTokenValidityFrom().toGregorianCalendar().getTime().getTime();
            byte[] encodedToken = tokenExchangeResponse.getEncodedExchangeToken();
            // Decoding uses the user's exchange key. A wrong key typically fails with
            // BadPaddingException, which handleException maps to a SettingsErrorException.
            String decodedExchangeToken = OnlineInvoiceUtils.decodeExchangeToken(encodedToken, user.exchangeKey);
            ManageInvoiceToken token = new ManageInvoiceToken(decodedExchangeToken, validationPeriod);
            // The invoice is marshalled on its own first and checked against the three bundled
            // schemas. With the Validator attached, an invalid invoice stops here and is never
            // sent.
            String invoiceXml = XmlUtils
                    .marshal(invoice, true, "UTF-8", validator, new URL[]{
                InvoiceData.class.getResource("common.xsd"),
                InvoiceData.class.getResource("invoiceBase.xsd"),
                InvoiceData.class.getResource("invoiceData.xsd")});
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(invoiceXml);
            }
            // On a fresh instance, this call uses counter values 0 for the token exchange, 1 for
            // this request and 2 for the status query that follows.
            ManageInvoiceRequest manageInvoiceRequest = OnlineInvoiceRequestFactory
                    .createManageInvoiceRequest(user, software, nextRequestId(), token, invoiceXml, operationType);
            HttpsService manageInvoice = new HttpsService(OnlineInvoiceUrls
                    .createManageInvoiceUrl(), "text/xml", "UTF-8", 30000);
            // The request XML is also kept in manageRequest, because the later status query
            // overwrites request.
            manageRequest = request = XmlUtils.marshal(manageInvoiceRequest, true, "UTF-8", validator, new URL[0]);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(request);
            }
            response = manageInvoice.request(request);
            // The reply is reformatted before it is parsed and stored, so getResponse returns the
            // formatted version.
            response = XmlUtils.formatXml(response);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(response);
            }
            ManageInvoiceResponse queryResponse = XmlUtils
                    .unmarshal(response, ManageInvoiceResponse.class);
            checkBasicResults(queryResponse.getResult(), "Manage invoice");
            // Recorded before the status query, so getTransactionId still holds it if that query
            // fails.
            transactionId = queryResponse.getTransactionId();
            // queryTransactionStatus throws when the result list is empty, so next() is reached
            // only with at least one element; only the first result's invoice status is returned.
            ProcessingResultType statusResponse = queryTransactionStatus(transactionId).getProcessingResult().iterator().next(); // 'else' branch is in routine
            return statusResponse.getInvoiceStatus();
        } catch (Exception ex) {
            // handleException throws in every branch except a service error whose error body
            // passes both checks; only in that case does this method return null.
            handleException("Manage invoice", ex);
            return null;
        }
    }

    /**
     * Withdraws an earlier invoice, identified by reference. The flow matches manageInvoice: token
     * exchange, submission, then status query; only the payload and endpoint differ.
     */
    public synchronized InvoiceStatusType manageAnnulment(String reference)
            throws ConnectionErrorException, ClientErrorException, SettingsErrorException, ServerErrorException {
        try {
            request = null;
            response = null;
            transactionId = null;
            manageRequest = null;
            TokenExchangeResponse tokenExchangeResponse = tokenExchange();
            long validationPeriod
                    = tokenExchangeResponse.getTokenValidityTo().toGregorianCalendar().getTime().getTime()
                    - tokenExchangeResponse.getTokenValidityFrom().toGregorianCalendar().getTime().getTime();
            byte[] encodedToken = tokenExchangeResponse.getEncodedExchangeToken();
            String decodedExchangeToken = OnlineInvoiceUtils.decodeExchangeToken(encodedToken, user.exchangeKey);
            ManageInvoiceToken token = new ManageInvoiceToken(decodedExchangeToken, validationPeriod);
            // The annulment document is built from the reference and checked against the annulment
            // schema instead of invoiceData.xsd.
            InvoiceAnnulment annulment = OnlineInvoiceRequestFactory.createAnnulment(reference);
            String annulmentXml = XmlUtils
                    .marshal(annulment, true, "UTF-8", validator, new URL[]{
                InvoiceData.class.getResource("common.xsd"),
                InvoiceData.class.getResource("invoiceBase.xsd"),
                InvoiceData.class.getResource("invoiceAnnulment.xsd")});
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(annulmentXml);
            }
            ManageAnnulmentRequest manageAnnulmentRequest = OnlineInvoiceRequestFactory
                    .createAnnulmentRequest(user, software, nextRequestId(), token, annulmentXml, reference);
            HttpsService manageAnnulment = new HttpsService(OnlineInvoiceUrls
                    .createAnnulmentUrl(), "text/xml", "UTF-8", 30000);
            // As in manageInvoice, the submission is kept in manageRequest because the status
            // query replaces request.
            manageRequest = request = XmlUtils.marshal(manageAnnulmentRequest, true, "UTF-8", validator, new URL[0]);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(request);
            }
            response = manageAnnulment.request(request);
            response = XmlUtils.formatXml(response);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(response);
            }
            ManageAnnulmentResponse queryResponse = XmlUtils
                    .unmarshal(response, ManageAnnulmentResponse.class);
            checkBasicResults(queryResponse.getResult(), "Manage annulment");
            transactionId = queryResponse.getTransactionId();
            // The empty-list case throws inside queryTransactionStatus, so this next() always has
            // an element to read.
            ProcessingResultType statusResponse = queryTransactionStatus(transactionId).getProcessingResult().iterator().next(); // 'else' branch is in routine
            return statusResponse.getInvoiceStatus();
        } catch (Exception ex) {
            handleException("Manage annulment", ex);
            return null;
        }
    }

    /**
     * Obtains a fresh exchange token before each submission. transactionId and manageRequest are
     * left alone, so this call does not wipe state that manageInvoice has already set.
     */
    public synchronized TokenExchangeResponse tokenExchange() throws OnlineInvoiceException {
        try {
            request = null;
            response = null;
            TokenExchangeRequest tokenRequest = OnlineInvoiceRequestFactory.createTokenExchangeRequest(user, software, nextRequestId());
            HttpsService tokenExchange = new HttpsService(OnlineInvoiceUrls.createTokenExchangeUrl(), "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(tokenRequest, true, "UTF-8", validator, new URL[0]);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(request);
            }
            response = tokenExchange.request(request);
            response = XmlUtils.formatXml(response);
            // Unlike most operations, the raw reply is not printed in debug mode; only the request
            // is.
            TokenExchangeResponse queryResponse = XmlUtils.unmarshal(response, TokenExchangeResponse.class);
            // Throws for any function code other than OK, so callers always receive a successful
            // response or an exception.
            checkBasicResults(queryResponse.getResult(), "Token exchange");
            return queryResponse;
        } catch (Exception ex) {
            handleException("Token exchange", ex);
            return null;
        }
    }

    /**
     * Fetches the processing outcome of a submitted transaction. The id is stored first, so it
     * stays available from getTransactionId even when the query itself fails.
     */
    public synchronized ProcessingResultListType queryTransactionStatus(String transactionId) throws OnlineInvoiceException {
        try {
            this.transactionId = transactionId;
            request = null;
            response = null;
            QueryTransactionStatusRequest statusRequest = OnlineInvoiceRequestFactory
                    .createTransactionStatusRequest(user, software, nextRequestId(), transactionId);
            HttpsService service = new HttpsService(OnlineInvoiceUrls
                    .createQueryInvoiceStatusUrl(), "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(statusRequest, true, "UTF-8", validator, new URL[0]);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(request);
            }
            response = service.request(request);
            response = XmlUtils.formatXml(response);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(response);
            }
            QueryTransactionStatusResponse queryResponse = XmlUtils
                    .unmarshal(response, QueryTransactionStatusResponse.class);
            checkBasicResults(queryResponse.getResult(), "Query invoice status");
            List<ProcessingResultType> processingResults = queryResponse.getProcessingResults().getProcessingResult();
            // An empty list is reported as a client error, with the whole reply attached as
            // technical detail.
            if (processingResults.isEmpty()) {
                throw new ClientErrorException("Query invoice status", NavBundle.getString("SYSTEM_ERROR"),
                        "Invoice status result list is empty; " + response);
            }
            if (!processingResults.isEmpty()) {
                ProcessingResultType result = processingResults.iterator().next();
                // Only the first processing result is checked. It sets the technical, business
                // error and warning arrays and throws when that result carries errors.
                checkValidationResults(result, "Query invoice status", transactionId);
            }
            // The full list is returned, including any results after the first, which are not
            // checked here.
            return queryResponse.getProcessingResults();
        } catch (Exception ex) {
            handleException("Query invoice status", ex);
            return null;
        }
    }

    /**
     * Returns the server's answer to whether an invoice with this number exists. A service error
     * that passes both checks also ends in false, so false does not by itself prove the invoice is
     * absent.
     */
    public synchronized boolean queryInvoiceExists(String invoiceNumber) throws OnlineInvoiceException {
        try {
            request = null;
            response = null;
            QueryInvoiceCheckRequest invoiceCheckRequest = OnlineInvoiceRequestFactory
                    .createInvoiceCheckRequest(user, software, nextRequestId(), invoiceNumber);
            HttpsService service = new HttpsService(OnlineInvoiceUrls.createQueryInvoiceCheckUrl(),
                    "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(invoiceCheckRequest, true, "UTF-8", validator, new URL[0]);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(request);
            }
            response = service.request(request);
            response = XmlUtils.formatXml(response);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(response);
            }
            QueryInvoiceCheckResponse queryResponse = XmlUtils
                    .unmarshal(response, QueryInvoiceCheckResponse.class);
            checkBasicResults(queryResponse.getResult(), "Query invoice check");
            return queryResponse.isInvoiceCheckResult();
        } catch (Exception ex) {
            handleException("Query invoice check", ex);
            return false;
        }
    }

    /**
     * Returns the invoice data result for one invoice number, with its payload already
     * decompressed. Exceptions from queryInvoiceData arrive already mapped, are logged again and
     * are rethrown unchanged.
     */
    public synchronized InvoiceDataResultType queryInvoiceResult(InvoiceNumberQueryType query)
            throws OnlineInvoiceException {
        try {
            QueryInvoiceDataResponse queryResponse = queryInvoiceData(query);
            InvoiceDataResultType invoiceResult = queryResponse.getInvoiceDataResult();
            // If the service-error path made queryInvoiceData return null, the call above throws
            // NullPointerException, which is reported as a ClientErrorException.
            return decompress(invoiceResult);
        } catch (Exception ex) {
            handleException("Query invoice result for invoice", ex);
            return null;
        }
    }

    /**
     * Works in place on the result object. Clearing the indicator after unzipping keeps a repeated
     * call from trying to unzip plain data.
     */
    private InvoiceDataResultType decompress(InvoiceDataResultType result) throws IOException {
        if (result.isCompressedContentIndicator()) {
            result.setInvoiceData(GzipUtils.fromGzip(result.getInvoiceData()));
            result.setCompressedContentIndicator(false);
        }
        return result;
    }

    /**
     * Fetches the raw invoice data response for one number query; the payload may still be
     * gzip-compressed. The request and reply are never printed.
     */
    public synchronized QueryInvoiceDataResponse queryInvoiceData(InvoiceNumberQueryType query)
            throws OnlineInvoiceException {
        try {
            request = null;
            response = null;
            QueryInvoiceDataRequest invoiceDataRequest = OnlineInvoiceRequestFactory
                    .createInvoiceQueryRequest(user, software, nextRequestId(), query);
            HttpsService service = new HttpsService(OnlineInvoiceUrls
                    .createQueryInvoiceDataUrl(), "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(invoiceDataRequest, true, "UTF-8", validator, new URL[0]);
            response = service.request(request);
            response = XmlUtils.formatXml(response);
            QueryInvoiceDataResponse queryResponse
                    = XmlUtils
                    .unmarshal(response, QueryInvoiceDataResponse.class);
            // A non-OK result code throws, so the returned response always passed
            // checkBasicResults.
            checkBasicResults(queryResponse.getResult(), "Query invoice data for invoice");
            return queryResponse;
        } catch (Exception ex) {
            handleException("Query invoice data for invoice", ex);
            return null;
        }
    }

    /**
     * Fetches one page of the transactions in the given time interval; the page number goes to the
     * request factory unchanged.
     */
    public synchronized QueryTransactionListResponse queryTransactionList(DateTimeIntervalParamType date, int page)
            throws OnlineInvoiceException {
        try {
            request = null;
            response = null;
            QueryTransactionListRequest transactionListRequest = OnlineInvoiceRequestFactory
                    .createInvoiceTransactionListQueryRequest(user, software, nextRequestId(), date, page);
            HttpsService service = new HttpsService(OnlineInvoiceUrls
                    .createQueryTransactionListUrl(), "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(transactionListRequest, true, "UTF-8", validator, new URL[0]);
            response = service.request(request);
            response = XmlUtils.formatXml(response);
            QueryTransactionListResponse queryResponse
                    = XmlUtils
                    .unmarshal(response, QueryTransactionListResponse.class);
            checkBasicResults(queryResponse.getResult(), "Query invoice data for invoice");
            return queryResponse;
        } catch (Exception ex) {
            handleException("Query transaction list", ex);
            return null;
        }
    }

    /**
     * Fetches one page of invoice digests matching the query parameters, for the given direction
     * (for example inbound or outbound).
     */
    public synchronized QueryInvoiceDigestResponse queryInvoiceList(
            InvoiceDirectionType direction, InvoiceQueryParamsType params, int page)
            throws OnlineInvoiceException {
        try {
            request = null;
            response = null;
            QueryInvoiceDigestRequest invoiceDigestRequest = OnlineInvoiceRequestFactory
                    .createInvoiceListQueryRequest(user, software, nextRequestId(), direction, params, page);
            HttpsService service = new HttpsService(OnlineInvoiceUrls
                    .createQueryInvoiceListUrl(), "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(invoiceDigestRequest, true, "UTF-8", validator, new URL[0]);
            response = service.request(request);
            response = XmlUtils.formatXml(response);
            QueryInvoiceDigestResponse queryResponse
                    = XmlUtils
                    .unmarshal(response, QueryInvoiceDigestResponse.class);
            checkBasicResults(queryResponse.getResult(), "Query invoice data for invoice");
            return queryResponse;
        } catch (Exception ex) {
            handleException("Query invoice list", ex);
            return null;
        }
    }

    /**
     * Looks up taxpayer data for a tax number and returns the whole response after its result code
     * has passed the check.
     */
    public synchronized QueryTaxpayerResponse queryTaxpayer(String taxNumber) throws OnlineInvoiceException {
        try {
            request = null;
            response = null;
            QueryTaxpayerRequest taxpayerRequest = OnlineInvoiceRequestFactory
                    .createQueryTaxpayerRequest(user, software, nextRequestId(), taxNumber);
            HttpsService queryTaxpayer = new HttpsService(OnlineInvoiceUrls.createQueryTaxpayerUrl(), "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(taxpayerRequest, true, "UTF-8", validator, new URL[0]);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(request);
            }
            response = queryTaxpayer.request(request);
            response = XmlUtils.formatXml(response);
            QueryTaxpayerResponse queryResponse = XmlUtils
                    .unmarshal(response, QueryTaxpayerResponse.class);
            checkBasicResults(queryResponse.getResult(), "Query taxpayer");
            return queryResponse;
        } catch (Exception ex) {
            handleException("Query taxpayer", ex);
            return null;
        }
    }

    /**
     * Sends the same taxpayer request as queryTaxpayer, to the same endpoint, with the same
     * operation label in logs and errors.
     */
    public synchronized QueryTaxpayerResponse queryTaxNumber(String taxNumber) throws OnlineInvoiceException {
        try {
            request = null;
            response = null;
            QueryTaxpayerRequest taxpayerRequest = OnlineInvoiceRequestFactory
                    .createQueryTaxpayerRequest(user, software, nextRequestId(), taxNumber);
            HttpsService queryTaxpayer = new HttpsService(OnlineInvoiceUrls.createQueryTaxpayerUrl(), "text/xml", "UTF-8", 30000);
            request = XmlUtils.marshal(taxpayerRequest, true, "UTF-8", validator, new URL[0]);
            if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
                System.out.println(request);
            }
            response = queryTaxpayer.request(request);
            response = XmlUtils.formatXml(response);
            QueryTaxpayerResponse queryResponse = XmlUtils
                    .unmarshal(response, QueryTaxpayerResponse.class);
            checkBasicResults(queryResponse.getResult(), "Query taxpayer");
            return queryResponse;
        } catch (Exception ex) {
            handleException("Query taxpayer", ex);
            return null;
        }
    }

    /**
     * User data is checked before software data, so a configuration broken in both places reports
     * the user problem.
     */
    private void checkSettings() throws SettingsErrorException, ClientErrorException {
        checkUserData();
        checkSoftwareData();
    }

    /**
     * Each failed check first puts an English technical message in response, then throws with a
     * user-facing message. Checks run in a fixed order and stop at the first failure.
     */
    private void checkUserData() throws SettingsErrorException, ClientErrorException {
        if (user == null) {
            response = "Null technical user data.";
            throw new ClientErrorException("Online invoice logic construction",
                    "Üres technikai felhasználói adatok.", response);
        }
        if (StringUtils.isNullOrEmpty(user.login)) {
            response = "Empty technical user login name.";
            throw new SettingsErrorException("Online invoice logic construction",
                    "A technikai felhasználó neve üres.", response);
        }
        if (user.password == null || user.password.length == 0) {
            response = "Empty technical user login password.";
            throw new SettingsErrorException("Online invoice logic construction",
                    "A technikai felhasználó jelszava üres.", response);
        }
        // The tax number must have at least 8 characters: "1234567" fails, "12345678" passes, and
        // longer values are accepted.
        if (StringUtils.isNullOrEmpty(user.taxNumber) || user.taxNumber.length() < 8) {
            response = "Wrong technical user tax number: " + user.taxNumber;
            throw new ClientErrorException("Online invoice logic construction",
                    "A technikai felhasználó adószáma hibás.", response);
        }
        if (StringUtils.isNullOrEmpty(user.signingKey)) {
            response = "Empty technical user signing key: " + user.signingKey;
            throw new SettingsErrorException("Online invoice logic construction",
                    "A technikai felhasználó aláírókulcsa üres.", response);
        }
        if (StringUtils.isNullOrEmpty(user.exchangeKey)) {
            response = "Empty technical user exchange key: " + user.exchangeKey;
            throw new SettingsErrorException("Online invoice logic construction",
                    "A technikai felhasználó cserekulcsa üres.", response);
        }
    }

    /**
     * Software id must have exactly 18 characters. The developer tax number is optional, but when
     * it is given it must have exactly 8.
     */
    private void checkSoftwareData() throws ClientErrorException {
        if (software == null) {
            response = "Null software data.";
            throw new ClientErrorException("Online invoice logic construction",
                    "Üres szoftveradatok.", response);
        }
        if (StringUtils.isNullOrEmpty(software.softwareId) || software.softwareId.length() != 18) {
            response = "Wrong software id: " + software.softwareId;
            throw new ClientErrorException("Online invoice logic construction",
                    "Hibás szoftverazonosító.", response);
        }
        // An empty or null developer tax number skips this check, while a 9-character value fails
        // it.
        if (!StringUtils.isNullOrEmpty(software.softwareDevTaxnumber) && software.softwareDevTaxnumber.length() != 8) {
            response = "Wrong software developer tax number: " + software.softwareDevTaxnumber;
            throw new ClientErrorException("Online invoice logic construction",
                    "A fejlesztő adószáma hibás.", response);
        }
    }

    /**
     * Central failure mapper. It logs the message and the cause, then rethrows the service's own
     * exception types as they are and wraps the rest. The instanceof tests run top to bottom, so
     * an exception that matches several types gets the first matching mapping.
     */
    private void handleException(String operation, Exception exception)
            throws ConnectionErrorException, ClientErrorException, SettingsErrorException, ServerErrorException {
        Log.error(operation + " failed (" + exception.getMessage() + ")");
        if (exception.getCause() != null) {
            Log.error("Cause: " + exception.getCause().getMessage());
        }
        // Extra detail is logged only for the service's exception types; other exceptions log just
        // the message and the cause.
        if (exception instanceof OnlineInvoiceException oie) {
            Log.error("Error details: " + oie.operation+", "+oie.technicalMessage+", "+
                    oie.userDescription+", "+oie.transactionId);
        }
        if (exception instanceof ClientErrorException) {
            throw (ClientErrorException) exception;
        }
        if (exception instanceof ConnectionErrorException) {
            throw (ConnectionErrorException) exception;
        }
        if (exception instanceof ServerErrorException) {
            throw (ServerErrorException) exception;
        }
        if (exception instanceof SettingsErrorException) {
            throw (SettingsErrorException) exception;
        }
        // javax.crypto throws BadPaddingException when decryption fails, here while decoding the
        // exchange token with exchangeKey. It is treated as a settings problem and gets a fixed
        // business message.
        if (exception instanceof BadPaddingException) {
            businessErrors = new String[]{
                "Érvénytelen XML-cserekulcs."
            };
            throw new SettingsErrorException(operation, NavBundle.getString("SYSTEM_ERROR"),
                    exception.getMessage(), exception);
        }
        if (exception instanceof IOException) {
            throw new ConnectionErrorException(operation, NavBundle.getString("SYSTEM_ERROR"),
                    exception.getMessage(), exception);
        }
        if (exception instanceof InterruptedException) {
            throw new ClientErrorException(operation, NavBundle.getString("SYSTEM_ERROR"),
                    exception.getMessage(), exception);
        }
        if (exception instanceof SAXException) {
            throw new ClientErrorException(operation, NavBundle.getString("SYSTEM_ERROR"),
                    exception.getMessage(), exception);
        }
        // This is the only branch that can return without throwing. That happens when
        // handleServiceException finds an error body whose result and validation checks both pass.
        if (exception instanceof HttpServiceException) {
            handleServiceException(operation, (HttpServiceException) exception);
            return;
        }
        // Anything not matched above, such as JAXBException or NullPointerException, becomes a
        // ClientErrorException that carries the original exception.
        throw new ClientErrorException(operation, NavBundle.getString("SYSTEM_ERROR"),
                exception.getMessage(), exception);
    }

    /**
     * Reads the error body of a failed HTTP call. A gateway timeout (504) becomes a
     * ServerErrorException straight away. Otherwise the body is parsed first as a general error
     * response and, if that fails, as a general exception response.
     */
    private void handleServiceException(String operation, HttpServiceException serviceException)
            throws ClientErrorException, SettingsErrorException, ServerErrorException {
        try {
            if (serviceException.code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                throw new ServerErrorException(operation, String.valueOf(serviceException.code), "Gateway timeout.");
            }
            GeneralErrorResponse errorResponse;
            try {
                errorResponse = XmlUtils
                        .unmarshal(serviceException.response, GeneralErrorResponse.class);
                // The error body is stored as response only after it has parsed, so getResponse
                // shows the server's error document.
                response = serviceException.response;
                checkBasicResults(errorResponse.getResult(), operation);
                checkValidationResults(errorResponse, operation);
            } catch (JAXBException | ClassCastException e) {
                GeneralExceptionResponse errorResponse2 = XmlUtils
                        .unmarshal(serviceException.response, GeneralExceptionResponse.class);
                response = serviceException.response;
                checkBasicResults(errorResponse2, operation);
            }
        } catch (JAXBException | ClassCastException ex2) {
            throw new ClientErrorException(operation, NavBundle.getString("SYSTEM_ERROR"),
                    ex2.getMessage(), ex2);
        }
    }

    /**
     * Returns quietly only for function code OK. Otherwise it always throws, picking the exception
     * type from the error code and filling technicalErrors or businessErrors to match.
     */
    private void checkBasicResults(BasicResultType result, String operation)
            throws ClientErrorException, SettingsErrorException, ServerErrorException {
        if (result.getFuncCode() == FunctionCodeType.OK) {
            return;
        }
        Log.error(operation + " failed (" + result.getErrorCode() + ", " + result.getMessage() + ")");
        switch (result.getErrorCode()) {
            // Request-formation and query-parameter errors are treated as client faults; the
            // server message goes into technicalErrors.
            case "INVALID_REQUEST":
            case "INVALID_PASSWORD_HASH_CRYPTO":
            case "INVALID_REQUEST_SIGNATURE_HASH_CRYPTO":
            case "INVALID_REQUEST_VERSION":
            case "INVALID_HEADER_VERSION":
            case "REQUEST_ID_NOT_UNIQUE":
            case "INDEX_NOT_SEQUENTIAL":
            case "REQUEST_VERSION_NOT_ALLOWED":
            case "BAD_QUERY_PARAM_OVERLAP":
            case "BAD_QUERY_PARAM_RANGE_EXCEEDED":
            case "BAD_QUERY_PARAM_EQ_NOT_STANDALONE":
            case "BAD_QUERY_PARAM_OPERATOR_COLLISION":
            case "BAD_QUERY_PARAM_SUPPLIER_NOT_EXPECTED":
            case "BAD_QUERY_PARAM_SUPPLIER_EXPECTED":
            case "OPERATION_FAILED":
                technicalErrors = new String[]{
                    result.getMessage()
                };
                throw new ClientErrorException(operation, result.getMessage(), result.getErrorCode(), null);
            // Signature, exchange token and login failures point at wrong credentials, so they
            // become settings errors with a fixed business message.
            case "INVALID_REQUEST_SIGNATURE":
                businessErrors = new String[]{
                    "Érvénytelen XML aláírókulcs."
                };
                throw new SettingsErrorException(operation, result.getMessage(), result.getErrorCode(), null);
            case "INVALID_EXCHANGE_TOKEN":
                businessErrors = new String[]{
                    "Érvénytelen XML cserekulcs."
                };
                throw new SettingsErrorException(operation, result.getMessage(), result.getErrorCode(), null);
            case "INVALID_SECURITY_USER":
                businessErrors = new String[]{
                    "Érvénytelen felhasználói név vagy jelszó."
                };
                throw new SettingsErrorException(operation, result.getMessage(), result.getErrorCode(), null);
            // Registration and permission problems are settings errors too, but they show the
            // server's own message.
            case "NOT_REGISTERED_CUSTOMER":
            case "INVALID_CUSTOMER":
            case "INVALID_USER_RELATION":
            case "FORBIDDEN":
                businessErrors = new String[]{
                    result.getMessage()
                };
                throw new SettingsErrorException(operation, result.getMessage(), result.getErrorCode(), null);
            // Outages on the service side become ServerErrorException, which lets callers tell
            // them apart from problems with their own input.
            case "MAINTENANCE_MODE":
            case "SERVICE_UNAVAILABLE":
            case "INTERNAL_SERVER_ERROR":
                businessErrors = new String[]{
                    result.getMessage()
                };
                throw new ServerErrorException(operation, result.getMessage(), result.getErrorCode(), null);
            // Any unknown error code is treated like a request error: a client error with the
            // server message in technicalErrors.
            default:
                technicalErrors = new String[]{
                    result.getMessage()
                };
                throw new ClientErrorException(operation, result.getMessage(), result.getErrorCode(), null);
        }
    }

    /**
     * Used for error bodies from failed HTTP calls. technicalErrors is overwritten only when
     * messages exist, and the exception carries the codes joined by ";", for example "A;B".
     */
    private void checkValidationResults(GeneralErrorResponseType result, String operation)
            throws ClientErrorException {
        String[] errors = OnlineInvoiceUtils.extractTechnicalMessagesFromProcessingResults(result);
        if (errors.length > 0) {
            technicalErrors = errors;
        }
        String[] technicalErrorCodes = OnlineInvoiceUtils.extractTechnicalCodesFromProcessingResults(result);
        if (errors.length > 0) {
            throw new ClientErrorException(operation, NavBundle
                    .getString("SYSTEM_ERROR"), StringUtils
                    .concat(";", technicalErrorCodes), null);
        }
    }

    /**
     * Used for a transaction's first processing result. It always overwrites the technical,
     * business error and warning arrays. Technical errors are checked before business errors, and
     * warnings never cause an exception.
     */
    private void checkValidationResults(ProcessingResultType result, String operation, String transactionId)
            throws ClientErrorException {
        technicalErrors
                = OnlineInvoiceUtils.extractTechnicalMessagesFromProcessingResults(result);
        String[] technicalErrorCodes
                = OnlineInvoiceUtils.extractTechnicalCodesFromProcessingResults(result);
        businessErrors = OnlineInvoiceUtils
                .extractBusinessMessagesFromProcessingResults(result, BusinessResultCodeType.ERROR);
        String[] businessErrorCodes = OnlineInvoiceUtils
                .extractBusinessCodesFromProcessingResults(result, BusinessResultCodeType.ERROR);
        businessWarnings = OnlineInvoiceUtils
                .extractBusinessMessagesFromProcessingResults(result, BusinessResultCodeType.WARN);
        if (technicalErrors.length > 0) {
            throw new ClientErrorException(operation, NavBundle
                    .getString("SYSTEM_ERROR"), StringUtils.concat(",", technicalErrorCodes), null, transactionId);
        }
        // Business error codes are joined by ",". For codes X and Y the technical message is
        // "X,Y", and the transaction id is attached for later lookup.
        if (businessErrors.length > 0) {
            throw new ClientErrorException(operation, NavBundle
                    .getString("SYSTEM_ERROR"), StringUtils.concat(",", businessErrorCodes), null, transactionId);
        }
    }

    /**
     * Per-instance diagnostics read through the getters. The operations null request and response
     * at their start, but the three message arrays change only on the paths that assign them; no
     * operation resets them.
     */
    private String request, manageRequest;
    private String response;
    private String[] technicalErrors;
    private String[] businessErrors;
    private String[] businessWarnings;
    private String transactionId;

    /**
     * Post-increment: the first id is built from 0, and the counter advances even if the request
     * then fails.
     */
    private String nextRequestId() {
        return OnlineInvoiceUtils.createUniqueRequestId(requestNumber++);
    }

    /**
     * Get the value of request
     *
     * @return the value of request
     */
    public String getRequest() {
        // After manageInvoice or manageAnnulment this holds the status query, because that runs
        // last; the submission itself is in getManageRequest.
        return request;
    }

    /**
     * Get the value of manageRequest
     *
     * @return the value of manageRequest
     */
    public String getManageRequest() {
        // Set only by manageInvoice and manageAnnulment, and cleared at the start of either.
        return manageRequest;
    }

    /**
     * Get the value of response
     *
     * @return the value of response
     */
    public String getResponse() {
        // Holds the formatted reply XML, or the raw error body stored by handleServiceException;
        // null if the operation failed before a reply arrived.
        return response;
    }

    /**
     * Get the value of technicalErrors
     *
     * @return the value of technicalErrors
     */
    public String[] getTechnicalErrors() {
        // Null until some check assigns it. It may hold messages from an earlier operation, since
        // operations do not clear it.
        return technicalErrors;
    }

    /**
     * Get the value of businessErrors
     *
     * @return the value of businessErrors
     */
    public String[] getBusinessErrors() {
        // Assigned by checkBasicResults, checkValidationResults and the BadPaddingException
        // branch; otherwise left as it was.
        return businessErrors;
    }

    /**
     * Get the value of businessWarnings
     *
     * @return the value of businessWarnings
     */
    public String[] getBusinessWarnings() {
        // Assigned only by the processing-result check in queryTransactionStatus; warnings never
        // cause an exception.
        return businessWarnings;
    }

    /**
     * Get the value of transactionId
     *
     * @return the value of transactionId
     */
    public String getTransactionId() {
        // Set by the submit operations and by queryTransactionStatus; cleared only at the start of
        // manageInvoice and manageAnnulment.
        return transactionId;
    }

    /**
     * Loads the full invoice behind a digest entry. It always queries the inbound direction with
     * the digest's number and supplier tax number, goes through queryInvoiceResult so the payload
     * arrives decompressed, and then extracts the invoice with
     * OnlineInvoiceUtils.getInvoiceFromResult.
     */
    public InvoiceData queryInvoiceData(InvoiceDigestType digest)
            throws OnlineInvoiceException, UnsupportedEncodingException, JAXBException, IOException {
        InvoiceNumberQueryType numberType = new InvoiceNumberQueryType();
        numberType.setInvoiceNumber(digest.getInvoiceNumber());
        numberType.setInvoiceDirection(InvoiceDirectionType.INBOUND);
        numberType.setSupplierTaxNumber(digest.getSupplierTaxNumber());
        InvoiceDataResultType invoiceResult = queryInvoiceResult(numberType);
        return OnlineInvoiceUtils.getInvoiceFromResult(invoiceResult);
    }
}
