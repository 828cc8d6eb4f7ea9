package net.norvoto.ws.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;

import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;

import org.junit.jupiter.api.Test;

/**
 * A printout written to PDF the way the program saves and e-mails it.
 */
class PdfPrintoutTest {

    /** A printout with a page header, a text block and a table longer than a page. */
    static class ItemsPage extends AbstractPDFPage {
        ItemsPage() {
            super("test.printout", null, "Tetelek");
        }

        @Override
        public void resetPage(PageFormat pf) {
            removeAll();
            addHeader(newText("TETELLISTA", newFont(Font.BOLD, 2f), CENTER, new LSizing(100, 12)));
            add(new LTextBlock("Megjegyzes a tetelekhez.", newFont(), WEST));
            LTable table = newTable(2, newFont(), CENTER, new LSizing(100, 12));
            table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
            table.addHeaderRow(new Object[]{"Megnevezes", "Ar"});
            for (int i = 1; i <= 80; i++) {
                table.addRow("Tetel" + i, i + "00 Ft");
            }
            add(table);
        }
    }

    /**
     * The drawing commands of a page: each page is one form drawn by the stream printer.
     */
    private static String pageText(PdfReader reader, int page) throws Exception {
        PdfDictionary xobjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        StringBuilder sb = new StringBuilder();
        for (Object key : xobjects.getKeys()) {
            PRStream form = (PRStream) PdfReader.getPdfObject(xobjects.get((PdfName) key));
            sb.append(new String(PdfReader.getStreamBytes(form), "ISO-8859-1"));
        }
        return sb.toString();
    }

    @Test
    void tableRunsOverTwoPdfPagesUnderItsHeader() throws Exception {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(40, 40, 515, 762);
        pf.setPaper(paper);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(new ItemsPage(), pf, false).print(out);

        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(2, reader.getNumberOfPages());
        String first = pageText(reader, 1);
        String second = pageText(reader, 2);
        assertTrue(first.contains("TETELLISTA") && first.contains("Megjegyzes") && first.contains("(Tetel1)"), first);
        assertTrue(second.contains("TETELLISTA") && second.contains("Megnevezes") && second.contains("Tetel80"), second);
        assertTrue(!second.contains("Megjegyzes"), second);
    }
}
