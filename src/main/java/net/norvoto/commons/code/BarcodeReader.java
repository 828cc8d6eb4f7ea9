package net.norvoto.commons.code;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Recognizes the input of a keyboard (wedge) barcode scanner among the key events: a scanner
 * types the code much faster than a person and ends it with Enter. A recognized code is sent to
 * the action listeners as the action command, and its Enter is consumed. The reader has to be
 * registered as KeyEventDispatcher by its user.
 */
public class BarcodeReader implements KeyEventDispatcher {

    /** Longest pause between two characters of one code, in ms. */
    private static final long MAX_GAP = 50;
    /** Fewest characters of a code. */
    private static final int MIN_LENGTH = 4;

    private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();
    private final StringBuilder buffer = new StringBuilder();
    private long lastTime;
    private boolean active = true;
    private String lastBarcode;
    /** Number of replayed key events still to let through unread. */
    private int replaying;

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (!active) {
            return false;
        }
        if (replaying > 0 && e.getID() == KeyEvent.KEY_TYPED) {
            replaying--;
            return false;
        }
        if (e.getID() == KeyEvent.KEY_TYPED) {
            char c = e.getKeyChar();
            if (c == '\n' || c == '\r') {
                return buffer.length() == 0 && lastBarcode != null && e.getWhen() - lastTime <= MAX_GAP;
            }
            if (e.getWhen() - lastTime > MAX_GAP) {
                buffer.setLength(0);
            }
            if (!Character.isISOControl(c)) {
                buffer.append(c);
            }
            lastTime = e.getWhen();
        } else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ENTER) {
            boolean barcode = buffer.length() >= MIN_LENGTH && e.getWhen() - lastTime <= MAX_GAP;
            String code = buffer.toString();
            buffer.setLength(0);
            if (barcode) {
                lastBarcode = code;
                lastTime = e.getWhen();
                ActionEvent a = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, code, e.getWhen(), 0);
                for (ActionListener l : listeners) {
                    l.actionPerformed(a);
                }
                return true;
            }
        }
        return false;
    }

    public void addActionListener(ActionListener actionListener) {
        listeners.add(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        listeners.remove(actionListener);
    }

    public void removeAllActionListeners() {
        listeners.clear();
    }

    public void setActive(boolean active) {
        this.active = active;
        buffer.setLength(0);
    }

    public boolean isActive() {
        return active;
    }

    /** Types the last barcode (and its Enter) into the component that has the focus. */
    public void dispatchLastBarcodeAsKeyEvents() {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (c == null || lastBarcode == null) {
            return;
        }
        String text = lastBarcode + "\n";
        replaying += text.length();
        long now = System.currentTimeMillis();
        for (char ch : text.toCharArray()) {
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                    new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
        }
    }
}
