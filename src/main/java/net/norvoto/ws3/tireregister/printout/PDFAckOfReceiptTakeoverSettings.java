/*
 * A two-column settings editor for an acknowledgement-of-receipt printout. The left column is a
 * miniature of the printout: one white page holds nine clickable PrintoutBlock sections and a
 * second page holds only the extra-page block. Clicking a block selects it, shows the matching
 * settings panel in a CardLayout on the right, and updates the header label and the "show on
 * printout" checkbox. initialize() loads every panel and each block's show flag from the database
 * settings, and deinitialize() writes them back under the same keys. The constructor must run
 * initComponents() before it sets keys or listeners, because every component is created there.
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

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFAckOfReceiptTakeoverSettings extends PrintoutSettingsDialog implements Initializer {

    /**
     * Loaded once per class and shared by all instances; supplies every block title and the
     * checkbox text.
     */
    private static final ResourceBundle bundle = TireRegisterBundle.getResource();
    /**
     * Prefix for every stored setting of this printout. Most panels receive it unchanged, and each
     * block's show flag is stored under this prefix plus "." plus the block key.
     */
    private final String key = "tireHotel.printout.ackOfReceiptTakeover";
    /**
     * One listener shared by every block on both pages. It runs only on events, and by then
     * initComponents() has assigned page, page1, cards and the blocks it reads.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            // Events from any other source are ignored.
            if (event.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) event.getSource();
                // A mouse release means the user picked this block. The two loops that follow
                // clear the selection on every other block on both pages, so at most one block
                // stays selected across the whole miniature.
                if (event.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock) {
                            if (c != blokk) {
                                ((PrintoutBlock) c).setSelected(false);
                            }
                        }
                    }
                    for (Component c : page1.getComponents()) {
                        if (c instanceof PrintoutBlock) {
                            if (c != blokk) {
                                ((PrintoutBlock) c).setSelected(false);
                            }
                        }
                    }
                    // The header mirrors the picked block's title and icon.
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that can be switched off shows its own permitted flag. One that
                    // cannot, such as the main block, is shown as checked and the checkbox is
                    // hidden on the next line.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The cast holds because initComponents() gives cards a CardLayout. The names
                    // passed to show() must match the names used in cards.add there, or the
                    // previous card stays on screen.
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
                    } else if (blokk == datesBlock) {
                        layout.show(cards, "dates");
                    } else if (blokk == conditionsBlock) {
                        layout.show(cards, "conditions");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
                    // This runs after layout.show() on purpose, because setTopPanelEnabled() acts
                    // on whichever card is visible at that moment. Example: picking extraPageBlock
                    // while its flag is false first shows the "extraPage" card, then disables it.
                    // Running this before show() would disable the previously shown card instead.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (event.getActionCommand().equals("boxSelected") && show.isVisible()) {
                    show.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };
    /**
     * Holds one settings panel per block. With CardLayout only the current card is visible, which
     * is what getTopPanel() relies on.
     */
    private javax.swing.JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private PrintoutBlock conditionsBlock;
    private PDFConditionsSettingsPanel conditionsPanel;
    private javax.swing.JPanel contentPanel;
    private PrintoutBlock customerBlock;
    private PDFCustomerSettingsPanel customerPanel;
    private PrintoutBlock datesBlock;
    private PDFDatesSettingsPanel datesPanel;
    private PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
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
     * First miniature page. Its blocks are iterated in the order they were added in
     * initComponents(), not in grid-row order.
     */
    private javax.swing.JPanel page;
    /**
     * Second miniature page; it holds only extraPageBlock.
     */
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    /**
     * Checkbox that edits the selected block's permitted flag; see showActionPerformed().
     */
    private javax.swing.JCheckBox show;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;

    public PDFAckOfReceiptTakeoverSettings() {
        initComponents();

        // Panels store their own settings under the shared prefix.
        mainPanel.setKey(key);
        companyPanel.setKey(key);
        customerPanel.setKey(key);
        tirePanel.setKey(key);
        thingPanel.setKey(key);
        datesPanel.setKey(key);
        conditionsPanel.setKey(key);
        notesPanel.setKey(key);
        // The handover panel alone gets a ".handover" sub-prefix, so its values are stored apart
        // from the other panels' keys.
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);

        // Block keys become the suffix of each stored show flag in initialize() and
        // deinitialize(). Renaming one orphans the value already saved under the old key.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        datesBlock.setKey("datesBlock");
        conditionsBlock.setKey("conditionsBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");

        // Listeners can only be attached after initComponents() has put the blocks on the pages; a
        // block missing from both pages would never react to clicks.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        // The main, customer and company blocks cannot be switched off, so they always appear and
        // the checkbox stays hidden for them. The rest can be toggled.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        tireBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        conditionsBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // Unlike the other toggleable blocks, the extra page is off unless a stored setting says
        // otherwise.
        extraPageBlock.setDefaultPermitted(false);

        mainBlock.setTitle(bundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT"));
        customerBlock.setTitle(bundle.getString("TIRE_REGISTER_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("TIRE_REGISTER_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("TIRE_REGISTER_TIRE"));
        thingBlock.setTitle(Thing.getName());
        datesBlock.setTitle(bundle.getString("DATES"));
        conditionsBlock.setTitle(bundle.getString("CONDITIONS"));
        notesBlock.setTitle(bundle.getString("TIRE_REGISTER_NOTES"));
        handoverBlock.setTitle(bundle.getString("TIRE_REGISTER_HANDOVER"));
        extraPageBlock.setTitle(bundle.getString("TIRE_REGISTER_EXTRA_PAGE"));

        mainBlock.setIcon(Tire.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        conditionsBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // The starting state matches what the listener would produce on a click on mainBlock.
        // mainBlock is not toggleable, so the checkbox is checked and hidden. The main card is
        // already visible because it was the first card added to cards.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        setTopPanelEnabled(true);
    }

    @Override
    public void initialize() {
        // The settings come from the database, so this must run once the database instance is
        // available.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        tirePanel.initialize();
        thingPanel.initialize();
        datesPanel.initialize();
        conditionsPanel.initialize();
        notesPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();

        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                // Example: for tireBlock the lookup key is
                // "tireHotel.printout.ackOfReceiptTakeover.tireBlock". If nothing is stored yet,
                // the block's default permitted flag is used, which is false for the extra page.
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }

    @Override
    public void deinitialize() {
        // Mirror of initialize(): panels save first, then every block's flag is written under the
        // same key initialize() reads, so a later initialize() restores it.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        tirePanel.deinitialize();
        thingPanel.deinitialize();
        datesPanel.deinitialize();
        conditionsPanel.deinitialize();
        notesPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();

        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                // The flag is stored for non-toggleable blocks too; since nothing in this class
                // turns their flag off, they keep appearing.
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }

    /**
     * Returns the currently shown card by relying on CardLayout hiding every non-current card. It
     * returns null if cards has no visible JPanel, and setTopPanelEnabled() then does nothing.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel) component;
            }
        }
        return null;
    }

    /**
     * Enables or disables only the top-level card panel; what that means for the fields inside
     * depends on each panel's setEnabled.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }

    /**
     * A 48-pixel icon, larger than the 22-pixel icons used on the blocks.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Builds the whole layout. Grid rows on the first page are: 0 main (spanning both columns), 1
     * company on the left and customer on the right, 2 dates, 3 tire, 4 thing, 5 conditions, 6
     * notes, 7 handover. The add order differs, and loops over page.getComponents() follow the add
     * order.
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
        conditionsBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        handoverBlock = new PrintoutBlock();
        thingBlock = new PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        conditionsPanel = new PDFConditionsSettingsPanel();
        notesPanel = new PDFNotesSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        handoverPanel = new PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Minimum and preferred sizes are both 850 by 550, so the dialog opens at that size.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The vertical separator spans both rows of pagePanel, so it runs alongside both miniature
        // pages.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // Fixed 300 by 390 miniature page; the blocks share its height through the grid rows.
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Equal weightx on company and customer splits row 1 into two equal halves.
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
        page.add(conditionsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Only the last row has weighty and a NORTH anchor, so any spare page height collects
        // below the handover block and the blocks stay packed at the top.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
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
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The second page is a short 300 by 40 strip that fits the single extra-page block.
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
        // The NORTH anchor and weighty keep page1 directly under the first page, with leftover
        // column height below it.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // The card names below are the strings the block listener passes to CardLayout.show().
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(tirePanel, "tire");
        cards.add(datesPanel, "dates");
        cards.add(conditionsPanel, "conditions");
        cards.add(notesPanel, "notes");
        cards.add(extraPagePanel, "extraPage");
        cards.add(thingPanel, "thing");
        cards.add(handoverPanel, "handover");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        // Header area above the cards: the title label, a separator, the show checkbox and a
        // second separator. The last two are hidden for blocks that cannot be toggled.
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
        // Clicks on the checkbox are handled in showActionPerformed().
        show.addActionListener(new java.awt.event.ActionListener() {
            @Override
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
     * Marks the inherited dialog as confirmed before hiding it, so the caller can tell OK from
     * cancel once the modal wait ends.
     */
    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Applies the checkbox to the selected block and enables or disables its card to match. Each
     * loop stops at the first selected block on its page. Because the block listener keeps at most
     * one block selected, at most one of the two loops acts.
     */
    private void showActionPerformed(java.awt.event.ActionEvent evt) {
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    // The show checkbox is visible only while a block that can be switched off is
                    // selected, so here enabled equals the checkbox state: unchecking disables the
                    // shown card.
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    // Same handling for the second page, where only the extra-page block can be
                    // selected.
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
    }
}
