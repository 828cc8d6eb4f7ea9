/*
 * Base class for thing printouts, holding the state its subclasses lay out: a company loaded once
 * at construction, and the thing and customer set by setObject, which loads the customer by its
 * id. Subclasses call its block builders from resetPage: a data table of the thing, text with
 * blank writing rows, notes, and order, handover and sign sections that end in date and signature
 * areas. These builders read their switches from settings named by the page key plus a suffix.
 * doBeforeConstruction fills the page-number label only for documents with more than one page.
 */
package net.norvoto.ws.thing.printout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public abstract class ThingPDFPage extends GeneralAbstractPDFPage
{
	/**
	 * Final and loaded only in the constructor; the shown code never reloads it.
	 */
	protected final Company company = new Company();
	/**
	 * Both stay null until a Thing is passed to setObject.
	 */
	protected Thing thing;
	protected Customer customer;
	
	public ThingPDFPage(String key,Class<? extends PrintoutSettingsDialog> settingsDialogClass,String name)
	{
		super(key,settingsDialogClass,name);
		company.load();
		resetStyle();
	}

	@Override
	public void setObject(AbstractDatabaseObject object)
	{
		// The super call receives the new argument. A non-Thing object
		// leaves thing and customer unchanged.
		super.setObject(object);
		if (!(object instanceof Thing))
			return;
		
		thing = (Thing)object;
		// Each new thing reloads its customer from the database; a thing without a customer id
		// clears the previous customer to null.
		if (thing.getCustomerId()!=null)
		{
			customer = new Customer();
			customer.setId(thing.getCustomerId());
			Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)customer);
		}
		else
			customer = null;
	}
	
	/**
	 * Collects label/value pairs, then lays them out in cols label/value column pairs. A null item
	 * or cols <= 0 returns an empty block.
	 */
	public LBlock thingDataBlock(Thing item,int cols)
	{
		if ((item!=null)&&(cols>0))
		{
			ArrayList<String[]> data = new ArrayList<String[]>();
			
			if (Database.getInstance().getSettings().get(key+".thing.data.id",true))
				data.add(new String[] {ThingBundle.getString("THING_ID")+":",String.valueOf(item.getId())});
			// The denomination row is labelled with Thing.getMainField() and is added only when
			// the denomination is set.
			if (isset(item.getDenomination()))
				data.add(new String[] {Thing.getMainField()+":",item.getDenomination()});

			List<DataColumn> columns = item.getData().getColumns();
			
			boolean showUnfilled = Database.getInstance().getSettings().get(key+".thing.data.showUnfilled",false);
			
			for (DataColumn column:columns)
			{
				String value = column.getRenderedValue();
				// A column is shown if its setting (key.thing.data.<column name>, default true) is
				// on and its rendered value is set, or showUnfilled is on.
				if ((showUnfilled||isset(value))&&Database.getInstance().getSettings().get(key+".thing.data."+column.getColumnName(),true))
					data.add(new String[] {column.getColumnName()+":",value});
			}
			
			LTable table = newTable(cols*2,newFont(),CENTER,new LSizing(100,LSizing.PERCENT));
			table.setBorder(null);
			table.setBodyMargin(new Insets(2,4,4,4));
			table.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
			
			table.getSettings().setMargin(new Insets(1,4,1,4));
			table.getSettings().setBorder(null);
			
			// Even table columns hold labels (NORTH_WEST, preferred width); odd columns hold
			// values and are set not to be chopped.
			for (int i=0;i<cols;i++)
			{
				table.getColumnSettings(i*2).setDirection(NORTH_WEST);
				table.getColumnSettings(i*2+1).setChopped(false);
				table.setSizing(i*2,0,LSizing.PREFERRED);
			}
			
			// Fills column-major: with 5 entries and cols=2, iMax=ceil(2.5)=3, so rows take
			// k=(0,3), (1,4), (2,5); k=5 is past the end, so the last two cells of row 2 stay
			// null.
			int iMax = (int)Math.ceil((double)data.size()/cols);
			for (int i=0;i<iMax;i++)
			{
				String[] sor = new String[cols*2];
				for (int j=0;j<cols;j++)
				{
					int k = i+j*iMax;
					if (k<data.size())
					{
						sor[j*2] = data.get(k)[0];
						sor[j*2+1] = data.get(k)[1];
					}
				}
				table.addRow(sor);
			}
			
			return table;
		}
		return newBlock();
	}
	
	/**
	 * Optional text, then emptyRows boxes with a top margin of 12 as blank writing lines;
	 * emptyRows <= 0 adds no lines.
	 */
	public LBlock emptyRowsBlock(String notes,int emptyRows,float deltaSize)
	{
		LBlock block = newBlock();
		block.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
		
		if (isset(notes))
		{
			LTextBlock textBlock = new LTextBlock(notes,newFont(deltaSize),WEST);
			textBlock.setMargin(new Insets(1,4,1,4));
			block.add(textBlock);
		}
		
		for (int i=0;i<emptyRows;i++)
			block.add(newBox().setMargin(new Insets(12,0,0,0)));
		
		return block;
	}
	
    /**
     * Places the thing's notes (shown if set and notes.worksheetNotes is on, default true) above
     * the settings notes. It separates them with a bottom border only when the settings notes are
     * set, then adds emptyRows blank lines.
     */
    public LBlock notesBlock(String worksheetNotes,String notes,int emptyRows)
    {
    	LBlock block = newBlock();
    	block.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));

    	boolean megjegyzesOk = isset(notes);
    	if (isset(worksheetNotes)&&Database.getInstance().getSettings().get(key+".notes.worksheetNotes",true))
    	{
			LTextBlock textBlock = new LTextBlock(worksheetNotes,newFont(-1f),NORTH_WEST);
			textBlock.setMargin(new Insets(1,4,1,4));
			if (megjegyzesOk)
				textBlock.setBorder(new LLineBorder(0,0,1,0,Color.black));
			block.add(textBlock);
    	}
		if (megjegyzesOk)
		{
			LTextBlock textBlock = new LTextBlock(notes,newFont(-1f),NORTH_WEST);
			textBlock.setMargin(new Insets(1,4,1,4));
			block.add(textBlock);
		}
			
		for (int i=0;i<emptyRows;i++)
			block.add(newBox().setMargin(new Insets(12,0,0,0)));
		
		return block;
    }
    
    /**
     * The parameter key shadows the field, so setting names are this.key + key +
     * ".handover.companySign" and likewise for stampPlace. When companySign is off, only the date
     * block is added.
     */
    public LBlock simpleDateSignBlock(String key,String cegSzerep)
    {
		LBlock block = newBlock();
   		block.setAutoPageBreak(false);

		// aláírása
		block.add(dateBlock(true).setDirection(WEST).setSizing(AUTO_SIZING).setMargin(new Insets(0,4,4,0)));
		boolean ceg = Database.getInstance().getSettings().get(this.key+key+".handover.companySign",true);

		// Inside this branch ceg is true, so the stamp label, underline and role text below are
		// the ones shown. Each row pairs an empty 30% cell with a 30% content cell.
		if (ceg)
		{
			LBlock b = newBlock();
			b.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,5,LSizing.FIXED))); // margó

			// bélyegzőhely
			if (Database.getInstance().getSettings().get(this.key+key+".handover.stampPlace",true))
			{
				b.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,20,LSizing.FIXED)));
				b.add(newLine(LInterface.ALIGN_STRETCH).
					add(newText("",newFont(),CENTER,new LSizing(30,LSizing.PERCENT))).
					add(newText(ceg ? ThingBundle.getString("THING_STAMP_PLACE") : "",newFont(),CENTER,new LSizing(30,LSizing.PERCENT))));
			}
			
			// aláírás elválasztó
			b.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,20,LSizing.FIXED)));
			b.add(newLine(LInterface.ALIGN_STRETCH).
				add(newBox(CENTER,new LSizing(30,LSizing.PERCENT),null)).
				add(newBox(CENTER,new LSizing(30,LSizing.PERCENT),ceg ? new LLineBorder(0,0,1,0,Color.black) : null)));
			// szerep
			b.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,5,LSizing.FIXED))); // margó
			b.add(newLine(LInterface.ALIGN_STRETCH).
					add(newText("",newFont(),CENTER,new LSizing(30,LSizing.PERCENT))).
					add(newText((ceg ? ((isset(cegSzerep)) ? cegSzerep : ThingBundle.getString("THING_COMPANY")) : ""),newFont(),CENTER,new LSizing(30,LSizing.PERCENT))));
			
			block.add(b);
		}

		return block;
    }
    
    /**
     * Notes text, emptyRows blank 12-unit lines and a 10-unit gap, followed by dateSignBlock with
     * both roles and the given SignComponent.
     */
    public LBlock orderBlock(String key,String notes,int emptyRows,String companyRole,String customerRole,SignComponent sign)
    {
    	LBlock block = newBlock();
    	block.setAutoPageBreak(false);
    	block.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
    	
		if (isset(notes))
		{
			LTextBlock textBlock = new LTextBlock(notes,newFont(-1f),WEST);
			textBlock.setMargin(new Insets(2,4,2,4));
			block.add(textBlock);
		}
		
    	for (int i=0;i<emptyRows;i++)
    		block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,12,LSizing.FIXED)));

    	// margó
    	block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,10,LSizing.FIXED)));

    	// dátum
		block.add(dateSignBlock(key,companyRole,customerRole,true,sign).setMargin(new Insets(0,0,4,0)));
		
		return block;
    }

    /**
     * Same layout as orderBlock; here the notes are shown only when non-null and non-blank after
     * trimming.
     */
    public LBlock handoverBlock(String key,String notes,int emptyRows,String companyRole,String customerRole,SignComponent sign)
    {
    	LBlock block = newBlock();
    	block.setAutoPageBreak(false);
    	block.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
    	
		if (notes!=null&&notes.trim().length()>0)
		{
			LTextBlock textBlock = new LTextBlock(notes,newFont(-1f),WEST);
			textBlock.setMargin(new Insets(2,4,2,4));
			block.add(textBlock);
		}
		
    	for (int i=0;i<emptyRows;i++)
    		block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,12,LSizing.FIXED)));

    	// margó
    	block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,10,LSizing.FIXED)));

    	// dátum
		block.add(dateSignBlock(key,companyRole,customerRole,true,sign).setMargin(new Insets(0,0,4,0)));
		
		return block;
    }
	
    /**
     * Same opening as handoverBlock, but it ends with simpleDateSignBlock, which takes only the
     * company role and no SignComponent.
     */
    public LBlock signBlock(String key,String notes,int emptyRows,String companyRole)
    {
    	LBlock block = newBlock();
    	block.setAutoPageBreak(false);
    	block.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
    	
		if (notes!=null&&notes.trim().length()>0)
		{
			LTextBlock textBlock = new LTextBlock(notes,newFont(-1f),WEST);
			textBlock.setMargin(new Insets(2,4,2,4));
			block.add(textBlock);
		}
		
    	for (int i=0;i<emptyRows;i++)
    		block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,12,LSizing.FIXED)));

    	// margó
    	block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,10,LSizing.FIXED)));

    	// dátum
		block.add(simpleDateSignBlock(key,companyRole).setMargin(new Insets(0,0,4,0)));
		
		return block;
    }
    
	/**
	 * @see net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage#doBeforeConstruction(java.awt.Graphics, java.awt.print.PageFormat, int, int)
	 */
	@Override
	public void doBeforeConstruction(Graphics graphics, PageFormat pageFormat, int pageIndex, int copyIndex)
	{
		super.doBeforeConstruction(graphics, pageFormat, pageIndex, copyIndex);
		// pageIndex is zero-based, so the first of three pages reads "<THING_PAGE>: 1 / 3"; a
		// one-page document gets an empty label.
		if (pageCount.intValue()>1)
		{
			pageNumber.setString(ThingBundle.getString("THING_PAGE")+": "+(pageIndex+1)+" / "+pageCount);
		}
		else
			pageNumber.setString("");
	}
}
