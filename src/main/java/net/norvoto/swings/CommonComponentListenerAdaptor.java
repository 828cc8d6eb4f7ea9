package net.norvoto.swings;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A hozzáadott komponensek egér- és billentyűeseményeit a CommonComponentListener műveleteire
 * fordítja.
 */
public class CommonComponentListenerAdaptor {

    private final CommonComponentListener listener;
    private final MouseAdapter mouse = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            listener.anyMouseButtonClicked(e);
            if (SwingUtilities.isRightMouseButton(e)) {
                selectAt(e.getComponent(), e.getPoint());
                listener.mouseRightClicked(e);
            } else if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                listener.mouseDoubleClicked(e);
            }
        }
    };
    private final KeyAdapter key = new KeyAdapter() {
        @Override
        public void keyPressed(final KeyEvent e) {
            SwingUtilities.invokeLater(() -> listener.anyKeyPressed(e));
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    if (e.getModifiersEx() == 0) {
                        e.consume();
                        listener.enterKeyPressed(e);
                    }
                    break;
                case KeyEvent.VK_DELETE:
                    if (e.getModifiersEx() == 0) {
                        listener.deleteKeyPressed(e);
                    }
                    break;
                case KeyEvent.VK_CONTEXT_MENU:
                    e.consume();
                    listener.contextKeyPressed(e, contextPoint(e.getComponent()));
                    break;
                case KeyEvent.VK_F10:
                    if (e.isShiftDown()) {
                        e.consume();
                        listener.contextKeyPressed(e, contextPoint(e.getComponent()));
                    }
                    break;
                default:
            }
        }
    };

    public CommonComponentListenerAdaptor(CommonComponentListener listener) {
        this.listener = listener;
    }

    public void addComponent(Component c) {
        c.addMouseListener(mouse);
        c.addKeyListener(key);
    }

    /** Jobb kattintásnál az egér alatti sor kijelölődik, ha még nincs kijelölve. */
    private static void selectAt(Component c, Point p) {
        if (c instanceof JTable) {
            JTable t = (JTable) c;
            int row = t.rowAtPoint(p);
            if (row >= 0 && !t.isRowSelected(row)) {
                t.getSelectionModel().setSelectionInterval(row, row);
            }
        } else if (c instanceof JList) {
            JList<?> l = (JList<?>) c;
            int row = l.locationToIndex(p);
            if (row >= 0 && !l.isSelectedIndex(row)) {
                l.setSelectedIndex(row);
            }
        }
    }

    /** A kijelölt elem (vagy a kurzor) bal alsó sarka, ennek hiányában a komponens bal felső része. */
    private static Point contextPoint(Component c) {
        Rectangle r = null;
        if (c instanceof JTable) {
            JTable t = (JTable) c;
            int row = t.getSelectionModel().getLeadSelectionIndex();
            if (row >= 0 && row < t.getRowCount()) {
                r = t.getCellRect(row, 0, true);
            }
        } else if (c instanceof JList) {
            JList<?> l = (JList<?>) c;
            int row = l.getLeadSelectionIndex();
            if (row >= 0) {
                r = l.getCellBounds(row, row);
            }
        } else if (c instanceof JTextComponent) {
            try {
                JTextComponent t = (JTextComponent) c;
                java.awt.geom.Rectangle2D v = t.modelToView2D(t.getCaretPosition());
                r = v == null ? null : v.getBounds();
            } catch (BadLocationException e) {
                r = null;
            }
        }
        if (r == null) {
            return new Point(0, 0);
        }
        return new Point(r.x, r.y + r.height);
    }
}
