package net.norvoto.ws.print;

import static javax.print.attribute.standard.MediaSizeName.*;

import java.awt.print.Paper;
import java.util.Objects;

import javax.print.attribute.standard.MediaSizeName;

/**
 * This is a representation of a standard paper
 * with its size, its names and the corresponding {@link MediaSizeName}
 */

public class StandardPaper extends Paper
{
	/**
	 * This is the number of millimetres per inch, used to turn inch sizes into millimetres.
	 */
	private static final double TO_MM = 25.4d;
	/**
	 * This is the number of points per millimetre, 72 / 25.4. For example, A4 at 210 × 297 mm
	 * becomes about 595.3 × 841.9 points.
	 */
	private static final double TO_POINTS = 2.834645669291339d;
	/**
	 * This margin, in points, is taken from every side of the imageable area. For A4 that leaves
	 * about 571.3 × 817.9 points.
	 */
	private static final double MARGIN = 12d;

	/**
	 * The {@link MediaSizeName}
	 */
	public final MediaSizeName mediaSizeName;
	
	/**
	 * The standard name of this {@link StandardPaper}
	 */
	public final String standardName;

	/**
	 * The name of this {@link StandardPaper}
	 */
	public final String name;

	//Printout formats
	public static final StandardPaper[] LIST = new StandardPaper[]{
		createFromMillimeter(ISO_A0, "iso-a0", 841, 1189, "A0"),
		createFromMillimeter(ISO_A1, "iso-a1", 594, 841, "A1"),
		createFromMillimeter(ISO_A2, "iso-a2", 420, 594, "A2"),
		createFromMillimeter(ISO_A3, "iso-a3", 297, 420, "A3"),
		createFromMillimeter(ISO_A4, "iso-a4", 210, 297, "A4"),
		createFromMillimeter(ISO_A5, "iso-a5", 148, 210, "A5"),
		createFromMillimeter(ISO_A6, "iso-a6", 105, 148, "A6"),
		createFromMillimeter(ISO_A7, "iso-a7", 74, 105, "A7"),
		createFromMillimeter(ISO_A8, "iso-a8", 52, 74, "A8"),
		createFromMillimeter(ISO_A9, "iso-a9", 37, 52, "A9"),
		createFromMillimeter(ISO_A10, "iso-a10", 26, 37, "A10"),
		createFromMillimeter(ISO_B0, "iso-b0", 1000, 1414, "B0"),
		createFromMillimeter(ISO_B1, "iso-b1", 707, 1000, "B1"),
		createFromMillimeter(ISO_B2, "iso-b2", 500, 707, "B2"),
		createFromMillimeter(ISO_B3, "iso-b3", 353, 500, "B3"),
		createFromMillimeter(ISO_B4, "iso-b4", 250, 353, "B4"),
		createFromMillimeter(ISO_B5, "iso-b5", 176, 250, "B5"),
		createFromMillimeter(ISO_B6, "iso-b6", 125, 176, "B6"),
		createFromMillimeter(ISO_B7, "iso-b7", 88, 125, "B7"),
		createFromMillimeter(ISO_B8, "iso-b8", 62, 88, "B8"),
		createFromMillimeter(ISO_B9, "iso-b9", 44, 62, "B9"),
		createFromMillimeter(ISO_B10, "iso-b10", 31, 44, "B10"),
		createFromInch(NA_LETTER, "na-letter", 8.5d, 11d, "North American Letter"),
		createFromInch(NA_LEGAL, "na-legal", 8.5d, 14d, "North American Legal"),
		createFromInch(NA_8X10, "na-8x10", 8d, 10d, "North American 8x10 inch"),
		createFromInch(NA_5X7, "na-5x7", 5d, 7d, "North American 5x7 inch"),
		createFromInch(EXECUTIVE, "executive", 7.25d, 10.5d, "Executive"),
		createFromInch(FOLIO, "folio", 8.5d, 13d, "Folio"),
		createFromMillimeter(INVOICE, "invoice", 139.7d, 215.9d, "Invoice"),
		createFromInch(TABLOID, "tabloid", 11d, 17d, "Tabloid"),
		createFromInch(LEDGER, "ledger", 17d, 11d, "Ledger"),
		createFromMillimeter(QUARTO, "quarto", 215d, 275d, "Quarto"),
		createFromMillimeter(ISO_C0, "iso-c0", 917d, 1297d, "C0"),
		createFromMillimeter(ISO_C1, "iso-c1", 648d, 917d, "C1"),
		createFromMillimeter(ISO_C2, "iso-c2", 458d, 648d, "C2"),
		createFromMillimeter(ISO_C3, "iso-c3", 324d, 458d, "C3"),
		createFromMillimeter(ISO_C4, "iso-c4", 229d, 324d, "C4"),
		createFromMillimeter(ISO_C5, "iso-c5", 162d, 229d, "C5"),
		createFromMillimeter(ISO_C6, "iso-c6", 114d, 162d, "C6"),
		createFromMillimeter(ISO_DESIGNATED_LONG, "iso-designated-long", 110d, 220d, "ISO Designated Long size"),
		createFromInch(NA_10X13_ENVELOPE, "na-10x13-envelope", 10d, 13d, "North American 10x13 inch"),
		createFromInch(NA_9X12_ENVELOPE, "na-9x12-envelope", 9d, 12d, "North American 9x12 inch"),
		createFromInch(NA_7X9_ENVELOPE, "na-7x9-envelope", 7d, 9d, "North American 7x9 inch envelope"),
		createFromInch(NA_9X11_ENVELOPE, "na-9x11-envelope", 9d, 11d, "North American 9x11 inch envelope"),
		createFromInch(NA_10X14_ENVELOPE, "na-10x14-envelope", 10d, 14d, "North American 10x14 inch envelope"),
		createFromInch(NA_6X9_ENVELOPE, "na-6x9-envelope", 6d, 9d, "North American 6x9 inch envelope"),
		createFromInch(NA_10X15_ENVELOPE, "na-10x15-envelope", 10d, 15d, "North American 10x15 inch envelope"),
		createFromMillimeter(MONARCH_ENVELOPE, "monarch-envelope", 98d, 190d, "Monarch envelope"),
		createFromMillimeter(JIS_B0, "jis-b0", 1030d, 1456d, "Japanese B0"),
		createFromMillimeter(JIS_B1, "jis-b1", 728d, 1030d, "Japanese B1"),
		createFromMillimeter(JIS_B2, "jis-b2", 515d, 728d, "Japanese B2"),
		createFromMillimeter(JIS_B3, "jis-b3", 364d, 515d, "Japanese B3"),
		createFromMillimeter(JIS_B4, "jis-b4", 257d, 364d, "Japanese B4"),
		createFromMillimeter(JIS_B5, "jis-b5", 182d, 257d, "Japanese B5"),
		createFromMillimeter(JIS_B6, "jis-b6", 128d, 182d, "Japanese B6"),
		createFromMillimeter(JIS_B7, "jis-b7", 91d, 128d, "Japanese B7"),
		createFromMillimeter(JIS_B8, "jis-b8", 64d, 91d, "Japanese B8"),
		createFromMillimeter(JIS_B9, "jis-b9", 45d, 64d, "Japanese B9"),
		createFromMillimeter(JIS_B10, "jis-b10", 32d, 45d, "Japanese B10"),
		createFromInch(A, "a", 8.5d, 11d, "Engineering ANSI A"),
		createFromInch(B, "b", 11d, 17d, "Engineering ANSI B"),
		createFromInch(C, "c", 17d, 22d, "Engineering ANSI C"),
		createFromInch(D, "d", 22d, 34d, "Engineering ANSI D"),
		createFromInch(E, "e", 34d, 44d, "Engineering ANSI E"),
		createFromMillimeter(null, "arch-a", 229d, 305d, "Architectural A"),
		createFromMillimeter(null, "arch-b", 305d, 457d, "Architectural B"),
		createFromMillimeter(null, "arch-c", 457d, 610d, "Architectural C"),
		createFromMillimeter(null, "arch-d", 610d, 914d, "Architectural D"),
		createFromMillimeter(null, "arch-e", 914d, 1219d, "Architectural E"),
		createFromMillimeter(JAPANESE_POSTCARD, "japanese-postcard", 100d, 148d, "Japanese Postcard"),
		createFromMillimeter(JAPANESE_DOUBLE_POSTCARD, "oufuko-postcard", 148d, 200d, "Oufuko Postcard"),
		createFromMillimeter(ITALY_ENVELOPE, "italian-envelope", 110d, 230d, "Italian Envelope"),
		createFromInch(PERSONAL_ENVELOPE, "personal-envelope", 3.625d, 6.5d, "Personal Envelope"),
		createFromInch(NA_NUMBER_9_ENVELOPE, "na-number-9-envelope", 3.875d, 8.875d, "North American number 9 business envelope"),
		createFromInch(NA_NUMBER_10_ENVELOPE, "na-number-10-envelope", 4.125d, 9.5d, "North American number 10 business envelope"),
		createFromInch(NA_NUMBER_11_ENVELOPE, "na-number-11-envelope", 4.5d, 10.375d, "North American Number 11 Envelope"),
		createFromInch(NA_NUMBER_12_ENVELOPE, "na-number-12-envelope", 4.75d, 11d, "North American Number 12 Envelope"),
		createFromInch(NA_NUMBER_14_ENVELOPE, "na-number-14-envelope", 5d, 11.5d, "North American Number 14 Envelope")
	};

