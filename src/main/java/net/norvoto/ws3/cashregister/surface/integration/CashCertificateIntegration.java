package net.norvoto.ws3.cashregister.surface.integration;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;

/**
 * This class is a storage class for integrations of cash certificates in other modules.
 */
public class CashCertificateIntegration implements Comparable<CashCertificateIntegration> {

    ////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * SQL table name.
     */
    public final String tableName;
    
    /**
     * Technical name of object which integrates the cash certificate handling in context menus of object.
     */
    public final String objectName;
    
    /**
     * User type name which denoted this object.
     * For example: if object name is 'INVOICE' then specific name might be 'Invoice'.
     */
    public final String specificName;
    
    /**
     * Type of certificate the integration refers to.
     */
    public final CashCertificateType type;
    
    /**
     * Default description of title.
     */
    public final String defaultTitleDescription;
    
    /**
     * Description of title for this object.
     * It is loaded from and stored to the settings.
     */
    public String titleDescription;

    ////////////////////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Constructor.
     * @param tableName table name
     * @param objectName technical name of object
     * @param specificName user name of object
     * @param type certificate type
     * @param titleDescription description of title
     */
    public CashCertificateIntegration(String tableName, String objectName, String specificName, CashCertificateType type, String titleDescription) {
        this.tableName = tableName;
        this.objectName = objectName;
        this.specificName = specificName;
        this.type = type;
        // The given description is kept as default so settings can fall back to it when nothing is
        // stored.
        this.defaultTitleDescription = titleDescription;
        this.titleDescription = titleDescription;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * @return {@code true} if all data for integration is available
     */
    public boolean isValid() {
        // The type and current title description are not checked, only the four names.
        return !StringUtils.isNullOrEmpty(objectName) && !StringUtils.isNullOrEmpty(specificName) &&
            !StringUtils.isNullOrEmpty(tableName) && !StringUtils.isNullOrEmpty(defaultTitleDescription);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Override Object.
    ////////////////////////////////////////////////////////////////////////////
    
    @Override
    public int compareTo(CashCertificateIntegration o) {
        // Null objects and null names sort first; two nulls compare equal.
        if (o == null || o.objectName == null) {
            return (objectName == null) ? 0 : 1;
        }
        else if (objectName == null) {
            return -1;
        }
        else {
            // Ordering uses the object name only, so it is not consistent with equals.
            return objectName.compareTo(o.objectName);
        }
    }

    @Override
    public String toString() {
        // The type and current title description are left out of this text.
        return "CashCertificateIntegrationData{" + tableName + ", " + objectName + ", " + specificName + ", " + defaultTitleDescription +  "}";
    }
    
}
