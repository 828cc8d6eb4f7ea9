package net.norvoto.lpdf;

/**
 * How wide and how high an element is. Each dimension has a value and a mode:
 * <ul>
 * <li>{@link #AUTO} (10): the natural size; in a block it spans the full width, in a line it takes
 * the width of its content, table columns of this mode share the width left over;</li>
 * <li>{@link #FIXED} (11): the value in points;</li>
 * <li>{@link #PERCENT} (12): the value in percent of the parent (of the line height for heights);</li>
 * <li>{@link #FILL} (13): an equal share of the width the other elements of a line leave;</li>
 * <li>{@link #PREFERRED} (14): the width of the content, never wider than the parent (table
 * columns of this mode are as wide as their widest cell).</li>
 * </ul>
 * Instances are immutable.
 */
public class LSizing {

    public static final int AUTO = 10;
    public static final int FIXED = 11;
    public static final int PERCENT = 12;
    public static final int FILL = 13;
    public static final int PREFERRED = 14;

    public static final LSizing AUTO_SIZING = new LSizing(0, AUTO, 0, AUTO);

    private final int width;
    private final int widthMode;
    private final int height;
    private final int heightMode;

    public LSizing(int width, int widthMode) {
        this(width, widthMode, 0, AUTO);
    }

    public LSizing(int width, int widthMode, int height, int heightMode) {
        this.width = width;
        this.widthMode = widthMode;
        this.height = height;
        this.heightMode = heightMode;
    }

    public int getWidth() {
        return width;
    }

    public int getWidthMode() {
        return widthMode;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightMode() {
        return heightMode;
    }

    /**
     * The width in a parent of the given width, or -1 when the container decides (auto, fill,
     * preferred).
     */
    int resolveWidth(int parentWidth) {
        if (widthMode == FIXED) {
            return width;
        }
        if (widthMode == PERCENT) {
            return (int) Math.round(parentWidth * width / 100.0);
        }
        return -1;
    }

    @Override
    public String toString() {
        return "LSizing[" + width + "/" + widthMode + ", " + height + "/" + heightMode + "]";
    }
}
