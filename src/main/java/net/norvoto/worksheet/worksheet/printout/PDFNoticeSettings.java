/*
 * Builds and runs the settings dialog for the notice printout. A miniature page of clickable
 * PrintoutBlock sections sits on the left, a second small page below it holds the extra-page
 * block, and a CardLayout on the right shows the settings panel of the block last clicked, under a
 * header with its title, icon and a show-on-printout checkbox. Clicks on blocks reach
 * blokkActionListener, and clicks on the checkbox reach showActionPerformed; both keep the block's
 * permitted flag, the checkbox and the enabled state of the visible card in step. The constructor
 * must run first, then initialize() loads each sub-panel and each block's permitted flag from the
 * database settings, and deinitialize() writes them back under the same keys.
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
import net.norvoto.ws.customer.surface.user.print.PDFMainContentSettingsPanel;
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

public class PDFNoticeSettings 
	extends PrintoutSettingsDialog 
	implements Initializer, PrintSettingsInterface
{
	/**
	 * Localized strings for block titles and the checkbox text.
	 */
	private static final ResourceBundle bundle = WorksheetBundle.getResource();
	/**
	 * Prefix for every setting this dialog reads or writes; sub-panels receive it and block flags
	 * are stored under key + "." + block key, e.g. "worksheet.printout.notice.sumBlock".
	 */
	private final String key = "worksheet.printout.notice";
	
	/**
	 * Shared by every block on both pages; handles a block being clicked ("mouseReleased") and a
	 * block's own permitted state changing ("boxSelected"), ignoring any other command.
	 */
	private final ActionListener blokkActionListener = new ActionListener()
	{
		public void actionPerformed(
			ActionEvent e )
		{
			if ( e.getSource() instanceof PrintoutBlock )
			{
				PrintoutBlock blokk = (PrintoutBlock) e.getSource();
				
				// Selection path: clear every other block, copy the clicked block into the header,
				// and bring its settings card to the front.
				if ( e.getActionCommand().equals( "mouseReleased" ) )
				{
					// Both pages are scanned because extraPageBlock lives on page1; only the other
					// blocks are cleared, and the clicked block's own selected state is left as it
					// is.
					for ( Component c : page.getComponents() )
						if ( c instanceof PrintoutBlock && c != blokk )
							((PrintoutBlock) c).setSelected(false);
					
					for ( Component c : page1.getComponents() )
						if ( c instanceof PrintoutBlock && c != blokk )
							((PrintoutBlock) c).setSelected(false);
					
					label.setText( blokk.getTitle() );
					label.setIcon( blokk.getIcon() );
					
					// A non-permittable block (only mainBlock is set so) always counts as shown,
					// so the checkbox is forced on and hidden together with its separator; a
					// permittable block shows its stored permitted flag.
					show.setSelected( blokk.isPermittable() ? blokk.isPermitted() : true );
					show.setVisible( blokk.isPermittable() );
					jSeparator4.setVisible( blokk.isPermittable() );
					
					// Each block maps to the card name it was added under in initComponents; the
					// names must match exactly, and a block with no branch leaves the previous
					// card showing.
					CardLayout layout = (CardLayout) cards.getLayout();
					
					if ( blokk == mainBlock )
						layout.show( cards, "main" );
					else
					if ( blokk == companyBlock )
						layout.show( cards, "company" );
					else
					if ( blokk == customerBlock )
						layout.show( cards, "customer" );
					else
					if ( blokk == thingBlock )
						layout.show( cards, "thing" );
					else
					if ( blokk == worksheetBlock )
						layout.show( cards, "worksheet" );
					else
					if ( blokk == datesBlock )
						layout.show( cards, "dates" );
					else
					if ( blokk == mainContentBlock )
						layout.show( cards, "mainContent" );
					else
					if ( blokk == problemsBlock )
						layout.show( cards, "problems" );
					else
					if ( blokk == itemsBlock )
						layout.show( cards, "items" );
					else
					if ( blokk == otherBlock )
						layout.show( cards, "other" );
					else
					if ( blokk == sumBlock )
						layout.show( cards, "sum" );
					else
					if ( blokk == notesBlock )
						layout.show( cards, "notes" );
					else
					if ( blokk == orderBlock )
						layout.show( cards, "order" );
					else
					if ( blokk == extraPageBlock )
						layout.show( cards, "extraPage" );
					
					// Runs after layout.show so that getTopPanel finds the newly shown card; the
					// card is disabled only when the block can be hidden and currently is.
					setTopPanelEnabled( !blokk.isPermittable() || blokk.isPermitted() );
				}
				else
				if ( e.getActionCommand().equals( "boxSelected" ) && show.isVisible() )
				{
					show.setSelected( blokk.isPermitted() );
					
					setTopPanelEnabled( !blokk.isPermittable() || blokk.isPermitted() );
				}
			}
		}
	};
			
	/**
	 * CardLayout host holding one settings panel per block; only the current card is visible.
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
	private PrintoutBlock itemsBlock;
	private PDFItemsSettingsPanel itemsPanel;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator4;
	private JLabel label;
	private JPanel labelPanel;
	private PrintoutBlock mainBlock;
	private PrintoutBlock mainContentBlock;
	private PDFMainContentSettingsPanel mainContentPanel;
	private PDFMainSettingsPanel mainPanel;
	private PrintoutBlock notesBlock;
	private PDFNotesSettingsPanel notesPanel;
	private PrintoutBlock orderBlock;
	/**
	 * Handover settings panel behind orderBlock; it alone gets the key with an ".order" suffix.
	 */
	private PDFHandoverSettingsPanel orderPanel;
	private PrintoutBlock otherBlock;
	private PDFOtherSettingsPanel otherPanel;
	/**
	 * First miniature page holding every block except extraPageBlock.
	 */
	private JPanel page;
	/**
	 * Second miniature page holding only extraPageBlock.
	 */
	private JPanel page1;
	private JPanel pagePanel;
	private PrintoutBlock problemsBlock;
	private PDFProblemsSettingsPanel problemsPanel;
	/**
	 * Header checkbox that edits the permitted flag of the selected block.
	 */
	private JCheckBox show;
	private PrintoutBlock sumBlock;
	/**
	 * Card for sumBlock; it gets a BoxLayout but no children, so the card is empty.
	 */
	private JPanel sumPanel;
	private PrintoutBlock thingBlock;
	private PDFThingSettingsPanel thingPanel;
	private PrintoutBlock worksheetBlock;
	private PDFWorksheetSettingsPanel worksheetPanel;
	
	/**
	 * initComponents must come first, since every field used below is null until it runs.
	 */
	public PDFNoticeSettings()
	{
		initComponents();
		
		// keys
		mainPanel.setKey( key );
		customerPanel.setKey( key );
		companyPanel.setKey( key );
		thingPanel.setKey( key );
		worksheetPanel.setKey( key );
		datesPanel.setKey( key );
		mainContentPanel.setKey( key );
		problemsPanel.setKey( key );
		itemsPanel.setKey( key );
		otherPanel.setKey( key );
		notesPanel.setKey( key );
		orderPanel.setKey( key + ".order" );
		extraPagePanel.setKey( key );
		// Block keys become the suffix of the stored setting, so they must be unique across both
		// pages or two blocks would share one flag.
		mainBlock.setKey( "mainBlock" );
		customerBlock.setKey( "customerBlock" );
		companyBlock.setKey( "companyBlock" );
		thingBlock.setKey( "thingBlock" );
		worksheetBlock.setKey( "worksheetBlock" );
		datesBlock.setKey( "datesBlock" );
		mainContentBlock.setKey( "mainContentBlock" );
		problemsBlock.setKey( "problemsBlock" );
		itemsBlock.setKey( "itemsBlock" );
		otherBlock.setKey( "otherBlock" );
		sumBlock.setKey( "sumBlock" );
		notesBlock.setKey( "notesBlock" );
		orderBlock.setKey( "orderBlock" );
		extraPageBlock.setKey( "extraPageBlock" );
		
		// listeners
		for ( Component c : page.getComponents() )
			if ( c instanceof PrintoutBlock )
				((PrintoutBlock) c).getActionListenerSet().addActionListener( blokkActionListener );
		
		for ( Component c : page1.getComponents() )
			if ( c instanceof PrintoutBlock )
				((PrintoutBlock) c).getActionListenerSet().addActionListener( blokkActionListener );
		
		// set permittables
		mainBlock.setPermittable( false );
		customerBlock.setPermittable( true );
		companyBlock.setPermittable( true );
		thingBlock.setPermittable( true );
		worksheetBlock.setPermittable( true );
		datesBlock.setPermittable( true );
		mainContentBlock.setPermittable( true );
		problemsBlock.setPermittable( true );
		itemsBlock.setPermittable( true );
		otherBlock.setPermittable( true );
		sumBlock.setPermittable( true );
		notesBlock.setPermittable( true );
		
		// The order and extra-page sections start hidden; initialize uses this default only when
		// no value is stored yet.
		orderBlock.setPermittable( true );
		orderBlock.setDefaultPermitted( false );
		
		extraPageBlock.setPermittable( true );
		extraPageBlock.setDefaultPermitted( false );
		
		// set texts
		mainBlock.setTitle( bundle.getString( "NOTICE" ) );
		customerBlock.setTitle( bundle.getString( "WORKSHEET_CUSTOMER" ) );
		companyBlock.setTitle( bundle.getString( "WORKSHEET_CONTRACTOR" ) );
		thingBlock.setTitle( Thing.getName() );
		worksheetBlock.setTitle( bundle.getString( "WORKSHEET" ) );
		datesBlock.setTitle( bundle.getString( "WORKSHEET_DATES" ) );
		mainContentBlock.setTitle( bundle.getString( "WORKSHEET_MAIN_CONTENT" ) );
		problemsBlock.setTitle( bundle.getString( "WORKSHEET_PROBLEMS" ) );
		itemsBlock.setTitle( bundle.getString( "WORKSHEET_ITEMS" ) );
		otherBlock.setTitle( bundle.getString( "WORKSHEET_OTHER" ) );
		sumBlock.setTitle( bundle.getString( "WORKSHEET_SUM" ) );
		notesBlock.setTitle( bundle.getString( "WORKSHEET_NOTE" ) );
		orderBlock.setTitle( bundle.getString( "WORKSHEET_DIALOG_ORDER" ) );
		extraPageBlock.setTitle( bundle.getString( "WORKSHEET_EXTRA_PAGE" ) );
		
		// icons
		mainBlock.setIcon( Worksheet.getIcon( 22 ) );
		customerBlock.setIcon( TangoIcon.get( "actions/go-home", 22 ) );
		companyBlock.setIcon( Customer.getIcon( 22 ) );
		thingBlock.setIcon( Thing.getIcon( 22 ) );
		worksheetBlock.setIcon( Worksheet.getIcon( 22 ) );
		datesBlock.setIcon( TangoIcon.get( "apps/office-calendar", 22 ) );
		mainContentBlock.setIcon( TangoIcon.get( "apps/accessories-text-editor", 22 ) );
		problemsBlock.setIcon( Problem.getIcon( 22 ) );
		itemsBlock.setIcon( ItemLogic.getIcon( 22 ) );
		otherBlock.setIcon( TangoIcon.get( "actions/format-justify-fill", 22 ) );
		sumBlock.setIcon( new TextIcon( "\u03a3", 
			new Font( "Default", Font.BOLD, 22 ) ) );
		notesBlock.setIcon( TangoIcon.get( "apps/accessories-text-editor", 22 ) );
		orderBlock.setIcon( TangoIcon.get( "actions/format-indent-less", 22 ) );
		extraPageBlock.setIcon( TangoIcon.get( "actions/document-new", 22 ) );
		
		// selections
		mainBlock.setSelected( true );
		
		label.setText( mainBlock.getTitle() );
		label.setIcon( mainBlock.getIcon() );
		show.setSelected( true );
		show.setVisible( false );
		jSeparator4.setVisible( false );
		
		// Enables the main card, the only visible one at this point.
		setTopPanelEnabled( true );
	}
	
	/**
	 * Loads stored state; sub-panels are initialized first, then each block's permitted flag is
	 * read for both pages.
	 */
	public void initialize()
	{
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		
		mainPanel.initialize();
		companyPanel.initialize();
		customerPanel.initialize();
		thingPanel.initialize();
		worksheetPanel.initialize();
		datesPanel.initialize();
		mainContentPanel.initialize();
		problemsPanel.initialize();
		itemsPanel.initialize();
		otherPanel.initialize();
		notesPanel.initialize();
		orderPanel.initialize();
		extraPagePanel.initialize();
		
		for ( Component c : page.getComponents() )
			if ( c instanceof PrintoutBlock )
			{
				PrintoutBlock blokk = (PrintoutBlock) c;
				
				// Reads key + "." + block key with the block's default as fallback; for orderBlock
				// with nothing stored this yields false, so the order section starts hidden.
				blokk.setPermitted( p.get( key + "." + blokk.getKey(), blokk.isDefaultPermitted() ) );
			}
		
		for ( Component c : page1.getComponents() )
			if ( c instanceof PrintoutBlock )
			{
				PrintoutBlock blokk = (PrintoutBlock) c;
				
				blokk.setPermitted( p.get( key + "." + blokk.getKey(), blokk.isDefaultPermitted() ) );
			}
	}
	
	/**
	 * Mirror of initialize: sub-panels save their own state, then each block's permitted flag is
	 * written under the same key it was read from.
	 */
	public void deinitialize()
	{
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		
		mainPanel.deinitialize();
		companyPanel.deinitialize();
		customerPanel.deinitialize();
		thingPanel.deinitialize();
		worksheetPanel.deinitialize();
		datesPanel.deinitialize();
		mainContentPanel.deinitialize();
		problemsPanel.deinitialize();
		itemsPanel.deinitialize();
		otherPanel.deinitialize();
		notesPanel.deinitialize();
		orderPanel.deinitialize();
		extraPagePanel.deinitialize();
		
		for ( Component c : page.getComponents() )
			if ( c instanceof PrintoutBlock )
			{
				PrintoutBlock blokk = (PrintoutBlock) c;
			
				// Writes every block, including the non-permittable mainBlock, so a stored value
				// exists after the first save.
				p.set( key + "." + blokk.getKey(), blokk.isPermitted() );
			}
		
		for ( Component c : page1.getComponents() )
			if ( c instanceof PrintoutBlock )
			{
				PrintoutBlock blokk = (PrintoutBlock) c;
				
				p.set( key + "." + blokk.getKey(), blokk.isPermitted() );
			}
	}
	
	/**
	 * Returns the current card by taking the first visible JPanel child, relying on CardLayout to
	 * keep only one card visible; it returns null if none is visible.
	 */
	private JPanel getTopPanel()
	{
		for ( Component component : cards.getComponents() )
			if ( component instanceof JPanel )
				if ( component.isVisible() )
					return (JPanel) component;
		
		return null;
	}
	
	/**
	 * Enables or disables the current card as a whole; with no visible card it does nothing.
	 */
	private void setTopPanelEnabled(
		boolean b )
	{
		JPanel panel = getTopPanel();
		
		if ( panel != null )
			panel.setEnabled( b );
	}
	
	/**
	 * Large icon, at size 48, representing this dialog.
	 */
	public Icon getLogo()
	{
		return TangoIcon.get( "actions/format-justify-fill", 48 );
	}
	
	/**
	 * Settings prefix shared with the sub-panels.
	 */
	public String getKey()
	{
		return key;
	}
	
  /**
   * Builds the widget tree: a gradient side panel with page above page1 and a vertical separator
   * spanning both rows to their right, and a content panel with the header on top and the cards in
   * the centre.
   */
  private void initComponents() {
		pagePanel = new GradientPanel(3);
		jSeparator2 = new JSeparator();
		page = new JPanel();
		mainBlock = new PrintoutBlock();
		customerBlock = new PrintoutBlock();
		companyBlock = new PrintoutBlock();
		thingBlock = new PrintoutBlock();
		worksheetBlock = new PrintoutBlock();
		datesBlock = new PrintoutBlock();
		mainContentBlock = new PrintoutBlock();
		problemsBlock = new PrintoutBlock();
		itemsBlock = new PrintoutBlock();
		sumBlock = new PrintoutBlock();
		notesBlock = new PrintoutBlock();
		otherBlock = new PrintoutBlock();
		orderBlock = new PrintoutBlock();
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
		extraPagePanel = new PDFExtraPageSettingsPanel();
		mainContentPanel = new PDFMainContentSettingsPanel();
		orderPanel = new PDFHandoverSettingsPanel();
		labelPanel = new JPanel();
		label = new JLabel();
		jSeparator1 = new JSeparator();
		show = new JCheckBox();
		jSeparator4 = new JSeparator();

		setMinimumSize(new Dimension(850, 550));
		setPreferredSize(new Dimension(850, 550));
		setLayout(new BorderLayout());

		pagePanel.setLayout(new GridBagLayout());

		jSeparator2.setOrientation(SwingConstants.VERTICAL);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridheight = 2;
		gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints1.weighty = 0.5;
		pagePanel.add(jSeparator2, gridBagConstraints1);

		page.setBackground(Color.white);
		page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
		page.setMinimumSize(new Dimension(300, 390));
		page.setPreferredSize(new Dimension(300, 390));
		page.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
		// Default constraints put mainBlock at row 0, spanning both columns of the page grid.
		page.add(mainBlock, gridBagConstraints2);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 0.5;
		gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
		// companyBlock takes column 0 and customerBlock column 1 of row 1, sharing the width
		// equally through weightx 0.5 each.
		page.add(customerBlock, gridBagConstraints3);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.weightx = 0.5;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 0);
		page.add(companyBlock, gridBagConstraints4);

		// The remaining blocks each span both columns, in rows 2 to 11 in this order: dates,
		// mainContent, thing, worksheet, problems, items, sum, notes, other, order; their grid
		// rows, not the order of the add calls, set their place.
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 4;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(0, 5, 0, 5);
		page.add(thingBlock, gridBagConstraints5);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 5;
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new Insets(0, 5, 0, 5);
		page.add(worksheetBlock, gridBagConstraints6);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 2;
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(0, 5, 0, 5);
		page.add(datesBlock, gridBagConstraints7);

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 3;
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.insets = new Insets(0, 5, 0, 5);
		page.add(mainContentBlock, gridBagConstraints8);

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 6;
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.insets = new Insets(0, 5, 0, 5);
		page.add(problemsBlock, gridBagConstraints9);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 7;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.insets = new Insets(0, 5, 0, 5);
		page.add(itemsBlock, gridBagConstraints10);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 8;
		gridBagConstraints11.gridwidth = 2;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.insets = new Insets(0, 5, 0, 5);
		page.add(sumBlock, gridBagConstraints11);

		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 9;
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.insets = new Insets(0, 5, 0, 5);
		page.add(notesBlock, gridBagConstraints12);

		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 10;
		gridBagConstraints13.gridwidth = 2;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.insets = new Insets(0, 5, 0, 5);
		page.add(otherBlock, gridBagConstraints13);

		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 11;
		gridBagConstraints14.gridwidth = 2;
		gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
		// The last row takes the spare height and anchors north, so the blocks stay packed at the
		// top of the page.
		gridBagConstraints14.anchor = GridBagConstraints.NORTH;
		gridBagConstraints14.weighty = 0.5;
		gridBagConstraints14.insets = new Insets(0, 5, 0, 5);
		page.add(orderBlock, gridBagConstraints14);

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 0;
		gridBagConstraints15.insets = new Insets(10, 20, 5, 20);
		pagePanel.add(page, gridBagConstraints15);

		page1.setBackground(Color.white);
		page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
		page1.setMinimumSize(new Dimension(300, 40));
		page1.setPreferredSize(new Dimension(300, 40));
		page1.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints16.weightx = 0.5;
		gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
		page1.add(extraPageBlock, gridBagConstraints16);

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 1;
		// page1 is anchored north with spare height below, so it sits right under the first page.
		gridBagConstraints17.anchor = GridBagConstraints.NORTH;
		gridBagConstraints17.weighty = 0.5;
		gridBagConstraints17.insets = new Insets(0, 20, 5, 20);
		pagePanel.add(page1, gridBagConstraints17);

		add(pagePanel, BorderLayout.WEST);

		contentPanel.setLayout(new BorderLayout());

		cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
		// The first card added, "main", is the one CardLayout shows initially, matching the
		// constructor's selection of mainBlock.
		cards.setLayout(new CardLayout());
		cards.add(mainPanel, "main");
		cards.add(companyPanel, "company");
		cards.add(customerPanel, "customer");
		cards.add(thingPanel, "thing");
		cards.add(worksheetPanel, "worksheet");
		cards.add(datesPanel, "dates");
		cards.add(problemsPanel, "problems");
		cards.add(itemsPanel, "items");
		cards.add(otherPanel, "other");

		sumPanel.setLayout(new BoxLayout(sumPanel, BoxLayout.PAGE_AXIS));
		cards.add(sumPanel, "sum");

		cards.add(notesPanel, "notes");
		cards.add(extraPagePanel, "extraPage");
		cards.add(mainContentPanel, "mainContent");
		cards.add(orderPanel, "order");

		contentPanel.add(cards, BorderLayout.CENTER);

		labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		labelPanel.setLayout(new GridBagLayout());

		// Header title font; the label text and icon are set from the selected block.
		label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.anchor = GridBagConstraints.WEST;
		gridBagConstraints18.weightx = 0.5;
		gridBagConstraints18.insets = new Insets(5, 0, 5, 0);
		labelPanel.add(label, gridBagConstraints18);

		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 0;
		gridBagConstraints19.gridy = 1;
		gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.weightx = 0.5;
		gridBagConstraints19.insets = new Insets(0, 0, 5, 0);
		labelPanel.add(jSeparator1, gridBagConstraints19);

		show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
		// Routes checkbox clicks to showActionPerformed.
		show.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.gridy = 2;
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.weightx = 0.5;
		gridBagConstraints20.insets = new Insets(0, 0, 5, 0);
		labelPanel.add(show, gridBagConstraints20);

		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 3;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.weightx = 0.5;
		gridBagConstraints21.insets = new Insets(0, 0, 5, 0);
		labelPanel.add(jSeparator4, gridBagConstraints21);

		// Header of title, separator, checkbox and second separator above the cards.
		contentPanel.add(labelPanel, BorderLayout.PAGE_START);

		add(contentPanel, BorderLayout.CENTER);
	}
	
  /**
   * Marks dialog as confirmed through setOkPressed(true), then hides it.
   */
  private void mentButtonActionPerformed(ActionEvent evt) {
  	dialog.setOkPressed( true );
  	dialog.setVisible(false);
  }
	
  /**
   * Applies the checkbox to the selected block: on each page the first selected block gets the new
   * permitted flag and the current card is enabled to match; for example, unticking with sumBlock
   * selected sets its flag to false and disables the sum card.
   */
  private void showActionPerformed(ActionEvent evt) {
  	for ( Component c : page.getComponents() )
  		if ( c instanceof PrintoutBlock )
  		{
  			PrintoutBlock blokk = (PrintoutBlock) c;
  			
  			if ( blokk.isSelected() )
  			{
  				blokk.setPermitted( show.isSelected() );
  				
  				setTopPanelEnabled( !blokk.isPermittable() || show.isSelected() );
  				
  				// break leaves only this page's loop; page1 is still scanned, so each page can
  				// update at most one block.
  				break;
  			}
  		}
  	
  	for ( Component c : page1.getComponents() )
  		if ( c instanceof PrintoutBlock )
  		{
  			PrintoutBlock blokk = (PrintoutBlock) c;
  			
  			if ( blokk.isSelected() )
  			{
  				blokk.setPermitted( show.isSelected() );
  				
  				setTopPanelEnabled( !blokk.isPermittable() || show.isSelected() );
  				
  				break;
  			}
  		}
  }
}
