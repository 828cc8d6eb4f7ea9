/*
 * Builds a settings panel for a printout laid out as blocks: a miniature page on the left holds
 * clickable blocks (heading, customer, contractor, item, other, notes, handover), plus a separate
 * one-block page for an extra page, and a card panel on the right shows the settings of the block
 * clicked last. The constructor builds the components, gives keys to the sub-panels, editors and
 * blocks, and attaches one shared listener to every block. That listener keeps a single block
 * selected, switches the card, and syncs the "show" checkbox with the block's permitted state.
 * initialize loads every value from the database settings under the baseKey prefix, and
 * deinitialize writes the same keys back, so the two methods must list the same keys.
 */
package net.norvoto.ws2.thing.printout;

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
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws2.printout.PDFCompanySettingsPanel;
import net.norvoto.ws2.printout.PDFCustomerSettingsPanel;
import net.norvoto.ws2.printout.PDFMainSettingsPanel;
import net.norvoto.ws2.printout.PDFOtherSettingsPanel;
import net.norvoto.ws2.thing.Thing;
import net.norvoto.ws2.thing.ThingBundle;

/**
 * PDF nyomtatási beállítások.
 *
 */
public class PDFAckOfReceiptHandoverSettings extends PrintoutSettingsDialog implements Initializer {
    /**
     * Resource bundle that supplies the block titles, the notes checkbox text and the dialog
     * title.
     */
    private static final ResourceBundle bundle = ThingBundle.getResource();
    /**
     * Pairs a checkbox with the key suffix appended to baseKey; initialize reads each entry with a
     * default of true, and deinitialize writes the checkbox state back under the same key.
     */
    private final HashMap<JCheckBox, String> worksheetDataMap = new HashMap<>();

    /**
     * Új PDFAckOfReceiptHandoverSettings objektum létrehozása.
     */
    public PDFAckOfReceiptHandoverSettings() {
        // Must run first, because every component field below stays null until initComponents
        // creates it.
        initComponents();

        // The settings sub-panels get the bare prefix, while each notes editor gets the prefix
        // plus its own ".editor" suffix, so the keys used by different components stay apart.
        mainPanel.setKey(baseKey);
        companyPanel.setKey(baseKey);
        customerPanel.setKey(baseKey);
        thingPanel.setKey(baseKey);
        otherPanel.setKey(baseKey);

        notesText.setKey(baseKey + ".notesText.editor");
        handoverText.setKey(baseKey + ".handoverText.editor");
        extraPageText.setKey(baseKey + ".extraPageText.editor");

        // Block keys are short names; initialize and deinitialize prefix them, so mainBlock is
        // stored as "thing.printout.ackOfReceiptHandover.mainBlock".
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        thingBlock.setKey("thingBlock");
        otherBlock.setKey("otherBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");

        // Only PrintoutBlock children get the shared listener; the separators and other children
        // of the page panels are skipped. Both page panels are scanned, so extraPageBlock on page1
        // reacts to clicks the same way.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
        }

        // Non-permittable blocks cannot be switched off here: the listener hides the show checkbox
        // for them and always enables their card.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        thingBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // Extra-page default is off, matching the false default that initialize uses when no
        // stored value exists for this block.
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

