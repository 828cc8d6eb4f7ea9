package net.norvoto.swings;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A listák, táblák közös egér- és billentyűműveletei, a CommonComponentListenerAdaptor hívja.
 */
public interface CommonComponentListener {

    /** Jobb egérgombos kattintás. */
    void mouseRightClicked(MouseEvent e);

    /** Bal egérgombos dupla kattintás. */
    void mouseDoubleClicked(MouseEvent e);

    /** Enter lenyomása. */
    void enterKeyPressed(KeyEvent e);

    /** Delete lenyomása. */
    void deleteKeyPressed(KeyEvent e);

    /**
     * Helyi menü billentyű (vagy Shift+F10) lenyomása.
     * @param p a kiválasztott elem helye a komponensen, ide kerülhet a felbukkanó menü
     */
    void contextKeyPressed(KeyEvent e, Point p);

    /** Bármely egérgombos kattintás (a különleges esetek előtt is). */
    default void anyMouseButtonClicked(MouseEvent e) {
    }

    /** Bármely billentyű lenyomása, miután a billentyű hatása (pl. a kijelölés mozgatása) lefutott. */
    default void anyKeyPressed(KeyEvent e) {
    }
}
