/*
 * A two-tab settings panel for the tire register: general store settings and the global data
 * structure editor. The tabs are built in the constructor, so initialize and deinitialize can
 * forward to them at any later time, store settings first. The panel reports itself enabled only
 * while the module's static integration flag is set.
 */
package net.norvoto.ws3.tireregister;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class TireRegisterSettingsDialog extends DialogPanel implements Initializer {
    
    private static final ResourceBundle bundle = TireRegisterBundle.getResource();

    private ButtonGroup buttonGroup1;
    private TireRegisterStructureSettingsDialog dataTableAndListEditor;
    private JTabbedPane tabs;
    private TireRegisterStoreSettingsDialog tireHotelStoreSettingsDialog;

    /** Creates new form TireRegisterSettingsDialog */
    public TireRegisterSettingsDialog() {
        super();
        initComponents();
    }

    public String getTitle() {
        return bundle.getString("TIRE_REGISTER_TIRE_HOTEL_SETTINGS");
    }

    public Icon getLogo() {
        return Tire.getIcon(32);
    }

    /**
     * Forwards initialization to both tabs, store settings before the structure editor.
     */
    public void initialize() {
        this.tireHotelStoreSettingsDialog.initialize();
        this.dataTableAndListEditor.initialize();
    }

    /**
     * Releases the tabs in the same order as initialize.
     */
    public void deinitialize() {
        this.tireHotelStoreSettingsDialog.deinitialize();
        this.dataTableAndListEditor.deinitialize();
    }

    @Override
    public boolean isEnabled() {
        // Follows the static flag, so disabling integration disables this panel everywhere.
        return TireRegisterModule.isIntegrationEnabled();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        tabs = new JTabbedPane();
        tireHotelStoreSettingsDialog = new TireRegisterStoreSettingsDialog();
        dataTableAndListEditor = new TireRegisterStructureSettingsDialog();

        // Minimum and preferred size are both 1000 by 500, so the dialog never shrinks below that.
        setMinimumSize(new Dimension(1000, 500));
        setPreferredSize(new Dimension(1000, 500));
        setLayout(new BorderLayout());

        tabs.addTab(bundle.getString("TIRE_REGISTER_GENERAL_SETTINGS"), tireHotelStoreSettingsDialog);
        tabs.addTab(bundle.getString("TIRE_REGISTER_DATA_STRUCTURE_GLOBAL"), dataTableAndListEditor);

        add(tabs, BorderLayout.CENTER);
    }

}
