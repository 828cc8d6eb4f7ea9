/*
 * Builds and runs the settings screen for the buying-ticket PDF printout. The left side is a mock
 * page made of clickable PrintoutBlock tiles in two white panels, page and page1. The right side
 * shows a header and a CardLayout holding one settings panel per tile. Clicking a tile deselects
 * every other tile, shows its card and syncs the "show on printout" checkbox; ticking that
 * checkbox writes the permitted flag back to the selected tile. initialize loads every panel and
 * every tile's permitted flag from the database settings, and deinitialize writes the flags back
 * under the same keys.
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
 * Settings dialog page for one printout type. All stored values hang off the key prefix. The
 * constructor wires the widgets, and the dialog's owner is expected to call initialize before
 * showing the page and deinitialize to persist it.
 */
public class PDFBuyingTicketSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Shared resource bundle used for every block title and for the checkbox caption.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Settings prefix given to each panel and used to build each block's storage key, key + "." +
     * blockKey. For example, mainBlock is stored under
     * "worksheet.printout.buyingTicket.mainBlock".
     */
    private final String key = "worksheet.printout.buyingTicket";
    /**
     * One listener is shared by every block on both page panels. It reacts to two action commands:
     * "mouseReleased" when a tile is clicked and "boxSelected" when a tile's own permit state
     * changes.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Events from any other source are ignored, so the casts below cannot fail.
            if (e.getSource() instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                // Clicking a tile makes it the only selected one. Both page panels are scanned
                // because extraPageBlock lives on page1 rather than page.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (final Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock) c).setSelected(false);
                        }
                    }
                    for (final Component c : page1.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock) c).setSelected(false);
                        }
                    }
                    // The header label mirrors the clicked tile's title and icon.
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A tile that cannot be switched off (only mainBlock here) shows a ticked
                    // checkbox, and the checkbox and its separator are hidden. A permittable tile
                    // shows its stored permitted flag.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The names passed to show must match the names used in initComponents'
                    // cards.add calls. If a name is absent, CardLayout leaves the current card
                    // showing. Note that productsBlock maps to "items".
                    final CardLayout layout = (CardLayout) cards.getLayout();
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
                    } else if (blokk == orderBlock) {
                        layout.show(cards, "order");
                    } else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }

                    // This runs after layout.show so that getTopPanel finds the newly shown card.
                    // The card is editable when its block is not permittable or is currently
                    // permitted; for example, orderBlock left off gives a disabled order panel.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
    /**
     * Panel with a CardLayout; it holds exactly one settings panel per block, keyed by card name.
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
    /**
     * Items panel shown for productsBlock under the card name "items".
     */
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
     * Same panel type as handoverPanel. The constructor gives it a different key suffix so the two
     * store separate values.
     */
    private PDFHandoverSettingsPanel orderPanel;
    private PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
    /**
     * Main mock page holding every block except the extra-page block, laid out in a two-column
     * GridBag.
     */
    private JPanel page;
    /**
     * Second, short mock page holding only extraPageBlock.
     */
    private JPanel page1;
    private JPanel pagePanel;
    private PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private PrintoutBlock productsBlock;
    /**
     * Header checkbox that shows and edits the permitted flag of the selected block.
     */
    private JCheckBox show;
    private PrintoutBlock sumBlock;
    /**
     * Card for the sum block, created as an empty JPanelWithEnableFeature with a vertical
     * BoxLayout.
     */
    private JPanel sumPanel;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;

    /**
     * initComponents must run first, because every field used below is created there and would
     * otherwise be null.
     */
    public PDFBuyingTicketSettings() {
        initComponents();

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
        // Order and handover use the same panel class, so their keys get distinct suffixes to keep
        // their settings apart.
        orderPanel.setKey(key + ".order");
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);

        // Text the handover panel falls back to, taken from DefaultTexts.
        handoverPanel.setDefaultText(DefaultTexts.getHandoverReceipt());

        extraPagePanel.setDefaults(DefaultTexts.getGeneralTermsTitle(),
                                   DefaultTexts.getGeneralTerms());

        // Block keys become the suffix of each block's storage key. productsBlock is stored as
        // "itemsBlock".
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

        // Registers the shared listener on every block found on both pages. Blocks on neither
        // panel would get no listener.
        for (final Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        for (final Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        // mainBlock is the only block that cannot be hidden. Order and extra-page blocks default
        // to not printed, and the others keep PrintoutBlock's own default. These defaults matter
        // only when no stored value exists.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(true);
        companyBlock.setPermittable(true);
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
        orderBlock.setDefaultPermitted(false);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);

        // mainBlock and worksheetBlock both use the "WORKSHEET" title. thingBlock takes its title
        // from Thing rather than the bundle.
        mainBlock.setTitle(bundle.getString("WORKSHEET"));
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
        orderBlock.setTitle(bundle.getString("WORKSHEET_DIALOG_ORDER"));
        handoverBlock.setTitle(bundle.getString("WORKSHEET_HANDOVER"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

        // Every block icon is requested at 22 pixels so the tiles line up.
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
        // The sum block uses a bold sigma character drawn as an icon instead of an image.
        sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // Starting state matches what the listener would produce for a click on mainBlock: it is
        // selected, its title and icon fill the header, and the checkbox is ticked but hidden.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);

        // CardLayout keeps the first added card, mainPanel, visible, so this enables the main
        // settings panel.
        setTopPanelEnabled(true);
    }

    /**
     * Loads the database settings object once, lets every card panel load its own values, and then
     * sets each block's permitted flag. Each flag is read from key + "." + blockKey, falling back
     * to the block's default. For example, with nothing stored, orderBlock loads as false.
     */
    public void initialize() {
        final SimpleSettingsInterface p = Database.getInstance().getSettings();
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

        // Both pages must be scanned, or the extra-page block would keep its previous state.
        for (final Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(key + "." + blokk.getKey(),
                                         blokk.isDefaultPermitted()));
            }
        }
        for (final Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(key + "." + blokk.getKey(),
                                         blokk.isDefaultPermitted()));
            }
        }
    }

    /**
     * Mirror of initialize: every panel is deinitialized, then each block's permitted flag is
     * stored under the same key that initialize reads. This includes mainBlock, which is not
     * permittable.
     */
    public void deinitialize() {
        final SimpleSettingsInterface p = Database.getInstance().getSettings();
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

        // Writes one boolean per block, so the keys built here must stay identical to those in
        // initialize.
        for (final Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (final Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }

    /**
     * Finds the card currently shown. It relies on CardLayout keeping only the shown card visible,
     * and returns the first visible JPanel, or null when none is visible.
     */
    private JPanel getTopPanel() {
        for (final Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel) component;
            }
        }
        return null;
    }

    /**
     * The null check keeps enabling a no-op when cards has no visible panel.
     */
    private void setTopPanelEnabled(final boolean b) {
        final JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(b);
        }
    }

    /**
     * Larger 48-pixel icon for the dialog's heading.
     */
    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Builds the whole widget tree. pagePanel sits at the west with page above page1 and a
     * vertical separator at column 1. contentPanel sits in the centre with the header panel on top
     * and the cards below. The blocks' top-to-bottom order on the page follows their gridy values,
     * not the order of the add calls.
     */
    @SuppressWarnings("unchecked")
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
        handoverPanel = new PDFHandoverSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        orderPanel = new PDFHandoverSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        // Minimum and preferred size are fixed at 850 by 550 so the mock page and the cards fit
        // side by side.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        pagePanel.setLayout(new GridBagLayout());

        // The separator spans both page rows (gridheight 2) and stretches vertically beside them.
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")),
                                                          BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // Mock page fixed at 300 by 390 pixels, enough for the thirteen rows of blocks it holds.
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        // mainBlock has no gridx or gridy set, so as the first component it lands at row 0 and
        // spans both columns.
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
        // Row 1 is the only split row: companyBlock takes column 0 and customerBlock column 1,
        // each with weightx 0.5 so they share the width equally.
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

        // datesBlock is added late but placed at row 2, between the company/customer row and
        // tireBlock at row 3.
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
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        // handoverBlock is the last row and the only one with weighty. It absorbs spare height
        // while anchored north, so the blocks stay packed at the top of the page.
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(Color.white);
        page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")),
                                                           BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // page1 holds a single block, so it is only 40 pixels high.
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
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        // weighty plus the north anchor pins page1 just under page instead of centring it in the
        // leftover space.
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Card names here are the targets of layout.show in the block listener. Adding a card
        // under a new name requires a matching branch there.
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

        // The sum card gets a vertical BoxLayout but no children.
        sumPanel.setLayout(new BoxLayout(sumPanel, BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");

        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        cards.add(tirePanel, "tire");
        cards.add(orderPanel, "order");

        contentPanel.add(cards, BorderLayout.CENTER);

        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        // Bold header label that shows the selected block's title and icon.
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
        // Clicking the checkbox routes to showActionPerformed, which updates the selected block.
        show.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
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

        // Header sits above the cards so it stays in place when cards switch.
        contentPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Marks the surrounding dialog as confirmed and hides it, using the dialog field inherited
     * from PrintoutSettingsDialog.
     */
    private void mentButtonActionPerformed(final ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Copies the checkbox state to the selected block and enables or disables the shown card to
     * match. Each page loop stops at its first selected block. Because the listener keeps a single
     * selection across both pages, at most one block is updated.
     */
    private void showActionPerformed(final ActionEvent evt) {
        for (final Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }

        // The second loop covers the extra-page block, which lives on page1.
        for (final Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
    }

    /**
     * Exposes the same settings prefix the panels and block flags are stored under.
     */
    @Override
    public String getKey() {
        return key;
    }
}
