package net.norvoto.ws.system;

import java.io.File;
import java.math.BigDecimal;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;

/**
 * Base implementation of InfoInterface. Fields default to empty strings, and subclasses fill them
 * through the protected setters.
 */
public class InfoAdapter implements InfoInterface {

  private boolean debug = false;

  private String name = "";
  private String standardName = "";
  private String executableName = "";
  private String description = "";
  private String publicVersion = "";
  private BigDecimal version = new BigDecimal("0.0");
  private String serialNumber = "";
  /**
   * A new random value in 0..2^31-2 for each instance, so it differs between runs.
   */
  private int sessionId = (int) (Math.random() * 0x7fffffff);
  private final String hostName;
  private final String ipAddress;
  private final int hostId;
  private String homePage = "";
  private String orderPage = "";
  private String remoteHelpPage = "";
  private String licenseExtensionPage = "";
  private String onlineDocumantationPage = "";
  private String offlineDocumentationFolder = null;
  private String contactName = "";
  private String contactPhone = "";
  private String contactEmail = "";
  private String contactVatNumber = "";

  private String licence = "";
  private String path = "";

  /**
   * These paths are relative to the working directory, the same directory that createPath()
   * resolves.
   */
  private final String tempDir = "temp";
  private final String backupDir = "backup";

  public InfoAdapter() {
    // On construction, the temp directory is emptied and recreated and the backup directory is
    // ensured to exist. Failures are ignored, so construction still succeeds.
    try {
      FileUtils.deleteDirectory(new File("temp"));
      new File("temp").mkdirs();
      new File("backup").mkdirs();
    } catch (Exception ex) {
    }
    // These must run before createPath and the JRE paths. createHostId reads hostName through
    // getHostName().
    hostName = createHostName();
    ipAddress = createIpAddress();
    hostId = createHostId();
    path = createPath();
    // Example: "/app/jre/linux-64", then "/app/jre/linux-64/bin/java". On Windows the last part is
    // javaw.exe.
    jrePath = path + File.separator + "jre" + File.separator
      + (OperatingSystem.getType() == OperatingSystem.WINDOWS ? "win-" : "linux-")
      + (OperatingSystem.is64Bit() ? "64" : "32");
    javaPath = jrePath + File.separator + "bin";
    javaExecPath = javaPath + File.separator
      + (OperatingSystem.getType() == OperatingSystem.WINDOWS ? "javaw.exe" : "java");

  }

  private String createHostName() {
    try {
      java.net.InetAddress inet = java.net.InetAddress.getLocalHost();
      return inet.getHostName();
    } catch (UnknownHostException ex) {
      // On failure this returns an empty string rather than throwing.
      System.err.println("Faliled getting computer name.");
      return "";
    }
  }

  private String createIpAddress() {
    try {
      java.net.InetAddress inet = java.net.InetAddress.getLocalHost();
      return String.valueOf(inet.getHostAddress());
    } catch (UnknownHostException ex) {
      System.err.println("Faliled getting computer name.");
      return "";
    }
  }

  /**
   * Derived from the first address of each network interface plus the host name. Failure to list
   * the interfaces only logs a warning and falls back to the name.
   */
  private int createHostId() {
    StringBuilder idString = new StringBuilder();

    try {
      java.util.Enumeration e = java.net.NetworkInterface.getNetworkInterfaces();

      while (e.hasMoreElements()) {

        java.net.NetworkInterface n = (java.net.NetworkInterface) e.nextElement();
        java.util.Enumeration ee = n.getInetAddresses();

        if (ee.hasMoreElements()) {
          java.net.InetAddress i = (java.net.InetAddress) ee.nextElement();
          idString.append(i.getHostAddress());
        }
      }

    } catch (java.net.SocketException ex) {
      Log.warning("Get host network addresses.", ex);
    }

    idString.append(getHostName());

    // Math.abs leaves Integer.MIN_VALUE negative, so the result is non-negative except for that
    // one hash.
    return java.lang.Math.abs(idString.toString().hashCode());
  }

