package net.norvoto.ws.customer.surface.user;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataTableAndListEditor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

/**
 * Settings of the customer module: the customer editor's warnings and the data protection
 * statement printed on saving a new customer, plus the data structure editor of the CUSTOMER
 * table. Run initialize() before showing it and deinitialize() only when the user confirms.
 */
public class CustomerSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = CustomerBundle.getResource();

    private JTabbedPane tabs;
    private JPanel generalSettings;
    private JCheckBox notifySimilar;
    private JCheckBox notifyByEmptyVat;
    private JCheckBox printProtectionStatement;
    private DataTableAndListEditor dataTableAndListEditor;

    public CustomerSettingsDialog() {
        initComponents();
        dataTableAndListEditor.setTable("CUSTOMER");
    }

    @Override
    public void initialize() {
        // The defaults are the ones the customer editor reads with.
        notifySimilar.setSelected(Settings.getInstance().get("customer.editor.notifySimilar", true));
        notifyByEmptyVat.setSelected(Settings.getInstance().get("customer.editor.notifyByEmptyVat", false));
        printProtectionStatement.setSelected(Database.getInstance().getSettings().get("customer.editor.printProtectionStatement", false));
        dataTableAndListEditor.initialize();
    }

    @Override
    public void deinitialize() {
        Settings.getInstance().set("customer.editor.notifySimilar", notifySimilar.isSelected());
        Settings.getInstance().set("customer.editor.notifyByEmptyVat", notifyByEmptyVat.isSelected());
        Database.getInstance().getSettings().set("customer.editor.printProtectionStatement", printProtectionStatement.isSelected());
        dataTableAndListEditor.deinitialize();
    }

    @Override
    public String getTitle() {
        return bundle.getString("CUSTOMER_MODULE_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        return Customer.getIcon(48);
    }

    private void initComponents() {
        tabs = new JTabbedPane();
        generalSettings = new JPanel();
        notifySimilar = new JCheckBox();
        notifyByEmptyVat = new JCheckBox();
        printProtectionStatement = new JCheckBox();
        dataTableAndListEditor = new DataTableAndListEditor();

        setMinimumSize(new Dimension(1000, 500));
        setPreferredSize(new Dimension(1000, 500));
        setLayout(new BorderLayout());
        generalSettings.setLayout(new GridBagLayout());

        notifySimilar.setText(bundle.getString("CUSTOMER_EDITOR_NOTIFY_SIMILAR"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        generalSettings.add(notifySimilar, gridBagConstraints);

        notifyByEmptyVat.setText(bundle.getString("CUSTOMER_EDITOR_NOTIFY_EMPTY_VAT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        generalSettings.add(notifyByEmptyVat, gridBagConstraints);

        printProtectionStatement.setText(bundle.getString("CUSTOMER_EDITOR_PRINT_PROTECTION_STATEMENT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        generalSettings.add(printProtectionStatement, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        generalSettings.add(new JLabel(), gridBagConstraints);

        tabs.addTab(bundle.getString("CUSTOMER_GENERAL_SETTINGS"), generalSettings);
        tabs.addTab(bundle.getString("CUSTOMER_DATA_STRUCTURE_GLOBAL"), dataTableAndListEditor);
        add(tabs, BorderLayout.CENTER);
    }
}
