/*
 * Edits the settings of a receipt-acknowledgement and handover printout. The left side shows a
 * miniature of the printed page: clickable PrintoutBlock tiles, seven on the main page and one on
 * a separate extra page. The right side is a card stack with one editor per block. Clicking a tile
 * selects it and clears the others, shows the matching card, updates the header and the "show"
 * checkbox, and enables or disables the card. initialize() reads every value from the database
 * settings under keys that start with baseKey, and deinitialize() writes them back under the same
 * keys.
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
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

/**
 * The dialog runs in two phases: the constructor builds and labels the widgets, initialize() fills
 * them from the settings store, and deinitialize() writes them back.
 */
public class PDFAckOfReceiptHandoverSettings extends PrintoutSettingsDialog implements Initializer {
    private static final ResourceBundle bundle = ThingBundle.getResource();
    /**
     * Maps a checkbox to the key suffix it is stored under, appended directly to baseKey.
     * initialize() reads each entry with a default of true, and deinitialize() writes it back.
     */
    private final HashMap<JCheckBox, String> worksheetDataMap = new HashMap<>();
    /**
     * Prefix for every settings key this dialog reads or writes. The sub-panels and editors
     * receive it, or a derived key, through setKey.
     */
    private final String baseKey = "thing.printout.ackOfReceiptHandover";

