/*
 * A settings panel with three tabs: general cash settings, a data table and list editor bound to
 * the CASH_CERTIFICATE table, and the certificate integration settings. The constructor builds the
 * tabs and then binds the editor. initialize and deinitialize forward to the three child panels in
 * the same order, general, editor, integration, so setup and teardown reach every tab together.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import net.norvoto.ws.datatable.DataTableAndListEditor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegrationSettingsPanel;

public class CashRegisterSettingsDialog extends DialogPanel implements Initializer {

    private final ResourceBundle bundle = CashRegisterBundle.getResource();
    private CashCertificateIntegrationSettingsPanel certificateIntegrationSettings;
    private DataTableAndListEditor dataTableAndListEditor;
    private CashGeneralSettingsPanel generalSettings;
    private JTabbedPane tabs;

    public CashRegisterSettingsDialog() {
        // initComponents must come first because it creates dataTableAndListEditor; calling
        // setTable before it would hit a null field.
        this.initComponents();
        this.dataTableAndListEditor.setTable("CASH_CERTIFICATE");
    }

    public void initialize() {
        this.generalSettings.initialize();
        this.dataTableAndListEditor.initialize();
        this.certificateIntegrationSettings.initialize();
    }

    public void deinitialize() {
        this.generalSettings.deinitialize();
        this.dataTableAndListEditor.deinitialize();
        this.certificateIntegrationSettings.deinitialize();
    }

    public String getTitle() {
        return this.bundle.getString("CASH_MODULE_SETTINGS");
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/home-vault", 32);
    }

    /**
     * Creates the three child panels and places them as tabs in a tabbed pane that fills the
     * dialog's centre.
     */
    private void initComponents() {
        this.tabs = new JTabbedPane();
        this.generalSettings = new CashGeneralSettingsPanel();
        this.dataTableAndListEditor = new DataTableAndListEditor();
        certificateIntegrationSettings = new CashCertificateIntegrationSettingsPanel();

        this.setLayout(new BorderLayout());

        this.tabs.addTab(this.bundle.getString("GENERAL_SETTINGS"), this.generalSettings);

        this.dataTableAndListEditor.setPreferredSize(new Dimension(100, 100));
        this.tabs.addTab(this.bundle.getString("CASH_DATA_STRUCTURE"), this.dataTableAndListEditor);

        // This local bundle, loaded by its own path, shadows the field of the same name, so only
        // the third tab's title comes from it.
        ResourceBundle bundle = ResourceBundle.getBundle("net/jhead/ws3/cashregister/Bundle");
        this.tabs.addTab(bundle.getString("DEFAULT_TITLES"), certificateIntegrationSettings);

        this.add(this.tabs, BorderLayout.CENTER);
    }
}
