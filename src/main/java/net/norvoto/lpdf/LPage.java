package net.norvoto.lpdf;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A printout: header elements (the block's headers) at the top of every page, footer elements at the bottom of every
 * page, and the body flowing over as many pages as it needs in between, inside the imageable area
 * of the page format. Elements that do not fit the rest of a page go to the next one; blocks,
 * tables and text blocks are divided between pages. A {@link LAbstract.PageBreak} ends the page.
 * <p>
 * Subclasses build their content in {@link #resetPage(PageFormat)}.
 */
public abstract class LPage extends LBlock {

    /**
     * Builds the content of the printout for the page format.
     */
    public abstract void resetPage(PageFormat pageFormat);

    @Override
    public LPage clone() throws CloneNotSupportedException {
        return (LPage) super.clone();
    }

    /**
     * Called before a page is laid out and painted, e.g. to set the page number.
     */
    public void doBeforeConstruction(Graphics g, PageFormat pageFormat, int pageIndex, int copyNumber) {
    }

    /**
     * The number of pages the printout takes in this page format.
     */
    public int getPageCount(Graphics g, PageFormat pageFormat) {
        return paginate(g, pageFormat).size();
    }

    /**
     * Paints one page.
     */
    public void constructPage(Graphics g, PageFormat pageFormat, int pageIndex, int copyNumber) {
        doBeforeConstruction(g, pageFormat, pageIndex, copyNumber);
        List<List<LAbstract>> pages = paginate(g, pageFormat);
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return;
        }
        int x = (int) pageFormat.getImageableX();
        int y = (int) pageFormat.getImageableY();
        int w = (int) pageFormat.getImageableWidth();
        int h = (int) pageFormat.getImageableHeight();
        int top = y;
        for (LInterface e : headers) {
            top += paintInBlock(g, (LAbstract) e, x, top, w);
        }
        int fy = y + h - stackHeight(g, footers, w);
        for (LAbstract e : pages.get(pageIndex)) {
            top += paintInBlock(g, e, x, top, w);
        }
        for (LInterface e : footers) {
            fy += paintInBlock(g, (LAbstract) e, x, fy, w);
        }
    }

    private static int paintInBlock(Graphics g, LAbstract e, int x, int y, int w) {
        int ew = e.widthInBlock(g, w);
        int eh = e.getHeight(g, ew);
        e.paint(g, x + LDirection.offset(LDirection.horizontal(e.getDirection()), w, ew), y, ew, eh);
        return eh;
    }

    /**
     * Distributes the body over pages: the elements (or parts of elements) on each page.
     */
    public List<List<LAbstract>> paginate(Graphics g, PageFormat pageFormat) {
        int w = (int) pageFormat.getImageableWidth();
        int available = (int) pageFormat.getImageableHeight() - stackHeight(g, headers, w) - stackHeight(g, footers, w);
        List<List<LAbstract>> pages = new ArrayList<>();
        List<LAbstract> page = new ArrayList<>();
        int used = 0;
        Deque<LAbstract> queue = new ArrayDeque<>();
        for (LInterface e : children) {
            queue.add((LAbstract) e);
        }
        while (!queue.isEmpty()) {
            LAbstract e = queue.poll();
            if (e instanceof PageBreak) {
                if (!page.isEmpty()) {
                    pages.add(page);
                    page = new ArrayList<>();
                    used = 0;
                }
                continue;
            }
            int ew = e.widthInBlock(g, w);
            int eh = e.getHeight(g, ew);
            if (used + eh <= available) {
                page.add(e);
                used += eh;
                continue;
            }
            if (e.isSplittable()) {
                LAbstract[] parts = e.split(g, ew, available - used);
                if (parts != null && parts[0] != null && parts[0] != e) {
                    page.add(parts[0]);
                    if (parts[1] != null) {
                        queue.push(parts[1]);
                    }
                    pages.add(page);
                    page = new ArrayList<>();
                    used = 0;
                    continue;
                }
            }
            if (!page.isEmpty()) {
                // try again on a fresh page
                queue.push(e);
            } else {
                // taller than a whole page and not divisible: it goes on a page of its own
                page.add(e);
            }
            pages.add(page);
            page = new ArrayList<>();
            used = 0;
        }
        if (!page.isEmpty() || pages.isEmpty()) {
            pages.add(page);
        }
        return pages;
    }
}
