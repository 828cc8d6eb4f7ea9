package net.norvoto.swings;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Fókusz kapásakor a komponens teljes szövegét kijelöli, így a begépelt érték felülírja a
 * régit. Spinner esetén a szerkesztő mezőjére (később cserélt szerkesztő esetén az újra is),
 * szerkeszthető combo esetén a szerkesztőjére hat.
 */
public class AutoSelector extends FocusAdapter implements PropertyChangeListener {

    public AutoSelector() {
    }

    public AutoSelector(Component component) {
        this(new Component[] { component });
    }

    public AutoSelector(Component[] components) {
        for (Component c : components) {
            if (c instanceof JSpinner) {
                c.addPropertyChangeListener("editor", this);
            }
            Component t = target(c);
            if (t != null) {
                t.addFocusListener(this);
            }
        }
    }

    /** Leveszi a kijelölést a megadott komponensekről. */
    public void removeAllComponents(Component[] components) {
        for (Component c : components) {
            if (c instanceof JSpinner) {
                c.removePropertyChangeListener("editor", this);
            }
            Component t = target(c);
            if (t != null) {
                t.removeFocusListener(this);
            }
        }
    }

    private static Component target(Component c) {
        if (c instanceof JSpinner) {
            return editorField(((JSpinner) c).getEditor());
        }
        if (c instanceof JComboBox) {
            return ((JComboBox<?>) c).getEditor().getEditorComponent();
        }
        return c;
    }

    private static Component editorField(Object editor) {
        if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor) editor).getTextField();
        }
        return editor instanceof JComponent ? (JComponent) editor : null;
    }

    /** A spinner szerkesztőjének cseréjekor a figyelés átkerül az új mezőre. */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Component old = editorField(e.getOldValue());
        if (old != null) {
            old.removeFocusListener(this);
        }
        Component n = editorField(e.getNewValue());
        if (n != null) {
            n.addFocusListener(this);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (e.getComponent() instanceof JTextComponent) {
            final JTextComponent t = (JTextComponent) e.getComponent();
            SwingUtilities.invokeLater(() -> t.selectAll());
        }
    }
}
