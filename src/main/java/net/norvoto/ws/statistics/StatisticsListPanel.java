/*
 * Keeps statistics components in a list model, calling initialize on each as it is added and
 * deinitialize on all of them when they are removed together. Every selection change fires a
 * "select" action through the shared ActionListenerSet, and listeners then read
 * getSelectedComponent. Components can also be selected directly or by key.
 */
package net.norvoto.ws.statistics;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;

import net.norvoto.swings.ActionListenerSet;

/**
 * List of StatisticsComponents
 * 
 */
public class StatisticsListPanel extends javax.swing.JPanel implements javax.swing.event.ListSelectionListener {
    private final DefaultListModel<StatisticsComponent> model = new DefaultListModel<>();
    private final ActionListenerSet actionListenerSet;

    /** Creates new form StatisticsListPanel */
    public StatisticsListPanel() {
        initComponents();
        actionListenerSet = new ActionListenerSet(this);
        // Replaces the placeholder model set in initComponents.
        list.setModel(model);
        list.addListSelectionListener(this);
    }

    public void addStatsComponent(StatisticsComponent c) {
        // The component is initialized before it enters the model, so it can be selected at once.
        c.initialize();
        model.addElement(c);
    }

    public void removeAllStatsComponents() {
        // Each component is deinitialized before clear() drops it from the model.
        for (int i=0;i<model.getSize();i++) {
            model.get(i).deinitialize();
        }
        model.clear();
    }
    
    private void initComponents() {
        scroll = new javax.swing.JScrollPane();
        list = new javax.swing.JList<>();

        setLayout(new java.awt.BorderLayout());

        // Placeholder items, replaced by the real model in the constructor.
        list.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        list.setCellRenderer(new StatisticsListCellRenderer());
        scroll.setViewportView(list);

        add(scroll, java.awt.BorderLayout.CENTER);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Adjusting events are not filtered, so listeners may hear "select" more than once for one
        // user gesture.
        actionListenerSet.fireActionPerformed("select");
    }

    public StatisticsComponent getSelectedComponent() {
        return (StatisticsComponent) list.getSelectedValue();
    }

    public void setSelectedComponent(StatisticsComponent component) {
        list.setSelectedValue(component, true);
    }

    public void setSelectedComponentForKey(String key) {
        for (int i=0;i<model.getSize();i++) {
            // Only the first component whose key matches is selected; if none matches, the
            // selection stays as it is.
            if (model.get(i).getKey().equals(key)) {
                list.setSelectedValue(model.get(i), true);
                break;
            }
        }
    }
    
    // Falls back to the first component when the index is out of range
    public StatisticsComponent getComponentAt(int i) {
        if (i>=0&&i<model.size()) {
            return model.get(i);
        } else {
            if (model.size()>0) {
                return model.get(0);
            }
        }
        // Null only when the model is empty.
        return null;
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    // Variables
    private javax.swing.JList list;
    private javax.swing.JScrollPane scroll;
}
