package net.norvoto.ws.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LImage;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LText;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.system.Info;

/**
 * This is a class that represents a page wrapper 
 * that adds italic and bold
 * This class has a header generator and a footer generator
 */

public class SimpleStyledPdfPage extends AbstractPDFPage
{
	/**
	 * The accentuated font style
	 */
	protected int accentuatedFontStyle;

	/**
	 * The page number {@link LText}, it's updated
	 * while the page is being built
	 */
	protected final LText pageNumber = newText("", 
		newFont(accentuatedFontStyle, -1f), WEST, new LSizing(33, LSizing.PERCENT));

	/**
	 * The empty constructor
	 */
	protected SimpleStyledPdfPage() {}

	/**
	 * Instantiates a new instance of {@link SimpleStyledPdfPage}
	 * @param key The key of the printout, used for serialization 
	 * 			and settings saving
	 * @param settingsDialogClass The class of the setting dialog
	 * @param name The name of the printout
	 */
	protected SimpleStyledPdfPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name)
	{
		super(key, settingsDialogClass, name);
	}

	/**
	 * Instantiates a new instance of {@link SimpleStyledPdfPage}
	 * @param key The key of the printout, used for serialization 
	 * 			and settings saving
	 * @param settingsDialogClass The class of the setting dialog
	 * @param name The name of the printout
	 * @param databaseObject The database object if the printout is 
	 * 			related to it
	 */
	protected SimpleStyledPdfPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name, AbstractDatabaseObject databaseObject)
	{
		super(key, settingsDialogClass, name, databaseObject);
	}

	/**
	 * Generates the header of the printout
	 * @param title The title of the printout
	 * @param id The id of the object
	 * @param pageFormat The {@link PageFormat} of the printout
	 * @return A {@link LAbstract} instance containing the header
	 */
	protected LAbstract headerBlock(String title, Integer id, PageFormat pageFormat)
	{
		//Our header line
		LLine mainHeaderLine = newLine(CENTER, new LSizing(100, LSizing.PERCENT));

		//West
		mainHeaderLine.add(pageNumber);

        //Center
		mainHeaderLine.add(newText(title,
            newFont(accentuatedFontStyle, 3f),
            CENTER,
            new LSizing( 33, LSizing.PERCENT ) ) );

        //East
		mainHeaderLine.add( newText((id != null && Database.getInstance().getSettings().get(key+".header.id", true)) ? 
            PrintBundle.getString("PRINTOUT_ID")+": "+insert(id) : "",
            newFont(accentuatedFontStyle, 1f),
            EAST,
            new LSizing( 33, LSizing.PERCENT ) ) );

		// When the application is not activated, the logo is shown whatever the ".header.logo"
		// setting says, because the setting is only read in the activated case.
		if(!Configuration.getInstance().isApplicationActivated() ||
			Database.getInstance().getSettings().get(key+".header.logo", true))
		{
			Logo headerLogo = Logo.getHeaderLogo();

            // With no header logo configured, the method falls through and returns the bare header
            // line.
            if(headerLogo != null)
            {
                LBlock block = LBlock.newBlock();

                //If we have the logo, we print it on its own line above the header
                LLine logoLine = new LLine();

                ImageSizing logoSizing = headerLogo.getSizing();
                LImage lImage = new LImage(headerLogo);

                // A sizing of 0 sizes the logo by the width percentage. Any other sizing derives a
                // fixed height from the page height. For example, a page height of 842 points at
                // 10 % gives (int) 84.2 = 84.
                if(logoSizing.getSizing() == 0)
                    lImage.setSizing(new LSizing(logoSizing.getPercentWidth(), LSizing.PERCENT));
                else
                    lImage.setSizing(new LSizing(0, LSizing.AUTO, (int)(pageFormat.getHeight() * logoSizing.getPercentHeight() / 100.0d), LSizing.FIXED));
                logoLine.add(lImage);

                logoLine.setHorizontalAlignment(ALIGN_LEFT);

                block.add(logoLine);
                // The logo line is added before the header line, so the logo prints above it.
                block.add(mainHeaderLine);

                return block;
            }
		}

		// This single line is returned when the logo is disabled or missing.
		return mainHeaderLine;
	}

	/**
	 * Generates the footer of the printout
	 * @param pageFormat The {@link PageFormat} of the printout
	 * @return A {@link LAbstract} instance containing the footer
	 */
	protected LAbstract footerBlock(PageFormat pageFormat)
	{
		//Our footer line
		LLine mainFooterLine = newLine(ALIGN_CENTER);

		//Center
		mainFooterLine.add(newBox(
			newText(MessageFormat.format(
			 	PrintBundle.getString("PRINTOUT_FOOTER_TEXT"), 
			 	Info.getInstance().getName(), 
			 	Info.getInstance().getPublicVersion(), 
			 	Info.getInstance().getHomePage())+(
				Database.getInstance().getSettings().get(key+".footer.time", true) ? 
				" | "+PrintBundle.getString("PRINTOUT_TIME_OF_PRINTING")+": "+
			 		Format.getDateTimeFormat().format(Calendar.getInstance().getTime()) : 
			 	""), newFont(-2f), CENTER),
			CENTER,
			AUTO_SIZING,
			BorderFactory.createEmptyBorder(5,0,0,0)));

		// As in the header, an application that is not activated always gets the footer logo.
		if(!Configuration.getInstance().isApplicationActivated() ||
			Database.getInstance().getSettings().get(key+".footer.logo", true))
		{
			Logo footerLogo = Logo.getFooterLogo();

            if(footerLogo != null)
            {
                LBlock block = LBlock.newBlock();
                // The footer line is added first, so the logo prints below it.
                block.add(mainFooterLine);

                //If we have the logo, we print it on its own line below the footer
                LLine logoLine = new LLine();

                ImageSizing logoSizing = footerLogo.getSizing();
                LImage lImage = new LImage(footerLogo);

                // This uses the same sizing rule as the header logo: width percentage when sizing
                // is 0, otherwise a height derived from the page height.
                if(logoSizing.getSizing() == 0)
                    lImage.setSizing(new LSizing(logoSizing.getPercentWidth(), LSizing.PERCENT));
                else
                    lImage.setSizing(new LSizing(0, LSizing.AUTO, (int)(pageFormat.getHeight() * logoSizing.getPercentHeight() / 100.0d), LSizing.FIXED));
                logoLine.add(lImage);

                logoLine.setHorizontalAlignment(ALIGN_LEFT);

                block.add(logoLine);

                return block;
            }
		}

		return mainFooterLine;
	}

	@Override
	public synchronized void resetPage(PageFormat pageFormat)
	{
		// The style must be reread before the font is rebuilt, because the font takes its style
		// from accentuatedFontStyle.
		resetStyle();

		//We reset the page number font 
		pageNumber.setFont(newFont(accentuatedFontStyle, -1f));
	}

	/**
	 * Resets the printout style from db
	 */
	protected void resetStyle()
	{
		// The style is cleared first so bits from a previous reset do not stay set after a setting
		// is turned off. With both settings at their default, the style is BOLD | ITALIC.
		accentuatedFontStyle = 0;

		//Getting the printout style
		if(Database.getInstance().getSettings().get(key+".look.bold", true))
			accentuatedFontStyle |= Font.BOLD;
		if(Database.getInstance().getSettings().get(key+".look.italic", true))
			accentuatedFontStyle |= Font.ITALIC;
	}

	/**
	 * The superclass runs first, and the page number text is set after it.
	 */
	@Override
	public void doBeforeConstruction(Graphics graphics, PageFormat pageFormat, int pageIndex, int copyNumber)
	{
		// pageIndex is zero-based, so the first of three pages reads "1 / 3". A single-page
		// printout shows no page number at all.
		super.doBeforeConstruction(graphics, pageFormat, pageIndex, copyNumber);

		//We set the page number
		if(pageCount.intValue() > 1)
			pageNumber.setString(PrintBundle.getString("PAGE") + ": " + (pageIndex+1) + " / " + pageCount);
		else
			pageNumber.setString("");
	}
}
