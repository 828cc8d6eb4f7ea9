/*
 * Builds a printable acknowledgement-of-receipt and takeover page for one worksheet. setObject
 * loads the worksheet's problems and items through a RecordConnection. resetPage then discards the
 * page content and rebuilds it from those lists and the inherited worksheet, company, customer,
 * tire and thing fields. Each section is switched by a setting under the page's key prefix and
 * goes through addBlock, which applies the shared spacing and border rules. resetPage relies on
 * setObject having already loaded the lists for the current worksheet.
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

public class PDFAckOfReceiptTakeover extends WorksheetPDFPage {
	/**
	 * Filled only by setObject for a non-null worksheet; resetPage reads both lists directly.
	 */
	private List<Problem> problems;
	private List<Item> items;
	
	/**
	 * Kept as fields so that one instance is placed in the order block, the other in the handover
	 * block, and both are reported by getSignatureComponents.
	 */
	private SignComponent orderSign		= new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
	private SignComponent handoverSign	= new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));
	
	public PDFAckOfReceiptTakeover() {
		super("worksheet.printout.ackOfReceiptTakover", PDFAckOfReceiptTakeoverSettings.class, WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT_TAKEOVER"));
	}
	
	public List<SignComponent> getSignatureComponents() {
		// Fixed two-element list, order signature first, then handover signature.
		return Arrays.asList(new SignComponent[] {orderSign, handoverSign});
	}
	
	@Override
	public void setObject(AbstractDatabaseObject worksheet) {
		// The superclass is updated first so inherited state matches the new worksheet before the
		// lists are loaded.
		super.setObject(worksheet);
		
		// With a null worksheet, problems and items are not reassigned and keep their previous
		// contents.
		if(worksheet!=null) {
			RecordConnection connection = new RecordConnection(worksheet);
			
			// The connection's string form is the lookup key for problems linked to this
			// worksheet.
			problems	= Database.getInstance().getEntityHandler().loadList(Problem.class,	connection.toString());
			
			// Defaults to true, so zero-price items are listed unless the setting turns them off.
			boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
			items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
		}
	}
	
	/**
	 * Appends one section with spacing and borders. Both flags false: spacer plus an all-zero
	 * border. spaces only: spacer plus an all-zero border. borders only: no spacer and a border
	 * whose first width is 0, so the block butts against the one above. Both true: spacer plus a
	 * full border on all four sides.
	 */
	private void addBlock(LInterface content, boolean spaces, boolean borders) {
		
		if((spaces)||(!borders)) {
			// Spacer spans the full width and has a fixed height of 5.
			LInterface block = newBox(CENTER, new LSizing(100,LSizing.PERCENT, 5,LSizing.FIXED));
			add(block);
		}
		if(borders) {
			// Inside this branch (spaces && borders) reduces to spaces, so the first width is 1
			// only when spacing is on.
			content.setBorder(new LLineBorder((spaces && borders) ? 1 : 0, 1,1,1, Color.black));
		}
		else {
			// borders is false here, so the expression is always 0 and any border already on the
			// content is replaced by an all-zero one.
			content.setBorder(new LLineBorder((spaces && borders) ? 1 : 0, 0,0,0, Color.black));
		}
		add(content);
	}
	
	@Override
	public synchronized void resetPage(PageFormat pageFormat) {
		super.resetPage(pageFormat);
		removeAll();
		
		// Both the worksheet and the company block need these values; without them, only the log
		// call runs.
		if((worksheet!=null)&&(company!=null)) {
			// Both appearance switches default to off, giving spacers and no frames.
			boolean space = Database.getInstance().getSettings().get(key+".appearance.space", false);
			boolean borders = Database.getInstance().getSettings().get(key+".appearance.border", false);
			
			/**
			 * Header
			 */
			addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT").toUpperCase(), worksheet.getId(), pageFormat).setBorder(new LLineBorder(0,0,1,0, Color.black)));
			
			/**
			 *  Firma / Kunde
			 */
			LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
			// Company and customer each take half of the shared line's width.
			companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			// java.awt.Insets order is top, left, bottom, right, so the company block keeps a
			// wider right margin (4) beside the divider.
			companyBlock.setMargin(new Insets(2,2,2,4));
			companyBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_TAKEN_OVER_BY").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0,0,2,2)));
			
			LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
			customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100,  LSizing.PERCENT));
			customerBlock.setMargin(new Insets(2,2,2,2));
			customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_HANDED_OVER_BY").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0,0,2,2)));
			
			// Company left, optional divider, customer right.
			LLine line = newLine(LInterface.ALIGN_CENTER);
			line.add(companyBlock);
			if(borders) {
				// The vertical divider is added only when borders are on; its width is left to
				// AUTO sizing.
				line.add( newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0,1,0,0)));
			}
			line.add(customerBlock);
			
			addBlock(line, space, borders);

			
			/**
			 * Datum/Uhrzeit
			 */
			if(Database.getInstance().getSettings().get(key+".datesBlock", true)) {
				// The current time is passed alongside the worksheet's own dates, so the page
				// carries the moment it was laid out.
				LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(),  worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
				// An empty dates line is skipped entirely rather than printed as an empty frame.
				if(dates.getObjectCount()>0) {
					if(!borders) {
						// Without outer borders, addBlock zeroes the wrapping box's border, so the
						// dates line gets its own rules instead.
						dates.setBorder(new LLineBorder(1, 0,1,0));
					}
					addBlock(newBox(dates, CENTER, new LSizing(100,LSizing.PERCENT)), space, borders);
				}
			}
			
			/**
			 * Reifendaten
			 */
			if((tire!=null) && Database.getInstance().getSettings().get(key+".tireBlock", true)) {
				// Needs both a tire and the tireBlock setting. Headers here and below are centred
				// when framed and left-aligned otherwise.
				addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Geräte-/Fahrzeugdaten
			 */
			if((thing!=null) && Database.getInstance().getSettings().get(key+".thingBlock", true)) {
				// The header text comes from the static Thing.getName(), not from the specific
				// thing.
				addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Auftragsdaten
			 */
			if(Database.getInstance().getSettings().get(key+".worksheetBlock", true)) {
				addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Probleme
			 */
			if(
				((problems.size()>0)||(Database.getInstance().getSettings().get(key+".problem.emptyRows", 0)>0)) 
				&& (Database.getInstance().getSettings().get(key+".problemsBlock", true))
			) {
				// Shown when problems exist or empty rows are configured. With no problems and
				// emptyRows set to 3, the block is still printed.
				addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Dienstleistungen / Produkte
			 */
			if(ItemUserSettings.isSeparateListTabs()) {
				// Services and products share the item.emptyRows and itemsBlock settings, so with
				// emptyRows at 2 both blocks appear even when both lists are empty.
				List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
				if(
						((services.size()>0)||(Database.getInstance().getSettings().get(key+".item.emptyRows", 0)>0)) 
						&& (Database.getInstance().getSettings().get(key+".itemsBlock", true))
				) {
					addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
				}
				
				// Same test as the services block, applied to the product list.
				List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
				if(
						((products.size()>0)||(Database.getInstance().getSettings().get(key+".item.emptyRows", 0)>0)) 
						&& (Database.getInstance().getSettings().get(key+".itemsBlock", true))
				) {
					addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
				}
			}
			else {
				if(
						((items.size()>0)||(Database.getInstance().getSettings().get(key+".item.emptyRows", 0)>0)) 
						&& (Database.getInstance().getSettings().get(key+".itemsBlock", true))
				) {
					// Combined list used when separate tabs are off.
					addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
				}
			}
			
			/**
			 * Summenblock
			 */
			if(Database.getInstance().getSettings().get(key+".sumBlock", true)) {
				// Always totals the full items list, whether or not the lists were split above.
				addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Anmerkungen
			 */	
			String text = Database.getInstance().getSettings().get(key+".notes.text", "");
			// The notes block appears if notesBlock is on. It also needs some content: configured
			// text, worksheet notes, or at least one empty row.
			if(
				Database.getInstance().getSettings().get(key+".notesBlock", true)
				&& (isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings().get(key+".notes.emptyRows", 0)>0)
			) {
				// The configured emptyRows count is read again and passed on, together with the
				// worksheet notes and the configured text.
				addBlock(notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key+".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Sonstiges
			 */
			text = Database.getInstance().getSettings().get(key+".other.text", "");
			// text is reused for each section's own setting. This block needs configured text or
			// at least one empty row.
			if( 
				(Database.getInstance().getSettings().get(key+".otherBlock", true))
				&&( isset(text) || Database.getInstance().getSettings().get(key+".other.emptyRows", 0)>0 )
			) {
				addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key+".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Auftragsbeschreibung
			 */
			text = Database.getInstance().getSettings().get(key+".order.text", "");
			// Off by default, unlike most sections. When on, it is printed regardless of text or
			// empty rows, and it places orderSign.
			if(Database.getInstance().getSettings().get(key+".orderBlock", false)) {
				addBlock(orderBlock(".order", text, Database.getInstance().getSettings().get(key+".order.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, orderSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			/**
			 * Abgabe
			 */
			text = Database.getInstance().getSettings().get(key+".handover.text", "");
			// On by default and printed without any content test. It places handoverSign.
			if( Database.getInstance().getSettings().get(key+".handoverBlock", true)) {
				addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key+".handover.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, handoverSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);			
			}
			
			/**
			 * Zusatzseite
			 */
			if(Database.getInstance().getSettings().get(key+".extraPageBlock", false)) {
				// When the setting is absent, the general terms from DefaultTexts are used for
				// title and text.
				String title = Database.getInstance().getSettings().get(key+".extraPage.title", DefaultTexts.getGeneralTermsTitle());
				String txt = Database.getInstance().getSettings().get(key+".extraPage.text", DefaultTexts.getGeneralTerms());
				// When title and text are both blank after trimming, nothing is added, not even
				// the page break.
				if( (title.trim().length()>0) || (txt.trim().length()>0) ) {
					// Forces the extra text onto a new page after the main sections.
					add(new LAbstract.PageBreak());
					// The title line is added only when it is non-blank and carries a single rule
					// beneath it.
					if(title.trim().length()>0) {
						add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1,0,1,0)).setBorder(new LLineBorder(0, 0,1,0)));
					}
					// The body is a text block in the default font, anchored to the west.
					LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
					textBlock.setMargin(new Insets(1,2,1,2));
					add(textBlock);
				}
			}
			
			/**
			 * Footer
			 */
			addFooter(footerBlock(pageFormat));
		}
		else {
			// This message is logged whenever either the worksheet or the company is null.
			Log.error("Worksheet is null.");
		}
	}
}
