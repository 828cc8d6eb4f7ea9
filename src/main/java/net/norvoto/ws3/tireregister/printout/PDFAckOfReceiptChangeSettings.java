/*
 * Swing settings dialog for the acknowledgement-of-receipt change printout. The left side shows a
 * small page mock-up made of clickable PrintoutBlock tiles on two panels, `page` and `page1`. The
 * right side is a CardLayout with one settings panel per tile. Clicking a tile selects it, shows
 * its title and icon above the cards and flips to the matching card, and the `show` checkbox
 * toggles whether a permittable tile is printed. `initialize` loads every panel and each tile's
 * permitted flag from the database settings, and `deinitialize` writes them back; the constructor
 * relies on `initComponents` having created every field first.
 */
package net.norvoto.ws3.tireregister.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFAckOfReceiptChangeSettings extends PrintoutSettingsDialog implements Initializer {

    private static final ResourceBundle bundle = TireRegisterBundle.getResource();
    /**
     * Prefix handed to each settings panel so their stored options sit under this printout; the
     * handover panel gets an extra ".handover" suffix. The tile flags in initialize and
     * deinitialize are stored under the same prefix text plus "." and the tile key.
     */
    private final String key = "tireHotel.printout.ackOfReceiptChange";
    /**
     * Shared by every tile on both pages and registered in the constructor. It reacts to two
     * action commands from a tile: "mouseReleased" when the tile is clicked and "boxSelected" from
     * the tile's own toggle. It reads the fields at event time, so it only works after
     * initComponents has run.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            if(e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                if(e.getActionCommand().equals("mouseReleased")) {
                    // Clears the selection on every other tile on both pages, so
                    // showActionPerformed finds the single selected tile.
                    for(Component c : page.getComponents())
                        if(c instanceof PrintoutBlock && c != blokk)
                            ((PrintoutBlock) c).setSelected(false);
                    for(Component c : page1.getComponents())
                        if(c instanceof PrintoutBlock && c != blokk)
                            ((PrintoutBlock) c).setSelected(false);
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // Non-permittable tiles are always printed, so the checkbox is forced on for
                    // them and hidden together with its separator.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // Maps the clicked tile, by identity, to the card name registered in
                    // initComponents; these strings must match those passed to cards.add, or the
                    // card doesn't change.
                    CardLayout layout = (CardLayout) cards.getLayout();
                    if(blokk == mainBlock)
                        layout.show(cards, "main");
                    else if(blokk == companyBlock)
                        layout.show(cards, "company");
                    else if(blokk == customerBlock)
                        layout.show(cards, "customer");
                    else if(blokk == tireBlock)
                        layout.show(cards, "tire");
                    else if(blokk == thingBlock)
                        layout.show(cards, "thing");
                    else if(blokk == datesBlock)
                        layout.show(cards, "dates");
                    else if(blokk == itemsBlock)
                        layout.show(cards, "services");
                    else if(blokk == conditionsBlock)
                        layout.show(cards, "conditions");
                    else if(blokk == notesBlock)
                        layout.show(cards, "notes");
                    else if(blokk == handoverBlock)
                        layout.show(cards, "handover");
                    else if(blokk == extraPageBlock)
                        layout.show(cards, "extraPage");
                    // Runs after the card switch so it acts on the newly shown card, which is
                    // disabled when its tile is permittable but switched off.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if(e.getActionCommand().equals("boxSelected"))
                    if(show.isVisible()) {
                        // Mirrors the tile's own toggle into the checkbox, but only while the
                        // checkbox is shown, which is when the last clicked tile is permittable.
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
            }
        }

     };
    /**
     * CardLayout host for the settings panels; only the current card is visible, which getTopPanel
     * depends on.
     */
    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private PrintoutBlock conditionsBlock;
    private PDFConditionsSettingsPanel conditionsPanel;
    private JPanel contentPanel;
    private PrintoutBlock customerBlock;
    private PDFCustomerSettingsPanel customerPanel;
    private PrintoutBlock datesBlock;
    private PDFDatesSettingsPanel datesPanel;
    private PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
    private PrintoutBlock itemsBlock;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    /**
     * Mock-up of the main printout page, holding every tile except the extra page tile.
     */
    private javax.swing.JPanel page;
    /**
     * Mock-up of the optional extra page; holds only extraPageBlock.
     */
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private PDFItemsSettingsPanel servicesPanel;
    /**
     * "Show on printout" checkbox; reflects and sets the permitted flag of the selected tile.
     */
    private javax.swing.JCheckBox show;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;

    public PDFAckOfReceiptChangeSettings() {
        initComponents();
        // Panel keys are set after initComponents, because the panels don't exist before it runs.
        mainPanel.setKey(key);
        companyPanel.setKey(key);
        customerPanel.setKey(key);
        tirePanel.setKey(key);
        thingPanel.setKey(key);
        datesPanel.setKey(key);
        servicesPanel.setKey(key);
        conditionsPanel.setKey(key);
        notesPanel.setKey(key);
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);
        // These tile keys become the last part of the stored settings name, e.g.
        // "tireHotel.printout.ackOfReceiptChange.servicesBlock" for itemsBlock. Renaming one stops
        // earlier stored values from being read.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        datesBlock.setKey("datesBlock");
        itemsBlock.setKey("servicesBlock");
        conditionsBlock.setKey("conditionsBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");
        // Every tile on both pages gets the shared listener, so any tile added to either page in
        // initComponents joins the selection logic automatically.
        for(Component c : page.getComponents())
            if(c instanceof PrintoutBlock)
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
        for(Component c : page1.getComponents())
            if(c instanceof PrintoutBlock)
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
        // Main, customer and company tiles are always printed; the rest can be switched off. The
        // extra page tile starts off unless a stored setting says otherwise.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        tireBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        itemsBlock.setPermittable(true);
        conditionsBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);
        mainBlock.setTitle(bundle.getString("TIRE_REGISTER_PRINT_ACK_OF_RECEIPT"));
        customerBlock.setTitle(bundle.getString("TIRE_REGISTER_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("TIRE_REGISTER_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("TIRE_REGISTER_TIRE"));
        // The thing tile takes its title and icon from Thing rather than the bundle.
        thingBlock.setTitle(Thing.getName());
        datesBlock.setTitle(bundle.getString("DATES"));
        itemsBlock.setTitle(bundle.getString("ITEMS"));
        conditionsBlock.setTitle(bundle.getString("CONDITIONS"));
        notesBlock.setTitle(bundle.getString("TIRE_REGISTER_NOTES"));
        handoverBlock.setTitle(bundle.getString("TIRE_REGISTER_HANDOVER"));
        extraPageBlock.setTitle(bundle.getString("TIRE_REGISTER_EXTRA_PAGE"));
        mainBlock.setIcon(Tire.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(net.norvoto.ws.customer.structure.Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        itemsBlock.setIcon(ItemLogic.getIcon(22));
        conditionsBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        // Sets up the same state a click on mainBlock would produce. CardLayout already shows
        // "main" because it was the first card added.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        setTopPanelEnabled(true);
    }

    /**
     * Panels load their own options first. Then each tile's permitted flag is read with the tile's
     * default as fallback. For example, extraPageBlock with nothing stored gets
     * isDefaultPermitted(), which the constructor set to false, so the extra page is off.
     */
    public void initialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        tirePanel.initialize();
        thingPanel.initialize();
        datesPanel.initialize();
        servicesPanel.initialize();
        conditionsPanel.initialize();
        notesPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();
        // Both page panels are scanned because the extra page tile lives on page1. Non-permittable
        // tiles are read here too.
        for(Component c : page.getComponents())
            if(c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(settings.get("tireHotel.printout.ackOfReceiptChange." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        for(Component c : page1.getComponents())
            if(c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(settings.get("tireHotel.printout.ackOfReceiptChange." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
    }

    /**
     * Mirror of initialize: panels save their options, then every tile's permitted flag on both
     * pages is written under the same names initialize reads, including the flags of
     * non-permittable tiles.
     */
    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        tirePanel.deinitialize();
        thingPanel.deinitialize();
        datesPanel.deinitialize();
        servicesPanel.deinitialize();
        conditionsPanel.deinitialize();
        notesPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();
        for(Component c : page.getComponents())
            if(c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                settings.set("tireHotel.printout.ackOfReceiptChange." + blokk.getKey(), blokk.isPermitted());
            }
        for(Component c : page1.getComponents())
            if(c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                settings.set("tireHotel.printout.ackOfReceiptChange." + blokk.getKey(), blokk.isPermitted());
            }
    }

    /**
     * CardLayout keeps only the current card visible, so the first visible JPanel child is the
     * card on show. Returns null when no visible child is a JPanel.
     */
    private JPanel getTopPanel() {
        for(java.awt.Component component : cards.getComponents())
            if(component instanceof JPanel && component.isVisible())
                return (JPanel) component;
        return null;
    }

    /**
     * Enables or disables the card on show; a no-op when getTopPanel finds none.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        if(panel != null)
            panel.setEnabled(enabled);
    }

    /**
     * 48-pixel icon, larger than the 22-pixel tile icons, used as this dialog's logo.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Builds the whole component tree; every field used elsewhere is created here. Tiles are
     * created in a different order from where they appear: the on-screen order comes from gridy,
     * not from the order of the add calls.
     */
    private void initComponents() {
        pagePanel = new GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new PrintoutBlock();
        customerBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        tireBlock = new PrintoutBlock();
        datesBlock = new PrintoutBlock();
        itemsBlock = new PrintoutBlock();
        conditionsBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        handoverBlock = new PrintoutBlock();
        thingBlock = new PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new PDFMainSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        notesPanel = new PDFNotesSettingsPanel();
        conditionsPanel = new PDFConditionsSettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        servicesPanel = new PDFItemsSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        handoverPanel = new PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Minimum and preferred size are both 850 by 550, so the dialog opens at that size and
        // can't be shrunk below it.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Vertical separator in column 1 spanning both page rows, so it runs beside the main page
        // and the extra page.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        // Row 0 of the page: the main tile spans both columns. Row 1 holds company in column 0 and
        // customer in column 1, each with half the width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        page.add(customerBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        page.add(companyBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(tireBlock, gridBagConstraints);

        // Dates is row 2 and tire row 3, so dates appears above tire although tire is added first.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(datesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(itemsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(conditionsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // Last row (8) takes the spare height and anchors north, so all tiles pack at the top of
        // the 390-pixel-high page.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        // Main page sits at row 0 of pagePanel. The extra page goes below it at row 1, where
        // weighty and NORTH push it up under the main page.
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The extra page is only 40 pixels high, enough for its single tile.
        page1.setMinimumSize(new java.awt.Dimension(300, 40));
        page1.setPreferredSize(new java.awt.Dimension(300, 40));
        page1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        page1.add(extraPageBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Card names added here are the ones the tile listener shows. "main" is added first, so it
        // is the card visible at startup.
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "main");
        cards.add(extraPagePanel, "extraPage");
        cards.add(notesPanel, "notes");
        cards.add(conditionsPanel, "conditions");
        cards.add(datesPanel, "dates");
        cards.add(servicesPanel, "services");
        cards.add(tirePanel, "tire");
        cards.add(customerPanel, "customer");
        cards.add(companyPanel, "company");
        cards.add(thingPanel, "thing");
        cards.add(handoverPanel, "handover");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        // Header above the cards: title label, separator, show checkbox, separator. The checkbox
        // and the lower separator are hidden together for non-permittable tiles.
        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        labelPanel.add(label, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator1, gridBagConstraints);

        // Clicking the checkbox goes to showActionPerformed, which applies it to whichever tile is
        // selected.
        show.setText(bundle.getString("TIRE_REGISTER_SHOW_ON_PRINTOUT"));
        show.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(show, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints);

        contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }

    /**
     * Marks the enclosing dialog as confirmed, then hides it.
     */
    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Finds the selected tile on each page and copies the checkbox state into its permitted flag,
     * then enables or disables the card on show. Each loop stops at its first selected tile. For
     * example, with notesBlock selected and the box unticked, notesBlock becomes not permitted and
     * the notes card is disabled. deinitialize later saves false under the notesBlock name.
     */
    private void showActionPerformed(java.awt.event.ActionEvent evt) {
        for(Component c : page.getComponents())
            if(c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if(blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        // Same step for the extra page, since the selected tile may be on page1.
        for(Component c : page1.getComponents())
            if(c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if(blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
    }

}
