package net.norvoto.stubs.navserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import net.norvoto.ws.nav.onlineinvoice.structure.official.*;

/**
 * Stand-in for the NAV Online Számla v3.0 service (api-test.onlineszamla.nav.gov.hu), which can't
 * be reached from here. A local HTTPS server on the /invoiceService/v3/... paths: it checks the
 * technical user (password hash, SHA3-512 request signature, unique request id), hands out AES
 * encrypted exchange tokens, keeps the invoices and annulments it is sent, and answers the status,
 * data, digest, check, transaction list and taxpayer queries from what it holds. Errors come back
 * as GeneralErrorResponse with an HTTP error status, as the real service sends them.
 * Point the program at it with -Dnav.onlineinvoice.testing=true -Dnav.onlineinvoice.testUrl=URL
 * and trust its certificate (trustThisServer() in the same JVM, or the keystore as trustStore).
 */
public class NavOnlineInvoiceServer {

    public static final String STORE_PASSWORD = "changeit";

    /** A registered technical user of a taxpayer. */
    public static class User {
        public final String login, password, signingKey, exchangeKey, taxNumber, name;

        public User(String login, String password, String signingKey, String exchangeKey, String taxNumber, String name) {
            this.login = login;
            this.password = password;
            this.signingKey = signingKey;
            this.exchangeKey = exchangeKey;
            this.taxNumber = taxNumber;
            this.name = name;
        }
    }

    /** One kept invoice or annulment. */
    public static class Stored {
        public String transactionId, supplierTaxNumber, customerTaxNumber, invoiceNumber;
        public ManageInvoiceOperationType operation;
        public byte[] data;
        public InvoiceData invoice;
        public InvoiceStatusType status = InvoiceStatusType.DONE;
        public List<BusinessValidationResultType> business = new ArrayList<>();
        public XMLGregorianCalendar insDate;
        public boolean annulled;
        public int index = 1;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> taxpayers = new HashMap<>();
    private final Set<String> requestIds = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Stored> transactions = new LinkedHashMap<>();
    private final List<Stored> invoices = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private File keyStore;

    public synchronized void addUser(User user) {
        users.put(user.login, user);
        taxpayers.put(user.taxNumber.substring(0, 8), user.name);
    }

    public synchronized void addTaxpayer(String taxpayerId, String name) {
        taxpayers.put(taxpayerId, name);
    }

    public synchronized List<Stored> getInvoices() {
        return new ArrayList<>(invoices);
    }

    /**
     * Takes an invoice as if its supplier had reported it (e.g. an incoming invoice of a user).
     */
    public synchronized Stored addReportedInvoice(byte[] invoiceXml) throws Exception {
        InvoiceData invoice = (InvoiceData) unmarshal(new String(invoiceXml, StandardCharsets.UTF_8), InvoiceData.class);
        return keep(invoice, invoiceXml, ManageInvoiceOperationType.CREATE);
    }

