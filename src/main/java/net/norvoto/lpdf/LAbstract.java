package net.norvoto.lpdf;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Base of every layout element. An element has a sizing, a direction that aligns its content
 * inside its own area, an optional border and a margin between the border and the content.
 * Elements measure themselves with a Graphics (so the PDF, the preview and the printer measure
 * text each with their own metrics) and paint into the rectangle their parent gives them.
 */
public abstract class LAbstract implements LInterface, Cloneable {

    private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);

    protected int direction = CENTER;
    protected LSizing sizing = AUTO_SIZING;
    protected Border border;
    protected Insets margin;
    protected boolean autoPageBreak = true;

    // ---------------------------------------------------------------- factories

    public static LText newText(String s, Font font, int direction) {
        return new LText(s, font, direction);
    }

    public static LText newText(String s, Font font, int direction, LSizing sizing) {
        return (LText) new LText(s, font, direction).setSizing(sizing);
    }

    public static LText newText(String s, Font font, int direction, LSizing sizing, Border border) {
        return (LText) new LText(s, font, direction).setSizing(sizing).setBorder(border);
    }

    public static LText newChoppedText(String s, Font font, int direction) {
        LText t = new LText(s, font, direction);
        t.setChopped(true);
        return t;
    }

    public static LText newChoppedText(String s, Font font, int direction, LSizing sizing) {
        LText t = newChoppedText(s, font, direction);
        t.setSizing(sizing);
        return t;
    }

    public static LText newChoppedText(String s, Font font, int direction, LSizing sizing, Border border) {
        LText t = newChoppedText(s, font, direction, sizing);
        t.setBorder(border);
        return t;
    }

    public static LBox newBox() {
        return new LBox();
    }

    public static LBox newBox(int direction, LSizing sizing) {
        return (LBox) new LBox().setDirection(direction).setSizing(sizing);
    }

    public static LBox newBox(int direction, LSizing sizing, Border border) {
        return (LBox) newBox(direction, sizing).setBorder(border);
    }

    public static LBox newBox(LInterface object) {
        return new LBox(object);
    }

    public static LBox newBox(LInterface object, int direction) {
        return (LBox) new LBox(object).setDirection(direction);
    }

    public static LBox newBox(LInterface object, int direction, LSizing sizing) {
        return (LBox) new LBox(object).setDirection(direction).setSizing(sizing);
    }

    public static LBox newBox(LInterface object, int direction, LSizing sizing, Border border) {
        return (LBox) newBox(object, direction, sizing).setBorder(border);
    }

    public static LBox createBox(LSizing sizing) {
        return (LBox) new LBox().setSizing(sizing);
    }

    public static LBlock newBlock() {
        return new LBlock();
    }

    public static LBlock newBlock(int direction, LSizing sizing) {
        return (LBlock) new LBlock().setDirection(direction).setSizing(sizing);
    }

    public static LLine newLine() {
        return new LLine();
    }

    public static LLine newLine(int horizontalAlignment) {
        LLine l = new LLine();
        l.setHorizontalAlignment(horizontalAlignment);
        return l;
    }

    public static LLine newLine(int horizontalAlignment, int direction, LSizing sizing) {
        LLine l = newLine(direction, sizing);
        l.setHorizontalAlignment(horizontalAlignment);
        return l;
    }

    public static LLine newLine(int direction, LSizing sizing) {
        return (LLine) new LLine().setDirection(direction).setSizing(sizing);
    }

    public static LTable newTable(int columns) {
        return new LTable(columns, null);
    }

    public static LTable newTable(int columns, Font font, int direction, LSizing sizing) {
        return (LTable) new LTable(columns, font).setDirection(direction).setSizing(sizing);
    }

    public static PageBreak newPageBreak() {
        return new PageBreak();
    }

    // ---------------------------------------------------------------- properties

    @Override
    public LAbstract setBorder(Border border) {
        this.border = border;
        return this;
    }

    @Override
    public Border getBorder() {
        return border;
    }

    /**
     * Puts another border around the present one.
     */
    public LAbstract addBorderOutside(Border outside) {
        border = border == null ? outside : new CompoundBorder(outside, border);
        return this;
    }

    @Override
    public LAbstract setMargin(Insets margin) {
        this.margin = margin;
        return this;
    }

    @Override
    public Insets getMargin() {
        return margin;
    }

    @Override
    public LAbstract setSizing(LSizing sizing) {
        this.sizing = sizing == null ? AUTO_SIZING : sizing;
        return this;
    }

    @Override
    public LSizing getSizing() {
        return sizing;
    }

    @Override
    public LAbstract setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    @Override
    public LAbstract setAutoPageBreak(boolean autoPageBreak) {
        this.autoPageBreak = autoPageBreak;
        return this;
    }

    @Override
    public boolean isAutoPageBreak() {
        return autoPageBreak;
    }

    @Override
    public LAbstract clone() throws CloneNotSupportedException {
        return (LAbstract) super.clone();
    }

    // ---------------------------------------------------------------- layout

    /**
     * Border and margin together.
     */
    public Insets getInsets() {
        Insets b = border == null ? NO_INSETS : border.getBorderInsets(null);
        Insets m = margin == null ? NO_INSETS : margin;
        return new Insets(b.top + m.top, b.left + m.left, b.bottom + m.bottom, b.right + m.right);
    }

    protected static int horizontal(Insets i) {
        return i.left + i.right;
    }

    protected static int vertical(Insets i) {
        return i.top + i.bottom;
    }

    /**
     * Natural width of the content without insets.
     */
    protected abstract int contentWidth(Graphics g);

    /**
     * Height of the content without insets when the content is the given width.
     */
    protected abstract int contentHeight(Graphics g, int width);

    /**
     * Natural width including border and margin.
     */
    public int getPreferredWidth(Graphics g) {
        return contentWidth(g) + horizontal(getInsets());
    }

    /**
     * Height including border and margin when the element is the given width. A fixed height wins.
     */
    public int getHeight(Graphics g, int width) {
        if (sizing.getHeightMode() == LSizing.FIXED) {
            return sizing.getHeight();
        }
        Insets i = getInsets();
        return contentHeight(g, Math.max(0, width - horizontal(i))) + vertical(i);
    }

    /**
     * Width of this element inside a vertical parent whose content is the given width.
     */
    int widthInBlock(Graphics g, int parentWidth) {
        int w = sizing.resolveWidth(parentWidth);
        if (w >= 0) {
            return w;
        }
        if (sizing.getWidthMode() == LSizing.PREFERRED) {
            return Math.min(parentWidth, getPreferredWidth(g));
        }
        return parentWidth;
    }

    /**
     * Paints the border and then the content.
     */
    public void paint(Graphics g, int x, int y, int w, int h) {
        if (border != null) {
            border.paintBorder(null, g, x, y, w, h);
            Insets b = border.getBorderInsets(null);
            x += b.left;
            y += b.top;
            w -= b.left + b.right;
            h -= b.top + b.bottom;
        }
        paintObject(g, x, y, w, h);
    }

    /**
     * Paints the content into the area inside the border; the area still includes the margin.
     */
    public abstract void paintObject(Graphics g, int px, int py, int w, int h);

    /**
     * True when the element can be divided between pages.
     */
    public boolean isSplittable() {
        return false;
    }

    /**
     * Divides the element, laid out at the given width, into a part at most {@code height} high
     * and the rest. Returns null when no part fits.
     */
    public LAbstract[] split(Graphics g, int width, int height) {
        return null;
    }

    /**
     * Forces the page to end here.
     */
    public static class PageBreak extends LAbstract {

        @Override
        protected int contentWidth(Graphics g) {
            return 0;
        }

        @Override
        protected int contentHeight(Graphics g, int width) {
            return 0;
        }

        @Override
        public void paintObject(Graphics g, int px, int py, int w, int h) {
        }
    }
}
