/*
 * Builds and runs the settings panel for a PDF notice printout. On the left is a small page
 * preview made of clickable PrintoutBlock tiles, and on the right a CardLayout stack holds one
 * settings panel per tile. Clicking a tile goes through blokkActionListener, which keeps one tile
 * selected across both preview pages, updates the header, switches the card, and enables or
 * disables that card from the tile's permitted flag. The "show" check box writes that flag back to
 * the selected tile. initialize() loads every sub-panel, editor, spinner and tile flag from the
 * database settings under keys built on baseKey, and deinitialize() writes the same keys back, so
 * both need the constructor to have run first.
 */
package net.norvoto.ws.thing.printout;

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
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainContentSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Implements Initializer through initialize() and deinitialize(), which load and store the whole
 * state of this panel; every stored key starts with baseKey.
 */
public class PDFNoticeSettings extends PrintoutSettingsDialog implements Initializer {

    /**
     * Shared by all instances; supplies the tile titles, except the thing tile's title, which
     * comes from Thing.getName().
     */
    private static final ResourceBundle bundle = ThingBundle.getResource();
    /**
     * Each entry pairs a check box with a key suffix appended directly to baseKey. initialize()
     * reads each one with a default of true, and deinitialize() writes each one back under the
     * same key.
     */
    private final HashMap<JCheckBox, String> worksheetDataMap = new HashMap<>();
    /**
     * Prefix for every setting this panel stores, and the key handed to each sub-panel and editor.
     * If it changes, values saved under the old prefix are no longer read and the defaults apply.
     */
    private final String baseKey = "thing.printout.notice";
    /**
     * One listener is shared by every tile in page and page1. It handles "mouseReleased" (the user
     * picked a tile) and "boxSelected" (a tile's permitted flag changed), and ignores other
     * commands and non-tile sources.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Deselects every other tile in both pages, so the selection stays exclusive
                    // across the two previews. For example, clicking notesBlock on page also
                    // clears a selected extraPageBlock on page1.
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
                    // mainBlock, customerBlock and companyBlock are not permittable, so for them
                    // the box is forced on and hidden together with its separator. For the other
                    // tiles the box mirrors the tile's current flag.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The names passed to show() must match the names used with cards.add in
                    // initComponents. CardLayout ignores an unknown name and leaves the current
                    // card in place.
                    CardLayout layout = (CardLayout) cards.getLayout();
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == customerBlock) {
                        layout.show(cards, "customer");
                    } else if (blokk == mainContentBlock) {
                        layout.show(cards, "mainContent");
                    } else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == otherBlock) {
                        layout.show(cards, "other");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
                    // This must come after layout.show, because getTopPanel finds the card that is
                    // now visible. For example, an unpermitted thingBlock disables the thing card,
                    // while mainBlock always leaves the main card enabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    // The box is visible only while a permittable tile is selected, so hidden-box
                    // tiles never overwrite its state here.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
    /**
     * CardLayout container holding one panel per tile. The first card added, "main", is the one
     * displayed until show() is called, which matches the constructor pre-selecting mainBlock.
     */
    private JPanel cards;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel contentPanel;
    private PDFCustomerSettingsPanel customerPanel;
    private JPanel extraPagePanel;
    private JTextField extraPageTitle;
    private JLabel extraPageTitleLabel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainContentSettingsPanel mainContentPanel;
    private PDFMainSettingsPanel mainPanel;
    private JSpinner notesEmptyRows;
    private JLabel notesEmtyRowsLabel;
    private JPanel notesPanel;
    private NotesEditor notesText;
    private JCheckBox notesWorksheetNotes;
    private JSpinner otherEmptyRows;
    private JLabel otherEmptyRowsLabel;
    private JPanel otherPanel;
    private NotesEditor otherText;
    /**
     * The first preview sheet, holding seven tiles. Every loop over tiles must scan both page and
     * page1.
     */
    private JPanel page;
    /**
     * The second preview sheet, which holds only extraPageBlock.
     */
    private JPanel page1;
    private JPanel pagePanel;
    // this check box is visible only at those tab where you can permit a tab to be printed
    private JCheckBox show;
    private PDFThingSettingsPanel thingPanel;
    private NotesEditor extraPageText;
    private PrintoutBlock customerBlock;
    private PrintoutBlock companyBlock;
    private PrintoutBlock mainContentBlock;
    private PrintoutBlock thingBlock;
    private PrintoutBlock otherBlock;
    private PrintoutBlock notesBlock;
    private PrintoutBlock extraPageBlock;

