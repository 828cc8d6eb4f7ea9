package net.norvoto.swings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Több oszlopos combo-elem rajzoló: az elemek Object[] sorok, minden oszlop egy címkébe kerül.
 * Az oszlopszélességeket a resetColumns a combo összes eleméből méri (az oszlop
 * maximumWidth-éig), így az oszlopok egymás alá igazodnak.
 */
public class MultiColumnComboRenderer extends JPanel implements ListCellRenderer<Object> {

    private final JComboBox<?> combo;
    private final List<MultiComboColumn> columns = new ArrayList<MultiComboColumn>();
    private final List<JLabel> labels = new ArrayList<JLabel>();
    private int[] widths = new int[0];

    public MultiColumnComboRenderer(JComboBox<?> combo) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.combo = combo;
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    }

    public void addColumn(MultiComboColumn column) {
        columns.add(column);
        JLabel l = new JLabel();
        l.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        labels.add(l);
        add(l);
    }

    /** Az oszlop címkéje (igazítás, betűtípus állításához). */
    public JLabel getColumnLabel(int index) {
        return labels.get(index);
    }

    /** Újraméri az oszlopszélességeket a combo elemeiből. */
    public void resetColumns() {
        widths = new int[columns.size()];
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            if (!(item instanceof Object[])) {
                continue;
            }
            Object[] row = (Object[]) item;
            for (int c = 0; c < columns.size() && c < row.length; c++) {
                JLabel l = labels.get(c);
                l.setText(row[c] == null ? "" : row[c].toString());
                widths[c] = Math.max(widths[c], l.getPreferredSize().width);
            }
        }
        for (int c = 0; c < columns.size(); c++) {
            int max = columns.get(c).getMaximumWidth();
            if (max > 0) {
                widths[c] = Math.min(widths[c], max);
            }
        }
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setOpaque(true);
        Object[] row = value instanceof Object[] ? (Object[]) value : new Object[] { value };
        for (int c = 0; c < labels.size(); c++) {
            JLabel l = labels.get(c);
            Object v = c < row.length ? row[c] : null;
            l.setText(v == null ? "" : v.toString());
            l.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            l.setToolTipText(null);
            int h = l.getPreferredSize().height;
            if (c < widths.length && widths[c] > 0) {
                l.setPreferredSize(null);
                l.setPreferredSize(new Dimension(widths[c], h));
            } else {
                l.setPreferredSize(null);
            }
        }
        return this;
    }
}
