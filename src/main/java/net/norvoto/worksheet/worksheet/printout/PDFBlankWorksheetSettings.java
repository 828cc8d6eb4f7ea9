/*
 * Builds the settings panel for a blank worksheet PDF printout. On the left sit two page mock-ups
 * made of clickable PrintoutBlocks, and on the right a CardLayout stack holds one settings card
 * per block. Clicking a block selects only that block and brings up its card and title. The show
 * checkbox then switches a permittable block on or off and greys its card out to match. initialize
 * copies stored choices into the controls and deinitialize writes them back under keys prefixed
 * "worksheet.printout.blankWorksheet". Both depend on the constructor having run initComponents,
 * set every key and filled customerDataMap first.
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
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.swings.TextIcon;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel;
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
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;

/**
 * Every component field is created in initComponents, so none of them may be used before the
 * constructor has called it. The two page panels, page and page1, are the only places the blocks
 * are looked up by iteration.
 */
public class PDFBlankWorksheetSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface 
{
    
    /**
     * Shared by all instances. Every block title and checkbox text comes from here, and getString
     * throws MissingResourceException for an unknown key, which would abort construction.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * The key is the checkbox object itself and the value is its setting suffix. HashMap iteration
     * order is unspecified, but initialize and deinitialize address each entry by its own key, so
     * order does not matter.
     */
    private final HashMap<JCheckBox, String> customerDataMap = new HashMap<>();
    /**
     * The same string is spelled out as the prefix of every settings key in this class and passed
     * to the panels' setKey calls.
     */
    private final String key = "worksheet.printout.blankWorksheet";
    
