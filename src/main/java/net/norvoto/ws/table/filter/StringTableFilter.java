package net.norvoto.ws.table.filter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.norvoto.ws.table.TableFilter;

/**
 * Text filter. The popup offers the distinct values of the column and a text field: a value picked
 * from the list filters for that value exactly (case and surrounding spaces ignored, min and max
 * both hold it), text typed and confirmed with Enter filters for rows containing it (min holds the
 * text, max stays null). Picking "-" filters for empty cells (min and max null).
 */
public class StringTableFilter extends TableFilter {

    private static final long serialVersionUID = -3907232962611410573L;
    protected static final String NULL_ITEM = "-";

    private JPopupMenu popup;
    private JPanel panel;
    private JTextField textField;
    private JList<Object> list;

    public StringTableFilter() {
    }

    @Override
    public String getFilter() {
        String field = column.getFilterField();
        if (min == null) {
            return "(" + field + " IS NULL OR " + field + "='')";
        }
        if (!(min instanceof String)) {
            return field + "=" + min;
        }
        String value = ((String) min).trim().toUpperCase(Locale.getDefault()).replace("'", "''");
        if (max == null) {
            return "UPPER(" + field + ") LIKE '%" + value + "%'";
        }
        return "UPPER(TRIM(" + field + "))='" + value + "'";
    }

    @Override
    public String getFilterText() {
        if (!isSet) {
            return "";
        }
        if (min == null) {
            return NULL_ITEM;
        }
        return max == null ? "*" + min + "*" : String.valueOf(min);
    }

    @Override
    public JComponent getFilterComponent(int width, int height) {
        panel = new JPanel(new BorderLayout(0, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        textField = new JTextField(max == null && min instanceof String ? (String) min : "");
        textField.addActionListener(this);
        panel.add(textField, BorderLayout.NORTH);

        DefaultListModel<Object> model = new DefaultListModel<>();
        List items = getItemList();
        int n = 0;
        for (Object item : items) {
            if (n++ >= MAX_OBJECT_NUMBER) {
                break;
            }
            model.addElement(item == null ? NULL_ITEM : item);
        }
        list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && list.getSelectedIndex() >= 0) {
                    actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "select"));
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(width, Math.min(height, Math.max(60, list.getPreferredSize().height + 6))));
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public void showPopup(int x, int y, int width, int height) {
        JComponent component = panel != null ? panel : getFilterComponent(width, height);
        popup = new JPopupMenu();
        popup.add(component);
        popup.show(parent, x, y + parent.getHeight());
        textField.requestFocusInWindow();
    }

    @Override
    public boolean isPopupShowing() {
        return popup != null && popup.isVisible();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (popup != null) {
            if (e.getSource() == textField) {
                String text = textField.getText().trim();
                min = text.isEmpty() ? null : text;
                max = null;
                isSet = !text.isEmpty();
            }
            else if (e.getSource() == list) {
                Object value = list.getSelectedValue();
                min = max = (value == NULL_ITEM ? null : value);
                isSet = true;
            }
            popup.setVisible(false);
            popup = null;
            panel = null;
        }
        if (listener != null) {
            e.setSource(this);
            listener.actionPerformed(e);
        }
    }
}
