/*
 * Builds a settings panel for a simple PDF invoice printout. On the left is a small mock-up of the
 * page made of clickable blocks, and on the right a card area that shows the editor for the chosen
 * block. Every block click goes through one shared listener, which deselects the other blocks,
 * updates the header label and the show-on-printout checkbox, and switches to the card whose name
 * equals the block key. initialize loads every option from the database settings store under keys
 * that start with key, and deinitialize writes them back under the same keys. Blocks registered
 * through addBlockSettings join the same selection, card and load/save cycle.
 */
package net.norvoto.ws.invoice.surface.user.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlockSettingsInterface;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;

public class PDFSimpleInvoiceSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
	/**
	 * Shared by all instances and supplies the block titles and control labels;
	 * ResourceBundle.getString throws MissingResourceException for any key the bundle lacks.
	 */
	private static final ResourceBundle bundle = InvoiceBundle.getResource();

	/**
	 * Prefix for every stored setting and the key handed to the sub-panels. For example, the code
	 * checkbox is saved as invoice.printout.simpleInvoice.items.code and the items block's
	 * visibility as invoice.printout.simpleInvoice.itemsBlock.
	 */
	private final String key = "invoice.printout.simpleInvoice";

	/**
	 * Settings contributed through addBlockSettings, kept in registration order so that initialize
	 * and deinitialize reach them after the built-in options.
	 */
	private final List<InvoiceBlockSettingsInterface> extraSettings = new ArrayList<InvoiceBlockSettingsInterface>();

	/**
	 * One listener shared by the blocks on both pages and in extraBlocks. It reacts to two action
	 * commands from PrintoutBlock sources and ignores events from any other source.
	 */
	private final ActionListener blockActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof PrintoutBlock) {
				PrintoutBlock block = (PrintoutBlock) e.getSource();

				// A release selects the clicked block alone: every other block in page,
				// extraBlocks and page1 is deselected, so at most one block across these
				// containers stays selected.
				if (e.getActionCommand().equals("mouseReleased")) {
					for (Component c : page.getComponents()) {
						if (c instanceof PrintoutBlock && c != block) {
							((PrintoutBlock) c).setSelected(false);
						}
					}

					for (Component c : extraBlocks.getComponents()) {
						if (c instanceof PrintoutBlock && c != block) {
							((PrintoutBlock) c).setSelected(false);
						}
					}

					for (Component c : page1.getComponents()) {
						if (c instanceof PrintoutBlock && c != block) {
							((PrintoutBlock) c).setSelected(false);
						}
					}

					label.setText(block.getTitle());
					label.setIcon(block.getIcon());

					// A permittable block's checkbox mirrors whether the block is printed. A
					// non-permittable block always prints, so its box is forced on and hidden
					// together with its separator.
					displayed.setSelected(block.isPermittable() ? block.isPermitted() : true);
					displayed.setVisible(block.isPermittable());
					jSeparator4.setVisible(block.isPermittable());

					// Cards are registered under the same strings as the block keys, so the block
					// key picks its editor directly; CardLayout.show does nothing for a name with
					// no card, leaving the current card showing.
					CardLayout layout = (CardLayout) cards.getLayout();
					layout.show(cards, block.getKey());

					// Runs after show so that getTopPanel finds the newly visible card. The editor
					// is disabled only when the block can be hidden and currently is hidden.
					setTopPanelEnabled(!block.isPermittable() || block.isPermitted());
				} else if (e.getActionCommand().equals("boxSelected") && displayed.isVisible()) {
					// boxSelected comes from a block's own checkbox; the header checkbox and the
					// enabled state are taken from the block that fired the event.
					displayed.setSelected(block.isPermitted());
					setTopPanelEnabled(!block.isPermittable() || block.isPermitted());
				}
			}
		}
	};

	public PDFSimpleInvoiceSettings() {
		initComponents();

		companyPanel.forceEuVatNumber(true);
		companyPanel.forceSelfEmployed(true);
		companyPanel.forceSmallTaxpayer(true);
		companyPanel.forceVatNumber(true);
		customerPanel.forceVatNumber(true);
		invoicePanel.setKey(key);
		invoicePanel.setHeaderIdOptionVisible(false);
		otherPanel.setKey(key);
		companyPanel.setKey(key);
		customerPanel.setKey(key);
		signsPanel.setKey(key + ".signs");
		notesText.setKey(key + ".notesText.editor");
		extraPageText.setKey(key + ".extraPageText.editor");

		// These strings must equal the card names given in initComponents, because the shared
		// listener shows cards by block key. Each one is also the suffix of that block's stored
		// visibility setting.
		invoiceBlock.setKey("invoiceBlock");
		companyBlock.setKey("companyBlock");
		customerBlock.setKey("customerBlock");
		itemsBlock.setKey("itemsBlock");
		otherBlock.setKey("otherBlock");
		notesBlock.setKey("notesBlock");
		signsBlock.setKey("signsBlock");
		extraPageBlock.setKey("extraPageBlock");

		// Only page and page1 get the listener here; extraBlocks is empty at this point, and each
		// block added later gets the listener in addBlockSettings.
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				((PrintoutBlock) c).getActionListenerSet().addActionListener(blockActionListener);
			}
		}
		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				((PrintoutBlock) c).getActionListenerSet().addActionListener(blockActionListener);
			}
		}

		// Invoice, company and customer blocks cannot be hidden, while the rest can. The extra
		// page alone defaults to hidden, which initialize falls back to when no value is stored.
		invoiceBlock.setPermittable(false);
		companyBlock.setPermittable(false);
		customerBlock.setPermittable(false);
		itemsBlock.setPermittable(true);
		otherBlock.setPermittable(true);
		notesBlock.setPermittable(true);
		signsBlock.setPermittable(true);
		extraPageBlock.setPermittable(true);
		extraPageBlock.setDefaultPermitted(false);

		invoiceBlock.setTitle(bundle.getString("INVOICE_INVOICE"));
		companyBlock.setTitle(bundle.getString("INVOICE_SERVICE_PROVIDER"));
		customerBlock.setTitle(bundle.getString("INVOICE_BUYER"));
		itemsBlock.setTitle(bundle.getString("INVOICE_PRODUCTS_AND_SERVICES"));
		otherBlock.setTitle(bundle.getString("INVOICE_OTHER"));
		notesBlock.setTitle(bundle.getString("INVOICE_NOTE"));
		signsBlock.setTitle(bundle.getString("INVOICE_SIGNATURE"));
		extraPageBlock.setTitle(bundle.getString("INVOICE_EXTRA_PAGE"));

		invoiceBlock.setIcon(Invoice.getIcon(22));
		companyBlock.setIcon(Company.getIcon(22));
		customerBlock.setIcon(Customer.getIcon(22));
		itemsBlock.setIcon(TangoIcon.get("categories/preferences-system", 22));
		otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
		notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
		signsBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
		extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

		// The starting state matches the invoice block: its title and icon in the header, and the
		// show checkbox ticked but hidden because this block is not permittable.
		invoiceBlock.setSelected(true);
		label.setText(invoiceBlock.getTitle());
		label.setIcon(invoiceBlock.getIcon());
		displayed.setSelected(true);
		displayed.setVisible(false);
		jSeparator4.setVisible(false);
		setTopPanelEnabled(true);
	}

	/**
	 * Loads stored values into every control, and each get names the default used when the key is
	 * absent. On first use, for example, classificationNumber starts ticked and serialNumber
	 * unticked.
	 */
	public void initialize() {
		notesText.initialize();
		signsPanel.initialize();
		extraPageText.initialize();
		companyPanel.initialize();
		customerPanel.initialize();

		SimpleSettingsInterface simpleSettings = Database.getInstance().getSettings();

		invoicePanel.initialize();

		DataTable table = new DataTable(new ItemDataTableSet());
		table.load();

		// Clearing the panel and re-adding the eight checkboxes in a fixed order keeps the list
		// the same however many times initialize runs.
		itemsPanel.removeAll();
		itemsPanel.add(typeSeparation);
		itemsPanel.add(serialNumber);
		itemsPanel.add(description);
		itemsPanel.add(code);
		itemsPanel.add(itemNumber);
		itemsPanel.add(classificationNumber);
		itemsPanel.add(factoryNumber);
		itemsPanel.add(grossPrice);

		typeSeparation.setSelected(simpleSettings.get(key + ".items.typeSeparation", true));
		serialNumber.setSelected(simpleSettings.get(key + ".items.serialNumber", false));
		description.setSelected(simpleSettings.get(key + ".items.description", true));
		code.setSelected(simpleSettings.get(key + ".items.code", false));
		itemNumber.setSelected(simpleSettings.get(key + ".items.itemNumber", false));
		classificationNumber.setSelected(simpleSettings.get(key + ".items.classificationNumber", true));
		factoryNumber.setSelected(simpleSettings.get(key + ".items.factoryNumber", false));
		grossPrice.setSelected(simpleSettings.get(key + ".items.grossPrice", false));

		otherPanel.initialize();

		// The note falls back to DefaultTexts' invoice note, while the extra page title and text
		// fall back to empty strings.
		notesEmptyRows.setValue(simpleSettings.get(key + ".notes.emptyRows", 0));
		notesText.setText(simpleSettings.get(key + ".notes.text", DefaultTexts.getDefaultInvoiceNote()));
		extraPageTitle.setText(simpleSettings.get(key + ".extraPage.title", ""));
		extraPageText.setText(simpleSettings.get(key + ".extraPage.text", ""));

		// Each block's visibility is read from key plus the block key, falling back to the block's
		// default. extraPageBlock, for example, reads
		// invoice.printout.simpleInvoice.extraPageBlock and defaults to false.
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				blokk.setPermitted(simpleSettings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
			}
		}

		// Blocks added through addBlockSettings are restored the same way, so their keys share
		// this namespace with the built-in block keys.
		for (Component c : extraBlocks.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				blokk.setPermitted(simpleSettings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
			}
		}

		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				blokk.setPermitted(simpleSettings.get(key + "." + blokk.getKey(), blokk.isDefaultPermitted()));
			}
		}

		// Extra settings load last, after every block's visibility has been restored.
		for (InvoiceBlockSettingsInterface settings : extraSettings) {
			settings.initialize();
		}
	}

	/**
	 * Counterpart of initialize: it writes each control back under the key it was read from, so a
	 * key renamed in one method must also be renamed in the other.
	 */
	public void deinitialize() {
		SimpleSettingsInterface simpleSettings = Database.getInstance().getSettings();

		invoicePanel.deinitialize();

		simpleSettings.set(key + ".items.typeSeparation", typeSeparation.isSelected());
		simpleSettings.set(key + ".items.serialNumber", serialNumber.isSelected());
		simpleSettings.set(key + ".items.description", description.isSelected());
		simpleSettings.set(key + ".items.code", code.isSelected());
		simpleSettings.set(key + ".items.itemNumber", itemNumber.isSelected());
		simpleSettings.set(key + ".items.classificationNumber", classificationNumber.isSelected());
		simpleSettings.set(key + ".items.factoryNumber", factoryNumber.isSelected());
		simpleSettings.set(key + ".items.grossPrice", grossPrice.isSelected());

		otherPanel.deinitialize();

		// The spinner model created in initComponents produces Integer values from 0 upward, which
		// this cast relies on.
		simpleSettings.set(key + ".notes.emptyRows", ((Integer) notesEmptyRows.getValue()).intValue());
		simpleSettings.set(key + ".notes.text", notesText.getText());
		simpleSettings.set(key + ".extraPage.title", extraPageTitle.getText());
		simpleSettings.set(key + ".extraPage.text", extraPageText.getText());

		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				simpleSettings.set(key + "." + blokk.getKey(), blokk.isPermitted());
			}
		}

		for (Component c : extraBlocks.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				simpleSettings.set(key + "." + blokk.getKey(), blokk.isPermitted());
			}
		}

		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;
				simpleSettings.set(key + "." + blokk.getKey(), blokk.isPermitted());
			}
		}

		// Extra settings save before the company, customer and text-editor panels deinitialize.
		for (InvoiceBlockSettingsInterface settings : extraSettings) {
			settings.deinitialize();
		}

		companyPanel.deinitialize();
		customerPanel.deinitialize();

		notesText.deinitialize();
		signsPanel.deinitialize();
		extraPageText.deinitialize();
	}

	/**
	 * CardLayout keeps only the shown card visible, so the first visible JPanel child is the
	 * current editor. When the shown card is not a JPanel, such as the items scroll pane, null is
	 * returned.
	 */
	private JPanel getTopPanel() {
		for (Component component : cards.getComponents()) {
			if ((component instanceof JPanel) && component.isVisible()) {
				return (JPanel)component;
			}
		}

		return null;
	}

	/**
	 * In Swing, setEnabled on a container does not change its children by itself, so how far the
	 * editor's controls follow depends on the panel class. A null top panel is skipped.
	 */
	private void setTopPanelEnabled(boolean enabled) {
		JPanel panel = getTopPanel();

		if (panel != null) {
			panel.setEnabled(enabled);
		}
	}

	/**
	 * Returns the 48-pixel icon as the logo.
	 */
	public Icon getLogo() {
		return TangoIcon.get("actions/format-justify-fill", 48);
	}

	/**
	 * Registers an outside block. The settings receive the shared prefix, a PrintoutBlock with the
	 * settings' key, title and icon is appended to extraBlocks, and the settings' GUI, when
	 * present, becomes a card under that key.
	 */
	public void addBlockSettings(InvoiceBlockSettingsInterface settings) {
		settings.setBaseKey(key);
		extraSettings.add(settings);

		// The count is taken before the new block is added, so the minimum height covers only the
		// blocks already there: with two existing blocks it becomes 70 pixels.
		Dimension size = new Dimension(0, extraBlocks.getComponentCount() * 35);
		extraBlocks.setMinimumSize(size);

		PrintoutBlock block = new PrintoutBlock();
		block.setKey(settings.getKey());
		block.setTitle(settings.getTitle());
		block.setIcon(settings.getIcon());

		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Because the count is read before adding, each new block lands on the next free row: the
		// first gets row 0, the second row 1.
		gridBagConstraints.gridy = extraBlocks.getComponentCount();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		extraBlocks.add(block, gridBagConstraints);

		// Gives the new block the same selection and checkbox handling as the built-in blocks.
		block.getActionListenerSet().addActionListener(blockActionListener);

		// A null GUI adds no card, so selecting that block leaves whichever card was already
		// showing.
		Component c = settings.getGUI();
		if (c != null) {
			cards.add(c, block.getKey());
		}

		// Revalidates the page so its layout picks up the new row in extraBlocks.
		page.revalidate();
	}

	/**
	 * The prefix shared with the sub-panels and extra settings.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * The left side holds the page and page1 mock-ups inside a gradient panel. The right side
	 * places a header (title, separator, show checkbox, separator) above the card area.
	 */
	private void initComponents() {
		pagePanel = new net.norvoto.swings.GradientPanel(3);
		jSeparator2 = new javax.swing.JSeparator();
		page = new javax.swing.JPanel();
		invoiceBlock = new net.norvoto.ws.print.PrintoutBlock();
		extraBlocks = new javax.swing.JPanel();
		itemsBlock = new net.norvoto.ws.print.PrintoutBlock();
		notesBlock = new net.norvoto.ws.print.PrintoutBlock();
		otherBlock = new net.norvoto.ws.print.PrintoutBlock();
		signsBlock = new net.norvoto.ws.print.PrintoutBlock();
		companyBlock = new net.norvoto.ws.print.PrintoutBlock();
		customerBlock = new net.norvoto.ws.print.PrintoutBlock();
		page1 = new javax.swing.JPanel();
		extraPageBlock = new net.norvoto.ws.print.PrintoutBlock();
		megjelenitoPanel = new javax.swing.JPanel();
		cards = new javax.swing.JPanel();
		signsPanel = new net.norvoto.ws.print.PDFHandoverSettingsPanel();
		invoicePanel = new net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel();
		companyPanel = new net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel();
		customerPanel = new net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel();
		itemsScroll = new javax.swing.JScrollPane();
		itemsPanel = new net.norvoto.swings.JPanelWithEnableFeature();
		typeSeparation = new javax.swing.JCheckBox();
		serialNumber = new javax.swing.JCheckBox();
		description = new javax.swing.JCheckBox();
		code = new javax.swing.JCheckBox();
		itemNumber = new javax.swing.JCheckBox();
		classificationNumber = new javax.swing.JCheckBox();
		factoryNumber = new javax.swing.JCheckBox();
		grossPrice = new javax.swing.JCheckBox();
		notesPanel = new net.norvoto.swings.JPanelWithEnableFeature();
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
		displayed = new javax.swing.JCheckBox();
		jSeparator4 = new javax.swing.JSeparator();

		setMinimumSize(new java.awt.Dimension(850, 550));
		setPreferredSize(new java.awt.Dimension(850, 550));
		setLayout(new java.awt.BorderLayout());

		pagePanel.setLayout(new java.awt.GridBagLayout());

		jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		// The vertical separator in column 1 spans both rows, so it runs beside both page and
		// page1.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 0.5;
		pagePanel.add(jSeparator2, gridBagConstraints);

		page.setBackground(new java.awt.Color(255, 255, 255));
		// A white background with a line and raised border makes the block area look like a sheet
		// of paper.
		page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
		page.setMinimumSize(new java.awt.Dimension(300, 390));
		page.setName(""); // NOI18N
		page.setPreferredSize(new java.awt.Dimension(300, 390));
		page.setLayout(new java.awt.GridBagLayout());

		// Page grid: invoice spans both columns in row 0, and company and customer share row 1.
		// extraBlocks fills row 2, then come items, notes, other and signs in rows 3 to 6.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		page.add(invoiceBlock, gridBagConstraints);

		extraBlocks.setOpaque(false);
		extraBlocks.setLayout(new java.awt.GridBagLayout());
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		page.add(extraBlocks, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		page.add(itemsBlock, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		page.add(notesBlock, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		page.add(otherBlock, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
		// Only signs has vertical weight, so it takes the spare height and keeps the rows above
		// packed at the top.
		page.add(signsBlock, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		page.add(companyBlock, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		page.add(customerBlock, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
		pagePanel.add(page, gridBagConstraints);

		// The second sheet holds only the extra page block, so the extra page appears as its own
		// page below the first.
		page1.setBackground(new java.awt.Color(255, 255, 255));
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
		// Vertical weight on page1's row puts spare height below it, keeping both sheets at the
		// top of the left side.
		pagePanel.add(page1, gridBagConstraints);

		add(pagePanel, java.awt.BorderLayout.WEST);

		megjelenitoPanel.setLayout(new java.awt.BorderLayout());

		cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
		// Each card name equals the key of the block that shows it. signsPanel is added first, so
		// CardLayout shows it until some block is clicked.
		cards.setLayout(new java.awt.CardLayout());

		cards.add(signsPanel, "signsBlock");

		cards.add(invoicePanel, "invoiceBlock");

		cards.add(companyPanel, "companyBlock");

		cards.add(customerPanel, "customerBlock");

		itemsScroll.setBorder(null);

		itemsPanel.setLayout(new javax.swing.BoxLayout(itemsPanel, javax.swing.BoxLayout.PAGE_AXIS));

		typeSeparation.setText(bundle.getString("SEPARATE_TYPES"));
		itemsPanel.add(typeSeparation);

		serialNumber.setText(bundle.getString("INVOICE_ID"));
		itemsPanel.add(serialNumber);

		description.setText(bundle.getString("INVOICE_DESCRIPTION"));
		itemsPanel.add(description);

		code.setText(bundle.getString("INVOICE_CODE"));
		itemsPanel.add(code);

		itemNumber.setText(bundle.getString("INVOICE_ITEM_NUMBER"));
		itemsPanel.add(itemNumber);

		classificationNumber.setText(bundle.getString("INVOICE_CLASSIFICATION_NUMBER"));
		itemsPanel.add(classificationNumber);

		factoryNumber.setText(bundle.getString("INVOICE_FACTORY_NUMBER"));
		itemsPanel.add(factoryNumber);

		grossPrice.setText(bundle.getString("INVOICE_GROSS_UNIT_PRICE"));
		itemsPanel.add(grossPrice);

		itemsScroll.setViewportView(itemsPanel);

		cards.add(itemsScroll, "itemsBlock");

		notesPanel.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		notesPanel.add(notesText, gridBagConstraints);

		megjegyzesSorkihagyasCimke.setText(bundle.getString("INVOICE_LINE_SPACE") + ":");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
		notesPanel.add(megjegyzesSorkihagyasCimke, gridBagConstraints);

		// Empty rows start at 0, cannot go below 0, have no upper bound and step by 1.
		notesEmptyRows.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		notesEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
		notesEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		notesPanel.add(notesEmptyRows, gridBagConstraints);

		cards.add(notesPanel, "notesBlock");

		cards.add(otherPanel, "otherBlock");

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

		kiegeszitoLabel.setText(bundle.getString("INVOICE_TITLE") + ":");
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

		cards.add(extraPagePanel, "extraPageBlock");

		megjelenitoPanel.add(cards, java.awt.BorderLayout.CENTER);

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

		displayed.setText(bundle.getString("INVOICE_SHOW_ON_PRINTOUT"));
		// Toggling the header checkbox updates the selected block through
		// displayedActionPerformed.
		displayed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				displayedActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		labelPanel.add(displayed, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		labelPanel.add(jSeparator4, gridBagConstraints);

		// The header sits above the cards, so it stays in place while the cards switch.
		megjelenitoPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

		add(megjelenitoPanel, java.awt.BorderLayout.CENTER);
	}

	// Variables declaration - do not modify
	private javax.swing.JPanel cards;
	private javax.swing.JCheckBox classificationNumber;
	private javax.swing.JCheckBox code;
	private net.norvoto.ws.print.PrintoutBlock companyBlock;
	private net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel companyPanel;
	private net.norvoto.ws.print.PrintoutBlock customerBlock;
	private net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel customerPanel;
	private javax.swing.JCheckBox description;
	private javax.swing.JCheckBox displayed;
	private javax.swing.JPanel extraBlocks;
	private net.norvoto.ws.print.PrintoutBlock extraPageBlock;
	private javax.swing.JPanel extraPagePanel;
	private net.norvoto.ws.swings.NotesEditor extraPageText;
	private javax.swing.JTextField extraPageTitle;
	private javax.swing.JCheckBox factoryNumber;
	private javax.swing.JCheckBox grossPrice;
	private net.norvoto.ws.print.PrintoutBlock invoiceBlock;
	private net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel invoicePanel;
	private javax.swing.JCheckBox itemNumber;
	private net.norvoto.ws.print.PrintoutBlock itemsBlock;
	private javax.swing.JPanel itemsPanel;
	private javax.swing.JScrollPane itemsScroll;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JSeparator jSeparator4;
	private javax.swing.JLabel kiegeszitoLabel;
	private javax.swing.JLabel label;
	private javax.swing.JPanel labelPanel;
	private javax.swing.JLabel megjegyzesSorkihagyasCimke;
	private javax.swing.JPanel megjelenitoPanel;
	private net.norvoto.ws.print.PrintoutBlock notesBlock;
	private javax.swing.JSpinner notesEmptyRows;
	private javax.swing.JPanel notesPanel;
	private net.norvoto.ws.swings.NotesEditor notesText;
	private net.norvoto.ws.print.PrintoutBlock otherBlock;
	private net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel otherPanel;
	private javax.swing.JPanel page;
	private javax.swing.JPanel page1;
	private javax.swing.JPanel pagePanel;
	private javax.swing.JCheckBox serialNumber;
	private net.norvoto.ws.print.PrintoutBlock signsBlock;
	private net.norvoto.ws.print.PDFHandoverSettingsPanel signsPanel;
	private javax.swing.JCheckBox typeSeparation;
	// End of variables declaration

	private void mentButtonActionPerformed(ActionEvent evt) {
		// Marks dialog as confirmed and hides it.
		dialog.setOkPressed(true);
		dialog.setVisible(false);
	}

	/**
	 * Applies the header checkbox to the selected block. page is searched first and then page1;
	 * within each, the first selected block is updated and its editor enabled or disabled to
	 * match.
	 */
	private void displayedActionPerformed(ActionEvent evt) {
		for (Component c : page.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;

				if (blokk.isSelected()) {
					blokk.setPermitted(displayed.isSelected());
					setTopPanelEnabled(!blokk.isPermittable() || displayed.isSelected());
					break;
				}
			}
		}

		for (Component c : page1.getComponents()) {
			if (c instanceof PrintoutBlock) {
				PrintoutBlock blokk = (PrintoutBlock) c;

				if (blokk.isSelected()) {
					blokk.setPermitted(displayed.isSelected());
					setTopPanelEnabled(!blokk.isPermittable() || displayed.isSelected());
					break;
				}
			}
		}
	}
}
