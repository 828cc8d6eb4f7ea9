package net.norvoto.lpdf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.border.Border;

/**
 * Rows of cells under a header. Header rows (and header elements spanning the whole width) are
 * repeated on every page the table runs over; body rows break between pages. A row of cells holds
 * texts (any object, printed with toString, null as empty) or elements; {@link #add(LInterface)}
 * puts an element across the whole width between the rows.
 * <p>
 * The look of a cell comes from its own settings, then its column's, then its area's (header, body
 * or footer), then the table's: the first one that sets a property wins.
 * <p>
 * Column widths: fixed and percent columns get their width, preferred columns the width of their
 * widest cell, and auto columns (the default) share what is left.
 */
public class LTable extends LBlock {

    /**
     * Look of cells. Properties left null are taken from the next level.
     */
    public static class Settings {

        protected Font font;
        protected Insets margin;
        protected Border border;
        protected Integer direction;
        protected Boolean chopped;
        protected Boolean crossed;
        protected Color background;

        public Settings setFont(Font font) {
            this.font = font;
            return this;
        }

        public Font getFont() {
            return font;
        }

        public Settings setMargin(Insets margin) {
            this.margin = margin;
            return this;
        }

        public Insets getMargin() {
            return margin;
        }

        public Settings setBorder(Border border) {
            this.border = border;
            return this;
        }

        public Border getBorder() {
            return border;
        }

        public Settings setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Settings setChopped(boolean chopped) {
            this.chopped = chopped;
            return this;
        }

        public Settings setCrossed(boolean crossed) {
            this.crossed = crossed;
            return this;
        }

        public Settings setBackground(Color background) {
            this.background = background;
            return this;
        }
    }

    /**
     * The table-wide settings, the last level asked.
     */
    public static class TableSettings extends Settings {
    }

    /**
     * Settings of one column of an area, with settings for single cells of it.
     */
    public static class ColumnSettings extends Settings {

        private final Map<Integer, Settings> cells = new HashMap<>();

        public Settings getCellSettings(int row) {
            return cells.computeIfAbsent(row, r -> new Settings());
        }

        Settings cell(int row) {
            return cells.get(row);
        }
    }

    /**
     * Settings of the header, the body or the footer.
     */
    public static class AreaSettings extends Settings {

        private final Map<Integer, ColumnSettings> columns = new HashMap<>();

        public ColumnSettings getColumnSettings(int column) {
            return columns.computeIfAbsent(column, c -> new ColumnSettings());
        }

        ColumnSettings column(int column) {
            return columns.get(column);
        }
    }

    /**
     * A row: either cells or one element across the table.
     */
    private static class Row {

        final Object[] cells;
        final LAbstract element;
        final int index;
        Color background;

        Row(Object[] cells, LAbstract element, int index) {
            this.cells = cells;
            this.element = element;
            this.index = index;
        }
    }

    /** The look a cell ends up with. */
    private static class Look {

        Font font;
        Insets margin;
        Border border;
        int direction;
        boolean chopped;
        boolean crossed;
        Color background;
    }

    private final int columns;
    private final TableSettings settings = new TableSettings();
    private final AreaSettings headerSettings = new AreaSettings();
    private final AreaSettings bodySettings = new AreaSettings();
    private final AreaSettings footerSettings = new AreaSettings();
    private final LSizing[] columnSizing;
    private Insets bodyMargin;
    private List<Row> headerRows = new ArrayList<>();
    private List<Row> bodyRows = new ArrayList<>();
    private List<Row> footerRows = new ArrayList<>();
    private int headerRowCount;
    private int bodyRowCount;
    private int footerRowCount;
    /** The whole table, whose rows decide the column widths of every part of it. */
    private LTable source = this;

    public LTable(int columns, Font font) {
        this.columns = columns;
        this.columnSizing = new LSizing[columns];
        settings.setFont(font);
    }

    public int getColumnCount() {
        return columns;
    }

    public void addHeaderRow(Object[] cells) {
        headerRows.add(new Row(cells, null, headerRowCount++));
    }

    @Override
    public LTable addHeader(LInterface element) {
        headerRows.add(new Row(null, (LAbstract) element, -1));
        return this;
    }

    @Override
    public LTable addHeader(int index, LInterface element) {
        headerRows.add(index, new Row(null, (LAbstract) element, -1));
        return this;
    }

    public void addRow(Object... cells) {
        bodyRows.add(new Row(cells, null, bodyRowCount++));
    }

    /**
     * Adds a body row whose cells have the given background (null for none) unless their settings
     * give one.
     */
    public void addRow(Object[] cells, Color background) {
        Row r = new Row(cells, null, bodyRowCount++);
        r.background = background;
        bodyRows.add(r);
    }

