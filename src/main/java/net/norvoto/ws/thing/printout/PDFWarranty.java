/*
 * Builds the warranty printout for one thing, rebuilding the whole page on each resetPage call.
 * Setting keys are formed from the page key "thing.printout.warranty" plus a suffix, and they
 * decide which parts appear: the header, a company/customer line, a thing data table, four text
 * sections, notes, a handover/signature section, an optional extra page and a footer. The
 * appearance.space and appearance.border settings reach every section through addBlock, which adds
 * a spacer and sets the section border. The thing, company and customer used here come from
 * ThingPDFPage, so setObject must run before resetPage or only an error is logged.
 */
package net.norvoto.ws.thing.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class PDFWarranty extends ThingPDFPage
{
	/**
	 * One instance per page object: the same object is passed to handoverBlock in resetPage and
	 * returned by getSignatureComponents.
	 */
	private SignComponent sign = new SignComponent(ThingBundle.getString("THING_SIGN"));

	
	public PDFWarranty()
	{
		// The key becomes the prefix of every setting read below, e.g.
		// "thing.printout.warranty.appearance.space"; PDFWarrantySettings is the settings dialog
		// class.
		super("thing.printout.warranty",PDFWarrantySettings.class,ThingBundle.getString("THING_WARRANTY"));
	}
	
	public List<SignComponent> getSignatureComponents()
	{
		// Wraps the single sign field in a fixed-size list.
		return Arrays.asList(new SignComponent[] {sign});
	}
	
	/**
	 * Adds a section in the chosen style. Traces: space=false, borders=false gives a spacer and
	 * all border widths 0; space=false, borders=true gives no spacer and widths 0,1,1,1;
	 * space=true, borders=true gives a spacer and widths 1,1,1,1. In the else branch borders is
	 * false, so every width there is 0.
	 */
	private void addBlock(LInterface block,boolean space,boolean borders)
	{
		// The spacer is a full-width box 5 units high, added before the section when spacing is on
		// or when borders are off.
		if (space||!borders)
		{
			LInterface blokk = newBox(CENTER,new LSizing(100,LSizing.PERCENT,5,LSizing.FIXED));
			add(blokk);
		}
		
		if (borders)
			block.setBorder(new LLineBorder((space&&borders) ? 1 : 0,1,1,1,Color.black));
		else
			block.setBorder(new LLineBorder((space&&borders) ? 1 : 0,0,0,0,Color.black));

		add(block);
	}
	
	@Override
	public synchronized void resetPage(PageFormat pageFormat)
	{
		super.resetPage(pageFormat);
		// Drops everything the previous build added, so repeated resets do not stack duplicate
		// sections.
		removeAll();
		
		// thing comes from setObject and company is loaded in the base constructor; if either is
		// null, the page stays empty and only the error is logged.
		if ((thing!=null)&&(company!=null))
		{
			// Both appearance flags default to false when the setting is missing.
			boolean space = Database.getInstance().getSettings().get(key+".appearance.space",false);
			boolean borders = Database.getInstance().getSettings().get(key+".appearance.border",false);

			// header
			addHeader(headerBlock(ThingBundle.getString("THING_WARRANTY").toUpperCase(),thing.getId(),pageFormat).setBorder(new LLineBorder(0,0,1,0,Color.black)));

			// cég & ügyfél adatai
			LBlock companyBlock = companyBlock(company,Database.getInstance().getUserHandler().getUser());
			// Company and customer blocks each take half the width and the full height of the
			// shared line; the company block has a wider right margin (8 against 4).
			companyBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
			companyBlock.setMargin(new Insets(4,4,4,8));

			LBlock customerBlock = customerBlock(customer,AddressType.INVOICE_ADDRESS);
			customerBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
			customerBlock.setMargin(new Insets(4,4,4,4));
			customerBlock.addHeader(newChoppedText(ThingBundle.getString("THING_CUSTOMER").toUpperCase(),newFont(accentuatedFontStyle),NORTH_WEST,AUTO_SIZING,BorderFactory.createEmptyBorder(0,0,4,4)));

			LLine line = newLine(LInterface.ALIGN_CENTER);
			line.add(companyBlock);
			// With borders on, an auto-width box with a single border side is placed between the
			// two halves as a divider.
			if (borders)
				line.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,100,LSizing.PERCENT),new LLineBorder(0,1,0,0)));
			line.add(customerBlock);

			// The company/customer line goes through addBlock like every other section, so it gets
			// the same spacing and border.
			addBlock(line,space,borders);
			
			// adatok
			if (Database.getInstance().getSettings().get(key+".thingBlock",true))
				addBlock(thingDataBlock(thing,2).addHeader(newText(Thing.getName().toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING).setMargin(new Insets(2,2,2,0))),space,borders);
			
			// 1. feltételek
			String text = Database.getInstance().getSettings().get(key+".conditions.text","");
			// The conditions section needs both its block switch (default true) and non-empty
			// text; conditions.emptyRows defaults to 0, and -1f is passed on to newFont as the
			// size delta.
			if (Database.getInstance().getSettings().get(key+".conditionsBlock",true)&&isset(text))
				addBlock(emptyRowsBlock(text,Database.getInstance().getSettings().get(key+".conditions.emptyRows",0),-1f).addHeader(newText(ThingBundle.getString("THING_WARRANTY_CONDITIONS").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING).setMargin(new Insets(2,2,2,0))),space,borders);
			
			// 2. kivételek
			text = Database.getInstance().getSettings().get(key+".exceptions.text","");
			// Same rule as the conditions section, using the exceptions keys.
			if (Database.getInstance().getSettings().get(key+".exceptionsBlock",true)&&isset(text))
				addBlock(emptyRowsBlock(text,Database.getInstance().getSettings().get(key+".exceptions.emptyRows",0),-1f).addHeader(newText(ThingBundle.getString("THING_EXCEPTIONS").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING).setMargin(new Insets(2,2,2,0))),space,borders);

			// 3. rendszeres ellenőrzés
			text = Database.getInstance().getSettings().get(key+".regularCheck.text","");
			// Same rule, using the regularCheck keys.
			if (Database.getInstance().getSettings().get(key+".regularCheckBlock",true)&&isset(text))
				addBlock(emptyRowsBlock(text,Database.getInstance().getSettings().get(key+".regularCheck.emptyRows",0),-1f).addHeader(newText(ThingBundle.getString("THING_REGULAR_CHECK").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING).setMargin(new Insets(2,2,2,0))),space,borders);
			
			// 4. hosszabítás
			text = Database.getInstance().getSettings().get(key+".extension.text","");
			// Same rule, using the extension keys.
			if (Database.getInstance().getSettings().get(key+".extensionBlock",true)&&isset(text))
				addBlock(emptyRowsBlock(text,Database.getInstance().getSettings().get(key+".extension.emptyRows",0),-1f).addHeader(newText(ThingBundle.getString("THING_EXTENSION").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING).setMargin(new Insets(2,2,2,0))),space,borders);

			// egyéb
			text = Database.getInstance().getSettings().get(key+".notes.text","");
			// The notes block needs notesBlock on and text, the thing's notes or empty rows.
			if (Database.getInstance().getSettings().get(key+".notesBlock",true)&&(isset(text)||isset(thing.getNotes())||(Database.getInstance().getSettings().get(key+".notes.emptyRows",0)>0)))
				addBlock(notesBlock(thing.getNotes(),text,Database.getInstance().getSettings().get(key+".notes.emptyRows",0)).addHeader(0,newText(ThingBundle.getString("THING_NOTE").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING).setMargin(new Insets(2,2,2,0))),space,borders);
			
			// 5. átadás-átvétel
			text = Database.getInstance().getSettings().get(key+".handover.text","");
			// Unlike the text sections, handover appears whenever handoverBlock is on (default
			// true), even with empty text, since it carries the signature area; ".handover" is
			// passed as the key suffix and the header goes in at index 0.
			if (Database.getInstance().getSettings().get(key+".handoverBlock",true))
				addBlock(handoverBlock(".handover",text,Database.getInstance().getSettings().get(key+".handover.emptyRows",0),ThingBundle.getString("THING_COMPANY_CONTRACTOR"),ThingBundle.getString("THING_CUSTOMER"),sign).addHeader(0,newText(ThingBundle.getString("THING_SIGN").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING).setMargin(new Insets(2,2,2,0))),space,borders);

			// további oldal
			if (Database.getInstance().getSettings().get(key+".extraPageBlock",false))
			{
				String extraTitle = Database.getInstance().getSettings().get(key+".extraPage.title","");
				String extraText = Database.getInstance().getSettings().get(key+".extraPage.text","");
				// The extra page is added only when extraPageBlock is on and the title or the text
				// is non-blank after trimming.
				if ((extraTitle.trim().length()>0)||(extraText.trim().length()>0))
				{
					// The break makes the extra content start on a new page after the main
					// sections.
					add(new LAbstract.PageBreak());
					if (extraTitle.trim().length()>0)
						add(newText(extraTitle,newFont(accentuatedFontStyle),borders ? CENTER : WEST,new LSizing(100,LSizing.PERCENT)).setMargin(new Insets(2,0,2,0)).setBorder(new LLineBorder(0,0,1,0)));
					// The text block is added even when the text is blank, as long as the title
					// was non-blank.
					LTextBlock textBlock = new LTextBlock(extraText,newFont(),WEST);
					textBlock.setMargin(new Insets(2,4,2,4));
					add(textBlock);
				}
			}
			
			// lábléc
			addFooter(footerBlock(pageFormat));
		}
		else
			Log.error("Worksheet is null.");
	}
	
	public String getName()
	{
		// Joins the capitalized thing name, a space and the lower-cased warranty label.
		return StringUtils.setFirstLetterCapital(Thing.getName())+" "+ThingBundle.getString("THING_WARRANTY").toLowerCase();
	}
}
