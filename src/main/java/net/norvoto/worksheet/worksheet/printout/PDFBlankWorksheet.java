/*
 * Lays out a printable blank worksheet as a PDF page built from stacked blocks. setObject loads
 * the worksheet's problems and items through a record connection. resetPage clears the page and
 * rebuilds it from scratch, and most blocks are gated by a setting read under the page's key
 * prefix. Each block goes through addBlock, which applies spacing and borders from the appearance
 * settings. The two signature components are fields, so the order and handover blocks and
 * getSignatureComponents share the same instances. resetPage reads the lists that setObject fills,
 * so setObject must run with a non-null worksheet first.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemUtils;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemUserSettings;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class PDFBlankWorksheet extends WorksheetPDFPage {

	/**
	 * Problems whose records match the worksheet's connection string, replaced on each non-null
	 * setObject call.
	 */
	private List<Problem> problems;
	/**
	 * Items for the worksheet, already filtered by the zero-price setting when loaded.
	 */
	private List<Item> items;

	/**
	 * Created once per page instance and not recreated in resetPage, so every rebuild passes the
	 * same objects to the order block.
	 */
	private SignComponent orderSign = new SignComponent( WorksheetBundle.getString( "WORKSHEET_ORDER_SIGN" ) );
	/**
	 * Same lifetime as orderSign, passed to the handover block on every rebuild.
	 */
	private SignComponent handoverSign = new SignComponent( WorksheetBundle.getString( "WORKSHEET_HANDOVER_SIGN" ) );;
	
	public PDFBlankWorksheet() {
		super( "worksheet.printout.blankWorksheet", 
			PDFBlankWorksheetSettings.class, 
			WorksheetBundle.getString( "WORKSHEET_BLANK_WORKSHEET" ) );
	}
	
	/**
	 * Always returns the order sign first, then the handover sign, in a fixed-size list.
	 */
	public List<SignComponent> getSignatureComponents() {
		return Arrays.asList( new SignComponent[] { orderSign, handoverSign } );
	}
	
	@Override
	public void setObject( AbstractDatabaseObject worksheet ) {
		// Runs first so inherited page state reflects the new worksheet. A null worksheet leaves
		// the previously loaded problems and items in place.
		super.setObject( worksheet );
		
		if( worksheet != null ) {
		
			// The connection's string form serves as the lookup key for the worksheet's problems.
			RecordConnection connection = new RecordConnection( worksheet );
			
			problems = Database.getInstance().getEntityHandler().loadList( Problem.class, connection.toString() );
			
			// Defaults to true, so zero-price items are included unless the setting is turned off.
			boolean showZeroPrice = Database.getInstance().getSettings().get( "worksheet.showZeroPriceItems", true );
			items = ItemLogic.loadListForConnectionAndPrice( connection, showZeroPrice );
		}
	}
	
	/**
	 * Adds content with optional spacing and framing. With spaces=false and borders=true, no
	 * spacer is added and the first edge width is 0, so each block reuses the previous block's
	 * closing line. With spaces=true and borders=true, a 5-unit spacer comes first and all four
	 * edges are 1. With borders=false, a spacer is always added and every edge width is 0, because
	 * the spaces && borders test is then false.
	 */
	private void addBlock( LInterface content, boolean spaces, boolean borders ) {
		
		
		if( spaces || !borders ) {
			
			// Full-width spacer with a fixed height of 5 that separates consecutive blocks.
			LInterface block = newBox( CENTER, new LSizing( 100, LSizing.PERCENT, 5, LSizing.FIXED ) );
		
			add( block );
			
		}
		
		if( borders ) {
		
			content.setBorder( new LLineBorder( spaces && borders ? 1 : 0 , 1, 1, 1, Color.black ) );
			
		} else {
			
			content.setBorder( new LLineBorder( spaces && borders ? 1 : 0 , 0, 0, 0, Color.black ) );
		}
		
		add( content );
	}
	
	@Override 
	public synchronized void resetPage( PageFormat pf ) {
		
		// The superclass resets the page format first, then removeAll drops every block from the
		// previous build. Without removeAll, repeated calls would append duplicate content.
		super.resetPage( pf );
		
		removeAll();
		
		// When the worksheet or company is missing, only an error is logged and the page stays
		// empty after removeAll.
		if( worksheet != null && company != null ) {
			
			// Appearance flags are read once and threaded into every block, so all blocks share
			// one look.
			boolean space = Database.getInstance().getSettings().get( key + ".appearance.space", false );
			boolean borders = Database.getInstance().getSettings().get( key + ".appearance.border", false );
			boolean showIdentifier = Database.getInstance().getSettings().get( key + ".main.showIdentifier", false );
			boolean customerData = Database.getInstance().getSettings().get( key + ".customer.data", true );
			
			/*
			 * Header block
			 */
			
			addHeader( headerBlock( WorksheetBundle.getString( "WORKSHEET" ).toUpperCase(), 
				showIdentifier ? worksheet.getId() : null, pf ).setBorder( new LLineBorder( 0, 0, 1, 0, Color.black ) ) );

			/*
			 * Company info and customer info on the same line, with 50% width each.
			 */
			
			LBlock companyBlock = companyBlock( company, Database.getInstance().getUserHandler().getUser() );
			// Set to 50% width so the company block and the customer block share one line side by
			// side.
			companyBlock.setSizing( new LSizing( 50, LSizing.PERCENT, 100, LSizing.PERCENT ) );
			companyBlock.setMargin( new Insets( 2, 2, 2, 4 ) );
			
			LLine line = newLine( LInterface.ALIGN_CENTER );
			line.add( companyBlock );
			
			// With borders on, a zero-width auto-sized box with a single edge line draws the
			// vertical divider between the two halves.
			if( borders )
				line.add( newBox( CENTER, new LSizing( 0, LSizing.AUTO, 100, LSizing.PERCENT ),
							new LLineBorder( 0, 1, 0, 0 ) ) );
			
			// When customer data is off, only the customer heading is printed, with a fixed height
			// of 70, leaving blank space to fill in by hand.
			if( customerData ) {
				
				LBlock customerBlock = customerBlock( customer, AddressType.INVOICE_ADDRESS );
				customerBlock.setSizing( new LSizing( 50, LSizing.PERCENT, 100, LSizing.PERCENT ) );
				customerBlock.setMargin( new Insets( 2, 2, 2, 2 ) );
				
				customerBlock.addHeader( newChoppedText( WorksheetBundle.getString( "WORKSHEET_CUSTOMER" ).toUpperCase(), 
						newFont( accentuatedFontStyle ), NORTH_WEST, 
						AUTO_SIZING, BorderFactory.createEmptyBorder( 0, 0, 2, 2 ) ) );
				
				line.add( customerBlock );
				
			} else
				line.add( newChoppedText( WorksheetBundle.getString( "WORKSHEET_CUSTOMER" ).toUpperCase(), 
					newFont( accentuatedFontStyle ), NORTH_WEST, new LSizing( 50, LSizing.PERCENT, 70, LSizing.FIXED ),
					BorderFactory.createEmptyBorder( 0, 0, 2, 2 ) ) );
				
			addBlock( line, space, borders );
			
			// Dates block is on by default. The current time is passed alongside the worksheet's
			// own dates.
			if( Database.getInstance().getSettings().get( key + ".datesBlock", true ) ) {
				
				LLine dates = datesBlock( worksheet.getCreated(), Calendar.getInstance().getTime(), 
						worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders );
				
				// Skipped when datesBlock produced no entries. Without borders, lines are drawn on
				// two edges of the dates line so it still stands apart.
				if( dates.getObjectCount() > 0 ) {
					
					if( !borders )
						dates.setBorder( new LLineBorder( 1, 0, 1, 0 ) );
					
					addBlock( newBox( dates, CENTER, new LSizing( 100, LSizing.PERCENT ) ), space, borders );
				}
			}
			
			/*
			 * Tire data block. Can be shown if found.
			 */
			
			if( tire != null && Database.getInstance().getSettings().get( key + ".tireBlock", true ) )
				addBlock( tireDataBlock( tire, 2 ).addHeader( newText( WorksheetBundle.getString( "WORKSHEET_TIRE" ).toUpperCase(), 
						newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			// Printed only when a thing is present and its setting allows it. The heading comes
			// from Thing.getName().
			if( thing != null && Database.getInstance().getSettings().get( key + ".thingBlock", true ) )	
				addBlock( thingDataBlock( thing, 2 ).addHeader( newText( Thing.getName().toUpperCase(), 
						newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			/*
			 * Worksheet data block
			 */
			if( Database.getInstance().getSettings().get( key + ".worksheetBlock", true ) )
				addBlock( worksheetDataBlock( worksheet, 2 ).addHeader( newText( WorksheetBundle.getString( "WORKSHEET_DATA" ).toUpperCase(), 
					newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			/*
			 * Problems / Reported list.
			 */
			
			if( ( problems.size() > 0 || Database.getInstance().getSettings().get( key + ".problem.emptyRows", 5 ) > 0 ) && Database.getInstance().getSettings().get( key + ".problemsBlock", true ) )
				addBlock( problemListBlock( problems ).addHeader( 0, newText( WorksheetBundle.getString( "WORKSHEET_PROBLEMS" ).toUpperCase(), 
					newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			
			/*
			 * Items block.
			 */
			
			if( ItemUserSettings.isSeparateListTabs() ) {
			
				// With separate list tabs, services and products each get their own block. Both
				// blocks read the same emptyRows and itemsBlock settings, so a positive emptyRows
				// prints both headings even when a list is empty.
				List<Item> services = ItemUtils.filterItems( items, ItemType.SERVICE );
				
				if( ( services.size() > 0 || Database.getInstance().getSettings().get( key + ".item.emptyRows", 0 ) > 0 ) && Database.getInstance().getSettings().get( key + ".itemsBlock", true ) )
					addBlock( itemListBlock( services,
							itemColumns ).addHeader( 0, newText( WorksheetBundle.getString( "WORKSHEET_SERVICES" ).toUpperCase(), 
								newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
				
				// Same filtering as for services, keeping only items of type PRODUCT.
				List<Item> products = ItemUtils.filterItems( items, ItemType.PRODUCT ); 
								
				if( ( products.size() > 0 || Database.getInstance().getSettings().get( key + ".item.emptyRows", 0 ) > 0 ) && Database.getInstance().getSettings().get( key + ".itemsBlock", true ) )
					addBlock( itemListBlock( products,
							itemColumns ).addHeader( 0, newText( WorksheetBundle.getString( "WORKSHEET_PRODUCTS" ).toUpperCase(), 
								newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			} else {
				
				// Single combined block for all items. It prints when items exist or when
				// emptyRows is positive, which defaults to 0.
				if( ( items.size() > 0 || Database.getInstance().getSettings().get( key + ".item.emptyRows", 0 ) > 0 ) && Database.getInstance().getSettings().get( key + ".itemsBlock", true ) )
					addBlock( itemListBlock( items,
							itemColumns ).addHeader( 0, newText( WorksheetBundle.getString( "WORKSHEET_ITEMS" ).toUpperCase(), 
								newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			}
			
			/*
			 * Sum block.
			 */
			
			String text = Database.getInstance().getSettings().get( key + ".sum.text", "" );
			
			// Needs the sum block setting plus either configured text or a positive number of
			// blank rows. Blank rows default to 1, so by default the block prints.
			if( Database.getInstance().getSettings().get( key + ".sumBlock", true ) &&
				( isset( text ) || Database.getInstance().getSettings().get( key + ".sum.emptyRows", 1 ) > 0 ) ) {
				
				// With no items there is nothing to total, so blank rows plus the configured text
				// are printed for manual totals. Otherwise the computed sum over worksheet and
				// items is printed.
				if( items.isEmpty() )
					addBlock( emptyRowsBlock( text, Database.getInstance().getSettings().get( key + ".sum.emptyRows", 1 ) ).addHeader( 
						newText( WorksheetBundle.getString( "WORKSHEET_SUM" ).toUpperCase(), 
						newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
				else
					if( Database.getInstance().getSettings().get( key + ".sumBlock", true ) )
						addBlock( sumBlock( worksheet, items ).addHeader( 0, newText( WorksheetBundle.getString( "WORKSHEET_SUM" ).toUpperCase(), 
							newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			}
			
			/*
			 * Notes block
			 */
			
			text = Database.getInstance().getSettings().get( key + ".notes.text", "" );
			
			// Notes print if the notes block setting is on and there is something to show: the
			// configured text, the worksheet's own notes when that setting is on, or blank rows.
			if( Database.getInstance().getSettings().get( key + ".notesBlock", true ) &&
				( isset( text ) || ( Database.getInstance().getSettings().get( key + ".notes.worksheetNotes", true ) &&
				isset( worksheet.getNotes() ) ) ||
				Database.getInstance().getSettings().get( key + ".notes.emptyRows", 0 ) > 0 ) ) 				
				addBlock( notesBlock( worksheet.getNotes(), text, 
					Database.getInstance().getSettings().get( key + ".notes.emptyRows", 0 ) ).addHeader( 0, 
						newText( 
							WorksheetBundle.getString( "WORKSHEET_NOTES" ).toUpperCase(), 
							newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			/*
			 * Worksheet other data block
			 */

			text = Database.getInstance().getSettings().get( key + ".other.text", "" );
			
			// Other-data block: prints the configured text and blank rows when either is present.
			// Blank rows default to 0.
			if( Database.getInstance().getSettings().get( key + ".otherBlock", true ) &&
				( isset( text ) || Database.getInstance().getSettings().get( key + ".other.emptyRows", 0 ) > 0 ) )
			
				addBlock( emptyRowsBlock( text, Database.getInstance().getSettings().get( key + ".other.emptyRows", 0 ) ).addHeader( 
					newText( WorksheetBundle.getString( "WORKSHEET_OTHER" ).toUpperCase(), 
					newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			/*
			 * Order sign block
			 */
			
			text = Database.getInstance().getSettings().get( key + ".order.text", "" );
			
			// Order block is off by default. When on, it always prints, whatever the text or row
			// count, with issuer and customer labels and the shared orderSign.
			if( Database.getInstance().getSettings().get( key + ".orderBlock", false ) )
			
				addBlock( orderBlock( ".order", text,
					Database.getInstance().getSettings().get( key + ".order.emptyRows", 0 ),
					WorksheetBundle.getString( "WORKSHEET_ISSUER" ),
					WorksheetBundle.getString( "WORKSHEET_CUSTOMER" ), true, orderSign ).addHeader( 0, newText( 
					WorksheetBundle.getString( "WORKSHEET_ORDER" ).toUpperCase(), 
					newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			/*
			 * Handover sign block
			 */

			text = Database.getInstance().getSettings().get( key + ".handover.text", "" );
			
			// Handover block is on by default and prints unconditionally when enabled, using the
			// shared handoverSign.
			if( Database.getInstance().getSettings().get( key + ".handoverBlock", true ) )
				
				addBlock( handoverBlock( ".handover", text,
					Database.getInstance().getSettings().get( key + ".handover.emptyRows", 0 ),
					WorksheetBundle.getString( "WORKSHEET_ISSUER" ),
					WorksheetBundle.getString( "WORKSHEET_CUSTOMER" ), true, handoverSign ).addHeader( 0, newText( 
					WorksheetBundle.getString( "WORKSHEET_HANDOVER" ).toUpperCase(), 
					newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).setMargin( new Insets( 1, 1, 1, 0 ) ) ), space, borders );
			
			/*
			 * Additional page
			 */
			
			if( Database.getInstance().getSettings().get( key + ".extraPageBlock", false ) ) {
					
				// Title and text for the optional extra page both default to empty.
				String title = Database.getInstance().getSettings().get( key + ".extraPage.title", "" );
				String txt = Database.getInstance().getSettings().get( key + ".extraPage.text", "" );
				
				// The extra page is emitted only if the title or the text is non-blank after
				// trimming.
				if( title.trim().length() > 0 || txt.trim().length() > 0 )
				{
					// Forces the extra content to start on a new page instead of following the
					// handover block.
					add( new LAbstract.PageBreak() );
									
					// A blank title is skipped, but the text block below is still added even when
					// only the title is set.
					if( title.trim().length() > 0 )
						add( newText( title, newFont( accentuatedFontStyle ), borders ? CENTER : WEST, new LSizing( 100, LSizing.PERCENT ) )
							.setMargin( new Insets( 1, 0, 1, 0 ) )
							.setBorder( new LLineBorder( 0, 0, 1, 0 ) ) );
					
					// Left-aligned free text in the default font, with a small horizontal margin.
					LTextBlock textBlock = new LTextBlock( txt, newFont(), WEST );
					textBlock.setMargin( new Insets( 1, 2, 1, 2 ) );
					
					add( textBlock );
				
				}
			}
			
			/*
			 * Footer.
			 */
			
			addFooter( footerBlock( pf ) );
			
		} else
			Log.error( "Worksheet is null." );
	}
}