    @Override
    public LTable add(LInterface element) {
        bodyRows.add(new Row(null, (LAbstract) element, -1));
        return this;
    }

    public void addFooterRow(Object[] cells) {
        footerRows.add(new Row(cells, null, footerRowCount++));
    }

    @Override
    public LTable addFooter(LInterface element) {
        footerRows.add(new Row(null, (LAbstract) element, -1));
        return this;
    }

    /**
     * The number of body rows of cells added so far; the next row added gets this index.
     */
    public int getRowCount() {
        return bodyRowCount;
    }

    public TableSettings getSettings() {
        return settings;
    }

    public AreaSettings getHeaderSettings() {
        return headerSettings;
    }

    public AreaSettings getBodySettings() {
        return bodySettings;
    }

    public AreaSettings getFooterSettings() {
        return footerSettings;
    }

    public ColumnSettings getColumnSettings(int column) {
        return bodySettings.getColumnSettings(column);
    }

    public ColumnSettings getHeaderColumnSettings(int column) {
        return headerSettings.getColumnSettings(column);
    }

    public ColumnSettings getFooterColumnSettings(int column) {
        return footerSettings.getColumnSettings(column);
    }

    public Settings getCellSettings(int column, int row) {
        return bodySettings.getColumnSettings(column).getCellSettings(row);
    }

    public void setSizing(int column, int value, int mode) {
        columnSizing[column] = new LSizing(value, mode);
    }

    public void setBodyMargin(Insets bodyMargin) {
        this.bodyMargin = bodyMargin;
    }

    @Override
    public LTable clone() throws CloneNotSupportedException {
        LTable c = (LTable) super.clone();
        c.headerRows = new ArrayList<>(headerRows);
        c.bodyRows = new ArrayList<>(bodyRows);
        c.footerRows = new ArrayList<>(footerRows);
        return c;
    }

    // ---------------------------------------------------------------- looks

    private Look look(AreaSettings area, int column, int row) {
        ColumnSettings cs = area.column(column);
        Settings cell = cs == null ? null : cs.cell(row);
        Settings[] chain = {cell, cs, area, settings};
        Look l = new Look();
        l.direction = NORTH_WEST;
        l.margin = new Insets(0, 0, 0, 0);
        boolean fd = false, fm = false, fb = false, fc = false, fx = false, fbg = false;
        for (Settings s : chain) {
            if (s == null) {
                continue;
            }
            if (l.font == null) {
                l.font = s.font;
            }
            if (!fm && s.margin != null) {
                l.margin = s.margin;
                fm = true;
            }
            if (!fb && s.border != null) {
                l.border = s.border;
                fb = true;
            }
            if (!fd && s.direction != null) {
                l.direction = s.direction;
                fd = true;
            }
            if (!fc && s.chopped != null) {
                l.chopped = s.chopped;
                fc = true;
            }
            if (!fx && s.crossed != null) {
                l.crossed = s.crossed;
                fx = true;
            }
            if (!fbg && s.background != null) {
                l.background = s.background;
                fbg = true;
            }
        }
        return l;
    }

    private static Insets cellInsets(Look l) {
        Insets b = l.border == null ? new Insets(0, 0, 0, 0) : l.border.getBorderInsets(null);
        return new Insets(b.top + l.margin.top, b.left + l.margin.left, b.bottom + l.margin.bottom, b.right + l.margin.right);
    }

