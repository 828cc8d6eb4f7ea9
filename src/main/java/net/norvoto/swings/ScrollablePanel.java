package net.norvoto.swings;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Görgethető panel, aminek szélessége a görgetősávhoz igazítható: FIT esetén mindig a látható
 * rész szélességét kapja (nincs vízszintes görgetés), NONE esetén a saját kért szélességét.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

    public enum ScrollableSizeHint {
        NONE, FIT
    }

    private ScrollableSizeHint scrollableWidth = ScrollableSizeHint.NONE;

    public void setScrollableWidth(ScrollableSizeHint scrollableWidth) {
        this.scrollableWidth = scrollableWidth;
        revalidate();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 16;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return scrollableWidth == ScrollableSizeHint.FIT;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        Container p = getParent();
        // A short content still fills the viewport height.
        return p instanceof JViewport && p.getHeight() > getPreferredSize().height;
    }
}
