package net.norvoto.swings;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * Az egész alkalmazásra: ha egy spinner számmezője megkapja a fókuszt és nincs benne kijelölés,
 * a kurzor a szám végére kerül (a formázott mező különben az elejére teszi).
 */
public final class NumberEditorCaretPositioner implements PropertyChangeListener {

    private static NumberEditorCaretPositioner instance;

    private NumberEditorCaretPositioner() {
    }

    public static synchronized void install() {
        if (instance == null) {
            instance = new NumberEditorCaretPositioner();
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", instance);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Object o = e.getNewValue();
        if (!(o instanceof JFormattedTextField)) {
            return;
        }
        final JFormattedTextField tf = (JFormattedTextField) o;
        Component p = tf.getParent();
        if (!(p instanceof JSpinner.DefaultEditor)) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            if (tf.isFocusOwner() && tf.getSelectionStart() == tf.getSelectionEnd()) {
                tf.setCaretPosition(tf.getDocument().getLength());
            }
        });
    }
}
