/*
 * Builds a settings panel for the prepayment request printout, with a page mock-up of clickable
 * blocks on the left and a stack of per-section settings cards on the right. Clicking a block
 * selects it alone, updates the heading and the "show on printout" checkbox, and brings up the
 * card with the same name. Blocks that can be switched on or off keep a permitted flag: the
 * checkbox and the block's own box write it, and it enables or disables the shown card. The
 * constructor must run first; initialize then loads each panel and each block's permitted flag
 * from the database settings, and deinitialize writes them back.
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
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;

/**
 * Dialog body that ties each PrintoutBlock on the mock-up pages to one settings card, and saves
 * which optional sections appear on the printout.
 */
public class PDFPrepaymentRequestSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
    /**
     * Shared localized texts for block titles and the checkbox label.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Prefix for every stored setting: each settings panel gets it through setKey, and each
     * block's flag is stored as this prefix, a dot and the block key, e.g.
     * "worksheet.printout.prepayementRequest.mainBlock".
     */
    private final String key = "worksheet.printout.prepayementRequest";
    /**
     * One listener shared by every block on both pages; it reacts to a mouse release (select and
     * show the block's card) and to a toggle of the block's own box (resync the checkbox).
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Events from anything other than a PrintoutBlock are ignored.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();

                // A mouse release selects the source block, so every other block on both pages is
                // deselected to keep at most one selection.
                if (e.getActionCommand().equals("mouseReleased")) {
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

                    // The heading mirrors the chosen block's title and icon.
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // Non-permittable blocks cannot be hidden, so the checkbox is forced on and
                    // hidden along with its separator; permittable blocks show their stored flag.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // Each branch names a card added to cards in initComponents; a block with no
                    // branch leaves the current card shown.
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
                        layout.show(cards, "items");
                    } else if (blokk == otherBlock) {
                        layout.show(cards, "other");
                    } else if (blokk == sumBlock) {
                        layout.show(cards, "sum");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
                    // Must run after layout.show so getTopPanel finds the new card. Example:
                    // extraPageBlock is permittable and, with no stored value, not permitted, so
                    // the card is disabled; mainBlock is not permittable, so its card is always
                    // enabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    // The checkbox is visible only while a permittable block is selected, so
                    // toggles are not mirrored while a fixed block is shown.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
    /**
     * CardLayout container holding one settings panel per block, keyed by the names used in the
     * listener.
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
    private PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
    /**
     * Main mock-up page; its blocks are walked by the listener, the checkbox handler and the load
     * and save loops, so a block added here joins all of them.
     */
    private JPanel page;
    /**
     * Second mock-up page holding only the extra page block; it is walked in every place page is
     * walked.
     */
    private JPanel page1;
    private JPanel pagePanel;
    private PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private PrintoutBlock productsBlock;
    /**
     * "Show on printout" checkbox; its handler copies its state into the selected block's
     * permitted flag.
     */
    private JCheckBox show;
    private PrintoutBlock sumBlock;
    /**
     * Card for the sum block; unlike the others it gets no key and is not initialized or
     * deinitialized.
     */
    private JPanel sumPanel;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;

    /**
     * Builds the components, then sets keys, listeners, permittability, titles and icons; the
     * settings values themselves are only read later by initialize.
     */
    public PDFPrepaymentRequestSettings() {
        initComponents();

        // Every panel shares the same prefix, so their stored values live under this printout's
        // key.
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
        extraPagePanel.setKey(key);

        // Block keys complete each stored name; productsBlock is stored as "itemsBlock", so
        // renaming a key here orphans the value saved under the old name.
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
        extraPageBlock.setKey("extraPageBlock");

        // Listeners are attached by walking the pages, so this must follow initComponents, which
        // adds the blocks.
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

        // The first three blocks always print; the rest can be toggled, and only the extra page
        // defaults to off when nothing has been stored.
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
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);

        mainBlock.setTitle(bundle.getString("WORKSHEET_PREPAYEMENT_REQUEST"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        thingBlock.setTitle(Thing.getName());
        worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
        problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        productsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        otherBlock.setTitle(bundle.getString("WORKSHEET_OTHER"));
        sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
        notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

        // Icons are requested at 22 pixels to match the block height; the sum block uses a drawn Σ
        // glyph instead.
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
        sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // Starts with the main block chosen; as it is not permittable the checkbox and its
        // separator stay hidden and its card, the first added and so the one CardLayout shows, is
        // enabled.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        setTopPanelEnabled(true);
    }

    /**
     * Loads each settings panel, then reads each block's permitted flag from settings, falling
     * back to the block's default when nothing is stored.
     */
    public void initialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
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
        extraPagePanel.initialize();
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                // The lookup name is the printout key, a dot and the block key, matching what
                // deinitialize writes.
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
     * Lets each settings panel finish, then stores every block's current permitted flag under the
     * same names initialize reads.
     */
    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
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
        extraPagePanel.deinitialize();
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                // Non-permittable blocks are saved as well; their stored value is what initialize
                // will hand back to setPermitted.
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
     * Returns the card currently on show, relying on CardLayout keeping only that card visible;
     * null if no JPanel card is visible.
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
     * Enables or disables the shown card; does nothing when no card is found.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }
    
    /**
     * 48-pixel logo for the dialog, the same artwork as the other block's 22-pixel icon.
     */
    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Creates and lays out every component; fields used by the constructor and listeners are all
     * assigned here, so it must run before any of them.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        GridBagConstraints gridBagConstraints;

        // Left column holding both mock-up pages, separated from the cards by a vertical line.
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
        problemsBlock = new PrintoutBlock();
        productsBlock = new PrintoutBlock();
        sumBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        otherBlock = new PrintoutBlock();
        page1 = new JPanel();
        extraPageBlock = new PrintoutBlock();
        contentPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        problemsPanel = new PDFProblemsSettingsPanel();
        itemsPanel = new PDFItemsSettingsPanel();
        otherPanel = new PDFOtherSettingsPanel();
        sumPanel = new JPanelWithEnableFeature();
        notesPanel = new PDFNotesSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        // Fixed 850 by 550 size so the 300-pixel pages and the cards fit side by side.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        pagePanel.setLayout(new GridBagLayout());

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        // Page grid: row 0 the main block across two columns, row 1 company left and customer
        // right, then one full-width block per row from dates (row 2) to other (row 10).
        page.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        // No gridx or gridy is set, so the main block takes the first cell, row 0, column 0,
        // across both columns.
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
        // Dates is added after worksheet but sits in row 2; the grid uses gridy, while
        // getComponents returns add order.
        page.add(datesBlock, gridBagConstraints);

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
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // The last row takes the spare vertical space so the blocks above stay packed at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(Color.white);
        page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // Smaller second page sized for its single block.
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
        // Sits below the main page and takes the spare height, pinned to its top.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Card names must match the strings in the block listener; the first card added is the one
        // shown at start.
        cards.setLayout(new CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");
        cards.add(worksheetPanel, "worksheet");
        cards.add(datesPanel, "dates");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");
        cards.add(otherPanel, "other");

        sumPanel.setLayout(new BoxLayout(sumPanel, BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");

        cards.add(notesPanel, "notes");
        cards.add(extraPagePanel, "extraPage");
        cards.add(tirePanel, "tire");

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
        labelPanel.add(jSeparator1, gridBagConstraints);

        // The checkbox handler only touches the selected block, so it depends on the listener
        // having selected one.
        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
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

        // Heading, separator, checkbox and second separator stack above the cards.
        contentPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(contentPanel, BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Marks the surrounding dialog as confirmed and hides it.
     */
    private void mentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Copies the checkbox into the selected block's permitted flag and enables the shown card to
     * match; both pages are searched because the selected block may be on either.
     */
    private void showActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock && ((PrintoutBlock) c).isSelected()) {
                ((PrintoutBlock) c).setPermitted(show.isSelected());
                // For a permittable block the card follows the checkbox; for a fixed block the
                // checkbox is hidden and the card stays enabled.
                setTopPanelEnabled(!((PrintoutBlock) c).isPermittable() || show.isSelected());
                // Stops at the first selected block on this page; the mouse-release handler clears
                // selection on every other block.
                break;
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock && ((PrintoutBlock) c).isSelected()) {
                ((PrintoutBlock) c).setPermitted(show.isSelected());
                setTopPanelEnabled(!((PrintoutBlock) c).isPermittable() || show.isSelected());
                break;
            }
        }
    }//GEN-LAST:event_showActionPerformed

    /**
     * Prefix shared by the panels and the stored block flags for this printout.
     */
    public String getKey() {
        return this.key;
    }
}
