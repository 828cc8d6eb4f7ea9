/*
 * Panel showing the company name, address and tax number, loaded from a Company record. Two
 * configuration flags decide whether the fields can be edited. They are editable only in the free
 * configuration before activation; in every other case they are read-only and a change button is
 * shown, which starts activation and reloads the panel. deinitialize saves the fields only under
 * the same editable condition, so read-only values are never written back. Under a US default
 * locale the tax-number field and its label are hidden.
 */
package net.norvoto.ws.company;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.system.Initializer;

/**
 * Cég fő adatainak szerkesztője.
 */
public class CompanyMainDataEditor extends JPanel implements Initializer {

    private static final ResourceBundle bundle = CompanyBundle.getResource();
    private JTextField address;
    private JButton change;
    private JLabel jLabel1;
    private JTextField name;
    private JLabel szekhelyLabel;
    private JLabel szekhelyLabel1;
    private JLabel tarsasagNeveLabel;
    private JTextField taxNumber;

    /**
     * Only the country part of the default locale is compared, so any locale whose country is US
     * hides the tax-number row, whatever its language.
     */
    public CompanyMainDataEditor() {
        initComponents();
        if (Locale.US.getCountry().equals(Locale.getDefault().getCountry())) {
            szekhelyLabel.setVisible(false);
            taxNumber.setVisible(false);
        }
    }

    /**
     * A fresh Company is loaded on every call, so the fields always show the stored values and any
     * unsaved typing is replaced.
     */
    public void initialize() {
        final Company c = new Company();
        c.load();
        name.setText(c.getName());
        address.setText(c.getAddress());
        taxNumber.setText(c.getVatNumber());

        // Szerkesztés miatt
        setEditable(Configuration.getInstance().isFree() && !Configuration.getInstance().isApplicationActivated());
        change.setVisible(!Configuration.getInstance().isFree() || Configuration.getInstance().isApplicationActivated());
    }

    private void setEditable(boolean editable) {
        name.setEditable(editable);
        address.setEditable(editable);
        taxNumber.setEditable(editable);
    }

    /**
     * Uses the same test as initialize, so values are stored only when they could have been
     * edited. The record is loaded first, then only name, address and VAT number are replaced
     * before store.
     */
    public void deinitialize() {
        if (Configuration.getInstance().isFree() && !Configuration.getInstance().isApplicationActivated()) {
            final Company c = new Company();
            c.load();
            c.setName(name.getText());
            c.setAddress(address.getText());
            c.setVatNumber(taxNumber.getText());
            c.store();
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        tarsasagNeveLabel = new JLabel();
        szekhelyLabel = new JLabel();
        szekhelyLabel1 = new JLabel();
        jLabel1 = new JLabel();
        change = new JButton();
        name = new JTextField();
        address = new JTextField();
        taxNumber = new JTextField();

        // Column 0 holds right-aligned captions, column 1 the 500×30 text fields, and column 2 the
        // change button spanning rows 1–3.
        setLayout(new GridBagLayout());

        tarsasagNeveLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tarsasagNeveLabel.setText(bundle.getString("COMPANY_NAME") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(tarsasagNeveLabel, gridBagConstraints);

        // This label carries the tax-number caption and sits in row 3 beside taxNumber; the
        // constructor hides it together with that field.
        szekhelyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        szekhelyLabel.setText(bundle.getString("COMPANY_TAX_NUMBER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(szekhelyLabel, gridBagConstraints);

        // Address caption, placed in row 2 beside the address field.
        szekhelyLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        szekhelyLabel1.setText(bundle.getString("COMPANY_ADDRESS") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(szekhelyLabel1, gridBagConstraints);

        // Section heading in the default font 4 points larger, spanning three columns.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getSize() + 4f));
        jLabel1.setText(bundle.getString("COMPANY_ORGANIZATION_OR_PERSON_DATA"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 6, 0);
        add(jLabel1, gridBagConstraints);

        // The icon sits above its text. The button is 100 wide with zero preferred height, so
        // VERTICAL fill stretches it over the three field rows, and weightx 0.5 gives column 2 the
        // spare width.
        change.setIcon(OnebitIcon.get("onebit_20", 22));
        change.setText(bundle.getString("COMPANY_CHANGE"));
        change.setHorizontalTextPosition(SwingConstants.CENTER);
        change.setMaximumSize(new Dimension(100, 100));
        change.setMinimumSize(new Dimension(100, 0));
        change.setPreferredSize(new Dimension(100, 0));
        change.setVerticalTextPosition(SwingConstants.BOTTOM);
        change.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(change, gridBagConstraints);

        name.setMinimumSize(new Dimension(500, 30));
        name.setPreferredSize(new Dimension(500, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(name, gridBagConstraints);

        address.setMinimumSize(new Dimension(500, 30));
        address.setPreferredSize(new Dimension(500, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(address, gridBagConstraints);

        taxNumber.setMinimumSize(new Dimension(500, 30));
        taxNumber.setPreferredSize(new Dimension(500, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(taxNumber, gridBagConstraints);
    }

    /**
     * Runs the activation flow and then re-reads the data and flags, so any change in activation
     * state shows at once in field editability and button visibility.
     */
    private void changeActionPerformed(ActionEvent evt) {
        Configuration.getInstance().activation();
        initialize();
    }

}
