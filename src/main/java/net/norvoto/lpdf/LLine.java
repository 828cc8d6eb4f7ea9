package net.norvoto.lpdf;

import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Elements side by side. Fixed and percent widths are kept, auto and preferred elements take the
 * width of their content, fill elements share what is left. When the contents are too wide the
 * auto and preferred elements shrink (their texts wrap). The horizontal alignment says what happens
 * with width left over: {@link #ALIGN_LEFT}, {@link #ALIGN_CENTER}, {@link #ALIGN_RIGHT},
 * {@link #ALIGN_SPREAD}, {@link #ALIGN_STRETCH} or {@link #ALIGN_EQUAL}; without one the direction
 * decides between left, centre and right. The line is as high as its highest element; elements are
 * stretched to that height unless their height is fixed or a percent of the line.
 */
public class LLine extends LAbstract {

    private static final int UNSET = -1;

    protected List<LInterface> children = new ArrayList<>();
    protected int horizontalAlignment = UNSET;

    public LLine() {
    }

    public LLine add(LInterface element) {
        if (element != null) {
            children.add(element);
        }
        return this;
    }

    public void removeAll() {
        children.clear();
    }

    /**
     * The number of elements in the line.
     */
    public int getObjectCount() {
        return children.size();
    }

    public List<LInterface> getChildren() {
        return children;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public int getHorizontalAlignment() {
        if (horizontalAlignment != UNSET) {
            return horizontalAlignment;
        }
        int h = LDirection.horizontal(direction);
        return h < 0 ? ALIGN_LEFT : h > 0 ? ALIGN_RIGHT : ALIGN_CENTER;
    }

    @Override
    public LLine clone() throws CloneNotSupportedException {
        LLine c = (LLine) super.clone();
        c.children = new ArrayList<>(children);
        return c;
    }

    @Override
    protected int contentWidth(Graphics g) {
        int w = 0;
        for (LInterface c : children) {
            LAbstract a = (LAbstract) c;
            w += a.getSizing().getWidthMode() == LSizing.FIXED ? a.getSizing().getWidth() : a.getPreferredWidth(g);
        }
        return w;
    }

    /**
     * The widths of the elements in a line of the given inner width.
     */
    int[] widths(Graphics g, int width) {
        int n = children.size();
        int[] w = new int[n];
        boolean[] flexible = new boolean[n];
        int alignment = getHorizontalAlignment();
        int sum = 0;
        int fills = 0;
        for (int i = 0; i < n; i++) {
            LAbstract a = (LAbstract) children.get(i);
            LSizing s = a.getSizing();
            int r = s.resolveWidth(width);
            if (r >= 0) {
                w[i] = r;
            } else if (s.getWidthMode() == LSizing.FILL || alignment == ALIGN_EQUAL) {
                w[i] = -1;
                fills++;
                continue;
            } else {
                w[i] = a.getPreferredWidth(g);
                flexible[i] = true;
            }
            sum += w[i];
        }
        if (fills > 0) {
            int share = Math.max(0, width - sum) / fills;
            for (int i = 0; i < n; i++) {
                if (w[i] < 0) {
                    w[i] = share;
                }
            }
            sum += share * fills;
        }
        if (sum > width) {
            // too wide: the auto and preferred elements give up width, the widest ones first
            int over = sum - width;
            while (over > 0) {
                int widest = -1;
                for (int i = 0; i < n; i++) {
                    if (flexible[i] && w[i] > 0 && (widest < 0 || w[i] > w[widest])) {
                        widest = i;
                    }
                }
                if (widest < 0) {
                    break;
                }
                int second = 0;
                for (int i = 0; i < n; i++) {
                    if (flexible[i] && i != widest) {
                        second = Math.max(second, Math.min(w[i], w[widest]));
                    }
                }
                int cut = Math.max(1, Math.min(over, w[widest] - second));
                w[widest] -= cut;
                over -= cut;
            }
        } else if (sum < width && alignment == ALIGN_STRETCH && n > 0) {
            int count = 0;
            for (boolean f : flexible) {
                count += f ? 1 : 0;
            }
            int extra = width - sum;
            for (int i = 0; i < n; i++) {
                if (count == 0 || flexible[i]) {
                    w[i] += extra / (count == 0 ? n : count);
                }
            }
        }
        return w;
    }

    @Override
    protected int contentHeight(Graphics g, int width) {
        int[] w = widths(g, width);
        int h = 0;
        for (int i = 0; i < children.size(); i++) {
            h = Math.max(h, ((LAbstract) children.get(i)).getHeight(g, w[i]));
        }
        return h;
    }

    @Override
    public void paintObject(Graphics g, int px, int py, int w, int h) {
        Insets m = margin == null ? new Insets(0, 0, 0, 0) : margin;
        int x = px + m.left;
        int y = py + m.top;
        w -= m.left + m.right;
        h -= m.top + m.bottom;
        int n = children.size();
        int[] widths = widths(g, w);
        int sum = 0;
        for (int cw : widths) {
            sum += cw;
        }
        int free = Math.max(0, w - sum);
        int alignment = getHorizontalAlignment();
        int gap = 0;
        if (alignment == ALIGN_CENTER) {
            x += free / 2;
        } else if (alignment == ALIGN_RIGHT) {
            x += free;
        } else if (alignment == ALIGN_SPREAD) {
            if (n > 1) {
                gap = free / (n - 1);
            } else {
                x += free / 2;
            }
        }
        int va = LDirection.vertical(direction);
        for (int i = 0; i < n; i++) {
            LAbstract a = (LAbstract) children.get(i);
            LSizing s = a.getSizing();
            int ch;
            if (s.getHeightMode() == LSizing.PERCENT) {
                ch = h * s.getHeight() / 100;
            } else if (s.getHeightMode() == LSizing.FIXED) {
                ch = s.getHeight();
            } else {
                ch = h;
            }
            a.paint(g, x, y + LDirection.offset(va, h, ch), widths[i], ch);
            x += widths[i] + gap;
        }
    }
}
