package net.norvoto.ws.table;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.swings.SearchTextField;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

/**
 * Component showing page controllers and optional
 * search box. Panel is designed to fit the width of
 * shown table. It includes some essentials and
 * uncommon controllers like "Refresh" or "Count records" button.
 * With "Count records" we can show the number of all
 * records found via current search conditions.
 * 
 * This page panel is designed to fit the table
 * data set pagination thus is prepared for
 * "scalable read" use where data are prepared
 * to shown in smaller items.
 * 
 */

public class TablePageBar extends javax.swing.JPanel implements ActionListener, Initializer, DocumentListener, KeyListener, FocusListener {

    /** General bundle for all table related texts. */
    private static final ResourceBundle bundle = TableBundle.getResource();

    /** Size of page - number of shown records in table. */
    private int pageSize = 0;

    /** Page in pagination - numeration begins on 0. */
    private int page = 0;

    /** Number of records on current page. */
    private int pageRecordCount = 0;

    /** Set of action listeners. */
    private final ActionListenerSet actionListenerSet;

    /** Affected table (may be set to null). */
    private IntegratedTable table;

    /** Timer for key event handler. */
    private Timer timer;

    /** True if action filter should be performed. */
    private boolean filter = false;

    /** Remember moment of last filter request (in milliseconds). */
    private long lastFilterRequest = 0;

    /** Delay before filter is performed (in milliseconds). */
    private final static long FILTER_DELAY = 200;

    /** Period of checking for filter request. */
    private final static long FILTER_TASK_PERIOD = 100;

    /** If true value of filter is stored in settings. */
    private boolean filterStored = false;

    /** Known value of record count in result. */
    private Integer recordCountValue;

// GEN-BEGIN:variables
    // Variables declaration - do not modify
    private javax.swing.JButton clear;
    private javax.swing.JButton clearFilters;
    private javax.swing.JTextField filterField;
    private javax.swing.JButton filterSettings;
    private javax.swing.JButton first;
    private javax.swing.JButton last;
    private javax.swing.JButton next;
    private javax.swing.JLabel pageLabel;
    private javax.swing.JLabel pagesLabel;
    private javax.swing.JButton previous;
    private javax.swing.JLabel progress;
    private net.norvoto.ws.table.SumButton recordCount;
    private javax.swing.JButton refresh;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JLabel separator1;
    private javax.swing.JLabel separator2;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    // End of variables declaration//GEN-END:variables

