/*
 * Renders one table cell from a DataColumn, which either arrives as the cell value or is a
 * template column whose value is replaced with the raw cell value. GPS and date columns are handed
 * to two reusable panel renderers, which take the colours and border that the inherited preparator
 * computes for the cell. All other types fall back to the inherited label renderer and get their
 * text from updateLabel. A decoration given to the constructor then sets the alignment, a bold or
 * italic font and a gray colour, and dates whose deadline has expired are drawn bold in red or
 * red-gray.
 */
package net.norvoto.ws.datatable.cellrenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import net.norvoto.commons.Tools;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTableBundle;
import net.norvoto.ws.datatable.celleditor.DataCellEditorInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.TableCellFormat;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class DataCellRenderer extends IntegratedTableCellRenderer implements DataCellEditorInterface {
    /**
     * Localised captions for boolean cells, read from the table bundle by every constructor chain.
     */
    private final String YES;
    private final String NO;
    /**
     * Built only by the decoration constructor; it stays null otherwise, so the renderer keeps its
     * default font.
     */
    private Font font;
    private TableCellFormat decoration;
    private DataColumn col;
    private DecimalFormat decimalFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Pattern of the last DecimalFormat built, so a run of cells with the same non-null pattern
     * reuses one instance instead of parsing the pattern again.
     */
    private String lastFormat;
    private boolean periodDateFormat = false;
    
    private DataColumn lastValue;

    /**
     * One shared instance each, reconfigured on every call, because Swing stamps cells one by one
     * with the same renderer.
     */
    private final GpsDataCellRenderer gpsRenderer = new GpsDataCellRenderer();
    private final DateDataCellRenderer dateRenderer = new DateDataCellRenderer();


    /**
     * Unlike the boolean-only constructor, this one sets neither left alignment nor the padding
     * border.
     */
    public DataCellRenderer(DataColumn col, boolean showDeadlines) {
        this.col = col;
        dateRenderer.setDeadlineVisible(showDeadlines);
        ResourceBundle rb = DataTableBundle.getResource();
        YES = rb.getString("DATA_TABLE_YES");
        NO = rb.getString("DATA_TABLE_NO");
    }

    public DataCellRenderer(DataColumn col, boolean periodDateFormat, boolean showDeadlines) {
        this(col, showDeadlines);
        // Формат дат - "периодом до/от сейчас"
        this.periodDateFormat = periodDateFormat;
        dateRenderer.setPeriodDateFormat(periodDateFormat);
    }

    /**
     * Copies the current font's name and size and ORs in the style flags, so a decoration that is
     * both bold and italic yields BOLD|ITALIC, and one with neither yields PLAIN.
     */
    public DataCellRenderer(TableCellFormat decoration, boolean showDeadlines) {
        this(showDeadlines);
        Font f = getFont();
        this.decoration = decoration;
        font = new Font(f.getName(),
                  (decoration.isBold() ? Font.BOLD : Font.PLAIN) |
                  (decoration.isItalic() ? Font.ITALIC : Font.PLAIN),
                  f.getSize());
    }

    public DataCellRenderer(boolean showDeadlines) {
        dateRenderer.setDeadlineVisible(showDeadlines);
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        ResourceBundle rb = DataTableBundle.getResource();
        YES = rb.getString("DATA_TABLE_YES");
        NO = rb.getString("DATA_TABLE_NO");
    }

    public DataCellRenderer(boolean periodDateFormat, boolean showDeadlines) {
        this(showDeadlines);
        this.periodDateFormat = periodDateFormat;
        dateRenderer.setPeriodDateFormat(periodDateFormat);
    }

    /**
     * Writes the label text for cells that are neither GPS nor date; a null column or null value
     * gives an empty string. Any exception while formatting is logged with the value and the
     * pattern, and the label keeps whatever text the superclass set.
     */
    private void updateLabel(DataColumn lastValue) {
        try {
            if(lastValue == null) {
                setText("");
            } else if(lastValue.getValue() == null) {
                setText("");
            } else if(lastValue.getType() == DataColumnType.BOOLEAN_TYPE) {
                // Only an Integer equal to 1 counts as yes; any other non-null value, including 0
                // or a Boolean, shows NO.
                setText(lastValue.getValue() == null ? "" : Integer.valueOf(1).equals(lastValue.getValue()) ?
                        YES : NO);
            } else if(lastValue.getType() == DataColumnType.INTEGER_TYPE
                    || lastValue.getType() == DataColumnType.REAL_TYPE
                    || lastValue.getType() == DataColumnType.CURRENCY_TYPE) {
                // A null pattern always rebuilds the format and falls back to the default decimal
                // pattern, because null never passes the cache check.
                if(lastValue.getFormat() == null || !lastValue.getFormat().equals(lastFormat)) {
                    this.lastFormat = lastValue.getFormat();
                    decimalFormat = new DecimalFormat(lastFormat == null ? Format.getDecimalPattern() : lastFormat);
                    // HALF_UP rounds ties away from zero: with pattern "0", a value of 2.5 prints
                    // "3", where the default HALF_EVEN would print "2".
                    decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                }
                // The unit follows after one space, so 12.5 with pattern "0.0" and unit "kg"
                // becomes "12.5 kg".
                setText(lastValue.getValue() == null ? "" : decimalFormat.format(lastValue.getValue()) + (lastValue.getUnit() == null ? "" : " " + lastValue.getUnit()));
            } else if(lastValue.getType() == DataColumnType.TEXT_TYPE
                    || lastValue.getType() == DataColumnType.BARCODE_TYPE) {
                setText(String.valueOf(lastValue.getValue()));
            } else if(lastValue.getType() == DataColumnType.DATE_TYPE) {
                if(!periodDateFormat) {
                    if(lastValue.getFormat() == null || !lastValue.getFormat().equals(lastFormat)) {
                        this.lastFormat = lastValue.getFormat();
                        dateFormat = new SimpleDateFormat(lastFormat == null ? Format.getDatePattern() : lastFormat);
                    }
                    setText(dateFormat.format(lastValue.getValue()) + (lastValue.isDeadline() ? "     " : ""));
                } else {
                    setText(Format.period(((Date) lastValue.getValue()).getTime(), true, true)
                            + (lastValue.isDeadline() ? "     " : ""));
                }
            } else {
                setText(String.valueOf(lastValue.getValue()));
            }
        } catch(Exception e) {
            Log.error("Render data. Value = " + lastValue.getValue()
                    + ", pattern = " + lastValue.getFormat() + ".", e);
        }
    }

    @Override
    public JComponent getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Cleared first, so a value that is neither a DataColumn nor backed by a template column
        // renders as empty text and never reuses the previous cell's column.
        lastValue = null;
        if(value instanceof DataColumn) {
            lastValue = (DataColumn)value;
        } else if(col != null) {
            lastValue = col;
            // Writes the raw cell value into the shared template column, so getCellEditorValue
            // afterwards returns the value of the last cell rendered.
            col.setValue(value);
        }
        JComponent comp;
        if(lastValue != null && lastValue.getType() == DataColumnType.GPS_TYPE) {
            comp = gpsRenderer;
            gpsRenderer.setColumn(lastValue);
            if (decoration != null) {
                gpsRenderer.setAlignment(decoration.getAlignment());
            }
            // The panel renderers bypass the superclass, so they take the selection and focus
            // colours and the border for this cell from the preparator explicitly.
            preparator.prepare(table, isSelected, hasFocus, row, column);
            gpsRenderer.setBackground(preparator.getBackground());
            gpsRenderer.setForeground(preparator.getForeground());
            gpsRenderer.setBorder(preparator.getBorder());
        } else if(lastValue != null && lastValue.getType() == DataColumnType.DATE_TYPE) {
            comp = dateRenderer;
            dateRenderer.setColumn(lastValue);
            if (decoration != null) {
                dateRenderer.setAlignment(decoration.getAlignment());
            }
            preparator.prepare(table, isSelected, hasFocus, row, column);
            dateRenderer.setBackground(preparator.getBackground());
            dateRenderer.setForeground(preparator.getForeground());
            dateRenderer.setBorder(preparator.getBorder());
        } else {
            comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (decoration != null) {
                ((JLabel)comp).setHorizontalAlignment(decoration.getAlignment());
            }
            updateLabel(lastValue);
        }

        // Настроить шрифт
        if(font != null)
            comp.setFont(font);
        // Настроить "серый" цвет шрифта
        if(decoration != null && lastValue != null) {
            if(decoration.isGray()) {
                // The bold font is derived from this renderer's own font, not from the decoration
                // font, so any italic from the decoration is lost for expired deadlines.
                if(lastValue.getType() == DataColumnType.DATE_TYPE && lastValue.isDeadlineExpired()) {
                    comp.setForeground(Tools.mixColors(Color.red, Color.gray, 1, 1));
                    comp.setFont(getFont().deriveFont(Font.BOLD));
                } else {
                    comp.setForeground(Color.gray);
                }
            } else {
                if(lastValue.getType() == DataColumnType.DATE_TYPE && lastValue.isDeadlineExpired()) {
                    comp.setForeground(Color.red);
                    comp.setFont(getFont().deriveFont(Font.BOLD));
                }
            }
        }
        return comp;
    }

    public void setPeriodDateFormat(boolean periodDateFormat) {
        this.periodDateFormat = periodDateFormat;
        dateRenderer.setPeriodDateFormat(periodDateFormat);
    }

    public DataColumn getColumn() {
        return col;
    }

    public void setColumn(DataColumn col) {
        this.col = col;
    }

    /**
     * Changes only this label's alignment; rendering still uses the decoration passed to the
     * constructor, which this method does not replace.
     */
    @Override
    public void setDecoration(TableCellFormat decoration) {
        if(decoration != null) {
            setHorizontalAlignment(decoration.getAlignment());
        }
    }

    public Object getCellEditorValue() {
        return col == null ? null : col.getValue();
    }

    public void setActionListener(ActionListener l) {
    }

    public Component getEditorComponent() {
        return this;
    }

    @Override
    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        // The null check matters when setOpaque runs during superclass construction, before this
        // final field has been assigned.
        if(gpsRenderer != null) {
            gpsRenderer.setOpaque(opaque);
        }
    }
}
