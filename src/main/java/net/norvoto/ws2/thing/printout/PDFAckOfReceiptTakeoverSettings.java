/*
 * Lays out a printout settings dialog in which PrintoutBlock tiles on two page mock-ups, page and
 * page1, act as a selector. Clicking a tile goes through blokkActionListener, which leaves only
 * that tile selected, puts its title and icon in the header and switches the CardLayout in cards
 * to that tile's settings panel. Tiles marked permittable can be dropped from the printout with
 * the show checkbox; showActionPerformed writes that choice into the selected tile and enables or
 * disables the visible card. initialize reads every control and each tile's permitted flag from
 * the database settings store under keys that begin with baseKey, and deinitialize writes the same
 * keys back, so the two must build identical key strings. The constructor must run first, because
 * it builds the components and gives each tile the key those methods rely on.
 */
package net.norvoto.ws2.thing.printout;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;

/**
 * A következő tabok beállításaival rendelkezik:<br> 
 *    Főoldal<br>            =MasterPanel<br>
 *    Ügyfél<br>             =CustomerPanel<br>
 *    Vállalkozás<br>        =CompanyPanel<br>
 *    Birtoklás<br>          =ThingPanel<br>
 *    Egyéb<br>              =OtherPanel<br>
 *    Megjegyzés<br>         =NotesPanel<br>
 *    Átadás-átvétel<br>     =HandOverPanel<br>
 *    Extra oldal<br>        =ExtraPagePanel<br> 
 */
public class PDFAckOfReceiptTakeoverSettings extends PrintoutSettingsDialog implements Initializer {

    /**
     * One bundle is shared by all instances; every label, title and block caption in this class is
     * read from it through getString.
     */
    private static final java.util.ResourceBundle bundle = net.norvoto.ws2.thing.ThingBundle.getResource();

    /**
     * Pairs a checkbox with the key suffix it is stored under. initialize and deinitialize join
     * the suffix straight onto baseKey with no separator, so each suffix has to carry its own
     * leading dot.
     */
    private final HashMap<JCheckBox, String> worksheetDataMap = new HashMap<JCheckBox, String>();

    // beállítások alapkulcsa
    private final String baseKey = "thing.printout.ackOfReceiptTakover";
    /** Creates new form PDFAckOfReceiptTakeoverSettings */
    public PDFAckOfReceiptTakeoverSettings() {
        // initComponents must run before anything else here, because every control and block field
        // is null until it has built them. The keys set next also have to be in place before
        // initialize or deinitialize runs, since both build their settings keys from them.
        initComponents();

        // kulcsok beállítása
        masterPanel.setKey(baseKey);
        companyPanel.setKey(baseKey);
        customerPanel.setKey(baseKey);
        thingPanel.setKey(baseKey);
        otherPanel.setKey(baseKey);

        // editor kulcsokat beállítjuk
        noteText.setKey(baseKey+".notesText.editor");
        // The editors get their own ".editor" keys, which stay separate from the ".notes.text",
        // ".handover.text" and ".extraPage.text" keys that hold the texts themselves.
        handOverText.setKey(baseKey+".handoverText.editor");
        extraPageText.setKey(baseKey+".extraPageText.editor");

        // blokkok kulcsainak beállítása
        masterBlock.setKey("mainBlock");
        // A block key is the last part of that block's stored permitted flag. For example,
        // notesBlock is saved under "thing.printout.ackOfReceiptTakover.notesBlock", because the
        // key is baseKey plus a dot plus the block key. Renaming a block key therefore loses the
        // stored value.
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        thingBlock.setKey("thingBlock");
        otherBlock.setKey("otherBlock");
        notesBlock.setKey("notesBlock");
        handOverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");

        // akciók felvétele
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
        // page1 needs its own loop because extraPageBlock sits on that second panel rather than on
        // page. Every later scan of the blocks also walks both panels.
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);

