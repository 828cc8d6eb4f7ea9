/*
 * Stand-in for the Cashbook accounting service's document pool (cashbook.hu / cashbook.io api v3,
 * /api/v3/document/pool/osa), which can't be had here. It takes what
 * net.norvoto.ws.invoice.surface.cashbook.CashbookLogic sends: a POST of one invoice in the NAV
 * Online Számla InvoiceData XML with "Authorization: Bearer <API key>". It checks the key, the
 * content type and the XML against the NAV invoiceData schema, refuses an invoice number the same
 * supplier already uploaded, keeps the document and answers 201 with a JSON summary read from it
 * (id, invoice number, supplier tax number, issue date, net/VAT/gross HUF). A GET on the same path
 * lists the kept documents. Runs and tests point the program at it with
 * -Dnav.onlineinvoice.testing=true -Dinvoice.cashbook.testUrl=getUrl().
 */
package net.norvoto.stubs.cashbook;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import jakarta.xml.bind.JAXBContext;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.SummaryType;

public class CashbookServer {

    public static final String PATH = "/api/v3/document/pool/osa";

    /** One uploaded document. */
    public static class Document {
        public int id;
        public String invoiceNumber, supplierTaxNumber, issueDate, xml;
        public BigDecimal net, vat, gross;
    }

    /** A refused request: HTTP status and message. */
    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final String apiKey;
    private final List<Document> documents = new ArrayList<>();
    private final Schema schema;

    /** @param port 0 picks a free port; @param apiKey the key of the only company account */
    public CashbookServer(int port, String apiKey) throws Exception {
        this.apiKey = apiKey;
        schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new Source[] {
                new StreamSource(InvoiceData.class.getResource("common.xsd").toExternalForm()),
                new StreamSource(InvoiceData.class.getResource("invoiceBase.xsd").toExternalForm()),
                new StreamSource(InvoiceData.class.getResource("invoiceData.xsd").toExternalForm())});
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The documents kept so far. */
    public synchronized List<Document> getDocuments() {
        return new ArrayList<>(documents);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code;
        String body;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.equals("Bearer " + apiKey)) {
                throw new Refusal(401, "Érvénytelen API kulcs");
            }
            if ("GET".equals(ex.getRequestMethod())) {
                JSONArray list = new JSONArray();
                for (Document d : getDocuments()) {
                    list.add(json(d));
                }
                code = 200;
                body = list.toJSONString();
            } else if ("POST".equals(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.toLowerCase().contains("xml")) {
                    throw new Refusal(415, "XML dokumentum várt");
                }
                Document d = keep(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                code = 201;
                body = json(d).toJSONString();
            } else {
                throw new Refusal(405, "Nem támogatott művelet: " + ex.getRequestMethod());
            }
        } catch (Refusal r) {
            code = r.code;
            JSONObject error = new JSONObject();
            error.put("error", r.getMessage());
            body = error.toJSONString();
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private synchronized Document keep(String xml) throws Refusal {
        InvoiceData data;
        try {
            schema.newValidator().validate(new StreamSource(new StringReader(xml)));
            data = (InvoiceData) JAXBContext.newInstance(InvoiceData.class).createUnmarshaller().unmarshal(new StringReader(xml));
        } catch (Exception e) {
            throw new Refusal(400, "Érvénytelen számla XML: " + e.getMessage());
        }
        InvoiceType invoice = data.getInvoiceMain().getInvoice();
        if (invoice == null) {
            throw new Refusal(400, "Csak egyedi számla tölthető fel");
        }
        Document d = new Document();
        d.xml = xml;
        d.invoiceNumber = data.getInvoiceNumber();
        d.issueDate = data.getInvoiceIssueDate().toXMLFormat();
        d.supplierTaxNumber = invoice.getInvoiceHead().getSupplierInfo().getSupplierTaxNumber().getTaxpayerId();
        for (Document o : documents) {
            if (o.invoiceNumber.equals(d.invoiceNumber) && o.supplierTaxNumber.equals(d.supplierTaxNumber)) {
                throw new Refusal(409, "A számla már fel van töltve: " + d.invoiceNumber);
            }
        }
        SummaryType summary = invoice.getInvoiceSummary();
        if (summary.getSummaryNormal() != null) {
            d.net = summary.getSummaryNormal().getInvoiceNetAmountHUF();
            d.vat = summary.getSummaryNormal().getInvoiceVatAmountHUF();
        }
        if (summary.getSummaryGrossData() != null) {
            d.gross = summary.getSummaryGrossData().getInvoiceGrossAmountHUF();
        }
        d.id = documents.size() + 1;
        documents.add(d);
        return d;
    }

    private static JSONObject json(Document d) {
        JSONObject o = new JSONObject();
        o.put("id", d.id);
        o.put("invoiceNumber", d.invoiceNumber);
        o.put("supplierTaxNumber", d.supplierTaxNumber);
        o.put("issueDate", d.issueDate);
        o.put("netAmountHUF", d.net == null ? null : d.net.toPlainString());
        o.put("vatAmountHUF", d.vat == null ? null : d.vat.toPlainString());
        o.put("grossAmountHUF", d.gross == null ? null : d.gross.toPlainString());
        return o;
    }

    /** Runs the stand-in: [port (default 8771)] [API key (default teszt-kulcs)]. */
    public static void main(String[] args) throws Exception {
        CashbookServer s = new CashbookServer(args.length > 0 ? Integer.parseInt(args[0]) : 8771, args.length > 1 ? args[1] : "teszt-kulcs");
        s.start();
        System.out.println("Cashbook stand-in at " + s.getUrl());
    }
}
