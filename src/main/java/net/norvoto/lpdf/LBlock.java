package net.norvoto.lpdf;

import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.border.Border;

/**
 * Elements one below the other, under optional header elements (framed together by the header
 * border) and above optional footer elements. Unless automatic page break is switched off, a block
 * that does not fit the rest of a page continues on the next one, breaking between (or inside) its
 * elements; the header is repeated above the continuation and the footer closes the last part.
 */
public class LBlock extends LAbstract {

    protected List<LInterface> children = new ArrayList<>();
    protected List<LInterface> headers = new ArrayList<>();
    protected List<LInterface> footers = new ArrayList<>();
    protected Border headerBorder;

    public LBlock() {
    }

    public LBlock add(LInterface element) {
        if (element != null) {
            children.add(element);
        }
        return this;
    }

    public LBlock addHeader(LInterface element) {
        if (element != null) {
            headers.add(element);
        }
        return this;
    }

    public LBlock addHeader(int index, LInterface element) {
        if (element != null) {
            headers.add(index, element);
        }
        return this;
    }

    public LBlock addFooter(LInterface element) {
        if (element != null) {
            footers.add(element);
        }
        return this;
    }

    public void setHeaderBorder(Border headerBorder) {
        this.headerBorder = headerBorder;
    }

    public void removeAll() {
        children.clear();
        headers.clear();
        footers.clear();
    }

    public List<LInterface> getChildren() {
        return children;
    }

    /**
     * The number of elements in the body.
     */
    public int getObjectCount() {
        return children.size();
    }

    @Override
    public LBlock clone() throws CloneNotSupportedException {
        LBlock c = (LBlock) super.clone();
        c.children = new ArrayList<>(children);
        c.headers = new ArrayList<>(headers);
        c.footers = new ArrayList<>(footers);
        return c;
    }

    @Override
    protected int contentWidth(Graphics g) {
        int w = 0;
        for (List<LInterface> list : List.of(headers, children, footers)) {
            for (LInterface c : list) {
                w = Math.max(w, ((LAbstract) c).getPreferredWidth(g));
            }
        }
        return w;
    }

    static int stackHeight(Graphics g, List<LInterface> elements, int width) {
        int h = 0;
        for (LInterface c : elements) {
            LAbstract a = (LAbstract) c;
            h += a.getHeight(g, a.widthInBlock(g, width));
        }
        return h;
    }

    /**
     * Height of the headers with their border.
     */
    protected int headerHeight(Graphics g, int width) {
        if (headers.isEmpty()) {
            return 0;
        }
        Insets b = headerBorder == null ? new Insets(0, 0, 0, 0) : headerBorder.getBorderInsets(null);
        return stackHeight(g, headers, width - b.left - b.right) + b.top + b.bottom;
    }

    @Override
    protected int contentHeight(Graphics g, int width) {
        return headerHeight(g, width) + stackHeight(g, children, width) + stackHeight(g, footers, width);
    }

    /**
     * Paints elements one below the other and returns the height they took.
     */
    static int paintStack(Graphics g, List<LInterface> elements, int x, int y, int w) {
        int y0 = y;
        for (LInterface c : elements) {
            LAbstract a = (LAbstract) c;
            int cw = a.widthInBlock(g, w);
            int ch = a.getHeight(g, cw);
            a.paint(g, x + LDirection.offset(LDirection.horizontal(a.getDirection()), w, cw), y, cw, ch);
            y += ch;
        }
        return y - y0;
    }

    @Override
    public void paintObject(Graphics g, int px, int py, int w, int h) {
        Insets m = margin == null ? new Insets(0, 0, 0, 0) : margin;
        int x = px + m.left;
        int y = py + m.top;
        w -= m.left + m.right;
        if (!headers.isEmpty()) {
            int hh = headerHeight(g, w);
            if (headerBorder != null) {
                headerBorder.paintBorder(null, g, x, y, w, hh);
                Insets b = headerBorder.getBorderInsets(null);
                paintStack(g, headers, x + b.left, y + b.top, w - b.left - b.right);
            } else {
                paintStack(g, headers, x, y, w);
            }
            y += hh;
        }
        y += paintStack(g, children, x, y, w);
        paintStack(g, footers, x, y, w);
    }

    @Override
    public boolean isSplittable() {
        return autoPageBreak && sizing.getHeightMode() != LSizing.FIXED;
    }

    @Override
    public LAbstract[] split(Graphics g, int width, int height) {
        Insets i = getInsets();
        int inner = width - horizontal(i);
        int avail = height - vertical(i) - headerHeight(g, inner);
        int used = 0;
        List<LInterface> head = new ArrayList<>();
        List<LInterface> tail = new ArrayList<>();
        int k = 0;
        for (; k < children.size(); k++) {
            LAbstract a = (LAbstract) children.get(k);
            if (a instanceof PageBreak) {
                if (head.isEmpty()) {
                    continue;
                }
                k++;
                break;
            }
            int cw = a.widthInBlock(g, inner);
            int ch = a.getHeight(g, cw);
            if (used + ch <= avail) {
                head.add(a);
                used += ch;
                continue;
            }
            if (a.isSplittable()) {
                LAbstract[] parts = a.split(g, cw, avail - used);
                if (parts != null && parts[0] != null && parts[1] != null) {
                    head.add(parts[0]);
                    tail.add(parts[1]);
                    k++;
                    break;
                }
            }
            if (head.isEmpty()) {
                return null;
            }
            break;
        }
        for (; k < children.size(); k++) {
            tail.add(children.get(k));
        }
        if (tail.isEmpty()) {
            if (used + stackHeight(g, footers, inner) <= avail) {
                return new LAbstract[]{this, null};
            }
            if (head.isEmpty()) {
                return null;
            }
        }
        try {
            LBlock h = clone();
            LBlock t = clone();
            h.children = head;
            h.footers = new ArrayList<>();
            t.children = tail;
            return new LAbstract[]{h, t};
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
