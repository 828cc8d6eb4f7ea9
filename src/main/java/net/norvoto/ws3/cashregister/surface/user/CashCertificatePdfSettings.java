package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;

/**
 * Settings dialog for the cash certificate PDF printout (CashCertificatePdf). Blocks on a page
 * preview select the card with their settings; every value is stored under
 * "cashregister.printout.certificate.pdf" plus the names CashCertificatePdf reads.
 */
public class CashCertificatePdfSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    private static final ResourceBundle bundle = CashRegisterBundle.getResource();

    private final String key = CashCertificatePdf.KEY;

    /**
     * Shared by every PrintoutBlock on the page; only "mouseReleased" from a block is handled.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) evt.getSource();
                if (evt.getActionCommand().equals("mouseReleased")) {
                    for (Component component : page.getComponents()) {
                        if (component instanceof PrintoutBlock && component != blokk) {
                            ((PrintoutBlock) component).setSelected(false);
                        }
                    }

                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());

                    CardLayout layout = (CardLayout) cards.getLayout();

                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == dataBlock) {
                        layout.show(cards, "data");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == signBlock) {
                        layout.show(cards, "sign");
                    }

                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };

    /** Data column check boxes and the setting name (after the key) each one is stored under. */
    private final Map<JCheckBox, String> dataMap = new LinkedHashMap<>();

    private JPanel cards;
    private JPanel contentPanel;
    private JLabel label;
    private JPanel labelPanel;
    private JPanel page;
    private JPanel pagePanel;
    private PDFMainSettingsPanel mainPanel;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel dataPanel;
    private JPanel notesPanel;
    private JCheckBox cashNotes;
    private JSpinner notesEmptyRows;
    private NotesEditor notesText;
    private PDFHandoverSettingsPanel handoverPanel;
    private PrintoutBlock mainBlock;
    private PrintoutBlock companyBlock;
    private PrintoutBlock dataBlock;
    private PrintoutBlock notesBlock;
    private PrintoutBlock signBlock;

    public CashCertificatePdfSettings() {
        initComponents();

        mainPanel.setKey(key);
        companyPanel.setKey(key);
        handoverPanel.setKey(key + ".handover");
        notesText.setKey(key + ".notesText.editor");

        // Block keys become the suffix of the stored permission entry, e.g.
        // "cashregister.printout.certificate.pdf.notesBlock".
        mainBlock.setKey("mainBlock");
        companyBlock.setKey("companyBlock");
        dataBlock.setKey("dataBlock");
        notesBlock.setKey("notesBlock");
        signBlock.setKey("signBlock");

        // One check box per data column of the certificates.
        DataTable t = new DataTable("CASH_CERTIFICATE");
        t.load();

        JCheckBox box;
        dataPanel.add(box = new JCheckBox(bundle.getString("CASH_SHOW_UNFILLED_DATA_FIELDS")));
        box.setSelected(false);
        dataMap.put(box, ".data.showUnfilled");
        for (DataColumn column : t.getColumns()) {
            if (column.getColumnName() != null && column.getColumnName().length() > 0) {
                dataPanel.add(box = new JCheckBox(column.getColumnName()));
                box.setSelected(true);
                dataMap.put(box, ".data." + column.getColumnName());
            }
        }

        for (Component component : page.getComponents()) {
            if (component instanceof PrintoutBlock) {
                ((PrintoutBlock) component).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        mainBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        dataBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        signBlock.setPermittable(true);

        mainBlock.setTitle(bundle.getString("CASH_CERTIFICATE"));
        companyBlock.setTitle(bundle.getString("ISSUER"));
        dataBlock.setTitle(bundle.getString("CASH_DATA"));
        notesBlock.setTitle(bundle.getString("CASH_NOTES"));
        signBlock.setTitle(bundle.getString("SIGNATURE"));

        mainBlock.setIcon(CashCertificateLogic.getIcon(22));
        companyBlock.setIcon(Customer.getIcon(22));
        dataBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        signBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));

        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());

        setTopPanelEnabled(true);
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    public void initialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        mainPanel.initialize();
        companyPanel.initialize();
        handoverPanel.initialize();
        notesText.initialize();

        for (Map.Entry<JCheckBox, String> e : dataMap.entrySet()) {
            e.getKey().setSelected(p.get(key + e.getValue(), e.getKey().isSelected()));
        }

        cashNotes.setSelected(p.get(key + ".notes.cashNotes", true));
        notesEmptyRows.setValue(p.get(key + ".notes.emptyRows", 0));
        notesText.setText(p.get(key + ".notes.text", ""));

        for (Component component : page.getComponents()) {
            if (component instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) component;
                blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }

    /**
     * Mirror of initialize: writes every control back under the name initialize reads.
     */
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        mainPanel.deinitialize();
        companyPanel.deinitialize();
        handoverPanel.deinitialize();
        notesText.deinitialize();

        for (Map.Entry<JCheckBox, String> e : dataMap.entrySet()) {
            p.set(key + e.getValue(), e.getKey().isSelected());
        }

        p.set(key + ".notes.cashNotes", cashNotes.isSelected());
        p.set(key + ".notes.emptyRows", ((Integer) notesEmptyRows.getValue()).intValue());
        p.set(key + ".notes.text", notesText.getText());

        for (Component component : page.getComponents()) {
            if (component instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) component;
                p.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }

    public String getKey() {
        return key;
    }

    private void setTopPanelEnabled(boolean enabled) {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                component.setEnabled(enabled);
            }
        }
    }

    private void initComponents() {
        contentPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        dataPanel = new JPanel();
        notesPanel = new JPanel();
        cashNotes = new JCheckBox();
        notesEmptyRows = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
        notesText = new NotesEditor();
        handoverPanel = new PDFHandoverSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        pagePanel = new GradientPanel(3);
        page = new JPanel();
        mainBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        dataBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        signBlock = new PrintoutBlock();

        setLayout(new BorderLayout());
        contentPanel.setLayout(new BorderLayout());

        dataPanel.setLayout(new GridLayout(0, 2, 5, 5));

        notesPanel.setLayout(new GridBagLayout());
        cashNotes.setText(bundle.getString("CASH_CERTIFICATE_NOTES"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        notesPanel.add(cashNotes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        notesPanel.add(new JLabel(bundle.getString("CASH_EMPTY_ROWS") + ":"), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        notesPanel.add(notesEmptyRows, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        notesPanel.add(notesText, gridBagConstraints);

        JPanel dataCard = new JPanel(new BorderLayout());
        dataCard.add(dataPanel, BorderLayout.PAGE_START);

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new CardLayout());
        // The card names must match the strings passed to layout.show in the block listener.
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(dataCard, "data");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "sign");

        contentPanel.add(cards, BorderLayout.CENTER);

        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        labelPanel.add(label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(new JSeparator(), gridBagConstraints);

        contentPanel.add(labelPanel, BorderLayout.PAGE_START);
        add(contentPanel, BorderLayout.CENTER);

        pagePanel.setLayout(new GridBagLayout());

        JSeparator separator = new JSeparator();
        separator.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(separator, gridBagConstraints);

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        // Blocks top down in printed order; the spare space goes under the last one.
        PrintoutBlock[] blocks = { mainBlock, companyBlock, dataBlock, notesBlock, signBlock };
        for (int i = 0; i < blocks.length; i++) {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
            gridBagConstraints.weightx = 0.5;
            gridBagConstraints.weighty = i == blocks.length - 1 ? 0.5 : 0;
            gridBagConstraints.insets = new Insets(i == 0 ? 5 : 0, 5, 0, 5);
            page.add(blocks[i], gridBagConstraints);
        }

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);
    }
}
