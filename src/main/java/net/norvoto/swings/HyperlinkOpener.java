package net.norvoto.swings;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.norvoto.commons.Tools;

/**
 * A szövegben kattintott hivatkozást a rendszer böngészőjében nyitja meg.
 */
public class HyperlinkOpener implements HyperlinkListener {

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String link = e.getURL() != null ? e.getURL().toString() : e.getDescription();
            if (link != null && !link.isEmpty()) {
                Tools.openLinkInBrowser(link);
            }
        }
    }
}