	/**
	 * Instantiates a new instance of {@link StandardPaper}
	 * @param mediaSizeName The {@link MediaSizeName}
	 * @param standardName the standard name of this {@link StandardPaper}
	 * @param width The width in mm
	 * @param height The height in mm
	 * @param name The name of the standard
	 */
	public StandardPaper(MediaSizeName mediaSizeName, String standardName, double width, double height, String name)
	{
		// width and height are always millimetres here. The inch entries are converted by
		// createFromInch before they reach this constructor.
		this.mediaSizeName = mediaSizeName;
		this.standardName = standardName;

		// The paper size is stored in points, as java.awt.print.Paper expects.
		super.setSize(width * TO_POINTS, height * TO_POINTS);
		// The imageable area starts at MARGIN on both axes and shrinks each dimension by two
		// margins. A paper smaller than 24 points on a side would get a negative extent, but the
		// smallest entry, A10 at 26 mm, is about 73.7 points wide.
		super.setImageableArea(
	               MARGIN,
	               MARGIN,
	               width * TO_POINTS - MARGIN * 2d,
	               height * TO_POINTS - MARGIN * 2d);

		this.name = name;
	}

	/**
	 * Instantiates a new instance of {@link StandardPaper} from a size in millimeters
	 * @param mediaSizeName The {@link MediaSizeName}
	 * @param standardName the standard name of this {@link StandardPaper}
	 * @param width The width in mm
	 * @param height The height in mm
	 * @param name The name of the standard
	 */
	private static StandardPaper createFromMillimeter(MediaSizeName mediaSizeName, String standardName, double width, double height, String name)
	{
		// This only forwards its arguments, because the constructor already takes millimetres.
		return new StandardPaper(mediaSizeName, standardName, width, height, name);
	}