    /**
     * initComponents() must come first, because every widget field is null until it runs.
     * blokkActionListener is a field initializer, so it is already set when the loops below
     * register it.
     */
    public PDFAckOfReceiptHandoverSettings() {
        initComponents();
        mainPanel.setKey(baseKey);
        companyPanel.setKey(baseKey);
        customerPanel.setKey(baseKey);
        thingPanel.setKey(baseKey);
        // The handover panel and the three text editors get their own sub-keys under baseKey, so
        // their stored values cannot clash with the keys used by the other panels.
        handoverPanel.setKey(baseKey+".handover");
        otherText.setKey(baseKey+".otherText.editor");
        notesText.setKey(baseKey+".notesText.editor");
        extraPageText.setKey(baseKey+".extraPageText.editor");
        // Block keys are short names. They become full settings keys only in initialize() and
        // deinitialize(), for example "notesBlock" is stored as
        // "thing.printout.ackOfReceiptHandover.notesBlock".
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        thingBlock.setKey("thingBlock");
        otherBlock.setKey("otherBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");
        // Every PrintoutBlock that is a direct child of either page is wired to the same listener,
        // so a tile added to page or page1 in initComponents is handled without further
        // registration.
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
        // Main, customer and company blocks cannot be switched off. For them the listener hides
        // the "show" checkbox and always keeps their card enabled.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        thingBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // The extra page starts out excluded from the printout. initialize() uses the same default
        // when no stored value exists.
        extraPageBlock.setDefaultPermitted(false);
        mainBlock.setTitle(bundle.getString("THING_ACK_OF_RECEIPT_HANDOVER"));
        customerBlock.setTitle(bundle.getString("THING_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("THING_CONTRACTOR"));
        thingBlock.setTitle(Thing.getName());
        otherBlock.setTitle(bundle.getString("THING_OTHER"));
        notesBlock.setTitle(bundle.getString("THING_NOTE"));
        handoverBlock.setTitle(bundle.getString("THING_HANDOVER_TAKEOVER"));
        extraPageBlock.setTitle(bundle.getString("THING_EXTRA_PAGE"));
        mainBlock.setIcon(Thing.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        // The main block is preselected because the main card is the first card added to the
        // CardLayout, and so it is the one shown at start. The header is copied from that block to
        // match.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        // Checked and hidden, which is the same state the listener sets whenever a non-permittable
        // block such as the main block is selected.
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        // The main block is not permittable, so its card is always enabled.
        setTopPanelEnabled(true);
    }

    /**
     * Loads the stored printout settings into the editors.
     */
    @Override
    public void initialize() {
        // The editors and sub-panels are initialized before any stored values are pushed into the
        // widgets below.
        otherText.initialize();
        notesText.initialize();
        extraPageText.initialize();
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        thingPanel.initialize();
        handoverPanel.initialize();
        // Each worksheet checkbox defaults to selected when nothing is stored. The key is baseKey
        // immediately followed by the mapped suffix, with no separator added.
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            e.getKey().setSelected(settings.get(baseKey+e.getValue(), true));
        }
        otherText.setText(settings.get(baseKey+".other.text", ""));
        // Both row spinners fall back to 0 when no value is stored, which is also the minimum of
        // their models.
        otherEmptyRows.setValue(settings.get(baseKey+".other.emptyRows", 0));
        notesWorksheetNotes.setSelected(settings.get(baseKey+".notes.worksheetNotes", true));
        notesEmptyRows.setValue(settings.get(baseKey+".notes.emptyRows", 0));
        notesText.setText(settings.get(baseKey+".notes.text", ""));
        extraPageTitle.setText(settings.get(baseKey+".extraPage.title", ""));
        extraPageText.setText(settings.get(baseKey+".extraPage.text", ""));
        // Blocks on the main page default to permitted. Non-permittable blocks are included here
        // too, so they also receive a stored or default value.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock blokk) {
                blokk.setPermitted(settings.get(baseKey+"."+blokk.getKey(), true));
            }
        }
        // The extra page block is not permitted by default, matching its setDefaultPermitted(false).
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock blokk) {
                blokk.setPermitted(settings.get(baseKey+"."+blokk.getKey(), blokk != extraPageBlock));
            }
        }
    }

    /**
     * Stores the edited printout settings.
     */
    @Override
    public void deinitialize() {
        // Writes back the same keys initialize() reads, so a value saved here is what the next
        // initialize() restores.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        thingPanel.deinitialize();
        handoverPanel.deinitialize();
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            // The empty string adds nothing, so this key is identical to the one read in
            // initialize().
            settings.set(baseKey+""+e.getValue(), e.getKey().isSelected());
        }
        settings.set(baseKey+".other.text", otherText.getText());
        // The cast holds because both spinner models are built from Integer values. A spinner
        // holding another Number type would throw a ClassCastException here.
        settings.set(baseKey+".other.emptyRows", ((Integer)otherEmptyRows.getValue()).intValue());
        settings.set(baseKey+".notes.worksheetNotes", notesWorksheetNotes.isSelected());
        settings.set(baseKey+".notes.emptyRows", ((Integer)notesEmptyRows.getValue()).intValue());
        settings.set(baseKey+".notes.text", notesText.getText());
        settings.set(baseKey+".extraPage.title", extraPageTitle.getText());
        settings.set(baseKey+".extraPage.text", extraPageText.getText());
        // The permitted state of every block on both pages is saved, including blocks that cannot
        // be switched off.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock blokk) {
                settings.set(baseKey+"."+blokk.getKey(), blokk.isPermitted());
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock blokk) {
                settings.set(baseKey+"."+blokk.getKey(), blokk.isPermitted());
            }
        }
        // The editors are deinitialized only after their text has been read into the settings
        // above.
        otherText.deinitialize();
        notesText.deinitialize();
        extraPageText.deinitialize();
    }

    /**
     * Handles two commands coming from the tiles: "mouseReleased" selects a tile, and
     * "boxSelected" follows a change in a tile's permitted state. Events whose source is not a
     * PrintoutBlock are ignored.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                // A click makes this tile the only selected one across both pages. Then the
                // header, the "show" checkbox and the visible card are switched to the tile.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) {
                        // Both pages are cleared because selection is exclusive across the main
                        // page and the extra page.
                        if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock)c).setSelected(false);
                    }
                    for (Component c : page1.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock)c).setSelected(false);
                    }
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // For a non-permittable tile the checkbox is forced to checked and hidden.
                    // Otherwise it mirrors the tile's permitted flag and is shown with its
                    // separator.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The names passed to show() must match the constraints used with cards.add in
                    // initComponents, or the card does not change.
                    CardLayout layout = (CardLayout)cards.getLayout();
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    }
                    else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    }
                    else if (blokk == customerBlock) {
                        layout.show(cards, "customer");
                    }
                    else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    }
                    else if (blokk == otherBlock) {
                        layout.show(cards, "other");
                    }
                    else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    }
                    else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    }
                    else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
                    // Called after the card switch, so it acts on the newly visible card. Example:
                    // the extra page block is permittable and not permitted by default, so the
                    // result is !true || false, which is false, and its editor starts disabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
                else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
                    show.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };

    /**
     * CardLayout keeps only the current card visible, so the first visible JPanel child of cards
     * is the card on top. Returns null if no such child exists.
     */
    private JPanel getTopPanel() {
        for (java.awt.Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel) component;
            }
        }
        return null;
    }

    /**
     * Does nothing when getTopPanel() finds no visible JPanel card.
     */
    private void setTopPanelEnabled(boolean b) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(b);
        }
    }

    /**
     * A 48-pixel icon for the dialog header, the same Tango image as the "other" block.
     */
    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Builds the miniature pages on the WEST side and the header and card stack in the CENTER.
     * Every widget field is assigned here.
     */
    private void initComponents() {

        pagePanel = new GradientPanel(3);
        jSeparator2 = new JSeparator();
        page = new JPanel();
        mainBlock = new PrintoutBlock();
        customerBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        thingBlock = new PrintoutBlock();
        otherBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        handoverBlock = new PrintoutBlock();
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
        handoverPanel = new PDFHandoverSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        // Minimum and preferred size are equal, so the layout starts at 850 by 550.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        pagePanel.setLayout(new GridBagLayout());

        // A vertical separator in column 1, spanning both page rows, so it sits to the right of
        // page and page1.
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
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
        page.setLayout(new GridBagLayout());

        // The main block spans both columns of row 0. Row 1 then holds the company block in column
        // 0 and the customer block in column 1, each with weight 0.5.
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
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        // The handover block is the only one with vertical weight and is anchored NORTH. Spare
        // height on the 390-pixel page goes below it, so the blocks above stay packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        // The main page sits in column 0, row 0, of pagePanel. The extra page goes under it in row
        // 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        // A second, 40-pixel-high page holding only the extra page block, styled like the main
        // page.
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

        // The vertical weight and NORTH anchor keep page1 directly under page, with the free space
        // left below it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        // Card names given to add() are the strings the tile listener passes to CardLayout.show.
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

        // Minimum 0, no maximum, step 1. The Integer values let deinitialize() cast the spinner
        // value to Integer.
        otherEmptyRows.setModel(new SpinnerNumberModel(0, 0, null, 1));
        otherEmptyRows.setMinimumSize(new Dimension(50, 28));
        otherEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        otherPanel.add(otherEmptyRows, gridBagConstraints);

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

        // The same model as the "other" spinner, written with explicit Integer boxing.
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

        // The extra page card is added before the handover card. Only "main", the first card,
        // depends on order, because it is shown initially.
        cards.add(extraPagePanel, "extraPage");
        cards.add(handoverPanel, "handover");

        contentPanel.add(cards, BorderLayout.CENTER);

        // The header area above the cards: the selected block's title and icon, a separator, the
        // "show" checkbox and a second separator.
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

        // Toggling "show" goes to showActionPerformed, which stores the choice on the selected
        // block.
        show.setText("Megjelenik a nyomtatványon");
        show.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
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

        // The header sits at PAGE_START of contentPanel, above the card stack.
        contentPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Marks the dialog held by PrintoutSettingsDialog as confirmed and hides it.
     */
    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Copies the checkbox state to the selected block on each page and enables or disables the top
     * card to match. The break stops only the loop it is in, so page1 is searched even after a
     * match on page.
     */
    private void showActionPerformed(ActionEvent evt) {
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock && ((PrintoutBlock)c).isSelected()) {
                ((PrintoutBlock)c).setPermitted(show.isSelected());
                setTopPanelEnabled(!((PrintoutBlock)c).isPermittable() || show.isSelected());
                break;
            }
        }
        // The extra page block is found here when it is the selected tile.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock && ((PrintoutBlock)c).isSelected()) {
                ((PrintoutBlock)c).setPermitted(show.isSelected());
                setTopPanelEnabled(!((PrintoutBlock)c).isPermittable() || show.isSelected());
                break;
            }
        }
    }

    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel contentPanel;
    private PrintoutBlock customerBlock;
    private PDFCustomerSettingsPanel customerPanel;
    private PrintoutBlock extraPageBlock;
    private JPanel extraPagePanel;
    private NotesEditor extraPageText;
    private JTextField extraPageTitle;
    private JLabel extraPageTitleLabel;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private JSpinner notesEmptyRows;
    private JLabel notesEmtyRowsLabel;
    private JPanel notesPanel;
    private NotesEditor notesText;
    private JCheckBox notesWorksheetNotes;
    private PrintoutBlock otherBlock;
    private JSpinner otherEmptyRows;
    private JLabel otherEmptyRowsLabel;
    private JPanel otherPanel;
    private NotesEditor otherText;
    /**
     * page holds the seven main tiles and page1 holds only the extra page tile. Every loop over
     * blocks covers both pages.
     */
    private JPanel page;
    private JPanel page1;
    private JPanel pagePanel;
    /**
     * Visible only while a permittable block is selected. It then mirrors and sets that block's
     * permitted state.
     */
    private JCheckBox show;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
}
