/*
 * Builds a settings screen for one PDF printout: a miniature page on the left holds fifteen
 * PrintoutBlock tiles, fourteen on the main page and one on a separate extra page, and a
 * CardLayout on the right shows the settings panel for the tile last clicked. One shared action
 * listener keeps a single tile selected across both pages, swaps the card, updates the header
 * label and drives the "show on printout" checkbox, which writes into the selected tile's
 * permitted flag. The constructor must run first so every child panel and tile has its key.
 * initialize then loads each child panel's settings and each tile's permitted flag from the
 * database settings, and deinitialize writes them back under the same names.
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
import javax.swing.UIManager;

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
 * The settings panel for the acknowledgement of receipt / takeover PDF printout.
 */
public class PDFAckOfReceiptTakeoverSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

	/**
	 * Localized strings used for every tile title except the thing tile, and for the checkbox
	 * text.
	 */
	private static final ResourceBundle bundle = WorksheetBundle.getResource();

	/**
	 * Prefix for every persisted setting of this printout; child panels receive it (order and
	 * handover with a suffix), and tile flags are stored as this prefix plus "." plus the tile
	 * key.
	 */
	private final String key = "worksheet.printout.ackOfReceiptTakover";
	/**
	 * Shared by every tile on both pages, registered in the constructor. It reacts to two action
	 * commands sent by a tile: "mouseReleased" selects that tile and switches the card, and
	 * "boxSelected" re-syncs the checkbox and card state after the tile's permitted flag changed.
	 */
	private final ActionListener blokkActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Events from any other source are ignored, which also guarantees the cast below
			// succeeds.
			if (e.getSource() instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) e.getSource();
				// Both page panels are scanned because the extra-page tile lives in page1;
				// clearing both leaves no tile other than the clicked one selected.
				if (e.getActionCommand().equals("mouseReleased")) {
					// reset all other blokks
					for (Component c : page.getComponents()) {
						if (c instanceof PrintoutBlock && c != blokk){
							((PrintoutBlock) c).setSelected(false);
						}
					}
					for (Component c : page1.getComponents()) {
						if (c instanceof PrintoutBlock && c != blokk){
							((PrintoutBlock) c).setSelected(false);
						}
					}

					// for selected Blokk
					label.setText(blokk.getTitle());
					label.setIcon(blokk.getIcon());
					// A tile that cannot be switched off gets a hidden checkbox forced to checked.
					// For example, clicking mainBlock (not permittable) hides the box and its
					// separator, while clicking orderBlock shows the box holding that tile's
					// current permitted value.
					show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
					show.setVisible(blokk.isPermittable());
					jSeparator4.setVisible(blokk.isPermittable());

					// Each card name must match a name given to cards.add inside initComponents;
					// note that productsBlock maps to "items". A tile with no matching branch
					// leaves the previous card showing.
					CardLayout layout = (CardLayout) cards.getLayout();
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
					} else if (blokk == productsBlock) {
						layout.show(cards, "items");
					} else if (blokk == otherBlock) {
						layout.show(cards, "other");
					} else if (blokk == sumBlock) {
						layout.show(cards, "sum");
					} else if (blokk == notesBlock) {
						layout.show(cards, "notes");
					} else if (blokk == orderBlock) {
						layout.show(cards, "order");
					} else if (blokk == handoverBlock) {
						layout.show(cards, "handover");
					} else if (blokk == extraPageBlock) {
						layout.show(cards, "extraPage");
					}
					// Runs after the card switch so getTopPanel finds the newly shown card. Not
					// permittable gives enabled; permittable and permitted gives enabled;
					// permittable and not permitted disables the card.
					setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
				} else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
					// Handled only while the checkbox is visible, i.e. after a permittable tile
					// was clicked; the checkbox takes the sending tile's flag, and the card's
					// enabled state follows the same rule as on a click.
					show.setSelected(blokk.isPermitted());
					setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
				}
			}
		}
	};

    /**
     * Wires the form in a fixed order: build components, give every child panel and tile its
     * settings key, register the shared listener, mark which tiles can be hidden and set their
     * defaults, set titles and icons, then select mainBlock. Keys must be set here, before
     * initialize reads settings with them.
     */
    public PDFAckOfReceiptTakeoverSettings() {

        super();
        initComponents();

        // set persistent settings keys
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
		// Order and handover use the same panel class, so the distinct suffixes keep their stored
		// values apart from each other and from the other panels that share the plain prefix.
		orderPanel.setKey(key + ".order");
		handoverPanel.setKey(key + ".handover");

		// The extra-page panel is given the general terms title and text as its defaults.
		extraPagePanel.setKey(key);
		extraPagePanel.setDefaults(DefaultTexts.getGeneralTermsTitle(),
				DefaultTexts.getGeneralTerms());

		// Tile keys form the last segment of each stored flag name; for example, orderBlock's flag
		// is stored as "worksheet.printout.ackOfReceiptTakover.orderBlock". Renaming a key
		// detaches the tile from its previously saved flag.
		mainBlock.setKey("mainBlock");
		customerBlock.setKey("customerBlock");
		companyBlock.setKey("companyBlock");
		tireBlock.setKey("tireBlock");
		thingBlock.setKey("thingBlock");
		worksheetBlock.setKey("worksheetBlock");
		datesBlock.setKey("datesBlock");
		problemsBlock.setKey("problemsBlock");
		// productsBlock is stored under "itemsBlock", matching the items card and the items panel.
		productsBlock.setKey("itemsBlock");
		otherBlock.setKey("otherBlock");
		sumBlock.setKey("sumBlock");
		notesBlock.setKey("notesBlock");
		orderBlock.setKey("orderBlock");
		handoverBlock.setKey("handoverBlock");
		extraPageBlock.setKey("extraPageBlock");

		// Every tile on both pages reports to the same listener, which is what lets one click
		// deselect tiles on either page.
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock)  {
				((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock)  {
				((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
			}
		}

		// Set permittable
		mainBlock.setPermittable(false);
		// The first three tiles cannot be switched off here; the listener hides the checkbox for
		// them and keeps their cards enabled.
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
		// orderBlock and extraPageBlock default to not permitted; this default is the fallback
		// passed to the settings lookup in initialize.
		orderBlock.setDefaultPermitted(false);
		handoverBlock.setPermittable(true);
		extraPageBlock.setPermittable(true);
		extraPageBlock.setDefaultPermitted(false);

		// Set titles
		mainBlock.setTitle(bundle.getString("WORKSHEET_ACK_OF_RECEIPT_TAKEOVER"));
		customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
		companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
		tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
		// The thing tile takes its title from Thing instead of the resource bundle.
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

		// Set icons
		final int size = 22;
		// All tile icons are 22 pixels, mixing icons supplied by domain classes with named Tango
		// theme icons.
		mainBlock.setIcon(Worksheet.getIcon(size));
		customerBlock.setIcon(TangoIcon.get("actions/go-home", size));
		companyBlock.setIcon(Customer.getIcon(size));
		tireBlock.setIcon(Tire.getIcon(size));
		thingBlock.setIcon(Thing.getIcon(size));
		worksheetBlock.setIcon(Worksheet.getIcon(size));
		datesBlock.setIcon(TangoIcon.get("apps/office-calendar", size));
		problemsBlock.setIcon(Problem.getIcon(size));
		productsBlock.setIcon(ItemLogic.getIcon(size));
		otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", size));
		// The sum tile has no image icon; it draws a bold Greek capital sigma as text at the same
		// size.
		sumBlock.setIcon(new TextIcon("\u03A3", new Font("Default", Font.BOLD, size)));
		notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", size));
		orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", size));
		handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", size));
		extraPageBlock.setIcon(TangoIcon.get("actions/document-new", size));

		// Start state matches what the listener produces for a click on mainBlock: its title and
		// icon, checkbox checked and hidden. mainPanel is the first card added, so it is the
		// visible card that setTopPanelEnabled enables.
		mainBlock.setSelected(true);
		label.setText(mainBlock.getTitle());
		label.setIcon(mainBlock.getIcon());
		show.setSelected(true);
		show.setVisible(false);
		jSeparator4.setVisible(false);
		setTopPanelEnabled(true);
    }

    /**
     * Loads stored settings: each child panel loads its own values, then each tile's permitted
     * flag is read from the database settings under its prefixed key, falling back to the tile's
     * default. Depends on the keys assigned in the constructor.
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
		orderPanel.initialize();
		handoverPanel.initialize();
		extraPagePanel.initialize();

		// Example: for orderBlock the lookup name is key + ".orderBlock" with fallback false, so
		// the order section starts unpermitted until the user enables it and it is saved.
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
			}
		}
    }

    /**
     * Counterpart of initialize: child panels save first, then every tile's current permitted flag
     * is written under the same names initialize reads, including the tiles that are not
     * permittable.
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
		orderPanel.deinitialize();
		handoverPanel.deinitialize();
		extraPagePanel.deinitialize();

		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				p.set(key + "." + blokk.getKey(), blokk.isPermitted());
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				p.set(key + "." + blokk.getKey(), blokk.isPermitted());
			}
		}
    }

	/**
	 * With CardLayout only the shown card is visible, so the first visible JPanel child is the
	 * current card; returns null when no child panel is visible.
	 */
	private JPanel getTopPanel() {
		for (Component component : cards.getComponents()) {
			if (component instanceof JPanel && component.isVisible()) {
				return (JPanel) component;
			}
		}
		return null;
	}

	/**
	 * Enables or disables the current card as a whole and quietly does nothing when getTopPanel
	 * finds no card. How far the flag reaches into the card's own fields depends on each card's
	 * setEnabled.
	 */
	private void setTopPanelEnabled(boolean b) {
		JPanel panel = getTopPanel();
		if (panel != null) {
			panel.setEnabled(b);
		}
	}

	/**
	 * Returns the TangoIcon "actions/format-justify-fill" for printout.
	 * @return the printout logo, 48px
	 */
	@Override
	public Icon getLogo() {
		return TangoIcon.get("actions/format-justify-fill", 48);
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        // Left side: a gradient background holding the main page mock-up above the extra page,
        // with a vertical separator to their right spanning both rows.
        pagePanel = new net.norvoto.swings.GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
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
        datesPanel = new PDFDatesSettingsPanel();
        worksheetPanel = new PDFWorksheetSettingsPanel();
        thingPanel = new PDFThingSettingsPanel();
        problemsPanel = new PDFProblemsSettingsPanel();
        itemsPanel = new PDFItemsSettingsPanel();
        otherPanel = new PDFOtherSettingsPanel();
        sumPanel = new net.norvoto.swings.JPanelWithEnableFeature();
        notesPanel = new PDFNotesSettingsPanel();
        handoverPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        extraPagePanel = new PDFExtraPageSettingsPanel();
        tirePanel = new PDFTireSettingsPanel();
        orderPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        show = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // The settings area is fixed at 850 by 550 pixels for both minimum and preferred size.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(java.awt.Color.white);
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The main page mock-up is fixed at 300 by 390 pixels; the extra page below it is 300 by
        // 40 and holds a single tile.
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        // mainBlock spans both columns of row 0. Row 1 splits into company on the left and
        // customer on the right, each with half the horizontal weight, and every later tile spans
        // both columns in its own row.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        page.add(mainBlock, gridBagConstraints);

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

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // The last tile takes the vertical weight and is anchored north, so extra height collects
        // below it instead of spreading the tiles apart.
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
        // The extra page gets the remaining vertical weight and is anchored north, keeping it
        // directly under the main page.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 20);
        pagePanel.add(page1, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        contentPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        // These card names are the strings the listener passes to CardLayout.show; CardLayout
        // ignores a name it does not know, so a mismatch leaves the old card showing. mainPanel is
        // added first and is therefore the card shown at start.
        cards.setLayout(new java.awt.CardLayout());
        cards.add(mainPanel, "main");
        cards.add(customerPanel, "customer");
        cards.add(companyPanel, "company");
        cards.add(datesPanel, "dates");
        cards.add(worksheetPanel, "worksheet");
        cards.add(thingPanel, "thing");
        cards.add(problemsPanel, "problems");
        cards.add(itemsPanel, "items");
        cards.add(otherPanel, "other");

        // The sum card is a plain panel with a vertical BoxLayout and no children added here.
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

        // Header label, updated to the selected tile's title and icon on every click.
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

        // The checkbox writes into the selected tile through showActionPerformed; the listener
        // hides it, together with jSeparator4, for tiles that cannot be switched off.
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

        contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

	/**
	 * Called when the user toggles the checkbox. Writes its state into the selected tile's
	 * permitted flag and enables or disables the current card to match. Each page loop stops at
	 * its first selected tile; both pages are searched because the selected tile may be the
	 * extra-page tile.
	 */
	private void showActionPerformed(ActionEvent evt) {
        for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				if (blokk.isSelected()) {
					blokk.setPermitted(show.isSelected());
					// For a permittable tile this reduces to show.isSelected(); the checkbox is
					// only visible for permittable tiles, so the other branch matters only if it
					// is toggled while hidden.
					setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
					break;
				}
			}
		}
		for (Component c : page1.getComponents()) {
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

    // Variables declaration - do not modify//GEN-BEGIN:variables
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
    private PDFItemsSettingsPanel itemsPanel;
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
    private net.norvoto.ws.print.PDFHandoverSettingsPanel orderPanel;
    private net.norvoto.ws.print.PrintoutBlock otherBlock;
    private PDFOtherSettingsPanel otherPanel;
    /**
     * page holds the fourteen main tiles and page1 only the extra-page tile; every loop that
     * visits all tiles has to walk both.
     */
    private javax.swing.JPanel page;
    private javax.swing.JPanel page1;
    private javax.swing.JPanel pagePanel;
    private net.norvoto.ws.print.PrintoutBlock problemsBlock;
    private PDFProblemsSettingsPanel problemsPanel;
    private net.norvoto.ws.print.PrintoutBlock productsBlock;
    /**
     * A single checkbox shared by all tiles; after a click it reflects the clicked tile, and
     * toggling it writes back to the selected tile.
     */
    private javax.swing.JCheckBox show;
    private net.norvoto.ws.print.PrintoutBlock sumBlock;
    private javax.swing.JPanel sumPanel;
    private net.norvoto.ws.print.PrintoutBlock thingBlock;
    private PDFThingSettingsPanel thingPanel;
    private net.norvoto.ws.print.PrintoutBlock tireBlock;
    private PDFTireSettingsPanel tirePanel;
    private net.norvoto.ws.print.PrintoutBlock worksheetBlock;
    private PDFWorksheetSettingsPanel worksheetPanel;
    // End of variables declaration//GEN-END:variables

	public String getKey() {
		// Returns the settings prefix shared by the child panels and the stored tile flags.
		return key;
	}
}
