/*
 * Builds the settings screen for the acknowledgement-of-receipt/takeover PDF printout and saves
 * its values to the database settings store. Two mock pages on the left hold clickable
 * PrintoutBlock tiles: page has seven, page1 has only the extra page block. A CardLayout on the
 * right holds one settings panel per block, under a header with a label and a "show" checkbox.
 * Clicking a block goes through blokkActionListener, which selects only that block, brings up its
 * card and updates the header. initialize reads every value from keys built on baseKey and
 * deinitialize writes the same keys back, so both rely on the keys the constructor assigns.
 */
package net.norvoto.ws.thing.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Works as a dialog page: the constructor wires the blocks, initialize loads the stored values and
 * deinitialize saves them, and deinitialize must come after initialize for the saved values to
 * reflect the loaded ones.
 */
public class PDFAckOfReceiptTakeoverSettings extends PrintoutSettingsDialog implements Initializer {
    /**
     * Static so it is already loaded when initComponents, called from the constructor, reads
     * labels from it.
     */
    private static final ResourceBundle bundle = ThingBundle.getResource();
    /**
     * Maps a checkbox to a key suffix; initialize sets each box from baseKey plus that suffix with
     * a default of true, and deinitialize stores each box's selected state under the same key.
     */
    private final HashMap<JCheckBox, String> worksheetDataMap = new HashMap<JCheckBox, String>();
    /**
     * Prefix for every stored key in this screen, used as it is spelled; for example the notes
     * text is stored under baseKey + ".notes.text", which gives
     * "thing.printout.ackOfReceiptTakover.notes.text".
     */
    private final String baseKey = "thing.printout.ackOfReceiptTakover";

