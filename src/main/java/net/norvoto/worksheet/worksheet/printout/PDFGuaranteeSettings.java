/*
 * Builds and runs the settings dialog for the guarantee printout. The left side is a miniature
 * page of clickable PrintoutBlock tiles, and the right side is a CardLayout of settings panels
 * under a header showing the selected block's title, icon and a show-on-printout box. A click on a
 * tile goes through the shared block listener, which deselects the other tiles, fills the header
 * and switches to the matching card. initialize() loads the panels, text editors, spinners and
 * block flags from the database settings, and deinitialize() writes them back under the same keys,
 * so the two methods must be changed together. The constructor needs initComponents() to run
 * first, because each later step uses fields it creates.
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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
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
 * The two lifecycle methods come from Initializer and getKey from PrintSettingsInterface. Blocks
 * sit on two pages: page holds fourteen tiles and page1 holds only the extra-page tile. Every loop
 * over blocks in this class walks both pages, so a block moved to a third container would be
 * missed by wiring, loading, saving and selection.
 */
public class PDFGuaranteeSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    /**
     * Localization resource bundle for Worksheet.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    /**
     * The prefix returned by getKey. The constructor, initialize() and deinitialize() write the
     * same string out as a literal instead of reading this field, so changing only this value
     * leaves the stored setting keys where they were.
     */
    private final String key = "worksheet.printout.guarantee";
    /**
     * One listener instance is shared by every block on both pages, and the constructor registers
     * it with each block's listener set. It acts on two action commands: mouseReleased changes the
     * selection and the card, and boxSelected syncs the header box with a block's flag. Events
     * with any other command, or from a source that is not a block, fall through with no effect.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Both pages forward their block events here. Only PrintoutBlock sources matter,
            // because the block itself is needed to decide which card to show.
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock block = (PrintoutBlock) e.getSource();
                // A released mouse selects this block. Every other block on both pages is
                // deselected, so exactly one block stays selected, and the show handler relies on
                // that.
                if (e.getActionCommand().equals("mouseReleased")) {
                    // Only direct children of page are scanned. The comparison is by identity, so
                    // the clicked block is skipped and keeps whatever selected state it already
                    // has.
                    for (Component c : PDFGuaranteeSettings.this.page.getComponents()) {
                        if (c instanceof PrintoutBlock) {
                            if (c != block) {
                                ((PrintoutBlock) c).setSelected(false);
                            }
                        }
                    }
                    // The same pass runs over page1, so a click on the extra-page tile clears a
                    // selection left on page, and the reverse also holds.
                    for (Component c : PDFGuaranteeSettings.this.page1.getComponents()) {
                        if (c instanceof PrintoutBlock) {
                            if (c != block) {
                                ((PrintoutBlock) c).setSelected(false);
                            }
                        }
                    }
                    // The header takes the clicked block's title and icon, the same way the
                    // constructor prepares it for the main block at start.
                    PDFGuaranteeSettings.this.label.setText(block.getTitle());
                    PDFGuaranteeSettings.this.label.setIcon(block.getIcon());
                    // Non-permittable blocks always print, so the box is forced on for them and
                    // hidden below, leaving the user no way to switch them off.
                    PDFGuaranteeSettings.this.show.setSelected(block.isPermittable() ? block.isPermitted() : true);
                    // The separator under the box follows the box, so a block that cannot be
                    // switched off shows neither the box nor its dividing line.
                    PDFGuaranteeSettings.this.show.setVisible(block.isPermittable());
                    PDFGuaranteeSettings.this.jSeparator4.setVisible(block.isPermittable());
                    // Each card name below must match the name the panel was given in cards.add,
                    // or CardLayout silently keeps the current card.
                    CardLayout layout = (CardLayout) PDFGuaranteeSettings.this.cards.getLayout();
                    // Blocks are matched to cards by field identity, not by their settings key, so
                    // a new block needs its own branch here. A block with no branch leaves the
                    // current card showing while the header still changes. For example, a click on
                    // productsBlock shows the card registered under the name items.
                    if (block == PDFGuaranteeSettings.this.mainBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "main");
                    } else if (block == PDFGuaranteeSettings.this.companyBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "company");
                    } else if (block == PDFGuaranteeSettings.this.customerBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "customer");
                    } else if (block == PDFGuaranteeSettings.this.tireBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "tire");
                    } else if (block == PDFGuaranteeSettings.this.thingBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "thing");
                    } else if (block == PDFGuaranteeSettings.this.worksheetBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "worksheet");
                    } else if (block == PDFGuaranteeSettings.this.problemsBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "problems");
                    } else if (block == PDFGuaranteeSettings.this.productsBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "items");
                    } else if (block == PDFGuaranteeSettings.this.coonditionsBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "conditions");
                    } else if (block == PDFGuaranteeSettings.this.exceptionsBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "exceptions");
                    } else if (block == PDFGuaranteeSettings.this.regularCheckBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "regularCheck");
                    } else if (block == PDFGuaranteeSettings.this.extensionBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "extension");
                    } else if (block == PDFGuaranteeSettings.this.notesBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "notes");
                    } else if (block == PDFGuaranteeSettings.this.handoverBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "handover");
                    } else if (block == PDFGuaranteeSettings.this.extraPageBlock) {
                        layout.show(PDFGuaranteeSettings.this.cards, "extraPage");
                    }
                    // Runs after the card switch so it acts on the newly shown panel. A block that
                    // is not permittable always gets an enabled panel.
                    PDFGuaranteeSettings.this.setTopPanelEnabled(!block.isPermittable() || block.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    // The box is visible only while a permittable block is selected. When it is
                    // hidden, the selected block always prints, so its forced-on box and enabled
                    // panel are left untouched. The flag written comes from the event's block,
                    // while setTopPanelEnabled acts on whichever card is currently shown.
                    if (PDFGuaranteeSettings.this.show.isVisible()) {
                        PDFGuaranteeSettings.this.show.setSelected(block.isPermitted());
                        PDFGuaranteeSettings.this.setTopPanelEnabled(!block.isPermittable() || block.isPermitted());
                    }
                }
            }
        }
    };
    /**
     * The CardLayout container. It holds one settings panel per block, plus the dates panel, and
     * getTopPanel finds the shown card among its children.
     */
    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel conditionsPanel;
    private NotesEditor conditionsText;
    private JPanel contentPanel;
    /**
     * Block for the guarantee conditions text. Its settings key is conditionsBlock and its card
     * name is conditions, even though the field name differs from both.
     */
    private PrintoutBlock coonditionsBlock;
    private PrintoutBlock customerBlock;
    private PDFCustomerSettingsPanel customerPanel;
    /**
     * The card name is dates. The panel is initialized and saved together with the other panels.
     */
    private PDFDatesSettingsPanel datesPanel;
    private PrintoutBlock exceptionsBlock;
    private JPanel exceptionsPanel;
    private NotesEditor exceptionsText;
    private PrintoutBlock extensionBlock;
    private JPanel extensionPanel;
    private NotesEditor extensionsText;
    private PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    /**
     * Empty-row count for the conditions section, stored as
     * worksheet.printout.guarantee.conditions.emptyRows. The spinners for exceptions, regular
     * check and extension follow the same pattern with their own key segment.
     */
    private JSpinner feltetelekSorkihagyas;
    private JLabel feltetelekSorkihagyasCimke;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
    private JSpinner idoszakosEllenorzesSorkihagyas;
    private JLabel idoszakosEllenorzesSorkihagyasCimke;
    private PDFItemsSettingsPanel itemsPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JSpinner kiegeszitesSorkihagyas;
    private JLabel kiegeszitesSorkihagyasCimke;
    private JSpinner kivetelekSorkihagyas;
    private JLabel kivetelekSorkihagyasCimke;
    /**
     * Shows the selected block's title and icon in bold at the top of the right side.
     */
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    /**
     * Miniature of the main printout page. Only its direct PrintoutBlock children get the listener
     * and have their flags loaded and saved.
     */
    private JPanel page;
    /**
     * Second miniature page, holding only the extra-page block.
     */
    private JPanel page1;
    private JPanel pagePanel;
    private PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private PrintoutBlock productsBlock;
    private PrintoutBlock regularCheckBlock;
    private JPanel regularCheckPanel;
    private NotesEditor regularCheckText;
    /**
     * Mirrors the selected block's printed flag. It is hidden whenever the selected block is not
     * permittable.
     */
    private JCheckBox show;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;

    /**
     * Creates new form PDFGuaranteeSettings
     */
    public PDFGuaranteeSettings() {
        // This call must come first, because each field used below stays null until
        // initComponents() creates it.
        initComponents();

        // Every settings panel gets the shared prefix and builds its own keys from it. The
        // handover panel is the one exception below.
        mainPanel.setKey("worksheet.printout.guarantee");
        customerPanel.setKey("worksheet.printout.guarantee");
        companyPanel.setKey("worksheet.printout.guarantee");
        tirePanel.setKey("worksheet.printout.guarantee");
        thingPanel.setKey("worksheet.printout.guarantee");
        worksheetPanel.setKey("worksheet.printout.guarantee");
        datesPanel.setKey("worksheet.printout.guarantee");
        problemsPanel.setKey("worksheet.printout.guarantee");
        itemsPanel.setKey("worksheet.printout.guarantee");
        notesPanel.setKey("worksheet.printout.guarantee");
        // The handover panel reads its settings under its own sub-key, not the shared prefix the
        // other panels use.
        handoverPanel.setKey("worksheet.printout.guarantee.handover");
        extraPagePanel.setKey("worksheet.printout.guarantee");

        // These keys are appended to "worksheet.printout.guarantee." to store each block's printed
        // flag. For example, productsBlock persists as "worksheet.printout.guarantee.itemsBlock".
        // Renaming a key loses the stored choice.
        mainBlock.setKey("mainBlock");
        customerBlock.setKey("customerBlock");
        companyBlock.setKey("companyBlock");
        tireBlock.setKey("tireBlock");
        thingBlock.setKey("thingBlock");
        worksheetBlock.setKey("worksheetBlock");
        problemsBlock.setKey("problemsBlock");
        productsBlock.setKey("itemsBlock");
        coonditionsBlock.setKey("conditionsBlock");
        exceptionsBlock.setKey("exceptionsBlock");
        regularCheckBlock.setKey("regularCheckBlock");
        extensionBlock.setKey("extensionBlock");
        notesBlock.setKey("notesBlock");
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");

        // Listeners are attached only to blocks that are direct children of the two pages. A block
        // nested deeper would get no selection handling.
        for (java.awt.Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        for (java.awt.Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        // Main, customer and company blocks cannot be switched off. Every other block gets a
        // show/hide choice on the printout.
        mainBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        tireBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        worksheetBlock.setPermittable(true);
        problemsBlock.setPermittable(true);
        productsBlock.setPermittable(true);
        coonditionsBlock.setPermittable(true);
        exceptionsBlock.setPermittable(true);
        regularCheckBlock.setPermittable(true);
        extensionBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);

        // These values are only the defaults. initialize() passes block.isPermitted() as the
        // fallback, so they apply only when no setting is stored yet.
        extraPageBlock.setDefaultPermitted(false);
        worksheetBlock.setPermitted(false);
        problemsBlock.setPermitted(false);

        // Titles come from the localization bundle, except thingBlock, whose title comes from
        // Thing.getName(). ResourceBundle.getString throws MissingResourceException for an absent
        // key, so a missing entry stops construction of the dialog.
        mainBlock.setTitle(bundle.getString("WORKSHEET_GUARANTEE"));
        customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        thingBlock.setTitle(Thing.getName());
        worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        productsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        coonditionsBlock.setTitle(bundle.getString("WORKSHEET_GUARANTEE_CONDITIONS"));
        exceptionsBlock.setTitle(bundle.getString("WORKSHEET_EXCEPTIONS"));
        regularCheckBlock.setTitle(bundle.getString("WORKSHEET_REGULAR_CHECK"));
        extensionBlock.setTitle(bundle.getString("WORKSHEET_EXTENSION"));
        notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        handoverBlock.setTitle(bundle.getString("WORKSHEET_SIGN"));
        extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

        // Every tile icon is requested at 22 pixels. mainBlock and thingBlock both use the Thing
        // icon, and the four text blocks share one Tango image that getLogo returns at 48 pixels.
        mainBlock.setIcon(Thing.getIcon(22));
        customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        companyBlock.setIcon(Customer.getIcon(22));
        tireBlock.setIcon(Tire.getIcon(22));
        thingBlock.setIcon(Thing.getIcon(22));
        worksheetBlock.setIcon(Worksheet.getIcon(22));
        problemsBlock.setIcon(Problem.getIcon(22));
        productsBlock.setIcon(ItemLogic.getIcon(22));
        coonditionsBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        exceptionsBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        regularCheckBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        extensionBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

        // The dialog opens with the main block selected. The header is prepared by hand to match,
        // because no mouse event fires for this selection.
        mainBlock.setSelected(true);
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());
        show.setSelected(true);
        // The main block is not permittable, so the box and its separator start hidden, just as
        // the listener would set them.
        show.setVisible(false);
        jSeparator4.setVisible(false);

        // mainPanel is the first card added to cards, so CardLayout shows it before any click.
        // Enabling that card matches the main block, which is selected and not permittable.
        setTopPanelEnabled(true);
    }

    /**
     * Loads everything the dialog shows from the database settings. Panels read their own keys in
     * their initialize(). This method reads the four texts and spinner counts itself, and restores
     * every block's printed flag last.
     */
    @Override
    public void initialize() {
        // The editors are initialized before their text is set. deinitialize() releases them last,
        // after their text has been read.
        conditionsText.initialize();
        exceptionsText.initialize();
        regularCheckText.initialize();
        extensionsText.initialize();

        // One settings object serves every read below. deinitialize() fetches it again for
        // writing.
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        // Panels are initialized in the same order that deinitialize() later saves them.
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        tirePanel.initialize();
        thingPanel.initialize();
        worksheetPanel.initialize();
        datesPanel.initialize();
        problemsPanel.initialize();
        itemsPanel.initialize();
        // An empty string is passed as the fallback for the conditions text, and 0 for each
        // empty-row count.
        conditionsText.setText(p.get("worksheet.printout.guarantee.conditions.text", ""));
        // The empty-row counts feed spinners whose model allows 0 upward in steps of 1 with no
        // upper limit.
        feltetelekSorkihagyas.setValue(p.get("worksheet.printout.guarantee.conditions.emptyRows", 0));
        exceptionsText.setText(p.get("worksheet.printout.guarantee.exceptions.text", ""));
        kivetelekSorkihagyas.setValue(p.get("worksheet.printout.guarantee.exceptions.emptyRows", 0));
        regularCheckText.setText(p.get("worksheet.printout.guarantee.regularCheck.text", ""));
        idoszakosEllenorzesSorkihagyas.setValue(p.get("worksheet.printout.guarantee.regularCheck.emptyRows", 0));
        extensionsText.setText(p.get("worksheet.printout.guarantee.extension.text", ""));
        kiegeszitesSorkihagyas.setValue(p.get("worksheet.printout.guarantee.extension.emptyRows", 0));
        // The notes, handover and extra-page panels load after the four text cards, the same place
        // in the sequence where deinitialize() saves them.
        notesPanel.initialize();
        handoverPanel.initialize();
        extraPagePanel.initialize();

        // Both pages are scanned because the extra-page block sits on page1, apart from the
        // others.
        for (java.awt.Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock block = (PrintoutBlock) c;
                // Example: tireBlock reads worksheet.printout.guarantee.tireBlock and passes its
                // current flag as the fallback. The header box is not refreshed here, so it
                // matches the new flag only after the next click or box event.
                block.setPermitted(p.get("worksheet.printout.guarantee." + block.getKey(), block.isPermitted()));
            }
        }
        for (java.awt.Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock block = (PrintoutBlock) c;
                block.setPermitted(p.get("worksheet.printout.guarantee." + block.getKey(), block.isPermitted()));
            }
        }
    }

    /**
     * Writes the dialog state back under the same keys initialize() reads. A key renamed in one
     * method must be renamed in the other, or the stored value is lost.
     */
    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        // Each panel saves its own settings in deinitialize(), in the same order they were loaded.
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        tirePanel.deinitialize();
        thingPanel.deinitialize();
        worksheetPanel.deinitialize();
        datesPanel.deinitialize();
        problemsPanel.deinitialize();
        itemsPanel.deinitialize();
        // The text is read while its editor is still initialized. The editor is released only at
        // the end of this method.
        p.set("worksheet.printout.guarantee.conditions.text", conditionsText.getText());
        // The cast holds because each spinner model is built from Integer values, so getValue
        // returns an Integer.
        p.set("worksheet.printout.guarantee.conditions.emptyRows", ((Integer) feltetelekSorkihagyas.getValue()).intValue());
        p.set("worksheet.printout.guarantee.exceptions.text", exceptionsText.getText());
        p.set("worksheet.printout.guarantee.exceptions.emptyRows", ((Integer) kivetelekSorkihagyas.getValue()).intValue());
        p.set("worksheet.printout.guarantee.regularCheck.text", regularCheckText.getText());
        p.set("worksheet.printout.guarantee.regularCheck.emptyRows", ((Integer) idoszakosEllenorzesSorkihagyas.getValue()).intValue());
        p.set("worksheet.printout.guarantee.extension.text", extensionsText.getText());
        p.set("worksheet.printout.guarantee.extension.emptyRows", ((Integer) kiegeszitesSorkihagyas.getValue()).intValue());
        notesPanel.deinitialize();
        handoverPanel.deinitialize();
        extraPagePanel.deinitialize();

        // Each block's printed flag is saved under the prefix plus its key, including blocks that
        // cannot be switched off.
        for (java.awt.Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                // For blocks that are not permittable, this stores the flag they currently carry.
                // The header box is hidden for them, so it does not change that flag.
                p.set("worksheet.printout.guarantee." + blokk.getKey(), blokk.isPermitted());
            }
        }
        for (java.awt.Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                p.set("worksheet.printout.guarantee." + blokk.getKey(), blokk.isPermitted());
            }
        }

        // Runs only after the texts have been stored above.
        conditionsText.deinitialize();
        exceptionsText.deinitialize();
        regularCheckText.deinitialize();
        extensionsText.deinitialize();
    }

    /**
     * CardLayout leaves only the shown card visible, so the first visible JPanel is the current
     * card. Returns null if no visible JPanel child exists.
     */
    private JPanel getTopPanel() {
        // Returns the first match, so if more than one child were visible the earliest one added
        // would win. mainPanel is the first child.
        for (Component component : cards.getComponents()) {
            // Visible children that are not JPanel instances are skipped, and then the method can
            // return null.
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel) component;
            }
        }
        return null;
    }

    /**
     * Does nothing when no card is visible.
     */
    private void setTopPanelEnabled(boolean b) {
        // A plain JPanel.setEnabled does not pass the change to its children. Any greying out of
        // the editors and spinners therefore comes from the card's own class, such as
        // JPanelWithEnableFeature.
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(b);
        }
    }

    /**
     * This is the same Tango image the conditions, exceptions, regular check and extension blocks
     * use at 22 pixels.
     */
    @Override
    public Icon getLogo() {
        // The 48-pixel icon is used as this dialog's logo.
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The left side shows a miniature of the printout. page holds the main blocks in print
        // order, and page1 holds the extra page.
        pagePanel = new net.norvoto.swings.GradientPanel(3);
        // The vertical separator in column 1 spans both rows, to the right of the two miniature
        // pages.
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new net.norvoto.ws.print.PrintoutBlock();
        customerBlock = new net.norvoto.ws.print.PrintoutBlock();
        companyBlock = new net.norvoto.ws.print.PrintoutBlock();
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
        notesPanel = new PDFNotesSettingsPanel();
        handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // Fixed 850x550 size for the settings dialog.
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

        // page and page1 share this white background and the compound border of a shadow-coloured
        // line around a raised bevel.
        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // Equal minimum and preferred sizes, with no fill in pagePanel, keep the miniature page at
        // 300x390 whatever the dialog size.
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        // With no gridx/gridy given, the main block lands in the first cell and spans both columns
        // as the page header.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        // Customer goes in the right column and company in the left, side by side on row 1. Equal
        // 0.5 weights split the width evenly.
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

        // Rows 2 to 12 repeat this pattern: one block spanning both columns with 5-pixel side
        // insets, in the order the sections are printed.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(tireBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(thingBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(worksheetBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(problemsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(productsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(coonditionsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(exceptionsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(regularCheckBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(extensionBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // Only the last row has vertical weight, so spare height collects below the handover block
        // and the blocks above stay packed at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        // page takes column 0, row 0 of pagePanel, left of the separator.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // page1 is only 40 pixels high, enough for its single tile.
        page1.setMinimumSize(new java.awt.Dimension(300, 40));
        page1.setPreferredSize(new java.awt.Dimension(300, 40));
        page1.setLayout(new java.awt.GridBagLayout());

        // With no grid position given, the extra-page block takes the first cell of page1 and
        // fills its width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        page1.add(extraPageBlock, gridBagConstraints);

        // The NORTH anchor and vertical weight keep page1 directly under page, while spare height
        // in pagePanel collects below it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        // The miniature pages take the WEST region, and contentPanel takes the remaining CENTER
        // space.
        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        // The 20-pixel side margins line the cards up with labelPanel, whose empty border uses the
        // same side widths.
        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // Each card's name must equal the string the block listener passes to layout.show.
        cards.setLayout(new java.awt.CardLayout());
        // The order cards are added in does not link them to blocks; only the names do. The order
        // only decides which card CardLayout shows first.
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");
        cards.add(worksheetPanel, "worksheet");
        cards.add(datesPanel, "dates");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");

        // The four text cards share one layout. Row 0 holds the line-space label and spinner, and
        // row 1 holds the editor spanning both columns and taking all spare space.
        conditionsPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        conditionsPanel.add(conditionsText, gridBagConstraints);

        // The label is the bundle entry with a colon appended. The same label text appears on all
        // four text cards.
        feltetelekSorkihagyasCimke.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        conditionsPanel.add(feltetelekSorkihagyasCimke, gridBagConstraints);

        // Starts at 0 with a minimum of 0, no maximum, and a step of 1. Negative line spacing
        // cannot be entered.
        feltetelekSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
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

        // Same model as the conditions spinner: it starts at 0, has a minimum of 0, has no maximum
        // and steps by 1. deinitialize() relies on its Integer values for the cast.
        kivetelekSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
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

        idoszakosEllenorzesSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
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

        kiegeszitesSorkihagyas.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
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
        // tirePanel is added last even though its block sits near the top of the page. The card
        // name tire, not its position, links the two.
        cards.add(tirePanel, "tire");

        contentPanel.add(cards, java.awt.BorderLayout.CENTER);

        // The header sits at the top of contentPanel. Rows 0 to 3 hold the title, a separator, the
        // show box and a second separator.
        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        // The section header uses a bold 16-point font.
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

        // The box label comes from the bundle. The box's visibility and state are set only by the
        // constructor and the block listener.
        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
        // Clicking the header box updates the selected block's printed flag.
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
    }// </editor-fold>

    /**
     * Sets the OK flag on dialog before hiding it, so the flag is already set when the dialog
     * becomes invisible.
     */
    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Copies the header box state to the selected block and enables or disables its panel to
     * match.
     */
    private void showActionPerformed(java.awt.event.ActionEvent evt) {
        // No field keeps the selected block, so it is found by scanning the tiles for the one
        // reporting isSelected().
        for (java.awt.Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    // Writes the box value as the block's flag, which deinitialize() later stores
                    // under the block's key.
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    // Only one block is selected at a time, so the scan stops at the first hit.
                    // The second page is still checked, because the selected block may sit there.
                    break;
                }
            }
        }
        // The same test runs on the second page. Because the listener keeps only one block
        // selected, at most one of the two loops finds a match.
        for (java.awt.Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
    }

    /**
     * The settings panels receive this same prefix through setKey in the constructor, except the
     * handover panel, which gets its own sub-key.
     */
    @Override
    public String getKey() {
        // Returns the prefix shared by this printout's settings keys.
        return key;
    }
}