    /**
     * Handles every block on both pages. "mouseReleased" makes the source the only selected block
     * and shows its card. "boxSelected" only syncs the show checkbox with the block's permitted
     * flag.
     */
    private final ActionListener blokkActionListener = new ActionListener(){
        // Receives events from every block's listener set, which the constructor registers.
        // Sources that are not a PrintoutBlock pass through with no effect.
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // The cast below is reached only after this check, so a foreign source cannot cause a
            // ClassCastException here.
            if (e.getSource() instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();
                // Commands are matched by exact string, so any command other than these two does
                // nothing.
                if (e.getActionCommand().equals("mouseReleased")){
                    // Deselects every other block on both pages, so at most one block stays
                    // selected. The show handler relies on this when it acts on the first selected
                    // block it finds.
                    for (Component c: page.getComponents()){
                        if (c instanceof PrintoutBlock && c != blokk)
                            ((PrintoutBlock)c).setSelected(false);
                    }
                    // page1 holds only extraPageBlock, so this loop clears that block unless it is
                    // the one clicked.
                    for (Component c: page1.getComponents()){
                        if (c instanceof PrintoutBlock && c != blokk)
                            ((PrintoutBlock)c).setSelected(false);
                    }
                    // The header mirrors the clicked block. Clicking sumBlock, for example, shows
                    // its Σ text icon next to its bundle title.
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that is not permittable is always printed, so the checkbox is ticked
                    // for it and then hidden together with its separator.
                    show.setSelected(blokk.isPermittable()? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // Each card name here must match a name given to cards.add in initComponents.
                    // If a name is missing, show() leaves the current card in place.
                    CardLayout layout = (CardLayout)cards.getLayout();
                    // productsBlock maps to the card "items", because itemsPanel was added under
                    // that name. Every other block maps to a card of its own block name without
                    // the Block suffix.
                    if (blokk == mainBlock)
                        layout.show(cards, "main");
                    else if (blokk == companyBlock)
                       layout.show(cards, "company");
                    else if (blokk == customerBlock)
                       layout.show(cards, "customer");
                    else if (blokk == tireBlock)
                       layout.show(cards, "tire");
                    else if (blokk == thingBlock)
                       layout.show(cards, "thing");
                    else if (blokk == worksheetBlock)
                       layout.show(cards, "worksheet");
                    else if (blokk == datesBlock)
                       layout.show(cards, "dates");
                    else if (blokk == problemsBlock)
                       layout.show(cards, "problems");
                    else if (blokk == productsBlock)
                       layout.show(cards, "items");
                    else if (blokk == otherBlock)
                       layout.show(cards, "other");
                    else if (blokk == sumBlock)
                       layout.show(cards, "sum");
                    else if (blokk == notesBlock)
                       layout.show(cards, "notes");
                    else if (blokk == orderBlock)
                       layout.show(cards, "order");
                    else if (blokk == handoverBlock)
                       layout.show(cards, "handover");
                    else if (blokk == extraPageBlock)
                       layout.show(cards, "extraPage");
                    // Greys out the shown card when its block is excluded from the printout.
                    // Blocks that are not permittable always stay enabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")){
                    // show is visible only while the last block clicked is permittable. For any
                    // other block, a box toggle leaves the checkbox and card untouched.
                    if (show.isVisible()){
                        show.setSelected(blokk.isPermitted());
                        // This is the same enable rule as in the mouse handler. A permittable
                        // block whose permitted flag is false leaves the visible card disabled.
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
    
    /**
     * Wires up the generated components: panel and block keys, one checkbox per customer column,
     * listeners, permittable flags, titles and icons. The main block starts out selected.
     */
    public PDFBlankWorksheetSettings() 
    {
        // Must come first. Every field used below stays null until initComponents has created it.
        initComponents();
        // alle Panel keys setzen
        mainPanel.setKey("worksheet.printout.blankWorksheet");
        companyPanel.setKey("worksheet.printout.blankWorksheet");
        tirePanel.setKey("worksheet.printout.blankWorksheet");
        thingPanel.setKey("worksheet.printout.blankWorksheet");
        worksheetPanel.setKey("worksheet.printout.blankWorksheet");
        problemsPanel.setKey("worksheet.printout.blankWorksheet");
        itemsPanel.setKey("worksheet.printout.blankWorksheet");
        otherPanel.setKey("worksheet.printout.blankWorksheet");
        notesPanel.setKey("worksheet.printout.blankWorksheet");
        // The order and handover panels are both PDFHandoverSettingsPanel. They get their own
        // sub-keys, unlike the panels that share the plain prefix.
        orderPanel.setKey("worksheet.printout.blankWorksheet.order");
        handoverPanel.setKey("worksheet.printout.blankWorksheet.handover");
        extraPagePanel.setKey("worksheet.printout.blankWorksheet");
        // alle Blöcke keys setzen
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        datesBlock.setKey("datesBlock");
        problemsBlock.setKey("problemsBlock");
        // The stored key is "itemsBlock", not the field name. Changing this string would make
        // initialize look under a new key and fall back to the default instead of reading the
        // saved choice.
        productsBlock.setKey("itemsBlock");
        otherBlock.setKey("otherBlock");
        sumBlock.setKey("sumBlock");
        notesBlock.setKey("notesBlock");
        orderBlock.setKey("orderBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");
        // Kunden Spalten ausfindig machen
        DataTable table = new DataTable("CUSTOMER");
        table.load();
        // One checkbox is made per table column, not per data row.
        for (DataColumn row: table.getColumns()){
            // A column "NAME" gives ".customer.data.NAME". Because of the leading dot, the full
            // setting key becomes "worksheet.printout.blankWorksheet.customer.data.NAME".
            String dataKey = ".customer.data." + row.getColumnName();
            // Columns with a null or empty name get no checkbox. Only the names that pass are
            // entered in customerDataMap.
            if (row.getColumnName() != null && row.getColumnName().length() > 0){
                JCheckBox box;
                // initComponents has already added customerData and customerId, so the column
                // checkboxes appear below them.
                customerPanel.add(box = new JCheckBox(row.getColumnName()));
                // Because the checkbox is the map key, two columns of equal name would produce two
                // checkboxes sharing one setting key.
                customerDataMap.put(box, dataKey);
            }
        }
        // actionlistener auf die einzelnen Blöcke legen
        for (Component c: page.getComponents()){
            // A single listener instance serves every block and tells them apart through the event
            // source.
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
        }
        // Without this loop, extraPageBlock on the second page would never react to clicks.
        for (Component c: page1.getComponents()){
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
        }
        // definieren, welche Blöcke änderbar sind
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        // For each permittable block, initialize reads its on/off state. Where no
        // setDefaultPermitted call is made, the block's own default applies.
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
        // Order starts switched off until a stored setting says otherwise. The same applies to the
        // extra page block below.
        orderBlock.setDefaultPermitted(false);
        // handoverBlock gets no setDefaultPermitted call, unlike orderBlock and extraPageBlock.
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);
        // Blöcke beschriften und mit Icons versehen
        mainBlock.setTitle(bundle.getString("WORKSHEET_BLANK_WORKSHEET"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        // thingBlock is the only block whose title comes from Thing rather than the bundle.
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
        // Every block icon is 22 pixels, including the Σ text icon, which is drawn with a 22-point
        // bold font.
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
        // "Default" is passed as a font family name. When the JVM finds no family of that name,
        // java.awt.Font substitutes its Dialog font.
        sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        // anzeige initialisieren
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        // Ticked and hidden, which is the state the mouse handler would give the non-permittable
        // main block.
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        // At this point mainPanel is the visible card, so this enables it.
        setTopPanelEnabled(true);
    }
    
    
    /**
     * Loads all stored choices into the controls. Each get supplies the value used when no setting
     * exists yet.
     */
    public void initialize(){
        // Values read directly below come from this settings object. The sub-panels load their own
        // values through their initialize calls.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        // Each sub-panel is initialized after the constructor has given it its key.
        mainPanel.initialize();
        companyPanel.initialize();
        // Customer id and customer data are printed by default. The single column checkboxes start
        // unticked.
        customerId.setSelected(settings.get("worksheet.printout.blankWorksheet.customer.id", true));
        customerData.setSelected(settings.get("worksheet.printout.blankWorksheet.customer.data", true));
        for (Map.Entry<JCheckBox, String> entry: customerDataMap.entrySet()){
            // A missing key, such as one for a column added since the last save, leaves that box
            // unticked.
            entry.getKey().setSelected(settings.get("worksheet.printout.blankWorksheet" + entry.getValue(), false));
        }
        tirePanel.initialize();
        thingPanel.initialize();
        worksheetPanel.initialize();
        // By default the exposure, deadline and completion dates are shown, and no date is filled
        // in.
        creationDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.creation", false));
        exposureDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.exposure", true));
        deadlineDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.deadline", true));
        completionDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.completion", true));
        closingDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.closing", false));
        fillCreationDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.fillCreation", false));
        fillExposureDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.fillExposure", false));
        fillDeadlineDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.fillDeadline", false));
        fillCompletionDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.fillCompletion", false));
        fillClosingDate.setSelected(settings.get("worksheet.printout.blankWorksheet.date.fillClosing", false));
        problemsPanel.initialize();
        itemsPanel.initialize();
        // The default of 1 matches the spinner's minimum.
        sumEmptyRows.setValue(settings.get("worksheet.printout.blankWorksheet.sum.emptyRows", 1));
        // With no stored text the editor starts empty.
        sumText.setText(settings.get("worksheet.printout.blankWorksheet.sum.text", ""));
        otherPanel.initialize();
        notesPanel.initialize();
        // The order and handover panels are the two that received their own sub-keys in the
        // constructor.
        orderPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();
        // blöcke ein/anausschalten
        for (Component c: page.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock)c;
                // For example, orderBlock reads "worksheet.printout.blankWorksheet.orderBlock" and
                // falls back to false, the default set in the constructor.
                blokk.setPermitted(settings.get("worksheet.printout.blankWorksheet." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }        
        // page1 contributes only extraPageBlock, which likewise falls back to false.
        for (Component c: page1.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock)c;
                // The same key pattern is used as for the first page, so deinitialize can write it
                // back.
                blokk.setPermitted(settings.get("worksheet.printout.blankWorksheet." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }
    
    
    /**
     * Writes the controls back to the settings, using the same keys that initialize reads.
     */
    public void deinitialize(){
        // The writes follow the same order and the same literal keys as the reads in initialize.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        // These two flags pair with the defaults of true in initialize.
        settings.set("worksheet.printout.blankWorksheet.customer.id", customerId.isSelected());
        settings.set("worksheet.printout.blankWorksheet.customer.data", customerData.isSelected());
        // Uses the same key built from customerDataMap as initialize, so each column checkbox
        // round-trips.
        for (Map.Entry<JCheckBox, String> entry: customerDataMap.entrySet()){
            settings.set("worksheet.printout.blankWorksheet" + entry.getValue(), entry.getKey().isSelected());
        }
        tirePanel.deinitialize();
        thingPanel.deinitialize();
        worksheetPanel.deinitialize();
        // Each date checkbox and its fill checkbox get separate keys, so the flags "show the date"
        // and "fill the date in" are stored independently.
        settings.set("worksheet.printout.blankWorksheet.date.creation", creationDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.exposure", exposureDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.deadline", deadlineDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.completion", completionDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.closing", closingDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.fillCreation", fillCreationDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.fillExposure", fillExposureDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.fillDeadline", fillDeadlineDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.fillCompletion", fillCompletionDate.isSelected());
        settings.set("worksheet.printout.blankWorksheet.date.fillClosing", fillClosingDate.isSelected());
        problemsPanel.deinitialize();
        itemsPanel.deinitialize();
        // The spinner model was built with int arguments, so it holds Integer values. intValue
        // stores a plain int, the same type initialize passes as its default.
        settings.set("worksheet.printout.blankWorksheet.sum.emptyRows", ((Number)sumEmptyRows.getValue()).intValue());
        // The editor's text is saved as entered. An empty text is stored as an empty string and
        // reads back the same.
        settings.set("worksheet.printout.blankWorksheet.sum.text", sumText.getText());
        otherPanel.deinitialize();
        notesPanel.deinitialize();
        orderPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();
        // blöcke ein/anausschalten
        for (Component c: page.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock)c;
                // Every block on the page is written, permittable or not, using the same key that
                // initialize reads.
                settings.set("worksheet.printout.blankWorksheet." + blokk.getKey(), blokk.isPermitted());
            }
        }        
        for (Component c: page1.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock)c;
                // This writes extraPageBlock's flag, the only block on page1.
                settings.set("worksheet.printout.blankWorksheet." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }
    
    
    /**
     * Returns the field key. The settings keys in this class repeat the same prefix as literals.
     */
    @Override
    public String getKey() 
    {
        return key;
    }
    
    
    /**
     * CardLayout keeps only the shown card visible, so the first visible JPanel child is the
     * current card. Returns null when no child qualifies.
     */
    private JPanel getTopPanel(){
        // Walks the cards in the order they were added, from main to order.
        for (Component component: cards.getComponents()){
            if (component instanceof JPanel && component.isVisible()){
                return (JPanel)component;
            }
        }
        return null;
    }

    
    /**
     * Does nothing if no card is visible.
     */
    private void setTopPanelEnabled(boolean enabled){
        // In Swing, setEnabled on a container does not by itself disable its children, so the
        // visible effect depends on each card's own class.
        JPanel panel = getTopPanel();
        if (panel != null)
            panel.setEnabled(enabled);
    }
    
    
    /**
     * A 48-pixel version of the Tango image that otherBlock shows at 22 pixels.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }
    
    /**
     * Called once, from the constructor. The card names given to cards.add here are the names the
     * mouse handler passes to CardLayout.show.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents

        // Builds the layout: two page mock-ups on the left with clickable blocks, a title, a show
        // checkbox and the card stack on the right.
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
        customerPanel = new JPanelWithEnableFeature();
        customerData = new JCheckBox();
        customerId = new JCheckBox();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        datesPanel = new JPanelWithEnableFeature();
        creationDate = new JCheckBox();
        exposureDate = new JCheckBox();
        deadlineDate = new JCheckBox();
        completionDate = new JCheckBox();
        closingDate = new JCheckBox();
        fillCreationDate = new JCheckBox();
        fillExposureDate = new JCheckBox();
        fillDeadlineDate = new JCheckBox();
        fillCompletionDate = new JCheckBox();
        fillClosingDate = new JCheckBox();
        filler = new JLabel();
        problemsPanel = new PDFProblemsSettingsPanel();
        itemsPanel = new PDFItemsSettingsPanel();
        otherPanel = new PDFOtherSettingsPanel();
        sumPanel = new JPanelWithEnableFeature();
        sumEmptyRowsLabel = new JLabel();
        sumEmptyRows = new JSpinner();
        emptyLabel6 = new JLabel();
        sumText = new NotesEditor();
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

        // The fixed size leaves room for the 300-pixel page mock-ups plus the card area.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        // pagePanel goes to WEST and contentPanel to CENTER, so the card area takes whatever width
        // remains.
        setLayout(new BorderLayout());

        // pagePanel grid: page sits at (0,0), page1 at (0,1), and the separator in column 1 to
        // their right.
        pagePanel.setLayout(new GridBagLayout());

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The vertical separator spans both page rows of pagePanel.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(Color.white);
        UIDefaults defaults = UIManager.getDefaults();
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(defaults.getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // Minimum and preferred sizes are the same, so the mock-up keeps its 300 by 390 pixel size
        // while space allows.
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        // gridx and gridy stay RELATIVE. As the first component added to page, mainBlock lands at
        // (0,0) and spans two columns.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
        // mainBlock takes row 0 across both columns. Company and customer share row 1. Dates come
        // in row 2, ahead of tire in row 3.
        page.add(mainBlock, gridBagConstraints1);

        // Company on the left gets a left inset of 5 and customer on the right a right inset of 5.
        // Together they line up with the 5-pixel side margins of the full-width rows.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 0.5;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        page.add(customerBlock, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 0.5;
        gridBagConstraints3.insets = new Insets(0, 5, 0, 0);
        page.add(companyBlock, gridBagConstraints3);

        // Full-width rows from here on: dates is row 2, tire 3, thing 4, worksheet 5, problems 6,
        // products 7, sum 8, notes 9, other 10, order 11 and handover 12.
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
        page.add(tireBlock, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.insets = new Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints5);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 5;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new Insets(0, 5, 0, 5);
        page.add(worksheetBlock, gridBagConstraints6);

        // dates is added after worksheet but sits at row 2. GridBagLayout places by gridy, not by
        // the order of adding.
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(0, 5, 0, 5);
        page.add(datesBlock, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 6;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(0, 5, 0, 5);
        page.add(problemsBlock, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 7;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(0, 5, 0, 5);
        page.add(productsBlock, gridBagConstraints9);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 8;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new Insets(0, 5, 0, 5);
        page.add(sumBlock, gridBagConstraints10);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 9;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints11);

        // otherBlock is added after notesBlock and sits below it in row 10.
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 10;
        gridBagConstraints12.gridwidth = 2;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints12);

        // orderBlock is pinned to the top of its cell, like handoverBlock below it.
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 11;
        gridBagConstraints13.gridwidth = 2;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = GridBagConstraints.NORTH;
        gridBagConstraints13.insets = new Insets(0, 5, 0, 5);
        page.add(orderBlock, gridBagConstraints13);

        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 12;
        gridBagConstraints14.gridwidth = 2;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = GridBagConstraints.NORTH;
        // The last row takes the spare height, and its NORTH anchor keeps the blocks packed at the
        // top of the page.
        gridBagConstraints14.weighty = 0.5;
        gridBagConstraints14.insets = new Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints14);

        // page sits at (0,0) of pagePanel with 20-pixel side insets and 10 pixels above.
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints15);

        // page1 is a second, smaller page that only holds the extra page block. Both listener
        // loops and both settings loops also walk this page.
        page1.setBackground(Color.white);
        UIDefaults defaults1 = UIManager.getDefaults();
        page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(defaults1.getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        page1.setMinimumSize(new Dimension(300, 40));
        page1.setPreferredSize(new Dimension(300, 40));
        page1.setLayout(new GridBagLayout());

        // weightx stretches extraPageBlock across the width of page1. Its 5-pixel insets match
        // mainBlock's top margin on page.
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.weightx = 0.5;
        gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
        page1.add(extraPageBlock, gridBagConstraints16);

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        // page1 sits under page at (0,1), with the same 20-pixel side insets.
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 1;
        gridBagConstraints17.anchor = GridBagConstraints.NORTH;
        // weighty lets page1 absorb the remaining height below page, anchored to the top.
        gridBagConstraints17.weighty = 0.5;
        gridBagConstraints17.insets = new Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints17);

        // This places the whole mock-up column on the left of the dialog.
        add(pagePanel, BorderLayout.WEST);

        // contentPanel holds the title area at PAGE_START and the card stack at CENTER.
        contentPanel.setLayout(new BorderLayout());

        // There is no top border because labelPanel above already has a 20-pixel top border.
        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new CardLayout());
        // CardLayout shows the first card added, so mainPanel is visible until a block click
        // changes it.
        cards.add(mainPanel, "main");

        cards.add(companyPanel, "company");

        // Stacks customerData, then customerId, then any column checkboxes the constructor
        // appends, one per line.
        customerPanel.setLayout(new BoxLayout(customerPanel, BoxLayout.PAGE_AXIS));

        customerData.setText(bundle.getString("WORKSHEET_CUSTOMER_DATA"));
        customerPanel.add(customerData);

        customerId.setText(bundle.getString("WORKSHEET_CUSTOMER_ID"));
        customerPanel.add(customerId);

        // The constructor adds column checkboxes to customerPanel after it has been placed here,
        // and they appear inside this card.
        cards.add(customerPanel, "customer");
        cards.add(worksheetPanel, "worksheet");
        cards.add(thingPanel, "thing");

        // datesPanel grid: column 0 holds the date checkboxes in rows 0 to 4, and column 1 holds
        // their fill checkboxes.
        datesPanel.setLayout(new GridBagLayout());

        creationDate.setText(bundle.getString("WORKSHEET_CREATION_TIME"));
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints18.insets = new Insets(0, 0, 0, 20);
        datesPanel.add(creationDate, gridBagConstraints18);

        exposureDate.setText(bundle.getString("WORKSHEET_DATE_OF_ISSUE"));
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 1;
        gridBagConstraints19.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints19.insets = new Insets(0, 0, 0, 20);
        datesPanel.add(exposureDate, gridBagConstraints19);

        deadlineDate.setText(bundle.getString("WORKSHEET_DEADLINE"));
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 2;
        gridBagConstraints20.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints20.insets = new Insets(0, 0, 0, 20);
        datesPanel.add(deadlineDate, gridBagConstraints20);

        completionDate.setText(bundle.getString("WORKSHEET_COMPLETION_DATE"));
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 3;
        gridBagConstraints21.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints21.insets = new Insets(0, 0, 0, 20);
        datesPanel.add(completionDate, gridBagConstraints21);

        closingDate.setText(bundle.getString("WORKSHEET_CREATION_TIME"));
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 4;
        gridBagConstraints22.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints22.insets = new Insets(0, 0, 0, 20);
        datesPanel.add(closingDate, gridBagConstraints22);

        // weightx of 0.5 on the fill column gives that column the spare width.
        fillCreationDate.setText(bundle.getString("WORKSHEET_FILL"));
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints23.weightx = 0.5;
        datesPanel.add(fillCreationDate, gridBagConstraints23);

        fillExposureDate.setText(bundle.getString("WORKSHEET_FILL"));
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 1;
        gridBagConstraints24.gridy = 1;
        gridBagConstraints24.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints24.weightx = 0.5;
        datesPanel.add(fillExposureDate, gridBagConstraints24);

        fillDeadlineDate.setText(bundle.getString("WORKSHEET_FILL"));
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridy = 2;
        gridBagConstraints25.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints25.weightx = 0.5;
        datesPanel.add(fillDeadlineDate, gridBagConstraints25);

        fillCompletionDate.setText(bundle.getString("WORKSHEET_FILL"));
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 3;
        gridBagConstraints26.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints26.weightx = 0.5;
        datesPanel.add(fillCompletionDate, gridBagConstraints26);

        fillClosingDate.setText(bundle.getString("WORKSHEET_FILL"));
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 4;
        gridBagConstraints27.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints27.weightx = 0.5;
        datesPanel.add(fillClosingDate, gridBagConstraints27);

        // The filler in row 5 spans both columns and takes all spare height, keeping the
        // checkboxes at the top of the card.
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 0;
        gridBagConstraints28.gridy = 5;
        gridBagConstraints28.gridwidth = 2;
        gridBagConstraints28.fill = GridBagConstraints.BOTH;
        gridBagConstraints28.weightx = 0.5;
        gridBagConstraints28.weighty = 0.5;
        datesPanel.add(filler, gridBagConstraints28);

        // The date checkboxes are stored in initialize and deinitialize under the ".date." keys.
        cards.add(datesPanel, "dates");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");
        cards.add(otherPanel, "other");

        // sumPanel grid: label and spinner share row 0, and row 1 holds the text area filling the
        // rest.
        sumPanel.setLayout(new GridBagLayout());

        sumEmptyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE"));
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 0;
        gridBagConstraints29.anchor = GridBagConstraints.WEST;
        gridBagConstraints29.insets = new Insets(0, 0, 0, 5);
        sumPanel.add(sumEmptyRowsLabel, gridBagConstraints29);

        // Spinner value starts at 1, has a minimum of 1, no upper bound, and steps by 1.
        sumEmptyRows.setModel(new SpinnerNumberModel(1, 1, null, 1));
        // 50 by 28 pixels leaves room for a few digits in the spinner field.
        sumEmptyRows.setMinimumSize(new Dimension(50, 28));
        sumEmptyRows.setPreferredSize(new Dimension(50, 28));
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 1;
        gridBagConstraints30.gridy = 0;
        gridBagConstraints30.anchor = GridBagConstraints.WEST;
        gridBagConstraints30.weightx = 0.5;
        sumPanel.add(sumEmptyRows, gridBagConstraints30);

        // gridwidth 2 lets row 1 run under both the label and the spinner.
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridy = 1;
        gridBagConstraints31.gridwidth = 2;
        gridBagConstraints31.fill = GridBagConstraints.BOTH;
        gridBagConstraints31.weightx = 0.5;
        gridBagConstraints31.weighty = 0.5;
        // emptyLabel6 and sumText share grid cell (0,1) with the same fill and weights.
        sumPanel.add(emptyLabel6, gridBagConstraints31);

        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 1;
        gridBagConstraints32.gridwidth = 2;
        gridBagConstraints32.fill = GridBagConstraints.BOTH;
        gridBagConstraints32.weightx = 0.5;
        gridBagConstraints32.weighty = 0.5;
        sumPanel.add(sumText, gridBagConstraints32);

        // sumPanel's spinner and text are saved by this class itself under ".sum.", not by a
        // sub-panel.
        cards.add(sumPanel, "sum");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        // tire and order are added last, but CardLayout finds cards by name, so their position
        // matters only to getTopPanel's walk.
        cards.add(tirePanel, "tire");
        cards.add(orderPanel, "order");

        contentPanel.add(cards, BorderLayout.CENTER);

        // A 20-pixel inset on the left and right matches the side border of the card stack below.
        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        // The title label shows the selected block's title and icon.
        label.setFont(new Font("DejaVu Sans", Font.BOLD, 16)); // NOI18N
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.anchor = GridBagConstraints.WEST;
        gridBagConstraints33.weightx = 0.5;
        gridBagConstraints33.insets = new Insets(5, 0, 5, 0);
        labelPanel.add(label, gridBagConstraints33);

        // Row 1 holds the line under the title, which is always visible, unlike jSeparator4.
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 1;
        gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints34.anchor = GridBagConstraints.WEST;
        gridBagConstraints34.weightx = 0.5;
        gridBagConstraints34.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator1, gridBagConstraints34);

        // Clicks on the checkbox are forwarded to showActionPerformed.
        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
        show.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showActionPerformed(evt);
            }
        });
        // show sits in row 2 and jSeparator4 in row 3. The mouse handler hides both together for
        // non-permittable blocks.
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 0;
        gridBagConstraints35.gridy = 2;
        gridBagConstraints35.anchor = GridBagConstraints.WEST;
        gridBagConstraints35.weightx = 0.5;
        gridBagConstraints35.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(show, gridBagConstraints35);

        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 0;
        gridBagConstraints36.gridy = 3;
        gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints36.anchor = GridBagConstraints.WEST;
        gridBagConstraints36.weightx = 0.5;
        gridBagConstraints36.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints36);

        // The title block stays above the cards, whichever card is shown.
        contentPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(contentPanel, BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Marks the dialog as confirmed before hiding it.
     */
    private void mentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        // The flag is set before hiding, so whatever reacts to the hide already sees the confirmed
        // state.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Applies the checkbox to the selected block and enables or disables its card to match. Each
     * page stops at its first selected block, and the mouse handler keeps only one selected.
     */
    private void showActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        // Stops at the first selected block. After any mouse click only one block is selected, and
        // after construction only mainBlock.
        for (Component c: page.getComponents()){
            if (c instanceof PrintoutBlock && ((PrintoutBlock)c).isSelected()){
                ((PrintoutBlock)c).setPermitted(show.isSelected());
                // Example: with sumBlock selected and show unticked, sumBlock.setPermitted(false)
                // runs and the sum card is disabled.
                setTopPanelEnabled(!((PrintoutBlock)c).isPermittable() || show.isSelected());
                break;
            }
        }
        // The break above ends only the first loop, so page1 is still searched. It finds something
        // only when extraPageBlock is the selected block.
        for (Component c: page1.getComponents()){
            if (c instanceof PrintoutBlock && ((PrintoutBlock)c).isSelected()){
                ((PrintoutBlock)c).setPermitted(show.isSelected());
                setTopPanelEnabled(!((PrintoutBlock)c).isPermittable() || show.isSelected());
                break;
            }
        }
    }//GEN-LAST:event_showActionPerformed

    /**
     * CardLayout stack with one child per block. getTopPanel finds the current card by visibility.
     */
    private JPanel cards;
    private JCheckBox closingDate;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JCheckBox completionDate;
    private JPanel contentPanel;
    private JCheckBox creationDate;
    private PrintoutBlock customerBlock;
    private JCheckBox customerData;
    private JCheckBox customerId;
    /**
     * Holds customerData, customerId and the per-column checkboxes built in the constructor.
     */
    private JPanel customerPanel;
    private PrintoutBlock datesBlock;
    private JPanel datesPanel;
    private JCheckBox deadlineDate;
    private JLabel emptyLabel6;
    private JCheckBox exposureDate;
    private PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    private JCheckBox fillClosingDate;
    private JCheckBox fillCompletionDate;
    private JCheckBox fillCreationDate;
    private JCheckBox fillDeadlineDate;
    private JCheckBox fillExposureDate;
    private JLabel filler;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
    private PDFItemsSettingsPanel itemsPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    /**
     * Shown and hidden together with show.
     */
    private javax.swing.JSeparator jSeparator4;
    /**
     * Header that shows the selected block's title and icon.
     */
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    private PrintoutBlock orderBlock;
    private PDFHandoverSettingsPanel orderPanel;
    private PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
    /**
     * First page mock-up. It holds every block except extraPageBlock.
     */
    private JPanel page;
    /**
     * Second page mock-up. It holds only extraPageBlock.
     */
    private JPanel page1;
    private JPanel pagePanel;
    private PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private PrintoutBlock productsBlock;
    /**
     * Ticked when the selected block is printed, and hidden for blocks that are always printed.
     */
    private JCheckBox show;
    private PrintoutBlock sumBlock;
    /**
     * Number of empty rows. The model allows values from 1 upward with no upper bound.
     */
    private JSpinner sumEmptyRows;
    private JLabel sumEmptyRowsLabel;
    private JPanel sumPanel;
    /**
     * Free text for the sum area, stored under ".sum.text".
     */
    private NotesEditor sumText;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;
    
    
}
