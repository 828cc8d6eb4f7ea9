/*
 * Builds the settings screen for the work-order PDF printout. The left side is a miniature page
 * made of clickable blocks, and the right side is a card area that shows the settings panel of the
 * chosen block. The constructor gives every panel and block its settings key, title and icon, and
 * wires each block on both pages to one shared listener. Clicking a block deselects the others,
 * shows its card and title, and offers a "show on printout" checkbox only for blocks that may be
 * switched off. The initialize method loads each panel and each block's on/off state from the
 * database settings, and deinitialize saves them under the same keys.
 */
package net.norvoto.worksheet.worksheet.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;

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
import net.norvoto.ws3.tireregister.Tire;

/**
 * Each block field is paired with a settings panel shown as a card, with productsBlock pairing
 * with itemsPanel. sumBlock's card is the plain sumPanel, which gets no key and no load or save
 * calls in this class.
 */
public class PDFWorkOrderSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Looked up once when the class loads and shared by every instance, both for block titles and
     * for the checkbox text.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Prefix for the per-block on/off settings. It is joined with a dot to each block's key, so
     * tireBlock is stored under "worksheet.printout.workOrder.tireBlock".
     */
    private final String key = "worksheet.printout.workOrder";

    public PDFWorkOrderSettings() {
        super();
        // Must run first, because every component field stays null until initComponents assigns
        // it.
        initComponents();

        // Most panels share this key. The order, post-order and handover panels are all
        // PDFHandoverSettingsPanel instances, so each gets its own suffix and keeps separate
        // values in the settings store.
        mainPanel.setKey("worksheet.printout.workOrder");
        customerPanel.setKey("worksheet.printout.workOrder");
        companyPanel.setKey("worksheet.printout.workOrder");
        this.tirePanel.setKey("worksheet.printout.workOrder");
        this.thingPanel.setKey("worksheet.printout.workOrder");
        this.worksheetPanel.setKey("worksheet.printout.workOrder");
        this.datesPanel.setKey("worksheet.printout.workOrder");
        this.problemsPanel.setKey("worksheet.printout.workOrder");
        this.itemsPanel.setKey("worksheet.printout.workOrder");
        this.otherPanel.setKey("worksheet.printout.workOrder");
        this.notesPanel.setKey("worksheet.printout.workOrder");
        this.orderPanel.setKey("worksheet.printout.workOrder.order");
        this.postOrderPanel.setKey("worksheet.printout.workOrder.post");
        this.handoverPanel.setKey("worksheet.printout.workOrder.handover");
        extraPagePanel.setKey("worksheet.printout.workOrder");
        // The extra page panel is given a default title and text from DefaultTexts, for use when
        // nothing has been stored yet.
        extraPagePanel.setDefaults(DefaultTexts.getGeneralTermsTitle(), DefaultTexts.getGeneralTerms());
        // Block keys are only the part after the prefix in key. Some do not match their field
        // names: productsBlock uses "itemsBlock", and postOrderBlock uses "post.orderBlock", which
        // gives "worksheet.printout.workOrder.post.orderBlock". Changing a key makes initialize
        // fall back to the block's default for values saved under the old key.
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
        postOrderBlock.setKey("post.orderBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");

        //Minden panel fő blokkjának hozzáadása a figyelőkhöz
        for (Component c : this.page.getComponents()) {
            // Only PrintoutBlock children are wired, so any other component placed on the page is
            // ignored by the selection logic.
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        // extraPageBlock lives on the separate page1 panel, so this loop and every other
        // page-walking loop in the class visit page and then page1.
        for (Component c : this.page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        // Blocks that are not permittable cannot be switched off from this screen. The listener
        // hides the checkbox for them and keeps their card enabled.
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
        postOrderBlock.setPermittable(true);
        // setDefaultPermitted is only called with false, and only for the post-order, handover and
        // extra-page blocks. initialize uses this value as the fallback when no setting is stored,
        // so these three start off until the user enables them.
        postOrderBlock.setDefaultPermitted(false);
        handoverBlock.setPermittable(true);
        handoverBlock.setDefaultPermitted(false);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);

        //Blokkok szövegéinek beállítása.
        mainBlock.setTitle(bundle.getString("WORKSHEET_WORK_ORDER"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        // This title comes from Thing.getName() rather than from the resource bundle.
        thingBlock.setTitle(Thing.getName());
        worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
        problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        productsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        otherBlock.setTitle(bundle.getString("WORKSHEET_OTHER"));
        sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
        notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        orderBlock.setTitle(bundle.getString("WORKSHEET_DIALOG_ORDER"));
        postOrderBlock.setTitle(bundle.getString("WORKSHEET_POST_ORDER"));
        handoverBlock.setTitle(bundle.getString("WORKSHEET_HANDOVER"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

        //Blokkok ikonjainak beállítása.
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
        // Drawn as a bold Σ text icon at size 22, to line up with the other 22-pixel icons.
        sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        postOrderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // Sets up the same state a click on mainBlock would produce: mainBlock is selected, its
        // title and icon go on the label, and the checkbox is ticked but hidden with its separator
        // because mainBlock is not permittable. The setTopPanelEnabled(true) call that follows
        // enables the visible card, which is mainPanel because it was the first card added to the
        // CardLayout.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);

        //A felső panel állapotának beállítása a kiválasztott blokknak megfelően.
        setTopPanelEnabled(true);
    }

    //Figyelő, aminek köszönhetően egy-egy blokk kattintásának hatására értesülnek a panelek változásairól
    private final ActionListener blokkActionListener = new ActionListener() {

        // Handles two commands from the blocks. "mouseReleased" makes the source block the current
        // one. "boxSelected" re-syncs the checkbox and the card's enabled state with the block's
        // permitted flag, but only while the checkbox is visible, meaning the current block is
        // permittable.
        @Override
        public void actionPerformed(ActionEvent e) {
            // Events from anything other than a PrintoutBlock are ignored.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();

                // Example: releasing the mouse on tireBlock deselects every other block on both
                // pages and puts the tire title and icon on the label. It sets the checkbox to
                // tireBlock.isPermitted() and makes it visible, shows the "tire" card, and enables
                // that card only if the block is permitted.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock) {
                            if (c != blokk) ((PrintoutBlock) c).setSelected(false);
                        }
                    }
                    for (Component c : page1.getComponents()) {
                        if (c instanceof PrintoutBlock) {
                            if (c != blokk) ((PrintoutBlock) c).setSelected(false);
                        }
                    }
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that is not permittable always reads as ticked. Because the checkbox
                    // is also hidden for such blocks, the user cannot untick it.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());

                    // The card names here must match the constraint strings used in the cards.add
                    // calls in initComponents; a block with no matching branch leaves the previous
                    // card showing. The setTopPanelEnabled call after this chain must stay after
                    // layout.show, because getTopPanel finds the card that is currently visible,
                    // and calling it earlier would change the card being left.
                    CardLayout layout = (CardLayout) cards.getLayout();
                    if (blokk == mainBlock) layout.show(cards, "main");
                    else if (blokk == companyBlock) layout.show(cards, "company");
                    else if (blokk == customerBlock) layout.show(cards, "customer");
                    else if (blokk == tireBlock) layout.show(cards, "tire");
                    else if (blokk == thingBlock) layout.show(cards, "thing");
                    else if (blokk == worksheetBlock) layout.show(cards, "worksheet");
                    else if (blokk == datesBlock) layout.show(cards, "dates");
                    else if (blokk == problemsBlock) layout.show(cards, "problems");
                    else if (blokk == productsBlock) layout.show(cards, "items");
                    else if (blokk == otherBlock) layout.show(cards, "other");
                    else if (blokk == sumBlock) layout.show(cards, "sum");
                    else if (blokk == notesBlock) layout.show(cards, "notes");
                    else if (blokk == orderBlock) layout.show(cards, "order");
                    else if (blokk == postOrderBlock) layout.show(cards, "postOrder");
                    else if (blokk == handoverBlock) layout.show(cards, "handover");
                    else if (blokk == extraPageBlock) layout.show(cards, "extraPage");

                    //A felső panel állapotának beállítása a kiválasztott blokknak megfelően.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    //Ellenőrzöm, hogy szabad-e változtatni a blokk állapotát
                    if (show.isVisible()) {
                        //A gomb állapotának megfelelőre változtatása a blokk állapotát tükrözve, hogy a felhasználó észrevehesse változást
                        show.setSelected(blokk.isPermitted());

                        //A felső panel állapotának beállítása a kiválasztott blokknak megfelően.
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };

    //Betölti a beállításokat az adatbázisból
    public void initialize() {
        // The same settings object that deinitialize writes to. Block states are read from it
        // after every panel has loaded its own values.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        // Each panel loads its own values using the key given in the constructor. sumPanel has no
        // initialize call.
        this.mainPanel.initialize();
        this.companyPanel.initialize();
        this.customerPanel.initialize();
        this.tirePanel.initialize();
        this.thingPanel.initialize();
        this.worksheetPanel.initialize();
        this.datesPanel.initialize();
        this.problemsPanel.initialize();
        this.itemsPanel.initialize();
        this.otherPanel.initialize();
        this.notesPanel.initialize();
        this.orderPanel.initialize();
        this.postOrderPanel.initialize();
        this.handoverPanel.initialize();
        this.extraPagePanel.initialize();

        // Example: for postOrderBlock this reads "worksheet.printout.workOrder.post.orderBlock"
        // and falls back to false when nothing is stored. Blocks that are not permittable are
        // loaded the same way.
        for (Component c : this.page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
        // page1 holds extraPageBlock, whose fallback is false.
        for (Component c : this.page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }

    //Adatbázisba menti az értékeket.
    public void deinitialize() {
        // Mirrors initialize: the panels save first, then each block's flag is written under the
        // same prefix-plus-key name it was read from.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        // Panels are saved in the same order as in initialize.
        this.mainPanel.deinitialize();
        this.companyPanel.deinitialize();
        this.customerPanel.deinitialize();
        this.tirePanel.deinitialize();
        this.thingPanel.deinitialize();
        this.worksheetPanel.deinitialize();
        this.datesPanel.deinitialize();
        this.problemsPanel.deinitialize();
        this.itemsPanel.deinitialize();
        this.otherPanel.deinitialize();
        this.notesPanel.deinitialize();
        this.orderPanel.deinitialize();
        this.postOrderPanel.deinitialize();
        this.handoverPanel.deinitialize();
        this.extraPagePanel.deinitialize();

        // Every block's permitted flag is stored, including blocks that are not permittable.
        for (Component c : this.page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (Component c : this.page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }

    //Lekérdezi az aktuálisan aktív panelt
    private JPanel getTopPanel() {
        // CardLayout keeps every card hidden except the one showing, so the first visible JPanel
        // is the current card. The method returns null when no JPanel card is visible.
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) return (JPanel) component;
        }
        return null;
    }

    //Beállítja az aktuális panel állapotát.
    private void setTopPanelEnabled(boolean b) {
        // Nothing happens when no card is visible. Whether children are greyed out depends on how
        // each panel class handles setEnabled.
        JPanel panel = getTopPanel();
        if (panel != null) panel.setEnabled(b);
    }

    public javax.swing.Icon getLogo() {
        // The same icon otherBlock uses, at 48 pixels instead of 22.
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    public String getKey() {
        // Returns the prefix used for the block settings, not the longer suffixed keys given to
        // the order, post-order and handover panels.
        return key;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component field is created here before any layout is done, so the constructor and
        // listeners can rely on them being non-null afterwards.
        pagePanel = new net.norvoto.swings.GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        tireBlock = new net.norvoto.ws.print.PrintoutBlock();
        thingBlock = new net.norvoto.ws.print.PrintoutBlock();
        worksheetBlock = new net.norvoto.ws.print.PrintoutBlock();
        datesBlock = new net.norvoto.ws.print.PrintoutBlock();
        problemsBlock = new net.norvoto.ws.print.PrintoutBlock();
        productsBlock = new net.norvoto.ws.print.PrintoutBlock();
        sumBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        otherBlock = new net.norvoto.ws.print.PrintoutBlock();
        orderBlock = new net.norvoto.ws.print.PrintoutBlock();
        postOrderBlock = new net.norvoto.ws.print.PrintoutBlock();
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
        tirePanel = new PDFTireSettingsPanel();
        orderPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        postOrderPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // The minimum and preferred sizes are both 850 by 550.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        // In pagePanel, page sits at column 0 row 0, page1 at column 0 row 1, and the vertical
        // separator at column 1 spans both rows.
        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(new java.awt.Color(255, 255, 255));
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // A fixed 300 by 420 area that draws the blocks as a page preview.
        page.setMinimumSize(new java.awt.Dimension(300, 420));
        page.setPreferredSize(new java.awt.Dimension(300, 420));
        page.setLayout(new java.awt.GridBagLayout());

        // With no gridx or gridy set, mainBlock takes the first cell, row 0, and spans both
        // columns as the page header.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        // Row 1 is split in two: customerBlock on the right in column 1, and companyBlock on the
        // left in column 0, each with weightx 0.5.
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

        // tireBlock is added before datesBlock but sits below it, at row 3 versus row 2.
        // getComponents returns add order, not visual order, so the page loops visit blocks in the
        // order they are added.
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

        // The order, post-order and handover blocks occupy rows 11 to 13, anchored to the top of
        // their cells.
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
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(postOrderBlock, gridBagConstraints);

        // handoverBlock is the only block with weighty. The spare height of the 420-pixel page
        // goes into its cell, and the NORTH anchor keeps the block itself directly under
        // postOrderBlock.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        // The outer insets of 10, 20, 5 and 20 give the page preview a margin inside the gradient
        // panel.
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(new java.awt.Color(255, 255, 255));
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // A short 300 by 40 strip that acts as a second page holding only extraPageBlock.
        page1.setMinimumSize(new java.awt.Dimension(300, 40));
        page1.setPreferredSize(new java.awt.Dimension(300, 40));
        page1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        page1.add(extraPageBlock, gridBagConstraints);

        // With weighty 0.5 and a NORTH anchor, page1 stays directly under page while the spare
        // height of pagePanel falls below it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        // The card names given here are the ones the listener passes to CardLayout.show. mainPanel
        // is added first, so it is the card showing before any block is clicked.
        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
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

        // A BoxLayout is set, but sumPanel gets no child components in this class.
        sumPanel.setLayout(new javax.swing.BoxLayout(sumPanel, javax.swing.BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        cards.add(tirePanel, "tire");
        cards.add(orderPanel, "order");
        cards.add(postOrderPanel, "postOrder");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        // labelPanel stacks four rows: the title label, a separator, the show checkbox, and a
        // second separator that is hidden together with the checkbox.
        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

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

        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT")); // NOI18N
        // Clicking the checkbox goes to showActionPerformed, which copies its state into the
        // selected block.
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

        contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        // Marks the inherited dialog as confirmed before hiding it, so the caller can tell OK from
        // cancel.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Finds the selected block on page and copies the checkbox state into its permitted flag, then
     * enables or disables the visible card to match. The break only leaves the inner loop, so
     * page1 is searched as well. The mouse-release handler deselects every other block, so
     * normally only one block matches.
     */
    private void showActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(this.show.isSelected());
                    //A felső panel állapotának beállítása a kiválasztott blokknak megfelően.
                    setTopPanelEnabled(!blokk.isPermittable() || this.show.isSelected());
                    break;
                }
            }
        }
        // This is the same update for extraPageBlock on the second page.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(this.show.isSelected());
                    //A felső panel állapotának beállítása a kiválasztott blokknak megfelően.
                    setTopPanelEnabled(!blokk.isPermittable() || this.show.isSelected());
                    break;
                }
            }
        }
    }//GEN-LAST:event_showActionPerformed


    // Variables declaration//GEN-BEGIN:variables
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
    /**
     * Settings card for the block held in productsBlock, whose settings key is "itemsBlock".
     */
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
    private net.norvoto.ws.print.PrintoutBlock orderBlock;
    /**
     * orderPanel, postOrderPanel and handoverPanel are all PDFHandoverSettingsPanel instances,
     * kept apart only by the distinct keys set in the constructor.
     */
    private net.norvoto.ws.print.PDFHandoverSettingsPanel orderPanel;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel otherPanel;
    private javax.swing.JPanel page;
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private net.norvoto.ws.print.PrintoutBlock postOrderBlock;
    private net.norvoto.ws.print.PDFHandoverSettingsPanel postOrderPanel;
    private net.norvoto.ws.print.PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private net.norvoto.ws.print.PrintoutBlock productsBlock;
    /**
     * The "show on printout" checkbox. Its selected state reflects the current block's permitted
     * flag, and it is visible only for permittable blocks.
     */
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock sumBlock;
    /**
     * The card for sumBlock. It is a plain panel with no key, and it is skipped by initialize and
     * deinitialize.
     */
    private javax.swing.JPanel sumPanel;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private net.norvoto.ws.print.PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private net.norvoto.ws.print.PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;
    // End of variables declaration//GEN-END:variables

}
