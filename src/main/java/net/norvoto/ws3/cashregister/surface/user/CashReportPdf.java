/*
 * Builds a printable cash report page from a CashReport: a header, a row of company, period and
 * balance blocks, a banknote table with a closing summary, a table of the report's cash
 * certificates with a totals footer, and a page footer. setReport must be called first. It stores
 * the report and fetches its certificates, and resetPage then rebuilds every block from those two
 * fields. When no report is set, resetPage logs an error and leaves the page empty after the base
 * reset. Layout helpers such as newTable, newText and newBox, and the borders and space flags, are
 * inherited from CashPdfPage.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LDirection;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashBanknoteLogic;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.structure.CashBanknote;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashReport;

/**
 * PDF printout of a cash report.
 */
public class CashReportPdf extends CashPdfPage {

	/**
	 * Identifier handed to the base constructor together with the settings class and the localized
	 * title.
	 */
	public static final String KEY = "cashregister.printout.report.pdf";

	/**
	 * Report being printed; it stays null until setReport is called, and while it is null
	 * resetPage stops early.
	 */
	private CashReport report;
	/**
	 * Certificates belonging to report, computed once in setReport. certificateListBlock iterates
	 * them without a null check, and it is only reached after resetPage has checked report.
	 */
	private List<CashCertificate> certificates;

	/**
	 * Registers the page under KEY, with CashReportPdfSettings as its settings type and the
	 * localized report title.
	 */
	public CashReportPdf() {
		super(KEY, 
			  CashReportPdfSettings.class, 
			  CashRegisterBundle.getString("CASH_REPORT"));
	}
	
	/**
	 * Rebuilds the page for the given format. The base reset runs first, and removeAll clears
	 * blocks left from an earlier call, so repeated resets do not stack content. Blocks are added
	 * in the order they appear on the page, from top to bottom.
	 */
	@Override
	public synchronized void resetPage(PageFormat pageFormat) {
		super.resetPage(pageFormat);
		removeAll();
		
		if (this.report == null) {
			Log.error("Report is null.");
			return;
		}
		
		// The header's third border width is 0 when both space and borders are on, and 1
		// otherwise. The same position draws the horizontal rules elsewhere in this class, so this
		// toggles the rule under the header.
		addHeader(headerBlock( 
			CashRegisterBundle.getString("CASH_REPORT").toUpperCase(),
			report.referenceNumber,
			pageFormat
		).setBorder(new LLineBorder(0,0, (space && borders) ? 0 : 1 ,0, Color.black)));
		
		addBlock(createMainBlock());
		// Allows at most three banknote groups side by side, and at least four rows before a
		// further group is opened.
		addBlock(createBanknotesBlock(3, 4));
		addBlock(certificateListBlock());
		addFooter(
			footerBlock(pageFormat)
		);
	}
	
	/**
	 * Lays out the company, period and balance blocks side by side at 35, 30 and 35 percent, which
	 * sum to 100. The row, and with borders off the full-width rule after it, go onto the page
	 * itself through addBlock and add.
	 */
	protected LBlock createMainBlock() {
		LBlock block = LBlock.newBlock();
		LLine line = newLine(LInterface.ALIGN_LEFT);
		
		line.add( createCompanyBlock(35) );
		
		// Zero-width, full-height box whose second border width draws a vertical divider between
		// neighbouring blocks; it is only drawn when borders are on.
		if(borders){
			line.add(
				newBox(CENTER, 
					   new LSizing(0,LSizing.AUTO,100, LSizing.PERCENT), 
					   new LLineBorder(0,1,0,0)
				)
			);
		}
		
		line.add( createDateIntervalBlock(30) );
		
		if(borders){
			line.add(
				newBox(CENTER,
					   new LSizing(0,LSizing.AUTO,100,LSizing.PERCENT),
					   new LLineBorder(0,1,0,0)
				)
			);
		}
		
		line.add( createValueIntervalBlock(35) );
		
		addBlock(line);
		
		// separator line when borders are off
		if(!borders)
			add( newBox(CENTER, new LSizing(100,LSizing.PERCENT,0,LSizing.AUTO), new LLineBorder(0,0,1,0)) );
		return block;
	}
	
