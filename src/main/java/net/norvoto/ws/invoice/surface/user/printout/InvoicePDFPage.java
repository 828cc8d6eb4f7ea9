/*
 * Builds the printable invoice as a tree of layout-library objects (lines, blocks, boxes, tables
 * and texts), on top of GeneralAbstractPDFPage. The constructor stores the invoice, the seller and
 * the buyer, prepares the currency and quantity formats, and reads the bilingual and foreign
 * flags. setLook derives the emphasis font style from settings and runs again on every resetPage.
 * Public builders each return one independent piece (header, seller and buyer tables, dates line,
 * item table, per-tax-rate summary, text blocks, footer) for a caller to assemble.
 * doBeforeConstruction runs for each page and copy and rewrites the shared pageNumber, copy and
 * foreignCopy texts that headerBlock placed in the header, so those mutable objects carry paging
 * state into an already built layout.
 */
package net.norvoto.ws.invoice.surface.user.printout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;

import net.norvoto.commons.Country;
import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LBrokenBorder;
import net.norvoto.lpdf.LDirection;
import net.norvoto.lpdf.LImage;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LText;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.barcode.QrCodeBox;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceTitle;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.GeneralSettings;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.texttable.TextRow;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;

/**
 * Most layout switches read Database settings under the page key plus a suffix, so two printouts
 * with different keys can look different while sharing this code.
 */
public class InvoicePDFPage extends GeneralAbstractPDFPage {

	/**
	 * Fixed barcode box size in layout units. headerBlock also subtracts this width from the logo
	 * area so that the logo and the barcode fit on one line.
	 */
	protected final int BARCODE_WIDTH = 75;
	protected final int BARCODE_HEIGHT = 60;
	
	/**
	 * Printout currency format with HALF_UP rounding, used for item rows and per-rate sums. Its
	 * maximum fraction digits also set the scale to which the item table's grand totals are
	 * rounded.
	 */
	private final DecimalFormat fractionFormat;
	/**
	 * Pattern comes from the resource bundle and is used only for the grand total and total
	 * payable rows of invoiceBodyBlock.
	 */
	private final DecimalFormat roundedFormat;
	
	/**
	 * Read once at construction from a global key, not the page key. It decides whether
	 * headerBlock places the copy labels and whether doBeforeConstruction fills them.
	 */
	private final boolean showCopy = Database.getInstance().getSettings().get("invoice.showCopy", false);
	
	protected Invoice invoice;
	protected InvoiceCustomer seller;
	protected InvoiceCustomer buyer;
	
	/**
	 * Bit mask combining Font.PLAIN, BOLD and ITALIC. It is passed to newFont for every emphasised
	 * text, and its BOLD bit also selects the thicker border of the paid box.
	 */
	protected int accentuatedFontStyle;
	/**
	 * One-based number of the page being constructed, set in doBeforeConstruction.
	 */
	protected int actualPage;
	
	/**
	 * Single shared text object: headerBlock adds it to the header, and doBeforeConstruction later
	 * replaces its string and font. Because it is the same instance, the header shows the current
	 * page without the header being rebuilt.
	 */
	private final LText pageNumber = newText("",
		newFont(), WEST, new LSizing(0, LSizing.AUTO));
	
	/**
	 * When true, most labels gain an English line or suffix and money columns use the standard
	 * currency suffix. It starts from the invoice but can be overridden by setBilingual, which
	 * only affects blocks built afterwards.
	 */
	protected boolean bilingual;
	
	/**
	 * Together with a Hungarian default language, this adds an extra label above the title in
	 * headerBlock.
	 */
	protected boolean foreign;
	protected boolean foreignCurrency;
    /**
     * Suffix printed in money columns when not bilingual; standardMoneySuffix replaces it on
     * bilingual printouts.
     */
    protected final String moneySuffix;
    protected final String standardMoneySuffix;
	/**
	 * Its sample flag changes the title prefix, the title font size and the footer regulation
	 * text.
	 */
	protected final InvoiceRange range;
	
	/**
	 * Shared formatter for the invoice, delivery and deadline dates in datesBlock and the date
	 * line of dateBlock.
	 */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(Format.DEFAULT_DATE_FORMAT);
    
    /**
     * When true, copy number 0 is labelled as the original copy and every later copy as a copy.
     * When false, every copy is labelled as a copy.
     */
    private boolean originalAtFirstCopy;
	
	/**
	 * Localised copy label, shared like pageNumber and rewritten for each copy in
	 * doBeforeConstruction.
	 */
	private final LText copy = newText("",
		newFont(), WEST, new LSizing(0, LSizing.AUTO));
	
	/**
	 * English copy label, added to the header only when bilingual.
	 */
	private final LText foreignCopy = newText("",
		newFont(), WEST, new LSizing(0, LSizing.AUTO));
    
    /**
     * Formats item quantities, kept separate from the currency formats so quantities can show a
     * different number of decimals.
     */
    private final DecimalFormat unitFormat;
		