    private static FontMetrics metrics(Graphics g, Look l) {
        return l.font == null ? g.getFontMetrics() : g.getFontMetrics(l.font);
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private int cellPreferredWidth(Graphics g, AreaSettings area, Row r, int c) {
        Look l = look(area, c, r.index);
        Insets i = cellInsets(l);
        Object o = c < r.cells.length ? r.cells[c] : null;
        int w;
        if (o instanceof LAbstract) {
            w = ((LAbstract) o).getPreferredWidth(g);
        } else {
            FontMetrics fm = metrics(g, l);
            w = 0;
            for (String s : text(o).split("\n", -1)) {
                w = Math.max(w, fm.stringWidth(s));
            }
            w = w == 0 ? 0 : w + 1;
        }
        return w + i.left + i.right;
    }

    private int cellHeight(Graphics g, AreaSettings area, Row r, int c, int width) {
        Look l = look(area, c, r.index);
        Insets i = cellInsets(l);
        Object o = c < r.cells.length ? r.cells[c] : null;
        int inner = Math.max(0, width - i.left - i.right);
        int h;
        if (o instanceof LAbstract) {
            LAbstract a = (LAbstract) o;
            h = a.getHeight(g, a.widthInBlock(g, inner));
        } else {
            FontMetrics fm = metrics(g, l);
            h = Math.max(1, LText.lines(text(o), fm, inner, l.chopped).size()) * fm.getHeight();
        }
        return h + i.top + i.bottom;
    }

    /**
     * Column widths for the given inner width, from every row of the whole table.
     */
    int[] columnWidths(Graphics g, int width) {
        int[] w = new int[columns];
        boolean[] auto = new boolean[columns];
        boolean[] preferred = new boolean[columns];
        int sum = 0;
        int autos = 0;
        for (int c = 0; c < columns; c++) {
            LSizing s = source.columnSizing[c];
            int r = s == null ? -1 : s.resolveWidth(width);
            if (r >= 0) {
                w[c] = r;
            } else if (s != null && s.getWidthMode() == LSizing.PREFERRED) {
                preferred[c] = true;
                w[c] = source.preferredColumnWidth(g, c);
            } else {
                auto[c] = true;
                autos++;
                continue;
            }
            sum += w[c];
        }
        int rest = width - sum;
        if (rest < 0) {
            int pw = 0;
            for (int c = 0; c < columns; c++) {
                pw += preferred[c] ? w[c] : 0;
            }
            for (int c = 0; c < columns && pw > 0; c++) {
                if (preferred[c]) {
                    w[c] = Math.max(0, w[c] + rest * w[c] / pw);
                }
            }
            rest = 0;
        }
        if (autos > 0) {
            for (int c = 0; c < columns; c++) {
                if (auto[c]) {
                    w[c] = rest / autos;
                }
            }
        } else if (rest > 0 && columns > 0) {
            int count = 0;
            for (boolean p : preferred) {
                count += p ? 1 : 0;
            }
            for (int c = 0; c < columns; c++) {
                if (count == 0 || preferred[c]) {
                    w[c] += rest / (count == 0 ? columns : count);
                }
            }
        }
        return w;
    }

    private int preferredColumnWidth(Graphics g, int c) {
        int w = 0;
        for (Row r : headerRows) {
            if (r.cells != null) {
                w = Math.max(w, cellPreferredWidth(g, headerSettings, r, c));
            }
        }
        for (Row r : bodyRows) {
            if (r.cells != null) {
                w = Math.max(w, cellPreferredWidth(g, bodySettings, r, c));
            }
        }
        for (Row r : footerRows) {
            if (r.cells != null) {
                w = Math.max(w, cellPreferredWidth(g, footerSettings, r, c));
            }
        }
        return w;
    }

    private int rowHeight(Graphics g, AreaSettings area, Row r, int[] widths, int width) {
        if (r.element != null) {
            return r.element.getHeight(g, r.element.widthInBlock(g, width));
        }
        int h = 0;
        for (int c = 0; c < columns; c++) {
            h = Math.max(h, cellHeight(g, area, r, c, widths[c]));
        }
        return h;
    }

    private int rowsHeight(Graphics g, AreaSettings area, List<Row> rows, int[] widths, int width) {
        int h = 0;
        for (Row r : rows) {
            h += rowHeight(g, area, r, widths, width);
        }
        return h;
    }

    private int headerHeight(Graphics g, int[] widths, int width) {
        if (headerRows.isEmpty()) {
            return 0;
        }
        Insets b = headerBorder == null ? new Insets(0, 0, 0, 0) : headerBorder.getBorderInsets(null);
        return rowsHeight(g, headerSettings, headerRows, widths, width - b.left - b.right) + b.top + b.bottom;
    }

    private int bodyHeight(Graphics g, List<Row> rows, int[] widths, int width) {
        Insets m = bodyMargin == null ? new Insets(0, 0, 0, 0) : bodyMargin;
        return rowsHeight(g, bodySettings, rows, widths, width - m.left - m.right) + m.top + m.bottom;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected int contentWidth(Graphics g) {
        int w = 0;
        for (int c = 0; c < columns; c++) {
            w += source.preferredColumnWidth(g, c);
        }
        return w;
    }

    @Override
    protected int contentHeight(Graphics g, int width) {
        int[] widths = columnWidths(g, bodyWidth(width));
        return headerHeight(g, widths, width) + bodyHeight(g, bodyRows, widths, width)
                + rowsHeight(g, footerSettings, footerRows, widths, width);
    }

    /**
     * The width the columns share: the body's, inside its margin.
     */
    private int bodyWidth(int width) {
        return bodyMargin == null ? width : width - bodyMargin.left - bodyMargin.right;
    }

    @Override
    public void paintObject(Graphics g, int px, int py, int w, int h) {
        Insets m = margin == null ? new Insets(0, 0, 0, 0) : margin;
        int x = px + m.left;
        int y = py + m.top;
        w -= m.left + m.right;
        int[] widths = columnWidths(g, bodyWidth(w));
        if (!headerRows.isEmpty()) {
            int hh = headerHeight(g, widths, w);
            int hx = x;
            int hy = y;
            int hw = w;
            if (headerBorder != null) {
                headerBorder.paintBorder(null, g, x, y, w, hh);
                Insets b = headerBorder.getBorderInsets(null);
                hx += b.left;
                hy += b.top;
                hw -= b.left + b.right;
            }
            paintRows(g, headerSettings, headerRows, widths, hx, hy, hw);
            y += hh;
        }
        Insets bm = bodyMargin == null ? new Insets(0, 0, 0, 0) : bodyMargin;
        y += paintRows(g, bodySettings, bodyRows, widths, x + bm.left, y + bm.top, w - bm.left - bm.right) + bm.top + bm.bottom;
        paintRows(g, footerSettings, footerRows, widths, x, y, w);
    }

    private int paintRows(Graphics g, AreaSettings area, List<Row> rows, int[] widths, int x, int y, int width) {
        int y0 = y;
        for (Row r : rows) {
            int rh = rowHeight(g, area, r, widths, width);
            if (r.element != null) {
                int ew = r.element.widthInBlock(g, width);
                r.element.paint(g, x + LDirection.offset(LDirection.horizontal(r.element.getDirection()), width, ew), y, ew, rh);
            } else {
                int cx = x;
                for (int c = 0; c < columns; c++) {
                    paintCell(g, area, r, c, cx, y, widths[c], rh);
                    cx += widths[c];
                }
            }
            y += rh;
        }
        return y - y0;
    }

    private void paintCell(Graphics g, AreaSettings area, Row r, int c, int x, int y, int w, int h) {
        Look l = look(area, c, r.index);
        Color background = l.background != null ? l.background : r.background;
        if (background != null) {
            Color old = g.getColor();
            g.setColor(background);
            g.fillRect(x, y, w, h);
            g.setColor(old);
        }
        if (l.border != null) {
            l.border.paintBorder(null, g, x, y, w, h);
        }
        Insets i = cellInsets(l);
        int ix = x + i.left;
        int iy = y + i.top;
        int iw = w - i.left - i.right;
        int ih = h - i.top - i.bottom;
        Object o = c < r.cells.length ? r.cells[c] : null;
        if (o instanceof LAbstract) {
            LAbstract a = (LAbstract) o;
            int aw = a.widthInBlock(g, iw);
            int ah = a.getHeight(g, aw);
            a.paint(g, ix + LDirection.offset(LDirection.horizontal(l.direction), iw, aw),
                    iy + LDirection.offset(LDirection.vertical(l.direction), ih, ah), aw, ah);
            return;
        }
        LText t = new LText(text(o), l.font, l.direction);
        t.setChopped(l.chopped);
        t.setCrossed(l.crossed);
        t.paintLines(g, t.lines(g, iw), ix, iy, iw, ih);
    }

    @Override
    public boolean isSplittable() {
        return autoPageBreak && sizing.getHeightMode() != LSizing.FIXED;
    }

    @Override
    public LAbstract[] split(Graphics g, int width, int height) {
        Insets i = getInsets();
        int inner = width - horizontal(i);
        int[] widths = columnWidths(g, bodyWidth(inner));
        Insets bm = bodyMargin == null ? new Insets(0, 0, 0, 0) : bodyMargin;
        int avail = height - vertical(i) - headerHeight(g, widths, inner) - bm.top - bm.bottom;
        int used = 0;
        int n = 0;
        for (Row r : bodyRows) {
            int rh = rowHeight(g, bodySettings, r, widths, inner - bm.left - bm.right);
            if (used + rh > avail) {
                break;
            }
            used += rh;
            n++;
        }
        if (n == bodyRows.size()) {
            int footer = rowsHeight(g, footerSettings, footerRows, widths, inner);
            if (used + footer <= avail) {
                return new LAbstract[]{this, null};
            }
        }
        if (n == 0) {
            return null;
        }
        try {
            LTable head = clone();
            LTable tail = clone();
            head.bodyRows = new ArrayList<>(bodyRows.subList(0, n));
            head.footerRows = new ArrayList<>();
            tail.bodyRows = new ArrayList<>(bodyRows.subList(n, bodyRows.size()));
            return new LAbstract[]{head, tail};
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