    /**
     * The order matters here: components are created, then keys, listeners, permittable flags,
     * titles and icons are applied, and finally the initial selection is set.
     */
    public PDFNoticeSettings() {
        // Must run first, because every field used below is null until initComponents creates it.
        initComponents();
        // Each sub-panel and editor gets its settings key here, before initialize() or
        // deinitialize() can be called.
        mainPanel.setKey(baseKey);
        companyPanel.setKey(baseKey);
        customerPanel.setKey(baseKey);
        mainContentPanel.setKey(baseKey);
        thingPanel.setKey(baseKey);
        otherText.setKey(baseKey + ".otherText.editor");
        notesText.setKey(baseKey + ".notesText.editor");
        extraPageText.setKey(baseKey + ".extraPageText.editor");
        // Tile keys are appended to baseKey + "." to store the permitted flag, for example
        // "thing.printout.notice.notesBlock". They must stay unique, or two tiles would share one
        // stored flag.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        mainContentBlock.setKey("mainContentBlock");
        thingBlock.setKey("thingBlock");
        otherBlock.setKey("otherBlock");
        notesBlock.setKey("notesBlock");
        extraPageBlock.setKey("extraPageBlock");
        // Registers the shared listener on every tile in both pages. A tile added to either page
        // in initComponents picks it up automatically.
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
        // Non-permittable tiles keep the show box hidden, and their card is always enabled by the
        // listener's test.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        mainContentBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // Only the extra page is off by default. initialize() falls back to this when no flag
        // is stored.
        extraPageBlock.setDefaultPermitted(false);
        // The header label copies a tile's title and icon whenever that tile is selected.
        mainBlock.setTitle(bundle.getString("NOTICE"));
        customerBlock.setTitle(bundle.getString("THING_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("THING_CONTRACTOR"));
        mainContentBlock.setTitle(bundle.getString("MAIN_CONTENT"));
        thingBlock.setTitle(Thing.getName());
        otherBlock.setTitle(bundle.getString("THING_OTHER"));
        notesBlock.setTitle(bundle.getString("THING_NOTE"));
        extraPageBlock.setTitle(bundle.getString("THING_EXTRA_PAGE"));
        mainBlock.setIcon(Thing.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        mainContentBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        thingBlock.setIcon(Thing.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        // Reproduces the state a click on mainBlock would produce, without firing the listener.
        // The "main" card is already displayed because it was added first.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        // Enables the "main" card, which getTopPanel finds as the only visible card at this point.
        setTopPanelEnabled(true);
    }

    @Override
    public void initialize() {
        otherText.initialize();
        notesText.initialize();
        extraPageText.initialize();
        // The settings store is fetched once and used for all reads below.
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        mainContentPanel.initialize();
        thingPanel.initialize();
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            e.getKey().setSelected(p.get(baseKey + e.getValue(), true));
        }
        // Defaults for a fresh setup are empty texts, zero skipped rows and worksheet notes
        // switched on.
        otherText.setText(p.get(baseKey + ".other.text", ""));
        otherEmptyRows.setValue(p.get(baseKey + ".other.emptyRows", 0));
        notesWorksheetNotes.setSelected(p.get(baseKey + ".notes.worksheetNotes", true));
        notesEmptyRows.setValue(p.get(baseKey + ".notes.emptyRows", 0));
        notesText.setText(p.get(baseKey + ".notes.text", ""));
        extraPageTitle.setText(p.get(baseKey + ".extraPage.title", ""));
        extraPageText.setText(p.get(baseKey + ".extraPage.text", ""));
        // The flag key here is baseKey + "." + the tile key, for example
        // "thing.printout.notice.thingBlock".
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                // Blocks missing from the store come back permitted, except extraPageBlock,
                // which keeps its default of not permitted.
                blokk.setPermitted(p.get(baseKey + "." + blokk.getKey(), true));
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                // The default is computed per tile: for extraPageBlock the comparison yields
                // false, so the extra page starts off; any other tile placed in page1 would
                // default to true.
                blokk.setPermitted(p.get(baseKey + "." + blokk.getKey(), blokk != extraPageBlock));
            }
        }
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        mainContentPanel.deinitialize();
        thingPanel.deinitialize();
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            p.set(baseKey + e.getValue(), e.getKey().isSelected());
        }
        p.set(baseKey + ".other.text", otherText.getText());
        // The cast unboxes the spinner value. The spinner models are built from Integer values, so
        // getValue returns an Integer.
        p.set(baseKey + ".other.emptyRows", (int) otherEmptyRows.getValue());
        p.set(baseKey + ".notes.worksheetNotes", notesWorksheetNotes.isSelected());
        p.set(baseKey + ".notes.emptyRows", (int) notesEmptyRows.getValue());
        p.set(baseKey + ".notes.text", notesText.getText());
        p.set(baseKey + ".extraPage.title", extraPageTitle.getText());
        p.set(baseKey + ".extraPage.text", extraPageText.getText());
        // Flags are saved for every tile in both pages, including the non-permittable ones.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        // Editors are deinitialized last, after their texts have already been saved above.
        otherText.deinitialize();
        notesText.deinitialize();
        extraPageText.deinitialize();
    }