	/**
	 * The customer argument becomes the seller. All formats and flags are fixed here, so builders
	 * called later share one consistent set.
	 */
	public InvoicePDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, Invoice invoice, InvoiceCustomer customer, InvoiceCustomer buyer) {
		super(key, settingsDialogClass, InvoiceBundle.getString("INVOICE_INVOICE"), invoice);
		
		this.invoice = invoice;
		this.seller = customer;
		this.buyer = buyer;
		
		// The range is needed by headerBlock and footerBlock to tell sample invoices apart.
		range = invoice.getRange();

		fractionFormat = Format.getPrintoutCurrencyFormat();
		
		roundedFormat = new DecimalFormat(InvoiceBundle.getString("INVOICE_ROUNDED_FORMAT"));
		
		moneySuffix = Format.getCurrencySuffix();
		standardMoneySuffix = Format.getStandardCurrencySuffix();
		
		bilingual = invoice.isBilingual();
		foreign = invoice.isForeign();

		// Both formats round half up. For example, with two digits 1.005 prints as 1.01 rather
		// than the default half-even 1.00.
		fractionFormat.setRoundingMode(RoundingMode.HALF_UP);
		roundedFormat.setRoundingMode(RoundingMode.HALF_UP);
		
		unitFormat = Format.getDecimalFormat("printoutItemQuantity");
		
		// Sets the style here so builders already work before the first resetPage.
		setLook();
	}
	
	@Override
	public synchronized void resetPage(PageFormat pageFormat) {
		setLook();
		pageNumber.setFont(newFont(accentuatedFontStyle, 0.0F));
	}

	/**
	 * Both settings default to true, so with nothing stored the style is BOLD|ITALIC. Turning both
	 * off leaves PLAIN.
	 */
	private void setLook() {
		accentuatedFontStyle = Font.PLAIN;
		if (Database.getInstance().getSettings().get(key + ".look.bold", true)) {
			accentuatedFontStyle |= Font.BOLD;
		}
		if (Database.getInstance().getSettings().get(key + ".look.italic", true)) {
			accentuatedFontStyle |= Font.ITALIC;
		}
	}

	/**
	 * The main header line splits 100 percent across its blocks: 36 for copy and page labels, 28
	 * for the title, then either a 13 percent paid box plus a 23 percent number block, or a 36
	 * percent number block. Both cases add up to 100. Logo and barcode, when enabled, go on a
	 * separate line above it.
	 */
	public LAbstract headerBlock(PageFormat pageFormat) {
		
		// Super header
		LLine mainHeaderLine = newLine(CENTER, new LSizing(100, LSizing.PERCENT));
		
		// Nyomtatasi szam
		LBlock westBlock = newBlock(CENTER, new LSizing(36, LSizing.PERCENT));
		// The copy labels get their text only in doBeforeConstruction, so they are empty until a
		// page is constructed.
		if (showCopy) {
			westBlock.add(copy);
			if (bilingual) {
                westBlock.add(foreignCopy);
            }
        }
        // Always added, even on single-page output, where doBeforeConstruction sets it to an empty
        // string.
        westBlock.add(pageNumber);

		// Title
		LBlock centerBlock = newBlock(CENTER, new LSizing(28, LSizing.PERCENT));
        
        // On sample invoices the title gets a localised and an English prefix, and the base size
        // offset drops from 2 to 0. A normal title uses base plus 2 and a reverse or corrective
        // title base plus 1, so a non-sample normal title gets 4 and a sample correction 1.
        String samplePrefix = range.isSample() ? (InvoiceBundle.getString("INVOICE_SAMPLE").toUpperCase() + " ") : "";
        String samplePrefixEn = range.isSample() ? ("SAMPLE ") : "";
        int baseTitleSize = range.isSample() ? 0 : 2;
        LText foreignMoneyText;
        // Shown only for foreign invoices when the default language is Hungarian. It uses the base
        // size without emphasis.
        if (foreign && Language.HU.equals(Language.getDefaultLocale())) {
            foreignMoneyText = newText("DEVIZA",
                    newFont(baseTitleSize),
                    CENTER, new LSizing(0, LSizing.AUTO));
            centerBlock.add(foreignMoneyText);
        }

        // Title style comes from a global setting and defaults to INVOICE.
        InvoiceTitle title = InvoiceTitle.valueofName(Database.getInstance().getSettings().get("invoice.title", InvoiceTitle.INVOICE.name()));
        
        // Under an English locale with a non-INVOICE title, text is added only for TAX_INVOICE.
        // Any other title value there leaves the centre block without a title.
        if (Language.getDefaultLocale().getLocale().getLanguage().equals("en") && title != InvoiceTitle.INVOICE) {
            if (title == InvoiceTitle.TAX_INVOICE) {
                if (invoice.getType() == InvoiceType.NORMAL) {
                    centerBlock.add(newText(samplePrefix + InvoiceBundle.getString("TAX_INVOICE").toUpperCase(),
                            newFont(accentuatedFontStyle, baseTitleSize + 2),
                            CENTER, new LSizing(0, LSizing.AUTO)));
                    if (bilingual) {
                        centerBlock.add(newText(samplePrefixEn + "TAX INVOICE",
                                newFont(accentuatedFontStyle, baseTitleSize + 2),
                                CENTER, new LSizing(0, LSizing.AUTO)));
                    }
                } else if (invoice.getType() == InvoiceType.CANCELLATION) {
                    centerBlock.add(newText(samplePrefix + InvoiceBundle.getString("INVOICE_REVERSE_TAX_INVOICE").toUpperCase(),
                            newFont(accentuatedFontStyle, baseTitleSize + 1),
                            CENTER, new LSizing (0, LSizing.AUTO)));
                    if (bilingual) {
                        centerBlock.add(newText(samplePrefixEn + "REVERSE TAX INVOICE",
                                newFont(accentuatedFontStyle, baseTitleSize + 1),
                                CENTER, new LSizing(0, LSizing.AUTO)));
                    }
                } else if (invoice.getType() == InvoiceType.CORRECTION) {
                    centerBlock.add(newText(samplePrefix + InvoiceBundle.getString("INVOICE_CORRECTIVE_TAX_INVOICE").toUpperCase(),
                            newFont(accentuatedFontStyle, baseTitleSize + 1),
                            CENTER, new LSizing (0, LSizing.AUTO)));
                    if (bilingual) {
                        centerBlock.add(newText(samplePrefixEn + "CORRECTIVE TAX INVOICE",
                                newFont(accentuatedFontStyle, baseTitleSize + 1),
                                CENTER, new LSizing(0, LSizing.AUTO)));
                    }
                }
            }
        } else {
            if (invoice.getType() == InvoiceType.NORMAL) {
                centerBlock.add(newText(samplePrefix + InvoiceBundle.getString("INVOICE").toUpperCase(),
                        newFont(accentuatedFontStyle, baseTitleSize + 2),
                        CENTER, new LSizing (0, LSizing.AUTO)));
                if (bilingual) {
                    centerBlock.add(newText(samplePrefixEn + "INVOICE",
                        newFont(accentuatedFontStyle, baseTitleSize + 2),
                        CENTER, new LSizing (0, LSizing.AUTO)));
                }
            } else if (invoice.getType() == InvoiceType.CANCELLATION) {
                centerBlock.add(newText(samplePrefix + InvoiceBundle.getString("INVOICE_REVERSE_INVOICE").toUpperCase(),
                        newFont(accentuatedFontStyle, baseTitleSize + 1),
                        CENTER, new LSizing (0, LSizing.AUTO)));
                if (bilingual) {
                    centerBlock.add(newText(samplePrefixEn + "REVERSE INVOICE",
                        newFont(accentuatedFontStyle, baseTitleSize + 1),
                        CENTER, new LSizing (0, LSizing.AUTO)));
                }
            } else if (invoice.getType() == InvoiceType.CORRECTION) {
                centerBlock.add(newText(samplePrefix + InvoiceBundle.getString("INVOICE_CORRECTIVE_INVOICE").toUpperCase(),
                        newFont(accentuatedFontStyle, baseTitleSize + 1),
                        CENTER, new LSizing (0, LSizing.AUTO)));
                if (bilingual) {
                    centerBlock.add(newText(samplePrefixEn + "CORRECTIVE INVOICE",
                        newFont(accentuatedFontStyle, baseTitleSize + 1),
                        CENTER, new LSizing (0, LSizing.AUTO)));
                }
            }
        }
		
		mainHeaderLine.add(westBlock);
		mainHeaderLine.add(centerBlock);
							
		LSizing invoiceNumberBlockSize;
		// A paid invoice adds the paid box and shrinks the number block from 36 to 23 percent, so
		// the line still totals 100 percent.
		if (invoice.isPaid()) {
			LBox paidBox = newBox(CENTER, new LSizing(13, LSizing.PERCENT));
			// Border width follows the emphasis: 2 when the style includes BOLD, else 1.
			paidBox.setBorder(new LLineBorder((accentuatedFontStyle & Font.BOLD) > 0 ? 2 : 1));
			paidBox.setObject(newText(InvoiceBundle.getString("INVOICE_PAYED").toUpperCase() + (bilingual ? "\nPAID" : ""),
					newFont(accentuatedFontStyle, 1.0f), CENTER));
			
			mainHeaderLine.add(paidBox);
			invoiceNumberBlockSize = new LSizing(23, LSizing.PERCENT);
		} else {
			invoiceNumberBlockSize = new LSizing(36, LSizing.PERCENT);
		}
		
		// Szamlaszam
		LBlock eastBlock = newBlock(CENTER, invoiceNumberBlockSize);
        
        // Small label above the reference number. The number uses PREFERRED sizing so it keeps its
        // natural width instead of wrapping.
        eastBlock.add(newText(InvoiceBundle.getString("INVOICE_INVOICE_NUMBER") + (bilingual ? "\nInvoice number" : ""),
        		newFont(-1), EAST, new LSizing(0, LSizing.AUTO)));
        eastBlock.add(newText(invoice.getReferenceNumber(),
        		newFont(accentuatedFontStyle, 2f), EAST, new LSizing(0, LSizing.PREFERRED)));
        
		mainHeaderLine.add(eastBlock);
		
		// Header logo is on unless the page-key setting turns it off.
		boolean logoOn = Database.getInstance().getSettings().get(key + ".header.logo", true);
		LBox barcode = null;
		// When the object has no id, a random value from 0 to 999 is used to build the barcode
		// box.
		Integer objectId = object.getId() == null ? (int) (Math.random() * 1000) : object.getId().intValue();
		// The barcode is always off in the simple configuration. Otherwise it needs the setting
		// (default true) and an object with an object code.
		boolean barcodeEnabled = WsConfig.simple ? false : Database.getInstance().getSettings().get(key + ".header.barcode", true) && object != null && object.getObjectCode() != null;
		if (barcodeEnabled) {
			barcode = createBarcodeBox(objectId);
		}
		
		// With neither logo nor barcode, the bare header line is returned. Otherwise a block
		// stacks the logo and barcode line above it.
		if (logoOn || barcodeEnabled) {
			LBlock block = LBlock.newBlock();
			LLine line = new LLine();
			line.setSizing(new LSizing(100, LSizing.PERCENT));
			line.setHorizontalAlignment(LInterface.ALIGN_SPREAD);

			if (logoOn) {
				// logo
				Logo logo = Logo.getHeaderLogo();
				if (logo != null) {
					// The barcode width is reserved out of the logo area only when a barcode will
					// actually be placed.
					int barcodeWidth = barcodeEnabled ? BARCODE_WIDTH : 0;

					LLine imageLine = new LLine();
					// The logo line is fixed to the imageable width minus the barcode width, so
					// the barcode keeps its 75 units on the right.
					imageLine.setSizing(new LSizing((int) pageFormat.getImageableWidth() - barcodeWidth, LSizing.FIXED));
					imageLine.setHorizontalAlignment(LInterface.ALIGN_LEFT);

					ImageSizing sizing = logo.getSizing();
					LImage image = new LImage(logo);
					int w;
					// Sizing 0 means percent of width: with an imageable width of 500, 40 percent
					// and a barcode, the width is 200 minus 75, which is 125. Otherwise the height
					// is a percent of the imageable height and the width follows the aspect ratio.
					// For example, with height 700, 10 percent gives 70, and a 300 by 100 logo
					// then gets width 210.
					if (sizing.getSizing() == 0) {
						w = (int) (pageFormat.getImageableWidth() * sizing.getPercentWidth() / 100d) - barcodeWidth;
					} else {
						int h = (int) (pageFormat.getImageableHeight() * sizing.getPercentHeight() / 100d);
						w = (int) ((double) h / logo.getHeight() * logo.getWidth());

						// The ratio-derived width is capped so that at least the barcode width
						// stays free. For example, width 480 on a 500-wide page is cut to 425 when
						// a barcode is present.
						if (pageFormat.getImageableWidth() - w < barcodeWidth) {
							w = (int) pageFormat.getImageableWidth() - barcodeWidth;
						}
					}

					image.setSizing(new LSizing(w, LSizing.FIXED));
					imageLine.add(image);
					line.add(imageLine);
				}
			}
			
			if (barcodeEnabled) {
				line.setSizing(new LSizing(100, LSizing.PERCENT));
				line.setHorizontalAlignment(LInterface.ALIGN_SPREAD);
				// The barcode is fixed at 75 by 60 and anchored to the south-east, so it sits at
				// the bottom right of the logo line.
				barcode.setSizing(new LSizing(BARCODE_WIDTH, LSizing.FIXED, BARCODE_HEIGHT, LSizing.FIXED));
				barcode.setDirection(LDirection.SOUTH_EAST);
				line.add(barcode);
			}

			block.add(line);
			block.add(mainHeaderLine);
			return block;
		}

		return mainHeaderLine;
	}

	/**
	 * Returns a two-column table with no borders. The name, address and self-employed note are
	 * added as single objects, and the remaining data as label and value rows. A null seller gives
	 * an empty table.
	 */
	public LBlock sellerBlock(InvoiceCustomer seller) {
	
		LTable table = new LTable(2, newFont());
		
		table.setBorder(null);
		table.getSettings().setBorder(null);
		
		// Column 0 takes its preferred width so the labels stay compact. Column 1 is not chopped,
		// so long values are not cut off.
		table.setSizing(0, 0, LSizing.PREFERRED);
		
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 2));
		table.getColumnSettings(0).setDirection(NORTH_WEST);
		table.getColumnSettings(1).setChopped(false);
		table.getColumnSettings(1).setDirection(NORTH_WEST);
		

		if (seller != null) {
	
			// Partner name
			if (isset(seller.getName())) {
				// The name is emphasised and one size step up from the data rows.
				table.add(newText(seller.getName(), newFont(accentuatedFontStyle, 1.0F), WEST));
			}
	
			// Cim box
			if (isset(seller.getAddress())) {
				// The bottom margin of 2 separates the address from the label and value rows that
				// follow.
				table.add(newText(seller.getAddress(), newFont(1.0F), WEST).setMargin(new Insets(0, 0, 2, 0)));
			}
            
			// The self-employed note is printed only under a Hungarian default language and only
			// when the flag is exactly TRUE, so a null flag counts as not self-employed.
			if (Language.HU.equals(Language.getDefaultLocale()) && java.util.Objects.equals(seller.getSelfEmployed(), Boolean.TRUE)) {
                StringBuilder sb = new StringBuilder();
                if (java.util.Objects.equals(seller.getSelfEmployed(), Boolean.TRUE)) {
                    sb.append(InvoiceBundle.getString("INVOICE_SELF_EMPLOYED"));
                }

                if (sb.length() > 0) {
                    table.add(newText(sb.toString(), newFont(), WEST));
                }
            }

			// On bilingual printouts the English abbreviation is added to the label before the
			// colon, giving for example the localised label followed by "/VAT num.:".
			if (isset(seller.getVatNumber())) {
				table.addRow(new String[] {
						InvoiceBundle.getString("INVOICE_VAT_NUMBER") + (bilingual ? "/VAT num." : "") + ":",
						seller.getVatNumber()
				});
			}
	
			// The EU VAT number row exists only under a Hungarian default language.
			if (Language.HU.equals(Language.getDefaultLocale())) {
				if (isset(seller.getEuVatNumber())) {
					table.addRow(new String[] {
							InvoiceBundle.getString("INVOICE_EU_VAT_NUMBER_SHORT") + (bilingual ? "/EU VAT n." : "") + ":",
							seller.getEuVatNumber()
					});
				}
			}
			
			// This row needs the self-employed flag, a non-empty name and an opt-in setting that
			// defaults to false.
			if (java.util.Objects.equals(seller.getSelfEmployed(), Boolean.TRUE) && isset(seller.getSelfEmployedName())
                    && Database.getInstance().getSettings().get(key + ".company.selfEmployedName", false)) {
                table.addRow(new String[] {
                        InvoiceBundle.getString("INVOICE_SELF_EMPLOYED_NAME") + ":",
                        seller.getSelfEmployedName()
                });
            }
            
            if (java.util.Objects.equals(seller.getSelfEmployed(), Boolean.TRUE) && isset(seller.getSelfEmployedNumber())) {
				table.addRow(new String[] {
						InvoiceBundle.getString("INVOICE_SELF_EMPLOYED_NUMBER") + (bilingual ? "/Reg.num." : "") + ":",
						seller.getSelfEmployedNumber()
				});
			}
			
			// Needs authentication to be enabled and an opt-in setting. It prints the public name
			// of the user returned by the user handler at the moment the block is built.
			if (DatabaseConfiguration.isAuthenticationEnabled() && Database.getInstance().getSettings().get(key + ".company.worker", false)) {
				table.addRow(new String[] {
						InvoiceBundle.getString("INVOICE_WORKER") + ":",
						Database.getInstance().getUserHandler().getUser().getPublicName()
				});
			}
            
            // Added whenever the invoice uses cash accounting, regardless of language.
            if (invoice.isCashAccounting()) {
                table.addRow(new String[] {
						InvoiceBundle.getString("ACCOUNTING") + ":",
						InvoiceBundle.getString("CASH_ACCOUNTING") + (bilingual ? "/Cash accounting" : "")
				});
            }
            
            // Each custom company row is printed when its name and value are non-empty and the
            // per-name setting (default true) allows it. The setting key includes the row name, so
            // renaming a row also changes which setting controls it.
            if (seller.company != null) {
                for (TextRow row : seller.company.getData().getRows()) {
                    if (row.getName() != null && !row.getName().isEmpty()
                            && row.getValue() != null && !row.getValue().isEmpty()
                            && Database.getInstance().getSettings().get(key + ".company.data." + row.getName(), true)) {
                        // A whitespace-only name passes the isEmpty check above but fails the trim
                        // check here, so it prints an empty label. For example, the name " " with
                        // value "x" gives a row with a blank label and "x".
                        table.addRow(new String[] {
                            row.getName() != null && !row.getName().trim().isEmpty() ? (row.getName() + ":") : "",
                            row.getValue()});
                    }
                }
            }
		}
        
		return table;
	}

	/**
	 * Same two-column layout as the seller table. The address block is framed by 4-unit spacer
	 * boxes, and a null buyer gives an empty table.
	 */
	public LBlock buyerBlock(InvoiceCustomer buyer) {
		LTable table = new LTable(2, newFont());
		
		table.setBorder(null);
		table.getSettings().setBorder(null);
		
		table.setSizing(0, 0, LSizing.PREFERRED);
		
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 2));
		table.getColumnSettings(0).setDirection(NORTH_WEST);
		table.getColumnSettings(1).setChopped(false);
		table.getColumnSettings(1).setDirection(NORTH_WEST);
        
		if (buyer != null) {

			table.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));

			// Partner name
			if (isset(buyer.getName())) {
				table.add(newText(buyer.getName(),
					newFont(accentuatedFontStyle, 1.0F), WEST));
			}

			// Cim box
			String cityName = buyer.getCityName();
			// City, street address and postcode are each added as their own line, in that order,
			// and any that are missing are skipped.
			if (isset(cityName)) {
				table.add(newText(cityName, newFont(1.0F), WEST)); 
			}

			String addressString = buyer.getStreetAddressString();
			if (isset(addressString)) {
				table.add(newText(addressString, newFont(1.0F), WEST));
			}

			String postalCode = buyer.getPostcode();
			if (isset(postalCode)) {
				// The postcode is printed two size steps up.
				table.add(newText(postalCode, newFont(2.0F), WEST));
			}

			String countryCode = buyer.getCountry();
			// The country name is printed only when the buyer's country code differs, ignoring
			// case, from the default locale's country. For example, code "de" under a Hungarian
			// locale prints the upper-cased country name.
			if (isset(countryCode) && !countryCode.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
				table.add(newText(Country.getNameForCode(countryCode).toUpperCase(), newFont(), WEST)); 
			}

			table.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));
			
			if (isset(buyer.getVatNumber())) {
				table.addRow(new String[] {
						InvoiceBundle.getString("INVOICE_VAT_NUMBER") + (bilingual ? "/VAT num." : "") + ":",
						buyer.getVatNumber()
				});
			}
	
			if (Language.HU.equals(Language.getDefaultLocale())) {
				if (isset(buyer.getEuVatNumber())) {
					table.addRow(new String[] {
							InvoiceBundle.getString("INVOICE_EU_VAT_NUMBER_SHORT") + (bilingual ? "/EU VAT n." : "") + ":",
							buyer.getEuVatNumber()
					});
				}
			}
			
			// Custom buyer properties use a fixed global key prefix rather than the page key, and
			// each one is opt-in (default false). Entries with empty values are skipped.
			if (buyer.properties != null) {
				LinkedHashMap<String, String> properties = buyer.getPropertiesMap();
				if (properties != null && !properties.isEmpty()) {
                    LinkedHashMap<String, String> printedProperties = new LinkedHashMap<>();
					String dataKey = "invoice.printout.simpleInvoice.customer.data.";
					for (Map.Entry<String, String> p : properties.entrySet()) {
						if (Database.getInstance().getSettings().get(dataKey + p.getKey(), false)) {
							if (isset(p.getValue())) {
                                printedProperties.put(p.getKey(), p.getValue());
								table.addRow(new String[] {
										!isset(p.getKey()) ? "" : p.getKey() + ":", 
										p.getValue()
								});
							}
						}
					}
                    // The properties actually printed are stored back on the buyer, so this
                    // builder changes its argument. It happens only when the buyer has a non-empty
                    // property map.
                    buyer.setPrintedProperties(printedProperties);
				}
			}

			// The customer id row is opt-in and needs a linked customer that has an id.
			if (Database.getInstance().getSettings().get(key + ".customer.id", false)
                    && buyer.getCustomer() != null && buyer.getCustomer().getId() != null) {
				table.addRow(new String[]{
						InvoiceBundle.getString("INVOICE_ID") + ":",
						String.valueOf(buyer.getCustomer().getId())
				});
			}
			
			// Under a Hungarian default language this status row is always added, whatever the
			// status value.
			if (Language.HU.equals(Language.getDefaultLocale())) {
				table.addRow(new String[]{
						"St\u00e1tusz:",
						buyer.getDomesticTaxpayerStatus()
				});
			}
		}
		
		return table;
	}
	
	/**
	 * Builds the payment code from the invoice and seller data and wraps it in a box titled with
	 * the upper-cased fast-pay label.
	 */
	public LBox qrCode(Invoice invoice, InvoiceCustomer seller) {
		InvoicePaymentQrCode qrCode = new InvoicePaymentQrCode(invoice, seller);
        return new QrCodeBox(InvoiceBundle.getString("FAST_PAY").toUpperCase(), qrCode.getCode(), newFont(1));
	}
    
	/**
	 * Builds one line of stretched boxes: payment method, invoice date, delivery date and
	 * deadline, then each BOX-type invoice block in invoice order, then a cash-accounting box
	 * under Hungarian. The payment method box never has a border, while the other boxes follow the
	 * borders argument.
	 */
	public LLine datesBlock(boolean borders) {
		LLine line = newLine(LInterface.ALIGN_STRETCH);
		
		// A missing payment type prints "-". The English name is added as a second line only when
		// bilingual and a type exists.
		line.add(paymentMethodBlock(InvoiceBundle.getString("INVOICE_PAYMENT_METHOD_SHORT") + (bilingual ? " / Payment m." : ""),
				invoice.getPaymentType() == null ? "-" : invoice.getPaymentType().getTypeName(),
				bilingual && invoice.getPaymentType() != null ? invoice.getPaymentType().getEnglishName() : null,
                false));
		line.add(block(InvoiceBundle.getString("INVOICE_CREATION_TIME"), bilingual ? "Invoice date" : "",
				invoice.getInvoiceDate() == null ? "-" : dateFormat.format(invoice.getInvoiceDate()), borders, false));
		line.add(block(InvoiceBundle.getString("INVOICE_DUE_DATE"), bilingual ? "Delivery date" : "",
				invoice.getDeliverTime() == null ? "-" : dateFormat.format(invoice.getDeliverTime()), borders, false));
		// The deadline value is printed one size step larger when the payment type is WIRE.
		line.add(block(InvoiceBundle.getString("INVOICE_PAYMENT_DEADLINE"), bilingual ? "Payment deadline" : "",
				invoice.getDeadline() == null ? "-" : dateFormat.format(invoice.getDeadline()), borders, invoice.paymentType == PaymentType.WIRE));
		
		if (invoice.getBlocks() != null) {
			for (InvoiceBlock b : invoice.getBlocks()) {
				// Only blocks of type BOX become boxes here. Each block's type must be non-null
				// because equals is called on it.
				if (b.getType().equals(InvoiceBlockType.BOX)) {
					line.add(block(b.getTitle(),
							b.getEnglishTitle(),
							b.getBody(), borders, false));
				}
			}
		}

		// The extra two-line box is added only for cash accounting under a Hungarian default
		// language. It uses emphasis for both lines.
		if (invoice.cashAccounting && Language.HU.equals(Language.getDefaultLocale())) {
			line.add(simpleBlock("P\u00e9nzforgalmi", "elsz\u00e1mol\u00e1s", borders));
		}
		
		return line;
	}
	
	/**
	 * Stacks the title, the English title (bilingual only) and the content. The title gets 1-unit
	 * padding only when monolingual, so bilingual titles sit tightly on two lines. The box spans
	 * 100 percent height, so all boxes in the line match the tallest one, and the border argument
	 * adds a one-unit line on one side.
	 */
	private LBox block(String bTitle, String bEnglishTitle, String bContent, boolean border, boolean boldDeadline) {
		LBlock block = LBlock.newBlock();
		block.add(newText(bTitle,
				newFont(accentuatedFontStyle, -1.0F), CENTER,
				AUTO_SIZING, bilingual ? null : BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		if (bilingual) {
			block.add(newText(bEnglishTitle,
				newFont(accentuatedFontStyle, -1.0F), CENTER,
				AUTO_SIZING, BorderFactory.createEmptyBorder(0, 1, 1, 1)));
		}
		// A null content leaves the box with titles only. The boldDeadline flag raises the content
		// by one size step.
		if (bContent != null) {
			block.add(newText(bContent, 
				newFont(boldDeadline ? 1 : 0), CENTER, AUTO_SIZING,
					BorderFactory.createEmptyBorder(0, 1, 1, 1)));
		}
		return newBox(block, NORTH,
				new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), border ? new LLineBorder(0, 1, 0, 0, Color.black) : null);
	}
	
	/**
	 * Like block, but without an English title. Both lines are emphasised and the padding is 2
	 * instead of 1.
	 */
	private LBox simpleBlock(String bTitle, String bContent, boolean border) {
		LBlock block = LBlock.newBlock();
		block.add(newText(bTitle,
				newFont(accentuatedFontStyle, -1.0F), CENTER,
				AUTO_SIZING, bilingual ? null : BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		if (bContent != null) {
			block.add(newText(bContent, 
				newFont(accentuatedFontStyle, -1.0F), CENTER, AUTO_SIZING,
					BorderFactory.createEmptyBorder(0, 2, 2, 2)));
		}
		return newBox(block, NORTH,
				new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), border ? new LLineBorder(0, 1, 0, 0, Color.black) : null);
	}
	
	/**
	 * Prints the localised payment type and, when given, its English name. Values are one size
	 * step up when monolingual and normal size when bilingual, so the two-line version stays
	 * compact.
	 */
	private LBox paymentMethodBlock(String bTitle, String bContent, String bContent2, boolean border) {
		LBlock block = LBlock.newBlock();
		block.add(newText(bTitle,
				newFont(accentuatedFontStyle, -1.0F), CENTER,
				AUTO_SIZING, bilingual ? null : BorderFactory.createEmptyBorder(1, 1, 1, 1)));
    	if (bContent != null) {
			block.add(newText(bContent,
                    newFont(bilingual ? 0.0F : 1.0F), CENTER,
					AUTO_SIZING, BorderFactory.createEmptyBorder(0, 1, 1, 1)));
	    }
		if (bContent2 != null) {
			block.add(newText(bContent2,
                    newFont(bilingual ? 0.0F : 1.0F), CENTER,
					AUTO_SIZING, BorderFactory.createEmptyBorder(0, 1, 1, 1)));
	    }
		
		return newBox(block, NORTH,
				new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), border ? new LLineBorder(0, 1, 0, 0, Color.black) : null);

	}
    
    /**
     * Joins the item's enabled properties as "key: value" pairs separated by ", ", each enabled by
     * a per-key setting that defaults to false. For example, {color=red, size=} with color enabled
     * gives "color: red". The string is set only when the item has properties, and it becomes
     * empty if none is enabled.
     */
    public void createPropertiesString(InvoiceItem item) {
        StringBuilder string = null;
        Properties properties = item.getProperties();
        if (properties != null && properties.size() > 0) {
            string = new StringBuilder();
            Set<Map.Entry<Object, Object>> propertyEntries = properties.entrySet();
            // Iteration follows the Properties hash order, so the order of the pairs is not the
            // insertion order.
            for (Iterator<Map.Entry<Object, Object>> iterator = propertyEntries.iterator(); iterator.hasNext();) {
                Map.Entry<Object, Object> property = iterator.next();
                if (property.getValue() != null && !String.valueOf(property.getValue()).isEmpty()
                        && Database.getInstance().getSettings().get(key + ".item.data." + property.getKey(), false)) {
                    if (string.length() > 0) {
                        string.append(", ");
                    }
                    string.append(property.getKey()).append(": ").append(property.getValue());
                }
            }
            item.setPropertiesString(string == null ? null : string.toString());
        }
    }

	/**
	 * Returns a page-breaking block with one table row per item, plus optional discount,
	 * description, erasing-code and intermediated rows, and an optional total row when sum is
	 * true. Totals add the discounted values for discounted items and the plain values otherwise.
	 * An empty collection returns an empty block.
	 */
	public LBlock invoiceItemsBlock(Collection<InvoiceItem> items, boolean sum) {
		LBlock block = newBlock();
		block.setAutoPageBreak(true);
		
		// Optional columns and row styling are all read per call under the page key, each with its
		// own default.
		boolean showSerialNumber = Database.getInstance().getSettings().get(key + ".items.serialNumber", false);
		boolean showDescription = Database.getInstance().getSettings().get(key + ".items.description", true);
		boolean showCode = Database.getInstance().getSettings().get(key + ".items.code", false);
		boolean showItemNumber = Database.getInstance().getSettings().get(key + ".items.itemNumber", false);
		boolean showClassificationNumber = Database.getInstance().getSettings().get(key + ".items.classificationNumber", true);
		boolean showFactoryNumber = Database.getInstance().getSettings().get(key + ".items.factoryNumber", false);
        boolean showGrossPrice = Database.getInstance().getSettings().get(key + ".items.grossPrice", false);
        boolean rowColoring = Database.getInstance().getSettings().get(key + ".look.rowColor", true);
		boolean rowDivider = Database.getInstance().getSettings().get(key + ".look.rowDivider", false);
		
		// Nine fixed columns plus one for each enabled optional column. For example, with serial
		// number and gross price on, there are 11 columns.
		int colCount = 9;
		if (showSerialNumber) {
			colCount++;
		}
		if (showCode) {
			colCount++;
		}
		if (showItemNumber) {
			colCount++;
		}
		if (showClassificationNumber) {
			colCount++;
		}
		if (showFactoryNumber) {
			colCount++;
		}
        if (showGrossPrice) {
            colCount++;
        }
		
		BigDecimal netPrice;
		BigDecimal grossPrice;

		BigDecimal netSum;
		BigDecimal taxSum;
		BigDecimal grossSum;
		
		// Grand totals are accumulated unrounded and scaled to the printout digits only after all
		// items are added.
		BigDecimal finalNetSum = BigDecimal.ZERO;
		BigDecimal finalTaxSum = BigDecimal.ZERO;
		BigDecimal finalGrossSum = BigDecimal.ZERO;
		
		// Per-rate sums are kept in maps keyed by TaxRate. The tree set records the distinct rates
		// in their natural order.
		Set<TaxRate> taxes = new TreeSet<>();
		Map<TaxRate, BigDecimal> netSums = new HashMap<>();
		Map<TaxRate, BigDecimal> taxSums = new HashMap<>();
		Map<TaxRate, BigDecimal> grossSums = new HashMap<>();
		
		// Akcio
		BigDecimal reducedNetPrice;
		BigDecimal reducedGrossPrice;
		BigDecimal reducedNetSum = BigDecimal.ZERO;
		BigDecimal reducedTaxSum = BigDecimal.ZERO;
		BigDecimal reducedGrossSum = BigDecimal.ZERO;
		boolean hasTax = false;
		TaxRate taxRate;
		boolean hasDiscount = false;
		BigDecimal discountMultiplier = BigDecimal.ONE;
		
		int n;
		
		DecimalFormat format = fractionFormat;
		// The number of fraction digits in the currency format decides the scale of the grand
		// totals. For example, a two-digit format gives a scale of 2.
		int digits = format.getMaximumFractionDigits();
		
		if (items.size() > 0) {
			LTable table = newTable(colCount, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
			table.setAutoPageBreak(true);
			table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
			table.setBorder(null);
            table.setMargin(new Insets(0, 0, 2, 0));
			LTable.Settings tableSettings = table.getSettings();
			
			tableSettings.setBorder(null);
			tableSettings.setMargin(new Insets(1, 2, 1, 2));
			tableSettings.setChopped(false);
			
			table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1.0F));
			
			// i is the running column index. Each header entry is added in the same order as the
			// row cells below, so an optional column must be handled identically in both places.
			// denominationIndex records where the name column ends up so labels can be
			// right-aligned there later.
			int i = -1;
			ArrayList<String> headers = new ArrayList<>();
			
			if (showSerialNumber) {
				i++;
				table.setSizing(i, 0, LSizing.PREFERRED);
				table.getColumnSettings(i).setDirection(NORTH_EAST);
				table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
				headers.add(InvoiceBundle.getString("INVOICE_ID") + (bilingual ? "\nId" : ""));
			}
			
			i++;
			table.setSizing(i, 0, LSizing.AUTO);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(InvoiceBundle.getString("INVOICE_DENOMINATION") + (bilingual ? "\nName" : ""));
			final int denominationIndex = i;
			
			if (showCode) {
				i++;
				table.setSizing(i, 0, LSizing.PREFERRED);
				table.getColumnSettings(i).setDirection(NORTH_WEST);
				table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
				headers.add(InvoiceBundle.getString("INVOICE_CODE") + (bilingual ? "\nCode" : ""));
			}
			
			if (showItemNumber) {
				i++;
				table.setSizing(i, 0, LSizing.PREFERRED);
				table.getColumnSettings(i).setDirection(NORTH_WEST);
				table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
				headers.add(InvoiceBundle.getString("INVOICE_ITEM_NUMBER") + (bilingual ? "\nItem n." : ""));
			}
			
			if (showClassificationNumber) {
				i++;
				table.setSizing(i, 0, LSizing.PREFERRED);
				table.getColumnSettings(i).setDirection(NORTH_WEST);
				table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
				headers.add(InvoiceBundle.getString("INVOICE_CLASSIFICATION_NUMBER_SHORT") + (bilingual ? "\nClass" : ""));
			}
			
			if (showFactoryNumber) {
				i++;
				table.setSizing(i, 0, LSizing.PREFERRED);
				table.getColumnSettings(i).setDirection(NORTH_WEST);
				table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
				headers.add(InvoiceBundle.getString("INVOICE_FACTORY_NUMBER_SHORT") + (bilingual ? "\nFact.n." : ""));
			}
			
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(InvoiceBundle.getString("INVOICE_QUANTITY_SHORT") + (bilingual ? "\nQty." : ""));
			
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			table.getColumnSettings(i).setChopped(false);
			headers.add(InvoiceBundle.getString("INVOICE_UNIT_SHORT") + (bilingual ? "\nUnit" : ""));
			
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(InvoiceBundle.getString("INVOICE_TAX_RATE") + (bilingual ? "\nTax r." : ""));
			
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(InvoiceBundle.getString("INVOICE_NET_UNIT_PRICE_SHORT") + (bilingual ? "\nNet u.p." : ""));
			
			if (showGrossPrice) {
                i++;
                table.setSizing(i, 0, LSizing.PREFERRED);
                table.getColumnSettings(i).setDirection(NORTH_EAST);
                table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
                headers.add(InvoiceBundle.getString("INVOICE_GROSS_UNIT_PRICE_SHORT") + (bilingual ? "\nGross u.p." : ""));
            }
			
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(InvoiceBundle.getString("INVOICE_NET_SUM_SHORT") + (bilingual ? "\nNet sum" : ""));
			
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(InvoiceBundle.getString("INVOICE_TAX_SUM_SHORT") + (bilingual ? "\nTax" : ""));
			
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(InvoiceBundle.getString("INVOICE_GROSS_SUM_SHORT") + (bilingual ? "\nGross sum" : ""));
			
			// The currency header column is added only when a currency suffix is configured.
			if (Format.hasCurrencySuffix()) {
				i++;
				table.setSizing(i, 0, LSizing.PREFERRED);
				table.getColumnSettings(i).setDirection(NORTH_WEST);
				table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
				headers.add(InvoiceBundle.getString("INVOICE_CURRECY_SHORT") + (bilingual ? "\nCur." : ""));
			}
			
			table.addHeaderRow(headers.toArray());
			
			netPrice = BigDecimal.ZERO;
			grossPrice = BigDecimal.ZERO;
			
			netSum = BigDecimal.ZERO;
			taxSum = BigDecimal.ZERO;
			grossSum = BigDecimal.ZERO;
			
			reducedNetPrice = BigDecimal.ZERO;
			reducedGrossPrice = BigDecimal.ZERO;
			
			reducedNetSum = BigDecimal.ZERO;
			reducedTaxSum = BigDecimal.ZERO;
			reducedGrossSum = BigDecimal.ZERO;
			
			discountMultiplier = BigDecimal.ONE;

			// Light grey for every second item. colorIndex counts items, not table rows, so an
			// item's discount, description and note rows share its background.
			Color bg = rowColoring ? new Color(220, 220, 220) : null;
			n = 1;
			int colorIndex = 0;
			for (InvoiceItem item : items) {
				taxRate = item.getTaxRate();
				// A missing tax rate is treated as a zero-rate instance, so such items still get
				// an entry in the per-rate sums.
				taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;
				if (taxRate.isTaxEnabled()) {
					hasTax = true;
				}
				taxes.add(taxRate);

				// Example: net price 1000, rate 0.27 and quantity 3 give a gross unit price of
				// 1270 and a net sum of 3000. The tax comes from the rate's getTaxValue and the
				// gross sum is net plus tax.
				netPrice = insert(item.getNetPrice());
				grossPrice = netPrice.multiply(BigDecimal.ONE.add(taxRate.getTaxRateValue()));
				netSum = netPrice.multiply(insert(item.getQuantity()));
				taxSum = taxRate.getTaxValue(netSum);
				grossSum = netSum.add(taxSum);

				// The discount rate is added to one, so a discount is stored as a negative
				// fraction. For example, -0.1 gives a multiplier of 0.9 and turns a net price of
				// 1000 into 900.
				hasDiscount = item.getDiscountRate() != null && BigDecimal.ZERO.compareTo(item.getDiscountRate()) != 0;
				if (hasDiscount) {
					discountMultiplier = BigDecimal.ONE.add(item.getDiscountRate());
					reducedNetPrice = netPrice.multiply(discountMultiplier);
					reducedGrossPrice = reducedNetPrice.multiply(BigDecimal.ONE.add(taxRate.getTaxRateValue()));
					reducedNetSum = reducedNetPrice.multiply(insert(item.getQuantity()));
					reducedTaxSum = taxRate.getTaxValue(reducedNetSum);
					reducedGrossSum = reducedNetSum.add(reducedTaxSum);
					
					// For discounted items only the reduced amounts go into the totals and
					// per-rate maps. The normal row above them still shows the undiscounted
					// values.
					finalGrossSum = finalGrossSum.add(reducedGrossSum);
					finalTaxSum = finalTaxSum.add(reducedTaxSum);
					finalNetSum = finalNetSum.add(reducedNetSum);
					
					BigDecimal x;
					x = netSums.get(taxRate);
					netSums.put(taxRate, x == null ? reducedNetSum : x.add(reducedNetSum));
					x = taxSums.get(taxRate);
					taxSums.put(taxRate, x == null ? reducedTaxSum : x.add(reducedTaxSum));
					x = grossSums.get(taxRate);
					grossSums.put(taxRate, x == null ? reducedGrossSum : x.add(reducedGrossSum));
				} else {
					finalGrossSum = finalGrossSum.add(grossSum);
					finalTaxSum = finalTaxSum.add(taxSum);
					finalNetSum = finalNetSum.add(netSum);

					BigDecimal x;
					x = netSums.get(taxRate);
					netSums.put(taxRate, x == null ? netSum : x.add(netSum));
					x = taxSums.get(taxRate);
					taxSums.put(taxRate, x == null ? taxSum : x.add(taxSum));
					x = grossSums.get(taxRate);
					grossSums.put(taxRate, x == null ? grossSum : x.add(grossSum));
				}

				// The dashed divider is placed between items but never before the first one.
				if (colorIndex > 0 && rowDivider) {
					table.add(
						newBox(CENTER, new LSizing(100, LSizing.PERCENT))
							.setBorder(new LBrokenBorder(0, 0, 1, 0, 1, 3, Color.lightGray)));
				}

				Color itemBg = colorIndex % 2 == 0 ? null : bg;

				ArrayList<String> row = new ArrayList<>();
				
				if (showSerialNumber) {
					// sorszam roviden
					row.add(String.valueOf(n++));
				}
				
				// megnevezes
				row.add(insert(item.getDenominationWithPropertiesAndInvoiceData()));
                
				if (showCode) {
					row.add(insert(item.getCode()));
				}
				
				if (showItemNumber) {
					row.add(insert(item.getItemNumber()));
				}
				
				if (showClassificationNumber) {
					row.add(insert(item.getClassificationNumber()));
				}
                
				if (showFactoryNumber) {
					row.add(insert(item.getFactoryNumber()));
				}
                
				// mennyiseg
				row.add(unitFormat.format(insert(item.getQuantity())));
				// me
				row.add(insert(item.getUnit()));
				// afa kulcs
				row.add(taxRate.toString());

				// netto egysegar
				row.add(Format.formatCurrencyWithPrefix(netPrice, format));
				if (showGrossPrice) {
                    // brutto egysegar
                    row.add(Format.formatCurrencyWithPrefix(grossPrice, format));
                }
                
                // netto ar sum
				row.add(Format.formatCurrencyWithPrefix(netSum, format));
                
                // afa ertek
				if (taxRate.isTaxEnabled()) {
					// Untaxed rates print "-" instead of a zero tax amount.
					row.add(Format.formatCurrencyWithPrefix(taxSum, format));
				} else {
					row.add("-");
				}
				
                // brutto sum
				row.add(Format.formatCurrencyWithPrefix(grossSum, format));

                // suffix
				row.add(bilingual ? standardMoneySuffix : moneySuffix);
				
				// normal price row
				table.addRow(row.toArray(), itemBg);

				// The discount row leaves the optional columns before the name blank, puts the
				// label in the name column, and leaves the quantity, unit and tax rate blank. It
				// then prints the reduced amounts emphasised.
				if (hasDiscount) {
					row = new ArrayList<>();
					if (showSerialNumber) {
						row.add("");
					}
					if (showCode) {
						row.add("");
					}
					if (showItemNumber) {
						row.add("");
					}
					if (showClassificationNumber) {
						row.add("");
					}
					if (showFactoryNumber) {
						row.add("");
					}
					
					// The stored rate is negated and shown as a whole percent, rounded half up.
					// For example, -0.125 becomes 12.5, which prints as 13.
					String discountString = item.getDiscountRate().negate().multiply(new BigDecimal(100))
							.setScale(0, RoundingMode.HALF_UP).toPlainString();
					
					row.add(new MessageFormat(InvoiceBundle.getString("INVOICE_VALUES_WITH_DISCOUNT"))
						.format(new Object[] { discountString }) + (bilingual ? " / discount" : "") + ":");
					
					row.add("");
					row.add("");
					row.add("");

					// netto egysegar
					table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
					row.add(Format.formatCurrencyWithPrefix(reducedNetPrice, format));
					
                    if (showGrossPrice) {
                        // brutto egysegar
                        table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
                        row.add(Format.formatCurrencyWithPrefix(reducedGrossPrice, format));
                    }
                    
					// netto ar sum
					table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
					row.add(Format.formatCurrencyWithPrefix(reducedNetSum, format));
                    
					if (taxRate.isTaxEnabled()) {
						table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
						row.add(Format.formatCurrencyWithPrefix(reducedTaxSum, format));
					} else {
						row.add("-");
					}
                    
					table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
					row.add(Format.formatCurrencyWithPrefix(reducedGrossSum, format));
                    
					if (Format.hasCurrencySuffix()) {
						row.add(bilingual ? standardMoneySuffix : moneySuffix);
					}
                    
					// The name cell of the discount row is right-aligned so the discount label
					// sits next to the amounts.
					table.getCellSettings(denominationIndex, table.getRowCount()).setDirection(NORTH_EAST);
					table.addRow(row.toArray(), itemBg);
				}

				// Description rows fill only the serial cell and the next cell. The description
				// therefore always falls in the cell after the serial column, whatever optional
				// columns are on.
				if (showDescription && isset(item.getDescription())) {
					row = new ArrayList<String>();
					if (showSerialNumber) {
						row.add("");
					}
					row.add(item.getDescription());
					
					table.addRow(row.toArray(), itemBg);
				}
                
                // The erasing-code note is added only when the default language is exactly
                // Hungarian. Blanks fill the optional columns so the note lands in the name
                // column.
                if (isset(item.getErasingCode()) && Language.getDefaultLocale() == Language.HU) {
                    row = new ArrayList<>();
					if (showSerialNumber) {
						row.add("");
					}
					if (showCode) {
						row.add("");
					}
					if (showItemNumber) {
						row.add("");
					}
					if (showClassificationNumber) {
						row.add("");
					}
					if (showFactoryNumber) {
						row.add("");
					}
					row.add("Adatt\u00f6rl\u0151 k\u00f3d: " + item.getErasingCode());
                    
                    table.addRow(row.toArray(), itemBg);
                }
				
				// Intermediated items get a bracketed note in the cell after the serial column.
				if (item.intermediated) {
					row = new ArrayList<String>();
					if (showSerialNumber) {
						row.add("");
					}
					row.add("(" + InvoiceBundle.getString("INTERMEDIATED_SERVICE") + ")");
					
					table.addRow(row.toArray(), itemBg);
				}
				
				colorIndex++;
			}
			
			// Totals are rounded half up to the format's digits. For example, with two digits
			// 123.455 becomes 123.46.
			finalNetSum = finalNetSum.setScale(digits, RoundingMode.HALF_UP);
			finalTaxSum = finalTaxSum.setScale(digits, RoundingMode.HALF_UP);
			finalGrossSum = finalGrossSum.setScale(digits, RoundingMode.HALF_UP);
			
			// The total row is preceded by a full-width rule. Its blanks skip quantity, unit, tax
			// rate, net unit price and, when shown, the gross unit price, so the sums line up
			// under their columns.
			if (sum) {
				table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT))
						.setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
				
				table.getCellSettings(denominationIndex, table.getRowCount()).setDirection(NORTH_EAST);
                
				ArrayList<String> row = new ArrayList<>();
				if (showSerialNumber) {
					row.add("");
				}
				if (showCode) {
					row.add("");
				}
				if (showItemNumber) {
					row.add("");
				}
				if (showClassificationNumber) {
					row.add("");
				}
				if (showFactoryNumber) {
					row.add("");
				}
				
				row.add(InvoiceBundle.getString("INVOICE_TOTAL") + (bilingual ? " / Total" : "") + ":");
                
				row.add("");
				row.add("");
				row.add("");
				row.add("");
				if (showGrossPrice) {
                    row.add("");
                }
				
				row.add(Format.formatCurrencyWithPrefix(finalNetSum, format));
				
				// When no item has an enabled tax rate, the tax total prints "-".
				if (hasTax) {
					row.add(Format.formatCurrencyWithPrefix(finalTaxSum, format));
				} else {
					row.add("-");
				}

				row.add(Format.formatCurrencyWithPrefix(finalGrossSum, format));

				row.add(bilingual ? standardMoneySuffix : moneySuffix);

				table.addRow(row.toArray());
			}
			
			block.add(table);
		}
		return block;
	}
	
	/**
	 * Invoice body block (summary by taxrate)
	 * @param items Invoice items
	 */
	public LBlock invoiceBodyBlock(String subKey, Collection<InvoiceItem> items) {
		// Repeats the item-table arithmetic without drawing items, keeping per-rate sums and grand
		// totals so this summary matches the item table's totals before rounding.
		BigDecimal netSum;
		BigDecimal taxSum;
		BigDecimal grossSum;
		
		BigDecimal finalNetSum = BigDecimal.ZERO;
		BigDecimal finalTaxSum = BigDecimal.ZERO;
		BigDecimal finalGrossSum = BigDecimal.ZERO;
		
		Set<TaxRate> taxes = new TreeSet<>();
		Map<TaxRate, BigDecimal> netSums = new HashMap<>();
		Map<TaxRate, BigDecimal> taxSums = new HashMap<>();
		Map<TaxRate, BigDecimal> grossSums = new HashMap<>();
		
		// Akcio
		BigDecimal reducedNetPrice;
		BigDecimal reducedNetSum = BigDecimal.ZERO;
		BigDecimal reducedTaxSum = BigDecimal.ZERO;
		BigDecimal reducedGrossSum = BigDecimal.ZERO;
		boolean hasTax = false;
		boolean hasDiscount = false;
		BigDecimal discountMultiplier = BigDecimal.ONE;
		
		int rowIndex = 0;
		
		DecimalFormat format = fractionFormat;
		int digits = format.getMaximumFractionDigits();

		// For null or empty items, no rate rows are printed, the separator has no line, and the
		// totals print zero.
		if (items != null && items.size() > 0) {
		
			TaxRate taxRate;
			BigDecimal netPrice = BigDecimal.ZERO;
			netSum = BigDecimal.ZERO;
			taxSum = BigDecimal.ZERO;
			grossSum = BigDecimal.ZERO;
			
			reducedNetPrice = BigDecimal.ZERO;
			reducedNetSum = BigDecimal.ZERO;
			reducedTaxSum = BigDecimal.ZERO;
			reducedGrossSum = BigDecimal.ZERO;

			discountMultiplier = BigDecimal.ONE;
			
			for (InvoiceItem item : items) {
				taxRate = item.getTaxRate();
	
				taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;
				if (taxRate.isTaxEnabled()) {
					hasTax = true;
				}
				taxes.add(taxRate);

				netPrice = insert(item.getNetPrice());
				netSum = netPrice.multiply(insert(item.getQuantity()));
				taxSum = taxRate.getTaxValue(netSum);
				grossSum = netSum.add(taxSum);
				
				hasDiscount = item.getDiscountRate() != null && BigDecimal.ZERO.compareTo(item.getDiscountRate()) != 0;
				if (hasDiscount) {
					discountMultiplier = BigDecimal.ONE.add(item.getDiscountRate());
					reducedNetPrice = netPrice.multiply(discountMultiplier);

					reducedNetSum = reducedNetPrice.multiply(insert(item.getQuantity()));
					reducedTaxSum = taxRate.getTaxValue(reducedNetSum);

					reducedGrossSum = reducedNetSum.add(reducedTaxSum);
					
					finalGrossSum = finalGrossSum.add(reducedGrossSum);
					finalTaxSum = finalTaxSum.add(reducedTaxSum);
					finalNetSum = finalNetSum.add(reducedNetSum);
					
					BigDecimal x;
					x = netSums.get(taxRate);
					netSums.put(taxRate, x == null ? reducedNetSum : x.add(reducedNetSum));
					x = taxSums.get(taxRate);
					taxSums.put(taxRate, x == null ? reducedTaxSum : x.add(reducedTaxSum));
					x = grossSums.get(taxRate);
					grossSums.put(taxRate, x == null ? reducedGrossSum : x.add(reducedGrossSum));
				} else {
					finalGrossSum = finalGrossSum.add(grossSum);
					finalTaxSum = finalTaxSum.add(taxSum);
					finalNetSum = finalNetSum.add(netSum);

					BigDecimal x;
					x = netSums.get(taxRate);
					netSums.put(taxRate, x == null ? netSum : x.add(netSum));
					x = taxSums.get(taxRate);
					taxSums.put(taxRate, x == null ? taxSum : x.add(taxSum));
					x = grossSums.get(taxRate);
					grossSums.put(taxRate, x == null ? grossSum : x.add(grossSum));
				}
			}
		}
		
		// Five columns: rate, net, tax, gross and currency. Amounts align to the north-east and
		// only the currency column to the north-west.
		LTable table = newTable(5, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
		table.setAutoPageBreak(false);
		table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		table.setBorder(null);
		table.setSizing(0, 0, LSizing.AUTO);
		
		LTable.Settings tableSettings = table.getSettings();
		
		tableSettings.setBorder(null);
		tableSettings.setMargin(new Insets(1, 2, 1, 2));
		tableSettings.setChopped(false);
		tableSettings.setDirection(NORTH_EAST);
		
		table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1.0F));
		table.getHeaderSettings().setDirection(NORTH_EAST);
		table.getColumnSettings(4).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(4).setDirection(NORTH_WEST);
		
		table.setSizing(0, 0, LSizing.AUTO);		
		table.setSizing(1, 0, LSizing.PREFERRED);
		table.setSizing(2, 0, LSizing.PREFERRED);
		table.setSizing(3, 0, LSizing.PREFERRED);
		table.setSizing(4, 0, LSizing.PREFERRED);
		
		// rowIndex is advanced along with the added rows and ends up addressing the total payable
		// row whose fonts are set below. Adding a row here without updating it would move that
		// emphasis to another row.
		rowIndex++;
		table.addHeaderRow(new Object[] {
			InvoiceBundle.getString("INVOICE_TAX_RATE") + (bilingual ? "\nTax rate" : ""),
			InvoiceBundle.getString("INVOICE_NET_SUM") + (bilingual ? "\nNet sum" : ""),
			InvoiceBundle.getString("INVOICE_TAX_SUM") + (bilingual ? "\nTax sum" : ""),
			InvoiceBundle.getString("INVOICE_GROSS_SUM") + (bilingual ? "\nGross sum" : ""),
			InvoiceBundle.getString("INVOICE_CURRECY_SHORT") + (bilingual ? "\nCur." : "")
		});
		// One row per distinct rate, in TaxRate's natural order. The tax cell shows "-" for rates
		// without tax.
		for (TaxRate t : taxes) {
			rowIndex++;
			table.addRow(new Object[] {
					t.toFullString(),
					Format.formatCurrencyWithPrefix(netSums.get(t), format),
					t.isTaxEnabled() ? Format.formatCurrencyWithPrefix(taxSums.get(t), format) : "-",
					Format.formatCurrencyWithPrefix(grossSums.get(t), format),
					bilingual ? standardMoneySuffix : moneySuffix
			});
		}
		// The separator box gets an underline only when there were items.
		if (items != null && items.size() > 0) {
			table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT),
				new LLineBorder(0, 0, 1, 0, Color.black)));
		} else {
			table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)));
		}
		rowIndex++;
		// The grand totals use roundedFormat, while the per-rate rows above use the finer currency
		// format, so the totals can show fewer digits.
		table.addRow(new Object[] {
			InvoiceBundle.getString("INVOICE_TOTAL") + (bilingual ? " / Total" : "") + ":",
			Format.formatCurrencyWithPrefix(finalNetSum, roundedFormat),
			hasTax ? Format.formatCurrencyWithPrefix(finalTaxSum, roundedFormat) : "-",
			Format.formatCurrencyWithPrefix(finalGrossSum, roundedFormat),
			bilingual ? standardMoneySuffix : moneySuffix
		});

		// The payment type may round the gross total further; this is the amount shown as payable.
		// Without a payment type it is rounded as for a wire transfer, as Invoice.calcRoundedSum
		// does, and the summed values are not rounded to the printout digits first.
		BigDecimal finalSum = (invoice.getPaymentType() == null ? PaymentType.WIRE : invoice.getPaymentType()).round(finalGrossSum);
		
		// The payable row's label and amounts are emphasised two steps up, and its currency cell
		// is enlarged without emphasis.
		table.getCellSettings(0, rowIndex).setFont(newFont(accentuatedFontStyle, 2.0F));
		table.getCellSettings(1, rowIndex).setFont(newFont(accentuatedFontStyle, 2.0F));
		table.getCellSettings(2, rowIndex).setFont(newFont(accentuatedFontStyle, 2.0F));
		table.getCellSettings(3, rowIndex).setFont(newFont(accentuatedFontStyle, 2.0F));
		table.getCellSettings(4, rowIndex).setFont(newFont(2.0F));
		// Only the label, the rounded payable amount in the gross column and the currency are
		// filled. The net and tax cells stay blank.
		table.addRow(new Object[] {
			InvoiceBundle.getString("INVOICE_TOTAL_PAYABLE") + (bilingual ? " / Total payable" : "") + ":",
			"",
			"",
			Format.formatCurrencyWithPrefix(finalSum, roundedFormat),
			bilingual ? standardMoneySuffix : moneySuffix
		});
		
		return table;
	}
	
	/**
	 * Okmany block
	 * @param heading Cim
	 * @param text Szoveges adat
	 * @param boxCount Number of empty boxes appended below the text
	 */
	public LBlock generalTextBlock(String heading, String text, int boxCount) {
		// Stacks an optional heading, an optional text and boxCount empty boxes, each with a top
		// margin of 12. A boxCount of zero or less adds no boxes.
		LBlock block = newBlock();
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		
		boolean megjegyzesOk = isset(text);
		
		// The heading is underlined only when text follows it, so a heading on its own has no
		// line.
		if (isset(heading)) {
			LTextBlock textBlock = new LTextBlock(heading, newFont(-1.0F), NORTH_WEST);
			textBlock.setMargin(new Insets(1, 2, 1, 2));
			if (megjegyzesOk) {
				textBlock.setBorder(new LLineBorder(0, 0, 1, 0, Color.black));
			}
			
			block.add(textBlock);
		}
		
		if (megjegyzesOk) {
			LTextBlock textBlock = new LTextBlock(text, newFont(-1.0F), NORTH_WEST);
			textBlock.setMargin(new Insets(1, 2, 1, 2));
			block.add(textBlock);
		}
		
		for (int i = 0; i < boxCount; i++) {
			block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));
		}
		
		return block;
	}
	
	public LLine dateBlock() {
		// Builds one left-aligned line from the configured dateline city and the invoice date. For
		// example, a city value c prints as "c, " followed by the formatted date, and an empty or
		// null city prints the date alone.
		LLine line = newLine(LInterface.ALIGN_LEFT);
		
		String city = GeneralSettings.getDatelineCity();
		
		// A missing invoice date prints as a dash.
		line.add(newBox(newText(
				(city != null && !city.isEmpty() ? (city + ", ") : "" ) + (invoice.getInvoiceDate() == null ? "-" : dateFormat.format(invoice.getInvoiceDate())),
				newFont(), WEST)));
		
		return line;
	}

	@Override
	public LBlock footerBlock(PageFormat pageFormat) {
		// Stacks the regulation text, the program and version footer line, an English version of
		// both when bilingual, and optionally the footer logo beneath. Automatic page breaks are
		// off for this block.
		LBlock mainFooterBlock = newBlock();
		mainFooterBlock.setAutoPageBreak(false);

		// Sample invoices print the sample text instead of the compliance text.
		LInterface l = newText(range.isSample() ? InvoiceBundle.getString("INVOICE_SAMPLE_REGULATIONS") : InvoiceBundle.getString("INVOICE_COMPLIANCE_REGULATIONS"),
				newFont(-1.0F), CENTER, new LSizing(100, LSizing.PERCENT));
		// When bilingual, the underline moves from the localised line to the English line, so one
		// separator sits below both.
		if (!bilingual) {
			l.setMargin(new Insets(0, 0, 2, 0)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		}
		mainFooterBlock.add(l);
		if (bilingual) {
			mainFooterBlock.add(newText(range.isSample() ? "This is a sample invoice." : "The invoice and the software the bill produced by is complianced with statutory regulations.",
				newFont(-1.0F), CENTER, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(0, 0, 2, 0))
					.setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
		}
		// Footer line: program name, public version and home page from the bundle pattern, an
		// optional print time (setting default true) and the invoice unique id.
		mainFooterBlock.add(
			newText(MessageFormat.format(
				InvoiceBundle.getString("INVOICE_PDF_FOOTER"),
				Info.getInstance().getName(), Info.getInstance().getPublicVersion(), Info.getInstance().getHomePage()) +
				(Database.getInstance().getSettings().get(key + ".footer.time", true)
                    ? (" | " + InvoiceBundle.getString("INVOICE_TIME_OF_PRINTING") + ": " + Format.getDateTimeFormat().format(Calendar.getInstance().getTime()))
                    : "")
                + " | UID: " + invoice.uniqueId,
				newFont(-1.0F), CENTER, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(2, 0, 0, 0)));
		
		if (bilingual) {
			mainFooterBlock.add(newText("Created with " + Info.getInstance().getName() + " " + Info.getInstance().getPublicVersion() + " software | Home page: " + Info.getInstance().getHomePage(),
					newFont(-1.0F), CENTER, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(2, 0, 0, 0)));
		}

		if (Database.getInstance().getSettings().get(key + ".footer.logo", true)) {
			// footer logos
			Logo logo = Logo.getFooterLogo();
			if (logo != null) {
				LBlock block = LBlock.newBlock();
				block.add(mainFooterBlock);

				LLine line = new LLine();

				ImageSizing sizing = logo.getSizing();
				LImage image = new LImage(logo);
				// Sizing 0 gives a percent of the available width. Otherwise the height is fixed
				// to a percent of the full page height, not the imageable height used in the
				// header. For example, page height 842 at 5 percent gives 42.
				if (sizing.getSizing() == 0) {
					image.setSizing(new LSizing(sizing.getPercentWidth(), LSizing.PERCENT));
				} else {
					image.setSizing(new LSizing(0, LSizing.AUTO,
							(int) (pageFormat.getHeight() * sizing.getPercentHeight() / 100d), LSizing.FIXED));
				}
				line.add(image);
				line.setHorizontalAlignment(LInterface.ALIGN_LEFT);

				block.add(line);

				return block;
			}
		}
		return mainFooterBlock;
	}
	
	@Override
	public void doBeforeConstruction(Graphics g, PageFormat pf,
		int pageIndex, int copyNumber) {
        super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
		actualPage = pageIndex + 1;
		
		// The page label is shown only for multi-page output. For example, page index 1 of 3
		// prints the localised label followed by "2 / 3", and a single page prints nothing.
		if (pageCount.intValue() > 1) {
			pageNumber.setFont(newFont(accentuatedFontStyle, 0.0F));
			pageNumber.setString(InvoiceBundle.getString("INVOICE_PAGE") + (bilingual ? " / Page" : "") + ": " + 
					(pageIndex + 1) + " / " + pageCount);
		} else {
			pageNumber.setString("");
		}
		
		if (showCopy) {
			// The copy label is one step up when bilingual and two when not, so the two stacked
			// bilingual labels take less height.
			copy.setFont(newFont(accentuatedFontStyle, bilingual ? 1.0F : 2.0F));
			// Only copy 0 can be the original, and only when originalAtFirstCopy is true. Copies
			// 1, 2 and so on are always labelled as copies.
			copy.setString((originalAtFirstCopy && copyNumber == 0)
                    ? InvoiceBundle.getString("INVOICE_ORIGINAL_COPY").toUpperCase()
                    : InvoiceBundle.getString("INVOICE_COPY").toUpperCase());
			if (bilingual) {
				foreignCopy.setFont(newFont(accentuatedFontStyle, 1.0F));
				foreignCopy.setString((originalAtFirstCopy && copyNumber == 0) ? "ORIGINAL COPY" : "COPY");
			}
		}
	}

	public boolean isBilingual() {
		return bilingual;
	}

	/**
	 * Changes only blocks built after the call and the labels set in later doBeforeConstruction
	 * runs. Blocks already built keep their language.
	 */
	public void setBilingual(boolean bilingual) {
		this.bilingual = bilingual;
	}

	/**
	 * Must be set before printing starts, because doBeforeConstruction reads it for each copy.
	 */
	public void setOriginalAtFirstCopy(boolean originalAtFirstCopy) {
		this.originalAtFirstCopy = originalAtFirstCopy;
	}
}