	/**
	 * Two-column label and value table for the report period, taking percent of the row width and
	 * the full row height. Labels are pushed east so they sit against the values, which are bold
	 * and pushed west. It reads report.startingDate and report.closingDate, so report must be set.
	 */
	protected LBlock createDateIntervalBlock(int percent) {
		LTable table = LTable.newTable(2);
		table.setSizing(new LSizing(percent, LSizing.PERCENT, 100, LSizing.PERCENT));
		table.setMargin(new Insets(1, 1, 1, 1));
		table.setBorder(null);
		table.getSettings().setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		table.getColumnSettings(0).setDirection(LDirection.EAST); //Label-column
		table.getColumnSettings(1).setDirection(LDirection.WEST); //Value-column
		table.getColumnSettings(1).setFont(
				newFont(Font.BOLD)						   );
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.setSizing(1, 0, LSizing.AUTO);
		
		table.addHeader(	
				newChoppedText(
						CashRegisterBundle.getString("PERIOD").
						toUpperCase(),
						newFont(accentuatedFontStyle),
						NORTH_WEST,	   AUTO_SIZING,
						BorderFactory.createEmptyBorder(0,0,1,1)
				));

		table.addRow(
				new String[] { 
						CashRegisterBundle.getString("STARTING_DATE")+": ", 
						Format.getDateFormat().format(report.startingDate)
				});
		
		table.addRow(
				new String[] { 
						CashRegisterBundle.getString("CLOSING_DATE")+": ", 
						Format.getDateFormat().format(report.closingDate)
				});
		return table;
	}
	
	/**
	 * Same layout as createDateIntervalBlock, except that the values are also pushed east, so
	 * amounts of different lengths line up on their right edge. Each amount is the cash format
	 * followed by the currency suffix.
	 */
	protected LBlock createValueIntervalBlock(int percent) {
		LTable table = LTable.newTable(2);
		table.setSizing(new LSizing(percent, LSizing.PERCENT, 100, LSizing.PERCENT));
		table.setMargin(new Insets(1, 1, 1, 1));
		table.setBorder(null);
		table.getSettings().setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		table.getColumnSettings(0).setDirection(LDirection.EAST); //Label-column
		table.getColumnSettings(1).setDirection(LDirection.EAST); //Value-column
		table.getColumnSettings(1).setFont(
				newFont(Font.BOLD)						   );
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.setSizing(1, 0, LSizing.AUTO);
		
		table.addHeader(	
				newChoppedText(
						CashRegisterBundle.getString("BALANCE").
						toUpperCase(),
						newFont(accentuatedFontStyle),
						NORTH_WEST,	   AUTO_SIZING,
						BorderFactory.createEmptyBorder(0,0,1,1)
				));

		table.addRow(
				new String[] { 
						CashRegisterBundle.getString("STARTING_VALUE")+": ", 
						Format.getCashFormat().format(report.startingValue) + " " + 
						Format.getCurrencySuffix()
				});
		
		table.addRow(
				new String[] { 
						CashRegisterBundle.getString("CLOSING_VALUE")+": ", 
						Format.getCashFormat().format(report.closingValue) + " " + 
						Format.getCurrencySuffix()
				});
		return table;
	}