    /**
     * Starts on the given port (0: any free one) with a self-signed certificate for localhost made
     * in dir by the JDK's keytool.
     */
    public void start(int port, File dir) throws Exception {
        keyStore = new File(dir, "nav-stub.p12");
        if (!keyStore.exists()) {
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "nav", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/invoiceService/v3/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public File getKeyStore() {
        return keyStore;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Makes HTTPS connections of this JVM trust the server's certificate.
     */
    public void trustThisServer() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /** Raised to answer with a GeneralErrorResponse. */
    private static class Refusal extends Exception {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) {
        String operation = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        int status = 200;
        String body;
        try {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                body = marshal(answer(operation, request));
            } catch (Refusal r) {
                status = r.status;
                body = marshal(error(r.code, r.getMessage()));
            }
        } catch (Exception e) {
            status = 500;
            try {
                body = marshal(error("INTERNAL_SERVER_ERROR", String.valueOf(e)));
            } catch (Exception e2) {
                body = "";
            }
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml;charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private synchronized Object answer(String operation, String xml) throws Exception {
        switch (operation) {
            case "tokenExchange": {
                TokenExchangeRequest r = (TokenExchangeRequest) parse(xml, TokenExchangeRequest.class);
                User u = authenticate(r, null);
                String token = Long.toHexString(random.nextLong()).toUpperCase() + Long.toHexString(random.nextLong()).toUpperCase();
                tokens.put(token, u.login);
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(u.exchangeKey.getBytes(StandardCharsets.UTF_8), "AES"));
                TokenExchangeResponse a = ok(new TokenExchangeResponse(), r);
                a.setEncodedExchangeToken(aes.doFinal(token.getBytes(StandardCharsets.UTF_8)));
                XMLGregorianCalendar from = now();
                XMLGregorianCalendar to = (XMLGregorianCalendar) from.clone();
                to.add(DatatypeFactory.newInstance().newDuration(5L * 60 * 1000));
                a.setTokenValidityFrom(from);
                a.setTokenValidityTo(to);
                return a;
            }
            case "manageInvoice": {
                ManageInvoiceRequest r = (ManageInvoiceRequest) parse(xml, ManageInvoiceRequest.class);
                InvoiceOperationType op = r.getInvoiceOperations().getInvoiceOperation().get(0);
                String dataHash = sha3(op.getInvoiceOperation().value() + Base64.getEncoder().encodeToString(op.getInvoiceData()));
                User u = authenticate(r, dataHash);
                useToken(r.getExchangeToken(), u);
                InvoiceData invoice = (InvoiceData) unmarshal(new String(op.getInvoiceData(), StandardCharsets.UTF_8), InvoiceData.class);
                Stored s = keep(invoice, op.getInvoiceData(), op.getInvoiceOperation());
                if (!s.supplierTaxNumber.equals(u.taxNumber.substring(0, 8))) {
                    s.status = InvoiceStatusType.ABORTED;
                    s.business.add(business(BusinessResultCodeType.ERROR, "INVALID_SUPPLIER_TAX_NUMBER", "Az eladó adószáma nem a technikai felhasználóé."));
                }
                TransactionResponseType a = ok(new ManageInvoiceResponse(), r);
                a.setTransactionId(s.transactionId);
                return a;
            }
            case "manageAnnulment": {
                ManageAnnulmentRequest r = (ManageAnnulmentRequest) parse(xml, ManageAnnulmentRequest.class);
                AnnulmentOperationType op = r.getAnnulmentOperations().getAnnulmentOperation().get(0);
                String dataHash = sha3(op.getAnnulmentOperation().value() + Base64.getEncoder().encodeToString(op.getInvoiceAnnulment()));
                User u = authenticate(r, dataHash);
                useToken(r.getExchangeToken(), u);
                InvoiceAnnulment annulment = (InvoiceAnnulment) unmarshal(new String(op.getInvoiceAnnulment(), StandardCharsets.UTF_8), InvoiceAnnulment.class);
                Stored s = new Stored();
                s.transactionId = newTransactionId();
                s.insDate = now();
                s.data = op.getInvoiceAnnulment();
                s.invoiceNumber = annulment.getAnnulmentReference();
                Stored target = find(annulment.getAnnulmentReference(), u.taxNumber.substring(0, 8), InvoiceDirectionType.OUTBOUND);
                if (target == null) {
                    s.status = InvoiceStatusType.ABORTED;
                    s.business.add(business(BusinessResultCodeType.ERROR, "ANNULMENT_REFERENCE_NOT_FOUND", "A technikai érvénytelenítés hivatkozott számlája nem található."));
                } else {
                    target.annulled = true;
                }
                transactions.put(s.transactionId, s);
                TransactionResponseType a = ok(new ManageAnnulmentResponse(), r);
                a.setTransactionId(s.transactionId);
                return a;
            }
            case "queryTransactionStatus": {
                QueryTransactionStatusRequest r = (QueryTransactionStatusRequest) parse(xml, QueryTransactionStatusRequest.class);
                authenticate(r, null);
                Stored s = transactions.get(r.getTransactionId());
                QueryTransactionStatusResponse a = ok(new QueryTransactionStatusResponse(), r);
                ProcessingResultListType list = new ProcessingResultListType();
                list.setOriginalRequestVersion("3.0");
                if (s != null) {
                    ProcessingResultType p = new ProcessingResultType();
                    p.setIndex(s.index);
                    p.setInvoiceStatus(s.status);
                    p.getBusinessValidationMessages().addAll(s.business);
                    p.setCompressedContentIndicator(false);
                    list.getProcessingResult().add(p);
                }
                a.setProcessingResults(list);
                return a;
            }
            case "queryInvoiceCheck": {
                QueryInvoiceCheckRequest r = (QueryInvoiceCheckRequest) parse(xml, QueryInvoiceCheckRequest.class);
                User u = authenticate(r, null);
                QueryInvoiceCheckResponse a = ok(new QueryInvoiceCheckResponse(), r);
                a.setInvoiceCheckResult(find(r.getInvoiceNumberQuery(), u) != null);
                return a;
            }
            case "queryInvoiceData": {
                QueryInvoiceDataRequest r = (QueryInvoiceDataRequest) parse(xml, QueryInvoiceDataRequest.class);
                User u = authenticate(r, null);
                Stored s = find(r.getInvoiceNumberQuery(), u);
                QueryInvoiceDataResponse a = ok(new QueryInvoiceDataResponse(), r);
                if (s != null) {
                    InvoiceDataResultType d = new InvoiceDataResultType();
                    d.setInvoiceData(s.data);
                    d.setCompressedContentIndicator(false);
                    AuditDataType audit = new AuditDataType();
                    audit.setInsdate(s.insDate);
                    audit.setInsCusUser(u.login);
                    audit.setSource(SourceType.MGM);
                    audit.setTransactionId(s.transactionId);
                    audit.setIndex(s.index);
                    audit.setOriginalRequestVersion("3.0");
                    d.setAuditData(audit);
                    a.setInvoiceDataResult(d);
                }
                return a;
            }
            case "queryInvoiceDigest": {
                QueryInvoiceDigestRequest r = (QueryInvoiceDigestRequest) parse(xml, QueryInvoiceDigestRequest.class);
                User u = authenticate(r, null);
                MandatoryQueryParamsType m = r.getInvoiceQueryParams().getMandatoryQueryParams();
                if (m == null || (m.getInvoiceIssueDate() == null && m.getInsDate() == null && m.getOriginalInvoiceNumber() == null)) {
                    throw new Refusal(400, "INVALID_REQUEST", "Hiányzó kötelező lekérdezési paraméter.");
                }
                List<InvoiceDigestType> found = new ArrayList<>();
                for (Stored s : invoices) {
                    if (!own(s, u, r.getInvoiceDirection())) {
                        continue;
                    }
                    if (m.getInvoiceIssueDate() != null && !between(s.invoice.getInvoiceIssueDate(),
                            m.getInvoiceIssueDate().getDateFrom(), m.getInvoiceIssueDate().getDateTo())) {
                        continue;
                    }
                    if (m.getInsDate() != null && !between(s.insDate, m.getInsDate().getDateTimeFrom(), m.getInsDate().getDateTimeTo())) {
                        continue;
                    }
                    found.add(digest(s));
                }
                int pages = Math.max(1, (found.size() + 99) / 100);
                int page = Math.max(1, r.getPage());
                InvoiceDigestResultType result = new InvoiceDigestResultType();
                result.setCurrentPage(page);
                result.setAvailablePage(pages);
                result.getInvoiceDigest().addAll(found.subList(Math.min(found.size(), (page - 1) * 100), Math.min(found.size(), page * 100)));
                QueryInvoiceDigestResponse a = ok(new QueryInvoiceDigestResponse(), r);
                a.setInvoiceDigestResult(result);
                return a;
            }
            case "queryTransactionList": {
                QueryTransactionListRequest r = (QueryTransactionListRequest) parse(xml, QueryTransactionListRequest.class);
                User u = authenticate(r, null);
                TransactionListResultType result = new TransactionListResultType();
                result.setCurrentPage(1);
                result.setAvailablePage(1);
                for (Stored s : transactions.values()) {
                    if (between(s.insDate, r.getInsDate().getDateTimeFrom(), r.getInsDate().getDateTimeTo())
                            && (s.supplierTaxNumber == null || s.supplierTaxNumber.equals(u.taxNumber.substring(0, 8)))) {
                        TransactionType t = new TransactionType();
                        t.setInsDate(s.insDate);
                        t.setInsCusUser(u.login);
                        t.setSource(SourceType.MGM);
                        t.setTransactionId(s.transactionId);
                        t.setRequestStatus(RequestStatusType.FINISHED);
                        t.setOriginalRequestVersion("3.0");
                        t.setItemCount(1);
                        result.getTransaction().add(t);
                    }
                }
                QueryTransactionListResponse a = ok(new QueryTransactionListResponse(), r);
                a.setTransactionListResult(result);
                return a;
            }
            case "queryTaxpayer": {
                QueryTaxpayerRequest r = (QueryTaxpayerRequest) parse(xml, QueryTaxpayerRequest.class);
                authenticate(r, null);
                QueryTaxpayerResponse a = ok(new QueryTaxpayerResponse(), r);
                a.setInfoDate(now());
                String name = taxpayers.get(r.getTaxNumber());
                a.setTaxpayerValidity(name != null);
                if (name != null) {
                    TaxpayerDataType data = new TaxpayerDataType();
                    data.setTaxpayerName(name);
                    TaxNumberType number = new TaxNumberType();
                    number.setTaxpayerId(r.getTaxNumber());
                    data.setTaxNumberDetail(number);
                    a.setTaxpayerData(data);
                }
                return a;
            }
            default:
                throw new Refusal(404, "INVALID_REQUEST", "Ismeretlen művelet: " + operation);
        }
    }

    /**
     * Checks login, password hash, request id and signature; dataHash is the upper-case SHA3-512
     * of operation + BASE64 data for manage requests, null for the simple signature.
     */
    private User authenticate(BasicOnlineInvoiceRequestType r, String dataHash) throws Exception {
        if (r.getHeader() == null || r.getUser() == null || r.getSoftware() == null) {
            throw new Refusal(400, "INVALID_REQUEST", "Hiányos kérés.");
        }
        if (!"3.0".equals(r.getHeader().getRequestVersion())) {
            throw new Refusal(400, "INVALID_REQUEST_VERSION", "Érvénytelen kérés verzió.");
        }
        User u = users.get(r.getUser().getLogin());
        if (u == null || !u.taxNumber.startsWith(String.valueOf(r.getUser().getTaxNumber()))
                || !hex(MessageDigest.getInstance("SHA-512").digest(u.password.getBytes(StandardCharsets.UTF_8)))
                        .equals(r.getUser().getPasswordHash().getValue())) {
            throw new Refusal(401, "INVALID_SECURITY_USER", "Helytelen authentikációs adatok.");
        }
        String id = r.getHeader().getRequestId();
        if (!requestIds.add(id)) {
            throw new Refusal(400, "REQUEST_ID_NOT_UNIQUE", "A kérés azonosítója nem egyedi.");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expected = sha3(id + f.format(r.getHeader().getTimestamp().toGregorianCalendar().getTime())
                + u.signingKey + (dataHash == null ? "" : dataHash));
        if (!expected.equals(r.getUser().getRequestSignature().getValue())) {
            throw new Refusal(400, "INVALID_REQUEST_SIGNATURE", "Helytelen kérés aláírás.");
        }
        return u;
    }

    private void useToken(String token, User u) throws Refusal {
        if (!u.login.equals(tokens.remove(token))) {
            throw new Refusal(400, "INVALID_EXCHANGE_TOKEN", "Érvénytelen adatszolgáltatási token.");
        }
    }

    private Stored keep(InvoiceData invoice, byte[] data, ManageInvoiceOperationType operation) throws Exception {
        Stored s = new Stored();
        s.transactionId = newTransactionId();
        s.insDate = now();
        s.data = data;
        s.invoice = invoice;
        s.operation = operation;
        s.invoiceNumber = invoice.getInvoiceNumber();
        InvoiceHeadType head = invoice.getInvoiceMain().getInvoice().getInvoiceHead();
        s.supplierTaxNumber = head.getSupplierInfo().getSupplierTaxNumber().getTaxpayerId();
        CustomerInfoType customer = head.getCustomerInfo();
        if (customer != null && customer.getCustomerVatData() != null && customer.getCustomerVatData().getCustomerTaxNumber() != null) {
            s.customerTaxNumber = customer.getCustomerVatData().getCustomerTaxNumber().getTaxpayerId();
        }
        // A domestic taxable customer must be given with a tax number.
        if (customer != null && customer.getCustomerVatStatus() == CustomerVatStatusType.DOMESTIC && s.customerTaxNumber == null) {
            s.status = InvoiceStatusType.ABORTED;
            s.business.add(business(BusinessResultCodeType.ERROR, "MISSING_CUSTOMER_TAX_NUMBER", "Belföldi adóalany vevő adószáma hiányzik."));
        } else if (operation == ManageInvoiceOperationType.CREATE
                && find(s.invoiceNumber, s.supplierTaxNumber, InvoiceDirectionType.OUTBOUND) != null) {
            s.status = InvoiceStatusType.ABORTED;
            s.business.add(business(BusinessResultCodeType.ERROR, "INVOICE_NUMBER_NOT_UNIQUE", "A számla sorszáma már szerepel a rendszerben."));
        }
        if (operation != ManageInvoiceOperationType.CREATE && invoice.getInvoiceMain().getInvoice().getInvoiceReference() != null) {
            Stored original = find(invoice.getInvoiceMain().getInvoice().getInvoiceReference().getOriginalInvoiceNumber(),
                    s.supplierTaxNumber, InvoiceDirectionType.OUTBOUND);
            if (original == null) {
                s.business.add(business(BusinessResultCodeType.WARN, "MODIFY_WITHOUT_MASTER", "Az alapszámla nem található."));
            }
        }
        transactions.put(s.transactionId, s);
        if (s.status != InvoiceStatusType.ABORTED) {
            invoices.add(s);
        }
        return s;
    }

    private Stored find(InvoiceNumberQueryType q, User u) {
        String own = u.taxNumber.substring(0, 8);
        for (Stored s : invoices) {
            if (s.invoiceNumber.equals(q.getInvoiceNumber()) && own(s, u, q.getInvoiceDirection())
                    && (q.getSupplierTaxNumber() == null || q.getSupplierTaxNumber().startsWith(s.supplierTaxNumber) || own.equals(s.supplierTaxNumber))) {
                return s;
            }
        }
        return null;
    }

    private Stored find(String number, String supplier, InvoiceDirectionType direction) {
        for (Stored s : invoices) {
            if (s.invoiceNumber.equals(number) && supplier.equals(s.supplierTaxNumber)) {
                return s;
            }
        }
        return null;
    }

    private boolean own(Stored s, User u, InvoiceDirectionType direction) {
        String own = u.taxNumber.substring(0, 8);
        return direction == InvoiceDirectionType.OUTBOUND ? own.equals(s.supplierTaxNumber) : own.equals(s.customerTaxNumber);
    }

    private InvoiceDigestType digest(Stored s) {
        InvoiceType invoice = s.invoice.getInvoiceMain().getInvoice();
        InvoiceHeadType head = invoice.getInvoiceHead();
        InvoiceDigestType d = new InvoiceDigestType();
        d.setInvoiceNumber(s.invoiceNumber);
        d.setInvoiceOperation(s.operation);
        d.setInvoiceCategory(head.getInvoiceDetail().getInvoiceCategory());
        d.setInvoiceIssueDate(s.invoice.getInvoiceIssueDate());
        d.setSupplierTaxNumber(s.supplierTaxNumber);
        d.setSupplierName(head.getSupplierInfo().getSupplierName());
        d.setCustomerTaxNumber(s.customerTaxNumber);
        if (head.getCustomerInfo() != null) {
            d.setCustomerName(head.getCustomerInfo().getCustomerName());
        }
        d.setPaymentMethod(head.getInvoiceDetail().getPaymentMethod());
        d.setPaymentDate(head.getInvoiceDetail().getPaymentDate());
        d.setInvoiceAppearance(head.getInvoiceDetail().getInvoiceAppearance());
        d.setSource(SourceType.MGM);
        d.setInvoiceDeliveryDate(head.getInvoiceDetail().getInvoiceDeliveryDate());
        d.setCurrency(head.getInvoiceDetail().getCurrencyCode());
        SummaryNormalType normal = invoice.getInvoiceSummary() == null ? null : invoice.getInvoiceSummary().getSummaryNormal();
        if (normal != null) {
            d.setInvoiceNetAmount(normal.getInvoiceNetAmount());
            d.setInvoiceNetAmountHUF(normal.getInvoiceNetAmountHUF());
            d.setInvoiceVatAmount(normal.getInvoiceVatAmount());
            d.setInvoiceVatAmountHUF(normal.getInvoiceVatAmountHUF());
        }
        d.setTransactionId(s.transactionId);
        d.setIndex(s.index);
        if (invoice.getInvoiceReference() != null) {
            d.setOriginalInvoiceNumber(invoice.getInvoiceReference().getOriginalInvoiceNumber());
            d.setModificationIndex(invoice.getInvoiceReference().getModificationIndex());
        }
        d.setInsDate(s.insDate);
        d.setCompletenessIndicator(s.invoice.isCompletenessIndicator());
        return d;
    }

    private static boolean between(XMLGregorianCalendar value, XMLGregorianCalendar from, XMLGregorianCalendar to) {
        return (from == null || !before(value, from)) && (to == null || !before(to, value));
    }

    private static boolean before(XMLGregorianCalendar a, XMLGregorianCalendar b) {
        return a.toGregorianCalendar().getTimeInMillis() < b.toGregorianCalendar().getTimeInMillis();
    }

    private BusinessValidationResultType business(BusinessResultCodeType code, String error, String message) {
        BusinessValidationResultType b = new BusinessValidationResultType();
        b.setValidationResultCode(code);
        b.setValidationErrorCode(error);
        b.setMessage(message);
        return b;
    }

    private <T extends BasicResponseType> T ok(T response, BasicOnlineInvoiceRequestType request) throws Exception {
        BasicHeaderType header = new BasicHeaderType();
        header.setRequestId(request.getHeader().getRequestId());
        header.setTimestamp(now());
        header.setRequestVersion("3.0");
        header.setHeaderVersion("1.0");
        response.setHeader(header);
        BasicResultType result = new BasicResultType();
        result.setFuncCode(FunctionCodeType.OK);
        response.setResult(result);
        if (response instanceof BasicOnlineInvoiceResponseType) {
            ((BasicOnlineInvoiceResponseType) response).setSoftware(request.getSoftware());
        }
        return response;
    }

    private GeneralErrorResponse error(String code, String message) throws Exception {
        GeneralErrorResponse response = new GeneralErrorResponse();
        BasicHeaderType header = new BasicHeaderType();
        header.setRequestId("ERROR" + Long.toHexString(random.nextLong()).toUpperCase());
        header.setTimestamp(now());
        header.setRequestVersion("3.0");
        response.setHeader(header);
        BasicResultType result = new BasicResultType();
        result.setFuncCode(FunctionCodeType.ERROR);
        result.setErrorCode(code);
        result.setMessage(message);
        response.setResult(result);
        return response;
    }

    private Object parse(String xml, Class<?> type) throws Exception {
        try {
            return unmarshal(xml, type);
        } catch (Exception e) {
            throw new Refusal(400, "INVALID_REQUEST", "Érvénytelen XML: " + e);
        }
    }

    private static Object unmarshal(String xml, Class<?> type) throws Exception {
        return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    private static String marshal(Object o) throws Exception {
        Marshaller m = JAXBContext.newInstance(o.getClass()).createMarshaller();
        m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.marshal(o, out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private String newTransactionId() {
        return Long.toString(System.currentTimeMillis(), 36).toUpperCase() + Long.toString(Math.abs(random.nextLong() % 1000000), 36).toUpperCase();
    }

    private static XMLGregorianCalendar now() throws Exception {
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar(TimeZone.getTimeZone("UTC")));
    }

    private static String sha3(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA3-512").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02X", x));
        }
        return b.toString();
    }

    /**
     * Runs alone: NavOnlineInvoiceServer PORT DIR LOGIN PASSWORD SIGNINGKEY EXCHANGEKEY TAXNUMBER NAME [INBOUND-INVOICE.xml...]
     */
    public static void main(String[] args) throws Exception {
        NavOnlineInvoiceServer s = new NavOnlineInvoiceServer();
        s.addUser(new User(args[2], args[3], args[4], args[5], args[6], args[7]));
        for (int i = 8; i < args.length; i++) {
            s.addReportedInvoice(Files.readAllBytes(new File(args[i]).toPath()));
        }
        s.start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("NAV stand-in at " + s.getUrl() + ", trustStore " + s.getKeyStore());
    }
}