  private String createPath() {
    try {
      File dir1 = new File(".");
      // Backslashes become forward slashes, for example "C:\\app" becomes "C:/app".
      return dir1.getCanonicalPath().replace("\\", "/");
    } catch (Exception e) {
      System.err.println("Faliled getting path.");
      return "";
    }
  }

  /**
   * Returns the description
   *
   * @return description
   */
  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description
   *
   * @param description the description to set
   */
  protected void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns the contactEmail
   *
   * @return contactEmail
   */
  @Override
  public String getContactEmail() {
    return contactEmail;
  }

  /**
   * Sets the contactEmail
   *
   * @param contactEmail the contactEmail to set
   */
  protected void setContactEmail(String contactEmail) {
    this.contactEmail = contactEmail;
  }

  /**
   * Returns the contactName
   *
   * @return contactName
   */
  @Override
  public String getContactName() {
    return contactName;
  }

  /**
   * Sets the contactName
   *
   * @param contactName the contactName to set
   */
  protected void setContactName(String contactName) {
    this.contactName = contactName;
  }

  /**
   * Returns the contactPhone
   *
   * @return contactPhone
   */
  @Override
  public String getContactPhone() {
    return contactPhone;
  }

  /**
   * Sets the contactPhone
   *
   * @param contactPhone the contactPhone to set
   */
  protected void setContactPhone(String contactPhone) {
    this.contactPhone = contactPhone;
  }

  /**
   * Returns the contactVatNumber
   *
   * @return contactVatNumber
   */
  @Override
  public String getContactVatNumber() {
    return contactVatNumber;
  }

  /**
   * Sets the contactVatNumber
   *
   * @param contactVatNumber the contactVatNumber to set
   */
  public void setContactVatNumber(String contactVatNumber) {
    this.contactVatNumber = contactVatNumber;
  }

  /**
   * Returns the homePage
   *
   * @return homePage
   */
  @Override
  public String getHomePage() {
    return homePage;
  }

  /**
   * Sets the homePage
   *
   * @param homePage the homePage to set
   */
  protected void setHomePage(String homePage) {
    this.homePage = homePage;
  }

  /**
   * Returns the name
   *
   * @return name
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Sets the name
   *
   * @param name the name to set
   */
  protected void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the standardName
   *
   * @return standardName
   */
  @Override
  public String getStandardName() {
    return standardName;
  }

  /**
   * Sets the standardName
   *
   * @param standardName the standardName to set
   */
  protected void setStandardName(String standardName) {
    this.standardName = standardName;
  }

  /**
   * Returns the publicVersion
   *
   * @return publicVersion
   */
  @Override
  public String getPublicVersion() {
    return publicVersion;
  }

  /**
   * Sets the publicVersion
   *
   * @param publicVersion the publicVersion to set
   */
  protected void setPublicVersion(String publicVersion) {
    this.publicVersion = publicVersion;
  }

  /**
   * Returns the serialNumber
   *
   * @return serialNumber
   */
  @Override
  public String getSerialNumber() {
    return serialNumber;
  }

  /**
   * Sets the serialNumber
   *
   * @param serialNumber the serialNumber to set
   */
  protected void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  @Override
  public String getOnlineDocumentationPage() {
    return onlineDocumantationPage;
  }

  /**
   * @param orderPage the orderPage to set
   */
  protected void setOrderPage(String orderPage) {
    this.orderPage = orderPage;
  }

  @Override
  public String getRemoteHelpPage() {
    return remoteHelpPage;
  }

  public void setRemoteHelpPage(String remoteHelpPage) {
    this.remoteHelpPage = remoteHelpPage;
  }

  public void setOnlineDocumentationPage(String docPage) {
    onlineDocumantationPage = docPage;
  }

  @Override
  public String getOfflineDocumentationFolder() {
    return offlineDocumentationFolder;
  }

