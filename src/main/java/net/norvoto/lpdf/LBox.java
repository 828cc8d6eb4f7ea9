package net.norvoto.lpdf;

import java.awt.Graphics;
import java.awt.Insets;

/**
 * A frame around at most one element (or around nothing, as a spacer or a ruled line). The
 * direction places the element inside the box when the box is larger.
 */
public class LBox extends LAbstract {

    protected LInterface object;

    public LBox() {
    }

    public LBox(LInterface object) {
        this.object = object;
    }

    public LBox setObject(LInterface object) {
        this.object = object;
        return this;
    }

    public LInterface getObject() {
        return object;
    }

    @Override
    public LBox clone() throws CloneNotSupportedException {
        return (LBox) super.clone();
    }

    @Override
    protected int contentWidth(Graphics g) {
        return object == null ? 0 : ((LAbstract) object).getPreferredWidth(g);
    }

    @Override
    protected int contentHeight(Graphics g, int width) {
        if (object == null) {
            return 0;
        }
        LAbstract o = (LAbstract) object;
        return o.getHeight(g, o.widthInBlock(g, width));
    }

    @Override
    public void paintObject(Graphics g, int px, int py, int w, int h) {
        if (object == null) {
            return;
        }
        Insets m = margin == null ? new Insets(0, 0, 0, 0) : margin;
        int x = px + m.left;
        int y = py + m.top;
        w -= m.left + m.right;
        h -= m.top + m.bottom;
        LAbstract o = (LAbstract) object;
        int ow = o.widthInBlock(g, w);
        int oh = o.getSizing().getHeightMode() == LSizing.PERCENT
                ? h * o.getSizing().getHeight() / 100 : o.getHeight(g, ow);
        o.paint(g, x + LDirection.offset(LDirection.horizontal(direction), w, ow),
                y + LDirection.offset(LDirection.vertical(direction), h, oh), ow, oh);
    }
}
