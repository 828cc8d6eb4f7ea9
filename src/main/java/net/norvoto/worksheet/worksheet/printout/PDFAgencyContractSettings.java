/*
 * Provides a Swing editor for the agency-contract printout settings. The left side draws a
 * miniature page of clickable PrintoutBlock tiles, with one more tile on a second, one-block page.
 * The right side uses a CardLayout to show the settings panel of the chosen tile, under a title
 * label and a "show on printout" checkbox. The constructor gives every panel the shared key prefix
 * and gives every block its key, title, icon and permittability, then hooks one listener to all
 * blocks. initialize loads each panel and each block's permitted flag from the database settings,
 * and deinitialize writes them back, so it should follow a matching initialize. Selection and
 * permitted state live in the blocks themselves; the listener and showActionPerformed keep the
 * label, checkbox and enabled card in step with the selected block.
 */
package net.norvoto.worksheet.worksheet.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.TextIcon;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Panel, który zawiera ustawienia wydruku.
 */
public class PDFAgencyContractSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Shared localized strings for block titles and the checkbox text, read once for the class.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    /**
     * Common prefix for everything this dialog stores. Panels use it directly, and block flags are
     * stored as prefix + "." + block key.
     */
    private final String key = "worksheet.printout.agencyContract"; //$NON-NLS-1$

    /**
     * Order matters here: initComponents creates every field used below, so it must run first.
     */
    public PDFAgencyContractSettings() {
        initComponents();

        mainPanel.setKey(key);
        customerPanel.setKey(key);
        companyPanel.setKey(key);
        thingPanel.setKey(key);
        worksheetPanel.setKey(key);
        datesPanel.setKey(key);
        problemsPanel.setKey(key);
        itemsPanel.setKey(key);
        otherPanel.setKey(key);
        notesPanel.setKey(key);
        // The handover panel gets its own sub-key, "worksheet.printout.agencyContract.handover",
        // so its stored values sit apart from the other panels' values under the plain prefix.
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);
        // Defaults are handed to the handover and extra-page panels here, before initialize reads
        // any stored values.
        handoverPanel.setDefaultText(DefaultTexts.getHandoverReceipt());
        extraPagePanel.setDefaults(DefaultTexts.getGeneralTermsTitle(), DefaultTexts.getGeneralTerms());

        /* Ustawiam klucze bloczkom */
        mainBlock.setKey("mainBlock");
        // Each block key becomes the suffix of its stored flag, e.g.
        // "worksheet.printout.agencyContract.itemsBlock". Keys must stay unique and stable, or
        // saved choices are lost or collide.
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        datesBlock.setKey("datesBlock");
        problemsBlock.setKey("problemsBlock");
        itemsBlock.setKey("itemsBlock");
        otherBlock.setKey("otherBlock");
        sumBlock.setKey("sumBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");

        /* 
         * Ustawiam "słuchacza" zdarzeń bloczków (wybór bloczka, zaznaczenie pola).
         */
        for (Component c : page.getComponents()) {
            // Only PrintoutBlock children get the listener. The blocks are split across page and
            // page1, so both containers must be walked; a block added elsewhere would never report
            // clicks.
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        // Same wiring for the second page, which holds only the extra-page block.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        mainBlock.setPermittable(false);        // Nagówka nie mozna wylaczyc

        /*
         * Pozostałe permittable
         */

        customerBlock.setPermittable(true);
        // A permittable block can be switched off with the checkbox; the main block set just above
        // cannot, so the checkbox is hidden for it.
        companyBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        worksheetBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        problemsBlock.setPermittable(true);
        itemsBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        sumBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // The extra page starts excluded. This default is used by initialize only when no stored
        // value exists yet.
        extraPageBlock.setDefaultPermitted(false);

        /*
         * Tytuly
         */

        mainBlock.setTitle(bundle.getString("AGENCY_CONTRACT"));
        // The titles set here are shown in the tiles and copied to the header label when a block
        // is selected.
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        thingBlock.setTitle(Thing.getName());
        worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
        problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        itemsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        otherBlock.setTitle(bundle.getString("WORKSHEET_OTHER"));
        sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
        notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        handoverBlock.setTitle(bundle.getString("WORKSHEET_SIGN"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

        /*
         * Iconki
         */

        mainBlock.setIcon(Worksheet.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));        
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        problemsBlock.setIcon(Problem.getIcon(22));
        itemsBlock.setIcon(ItemLogic.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        // A TextIcon renders the string in the given font, so no image resource is needed for the
        // sum tile.
        sumBlock.setIcon(new TextIcon("\u03A3", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // The starting state mirrors what a click on the main block would produce: the main block
        // is selected and the header shows its title and icon. The checkbox is ticked but hidden,
        // because the main block is not permittable.
        mainBlock.setSelected(true);

        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        // The checkbox is set ticked even while hidden, so it reads as "shown" for the mandatory
        // block, the same as the listener's rule for non-permittable blocks.
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        // At this point the CardLayout still shows its first card, "main", so this enables the
        // main settings panel.
        setTopPanelEnabled(true);
    }

    /**
     * Nazwa ustawienie pod którą trzymamy ustawienia w bazie.
     */
    public String getKey() {
        // Returns the common prefix, not a block key.
        return key;
    }

    /**
     * Inicjalizuj wszystkie ustawienia pochodzące z bazy.
     */
    public void initialize() {
        // One settings store is fetched and used for every block flag below.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        // Each panel loads its own values under the key it was given in the constructor. The sum
        // card is a plain panel and has nothing to load.
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        thingPanel.initialize();
        worksheetPanel.initialize();
        datesPanel.initialize();
        problemsPanel.initialize();
        itemsPanel.initialize();
        otherPanel.initialize();
        notesPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();

        // Each block's permitted flag is read from prefix + "." + block key. When no value is
        // stored, it falls back to isDefaultPermitted, so on first use the extra page comes back
        // false.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                // This restores only the permitted flags. The header checkbox and the enabled
                // state of the visible card are not refreshed here; they follow the next block
                // click.
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted())); //$NON-NLS-1$
            }
        }

        // The second page is handled separately, because its block is not a child of page.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted())); //$NON-NLS-1$
            }
        }
    }

    /**
     * Deinicjalizuj wszystkie ustawienia, tzn. zapisz je do bazy po zakończeniu
     * edycji danych.
     */
    public void deinitialize() {
        // Mirror of initialize: the same store, the same panels and the same key scheme. Write
        // keys must match the read keys exactly.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        
        // Each panel saves its own values. Panels store under their own keys, and blocks store
        // under prefix + block key, so the two do not overwrite each other.
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        thingPanel.deinitialize();
        worksheetPanel.deinitialize();
        datesPanel.deinitialize();
        problemsPanel.deinitialize();
        itemsPanel.deinitialize();
        otherPanel.deinitialize();
        notesPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();

        // Every block's flag is saved, including the sum block and the mandatory main block, even
        // though the main block cannot be switched off.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted()); //$NON-NLS-1$
            }
        }

        // The extra-page flag is saved from the second page.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted()); //$NON-NLS-1$
            }
        }
    }

    /**
     * One listener serves every block. The source block decides what the header, checkbox and card
     * show.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Events from anything other than a PrintoutBlock are ignored.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();

                // "mouseReleased" means a block was clicked. It deselects every other block on
                // both pages, so at most the clicked one stays selected, then rebuilds the header
                // and switches the card.
                if (e.getActionCommand().equals("mouseReleased")) { //$NON-NLS-1$
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }
                    for (Component c : page1.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }

                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // Non-permittable blocks always show a ticked checkbox. Permittable ones
                    // reflect their stored flag. The checkbox and its separator are visible only
                    // when the block can be switched off.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The cards panel was given a CardLayout in initComponents, so this cast
                    // holds.
                    CardLayout layout = (CardLayout)cards.getLayout();

                    // Every name passed to show here must match a name given in cards.add in
                    // initComponents. A new block needs both a branch here and a card there, or
                    // the previous card stays on screen.
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == customerBlock) {
                        layout.show(cards, "customer");
                    } else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == worksheetBlock) {
                        layout.show(cards, "worksheet");
                    } else if (blokk == datesBlock) {
                        layout.show(cards, "dates");
                    } else if (blokk == problemsBlock) {
                        layout.show(cards, "problems");
                    } else if (blokk == itemsBlock) {
                        layout.show(cards, "items");
                    } else if (blokk == otherBlock) {
                        layout.show(cards, "other");
                    } else if (blokk == sumBlock) {
                        layout.show(cards, "sum");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }

                    // After the card switch, the new visible card is enabled unless the block is
                    // permittable and switched off. On first use, selecting the extra page
                    // therefore shows its panel disabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) { //$NON-NLS-1$
                    // "boxSelected" comes from the block's own tick box. The header checkbox and
                    // card state are updated only while the checkbox is visible, i.e. when a
                    // permittable block is being shown.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };

    /**
     * A CardLayout keeps only the current card visible, so the first visible JPanel child is the
     * card on screen. It returns null when no card is visible.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel)component;
            }
        }
        return null;
    }

    /**
     * Enables or disables only the current card panel. If no card is visible, it does nothing.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        
        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }

    /*
     * Logo
     */

    public Icon getLogo() {
        // A 48-pixel themed icon that stands for this settings page.
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // One constraints object is reassigned for each add; every component gets a freshly built
        // one.
        java.awt.GridBagConstraints gridBagConstraints;

        pagePanel = new GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        thingBlock = new net.norvoto.ws.print.PrintoutBlock();
        worksheetBlock = new net.norvoto.ws.print.PrintoutBlock();
        datesBlock = new net.norvoto.ws.print.PrintoutBlock();
        problemsBlock = new net.norvoto.ws.print.PrintoutBlock();
        itemsBlock = new net.norvoto.ws.print.PrintoutBlock();
        sumBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        otherBlock = new net.norvoto.ws.print.PrintoutBlock();
        handoverBlock = new net.norvoto.ws.print.PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel();
        companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
        customerPanel = new net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        problemsPanel = new PDFProblemsSettingsPanel();
        itemsPanel = new net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel();
        otherPanel = new net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel();
        sumPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        notesPanel = new PDFNotesSettingsPanel();
        handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Minimum and preferred size are the same, so the dialog opens at 850 by 550.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        // The vertical separator sits in column 1 and spans both page rows, dividing the page
        // previews from the content area.
        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        // The white page with a line-and-bevel border draws the miniature sheet that holds the
        // blocks.
        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        // Page grid: row 0 holds the main block across both columns, row 1 holds the company block
        // at column 0 and the customer block at column 1, and rows 2 to 10 hold one full-width
        // block each. The order of the add calls is not the row order; the loops walk blocks in
        // add order.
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
        // The customer block takes the right column of row 1, beside the company block on the
        // left.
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
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(worksheetBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        // The dates block is added after the thing and worksheet blocks but placed in row 2, above
        // them.
        page.add(datesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(problemsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(itemsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(sumBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        // The last row takes the spare vertical space (weighty) and anchors north, which keeps the
        // blocks packed at the top of the page.
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        // The first page sits at grid cell (0,0) of pagePanel, left of the separator.
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The second page is only 40 pixels tall, enough for its single block.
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
        // Anchored north with weighty, the second page sits just under the first and takes up the
        // remaining height below it.
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Card names registered here are the ones the listener passes to CardLayout.show. The
        // first added, "main", is the one shown initially.
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");
        cards.add(worksheetPanel, "worksheet");
        cards.add(datesPanel, "dates");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");
        cards.add(otherPanel, "other");
        // The sum card is an empty panel with a vertical BoxLayout; selecting the sum block shows
        // it with no settings of its own.
        sumPanel.setLayout(new javax.swing.BoxLayout(sumPanel, javax.swing.BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        // The header label shows the selected block's title in bold 16-point type.
        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16)); // NOI18N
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

        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT")); // NOI18N
        // Clicks on the checkbox go to showActionPerformed, which applies the new state to the
        // selected block.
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
     * Marks the surrounding dialog as confirmed and hides it.
     */
    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Copies the checkbox state to the selected block on each page and enables or disables the
     * current card to match. Each loop stops at the first selected block it finds.
     */
    private void showActionPerformed(java.awt.event.ActionEvent evt) {
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    // For a permittable block, the card is enabled exactly when the box is ticked.
                    // For a mandatory block, it stays enabled whatever the box shows.
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }

        // The second page is checked as well, so a selected extra-page block also receives the new
        // state.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;

                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
    }

    /**
     * The fields below are created in initComponents, which the constructor calls before using any
     * of them.
     */
    private javax.swing.JPanel cards;
    private net.norvoto.ws.print.PrintoutBlock companyBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel companyPanel;
    private javax.swing.JPanel contentPanel;
    private net.norvoto.ws.print.PrintoutBlock customerBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel customerPanel;
    private net.norvoto.ws.print.PrintoutBlock datesBlock;
    private PDFDatesSettingsPanel datesPanel;
    private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    private net.norvoto.ws.print.PrintoutBlock handoverBlock;
    private net.norvoto.ws.print.PDFHandoverSettingsPanel handoverPanel;
    private net.norvoto.ws.print.PrintoutBlock itemsBlock;
    private net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel itemsPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private net.norvoto.ws.print.PrintoutBlock mainBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel mainPanel;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel otherPanel;
    /**
     * The first miniature page, holding the main, company, customer and other content blocks.
     */
    private javax.swing.JPanel page;
    /**
     * The second miniature page, holding only the extra-page block.
     */
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private net.norvoto.ws.print.PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    /**
     * The "show on printout" checkbox. Its state mirrors the selected block's permitted flag and
     * is hidden for blocks that cannot be switched off.
     */
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock sumBlock;
    private javax.swing.JPanel sumPanel;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private net.norvoto.ws.print.PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;
}
