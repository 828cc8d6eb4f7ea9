/*
 * Builds the printable page for one cash certificate, a pay-in or pay-out receipt. setCertificate
 * must run before resetPage, because resetPage clears the page and rebuilds it from that
 * certificate. The rebuild goes from top to bottom: header, a line with company, customer and
 * amount, a row of date, issuer and cashier boxes, the optional data table, the item table,
 * optional notes, the optional signature block and the footer. Which optional parts appear is read
 * from settings stored under the page key plus a suffix. One SignComponent is created per page;
 * each rebuild reuses it, and getSignatureComponents returns it.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.numbers.NumberToWords;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashItem;

public class CashCertificatePdf extends CashPdfPage {
	
	/**
	 * Identifier handed to the superclass constructor together with the settings class and the
	 * localized title.
	 */
	public final static String KEY = "cashregister.printout.certificate.pdf";
	
	/**
	 * Assigned only through setCertificate; while it is null, resetPage logs an error and leaves
	 * the page empty.
	 */
	private CashCertificate certificate;
	/**
	 * Built once in the constructor, so the signature block of every rebuild and
	 * getSignatureComponents share this same instance.
	 */
	private SignComponent sign;
	
	public CashCertificatePdf() {
		super(KEY,CashCertificatePdfSettings.class,CashRegisterBundle.getString("CASH_CERTIFICATE"));
		
		sign = new SignComponent(CashRegisterBundle.getString("SIGNATURE"));
	}
	
	public List<SignComponent> getSignatureComponents() {
		// Fixed-size list that always holds exactly the single sign component.
		return Arrays.asList(new SignComponent[] {sign});
	}
	
	/**
	 * Synchronized so that two rebuilds of the same page cannot interleave their removeAll and add
	 * calls.
	 */
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		
		// Clears earlier content so that calling again, for example with a new page format, does
		// not stack duplicate blocks.
		removeAll();
		
		if(certificate==null) {
			Log.error("Certificate is null.");
			return;
		}
		
		// Header
		
		addHeader(headerBlock(certificate.type.getLongName().toUpperCase(),certificate.referenceNumber,pf)
				.setBorder(new LLineBorder(0,0,space && borders ? 0 : 1,0,Color.black)));
		
		LLine line;
		
		// Data section
		
		line = newLine(LInterface.ALIGN_LEFT); {
			
			// The widths 35, 35 and 30 percent fill the full line.
			line.add(createCompanyBlock(35));
			
			// When borders are on, a zero-width, full-height box with only a left line serves as a
			// vertical divider between blocks.
			if(borders)
				line.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,100,LSizing.PERCENT),new LLineBorder(0,1,0,0)));
			
			line.add(createCustomerBlock(35,certificate.customerName));
			
			if(borders)
				line.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,100,LSizing.PERCENT),new LLineBorder(0,1,0,0)));
			
			line.add(createAmountBlock(30));
			
		}
		
		addBlock(line);
		
		// Boxes line
		
		LLine boxes = boxesBlock();
		// Without outer borders, the boxes row draws its own bottom rule, plus a top rule when the
		// data line above has objects.
		if(!borders) boxes.setBorder(new LLineBorder(line.getObjectCount()>0 ? 1 : 0,0,1,0));
		
		addBlock(newBox(boxes,CENTER,new LSizing(100,LSizing.PERCENT)));
		
		// Data block
		
		if(Database.getInstance().getSettings().get(key+".dataBlock",true))
			addBlock(certificateDataBlock(certificate,2)
					.addHeader(newText(CashRegisterBundle.getString("CASH_DATA").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING)
							.setMargin(new Insets(1,1,1,0))));
		
		// CashItems
		
		addBlock(
				itemListBlock()
					.addHeader(0,newText(CashRegisterBundle.getString("CASH_ITEMS").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING)
					.setMargin(new Insets(1,1,1,0)))
			);
		
		// Free notes text from settings, defaulting to empty; it is reused as the handover text
		// further down.
		String text = Database.getInstance().getSettings().get(key+".notes.text","");
		// Notes appear only when both flags are on and there is something to show. For example,
		// with empty settings text, no certificate notes and emptyRows 0, the section is left out.
		if(Database.getInstance().getSettings().get(key+".notesBlock",true)
				&& Database.getInstance().getSettings().get(key+".notes.cashNotes",true)
				&& (isset(text) // Notes text exists
				|| isset(certificate.notes) // Certificate notes exist
				|| Database.getInstance().getSettings().get(key+".notes.emptyRows",0)>0)) { // Empty rows
			LBlock notesBlock = notesBlock(certificate.notes, text, Database.getInstance().getSettings().get(key+".notes.emptyRows", 0));
			notesBlock.addHeader(
					0,newText(CashRegisterBundle.getString("CASH_NOTES").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING)
						.setMargin(new Insets(1,1,1,0)));
			addBlock(notesBlock);
		}
		
		// Sign
		
		text = Database.getInstance().getSettings().get(key+".handover.text","");
		// The signature block is on by default; its handover text and spacer rows come from the
		// ".handover" settings.
		if(Database.getInstance().getSettings().get(key+".signBlock",true))
			addBlock(signBlock(".handover",text, Database.getInstance().getSettings().get(key+".handover.emptyRows", 0),certificate.date,sign)
					.addHeader(0,newText(CashRegisterBundle.getString("SIGNATURE").toUpperCase(),newFont(accentuatedFontStyle),borders ? CENTER : WEST,AUTO_SIZING)
							.setMargin(new Insets(1,1,1,0))));
		
		// The footer is added last, after all body blocks.
		addFooter(footerBlock(pf));
		
	}
	
	/**
	 * The header label depends on the certificate type: TAKE_IN gets the depositor label and every
	 * other type gets the beneficiary label. The name goes below it in an enlarged font.
	 */
	protected LBlock createCustomerBlock(int percent, String customerName)
	{
		LBlock customerBlock = LBlock.newBlock();
		customerBlock.setSizing(new LSizing(percent,LSizing.PERCENT,100,LSizing.PERCENT));
		customerBlock.setMargin(new Insets(1,1,1,1));
		
		customerBlock.addHeader(newChoppedText(certificate.type==CashCertificateType.TAKE_IN
				? CashRegisterBundle.getString("DEPOSITOR").toUpperCase() : CashRegisterBundle.getString("BENEFICIARY").toUpperCase(),
				newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0,0,1,1)));
		customerBlock.add(newText(customerName,newFont(2.0F),NORTH_WEST,AUTO_SIZING));
		
		return customerBlock;
	}
	
	/**
	 * Shows the absolute amount, so a negative pay-out prints as positive, first in large bold
	 * digits and then in words. The label, paid in or paid out, follows the same TAKE_IN test as
	 * the customer block.
	 */
	protected LBlock createAmountBlock(int percent)
	{
		LBlock customerBlock = LBlock.newBlock();
		customerBlock.setSizing(new LSizing(percent,LSizing.PERCENT,100,LSizing.PERCENT));
		customerBlock.setMargin(new Insets(1,1,1,1));
		
		customerBlock.addHeader(newChoppedText(certificate.type==CashCertificateType.TAKE_IN
				? CashRegisterBundle.getString("PAID_IN_AMOUNT").toUpperCase() : CashRegisterBundle.getString("PAID_OUT_AMOUNT").toUpperCase(),
						newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0,0,1,1)));
		customerBlock.add(newText(Format.getCashFormat().format(certificate.amount.abs())+" "+Format.getCurrencySuffix(),newFont(Font.BOLD,4.0F),NORTH_WEST,AUTO_SIZING));
		
		// longValue drops any fraction, so the words cover the whole units only. Splitting on
		// hyphens and rejoining with "-\n" starts each piece on its own line, which keeps the
		// wording inside the narrow 30 percent column.
		String[] words = NumberToWords.convert(certificate.amount.abs().longValue()).split("-");
		customerBlock.add(newText(CashRegisterBundle.getString("SAY")+" "+StringUtils.concat("-\n", words)+" "+Format.getCurrencySuffix(),newFont(),NORTH_WEST,AUTO_SIZING));
		
		return customerBlock;
	}
	
	/**
	 * Builds three boxes: date, issuer and cashier. The issuer stays blank when the logged-in user
	 * is the multi-engine root. The date box always gets false as its flag, while the other two
	 * get the borders setting.
	 */
	protected LLine boxesBlock() {
		LLine line = newLine(LInterface.ALIGN_STRETCH);
		
		line.add(boxBlock(CashRegisterBundle.getString("CASH_DATE"),Format.getDateFormat().format(certificate.date),false));

		User user = Database.getInstance().getUserHandler().getUser();
		line.add(boxBlock(CashRegisterBundle.getString("ISSUER"),user.equals(Database.getInstance().getMultiEngine().getRoot()) ? "" : user.getPublicName(),borders));
		line.add(boxBlock(CashRegisterBundle.getString("CASHIER"),certificate.cashierName,borders));
		
		return line;
	}
	
	/**
	 * Collects "name:" and value pairs from the certificate's data columns. A column is skipped
	 * when its rendered value is empty and showUnfilled is off, or when its own per-column setting
	 * is false. A null certificate yields an empty block.
	 */
	protected LBlock certificateDataBlock(CashCertificate certificate, int cols) {
		if(certificate!=null) {
			ArrayList<String[]> data = new ArrayList<String[]>();
			
			List<DataColumn> columns = certificate.data.getColumns();
			
			boolean showUnfilled = Database.getInstance().getSettings().get(key+".data.showUnfilled",false);
			
			for(DataColumn column : columns) {				
				String value = column.getRenderedValue();
				
				if((!showUnfilled && !isset(value)) // Shows filled only
						|| !Database.getInstance().getSettings().get(key+".data."+column.getColumnName(),true)) continue; // If hidden -> continue
				
				data.add(new String[] {column.getColumnName()+":",value});
			}
			
			return dataBlock(data,cols,0,false,null);
		}
		else
			return newBlock();
	}
	
	/**
	 * Each logical column uses two table columns, a label set to NORTH_WEST and an unchopped
	 * value. Pairs are filled column-major: iMax = ceil(size/cols) rows, and row i, slot j takes
	 * item i + j*iMax. Example: 5 pairs, 2 cols gives iMax 3; the rows hold items (0,3), (1,4) and
	 * (2, empty).
	 */
	protected LBlock dataBlock(ArrayList<String[]> data, int cols, int emptyRows, boolean lines, String notes) {
		// 2 table columns for every data column
		LTable table = newTable(cols*2,newFont(),CENTER,new LSizing(100,LSizing.PERCENT));
		
		table.setBorder(null);
		table.setBodyMargin(new Insets(1,2,2,2));
		
		table.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
		
		table.getSettings().setMargin(new Insets(1,2,1,2));
		table.getSettings().setBorder(null);
		
		// Name + value columns
		
		for(int i=0;i<cols;i++) {
			table.getColumnSettings(i*2).setDirection(NORTH_WEST);
			table.getColumnSettings(i*2+1).setChopped(false);
			
			table.setSizing(i*2,0,LSizing.PREFERRED);
		}
		
		// Add empty rows
		
		for(int i=0;i<emptyRows;i++) {
			String[] emptyRow = new String[cols];
			table.addRow(emptyRow);
			
			// With lines on, a full-width box with a bottom rule follows each empty row as a
			// writing line.
			if(lines)
				table.add(newBox(CENTER,new LSizing(100,LSizing.PERCENT))
						.setBorder(new LLineBorder(0,0,1,0,Color.black)));
		}
		
		// Add columns with data
		
		int iMax = (int)Math.ceil((double)data.size()/(double)cols);
		for(int i=0;i<iMax;i++) {
			String[] row = new String[cols*2];
			for(int j=0;j<cols;j++) {
				int k = i+j*iMax;
				if(k<data.size()) {
					row[j*2] = data.get(k)[0];
					row[j*2+1] = data.get(k)[1];
				}
			}
			
			table.addRow(row);
			
			// The same separator box follows each data row when lines are on.
			if(lines)
				table.add(newBox(CENTER,new LSizing(100,LSizing.PERCENT))
					.setBorder(new LLineBorder(0,0,1,0,Color.black)));
		}
		
		// Optional notes go after all rows as a smaller, left-aligned text block.
		if(!StringUtils.isNullOrEmpty(notes))
			table.add(new LTextBlock(notes,newFont(-1.0F),WEST));
		
		return table;
	}
	
	/**
	 * Three-column table: the description has auto width, while the document number and value take
	 * their preferred width and are right-aligned, in both header and body.
	 */
	protected LBlock itemListBlock() 
	{
		LTable table = newTable(3,newFont(),CENTER,new LSizing(100,LSizing.PERCENT));
		
		table.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
		table.setBorder(null);
		
		LTable.Settings s = table.getSettings();
		s.setBorder(null); // no border in settings -- border of block table can be null
		s.setMargin(new Insets(1,2,1,2));
		s.setChopped(false);
		
		ArrayList<String> headers = new ArrayList<String>();
		
		int i = -1;
		
		// Pre-increment from -1 gives table indexes 0 to 2, the columns the headers and row cells
		// fill.
		table.setSizing(++i,0,LSizing.AUTO);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
		headers.add(CashRegisterBundle.getString("CASH_TITLE"));
		
		table.setSizing(++i,0,LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
		headers.add(CashRegisterBundle.getString("CASH_DOCUMENT_NUMBER"));
		
		table.setSizing(++i,0,LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
		headers.add(CashRegisterBundle.getString("CASH_VALUE"));
		
		table.getHeaderSettings().setFont(newFont(accentuatedFontStyle,-1.0F));
		table.getHeaderSettings().setChopped(true);
		
		table.addHeaderRow(headers.toArray());
		
		NumberFormat cashFormat = Format.getCashFormat();
		
		// One row per cash item, values printed as absolute amounts with the currency suffix; with
		// no items only the header row remains.
		for(CashItem item : certificate.items) {
			
			ArrayList<String> row = new ArrayList<String>();
			
			row.add(insert(item.description));
			row.add(insert(item.documentNumber));
			row.add(insert(cashFormat.format(item.value.abs())
							+" "+Format.getCurrencySuffix()));
			
			table.addRow(row.toArray());
		}
		
		return table;
	}
	
	/**
	 * Auto page break is turned off for this block. Non-blank notes come first, then n spacer
	 * boxes of fixed height 12, then one of height 10. The date and signature block comes last,
	 * with issuer on one side and depositor or beneficiary on the other, chosen by the TAKE_IN
	 * test.
	 */
	protected LBlock signBlock(String subKey, String notes, int n, Date date, SignComponent sign) {
		LBlock block = newBlock();
		block.setAutoPageBreak(false);
		
		block.setHeaderBorder(new LLineBorder(0,0,1,0,Color.black));
		
		// Notes
		
		if(notes!=null && notes.trim().length()>0) {
			LTextBlock textBlock = new LTextBlock(notes,newFont(-1.0F),WEST);
			textBlock.setMargin(new Insets(1,2,1,2));
			
			block.add(textBlock);
		}
		
		// Empty placeholder rows
		
		for(int i=0;i<n;i++) {
    	   	block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,12,LSizing.FIXED)));
        }
		
    	block.add(newBox(CENTER,new LSizing(0,LSizing.AUTO,10,LSizing.FIXED)));
    	
    	block.add(dateSignBlock(subKey,CashRegisterBundle.getString("ISSUER"),
    			certificate.type==CashCertificateType.TAKE_IN ? CashRegisterBundle.getString("DEPOSITOR") : CashRegisterBundle.getString("BENEFICIARY"),date,sign)
    			.setMargin(new Insets(0,0,2,0)));
    	
    	return block;
	}
	
	/**
	 * Passes the certificate to the superclass via setObject and keeps a typed reference for the
	 * builders; call this before resetPage.
	 */
	public void setCertificate(CashCertificate certificate) {
		super.setObject(certificate);
		
		this.certificate = certificate;
	}
}
