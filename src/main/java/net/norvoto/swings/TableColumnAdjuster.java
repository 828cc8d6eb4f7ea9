package net.norvoto.swings;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A tábla oszlopainak szélességét a tartalmukhoz (és kérésre a fejlécükhöz) igazítja, a
 * megadott legkisebb és legnagyobb szélesség között.
 */
public class TableColumnAdjuster {

    /** Oszlopszélességet ad, amit az oszlopnak legalább meg kell kapnia (null: nincs ilyen). */
    public interface ColumnSizeProvider {
        Integer getProvidedColumnWith(int column);
    }

    private static final int SPACING = 6;

    private final JTable table;
    private final Map<Object, Integer> widths = new HashMap<Object, Integer>();
    private boolean columnHeaderIncluded = true;
    private boolean columnHeaderIncludedAsString = false;
    private boolean onlyAdjustLarger = false;
    private boolean tableWidthFilled = true;
    private boolean emptyRowsIncluded = true;
    private int maximumColumnWidth = Integer.MAX_VALUE;
    private int minimalWidth = 0;
    private ColumnSizeProvider columnSizeProvider;
    private TableModelListener modelListener;

    public TableColumnAdjuster(JTable table) {
        this.table = table;
    }

    public void setColumnHeaderIncluded(boolean columnHeaderIncluded) {
        this.columnHeaderIncluded = columnHeaderIncluded;
    }

    /** true: a fejlécet a szövege szélességével méri, nem a fejléc rajzolójával. */
    public void setIsColumnHeaderIncludedAsString(boolean columnHeaderIncludedAsString) {
        this.columnHeaderIncludedAsString = columnHeaderIncludedAsString;
    }

    /** true: az oszlop csak szélesedhet. */
    public void setOnlyAdjustLarger(boolean onlyAdjustLarger) {
        this.onlyAdjustLarger = onlyAdjustLarger;
    }

    public void setMaximumColumnWidth(int maximumColumnWidth) {
        this.maximumColumnWidth = maximumColumnWidth;
    }

    public void setMinimalWidth(int minimalWidth) {
        this.minimalWidth = minimalWidth;
    }

    /**
     * true: ha az oszlopok együtt keskenyebbek a látható résznél, az utolsó oszlop kitölti a
     * maradékot; false: a tábla nem méretezi át az oszlopokat, vízszintesen görgethető.
     */
    public void setTableWidthFilled(boolean tableWidthFilled) {
        this.tableWidthFilled = tableWidthFilled;
        if (!tableWidthFilled) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
    }

    /** false: az üres (null vagy üres szövegű) cellák nem számítanak bele a szélességbe. */
    public void setEmptyRowsIncluded(boolean emptyRowsIncluded) {
        this.emptyRowsIncluded = emptyRowsIncluded;
    }

    public void setColumnSizeProvider(ColumnSizeProvider columnSizeProvider) {
        this.columnSizeProvider = columnSizeProvider;
    }

    /** true: a modell minden változásakor újraigazítja az oszlopokat. */
    public void setDynamicAdjustment(boolean dynamicAdjustment) {
        if (dynamicAdjustment && modelListener == null) {
            modelListener = new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent e) {
                    SwingUtilities.invokeLater(() -> adjustColumns());
                }
            };
            table.getModel().addTableModelListener(modelListener);
        } else if (!dynamicAdjustment && modelListener != null) {
            table.getModel().removeTableModelListener(modelListener);
            modelListener = null;
        }
    }

    /** Elfelejti a korábban beállított szélességeket. */
    public void clear() {
        widths.clear();
    }

    public void adjustColumns() {
        TableColumnModel tcm = table.getColumnModel();
        int total = 0;
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            total += adjustColumn(i);
        }
        if (tableWidthFilled && table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF && tcm.getColumnCount() > 0) {
            Container p = table.getParent();
            if (p instanceof JViewport) {
                int extra = p.getWidth() - total;
                if (extra > 0) {
                    TableColumn last = tcm.getColumn(tcm.getColumnCount() - 1);
                    setWidth(last, last.getPreferredWidth() + extra);
                }
            }
        }
    }

    private int adjustColumn(int column) {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        if (!tableColumn.getResizable()) {
            return tableColumn.getWidth();
        }
        int width = Math.max(headerWidth(column, tableColumn), dataWidth(column));
        if (columnSizeProvider != null) {
            Integer provided = columnSizeProvider.getProvidedColumnWith(column);
            if (provided != null) {
                width = Math.max(width, provided);
            }
        }
        width = Math.min(width, maximumColumnWidth);
        width = Math.max(width, minimalWidth);
        if (onlyAdjustLarger) {
            Integer old = widths.get(tableColumn.getIdentifier());
            width = Math.max(width, old != null ? old : tableColumn.getPreferredWidth());
        }
        widths.put(tableColumn.getIdentifier(), width);
        setWidth(tableColumn, width);
        return width;
    }

    private void setWidth(TableColumn tableColumn, int width) {
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.setResizingColumn(tableColumn);
        }
        tableColumn.setPreferredWidth(width);
        tableColumn.setWidth(width);
    }

    private int headerWidth(int column, TableColumn tableColumn) {
        if (!columnHeaderIncluded) {
            return 0;
        }
        Object value = tableColumn.getHeaderValue();
        JTableHeader header = table.getTableHeader();
        if (columnHeaderIncludedAsString) {
            if (value == null || header == null) {
                return 0;
            }
            FontMetrics fm = header.getFontMetrics(header.getFont());
            return fm.stringWidth(value.toString()) + 2 * SPACING + 4;
        }
        TableCellRenderer renderer = tableColumn.getHeaderRenderer();
        if (renderer == null && header != null) {
            renderer = header.getDefaultRenderer();
        }
        if (renderer == null) {
            return 0;
        }
        Component c = renderer.getTableCellRendererComponent(table, value, false, false, -1, column);
        return c.getPreferredSize().width;
    }

    private int dataWidth(int column) {
        int width = 0;
        for (int row = 0; row < table.getRowCount(); row++) {
            Object value = table.getValueAt(row, column);
            if (!emptyRowsIncluded && (value == null || value.toString().isEmpty())) {
                continue;
            }
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component c = table.prepareRenderer(renderer, row, column);
            width = Math.max(width, c.getPreferredSize().width + table.getIntercellSpacing().width);
            if (width >= maximumColumnWidth) {
                break;
            }
        }
        return width == 0 ? 0 : width + SPACING;
    }
}
