package net.norvoto.ws.system;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;

import javax.script.ScriptException;

/**
 * Client for sending usage statistics, logs and feedback to a server.
 */
public interface ReportInterface
        extends StartStopStatus {

    /**
     * The identifier is a numeric installation id.
     */
    public void setIdentifier(long identifier);

    public void setDemo(boolean demo);

    public void setName(String name);

    public void setCustomerName(String customerName);

    public void setCustomerAddress(String customerAddress);

    public void setType(String type);

    public void setVersion(BigDecimal version);

    public String getUrl();

    public void setUrl(String url);

    public void setFields(String fields);

    public void setComponents(String components);

    public void addExceptedHost(String host);

    /**
     * If no scheduled reporting is running, starts it. If scheduled reporting
     * is running cancels it and restart the reporting with under the same
     * conditions.
     */
    public void startReport();

    /**
     * Send message to the server asynchronously.
     */
    public void log(String level, String message) throws MalformedURLException, IOException, ScriptException;

    /**
     * Send feedback message. Also send debug information.
     */
    public void feedback(Boolean positive, String name, String email, String phone, String message) throws MalformedURLException, IOException, ScriptException;

    /**
     * Send report asynchronously. The report is sent to the server in 12 hour
     * intervals.
     */
    public void report() throws MalformedURLException, IOException, ScriptException;

    /**
     * Set initial delay. By default 10000 ms (10 s).
     *
     * @param initialDelay
     */
    public void setInitialDelay(long initialDelay);

    /**
     * Set the variation of the initial delay. By default 3000 ms.
     *
     * @param variation
     */
    public void setVariation(long variation);

    /**
     * Set whether the automatic report is allowed.
     *
     */
    public void setAutoStartReport(boolean autoStartReport);

    /**
     * Record component
     *
     * @param component
     */
    public void recordComponent(String component);

}
