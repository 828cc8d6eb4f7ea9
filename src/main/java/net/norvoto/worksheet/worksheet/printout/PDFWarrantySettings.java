/*
 * Builds the settings panel for the warranty PDF printout. On the left, a mock page shows one
 * PrintoutBlock tile per printout section, held in `page` plus `page1` for the extra page. On the
 * right, a CardLayout shows one settings card per section. Clicking a tile selects it, clears the
 * others, updates the header label and icon, and shows the matching card. The `show` checkbox
 * decides whether a permittable section is printed, and its state also enables or disables the
 * visible card. The constructor must set every panel and block key before `initialize()` reads
 * stored values under the `worksheet.printout.warranty` prefix, and `deinitialize()` writes the
 * same keys back.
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

import net.norvoto.swings.GradientPanel;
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
 * Jótállás PDF nyomtatás beállítása
 */
public class PDFWarrantySettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
    
    /**
     * A single static bundle shared by all instances; it supplies every block title and the label
     * texts built in `initComponents`.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    
    /**
     * Prefix for every stored setting of this printout. For example, the conditions text is stored
     * under `worksheet.printout.warranty.conditions.text`, and the problems block flag under
     * `worksheet.printout.warranty.problemsBlock`.
     */
    private final String key = "worksheet.printout.warranty";

    /** {@inheritDoc} */
    @Override
    public String getKey() {
        // Returns the same prefix that the sub-panels receive through `setKey`, so callers and
        // panels agree on one settings namespace.
        return key;
    }
    
    /**
     * Konstruktor. 
     */
    public PDFWarrantySettings() {
        // Must run first, because every panel, block and container field used below is created
        // only here; calling `setKey` before it would hit null fields.
        initComponents();
        //Kulcs beállítása
        mainPanel.setKey(key);
        customerPanel.setKey(key);
        companyPanel.setKey(key);
        tirePanel.setKey(key);
        thingPanel.setKey(key);
        worksheetPanel.setKey(key);
        datesPanel.setKey(key);
        problemsPanel.setKey(key);
        itemsPanel.setKey(key);
        notesPanel.setKey(key);
        // The handover panel gets its own sub-prefix, `worksheet.printout.warranty.handover`,
        // while every other panel shares the plain prefix.
        handoverPanel.setKey(key + ".handover");
        extraPagePanel.setKey(key);
        //Blokk kulcsok beállítása
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        datesBlock.setKey("datesBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        problemsBlock.setKey("problemsBlock");
        productsBlock.setKey("itemsBlock");
        sumBlock.setKey("sumBlock");
        coonditionsBlock.setKey("conditionsBlock");
        exceptionsBlock.setKey("exceptionsBlock");
        regularCheckBlock.setKey("regularCheckBlock");
        extensionBlock.setKey("extensionBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");
        //Blokkok figyelése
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
        //Blokkok láthatóságának beállítása
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        tireBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        worksheetBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        problemsBlock.setPermittable(true);
        productsBlock.setPermittable(true);
        sumBlock.setPermittable(true);
        coonditionsBlock.setPermittable(true);
        exceptionsBlock.setPermittable(true);
        regularCheckBlock.setPermittable(true);
        extensionBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        // The extra page block gets a different default through `setDefaultPermitted`, instead of
        // having its current permitted flag changed as the two blocks below do.
        extraPageBlock.setDefaultPermitted(false);
        // These starting values act as fallbacks. `initialize()` passes each block's current
        // `isPermitted()` as the default, so with no stored value the worksheet and problems
        // blocks stay off.
        worksheetBlock.setPermitted(false);
        problemsBlock.setPermitted(false);
        //Blokk címek beállítása
        mainBlock.setTitle(bundle.getString("WORKSHEET_WARRANTY"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        // Unlike the other titles, this one comes from `Thing.getName()` rather than from the
        // bundle.
        thingBlock.setTitle(Thing.getName());
        worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
        problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        productsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
        coonditionsBlock.setTitle(bundle.getString("WORKSHEET_STATES"));
        exceptionsBlock.setTitle(bundle.getString("WORKSHEET_EXCEPTIONS"));
        regularCheckBlock.setTitle(bundle.getString("WORKSHEET_REGULAR_CHECK"));
        extensionBlock.setTitle(bundle.getString("WORKSHEET_EXTENSION"));
        notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        handoverBlock.setTitle(bundle.getString("WORKSHEET_SIGN"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));
        //Ikonok beállítása
        mainBlock.setIcon(Thing.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));
        datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        problemsBlock.setIcon(Problem.getIcon(22));
        productsBlock.setIcon(ItemLogic.getIcon(22));
        // The sum block has no image icon; a bold Σ glyph at size 22 is drawn as a text icon to
        // match the 22-pixel icons.
        sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        coonditionsBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        exceptionsBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        regularCheckBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        extensionBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        //Beállítások kiválasztása
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        show.setVisible(false);
        jSeparator4.setVisible(false);
        setTopPanelEnabled(true);
    }
    
    /** {@inheritDoc} */
    @Override
    public void initialize() {
        // The four text editors are initialized before any text is loaded into them further down.
        conditionsText.initialize();
        exceptionsText.initialize();
        regularCheckText.initialize();
        extensionsText.initialize();
        // The settings store is looked up once and reused for every read below.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        tirePanel.initialize();
        thingPanel.initialize();
        worksheetPanel.initialize();
        datesPanel.initialize();;
        problemsPanel.initialize();
        itemsPanel.initialize();
        // When a key is missing, texts default to the empty string and spinner values to 0, the
        // spinner models' own minimum.
        conditionsText.setText(settings.get(key + ".conditions.text", ""));
        feltetelekSorkihagyas.setValue(settings.get(key + ".conditions.emptyRows", 0));
        exceptionsText.setText(settings.get(key + ".exceptions.text", ""));
        kivetelekSorkihagyas.setValue(settings.get(key + ".exceptions.emptyRows", 0));
        regularCheckText.setText(settings.get(key + ".regularCheck.text", ""));
        idoszakosEllenorzesSorkihagyas.setValue(settings.get(key + ".regularCheck.emptyRows", 0));
        extensionsText.setText(settings.get(key + ".extension.text", ""));
        kiegeszitesSorkihagyas.setValue(settings.get(key + ".extension.emptyRows", 0));
        notesPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();
        // Restores each block's printed flag from `<prefix>.<blockKey>`, falling back to the value
        // set in the constructor. For example, if `worksheet.printout.warranty.problemsBlock` is
        // absent, problemsBlock stays false.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock block = ((PrintoutBlock)c);
                block.setPermitted(settings.get(key + "." + block.getKey(), block.isPermitted()));
            }
        }
        // The extra page lives in `page1`, so it needs a separate pass over the same logic.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock block = ((PrintoutBlock)c);
                block.setPermitted(settings.get(key + "." + block.getKey(), block.isPermitted()));
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void deinitialize() {
        // Writes back exactly the keys that `initialize()` reads, so a load–save–load round trip
        // keeps the values.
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
        settings.set(key + ".conditions.text", conditionsText.getText());
        // The spinner value is an Object; the cast unboxes it, which works because each spinner
        // model was built with Integer values.
        settings.set(key + ".conditions.emptyRows", (int)feltetelekSorkihagyas.getValue());
        settings.set(key + ".exceptions.text", exceptionsText.getText());
        settings.set(key + ".exceptions.emptyRows", (int)kivetelekSorkihagyas.getValue());
        settings.set(key + ".regularCheck.text", regularCheckText.getText());
        settings.set(key + ".regularCheck.emptyRows", (int)idoszakosEllenorzesSorkihagyas.getValue());
        settings.set(key + ".extension.text", extensionsText.getText());
        settings.set(key + ".extension.emptyRows", (int)kiegeszitesSorkihagyas.getValue());
        notesPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();
        // The flag is stored for every block, including non-permittable ones, whose flags
        // `initialize()` reads back the same way.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = ((PrintoutBlock)c);
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = ((PrintoutBlock)c);
                settings.set(key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        // The text editors are deinitialized only after their texts have been read into the
        // settings above; moving these calls earlier would save text from editors that had already
        // been deinitialized.
        conditionsText.deinitialize();
        exceptionsText.deinitialize();
        regularCheckText.deinitialize();
        extensionsText.deinitialize();
    }
    
    /** Blokkok figyelése */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Events from any source that is not a PrintoutBlock are ignored.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) {
                        // Clears the selection on every other block across both pages, so after a
                        // click the clicked block is the only selected one; `showActionPerformed`
                        // relies on this.
                        if ((c instanceof PrintoutBlock) && (c != blokk)) ((PrintoutBlock)c).setSelected(false);
                    }
                    for (Component c : page1.getComponents()) {
                        if ((c instanceof PrintoutBlock) && (c != blokk)) ((PrintoutBlock)c).setSelected(false);
                    }
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // For a permittable block, the checkbox mirrors its printed flag. For a
                    // non-permittable block, the checkbox is forced on and hidden together with
                    // its separator, because that section is always printed.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // Each string below must match the name given to that card in `cards.add`
                    // inside `initComponents`. A block with no branch here leaves the previous
                    // card showing.
                    CardLayout layout = (CardLayout)cards.getLayout();
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == customerBlock) {
                        layout.show(cards, "customer");
                    } else if (blokk == datesBlock) {
                        layout.show(cards, "dates");
                    } else if (blokk == tireBlock) {
                        layout.show(cards, "tire");
                    } else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == worksheetBlock) {
                        layout.show(cards, "worksheet");
                    } else if (blokk == problemsBlock) {
                        layout.show(cards, "problems");
                    } else if (blokk == productsBlock) {
                        layout.show(cards, "items");
                    } else if (blokk == sumBlock) {
                        layout.show(cards, "sum");
                    } else if (blokk == coonditionsBlock) {
                        layout.show(cards, "conditions");
                    } else if (blokk == exceptionsBlock) {
                        layout.show(cards, "exceptions");
                    } else if (blokk == regularCheckBlock) {
                        layout.show(cards, "regularCheck");
                    } else if (blokk == extensionBlock) {
                        layout.show(cards, "extension");
                    } else if (blokk == notesBlock) {
                        layout.show(cards, "notes");
                    } else if (blokk == handoverBlock) {
                        layout.show(cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(cards, "extraPage");
                    }
                    // This runs after `layout.show` because `getTopPanel` finds the card that is
                    // currently visible. Example: problemsBlock is permittable and off by default,
                    // so its card is disabled; mainBlock is not permittable, so its card is always
                    // enabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
                    show.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };
    
    /** Visszaadja a megjelenített kártyát */
    private JPanel getTopPanel() {
        // CardLayout keeps only the current card visible, so the first visible JPanel child is the
        // card on display. A visible card that is not a JPanel is never returned.
        for (Component component : cards.getComponents()) {
            if ((component instanceof JPanel) && component.isVisible()) {
                return (JPanel)component;
            }
        }
        // Null when no child is both visible and a JPanel, for example while `cards` has no
        // children.
        return null;
    }
    
    /** Megjelenített panel tartalmát állítja 
     * @param enabled A tartalom állapota */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        // With no card found, enabling or disabling does nothing instead of throwing.
        if (panel != null) panel.setEnabled(enabled);
    }
    
    /**
     * A 48-pixel version of the justify icon, larger than the 22-pixel block icons.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The left column, holding the mock page and the extra page; its gradient runs toward the
        // bottom edge.
        pagePanel = new GradientPanel(javax.swing.SwingConstants.BOTTOM);
        jSeparator2 = new javax.swing.JSeparator();
        // The mock main page. Its PrintoutBlock children are what the constructor, `initialize()`,
        // `deinitialize()` and the listener iterate over.
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
        datesBlock = new net.norvoto.ws.print.PrintoutBlock();
        tireBlock = new net.norvoto.ws.print.PrintoutBlock();
        thingBlock = new net.norvoto.ws.print.PrintoutBlock();
        worksheetBlock = new net.norvoto.ws.print.PrintoutBlock();
        problemsBlock = new net.norvoto.ws.print.PrintoutBlock();
        productsBlock = new net.norvoto.ws.print.PrintoutBlock();
        coonditionsBlock = new net.norvoto.ws.print.PrintoutBlock();
        exceptionsBlock = new net.norvoto.ws.print.PrintoutBlock();
        regularCheckBlock = new net.norvoto.ws.print.PrintoutBlock();
        extensionBlock = new net.norvoto.ws.print.PrintoutBlock();
        notesBlock = new net.norvoto.ws.print.PrintoutBlock();
        handoverBlock = new net.norvoto.ws.print.PrintoutBlock();
        sumBlock = new net.norvoto.ws.print.PrintoutBlock();
        // The second mock page, holding only the extra page block; it is iterated separately from
        // `page`.
        page1 = new javax.swing.JPanel();
        extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
        contentPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel();
        companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
        customerPanel = new net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel();
        thingPanel = new net.norvoto.worksheet.worksheet.printout.PDFThingSettingsPanel();
        worksheetPanel = new net.norvoto.worksheet.worksheet.printout.PDFWorksheetSettingsPanel();
        datesPanel = new net.norvoto.worksheet.worksheet.printout.PDFDatesSettingsPanel();
        problemsPanel = new net.norvoto.worksheet.worksheet.printout.PDFProblemsSettingsPanel();
        itemsPanel = new net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel();
        conditionsPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        conditionsText = new net.norvoto.ws.swings.NotesEditor();
        feltetelekSorkihagyasCimke = new javax.swing.JLabel();
        feltetelekSorkihagyas = new javax.swing.JSpinner();
        exceptionsPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        exceptionsText = new net.norvoto.ws.swings.NotesEditor();
        kivetelekSorkihagyasCimke = new javax.swing.JLabel();
        kivetelekSorkihagyas = new javax.swing.JSpinner();
        regularCheckPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        regularCheckText = new net.norvoto.ws.swings.NotesEditor();
        idoszakosEllenorzesSorkihagyasCimke = new javax.swing.JLabel();
        idoszakosEllenorzesSorkihagyas = new javax.swing.JSpinner();
        extensionPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        extensionsText = new net.norvoto.ws.swings.NotesEditor();
        kiegeszitesSorkihagyasCimke = new javax.swing.JLabel();
        kiegeszitesSorkihagyas = new javax.swing.JSpinner();
        notesPanel = new net.norvoto.worksheet.worksheet.printout.PDFNotesSettingsPanel();
        handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        extraPagePanel = new net.norvoto.worksheet.worksheet.printout.PDFExtraPageSettingsPanel();
        tirePanel = new net.norvoto.worksheet.worksheet.printout.PDFTireSettingsPanel();
        sumPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Minimum and preferred sizes are equal, so the panel asks for 850 by 550 pixels.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        // A vertical separator at column 1 spanning two rows, so it runs beside both mock pages.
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
        page.setMinimumSize(new java.awt.Dimension(300, 450));
        page.setPreferredSize(new java.awt.Dimension(300, 450));
        page.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        // The main block spans both columns of row 0 as the page header.
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        // Row 1 is split into two halves: the contractor block sits on the left at column 0 and
        // the customer block on the right at column 1, both with weight 0.5.
        page.add(customerBlock, gridBagConstraints);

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
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(coonditionsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(exceptionsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(regularCheckBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(extensionBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // The handover block takes all leftover vertical space and is anchored north, which keeps
        // the rows above it packed at the top of the page.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        // The sum block is added last but placed at row 8, between items (row 7) and conditions
        // (row 9). Child order, which the loops follow, therefore differs from the visual order.
        page.add(sumBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        // `page` at row 0 and `page1` at row 1 of the left column; `page1` takes the extra
        // vertical weight.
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

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // The card names given below are the strings used by the listener's `layout.show` calls.
        cards.setLayout(new java.awt.CardLayout());
        // Added first, so the CardLayout shows the main card initially, which matches the
        // constructor's initial selection of `mainBlock`.
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");
        cards.add(worksheetPanel, "worksheet");
        cards.add(datesPanel, "dates");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");

        conditionsPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // The text editor fills row 1 across both columns and takes all spare space; the spinner
        // and its label sit on row 0.
        conditionsPanel.add(conditionsText, gridBagConstraints);

        feltetelekSorkihagyasCimke.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        conditionsPanel.add(feltetelekSorkihagyasCimke, gridBagConstraints);

        // Starts at 0, has a minimum of 0, no maximum (null) and a step of 1. The same model is
        // used for all four spinners, so stored values are whole numbers from 0 upward.
        feltetelekSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        feltetelekSorkihagyas.setMinimumSize(new java.awt.Dimension(50, 28));
        feltetelekSorkihagyas.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        conditionsPanel.add(feltetelekSorkihagyas, gridBagConstraints);

        cards.add(conditionsPanel, "conditions");

        exceptionsPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        exceptionsPanel.add(exceptionsText, gridBagConstraints);

        kivetelekSorkihagyasCimke.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        exceptionsPanel.add(kivetelekSorkihagyasCimke, gridBagConstraints);

        kivetelekSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        kivetelekSorkihagyas.setMinimumSize(new java.awt.Dimension(50, 28));
        kivetelekSorkihagyas.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        exceptionsPanel.add(kivetelekSorkihagyas, gridBagConstraints);

        cards.add(exceptionsPanel, "exceptions");

        regularCheckPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        regularCheckPanel.add(regularCheckText, gridBagConstraints);

        idoszakosEllenorzesSorkihagyasCimke.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        regularCheckPanel.add(idoszakosEllenorzesSorkihagyasCimke, gridBagConstraints);

        idoszakosEllenorzesSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        idoszakosEllenorzesSorkihagyas.setMinimumSize(new java.awt.Dimension(50, 28));
        idoszakosEllenorzesSorkihagyas.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        regularCheckPanel.add(idoszakosEllenorzesSorkihagyas, gridBagConstraints);

        cards.add(regularCheckPanel, "regularCheck");

        extensionPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        extensionPanel.add(extensionsText, gridBagConstraints);

        kiegeszitesSorkihagyasCimke.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        extensionPanel.add(kiegeszitesSorkihagyasCimke, gridBagConstraints);

        kiegeszitesSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        kiegeszitesSorkihagyas.setMinimumSize(new java.awt.Dimension(50, 28));
        kiegeszitesSorkihagyas.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        extensionPanel.add(kiegeszitesSorkihagyas, gridBagConstraints);

        cards.add(extensionPanel, "extension");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        cards.add(tirePanel, "tire");

        // The sum card gets no child components here; it gives the sum block a card to show, with
        // the header and `show` checkbox above it.
        sumPanel.setLayout(new javax.swing.BoxLayout(sumPanel, javax.swing.BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        // The header area above the cards: the block title, a separator, the `show` checkbox and a
        // second separator, stacked in rows 0 to 3.
        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16)); // NOI18N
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

        // Clicking the checkbox runs `showActionPerformed`, which writes its state into the
        // selected block.
        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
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

        // The header sits above the cards, so the title and checkbox stay in place whichever card
        // is showing.
        contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mentButtonActionPerformed
        // Marks the dialog as confirmed and hides it, using the `dialog` field from the
        // superclass.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }//GEN-LAST:event_mentButtonActionPerformed

    private void showActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showActionPerformed
        // Finds the selected block on `page` and applies the checkbox state as its printed flag.
        for (Component c : page.getComponents()) {
            if ((c instanceof PrintoutBlock) && (((PrintoutBlock)c).isSelected())) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermitted(show.isSelected());
                // The card is enabled when the block is not permittable or the box is checked;
                // unchecking a permittable block disables its card.
                setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                // The break ends only this loop; the pass over `page1` still runs, which is
                // harmless because the listener leaves at most one block selected after a click.
                break;
            }
        }
        // The same pass for the extra page, which is the selected block when the user clicked the
        // tile on `page1`.
        for (Component c : page1.getComponents()) {
            if ((c instanceof PrintoutBlock) && (((PrintoutBlock)c).isSelected())) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermitted(show.isSelected());
                setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                break;
            }
        }
    }//GEN-LAST:event_showActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel cards;
    private net.norvoto.ws.print.PrintoutBlock companyBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel companyPanel;
    private javax.swing.JPanel conditionsPanel;
    private net.norvoto.ws.swings.NotesEditor conditionsText;
    private javax.swing.JPanel contentPanel;
    /**
     * Stored under the block key `conditionsBlock`, not the field name.
     */
    private net.norvoto.ws.print.PrintoutBlock coonditionsBlock;
    private net.norvoto.ws.print.PrintoutBlock customerBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel customerPanel;
    private net.norvoto.ws.print.PrintoutBlock datesBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFDatesSettingsPanel datesPanel;
    private net.norvoto.ws.print.PrintoutBlock exceptionsBlock;
    private javax.swing.JPanel exceptionsPanel;
    private net.norvoto.ws.swings.NotesEditor exceptionsText;
    private net.norvoto.ws.print.PrintoutBlock extensionBlock;
    private javax.swing.JPanel extensionPanel;
    private net.norvoto.ws.swings.NotesEditor extensionsText;
    private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFExtraPageSettingsPanel extraPagePanel;
    private javax.swing.JSpinner feltetelekSorkihagyas;
    private javax.swing.JLabel feltetelekSorkihagyasCimke;
    private net.norvoto.ws.print.PrintoutBlock handoverBlock;
    private net.norvoto.ws.print.PDFHandoverSettingsPanel handoverPanel;
    private javax.swing.JSpinner idoszakosEllenorzesSorkihagyas;
    private javax.swing.JLabel idoszakosEllenorzesSorkihagyasCimke;
    private net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel itemsPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSpinner kiegeszitesSorkihagyas;
    private javax.swing.JLabel kiegeszitesSorkihagyasCimke;
    private javax.swing.JSpinner kivetelekSorkihagyas;
    private javax.swing.JLabel kivetelekSorkihagyasCimke;
    private javax.swing.JLabel label;
    private javax.swing.JPanel labelPanel;
    private net.norvoto.ws.print.PrintoutBlock mainBlock;
    private net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel mainPanel;
    private net.norvoto.ws.print.PrintoutBlock notesBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFNotesSettingsPanel notesPanel;
    /**
     * Holds the main mock page's blocks in their add order, which is the order every loop visits
     * them.
     */
    private javax.swing.JPanel page;
    /**
     * Holds only the extra page block.
     */
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private net.norvoto.ws.print.PrintoutBlock problemsBlock;
    private net.norvoto.worksheet.worksheet.printout.PDFProblemsSettingsPanel problemsPanel;
    /**
     * Stored under the block key `itemsBlock`; its card name is `items`.
     */
    private net.norvoto.ws.print.PrintoutBlock productsBlock;
    private net.norvoto.ws.print.PrintoutBlock regularCheckBlock;
    private javax.swing.JPanel regularCheckPanel;
    private net.norvoto.ws.swings.NotesEditor regularCheckText;
    /**
     * Hidden whenever the selected block is not permittable; the `boxSelected` branch of the
     * listener checks this visibility.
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
}
