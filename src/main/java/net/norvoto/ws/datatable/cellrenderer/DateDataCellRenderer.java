/*
 * Shows one date cell as a panel with a single label, either formatted with the column's pattern
 * or the default date pattern, or as a period relative to now when period mode is on.
 * setPeriodDateFormat and setDeadlineVisible take effect only at the next setColumn call, which
 * sets the label text, keeps the date for getCellEditorValue and picks the deadline icon.
 */
package net.norvoto.ws.datatable.cellrenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.datatable.celleditor.DataCellEditorInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.TableCellFormat;

public class DateDataCellRenderer extends JPanel implements DataCellEditorInterface {

    private final JLabel dateLabel = new JLabel();
    private Date date;
    /**
     * Cached pattern; a non-null pattern equal to the previous one reuses the existing
     * SimpleDateFormat.
     */
    private String lastFormat;
    private SimpleDateFormat dateFormat;
    private boolean periodDateFormat = false;
    private boolean deadlineVisible;

    public DateDataCellRenderer() {
        // Build the GUI
        initComponents();
        // Places the text to the left of the icon, so the deadline icon appears after the date.
        dateLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        add(dateLabel, BorderLayout.CENTER);
    }

    public void setAlignment(int alignment) {
        if(dateLabel != null) {
            dateLabel.setHorizontalAlignment(alignment);
        }
    }

    @Override
    public void setForeground(Color fg) {
        // The label field is still null while the JPanel constructor runs, so overrides called
        // from there must skip it; colour and font go only to the label.
        if(dateLabel != null) {
            dateLabel.setForeground(fg);
        }
    }

    @Override
    public void setFont(Font font) {
        if(dateLabel != null) {
            dateLabel.setFont(font);
        }
    }

    public void setPeriodDateFormat(boolean periodDateFormat) {
        this.periodDateFormat = periodDateFormat;
    }

    public void setDeadlineVisible(boolean deadlineVisible) {
        this.deadlineVisible = deadlineVisible;
    }

    public void setColumn(DataColumn column) {
        if(column == null || column.getValue() == null) {
            date = null;
            dateLabel.setText("");
            dateLabel.setIcon(null);
        } else {
            // The cast requires the column to hold a java.util.Date; any other type fails with
            // ClassCastException.
            date = (Date) column.getValue();
            // Вывод даты с помощью числа дней и пр. !!! Это не формат !!!
            if(periodDateFormat) {
                dateLabel.setText(Format.period(((Date) column.getValue()).getTime(), true, true));
            } else { // Формат даты
                if(column.getFormat() == null || !column.getFormat().equals(lastFormat)) {
                    this.lastFormat = column.getFormat();
                    dateFormat = new SimpleDateFormat(lastFormat == null ? Format.getDatePattern() : lastFormat);
                }
                dateLabel.setText(dateFormat.format(column.getValue()));
            }
            // Expired means the date lies before the clock time at rendering, so the same
            // unchanged value moves from DEADLINE to DEADLINE_EXPIRED once that moment passes and
            // the cell is set again.
            if(deadlineVisible && column.getValue() != null && column.isDeadline()) {
                if(((Date) column.getValue()).getTime() < System.currentTimeMillis()) {
                    dateLabel.setIcon(DeadlineIcon.DEADLINE_EXPIRED);
                } else {
                    dateLabel.setIcon(DeadlineIcon.DEADLINE);
                }
            } else {
                dateLabel.setIcon(null);
            }
        }
    }

    /**
     * Returns the label text without surrounding whitespace, whichever display mode produced it.
     */
    public String getGpsString() {
        return dateLabel.getText().trim();
    }

    public void setDecoration(TableCellFormat decoration) {
        if(decoration != null) {
            dateLabel.setHorizontalAlignment(decoration.getAlignment());
        }
    }

    public Object getCellEditorValue() {
        return date;
    }

    public void setActionListener(ActionListener l) {
    }

    public Component getEditorComponent() {
        return this;
    }

    private void initComponents() {
        setPreferredSize(new Dimension(280, 28));
        setLayout(new BorderLayout());
    }
}