	/**
	 * Instantiates a new instance of {@link StandardPaper} from a size in inches
	 * @param mediaSizeName The {@link MediaSizeName}
	 * @param standardName the standard name of this {@link StandardPaper}
	 * @param width The width in inches
	 * @param height The height in inches
	 * @param name The name of the standard
	 */
	private static StandardPaper createFromInch(MediaSizeName mediaSizeName, String standardName, double width, double height, String name)
	{
		// An inch size becomes millimetres here, then points in the constructor. Letter width 8.5
		// in gives 215.9 mm, which gives 612 points.
		return new StandardPaper(mediaSizeName, standardName, width * TO_MM, height * TO_MM, name);
	}

	/**
	 * Gets the paper that corresponds to the standard name
	 * @param standardName the name to use for searching
	 * @return The corresponding {@link StandardPaper} or {@code null}
	 * 			if not found
	 */
	public static StandardPaper getPaperForStandardName(String standardName)
	{
		// This is a linear scan, and the first entry with an equal standard name wins.
		// Objects.equals accepts a null argument, and no entry has a null standard name, so a null
		// argument returns null.
		for(StandardPaper paper : LIST)
			if(Objects.equals(standardName, paper.standardName))
				return paper;

		return null;
	}

	/**
	 * Gets the paper that corresponds to the name
	 * @param name the name to use for searching
	 * @return The corresponding {@link StandardPaper} or {@code null}
	 * 			if not found
	 */
	public static StandardPaper getPaperForName(String name)
	{
		// The first entry with an equal display name wins. Letter and ANSI A share a size but have
		// different names, so each name finds its own entry.
		for(StandardPaper paper : LIST)
			if(Objects.equals(name, paper.name))
				return paper;

		return null;
	}

	/**
	 * The display name is returned so the paper can be listed directly in user-facing components.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
