/*
 * Store module entry point. The constructor sets its key and labels. doBeforeStart registers the
 * store data structure, privileges, a settings page and two cash-register integrations. start adds
 * a deadline source for movements. The string PRODUCT_MOVEMENT ties these together as both the
 * integration key and the deadline table name.
 */
package net.norvoto.ws3.store;

import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.table.deadline.DeadlineField;
import net.norvoto.ws.table.deadline.DeadlineIntegrationOperation;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;
import net.norvoto.ws3.cashregister.logic.CashTitleFactory;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegration;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegrationLogic;

/**
 * Inventarizace
 * 
 */
public class StoreModule extends ModuleComponentAdapter {

    /* Texty */
    private static final ResourceBundle bundle = StoreBundle.getResource();

    /**
     * Konstruktor
     *
     */
    public StoreModule() {
        setKey("store");
        setToolbarTitle(bundle.getString("STORE_STORE"));
        setDescription(bundle.getString("STORE_STORE_MODULE"));
    }

    public void doBeforeStart() {

        /* Database */
        Database.getInstance().registerDataStructure(StoreDataStructure.class);

        /* Privilégia */
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            // Privileges are registered only when database authentication is on; otherwise none of
            // the StorePrivilege set reaches the multi-engine.
            for (Privilege p : StorePrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }

        /* Přidej nastavení */
        SettingsComponent c = new SettingsComponent(StoreSettingsDialog.class, bundle.getString("STORE_STORE"), Movement.getIcon(22));
        // The settings page is backed by StoreSettingsDialog and shows the movement icon at size
        // 22.
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
        
        /* Integruj do pokladny */
        CashCertificateIntegrationLogic.integrate(new CashCertificateIntegration("PRODUCT_MOVEMENT", StoreBundle.getString("STORE_MOVEMENT"), MovementType.TAKE_OUT.getName(),   CashCertificateType.TAKE_IN, CashTitleFactory.createSalesRevenueTitle().description));
        // Together with the previous call this maps directions crosswise. A take-out movement
        // becomes a take-in cash certificate titled as sales revenue, and a take-in movement
        // becomes a take-out certificate titled as purchase payment.
        CashCertificateIntegrationLogic.integrate(new CashCertificateIntegration("PRODUCT_MOVEMENT", StoreBundle.getString("STORE_MOVEMENT"), MovementType.TAKE_IN.getName(),    CashCertificateType.TAKE_OUT, CashTitleFactory.createPurchasePaymentTitle().description));
    }

    @Override
    public void start() {
        
        /* Super start */
        super.start();
        
        /* Deadline integrace */
        DeadlineTypes.INTEGRATIONS.add((DeadlineIntegrationOperation) () -> {
            // The lambda builds a new DeadlineType each time it is invoked. Table and objectClass
            // are set before DataTableUtils derives the generic field list from this object.
            DeadlineType deadlineType = new DeadlineType();
            deadlineType.name = bundle.getString("STORE_MOVEMENTS");
            deadlineType.objectName = bundle.getString("STORE_MOVEMENT");
            deadlineType.icon = Movement.getIcon(22);
            deadlineType.table = "PRODUCT_MOVEMENT";
            deadlineType.objectClass = Movement.class;
            deadlineType.fields = DataTableUtils.createDeadlineFields(deadlineType);
            
            /* Doplnění dalších Deadline položek */
            DeadlineField field = new DeadlineField();
            field.name = bundle.getString("STORE_DEADLINE");
            field.dateField = "DEADLINE";
            // Only rows whose STATE lies strictly between 1 and 6 count toward this extra
            // deadline.
            field.condition = "(STATE>1 AND STATE<6)";
            deadlineType.fields.add(field);
            
            return deadlineType;
        });
        
    }

    public Icon getIcon(int size) {
        // Uses the same icon source as the settings page and deadline type, scaled to the
        // requested size.
        return Movement.getIcon(size);
    }
}