    /**
     * CardLayout keeps only the displayed card visible, so this returns the current card. It
     * returns null if no JPanel child is visible.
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
     * Does nothing when getTopPanel finds no visible panel card.
     */
    private void setTopPanelEnabled(boolean b) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(b);
        }
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    private void initComponents() {
        pagePanel = new GradientPanel(3);
        jSeparator2 = new JSeparator();
        page = new JPanel();
        mainBlock = new PrintoutBlock();
        customerBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        mainContentBlock = new PrintoutBlock();
        thingBlock = new PrintoutBlock();
        otherBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        page1 = new JPanel();
        extraPageBlock = new PrintoutBlock();
        contentPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        otherPanel = new JPanelWithEnableFeature();
        otherText = new NotesEditor();
        otherEmptyRowsLabel = new JLabel();
        otherEmptyRows = new JSpinner();
        notesPanel = new JPanelWithEnableFeature();
        notesWorksheetNotes = new JCheckBox();
        notesText = new NotesEditor();
        notesEmtyRowsLabel = new JLabel();
        notesEmptyRows = new JSpinner();
        extraPagePanel = new JPanelWithEnableFeature();
        extraPageText = new NotesEditor();
        extraPageTitleLabel = new JLabel();
        extraPageTitle = new JTextField();
        mainContentPanel = new PDFMainContentSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        // Minimum and preferred size are both fixed at 850 by 550.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        pagePanel.setLayout(new GridBagLayout());

        // A vertical separator in column 1 spans both rows, sitting to the right of the two
        // preview sheets.
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        // Styles the preview as a white sheet with a shadow-coloured line border around a raised
        // bevel.
        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        // mainBlock takes the first row and spans both columns.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        // customerBlock goes in the right column and companyBlock in the left of row 1. Each has
        // weightx 0.5, so they split the width evenly.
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
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(mainContentBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        // notesBlock is the only tile on page with vertical weight. Anchored at PAGE_START, it
        // absorbs the spare height of the 390-pixel sheet, which keeps all tiles packed at the
        // top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        // The first sheet sits at the top of the preview column.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        // The second sheet is 40 pixels high, just enough for its single tile.
        page1.setBackground(Color.white);
        page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page1.setMinimumSize(new Dimension(300, 40));
        page1.setPreferredSize(new Dimension(300, 40));
        page1.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        page1.add(extraPageBlock, gridBagConstraints);

        // Row 1 with vertical weight and a NORTH anchor keeps page1 directly below page, with the
        // leftover height below it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        // The card names given to cards.add must match the strings used by blokkActionListener.
        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");

        otherPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        otherPanel.add(otherText, gridBagConstraints);

        otherEmptyRowsLabel.setText("Sorkihagyás:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        otherPanel.add(otherEmptyRowsLabel, gridBagConstraints);

        // Start at 0, minimum 0, no maximum, step 1. Integer values keep deinitialize's (int) cast
        // valid.
        otherEmptyRows.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        otherEmptyRows.setMinimumSize(new Dimension(50, 28));
        otherEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        otherPanel.add(otherEmptyRows, gridBagConstraints);

        // This card is a JPanelWithEnableFeature, so setTopPanelEnabled calls its setEnabled when
        // the "other" tile is chosen or its flag changes.
        cards.add(otherPanel, "other");

        notesPanel.setLayout(new GridBagLayout());

        notesWorksheetNotes.setText("Munkalap megjegyzés");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        notesPanel.add(notesWorksheetNotes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        notesPanel.add(notesText, gridBagConstraints);

        notesEmtyRowsLabel.setText("Sorkihagyás:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        notesPanel.add(notesEmtyRowsLabel, gridBagConstraints);

        // Uses the same model settings as otherEmptyRows: start 0, minimum 0, unbounded, step 1.
        notesEmptyRows.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        notesEmptyRows.setMinimumSize(new Dimension(50, 28));
        notesEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        notesPanel.add(notesEmptyRows, gridBagConstraints);

        cards.add(notesPanel, "notes");

        extraPagePanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        extraPagePanel.add(extraPageText, gridBagConstraints);

        extraPageTitleLabel.setText("Cím");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        extraPagePanel.add(extraPageTitleLabel, gridBagConstraints);

        extraPageTitle.setMinimumSize(new Dimension(250, 27));
        extraPageTitle.setPreferredSize(new Dimension(250, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        extraPagePanel.add(extraPageTitle, gridBagConstraints);

        // mainContent is added last, so it is never the card that is displayed initially.
        cards.add(extraPagePanel, "extraPage");
        cards.add(mainContentPanel, "mainContent");

        contentPanel.add(cards, BorderLayout.CENTER);

        // The header rows, from top to bottom, are the title label, a separator, the show box and
        // jSeparator4; the last two are hidden together for non-permittable tiles.
        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16)); // NOI18N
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

        show.setText("Megjelenik a nyomtatványon");
        // Clicking the box is routed to showActionPerformed, which updates the selected tile.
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

    /**
     * Sets the inherited dialog's OK flag before hiding it.
     */
    private void mentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Copies the box state into the selected tile's permitted flag and enables or disables its
     * card to match. For example, with notesBlock selected, unticking the box sets its flag to
     * false and disables the notes card.
     */
    private void showActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showActionPerformed

        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                // Each page loop stops at its first selected tile. The listener clears other
                // selections on mouse release, so normally only one tile across both pages is
                // updated.
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
        // page1 is scanned as well, because extraPageBlock lives there rather than on page.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
    }//GEN-LAST:event_showActionPerformed

}
