package net.norvoto.ws3.cashregister.surface.integration;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;

/**
 * This class is a storage class for integrations of cash certificates in other modules.
 */
public class CashCertificateIntegrationLogic {

    ////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * List of integration data objects.
     */
    private static final List<CashCertificateIntegration> INTEGRATIONS = new ArrayList<CashCertificateIntegration>();
    
    ////////////////////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Constructor.
     */
    private CashCertificateIntegrationLogic() {
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Integrate cash certificates in this module object.
     * Invalid integrations are logged and ignored.
     * @param integration integration description
     */
    public static void integrate(CashCertificateIntegration integration) {
        // Integrations without all names are logged and dropped; duplicates are not checked.
        if (integration == null || !integration.isValid()) {
            Log.error("Bad cash certificate integration data (" + integration + ")");
        }
        else {
            INTEGRATIONS.add(integration);
        }
    }
    
    /**
     * Get all integrations.
     * @return list of integrations
     */
    public static List<CashCertificateIntegration> getIntegrations() {
        // A copy, so callers cannot change the registry, though the integration objects are
        // shared.
        return new ArrayList<CashCertificateIntegration>(INTEGRATIONS);
    }
    
    /**
     * Get integration by its object name.
     * @param tableName name compared with the object name of the integrations
     * @return integration for object or {@code null} if none found
     */
    public static CashCertificateIntegration getIntegration(String tableName) {
        for (CashCertificateIntegration integration : INTEGRATIONS) {
            // Matches on object name despite the parameter name; the first registered match wins.
            if (integration.objectName.equals(tableName)) {
                return integration;
            }
        }
        return null;
    }
    
    /**
     * Get integration for a table and receipt/expense type.
     * @param tableName name of table
     * @param type certificate type
     * @return integration for object or {@code null} if none found
     */
    public static CashCertificateIntegration getIntegration(String tableName, CashCertificateType type) {
        for (CashCertificateIntegration integration : INTEGRATIONS) {
            // Types are compared by identity; the first integration in registration order wins.
            if (integration.tableName.equals(tableName) && (type == integration.type)) {
                return integration;
            }
        }
        return null;
    }
    
    /**
     * Load description settings.
     */
    public static void load() {
        for (CashCertificateIntegration integration : INTEGRATIONS) {
            // The key combines table name and type id, so each table and type pair has its own
            // stored description.
            integration.titleDescription = Settings.getInstance().get("cashregister.integration.title.description." + integration.tableName + "." + integration.type.id, integration.defaultTitleDescription);
        }
    }
    
    /**
     * Store description settings.
     */
    public static void store() {
        for (CashCertificateIntegration integration : INTEGRATIONS) {
            Settings.getInstance().set("cashregister.integration.title.description." + integration.tableName + "." + integration.type.id, integration.titleDescription);
        }
    }
    
}
