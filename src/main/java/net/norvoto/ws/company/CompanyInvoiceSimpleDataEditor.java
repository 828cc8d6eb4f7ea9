/*
 * Dialog panel with three checkboxes for the company's invoice flags: EU VAT number, small
 * taxpayer and self-employed. initialize copies the three settings values into the boxes, and
 * deinitialize writes the box states back under the same keys. A change is therefore stored only
 * when deinitialize runs. CompanyModule's automatic fill writes the same keys, so a key renamed
 * here must be renamed there too.
 */
package net.norvoto.ws.company;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

/**
 * Cég számla adatok szerkesztése
 */
public class CompanyInvoiceSimpleDataEditor extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = CompanyBundle.getResource();
    private JCheckBox euVatNumber;
    private JLabel filler;
    private JCheckBox selfEmployed;
    private JCheckBox smallTaxpayer;

    public CompanyInvoiceSimpleDataEditor() {
        super();
        initComponents();
    }

    /**
     * When a key is unset the defaults apply: the EU VAT box starts ticked and the other two start
     * unticked.
     */
    @Override
    public void initialize() {
        euVatNumber.setSelected(Database.getInstance().getSettings().get("company.hasEuVatNumber", true));
        smallTaxpayer.setSelected(Database.getInstance().getSettings().get("company.smallTaxpayer", false));
        selfEmployed.setSelected(Database.getInstance().getSettings().get("company.selfEmployed", false));
    }

    /**
     * Overwrites all three keys with the current box states, even when nothing was changed.
     */
    @Override
    public void deinitialize() {
        Database.getInstance().getSettings().set("company.hasEuVatNumber", euVatNumber.isSelected());
        Database.getInstance().getSettings().set("company.smallTaxpayer", smallTaxpayer.isSelected());
        Database.getInstance().getSettings().set("company.selfEmployed", selfEmployed.isSelected());
    }

    @Override
    public String getTitle() {
        return bundle.getString("COMPANY_INVOICE_DATA");
    }

    /**
     * The company icon at 32 pixels serves as the dialog logo.
     */
    @Override
    public Icon getLogo() {
        return Company.getIcon(32);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        euVatNumber = new JCheckBox();
        smallTaxpayer = new JCheckBox();
        selfEmployed = new JCheckBox();
        filler = new JLabel();

        // The boxes sit in rows 0–2, anchored to the line start. The filler in row 3 takes all
        // spare space in both directions, which keeps the boxes in the top corner.
        setLayout(new GridBagLayout());

        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/company/Bundle"); // NOI18N
        euVatNumber.setText(bundle.getString("HAVE_EU_VAT_NUMBER"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(euVatNumber, gridBagConstraints);

        smallTaxpayer.setText(bundle.getString("COMPANY_SMALL_TAX_PAYER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(smallTaxpayer, gridBagConstraints);

        selfEmployed.setText(bundle.getString("COMPANY_SELF_EMPLOYED"));
        selfEmployed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selfEmployedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(selfEmployed, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);
    }

    private void selfEmployedActionPerformed(ActionEvent evt) {
    }

}