	/**
	 * Lays out the report's filtered banknotes column-major, in groups of four table columns:
	 * value, count, sum and an unlabelled spacer. With no banknotes it shows a notice instead of
	 * the grid. Either way it ends with a rule and the sum block.
	 */
	protected LBlock createBanknotesBlock(int maxBanknoteColumns, int minBanknoteRows) {
		List<CashBanknote> banknotes = 
			CashBanknoteLogic.filterNonNullBanknotes(report.banknotes);

		// calculate table dimensions
		int n = banknotes.size();
		int banknoteRows = 0, banknoteCols = 0;
		// Up to maxBanknoteColumns * minBanknoteRows notes, the row count is minBanknoteRows (or n
		// when smaller) and groups are added as needed; beyond that every group is used and rows
		// grow instead. With 3 and 4: n=7 gives 4 rows and ceil(7/4)=2 groups, n=2 gives 2 rows
		// and 1 group, and n=14 gives ceil(14/3)=5 rows and 3 groups. n=0 gives 0 rows and 1
		// group, which avoids a division by zero.
		if (n <= maxBanknoteColumns * minBanknoteRows) {
			banknoteRows = n >= minBanknoteRows ? minBanknoteRows : n;
			banknoteCols = banknoteRows == 0 ? 1 : n / banknoteRows + (n % banknoteRows == 0 ? 0 : 1);
		}
		else {
			banknoteRows = n / maxBanknoteColumns + (n % maxBanknoteColumns == 0 ? 0 : 1);
			banknoteCols = maxBanknoteColumns;
		}

		// create table
		LTable table = LTable.newTable(maxBanknoteColumns * 4);
		table.setSizing(new LSizing(100, LSizing.PERCENT));
		
		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setMargin(new Insets(1, 1, 1, 1));
		table.setDirection(LDirection.WEST);

		table.getSettings().setDirection(LDirection.EAST);
		table.getSettings().setMargin(new Insets(2, 4, 2, 4));
		table.getHeaderSettings().setFont(newFont(Font.BOLD));

		LTable.AreaSettings bodySettings = table.getBodySettings();
		
		//Put header
		table.addHeader(newChoppedText(
				CashRegisterBundle.getString("BANKNOTES").toUpperCase(),
				newFont(accentuatedFontStyle),
				NORTH_WEST, AUTO_SIZING,
				BorderFactory.createEmptyBorder(0, 0, 1, 0)
		).setMargin(new Insets(0, 0, 2, 0)));


		// This early return skips the label row and the grid, but the closing summary is still
		// printed.
		if(banknotes.isEmpty()){
			table.add(newText(
				CashRegisterBundle.
					getString("NO_BANKNOTES"),
					newFont(accentuatedFontStyle),
					WEST,
					AUTO_SIZING
			));
			//Return inner table with banknotes-sum included
			table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT, 0, LSizing.AUTO), new LLineBorder(0, 0, 1, 0)));
			table.add(createBanknotesSumBlock());
			return table;
		}
			
		
			
		// Cell 0 of each body column belongs to the label row added below, so only that row gets
		// the bold font and the underline.
		for (int x = 0; x < maxBanknoteColumns; x++) {
			// bottom border and bold font for the first row cells
			for (int col = 0; col < 4; col++) {
				LTable.Settings cs = bodySettings.getColumnSettings(x * 4 + col).getCellSettings(0);
				cs.setBorder(new LLineBorder(0, 0, 1, 0));
				cs.setFont(newFont(Font.BOLD));
				table.setSizing(x * 4 + col, 0, LSizing.PREFERRED);
			}
	
			// margin for the fourth column of each group
			bodySettings.getColumnSettings(x * 4 + 3).getCellSettings(0).setMargin(new Insets(2, 8, 2, 8));
			// Replaces the PREFERRED sizing set in the loop above for each group's spacer column.
			table.setSizing(x * 4 + 3, 0, LSizing.AUTO);
		}

		// 1st row
		String[] columns = new String[banknoteCols * 4];
		// The label row covers only the groups in use, and each group's fourth slot stays null.
		for (int bCol = 0; bCol < banknoteCols; bCol++) {
			columns[bCol * 4] = CashRegisterBundle.getString("BANKNOTE");
			columns[bCol * 4 + 1] = CashRegisterBundle.getString("QUANTITY_SHORT");
			columns[bCol * 4 + 2] = CashRegisterBundle.getString("CASH_VALUE") + " (" + Format.getCurrencySuffix() + ")";
		}
		table.addRow(columns);

		// fill table
		for (int bRow = 0; bRow < banknoteRows; bRow++) {
			// Every data row spans all maxBanknoteColumns groups; slots with no banknote stay
			// null.
			columns = new String[maxBanknoteColumns * 4];
			for (int bCol = 0; bCol < maxBanknoteColumns; bCol++) {

				// Column-major index. With 4 rows, group 0 holds notes 0 to 3 and group 1 holds
				// notes 4 to 7, so for n=7 the last row holds only note 3.
				int i = bCol * banknoteRows + bRow;
				if (i < banknotes.size()) {
					CashBanknote banknote = banknotes.get(i);
					columns[bCol * 4]     = Format.getCashFormat().format(banknote.value) + " " 
					                      + Format.getCurrencySuffix();
					columns[bCol * 4 + 1] = String.valueOf(banknote.count)                + " " 
					                      + CashRegisterBundle.getString("PCS");
					columns[bCol * 4 + 2] = Format.getCashFormat().format(banknote.getSum());
				}
			}
			table.addRow(columns);
		}

		// Full-width, zero-height box that draws a horizontal rule between the grid and the
		// summary.
		table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT, 0, LSizing.AUTO), new LLineBorder(0, 0, 1, 0)));

		// banknotes sum summary
		table.add(createBanknotesSumBlock());
		return table;
	}

	/**
	 * Summary of closing value, cash stock and difference. Cash stock is derived as closingValue
	 * plus difference rather than read from the report: a closing value of 1000.00 with a
	 * difference of -5.00 prints a stock of 995.00.
	 */
	protected LBlock createBanknotesSumBlock() {
		LTable table = LTable.newTable(2);
		table.setDirection(LDirection.WEST);
		table.setMargin(new Insets(2, 2, 2, 2));
		table.getSettings().setMargin(new Insets(2, 2, 2, 2));
		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.getColumnSettings(0).setDirection(LDirection.EAST); // labels
		table.getColumnSettings(1).setDirection(LDirection.WEST); // values
		table.getColumnSettings(1).setFont(newFont(Font.BOLD));
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.setSizing(1, 0, LSizing.AUTO);

		table.addRow(new String[] { 
				CashRegisterBundle.getString("CLOSING_VALUE") + ": ", 
				Format.getCashFormat().format(report.closingValue) + " " + 
				Format.getCurrencySuffix()
			});

		table.addRow(new String[] { 
				CashRegisterBundle.getString("CASH_STOCK") + ": ", 		
				Format.getCashFormat().format(report.closingValue.add(report.difference)) + " " + 
				Format.getCurrencySuffix()
			});

		table.addRow(new String[] { 
				CashRegisterBundle.getString("DIFFERENCE") + ": ", 
				Format.getCashFormat().format(report.difference) + " " + 
				Format.getCurrencySuffix()
			});
		return table;
	}

	/**
	 * Eight-column table with one row per certificate, ending with a totals footer taken from the
	 * report. Text columns are aligned north-west and money columns north-east. Headers are
	 * aligned south, so one-line and two-line headers share a bottom edge.
	 */
	protected LBlock certificateListBlock() {
		LTable table = newTable(8, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
		table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		table.setBorder(null);
		LTable.Settings s;
		
		s = table.getSettings();
		s.setBorder(null);
		s.setMargin(new Insets(1, 3, 1, 3));
		s.setChopped(false);

		//Put header
		table.addHeader(newChoppedText(
				CashRegisterBundle.getString("CASH_CERTIFICATES").toUpperCase(),
				newFont(accentuatedFontStyle),
				NORTH_WEST, AUTO_SIZING,
				BorderFactory.createEmptyBorder(0, 0, 1, 1)
		).setMargin(new Insets(0, 0, 2, 0)));

		ArrayList<String> columns = new ArrayList<>();

		// i starts at -1 and is incremented before each column block, so the blocks configure
		// columns 0 to 7 in order. They must stay in step with the values added for each row and
		// in the footer.
		int i = -1;
		
		i++;
		table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_WEST);
		columns.add(CashRegisterBundle.getString("CASH_DATE"));

		i++;
		table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_WEST);
		columns.add(CashRegisterBundle.getString("CASH_REFERENCE_NUMBER"));

		i++;
		table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_WEST);
		columns.add(CashRegisterBundle.getString("CASH_STATE"));

		i++;
		table.setSizing(i, 0, LSizing.AUTO);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		// This column's footer cell holds the ALTOGETHER label, pushed east so it sits against the
		// totals.
		table.getFooterColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_WEST);
		columns.add(CashRegisterBundle.getString("CASH_CUSTOMER"));

		i++;
		table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_EAST);
		table.getFooterColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_EAST);
		// The four money headers span two lines, the name and then the currency suffix in
		// parentheses. Their header columns are set unchopped one by one, and the header area as a
		// whole is set chopped afterwards.
		table.getHeaderColumnSettings(i).setChopped(false);
		columns.add(CashRegisterBundle.getString("STARTING_BALANCE_MULTILINE") + "\n"
					+ "("+Format.getCurrencySuffix()+")");

		i++;
		table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_EAST);
		table.getFooterColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_EAST);
		table.getHeaderColumnSettings(i).setChopped(false);
		columns.add(CashRegisterBundle.getString("INCOME") + "\n"
					+"("+Format.getCurrencySuffix()+")");

		i++;
		table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_EAST);
		table.getFooterColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_EAST);
		table.getHeaderColumnSettings(i).setChopped(false);
		columns.add(CashRegisterBundle.getString("OUTCOME") + "\n"
					+"("+Format.getCurrencySuffix()+")");

		i++;
		table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_EAST);
		table.getFooterColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(SOUTH_EAST);
		table.getHeaderColumnSettings(i).setChopped(false);
		columns.add(CashRegisterBundle.getString("CLOSING_BALANCE_MULTILINE") + "\n"
					+"("+Format.getCurrencySuffix()+")");

		table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1.0f));
		table.getHeaderSettings().setChopped(true);
		table.addHeaderRow(columns.toArray());

		// One formatter is fetched once and reused for every amount in the rows and the footer.
		NumberFormat f = Format.getCashFormat();
		// certificates is assigned in setReport; an empty list yields only the header, the rule
		// and the footer.
		for (CashCertificate certificate : certificates) {
			columns = new ArrayList<>();
			columns.add(insert(Format.getDateFormat().format(certificate.date)));
			columns.add(insert(certificate.referenceNumber));
			columns.add(insert(certificate.state.getName()));
			columns.add(insert(certificate.customerName));
			columns.add(insert(f.format(certificate.getOldBalance())));
			columns.add(insert(f.format(certificate.getIncome())));
			columns.add(insert(f.format(certificate.getOutcome())));
			columns.add(insert(f.format(certificate.balance)));
			table.addRow(columns.toArray());
		}

		table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT, 0, LSizing.AUTO),
                         new LLineBorder(0, 0, 1, 0)));

		// create summary footerrow
		table.getFooterSettings().setFont(newFont(Font.BOLD));
		// Footer totals come from the report's own fields, not from summing the rows. The first
		// three slots are blank, so the label lands in the customer column.
		columns = new ArrayList<>();
		columns.add("");
		columns.add("");
		columns.add("");
		columns.add(insert(CashRegisterBundle.getString("ALTOGETHER") + ":"));
		columns.add(insert(f.format(report.startingValue)));
		columns.add(insert(f.format(report.income)));
		columns.add(insert(f.format(report.outcome)));
		columns.add(insert(f.format(report.closingValue)));
		table.addFooterRow(columns.toArray());
		return table;
	}

	/**
	 * Sets the report and its certificates together. Certificates are fetched here only, so a
	 * later resetPage does not pick up certificate changes until setReport is called again.
	 */
	public void setReport(CashReport report) {
		this.report = report;
		super.setObject(report);
		this.certificates = CashCertificateLogic.getCertificatesForReport(report);
	}
}
