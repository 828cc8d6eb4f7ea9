/*
 * Builds the settings panel for the bid printout: on the left, two small pages of clickable
 * blocks; on the right, a header, a checkbox for the selected block's shown flag and a CardLayout
 * with one settings panel per block. The constructor lays out the components and gives every panel
 * and block its key, flags, title and icon. It also attaches one shared listener to all blocks. A
 * block title click deselects the other blocks, copies the clicked block into the header and
 * checkbox, shows the matching card and enables or disables it, while ticking the checkbox writes
 * back into the selected block's flag. initialize() loads each panel's settings and then each
 * block's flag from the database settings, and deinitialize() saves them in the same order under
 * the same keys, so block choices are stored only when deinitialize() runs.
 */
package net.norvoto.worksheet.worksheet.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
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
 * a settings dialog for the bid printout
 */
public class PDFBidSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Shared by all instances; every getString on it throws MissingResourceException when the key
     * is absent from the bundle, which would abort the constructor.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Prefix for this dialog's stored values: block flags are stored as this key, a dot and the
     * block key, panels receive it through setKey, and getKey returns it.
     */
    private final String key = "worksheet.printout.bid";

    /** Creates new form PDFBidSettings */
    public PDFBidSettings() {
        // Must run first, since every component field stays null until it is created there, and
        // the setKey calls below would then throw a NullPointerException.
        initComponents();

        // Initialize the panels and blocks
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
        // Order and handover get their own sub keys because both use the same handover panel class
        // and would otherwise read and write the same stored values.
        orderPanel.setKey(key + ".order");
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);
        // Block keys are appended to the dialog key when saving; they must stay unique across both
        // pages, or two blocks would share one stored setting.
        bidBlock.setKey("bidBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        datesBlock.setKey("datesBlock");
        problemsBlock.setKey("problemsBlock");
        // The products block is saved under "itemsBlock", so its stored setting keeps that name.
        productsBlock.setKey("itemsBlock");
        otherBlock.setKey("otherBlock");
        sumBlock.setKey("sumBlock");
        notesBlock.setKey("notesBlock");
        orderBlock.setKey("orderBlock");
        handoverBlock.setKey("handoverBlock");
        // The extra page block sits in page1 rather than page but follows the same key scheme, so
        // its flag is stored as "worksheet.printout.bid.extraPageBlock".
        extraPageBlock.setKey("extraPageBlock");
        
        // Listen to the blocks on both pages
        for (Component c : page.getComponents()){
            if (c instanceof PrintoutBlock){
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        // page1 holds only the extra page block, so this loop attaches the listener to that one
        // block.
        for (Component c : page1.getComponents()){
            if (c instanceof PrintoutBlock){
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        
        // Setup blocks start
        bidBlock.setPermittable(false);
        // Bid, customer and company are the only blocks marked not permittable; the listener and
        // showActionPerformed treat such a block as always shown, hide the checkbox for it and
        // keep its card enabled.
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
        // Handover and extra page start hidden when nothing is stored; initialize() reads this
        // default.
        handoverBlock.setDefaultPermitted(false);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);

        // Titles come from the resource bundle, except the thing block's, and the listener copies
        // a block's title into the header label whenever that block is clicked.
        bidBlock.setTitle(bundle.getString("WORKSHEET_BID"));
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

        // Each block icon is requested with the argument 22, and bid and worksheet share the same
        // Worksheet icon; the sum block instead gets a text icon that draws the Greek capital
        // sigma in a bold 22-point font.
        bidBlock.setIcon(Worksheet.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home",22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar",22));
        problemsBlock.setIcon(Problem.getIcon(22));
        productsBlock.setIcon(ItemLogic.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill",22));
        sumBlock.setIcon(new TextIcon("\u03A3", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor",22));
        orderBlock.setIcon(TangoIcon.get("actions/format-indent-less",22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more",22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        
        // Opens on the bid block, which cannot be turned off, so the checkbox starts checked and
        // hidden and the first card stays enabled.
        bidBlock.setSelected(true);
        // The header is filled directly because the listener only runs on a click, and no click
        // has happened yet when the constructor runs.
        label.setText(bidBlock.getTitle());
        label.setIcon(bidBlock.getIcon());
        // This is the same checkbox state the listener sets for a block that cannot be turned off:
        // checked, and hidden together with its separator.
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        // The main card is the first one added to cards, so it is the visible card here.
        setTopPanelEnabled(true);
    }

    /**
     * One listener serves every block. It acts only on the "mouseReleased" and "boxSelected"
     * action commands, and it ignores any other command and any source that is not a
     * PrintoutBlock.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock){
                // The source type was checked on the line above, so this cast cannot fail.
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();

                // Each card name here must match a name given to cards.add in initComponents; a
                // name with no card makes CardLayout.show do nothing and the previous panel stays
                // on screen.
                if (e.getActionCommand().equals("mouseReleased")){ // block title clicked
                    // Clearing every other block on both pages leaves the clicked block as the
                    // only selected one, which showActionPerformed relies on to find the block it
                    // writes to.
                    for (Component c : page.getComponents()){
                        if (c instanceof PrintoutBlock && c != blokk){
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }
                    // page1 needs its own pass because the extra page block is not a child of
                    // page.
                    for (Component c : page1.getComponents()){
                        if (c instanceof PrintoutBlock && c != blokk){
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }

                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // Blocks that cannot be turned off always read as shown; the checkbox is then
                    // also hidden, so the user cannot change it.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    // The separator under the checkbox is shown and hidden with it, so the header
                    // keeps no stray line when the checkbox is gone.
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());

                    // The cast holds because initComponents gives cards a CardLayout.
                    CardLayout layout = (CardLayout) cards.getLayout();
                    // Blocks are matched by identity against the fields, and a block that matches
                    // none leaves the card unchanged. For example, a click on productsBlock shows
                    // the "items" card, which holds itemsPanel, while its stored flag is named
                    // after "itemsBlock".
                    if (blokk == bidBlock){
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock){
                        layout.show(cards, "company");
                    } else if (blokk == customerBlock){
                        layout.show(cards, "customer");
                    } else if (blokk == tireBlock) {
                        layout.show(cards, "tire");
                    } else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == worksheetBlock) {
                        layout.show(cards, "worksheet");
                    } else if (blokk == datesBlock){
                        layout.show(cards, "dates");
                    } else if (blokk == problemsBlock){
                        layout.show(cards, "problems");
                    } else if (blokk == productsBlock){
                        layout.show(cards, "items");
                    } else if (blokk == otherBlock){
                        layout.show(cards, "other");
                    } else if (blokk == sumBlock){
                        layout.show(cards, "sum");
                    } else if (blokk == notesBlock){
                        layout.show(cards, "notes");
                    } else if (blokk == orderBlock){
                        layout.show(cards, "order");
                    } else if (blokk == handoverBlock){
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }

                    // Runs after the card switch so it acts on the newly shown panel;
                    // getTopPanel() picks the first visible card, and before the switch that is
                    // still the previous block's panel.
                    setTopPanelEnabled(!blokk.isPermittable() ? true : blokk.isPermitted());

                } else if (e.getActionCommand().equals("boxSelected")){ // enabled state changed
                    // The checkbox is visible only while the selected block can be turned off, so
                    // a toggle on a block that is not selected or cannot be turned off leaves the
                    // checkbox and panel alone.
                    if (show.isVisible()){
                        show.setSelected(blokk.isPermitted());
                        // Worked through: with the handover card showing and the handover flag now
                        // false, the checkbox is cleared and the ternary yields false, so the card
                        // is disabled; for a block that cannot be turned off, the ternary yields
                        // true and its card stays enabled.
                        setTopPanelEnabled(!blokk.isPermittable() ? true : blokk.isPermitted());
                    }
                }
            }
        }
    };

    /**
     * Loads stored state: each panel first, then every block's shown flag from the database
     * settings. Only the blocks' flags change here; the checkbox and the shown card's enabled
     * state are next brought in line when a block is clicked.
     */
    public void initialize(){

        // One settings object is fetched once and reused for all the block reads below.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        // Panels load their own settings before the blocks get their stored visibility.
        mainPanel.initialize();
        // Panels are loaded in the same order in which deinitialize() saves them.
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
        
        // Only blocks on the first page are read here; the extra page block is handled by the next
        // loop.
        for (Component c : page.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock) c;
                // The settings key is this dialog's key, a dot and the block's key, e.g.
                // "worksheet.printout.bid.orderBlock"; a key with no stored value falls back to
                // the block's default, so handover and extra page start hidden.
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
        // The extra page block lives on page1, which the loop above does not visit, so it is read
        // here under the same key scheme.
        for (Component c : page1.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(settings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }

    }

    /**
     * Saves state in the same order in which initialize() loads it: each panel's own settings
     * first, then every block's shown flag as a boolean under the dialog key plus the block key.
     */
    public void deinitialize(){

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
        orderPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();
        
        for (Component c : page.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock) c;
                // Writes under the same key initialize() reads, so renaming a block key or the
                // dialog key drops every stored choice for that block and brings back its default.
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        // Writes the extra page block's flag, which sits outside page and would otherwise never be
        // stored.
        for (Component c : page1.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock) c;
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }

    /**
     * Finds the card currently shown by scanning cards in the order they were added, from "main"
     * through to "order".
     */
    private JPanel getTopPanel(){
        for (Component component : cards.getComponents()){
            // CardLayout keeps exactly one card visible, so the first visible JPanel is the
            // current one; with no card showing this falls through and returns null.
            if (component instanceof JPanel & component.isVisible()){
                return (JPanel) component;
            }
        }
        return null;
    }

    /**
     * Called after the constructor's setup, after every card switch and after every checkbox
     * change. It only sets the panel's own enabled flag, and a plain JPanel does not pass that
     * flag on to its children, so the visible effect depends on each panel class.
     */
    private void setTopPanelEnabled(boolean enabled){
        JPanel panel = getTopPanel();
        // A null panel is skipped, so enabling with no visible card does nothing.
        if (panel != null) panel.setEnabled(enabled);
    }

    /**
     * Returns the same image the other block uses, requested with 48 instead of 22.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill",48);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

    // Every component is created first and only then configured and placed, so all fields used in
    // the layout code below are already set.
    pagePanel = new net.norvoto.swings.GradientPanel(3);
    jSeparator2 = new javax.swing.JSeparator();
    page = new javax.swing.JPanel();
    bidBlock = new net.norvoto.ws.print.PrintoutBlock();
    customerBlock = new net.norvoto.ws.print.PrintoutBlock();
    companyBlock = new net.norvoto.ws.print.PrintoutBlock();
    datesBlock = new net.norvoto.ws.print.PrintoutBlock();
    tireBlock = new net.norvoto.ws.print.PrintoutBlock();
    thingBlock = new net.norvoto.ws.print.PrintoutBlock();
    worksheetBlock = new net.norvoto.ws.print.PrintoutBlock();
    problemsBlock = new net.norvoto.ws.print.PrintoutBlock();
    productsBlock = new net.norvoto.ws.print.PrintoutBlock();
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
    customerPanel = new net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel();
    companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
    datesPanel = new net.norvoto.worksheet.worksheet.printout.PDFDatesSettingsPanel();
    worksheetPanel = new net.norvoto.worksheet.worksheet.printout.PDFWorksheetSettingsPanel();
    thingPanel = new net.norvoto.worksheet.worksheet.printout.PDFThingSettingsPanel();
    problemsPanel = new net.norvoto.worksheet.worksheet.printout.PDFProblemsSettingsPanel();
    itemsPanel = new net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel();
    otherPanel = new net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel();
    // The sum card is a plain panel with no own settings, so it is left out of the key setup and
    // out of initialize() and deinitialize().
    sumPanel = new net.norvoto.swings.JPanelWithEnableFeature();
    notesPanel = new net.norvoto.worksheet.worksheet.printout.PDFNotesSettingsPanel();
    handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
    extraPagePanel = new net.norvoto.worksheet.worksheet.printout.PDFExtraPageSettingsPanel();
    tirePanel = new net.norvoto.worksheet.worksheet.printout.PDFTireSettingsPanel();
    // The order card uses the handover panel class; it is kept apart from the handover card by its
    // ".order" key.
    orderPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
    labelPanel = new javax.swing.JPanel();
    label = new javax.swing.JLabel();
    jSeparator1 = new javax.swing.JSeparator();
    show = new javax.swing.JCheckBox();
    jSeparator4 = new javax.swing.JSeparator();

    // Minimum and preferred sizes are both 850 by 550, so the panel asks for that size from the
    // start and never less.
    setMinimumSize(new java.awt.Dimension(850, 550));
    setPreferredSize(new java.awt.Dimension(850, 550));
    setLayout(new java.awt.BorderLayout());

    pagePanel.setLayout(new java.awt.GridBagLayout());

    // The vertical separator sits in column 1 to the right of both page panels, spans rows 0 and
    // 1, and stretches down the column through its weighty.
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
    // The first page is fixed at 300 by 390, while page1 below is 300 by 40 and holds a single
    // block.
    page.setMinimumSize(new java.awt.Dimension(300, 390));
    page.setName(""); // NOI18N
    page.setPreferredSize(new java.awt.Dimension(300, 390));
    page.setLayout(new java.awt.GridBagLayout());

    // The bid block keeps the default grid position, which puts the first added component at row
    // 0, and it spans both columns across the top.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
    page.add(bidBlock, gridBagConstraints);

    // Customer is placed in column 1 and company in column 0 of row 1, so company appears on the
    // left even though customer is added first; their equal weightx splits the row evenly.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
    page.add(customerBlock, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    page.add(companyBlock, gridBagConstraints);

    // From row 2 down, each block spans both columns in this visual order: dates, tire, thing,
    // worksheet, problems, products, sum, notes, other, order, handover, which differs from both
    // the field order and the card order.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
    page.add(datesBlock, gridBagConstraints);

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
    page.add(productsBlock, gridBagConstraints);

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

    // Only this last block carries weighty, and with anchor NORTH any spare height in the page
    // goes below it, keeping the blocks packed at the top.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 12;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
    page.add(handoverBlock, gridBagConstraints);

    // pagePanel puts the first page at row 0 and page1 at row 1 of column 0.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
    pagePanel.add(page, gridBagConstraints);

    page1.setBackground(java.awt.Color.white);
    page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
    page1.setMinimumSize(new java.awt.Dimension(300, 40));
    page1.setPreferredSize(new java.awt.Dimension(300, 40));
    page1.setLayout(new java.awt.GridBagLayout());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    page1.add(extraPageBlock, gridBagConstraints);

    // Weighty with anchor NORTH keeps page1 directly under the first page and sends leftover
    // height below it.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
    pagePanel.add(page1, gridBagConstraints);

    // The page column sits WEST and the content CENTER, so extra width from resizing goes to the
    // settings cards, not the pages.
    add(pagePanel, java.awt.BorderLayout.WEST);

    contentPanel.setLayout(new java.awt.BorderLayout());

    // The first card added, "main", is the one CardLayout shows initially, which matches the bid
    // block selected in the constructor.
    cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
    cards.setLayout(new java.awt.CardLayout());
    // The card names given here are the strings the block listener passes to CardLayout.show, and
    // the order of adding is also the order in which getTopPanel scans.
    cards.add(mainPanel, "main");
    cards.add(customerPanel, "customer");
    cards.add(companyPanel, "company");
    cards.add(datesPanel, "dates");
    cards.add(worksheetPanel, "worksheet");
    cards.add(thingPanel, "thing");
    cards.add(problemsPanel, "problems");
    cards.add(itemsPanel, "items");
    cards.add(otherPanel, "other");

    // The sum card gets a vertical BoxLayout but no children here, so it appears as an empty
    // panel.
    sumPanel.setLayout(new javax.swing.BoxLayout(sumPanel, javax.swing.BoxLayout.PAGE_AXIS));
    cards.add(sumPanel, "sum");
    cards.add(notesPanel, "notes");
    cards.add(handoverPanel, "handover");
    cards.add(extraPagePanel, "extraPage");
    cards.add(tirePanel, "tire");
    cards.add(orderPanel, "order");

    contentPanel.add(cards, java.awt.BorderLayout.CENTER);

    labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
    labelPanel.setLayout(new java.awt.GridBagLayout());

    // The label's text and icon are left empty here; the constructor fills them from the bid
    // block.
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

    show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT")
);
    // Only a user click reaches showActionPerformed, because JCheckBox.setSelected changes the
    // state without firing an ActionEvent, so the constructor's and listener's own updates never
    // loop back here.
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

    // The header, holding the label, separators and checkbox, sits above the cards at PAGE_START.
    contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

    add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sets the OK flag on the inherited dialog before hiding it, so the flag is already true once
     * the dialog stops being visible.
     */
    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Writes the checkbox state into whichever block is selected and enables or disables the shown
     * card to match.
     */
    private void showActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        for (Component c : page.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock) c;
                // Only one block is selected at a time, since a title click clears all others, so
                // the loop stops at the first selected one; the second loop covers the extra page,
                // which sits in its own panel.
                if (blokk.isSelected()) {
                   // This flag is what deinitialize() later stores under the block's key.
                   blokk.setPermitted(show.isSelected());
                   // A block that cannot be turned off keeps its panel enabled whatever the
                   // checkbox says.
                   setTopPanelEnabled(!blokk.isPermittable() ? true : show.isSelected());
                   break;
                }
            }
        }
        // The break leaves only the first loop, so page1 is always scanned as well; with a single
        // selected block, only one of the two loops finds it.
        for (Component c : page1.getComponents()){
            if (c instanceof PrintoutBlock){
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                   blokk.setPermitted(show.isSelected());
                   setTopPanelEnabled(!blokk.isPermittable() ? true : show.isSelected());
                   break;
                }
            }
        }
       
    }//GEN-LAST:event_showActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private net.norvoto.ws.print.PrintoutBlock bidBlock;
    /**
     * Holds one settings panel per card; its CardLayout decides which one is visible, and
     * getTopPanel reads that.
     */
    private javax.swing.JPanel cards;
    private net.norvoto.ws.print.PrintoutBlock companyBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel companyPanel;
    private javax.swing.JPanel contentPanel;
    private net.norvoto.ws.print.PrintoutBlock customerBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel customerPanel;
    private net.norvoto.ws.print.PrintoutBlock datesBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFDatesSettingsPanel datesPanel;
    private net.norvoto.worksheet.worksheet.printout.PDFExtraPageSettingsPanel extraPagePanel;
    private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
    private net.norvoto.ws.print.PrintoutBlock handoverBlock;
    private net.norvoto.ws.print.PDFHandoverSettingsPanel handoverPanel;
    private net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel itemsPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    /**
     * Shown and hidden together with the checkbox by the constructor and the block listener.
     */
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel mainPanel;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFNotesSettingsPanel notesPanel;
    private net.norvoto.ws.print.PrintoutBlock orderBlock;
    private net.norvoto.ws.print.PDFHandoverSettingsPanel orderPanel;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel otherPanel;
    /**
     * First page of blocks, holding every block except the extra page block.
     */
    private javax.swing.JPanel page;
    /**
     * Second page, holding only the extra page block, so every loop over blocks visits it
     * separately.
     */
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private net.norvoto.ws.print.PrintoutBlock problemsBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFProblemsSettingsPanel problemsPanel;
    private net.norvoto.ws.print.PrintoutBlock productsBlock;
    /**
     * Reflects the selected block's shown flag and is hidden when that block cannot be turned off.
     */
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock sumBlock;
    private javax.swing.JPanel sumPanel;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFThingSettingsPanel thingPanel;
    private net.norvoto.ws.print.PrintoutBlock tireBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFTireSettingsPanel tirePanel;
    private net.norvoto.ws.print.PrintoutBlock worksheetBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFWorksheetSettingsPanel worksheetPanel;
    // End of variables declaration//GEN-END:variables

    @Override
    public String getKey() {
        // Returns the dialog key "worksheet.printout.bid", the same prefix under which
        // initialize() and deinitialize() read and write block flags.
        return key;
    }

}
