package net.norvoto.lpdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Layout rules of the page layout library: wrapping, page breaks and tables split between pages.
 */
class LayoutTest {

    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

    private static Graphics2D graphics() {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    }

    static PageFormat format(double width, double height) {
        PageFormat pf = new PageFormat();
        Paper p = new Paper();
        p.setSize(width, height);
        p.setImageableArea(0, 0, width, height);
        pf.setPaper(p);
        return pf;
    }

    /** A page whose content the test puts in. */
    static class Page extends LPage {
        @Override
        public void resetPage(PageFormat pageFormat) {
        }
    }

    @Test
    void textWrapsBetweenWordsBreaksLongWordsAndChopsWhenAsked() {
        FontMetrics fm = graphics().getFontMetrics(FONT);
        int width = fm.stringWidth("alma korte");
        List<String> lines = LText.lines("alma korte szilva\nbarack", fm, width, false);
        assertEquals(List.of("alma korte", "szilva", "barack"), lines);
        for (String l : LText.lines("abcdefghijklmnopqrstuvwxyz", fm, fm.stringWidth("abcde"), false)) {
            assertTrue(fm.stringWidth(l) <= fm.stringWidth("abcde"), l);
        }
        assertEquals(List.of("alma"), LText.lines("alma korte", fm, fm.stringWidth("alma k") - 1, true).subList(0, 1).stream()
                .map(String::trim).toList());
    }

    @Test
    void bodyFlowsOntoNewPagesAndPageBreakEndsThePage() {
        Graphics2D g = graphics();
        int line = g.getFontMetrics(FONT).getHeight();
        Page page = new Page();
        page.addHeader(new LText("fejlec", FONT));
        page.addFooter(new LText("lablec", FONT));
        // room for 5 lines between header and footer
        PageFormat pf = format(300, line * 7);
        for (int i = 0; i < 7; i++) {
            page.add(new LText("sor " + i, FONT));
        }
        page.add(new LAbstract.PageBreak());
        page.add(new LText("utolso", FONT));
        List<List<LAbstract>> pages = page.paginate(g, pf);
        assertEquals(3, pages.size());
        assertEquals(5, pages.get(0).size());
        assertEquals(2, pages.get(1).size());
        assertEquals(1, pages.get(2).size());
        assertEquals(3, page.getPageCount(g, pf));
    }

    @Test
    void blockIsDividedButBlockWithoutAutoPageBreakMovesWhole() {
        Graphics2D g = graphics();
        int line = g.getFontMetrics(FONT).getHeight();
        PageFormat pf = format(300, line * 4);
        Page page = new Page();
        page.add(new LText("elso", FONT));
        LBlock block = LAbstract.newBlock();
        for (int i = 0; i < 5; i++) {
            block.add(new LText("b" + i, FONT));
        }
        page.add(block);
        List<List<LAbstract>> pages = page.paginate(g, pf);
        assertEquals(2, pages.size());
        assertEquals(3, ((LBlock) pages.get(0).get(1)).getObjectCount());
        assertEquals(2, ((LBlock) pages.get(1).get(0)).getObjectCount());

        block.setAutoPageBreak(false);
        pages = page.paginate(g, pf);
        assertEquals(1, pages.get(0).size());
        assertEquals(block, pages.get(1).get(0));
    }

    @Test
    void tableSplitsBetweenRowsAndRepeatsItsHeader() {
        Graphics2D g = graphics();
        int line = g.getFontMetrics(FONT).getHeight();
        LTable table = new LTable(2, FONT);
        table.addHeaderRow(new Object[]{"Nev", "Ar"});
        for (int i = 0; i < 10; i++) {
            table.addRow("tetel " + i, i + " Ft");
        }
        // header and 3 rows fit
        LAbstract[] parts = table.split(g, 300, line * 4 + line / 2);
        LTable head = (LTable) parts[0];
        LTable tail = (LTable) parts[1];
        assertEquals(line * 4, head.getHeight(g, 300));
        // 7 rows left, under the repeated header
        assertEquals(line * 8, tail.getHeight(g, 300));
        // no room for a row under the header: nothing to put on this page
        assertNull(tail.split(g, 300, line + line / 2));
    }

    @Test
    void preferredColumnsFitTheirWidestCellAndAutoColumnsShareTheRest() {
        Graphics2D g = graphics();
        FontMetrics fm = g.getFontMetrics(FONT);
        LTable table = new LTable(3, FONT);
        table.setSizing(0, 0, LSizing.PREFERRED);
        table.setSizing(2, 20, LSizing.PERCENT);
        table.addRow("1.", "megnevezes", "x");
        table.addRow("100.", "masik", "y");
        int[] w = table.columnWidths(g, 400);
        assertEquals(fm.stringWidth("100.") + 1, w[0]);
        assertEquals(80, w[2]);
        assertEquals(400 - w[0] - 80, w[1]);
    }
}
