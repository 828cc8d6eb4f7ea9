/*
 * Builds the delivery-note printout settings view: a mock page of clickable blocks on the left,
 * with a second small page holding only the extra-page block, and a card stack of per-block
 * settings panels on the right. Clicking a block selects it alone, shows its card and title, and
 * for blocks that can be switched off, exposes a "show on printout" checkbox whose state is copied
 * into the block. `initialize` loads each panel's settings and every block's on/off flag from the
 * database settings, and `deinitialize` writes them back. The constructor must run first, since it
 * builds the components and attaches the shared block listener.
 */
package net.norvoto.ws3.tireregister.printout;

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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

/**
 * Also serves as an `Initializer`, so its owner drives the load and save cycle through
 * `initialize` and `deinitialize`.
 */
public class PDFDeliveryNoteSettings extends PrintoutSettingsDialog
		implements Initializer {

	/**
	 * Shared by all instances; supplies the localized block titles and the checkbox text.
	 */
	private static final ResourceBundle bundle = TireRegisterBundle.getResource();
	/**
	 * Handed to every settings panel as its key; it has the same text as the prefix the load and
	 * save loops build by hand for block flags.
	 */
	private final String key = "tireHotel.printout.deliveryNote";
	/**
	 * One listener is shared by every block on both pages, and the source check below tells them
	 * apart.
	 */
	private final ActionListener blokkActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// Events from anything other than a block are ignored.
			if (e.getSource() instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) e.getSource();
				// A click on a block makes it the only selected block and switches the right-hand
				// side to match it.
				if (e.getActionCommand().equals("mouseReleased")) {
					// Both pages are scanned, because the extra-page block lives on `page1` and
					// would otherwise stay highlighted next to a block on `page`.
					for (Component c : page.getComponents()) {
						if (c instanceof PrintoutBlock && c != blokk)
							((PrintoutBlock) c).setSelected(false);
					}
					for (Component c : page1.getComponents()) {
						if (c instanceof PrintoutBlock && c != blokk)
							((PrintoutBlock) c).setSelected(false);
					}
					label.setText(blokk.getTitle());
					label.setIcon(blokk.getIcon());
					// Blocks that cannot be switched off always count as shown, so their hidden
					// checkbox is held at true; the checkbox and its separator are visible only
					// for blocks that can be switched off.
					show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
					show.setVisible(blokk.isPermittable());
					jSeparator4.setVisible(blokk.isPermittable());
					// The card names here must match the names used in `initComponents`; note that
					// `itemsBlock` maps to "services". A block missing from this chain would leave
					// the previous card on screen.
					CardLayout layout = (CardLayout) cards.getLayout();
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
					else if (blokk == datesBlock)
						layout.show(cards, "dates");
					else if (blokk == itemsBlock)
						layout.show(cards, "services");
					else if (blokk == notesBlock)
						layout.show(cards, "notes");
					else if (blokk == handoverBlock)
						layout.show(cards, "handover");
					else if (blokk == extraPageBlock)
						layout.show(cards, "extraPage");
					// A panel is disabled only when its block can be switched off and currently
					// is. For example, the tire block switched off gives !true || false = false,
					// while the main block gives !false = true whatever its flag says.
					setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
				} else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
					// Runs when a block's own box is toggled and the checkbox is showing; it
					// mirrors the block's new flag into the checkbox and the panel's enabled
					// state.
					show.setSelected(blokk.isPermitted());
					setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
				}
			}
		}
	};

	/**
	 * Wires up the layout, keys, listeners, titles, icons and the initial selection; no settings
	 * are read until `initialize`.
	 */
	public PDFDeliveryNoteSettings() {
		// Must come first, because every field used below is still null until the components are
		// built.
		initComponents();
		mainPanel.setKey(key);
		companyPanel.setKey(key);
		customerPanel.setKey(key);
		tirePanel.setKey(key);
		thingPanel.setKey(key);
		datesPanel.setKey(key);
		servicesPanel.setKey(key);
		notesPanel.setKey(key);
		// The handover panel alone gets a longer key, "tireHotel.printout.deliveryNote.handover",
		// which keeps its settings apart from the shared prefix.
		handoverPanel.setKey(key + ".handover");
		extraPagePanel.setKey(key);
		// Each block key becomes the suffix of its stored on/off setting, so renaming one loses
		// the saved value for that block.
		mainBlock.setKey("mainBlock");
		customerBlock.setKey("customerBlock");
		companyBlock.setKey("companyBlock");
		tireBlock.setKey("tireBlock");
		thingBlock.setKey("thingBlock");
		datesBlock.setKey("datesBlock");
		itemsBlock.setKey("servicesBlock");
		notesBlock.setKey("notesBlock");
		handoverBlock.setKey("handoverBlock");
		extraPageBlock.setKey("extraPageBlock");
		// Registration relies on `initComponents` having already added the blocks to `page` and
		// `page1`.
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				((PrintoutBlock) c).getActionListenerSet().addActionListener(
						blokkActionListener);
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				((PrintoutBlock) c).getActionListenerSet().addActionListener(
						blokkActionListener);
			}
		}

		// The main, customer and company blocks can never be switched off; all the others can.
		mainBlock.setPermittable(false);
		customerBlock.setPermittable(false);
		companyBlock.setPermittable(false);
		tireBlock.setPermittable(true);
		thingBlock.setPermittable(true);
		datesBlock.setPermittable(true);
		itemsBlock.setPermittable(true);
		notesBlock.setPermittable(true);
		handoverBlock.setPermittable(true);
		extraPageBlock.setPermittable(true);
		// With no stored value, the extra page starts switched off while every other block falls
		// back on its own default.
		extraPageBlock.setDefaultPermitted(false);

		mainBlock.setTitle(bundle.getString("DELIVERY_NOTE"));
		customerBlock.setTitle(bundle.getString("BUYER"));
		companyBlock.setTitle(bundle.getString("SELLER"));
		tireBlock.setTitle(bundle.getString("TIRE_REGISTER_TIRE"));
		// This title comes from `Thing` rather than the bundle.
		thingBlock.setTitle(Thing.getName());
		datesBlock.setTitle(bundle.getString("DATES"));
		itemsBlock.setTitle(bundle.getString("ITEMS"));
		notesBlock.setTitle(bundle.getString("TIRE_REGISTER_NOTES"));
		handoverBlock.setTitle(bundle.getString("TIRE_REGISTER_HANDOVER"));
		extraPageBlock.setTitle(bundle.getString("TIRE_REGISTER_EXTRA_PAGE"));

		mainBlock.setIcon(Tire.getIcon(22));
		customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
		companyBlock.setIcon(Customer.getIcon(22));
		tireBlock.setIcon(Tire.getIcon(22));
		thingBlock.setIcon(Thing.getIcon(22));
		datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
		itemsBlock.setIcon(ItemLogic.getIcon(22));
		notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
		handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
		extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

		// Opens with the main block selected. Because it cannot be switched off, the checkbox and
		// its separator start hidden and the panel starts enabled.
		mainBlock.setSelected(true);
		label.setText(mainBlock.getTitle());
		label.setIcon(mainBlock.getIcon());
		show.setSelected(true);
		show.setVisible(false);
		jSeparator4.setVisible(false);
		setTopPanelEnabled(true);
	}

	/**
	 * Has each panel load its own settings, then reads every block's on/off flag from the database
	 * settings.
	 */
	public void initialize() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		mainPanel.initialize();
		companyPanel.initialize();
		customerPanel.initialize();
		tirePanel.initialize();
		thingPanel.initialize();
		datesPanel.initialize();
		servicesPanel.initialize();
		notesPanel.initialize();
		handoverPanel.initialize();
		extraPagePanel.initialize();
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				// The stored key is the prefix plus the block key, for example
				// "tireHotel.printout.deliveryNote.tireBlock". When nothing is stored, the block's
				// default flag is used.
				blokk.setPermitted(settings.get(
						"tireHotel.printout.deliveryNote." + blokk.getKey(),
						blokk.isDefaultPermitted()));
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				blokk.setPermitted(settings.get(
						"tireHotel.printout.deliveryNote." + blokk.getKey(),
						blokk.isDefaultPermitted()));
			}
		}
	}

	/**
	 * Mirrors `initialize`: has each panel save its settings, then stores each block's current
	 * on/off flag under the same keys it was read from.
	 */
	public void deinitialize() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		mainPanel.deinitialize();
		companyPanel.deinitialize();
		customerPanel.deinitialize();
		tirePanel.deinitialize();
		thingPanel.deinitialize();
		datesPanel.deinitialize();
		servicesPanel.deinitialize();
		notesPanel.deinitialize();
		handoverPanel.deinitialize();
		extraPagePanel.deinitialize();
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				settings.set("tireHotel.printout.deliveryNote." + blokk.getKey(),
						blokk.isPermitted());
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				settings.set("tireHotel.printout.deliveryNote." + blokk.getKey(),
						blokk.isPermitted());
			}
		}
	}

	/**
	 * `CardLayout` makes only the card on show visible, so the first visible `JPanel` child is the
	 * current card. Returns null if no `JPanel` card is visible.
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
	 * Does nothing when no current card is found.
	 */
	private void setTopPanelEnabled(boolean enabled) {
		JPanel panel = getTopPanel();
		if (panel != null) {
			panel.setEnabled(enabled);
		}
	}

	/**
	 * Returns the 48-pixel icon that represents this settings page.
	 */
	public Icon getLogo() {
		return TangoIcon.get("actions/format-justify-fill", 48);
	}
	/**
	 * Holds the settings panels in a `CardLayout`, one card per block.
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
	private PrintoutBlock itemsBlock;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator4;
	private JLabel label;
	private JPanel labelPanel;
	private PrintoutBlock mainBlock;
	private PDFMainSettingsPanel mainPanel;
	private PrintoutBlock notesBlock;
	private PDFNotesSettingsPanel notesPanel;
	/**
	 * `page` holds the delivery-note blocks and `page1` holds only the extra-page block. Every
	 * loop over blocks has to visit both.
	 */
	private JPanel page;
	private JPanel page1;
	private JPanel pagePanel;
	private PDFItemsSettingsPanel servicesPanel;
	/**
	 * Toggles whether the selected block appears on the printout.
	 */
	private JCheckBox show;
	private PrintoutBlock thingBlock;
	private PDFThingSettingsPanel thingPanel;
	private PrintoutBlock tireBlock;
	private PDFTireSettingsPanel tirePanel;

	/**
	 * Builds and lays out every component. Visual order on the mock page comes from grid rows, not
	 * from the order of the `add` calls.
	 */
	private void initComponents() {
		pagePanel = new GradientPanel(3);
		jSeparator2 = new JSeparator();
		page = new JPanel();
		mainBlock = new PrintoutBlock();
		customerBlock = new PrintoutBlock();
		companyBlock = new PrintoutBlock();
		tireBlock = new PrintoutBlock();
		datesBlock = new PrintoutBlock();
		itemsBlock = new PrintoutBlock();
		notesBlock = new PrintoutBlock();
		handoverBlock = new PrintoutBlock();
		thingBlock = new PrintoutBlock();
		page1 = new JPanel();
		extraPageBlock = new PrintoutBlock();
		contentPanel = new JPanel();
		cards = new JPanel();
		mainPanel = new PDFMainSettingsPanel();
		companyPanel = new PDFCompanySettingsPanel();
		customerPanel = new PDFCustomerSettingsPanel();
		tirePanel = new PDFTireSettingsPanel();
		datesPanel = new PDFDatesSettingsPanel();
		servicesPanel = new PDFItemsSettingsPanel();
		notesPanel = new PDFNotesSettingsPanel();
		extraPagePanel = new PDFExtraPageSettingsPanel();
		thingPanel = new PDFThingSettingsPanel();
		handoverPanel = new PDFHandoverSettingsPanel();
		labelPanel = new JPanel();
		label = new JLabel();
		jSeparator1 = new JSeparator();
		show = new JCheckBox();
		jSeparator4 = new JSeparator();

		// The view has a fixed minimum and preferred size of 850 by 550.
		setMinimumSize(new Dimension(850, 550));
		setPreferredSize(new Dimension(850, 550));
		setLayout(new BorderLayout());

		pagePanel.setLayout(new GridBagLayout());

		// A vertical separator in column 1 spans both page rows, splitting the mock pages from the
		// settings side.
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

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		// Grid row 0: the main block spans both columns across the top of the page.
		page.add(mainBlock, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		// Row 1 holds the company block in column 0 and the customer block in column 1, each
		// taking half the extra width.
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
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		page.add(datesBlock, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		page.add(itemsBlock, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		page.add(notesBlock, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The handover block is the only one with vertical weight; anchored north, it soaks up the
		// page's spare height so the blocks above stay packed at the top.
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		page.add(handoverBlock, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		page.add(thingBlock, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 20, 5, 20);
		// The main page goes in row 0 of the left panel, with `page1` placed under it in row 1.
		pagePanel.add(page, gridBagConstraints);

		page1.setBackground(Color.white);
		page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
		page1.setMinimumSize(new Dimension(300, 40));
		page1.setPreferredSize(new Dimension(300, 40));
		page1.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		// The only block on the small second page, filling its width.
		page1.add(extraPageBlock, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 20, 5, 20);
		// Anchored north with vertical weight, so the extra page sits right under the main page
		// rather than floating in the middle.
		pagePanel.add(page1, gridBagConstraints);

		add(pagePanel, BorderLayout.WEST);

		contentPanel.setLayout(new BorderLayout());

		cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
		// Card names are the strings the block listener passes to `show`, so the two lists must
		// stay in step.
		cards.setLayout(new CardLayout());
		cards.add(mainPanel, "main");
		cards.add(companyPanel, "company");
		cards.add(customerPanel, "customer");
		cards.add(tirePanel, "tire");
		cards.add(datesPanel, "dates");
		cards.add(servicesPanel, "services");
		cards.add(notesPanel, "notes");
		cards.add(extraPagePanel, "extraPage");
		cards.add(thingPanel, "thing");
		cards.add(handoverPanel, "handover");
		contentPanel.add(cards, BorderLayout.CENTER);

		labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		labelPanel.setLayout(new GridBagLayout());

		// Header label showing the selected block's title and icon, in a bold 16-point font.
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

		show.setText(bundle.getString("TIRE_REGISTER_SHOW_ON_PRINTOUT"));
		// A checkbox click is handled by `showActionPerformed`, which writes the new state back
		// into the selected block.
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

	/**
	 * Sets the OK flag on the dialog before hiding it.
	 */
	private void mentButtonActionPerformed(ActionEvent evt) {
		dialog.setOkPressed(true);
		dialog.setVisible(false);
	}

	/**
	 * Copies the checkbox state into the selected block and enables or disables the current card
	 * to match. The click listener leaves only one block selected across both pages, so at most
	 * one block normally matches.
	 */
	private void showActionPerformed(ActionEvent evt) {
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				if (blokk.isSelected()) {
					blokk.setPermitted(show.isSelected());
					setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
					// This stops only the scan of `page`; the scan of `page1` still runs, but
					// finds no selected block when the match was on `page`.
					break;
				}
			}
		}
		// Same handling for the extra-page block, which is the only block on the second page.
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

}
