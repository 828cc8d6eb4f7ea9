/*
 * Builds and drives a Swing settings dialog for the acknowledgement-of-receipt take-in PDF
 * printout. On the left, two white "pages" hold clickable PrintoutBlock tiles, and on the right a
 * CardLayout stack holds one settings panel per block. Clicking a tile deselects the other tiles,
 * updates the header label, icon and "show on printout" checkbox, and brings the matching card to
 * the front; the checkbox then toggles whether a permittable block is printed and enables or
 * disables its card. The constructor builds and wires everything, initialize() loads each block's
 * saved permitted flag and initializes the sub-panels, and deinitialize() writes the flags back to
 * the same database settings.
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

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFAckOfReceiptTakeinSettings extends PrintoutSettingsDialog implements Initializer {
    
    /**
     * Localized strings for the block titles and the checkbox text, looked up once per class.
     */
    private static final ResourceBundle bundle = TireRegisterBundle.getResource();
    
    /**
     * Prefix for each block's persisted permitted flag: initialize and deinitialize append "."
     * plus the block key, giving names such as "tireHotel.printout.ackOfReceiptTakein.notesBlock".
     */
    private final String key = "tireHotel.printout.ackOfReceiptTakein";
    /**
     * One shared listener for every PrintoutBlock on both pages. It tells the blocks apart by the
     * event source and reacts only to the "mouseReleased" and "boxSelected" commands.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();
                // A released click makes the source block the single selected one and points the
                // right-hand side at it.
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Clears selection on both pages, not just the source's own page, because the
                    // extra-page block on page1 and the blocks on page form one selection group.
                    for (Component c : page.getComponents())
                        if (c instanceof PrintoutBlock && c != blokk)
                            ((PrintoutBlock)c).setSelected(false);
                    for (Component c : page1.getComponents())
                        if (c instanceof PrintoutBlock && c != blokk)
                            ((PrintoutBlock)c).setSelected(false);
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // Non-permittable blocks always get a ticked checkbox, so the hidden box never
                    // reads as "not printed" if it is shown later.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    // The checkbox and its separator only appear for blocks the user may switch
                    // off.
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The cast holds because initComponents gives cards a CardLayout; each name
                    // below must match a name used in cards.add there.
                    CardLayout layout = (CardLayout)cards.getLayout();
                    // Maps each block to its card. A block without a branch here leaves the
                    // previously shown card in place, so a new block needs both a branch and a
                    // card.
                    if (blokk == mainBlock)
                        layout.show(cards, "main");
                    else if (blokk == companyBlock)
                        layout.show(cards, "company");
                    else if (blokk == customerBlock)
                        layout.show(cards, "customer");
                    else if (blokk == tireBlock)
                        layout.show(cards, "tire");
                    else if (blokk == thingBlock)
                        layout.show(cards, "thing");
                    else if (blokk == datesBlock)
                        layout.show(cards, "dates");
                    else if (blokk == itemsBlock)
                        layout.show(cards, "services");
                    else if (blokk == conditionsBlock)
                        layout.show(cards, "conditions");
                    else if (blokk == notesBlock)
                        layout.show(cards, "notes");
                    else if (blokk == handoverBlock)
                        layout.show(cards, "handover");
                    else if (blokk == extraPageBlock)
                        layout.show(cards, "extraPage");
                    // Runs after layout.show so that getTopPanel finds the card just brought to
                    // the front. For example, selecting notesBlock while it is not permitted
                    // disables the notes card, while mainBlock, which is not permittable, always
                    // enables its card.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    
                } else if (e.getActionCommand().equals("boxSelected")) {
                    // The show checkbox is only visible while a permittable block is selected;
                    // otherwise there is nothing to sync and the card state stays as it is.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
    
    public PDFAckOfReceiptTakeinSettings() {
        // Must run first: every field used below is created in initComponents.
        initComponents();
        // Add unique key for settings.
        mainPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        companyPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        customerPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        tirePanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        thingPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        datesPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        servicesPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        conditionsPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        notesPanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        // The handover panel alone gets the base key with a ".handover" suffix; every other panel
        // shares the bare base key.
        handoverPanel.setKey("tireHotel.printout.ackOfReceiptTakein.handover");
        extraPagePanel.setKey("tireHotel.printout.ackOfReceiptTakein");
        // Block keys become the suffix of the persisted setting names. itemsBlock is stored as
        // "servicesBlock", so renaming a key orphans the saved value.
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
        // The listener is attached only to blocks already on the two pages at this point, so a
        // block added later gets no click handling.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
        }
        // Main, customer and company blocks cannot be switched off: their checkbox stays hidden
        // and their cards are always enabled.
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
        // The extra page is off unless a saved setting says otherwise, because initialize falls
        // back to isDefaultPermitted when no value is stored.
        extraPageBlock.setDefaultPermitted(false);
        mainBlock.setTitle(bundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT"));
        customerBlock.setTitle(bundle.getString("TIRE_REGISTER_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("TIRE_REGISTER_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("TIRE_REGISTER_TIRE"));
        thingBlock.setTitle(Thing.getName());
        datesBlock.setTitle(bundle.getString("DATES"));
        itemsBlock.setTitle(bundle.getString("ITEMS"));
        conditionsBlock.setTitle(bundle.getString("CONDITIONS"));
        notesBlock.setTitle(bundle.getString("TIRE_REGISTER_NOTES"));
        handoverBlock.setTitle(bundle.getString("TIRE_REGISTER_HANDOVER"));
        extraPageBlock.setTitle(bundle.getString("TIRE_REGISTER_EXTRA_PAGE"));
        // All block icons are requested at 22 pixels to fit the tiles.
        mainBlock.setIcon(Tire.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        itemsBlock.setIcon(ItemLogic.getIcon(22));
        conditionsBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        // Puts the dialog into the same state a click on mainBlock would produce. The "main" card
        // needs no show call because CardLayout initially displays the first card added, which is
        // mainPanel.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        setTopPanelEnabled(true);
    }

    /**
     * Loads the saved state. Each sub-panel initializes itself first, and then every block's
     * permitted flag is read from the settings. For example, if
     * "tireHotel.printout.ackOfReceiptTakein.extraPageBlock" is absent, the extra page gets its
     * default of false.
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
        // Walks the same two containers as the listener, so every block on either page is
        // restored.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
    }

    /**
     * Mirror of initialize: the sub-panels deinitialize, then the permitted flag of every block,
     * including non-permittable ones, is written under the same key + "." + block key names that
     * initialize reads.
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
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
    }
    
    /**
     * Under CardLayout only the front card is visible, so the first visible JPanel child of cards
     * is the card being shown. Returns null when no child qualifies.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents())
            if (component instanceof JPanel && component.isVisible())
                return (JPanel)component;
        return null;
    }
    
    /**
     * The null check makes this a no-op when no card is visible. What disabling does to the
     * panel's children depends on the panel's own setEnabled.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        if (panel != null)
            panel.setEnabled(enabled);
    }
    
    /**
     * A 48-pixel version of the conditions icon used for this dialog.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        pagePanel = new net.norvoto.swings.GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        tireBlock = new net.norvoto.ws.print.PrintoutBlock();
        datesBlock = new net.norvoto.ws.print.PrintoutBlock();
        itemsBlock = new net.norvoto.ws.print.PrintoutBlock();
        conditionsBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        handoverBlock = new net.norvoto.ws.print.PrintoutBlock();
        thingBlock = new net.norvoto.ws.print.PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel();
        companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
        customerPanel = new net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel();
        tirePanel = new net.norvoto.ws3.tireregister.printout.PDFTireSettingsPanel();
        datesPanel = new net.norvoto.ws3.tireregister.printout.PDFDatesSettingsPanel();
        servicesPanel = new net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel();
        conditionsPanel = new net.norvoto.ws3.tireregister.printout.PDFConditionsSettingsPanel();
        notesPanel = new net.norvoto.ws3.tireregister.printout.PDFNotesSettingsPanel();
        extraPagePanel = new net.norvoto.ws3.tireregister.printout.PDFExtraPageSettingsPanel();
        thingPanel = new net.norvoto.ws3.tireregister.printout.PDFThingSettingsPanel();
        handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        // The left column stacks page and page1 on a GridBagLayout, with a vertical separator in
        // column 1 spanning both rows.
        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        // The page grid has two columns. Row 0 holds main across both columns, row 1 holds company
        // on the left and customer on the right, and rows 2 to 8 hold dates, tire, thing, items,
        // conditions, notes and handover, each full width.
        page.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        // Block insertion order differs from grid position; getComponents returns insertion order,
        // which is the order every loop over page visits the blocks.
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
        // Only handoverBlock has vertical weight, so spare page height goes below it and the
        // blocks above stay packed at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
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
        pagePanel.add(page, gridBagConstraints);

        // A second, short page that holds only the extra-page block, which models a separate
        // printed page.
        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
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
        // Placed under page in row 1, anchored north with vertical weight, so leftover height in
        // the column falls below it.
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Card names here are the keys the block listener passes to CardLayout.show; a mismatch
        // there would leave the wrong card in front.
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(tirePanel, "tire");
        cards.add(datesPanel, "dates");
        cards.add(servicesPanel, "services");
        cards.add(conditionsPanel, "conditions");
        cards.add(notesPanel, "notes");
        cards.add(extraPagePanel, "extraPage");
        cards.add(thingPanel, "thing");
        cards.add(handoverPanel, "handover");
        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        // Header above the cards: the block title, a separator, the show checkbox and a second
        // separator, which the listener hides together with the checkbox.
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

        show.setText(bundle.getString("TIRE_REGISTER_SHOW_ON_PRINTOUT"));
        // Clicking the checkbox applies its state to whichever block is currently selected.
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
    }//GEN-END:initComponents

    /**
     * Marks the inherited dialog as confirmed and hides it, leaving the caller to read the OK
     * flag.
     */
    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        this.dialog.setOkPressed(true);
        this.dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Finds the selected block and copies the checkbox state into its permitted flag, then enables
     * or disables the front card to match.
     */
    private void showActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        // The break only leaves this loop, so page1 is always scanned too. Because the click
        // handler deselects every other block, normally only one block on the two pages matches.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    // For a permittable block, unticking disables its card. A non-permittable
                    // block keeps its card enabled regardless of the checkbox.
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
    }//GEN-LAST:event_showActionPerformed
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel cards;
    private net.norvoto.ws.print.PrintoutBlock companyBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel companyPanel;
    private net.norvoto.ws.print.PrintoutBlock conditionsBlock;
    private net.norvoto.ws3.tireregister.printout.PDFConditionsSettingsPanel conditionsPanel;
    private javax.swing.JPanel contentPanel;
    private net.norvoto.ws.print.PrintoutBlock customerBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel customerPanel;
    private net.norvoto.ws.print.PrintoutBlock datesBlock;
    private net.norvoto.ws3.tireregister.printout.PDFDatesSettingsPanel datesPanel;
    private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
    private net.norvoto.ws3.tireregister.printout.PDFExtraPageSettingsPanel extraPagePanel;
    private net.norvoto.ws.print.PrintoutBlock handoverBlock;
    private net.norvoto.ws.print.PDFHandoverSettingsPanel handoverPanel;
    private net.norvoto.ws.print.PrintoutBlock itemsBlock;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private net.norvoto.ws.print.PrintoutBlock mainBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel mainPanel;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private net.norvoto.ws3.tireregister.printout.PDFNotesSettingsPanel notesPanel;
    /**
     * Container of the main printout blocks; the constructor, initialize, deinitialize and both
     * handlers iterate its children.
     */
    private javax.swing.JPanel page;
    /**
     * Container of the extra-page block, iterated alongside page everywhere blocks are visited.
     */
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel servicesPanel;
    /**
     * Checkbox shared by all permittable blocks; its meaning changes with whichever block is
     * selected.
     */
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private net.norvoto.ws3.tireregister.printout.PDFThingSettingsPanel thingPanel;
    private net.norvoto.ws.print.PrintoutBlock tireBlock;
    private net.norvoto.ws3.tireregister.printout.PDFTireSettingsPanel tirePanel;
    // End of variables declaration//GEN-END:variables
    
}
