package net.norvoto.usagestatistics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptException;

/**
 * Sends usage reports, log messages and feedback of an installation to a web server as HTML
 * form posts (UTF-8): a report to "report", a log message to "log" and a feedback to "feedback",
 * each relative to the URL set with {@link #setUrl(String)}. Nothing is sent from the hosts
 * added with {@link #addExceptedHost(String)} (e.g. the developers' machines) or while no URL
 * is set.
 */
public class SimpleWebReporter {

    private static final int TIMEOUT = 15000;

    private long identifier;
    private boolean demo;
    private String name = "";
    private String customerName = "";
    private String customerAddress = "";
    private String type = "";
    private BigDecimal version;
    private String url = "";
    private String fields = "";
    private String components = "";
    private String city = "";
    private final Set<String> exceptedHosts = new HashSet<>();

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(BigDecimal version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setComponents(String components) {
        this.components = components;
    }

    protected String getCity() {
        return city == null ? "" : city;
    }

    protected void setCity(String city) {
        this.city = city;
    }

    public void addExceptedHost(String host) {
        exceptedHosts.add(host.toLowerCase(Locale.ROOT));
    }

    /**
     * Sends the usage report: the installation's data and the component usage counts.
     */
    public void report() throws MalformedURLException, IOException, ScriptException {
        if (!isSendingAllowed()) return;
        Map<String, String> p = installationFields();
        p.put("city", getCity());
        p.put("fields", fields);
        p.put("components", components);
        post("report", p);
    }

    /**
     * Sends a log message with the installation's identity.
     */
    public void log(String level, String message) throws MalformedURLException, IOException, ScriptException {
        if (!isSendingAllowed()) return;
        Map<String, String> p = installationFields();
        p.put("level", level);
        p.put("message", message);
        post("log", p);
    }

    /**
     * Sends a feedback message, with the installation's data for debugging.
     */
    public void feedback(Boolean positive, String name, String email, String phone, String message) throws MalformedURLException, IOException, ScriptException {
        if (!isSendingAllowed()) return;
        Map<String, String> p = installationFields();
        p.put("fields", fields);
        p.put("positive", positive == null ? "" : positive.toString());
        p.put("senderName", name);
        p.put("senderEmail", email);
        p.put("senderPhone", phone);
        p.put("message", message);
        post("feedback", p);
    }

    private Map<String, String> installationFields() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("identifier", String.valueOf(identifier));
        p.put("name", name);
        p.put("type", type);
        p.put("version", version == null ? "" : version.toPlainString());
        p.put("demo", demo ? "1" : "0");
        p.put("customerName", customerName);
        p.put("customerAddress", customerAddress);
        return p;
    }

    private boolean isSendingAllowed() {
        if (url == null || url.isEmpty()) return false;
        try {
            String host = InetAddress.getLocalHost().getHostName().toLowerCase(Locale.ROOT);
            return !exceptedHosts.contains(host);
        } catch (IOException e) {
            return true;
        }
    }

    private void post(String action, Map<String, String> parameters) throws MalformedURLException, IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection c;
        try {
            String base = url.endsWith("/") ? url : url + "/";
            c = (HttpURLConnection) new URI(base).resolve(action).toURL().openConnection();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new MalformedURLException(url + ": " + e.getMessage());
        }
        try {
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(data);
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Server answered " + code + " to " + action + ".");
            }
            try (InputStream in = c.getInputStream()) {
                in.readAllBytes();
            }
        } finally {
            c.disconnect();
        }
    }
}
