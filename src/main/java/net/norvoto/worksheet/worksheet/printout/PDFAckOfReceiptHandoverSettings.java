/*
 * Builds a settings dialog for a printout made of blocks. A miniature page on the left holds one
 * PrintoutBlock per printout section, and a card panel on the right holds the matching settings
 * panel. Clicking a block selects only that block, retitles the header and switches the card. For
 * blocks that may be left out, a checkbox sets whether the section prints and enables or disables
 * the shown card to match. initialize loads each panel and each block's printed flag from the
 * database settings, and deinitialize writes them back under the same names, so the two calls
 * belong together as a pair.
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
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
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
import net.norvoto.ws3.tireregister.Tire;

/**
 * Munkalap nyomtatáshoz tartozó beállítások.
 *
 */
public class PDFAckOfReceiptHandoverSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Shared by all instances; it supplies every block title and the checkbox caption.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Prefix for every stored setting. Panels receive it, or it plus .order or .handover, and each
     * block's printed flag is stored as this key, a dot and the block key, for example
     * worksheet.printout.ackOfReceiptHandover.notesBlock.
     */
    private final String key = "worksheet.printout.ackOfReceiptHandover";
    /**
     * One listener is shared by every block on both pages. It reads page, page1, cards and the
     * block fields only when an event arrives, so it can be created before initComponents fills
     * them.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            // Events whose source is not a block are ignored.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                // A click makes the source the selected block and moves the right side to its
                // settings.
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Deselects every other block on both pages, so a click leaves a single block
                    // selected; showActionPerformed depends on this to find the block the checkbox
                    // belongs to.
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
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // Blocks that cannot be hidden always print, so the checkbox reads checked for
                    // them while hidden. Clicking customerBlock gives a checked, invisible box;
                    // clicking notesBlock copies its stored flag into the box.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    // The lower separator belongs to the checkbox row and is shown and hidden
                    // together with it.
                    jSeparator4.setVisible(blokk.isPermittable());
                    // Each name passed to show must match the name its panel was added under in
                    // initComponents. A block with no branch here would leave the previous card
                    // showing.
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
                    } else if (blokk == problemsBlock) {
                        layout.show(cards, "problems");
                    } else if (blokk == productsBlock) {
                        // productsBlock maps to the card named items, which holds itemsPanel.
                        layout.show(cards, "items");
                    } else if (blokk == otherBlock) {
                        layout.show(cards, "other");
                    } else if (blokk == sumBlock) {
                        layout.show(cards, "sum");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == orderBlock) {
                        // Order and handover use two instances of the same panel class, told apart
                        // only by their card names.
                        layout.show(cards, "order");
                    } else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
                    // This runs after the card switch because setTopPanelEnabled acts on whichever
                    // card is visible at that moment. Calling it first would enable or disable the
                    // previously shown card.
                    setTopPanelEnabled(blokk.isPermittable() ? blokk.isPermitted() : true);
                } else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
                    show.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(blokk.isPermittable() ? blokk.isPermitted() : true);
                }
            }
        }
    };
    /**
     * Holds one settings panel per block. CardLayout keeps only the shown card visible, and
     * getTopPanel depends on that.
     */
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
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    private PrintoutBlock orderBlock;
    /**
     * Same class as handoverPanel but stored under its own key suffix, so the two keep separate
     * settings.
     */
    private PDFHandoverSettingsPanel orderPanel;
    private PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
    /**
     * Miniature page holding every block except the extra page. Each loop over blocks walks this
     * and page1.
     */
    private JPanel page;
    /**
     * Second miniature page, holding only extraPageBlock.
     */
    private JPanel page1;
    private JPanel pagePanel;
    private PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private PrintoutBlock productsBlock;
    /**
     * Decides whether the selected block's section is printed. It is visible only while a
     * permittable block is selected.
     */
    private JCheckBox show;
    private PrintoutBlock sumBlock;
    /**
     * The sum card has no controls of its own. It gives sumBlock a card to show and to enable or
     * disable.
     */
    private JPanel sumPanel;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;

    /**
     * Every field used below is created in initComponents, so that call must come first.
     */
    public PDFAckOfReceiptHandoverSettings() {
        initComponents();
        // Panels store their settings under the shared key. Only the order and handover panels get
        // suffixes, because they are the same class and would otherwise write the same names.
        mainPanel.setKey(key);
        customerPanel.setKey(key);
        companyPanel.setKey(key);
        tirePanel.setKey(key);
        thingPanel.setKey(key);
        worksheetPanel.setKey(key);
        datesPanel.setKey(key);
        problemsPanel.setKey(key);
        itemsPanel.setKey(key);
        otherPanel.setKey(key);
        notesPanel.setKey(key);
        orderPanel.setKey(key + ".order");
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);
        // Default texts for when nothing is stored: a receipt text for the handover section, and a
        // title and body for the extra page. The order panel gets no default text here.
        handoverPanel.setDefaultText(DefaultTexts.getHandoverReceipt());
        extraPagePanel.setDefaults(DefaultTexts.getGeneralTermsTitle(), DefaultTexts.getGeneralTerms());
        // Block keys form the last part of each stored flag name, so renaming one loses its saved
        // value. productsBlock is stored under itemsBlock.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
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

        // Registration walks the page containers, not the fields. A block therefore has to be
        // added to page or page1 in initComponents to react to clicks and to be loaded and saved.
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

        // The main, customer and company sections always print: their checkbox stays hidden and
        // their card stays enabled.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        tireBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        worksheetBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        problemsBlock.setPermittable(true);
        productsBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        sumBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        orderBlock.setPermittable(true);
        // Order and extra page get a default of not printed, which initialize uses when no value
        // is stored for them.
        orderBlock.setDefaultPermitted(false);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);

        mainBlock.setTitle(bundle.getString("WORKSHEET_ACK_OF_RECEIPT_HANDOVER"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        // The thing section takes its title from Thing rather than from the bundle.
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

        // Blocks use 22 pixel icons; the header label copies the icon of whichever block is
        // selected.
        mainBlock.setIcon(Worksheet.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        problemsBlock.setIcon(Problem.getIcon(22));
        productsBlock.setIcon(ItemLogic.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        // The sum section has a bold Σ character drawn as its icon.
        sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // The start state copies a click on mainBlock. It is selected, the header shows its title,
        // and because it cannot be hidden the checkbox and its separator are hidden. The main card
        // was added to cards first, so CardLayout already shows it and the enable call reaches it.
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
        // Both block loops read through this settings object.
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        // Each section panel loads its own settings before the block flags are read. This method
        // does not touch the checkbox itself.
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        tirePanel.initialize();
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
        // Each block's printed flag is read from key, dot, block key, falling back to the block's
        // default. For example tireBlock reads worksheet.printout.ackOfReceiptHandover.tireBlock,
        // and orderBlock falls back to false when nothing is stored.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }

    @Override
    public void deinitialize() {
        // Mirrors initialize: the panels save first, then each block's flag is written under the
        // same name initialize reads.
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        tirePanel.deinitialize();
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
        // The always-printed blocks are written too, with whatever flag they currently hold.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }

    /**
     * Visszaadja a legfelső (látható) panelt.
     *
     * @return A legfelső panel, vagy null.
     */
    private JPanel getTopPanel() {
        // Because CardLayout hides all but the shown card, the first visible JPanel is the current
        // one. Null comes back only when no JPanel card is visible.
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel) component;
            }
        }
        return null;
    }

    /**
     * Beállítja a legfelső panel enabled állapotát.
     *
     * @param b True: engedélyezett, más esetben nem.
     */
    private void setTopPanelEnabled(boolean b) {
        // When no card is visible this does nothing. Otherwise only the card itself receives the
        // flag, and what disabling means is up to that panel's class.
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(b);
        }
    }

    @Override
    public Icon getLogo() {
        // Same image as otherBlock, at 48 pixels for the dialog logo.
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the left column, a gradient panel with two miniature pages and a vertical
        // separator. It also builds the right side, a header with title, checkbox and separators
        // above the card panel.
        pagePanel = new GradientPanel(3);
        jSeparator2 = new JSeparator();
        page = new JPanel();
        mainBlock = new PrintoutBlock();
        customerBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        datesBlock = new PrintoutBlock();
        tireBlock = new PrintoutBlock();
        thingBlock = new PrintoutBlock();
        worksheetBlock = new PrintoutBlock();
        problemsBlock = new PrintoutBlock();
        productsBlock = new PrintoutBlock();
        sumBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        otherBlock = new PrintoutBlock();
        orderBlock = new PrintoutBlock();
        handoverBlock = new PrintoutBlock();
        page1 = new JPanel();
        extraPageBlock = new PrintoutBlock();
        contentPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new PDFMainSettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        problemsPanel = new PDFProblemsSettingsPanel();
        itemsPanel = new PDFItemsSettingsPanel();
        otherPanel = new PDFOtherSettingsPanel();
        sumPanel = new JPanelWithEnableFeature();
        notesPanel = new PDFNotesSettingsPanel();
        handoverPanel = new PDFHandoverSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        orderPanel = new PDFHandoverSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        pagePanel.setLayout(new GridBagLayout());

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        // The separator sits in column 1 and spans both page rows, to the right of the pages.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // Fixed 300 by 390 size for the main miniature page.
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        // mainBlock has no explicit cell, so as the first component it lands at row 0 and spans
        // both columns.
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
        // Customer in column 1 and company in column 0 share row 1, each taking half the width.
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
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(datesBlock, gridBagConstraints);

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
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(problemsBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(productsBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(sumBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(orderBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // Only the last row gets vertical weight, anchored north, so spare height collects below
        // it and the blocks stay packed at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(Color.white);
        page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // The extra page is only 40 pixels tall because it holds a single block.
        page1.setMinimumSize(new Dimension(300, 40));
        page1.setPreferredSize(new Dimension(300, 40));
        page1.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        page1.add(extraPageBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // page1 takes the spare height of the left column, keeping both pages at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        // The left column goes WEST; the header and cards take the CENTER.
        add(pagePanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new CardLayout());
        // Card names must match those passed to layout.show in blokkActionListener. main is added
        // first, so it is the card shown at start.
        cards.add(mainPanel, "main");
        cards.add(customerPanel, "customer");
        cards.add(companyPanel, "company");
        cards.add(datesPanel, "dates");
        cards.add(worksheetPanel, "worksheet");
        cards.add(thingPanel, "thing");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");
        cards.add(otherPanel, "other");

        // An empty vertical box layout; the sum card carries no controls.
        sumPanel.setLayout(new BoxLayout(sumPanel, BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        cards.add(tirePanel, "tire");
        cards.add(orderPanel, "order");

        contentPanel.add(cards, BorderLayout.CENTER);

        // Header rows, top to bottom: title label, separator, checkbox and a second separator that
        // hides with the checkbox.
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
        labelPanel.add(jSeparator1, gridBagConstraints);

        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
        // Clicking the checkbox runs showActionPerformed, which applies its state to the selected
        // block.
        show.addActionListener(new ActionListener() {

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

    private void mentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        // The OK flag is set before the dialog is hidden, so it is already in place when the
        // dialog closes.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed
    private void showActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        // Scans both pages for the selected block. break only leaves the current page's loop, but
        // clicks deselect all other blocks, so normally just one block matches.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    // The block's printed flag becomes the checkbox state; deinitialize later
                    // stores it.
                    blokk.setPermitted(show.isSelected());
                    // For non-permittable blocks the card stays enabled, though the checkbox is
                    // hidden for them anyway.
                    setTopPanelEnabled(blokk.isPermittable() ? show.isSelected() : true);
                    break;
                }
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(blokk.isPermittable() ? show.isSelected() : true);
                    break;
                }
            }
        }
    }//GEN-LAST:event_showActionPerformed

    @Override
    public String getKey() {
        // Callers get the prefix under which this dialog's settings are stored.
        return key;
    }
}
