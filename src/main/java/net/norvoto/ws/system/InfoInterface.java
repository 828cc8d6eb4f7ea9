package net.norvoto.ws.system;

import java.math.BigDecimal;

import javax.swing.ImageIcon;

/**
 * The interface used by the application to retrieve general data.
 */
public interface InfoInterface {

    /**
     * Values the application reads about itself: identity, contacts, web pages, version, and file
     * locations.
     */
    public boolean isDebug();

    public String getDescription();

    public String getContactEmail();

    public String getContactName();

    public String getContactPhone();

    public String getContactVatNumber();

    public String getHomePage();

    public String getName();
    
    public String getStandardName();
    
    public String getExecutableName();
    
    public int getSessionId();

    public long getInstallationId();
    
    /**
     * This combines the installation id with the host, so the same installation differs from
     * machine to machine.
     */
    public long getInstanceId();

    public int getHostId();

    public String getHostName();

    public String getIpAddress();

    public String getPublicVersion();

    public String getSerialNumber();

    public String getOrderPage();
    
    public String getRemoteHelpPage();
    
    public String getLicenseExtensionPage();
    
    public String getOnlineDocumentationPage();
    
    /**
     * This may be null when there is no offline documentation.
     */
    public String getOfflineDocumentationFolder();
    
    public BigDecimal getVersion();
    
    /**
     * The integer part of getVersion(), for example 3.7 gives 3.
     */
    public int getMainVersion();
    
    public String getPath();
    
    /**
     * Returns application license.
     * @return the application license text
     */
    public String getLicence();

    /**
     * Returns icon adjusted to size
     */
    public ImageIcon getIcon(int size);    

    /**
     * Returns icon displayed in the main menu toolbar adjusted to size
     */
    public ImageIcon getMainMenuIcon(int size, boolean mouseOver);

    /**
     * Returns application logo. If application does not have
     * such logo, returns null.
     */
    public ImageIcon getLogo();
    
    /**
     * Returns the directory where the application can make temporary files.
     */
    public String getTempDir();
    
    /**
     * Returns the directory used for backups.
     */
    public String getBackupDir();
    
    /**
     * <p>The path to JRE used by application.</p>
     */
    public String getJrePath();
    
    /**
     * <p>The path to directory that contains JRE executables.</p>
     */
    public String getJavaPath();
    
    /**
     * <p>Path of the Java executable invoked by the application.
     * In Windows it is <em>javaw.exe</em>.</p>
     */
    public String getJavaExecutablePath();

    /**
     * Returns path to file with user's settings.
     */
    public String getSettingsPath();

}
