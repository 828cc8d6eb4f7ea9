package net.norvoto.ws.email.structure;

import java.util.Base64;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailSettingsDialog;
import net.norvoto.ws.system.Log;

/**
 * The SMTP server and address settings of the e-mail module, kept in the database settings under
 * the "email." keys.
 */
public class EmailSettings {

    public static final int DEFAULT_PORT = 587;
    public static final int DEFAULT_SSL_PORT = 465;

    private String host;
    private int port = DEFAULT_PORT;
    private boolean startTLSEnabled = true;
    private boolean ssl;
    private boolean authenticationEnabled = true;
    private String name;
    private byte[] password = new byte[0];
    private String from;
    private String fromPersonal;
    private String replyTo;
    private String blocked;
    private boolean blindAddressAutoSet = true;
    private boolean autoStoreAddresses = true;

    public void load() {
        host = Database.getInstance().getSettings().get("email.host", host);
        port = Database.getInstance().getSettings().get("email.port", port);
        startTLSEnabled = Database.getInstance().getSettings().get("email.starttls", startTLSEnabled);
        ssl = Database.getInstance().getSettings().get("email.ssl", ssl);
        authenticationEnabled = Database.getInstance().getSettings().get("email.authentication", authenticationEnabled);
        name = Database.getInstance().getSettings().get("email.name", name);
        String pw = Database.getInstance().getSettings().get("email.password", (String) null);
        try {
            password = pw == null ? new byte[0] : Base64.getDecoder().decode(pw);
        } catch (IllegalArgumentException e) {
            Log.warning("Load e-mail password.", e);
            password = new byte[0];
        }
        from = Database.getInstance().getSettings().get("email.from", from);
        fromPersonal = Database.getInstance().getSettings().get("email.from.personal", fromPersonal);
        replyTo = Database.getInstance().getSettings().get("email.replyto", replyTo);
        blocked = Database.getInstance().getSettings().get("email.blocked", blocked);
        blindAddressAutoSet = Database.getInstance().getSettings().get("email.blindcopy.auto", blindAddressAutoSet);
        autoStoreAddresses = Database.getInstance().getSettings().get("email.addresses.autostore", autoStoreAddresses);
    }

    public void store() {
        Database.getInstance().getSettings().set("email.host", host);
        Database.getInstance().getSettings().set("email.port", port);
        Database.getInstance().getSettings().set("email.starttls", startTLSEnabled);
        Database.getInstance().getSettings().set("email.ssl", ssl);
        Database.getInstance().getSettings().set("email.authentication", authenticationEnabled);
        Database.getInstance().getSettings().set("email.name", name);
        Database.getInstance().getSettings().set("email.password", Base64.getEncoder().encodeToString(password == null ? new byte[0] : password));
        Database.getInstance().getSettings().set("email.from", from);
        Database.getInstance().getSettings().set("email.from.personal", fromPersonal);
        Database.getInstance().getSettings().set("email.replyto", replyTo);
        Database.getInstance().getSettings().set("email.blocked", blocked);
        Database.getInstance().getSettings().set("email.blindcopy.auto", blindAddressAutoSet);
        Database.getInstance().getSettings().set("email.addresses.autostore", autoStoreAddresses);
    }

    /**
     * True when a mail can be sent with these settings: a server, a valid port, one valid sender
     * address, valid reply addresses, and a user name when authentication is on.
     */
    public boolean checkBeforeSend() {
        if (StringUtils.isNullOrEmpty(host) || host.trim().isEmpty()) {
            return false;
        }
        if (port <= 0 || port > 65535) {
            return false;
        }
        if (StringUtils.isNullOrEmpty(from) || !Email.validateAddresses(from, false) || Email.splitAddresses(from).size() != 1) {
            return false;
        }
        if (!Email.validateAddresses(replyTo, true)) {
            return false;
        }
        if (authenticationEnabled && StringUtils.isNullOrEmpty(name)) {
            return false;
        }
        return true;
    }

    /**
     * Shows the settings dialog; true when it was closed with OK.
     */
    public static boolean showSettingsDialog() {
        EmailSettingsDialog d = new EmailSettingsDialog();
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        boolean ok = sd.showDialog();
        if (ok) {
            d.deinitialize();
        }
        return ok;
    }

    public int getDefaultPort(boolean ssl) {
        return ssl ? DEFAULT_SSL_PORT : DEFAULT_PORT;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host == null ? null : host.trim();
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isStartTLSEnabled() {
        return startTLSEnabled;
    }

    public void setStartTLSEnabled(boolean startTLSEnabled) {
        this.startTLSEnabled = startTLSEnabled;
    }

    public boolean isSSL() {
        return ssl;
    }

    public void setSSL(boolean ssl) {
        this.ssl = ssl;
    }

    public boolean isAuthenticationEnabled() {
        return authenticationEnabled;
    }

    public void setAuthenticationEnabled(boolean authenticationEnabled) {
        this.authenticationEnabled = authenticationEnabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getPassword() {
        return password == null ? new byte[0] : password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The display name of the sender, null when none is set.
     */
    public String getFromPersonal() {
        return fromPersonal;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public boolean isBlindAddressAutoSet() {
        return blindAddressAutoSet;
    }

    public void setBlindAddressAutoSet(boolean blindAddressAutoSet) {
        this.blindAddressAutoSet = blindAddressAutoSet;
    }

    public boolean isAutoStoreAddresses() {
        return autoStoreAddresses;
    }

    public void setAutoStoreAddresses(boolean autoStoreAddresses) {
        this.autoStoreAddresses = autoStoreAddresses;
    }
}
