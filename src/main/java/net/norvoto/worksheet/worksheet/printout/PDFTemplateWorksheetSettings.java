/*
 * Builds and runs the settings panel for the template-worksheet PDF printout. The left side shows
 * two mock pages. The first holds one clickable PrintoutBlock tile per printout section, and the
 * second holds only the extra-page tile. Clicking a tile deselects the other tiles, updates the
 * header label, icon and "show on printout" checkbox, and switches the CardLayout of cards to that
 * section's settings panel. initialize() reads values from the database settings into the
 * sub-panels, the customer checkboxes and every tile's permitted flag, and deinitialize() writes
 * the same values back under the same keys. The constructor must run before either of them,
 * because it creates the components, assigns the keys and adds one checkbox per CUSTOMER table
 * column.
 */
package net.norvoto.worksheet.worksheet.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.TextIcon;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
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
 * Munkalap sablon nyomtatási beállításainak panele.
 */
public class PDFTemplateWorksheetSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Localized strings for tile titles, checkbox texts and labels; both initComponents and the
     * constructor read from it.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Common prefix of every setting this class stores, e.g. key + ".sum.text" becomes
     * "worksheet.printout.templateWorksheet.sum.text"; the sub-panels receive it, or an extended
     * form of it, in the constructor.
     */
    private final String key = "worksheet.printout.templateWorksheet";
    /**
     * Maps each generated customer-column checkbox to its key suffix ".customer.data.<column>";
     * initialize and deinitialize walk it, so each column gets its own boolean setting and the
     * HashMap iteration order does not matter.
     */
    private final HashMap<JCheckBox, String> customerDataMap = new HashMap<>();
    /**
     * One listener shared by every tile on both mock pages; it tells tiles apart by comparing the
     * event source against the block fields.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                // A click on a tile: the other tiles on both pages are deselected, and the rest of
                // the panel is refreshed to describe the clicked tile.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents())
                        if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock) c).setSelected(false);
                    for (Component c : page1.getComponents())
                        if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock) c).setSelected(false);
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A tile that cannot be switched off (only mainBlock is set that way) gets the
                    // checkbox ticked and hidden, together with its separator; a permittable tile
                    // shows its current permitted flag.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The names passed to show() must match the names given in cards.add(...) in
                    // initComponents; a tile with no branch here leaves the previous card on
                    // screen.
                    CardLayout layout = (CardLayout) cards.getLayout();
                    if (blokk == mainBlock) layout.show(cards, "main");
                    else if (blokk == companyBlock) layout.show(cards, "company");
                    else if (blokk == customerBlock) layout.show(cards, "customer");
                    else if (blokk == tireBlock) layout.show(cards, "tire");
                    else if (blokk == thingBlock) layout.show(cards, "thing");
                    else if (blokk == worksheetBlock) layout.show(cards, "worksheet");
                    else if (blokk == datesBlock) layout.show(cards, "dates");
                    else if (blokk == problemsBlock) layout.show(cards, "problems");
                    else if (blokk == itemsBlock) layout.show(cards, "items");
                    else if (blokk == otherBlock) layout.show(cards, "other");
                    else if (blokk == sumBlock) layout.show(cards, "sum");
                    else if (blokk == notesBlock) layout.show(cards, "notes");
                    else if (blokk == orderBlock) layout.show(cards, "order");
                    else if (blokk == handoverBlock) layout.show(cards, "handover");
                    else if (blokk == extraPageBlock) layout.show(cards, "extraPage");
                    // Called after layout.show(...) so that getTopPanel finds the newly shown
                    // card; the card is disabled only when its tile is permittable and currently
                    // not permitted.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
                else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
                    // Acts only while the show checkbox is visible, i.e. while the last clicked
                    // tile is permittable; it copies the event tile's permitted flag into the
                    // checkbox and re-applies the enable rule to the visible card.
                    show.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };

    public PDFTemplateWorksheetSettings() {
        // Must come first: every component field is null until initComponents assigns it.
        initComponents();
        mainPanel.setKey(key);
        companyPanel.setKey(key);
        datesPanel.setKey(key);
        tirePanel.setKey(key);
        thingPanel.setKey(key);
        worksheetPanel.setKey(key);
        problemsPanel.setKey(key);
        itemsPanel.setKey(key);
        otherPanel.setKey(key);
        notesPanel.setKey(key);
        // orderPanel and handoverPanel share the type PDFHandoverSettingsPanel, so the ".order"
        // and ".handover" suffixes keep their stored settings apart.
        orderPanel.setKey(key + ".order");
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);
        // Tile keys become part of the setting name for the tile's permitted flag, e.g. sumBlock
        // is stored under "worksheet.printout.templateWorksheet.sumBlock".
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        datesBlock.setKey("datesBlock");
        problemsBlock.setKey("problemsBlock");
        itemsBlock.setKey("itemsBlock");
        otherBlock.setKey("otherBlock");
        sumBlock.setKey("sumBlock");
        notesBlock.setKey("notesBlock");
        orderBlock.setKey("orderBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");
        // Reads the CUSTOMER table's columns and adds one checkbox per non-empty column name below
        // customerData and customerId; a column named NAME gets the suffix ".customer.data.NAME"
        // and the checkbox text NAME.
        DataTable table = new DataTable("CUSTOMER");
        table.load();
        for (DataColumn row : table.getColumns()) {
            String k = ".customer.data." + row.getColumnName();
            if (row.getColumnName() != null && row.getColumnName().length() > 0) {
                JCheckBox box;
                customerPanel.add(box = new JCheckBox(row.getColumnName()));
                customerDataMap.put(box, k);
            }
        }
        // Tiles are found by scanning the children of page and page1, so any tile added to either
        // page in initComponents receives the listener; it still needs a branch in the listener's
        // card switch.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
        (mainBlock).setPermittable(false);
        (customerBlock).setPermittable(true);
        (companyBlock).setPermittable(true);
        (tireBlock).setPermittable(true);
        (thingBlock).setPermittable(true);
        (worksheetBlock).setPermittable(true);
        (datesBlock).setPermittable(true);
        (problemsBlock).setPermittable(true);
        (itemsBlock).setPermittable(true);
        (otherBlock).setPermittable(true);
        (sumBlock).setPermittable(true);
        (notesBlock).setPermittable(true);
        (orderBlock).setPermittable(true);
        (orderBlock).setDefaultPermitted(false);
        (handoverBlock).setPermittable(true);
        (extraPageBlock).setPermittable(true);
        (extraPageBlock).setDefaultPermitted(false);

        // Each title is shown on its tile and copied to the header label when the tile is clicked;
        // thingBlock takes its title from Thing instead of the bundle.
        mainBlock.setTitle(bundle.getString("WORKSHEET_TEMPLATE_WORKSHEET"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        thingBlock.setTitle(Thing.getName());
        worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
        problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        itemsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        otherBlock.setTitle(bundle.getString("WORKSHEET_OTHER"));
        sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
        notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        orderBlock.setTitle(bundle.getString("WORKSHEET_DIALOG_ORDER"));
        handoverBlock.setTitle(bundle.getString("WORKSHEET_HANDOVER"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

        // All tile icons are 22 pixels, matching the TangoIcon size argument; sumBlock uses a
        // TextIcon drawn with a 22-point bold font instead of an image.
        mainBlock.setIcon(Worksheet.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        problemsBlock.setIcon(Problem.getIcon(22));
        itemsBlock.setIcon(ItemLogic.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        sumBlock.setIcon(new TextIcon("\u03A3", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // Starts in the same state the listener produces for a click on mainBlock; "main" is the
        // first card added, so CardLayout already shows it.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        // Enables the "main" card, since mainBlock is not permittable and its card must never be
        // disabled.
        setTopPanelEnabled(true);
    }

    /**
     * A munkalap sablon nyomtatási beállításainak betöltése.
     */
    public void initialize() {
        // Defaults used when a setting is absent: customer id off, customer data on, each customer
        // column off, one empty row before the sum, and an empty sum text.
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.initialize();
        companyPanel.initialize();
        customerId.setSelected(p.get(key + ".customer.id", false));
        customerData.setSelected(p.get(key + ".customer.data", true));
        // Only columns present in the CUSTOMER table at construction time are read; settings for
        // other columns are left untouched.
        for (Map.Entry<JCheckBox, String> e : customerDataMap.entrySet())
            e.getKey().setSelected(p.get(key + e.getValue(), false));
        datesPanel.initialize();
        problemsPanel.initialize();
        itemsPanel.initialize();
        sumEmptyRows.setValue(p.get(key + ".sum.emptyRows", 1));
        sumText.setText(p.get(key + ".sum.text", ""));
        tirePanel.initialize();
        thingPanel.initialize();
        worksheetPanel.initialize();
        otherPanel.initialize();
        notesPanel.initialize();
        orderPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();
        // Each tile's permitted flag is read from key + "." + tile key; when no value is stored,
        // the tile's default applies, which the constructor set to false for orderBlock and
        // extraPageBlock.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
    }

    /**
     * A munkalap sablon nyomtatási beállításainak mentése.
     */
    public void deinitialize() {
        // Mirrors initialize step by step with the same keys, so a value saved here is what
        // initialize reads back next time.
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        p.set(key + ".customer.id", customerId.isSelected());
        p.set(key + ".customer.data", customerData.isSelected());
        for (Map.Entry<JCheckBox, String> e : customerDataMap.entrySet())
            p.set(key + e.getValue(), e.getKey().isSelected());
        datesPanel.deinitialize();
        problemsPanel.deinitialize();
        itemsPanel.deinitialize();
        // The cast holds because sumEmptyRows uses a SpinnerNumberModel built from Integer values.
        p.set(key + ".sum.emptyRows", ((Integer) sumEmptyRows.getValue()).intValue());
        p.set(key + ".sum.text", sumText.getText());
        tirePanel.deinitialize();
        thingPanel.deinitialize();
        worksheetPanel.deinitialize();
        otherPanel.deinitialize();
        notesPanel.deinitialize();
        orderPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();
        // Saves the permitted flag of every tile on both pages, including mainBlock, which the
        // user cannot change.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
    }

    // Az éppen látható kártya panelje.
    private JPanel getTopPanel() {
        // CardLayout keeps only the current card visible, so the first visible JPanel child is the
        // card on screen; null is returned when no child is a visible JPanel.
        for (Component component : cards.getComponents())
            if (component instanceof JPanel && component.isVisible())
                return (JPanel) component;
        return null;
    }

    private void setTopPanelEnabled(boolean enabled) {
        // No visible card means nothing is changed.
        JPanel panel = getTopPanel();
        if (panel != null)
            panel.setEnabled(enabled);
    }

    /**
     * @return a beállítások logó ikonja
     */
    public Icon getLogo() {
        // 48-pixel icon, larger than the 22-pixel tile icons.
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * A beállítások kulcsa.
     */
    public String getKey() {
        // The same prefix given to the sub-panels in the constructor, apart from the order and
        // handover suffixes.
        return key;
    }

    /**
     * Lays out the panel with BorderLayout: the mock pages go in pagePanel on the WEST side, and
     * contentPanel in the CENTER holds the header (labelPanel) above the settings cards.
     */
    private void initComponents() {
        pagePanel = new GradientPanel(3);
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
        itemsBlock = new net.norvoto.ws.print.PrintoutBlock();
        sumBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        otherBlock = new net.norvoto.ws.print.PrintoutBlock();
        orderBlock = new net.norvoto.ws.print.PrintoutBlock();
        handoverBlock = new net.norvoto.ws.print.PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel();
        companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
        datesPanel = new net.norvoto.worksheet.worksheet.printout.PDFDatesSettingsPanel();
        thingPanel = new net.norvoto.worksheet.worksheet.printout.PDFTemplateThingSettingsPanel();
        worksheetPanel = new net.norvoto.worksheet.worksheet.printout.PDFTemplateWorksheetSettingsPanel();
        customerPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        customerData = new javax.swing.JCheckBox();
        customerId = new javax.swing.JCheckBox();
        problemsPanel = new net.norvoto.worksheet.worksheet.printout.PDFProblemsSettingsPanel();
        itemsPanel = new net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel();
        otherPanel = new net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel();
        sumPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        sumEmptyRowsLabel = new javax.swing.JLabel();
        sumEmptyRows = new javax.swing.JSpinner();
        emptyLabel6 = new javax.swing.JLabel();
        sumText = new net.norvoto.ws.swings.NotesEditor();
        notesPanel = new net.norvoto.worksheet.worksheet.printout.PDFNotesSettingsPanel();
        handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        extraPagePanel = new net.norvoto.worksheet.worksheet.printout.PDFExtraPageSettingsPanel();
        tirePanel = new net.norvoto.worksheet.worksheet.printout.PDFTireSettingsPanel();
        orderPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Fixed 850x550 size for the whole panel.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        // A vertical separator in column 1, spanning both rows, between the mock pages and the
        // content.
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
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        // mainBlock sits at (0,0) and spans both columns; company and customer share row 1, left
        // and right, each taking half the width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        page.add(customerBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        page.add(companyBlock, gridBagConstraints);

        // Grid rows on the page run dates (2), tire (3), thing (4), worksheet (5), problems (6),
        // items (7), sum (8), notes (9), other (10), order (11) and handover (12), which is not
        // the order in which the tiles were created.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(tireBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(worksheetBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(datesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(problemsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(itemsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(sumBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(orderBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // The last tile takes all extra vertical space and anchors to NORTH, so the tiles pack at
        // the top of the 300x390 page.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The second page is 300x40, sized for the single extra-page tile.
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
        // Placed below the first page; its weighty keeps both pages at the top of pagePanel.
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Each cards.add name is the string the tile listener passes to CardLayout.show; renaming
        // a card means changing the matching branch there.
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(datesPanel, "dates");
        cards.add(thingPanel, "thing");
        cards.add(worksheetPanel, "worksheet");
        // Vertical BoxLayout stacks customerData and customerId first, then the per-column
        // checkboxes the constructor appends.
        customerPanel.setLayout(new BoxLayout(customerPanel, BoxLayout.PAGE_AXIS));

        customerData.setText(bundle.getString("WORKSHEET_CUSTOMER_DATA"));
        customerPanel.add(customerData);

        customerId.setText(bundle.getString("WORKSHEET_CUSTOMER_ID"));
        customerPanel.add(customerId);

        cards.add(customerPanel, "customer");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");
        cards.add(otherPanel, "other");
        sumPanel.setLayout(new java.awt.GridBagLayout());

        sumEmptyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        sumPanel.add(sumEmptyRowsLabel, gridBagConstraints);

        // Starts at 1 and steps by 1, with a minimum of 1 and no maximum (null).
        sumEmptyRows.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        sumEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
        sumEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        sumPanel.add(sumEmptyRows, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        // emptyLabel6 and sumText are added with identical constraints, so they occupy the same
        // cell at row 1 and both stretch in both directions.
        sumPanel.add(emptyLabel6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        sumPanel.add(sumText, gridBagConstraints);

        cards.add(sumPanel, "sum");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        cards.add(tirePanel, "tire");
        cards.add(orderPanel, "order");
        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        // The header label shows the selected tile's title and icon.
        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16)); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        labelPanel.add(label, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator1, gridBagConstraints);

        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
        // Ticking or unticking the header checkbox updates the selected tile's permitted flag
        // through showActionPerformed.
        show.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(show, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints);

        contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }

    private void mentButtonActionPerformed(ActionEvent evt) {
        // The ok flag is set before the dialog is hidden, so it is already set when the visibility
        // change happens.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    private void showActionPerformed(ActionEvent evt) {
        // The selected tile can be on either page, so both pages are scanned; each loop stops at
        // the first selected tile it finds.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    // Applies the checkbox to the tile's permitted flag, then enables or disables
                    // the visible card by the same rule the tile listener uses.
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
    }

    /**
     * Component fields are assigned only in initComponents and are read by the listener,
     * initialize and deinitialize.
     */
    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel contentPanel;
    private PrintoutBlock customerBlock;
    private JCheckBox customerData;
    private JCheckBox customerId;
    private JPanel customerPanel;
    private PrintoutBlock datesBlock;
    private PDFDatesSettingsPanel datesPanel;
    private JLabel emptyLabel6;
    private PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
    private PrintoutBlock itemsBlock;
    private PDFItemsSettingsPanel itemsPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFNotesSettingsPanel notesPanel;
    private net.norvoto.ws.print.PrintoutBlock orderBlock;
    /**
     * Same type as handoverPanel; the constructor gives it the ".order" key suffix so the two
     * panels store separate settings.
     */
    private net.norvoto.ws.print.PDFHandoverSettingsPanel orderPanel;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel otherPanel;
    private javax.swing.JPanel page;
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private net.norvoto.ws.print.PrintoutBlock problemsBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFProblemsSettingsPanel problemsPanel;
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock sumBlock;
    private javax.swing.JSpinner sumEmptyRows;
    private javax.swing.JLabel sumEmptyRowsLabel;
    private javax.swing.JPanel sumPanel;
    private net.norvoto.ws.swings.NotesEditor sumText;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFTemplateThingSettingsPanel thingPanel;
    private net.norvoto.ws.print.PrintoutBlock tireBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFTireSettingsPanel tirePanel;
    private net.norvoto.ws.print.PrintoutBlock worksheetBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFTemplateWorksheetSettingsPanel worksheetPanel;


}
