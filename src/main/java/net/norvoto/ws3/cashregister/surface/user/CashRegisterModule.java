/*
 * Plugs the cash register into the module framework. The constructor sets the key, the toolbar
 * title and the description. doBeforeStart registers the two number range categories, the data
 * structure, the privileges and a settings entry. start runs the base start and then loads the
 * certificate integration. getComponent supplies the module's UI.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.numberrange.structure.NumberRangeCategories;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.database.CashRegisterDataStructure;
import net.norvoto.ws3.cashregister.structure.CashRegisterPrivilege;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegrationLogic;

public class CashRegisterModule extends ModuleComponentAdapter {

    private static final ResourceBundle bundle = CashRegisterBundle.getResource();

    public CashRegisterModule() {
        super();

        this.setKey("cashRegister");
        this.setToolbarTitle(bundle.getString("CASH_REGISTER_SHORT"));
        this.setDescription(bundle.getString("CASH_REGISTER_MODULE"));
    }

    public Icon getIcon(int size) {
        return TangoIcon.get("actions/home-vault", size);
    }

    public void doBeforeStart() {
        NumberRangeCategories.registerCategory(CashCertificateNumberRangeCategory.getInstance());
        NumberRangeCategories.registerCategory(CashReportNumberRangeCategory.getInstance());
        Database.getInstance().registerDataStructure(CashRegisterDataStructure.class);

        // Privileges are registered only when authentication is enabled, so with it off none of
        // CashRegisterPrivilege.PRIVILEGES reach the engine.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            for (Privilege privilege : CashRegisterPrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(privilege);
            }
        }

        // The settings dialog is passed as a class rather than an instance, with the icon from
        // getIcon at 22 pixels.
        SettingsComponent settingsComponent = new SettingsComponent(CashRegisterSettingsDialog.class, bundle.getString("CASH_REGISTER"), getIcon(22));
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(settingsComponent);
    }

    @Override
    public void start() {
        // The base start runs before the integration data is loaded.
        super.start();
        CashCertificateIntegrationLogic.load();
    }

    /**
     * Each call returns a new component, so callers that need one shared view must keep the first
     * one.
     */
    public JComponent getComponent() {
        return new CashRegisterModuleComponent();
    }
}
