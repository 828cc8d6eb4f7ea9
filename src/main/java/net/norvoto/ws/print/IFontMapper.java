package net.norvoto.ws.print;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;

import java.awt.Font;

import net.norvoto.ws.font.Fonts;
import net.norvoto.ws.system.Log;

/**
 * Maps AWT fonts to PDF fonts, preferring bundled font resources so embedded text keeps its
 * glyphs.
 */
public class IFontMapper implements FontMapper {
	private final DefaultFontMapper defaultMapper = new DefaultFontMapper();

	/** Maps an AWT Font to a BaseFont.
	 * @param font the font to be mapped
	 * @return the mapped BaseFont
	 */
	public BaseFont awtToPdf(Font font) {
		try {
			String resourcePath = Fonts.getResourcePath(font);
			if (resourcePath == null) {
				return defaultMapper.awtToPdf(font);
			} else {
				// Bundled fonts are embedded with the Cp1250 encoding; unbundled fonts fall back
				// to the default mapper.
				return BaseFont.createFont(resourcePath, "Cp1250", true);
			}
		} catch (Exception ex) {
			Log.error("Load font: " + font.getPSName(), ex);
			// Returns null on failure; callers must tolerate a missing font.
			return null;
		}
	}

	/** Maps a BaseFont to an AWT Font.
	 * @param baseFont the BaseFont to be mapped
	 * @param size the desired font size
	 * @return the mapped Font
	 */
	public Font pdfToAwt(BaseFont baseFont, int size) {
		return defaultMapper.pdfToAwt(baseFont, size);
	}

}
