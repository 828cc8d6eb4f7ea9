/*
 * A settings dialog for a lading printout. Each section of the printed page is a clickable
 * PrintoutBlock, and clicking one shows its options panel in a CardLayout on the right. The blocks
 * sit on two white "page" panels: page holds the main layout and page1 holds only the extra-page
 * block. The constructor gives every options panel and block its settings key and wires one shared
 * listener to all blocks. initialize() loads the panels and each block's show-on-printout flag
 * from the database settings, and deinitialize() writes them back.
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
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.swings.TextIcon;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel;
import net.norvoto.ws.database.Database;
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
 * Every lookup that walks the blocks loops over both page and page1, so a block added to either
 * panel is picked up by selection, loading and saving without further changes.
 */
public class PDFLadingSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
    /**
     * Shared resource bundle that supplies the localized block titles and the checkbox text.
     */
    private final static ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Settings prefix for this printout. Block flags are stored under it plus "." plus the block
     * key, so mainBlock is saved as "worksheet.printout.lading.mainBlock".
     */
    private final String key = "worksheet.printout.lading";
    
    /**
     * The components must exist before any key, title or listener is set, so initComponents() has
     * to run first.
     */
    public PDFLadingSettings() {
        initComponents();
        
        // Most option panels share the lading key. orderPanel and handoverPanel are both
        // PDFHandoverSettingsPanel, so they get the suffixes ".order" and ".handover" to keep
        // their stored options apart.
        mainPanel.setKey(this.key);
        customerPanel.setKey(this.key);
        companyPanel.setKey(this.key);
        tirePanel.setKey(this.key);
        thingPanel.setKey(this.key);
        worksheetPanel.setKey(this.key);
        datesPanel.setKey(this.key);
        problemsPanel.setKey(this.key);
        itemsPanel.setKey(this.key);
        otherPanel.setKey(this.key);
        notesPanel.setKey(this.key);
        orderPanel.setKey(this.key + ".order");
        handoverPanel.setKey(this.key + ".handover");
        extraPagePanel.setKey(this.key);

        // Block keys become the last part of the stored setting name. productsBlock uses
        // "itemsBlock", so renaming any of these strings would orphan values that are already
        // saved.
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
        handoverBlock.setKey("handoverBlock");
        extraPageBlock.setKey("extraPageBlock");
        
        // One listener serves every block on both pages. It tells a click on the block itself
        // ("mouseReleased") from a toggle of its box ("boxSelected") by the action command.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        
        // Non-permittable blocks (main, customer, company) always print. For them the show
        // checkbox and its separator are hidden, and their options panel stays enabled.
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
        // orderBlock and extraPageBlock default to not permitted. With no stored setting,
        // initialize() leaves them off the printout.
        orderBlock.setDefaultPermitted(false);
        sumBlock.setPermittable(true);
        notesBlock.setPermittable(true);
        orderBlock.setPermittable(true);
        handoverBlock.setPermittable(true);
        extraPageBlock.setPermittable(true);
        extraPageBlock.setDefaultPermitted(false);
        
        // Titles and icons set here are also copied into the header label whenever a block is
        // selected, so they must be set before the first selection below.
        this.mainBlock.setTitle(bundle.getString("WORKSHEET_LADING"));
        this.customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
        this.companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
        this.tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
        this.thingBlock.setTitle(Thing.getName());
        this.worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
        this.datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
        this.problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
        this.productsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
        this.otherBlock.setTitle(bundle.getString("WORKSHEET_OTHER"));
        this.sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
        this.notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
        this.orderBlock.setTitle(bundle.getString("WORKSHEET_DIALOG_ORDER"));
        this.handoverBlock.setTitle(bundle.getString("WORKSHEET_HANDOVER"));
        this.extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));
        
        this.mainBlock.setIcon(Worksheet.getIcon(22));
        this.customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
        this.companyBlock.setIcon(Customer.getIcon(22));
        this.tireBlock.setIcon(Tire.getIcon(22));
        this.thingBlock.setIcon(Thing.getIcon(22));
        this.worksheetBlock.setIcon(Worksheet.getIcon(22));
        this.datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
        this.problemsBlock.setIcon(Problem.getIcon(22));
        this.productsBlock.setIcon(ItemLogic.getIcon(22));
        this.otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        this.sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
        this.notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
        this.orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
        this.handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
        this.extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));
        
        // The start state matches mainBlock, the card CardLayout shows first because mainPanel was
        // added first. mainBlock is not permittable, so the checkbox is ticked but hidden and the
        // main panel is enabled.
        this.mainBlock.setSelected(true);
        this.label.setText(this.mainBlock.getTitle());
        this.label.setIcon(this.mainBlock.getIcon());
        this.show.setSelected(true);
        this.show.setVisible(false);
        this.jSeparator4.setVisible(false);
        this.setTopPanelEnabled(true);
    }
    
    /**
     * Each options panel loads its own settings first. Then each block's permitted flag is read
     * under "key.blockKey", falling back to the block's default-permitted value when nothing is
     * stored yet.
     */
    public void initialize() {
        final SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.initialize();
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
        
        // Blocks are visited in add order, not in their grid row order. The order makes no
        // difference here because each block reads its own setting.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(this.key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
        
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                blokk.setPermitted(p.get(this.key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }
    
    /**
     * Mirrors initialize(): each panel saves its own options, then every block's current permitted
     * flag is written under the same "key.blockKey" name that initialize() reads.
     */
    public void deinitialize() {
        final SimpleSettingsInterface p = Database.getInstance().getSettings();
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
        
        // The flag is written even for non-permittable blocks such as mainBlock, so a setting
        // exists for every block after the first save.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(this.key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
        
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                p.set(this.key + "." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }
    
    // The card layout leaves only the shown card visible.
    private JPanel getTopPanel() {
        // Returns the first visible JPanel among the cards, or null if none is visible. Callers
        // check for null before using it.
        for (Component component : ((JPanel)cards).getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel) component;
            }
        }
        return null;
    }
    
    /**
     * Enables or disables only the card currently on top. The other cards keep whatever state they
     * had until they are shown and this is called again.
     */
    private void setTopPanelEnabled(boolean enabled) {
        final JPanel panel = getTopPanel();
        if (panel != null) panel.setEnabled(enabled);
    }

    /**
     * Keeps a single selection across both pages, syncs the header and checkbox to the clicked
     * block, and flips the matching card.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            // Events from any other source are ignored.
            if (e.getSource() instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) e.getSource();
                
                // On a click, every other block on page and on page1 is deselected. That keeps
                // showActionPerformed's search for the one selected block well defined.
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
                    
                    // For a permittable block the checkbox mirrors its permitted flag. For a fixed
                    // block it is forced on and hidden, along with jSeparator4.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    
                    // The card names below must equal the names used in initComponents(). A block
                    // with no branch here would leave the previous card showing.
                    final CardLayout layout = (CardLayout) cards.getLayout();
                    
                    if (blokk == mainBlock) {
                        layout.show(PDFLadingSettings.this.cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(PDFLadingSettings.this.cards, "company");
                    } else if (blokk == customerBlock) {
                        layout.show(PDFLadingSettings.this.cards, "customer");
                    } else if (blokk == tireBlock) {
                        layout.show(PDFLadingSettings.this.cards, "tire");
                    } else if (blokk == thingBlock) {
                        layout.show(PDFLadingSettings.this.cards, "thing");
                    } else if (blokk == worksheetBlock) {
                        layout.show(PDFLadingSettings.this.cards, "worksheet");
                    } else if (blokk == datesBlock) {
                        layout.show(PDFLadingSettings.this.cards, "dates");
                    } else if (blokk == problemsBlock) {
                        layout.show(PDFLadingSettings.this.cards, "problems");
                    } else if (blokk == productsBlock) {
                        layout.show(PDFLadingSettings.this.cards, "items");
                    } else if (blokk == otherBlock) {
                        layout.show(PDFLadingSettings.this.cards, "other");
                    } else if (blokk == sumBlock) {
                        layout.show(PDFLadingSettings.this.cards, "sum");
                    } else if (blokk == notesBlock) {
                        layout.show(PDFLadingSettings.this.cards, "notes");
                    } else if (blokk == orderBlock) {
                        layout.show(PDFLadingSettings.this.cards, "order");
                    } else if (blokk == handoverBlock) {
                        layout.show(PDFLadingSettings.this.cards, "handover");
                    } else if (blokk == extraPageBlock) {
                        layout.show(PDFLadingSettings.this.cards, "extraPage");
                    }

                    // Runs after the card switch, so getTopPanel() returns the new card. Example:
                    // tireBlock with permitted false gives !true || false, so the tire panel is
                    // disabled. mainBlock gives !false, so it is always enabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
    
    /**
     * Icon returned to the surrounding settings dialog, at 48 pixels, next to the 22-pixel block
     * icons.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Builds the layout: pagePanel on the west holds page above page1, split from the content by a
     * vertical separator; contentPanel holds the header (label, separator, checkbox, separator)
     * above the cards.
     */
    private void initComponents() {
        // GradientPanel takes an int argument whose meaning is defined in that class.
        this.pagePanel = new GradientPanel(3);
        this.jSeparator2 = new JSeparator();
        this.page = new JPanel();
        this.mainBlock = new PrintoutBlock();
        this.customerBlock = new PrintoutBlock();
        this.companyBlock = new PrintoutBlock();
        this.tireBlock = new PrintoutBlock();
        this.thingBlock = new PrintoutBlock();
        this.worksheetBlock = new PrintoutBlock();
        this.datesBlock = new PrintoutBlock();
        this.problemsBlock = new PrintoutBlock();
        this.productsBlock = new PrintoutBlock();
        this.sumBlock = new PrintoutBlock();
        this.notesBlock = new PrintoutBlock();
        this.otherBlock = new PrintoutBlock();
        this.orderBlock = new PrintoutBlock();
        this.handoverBlock = new PrintoutBlock();
        this.page1 = new JPanel();
        this.extraPageBlock = new PrintoutBlock();
        this.contentPanel = new JPanel();
        this.cards = new JPanel();
        this.mainPanel = new PDFMainSettingsPanel();
        this.companyPanel = new PDFCompanySettingsPanel();
        this.customerPanel = new PDFCustomerSettingsPanel();
        this.thingPanel = new PDFThingSettingsPanel();
        this.worksheetPanel = new PDFWorksheetSettingsPanel();
        this.datesPanel = new PDFDatesSettingsPanel();
        this.problemsPanel = new PDFProblemsSettingsPanel();
        this.itemsPanel = new PDFItemsSettingsPanel();
        this.otherPanel = new PDFOtherSettingsPanel();
        this.sumPanel = new JPanelWithEnableFeature();
        this.notesPanel = new PDFNotesSettingsPanel();
        this.handoverPanel = new PDFHandoverSettingsPanel();
        this.extraPagePanel = new PDFExtraPageSettingsPanel();
        this.tirePanel = new PDFTireSettingsPanel();
        this.orderPanel = new PDFHandoverSettingsPanel();
        this.labelPanel = new JPanel();
        this.label = new JLabel();
        this.jSeparator1 = new JSeparator();
        this.show = new JCheckBox();
        this.jSeparator4 = new JSeparator();
        GridBagConstraints gridBagConstraints;

        // Fixed 850x550 size for the whole dialog body.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        this.pagePanel.setLayout(new GridBagLayout());

        this.jSeparator2.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        this.pagePanel.add(this.jSeparator2, gridBagConstraints);

        // page is a fixed 300x390 white sheet. Its grid places the blocks in the order they appear
        // on the printout, not in the order they are added.
        this.page.setBackground(Color.white);
        this.page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        this.page.setMinimumSize(new Dimension(300, 390));
        this.page.setPreferredSize(new Dimension(300, 390));
        this.page.setLayout(new GridBagLayout());

        // Row 0: mainBlock spans both columns. Row 1 places companyBlock in column 0 and
        // customerBlock in column 1, each with weightx 0.5 so they split the width evenly.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        this.page.add(this.mainBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        this.page.add(this.customerBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        this.page.add(this.companyBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.tireBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.thingBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.worksheetBlock, gridBagConstraints);

        // datesBlock is added after worksheetBlock but sits in row 2, above tireBlock in row 3, so
        // the on-page order differs from the add order.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.datesBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.problemsBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.productsBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.sumBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.notesBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.otherBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.page.add(this.orderBlock, gridBagConstraints);

        // Only the last row, handoverBlock, has weighty, so leftover height collects below it and
        // the blocks stay packed at the top of the sheet.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        this.page.add(this.handoverBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        this.pagePanel.add(this.page, gridBagConstraints);

        // page1 is a separate small sheet, 300 by 40, holding only extraPageBlock, shown under
        // page as a second printed page.
        this.page1.setBackground(Color.white);
        this.page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        this.page1.setMinimumSize(new Dimension(300, 40));
        this.page1.setPreferredSize(new Dimension(300, 40));
        this.page1.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.page1.add(this.extraPageBlock, gridBagConstraints);

        // page1 gets weighty 0.5 and a NORTH anchor, so it sits right under page and spare height
        // falls below it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        this.pagePanel.add(this.page1, gridBagConstraints);

        add(this.pagePanel, BorderLayout.WEST);

        this.contentPanel.setLayout(new BorderLayout());

        // Each card name here is matched by a string in blokkActionListener. CardLayout shows the
        // first added card, mainPanel, at start, which agrees with mainBlock being selected in the
        // constructor.
        this.cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        this.cards.setLayout(new CardLayout());
        this.cards.add(this.mainPanel, "main");
        this.cards.add(this.companyPanel, "company");
        this.cards.add(this.customerPanel, "customer");
        this.cards.add(this.thingPanel, "thing");
        this.cards.add(this.worksheetPanel, "worksheet");
        this.cards.add(this.datesPanel, "dates");
        this.cards.add(this.problemsPanel, "problems");
        this.cards.add(this.itemsPanel, "items");
        this.cards.add(this.otherPanel, "other");
        // sumPanel is a plain panel with a vertical BoxLayout and no components. It has no key and
        // is not initialized or saved like the other panels.
        this.sumPanel.setLayout(new BoxLayout(this.sumPanel, BoxLayout.PAGE_AXIS));
        this.cards.add(this.sumPanel, "sum");
        this.cards.add(this.notesPanel, "notes");
        this.cards.add(this.handoverPanel, "handover");
        this.cards.add(this.extraPagePanel, "extraPage");
        this.cards.add(this.tirePanel, "tire");
        this.cards.add(this.orderPanel, "order");

        this.contentPanel.add(this.cards, BorderLayout.CENTER);

        this.labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        this.labelPanel.setLayout(new GridBagLayout());

        // Header label showing the selected block's title and icon.
        this.label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        this.labelPanel.add(this.label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        this.labelPanel.add(this.jSeparator1, gridBagConstraints);

        // Ticking or unticking the checkbox changes the permitted flag of whichever block is
        // selected.
        this.show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
        this.show.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        this.labelPanel.add(this.show, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        this.labelPanel.add(this.jSeparator4, gridBagConstraints);

        this.contentPanel.add(this.labelPanel, BorderLayout.PAGE_START);

        add(this.contentPanel, BorderLayout.CENTER);
    }

    /**
     * Blocks are the clickable sections on the page sheets, and each xxxPanel is the options card
     * shown for the block of the same name. productsBlock pairs with itemsPanel, and sumBlock with
     * the empty sumPanel.
     */
    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel contentPanel;
    private PrintoutBlock customerBlock;
    private PDFCustomerSettingsPanel customerPanel;
    private PrintoutBlock datesBlock;
    private PDFDatesSettingsPanel datesPanel;
    private PrintoutBlock extraPageBlock;
    private PDFExtraPageSettingsPanel extraPagePanel;
    private PrintoutBlock handoverBlock;
    private PDFHandoverSettingsPanel handoverPanel;
    private PDFItemsSettingsPanel itemsPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private PrintoutBlock notesBlock;
    private PDFNotesSettingsPanel notesPanel;
    private PrintoutBlock orderBlock;
    /**
     * Same class as handoverPanel. Only the ".order" key suffix set in the constructor keeps its
     * stored options separate.
     */
    private PDFHandoverSettingsPanel orderPanel;
    private PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
    private JPanel page;
    private JPanel page1;
    private JPanel pagePanel;
    private PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private PrintoutBlock productsBlock;
    /**
     * Checkbox mirroring the selected block's permitted flag. It is hidden while a non-permittable
     * block is selected.
     */
    private JCheckBox show;
    private PrintoutBlock sumBlock;
    private JPanel sumPanel;
    private PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;
    
    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Copies the checkbox state into the selected block and enables or disables its card to match.
     * Each loop stops at the first selected block.
     */
    private void showActionPerformed(ActionEvent evt) {
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
        // page1 is searched too, because extraPageBlock lives there. After a click only one block
        // across both pages is selected, so at most one of the two loops acts.
        for (Component c : page1.getComponents()) {
            if (c instanceof PrintoutBlock) {
                final PrintoutBlock blokk = (PrintoutBlock) c;
                if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
            }
        }
    }

    /**
     * Returns the lading settings prefix, the same one used to build the stored block flags and
     * passed to most option panels.
     */
    public String getKey() {
        return this.key;
    }
}