        // mainBlock starts selected, so the header shows its title and icon. Its card "main" is
        // the first card added, so CardLayout already shows it.
        mainBlock.setSelected(true);

        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());

        // The show checkbox starts checked and hidden, the same state the block listener sets for
        // a non-permittable block such as mainBlock.
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);

        // Enables whichever card is visible at this point, which is the main card.
        setTopPanelEnabled(true);
    }

    @Override
    public void initialize() {
        // The editors are initialized before their text is loaded below; deinitialize stores their
        // text before deinitializing them, so each editor is live while it is read or written.
        notesText.initialize();
        handoverText.initialize();
        extraPageText.initialize();

        // All keys read below share baseKey as prefix; for example the notes spinner reads
        // "thing.printout.ackOfReceiptHandover.notes.emptyRows", defaulting to 0.
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        thingPanel.initialize();

        // Each checkbox in the map is checked unless a stored false exists under baseKey plus its
        // suffix.
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) e.getKey().setSelected(p.get(baseKey + e.getValue(), true));

        otherPanel.initialize();
        notesWorksheetNotes.setSelected(p.get(baseKey + ".notes.worksheetNotes", true));
        // Default of 0 matches the spinner's minimum, so a fresh setup shows no skipped rows.
        notesEmptyRows.setValue(p.get(baseKey + ".notes.emptyRows", 0));
        notesText.setText(p.get(baseKey + ".notes.text", ""));
        handoverDate.setSelected(p.get(baseKey + ".handover.date", true));
        handoverCustomerSign.setSelected(p.get(baseKey + ".handover.customerSign", true));
        handoverBusinessSign.setSelected(p.get(baseKey + ".handover.companySign", true));
        handoverStampPlace.setSelected(p.get(baseKey + ".handover.stampPlace", true));
        handoverCustomerNameAndNumber.setSelected(p.get(baseKey + ".handover.customerNameAndNumber", true));
        handoverText.setText(p.get(baseKey + ".handover.text", ""));
        handoverEmptyRows.setValue(p.get(baseKey + ".handover.emptyRows", 0));
        extraPageTitle.setText(p.get(baseKey + ".extraPage.title", ""));
        extraPageText.setText(p.get(baseKey + ".extraPage.text", ""));

        // Block visibility is read with a default of true for every block except the extra page,
        // which defaults to not permitted.
        for (Component c : page.getComponents()) if (c instanceof PrintoutBlock) {
            PrintoutBlock blokk = (PrintoutBlock) c;
            blokk.setPermitted(p.get(baseKey + "." + blokk.getKey(), true));
        }
        for (Component c : page1.getComponents()) if (c instanceof PrintoutBlock) {
            PrintoutBlock blokk = (PrintoutBlock) c;
            // Evaluates to false only for extraPageBlock, which is the only block on page1, so
            // with no stored value that block starts off.
            blokk.setPermitted(p.get(baseKey + "." + blokk.getKey(), blokk != extraPageBlock));
        }
    }

    @Override
    public void deinitialize() {
        // Writes back every key that initialize reads, under the same names and in the same
        // groups; a key added to one method needs the matching line in the other.
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        thingPanel.deinitialize();

        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) p.set(baseKey + e.getValue(), e.getKey().isSelected());

        otherPanel.deinitialize();
        p.set(baseKey + ".notes.worksheetNotes", notesWorksheetNotes.isSelected());
        // The spinners hold Integer values (the notes spinner has an explicit integer model, and a
        // JSpinner's default model also counts in Integers), so the cast does not fail.
        p.set(baseKey + ".notes.emptyRows", ((Integer) notesEmptyRows.getValue()).intValue());
        p.set(baseKey + ".notes.text", notesText.getText());
        p.set(baseKey + ".handover.date", handoverDate.isSelected());
        p.set(baseKey + ".handover.customerSign", handoverCustomerSign.isSelected());
        p.set(baseKey + ".handover.companySign", handoverBusinessSign.isSelected());
        p.set(baseKey + ".handover.stampPlace", handoverStampPlace.isSelected());
        p.set(baseKey + ".handover.customerNameAndNumber", handoverCustomerNameAndNumber.isSelected());
        p.set(baseKey + ".handover.text", handoverText.getText());
        p.set(baseKey + ".handover.emptyRows", ((Integer) handoverEmptyRows.getValue()).intValue());
        p.set(baseKey + ".extraPage.title", extraPageTitle.getText());
        p.set(baseKey + ".extraPage.text", extraPageText.getText());

        // The permitted state of every block is stored, including the non-permittable ones, under
        // baseKey + "." + block key.
        for (Component c : page.getComponents()) if (c instanceof PrintoutBlock) {
            PrintoutBlock blokk = (PrintoutBlock) c;
            p.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
        }
        for (Component c : page1.getComponents()) if (c instanceof PrintoutBlock) {
            PrintoutBlock blokk = (PrintoutBlock) c;
            p.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
        }

        // Editors are deinitialized last, after their text has been saved above.
        notesText.deinitialize();
        handoverText.deinitialize();
        extraPageText.deinitialize();
    }

    /**
     * An instance field initializer, so it is assigned before the constructor body runs even
     * though it appears after the constructor in the source.
     */
    private final String baseKey = "thing.printout.ackOfReceiptHandover";
    /**
     * Shared by every block on both pages. A "mouseReleased" command makes the source the only
     * selected block and switches the right side to its card. A "boxSelected" command only resyncs
     * the show checkbox and card state.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                // Every other block on both pages is deselected here, so after any click exactly
                // one block is selected; showActionPerformed relies on this to find the block it
                // should change.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock) c).setSelected(false);
                    for (Component c : page1.getComponents()) if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock) c).setSelected(false);
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A non-permittable block always shows as checked, and the checkbox and its
                    // separator are hidden so the user cannot toggle it.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
    
                    // The names passed to show must match the constraint names used with cards.add
                    // in initComponents; an unknown name leaves the current card in place.
                    CardLayout layout = (CardLayout) cards.getLayout();
        
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == customerBlock) {
                        layout.show(cards, "customer");
                    } else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == otherBlock) {
                        layout.show(cards, "other");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
    
                    // The card is editable when the block cannot be switched off, or when it is
                    // switched on; for example, a permittable notes block that is not permitted
                    // disables its card.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
                    show.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };

    /**
     * CardLayout hides every card except the shown one, so the first visible JPanel child is the
     * current card. Returns null when no such child is visible.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) return (JPanel) component;
        }
        return null;
    }

    /**
     * Does nothing when no visible card is found.
     */
    private void setTopPanelEnabled(boolean b) {
        JPanel panel = getTopPanel();
        if (panel != null) panel.setEnabled(b);
    }

    @Override
    public String getTitle() {
        // Title text comes from the shared bundle, so it follows the bundle's locale.
        return bundle.getString("THING_TAKEOVER_PRINTOUT_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        // Reuses the icon of the "other" block at 48 pixels.
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Creates every component and then lays them out: page and page1 go in a column on the left,
     * and the header (labelPanel) and the cards sit on the right. The card order fixes which card
     * is visible first.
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
        notesPanel = new JPanelWithEnableFeature();
        notesWorksheetNotes = new JCheckBox();
        notesText = new NotesEditor();
        notesEmtyRowsLabel = new JLabel();
        notesEmptyRows = new JSpinner();
        otherPanel = new PDFOtherSettingsPanel();
        handoverPanel = new JPanelWithEnableFeature();
        handoverText = new NotesEditor();
        handoverDate = new JCheckBox();
        handoverCustomerSign = new JCheckBox();
        handoverBusinessSign = new JCheckBox();
        handoverStampPlace = new JCheckBox();
        handoverCustomerNameAndNumber = new JCheckBox();
        handoverEmptyRowsLabel = new JLabel();
        handoverEmptyRows = new JSpinner();
        handoverTextLabel = new JLabel();
        extraPagePanel = new JPanelWithEnableFeature();
        extraPageText = new NotesEditor();
        extraPageTitleLabel = new JLabel();
        extraPageTitle = new JTextField();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        //======== this ========
        setMinimumSize(new Dimension(850, 550));
        // Minimum and preferred sizes are equal, so the panel asks for a fixed 850x550 area.
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        //======== pagePanel ========
        {
            pagePanel.setLayout(new GridBagLayout());

            //---- jSeparator2 ----
            jSeparator2.setOrientation(SwingConstants.VERTICAL);
            // The vertical separator sits in column 1 and spans both rows, running beside page and
            // page1, which share column 0.
            pagePanel.add(jSeparator2, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.5,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));

            //======== page ========
            {
                page.setBackground(Color.white);
                page.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")),
                    BorderFactory.createBevelBorder(BevelBorder.RAISED)));
                page.setMinimumSize(new Dimension(300, 390));
                page.setPreferredSize(new Dimension(300, 390));
                page.setLayout(new GridBagLayout());

                //---- mainBlock ----
                page.add(mainBlock, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 5), 0, 0));

                //---- customerBlock ----
                page.add(customerBlock, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 5), 0, 0));

                //---- companyBlock ----
                page.add(companyBlock, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 0), 0, 0));

                //---- thingBlock ----
                page.add(thingBlock, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 5), 0, 0));

                //---- otherBlock ----
                page.add(otherBlock, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 5), 0, 0));

                //---- notesBlock ----
                page.add(notesBlock, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 5), 0, 0));

                //---- handoverBlock ----
                page.add(handoverBlock, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.5,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 5, 5), 0, 0));
            }
            // Fill NONE keeps page at its fixed 300x390 size instead of stretching with the panel.
            pagePanel.add(page, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 20, 5, 20), 0, 0));

            //======== page1 ========
            {
                page1.setBackground(Color.white);
                page1.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")),
                    BorderFactory.createBevelBorder(BevelBorder.RAISED)));
                page1.setMinimumSize(new Dimension(300, 40));
                page1.setPreferredSize(new Dimension(300, 40));
                page1.setLayout(new GridBagLayout());

                //---- extraPageBlock ----
                page1.add(extraPageBlock, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0));
            }
            // Weight 0.5 with anchor NORTH gives the leftover height to row 1 and keeps the small
            // extra-page sheet just under the main page.
            pagePanel.add(page1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 20, 5, 20), 0, 0));
        }
        add(pagePanel, BorderLayout.WEST);

        //======== contentPanel ========
        {
            contentPanel.setLayout(new BorderLayout());

            //======== cards ========
            {
                // CardLayout shows one panel at a time; getTopPanel finds it by visibility, and
                // the block listener picks it by name.
                cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
                cards.setLayout(new CardLayout());
                // The first card added (main) is the one shown at start; every later card is
                // hidden by CardLayout until chosen.
                cards.add(mainPanel, "main");
                cards.add(companyPanel, "company");
                cards.add(customerPanel, "customer");
                cards.add(thingPanel, "thing");

                //======== notesPanel ========
                {
                    notesPanel.setLayout(new GridBagLayout());

                    //---- notesWorksheetNotes ----
                    notesWorksheetNotes.setText(bundle.getString("THING_NOTES"));
                    notesPanel.add(notesWorksheetNotes, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));
                    notesPanel.add(notesText, new GridBagConstraints(0, 2, 2, 1, 0.5, 0.5,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- notesEmtyRowsLabel ----
                    notesEmtyRowsLabel.setText("Sorkihagyás:");
                    notesPanel.add(notesEmtyRowsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //---- notesEmptyRows ----
                    notesEmptyRows.setModel(new SpinnerNumberModel(0, 0, null, 1));
                    // The model above starts at 0, has a minimum of 0, no maximum and a step of 1,
                    // so negative row counts cannot be entered here.
                    notesEmptyRows.setMinimumSize(new Dimension(50, 28));
                    notesEmptyRows.setPreferredSize(new Dimension(50, 28));
                    notesPanel.add(notesEmptyRows, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));
                }
                cards.add(notesPanel, "notes");
                cards.add(otherPanel, "other");

                //======== handoverPanel ========
                {
                    handoverPanel.setLayout(new GridBagLayout());
                    // The handover rows are, from top: date (row 0), contractor signature (row 1),
                    // customer signature (row 2), stamp place (row 3), name and ID number (row 4),
                    // empty-rows spinner (row 5), text label (row 6) and text editor (row 7). Only
                    // the editor takes spare height.
                    handoverPanel.add(handoverText, new GridBagConstraints(0, 7, 2, 1, 0.5, 0.5,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- handoverDate ----
                    handoverDate.setText("Keltezés");
                    handoverPanel.add(handoverDate, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 2, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- handoverCustomerSign ----
                    handoverCustomerSign.setText("Megrendelő aláírása");
                    handoverPanel.add(handoverCustomerSign, new GridBagConstraints(0, 2, 2, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- handoverBusinessSign ----
                    handoverBusinessSign.setText("Vállalkozó aláírása");
                    handoverPanel.add(handoverBusinessSign, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- handoverStampPlace ----
                    handoverStampPlace.setText("Pecsét helye (PH.)");
                    handoverPanel.add(handoverStampPlace, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- handoverCustomerNameAndNumber ----
                    handoverCustomerNameAndNumber.setText("Név és igazolványszám");
                    handoverPanel.add(handoverCustomerNameAndNumber, new GridBagConstraints(0, 4, 2, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- handoverEmptyRowsLabel ----
                    handoverEmptyRowsLabel.setText("Sorkihagyás:");
                    handoverPanel.add(handoverEmptyRowsLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- handoverEmptyRows ----
                    handoverEmptyRows.setMinimumSize(new Dimension(50, 28));
                    handoverEmptyRows.setPreferredSize(new Dimension(50, 28));
                    // Column 1 weight 0.5 keeps the spinner next to its label in column 0 rather
                    // than pushed to the right edge.
                    handoverPanel.add(handoverEmptyRows, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- handoverTextLabel ----
                    handoverTextLabel.setText("Szöveg");
                    handoverPanel.add(handoverTextLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));
                }
                cards.add(handoverPanel, "handover");

                //======== extraPagePanel ========
                {
                    extraPagePanel.setLayout(new GridBagLayout());
                    // The editor sits in row 1 under the title row and takes all spare space; the
                    // title label and field share row 0.
                    extraPagePanel.add(extraPageText, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.5,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- extraPageTitleLabel ----
                    extraPageTitleLabel.setText("Cím");
                    extraPagePanel.add(extraPageTitleLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 5), 0, 0));

                    //---- extraPageTitle ----
                    extraPageTitle.setMinimumSize(new Dimension(250, 27));
                    extraPageTitle.setPreferredSize(new Dimension(250, 27));
                    extraPagePanel.add(extraPageTitle, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                cards.add(extraPagePanel, "extraPage");
            }
            contentPanel.add(cards, BorderLayout.CENTER);

            //======== labelPanel ========
            {
                labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
                labelPanel.setLayout(new GridBagLayout());

                //---- label ----
                label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
                // Header text and icon are set in the constructor and changed by the block
                // listener whenever a block is clicked.
                labelPanel.add(label, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.5, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 0), 0, 0));

                //---- jSeparator1 ----
                labelPanel.add(jSeparator1, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- show ----
                show.setText("Megjelenik a nyomtatványon");
                // Toggling the checkbox changes the permitted state of the selected block through
                // showActionPerformed.
                show.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        showActionPerformed(evt);
                    }
                });
                labelPanel.add(show, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- jSeparator4 ----
                labelPanel.add(jSeparator4, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 5, 0), 0, 0));
            }
            contentPanel.add(labelPanel, BorderLayout.PAGE_START);
        }
        add(contentPanel, BorderLayout.CENTER);
    }

    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Finds the single selected block (the block listener deselects all others on each click),
     * sets its permitted flag from the checkbox, and enables or disables the visible card. A
     * permitted flag of false disables the card only when the block is permittable.
     */
    private void showActionPerformed(ActionEvent evt) {
        for (Component c : page.getComponents()) if (c instanceof PrintoutBlock) {
            PrintoutBlock blokk = (PrintoutBlock) c;
            if (blokk.isSelected()) {
                blokk.setPermitted(show.isSelected());
                setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                break;
            }
        }

        // page1 is scanned too, because the selected block may be extraPageBlock, which lives
        // there.
        for (Component c : page1.getComponents()) if (c instanceof PrintoutBlock) {
            PrintoutBlock blokk = (PrintoutBlock) c;
            if (blokk.isSelected()) {
                blokk.setPermitted(show.isSelected());
                setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                break;
            }
        }
    }

    private JPanel pagePanel;
    private JSeparator jSeparator2;
    /**
     * Main sheet; its PrintoutBlock children are scanned by the constructor, initialize,
     * deinitialize, the listener and showActionPerformed.
     */
    private JPanel page;
    private PrintoutBlock mainBlock;
    private PrintoutBlock customerBlock;
    private PrintoutBlock companyBlock;
    private PrintoutBlock thingBlock;
    private PrintoutBlock otherBlock;
    private PrintoutBlock notesBlock;
    private PrintoutBlock handoverBlock;
    /**
     * Second sheet, holding only extraPageBlock; each block loop runs over it after page.
     */
    private JPanel page1;
    private PrintoutBlock extraPageBlock;
    private JPanel contentPanel;
    /**
     * Card container; its child order and names tie it to initComponents, getTopPanel and the
     * block listener.
     */
    private JPanel cards;
    private PDFMainSettingsPanel mainPanel;
    private PDFCompanySettingsPanel companyPanel;
    private PDFCustomerSettingsPanel customerPanel;
    private PDFThingSettingsPanel thingPanel;
    private JPanel notesPanel;
    private JCheckBox notesWorksheetNotes;
    private NotesEditor notesText;
    private JLabel notesEmtyRowsLabel;
    private JSpinner notesEmptyRows;
    private PDFOtherSettingsPanel otherPanel;
    private JPanel handoverPanel;
    private NotesEditor handoverText;
    private JCheckBox handoverDate;
    private JCheckBox handoverCustomerSign;
    private JCheckBox handoverBusinessSign;
    private JCheckBox handoverStampPlace;
    private JCheckBox handoverCustomerNameAndNumber;
    private JLabel handoverEmptyRowsLabel;
    private JSpinner handoverEmptyRows;
    private JLabel handoverTextLabel;
    private JPanel extraPagePanel;
    private NotesEditor extraPageText;
    private JLabel extraPageTitleLabel;
    private JTextField extraPageTitle;
    private JPanel labelPanel;
    /**
     * Header label mirroring the title and icon of the selected block.
     */
    private JLabel label;
    private JSeparator jSeparator1;
    /**
     * Shows and edits the permitted state of the selected block; it stays hidden for
     * non-permittable blocks.
     */
    private JCheckBox show;
    private JSeparator jSeparator4;

}
