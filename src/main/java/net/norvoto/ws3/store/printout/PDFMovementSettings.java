/*
 * Builds a print settings dialog for store movement printouts. The left side shows a miniature
 * page of clickable blocks, and the right side shows a card of options for the selected block. A
 * click on a block goes through one shared listener that clears selection on both sheets, switches
 * the card and syncs a single show-on-printout checkbox; clicking that checkbox writes back into
 * the selected block. initialize() loads every control from the database settings under a key
 * prefix, and deinitialize() stores them back under the same names, while sub-panels and editors
 * handle their own entries. The constructor must run initComponents before anything else, and it
 * builds the movement data checkboxes once from the PRODUCT_MOVEMENT table.
 */
package net.norvoto.ws3.store.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.store.Movement;
import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Declared abstract, so only subclasses are instantiated. Whichever constructor they call ends in
 * the three-argument one, which sets the settings key, the main block title and the party roles.
 */
@SuppressWarnings({"FieldCanBeLocal", "serial"})
public abstract class PDFMovementSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

// Shared by every instance and read for every visible string. ResourceBundle.getString throws
// MissingResourceException when a key is absent, which would abort construction.
private static final ResourceBundle bundle = StoreBundle.getResource();
	
	// The constructor calls load() on it once.
	private final Company company = new Company();

	// Filled only by the constructor, with one entry for the show-unfilled box plus one per named
	// PRODUCT_MOVEMENT column. Each entry maps the checkbox to a suffix that starts with a dot and
	// is appended to key, so a column named QTY is stored as key + ".movement.data.QTY". HashMap
	// order is not fixed, so initialize() and deinitialize() visit the entries in no set order;
	// that is harmless because each entry is read and written on its own.
	private final HashMap<JCheckBox, String> movementDataMap = new HashMap<>();
	
	// Both constructors assign this field, so this initial value is replaced before any setting is
	// read or written.
	private String key = "movement.printout.movement";
	// Used as the main block's title. The constructor sets it and initialize() applies it again.
	private String title;

	
	// Routes block events from both page panels. "mouseReleased" makes the clicked block the only
	// selected one, shows its card and syncs the checkbox with the block. "boxSelected" only
	// re-syncs the checkbox.
	private ActionListener blokkActionListener = new ActionListener() {

		// The same listener instance is registered on every block of both sheets. Events whose
		// source is not a PrintoutBlock are ignored.
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) e.getSource();
				// The block fires string commands. Only "mouseReleased" and "boxSelected" are
				// handled, and any other command does nothing.
				if(e.getActionCommand().equals("mouseReleased")) {
					// Selection is exclusive across page and page1 together, so both panels are
					// cleared. The clicked block itself is left as it is.
					for(Component c : page.getComponents()) if(c instanceof PrintoutBlock)
						if(c != blokk) ((PrintoutBlock) c).setSelected(false);

					for(Component c : page1.getComponents()) if(c instanceof PrintoutBlock)
						if(c != blokk) ((PrintoutBlock) c).setSelected(false);
					
					// The header above the cards takes the clicked block's title and icon, so the
					// right side names the block whose options are shown.
					label.setText(blokk.getTitle());
					label.setIcon(blokk.getIcon());
					// A block that is not permittable always prints, so the checkbox is forced on
					// and then hidden rather than showing its stored state.
					megjelenik.setSelected(!blokk.isPermittable() ? true :blokk.isPermitted());
					// The separator below the checkbox is hidden along with it, so the header
					// shows no empty rule for blocks that always print.
					megjelenik.setVisible(blokk.isPermittable());
					jSeparator4.setVisible(blokk.isPermittable());

					// Each block maps to the card name it was registered under in initComponents.
					// A block missing from this chain leaves the previous card on screen.
					CardLayout layout = (CardLayout) cards.getLayout();
					// These are identity comparisons against the block fields. The strings must
					// match the names passed to cards.add in initComponents exactly, or
					// layout.show finds no card.
					if(blokk == mainBlock)
						layout.show(cards, "bizonylat");
					else if(blokk == companyBlock)
						layout.show(cards, "ceg");
					else if(blokk == customerBlock)
						layout.show(cards, "megrendelo");
					else if(blokk == datesBlock)
						layout.show(cards, "datumok");
					else if(blokk == movementBlock)
						layout.show(cards, "movement");
					else if(blokk == productsBlock)
						layout.show(cards, "termekek");
					else if(blokk == otherBlock)
						layout.show(cards, "egyeb");
					else if(blokk == sumBlock)
						layout.show(cards, "osszeg");
					else if(blokk == notesBlock)
						layout.show(cards, "megjegyzes");
					else if(blokk == signsBlock)
						layout.show(cards, "handover");
					else if(blokk == extraPageBlock)
						layout.show(cards, "kiegeszitoOldal");

					// The card is disabled only when its block can be switched off and currently
					// is switched off.
					setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());

				} else if(e.getActionCommand().equals("boxSelected")) {
					// A hidden checkbox means the selected block is not permittable, so there is
					// nothing to sync.
					if(megjelenik.isVisible()) {
						// This copies the event block's stored permission into the checkbox and
						// reapplies the same enable rule that the click branch uses.
						megjelenik.setSelected(blokk.isPermitted());
						setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
					}
				}
			}
		}
		
	};

	// The key prefixes every settings entry this dialog reads and writes, and each sub-panel gets
	// the same prefix. The handover panel and the two editors get their own suffixes so their
	// entries stay separate.
	public PDFMovementSettings(String key, String title, MovementType type) {
		// initComponents must run first, because every field used below is created there.
		initComponents();

		// The key is stored before any sub-panel is keyed. A null key is kept as it is and
		// produces "null." prefixes in every setting name.
		this.key = key;
		this.title = title;
		// The main, other, company and customer panels receive the bare prefix, so any names they
		// build start with the same text as the dialog's own entries.
		mainPanel.setKey(key);
		otherPanel.setKey(key);
		companyPanel.setKey(key);
		customerPanel.setKey(key);
		// For example, key "movement.printout.movement" gives the handover panel
		// "movement.printout.movement.signs" and the notes editor
		// "movement.printout.movement.notesText.editor".
		handoverPanel.setKey(key + ".signs");
		notesText.setKey(key + ".notesText.editor");
		extraPageText.setKey(key + ".extraPageText.editor");

		// company.load() is called here, and its result is not read again anywhere in this class.
		company.load();
		
		// These block keys become part of the stored setting names as key + "." + blockKey.
		// Renaming one drops the saved on/off state for that block.
		mainBlock.setKey("mainBlock");
		customerBlock.setKey("customerBlock");
		companyBlock.setKey("companyBlock");
		datesBlock.setKey("datesBlock");
		movementBlock.setKey("movementBlock");
		// The stored key is "itemsBlock", not "productsBlock".
		productsBlock.setKey("itemsBlock");
		otherBlock.setKey("otherBlock");
		sumBlock.setKey("sumBlock");
		notesBlock.setKey("notesBlock");
		signsBlock.setKey("signsBlock");
		extraPageBlock.setKey("extraPageBlock");
		
		// One checkbox is built per column of PRODUCT_MOVEMENT, so the movement data card follows
		// the table's columns at construction time.
		DataTable t = new DataTable("PRODUCT_MOVEMENT");
		// Only the column list of the loaded table is used below. No rows are read.
		t.load();
		
		// Reused for each checkbox created below. Each new box is both added to the panel and
		// recorded in movementDataMap, so anything added to one must also go into the other.
		JCheckBox box;
		// The "show unfilled" box defaults to off, while the column boxes below default to on.
		// initialize() uses these states as fallbacks when nothing is stored yet.
		movementDataPanel.add(box = new JCheckBox(bundle.getString("STORE_SHOW_UNFILLED_DATA_FIELDS")));
		box.setSelected(false);
		movementDataMap.put(box, ".movement.data.showUnfilled");

		// Columns are visited in the order getColumns returns them, and that order becomes the
		// top-to-bottom order of the boxes in the vertical BoxLayout.
		for(DataColumn row : t.getColumns()) {
			String k = ".movement.data." + row.getColumnName();
			// Columns with a null or empty name are skipped, so no setting key ends in a bare
			// ".movement.data.".
			if(row.getColumnName() != null && row.getColumnName().length() > 0) {
				// The checkbox text is the raw column name, not a bundle string.
				movementDataPanel.add(box = new JCheckBox(row.getColumnName()));
				box.setSelected(true);
				movementDataMap.put(box, k);
			}
		}

		// The listener is attached once per construction. Calling this loop again would make each
		// block event handled twice.
		for(Component c : page.getComponents())
			if(c instanceof PrintoutBlock)
				((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);
		
		// page1 holds only extraPageBlock, so this loop registers that single block.
		for(Component c : page1.getComponents())
			if(c instanceof PrintoutBlock)
				((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);

		// main, customer and company blocks are not permittable, so they always appear on the
		// printout and have no on/off checkbox.
		mainBlock.setPermittable(false);
		customerBlock.setPermittable(false);
		companyBlock.setPermittable(false);
		// The other eight blocks get the on/off checkbox: dates, movement, items, other, sum,
		// notes, signs and extra page.
		datesBlock.setPermittable(true);
		movementBlock.setPermittable(true);
		productsBlock.setPermittable(true);
		otherBlock.setPermittable(true);
		sumBlock.setPermittable(true);
		notesBlock.setPermittable(true);
		signsBlock.setPermittable(true);
		extraPageBlock.setPermittable(true);
		// The extra page is the only block that defaults to off. initialize() uses this default
		// until a value has been saved.
		extraPageBlock.setDefaultPermitted(false);

		// With the no-arg constructor this title is null.
		mainBlock.setTitle(title);
		
		// The two party roles swap with direction. On TAKE_OUT the customer is the buyer and the
		// own company the seller. Every other type, including null from the no-arg constructor,
		// takes the reverse.
		if(type == MovementType.TAKE_OUT) {
			customerBlock.setTitle(bundle.getString("STORE_BUYER"));
			companyBlock.setTitle(bundle.getString("STORE_SELLER"));
		} else {
			customerBlock.setTitle(bundle.getString("STORE_SELLER"));
			companyBlock.setTitle(bundle.getString("STORE_BUYER"));
		}
		// These titles come from the bundle and do not depend on the movement type.
		datesBlock.setTitle(bundle.getString("STORE_DATES"));
		movementBlock.setTitle(bundle.getString("STORE_DATA"));
		productsBlock.setTitle(bundle.getString("STORE_ITEMS"));
		otherBlock.setTitle(bundle.getString("STORE_OTHER"));
		sumBlock.setTitle(bundle.getString("STORE_SUM"));
		notesBlock.setTitle(bundle.getString("STORE_NOTE"));
		signsBlock.setTitle(bundle.getString("STORE_HANDOVER_TAKEOVER"));
		extraPageBlock.setTitle(bundle.getString("STORE_EXTRA_PAGE"));
		
		// Every block icon is requested at 22 pixels, and mainBlock and movementBlock share the
		// same movement icon.
		mainBlock.setIcon(Movement.getIcon(22));
		customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
		companyBlock.setIcon(Customer.getIcon(22));
		datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
		movementBlock.setIcon(Movement.getIcon(22));
		productsBlock.setIcon(ItemLogic.getIcon(22));
		otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
		sumBlock.setIcon(new TextIcon("\u03a3", new Font("Default", Font.BOLD, 22))); // Greek capital letter sigma
		notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
		signsBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
		extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

		// This puts the dialog in the state a click on mainBlock would produce. mainBlock is not
		// permittable, so the checkbox is checked but hidden.
		mainBlock.setSelected(true);
		label.setText(mainBlock.getTitle());
		label.setIcon(mainBlock.getIcon());
		megjelenik.setSelected(true);
		megjelenik.setVisible(false);
		jSeparator4.setVisible(false);
		// getTopPanel finds a card here because CardLayout displays the first card added until
		// another is shown. That first card is mainPanel under "bizonylat", so no layout.show call
		// is needed.
		setTopPanelEnabled(true);
	}
	
	// With a null key, every setting name becomes "null.…", and the block titles fall into the
	// non-TAKE_OUT branch.
	public PDFMovementSettings() {
		this(null, null, null);
	}
	
	// This loads every control from settings. Each p.get fallback is the default used when the
	// entry has never been saved.
	@Override
	public void initialize() {
		// The title is reapplied here because it was set once in the constructor and may need to
		// be shown again on each opening.
		mainBlock.setTitle(title);
		// The two editors are initialized before their text is assigned further down in this
		// method.
		notesText.initialize();
		extraPageText.initialize();
		
		// Every value below comes from this one settings object. Each get takes a name and a
		// fallback of the same type (boolean, int or String).
		SimpleSettingsInterface p = Database.getInstance().getSettings();

		// The sub-panels read their own entries with the keys the constructor gave them. This
		// dialog never reads those names itself.
		mainPanel.initialize();
		companyPanel.initialize();
		customerPanel.initialize();
		handoverPanel.initialize();

		// All three date options default to on.
		creationDate.setSelected(p.get(key + ".date.creation", true));
		deadlineDate.setSelected(p.get(key + ".date.deadline", true));
		closingDate.setSelected(p.get(key + ".date.closing", true));

		for(Map.Entry<JCheckBox, String> e : movementDataMap.entrySet()) {
			// The fallback is the box's current state, which is the constructor default the first
			// time and the last shown value after that.
			e.getKey().setSelected(p.get(key + e.getValue(), e.getKey().isSelected()));
		}

		// Of the 17 item columns, eight default to on: description, serial number, discount, tax
		// rate, net price, net sum, gross discount sum and gross sum. The other nine default to
		// off.
		productDescription.setSelected(p.get(key + ".item.description", true));
		productSerialNumber.setSelected(p.get(key + ".item.serialNumber", true));
		productRegisterNumber.setSelected(p.get(key + ".item.registerNumber", false));
		productCode.setSelected(p.get(key + ".item.code", false));
		productItemNumber.setSelected(p.get(key + ".item.itemNumber", false));
		productClassificationNumber.setSelected(p.get(key + ".item.classificationNumber", false));
		productFactoryNumber.setSelected(p.get(key + ".item.factoryNumber", false));
		productDiscount.setSelected(p.get(key + ".item.discount", true));
		productTaxRate.setSelected(p.get(key + ".item.taxRate", true));
		productNetPrice.setSelected(p.get(key + ".item.netPrice", true));
		productTax.setSelected(p.get(key + ".item.tax", false));
		productGrossPrice.setSelected(p.get(key + ".item.grossPrice", false));
		productNetSum.setSelected(p.get(key + ".item.netSum", true));
		productTaxSum.setSelected(p.get(key + ".item.taxSum", false));
		// The stored name is ".item.sumWithoutDiscount", shorter than the field name, and
		// deinitialize() uses the same name.
		productGrossSumWithoutDiscount.setSelected(p.get(key + ".item.sumWithoutDiscount", false));
		productGrossDiscountSum.setSelected(p.get(key + ".item.grossDiscountSum", true));
		productGrossSum.setSelected(p.get(key + ".item.grossSum", true));

		// otherPanel is loaded after the item boxes, in the same position where deinitialize()
		// saves it.
		otherPanel.initialize();

		movementNotes.setSelected(p.get(key + ".notes.movement", true));
		// The fallback 0 matches the spinner's minimum of 0.
		notesEmptyRows.setValue(p.get(key + ".notes.emptyRows", 0));
		// An empty string is the fallback for the notes text and both extra page texts, so a first
		// opening shows empty editors and an empty title.
		notesText.setText(p.get(key + ".notes.text", ""));

		extraPageTitle.setText(p.get(key + ".extraPage.title", ""));
		extraPageText.setText(p.get(key + ".extraPage.text", ""));
		
		// Block permission is keyed as key + "." + blockKey. For example, key
		// "movement.printout.movement" and "sumBlock" give "movement.printout.movement.sumBlock".
		for(Component c : page.getComponents()) if(c instanceof PrintoutBlock) {
			PrintoutBlock blokk = (PrintoutBlock) c;
			// Non-permittable blocks are read too. For those blocks, the dialog's checkbox and
			// card enabling ignore the value, because the listener forces the checkbox on.
			blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
		}

		for(Component c : page1.getComponents()) if(c instanceof PrintoutBlock) {
			PrintoutBlock blokk = (PrintoutBlock) c;
			blokk.setPermitted(p.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
		}
	}
	
	// This writes every control back under the same names initialize() reads. The two must stay in
	// step, or saved values will not be found again.
	@Override
	public void deinitialize() {
		
		// This is the same settings object that initialize() uses, and values are written one by
		// one with set.
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		
		// The sub-panels save their own entries under the keys set in the constructor.
		mainPanel.deinitialize();
		companyPanel.deinitialize();
		customerPanel.deinitialize();
		handoverPanel.deinitialize();

		// Each date box is written under the name initialize() reads, for example key +
		// ".date.creation".
		p.set(key + ".date.creation", creationDate.isSelected());
		p.set(key + ".date.deadline", deadlineDate.isSelected());
		p.set(key + ".date.closing", closingDate.isSelected());

		for(Map.Entry<JCheckBox, String> e : movementDataMap.entrySet()) {
			// Each value goes under key plus the suffix stored with the box, so the column boxes
			// persist by column name. If a column is renamed in the table, its new name gets a
			// fresh entry and the old entry is no longer read.
			p.set(key + e.getValue(), e.getKey().isSelected());
		}

		p.set(key + ".item.description", productDescription.isSelected());
		p.set(key + ".item.serialNumber", productSerialNumber.isSelected());
		p.set(key + ".item.registerNumber", productRegisterNumber.isSelected());
		p.set(key + ".item.code", productCode.isSelected());
		p.set(key + ".item.itemNumber", productItemNumber.isSelected());
		p.set(key + ".item.classificationNumber", productClassificationNumber.isSelected());
		p.set(key + ".item.factoryNumber", productFactoryNumber.isSelected());
		p.set(key + ".item.discount", productDiscount.isSelected());
		p.set(key + ".item.taxRate", productTaxRate.isSelected());
		p.set(key + ".item.netPrice", productNetPrice.isSelected());
		p.set(key + ".item.tax", productTax.isSelected());
		p.set(key + ".item.grossPrice", productGrossPrice.isSelected());
		p.set(key + ".item.netSum", productNetSum.isSelected());
		p.set(key + ".item.taxSum", productTaxSum.isSelected());
		p.set(key + ".item.sumWithoutDiscount", productGrossSumWithoutDiscount.isSelected());
		p.set(key + ".item.grossDiscountSum", productGrossDiscountSum.isSelected());
		p.set(key + ".item.grossSum", productGrossSum.isSelected());
		
		otherPanel.deinitialize();

		p.set(key + ".notes.movement", movementNotes.isSelected());
		// The spinner model holds Integer values, so this cast matches the model set in
		// initComponents.
		p.set(key + ".notes.emptyRows", ((Integer) notesEmptyRows.getValue()).intValue());
		p.set(key + ".notes.text", notesText.getText());

		p.set(key + ".extraPage.title", extraPageTitle.getText());
		p.set(key + ".extraPage.text", extraPageText.getText());
		
		for(Component c : page.getComponents()) if(c instanceof PrintoutBlock) {
			PrintoutBlock blokk = (PrintoutBlock) c;
			// Every block on both sheets is saved, including the three that are not permittable.
			p.set(key + "." + blokk.getKey(), blokk.isPermitted());
		}

		for(Component c : page1.getComponents()) if(c instanceof PrintoutBlock) {
			PrintoutBlock blokk = (PrintoutBlock) c;
			p.set(key + "." + blokk.getKey(), blokk.isPermitted());	
		}
		
		// The editors are deinitialized last, after their text has been read and stored above.
		notesText.deinitialize();
		extraPageText.deinitialize();
	}
	
	// Returns the card currently shown, if any
	private JPanel getTopPanel() {
		// This returns the first visible JPanel among the cards. With CardLayout only the shown
		// card is visible, so this is the current card. It returns null when no card is visible.
		for (Component component : cards.getComponents()) {
			// A card that is not a JPanel is passed over even when it is the shown one.
			if(component instanceof JPanel) {
				if (component.isVisible())
				return (JPanel) component;
			}
		}
		return null;
	}

	// With no visible card, nothing is changed.
	private void setTopPanelEnabled(boolean b) {
		// Called by the block listener, the checkbox handler and the constructor with the enable
		// flag for the shown card.
		JPanel panel = getTopPanel();
		if (panel != null)
			panel.setEnabled(b);
	}
	
	@Override
	public String getTitle() {
		// The window title is fixed from the bundle. It does not use the title passed to the
		// constructor, which labels only mainBlock.
		return bundle.getString("STORE_MOVEMENT_PRINTOUT_SETTINGS");
	}

	@Override
	public Icon getLogo() {
		// This is a 48-pixel version of the icon that otherBlock shows at 22 pixels.
		return TangoIcon.get("actions/format-justify-fill", 48);
	}

	private ButtonGroup dateButtonGroup;
    // Holds one settings card per block, switched by name through its CardLayout.
    private JPanel cards;
    private PrintoutBlock extraPageBlock;
    private PDFCustomerSettingsPanel customerPanel;
    private JSeparator jSeparator2;
    private PrintoutBlock companyBlock;
    private JCheckBox creationDate;
    private JPanel notesPanel;
    private NotesEditor extraPageText;
    // Hidden together with megjelenik whenever the selected block is not permittable.
    private JSeparator jSeparator4;
    private JLabel megjegyzesSorkihagyasCimke;
    private JPanel movementPanel;
    private PrintoutBlock signsBlock;
    private PDFOtherSettingsPanel otherPanel;
    private JCheckBox deadlineDate;
    private JPanel sumPanel;
    private JTextField extraPageTitle;
    private JCheckBox productTax;
    private JCheckBox productGrossSum;
    // Shows the title and icon of the selected block.
    private JLabel label;
    private JCheckBox productSerialNumber;
    private PrintoutBlock movementBlock;
    private JPanel extraPagePanel;
    private JLabel kiegeszitoLabel;
    private JCheckBox productGrossSumWithoutDiscount;
    private PrintoutBlock sumBlock;
    private PrintoutBlock datesBlock;
    private JCheckBox productNetSum;
    private JLabel emptyLabel2;
    // The main sheet. initialize(), deinitialize(), the listener and megjelenikActionPerformed
    // find its blocks by scanning its children.
    private JPanel page;
    private JCheckBox productTaxRate;
    private JCheckBox productGrossDiscountSum;
    private JCheckBox closingDate;
    private JCheckBox movementNotes;
    private JCheckBox productGrossPrice;
    private JCheckBox productFactoryNumber;
    private JSeparator jSeparator1;
    private JCheckBox productCode;
    private NotesEditor notesText;
    private JPanel datesPanel;
    private JScrollPane movementDataScrollPane;
    private JCheckBox productRegisterNumber;
    private JCheckBox productDiscount;
    private PrintoutBlock mainBlock;
    private PrintoutBlock notesBlock;
    private JCheckBox productNetPrice;
    private JPanel megjelenitoPanel;
    private JPanel pagePanel;
    private JCheckBox productDescription;
    private JCheckBox productItemNumber;
    // initComponents leaves it empty, and the constructor fills it with the column checkboxes.
    private JPanel movementDataPanel;
    private JPanel labelPanel;
    private PrintoutBlock productsBlock;
    private JSpinner notesEmptyRows;
    private JPanel productsPanel;
    private JCheckBox productTaxSum;
    private PDFMainSettingsPanel mainPanel;
    private PDFCompanySettingsPanel companyPanel;
    // The single show-on-printout checkbox shared by all permittable blocks. Its state is set from
    // the selected block on each click.
    private JCheckBox megjelenik;
    private PrintoutBlock customerBlock;
    // The second sheet, which holds only the extra page block.
    private JPanel page1;
    private PrintoutBlock otherBlock;
    private JCheckBox productClassificationNumber;
    private PDFHandoverSettingsPanel handoverPanel;

    // This builds the whole layout. The page panels hold only PrintoutBlocks plus layout, and the
    // loops elsewhere rely on finding the blocks by scanning them. Each card is added under the
    // name the block listener shows.
    private void initComponents() {
        dateButtonGroup = new javax.swing.ButtonGroup();
        // Every component is created before any is configured, so the layout code below can refer
        // to any of them.
        pagePanel = new GradientPanel(3);
        jSeparator2 = new javax.swing.JSeparator();
        page = new javax.swing.JPanel();
        mainBlock = new PrintoutBlock();
        customerBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        datesBlock = new PrintoutBlock();
        movementBlock = new PrintoutBlock();
        productsBlock = new PrintoutBlock();
        sumBlock = new PrintoutBlock();
        notesBlock = new PrintoutBlock();
        otherBlock = new PrintoutBlock();
        signsBlock = new PrintoutBlock();
        page1 = new javax.swing.JPanel();
        extraPageBlock = new PrintoutBlock();
        megjelenitoPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        mainPanel = new PDFMainSettingsPanel();
        // Six cards are built as JPanelWithEnableFeature: dates, movement, items, sum, notes and
        // extra page. The others are the main, company, customer and other panels from the
        // customer print package, plus the handover panel.
        datesPanel = new JPanelWithEnableFeature();
        creationDate = new javax.swing.JCheckBox();
        deadlineDate = new javax.swing.JCheckBox();
        closingDate = new javax.swing.JCheckBox();
        movementPanel = new JPanelWithEnableFeature();
        movementDataScrollPane = new javax.swing.JScrollPane();
        movementDataPanel = new javax.swing.JPanel();
        companyPanel = new PDFCompanySettingsPanel();
        customerPanel = new PDFCustomerSettingsPanel();
        productsPanel = new JPanelWithEnableFeature();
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
        sumPanel = new JPanelWithEnableFeature();
        notesPanel = new JPanelWithEnableFeature();
        movementNotes = new javax.swing.JCheckBox();
        notesText = new NotesEditor();
        megjegyzesSorkihagyasCimke = new javax.swing.JLabel();
        notesEmptyRows = new javax.swing.JSpinner();
        otherPanel = new PDFOtherSettingsPanel();
        extraPagePanel = new JPanelWithEnableFeature();
        extraPageText = new NotesEditor();
        kiegeszitoLabel = new javax.swing.JLabel();
        extraPageTitle = new javax.swing.JTextField();
        handoverPanel = new PDFHandoverSettingsPanel();
        labelPanel = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        megjelenik = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        // The minimum and preferred size are both 850x550, so the dialog opens at that size.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        // pagePanel is a grid with the two sheets stacked in column 0 and a vertical separator in
        // column 1 spanning both rows.
        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        // Vertical fill with weighty 0.5 lets the separator stretch with the dialog's height.
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(java.awt.Color.white);
        // Each sheet gets a line border in the look-and-feel's Button.shadow color around a raised
        // bevel, so it reads as a page.
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The main sheet is fixed at 300x390, used as both its minimum and preferred size.
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        // mainBlock uses relative placement, so as the first child it lands in row 0 and spans
        // both columns.
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        // Company sits in column 0 and customer in column 1 of row 1. Each has weight 0.5, so they
        // split the width evenly.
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
        // From here down, each block spans both columns on its own row, from row 2 to row 8.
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
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(notesBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        page.add(otherBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        // signsBlock takes the vertical weight, so extra height goes below the last block instead
        // of spreading the blocks apart.
        page.add(signsBlock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        page1.setBackground(java.awt.Color.white);
        page1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        // The extra page sheet is fixed at 300x40.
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
        // page1 holds only the extra page block. It is laid out as a separate sheet below the main
        // page.
        pagePanel.add(page1, gridBagConstraints);

        // The sheets occupy the west side of the dialog's BorderLayout, and the settings area
        // takes the center.
        add(pagePanel, java.awt.BorderLayout.WEST);

        megjelenitoPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new java.awt.CardLayout());
        // The card names here are the strings blokkActionListener passes to layout.show. Cards are
        // added in a different order from the blocks, but lookup is by name, so the order only
        // decides which card shows first.
        cards.add(mainPanel, "bizonylat");

        datesPanel.setLayout(new javax.swing.BoxLayout(datesPanel, javax.swing.BoxLayout.PAGE_AXIS));

        creationDate.setText(bundle.getString("STORE_PRINTING_TIME"));
        datesPanel.add(creationDate);

        deadlineDate.setText(bundle.getString("STORE_DEADLINE"));
        datesPanel.add(deadlineDate);

        closingDate.setText(bundle.getString("CLOSING_TIME"));
        datesPanel.add(closingDate);

        cards.add(datesPanel, "datumok");

        movementPanel.setLayout(new java.awt.BorderLayout());

        // The scroll pane lets a long column list scroll instead of stretching the card.
        movementDataScrollPane.setBorder(null);

        movementDataPanel.setBorder(null);
        movementDataPanel.setOpaque(false);
        movementDataPanel.setLayout(new javax.swing.BoxLayout(movementDataPanel, javax.swing.BoxLayout.PAGE_AXIS));
        movementDataScrollPane.setViewportView(movementDataPanel);

        movementPanel.add(movementDataScrollPane, java.awt.BorderLayout.CENTER);

        cards.add(movementPanel, "movement");
        cards.add(companyPanel, "ceg");
        cards.add(customerPanel, "megrendelo");

        // Item checkboxes sit in column 0 of a grid, one per row from row 0 to row 16, with a
        // filler label at row 17.
        productsPanel.setLayout(new java.awt.GridBagLayout());

        productSerialNumber.setText(bundle.getString("STORE_ID"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productSerialNumber, gridBagConstraints);

        productRegisterNumber.setText(bundle.getString("STORE_DB_ID"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productRegisterNumber, gridBagConstraints);

        productCode.setText(bundle.getString("STORE_CODE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The item checkboxes are ordered by gridy, not by the order they are added. Rows 2, 6, 14
        // and 15 are placed further down in this method.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productCode, gridBagConstraints);

        productItemNumber.setText(bundle.getString("STORE_ITEM_NUMBER"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productItemNumber, gridBagConstraints);

        productClassificationNumber.setText(bundle.getString("STORE_CLASSIFICATION_NUMBER"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productClassificationNumber, gridBagConstraints);

        productDiscount.setText(bundle.getString("STORE_DISCOUNT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productDiscount, gridBagConstraints);

        productTaxRate.setText(bundle.getString("STORE_TAX_RATE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productTaxRate, gridBagConstraints);

        productNetPrice.setText(bundle.getString("STORE_NET_UNIT_PRICE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productNetPrice, gridBagConstraints);

        productTax.setText(bundle.getString("STORE_UNIT_TAX"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productTax, gridBagConstraints);

        productGrossPrice.setText(bundle.getString("STORE_GROSS_UNIT_PRICE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productGrossPrice, gridBagConstraints);

        productNetSum.setText(bundle.getString("STORE_NET_SUM"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productNetSum, gridBagConstraints);

        productTaxSum.setText(bundle.getString("STORE_TAX_SUM"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productTaxSum, gridBagConstraints);

        productGrossSum.setText(bundle.getString("STORE_GROSS_SUM"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productGrossSum, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        // The empty label takes the remaining space, so the checkboxes above stay packed at the
        // top.
        productsPanel.add(emptyLabel2, gridBagConstraints);

        productFactoryNumber.setText(bundle.getString("STORE_FACTORY_NUMBER"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productFactoryNumber, gridBagConstraints);

        productDescription.setText(bundle.getString("STORE_DESCRIPTION"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Only the description box is given a width of three cells.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        productsPanel.add(productDescription, gridBagConstraints);

        productGrossSumWithoutDiscount.setText(bundle.getString("STORE_GROSS_WITHOUT_DISCOUNT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        // These two boxes use LINE_START and no horizontal weight, unlike the other item boxes.
        // LINE_START places them on the left for left-to-right orientation, the same as WEST.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        productsPanel.add(productGrossSumWithoutDiscount, gridBagConstraints);

        productGrossDiscountSum.setText(bundle.getString("STORE_GROSS_DISCOUNT_SUM"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        productsPanel.add(productGrossDiscountSum, gridBagConstraints);

        cards.add(productsPanel, "termekek");

        sumPanel.setLayout(new javax.swing.BoxLayout(sumPanel, javax.swing.BoxLayout.PAGE_AXIS));
        cards.add(sumPanel, "osszeg");

        // The notes card grid puts the movement-notes box on row 0, the empty-rows label and
        // spinner on row 1, and the editor on row 2.
        notesPanel.setLayout(new java.awt.GridBagLayout());

        movementNotes.setText(bundle.getString("STORE_MOVEMENT_NOTES"));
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
        // The editor takes all spare space through fill BOTH and weight 0.5 in both directions.
        notesPanel.add(notesText, gridBagConstraints);

        megjegyzesSorkihagyasCimke.setText(bundle.getString("STORE_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        notesPanel.add(megjegyzesSorkihagyasCimke, gridBagConstraints);

        // Minimum 0, no maximum, step 1, so the spinner never gives a negative row count.
        notesEmptyRows.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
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

        // The extra page card puts the label and the title field on row 0, and the editor on row
        // 1, spanning both columns and taking the spare space.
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

        kiegeszitoLabel.setText(bundle.getString("STORE_TITLE"));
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
        cards.add(handoverPanel, "handover");

        megjelenitoPanel.add(cards, java.awt.BorderLayout.CENTER);

        // The header stacks four rows: the title label, a separator, the checkbox and a second
        // separator.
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

        megjelenik.setText(bundle.getString("STORE_SHOW_ON_PRINTOUT"));
        // Only user clicks reach megjelenikActionPerformed. setSelected calls elsewhere in this
        // class do not fire an ActionEvent, so syncing the box from a block does not write back
        // into the block.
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

        // The header sits above the cards in megjelenitoPanel.
        megjelenitoPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(megjelenitoPanel, java.awt.BorderLayout.CENTER);
    }

	// Marks the dialog as confirmed through dialog, then hides it.
	private void mentButtonActionPerformed(ActionEvent evt) {
		dialog.setOkPressed(true);
		dialog.setVisible(false);
	}

	// This applies the checkbox to the one selected block. Since selection is exclusive, the first
	// selected block found is the only one. Both panels are scanned because the selected block may
	// be on either.
	private void megjelenikActionPerformed(ActionEvent evt) {
		for(Component c : page.getComponents()) if(c instanceof PrintoutBlock) {
			PrintoutBlock blokk = (PrintoutBlock) c;
			if(blokk.isSelected()) {
				blokk.setPermitted(megjelenik.isSelected());
				// This uses the same rule as the block listener: a block that is not permittable
				// keeps its card enabled whatever the checkbox shows.
				setTopPanelEnabled(!blokk.isPermittable() || megjelenik.isSelected());
				break;
			}
		}
		
		// This second loop runs even when the first loop has found a block. Because selection is
		// exclusive, at most one of the two loops finds a selected block.
		for(Component c : page1.getComponents()) if(c instanceof PrintoutBlock) {
			PrintoutBlock blokk = (PrintoutBlock) c;
			if(blokk.isSelected()) {
				blokk.setPermitted(megjelenik.isSelected());
				setTopPanelEnabled(!blokk.isPermittable() || megjelenik.isSelected());
				break;
			}
		}
	}

	// Returns the prefix given to the constructor, which is null when the no-arg constructor was
	// used.
	public String getKey() {
		return key;
	}

}
