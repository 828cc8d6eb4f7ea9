/*
 * Extends JTable so that each column header is a per-column panel with a sort button above a
 * filter button. The current sort and the filter-bar visibility live in one
 * SortableFilterableTableSettings object. Columns must come through addColumn, which builds the
 * buttons and keeps the panels, sorterButtons and filterButtons lists aligned by column position.
 * SortButtonRenderer hands those panels to the header and styles them from the settings, while
 * HeaderListener turns presses on the sort area into a three-step cycle that drives
 * SortableTableModel's sortByColumn or reset. initialize loads the settings under the key and
 * deinitialize stores them, but only while sorting is enabled and saving is on.
 */
package net.norvoto.ws.table;

import icon.general.GeneralIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ShadowButton;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public abstract class SortableFilterableTable extends JTable implements Initializer {

    /* Ascent, descent and no sort statements */
    public static final int NONE = 0;
    /**
     * NONE, DOWN and UP are the only states getState reports, and the only values forceState acts
     * on; forceState ignores any other value.
     */
    public static final int DOWN = 1;
    public static final int UP = 2;
    /**
     * Icon size follows the font setting: 16 pixels when small fonts are on, otherwise 22. The
     * renderer shows DOWN_ICON when sortedDown is true and UP_ICON otherwise.
     */
    private static final Icon DOWN_ICON =
            TangoIcon.get("actions/1uparrow", FontProperties.isSmallSize() ? 16 : 22);
    private static final Icon UP_ICON =
            TangoIcon.get("actions/1downarrow", FontProperties.isSmallSize() ? 16 : 22);

    /**
     * Last font passed to setFont; prepareEditor copies it onto each editor component.
     */
    private Font font;
    private final JTableHeader header;
    /**
     * panels, filterButtons and sorterButtons are indexed by view column position and grow
     * together in addColumn, so entry i of each list belongs to column i; removeAllColumns clears
     * all three.
     */
    private final ArrayList<JPanel> panels = new ArrayList<JPanel>();
    protected ArrayList<JButton> filterButtons = new ArrayList<JButton>();
    private final ArrayList<JButton> sorterButtons = new ArrayList<JButton>();
    /**
     * A single renderer instance is the header renderer of every column, so its pushedColumn and
     * sorterPressed fields are shared by all columns.
     */
    protected SortButtonRenderer headerRenderer = new SortButtonRenderer();
    private static final Icon FILTER_ICON = GeneralIcon.get("filter_gray", 16);
    /**
     * Mix of 40% red and 60% orange; the renderer blends it 60/40 with the sorter button
     * background to tint filter buttons that hold a filter text.
     */
    private final static Color FILTER_COLOR = Tools.getMixedColor(Color.red, 0.40f, Color.orange, 0.60f);
    /**
     * While true, the filter bar stays hidden whatever setFilterBarVisible is asked.
     */
    private boolean filterBarBlocked = false;
    /**
     * Replaced by setSettings; all sort and filter-bar state is read from whichever object is held
     * here.
     */
    private SortableFilterableTableSettings sortableFilterableTableSettings =
            new SortableFilterableTableSettings();
    /**
     * Height of every header button; the font delta makes it grow with the font size.
     */
    private static final int DEFAULT_HEIGHT = 24 + FontProperties.getDeltaSize();
    /**
     * Draws a line on the top, left and bottom but not the right, two shades darker than the table
     * background, plus 2 pixels of side padding. northButtonBorder is the same without the top
     * line, so the filter button doesn't draw a second line under the sort button.
     */
    private final Border buttonBorder =
            BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, getBackground().
            darker().
            darker()),
            BorderFactory.createEmptyBorder(0, 2, 0, 2));
    private final Border northButtonBorder =
            BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, getBackground().
            darker().
            darker()),
            BorderFactory.createEmptyBorder(0, 2, 0, 2));
    /**
     * Prefix for the keys that SortableFilterableTableSettings loads and stores, for example
     * general.sortedColumn.
     */
    private String key = "general";
    private boolean sortingEnabled = true;
    private boolean saveSorting = true;
    /**
     * Set by clearSortingAfter and reset by initialize; when set, deinitialize stores column 0
     * with sortedDown true instead of the current sort.
     */
    private boolean clearSortingAfter = false;

    public void clearSortingAfter() {
        this.clearSortingAfter = true;
    }

    /**
     * Marks no column as sorted and empties the model's row map, so rows read back in their stored
     * order.
     */
    public void clearSorting() {
        sortableFilterableTableSettings.setSortedColumn(-1);
        getModel().reset();
    }

    /**
     * Shadow button that drops its icon while painting whenever it is narrower than that icon, so
     * a squeezed column shows just its text; the icon is put back right after painting.
     */
    private static class SpecialShadowButton extends ShadowButton {

        @Override
        protected void paintComponent(Graphics g) {
            Icon icon = getIcon();
            if (icon != null && getWidth() < icon.getIconWidth()) {
                setIcon(null);
                super.paintComponent(g);
                setIcon(icon);
            } else {
                super.paintComponent(g);
            }
        }
    }

    /**
     * Blocking also hides the bar, but unblocking leaves it hidden until setFilterBarVisible(true)
     * is called.
     */
    public void setFilterBarBlocked(boolean blocked) {
        this.filterBarBlocked = blocked;
        if (filterBarBlocked) {
            setFilterBarVisible(false);
        }
    }

    public boolean getFilterBarBlocked() {
        return this.filterBarBlocked;
    }

    public void setFilterBarVisible(boolean visible) {
        // The effective value is what gets saved, so a request made while blocked stores false in
        // the settings.
        visible = visible && !filterBarBlocked;

        for (int i = 0; i < filterButtons.size(); ++i) {
            AbstractButton b = filterButtons.get(i);
            if (b != null) {
                b.setVisible(visible);
            }
        }
        sortableFilterableTableSettings.setFilterBarVisible(visible);
        // The header recomputes its size and repaints once the buttons have changed.
        getTableHeader().resizeAndRepaint();
    }

    public boolean isFilterBarVisible() {
        // Reports the bar as hidden while blocked, even if the settings say it is visible.
        return sortableFilterableTableSettings.isFilterBarVisible() && !filterBarBlocked;
    }

    /**
     * Ignores every call, so the model stays a SortableTableModel; this class installs models only
     * through super.setModel. JTable's own constructor also calls setModel, which does nothing
     * here, so the constructor below supplies the model.
     */
    @Override
    public void setModel(TableModel dataModel) {
    }

    public void removeAllColumns() {
        // A fresh empty model drops all rows and row mappings before the columns go.
        super.setModel(new SortableTableModel());
        // Always removes column 0, because each removal shifts the remaining columns left.
        while (getColumnCount() > 0) {
            removeColumn(getColumnModel().getColumn(0));
        }
        // Cleared after the columns so that the next addColumn starts again at index 0 in every
        // list.
        panels.clear();
        filterButtons.clear();
        sorterButtons.clear();
    }

    /**
     * aColumn must be an IntegratedColumn. Its model index is set to its view position; with
     * header reordering off, the code can therefore treat view and model column numbers as the
     * same.
     */
    public void addColumn(TableColumn aColumn) {
        int index = getColumnCount();
        aColumn.setModelIndex(index);
        aColumn.setHeaderRenderer(headerRenderer);
        super.addColumn(aColumn);
        IntegratedColumn sc = (IntegratedColumn) aColumn;
        JPanel p = new JPanel();
        JButton sb = new SpecialShadowButton();
        sb.setBorder(buttonBorder);
        // Zero preferred width lets the column width, not the text, decide how wide the button is;
        // the height is fixed.
        sb.setPreferredSize(new Dimension(0, DEFAULT_HEIGHT));
        sb.setMinimumSize(new Dimension(0, DEFAULT_HEIGHT));

        ShadowButton fb = new SpecialShadowButton();
        fb.setBorder(northButtonBorder);
        sb.setMargin(new Insets(0, 0, 0, 0));
        sb.setText(((IntegratedColumn) aColumn).getTitle());
        sb.setHorizontalTextPosition(SwingConstants.LEFT);
        sb.setHorizontalAlignment(SwingConstants.CENTER);
        fb.setMargin(new Insets(0, 0, 0, 0));
        fb.setHorizontalTextPosition(SwingConstants.LEFT);
        fb.setHorizontalAlignment(SwingConstants.RIGHT);
        fb.setPreferredSize(new Dimension(0, DEFAULT_HEIGHT));
        fb.setMinimumSize(new Dimension(0, DEFAULT_HEIGHT));
        // Starts hidden when the bar is off or blocked, matching the rule in setFilterBarVisible.
        fb.setVisible(sortableFilterableTableSettings.isFilterBarVisible() && !filterBarBlocked);

        sorterButtons.add(sb);
        filterButtons.add(fb);

        p.setLayout(new BorderLayout());
        p.add(sb, BorderLayout.CENTER);
        p.add(fb, BorderLayout.SOUTH);
        panels.add(p);
        // Only columns with a filter class get the filter icon; the others keep an empty filter
        // button.
        if (sc.getFilterClass() != null) {
            clearFilter(index);
        }

        // Re-applies a saved sort as its column is added, so settings loaded before the columns
        // take effect here. For example, saved column 2 with sortedDown true calls
        // setSorterState(2, DOWN) when the third column arrives.
        if (sortableFilterableTableSettings.getSortedColumn() == index) {
            setSorterState(index, (sortableFilterableTableSettings.isSortedDown() ? DOWN : UP));
        }
    }

    /**
     * Empty filter text is what the renderer reads as no active filter, so on the next header
     * paint this button is drawn unpressed and untinted.
     */
    public void clearFilter(int colIndex) {
        AbstractButton fb = filterButtons.get(colIndex);
        fb.setText("");
        fb.setIcon(FILTER_ICON);
        fb.setSelected(false);
        fb.setHorizontalAlignment(SwingConstants.RIGHT);
        getTableHeader().repaint();
    }

    /**
     * Any non-empty filterString makes the renderer draw the button pressed and tinted.
     */
    public void setFilter(int colIndex, String filterString) {
        AbstractButton fb = filterButtons.get(colIndex);
        fb.setText(filterString);
        fb.setIcon(null);
        fb.setSelected(true);
        fb.setHorizontalAlignment(SwingConstants.CENTER);
        getTableHeader().repaint();
    }

    /**
     * Re-applies the stored sort to the model. At most one column can report a state, because the
     * settings hold a single sorted column.
     */
    public void sort() {
        if (!sortingEnabled) {
            return;
        }
        for (int i = 0; i < getModel().getColumnCount(); ++i) {
            if (headerRenderer.getState(i) != SortableFilterableTable.NONE) {
                getModel().sortByColumn(i, (headerRenderer.getState(i) == SortableFilterableTable.DOWN));
            }
        }
    }

    /**
     * Null installs fresh defaults; the header isn't repainted here.
     */
    void setSettings(SortableFilterableTableSettings settings) {
        if (settings == null) {
            this.sortableFilterableTableSettings = new SortableFilterableTableSettings();
        } else {
            this.sortableFilterableTableSettings = settings;
        }
    }

    /**
     * Header renderer that paints nothing itself: it updates the column's sort and filter buttons
     * from the shared state and returns that column's panel. It also holds the sort-state helpers
     * that HeaderListener and the table call.
     */
    public class SortButtonRenderer extends DefaultTableCellRenderer {

        /**
         * View column currently under a mouse press, or -1 when none; HeaderListener sets it on
         * press and clears it on release.
         */
        int pushedColumn;
        /**
         * True when the last press fell in the sort-button area, as decided by
         * isSortButtonPressed.
         */
        boolean sorterPressed;

        public SortButtonRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setOpaque(true);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            pushedColumn = -1;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            try {
                boolean isPressed = (column == pushedColumn);
                if (sorterButtons.size() > column) {
                    JButton sorterButton = sorterButtons.get(column);
                    // After a press on the sort area, only the pressed column's sort button is
                    // drawn pushed; otherwise the filter buttons are refreshed from their text.
                    if (sorterPressed) {
                        sorterButton.getModel().setPressed(isPressed);
                        sorterButton.getModel().setArmed(isPressed);
                    } else {
                        JButton filterButton = filterButtons.get(column);
                        boolean pushed = !filterButton.getText().isEmpty();
                        if (pushed) {
                            filterButton.getModel().setPressed(true);
                            filterButton.getModel().setArmed(true);
                        } else {
                            filterButton.getModel().setPressed(false);
                            filterButton.getModel().setArmed(false);
                        }
                        // An active filter gets a background of 60% FILTER_COLOR and 40% sorter
                        // background; an inactive one copies the sorter background.
                        filterButton.setBackground(pushed
                                ? Tools.getMixedColor(FILTER_COLOR, 0.60f,
                                sorterButton.getBackground(), 0.40f)
                                : sorterButton.getBackground());
                    }
                    // The icon is cleared first so that a column which lost the sort drops its
                    // arrow; only the sorted column gets one, chosen by sortedDown.
                    sorterButton.setIcon(null);
                    if (sortingEnabled && sortableFilterableTableSettings.getSortedColumn() == column) {
                        if (sortableFilterableTableSettings.isSortedDown()) {
                            sorterButton.setIcon(DOWN_ICON);
                        } else {
                            sorterButton.setIcon(UP_ICON);
                        }
                    }
                }
                // Returns the same panel instance for a column every time. A column without a
                // panel, or any exception, gets an empty panel so the header can still paint.
                if (panels.size() > column) {
                    return panels.get(column);
                } else {
                    return new JPanel();
                }
            } catch (Exception e) {
                Log.error("Render column header", e);
                return new JPanel();
            }
        }

        public void setPressedColumn(int col) {
            pushedColumn = col;
        }

        /**
         * Sets the stored sort without touching the model. DOWN or UP make col the sorted column
         * with the matching direction and NONE clears it, while out-of-range columns and other
         * values change nothing.
         */
        public void forceState(int col, int value) {
            if (col < 0 || col >= getModel().getColumnCount()) {
                return;
            }
            if (value == SortableFilterableTable.DOWN || value == SortableFilterableTable.UP) {
                sortableFilterableTableSettings.setSortedColumn(col);
                sortableFilterableTableSettings.setSortedDown((value == SortableFilterableTable.DOWN));
            } else if (value == SortableFilterableTable.NONE) {
                sortableFilterableTableSettings.setSortedColumn(-1);
            }
        }

        /**
         * Adjusts only the direction, never the column: pressing the sorted column flips
         * sortedDown, and pressing any other column resets sortedDown to true before
         * HeaderListener reads the state.
         */
        public void setSelectedColumn(int col) {
            if (col < 0) {
                return;
            }
            if (sortableFilterableTableSettings.getSortedColumn() == col) {
                sortableFilterableTableSettings.setSortedDown(!sortableFilterableTableSettings.isSortedDown());
            } else {
                sortableFilterableTableSettings.setSortedDown(true);
            }
        }

        /**
         * Reports DOWN or UP only for the single stored sorted column, and NONE for every other.
         */
        public int getState(int col) {
            if (sortableFilterableTableSettings.getSortedColumn() == col) {
                int retValue;
                if (sortableFilterableTableSettings.isSortedDown()) {
                    retValue = DOWN;
                } else {
                    retValue = UP;
                }
                return retValue;
            }
            return NONE;
        }

        /**
         * Also records the result in sorterPressed for the renderer. A press counts as on the sort
         * area when its y lies above the height of the first sort button; every sort button is
         * given DEFAULT_HEIGHT and sits at the top of its panel.
         */
        public boolean isSortButtonPressed(Point p) {
            return (sorterPressed = p.getY() < sorterButtons.get(0).getBounds().height);
        }
    }

    /**
     * Turns header presses into sort changes; a press below the sort area only marks the pushed
     * column for rendering.
     */
    class HeaderListener extends MouseAdapter {

        JTableHeader header;
        JTable table;

        HeaderListener(JTable table, JTableHeader header) {
            this.header = header;
            this.table = table;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (!sortingEnabled) {
                return;
            }
            Point p = e.getPoint();
            int col = header.columnAtPoint(e.getPoint());
            headerRenderer.setPressedColumn(col);
            // The settings store the model index, while the renderer calls use the view column.
            // The two are equal because columns are added in order and reordering is off.
            int colIndex = header.getTable().convertColumnIndexToModel(col);

            if (headerRenderer.isSortButtonPressed(p)) {
                headerRenderer.setSelectedColumn(col);
                header.repaint();
                // An open editor is stopped so that its value is committed before the rows are
                // reordered.
                if (header.getTable().isEditing()) {
                    header.getTable().getCellEditor().stopCellEditing();
                }
                int state = headerRenderer.getState(col);

                // setSelectedColumn runs first, so repeated presses on one column walk a cycle. An
                // unsorted column reads NONE and sorts with sortedDown false; the next press flips
                // that to true, reads DOWN and sorts with true; the next flips it to false, reads
                // UP and clears the sort.
                switch (state) {
                    case NONE:
                        sortableFilterableTableSettings.setSortedColumn(colIndex);
                        sortableFilterableTableSettings.setSortedDown(false);
                        break;
                    case DOWN:
                        sortableFilterableTableSettings.setSortedColumn(colIndex);
                        sortableFilterableTableSettings.setSortedDown(true);
                        break;
                    case UP:
                        sortableFilterableTableSettings.setSortedColumn(-1);
                        sortableFilterableTableSettings.setSortedDown(true);
                        break;
                }
                // -1 means the UP case just ended the cycle, so the row map is cleared instead of
                // sorting.
                if (sortableFilterableTableSettings.getSortedColumn() == -1) {
                    getModel().reset();
                } else {
                    getModel().sortByColumn(colIndex,
                            sortableFilterableTableSettings.isSortedDown());
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (!sortingEnabled) {
                return;
            }
            // Releasing ends the pushed look on every column at the next repaint.
            headerRenderer.setPressedColumn(-1);
            header.repaint();
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // JTable's constructor calls updateUI before this class's field initializers run, so these
        // lists can still be null here.
        if (sorterButtons != null) {
            for (int i = 0; i < sorterButtons.size(); ++i) {
                AbstractButton b = sorterButtons.get(i);
                if (b != null) {
                    b.updateUI();
                }
            }
        }
        if (filterButtons != null) {
            for (int i = 0; i < filterButtons.size(); ++i) {
                AbstractButton b = filterButtons.get(i);
                // Hidden filter buttons are skipped. The panels are only handed out by the
                // renderer and never added as children of the table, so they are refreshed here by
                // hand.
                if (b != null && b.isVisible()) {
                    b.updateUI();
                }
            }
        }
        if (panels != null) {
            for (int i = 0; i < panels.size(); ++i) {
                JPanel p = panels.get(i);
                if (p != null) {
                    p.updateUI();
                }
            }
        }
    }

    /**
     * Also validates every header button and panel so that their layout follows size changes;
     * hidden filter buttons are skipped, as in updateUI.
     */
    public void validate() {
        super.validate();
        if (sorterButtons != null) {
            for (int i = 0; i < sorterButtons.size(); ++i) {
                AbstractButton b = sorterButtons.get(i);
                if (b != null) {
                    b.validate();
                }
            }
        }
        if (filterButtons != null) {
            for (int i = 0; i < filterButtons.size(); ++i) {
                AbstractButton b = filterButtons.get(i);
                if (b != null && b.isVisible()) {
                    b.validate();
                }
            }
        }
        if (panels != null) {
            for (int i = 0; i < panels.size(); ++i) {
                JPanel p = panels.get(i);
                if (p != null) {
                    p.validate();
                }
            }
        }
    }

    public int getState(int col) {
        return headerRenderer.getState(col);
    }

    /**
     * Programmatic sort: stores the state, then sorts the model by the model index. isAscent is
     * true only when col reads DOWN after forceState, and any other reading sorts with false.
     */
    public void setSorterState(int col, int state) {
        headerRenderer.forceState(col, state);
        int sortCol = header.getTable().convertColumnIndexToModel(col);
        header.repaint();
        if (header.getTable().isEditing()) {
            header.getTable().getCellEditor().stopCellEditing();
        }

        boolean isAscent;
        if (SortableFilterableTable.DOWN == headerRenderer.getState(col)) {
            isAscent = true;
        } else {
            isAscent = false;
        }

        ((SortableTableModel) header.getTable().getModel()).sortByColumn(sortCol, isAscent);

        // Clears any pushed look left from an earlier press before the final repaint.
        headerRenderer.setPressedColumn(-1);
        header.repaint();
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int index_row, int index_col) {
        Component comp = super.prepareEditor(editor, index_row, index_col);
        // The editor gets the last font passed to setFont, so editing matches the table text.
        comp.setFont(font);
        return comp;
    }

    public SortableFilterableTable() {
        super();
        // Columns come only from addColumn, so model changes must not rebuild them.
        setAutoCreateColumnsFromModel(false);
        // Installs the model directly, since this class's setModel ignores calls.
        super.setModel(new SortableTableModel());
        header = this.getTableHeader();
        // With reordering off, view column i stays model column i, which HeaderListener relies on;
        // resizing is turned off as well.
        header.setReorderingAllowed(false);
        header.setResizingAllowed(false);
        header.addMouseListener(new HeaderListener(this, header));

        final String doNothing = "doNothing";
        final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        // Replaces JTable's Enter binding with an action that does nothing, so Enter no longer
        // moves the selection to the next row.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, doNothing);
        getActionMap().put(doNothing, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;
    }

    @Override
    public SortableTableModel getModel() {
        return (SortableTableModel) super.getModel();
    }

    public AbstractButton getSorterButton(int i) {
        return sorterButtons.get(i);
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param k the key to set
     */
    public void setKey(String k) {
        this.key = k;
    }

    @Override
    public void initialize() {
        clearSortingAfter = false;
        if (sortingEnabled && saveSorting) {
            // With no stored value, load picks column 0 as the sorted column.
            sortableFilterableTableSettings.load(key);
        }
    }

    @Override
    public void deinitialize() {
        if (sortingEnabled && saveSorting) {
            if (clearSortingAfter) {
                // Stores column 0 with sortedDown true instead of the current sort.
                sortableFilterableTableSettings.setSortedColumn(0);
                sortableFilterableTableSettings.setSortedDown(true);
            }
            sortableFilterableTableSettings.store(key);
        }
    }

    public SortableFilterableTableSettings getSettings() {
        return sortableFilterableTableSettings;
    }

    public SortButtonRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    /**
     * @return the sortingEnabled
     */
    public boolean isSortingEnabled() {
        return sortingEnabled;
    }

    /**
     * @param sortingEnabled the sortingEnabled to set
     */
    public void setSortingEnabled(boolean sortingEnabled) {
        this.sortingEnabled = sortingEnabled;
    }

    /**
     * @return the saveSorting
     */
    public boolean isSaveSorting() {
        return saveSorting;
    }

    /**
     * @param saveSorting the saveSorting to set
     */
    public void setSaveSorting(boolean saveSorting) {
        this.saveSorting = saveSorting;
    }

    public void showCell(int rowIndex, int vColIndex) {
        // Does nothing unless the table sits directly in a viewport, such as a scroll pane's.
        if (!(getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) getParent();
        // This rectangle is relative to the table where the
        // northwest corner of cell (0,0) is always (0,0).
        Rectangle rect = getCellRect(rowIndex, vColIndex, true);
        // The location of the view relative to the table
        Point pt = viewport.getViewPosition();
        // Translate the cell location so that it is relative
        // to the view, assuming the northwest corner of the
        // view is (0,0)
        rect.setLocation(rect.x - pt.x, rect.y - pt.y);
        // For example, a cell at y=400 with the view at y=300 becomes y=100, which the viewport
        // then scrolls into view.
        viewport.scrollRectToVisible(rect);
    }
}