        // A block that is not permittable is always printed: the listener hides the show checkbox
        // for it and always enables its card. Only the last five blocks can be switched off.
        masterBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        thingBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handOverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);

        // ezt külön beállítom, mivel eltér a PrintoutBlock alap funkciójától
        extraPageBlock.setDefaultPermitted(false);

        // feliratok létrehozása
        masterBlock.setTitle(bundle.getString("THING_ACK_OF_RECEIPT_TAKEOVER"));
        customerBlock.setTitle(bundle.getString("THING_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("THING_CONTRACTOR"));
        // This block's caption comes from Thing.getName rather than from the bundle.
        thingBlock.setTitle(net.norvoto.ws2.thing.Thing.getName());
        otherBlock.setTitle(bundle.getString("THING_OTHER"));
        notesBlock.setTitle(bundle.getString("THING_NOTE"));
        handOverBlock.setTitle(bundle.getString("THING_HANDOVER_TAKEOVER"));
        extraPageBlock.setTitle(bundle.getString("THING_EXTRA_PAGE"));

        // ikonok létrehozása
        masterBlock.setIcon(net.norvoto.ws2.thing.Thing.getIcon(22));
        customerBlock.setIcon(icon.tango.TangoIcon.get("actions/go-home",22));
        companyBlock.setIcon(net.norvoto.ws.customer.structure.Customer.getIcon(22));
        thingBlock.setIcon(net.norvoto.ws2.thing.Thing.getIcon(22));
        otherBlock.setIcon(icon.tango.TangoIcon.get("actions/format-justify-fill",22));
        notesBlock.setIcon(icon.tango.TangoIcon.get("apps/accessories-text-editor",22));
        handOverBlock.setIcon(icon.tango.TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(icon.tango.TangoIcon.get("actions/document-new", 22));

        // kiválasztás a kezdőoldalon
        masterBlock.setSelected(true);
        // The starting state matches what the listener would produce for a click on masterBlock.
        // Because that block is not permittable, show is ticked here and hidden on the next lines.
        label.setText(masterBlock.getTitle());
        label.setIcon(masterBlock.getIcon());
        show.setSelected(true);

        show.setVisible(false);
        jSeparator4.setVisible(false);

        // At construction time the first card added, "main", is the one CardLayout keeps visible,
        // so this enables the master settings panel.
        setTopPanelEnabled(true);
    }

    /**
     * Loads stored values into the controls. A missing setting falls back to the default passed to
     * p.get: true for flags (false for the extra page block), 0 for empty rows, an empty string for texts.
     */
    @Override
    public void initialize() {
        // *- editorok betöltése
        noteText.initialize();
        // The editors are initialized before their setText calls further down, so the stored texts
        // are loaded into editors that are already set up.
        handOverText.initialize();
        extraPageText.initialize();

        // Each p.get below takes a default as its second argument. The type of that default
        // decides which overload is used, so a flag, a row count and a text are each read with the
        // matching type.
        net.norvoto.ws.general.SimpleSettingsInterface p = net.norvoto.ws.database.Database.getInstance().getSettings();

        // *- panelek beállításai
        masterPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        thingPanel.initialize();

        // For each entry, the checkbox is set from baseKey plus its suffix and is ticked when
        // nothing is stored.
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet())
            e.getKey().setSelected(p.get(baseKey + e.getValue(), true));

        otherPanel.initialize();

        // *- megjegyzés panel
        notesWorksheetNotes.setSelected(p.get(baseKey + ".notes.worksheetNotes", true));
        // A value read here goes straight into the spinner model. For notesEmptyRows that model
        // enforces a minimum of 0; for handOverEmptyRows it does not.
        notesEmptyRows.setValue(p.get(baseKey + ".notes.emptyRows", 0));
        noteText.setText(p.get(baseKey + ".notes.text", ""));

        // *- Átadás-átvétel panel
        handOverDate.setSelected(p.get(baseKey + ".handover.date", true));
        handoverCustomerSign.setSelected(p.get(baseKey + ".handover.customerSign", true));
        handoverBusinessSign.setSelected(p.get(baseKey + ".handover.companySign", true));
        handoverStampPlace.setSelected(p.get(baseKey + ".handover.stampPlace", true));
        handoverCustomerNameAndNumber.setSelected(p.get(baseKey + ".handover.customerNameAndNumber", true));
        handOverText.setText(p.get(baseKey + ".handover.text", ""));
        handOverEmptyRows.setValue(p.get(baseKey + ".handover.emptyRows", 0));

        // *- Extra oldal panel
        extraPageTitle.setText(p.get(baseKey + ".extraPage.title", ""));
        extraPageText.setText(p.get(baseKey + ".extraPage.text", ""));

        // *- blokkok kiengedélyezett állapotának beállítása
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                // This uses the same key form that deinitialize writes, baseKey + "." + block key.
                // Every block on page defaults to permitted.
                blokk.setPermitted(p.get(baseKey + "." + blokk.getKey(), true));
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                // The only block on page1 is extraPageBlock, so this default works out as false
                // for it. That matches its setDefaultPermitted(false).
                blokk.setPermitted(p.get(baseKey + "." + blokk.getKey(), blokk != extraPageBlock));
            }        
    }

    /**
     * Mirrors initialize: each value it loaded is written back under the same key and with the
     * same type, so a key added to one method must be added to the other.
     */
    @Override
    public void deinitialize() {
        net.norvoto.ws.general.SimpleSettingsInterface p = net.norvoto.ws.database.Database.getInstance().getSettings();

        // *- panelek beállításai
        masterPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        thingPanel.deinitialize();

        // Writes each checkbox in worksheetDataMap back under the same joined key that initialize
        // read it from.
        for (Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet())
            p.set(baseKey + e.getValue(), e.getKey().isSelected());

        otherPanel.deinitialize();

        // *- megjegyzés panel
        p.set(baseKey + ".notes.worksheetNotes", notesWorksheetNotes.isSelected());
        // The cast assumes the spinner holds an Integer. Both spinners use number models started
        // at int 0, which gives Integer values; any other model value would throw
        // ClassCastException here.
        p.set(baseKey + ".notes.emptyRows", ((Integer)notesEmptyRows.getValue()).intValue());
        p.set(baseKey + ".notes.text", noteText.getText());

        // *- Átadás-átvétel panel
        p.set(baseKey + ".handover.date", handOverDate.isSelected());
        p.set(baseKey + ".handover.customerSign", handoverCustomerSign.isSelected());
        p.set(baseKey + ".handover.companySign", handoverBusinessSign.isSelected());
        p.set(baseKey + ".handover.stampPlace", handoverStampPlace.isSelected());
        p.set(baseKey + ".handover.customerNameAndNumber", handoverCustomerNameAndNumber.isSelected());
        p.set(baseKey + ".handover.text", handOverText.getText());
        p.set(baseKey + ".handover.emptyRows", ((Integer)handOverEmptyRows.getValue()).intValue());

        // *- Extra oldal panel
        p.set(baseKey + ".extraPage.title", extraPageTitle.getText());
        p.set(baseKey + ".extraPage.text", extraPageText.getText());

        // *- blokkok kiengedélyezett állapotának beállítása
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                // Every block's flag is saved, including the non-permittable ones, whose flag the
                // user cannot change in this dialog.
                p.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                p.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
            }

        // *- szerkesztőfelületek felszabadítása
        noteText.deinitialize();
        // The editors are released only after their texts have been read into the settings above.
        // Moving these calls earlier would mean reading text from editors that are already
        // released.
        handOverText.deinitialize();
        extraPageText.deinitialize();
    }

    /**
     * Returns the card CardLayout is currently showing. CardLayout keeps only the current card
     * visible, so the first visible JPanel child of cards is that card. It returns null when there
     * is none.
     */
    private JPanel getTopPanel() {
        for (Component c : cards.getComponents())
            if (c instanceof JPanel && c.isVisible())
                return (JPanel)c;

        return null;
    }

    /**
     * Does nothing when getTopPanel finds no visible panel. The effect on the card's children
     * depends on the panel class, since a plain JPanel's setEnabled does not reach its children.
     */
    private void setTopPanelEnabled(boolean b) {
        JPanel p = getTopPanel();
        if (p != null)
            p.setEnabled(b);
    }



    /**
     * A blokkot kiválasztó gombok eseményeinek kezelése.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        // Handles two commands from the blocks: "mouseReleased" selects a block, and "boxSelected"
        // only refreshes the show checkbox and the card's enabled state. Events from any other
        // source are ignored.
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Deselecting every other block on both pages keeps at most one block
                    // selected. showActionPerformed relies on this when it looks for the selected
                    // block.
                    for (Component c : page.getComponents())
                        if (c instanceof PrintoutBlock)
                            if (c != blokk)
                                ((PrintoutBlock)c).setSelected(false);
                    for (Component c : page1.getComponents())
                        if (c instanceof PrintoutBlock)
                            if (c != blokk)
                                ((PrintoutBlock)c).setSelected(false);

                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that is not permittable is always printed, so show is ticked for it.
                    // For example, masterBlock gives true, while an extraPageBlock that was never
                    // enabled gives false.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);

                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());

                    // The card names below must match the names given in initComponents when the
                    // cards were added. CardLayout.show with an unknown name changes nothing.
                    CardLayout layout = (CardLayout)cards.getLayout();
                    if (blokk == masterBlock)
                        layout.show(cards, "main");
                    else if (blokk == companyBlock)
                        layout.show(cards, "company");
                    else if (blokk == customerBlock)
                        layout.show(cards, "customer");
                    else if (blokk == thingBlock)
                        layout.show(cards, "thing");
                    else if (blokk == otherBlock)
                        layout.show(cards, "other");
                    else if (blokk == notesBlock)
                        layout.show(cards, "notes");
                    else if (blokk == handOverBlock)
                        layout.show(cards, "handover");
                    else if (blokk == extraPageBlock)
                        layout.show(cards, "extraPage");

                    // This has to come after layout.show, because setTopPanelEnabled acts on the
                    // card that is visible at the time of the call. Called earlier, it would
                    // change the card being left. Example: a permittable block that is not
                    // permitted gives !true || false, so its card is disabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
                else if (e.getActionCommand().equals("boxSelected")) {
                    // show is visible only while the last block picked with "mouseReleased" is
                    // permittable. Otherwise the checkbox and the card are left as they are.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };

    /**
     * The dialog caption comes from the bundle.
     */
    @Override
    public String getTitle() { return bundle.getString("THING_TAKEOVER_PRINTOUT_SETTINGS"); }

    /**
     * The 48-pixel icon shown as this dialog's logo.
     */
    @Override
    public Icon getLogo() { return icon.tango.TangoIcon.get("actions/format-justify-fill", 48); }

    /**
     * Builds the whole layout. The block tiles go on page and page1 in the WEST area, and the
     * header and the cards go in CENTER. Each card's name string is what blokkActionListener
     * passes to CardLayout.show.
     */
    private void initComponents() {

        pagePanel = new net.norvoto.swings.GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        masterBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        thingBlock = new net.norvoto.ws.print.PrintoutBlock();
        otherBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        handOverBlock = new net.norvoto.ws.print.PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        masterPanel = new net.norvoto.ws2.printout.PDFMainSettingsPanel();
        companyPanel = new net.norvoto.ws2.printout.PDFCompanySettingsPanel();
        customerPanel = new net.norvoto.ws2.printout.PDFCustomerSettingsPanel();
        thingPanel = new net.norvoto.ws2.thing.printout.PDFThingSettingsPanel();
        notesPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        notesWorksheetNotes = new javax.swing.JCheckBox();
        noteText = new net.norvoto.ws.swings.NotesEditor();
        notesEmtyRowsLabel = new javax.swing.JLabel();
        notesEmptyRows = new javax.swing.JSpinner();
        otherPanel = new net.norvoto.ws2.printout.PDFOtherSettingsPanel();
        handOverPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        handOverText = new net.norvoto.ws.swings.NotesEditor();
        handOverDate = new javax.swing.JCheckBox();
        handoverCustomerSign = new javax.swing.JCheckBox();
        handoverBusinessSign = new javax.swing.JCheckBox();
        handoverStampPlace = new javax.swing.JCheckBox();
        handoverCustomerNameAndNumber = new javax.swing.JCheckBox();
        handOverEmptyRowsLabel = new javax.swing.JLabel();
        handOverEmptyRows = new javax.swing.JSpinner();
        handOverTextLabel = new javax.swing.JLabel();
        extraPagePanel = new net.norvoto.swings.JPanelWithEnableFeature();
        extraPageText = new net.norvoto.ws.swings.NotesEditor();
        extraPageTitleLabel = new javax.swing.JLabel();
        extraPageTitle = new javax.swing.JTextField();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Minimum and preferred size are set to the same value, so the layout starts from a fixed
        // 850 by 550 size.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        // In pagePanel, page sits at column 0 row 0 and page1 at column 0 row 1. This vertical
        // separator fills column 1 across both rows.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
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
        page.setLayout(new java.awt.GridBagLayout());

        // masterBlock keeps the default RELATIVE position, which places it first in row 0. Its
        // gridwidth of 2 makes it span the two columns that the company and customer blocks share
        // in row 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        page.add(masterBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        page.add(customerBlock, gridBagConstraints);

        // companyBlock is added after customerBlock but takes column 0, so on the page it appears
        // to the left of customerBlock.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        page.add(companyBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        // This is the last row, and its weighty of 0.5 with a NORTH anchor takes up the spare
        // height, so the tiles stay packed at the top of page.
        page.add(handOverBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // page1 is only 40 pixels high, which is enough for its single tile, extraPageBlock.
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
        // weighty and the NORTH anchor let page1 take the remaining height of pagePanel while it
        // stays directly under page.
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Only one card is visible at a time. The first one added, "main", starts visible, which
        // is what the constructor's initial selection of masterBlock assumes.
        cards.setLayout(new java.awt.CardLayout());
        cards.add(masterPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");

        notesPanel.setLayout(new java.awt.GridBagLayout());

        notesWorksheetNotes.setText("Munkalap megjegyzés"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        notesPanel.add(notesWorksheetNotes, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        notesPanel.add(noteText, gridBagConstraints);

        notesEmtyRowsLabel.setText(bundle.getString("THING_LINE_SPACE")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        notesPanel.add(notesEmtyRowsLabel, gridBagConstraints);

        // The model starts at 0, has a lower bound of 0, no upper bound and a step of 1, so the
        // empty-row count cannot go negative.
        notesEmptyRows.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
        notesEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
        notesEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        notesPanel.add(notesEmptyRows, gridBagConstraints);

        cards.add(notesPanel, "notes");
        cards.add(otherPanel, "other");

        handOverPanel.setLayout(new java.awt.GridBagLayout());

        // Rows in this card from top to bottom: company sign (1), customer sign (2), stamp place
        // (3), name and number (4), empty rows (5), text label (6) and the editor (7). The editor
        // takes the spare space through weighty.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        handOverPanel.add(handOverText, gridBagConstraints);

        handOverDate.setText(bundle.getString("THING_DATE")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        handOverPanel.add(handOverDate, gridBagConstraints);

        handoverCustomerSign.setText(bundle.getString("THING_CUSTOMER_SIGN")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        handOverPanel.add(handoverCustomerSign, gridBagConstraints);

        handoverBusinessSign.setText(bundle.getString("THING_CONTRACTOR_SIGN")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        handOverPanel.add(handoverBusinessSign, gridBagConstraints);

        handoverStampPlace.setText(bundle.getString("THING_STAMP_PLACE_LONG")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        handOverPanel.add(handoverStampPlace, gridBagConstraints);

        handoverCustomerNameAndNumber.setText(bundle.getString("THING_NAME_AND_PIN")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        handOverPanel.add(handoverCustomerNameAndNumber, gridBagConstraints);

        handOverEmptyRowsLabel.setText(bundle.getString("THING_LINE_SPACE")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        handOverPanel.add(handOverEmptyRowsLabel, gridBagConstraints);

        // This spinner keeps JSpinner's default number model, an Integer starting at 0 with no
        // bounds. Unlike notesEmptyRows, it accepts negative values.
        handOverEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
        handOverEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        handOverPanel.add(handOverEmptyRows, gridBagConstraints);

        handOverTextLabel.setText(bundle.getString("THING_TEXT")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        handOverPanel.add(handOverTextLabel, gridBagConstraints);

        cards.add(handOverPanel, "handover");

        extraPagePanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        extraPagePanel.add(extraPageText, gridBagConstraints);

        extraPageTitleLabel.setText(bundle.getString("THING_TITLE")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        extraPagePanel.add(extraPageTitleLabel, gridBagConstraints);

        extraPageTitle.setMinimumSize(new java.awt.Dimension(250, 27));
        extraPageTitle.setPreferredSize(new java.awt.Dimension(250, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        extraPagePanel.add(extraPageTitle, gridBagConstraints);

        cards.add(extraPagePanel, "extraPage");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        // The header label shows the selected block's title and icon. The constructor and
        // blokkActionListener set both.
        label.setFont(new java.awt.Font("DejaVu Sans", 1, 16));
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

        show.setText(bundle.getString("THING_SHOW_ON_PRINTOUT")+":");
        // Ticking or clearing show is handled in showActionPerformed, which applies the new state
        // to the selected block.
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
    } // </editor-fold>//GEN-END:initComponents

    /**
     * Marks the dialog as confirmed and then hides it. setOkPressed comes before
     * setVisible(false), so the flag is already set by the time the dialog is hidden.
     */
    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    private void showActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        // Applies the new show state to the one selected block and enables or disables the visible
        // card to match. For example, clearing show while thingBlock is selected makes it not
        // permitted and disables the "thing" card.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    // break leaves only the page loop. The page1 loop still runs, but since the
                    // listener leaves at most one block selected, it finds nothing to change.
                    break;
                }
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                if (blokk.isSelected()) {
                    // Here the selected block can only be extraPageBlock, the single tile on
                    // page1.
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    return;
                }
            }
}//GEN-LAST:event_showActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel cards;
    private net.norvoto.ws.print.PrintoutBlock companyBlock;
    private net.norvoto.ws2.printout.PDFCompanySettingsPanel companyPanel;
    private javax.swing.JPanel contentPanel;
    private net.norvoto.ws.print.PrintoutBlock customerBlock;
    private net.norvoto.ws2.printout.PDFCustomerSettingsPanel customerPanel;
    private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
    private javax.swing.JPanel extraPagePanel;
    private net.norvoto.ws.swings.NotesEditor extraPageText;
    private javax.swing.JTextField extraPageTitle;
    private javax.swing.JLabel extraPageTitleLabel;
    private net.norvoto.ws.print.PrintoutBlock handOverBlock;
    private javax.swing.JCheckBox handOverDate;
    private javax.swing.JSpinner handOverEmptyRows;
    private javax.swing.JLabel handOverEmptyRowsLabel;
    private javax.swing.JPanel handOverPanel;
    private net.norvoto.ws.swings.NotesEditor handOverText;
    private javax.swing.JLabel handOverTextLabel;
    private javax.swing.JCheckBox handoverBusinessSign;
    private javax.swing.JCheckBox handoverCustomerNameAndNumber;
    private javax.swing.JCheckBox handoverCustomerSign;
    private javax.swing.JCheckBox handoverStampPlace;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private net.norvoto.ws.print.PrintoutBlock masterBlock;
    private net.norvoto.ws2.printout.PDFMainSettingsPanel masterPanel;
    private net.norvoto.ws.swings.NotesEditor noteText;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private javax.swing.JSpinner notesEmptyRows;
    private javax.swing.JLabel notesEmtyRowsLabel;
    private javax.swing.JPanel notesPanel;
    private javax.swing.JCheckBox notesWorksheetNotes;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private net.norvoto.ws2.printout.PDFOtherSettingsPanel otherPanel;
    /**
     * Holds the seven main tiles. It is scanned together with page1 whenever all blocks are
     * visited.
     */
    private javax.swing.JPanel page;
    /**
     * Holds only extraPageBlock and is scanned by the same loops as page.
     */
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private net.norvoto.ws2.thing.printout.PDFThingSettingsPanel thingPanel;
    // End of variables declaration//GEN-END:variables
}