    /** Creates new form TablePageBar. */
    public TablePageBar() {

        // Initialize components.
        initComponents();
        // Preloader icon size follows the font size setting: 16x16 for small fonts, 22x22
        // otherwise, matching the other toolbar icons.
        progress.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                FontProperties.isSmallSize() ? "/net/norvoto/ws/table/preloader-16x16.gif" : "/net/norvoto/ws/table/preloader-22x22.gif")));
        // The search and paging captions are shown only in simple mode; otherwise the icons stand
        // alone.
        searchLabel.setVisible(WsConfig.simple);
        pagesLabel.setVisible(WsConfig.simple);
        // The progress icon starts hidden and is shown only while a caller reports filtering in
        // progress.
        setFilteringIconVisible(false);
        ((SearchTextField) filterField).setTextShownWhenFocusedAndEmpty(true);
        ((SearchTextField) filterField).setTextWhenNotFocused(bundle.getString("TABLE_PAGE_BAR_FILTER_TEXT"));

        // Initialize listener set.
        actionListenerSet = new ActionListenerSet(this);

        // Initialize listeners.
        first.addActionListener(this);
        previous.addActionListener(this);
        next.addActionListener(this);
        last.addActionListener(this);
        clear.addActionListener(this);
        refresh.addActionListener(this);
        // Every edit to the filter text goes through documentChange, which only marks a request;
        // the filter itself runs later from the timer task.
        filterField.getDocument().addDocumentListener(this);
        filterField.addKeyListener(this);
        filterSettings.addActionListener(this);

        // Initialize page size.
        pageSize = TablePageSize.getPageSize();

        // Initialize count of record button.
        recordCount.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        recordCount.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
        recordCount.setIcon(new TextIcon("Σ", new Font("Default", Font.PLAIN, FontProperties.isSmallSize() ? 20 : 24), Color.darkGray));
        recordCount.setText(WsConfig.simple ? TableBundle.getString("NUMBER_OF_RECORDS") : "");

        // Attach context menu to text field.
        new TextMenu(new Component[] { filterField });

        // Add focus listener.
        addFocusListener(this);

        // Disable count of all records (may take a while).
        setRecordCountActive(false);

    }

    /** Initialize component and subcomponents (for use out of Swing hierarchy) (implements Initializer interface) */
    @Override
    public void initialize() {

        // Force update page size.
        pageSize = TablePageSize.getPageSize();

        // Force update listeners.
        actionListenerSet.setActionsEnabled(false);
        actionListenerSet.setActionsEnabled(true);

        // Schedule timer for key event handling.
        timer = new Timer();
        // The task runs on a java.util.Timer thread every 100 ms. Filtering from typed text only
        // starts once initialize() has been called.
        timer.scheduleAtFixedRate(new KeyEventHandler(), FILTER_TASK_PERIOD, FILTER_TASK_PERIOD);

    }

    /** Deinitialize component and subcomponents (for use out of Swing hierarchy) (implements Initializer interface) */
    @Override
    public void deinitialize() {
        // The timer is null if initialize() was never called.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Switch count of record button active/silent state.
     * When active the button shows the number of all
     * found records.
     * 
     * @param active If true button is active.
     */
    public void setRecordCountActive(boolean active) {
        recordCount.setSelected(active);
    }

    /**
     * Set record count value.
     * 
     * @param count Count of record to show.
     */
    public void setRecordCount(Integer count) {
        recordCountValue = count;
        updateRecordCount();
    }

    /** Update record count text. */
    private void updateRecordCount() {
        // The count is shown only when a value is known and the button is selected; otherwise the
        // placeholder text returns.
        if (recordCountValue != null && recordCount.isSelected()) {
            recordCount.setText(WsConfig.simple ? (TableBundle.getString("TABLE_PAGE_BAR_RECORDS") + ": " + recordCountValue) : String.valueOf(recordCountValue));
        } else {
            recordCount.setText(WsConfig.simple ? TableBundle.getString("NUMBER_OF_RECORDS") : "");
        }
    }

    /**
     * Get if count record button is active.
     * 
     * @return True if button is active.
     */
    public boolean isRecordCountActive() {
        return recordCount.isSelected();
    }

    /**
     * Set if filter field is visible or invisible.
     * 
     * @param visible If true filtering is visible.
     */
    public void setFilterVisible(boolean visible) {
        filterField.setVisible(visible);
        filterSettings.setVisible(visible);
    }

    /**
     * Get action listeners set.
     * 
     * @return Actions listeners set.
     */
    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /** Perform action (implements ActionListener interface). */
    @Override
    public void actionPerformed(ActionEvent e) {

        // If first page selected.
        if (e.getSource() == first) {
            // The first-page, previous, next, last, refresh and clear actions call
            // table.requestFocusInWindow(), so setTable must have received a non-null table before
            // these buttons are used.
            if (page != 0) {
                page = 0;
                updatePageLabel();
                actionListenerSet.fireActionPerformed("pageSelected");
                table.requestFocusInWindow();
            }

            // If previous page selected.
        } else if (e.getSource() == previous) {
            // Stays on page 0; no event fires when already at the start.
            if (page > 0) {
                page--;
                updatePageLabel();
                actionListenerSet.fireActionPerformed("pageSelected");
                table.requestFocusInWindow();
            }

            // If next page selected.
        } else if (e.getSource() == next) {
            // Next moves on only when the current page is full. With pageSize 50: 50 records on
            // the page allows page+1, but 37 records keeps the page. A last page that is exactly
            // full still lets the user step onto an empty page.
            if (pageRecordCount >= pageSize) { // Inform not to increase page index if there are not enough records (it is the last page).
                page++;
                updatePageLabel();
                actionListenerSet.fireActionPerformed("pageSelected");
                table.requestFocusInWindow();
            }

            // If last page selected.
        } else if (e.getSource() == last) {

            // The page index is not changed here; receivers of "lastPageSelected" see the current
            // page and must work out the last page themselves.
            if (pageRecordCount >= pageSize) { // Only if current page is full (otherwise it is already the last page).
                updatePageLabel();
                actionListenerSet.fireActionPerformed("lastPageSelected");
                table.requestFocusInWindow();
            }

            // If refresh requested.
        } else if (e.getSource() == refresh) {
            actionListenerSet.fireActionPerformed("refresh");
            table.requestFocusInWindow();

            // If clearing requested.
        } else if (e.getSource() == clear) {
            actionListenerSet.fireActionPerformed("clearSelection");
            table.requestFocusInWindow();

            // Show filter settings menu. 
        } else if (e.getSource() == filterSettings) {
            // The popup is built anew on every click, so the check box always reflects the current
            // filterStored value.
            JPopupMenu popup = new JPopupMenu();
            JCheckBoxMenuItem storedItem = new JCheckBoxMenuItem(bundle.getString("TABLE_SAVE_SEARCHING_TEXT"));
            storedItem.setSelected(filterStored);
            storedItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    filterStored = ((JCheckBoxMenuItem) e.getSource()).isSelected();
                }
            });
            popup.add(storedItem);
            popup.show(filterSettings, 0, filterSettings.getHeight());
        }

    }

    /**
     * Get if filter should be remembered in shared
     * settings until deleted.
     * 
     * @return If true filter is right now stored.
     */
    public boolean isFilterStored() {
        return filterStored;
    }

    /**
     * Set if filter should be remembered in shared
     * settings until deleted.
     * 
     * @param filterStored If true filter will be stored.
     */
    public void setFilterStored(boolean filterStored) {
        this.filterStored = filterStored;
    }

    /**
     * Get starting record index for current page.
     * 
     * @return Starting index for current page.
     */
    public int getStartIndex() {
        // The start index is page times pageSize, for example page 3 with size 50 gives 150. A
        // negative product from int overflow is clamped to 0.
        int start = page * pageSize;
        return start >= 0 ? start : 0;
    }

    /**
     * Get current page index in pagination.
     * 
     * @return Current page index in pagination.
     */
    public int getPage() {
        return page;
    }

    /**
     * Set current page index in pagination.
     * 
     * @param page Current page index in pagination.
     */
    public void setPage(int page) {
        try {
            // A negative page becomes 0. "pageSelected" fires even when the page does not change.
            this.page = Math.max(0, page);
            updatePageLabel();
            actionListenerSet.fireActionPerformed("pageSelected");
        } catch (Exception e) {
            Log.error("Set page.", e);
        }
    }

    /**
     * Set current page to fit showing row on specified index.
     * Row is a zero-based index of shown range of all table rows.
     * 
     * @param row Zero-based index of row in shown range.
     * @return Row index in selected page (also zero-based).
     * 
     */

    public int setPageForRow(int row) {
        try {
            row = Math.max(0, row);
            // Row 130 with pageSize 50 gives page 2 and returns 30. A pageSize of 0 throws
            // ArithmeticException, which is logged, and the method returns 0.
            page = row / pageSize;
            updatePageLabel();
            actionListenerSet.fireActionPerformed("pageSelected");
            return row % pageSize;

        } catch (Exception e) {
            Log.error("Set page for row.", e);
            return 0;
        }
    }

    /**
     * Get current text from filter.
     * 
     * @return Current content of filter text field.
     */
    public String getFilterText() {
        return filterField.getText();
    }

    /** Performed on insert to document (implements DocumentListener interface). */
    @Override
    public void insertUpdate(DocumentEvent e) {
        documentChange();
    }

    /** Performed on remove from document (implements DocumentListener interface). */
    @Override
    public void removeUpdate(DocumentEvent e) {
        documentChange();
    }

    /** Performed on change a document (implements DocumentListener interface). */
    @Override
    public void changedUpdate(DocumentEvent e) {
        documentChange();
    }

    /** Request filtering to be performed after delay. */
    private void documentChange() {
        // The flags are written on the event dispatch thread, the same thread where
        // KeyEventHandler reads them, so no other synchronisation is used.
        SwingUtilities.invokeLater(() -> {
            filter = true;
            lastFilterRequest = System.currentTimeMillis();
        });
    }

    /** Performed after a key typed (implements KeyListener interface). */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /** Performed after a key is pressed (implements KeyListener interface). */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /** Performed after a key is released (implements KeyListener interface). */
    @Override
    public void keyReleased(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ENTER:
            // Enter only selects the text; filtering is still left to the delayed timer task.
            filterField.selectAll();
            break;
        case KeyEvent.VK_UP:
            if (table != null && table.getTable().getRowCount() > 0) {
                // With no selection getSelectedRow() is -1, giving -2, which the clamp below turns
                // into row 0.
                int row = table.getTable().getSelectedRow() - 1;

                // If upper bound hit selection stays on current position.
                row = Math.max(row, 0);

                // Select row and request focus.
                table.select(row);
                table.getTable().requestFocusInWindow();
            }
            break;
        case KeyEvent.VK_DOWN:
            if (table != null && table.getTable().getRowCount() > 0) {
                // With no selection this gives 0, so Down selects the first row.
                int row = table.getTable().getSelectedRow() + 1;

                // If bottom bound hit selection stays on current position.
                row = Math.min(row, table.getTable().getRowCount() - 1);

                // Select row and request focus.
                table.select(row);
                table.getTable().requestFocusInWindow();
            }
            break;
        }
    }

    /** Timer task for key typing handling. */
    private class KeyEventHandler extends TimerTask {

        /** Perform task (implements Runnable interface). */
        @Override
        public void run() {

            // Invoke the action later in event dispatching thread.
            SwingUtilities.invokeLater(() -> {
                // This is a debounce. The filter runs only after more than 200 ms without edits.
                // Because the check runs every 100 ms, the real delay is between about 200 and 300
                // ms after the last keystroke.
                if (System.currentTimeMillis() - lastFilterRequest > FILTER_DELAY) {
                    if (filter) {
                        try {
                            filterAction();
                        } finally {
                            // The request flag is cleared even if filterAction throws, so a
                            // failing filter is not retried on every tick.
                            filter = false;
                        }
                    }
                }
            });
        }

    }

    /** Performed on focus gained (implements FocusListener interface). */
    @Override
    public void focusGained(FocusEvent e) {
        // Focus given to the panel is passed on to the filter field.
        filterField.requestFocusInWindow();
    }

    /** Performed on focus lost (implements FocusListener interface). */
    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Set table that will be influenced by this bar.
     * 
     * @param table Table read to.
     */
    public void setTable(IntegratedTable table) {
        this.table = table;
    }

    /**
     * Set text to filter and run filtering action.
     * 
     * @param filterText Filter text.
     * @param action If true filter action will performed.
     */
    public void setFilterText(String filterText, boolean action) {
        // Null is shown as empty text. setText also fires the document listener, so a delayed
        // filter is requested as well, even when action is false.
        filterField.setText(filterText == null ? "" : filterText);
        filterField.requestFocusInWindow();

        // Optionally perform filter action.
        if (action) {
            filterAction();
        }

    }

    /** Perform filter action. */
    private void filterAction() {
        // Any new filter starts again from the first page.
        page = 0;
        updatePageLabel();
        actionListenerSet.fireActionPerformed("filter");
    }

    /** Update page label. */
    private void updatePageLabel() {
        // The page index is zero-based; the label shows it one-based, so page 0 is shown as "1".
        pageLabel.setText(String.valueOf(page + 1));
    }

    /**
     * Get if filter is visible.
     * 
     * @return True if filter is visible.
     */
    public boolean isFilterVisible() {
        return filterField.isVisible();
    }

    /**
     * Set if filtering progress icon is visible.
     * 
     * @param visible If true icon is showed.
     */
    public void setFilteringIconVisible(boolean visible) {
        progress.setVisible(visible);
    }

    /**
     * Set record count on current page.
     * 
     * @param pageRecordCount Record count on current page.
     */
    public void setPageRecordCount(int pageRecordCount) {
        // This count drives whether next and last may advance, so callers must update it after
        // each page load.
        this.pageRecordCount = pageRecordCount;
    }

    /**
     * Get size of page for pagination.
     * 
     * @return Page size.
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Set if clear filter button is visible.
     * 
     * @param visible If true button is visible.
     */
    public void setClearFiltersVisible(boolean visible) {
        separator2.setVisible(visible);
        clearFilters.setVisible(visible);
    }

    @Override
    public boolean requestFocusInWindow() {
        // The focus request is deferred to the event queue, and true is returned without knowing
        // whether focus will succeed.
        SwingUtilities.invokeLater(filterField::requestFocusInWindow);
        return true;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        toolBar = new javax.swing.JToolBar();
        clear = new javax.swing.JButton();
        refresh = new javax.swing.JButton();
        recordCount = new net.norvoto.ws.table.SumButton();
        separator1 = new javax.swing.JLabel();
        pagesLabel = new javax.swing.JLabel();
        first = new javax.swing.JButton();
        previous = new javax.swing.JButton();
        pageLabel = new javax.swing.JLabel();
        next = new javax.swing.JButton();
        last = new javax.swing.JButton();
        separator2 = new javax.swing.JLabel();
        clearFilters = new javax.swing.JButton();
        progress = new javax.swing.JLabel();
        searchLabel = new javax.swing.JLabel();
        filterField = new net.norvoto.ws.swings.SearchTextField();
        toolBar2 = new javax.swing.JToolBar();
        filterSettings = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        toolBar.setFloatable(false);
        toolBar.setBorderPainted(false);
        toolBar.setFocusable(false);
        toolBar.setOpaque(false);

        clear.setIcon(icon.onebit.OnebitIcon.get("onebit_51",FontProperties.isSmallSize() ? 16 : 22));
        clear.setToolTipText(bundle.getString("TABLE_PAGE_BAR_CLEAR_SELECTION"));
        clear.setBorderPainted(false);
        clear.setFocusable(false);
        clear.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        clear.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(clear);

        refresh.setIcon(TangoIcon.get("actions/view-refresh", (FontProperties.isSmallSize() ? 16 : 22)));
        refresh.setToolTipText(bundle.getString("TABLE_PAGE_BAR_REFRESH"));
        refresh.setBorderPainted(false);
        refresh.setFocusable(false);
        refresh.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        refresh.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(refresh);

        recordCount.setToolTipText(bundle.getString("SHOW_RECORD_COUNT"));
        recordCount.setFocusable(false);
        recordCount.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        recordCount.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        recordCount.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                recordCountActionPerformed(evt);
            }
        });
        toolBar.add(recordCount);

        separator1.setForeground(java.awt.Color.darkGray);
        separator1.setText("|");
        separator1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 10));
        toolBar.add(separator1);

        pagesLabel.setForeground(java.awt.Color.darkGray);
        pagesLabel.setText(bundle.getString("TABLE_PAGING") + ":");
        pagesLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 5));
        toolBar.add(pagesLabel);

        first.setIcon(TangoIcon.get("actions/2leftarrow",FontProperties.isSmallSize() ? 16 : 22));
        first.setToolTipText(bundle.getString("TABLE_FIRST_PAGE"));
        first.setFocusable(false);
        first.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        first.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(first);

        previous.setIcon(TangoIcon.get("actions/1leftarrow",FontProperties.isSmallSize() ? 16 : 22));
        previous.setToolTipText(bundle.getString("TABLE_PREVIOUS_PAGE"));
        previous.setFocusable(false);
        previous.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        previous.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(previous);

        pageLabel.setForeground(java.awt.Color.darkGray);
        pageLabel.setText("1");
        toolBar.add(pageLabel);

        next.setIcon(TangoIcon.get("actions/1rightarrow",FontProperties.isSmallSize() ? 16 : 22));
        next.setToolTipText(bundle.getString("TABLE_NEXT_PAGE"));
        next.setFocusable(false);
        next.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        next.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(next);

        last.setIcon(TangoIcon.get("actions/2rightarrow",FontProperties.isSmallSize() ? 16 : 22));
        last.setToolTipText(bundle.getString("TABLE_LAST_PAGE"));
        last.setFocusable(false);
        last.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // The width is capped so the last-page button does not stretch inside the toolbar.
        last.setMaximumSize(new java.awt.Dimension(27, 27));
        last.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(last);

        separator2.setForeground(java.awt.Color.darkGray);
        separator2.setText("|");
        separator2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 10));
        toolBar.add(separator2);

        clearFilters.setForeground(java.awt.Color.darkGray);
        clearFilters.setIcon(OnebitIcon.get("onebit_52",FontProperties.isSmallSize() ? 22 : 24));
        // This local bundle hides the field of the same name for the rest of initComponents,
        // including the search caption below.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/norvoto/ws/table/Bundle"); // NOI18N
        clearFilters.setText(bundle.getString("CLEAR_FILTERS"));
        clearFilters.setFocusable(false);
        clearFilters.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        clearFilters.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                clearFiltersActionPerformed(evt);
            }
        });
        toolBar.add(clearFilters);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        add(toolBar, gridBagConstraints);

        progress.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 5));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(progress, gridBagConstraints);

        searchLabel.setText(bundle.getString("TABLE_SEARCHING_TITLE") + ":");
        add(searchLabel, new java.awt.GridBagConstraints());

        // A fixed 400x30 minimum and preferred size keeps the search box from collapsing in the
        // GridBagLayout.
        filterField.setMinimumSize(new java.awt.Dimension(400, 30));
        filterField.setPreferredSize(new java.awt.Dimension(400, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(filterField, gridBagConstraints);

        toolBar2.setFloatable(false);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        filterSettings.setIcon(TangoIcon.get("emblems/emblem-system", 22));
        filterSettings.setFocusable(false);
        filterSettings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // Minimum, preferred and maximum are all set to 28x28 to pin the settings button size.
        filterSettings.setMaximumSize(new java.awt.Dimension(28, 28));
        filterSettings.setMinimumSize(new java.awt.Dimension(28, 28));
        filterSettings.setPreferredSize(new java.awt.Dimension(28, 28));
        filterSettings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar2.add(filterSettings);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(toolBar2, gridBagConstraints);
    }//GEN-END:initComponents

    private void clearFiltersActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_clearFiltersActionPerformed
    {//GEN-HEADEREND:event_clearFiltersActionPerformed
        actionListenerSet.fireActionPerformed("clearFilters");
    }//GEN-LAST:event_clearFiltersActionPerformed

    /**
     * The text updates in both directions, but "recordCount" fires only when counting is switched
     * on; switching off just restores the placeholder.
     */
    private void recordCountActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_recordCountActionPerformed
        updateRecordCount();
        if (recordCount.isSelected()) {
            actionListenerSet.fireActionPerformed("recordCount");
        }
    }//GEN-LAST:event_recordCountActionPerformed

}
