/*
 * Builds the settings page for a prepayment request printout and saves its values. A small page
 * preview made of clickable PrintoutBlock tiles picks which card of options is shown on the right.
 * The constructor lays out the widgets, gives every block and sub-panel a key, and attaches one
 * shared listener to all blocks. initialize fills every control from the database settings store,
 * and deinitialize writes every control back, all under keys that start with
 * "movement.printout.prepaymentRequest". Clicking a block selects only that block and shows its
 * card. The megjelenik checkbox then switches whether the selected block is permitted. This class
 * reads the store only in initialize and writes it only in deinitialize.
 */
package net.norvoto.ws3.store.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.store.Movement;
import net.norvoto.ws3.store.StoreBundle;

/**
 * As a PrintSettingsInterface it reports its title, logo and key. As an Initializer it carries the
 * load and save cycle through initialize and deinitialize.
 */
public class PDFPrepaymentRequestSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
    /**
     * Shared bundle for every visible text and block title. A missing key makes getString throw
     * MissingResourceException, which for most texts happens during construction.
     */
    private final static ResourceBundle bundle = StoreBundle.getResource();
    private final Company company = new Company();
    /**
     * Maps each checkbox built from the PRODUCT_MOVEMENT columns to its settings key suffix. Each
     * suffix starts with a dot so it can be appended straight to the prefix. HashMap order is
     * undefined, which does no harm because each entry is read and written on its own.
     */
    private final HashMap<JCheckBox, String> movementDataMap = new HashMap<>();
    /**
     * Prefix returned by getKey. initialize and deinitialize spell out the same literal rather
     * than reading this field, so changing it here alone does not move where values are stored.
     */
    private final String key = "movement.printout.prepaymentRequest";
    /**
     * One listener shared by every PrintoutBlock on page and page1, registered in the constructor.
     * It handles two action commands: "mouseReleased" selects a block, and "boxSelected" copies
     * the block's permitted state into megjelenik.
     */
    private ActionListener blokkActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Events from anything other than a PrintoutBlock are ignored, so the cast below
            // cannot fail.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Selection is exclusive across both pages. Every other block is cleared, so
                    // after a click only the clicked block can remain selected, which is what
                    // megjelenikActionPerformed relies on.
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }

                    // page1 holds extraPageBlock, so clicking a block on page clears it as well,
                    // and the reverse.
                    for (Component c : page1.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }

                    // The header label takes the clicked block's title and icon.
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A non-permittable block forces the box checked, and the next two lines hide
                    // the box and its separator. A permittable block mirrors isPermitted. Example:
                    // clicking mainBlock gives selected=true, visible=false. Clicking
                    // extraPageBlock with nothing stored shows it unchecked, from its default of
                    // false.
                    megjelenik.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    megjelenik.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // Each block maps to one card name, and that name must match the string passed
                    // to cards.add in initComponents. A block with no branch leaves the previous
                    // card showing.
                    CardLayout layout = (CardLayout)cards.getLayout();
                    // Blocks are matched by identity against the fields, not by key.
                    if (blokk == mainBlock) {
                        layout.show(cards, "bizonylat");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "ceg");
                    } else if (blokk == customerBlock) {
                        layout.show(cards, "megrendelo");
                    } else if (blokk == datesBlock) {
                        layout.show(cards, "datumok");
                    } else if (blokk == movementBlock) {
                        layout.show(cards, "movement");
                    } else if (blokk == productsBlock) {
                        layout.show(cards, "termekek");
                    } else if (blokk == otherBlock) {
                        layout.show(cards, "egyeb");
                    } else if (blokk == sumBlock) {
                        layout.show(cards, "osszeg");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "megjegyzes");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "kiegeszitoOldal");
                    }
                    // This runs after layout.show, so getTopPanel finds the newly visible card. A
                    // non-permittable block always enables the card; a permittable one enables it
                    // only when permitted.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected") && megjelenik.isVisible()) {
                    // This runs only while megjelenik is visible, that is, when the last clicked
                    // block was permittable. The checkbox and the card's enabled state are then
                    // resynchronized from the block that fired the event.
                    megjelenik.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };

    /**
     * initComponents must run first, because every widget field used below is null until it does.
     */
    public PDFPrepaymentRequestSettings() {
        initComponents();
        // Sub-panels get their keys here, before initialize calls their own initialize.
        mainPanel.setKey("movement.printout.prepaymentRequest");
        otherPanel.setKey("movement.printout.prepaymentRequest");
        companyPanel.setKey("movement.printout.prepaymentRequest");
        customerPanel.setKey("movement.printout.prepaymentRequest");
        // The two editors get distinct keys that extend the prefix and end in ".editor".
        notesText.setKey("movement.printout.prepaymentRequest.notesText.editor");
        extraPageText.setKey("movement.printout.prepaymentRequest.extraPageText.editor");
        company.load();

        // A block key becomes the suffix of that block's permitted setting. For example,
        // productsBlock is stored as "movement.printout.prepaymentRequest.itemsBlock", not under
        // its field name.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        datesBlock.setKey("datesBlock");
        movementBlock.setKey("movementBlock");
        productsBlock.setKey("itemsBlock");
        otherBlock.setKey("otherBlock");
        sumBlock.setKey("sumBlock");
        notesBlock.setKey("notesBlock");
        extraPageBlock.setKey("extraPageBlock");

        // Loads the PRODUCT_MOVEMENT table definition to offer one checkbox per column. The boxes
        // are built only here, so later columns appear only in a newly constructed instance.
        DataTable t = new DataTable("PRODUCT_MOVEMENT");
        t.load();
        JCheckBox box;
        // The first box is a fixed extra option, unchecked by default and stored under
        // ".movement.data.showUnfilled" rather than under a column.
        movementDataPanel.add(box = new JCheckBox(bundle.getString("STORE_SHOW_UNFILLED_DATA_FIELDS")));
        box.setSelected(false);
        movementDataMap.put(box, ".movement.data.showUnfilled");

        // Columns are visited in getColumns order, which becomes the top-to-bottom order in the
        // vertically stacked movementDataPanel.
        for (DataColumn row : t.getColumns()) {
            // For a column named AMOUNT, the full stored key becomes
            // "movement.printout.prepaymentRequest.movement.data.AMOUNT". Columns with a null or
            // empty name get no box and no map entry.
            String k = ".movement.data."+row.getColumnName();
            if (row.getColumnName() != null && row.getColumnName().length()>0) {
                movementDataPanel.add(box = new JCheckBox(row.getColumnName()));
                // Column boxes start checked, and initialize uses this current state as the
                // default when nothing is stored.
                box.setSelected(true);
                movementDataMap.put(box, k);
            }
        }

        // Both pages are scanned because extraPageBlock sits on page1, apart from the other
        // blocks. Any PrintoutBlock placed on either page is wired here.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        // Non-permittable blocks have no megjelenik box. The listener hides it for them and always
        // enables their card.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);

        // Permittable blocks can be switched off through megjelenik, and their card is disabled
        // while they are not permitted.
        datesBlock.setPermittable(true);
        movementBlock.setPermittable(true);
        productsBlock.setPermittable(true);
        otherBlock.setPermittable(true);
        sumBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // Only extraPageBlock starts unpermitted. initialize falls back to isDefaultPermitted when
        // nothing is stored, so the extra page is off until switched on.
        extraPageBlock.setDefaultPermitted(false);

        mainBlock.setTitle(bundle.getString("PREPAYMENT_REQUEST"));
        customerBlock.setTitle(bundle.getString("STORE_BUYER"));
        companyBlock.setTitle(bundle.getString("STORE_SELLER"));
        datesBlock.setTitle(bundle.getString("STORE_DATES"));
        movementBlock.setTitle(bundle.getString("STORE_DATA"));
        productsBlock.setTitle(bundle.getString("STORE_ITEMS"));
        otherBlock.setTitle(bundle.getString("STORE_OTHER"));
        sumBlock.setTitle(bundle.getString("STORE_SUM"));
        notesBlock.setTitle(bundle.getString("STORE_NOTE"));
        extraPageBlock.setTitle(bundle.getString("STORE_EXTRA_PAGE"));

        // Every tile icon is requested at size 22. sumBlock draws the Σ character in a bold font
        // of that size instead of using an image.
        mainBlock.setIcon(Movement.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        movementBlock.setIcon(Movement.getIcon(22));
        productsBlock.setIcon(ItemLogic.getIcon(22));
        otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        sumBlock.setIcon(new TextIcon("\u03A3", new Font("Default", Font.BOLD, 22)));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // Starts with mainBlock selected and its title shown. This matches the "bizonylat" card,
        // which CardLayout shows first because mainPanel was the first card added.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());

        // Hidden, as the listener would leave it for the non-permittable mainBlock.
        megjelenik.setSelected(true);
        megjelenik.setVisible(false);
        jSeparator4.setVisible(false);

        // Enables whichever card is visible at this point.
        setTopPanelEnabled(true);
    }

    /**
     * Each p.get passes its own default for a missing key. A key spelled differently here than in
     * deinitialize would always read its default.
     */
    public void initialize() {
        mainBlock.setTitle(bundle.getString("PREPAYMENT_REQUEST"));
        notesText.initialize();
        extraPageText.initialize();
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        // Sub-panels load their own values using the keys set in the constructor.
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();

        // All three date options default to shown.
        creationDate.setSelected(p.get("movement.printout.prepaymentRequest.date.creation", true));
        deadlineDate.setSelected(p.get("movement.printout.prepaymentRequest.date.deadline", true));
        closingDate.setSelected(p.get("movement.printout.prepaymentRequest.date.closing", true));

        // The default for each box is its current state. On first use, column boxes therefore come
        // up checked and showUnfilled unchecked. The suffix already starts with a dot, so no
        // separator is added.
        for (Map.Entry<JCheckBox, String> e : movementDataMap.entrySet())
            e.getKey().setSelected(p.get("movement.printout.prepaymentRequest"+e.getValue(), e.getKey().isSelected()));

        // With nothing stored, description, serial number, discount, tax rate, net price, net sum,
        // gross discount sum and gross sum come up checked. The others below come up unchecked.
        productDescription.setSelected(p.get("movement.printout.prepaymentRequest.item.description", true));
        productSerialNumber.setSelected(p.get("movement.printout.prepaymentRequest.item.serialNumber", true));
        productRegisterNumber.setSelected(p.get("movement.printout.prepaymentRequest.item.registerNumber", false));
        productCode.setSelected(p.get("movement.printout.prepaymentRequest.item.code", false));
        productItemNumber.setSelected(p.get("movement.printout.prepaymentRequest.item.itemNumber", false));
        productClassificationNumber.setSelected(p.get("movement.printout.prepaymentRequest.item.classificationNumber", false));
        productFactoryNumber.setSelected(p.get("movement.printout.prepaymentRequest.item.factoryNumber", false));
        productDiscount.setSelected(p.get("movement.printout.prepaymentRequest.item.discount", true));
        productTaxRate.setSelected(p.get("movement.printout.prepaymentRequest.item.taxRate", true));
        productNetPrice.setSelected(p.get("movement.printout.prepaymentRequest.item.netPrice", true));
        productTax.setSelected(p.get("movement.printout.prepaymentRequest.item.tax", false));
        productGrossPrice.setSelected(p.get("movement.printout.prepaymentRequest.item.grossPrice", false));
        productNetSum.setSelected(p.get("movement.printout.prepaymentRequest.item.netSum", true));
        productTaxSum.setSelected(p.get("movement.printout.prepaymentRequest.item.taxSum", false));
        // productGrossSumWithoutDiscount is stored under "item.sumWithoutDiscount", and
        // deinitialize uses the same key.
        productGrossSumWithoutDiscount.setSelected(p.get("movement.printout.prepaymentRequest.item.sumWithoutDiscount", false));
        productGrossDiscountSum.setSelected(p.get("movement.printout.prepaymentRequest.item.grossDiscountSum", true));
        productGrossSum.setSelected(p.get("movement.printout.prepaymentRequest.item.grossSum", true));
        // otherPanel loads with the key given in the constructor.
        otherPanel.initialize();

        movementNotes.setSelected(p.get("movement.printout.prepaymentRequest.notes.movement", true));
        // Falls back to 0 empty rows, the same as the spinner's initial value.
        notesEmptyRows.setValue(p.get("movement.printout.prepaymentRequest.notes.emptyRows", 0));
        notesText.setText(p.get("movement.printout.prepaymentRequest.notes.text", ""));

        // Title and text default to empty strings.
        extraPageTitle.setText(p.get("movement.printout.prepaymentRequest.extraPage.title", ""));
        extraPageText.setText(p.get("movement.printout.prepaymentRequest.extraPage.text", ""));


        // Each block's permitted flag is read under the prefix plus its key, falling back to
        // isDefaultPermitted.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermitted(p.get("movement.printout.prepaymentRequest."+blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }

        // page1 supplies extraPageBlock, whose fallback is false.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermitted(p.get("movement.printout.prepaymentRequest."+blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }

    /**
     * Mirrors initialize key for key. The sub-panels save first, then this page's own controls,
     * then the block flags, and the two editors are deinitialized only after their text has been
     * read.
     */
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        // Sub-panels save through their own deinitialize with the keys from the constructor.
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();

        // Writes back the three date options under the same keys initialize read.
        p.set("movement.printout.prepaymentRequest.date.creation", creationDate.isSelected());
        p.set("movement.printout.prepaymentRequest.date.deadline", deadlineDate.isSelected());
        p.set("movement.printout.prepaymentRequest.date.closing", closingDate.isSelected());

        // Each box goes back under the same concatenated key read in initialize, such as
        // "movement.printout.prepaymentRequest.movement.data.showUnfilled".
        for (Map.Entry<JCheckBox, String> e : movementDataMap.entrySet())
            p.set("movement.printout.prepaymentRequest"+e.getValue(), e.getKey().isSelected());

        p.set("movement.printout.prepaymentRequest.item.description", productDescription.isSelected());
        p.set("movement.printout.prepaymentRequest.item.serialNumber", productSerialNumber.isSelected());
        p.set("movement.printout.prepaymentRequest.item.registerNumber", productRegisterNumber.isSelected());
        p.set("movement.printout.prepaymentRequest.item.code", productCode.isSelected());
        p.set("movement.printout.prepaymentRequest.item.itemNumber", productItemNumber.isSelected());
        p.set("movement.printout.prepaymentRequest.item.classificationNumber", productClassificationNumber.isSelected());
        p.set("movement.printout.prepaymentRequest.item.factoryNumber", productFactoryNumber.isSelected());
        p.set("movement.printout.prepaymentRequest.item.discount", productDiscount.isSelected());
        p.set("movement.printout.prepaymentRequest.item.taxRate", productTaxRate.isSelected());
        p.set("movement.printout.prepaymentRequest.item.netPrice", productNetPrice.isSelected());
        p.set("movement.printout.prepaymentRequest.item.tax", productTax.isSelected());
        p.set("movement.printout.prepaymentRequest.item.grossPrice", productGrossPrice.isSelected());
        p.set("movement.printout.prepaymentRequest.item.netSum", productNetSum.isSelected());
        p.set("movement.printout.prepaymentRequest.item.taxSum", productTaxSum.isSelected());
        p.set("movement.printout.prepaymentRequest.item.sumWithoutDiscount", productGrossSumWithoutDiscount.isSelected());
        p.set("movement.printout.prepaymentRequest.item.grossDiscountSum", productGrossDiscountSum.isSelected());
        p.set("movement.printout.prepaymentRequest.item.grossSum", productGrossSum.isSelected());
        otherPanel.deinitialize();

        p.set("movement.printout.prepaymentRequest.notes.movement", movementNotes.isSelected());
        // The cast holds because the spinner's SpinnerNumberModel works with Integer values, and
        // initialize supplies an int.
        p.set("movement.printout.prepaymentRequest.notes.emptyRows", ((Integer)notesEmptyRows.getValue()).intValue());
        p.set("movement.printout.prepaymentRequest.notes.text", notesText.getText());

        p.set("movement.printout.prepaymentRequest.extraPage.title", extraPageTitle.getText());
        p.set("movement.printout.prepaymentRequest.extraPage.text", extraPageText.getText());

        // Writes one flag per block, including the three non-permittable ones, whose flag the
        // hidden megjelenik box does not change.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                p.set("movement.printout.prepaymentRequest."+blokk.getKey(), blokk.isPermitted());
            }
        }

        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                p.set("movement.printout.prepaymentRequest."+blokk.getKey(), blokk.isPermitted());
            }
        }

        // The editors are torn down last, after getText has read their contents above.
        notesText.deinitialize();
        extraPageText.deinitialize();
    }

    /**
     * Returns the first visible JPanel child of cards. CardLayout keeps only the current card
     * visible, so this is the card being shown. It returns null if that card is not a JPanel.
     */
    private JPanel getTopPanel() {
        for (Component c : cards.getComponents()) {
            if (c instanceof JPanel && c.isVisible()) {
                return (JPanel)c;
            }
        }
        return null;
    }

    /**
     * A null from getTopPanel makes this do nothing.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel p = getTopPanel();
        if (p!=null)
            p.setEnabled(enabled);
    }

    /**
     * Title of this settings page, from the shared bundle.
     */
    @Override
    public String getTitle() {
        return bundle.getString("STORE_MOVEMENT_PRINTOUT_SETTINGS");
    }

    /**
     * A 48-pixel logo, the same image as otherBlock's icon at a larger size.
     */
    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        // Creates all widgets first, then sets their properties and adds them to containers. The
        // names passed to cards.add here are the ones the block listener shows.
        dateButtonGroup = new javax.swing.ButtonGroup();
        pagePanel = new net.norvoto.swings.GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        datesBlock = new net.norvoto.ws.print.PrintoutBlock();
        movementBlock = new net.norvoto.ws.print.PrintoutBlock();
        productsBlock = new net.norvoto.ws.print.PrintoutBlock();
        sumBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        otherBlock = new net.norvoto.ws.print.PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        megjelenitoPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel();
        datesPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        creationDate = new javax.swing.JCheckBox();
        deadlineDate = new javax.swing.JCheckBox();
        closingDate = new javax.swing.JCheckBox();
        movementPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        movementDataScrollPane = new javax.swing.JScrollPane();
        movementDataPanel = new javax.swing.JPanel();
        companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
        customerPanel = new net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel();
        productsPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        productSerialNumber = new javax.swing.JCheckBox();
        productRegisterNumber = new javax.swing.JCheckBox();
        productCode = new javax.swing.JCheckBox();
        productItemNumber = new javax.swing.JCheckBox();
        productClassificationNumber = new javax.swing.JCheckBox();
        productDiscount = new javax.swing.JCheckBox();
        productTaxRate = new javax.swing.JCheckBox();
        productNetPrice = new javax.swing.JCheckBox();
        productTax = new javax.swing.JCheckBox();
        productGrossPrice = new javax.swing.JCheckBox();
        productNetSum = new javax.swing.JCheckBox();
        productTaxSum = new javax.swing.JCheckBox();
        productGrossSum = new javax.swing.JCheckBox();
        emptyLabel2 = new javax.swing.JLabel();
        productFactoryNumber = new javax.swing.JCheckBox();
        productDescription = new javax.swing.JCheckBox();
        productGrossSumWithoutDiscount = new javax.swing.JCheckBox();
        productGrossDiscountSum = new javax.swing.JCheckBox();
        sumPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        notesPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        movementNotes = new javax.swing.JCheckBox();
        notesText = new net.norvoto.ws.swings.NotesEditor();
        megjegyzesSorkihagyasCimke = new javax.swing.JLabel();
        notesEmptyRows = new javax.swing.JSpinner();
        otherPanel = new net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel();
        extraPagePanel = new net.norvoto.swings.JPanelWithEnableFeature();
        extraPageText = new net.norvoto.ws.swings.NotesEditor();
        kiegeszitoLabel = new javax.swing.JLabel();
        extraPageTitle = new javax.swing.JTextField();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        megjelenik = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Minimum and preferred size are both 850 by 550. The page preview goes west and the
        // settings area in the center of a BorderLayout.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        // The vertical separator spans both grid rows in column 1, to the right of the two preview
        // pages in column 0.
        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        // page is a white 300 by 390 sheet with a line and raised bevel border, holding every
        // block except extraPageBlock.
        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        // mainBlock spans both columns of the top row.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        // customerBlock and companyBlock share row 1: customer at gridx 1 on the right, company at
        // gridx 0 on the left, each with half the horizontal weight.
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

        // The remaining blocks each take a full-width row from 2 to 7. otherBlock in row 7 gets
        // weighty 0.5 and a top anchor, so spare height collects below the blocks instead of
        // spreading them apart.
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
        page.add(movementBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(productsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(sumBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        // page1 is a second sheet, 40 pixels high, holding only extraPageBlock. Its north anchor
        // and weighty keep it just below page.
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

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        megjelenitoPanel.setLayout(new java.awt.BorderLayout());

        // cards holds one panel per block, under the names the listener shows, and CardLayout
        // displays one at a time.
        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "bizonylat");

        // The three date checkboxes are stacked vertically.
        datesPanel.setLayout(new javax.swing.BoxLayout(datesPanel, javax.swing.BoxLayout.PAGE_AXIS));

        creationDate.setText(bundle.getString("STORE_PRINTING_TIME")); // NOI18N
        datesPanel.add(creationDate);

        deadlineDate.setText(bundle.getString("STORE_DEADLINE")); // NOI18N
        datesPanel.add(deadlineDate);

        closingDate.setText(bundle.getString("CLOSING_TIME")); // NOI18N
        datesPanel.add(closingDate);

        cards.add(datesPanel, "datumok");

        movementPanel.setLayout(new java.awt.BorderLayout());

        // movementDataPanel is filled by the constructor and scrolls when there are many columns.
        // It is transparent so the card background shows through.
        movementDataScrollPane.setBorder(null);

        movementDataPanel.setBorder(null);
        movementDataPanel.setOpaque(false);
        movementDataPanel.setLayout(new javax.swing.BoxLayout(movementDataPanel, javax.swing.BoxLayout.PAGE_AXIS));
        movementDataScrollPane.setViewportView(movementDataPanel);

        movementPanel.add(movementDataScrollPane, java.awt.BorderLayout.CENTER);

        cards.add(movementPanel, "movement");
        cards.add(companyPanel, "ceg");
        cards.add(customerPanel, "megrendelo");

        // The product rows are ordered by their gridy values, not by the order they are added:
        // serial 0, register 1, description 2, item number 3, code 4, classification 5, factory 6,
        // then discount 7 through gross sum 16.
        productsPanel.setLayout(new java.awt.GridBagLayout());

        productSerialNumber.setText(bundle.getString("STORE_ID")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productSerialNumber, gridBagConstraints);

        productRegisterNumber.setText(bundle.getString("STORE_DB_ID")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productRegisterNumber, gridBagConstraints);

        productCode.setText(bundle.getString("STORE_CODE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productCode, gridBagConstraints);

        productItemNumber.setText(bundle.getString("STORE_ITEM_NUMBER")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productItemNumber, gridBagConstraints);

        productClassificationNumber.setText(bundle.getString("STORE_CLASSIFICATION_NUMBER")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productClassificationNumber, gridBagConstraints);

        productDiscount.setText(bundle.getString("STORE_DISCOUNT")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productDiscount, gridBagConstraints);

        productTaxRate.setText(bundle.getString("STORE_TAX_RATE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productTaxRate, gridBagConstraints);

        productNetPrice.setText(bundle.getString("STORE_NET_UNIT_PRICE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productNetPrice, gridBagConstraints);

        productTax.setText(bundle.getString("STORE_UNIT_TAX")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productTax, gridBagConstraints);

        productGrossPrice.setText(bundle.getString("STORE_GROSS_UNIT_PRICE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productGrossPrice, gridBagConstraints);

        productNetSum.setText(bundle.getString("STORE_NET_SUM")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productNetSum, gridBagConstraints);

        productTaxSum.setText(bundle.getString("STORE_TAX_SUM")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productTaxSum, gridBagConstraints);

        productGrossSum.setText(bundle.getString("STORE_GROSS_SUM")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productGrossSum, gridBagConstraints);

        // emptyLabel2 in row 17 takes the spare height with fill BOTH and weighty 0.5, pushing the
        // checkboxes to the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        productsPanel.add(emptyLabel2, gridBagConstraints);

        productFactoryNumber.setText(bundle.getString("STORE_FACTORY_NUMBER")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productFactoryNumber, gridBagConstraints);

        // Unlike its neighbours, productDescription spans three columns.
        productDescription.setText(bundle.getString("STORE_DESCRIPTION")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productDescription, gridBagConstraints);

        // These two use LINE_START and no weightx, unlike the rows around them.
        productGrossSumWithoutDiscount.setText(bundle.getString("STORE_GROSS_WITHOUT_DISCOUNT")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        productsPanel.add(productGrossSumWithoutDiscount, gridBagConstraints);

        productGrossDiscountSum.setText(bundle.getString("STORE_GROSS_DISCOUNT_SUM")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        productsPanel.add(productGrossDiscountSum, gridBagConstraints);

        cards.add(productsPanel, "termekek");

        sumPanel.setLayout(new javax.swing.BoxLayout(sumPanel, javax.swing.BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "osszeg");

        // Notes card layout: movementNotes in row 0, the empty-row label and spinner in row 1, and
        // notesText in row 2 taking the spare space.
        notesPanel.setLayout(new java.awt.GridBagLayout());

        movementNotes.setText(bundle.getString("STORE_MOVEMENT_NOTES")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        notesPanel.add(movementNotes, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        notesPanel.add(notesText, gridBagConstraints);

        megjegyzesSorkihagyasCimke.setText(bundle.getString("STORE_LINE_SPACE")+":"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        notesPanel.add(megjegyzesSorkihagyasCimke, gridBagConstraints);

        // Starts at 0, with minimum 0, no maximum and step 1. These Integer values are what
        // deinitialize casts.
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

        cards.add(notesPanel, "megjegyzes");
        cards.add(otherPanel, "egyeb");

        // Extra page card layout: title label and field in row 0, and the editor below filling the
        // rest.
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

        kiegeszitoLabel.setText(bundle.getString("STORE_TITLE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        extraPagePanel.add(kiegeszitoLabel, gridBagConstraints);

        extraPageTitle.setMinimumSize(new java.awt.Dimension(250, 27));
        extraPageTitle.setPreferredSize(new java.awt.Dimension(250, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        extraPagePanel.add(extraPageTitle, gridBagConstraints);

        cards.add(extraPagePanel, "kiegeszitoOldal");

        megjelenitoPanel.add(cards, java.awt.BorderLayout.CENTER);

        // Header above the cards: the selected block's label, a separator, megjelenik and
        // jSeparator4. The last two are hidden together for non-permittable blocks.
        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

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

        megjelenik.setText(bundle.getString("STORE_SHOW_ON_PRINTOUT")); // NOI18N
        // Clicks on the box go to megjelenikActionPerformed, which writes the box state into the
        // selected block.
        megjelenik.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                megjelenikActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(megjelenik, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints);

        megjelenitoPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(megjelenitoPanel, java.awt.BorderLayout.CENTER);
    }

    private void mentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
    }//GEN-LAST:event_mentButtonActionPerformed

    /**
     * Copies the megjelenik state into the selected block and enables or disables the shown card
     * to match. The box is visible only for permittable blocks, so the enable argument reduces to
     * the box state. Each page stops at its first selected block, and both pages are searched
     * because the selection may be on page1.
     */
    private void megjelenikActionPerformed(ActionEvent evt) {//GEN-FIRST:event_megjelenikActionPerformed
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(megjelenik.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || megjelenik.isSelected());
                    break;
                }
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(megjelenik.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || megjelenik.isSelected());
                    break;
                }
            }
        }
    }//GEN-LAST:event_megjelenikActionPerformed

    // </editor-fold>
    
    // Variables declaration - do not modify
    private javax.swing.JPanel cards;
    private javax.swing.JCheckBox closingDate;
    private net.norvoto.ws.print.PrintoutBlock companyBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel companyPanel;
    private javax.swing.JCheckBox creationDate;
    private net.norvoto.ws.print.PrintoutBlock customerBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel customerPanel;
    private javax.swing.ButtonGroup dateButtonGroup;
    private net.norvoto.ws.print.PrintoutBlock datesBlock;
    private javax.swing.JPanel datesPanel;
    private javax.swing.JCheckBox deadlineDate;
    private javax.swing.JLabel emptyLabel2;
    private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
    private javax.swing.JPanel extraPagePanel;
    private net.norvoto.ws.swings.NotesEditor extraPageText;
    private javax.swing.JTextField extraPageTitle;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel kiegeszitoLabel;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private net.norvoto.ws.print.PrintoutBlock mainBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel mainPanel;
    private javax.swing.JLabel megjegyzesSorkihagyasCimke;
    /**
     * Read and written by both the block listener and megjelenikActionPerformed.
     */
    private javax.swing.JCheckBox megjelenik;
    private javax.swing.JPanel megjelenitoPanel;
    private net.norvoto.ws.print.PrintoutBlock movementBlock;
    private javax.swing.JPanel movementDataPanel;
    private javax.swing.JCheckBox movementNotes;
    private javax.swing.JPanel movementPanel;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private javax.swing.JSpinner notesEmptyRows;
    private javax.swing.JPanel notesPanel;
    private net.norvoto.ws.swings.NotesEditor notesText;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel otherPanel;
    /**
     * The two preview sheets. Every loop over blocks walks both.
     */
    private javax.swing.JPanel page;
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private javax.swing.JCheckBox productClassificationNumber;
    private javax.swing.JCheckBox productCode;
    private javax.swing.JCheckBox productDescription;
    private javax.swing.JCheckBox productDiscount;
    private javax.swing.JCheckBox productFactoryNumber;
    private javax.swing.JCheckBox productGrossDiscountSum;
    private javax.swing.JCheckBox productGrossPrice;
    private javax.swing.JCheckBox productGrossSum;
    private javax.swing.JCheckBox productGrossSumWithoutDiscount;
    private javax.swing.JCheckBox productItemNumber;
    private javax.swing.JCheckBox productNetPrice;
    private javax.swing.JCheckBox productNetSum;
    private javax.swing.JCheckBox productRegisterNumber;
    private javax.swing.JCheckBox productSerialNumber;
    private javax.swing.JCheckBox productTax;
    private javax.swing.JCheckBox productTaxRate;
    private javax.swing.JCheckBox productTaxSum;
    private net.norvoto.ws.print.PrintoutBlock productsBlock;
    private javax.swing.JPanel productsPanel;
    private net.norvoto.ws.print.PrintoutBlock sumBlock;
    private javax.swing.JPanel sumPanel;
    private javax.swing.JScrollPane movementDataScrollPane;
    // End of variables declaration

    @Override
    public String getKey() {
        // The same prefix used for every stored key in initialize and deinitialize.
        return key;
    }
}