  public void setOfflineDocumentationFolder(String offlineDocumentationFolder) {
    this.offlineDocumentationFolder = offlineDocumentationFolder;
  }

  /**
   * Returns the version
   *
   * @return version
   */
  @Override
  public BigDecimal getVersion() {
    return version;
  }

  @Override
  public int getMainVersion() {
    return version.intValue();
  }

  /**
   * Sets the version.
   *
   * @param version the version to set
   */
  protected void setVersion(BigDecimal version) {
    this.version = version;
  }

  /**
   * Returns the path
   *
   * @return path
   */
  @Override
  public String getPath() {
    return path;
  }

  /**
   * Returns the debug
   *
   * @return true when instance in debug else false
   */
  @Override
  public boolean isDebug() {
    return debug;
  }

  /**
   * Sets the debug
   *
   * @param d true when instance in debug else false
   */
  protected void setDebug(boolean d) {
    this.debug = d;
  }

  /**
   * Returns the licence
   *
   * @return licence
   */
  @Override
  public String getLicence() {
    // A null or empty licence falls back to the LICENSE_TEXT resource.
    return StringUtils.isNullOrEmpty(licence)
      ? WsBundle.getString("LICENSE_TEXT")
      : licence;
  }

  /**
   * @param licence the licence to set
   */
  public void setLicence(String licence) {
    this.licence = licence;
  }

  /**
   * These icon getters return null here. Callers must handle null.
   */
  @Override
  public ImageIcon getIcon(int size) {
    return null;
  }

  @Override
  public ImageIcon getMainMenuIcon(int size, boolean mouseOver) {
    return null;
  }

  @Override
  public ImageIcon getLogo() {
    return null;
  }

  @Override
  public String getOrderPage() {
    return orderPage;
  }

  @Override
  public String getTempDir() {
    return tempDir;
  }

  @Override
  public String getBackupDir() {
    return backupDir;
  }

  /**
   * Returns a random integer value at each run of the application.
   *
   * @return an integer value that is unique for a session
   */
  @Override
  public int getSessionId() {
    return sessionId;
  }

  @Override
  public long getInstallationId() {

    // -1 marks that no id has been stored yet.
    long id = Settings.getInstance().get("app.instance.id", -1L);

    if (id == -1) {
      // No stored id yet: create a random installation id and store it.
      id = Math.round(java.lang.Math.abs(Math.random() * 9.223372036854776E17));
      Settings.getInstance().set("app.instance.id", id);
    }

    return id;
  }

  @Override
  public long getInstanceId() {
    // Halving the installation id leaves room to add the non-negative hostId without overflowing a
    // long.
    return getInstallationId()/2 + hostId;
  }

  @Override
  public int getHostId() {
    return hostId;
  }

  @Override
  public String getHostName() {
    return hostName;
  }

  @Override
  public String getIpAddress() {
    return ipAddress;
  }

  /**
   * Returns invocation name of the application.
   *
   * @return invocation/executable name
   */
  @Override
  public String getExecutableName() {
    return executableName;
  }

  /**
   * @param executableName the executableName to set
   */
  public void setExecutableName(String executableName) {
    this.executableName = executableName;
  }

  /**
   * Returns path to file with user's settings.
   */
  @Override
  public String getSettingsPath() {
    return "";
  }

  @Override
  public String getLicenseExtensionPage() {
    return licenseExtensionPage;
  }

  public void setLicenseExtensionPage(String licenseExtensionPage) {
    this.licenseExtensionPage = licenseExtensionPage;
  }

  @Override
  public String getJrePath() {
    return jrePath;
  }

  @Override
  public String getJavaPath() {
    return javaPath;
  }

  @Override
  public String getJavaExecutablePath() {
    return javaExecPath;
  }

  /**
   * These are assigned only in the constructor, after path is computed.
   */
  private final String jrePath;
  private final String javaPath;
  private final String javaExecPath;

}
