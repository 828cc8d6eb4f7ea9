package net.norvoto.commons;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Provides possiblity to fix faulty behavior in Linux when resizing all windows
 * including Java windows.
 */
public class LinuxWindowSizingProblemFixer implements ComponentListener {

    private final Component c;

    /**
     * Performs check to listen component size changes and if needed, fix bug behavior, when size is larger than specified.
     * @param c Component to listen for size changes.
     */
    public LinuxWindowSizingProblemFixer(final Component c) {
        this.c = c;
        c.addComponentListener(this);
    }

    @Override
    public void componentResized(ComponentEvent e) {

        // Only Linux is corrected; on other systems resize events are ignored.
        if (OperatingSystem.getType() == OperatingSystem.LINUX) {
            Rectangle maxBounds = Tools.getEffectiveScreenBounds(c);
            Rectangle bounds = (c.getBounds());

            // The bottom edge is past the usable screen area; the window moves to the top and is
            // 30 pixels shorter than the screen height.
            if (maxBounds.y + maxBounds.height < bounds.y + bounds.height) {
                bounds.height = maxBounds.height - 30;
                bounds.y = maxBounds.y;
                // setBounds fires another resize event, which is a no-op once the window fits.
                c.setBounds(bounds);
            }
            // Same correction horizontally, applied to the already adjusted bounds.
            if (maxBounds.x + maxBounds.width < bounds.x + bounds.width) {
                bounds.width = maxBounds.width - 30;
                bounds.x = maxBounds.x;
                c.setBounds(bounds);
            }
        }
    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentShown(ComponentEvent e) {

    }

    @Override
    public void componentHidden(ComponentEvent e) {

    }

}
