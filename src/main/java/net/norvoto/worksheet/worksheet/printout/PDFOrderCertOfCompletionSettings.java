/*
 * Builds the settings dialog for the order certificate-of-completion printout. A small page
 * preview on the left holds one clickable PrintoutBlock per printout section, and a card panel on
 * the right holds one settings panel per section. Clicking a block deselects the other blocks,
 * shows that block's card and syncs the "show on printout" checkbox. initialize loads the panels
 * and each block's on/off state from the database settings, and deinitialize writes them back.
 * Both build setting names from the shared key, so the keys set in the constructor must be in
 * place before either call.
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
 * Every block is paired with one settings card: blocks are looked up by object identity in the
 * listener, and cards by the string names given in initComponents.
 */
public class PDFOrderCertOfCompletionSettings extends PrintoutSettingsDialog
		implements Initializer, PrintSettingsInterface {
    /**
     * Shared by all instances; it supplies the localized titles for the blocks and the checkbox.
     */
    private final static ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Prefix for every setting this dialog reads or writes; a block's on/off flag is stored as key
     * + "." + block key, for example "worksheet.printout.orderCertOfCompletion.itemsBlock".
     */
    private final String key = "worksheet.printout.orderCertOfCompletion";

    /**
     * The steps run in a fixed order: the components are built first, then the panel keys, block
     * keys, listeners, permissions, titles and icons are set, and finally the initial selection.
     * blokkActionListener is a field initializer, so it already holds its value by the time the
     * constructor body registers it.
     */
    public PDFOrderCertOfCompletionSettings() {
		super();
        initComponents();
		// The items panel of this printout hides its discount option.
		itemsPanel.setDiscountVisible(false);
		// Each settings panel receives the shared prefix, so all of this printout's settings live
		// under one name.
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
		// The handover panel alone gets an extended prefix, key + ".handover", which keeps its
		// settings apart from those stored under the plain prefix.
		handoverPanel.setKey(key + ".handover");
		extraPagePanel.setKey(key);
		// The handover and extra page panels receive default texts from DefaultTexts to use as
		// their starting content.
		handoverPanel.setDefaultText(DefaultTexts.getHandoverReceipt());
		extraPagePanel.setDefaults(DefaultTexts.getGeneralTermsTitle(),
		DefaultTexts.getGeneralTerms());

		// These block keys are appended to the prefix in initialize and deinitialize, so renaming
		// one orphans the value already stored under the old name.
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
		handoverBlock.setKey("handoverBlock");
		extraPageBlock.setKey("extraPageBlock");

        // Only PrintoutBlock children of the two preview pages get the listener; a block added to
        // another container would never switch cards.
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

		// The main block cannot be switched off, so its checkbox stays hidden and its card stays
		// enabled; every other block can be toggled.
		mainBlock.setPermittable(false);
        customerBlock.setPermittable(true);
        companyBlock.setPermittable(true);
        tireBlock.setPermittable(true);
        thingBlock.setPermittable(true);
        worksheetBlock.setPermittable(true);
        datesBlock.setPermittable(true);
        problemsBlock.setPermittable(true);
        itemsBlock.setPermittable(true);
		otherBlock.setPermittable(true);
		sumBlock.setPermittable(true);
		notesBlock.setPermittable(true);
		handoverBlock.setPermittable(true);
		extraPageBlock.setPermittable(true);
		// The extra page is the only block that is off unless a stored setting turns it on;
		// initialize uses this default when no value exists yet.
		extraPageBlock.setDefaultPermitted(false);

		// The main title joins two lookups, the certificate name from the local bundle and the
		// order suffix from WorksheetBundle, with the suffix in parentheses.
		mainBlock.setTitle(bundle.getString("CERTIFICATE_OF_COMPLETION")
				   + " (" + WorksheetBundle.getString("FOR_ORDER") + ")");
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
		handoverBlock.setTitle(bundle.getString("WORKSHEET_SIGN"));
		extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

		// All block icons are 22 pixels, so the header label looks the same whichever block is
		// selected.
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
		// The sum block has no stock icon; a bold Σ character is drawn as a 22-point TextIcon
		// instead.
		sumBlock.setIcon(new TextIcon("Σ", new Font("Default", Font.BOLD, 22)));
		notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
		handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
		extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

		// Starts with the main block selected, so the header, checkbox and visible card agree
		// before any click: mainPanel is the first card added and therefore the one shown.
		mainBlock.setSelected(true);
		label.setText(mainBlock.getTitle());
		label.setIcon(mainBlock.getIcon());
		// This matches what the listener does for a block that cannot be switched off: the box is
		// ticked but hidden, and its separator is hidden too.
		show.setSelected(true);
		show.setVisible(false);
		jSeparator4.setVisible(false);
        // mainBlock cannot be switched off, so its card starts enabled; this is the same rule the
        // listener applies on each click.
        setTopPanelEnabled(true);
    }

	/**
	 * Reads one settings object, lets every section panel load its own values, then restores each
	 * block's on/off flag from the database, falling back to the block's default.
	 */
	public void initialize() {
		SimpleSettingsInterface p = Database.getInstance().getSettings();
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
		handoverPanel.initialize();
		extraPagePanel.initialize();

		// The same lookup is repeated for page1, because the extra page block sits in that
		// container and not in page.
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock blokk) {
				// The name is prefix + "." + block key; for the extra page block with nothing
				// stored, this yields isDefaultPermitted(), which is false.
				blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock blokk) {
				blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
			}
		}
	}
	
	/**
	 * Mirrors initialize: each panel saves its own state, then every block's current on/off flag
	 * is written under the same names initialize reads.
	 */
	public void deinitialize() {
		SimpleSettingsInterface p = Database.getInstance().getSettings();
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
		handoverPanel.deinitialize();
		extraPagePanel.deinitialize();

		// Both preview pages are walked, so the extra page flag is saved alongside the section
		// flags.
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock blokk) {
				p.set(key + "." + blokk.getKey(), blokk.isPermitted());
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock blokk) {
				p.set(key + "." + blokk.getKey(), blokk.isPermitted());
			}
		}
	}
    
    /**
     * CardLayout keeps only the current card visible, so the first visible JPanel child of cards
     * is the card on screen; null comes back only when no JPanel child is visible.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel)component;
            }
        }
        return null;
    }

	/**
	 * Does nothing when no visible card is found.
	 */
	private void setTopPanelEnabled(boolean b) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(b);
        }
    }

	/**
	 * A 48-pixel version of the icon used by the "other" block.
	 */
	public Icon getLogo() {
		return TangoIcon.get("actions/format-justify-fill", 48);
	}

     /**
      * Lays out a fixed 850×550 dialog: the preview pages on the west side and, in the centre, a
      * header (title, separator, checkbox, separator) above the card stack.
      */
     private void initComponents() {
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
         itemsBlock = new PrintoutBlock();
        sumBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        otherBlock = new PrintoutBlock();
        handoverBlock = new PrintoutBlock();
        page1 = new JPanel();
        extraPageBlock = new PrintoutBlock();
        contentPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        datesPanel = new PDFDatesSettingsPanel();
        problemsPanel = new PDFProblemsSettingsPanel();
         itemsPanel = new PDFItemsSettingsPanel();
         otherPanel = new PDFOtherSettingsPanel();
         sumPanel = new JPanelWithEnableFeature();
        notesPanel = new PDFNotesSettingsPanel();
        handoverPanel = new PDFHandoverSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        show = new JCheckBox();
        jSeparator4 = new JSeparator();

        // The minimum and preferred sizes are the same, so the dialog opens at this size and the
        // layout will not shrink it below it.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        // pagePanel is a grid: page at column 0 row 0, page1 below it at row 1, and a vertical
        // separator in column 1 spanning both rows.
        pagePanel.setLayout(new GridBagLayout());

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page.setMinimumSize(new Dimension(300, 390));
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        // The main block uses the default RELATIVE grid position and, as the first child, lands at
        // row 0, spanning both columns as the heading.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

        // Customer is in column 1 and company in column 0 of row 1; each has weight 0.5, so the
        // two share the page width equally.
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

        // Rows are set explicitly, so the visual order is main, company/customer, dates, tire,
        // thing, worksheet, problems, items, sum, notes, other, handover. The add order, which
        // getComponents returns, is different.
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
        page.add(itemsBlock, gridBagConstraints);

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

        // The handover block is the only row with vertical weight; anchored north, it takes up the
        // spare height of the 390-pixel page and keeps the rows above it packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(handoverBlock, gridBagConstraints);

        // The main page sits at the top of pagePanel with 20-pixel side margins.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        // page1 is a second, 40-pixel-tall page that holds only the extra page block.
        page1.setBackground(Color.white);
        page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page1.setMinimumSize(new Dimension(300, 40));
        page1.setPreferredSize(new Dimension(300, 40));
        page1.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        page1.add(extraPageBlock, gridBagConstraints);

        // Vertical weight and a north anchor keep page1 directly under the main page, with any
        // extra height left below it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        // Each card name used here must match a string passed to layout.show in the listener;
        // CardLayout.show ignores an unknown name, so a mismatch leaves the previous card on
        // screen.
        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new CardLayout());
        // mainPanel is added first, so CardLayout shows it at the start, which matches the main
        // block being selected in the constructor.
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");
        cards.add(customerPanel, "customer");
        cards.add(thingPanel, "thing");
        cards.add(worksheetPanel, "worksheet");
        cards.add(datesPanel, "dates");
        cards.add(problemsPanel, "problems");
         cards.add(itemsPanel, "items");
         cards.add(otherPanel, "other");

        // The sum card is a JPanelWithEnableFeature with a vertical box layout; no child
        // components are added to it in this class.
        sumPanel.setLayout(new BoxLayout(sumPanel, BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "sum");
        cards.add(notesPanel, "notes");
        cards.add(handoverPanel, "handover");
        cards.add(extraPagePanel, "extraPage");
        cards.add(tirePanel, "tire");

        contentPanel.add(cards, BorderLayout.CENTER);

        // The header shows the selected block's title and icon, a separator, the show checkbox and
        // a second separator that is hidden together with the checkbox.
        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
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

        // The checkbox is wired to showActionPerformed, which applies the new state to whichever
        // block is selected.
        show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
        show.addActionListener(new ActionListener() {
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
        labelPanel.add(show, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints);

        contentPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(contentPanel, BorderLayout.CENTER);
     }
    
    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Applies the checkbox to the selected block and enables its card only when the block cannot
     * be switched off or is now shown. For example, unticking with the items block selected turns
     * that block off and disables the items card.
     */
    private void showActionPerformed(ActionEvent evt) {
        // Each loop stops at the first selected block; since selecting a block deselects all
        // others, at most one block is expected to match across both pages.
        for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock blokk) {
				if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
			}
		}
        // The second loop covers the extra page block in page1, which the first loop never sees.
        for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock blokk) {
				if (blokk.isSelected()) {
                    blokk.setPermitted(show.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
                    break;
                }
			}
		}
    }

    // Selecting a block deselects the others and shows its settings card.
    private final ActionListener blokkActionListener = new ActionListener() {
        // Handles two commands from a block: "mouseReleased" selects it and switches the card, and
        // "boxSelected" re-syncs the checkbox with the block's on/off state.
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();
                // Other blocks are deselected on both pages, so exactly one block appears selected
                // even when the click moves between page and page1.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) {
						if (c instanceof PrintoutBlock && c != blokk) {
							((PrintoutBlock)c).setSelected(false);
						}
					}
                    for (Component c : page1.getComponents()) {
						if (c instanceof PrintoutBlock && c != blokk) {
							((PrintoutBlock)c).setSelected(false);
						}
					}
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that cannot be switched off always shows a ticked box, which is then
                    // hidden; otherwise the box mirrors the block's current permitted flag.
                    show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    show.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    // The block is matched by identity against the fields to choose a card name; a
                    // block not in this chain leaves the current card visible.
                    CardLayout layout = (CardLayout)cards.getLayout();
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    } else if (blokk == customerBlock) {
                        layout.show(cards, "customer");
					} else if (blokk == tireBlock) {
                        layout.show(cards, "tire");
                    } else if (blokk == thingBlock) {
                        layout.show(cards, "thing");
                    } else if (blokk == worksheetBlock) {
                        layout.show(cards, "worksheet");
                    } else if (blokk == datesBlock) {
                        layout.show(cards, "dates");
                    } else if (blokk == problemsBlock) {
                        layout.show(cards, "problems");
                    } else if (blokk == itemsBlock) {
                        layout.show(cards, "items");
					} else if (blokk == otherBlock) {
						layout.show(cards, "other");
                    } else if (blokk == sumBlock) {
						layout.show(cards, "sum");
                    } else if (blokk == notesBlock) {
						layout.show(cards, "notes");
					} else if (blokk == handoverBlock) {
						layout.show(cards, "handover");
					} else if (blokk == extraPageBlock) {
						layout.show(cards, "extraPage");
                    }
                    // Runs after the card switch, so getTopPanel returns the new card. For
                    // example, with extraPageBlock still at its default false, the extra page card
                    // appears disabled.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                } else if (e.getActionCommand().equals("boxSelected")) {
                    // The box is synced only while it is visible, that is, while the block shown
                    // in the header can be switched off; the value read comes from the block that
                    // fired the event.
                    if (show.isVisible()) {
                        show.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };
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
     private PrintoutBlock itemsBlock;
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
    private PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
     /**
      * page holds every section block except the extra page; page1 holds only extraPageBlock,
      * which is why every block loop walks both.
      */
     private JPanel page;
    private JPanel page1;
    private JPanel pagePanel;
     private PrintoutBlock problemsBlock;
     private PDFProblemsSettingsPanel problemsPanel;
    /**
     * A single checkbox is shared by all blocks; its meaning changes with whichever block is
     * selected.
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

	/**
	 * Returns the shared settings prefix that every block name is built on.
	 */
	public String getKey() {
		return key;
	}
}
