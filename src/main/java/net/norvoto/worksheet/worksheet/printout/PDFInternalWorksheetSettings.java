/*
 * Builds the settings dialog for the internal worksheet PDF printout: on the left a miniature page
 * made of clickable blocks, and on the right a card stack holding one settings panel per block.
 * Clicking a block makes it the only selected block on both page panels, shows its card, copies
 * its title and icon into the heading, and syncs the "show on printout" checkbox with the block's
 * permitted flag. Each block's permitted flag lives in the database settings under the dialog key,
 * a ".", and the block key. initialize() reads these flags and deinitialize() writes them back,
 * and both also forward the same call to every settings panel. The current card is enabled only
 * while the selected block is permitted or cannot be excluded at all.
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

import net.norvoto.swings.TextIcon;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;

/**
 * As Initializer the dialog loads and saves its state in initialize() and deinitialize(), and as
 * PrintSettingsInterface it reports its settings prefix through getKey().
 */
public class PDFInternalWorksheetSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Shared resource bundle that supplies every translated block title and the checkbox text.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Prefix for every setting this dialog stores; for example the customer block's flag is saved
     * as worksheet.printout.internalWorksheet.customerBlock, and the order panel gets
     * worksheet.printout.internalWorksheet.order as its own key.
     */
    private final String key = "worksheet.printout.internalWorksheet";
    /**
     * One listener registered on every block of both page panels; it handles two action commands
     * fired by a block: mouseReleased for a click on it, and boxSelected, after which the block's
     * permitted flag is read back.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            // Events whose source is not a PrintoutBlock are ignored.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Deselect every other block on both page panels so no block but the clicked
                    // one stays selected; showActionPerformed depends on this to find the block
                    // the checkbox belongs to.
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock) c).setSelected(false);
                        }
                    }
                    for (Component c : page1.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock) c).setSelected(false);
                        }
                    }
                    // The heading above the cards always shows the title and icon of the last
                    // clicked block.
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // Only permittable blocks can be left off the printout; for a non-permittable
                    // one (only mainBlock here) the checkbox is forced to checked and then hidden
                    // together with its separator.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // Each branch names a card added in initComponents, so the strings must match
                    // those names exactly; productsBlock maps to "items", not "products". A block
                    // with no branch leaves the previous card showing.
                    CardLayout layout = ((CardLayout) cards.getLayout());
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
                    } else if (blokk == productsBlock) {
                        layout.show(cards, "items");
                    } else if (blokk == otherBlock) {
                        layout.show(cards, "other");
                    } else if (blokk == sumBlock) {
                        layout.show(cards, "sum");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == orderBlock) {
                        layout.show(cards, "order");
                    } else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
                    // Runs after the card switch so that getTopPanel finds the newly shown card.
                    // Example: orderBlock with permitted false gets a disabled card until the
                    // checkbox is ticked, while mainBlock is not permittable and its card stays
                    // enabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    // Refreshes only while the checkbox is visible, that is after a permittable
                    // block was last clicked; the values come from the block that fired the event.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel contentPanel;
    private PrintoutBlock customerBlock;
    private PDFCustomerSettingsPanel customerPanel;
    private PrintoutBlock datesBlock;
    private PDFDatesSettingsPanel datesPanel;
    private PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
    private PDFItemsSettingsPanel itemsPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    private PrintoutBlock orderBlock;
    private PDFHandoverSettingsPanel orderPanel;
    private PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
    private javax.swing.JPanel page;
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private PrintoutBlock productsBlock;
    private javax.swing.JCheckBox show;
    private PrintoutBlock sumBlock;
    private javax.swing.JPanel sumPanel;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;

    /**
     * initComponents must run first, since every block, panel and label used below is created
     * there.
     */
    public PDFInternalWorksheetSettings() {
        initComponents();
        mainPanel.setFooterLabelVisible(true);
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
        // Order and handover are both PDFHandoverSettingsPanel instances, so their keys get
        // distinct suffixes to keep their stored settings apart; every other panel uses the plain
        // dialog key.
        orderPanel.setKey(key + ".order");
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);
        // Block keys become the last segment of the stored permission setting, so renaming one
        // loses its saved value; note that productsBlock is stored as itemsBlock.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        datesBlock.setKey("datesBlock");
        problemsBlock.setKey("problemsBlock");
        productsBlock.setKey("itemsBlock");
        otherBlock.setKey("otherBlock");
        sumBlock.setKey("sumBlock");
        notesBlock.setKey("notesBlock");
        orderBlock.setKey("orderBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");
        // Attach the shared listener to every PrintoutBlock on both page panels; only blocks
        // present at this point receive it.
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
        // Every block except mainBlock can be excluded from the printout.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(true);
        companyBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        worksheetBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        problemsBlock.setPermittable(true);
        productsBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        sumBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        orderBlock.setPermittable(true);
        // Order and extra page start excluded, and initialize() hands this default to the settings
        // lookup as the fallback value.
        orderBlock.setDefaultPermitted(false);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);
        // Titles appear on the blocks and are copied into the heading label on a click; the thing
        // block takes its title from Thing rather than from the bundle.
        mainBlock.setTitle(bundle.getString("WORKSHEET_INTERNAL_WORKSHEET"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        thingBlock.setTitle(Thing.getName());
        worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
        problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        productsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        otherBlock.setTitle(bundle.getString("WORKSHEET_OTHER"));
        sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
        notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        orderBlock.setTitle(bundle.getString("WORKSHEET_DIALOG_ORDER"));
        handoverBlock.setTitle(bundle.getString("WORKSHEET_HANDOVER"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));
        // All block icons are 22 pixels; the sum block has no image icon and instead shows a bold
        // sigma drawn by a TextIcon.
        mainBlock.setIcon(Worksheet.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        problemsBlock.setIcon(Problem.getIcon(22));
        productsBlock.setIcon(ItemLogic.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        // Start in the state a click on mainBlock would produce: mainBlock selected, its title and
        // icon in the heading, the checkbox hidden, and the main card, added first to cards,
        // visible and enabled.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        setTopPanelEnabled(true);
    }

    /**
     * Initializes every settings panel, then loads each block's permitted flag, passing the
     * block's default as the fallback. Example: when no value is stored, orderBlock's lookup under
     * worksheet.printout.internalWorksheet.orderBlock falls back to its default false, so the
     * block stays excluded.
     */
    public void initialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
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
        orderPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();
        // Both page panels are scanned because extraPageBlock sits on page1, not on page;
        // mainBlock is loaded too even though it cannot be excluded.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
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

    /**
     * Counterpart of initialize(): the panels are deinitialized first, then every block's current
     * permitted flag, mainBlock's included, is written under the same key that initialize() reads.
     */
    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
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
        orderPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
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
     * CardLayout keeps only the shown card visible, so the first visible JPanel child is the
     * current card; returns null if nothing visible is a JPanel.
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
     * Enables or disables the current card as a whole; when no top panel is found the call does
     * nothing.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }

    /**
     * Dialog logo at 48 pixels, the same image otherBlock uses at 22 pixels.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        pagePanel = new net.norvoto.swings.GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        thingBlock = new net.norvoto.ws.print.PrintoutBlock();
        worksheetBlock = new net.norvoto.ws.print.PrintoutBlock();
        datesBlock = new net.norvoto.ws.print.PrintoutBlock();
        problemsBlock = new net.norvoto.ws.print.PrintoutBlock();
        productsBlock = new net.norvoto.ws.print.PrintoutBlock();
        sumBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        otherBlock = new net.norvoto.ws.print.PrintoutBlock();
        orderBlock = new net.norvoto.ws.print.PrintoutBlock();
        handoverBlock = new net.norvoto.ws.print.PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        problemsPanel = new PDFProblemsSettingsPanel();
        itemsPanel = new PDFItemsSettingsPanel();
        otherPanel = new PDFOtherSettingsPanel();
        sumPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        notesPanel = new PDFNotesSettingsPanel();
        handoverPanel = new PDFHandoverSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        orderPanel = new PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Minimum and preferred size are both 850 by 550.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        // Left column: page and page1 stacked in column 0, with a vertical separator in column 1
        // spanning both rows.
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
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")),
            javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The page is sized 300 by 390 for its twelve block rows, gridy 0 to 11.
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        // mainBlock takes row 0 across both columns; row 1 is split, with companyBlock on the left
        // (column 0) and customerBlock on the right (column 1).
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
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(worksheetBlock, gridBagConstraints);

        // Visual order follows gridy, not the order of adding: dates is added after thing and
        // worksheet but sits in row 2 above them (rows 3 and 4). Likewise sum, notes and other
        // occupy rows 7, 8 and 9.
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
        page.add(problemsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(productsBlock, gridBagConstraints);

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
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(orderBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // Only this last row carries vertical weight, so any extra height collects in
        // handoverBlock's cell, and the NORTH anchor keeps the block at the top of that cell.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        // page1 is a second, small 300 by 40 page holding only extraPageBlock; it sits below the
        // main page in row 1 of pagePanel.
        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")),
            javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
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
        // Card names must equal the strings used in blokkActionListener; mainPanel is added first,
        // so CardLayout shows it before any click.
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
        // The sum card is an empty box-layout panel with no settings of its own, which is why it
        // has no initialize() or deinitialize() call.
        sumPanel.setLayout(new javax.swing.BoxLayout(sumPanel, javax.swing.BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        // orderPanel is added last but is reached by name, so only the first card's position
        // affects what is shown.
        cards.add(orderPanel, "order");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        // Heading above the cards: the title label, a separator, the show-on-printout checkbox and
        // a second separator in rows 0 to 3; the checkbox and jSeparator4 are hidden together for
        // non-permittable blocks.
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

        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT")); // NOI18N
        // Clicking the checkbox goes to showActionPerformed, which writes its new state to the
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
    }// </editor-fold>//GEN-END:initComponents

    private void mentButtonActionPerformed(
        java.awt.event.ActionEvent evt)//GEN-FIRST:event_mentButtonActionPerformed
    {//GEN-HEADEREND:event_mentButtonActionPerformed
            dialog.setOkPressed(true);
            dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Applies the checkbox state to the selected block and enables or disables the current card to
     * match. Both pages are searched because the selected block may be extraPageBlock on page1;
     * each loop stops at its first selected block.
     */
    private void showActionPerformed(
        java.awt.event.ActionEvent evt)//GEN-FIRST:event_showActionPerformed
    {//GEN-HEADEREND:event_showActionPerformed
            for (Component c : page.getComponents()) {
                if (c instanceof PrintoutBlock) {
                    PrintoutBlock blokk = (PrintoutBlock) c;
                    if (blokk.isSelected()) {
                        blokk.setPermitted(show.isSelected());
                        // A non-permittable block keeps its card enabled whatever the checkbox
                        // says, although the checkbox is hidden while such a block is selected.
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
                        setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                        break;
                    }
                }
            }
    }//GEN-LAST:event_showActionPerformed

    /**
     * Returns the prefix shared by all settings this dialog stores,
     * worksheet.printout.internalWorksheet, without the "." that block keys add.
     */
    public String getKey() {
        return this.key;
    }
}
