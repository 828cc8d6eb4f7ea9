package net.norvoto.swings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Az ActionListener-ek halmaza egy forrás objektumhoz. A komponensek ezen keresztül értesítik a
 * figyelőiket. Maga is ActionListener: a kapott eseményt a saját forrásával továbbküldi.
 * <p>
 * Alapból az értesítés a Swing szálon fut: ha a kiváltó szál nem az, invokeLater-rel (vagy
 * invokeAndWait-tel) kerül át. Nyomtatás közben mindkettő kikapcsolható, ekkor a hívó szálán
 * azonnal fut.
 */
public class ActionListenerSet implements ActionListener {

    private final Object source;
    private final CopyOnWriteArrayList<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();
    private boolean actionsEnabled = true;
    private boolean invokeLater = true;
    private boolean invokeInSwt = true;

    public ActionListenerSet(Object source) {
        this.source = source;
    }

    public void addActionListener(ActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(l);
    }

    public void addActionListeners(Collection<? extends ActionListener> l) {
        for (ActionListener a : l) {
            addActionListener(a);
        }
    }

    public void removeActionListeners() {
        listeners.clear();
    }

    public ActionListener[] getActionListeners() {
        return listeners.toArray(new ActionListener[0]);
    }

    /** Kikapcsolt állapotban semmilyen esemény nem megy ki. */
    public void setActionsEnabled(boolean actionsEnabled) {
        this.actionsEnabled = actionsEnabled;
    }

    /** Nem Swing szálról: true esetén invokeLater, false esetén invokeAndWait. */
    public void setInwokeLater(boolean invokeLater) {
        this.invokeLater = invokeLater;
    }

    /** false esetén az értesítés mindig a hívó szálán fut. */
    public void setInwokeInSwt(boolean invokeInSwt) {
        this.invokeInSwt = invokeInSwt;
    }

    public void fireActionPerformed(String command) {
        fireActionPerformed(command, source);
    }

    public void fireActionPerformed(String command, Object source) {
        fireActionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
    }

    public void fireActionPerformed(final ActionEvent e) {
        if (!actionsEnabled || listeners.isEmpty()) {
            return;
        }
        final ActionListener[] targets = getActionListeners();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (ActionListener l : targets) {
                    l.actionPerformed(e);
                }
            }
        };
        if (!invokeInSwt || SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else if (invokeLater) {
            SwingUtilities.invokeLater(r);
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex.getCause());
            }
        }
    }

    /** Más komponens eseményét a saját forrásként küldi tovább. */
    @Override
    public void actionPerformed(ActionEvent e) {
        fireActionPerformed(new ActionEvent(source, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
    }
}
