package net.norvoto.swings;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/**
 * Az egyedül lenyomott és felengedett Alt billentyű ne vigye a fókuszt a menüsorra (ami után a
 * következő billentyű a menübe menne a mező helyett). Alt+betű gyorsbillentyűk változatlanok.
 */
public class AltBugFixKeyEventDispatcher implements KeyEventDispatcher {

    private boolean altAlone = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            altAlone = e.getKeyCode() == KeyEvent.VK_ALT;
        } else if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_ALT) {
            boolean alone = altAlone;
            altAlone = false;
            if (alone) {
                e.consume();
                return true;
            }
        }
        return false;
    }
}
