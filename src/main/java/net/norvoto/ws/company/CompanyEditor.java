/*
 * Builds the company settings page as one column of sub-editors, with a grey info text beside
 * them. Main company data is on top, then a tax heading with the invoice-flag editor, then a
 * heading with the remaining company data. The invoice editor, its heading and the bank editor
 * with its heading are shown only under the Hungarian default locale. initialize and deinitialize
 * forward to exactly the children picked by that same locale test, so the constructor and both
 * methods must keep the same test. initialize also picks the info text from the activation state
 * and the simple-mode flag.
 */
package net.norvoto.ws.company;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.WsConfig;

/**
 * Cégadatok szerkesztése
 */
public class CompanyEditor extends JPanel implements Initializer {

    /**
     * Shared company bundle; initialize reads both info messages from it.
     */
    private static final ResourceBundle bundle = CompanyBundle.getResource();
    private BankDataEditor bankData;
    private CompanyDataEditor firmDataEditor;
    private CompanyMainDataEditor firmMainDataEditor;
    private JLabel info;
    private CompanyInvoiceSimpleDataEditor invoiceDataEditor;
    private JLabel label;
    private JLabel label1;
    private JLabel label2;
    private JLabel placeholder;

    /**
     * Visibility is set once here from the default locale, and nothing in this class updates it
     * later.
     */
    public CompanyEditor() {
        initComponents();
        setInvoiceDataVisible(Language.HU.equals(Language.getDefaultLocale()));
        setBankDataVisible(Language.HU.equals(Language.getDefaultLocale()));
    }

    /**
     * Forwards to the main-data editor first, then to the invoice and bank editors only under the
     * Hungarian locale, then to the other-data editor. Because the locale test matches the
     * constructor, hidden editors are never loaded here and never saved in deinitialize.
     */
    public void initialize() {
        firmMainDataEditor.initialize();
        if (Language.HU.equals(Language.getDefaultLocale())) {
            invoiceDataEditor.initialize();
            bankData.initialize();
        }
        firmDataEditor.initialize();

        // Info szöveg
        if (Configuration.getInstance().isApplicationActivated()) {
            // An activated application gets the activated message. Otherwise the plain change
            // notice is shown unless the simple-mode flag is set, in which case the label is
            // hidden.
            info.setVisible(true);
            info.setText(bundle.getString("DATA_CHANGE_INFO_ACTIVATED"));
        } else if (!WsConfig.simple) {
            info.setVisible(true);
            info.setText(bundle.getString("DATA_CHANGE_INFO"));
        } else {
            info.setVisible(false);
        }
    }

    /**
     * Mirrors initialize with the same locale test, so only editors that were initialized are
     * asked to deinitialize.
     */
    public void deinitialize() {
        firmMainDataEditor.deinitialize();
        if (Language.HU.equals(Language.getDefaultLocale())) {
            invoiceDataEditor.deinitialize();
            bankData.deinitialize();
        }
        firmDataEditor.deinitialize();
    }

    /**
     * The heading is toggled together with its editor, so a hidden section leaves no heading
     * behind.
     */
    private void setInvoiceDataVisible(boolean visible) {
        invoiceDataEditor.setVisible(visible);
        label1.setVisible(visible);
    }

    /**
     * Same pairing for the bank editor and its heading label.
     */
    private void setBankDataVisible(boolean visible) {
        bankData.setVisible(visible);
        label2.setVisible(visible);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        label2 = new JLabel();
        bankData = new BankDataEditor();
        firmMainDataEditor = new CompanyMainDataEditor();
        firmDataEditor = new CompanyDataEditor();
        label = new JLabel();
        invoiceDataEditor = new CompanyInvoiceSimpleDataEditor();
        label1 = new JLabel();
        info = new JLabel();
        placeholder = new JLabel();

        label2.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        label2.setText(bundle.getString("BANK_DATA"));

        // The page has a fixed 1024×530 minimum and preferred size.
        setMinimumSize(new Dimension(1024, 530));
        setPreferredSize(new Dimension(1024, 530));
        setLayout(new GridBagLayout());

        // Rows come from gridy, not from add order: 0 main data, 1 tax heading, 2 invoice flags, 3
        // other-data heading, 4 other data.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(firmMainDataEditor, gridBagConstraints);

        // Width 700 with zero height; VERTICAL fill and weighty 0.5 let this editor take the spare
        // height of row 4.
        firmDataEditor.setMinimumSize(new Dimension(700, 0));
        firmDataEditor.setPreferredSize(new Dimension(700, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.5;
        add(firmDataEditor, gridBagConstraints);

        // Headings use the default font enlarged by 4 points.
        label.setFont(label.getFont().deriveFont(label.getFont().getSize() + 4f));
        label.setText(bundle.getString("COMPANY_OTHER_DATA"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(invoiceDataEditor, gridBagConstraints);

        label1.setFont(label1.getFont().deriveFont(label1.getFont().getSize() + 4f));
        label1.setText(bundle.getString("TAX_RELATED_DATA"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(label1, gridBagConstraints);

        // The text set below is only a starting value, which initialize replaces or hides.
        info.setFont(info.getFont().deriveFont(info.getFont().getStyle() | Font.BOLD));
        info.setForeground(Color.gray);
        info.setHorizontalAlignment(SwingConstants.LEFT);
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/company/Bundle"); // NOI18N
        info.setText(bundle.getString("DATA_CHANGE_INFO"));
        info.setHorizontalTextPosition(SwingConstants.LEFT);
        // gridx and gridy stay RELATIVE, so the info label is placed after the previously added
        // component rather than in column 0, spanning five rows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(30, 10, 10, 10);
        add(info, gridBagConstraints);

        // Empty label whose weightx 0.5 absorbs leftover width, keeping the form on the left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.weightx = 0.5;
        add(placeholder, gridBagConstraints);
    }
}