    /**
     * Creates new form PDFAckOfReceiptTakeoverSettings
     */
    public PDFAckOfReceiptTakeoverSettings() {
        // Must run first, because every component field used below is created only inside
        // initComponents.
        initComponents();

        // kulcsok
        mainPanel.setKey(baseKey);
        // The three party/header panels and thingPanel get the same bare prefix as this screen;
        // the editors and handover panel below get their own suffixes so their keys stay apart.
        companyPanel.setKey(baseKey);
        customerPanel.setKey(baseKey);
        thingPanel.setKey(baseKey);

        handoverPanel.setKey(baseKey + ".handover");
        otherText.setKey(baseKey + ".otherText.editor");
        notesText.setKey(baseKey + ".notesText.editor");
        extraPageText.setKey(baseKey + ".extraPageText.editor");

        // Each block key becomes the last part of its permission key in initialize and
        // deinitialize, e.g. "mainBlock" is stored as baseKey + ".mainBlock".
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        thingBlock.setKey("thingBlock");
        otherBlock.setKey("otherBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");

        // az oldalak eseményfigyelőjének beállítása
        for (java.awt.Component c : page.getComponents()) {
            if (c instanceof net.norvoto.ws.print.PrintoutBlock) {
                ((net.norvoto.ws.print.PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        // page1 is a separate panel, so its block (extraPageBlock) needs its own registration
        // loop.
        for (java.awt.Component c : page1.getComponents()) {
            if (c instanceof net.norvoto.ws.print.PrintoutBlock) {
                ((net.norvoto.ws.print.PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        // a blokkok engedélyezése
        mainBlock.setPermittable(false);
        // Together with mainBlock above, these blocks are not permittable: on click the listener
        // hides the show checkbox for them and always enables their card.
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        thingBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // The extra page starts switched off, matching the false default initialize uses for
        // extraPageBlock when no value is stored.
        extraPageBlock.setDefaultPermitted(false);

        // Titles come from the bundle, except thingBlock, which takes its title from
        // Thing.getName().
        mainBlock.setTitle(PDFAckOfReceiptTakeoverSettings.bundle.getString("THING_ACK_OF_RECEIPT_TAKEOVER"));
        customerBlock.setTitle(PDFAckOfReceiptTakeoverSettings.bundle.getString("THING_CUSTOMER"));
        companyBlock.setTitle(PDFAckOfReceiptTakeoverSettings.bundle.getString("THING_CONTRACTOR"));
        thingBlock.setTitle(Thing.getName());
        otherBlock.setTitle(PDFAckOfReceiptTakeoverSettings.bundle.getString("THING_OTHER"));
        notesBlock.setTitle(PDFAckOfReceiptTakeoverSettings.bundle.getString("THING_NOTE"));
        handoverBlock.setTitle(PDFAckOfReceiptTakeoverSettings.bundle.getString("THING_HANDOVER_TAKEOVER"));
        extraPageBlock.setTitle(PDFAckOfReceiptTakeoverSettings.bundle.getString("THING_EXTRA_PAGE"));
        
        // All block icons use the 22-pixel size.
        mainBlock.setIcon(Thing.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // a jelenlegi információk betöltése a címképbe
        mainBlock.setSelected(true);
        // The header starts on mainBlock, which is selected here; CardLayout already shows "main"
        // because it was the first card added.
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        // mainBlock is not permittable, so show is forced checked and hidden, with its separator,
        // just as the listener does for such blocks.
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);

        // Enables the visible card, which is the main card at this point.
        setTopPanelEnabled(true);
    }

    /**
     * A komponensek beállításainak betöltése
     */
    public void initialize() {
        // The three editors are initialized before setText is called on them further down.
        otherText.initialize();
        notesText.initialize();
        extraPageText.initialize();
        // a beállítások betöltése
        net.norvoto.ws.general.SimpleSettingsInterface settings = net.norvoto.ws.database.Database.getInstance().getSettings();

        // The four sub-panels load their own settings.
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        thingPanel.initialize();

        // Each mapped checkbox is read from baseKey plus its suffix, with a default of true.
        for (java.util.Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            e.getKey().setSelected(settings.get(baseKey + e.getValue(), true));
        }
        
        // Defaults when nothing is stored: empty texts, zero empty rows and worksheet notes turned
        // on.
        otherText.setText(settings.get(baseKey + ".other.text", ""));
        otherEmptyRows.setValue(settings.get(baseKey + ".other.emptyRows", 0));
        notesWorksheetNotes.setSelected(settings.get(baseKey + ".notes.worksheetNotes", true));
        notesEmptyRows.setValue(settings.get(baseKey + ".notes.emptyRows", 0));
        notesText.setText(settings.get(baseKey + ".notes.text", ""));
        
        handoverPanel.initialize();

        // The extra page title and text are read with an empty-string default.
        extraPageTitle.setText(settings.get(baseKey + ".extraPage.title", ""));
        extraPageText.setText(settings.get(baseKey + ".extraPage.text", ""));
        
        // az oldalak beállítása és az engedélyezések beállítása
        for (java.awt.Component c : page.getComponents()) {
            if (c instanceof net.norvoto.ws.print.PrintoutBlock) {
                net.norvoto.ws.print.PrintoutBlock blokk = (net.norvoto.ws.print.PrintoutBlock) c;

                // Every block on the first page defaults to permitted when its key is missing.
                blokk.setPermitted(settings.get(baseKey + "." + blokk.getKey(), true));
            }
        }
        for (java.awt.Component c : page1.getComponents()) {
            if (c instanceof net.norvoto.ws.print.PrintoutBlock) {
                net.norvoto.ws.print.PrintoutBlock blokk = (net.norvoto.ws.print.PrintoutBlock) c;

                // On page1 the default is true for any block except extraPageBlock, which defaults
                // to false, so on first use the extra page is off.
                blokk.setPermitted(settings.get(baseKey + "." + blokk.getKey(), blokk != extraPageBlock));
            }
        }
    }

    /**
     * Mirrors initialize by writing to the same keys, so the next initialize restores what the
     * user left.
     */
    public void deinitialize() {
        // a beállítások mentése
        net.norvoto.ws.general.SimpleSettingsInterface settings = net.norvoto.ws.database.Database.getInstance().getSettings();

        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        thingPanel.deinitialize();

        // Writes every mapped checkbox back under the key initialize read it from.
        for (java.util.Map.Entry<JCheckBox, String> e : worksheetDataMap.entrySet()) {
            settings.set(baseKey + e.getValue(), e.getKey().isSelected());
        }

        settings.set(baseKey + ".other.text", otherText.getText());
        // The cast holds because the spinner model was built with an int value and step, so
        // getValue yields an Integer.
        settings.set(baseKey + ".other.emptyRows", ((Integer) otherEmptyRows.getValue()).intValue());
        settings.set(baseKey + ".notes.worksheetNotes", notesWorksheetNotes.isSelected());
        settings.set(baseKey + ".notes.emptyRows", ((Integer) notesEmptyRows.getValue()).intValue());
        settings.set(baseKey + ".notes.text", notesText.getText());

        settings.set(baseKey + ".extraPage.title", extraPageTitle.getText());
        settings.set(baseKey + ".extraPage.text", extraPageText.getText());
        
        // az oldalak beállítása és az engedélyezések beállítása
        for (java.awt.Component c : page.getComponents()) {
            if (c instanceof net.norvoto.ws.print.PrintoutBlock) {
                net.norvoto.ws.print.PrintoutBlock blokk = (net.norvoto.ws.print.PrintoutBlock) c;

                settings.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (java.awt.Component c : page1.getComponents()) {
            if (c instanceof net.norvoto.ws.print.PrintoutBlock) {
                net.norvoto.ws.print.PrintoutBlock blokk = (net.norvoto.ws.print.PrintoutBlock) c;

                settings.set(baseKey + "." + blokk.getKey(), blokk.isPermitted());
            }
        }

        // The editors are deinitialized only after their text has been stored above.
        otherText.deinitialize();
        notesText.deinitialize();
        handoverPanel.deinitialize();
        extraPageText.deinitialize();
    }

    /**
     * One listener shared by every block on both pages; it handles the "mouseReleased" and
     * "boxSelected" commands and ignores any other command.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof net.norvoto.ws.print.PrintoutBlock) {
                net.norvoto.ws.print.PrintoutBlock blokk = (net.norvoto.ws.print.PrintoutBlock) e.getSource();

                // A click selects this block and clears the selection of every other block, so the
                // header and card follow the clicked block.
                if (e.getActionCommand().equals("mouseReleased")) {
                    // a többi blokk kijelölésének törlése
                    for (java.awt.Component c : page.getComponents()) {
                        if ((c instanceof net.norvoto.ws.print.PrintoutBlock) && (c != blokk)) {
                            ((net.norvoto.ws.print.PrintoutBlock) c).setSelected(false);
                        }
                    }
                    for (java.awt.Component c : page1.getComponents()) {
                        if ((c instanceof net.norvoto.ws.print.PrintoutBlock) && (c != blokk)) {
                            ((net.norvoto.ws.print.PrintoutBlock) c).setSelected(false);
                        }
                    }

                    // a címke frissítése
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // For a permittable block the checkbox shows its permitted state; otherwise it
                    // is forced checked and hidden. For example, clicking companyBlock leaves show
                    // checked and invisible.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());

                    // a megfelelő kártya előre hozatala
                    CardLayout layout = (CardLayout) cards.getLayout();

                    if (blokk == PDFAckOfReceiptTakeoverSettings.this.mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == PDFAckOfReceiptTakeoverSettings.this.companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == PDFAckOfReceiptTakeoverSettings.this.customerBlock) {
                        layout.show(cards, "customer");
                    } else if (blokk == PDFAckOfReceiptTakeoverSettings.this.thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == PDFAckOfReceiptTakeoverSettings.this.otherBlock) {
                        layout.show(cards, "other");
                    } else if (blokk == PDFAckOfReceiptTakeoverSettings.this.notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == PDFAckOfReceiptTakeoverSettings.this.handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == PDFAckOfReceiptTakeoverSettings.this.extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }

                    // Runs after layout.show so getTopPanel finds the newly shown card; for
                    // example a notesBlock that is switched off leaves the notes card disabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    if (PDFAckOfReceiptTakeoverSettings.this.show.isVisible()) {
                        PDFAckOfReceiptTakeoverSettings.this.show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };

    /**
     * CardLayout keeps only the current card visible, so the first visible JPanel among the cards
     * is the one on top; returns null if none matches.
     */
    private JPanel getTopPanel() {
        for (java.awt.Component component : cards.getComponents()) {
            if ((component instanceof javax.swing.JPanel) && component.isVisible()) {
                return (JPanel) component;
            }
        }

        return null;
    }
    
    /**
     * Does nothing when no visible panel is found.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        
        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }

    /**
     * The same icon as otherBlock, at 48 pixels.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The page panel on the left holds page at the top and page1 below it, with a vertical
        // separator to their right.
        pagePanel = new net.norvoto.swings.GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        thingBlock = new net.norvoto.ws.print.PrintoutBlock();
        otherBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        handoverBlock = new net.norvoto.ws.print.PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel();
        companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
        customerPanel = new net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        otherPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        otherText = new net.norvoto.ws.swings.NotesEditor();
        otherEmptyRowsLabel = new javax.swing.JLabel();
        otherEmptyRows = new javax.swing.JSpinner();
        notesPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        notesWorksheetNotes = new javax.swing.JCheckBox();
        notesText = new net.norvoto.ws.swings.NotesEditor();
        notesEmtyRowsLabel = new javax.swing.JLabel();
        notesEmptyRows = new javax.swing.JSpinner();
        extraPagePanel = new net.norvoto.swings.JPanelWithEnableFeature();
        extraPageText = new net.norvoto.ws.swings.NotesEditor();
        extraPageTitleLabel = new javax.swing.JLabel();
        extraPageTitle = new javax.swing.JTextField();
        handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // The screen is fixed at 850 by 550 as both minimum and preferred size.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The first page is 300 by 390 and arranges its blocks in a two-column grid.
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        // mainBlock spans both columns of row 0.
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        // customerBlock sits in the right column of row 1.
        page.add(customerBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        // companyBlock sits in the left column of row 1, beside customerBlock.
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
        // The vertical weight on the last block takes up the spare height, with the blocks
        // anchored to the top.
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The second page is only 40 pixels tall because it holds a single block.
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
        // page1 sits under page in the same column, pushed up by its vertical weight.
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // The card names added below are the ones the listener passes to layout.show.
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");

        otherPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        otherPanel.add(otherText, gridBagConstraints);

        otherEmptyRowsLabel.setText(bundle.getString("THING_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        otherPanel.add(otherEmptyRowsLabel, gridBagConstraints);

        // The spinner starts at 0, has a minimum of 0, no maximum and a step of 1, so negative row
        // counts cannot be entered.
        otherEmptyRows.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
        otherEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
        otherEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        otherPanel.add(otherEmptyRows, gridBagConstraints);

        cards.add(otherPanel, "other");

        notesPanel.setLayout(new java.awt.GridBagLayout());

        // The checkbox label is a literal, not a bundle entry.
        notesWorksheetNotes.setText("Munkalap megjegyzés");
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
        notesPanel.add(notesText, gridBagConstraints);

        notesEmtyRowsLabel.setText(bundle.getString("THING_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        notesPanel.add(notesEmtyRowsLabel, gridBagConstraints);

        // Same model as otherEmptyRows: starts at 0, no negatives, no upper bound.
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

        // The title field in row 0 sits above the extra page editor in row 1.
        extraPageTitleLabel.setText(bundle.getString("THING_TITLE") + ":");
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
        // The handover card is added last; cards are looked up by name, so the order of adding
        // does not affect switching.
        cards.add(handoverPanel, "handover");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        // The header label shows the title and icon of the selected block.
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

        show.setText(bundle.getString("THING_SHOW_ON_PRINTOUT") + ":");
        // Clicking show passes to showActionPerformed, which applies the new state to the selected
        // block.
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

        // The header with label, separators and show sits above the cards.
        contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Marks the owning dialog as confirmed and then hides it.
     */
    private void mentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Finds the selected block on each page, sets its permitted flag from show and enables or
     * disables the top card to match; the click handler clears every other block's selection, so
     * each loop stops at its first match.
     */
    private void showActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        for (java.awt.Component c : page.getComponents()) {
            if ((c instanceof net.norvoto.ws.print.PrintoutBlock) && ((net.norvoto.ws.print.PrintoutBlock) c).isSelected()) {
                ((net.norvoto.ws.print.PrintoutBlock) c).setPermitted(show.isSelected());
                setTopPanelEnabled(!((net.norvoto.ws.print.PrintoutBlock) c).isPermittable() || show.isSelected());
                break;
            }
        }
        for (java.awt.Component c : page1.getComponents()) {
            if ((c instanceof net.norvoto.ws.print.PrintoutBlock) && ((net.norvoto.ws.print.PrintoutBlock) c).isSelected()) {
                ((net.norvoto.ws.print.PrintoutBlock) c).setPermitted(show.isSelected());
                // A block that is not permittable keeps its card enabled whatever show says.
                setTopPanelEnabled(!((net.norvoto.ws.print.PrintoutBlock) c).isPermittable() || show.isSelected());
                break;
            }
        }
    }//GEN-LAST:event_showActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel cards;
    /**
     * Fields from here on are created in initComponents.
     */
    private net.norvoto.ws.print.PrintoutBlock companyBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel companyPanel;
    private javax.swing.JPanel contentPanel;
    private net.norvoto.ws.print.PrintoutBlock customerBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel customerPanel;
    private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
    private javax.swing.JPanel extraPagePanel;
    private net.norvoto.ws.swings.NotesEditor extraPageText;
    private javax.swing.JTextField extraPageTitle;
    private javax.swing.JLabel extraPageTitleLabel;
    private net.norvoto.ws.print.PrintoutBlock handoverBlock;
    private net.norvoto.ws.print.PDFHandoverSettingsPanel handoverPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private net.norvoto.ws.print.PrintoutBlock mainBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel mainPanel;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private javax.swing.JSpinner notesEmptyRows;
    private javax.swing.JLabel notesEmtyRowsLabel;
    private javax.swing.JPanel notesPanel;
    private net.norvoto.ws.swings.NotesEditor notesText;
    private javax.swing.JCheckBox notesWorksheetNotes;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private javax.swing.JSpinner otherEmptyRows;
    private javax.swing.JLabel otherEmptyRowsLabel;
    private javax.swing.JPanel otherPanel;
    private net.norvoto.ws.swings.NotesEditor otherText;
    /**
     * page holds the seven main blocks and page1 only extraPageBlock; every loop over blocks walks
     * both.
     */
    private javax.swing.JPanel page;
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    /**
     * The header checkbox that switches the selected block on or off for the printout; hidden for
     * blocks that are not permittable.
     */
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private net.norvoto.ws.thing.printout.PDFThingSettingsPanel thingPanel;
    // End of variables declaration//GEN-END:variables
}
