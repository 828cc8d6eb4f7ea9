/*
 * Builds the settings page for an exchange certificate printout: on the left, a miniature white
 * page of clickable blocks, one per printout section; on the right, a card stack with one settings
 * panel per section under a header. The header shows the selected block's title and icon and a
 * "show on printout" check box. One shared listener makes a clicked block the only selected one,
 * switches the card and syncs the check box, while the check box handler writes the permitted flag
 * back to the selected block. initialize() loads every panel and every block's permitted flag from
 * the database settings, and deinitialize() writes them back under the same names, so flag changes
 * made between the two calls are stored only by deinitialize().
 */
package net.norvoto.worksheet.worksheet.printout;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;

/**
 * Settings dialog content that pairs each PrintoutBlock on the page with a card of the same
 * section in the card stack, linked only by the branch chain in the block listener.
 */
public class PDFExchangeCertificateSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Same text as the literal prefix used for the panel keys and for the block flag names in
     * initialize and deinitialize; getKey returns it.
     */
    private final String key = "worksheet.printout.exchange.certificate";
    /**
     * Shared by every PrintoutBlock on the page; it reacts to two action commands from the block,
     * "mouseReleased" for a click and "boxSelected" for a change of the block's own flag.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Deselects every other block so that at most one stays selected, which
                    // showActionPerformed relies on when it stops at the first selected block.
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock) c).setSelected(false);
                        }
                    }
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that is not permittable always appears on the printout, so the check
                    // box is ticked and hidden together with its separator; for a permittable
                    // block it mirrors the stored flag.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The names passed to show must match the names given in initComponents; a
                    // block with no matching branch leaves the current card in place.
                    CardLayout layout = (CardLayout) cards.getLayout();
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == customerBlock) {
                        layout.show(cards, "customer");
                    } else if (blokk == tireBlock) {
                        layout.show(cards, "tire");
                    } else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == worksheetBlock) {
                        layout.show(cards, "worksheet");
                    } else if (blokk == datesBlock) {
                        layout.show(cards, "dates");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == dealerBlock) {
                        layout.show(cards, "dealer");
                    } else if (blokk == traderBlock) {
                        layout.show(cards, "trader");
                    }
                    // Runs after layout.show so that getTopPanel finds the newly shown card; e.g.
                    // mainBlock (not permittable) gives true, while dealerBlock with its flag off
                    // gives false and disables the dealer card.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    // The check box is visible only while the displayed block is permittable, so
                    // it is synced with the source block's flag only then.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };

    /** Creates new form PDFExchangeCertificateSettings */
    public PDFExchangeCertificateSettings() {
        // Every field used below is assigned in initComponents, so it has to run first.
        initComponents();
        // All section panels share one key, the same text as the key field.
        mainPanel.setKey("worksheet.printout.exchange.certificate");
        customerPanel.setKey("worksheet.printout.exchange.certificate");
        companyPanel.setKey("worksheet.printout.exchange.certificate");
        tirePanel.setKey("worksheet.printout.exchange.certificate");
        thingPanel.setKey("worksheet.printout.exchange.certificate");
        worksheetPanel.setKey("worksheet.printout.exchange.certificate");
        datesPanel.setKey("worksheet.printout.exchange.certificate");
        dealerPanel.setKey("worksheet.printout.exchange.certificate");
        // Dealer, trader and notes panels get localized default texts from WorksheetBundle.
        dealerPanel.setDefaultText(
            WorksheetBundle.getString(
                "WORKSHEET_DEALER_RECEIPT_DEFAULT_TEXT"
            )
        );
        traderPanel.setKey("worksheet.printout.exchange.certificate");
        traderPanel.setDefaultText(
            WorksheetBundle.getString(
                "WORKSHEET_TRADER_RECEIPT_DEFAULT_TEXT"
            )
        );
        notesPanel.setKey("worksheet.printout.exchange.certificate");
        notesPanel.setDefaultText(
            WorksheetBundle.getString(
                "WORKSHEET_EXCHANGE_CERTIFICATE_DEFAULT_NOTES"
            )
        );
        // Block keys become the suffix of the settings names read in initialize and written in
        // deinitialize; renaming one means a previously saved flag under the old name is no longer
        // read.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        datesBlock.setKey("datesBlock");
        notesBlock.setKey("notesBlock");
        dealerBlock.setKey("dealerBlock");
        traderBlock.setKey("traderBlock");
        // Registers the shared listener on every PrintoutBlock child of the page; this must follow
        // initComponents, which adds the blocks to the page.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        // Main, customer and company blocks are not permittable and so are always printed; the
        // rest can be switched off with the check box.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        tireBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        worksheetBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        dealerBlock.setPermittable(true);
        // The dealer block is the only one given default false here, so without a stored setting
        // initialize leaves it off the printout.
        dealerBlock.setDefaultPermitted(false);
        traderBlock.setPermittable(true);
        mainBlock.setTitle(
            bundle.getString(
                "WORKSHEET_EXCHANGE_CERTIFICATE"
            )
        );
        customerBlock.setTitle(
            bundle.getString(
                "WORKSHEET_CUSTOMER"
            )
        );
        companyBlock.setTitle(
            bundle.getString(
                "WORKSHEET_CONTRACTOR"
            )
        );
        tireBlock.setTitle(
            bundle.getString(
                "WORKSHEET_TIRE"
            )
        );
        // Unlike the other titles, this one comes from Thing.getName() instead of the resource
        // bundle.
        thingBlock.setTitle(
            Thing.getName()
        );
        worksheetBlock.setTitle(
            bundle.getString(
                "WORKSHEET"
            )
        );
        datesBlock.setTitle(
            bundle.getString(
                "WORKSHEET_DATES"
            )
        );
        notesBlock.setTitle(
            bundle.getString(
                "WORKSHEET_NOTE"
            )
        );
        dealerBlock.setTitle(
            bundle.getString(
                "WORKSHEET_DEALER_RECEIPT"
            )
        );
        traderBlock.setTitle(
            bundle.getString(
                "WORKSHEET_TRADER_RECEIPT"
            )
        );
        // All block icons are requested at 22 pixels.
        mainBlock.setIcon(Worksheet.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        dealerBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        traderBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        // Initial state matches a click on mainBlock: it is selected, the header shows its title
        // and icon, and the check box stays hidden because mainBlock is not permittable.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        // The main card is the first card added in initComponents, so it is the one CardLayout
        // shows at start and the one enabled here.
        setTopPanelEnabled(true);
    }    // /KONSTRUKTOR

    @Override
    public void initialize() {
        net.norvoto.ws.database.DatabaseManagerInterface source = Database.getInstance();
        SimpleSettingsInterface settings = source.getSettings();
        // Each section panel loads its own settings before the block flags are read.
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        tirePanel.initialize();
        thingPanel.initialize();
        worksheetPanel.initialize();
        datesPanel.initialize();
        dealerPanel.initialize();
        notesPanel.initialize();
        traderPanel.initialize();
        // Settings name is prefix plus block key, e.g.
        // "worksheet.printout.exchange.certificate.dealerBlock"; when nothing is stored, the
        // block's default flag is used.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(
                    settings.get(
                        "worksheet.printout.exchange.certificate." + blokk.getKey(),
                        blokk.isDefaultPermitted()
                    )
                );
            }
        }
    }    // /INIT

    @Override
    public void deinitialize() {
        net.norvoto.ws.database.DatabaseManagerInterface source = Database.getInstance();
        SimpleSettingsInterface settings = source.getSettings();
        // Mirrors initialize: each panel saves its own settings, then every block's current flag
        // is stored under the same name initialize reads.
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        tirePanel.deinitialize();
        thingPanel.deinitialize();
        worksheetPanel.deinitialize();
        datesPanel.deinitialize();
        dealerPanel.deinitialize();
        notesPanel.deinitialize();
        traderPanel.deinitialize();
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                settings.set(
                    "worksheet.printout.exchange.certificate." + blokk.getKey(),
                    blokk.isPermitted()
                );
            }
        }
    }    // /DEINIT

    /**
     * CardLayout keeps non-current cards invisible, so the first visible JPanel is the card now
     * shown; returns null when none is visible.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel)component;
            }
        }
        return null;
    }    // /GETTOPPANEL

    /**
     * Does nothing when no card is visible.
     */
    private void setTopPanelEnabled(boolean b) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(b);
        }
    }    // /SETTOPPANELENABLED

    /**
     * Returns a 48-pixel icon for this settings page.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        pagePanel = new GradientPanel(3);
        jSeparator2 = new JSeparator();
        page = new JPanel();
        mainBlock = new PrintoutBlock();
        customerBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        tireBlock = new PrintoutBlock();
        thingBlock = new PrintoutBlock();
        worksheetBlock = new PrintoutBlock();
        datesBlock = new PrintoutBlock();
        dealerBlock = new PrintoutBlock();
        traderBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        contentPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        dealerPanel = new PDFDealerSettingsPanel();
        traderPanel = new PDFTraderSettingsPanel();
        notesPanel = new PDFNotesSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        // The dialog content has a fixed minimum and preferred size of 850 by 550.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        pagePanel.setLayout(new GridBagLayout());

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(new Color(255, 255, 255));
        // The page border is a line in the look-and-feel's button shadow color around a raised
        // bevel.
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        // Grid rows on the page: main at row 0 spanning both columns, company (column 0) and
        // customer (column 1) at row 1, then dates, tire, thing, worksheet, dealer, trader and
        // notes at rows 2 to 8; the order of the add calls differs from the row order.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        page.add(customerBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        page.add(companyBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(tireBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(worksheetBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(datesBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(dealerBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(traderBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // Only the notes block has vertical weight, so it takes all spare height of the page.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        // The page sits in column 0 of the gradient panel, with the vertical separator in column 1
        // spanning two rows.
        pagePanel.add(page, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Card names here must match the names used in the block listener's chain of branches.
        cards.setLayout(new CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");
        cards.add(worksheetPanel, "worksheet");
        cards.add(datesPanel, "dates");
        cards.add(dealerPanel, "dealer");
        cards.add(traderPanel, "trader");
        cards.add(notesPanel, "notes");
        cards.add(tirePanel, "tire");

        contentPanel.add(cards, BorderLayout.CENTER);

        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        label.setFont(new Font("DejaVu Sans", Font.BOLD, 16)); // NOI18N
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
        labelPanel.add(jSeparator1, gridBagConstraints);

        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT")); // NOI18N
        // Clicking the check box routes to showActionPerformed, which updates the selected block.
        show.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(show, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints);

        contentPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(contentPanel, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void mentButtonActionPerformed(ActionEvent evt){//GEN-FIRST:event_mentButtonActionPerformed
        // Marks the dialog as confirmed and hides it.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    private void showActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        // Applies the check box to the first selected block only; the listener keeps at most one
        // block selected, so the break loses nothing.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    // For a non-permittable block the top card stays enabled whatever the check
                    // box says.
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
    }//GEN-LAST:event_showActionPerformed

    /**
     * Returns the prefix shared by this page's settings names.
     */
    public String getKey() {
        return this.key;
    }

    // Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel contentPanel;
    private PrintoutBlock customerBlock;
    private PDFCustomerSettingsPanel customerPanel;
    private PrintoutBlock datesBlock;
    private PDFDatesSettingsPanel datesPanel;
    private PrintoutBlock dealerBlock;
    private PDFDealerSettingsPanel dealerPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    private JPanel page;
    private JPanel pagePanel;
    private JCheckBox show;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private PrintoutBlock traderBlock;
    private PDFTraderSettingsPanel traderPanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;
    // Ende der Variablendeklaration//GEN-END:variables
}
