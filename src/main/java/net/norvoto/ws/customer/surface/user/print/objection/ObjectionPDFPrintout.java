/*
 * Builds the printable consumer-objection protocol page. beforeDialog hands any set database
 * objects to the fields provider and the filler, then shows an editor over the shared Objection.
 * resetPage has the filler fill that Objection from the loaded settings and rebuilds the whole
 * layout from it: optional logo, title, bordered data block, conditional handover block, main
 * text, date and signature block, footnote and page-number footer. doBeforeConstruction rewrites
 * the footer texts for each page. printOrSavePerformed stores the filler's state at most once per
 * instance, after a successful output with auto-numbering on.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import static net.norvoto.commons.StringUtils.isNullOrEmpty;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import javax.swing.BorderFactory;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LDirection;
import net.norvoto.lpdf.LImage;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LText;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.customer.surface.user.print.PrintoutBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;

public abstract class ObjectionPDFPrintout extends GeneralAbstractPDFPage {
	public static final String KEY = "printout.objection";
	
	private final Objection objection;
	private final ObjectionFiller filler;
	private final Class<? extends ObjectionPDFSettings> settingsClass;
	private final ObjectionFields fields;
	/**
	 * Optional; while null, beforeDialog passes no objects to the fields provider or the filler.
	 */
	private Collection<AbstractDatabaseObject> objects;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(Format.DEFAULT_DATE_FORMAT);
	
	/**
	 * These two texts are placed in the footer by createPageNumberLine; their strings start empty
	 * and are set per page in doBeforeConstruction.
	 */
	protected final LText page = newText("", newFont(Font.BOLD), EAST, new LSizing(50, LSizing.PERCENT));
	protected final LText nextPage = newText("", newFont(Font.BOLD), WEST, new LSizing(50, LSizing.PERCENT));
	private final String key;
	private final ObjectionSettings settings;
	/**
	 * Starts true and is only ever set to false, so filler.store can run at most once for this
	 * instance.
	 */
	private boolean storeAfterPrintOrSave = true;
	
	public ObjectionPDFPrintout(
			final String key,
			final Class<? extends ObjectionPDFSettings> pdfPageSettingsClass,
			final ObjectionFields fields) {
		// The base class gets the generic settings class here; the subclass-specific settingsClass
		// is installed only after the editor dialog is confirmed.
		super(KEY, ObjectionPDFSettings.class, "Jegyzőkönyv a fogyasztói kifogásról");
		this.settingsClass = pdfPageSettingsClass;
		this.fields = fields;
		
		objection = new Objection();
		this.key = key;
		filler = new ObjectionFiller(key, fields);
		settings = new ObjectionSettings(key);
		// Loaded immediately so that resetPage and getDefaultCopies have values before any
		// setupChanged call.
		settings.load();
	}
	
	public void setObjects(Collection<AbstractDatabaseObject> objects) {
		this.objects = objects;
	}
	
	@Override
	public boolean beforeDialog() {
		// Fields receive the objects first; the filler then gets that provider and the same
		// objects, so both work on the same selection.
		if (objects != null) {
			fields.setObjects(objects);
		}
		
		filler.setFieldsProvider(fields);
		
		if (objects != null) {
			filler.setObjects(objects);
		}
		
		// The editor works on the same Objection instance that resetPage later fills and prints.
		ObjectionEditor editor = new ObjectionEditor(key, objection, filler, settingsClass);
		editor.initialize();
		SuperDialog dialog = new SuperDialog(editor);
		
		try {
			// A cancelled dialog returns false and leaves the settings dialog class unchanged.
			if (!dialog.showDialog()) {
				return false;
			}
			
			editor.deinitialize();
			setSettingsDialogClass(settingsClass);
			return true;
		} finally {
			editor.deinitialize();
		}
	}
	
	@Override
	public void resetPage(PageFormat pf) {
		// When the filler reports an id already filled, the automatic store after printing is
		// disabled for this instance.
		if (filler.isIdFilled()) {
			storeAfterPrintOrSave = false;
		}
		
		// Must run before the blocks are built, because every block below reads its values from
		// the objection fields.
		filler.fill(objection, settings);
		
		super.resetPage(pf);
		
		// Clears the previous layout so that repeated resets do not stack duplicate blocks.
		removeAll();
		
		if (settings.fejlecLogo) {
			add(createLogoBlock(pf));
		}
		
		add(createEmptyBlock());
		add(createHeaderBlock());
		add(createEmptyBlock());
		add(createBodyBlock());
		
		// The handover section appears only if identifier data is non-empty or either handover
		// date is set. Otherwise its heading and block are both left out.
		if (!isNullOrEmpty(objection.beazonositasiAdatok) || objection.vallalkozasAtvetelIdo != null || objection.fogyasztoAtveteliIdo != null) {
			add(createEmptyBlock());
			add(LText.newText("Amennyiben a terméket (kijavításra vagy a fogyasztó által érvényesíteni kívánt igény teljesíthetőségének vizsgálata érdekében) átvette a vállalkozás:", newFont(), LDirection.WEST, LSizing.AUTO_SIZING));
			add(createEmptyBlock());
			add(createHandoverBlock());
		}
		
		// A null or empty main text is omitted together with its spacer.
		if (isNullOrEmpty(settings.foSzoveg) == false) {
			add(createEmptyBlock());
			add(LText.newText(settings.foSzoveg, newFont(), LDirection.WEST, LSizing.AUTO_SIZING));
		}
		
		add(createEmptyBlock());
		add(dateSpecialSignBlock());
		
		if (isNullOrEmpty(settings.labjegyzet) == false) {
			add(createEmptyBlock());
			add(new LTextBlock(settings.labjegyzet, newFont(), LDirection.WEST, LSizing.AUTO_SIZING));
		}
		
		addFooter(createPageNumberLine());
	}

	private LLine createLogoBlock(PageFormat pageFormat) {
		LLine line = new LLine();
		line.setSizing(new LSizing(100, LSizing.PERCENT));
		line.setHorizontalAlignment(LInterface.ALIGN_SPREAD);
		
		// The logo is shown when the application is not activated, or when the database setting
		// key + ".header.logo" (default true) allows it. This check comes on top of
		// settings.fejlecLogo in resetPage; if it fails, an empty full-width line is returned.
		boolean logoEnabled = !Configuration.getInstance().isApplicationActivated() || Database.getInstance().getSettings().get(key + ".header.logo", true);
		
		if (logoEnabled) {
			Logo headerLogo = Logo.getHeaderLogo();

			if (headerLogo != null) {
				LLine logoLine = new LLine();
				logoLine.setSizing(new LSizing((int) pageFormat.getImageableWidth(), LSizing.FIXED));
				logoLine.setHorizontalAlignment(LInterface.ALIGN_LEFT);

				ImageSizing logoSizing = headerLogo.getSizing();
				
				LImage lImage = new LImage(headerLogo);
				int w = 0;
				int h = 0;

				// sizing mode 0: width as a percentage of the page width, otherwise derived from a height percentage
				if (logoSizing.getSizing() == 0) {
					// Example: imageable width 500 and 40 percent give w = 200.
					w = (int) (pageFormat.getImageableWidth() * logoSizing.getPercentWidth() / 100.0);
				} else {
					h = (int) (pageFormat.getImageableHeight() * logoSizing.getPercentHeight() / 100.0);
					// Keeps the aspect ratio. Example: imageable height 700 and 10 percent give h
					// = 70; a 200x100 logo then gets w = 70 / 100 * 200 = 140. Only w is passed to
					// the sizing below.
					w = (int) ((double)  h / headerLogo.getHeight() * headerLogo.getWidth());
				}

				lImage.setSizing(new LSizing(w, LSizing.FIXED));
				logoLine.add(lImage);								
				line.add(logoLine);
			}
		}
	
		return line;
	}
	
	private LBlock createHeaderBlock() {
		LBlock block = LBlock.newBlock();
		block.add(LText.newText("JEGYZŐKÖNYV", newFont(Font.BOLD, 5), LDirection.CENTER, LSizing.AUTO_SIZING));
		block.add(LText.newText("a fogyasztói kifogásról", newFont(Font.BOLD, 2), LDirection.CENTER, LSizing.AUTO_SIZING));
		block.add(LText.newText("a fogyasztó és vállalkozás közötti szerződés keretében eladott dolgokra vonatkozó szavatossági és jótállási igények intézéséről szóló 19/2014. (IV. 29.) NGM rendelet alapján", newFont(), LDirection.CENTER, new LSizing(70, LSizing.PERCENT)));
		return block;
	}
	
	private LBlock createBodyBlock() {
		LBlock block = LBlock.newBlock();
		// Thick top and left edges; each row adds its own bottom and right edges, which together
		// draw the table grid.
		block.setBorder(BorderFactory.createMatteBorder(2, 2, 1, 1, Color.black));
		
		// The sequence-number row is shown only when a number is present.
		if (!isNullOrEmpty(objection.jegyzokonyvSorszam)) {
			block.add(createOneLineBlock("Jegyzőkönyv sorszáma", objection.jegyzokonyvSorszam, true, true));
		}
		
		block.add(createOneLineBlock("Fogyasztó neve", objection.fogyasztoNev, true, true));
		block.add(createOneLineBlock("Fogyasztó címe", objection.fogyasztoCim, true, true));
		block.add(createOneLineBlock("Termék megnevezése", objection.termekMegnevezes, true, true));
		block.add(createOneLineBlock("Termék vételára", currencyString(objection.termekVetelar), true, true));
		block.add(createOneLineBlock("Teljesítés időpontja", dateString(objection.teljesitesIdo), true, true));
		block.add(createOneLineBlock("Hiba bejelentésének időpontja", dateString(objection.bejelentesIdo), true, true));
		block.add(createMultilineBlock("Hiba leírása", objection.hibaLeiras));
		block.add(createMultilineBlock("Fogyasztó által érvényesíteni kívánt jog", objection.fogyasztoiJog));
		block.add(createMultilineBlock("Kifogás rendezésének módja (amennyiben eltér a fogyasztó által érvényesített igénytől, akkor ennek indoka)", objection.rendezesModja));
	
		// The rejection-reason row is added only when rendezesModja is non-empty.
		if (!StringUtils.isNullOrEmpty(objection.rendezesModja)) {
			block.add(createMultilineBlock("Kifogás rendezésének elutasítása esetén ennek indoka", objection.elutasitasIndoka));
		}
		
		return block;
	}
	
	/**
	 * A null price prints as an empty string; otherwise the formatted amount gets the currency
	 * suffix appended.
	 */
	private String currencyString(BigDecimal value) {
		if (value == null) {
			return "";
		}
		
		return Format.getCurrencyFormat().format(value) + Format.getCurrencySuffix();
	}
	
	private LBlock createHandoverBlock() {
		LBlock block = LBlock.newBlock();
		block.setBorder(BorderFactory.createMatteBorder(2, 2, 1, 1, Color.black));
		block.add(createMultilineBlock("A termék beazonosításához szükséges adat(ok)", objection.beazonositasiAdatok));
		block.add(createOneLineBlock("A termék vállalkozás általi átvételének időpontja", dateString(objection.vallalkozasAtvetelIdo), true, true));
		block.add(createOneLineBlock("Időpont, amikor a fogyasztó a dolgot átveheti", dateString(objection.fogyasztoAtveteliIdo), true, true));

		// The two optional rows appear only when their values are non-null; the yes/no value is
		// rendered by booleanString.
		if (objection.javitatlanIgeny != null) {
			block.add(createOneLineBlock("Ha a termék nem javítható, akkor a vásárló igényt tart csak a javítatlan termékre", booleanString(objection.javitatlanIgeny), true, true));
		}
		
		if (objection.cseretermekKiadasa != null) {
			block.add(createOneLineBlock("Cseretermék kiadása", objection.cseretermekKiadasa, true, true));
		}
		
		return block;
	}

	protected LBlock dateSpecialSignBlock() {
		LBlock block = newBlock();
		// Turns off automatic page breaking for this block, which holds the date row, the stamp
		// place and the signature lines.
		block.setAutoPageBreak(false);
		block.add(createOneLineBlock("A jegyzőkönyv felvételének időpontja", dateString(objection.felveteliIdo), false, false));
		// 25-unit fixed-height spacer between the date row and the stamp row.
		block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 25, LSizing.FIXED)));
		block.add(newLine(LInterface.ALIGN_STRETCH)
			.add(newText(PrintoutBundle.getString("PRINTOUT_STAMP_PLACE"), newFont(), CENTER, new LSizing(30, LSizing.PERCENT)))
			.add(newBox(CENTER, new LSizing(30, LSizing.PERCENT))));
		block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 25, LSizing.FIXED)));
		// The two 30 percent boxes draw only a bottom border, forming the two signature lines
		// above the labels below.
		block.add(newLine(LInterface.ALIGN_STRETCH)
			.add(newBox(CENTER, new LSizing(30, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)))
			.add(newBox(CENTER, new LSizing(30, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black))));
		block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 5, LSizing.FIXED)));
		block.add(newLine(LInterface.ALIGN_STRETCH)
			.add(newText("Vállalkozás (cégszerű aláírása)", newFont(Font.BOLD), CENTER, new LSizing(30, LSizing.PERCENT)))
			.add(newText("Fogyasztó", newFont(Font.BOLD), CENTER, new LSizing(30, LSizing.PERCENT)))
			);
		return block;
	}
	
	/**
	 * A null date prints as an empty string; non-null dates use the shared SimpleDateFormat in the
	 * default date pattern.
	 */
	private String dateString(Date date) {
		if (date == null) {
			return "";
		}
		
		return dateFormat.format(date);
	}
	
	private String booleanString(Boolean b) {
		if (b == null) {
			return "";
		}
		
		// Null prints empty, true prints "Igen" and false prints "Nem".
		return b ? "Igen" : "Nem";
	}

	/**
	 * The bold title takes its auto size and the content takes its preferred width. With border
	 * set, the row draws only its bottom and right edges. The date row in dateSpecialSignBlock
	 * passes false for both flags, so it has no border and no margin.
	 */
	private LLine createOneLineBlock(String title, String content, boolean border, boolean margin) {
		LLine line = LLine.newLine(LInterface.ALIGN_LEFT);
		
		if (margin) {
			line.setMargin(new Insets(5, 5, 5, 5));	
		}
		
		if (border) {
			line.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.black));	
		}
		
		line.add(LText.newText(title + ":", newFont(Font.BOLD), LDirection.WEST, LSizing.AUTO_SIZING));
		line.add(LText.newText(content, newFont(), LDirection.WEST, new LSizing(0, LSizing.PREFERRED)));
		return line;
	}
	
	/**
	 * Unlike one-line rows, the content here is an LTextBlock so long text can span several lines;
	 * margin and border are always applied.
	 */
	private LBlock createMultilineBlock(String title, String content) {
		LBlock block = LBlock.newBlock();
		block.setMargin(new Insets(5, 5, 5, 5));
		block.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.black));
		block.add(LText.newText(title + ":", newFont(Font.BOLD), LDirection.WEST, LSizing.AUTO_SIZING));
		block.add(new LTextBlock(content, newFont(), LDirection.WEST, LSizing.AUTO_SIZING));
		return block;
	}

	/**
	 * The continuation note is placed west and the page number east, each taking half the width.
	 */
	private LLine createPageNumberLine() {
		LLine line = LLine.newLine();
		line.add(nextPage);
		line.add(page);
		return line;
	}

	private LBox createEmptyBlock() {
		// 15-unit fixed-height vertical spacer used between all sections.
		return LBox.createBox(new LSizing(0, LSizing.AUTO, 15, LSizing.FIXED));
	}
	
	@Override
	public void doBeforeConstruction(Graphics g, PageFormat pf, int pageIndex, int copyNumber) {
		super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
		
		// Example: with pageCount 3, index 0 shows the continuation note and "1 / 3"; index 2
		// shows no note and "3 / 3". With a single page, both texts are empty.
		if (pageIndex + 1 < pageCount.intValue()) {
			nextPage.setString("Folytatás a következő oldalon!");
		} else {
			nextPage.setString("");
		}
		
		if (pageCount.intValue() > 1) {
			page.setString((pageIndex + 1) + " / " + pageCount);
		} else {
			page.setString("");
		}
	}
	
	@Override
	public void printOrSavePerformed(boolean success) {
		// The flag is cleared before storing, so a later successful print does not store again.
		if (settings.automatikusSorszam && storeAfterPrintOrSave && success) {
			storeAfterPrintOrSave = false;
			filler.store();
		}
	}
	
	@Override
	public void setupChanged() {
		// Rereads every setting from the database, so the next resetPage uses the changed values.
		settings.load();
	}
	
	@Override
	public Integer getDefaultCopies() {
		// Comes from the copies setting, which defaults to 2.
		return settings.masolatok;
	}
}
