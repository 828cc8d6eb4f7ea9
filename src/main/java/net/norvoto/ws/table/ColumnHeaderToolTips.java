/*
 * Shows context tooltips on a table header as the mouse moves over it. The upper half of a column
 * header hints at the next sorting step, and the lower half hints at filtering. Each move finds
 * the column under the pointer. The last column and half are cached, so the tooltip is reset only
 * when one of them changes. Leaving the header clears both the cache and the tooltip. The code
 * expects the header's table to be a SortableFilterableTable whose columns are IntegratedColumn
 * instances.
 */
package net.norvoto.ws.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnHeaderToolTips implements MouseListener, MouseMotionListener {
    private TableColumn col;
    private Boolean inUpperHalf;    

    @Override
    public void mouseMoved(MouseEvent e) {               
        updateTooltip(e);
    } 

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) { 
        clear(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {}

    private void updateTooltip(MouseEvent e) {
        JTableHeader header = (JTableHeader) e.getSource();
        SortableFilterableTable table = (SortableFilterableTable) header.getTable();
        TableColumnModel colModel = table.getColumnModel();
        // getColumnIndexAtX gives -1 when the pointer is past the last column; in that case
        // neither the tooltip nor the cache changes.
        int vColIndex = colModel.getColumnIndexAtX(e.getX());        
        IntegratedColumn currentCol = null;
        if (vColIndex >= 0) {
            currentCol = (IntegratedColumn)colModel.getColumn(vColIndex);
        }
        
        if (currentCol == null) {
            return;
        }
        
        int headerHeight = header.getHeight();
        // Uses integer division, so with a 24-pixel header any y below 12 is the upper half. The
        // cached value starts as null, so the first move always updates.
        Boolean currentlyInUpperHalf = e.getY() < headerHeight/2;
        if (currentCol == col && Objects.equals(currentlyInUpperHalf, inUpperHalf)) {
            return;
        } else {
            // Clearing first means a lower half with no filter ends with no tooltip; both queued
            // updates run in order on the event thread.
            updateTooltip(header, null);
        }        
        
        if (currentlyInUpperHalf) {
            SortableFilterableTableSettings tableSet = table.getSettings();
            // Compares the column's stored index rather than its view position. The text names the
            // next step: an unsorted column gets SORT_ASC, an ascending one SORT_DESC, and a
            // descending one CLEAR_SORTING.
            if (tableSet.getSortedColumn() == currentCol.getIndex()) {
                if (tableSet.isSortedDown()) {
                    updateTooltip(header, TableBundle.getString("CLEAR_SORTING"));
                } else {
                    updateTooltip(header, TableBundle.getString("SORT_DESC"));
                }
            } else {
                updateTooltip(header, TableBundle.getString("SORT_ASC"));
            }
        } else {
            if (table.isFilterBarVisible() && currentCol.getFilterClass() != null) {
                if (currentCol.getFilter() != null && currentCol.getFilter().isSet) {
                    updateTooltip(header, TableBundle.getString("CLEAR_FILTER"));                    
                } else {
                    updateTooltip(header, TableBundle.getString("FILTER_COLUMN"));
                }
            }
        }
        inUpperHalf = currentlyInUpperHalf;
        col = currentCol;
    }
    
    /**
     * Resetting the cache makes re-entering the same column half set the tooltip again.
     */
    private void clear(MouseEvent e) {
        col = null;
        inUpperHalf = null;
        JTableHeader header = (JTableHeader) e.getSource();
        updateTooltip(header, null);
    }

    /**
     * Defers the header change to the Swing event thread, in call order.
     */
    private void updateTooltip(final JTableHeader header, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                header.setToolTipText(text);
            }
        });
    }
}
