/*
 * Shows rows of a database table, or of an in-memory object list, in a sortable, filterable Swing
 * table with a page bar, a sum bar and a settings menu. initialize must run first: the subclass
 * installs its columns, then stored settings, filters and search text come back and an auto-refill
 * timer may start, while deinitialize stores that state. In database mode, refill builds SQL from
 * the visible columns, filters and creator restriction, reads one page with OFFSET/FETCH and posts
 * the rows to the Swing event thread. In list mode the rows come from the objects list, and
 * fillColumn turns each record into cell values.
 */
package net.norvoto.ws.table;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.NumberUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.commons.structure.SelfExpiringHashMap;
import net.norvoto.commons.structure.SelfExpiringMap;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.ShadowButton;
import net.norvoto.swings.TableColumnAdjuster;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.LazyIteratorWrapper;
import net.norvoto.ws.database.ResultSetIterator;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.DatabaseSystemFields;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.saver.TableSaverDialog;

/**
 * The panel is its own listener for several sources: header presses go to mousePressed, column
 * filter changes to actionPerformed, keys typed in the table to keyTyped, column width changes to
 * propertyChange, and show or hide events to componentShown and componentHidden. T is the object
 * type the rows stand for; getObject and the iterators build or return instances of it.
 */
public abstract class IntegratedTable<T extends DatabaseObjectInterface> extends JPanel implements PropertyChangeListener, Initializer, MouseListener, ActionListener, ComponentListener, ColumnFiller<T>, TableColumnAdjuster.ColumnSizeProvider, KeyListener, AutoCloseableIteratorProvider<T> {
    private static final ResourceBundle bundle = TableBundle.getResource();

    /**
     * 1000 * 60 * 1 + 1000 * 30 is 90,000 ms, that is 90 seconds. checkUpdater uses it as both the
     * first delay and the period of the auto-refill timer.
     */
    private long autoRefillPeriod = 1000 * 60 * 1 + 1000 * 30;
    private boolean autoRefillByStandaloneMode = false;

    public static final int DATABASE_TYPE = 0;
    public static final int LIST_EDITOR_TYPE = 2;
    public static final int LIST_VIEWER_TYPE = 3;

    private static final long serialVersionUID = 5628823885752047906L;

    /**
     * Default for the shared table.maximumColumnWidth setting, which initialize reads as the
     * column adjuster's upper width limit.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 200;

    protected int type = DATABASE_TYPE;

    private String defaultFileName;

    /**
     * Read once in the constructor, so a change through setRowHeight reaches only tables built
     * after it. The font delta makes rows grow with the font size.
     */
    protected static int rowHeight = 24 + FontProperties.getDeltaSize();

    protected String title;

    /**
     * Popup height for a column filter in mousePressed; MINIMUM_MENU_WIDTH is the lower bound of
     * its width, which is the header cell width when that is larger.
     */
    private static final int PREFERRED_MENU_HIGHT = 300;
    private static final int MINIMUM_MENU_WIDTH = 150;
    /**
     * In list mode, holds the objects behind the rows in model order; the sorter's index table
     * maps view rows to positions here. It stays filled only while storeObjects is true, and
     * getRecordCount uses its size outside database mode.
     */
    protected final List<Object> objects = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Select expressions added after the column fields in getQueryString. LinkedHashSet keeps
     * insertion order and drops duplicates.
     */
    protected Set<String> extraFields = new LinkedHashSet<>();
    /**
     * Join clauses added to every generated query after the ones from queryColumn. Each one gets a
     * closing parenthesis appended, matching one opening parenthesis written before the base
     * table.
     */
    protected Set<String> extraConnections = new LinkedHashSet<>();
    /**
     * Default visibility per column identifier, filled by setDefaultVisibility and applied by
     * addIntegratedColumn to columns registered after it.
     */
    private final Map<Object, Boolean> defaultVisibilities = new HashMap<>();
    /**
     * SQL fragments ANDed into the WHERE clause by createCondition, together with staticFilter and
     * extraFilter below. A change takes effect at the next refill.
     */
    protected String filter = null;
    /**
     * ORDER BY field used when no fixOrderField is set and no column is sorted.
     */
    protected String defaultOrderField = null;
    /**
     * When set, its ORDER BY replaces both the sorted column's order and defaultOrderField.
     */
    protected String fixOrderField = null;
    protected String staticFilter = null;
    protected String extraFilter = null;
    /**
     * Decides whether added objects are kept in objects. replaceObject, removeObject and
     * selectedUp rely on it, and getObject falls back to building objects from ids when it is
     * false.
     */
    protected boolean storeObjects = false;
    /**
     * True: rows are read from tableName with SQL. False: rows come from objects.
     * setDatabaseSource also blocks the filter bar for list mode and re-checks the timer.
     */
    protected boolean databaseSource = true;
    /**
     * When true, updateToolBar keeps the page bar hidden whatever the auto-hide rule says.
     */
    protected boolean pageBarBlocked = false;

    /**
     * Thickness of both scroll bars and the square size of the corner buttons and the sum-bar
     * filler; sum cells are two pixels lower.
     */
    private static final int DEFAULT_HEIGHT = 24 + FontProperties.getDeltaSize();

    private SortableFilterableTable table;

    /**
     * Filler at the east end of the sum bar, as wide as the vertical scroll bar, so the sum cells
     * line up with the columns above. The vertical bar's show/hide listener shows and hides it
     * together with the bar.
     */
    private JPanel sumBarButton;

    private JScrollPane scrollPane;

    // south component in the border layout
    private final JPanel southPanel;

    /**
     * Holds the sum bar without scroll bars of its own. Its horizontal position is driven by the
     * main scroll pane, so the sums move sideways with the columns.
     */
    private JScrollPane southBarContainerScrollPane;

    // toolbar holding the sum fields
    private final JToolBar sumBarPanel;
    /**
     * One listener instance is shared by every sum button, which lets SumButtonListener remove and
     * re-add it while it toggles the other buttons.
     */
    private final SumButtonListener sumButtonListener = new SumButtonListener();
    private final JPanel southBarContainer;

    private JButton configButton;

    /**
     * Placed below the config button. Its visibility follows table.isFilterBarVisible() wherever
     * the filter bar is switched.
     */
    private final JButton filterBarButton;

    /**
     * While true, the sum bar stays hidden and the menu offers no sum toggle.
     */
    private boolean sumBarBlocked = false;

    /**
     * Created in initComponents, which the constructor calls first, so the constructor can wire it
     * up further down.
     */
    private TablePageBar pageBar;
    /**
     * fixedTableWidthForced turns on weight-based widths regardless of settings.
     * proportionedColumnSizingEnabled only lets the user turn them on through the menu.
     */
    private boolean fixedTableWidthForced = false;
    private boolean proportionedColumnSizingEnabled = false;

    /**
     * Set while columns are removed or rebuilt. fixColumnAdjustments and autoColumnAdjustment skip
     * their work during that time.
     */
    private volatile boolean lockRepaintOnResize = false;

    /**
     * Every installed column, shown or hidden, in install order. The table's column model holds
     * only the visible ones, and each one's model index is its position among the visible ones.
     */
    private final List<IntegratedColumn> columns = new ArrayList<IntegratedColumn>();
    /**
     * Persisted per key: fixed table width, sum bar visibility and the serialized column filters.
     */
    private final IntegratedTableSettings integratedTableSettings = new IntegratedTableSettings();
    /**
     * A left separator line with 2 px padding on each side, given to sum buttons and to the label
     * that follows a block of sum columns.
     */
    private final Border fieldBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(0, 1, 0, 0, getBackground().darker().darker()),
        BorderFactory.createEmptyBorder(0, 2, 0, 2));

    private static final Icon CONFIG_BUTTON_PASSIVE_ICON = TangoIcon.get("emblems/emblem-system", 16);
    private static final Icon CONFIG_BUTTON_ACTIVE_ICON = TangoIcon.get("emblems/emblem-system", 16);
    /**
     * Measures cell content for automatic widths and asks this panel for extra room through
     * getProvidedColumnWith.
     */
    private final TableColumnAdjuster columnAdjuster;

    private boolean autoHideToobar = false;

    /**
     * Base table of every query, always aliased as T; getTableId appends _ID to it.
     */
    protected String tableName = "UNKNOWN";
    /**
     * Prefix of every settings entry of this table; setKey stores it with a .table suffix.
     */
    private String key = "table";
    /**
     * Instantiated with newInstance for the sample object and, in database mode, for each row
     * object, so it needs an accessible no-argument constructor. getObject also casts each
     * instance to AbstractDatabaseObject.
     */
    private Class<? extends DatabaseObjectInterface> objectClass = DatabaseObjectInterface.class;
    /**
     * Guards refill, fillTable, adjustColumns and getRecordCount. initialize sets it even when
     * setup throws, and deinitialize clears it first.
     */
    protected boolean initialized = false;
    private boolean saveEnabled = true;
    /**
     * Copy of the sum bar's effective visibility, computed by updateSouthPanel; updateSum returns
     * at once while it is false.
     */
    private boolean sumPanelVisible = false;
    /**
     * Auto-refill timer, null while not running; only checkUpdater creates and cancels it.
     */
    private java.util.Timer updaterTimer;

    /**
     * Fires refill after posted fills that have action set and after update, and fires filled when
     * a fill finishes.
     */
    private final ActionListenerSet actionListenerSet;

    /**
     * selectionStoreEnabled lets fills save the selection before a rebuild and restore it
     * afterwards; focusStoreEnabled is passed on to that restore.
     */
    private boolean selectionStoreEnabled = true;
    private boolean focusStoreEnabled = false;

    /**
     * Header mouse listener that supplies the tooltips for column headers.
     */
    private final ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
    private final AutoSelector autoSelector = new AutoSelector();

    /**
     * Counter raised by each fillTable and by deinitialize. The background tasks of updateSum
     * compare the value they saw with the current one and drop their result when the two differ.
     */
    private volatile long fillSession = 0L;

    /**
     * Search text kept in memory between deinitialize and the next initialize when the page bar
     * does not store it in the settings.
     */
    private String lastFilterText = null;
    /**
     * True while the visible-columns dialog is open. fillTable then skips its final filled notice
     * and the filter-task completion.
     */
    private volatile boolean settingsVisible = false;
    /**
     * Cached instance of objectClass, cleared by deinitialize; translateBarcode reads its object
     * code.
     */
    private DatabaseObjectInterface sampleObject;
    private final TableFilterController filterController;
    /**
     * Width at the last column adjustment. deinitialize resets it to 0 so that the next
     * adjustColumns(false) runs.
     */
    private int lastWidth = 0;
    /**
     * When false, queries are limited to rows created by the current user, even if the user holds
     * VIEW_OTHERS_RECORDS. This applies only while authentication is enabled.
     */
    private boolean viewOthers = true;
    /**
     * Lets the auto-refill timer run in embedded database mode too.
     */
    private boolean forceAutoUpdate = false;

    /**
     * Objects built by getObject stay here for 5000 ms, so repeated reads of the same row within
     * that time return one instance. Every database refill and every clear empty it.
     */
    private static final long POOL_EXPIRATION_TIME = 1000 * 5;
    private final SelfExpiringMap<Integer, T> objectPool = new SelfExpiringHashMap<Integer, T>(POOL_EXPIRATION_TIME, false);

    // Query time above which the sorting is cleared
    private static final long MAX_QUERY_TIME = 4000;

    public IntegratedTable() {
        // initComponents runs first: it creates pageBar and sets the BorderLayout that the add
        // calls below rely on.
        initComponents();

        setOpaque(false);
        setBorder(null);

        actionListenerSet = new ActionListenerSet(this);

        table = new IntegratedSortableFilterableTable();
        table.setBorder(null);

        table.setRowHeight(rowHeight);
        JTableHeader header = table.getTableHeader();
        // Columns cannot be reordered or dragged wider by hand; their widths come only from
        // adjustColumns.
        header.setReorderingAllowed(false);
        header.setResizingAllowed(false);
        // Header presses reach mousePressed, which either starts sorting or opens a column filter.
        header.addMouseListener(this);
        header.addMouseMotionListener(tips);
        header.addMouseListener(tips);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // Keys typed in the table reach keyTyped, which forwards letters and digits to the
        // page-bar search.
        table.addKeyListener(this);

        // The adjuster counts the header text in its measure and may shrink columns as well as
        // widen them. The minimum of 32 px grows by three times the font delta.
        columnAdjuster = new TableColumnAdjuster(table);
        columnAdjuster.setColumnHeaderIncluded(true);
        columnAdjuster.setIsColumnHeaderIncludedAsString(true);
        columnAdjuster.setOnlyAdjustLarger(false);
        columnAdjuster.setColumnSizeProvider(this);
        columnAdjuster.setMinimalWidth(32 + FontProperties.getDeltaSize() * 3);

        // Fixing scroll bar
        southBarContainerScrollPane = new JScrollPane();
        southBarContainerScrollPane.setBorder(null);
        // The sum bar's scroll pane shows no bars; only the listener on the main horizontal bar
        // scrolls it.
        southBarContainerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        southBarContainerScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportView(table);
        // Each resize of the scroll pane calls adjustColumns(false), which acts only when the
        // panel width changed since the last adjustment.
        scrollPane.addComponentListener(
            new ComponentAdapter() {

                @Override
                public void componentResized(ComponentEvent evt) {
                    adjustColumns(false);
                }
            });

        // A square of DEFAULT_HEIGHT shared by both scroll bars' thickness, the sum-bar filler and
        // the corner buttons, so the corner lines up with the bars.
        Dimension buttonSize = new Dimension(DEFAULT_HEIGHT, DEFAULT_HEIGHT);
        scrollPane.getVerticalScrollBar().setMinimumSize(buttonSize);
        scrollPane.getVerticalScrollBar().setPreferredSize(buttonSize);
        scrollPane.getHorizontalScrollBar().setMinimumSize(buttonSize);
        scrollPane.getHorizontalScrollBar().setPreferredSize(buttonSize);
        // Copies the table's horizontal scroll offset to the sum bar, which keeps each sum cell
        // under its column.
        scrollPane.getHorizontalScrollBar().addAdjustmentListener(
            new AdjustmentListener() {

                @Override
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    southBarContainerScrollPane.getHorizontalScrollBar().setValue(e.getValue());
                }
            });
        scrollPane.setOpaque(false);
        scrollPane.setBorder(null);
        scrollPane.setViewportBorder(null);
        scrollPane.getViewport().setOpaque(false);

        // Build south panel
        southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout(0, 0));

        // The filler carries only a top and a left border line and has no content.
        sumBarButton = new JPanel();
        sumBarButton.setOpaque(false);
        sumBarButton.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, getBackground().darker().darker()));
        sumBarButton.setPreferredSize(buttonSize);
        sumBarButton.setMinimumSize(buttonSize);
        southPanel.add(sumBarButton, BorderLayout.EAST);

        // The sum toolbar sits at the top of this container, which is the view of the sum bar's
        // scroll pane.
        southBarContainer = new JPanel();
        southBarContainer.setLayout(new BorderLayout());

        // Not floatable, so it cannot be dragged out of the panel. Its children are indexed
        // exactly like the visible columns.
        sumBarPanel = new JToolBar();
        sumBarPanel.setFloatable(false);
        sumBarPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, getBackground().darker().darker()));
        southBarContainer.add(sumBarPanel, BorderLayout.NORTH);

        southBarContainerScrollPane.setViewportView(southBarContainer);

        southPanel.add(southBarContainerScrollPane, BorderLayout.CENTER);

        // Upper-right corner of the scroll pane, above the vertical bar. The config button fills
        // it and the filter-bar button sits below it.
        JPanel buttonCorner1 = new JPanel();

        configButton = new ShadowButton();
        configButton.setToolTipText(bundle.getString("TABLE_SETTINGS"));

        configButton.setHorizontalAlignment(SwingConstants.CENTER);

        configButton.setOpaque(false);
        configButton.setContentAreaFilled(false);
        configButton.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, getBackground().darker().darker()));
        configButton.setPreferredSize(buttonSize);
        configButton.setIcon(CONFIG_BUTTON_PASSIVE_ICON);
        // Swaps the icon while the mouse is over the button.
        configButton.addMouseListener(
            new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    configButton.setIcon(CONFIG_BUTTON_ACTIVE_ICON);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    configButton.setIcon(CONFIG_BUTTON_PASSIVE_ICON);
                }
            });
        // A click opens the settings popup after an authorization check.
        configButton.addActionListener(new ConfigActionListener());

        filterBarButton = new ShadowButton();
        filterBarButton.setToolTipText(bundle.getString("TABLE_TURN_OFF_FILTERS"));
        filterBarButton.setOpaque(false);
        filterBarButton.setContentAreaFilled(false);
        filterBarButton.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, getBackground().darker().darker()));
        filterBarButton.setPreferredSize(buttonSize);
        // Starts in step with the table's filter bar; reset and the filter toggles keep it that
        // way.
        filterBarButton.setVisible(table.isFilterBarVisible());
        
        buttonCorner1.setLayout(new BorderLayout());
        buttonCorner1.add(configButton, BorderLayout.CENTER);
        buttonCorner1.add(filterBarButton, BorderLayout.SOUTH);
        scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, buttonCorner1);

        add(scrollPane, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);

        // When the vertical bar appears or disappears, the space left for columns changes. The sum
        // filler then follows the bar and the columns are recomputed with force.
        JScrollBar verticalBar = (JScrollBar) scrollPane.getVerticalScrollBar();
        verticalBar.addComponentListener(
            new ComponentAdapter() {

                @Override
                public void componentShown(ComponentEvent e) {
                    super.componentShown(e);
                    sumBarButton.setVisible(true);
                    adjustColumns(true);
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                    super.componentHidden(e);
                    sumBarButton.setVisible(false);
                    adjustColumns(true);
                }
            });

        // The page bar gets a reference back to this panel. Its clear-filters button stays hidden
        // until updateClearFilterButton finds a filter.
        pageBar.setTable(this);
        pageBar.setClearFiltersVisible(false);
        
        // Commands from the page bar are dispatched by action command. Any command not matched
        // below leads to a plain refill of the current page.
        pageBar.getActionListenerSet().addActionListener(
            new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // For a search-text change, the selection is dropped first because the rows
                    // will change, then the filter controller runs the search without waiting.
                    if ("filter".equals(e.getActionCommand())) {
                        table.clearSelection();
                        filterController.filter(pageBar.getFilterText(), false, false);

                        updateClearFilterButton();
                    }
                    else if ("clearSelection".equals(e.getActionCommand())) {
                        table.clearSelection();
                    }
                    else if ("lastPageSelected".equals(e.getActionCommand())) {
                        int recordCount = getRecordCount();
                        int pageSize = pageBar.getPageSize();
                        // Jump to the last page: the page count is recordCount / pageSize plus one
                        // more when there is a remainder, clamped to at least 1, then turned into
                        // a zero-based index. For example, 45 records with 20 per page give 2 + 1
                        // = 3 pages, so page index 2; 0 records give page index 0. A pageSize of 0
                        // throws ArithmeticException here.
                        pageBar.setPage(Math.max(1, (recordCount / pageSize) + Math.min(1, (recordCount % pageSize))) - 1);
                        refill(true, true, true);
                    }
                    else if ("clearFilters".equals(e.getActionCommand())) {
                        // Clears the search text and every column filter, then refills without
                        // storing the selection, since the old rows may be gone.
                        clearFilters();
                        refill(false, true, true);

                        updateClearFilterButton();
                    }
                    else if ("recordCount".equals(e.getActionCommand())) {
                        refreshRecordCount();
                    }
                    else {
                        // Any other command refills the current page and keeps the selection;
                        // pageSelected also scrolls back to the top.
                        refill(true, true, true);

                        if (e.getActionCommand().equals("pageSelected")) {
                            scrollPane.getVerticalScrollBar().setValue(0);
                        }
                    }
                }
            });

        // Show and hide events of the panel start and stop the auto-refill timer.
        addComponentListener(this);

        // Created last, with this panel, and owns the page-bar search; refill and createCondition
        // consult it.
        filterController = new TableFilterController(this);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Letters, digits and backspace typed in the table, without Ctrl or Alt, go into the
        // page-bar search text, which runs the filter at once and moves the focus there.
        if (pageBar.isVisible() && pageBar.isFilterVisible() && (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) == 0) {
            // Backspace on empty search text only moves the focus. Otherwise the last character is
            // removed and the search runs again.
            if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
                String t = pageBar.getFilterText();
                if (!t.isEmpty()) {
                    String filterText = t.substring(0, t.length() - 1);
                    pageBar.setFilterText(filterText, false);
                    filterController.filter(filterText, false, false);
                }

                pageBar.requestFocusInWindow();
            }
            else {
                // Other keys count only when they are letters or digits; punctuation and spaces
                // are ignored.
                if (Character.isLetterOrDigit(e.getKeyChar())) {
                    String filterText = pageBar.getFilterText() + String.valueOf(e.getKeyChar());
                    pageBar.setFilterText(filterText, false);
                    filterController.filter(filterText, false, false);

                    pageBar.requestFocusInWindow();
                }
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Default refill: keeps the selection, fires no refill action, and passes selectionChange true
     * to the selection restore.
     */
    public void refill() {
        refill(true, false, true);
    }

    public void setSearchingEnabed(boolean enabled) {
        pageBar.setFilterVisible(enabled);
    }

    private void updateToolBar() {
        if (autoHideToobar) {
            // With auto-hide on, the page bar shows only when paging or a search is active: a
            // later page, a full page, or filter text present.
            pageBar.setVisible(!pageBarBlocked && (pageBar.getPage() > 0 || table.getRowCount() == pageBar.getPageSize() || !pageBar.getFilterText().isEmpty()));
        }
        else {
            pageBar.setVisible(!pageBarBlocked);
        }
    }

    private void refill(boolean storeSelection, boolean action, boolean selectionChange) {
        refill(storeSelection, action, selectionChange, null);
    }

    /**
     * Does nothing before initialize. Database mode fills the current page from the page bar's
     * start index and page size; list mode calls refreshObjects and then rebuilds all rows. The
     * record count and page-bar visibility are updated in a task posted after the fill's own
     * posted tasks, so that task sees the new rows.
     */
    void refill(boolean storeSelection, boolean action, boolean selectionChange, TableFilterController.FilterTask filterTask) {
        if (initialized) {
            try {
                if (databaseSource) {
                    // The pool is emptied before each database fill, so getObject builds new
                    // objects for the new rows.
                    objectPool.clear();
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // The filtering icon is switched on here; fillTableRows,
                            // fillTableRowsWithObjects or an error path switch it off again.
                            pageBar.setFilteringIconVisible(true);
                        }
                    });

                    fillTable(pageBar.getStartIndex(), pageBar.getPageSize(), storeSelection, action, selectionChange, filterTask);

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            refreshRecordCount();
                            updateToolBar();
                        }
                    });
                }
                else {
                    refreshObjects();

                    // A page size of Integer.MAX_VALUE means no paging; the list branch of
                    // fillTable uses the whole objects list in any case.
                    fillTable(0, Integer.MAX_VALUE, storeSelection, action, selectionChange);

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            refreshRecordCount();
                            updateToolBar();
                        }
                    });
                }
            }
            catch (Exception e) {
                // A failure is logged and the filtering icon hidden, and the rows already shown
                // stay as they were.
                Log.error("Fill table.", e);

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        pageBar.setFilteringIconVisible(false);
                    }
                });
            }
        }
    }

    /**
     * Hook for list mode, called by refill before the rows are rebuilt from objects; empty here.
     */
    public void refreshObjects() {
    }

    /**
     * Extra width the column adjuster must allow for a sum column: the rendered sum text plus the
     * button's left and right insets plus 4 px. A text 60 px wide with insets of 3 and 3 gives 70.
     * Null means no demand: a column without sums, a hidden sum bar, empty text, or an exception,
     * which is logged.
     */
    public Integer getProvidedColumnWith(int column) {
        try {
            if (!((IntegratedColumn) table.getColumnModel().getColumn(column)).isSumEnabled()) {
                return null;
            }

            if (!sumBarPanel.isVisible()) {
                return null;
            }

            JToggleButton sumButton = (JToggleButton) sumBarPanel.getComponent(column);
            String text = sumButton.getText();
            if (text.isEmpty()) {
                return null;
            }
            FontMetrics metrics = sumButton.getFontMetrics(sumButton.getFont());
            int stringWidth = metrics.stringWidth(text);

            return stringWidth + sumButton.getInsets().left + sumButton.getInsets().right + 4;
        }
        catch (Exception e) {
            Log.error("Get provided column width for index: " + column, e);
            return null;
        }
    }

    /**
     * Stores the choice in the settings and recomputes whether the south panel shows.
     * updateSouthPanel still hides it when no column has sums or sums are blocked.
     */
    public void setSumBarVisible(boolean visible) {
        integratedTableSettings.setSumBarVisible(visible);
        updateSouthPanel();
    }

    /**
     * Lets the subclass drop its temporary data before the rows, objects and pool are cleared,
     * then recomputes the page bar's visibility.
     */
    public void clear() {
        clearTemporaryData();

        privateClear();

        updateToolBar();
    }

    public void clearSelection() {
        table.clearSelection();
    }

    public void clearFilter() {
        filterController.clear();
    }

    /**
     * Empties everything a fill replaces: the object pool, the objects list, the selection and all
     * model rows.
     */
    private void privateClear() {
        objectPool.clear();
        objects.clear();
        table.getSelectionModel().clearSelection();
        table.getModel().removeRows();
        table.revalidate();
        table.repaint();
    }

    public SortableTableModel getModel() {
        return table.getModel();
    }

    /**
     * Hook called last in prepareRenderer, after the tooltip is set. The default returns the
     * component unchanged, so subclasses can style cells here.
     */
    public Component prepareComponent(TableCellRenderer renderer, Component c, int rowIndex, int vColIndex) {
        return c;
    }

    /**
     * Adjusts the column widths; force adjusts them even if the width did not change.
     */
    public void adjustColumns(boolean force) {
        // Columns exist only after initialize, so earlier calls are ignored.
        if (!initialized) {
            return;
        }

        int width = getWidth();
        // Without force, a call at the same width as last time does nothing: a resize from 800 to
        // 800 is skipped, one from 800 to 900 is not.
        if (force || (lastWidth != width)) {
            lastWidth = width;

            // Weight-based widths are used when forced or chosen in the settings; otherwise widths
            // come from the cell content.
            if (fixColumnAdustment()) {
                fixColumnAdjustments();
            }
            else {
                autoColumnAdjustment();
            }

            // The sum cells are resized afterwards so they follow the new column widths.
            updateSouthBarsWidth();
        }
    }

    /**
     * True when the width is forced, or when proportioned sizing is allowed and the user turned on
     * fixed table width.
     */
    private boolean fixColumnAdustment() {
        return fixedTableWidthForced || (proportionedColumnSizingEnabled && integratedTableSettings.isFixedTableWidth());
    }

    private void fixColumnAdjustments() {
        if (!lockRepaintOnResize) {
            // The available width starts at the scroll pane width minus the sum filler, which is
            // as wide as the vertical scroll bar.
            Dimension size = scrollPane.getSize();

            int maxWith = size.width;
            int weightSum = 0;

            // Taking into account bar s button
            maxWith -= sumBarButton.getPreferredSize().width;

            Enumeration e = getVisibleColumns();
            int i = 0;

            while (e.hasMoreElements()) {
                IntegratedColumn column = (IntegratedColumn) e.nextElement();

                int weight = column.getWeight();
                // A weight of -1 marks a column with a fixed width. Those widths come out of the
                // available width first. The rest is shared in proportion to the weights, for
                // example 600 px left with weights 1 and 2 gives 200 and 400. If weightSum stays
                // 0, no weighted column exists and the second loop never divides.
                if (weight == -1) {
                    int width = column.getFixWidth();
                    // The column is marked as the resizing column, as during a header drag, before
                    // its width is set.
                    table.getTableHeader().setResizingColumn(column);
                    column.setWidth(width);

                    maxWith -= width;
                }
                else {
                    weightSum += weight;
                }

                i++;
            }

            e = getVisibleColumns();
            while (e.hasMoreElements()) {
                IntegratedColumn column = (IntegratedColumn) e.nextElement();

                int weight = column.getWeight();
                if (weight != -1) {
                    table.getTableHeader().setResizingColumn(column);
                    // Integer division rounds each share down, so the total can fall a few pixels
                    // short: 100 px over weights 1, 1 and 1 gives 33 each, 99 in all.
                    column.setWidth(maxWith * weight / weightSum);
                }
            }
        }
    }

    /**
     * Content-based widths come from the TableColumnAdjuster. It applies the minimum and maximum
     * widths set on it and asks getProvidedColumnWith for room for sums.
     */
    private void autoColumnAdjustment() {
        if (!lockRepaintOnResize) {
            columnAdjuster.adjustColumns();
        }
    }

    /**
     * Updates the sum-bar width after column width changed.
     */
    private void updateSouthBarsWidth() {
        Enumeration e = getVisibleColumns();
        while (e.hasMoreElements()) {
            IntegratedColumn col = (IntegratedColumn) e.nextElement();
            updateSumBarWidth(col);
        }
    }

    /**
     * Sets the sum component at the column's index to the column's width and a height two pixels
     * below DEFAULT_HEIGHT. The index check skips calls that come before that component exists, as
     * when addColumn puts the column into the table before adding its sum component.
     */
    private void updateSumBarWidth(IntegratedColumn col) {
        if (col != null) {
            if (col.getIndex() >= 0 && col.getIndex() < sumBarPanel.getComponentCount()) {
                Dimension preferredSize = new Dimension(col.getWidth(), DEFAULT_HEIGHT - 2);
                sumBarPanel.getComponent(col.getIndex()).setPreferredSize(preferredSize);
                sumBarPanel.revalidate();
                sumBarPanel.repaint();
            }
        }
    }

    /**
     * Rebuilds the view from the current settings: the filter-bar button, the sum bar state, the
     * column model and the south panel. initialize and update call it after settings or
     * visibilities change.
     */
    public void reset() {
        filterBarButton.setVisible(table.isFilterBarVisible());
        setSumBarVisible(integratedTableSettings.isSumBarVisible());
        resetColumns();
        updateSouthPanel();
    }

    /**
     * Removes every column from the table, then adds back the visible ones from columns.
     */
    private void resetColumns() {
        removeAllColumns();
        addAllColumns();
    }

    private void addAllColumns() {
        // Turns off resize-driven column adjustment while the columns are rebuilt one by one, so
        // no adjustment runs against a column model that is only partly built.
        lockRepaintOnResize = true;

        // Hidden columns are skipped, so each added column's model index is its position among the
        // visible ones.
        for (IntegratedColumn c : columns) {
            if (c.isVisible()) {
                addColumn(c);
            }
        }

        updateClearFilterButton();

        lockRepaintOnResize = false;
    }

    /**
     * The new column's index is the model's current column count, which is also its position in
     * sumBarPanel, so columns must be added in order with nothing in between. The panel listens to
     * the column's property changes to keep the sum cell width in step.
     */
    private void addColumn(IntegratedColumn column) {
        column.addPropertyChangeListener(this);
        int index = table.getModel().getColumnCount();

        column.setIndex(index);

        table.addColumn(column);
        table.getModel().addColumn(column.getTitle());

        if (column.isSumEnabled()) {
            // A sum column that follows a non-sum column turns the preceding label in the sum bar
            // into the "Σ" marker. sumBarPanel holds one component per column index, which is why
            // getComponent(index - 1) lines up.
            if (index > 0 && !((IntegratedColumn) table.getColumnModel().getColumn(index - 1)).isSumEnabled()) {
                JLabel label = (JLabel) sumBarPanel.getComponent(index - 1);
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                label.setForeground(Color.darkGray);
                label.setFont(label.getFont().deriveFont(18f));
                label.setText("Σ ");
            }

            // A sum column gets a SumButton that starts with the sum label and no value; the
            // shared listener toggles all sum buttons together.
            SumButton sumButton = new SumButton();
            updateSumButton(column, sumButton, null);
            sumButton.setBorder(fieldBorder);
            sumButton.addActionListener(sumButtonListener);
            new TextMenu(true, false, sumButton);

            sumBarPanel.add(sumButton, index);
        }
        else {
            // A non-sum column gets an empty label. It carries the left separator line only when
            // the previous column has sums, which closes off the sum block.
            JLabel sumField = new JLabel();

            if (index > 0 && ((IntegratedColumn) table.getColumnModel().getColumn(index - 1)).isSumEnabled()) {
                sumField.setBorder(fieldBorder);
            }
            else {
                sumField.setBorder(null);
            }

            sumBarPanel.add(sumField, index);
        }

        // A filter restored by loadFilters that is set is pushed into the table again under the
        // column's new index.
        if (column.getFilter() != null && column.getFilter().isSet()) {
            table.setFilter(column.getIndex(), column.getFilter().getFilterText());
        }
    }

    /**
     * Toggling any one sum button sets every sum button to the same state and then recomputes the
     * sums. In multi-page database mode only the selected buttons fetch their sums.
     */
    private class SumButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean selected = ((JToggleButton) e.getSource()).isSelected();

            TableColumnModel columnModel = table.getColumnModel();

            Enumeration<TableColumn> cols = columnModel.getColumns();
            while (cols.hasMoreElements()) {
                IntegratedColumn c = (IntegratedColumn) cols.nextElement();

                if (c.isSumEnabled()) {
                    JToggleButton sumField = (JToggleButton) sumBarPanel.getComponent(c.getIndex());

                    // The listener is taken off while the other buttons are toggled, so
                    // setSelected does not fire this same handler again for every button.
                    sumField.removeActionListener(sumButtonListener);
                    sumField.setSelected(selected);
                    sumField.revalidate();
                    sumField.repaint();
                    sumField.addActionListener(sumButtonListener);
                }
            }

            updateSum();
        }
    }

    /**
     * A null sum shows the sum label as a centered, unhighlighted prompt to click. A value is
     * shown right-aligned and highlighted, with a tooltip made of the column title, the
     * lower-cased TOTAL text and the value, with a capital first letter; a column without a title
     * leaves the title out.
     */
    private void updateSumButton(IntegratedColumn c, SumButton sumButton, String sum) {
        if (sum == null) {
            sumButton.setText(TableBundle.getString("TABLE_SAVER_SUM_LABEL"));
            sumButton.setToolTipText(TableBundle.getString("CLICK_TO_VIEW_THE_SUM"));
            sumButton.setHighlighted(false);
            sumButton.setHorizontalAlignment(SwingConstants.CENTER);
        }
        else {
            sumButton.setText(sum);
            sumButton.setToolTipText(StringUtils.setFirstLetterCapital((c.getTitle() != null && !c.getTitle().isEmpty()) ? (c.getTitle() + " " + bundle.getString("TOTAL").toLowerCase() + ": ") : (bundle.getString("TOTAL").toLowerCase() + ": ")) + sum);
            sumButton.setHighlighted(true);
            sumButton.setHorizontalAlignment(SwingConstants.RIGHT);
        }
    }

    /**
     * A table that is not backed by a database always has its filter bar blocked, whatever the
     * argument. The filter-bar button follows the resulting visibility.
     */
    public void setFilterBarBlocked(boolean blocked) {
        table.setFilterBarBlocked(!databaseSource || blocked);
        filterBarButton.setVisible(table.isFilterBarVisible());
    }

    public boolean getFilterBarBlocked() {
        return table.getFilterBarBlocked();
    }

    /**
     * Blocking also hides the sum bar. Unblocking leaves it hidden until setSumBarVisible or reset
     * shows it again.
     */
    public void setSumBarBlocked(boolean blocked) {
        sumBarBlocked = blocked;

        if (sumBarBlocked) {
            setSumBarVisible(false);
        }
    }

    public void setFilterBarVisible(boolean visible) {
        table.setFilterBarVisible(visible);
        filterBarButton.setVisible(table.isFilterBarVisible());
    }

    public boolean isFixWidthForced() {
        return fixedTableWidthForced;
    }

    /**
     * Before initialize, only the flag is stored; initialize applies it later through
     * updateFixedTableWidth.
     */
    public void setFixWidthForced(boolean fixWidthForced) {
        this.fixedTableWidthForced = fixWidthForced;

        if (initialized) {
            updateFixedTableWidth();
        }
    }

    /**
     * Registers a column, shown or hidden, after applying a default visibility set earlier through
     * setDefaultVisibility. The column reaches the table only at the next reset; this is the only
     * way to add to columns.
     */
    public void addIntegratedColumn(IntegratedColumn c) {
        Boolean b = defaultVisibilities.get(c.getIdentifier());
        if (b != null) {
            c.setDefaultVisibility(b);
        }
        columns.add(c);
    }

    /**
     * The selection is set for any row, but the scroll moves only for a row above 0 in a non-empty
     * model, so selecting row 0 leaves the scroll position as it was.
     */
    public void select(int i) {
        table.getSelectionModel().setSelectionInterval(i, i);

        if (i > 0 && table.getModel().getRowCount() > 0) {
            JScrollBar scrollBar = (JScrollBar) scrollPane.getVerticalScrollBar();

            int min = scrollBar.getMinimum();
            int max = scrollBar.getMaximum();
            int visible = scrollBar.getVisibleAmount();

            // Scrolls so the selected row sits near the middle of the viewport. (max - min) /
            // rowCount is integer division, so each row's step is rounded down. With a range of
            // 0..1000, 40 rows and 200 visible, row 10 gives 25 * 10 - 100 = 150.
            scrollBar.setValue(min + (max - min) / table.getModel().getRowCount() * i - visible / 2);
        }
    }

    public void selectFirst() {
        if (table.getRowCount() > 0) {
            select(0);
        }
    }

    public void selectLast() {
        if (table.getRowCount() > 0) {
            select(table.getRowCount() - 1);
        }
    }

    /**
     * Runs the page-bar search with the given text, neither waiting nor forcing.
     */
    public TableFilterController.FilterTask filter(String text) {
        return filter(text, false, false);
    }

    public TableFilterController.FilterTask filter(String text, boolean waitForEnd) {
        return filter(text, waitForEnd, false);
    }

    /**
     * When the page bar shows, its text is updated later on the event thread without firing its
     * own events. The returned task comes straight from the filter controller.
     */
    public TableFilterController.FilterTask filter(String text, boolean waitForEnd, boolean force) {
        if (pageBar.isVisible()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    pageBar.setFilterText(text, false);
                }
            }); 
        }

        return filterController.filter(text, waitForEnd, force);
    }

    /**
     * Reads a row id from an EAN-8 barcode whose leading digits are the sample object's code.
     * Returns null when the check fails, when there is no sample object or object code, or when
     * the prefix differs.
     */
    public Integer translateBarcode(String text) {
        try {
            // An exception thrown by the check is ignored and the parsing goes on.
            if (!EAN8Barcode.check(text)) {
                return null;
            }
        }
        catch (Exception e) {}

        DatabaseObjectInterface object = getSampleObject();
        if (object == null) {
            return null;
        }

        Integer objectCode = object.getObjectCode();
        if (objectCode == null) {
            return null;
        }

        // A remainder that is not a number makes Integer.valueOf throw NumberFormatException to
        // the caller.
        String code = String.valueOf(objectCode);
        if (!text.startsWith(code)) {
            return null;
        }

        // The text must start with the decimal object code of the sample object. The id is taken
        // from what comes after that prefix, up to but not including the last character, which is
        // the check digit. For example, object code 12 and text "12003457" give the id 345.
        return Integer.valueOf(text.substring(code.length(), text.length() - 1));
    }

    /**
     * Empties the column model and the sum bar together so their indices stay aligned, and clears
     * the adjuster's state for the next column set. Resize adjustment is locked meanwhile.
     */
    private void removeAllColumns() {
        lockRepaintOnResize = true;

        table.removeAllColumns();

        autoSelector.removeAllComponents(sumBarPanel.getComponents());
        sumBarPanel.removeAll();

        columnAdjuster.clear();

        lockRepaintOnResize = false;
    }

    /**
     * Both modes turn JTable auto-resize off. They differ only in the horizontal scroll bar, which
     * is never shown when weights fill the viewport width and shown as needed otherwise.
     */
    private void updateFixedTableWidth() {
        boolean b = fixColumnAdustment();
        if (b) {
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        else {
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
    }

    /**
     * Looks only at the rows loaded now, through find. On a hit it selects that row, scrolls it
     * into view and returns true.
     */
    public boolean selectInPage(int column, Object o) {
        int i;

        if ((i = find(column, o)) != -1) {
            table.getSelectionModel().setSelectionInterval(i, i);
            showSelection();
            return true;
        }

        return false;
    }

    /**
     * Returns true at once for any non-null id, while the search runs in a task given to
     * IntegratedTableController. The loaded rows are tried first, matching the id against column
     * 0. In database mode the whole filtered, ordered result is then scanned for the id's
     * position, and the page bar jumps to the page that holds it.
     */
    public boolean selectId(final Integer id) {
        if (id != null) {
            IntegratedTableController.submit(new Runnable() {
                @Override
                public void run() {
                    if (selectInPage(0, id)) {
                        return;
                    }

                    if (databaseSource) {
                        ArrayList<IntegratedColumn> cols = new ArrayList<>();

                        // With search text active, every installed column contributes its fields
                        // and joins. Otherwise only column 0, the sorted column and the columns
                        // with a set filter do. getQueryString adds the visible searchable columns
                        // in both cases.
                        if (!StringUtils.isNullOrEmpty(filterController.getFilterCondition())) {
                            cols.addAll(columns);
                        }
                        else {
                            cols.add(columns.get(0));

                            int sortedColumn = table.getSettings().getSortedColumn();
                            TableColumnModel columnModel = table.getColumnModel();
                            if (sortedColumn != -1 && sortedColumn < columnModel.getColumnCount()) {
                                cols.add((IntegratedColumn) columnModel.getColumn(sortedColumn));
                            }

                            // Starts at 1 because column 0 is already in the list.
                            for (int i = 1; i < columns.size(); i++) {
                                IntegratedColumn c = columns.get(i);

                                TableFilter f = c.getFilter();
                                if (f != null && f.isSet) {
                                    cols.add(c);
                                }
                            }
                        }

                        // The special selection replaces the field list with column 0's filter
                        // field, so each result row holds only that value, in the table's current
                        // order, to compare with the id.
                        final String queryString = getQueryString(false, cols, null, null, ((IntegratedColumn)columns.get(0)).getFilterField());

                        Database.getInstance().updateWithRetry("Select id.", () -> {
                            QueryPerformanceStatistics.PerformanceSession performanceSession = null;
                            if (Info.getInstance().isDebug()) {
                                performanceSession = QueryPerformanceStatistics.createSession(queryString);
                            }

                            try (Statement st = Database.getInstance().createStatement();
                                ResultSet r = st.executeQuery(queryString)) {

                                if (Info.getInstance().isDebug()) {
                                    performanceSession.queryEnded();
                                }

                                // rowNumber is the row's position in the whole ordered result;
                                // setPageForRow turns it into a page and returns the row on that
                                // page.
                                int rowNumber = 0;

                                while (r.next()) {
                                    if (Objects.equals(id, r.getObject(1))) {
                                        final int rowIndex = rowNumber;
                                        SwingUtilities.invokeLater(new Runnable() {

                                            @Override
                                            public void run() {
                                                int row = pageBar.setPageForRow(rowIndex);
                                                table.getSelectionModel().setSelectionInterval(row, row);
                                                table.scrollRectToVisible(new Rectangle(table.getCellRect(row, 0, true)));
                                            }
                                        });

                                        break;
                                    }

                                    rowNumber++;
                                }

                                if (Info.getInstance().isDebug()) {
                                    performanceSession.queryResultsLoaded();
                                }
                            }
                            catch (Exception e) {
                                Log.error("Select id.", e);
                            }

                            return true;
                        });
                    }
                    else {
                        // List mode scans model column 0 and selects each match in turn, so with
                        // duplicates the last match ends up selected.
                        TableModel m = table.getModel();

                        for (int i = 0; i < m.getRowCount(); i++) {
                            Object o = m.getValueAt(i, 0);

                            if (id.equals(o)) {
                                final int n = i;

                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        table.getSelectionModel().setSelectionInterval(n, n);
                                        table.scrollRectToVisible(new Rectangle(table.getCellRect(n, 0, true)));
                                    }
                                });
                            }
                        }
                    }
                }
            }, this);
        }

        return true;
    }

    /**
     * Scrolls to the first selected row at column 0; without a selection it does nothing.
     */
    public void showSelection() {
        int i;

        if ((i = table.getSelectionModel().getMinSelectionIndex()) > -1) {
            table.showCell(i, 0);
        }
    }

    /**
     * Returns the first model row whose value in the given column equals o, with null matching
     * only null, or -1. The column must lie within the table's visible column count.
     */
    public int find(int column, Object o) {
        if (column < 0 || column >= table.getColumnCount()) {
            Log.error("Select: column out of bounds.");
            return -1;
        }

        DefaultTableModel m = getModel();

        for (int i = 0; i < m.getRowCount(); i++) {
            Object selected = m.getValueAt(i, column);

            if (o == null && o == selected) {
                return i;
            }

            if (o != null && o.equals(selected)) {
                return i;

            }
        }

        return -1;
    }

    public SortableFilterableTable getTable() {
        return table;
    }

    /**
     * Width and preferredWidth changes of a column resize its sum cell.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("width") || evt.getPropertyName().equals("preferredWidth")) {
            IntegratedColumn col = (IntegratedColumn) evt.getSource();
            updateSumBarWidth(col);
        }
    }

    /**
     * In database mode after initialize, runs a COUNT(*) query with the current filters through
     * queryWithRetry, and a null result counts as 0. Otherwise it returns the size of objects,
     * which is 0 when objects are not stored.
     */
    public int getRecordCount() {
        int n = 0;

        if (databaseSource && initialized) {
            Integer result = Database.getInstance().queryWithRetry("Get record count", () -> {
                final String queryString = getQueryString(true);

                QueryPerformanceStatistics.PerformanceSession performanceSession = null;
                if (Info.getInstance().isDebug()) {
                    performanceSession = QueryPerformanceStatistics.createSession(queryString);
                }

                // A scroll-insensitive, read-only statement is used, and only its first row is
                // read.
                try (Statement st = Database.getInstance().getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        ResultSet r = st.executeQuery(queryString)) {

                    if (Info.getInstance().isDebug()) {
                        performanceSession.queryEnded();
                    }

                    if (r.next()) {
                        return r.getInt(1);
                    }

                    if (Info.getInstance().isDebug()) {
                        performanceSession.queryResultsLoaded();
                    }
                }

                return 0;
            });

            return result != null ? result : 0;
        }
        else {
            n = objects.size();
        }

        return n;
    }

    @Override
    public void initialize() {
        if (!initialized) {
            try {
                // The maximum column width comes from the shared table.maximumColumnWidth setting,
                // 200 by default.
                columnAdjuster.setMaximumColumnWidth(Settings.getInstance().get("table.maximumColumnWidth", DEFAULT_COLUMN_WIDTH));

                // The subclass registers its columns here; they must exist before the filters and
                // visibilities below are loaded.
                installColumns();

                table.initialize();
                integratedTableSettings.load(key);
                // Filters are loaded after the settings that hold them.
                loadFilters();
                updateFixedTableWidth();

                // Visibilities are loaded before reset, so the model is built with the stored set
                // of visible columns.
                IntegratedTableSettings.loadColumnVisibilities(key, columns);
                pageBar.initialize();
                reset();

                // The storage key is built as key + "table.filter.store" without a dot, unlike key
                // + ".table.filter" below. deinitialize uses the same spelling, so the two stay
                // paired.
                pageBar.setFilterStored(Settings.getInstance().get(key + "table.filter.store", false));

                if (pageBar.isFilterStored()) {
                    pageBar.setFilterText(Settings.getInstance().get(key + ".table.filter", "").trim(), false);
                }
                else {
                    if (lastFilterText != null) {
                        pageBar.setFilterText(lastFilterText, false);
                    }
                }
                
                // A restored search text is applied in a task posted to the event thread.
                if (!pageBar.getFilterText().isEmpty()) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            filterController.filter(pageBar.getFilterText(), false, false);
                        }
                    });
                }

                // Starts the auto-refill timer if the table is showing and the database mode
                // allows it.
                checkUpdater(true);
            }
            catch (Exception e) {
                Log.error("Initialize.", e);
            }
            finally {
                // The table is marked initialized even when setup fails, so that deinitialize can
                // still run and store the state.
                initialized = true;
            }

            // Runs after initialized is set. With lastWidth at 0 it adjusts, unless the panel
            // width is also 0.
            adjustColumns(false);
        }
    }

    /**
     * Decodes the stored filters from a settings string into bytes and then into a
     * ColumnFilterData, whose map goes from column identifier text to TableFilter. Each filter is
     * matched to a column by comparing identifiers as strings and is re-initialized with this
     * panel as its table and listener; entries without a matching column are dropped. Any failure
     * is logged and empties the stored filters, so the same data is not read again.
     */
    private void loadFilters() {
        try {
            Object o = Tools.deSerialize(Tools.deSerializeByteArray(integratedTableSettings.getFilters()));

            if (o instanceof ColumnFilterData) {
                ColumnFilterData d = (ColumnFilterData) o;
                Map<Object, Object> map = d.getMap();

                Set<Map.Entry<Object, Object>> set = map.entrySet();

                for (Map.Entry<Object, Object> e : set) {
                    for (IntegratedColumn c : columns) {
                        if (Objects.equals(String.valueOf(c.getIdentifier()), String.valueOf(e.getKey()))) {
                            TableFilter columnFilter = (TableFilter) e.getValue();
                            columnFilter.initialize(this, c, table.getTableHeader(), this);
                            c.setFilter(columnFilter);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Log.error("Load filters for table: " + key, e);
            integratedTableSettings.setFilters("");
        }
    }

    /**
     * Saves only the filters that are set, keyed by the identifier's text, the reverse of
     * loadFilters. When none is set, the stored value becomes an empty string.
     */
    private void storeFilters() {
        try {
            ColumnFilterData d = new ColumnFilterData();
            Map<Object, Object> map = d.getMap();
            map.clear();

            for (IntegratedColumn c : columns) {
                TableFilter f = c.getFilter();

                if (f != null && f.isSet()) {
                    map.put(c.getIdentifier().toString(), f);
                }
            }

            if (map.size() > 0) {
                integratedTableSettings.setFilters(Tools.serializeByteArray(Tools.serialize(d)));
            }
            else {
                integratedTableSettings.setFilters("");
            }
        }
        catch (Exception e) {
            Log.error("Store filters for table: " + key, e);
        }
    }

    /**
     * Clears the search text and every column's filter, set or not, together with the table filter
     * at that column's index. No refill happens here; the clearFilters page-bar handler refills
     * afterwards.
     */
    public void clearFilters() {
        try {
            pageBar.setFilterText("", false);

            ColumnFilterData d = new ColumnFilterData();
            Map<Object, Object> map = d.getMap();
            map.clear();

            for (IntegratedColumn c : columns) {
                TableFilter f = c.getFilter();

                if (f != null) {
                    f.clearFilter();
                    table.clearFilter(c.getIndex());
                }
            }
        }
        catch (Exception e) {
            Log.error("Clear filters for table: " + key, e);
        }
    }

    /**
     * The subclass registers its columns here through addIntegratedColumn. initialize calls it
     * before any settings are applied.
     */
    protected abstract void installColumns();

    /**
     * Empties the table's columns and calls installColumns again. The new columns reach the table
     * only with the next reset or update.
     */
    public void reinstallColumns() {
        removeAllColumns();
        installColumns();
    }

    /**
     * Runs once per initialize. Pending tasks are cancelled first; the search text and filters are
     * stored while the page bar and columns still exist; then settings and visibilities are
     * written, the columns are dropped, and the timer stops.
     */
    @Override
    public void deinitialize() {
        if (initialized) {
            initialized = false;
            lastWidth = 0;
            sampleObject = null;
            // Bumping the session makes any sum task still queued from an earlier fill see a
            // mismatch and return without writing to the sum fields.
            fillSession++;

            IntegratedTableController.cancelTasks(this);

            // Whether the search text is stored is itself saved. Stored text goes to the settings;
            // otherwise it stays in lastFilterText for this session.
            Settings.getInstance().set(key + "table.filter.store", pageBar.isFilterStored());
            if (pageBar.isFilterStored()) {
                Settings.getInstance().set(key + ".table.filter", pageBar.getFilterText());
            }
            else {
                lastFilterText = pageBar.getFilterText();
            }
            pageBar.deinitialize();

            table.getModel().removeRows();

            storeFilters();
            table.deinitialize();
            integratedTableSettings.store(key);
            IntegratedTableSettings.storeColumnVisibilities(key, columns);

            // The columns are forgotten, so the next initialize installs them afresh.
            if (columns.size() > 0) {
                removeAllColumns();
                columns.clear();
            }

            checkUpdater(false);

            QueryPerformanceStatistics.printStatistics();
        }
    }

    /**
     * Drops the sort order and reloads, so in database mode the ORDER BY falls back to the fixed
     * or default field.
     */
    public void clearSorting() {
        table.clearSorting();
        refill();
    }

    /**
     * This setter and those for staticFilter, fixOrderField and extraFilter only store the value,
     * which takes effect at the next refill.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    protected void setStaticFilter(String filter) {
        this.staticFilter = filter;
    }

    public void setFixOrderField(String field) {
        this.fixOrderField = field;
    }

    public void setExtraFilter(String filter) {
        this.extraFilter = filter;
    }

    public String getExtraFilter() {
        return extraFilter;
    }

    /**
     * Builds one row from an object, calling fillColumn for each visible column in column model
     * order, and appends it to the model. Only the model changes; the callers handle objects.
     */
    private void addObjectPrivate(T a) {

        TableColumnModel columnModel = table.getColumnModel();

        Enumeration<TableColumn> cols = columnModel.getColumns();

        Object[] data = new Object[columnModel.getColumnCount()];

        int i = 0;
        while (cols.hasMoreElements()) {
            data[i] = fillColumn(cols.nextElement(), a);
            i++;
        }

        table.getModel().addRow(data);
    }

    public void addObject(T a) {
        addObject(a, true);
    }

    /**
     * Only list tables sort in memory; database tables get their order from ORDER BY.
     */
    public void sort() {
        if (!databaseSource) {
            table.sort();
        }
    }

    /**
     * Adds the row and keeps the object when storeObjects is on. With refresh it also sorts,
     * adjusts widths, recomputes sums and updates the page bar.
     */
    public void addObject(T a, boolean refresh) {
        addObjectPrivate(a);

        if (storeObjects) {
            objects.add(a);
        }

        if (refresh) {
            refresh();
        }
    }

    public void setObjects(Collection<T> collection) {
        setObjects(collection, true);
    }

    /**
     * Replaces all rows. objects is cleared even when storeObjects is off and is filled again only
     * when it is on. The listeners are put back in finally, so an exception in fillColumn still
     * leaves the model connected.
     */
    public void setObjects(Collection<T> collection, boolean refresh) {
        SortableTableModel model = table.getModel();

        TableModelListener[] listeners = model.getTableModelListeners();

        for (TableModelListener l : listeners) {
            model.removeTableModelListener(l);
        }

        try {
            objects.clear();
            model.removeRows();

            for (T o : collection) {
                // The model listeners are detached while rows are added in bulk, to avoid one
                // event per row. A single fireTableDataChanged follows once they are put back.
                addObjectPrivate((T) o);
            }
            if (storeObjects) {
                objects.addAll(collection);
            }
        }
        finally {
            for (TableModelListener l : listeners) {
                model.addTableModelListener(l);
            }

            model.fireTableDataChanged();
        }

        if (refresh) {
            refresh();
        }
    }

    /**
     * Order: sort in memory first, then force the column widths, then the sums, then the page
     * bar's row count.
     */
    public void refresh() {
        sort();
        adjustColumns(true);
        updateSum();
        refreshPageBar();
    }

    /**
     * Without a visible page bar or before initialize there is nothing to show. A multi-paged
     * database table counts all records in a queued task when the page bar wants a count, and
     * shows no count otherwise. Any other table shows the number of loaded rows.
     */
    private void refreshRecordCount() {
        if (!pageBar.isVisible()) {
            return;
        }

        if (!initialized) {
            return;
        }

        if (databaseSource && isMultiPaged()) {
            if (pageBar.isRecordCountActive()) {
                try {
                    IntegratedTableController.submit(new RecordCountTask(), this, false);
                }
                catch (Exception e) {
                    Log.error("Refresh record count.", e);
                }
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        pageBar.setRecordCount(null);
                    }
                });
            }
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    pageBar.setRecordCount(table.getRowCount());
                }
            });
        }
    }

    /**
     * Runs getRecordCount and hands the result to the page bar on the event thread.
     */
    private class RecordCountTask implements Runnable {

        @Override
        public void run() {
            final int count = getRecordCount();

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    pageBar.setRecordCount(count);
                }
            });
        }
    }

    private void refreshPageBar() {
        // The row count of the loaded page is reported to the page bar first.
        int rowCount = table.getRowCount();

        pageBar.setPageRecordCount(rowCount);

        int page = pageBar.getPage();

        // A page that turns out empty after a change, for example after deleting its last row,
        // steps back one page.
        if (rowCount == 0 && page > 0) {
            pageBar.setPage(page - 1);
        }
    }

    public void addObjects(Collection<T> objects) {
        addObjects(objects, true);
    }

    /**
     * Adds every object without refreshing, then refreshes once at the end when asked.
     */
    public void addObjects(Collection<T> objects, boolean refresh) {
        for (T o : objects) {
            addObject((T) o, false);
        }

        if (refresh) {
            refresh();
        }
    }

    /**
     * Swaps o1 for o2 in objects only, so o1 must be in the list. The table row keeps its values
     * until the next fill.
     */
    public void replaceObject(T o1, T o2) {
        if (storeObjects) {
            int i = objects.indexOf(o1);
            objects.set(i, o2);
        }
    }

    /**
     * index is a view row; it is turned into a model position through the sorter's index table
     * before the object is replaced.
     */
    public void replaceObject(int index, T o2) {
        if (storeObjects) {
            int i = table.getModel().getIndices().get(index);
            objects.set(i, o2);
        }
    }

    /**
     * i is a view row. The object and the model row at the matching model position are removed,
     * and the table is refilled without keeping the selection. Nothing happens when objects are
     * not stored.
     */
    public void removeObject(int i) {
        if (storeObjects) {
            objects.remove(table.getModel().getIndices().get(i));
            table.getModel().removeRow(table.getModel().getIndices().get(i));
            refill(false, false, true);
        }
    }

    /**
     * Finds the object's model position, turns it into a view row with findIndex and removes that
     * row; an object that is not shown is ignored.
     */
    public void removeObject(T o) {
        if (storeObjects) {
            int i = objects.indexOf(o);
            i = table.getModel().getIndices().findIndex(i);
            if (i != -1) {
                removeObject(i);
            }
        }
    }

    /**
     * Stored objects are found in the list and selected directly; otherwise the object is located
     * by id through selectId. Null does nothing.
     */
    public void selectObject(T o) {
        if (o != null) {
            if (storeObjects) {
                int i = objects.indexOf(o);
                if (i > -1) {
                    i = table.getModel().getIndices().findIndex(i);
                    if (i != -1) {
                        table.getSelectionModel().setSelectionInterval(i, i);
                        showSelection();
                    }
                }
            }
            else {
                selectId(o.getId());
            }
        }
    }

    /**
     * The first object found replaces the selection and each later one is added to it; objects not
     * in the list or not shown are skipped. The view scrolls only when something was selected.
     */
    public void selectObjects(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        boolean first = true;

        for (T o : list) {
            int i = objects.indexOf(o);

            if (i == -1) {
                continue;
            }

            i = table.getModel().getIndices().findIndex(i);
            if (i == -1) {
                continue;
            }

            if (first) {
                table.getSelectionModel().setSelectionInterval(i, i);
                first = false;
            }
            else {
                table.getSelectionModel().addSelectionInterval(i, i);
            }
        }

        if (!first) {
            showSelection();
        }
    }

    /**
     * Searches objects by id one by one; a null id matches an object whose id is null.
     */
    public T findObject(Integer i) {
        for (Object o : objects) {
            if (Objects.equals(i, ((DatabaseObjectInterface) o).getId())) {
                return (T) o;
            }
        }

        return null;
    }

    /**
     * Created once from objectClass and cached until deinitialize. Returns null when instantiation
     * fails, for example without an accessible no-argument constructor.
     */
    public DatabaseObjectInterface getSampleObject() {
        try {
            if (sampleObject == null) {
                sampleObject = (DatabaseObjectInterface) objectClass.newInstance();
            }

            return sampleObject;
        }
        catch (Exception ex) {
            Log.error("Instantiate sample database object.", ex);
            return null;
        }
    }

    public int getSelectedObjectCount() {
        return table.getSelectedRowCount();
    }

    /**
     * With a selection, iterates the selected objects without loading them first. Without one it
     * returns an empty iterator unless nonselected is true; then database tables iterate a full,
     * unpaged query result with the id column and objectClass, and list tables iterate their
     * objects. Errors give an empty iterator.
     */
    @Override
    public AutoCloseableIterator<T> iterator(boolean nonselected) {
        try {
            if (!table.getSelectionModel().isSelectionEmpty()) {
                return (AutoCloseableIterator) new LazyIteratorWrapper(getSelectedObjects(false), databaseSource || !storeObjects);
            }
            else {
                if (!nonselected) {
                    return (AutoCloseableIterator) new ResultSetIterator();
                }

                if (databaseSource) {
                    Statement s = Database.getInstance().createStatement();

                    ResultSet r = s.executeQuery(getQueryString(false, null));

                    return (AutoCloseableIterator) new ResultSetIterator(r, getObjectId(), (Class) objectClass);
                }
                else {
                    return (AutoCloseableIterator) new LazyIteratorWrapper(getObjects(false), !storeObjects);
                }
            }
        }
        catch (Exception e) {
            Log.error("Table iterator.", e);
        }

        return (AutoCloseableIterator) new ResultSetIterator();
    }

    public boolean hasSelection() {
        return !table.getSelectionModel().isSelectionEmpty();
    }

    public List<T> getSelectedObjects() {
        return getSelectedObjects(true);
    }

    /**
     * Maps each selected view row to its object; rows that give null are left out.
     */
    public List<T> getSelectedObjects(boolean load) {
        List<T> list = new ArrayList<T>();

        int[] ids = table.getSelectedRows();

        for (int id : ids) {
            T o = getObject(id, load);
            if (o != null) {
                list.add(o);
            }
        }

        return list;
    }

    /**
     * Only the first selected row counts, and its object is loaded.
     */
    @Override
    public T getSelectedObject() {
        int i = table.getSelectedRow();

        if (i != -1) {
            return getObject(i);
        }

        return null;
    }

    public ArrayList<T> getObjects() {
        return getObjects(true);
    }

    /**
     * List tables with stored objects return a copy of the whole list in model order. Other tables
     * go through the loaded rows of the current page only.
     */
    public ArrayList<T> getObjects(boolean load) {
        if (!databaseSource && storeObjects) {
            return new ArrayList(objects);
        }

        ArrayList<T> list = new ArrayList<>();

        for (int i = 0; i < table.getRowCount(); i++) {
            T o = getObject(i, load);
            if (o != null) {
                list.add(o);
            }
        }

        return list;
    }

    public T getObject(int i) {
        return getObject(i, true);
    }

    public T getObject(int i, boolean load) {
        // For database-backed or non-stored tables, the id comes from column 0 and the object is
        // either fetched from the short-lived pool or created with only its id set. A freshly
        // created object is loaded from the database only when load is true.
        if (databaseSource || !storeObjects) {
            TableModel m = table.getModel();

            // Rows past the model's row count give null, and getDbIndex gives null for negative
            // rows.
            if (i < m.getRowCount()) {
                Integer dbi = getDbIndex(i);

                if (dbi != null) {
                    try {
                        T stored = objectPool.get(dbi);

                        if (stored != null) {
                            return stored;
                        }
                        else {
                            // objectClass must extend AbstractDatabaseObject here, since the new
                            // instance is cast to it to set the id.
                            AbstractDatabaseObject o = (AbstractDatabaseObject) objectClass.newInstance();
                            o.setId(dbi);

                            if (load) {
                                Database.getInstance().getEntityHandler().load(o);
                            }

                            // The pooled object is kept for five seconds whether or not it was
                            // loaded, so another call in that time returns the same instance.
                            objectPool.put(dbi, (T) o);

                            return (T) o;
                        }
                    }
                    catch (Exception ex) {
                        Log.error("Instantiate database object.", ex);
                    }
                }
            }
        }
        else {
            // List branch: the view row is mapped to its model position before objects is read.
            if (i >= 0 && i < objects.size()) {
                return (T) objects.get(table.getModel().getIndices().get(i));
            }
        }

        return null;
    }

    public ArrayList<T> getSortedObjects() {
        // Builds the list in view order by mapping each view index to its model index through the
        // sorter's index table.
        ArrayList sortedObjects = new ArrayList(objects.size());
        for (int i = 0; i < objects.size(); i++) {
            sortedObjects.add(objects.get(table.getModel().getIndices().get(i)));
        }

        return sortedObjects;
    }

    /**
     * Counts set filters over every installed column, hidden ones included.
     */
    public int getFilterCount() {
        int n = 0;

        for (IntegratedColumn c : columns) {
            TableFilter f = c.getFilter();

            if (f != null && f.isSet) {
                n++;
            }
        }

        return n;
    }

    /**
     * Returns the column filters' SQL joined with AND, but only while the filter bar is visible.
     * Two filters A and B give A AND B with a trailing space. A failure is logged, empties the
     * stored filters and returns what was built so far.
     */
    public String getFilters() {
        StringBuilder s = new StringBuilder();

        if (table.isFilterBarVisible()) {
            try {
                int n = 0;

                for (IntegratedColumn c : columns) {
                    TableFilter f = c.getFilter();

                    if (f != null && f.isSet) {
                        String fltr = f.getFilter();

                        if (fltr != null && !fltr.isEmpty()) {
                            s.append(n++ == 0 ? "" : "AND ").append(fltr).append(" ");
                        }
                    }
                }
            }
            catch (Exception e) {
                Log.error("Filter SQL construction.", e);
                integratedTableSettings.setFilters("");
            }
        }

        return s.toString();
    }

    /**
     * Builds a query around a caller's select statement. Joins come only from extraConnections,
     * not from the columns. The creator restriction comes first and the other conditions follow in
     * parentheses, as in C AND (X).
     */
    public String getSpecialQueryString(boolean order, String statement) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT ").append(statement);

        Set<String> connections = new LinkedHashSet<String>();
        connections.addAll(extraConnections);

        query.append(" \nFROM ");

        // There is one "(" per connection before the base table, and each connection appends its
        // own ")". This gives the nested "((T JOIN a) JOIN b)" form that some SQL dialects require
        // for chained joins.
        for (int i = 0; i < connections.size(); i++) {
            query.append("(");
        }
        query.append(tableName).append(" AS T \n");
        for (String c : connections) {
            query.append(c).append(") \n");
        }

        String condition = createCondition().query;
        String creatorCondition = getCreatorCondition();
        if (!creatorCondition.isEmpty()) {
            condition = condition.isEmpty() ? creatorCondition : creatorCondition + " AND (" + condition + ")";
        }

        if (condition.length() > 0) {
            query.append("WHERE ").append(condition);
        }

        // Order precedence: fixOrderField, then the sorted column's order field with ASC or DESC,
        // then defaultOrderField. A sorted column without an order field gives no ORDER BY at all.
        if (order) {
            if (!StringUtils.isNullOrEmpty(fixOrderField)) {
                query.append(" ORDER BY ");
                query.append(fixOrderField);
            }
            else {
                TableColumnModel columnModel = table.getColumnModel();
                int sortedColumn = table.getSettings().getSortedColumn();
                if (sortedColumn != -1 && sortedColumn < columnModel.getColumnCount()) {
                    String field = ((IntegratedColumn) columnModel.getColumn(sortedColumn)).getOrderField();
                    if (field != null) {
                        query.append(" ORDER BY ").append(field);
                        if (table.getSettings().isSortedDown()) {
                            query.append(" DESC");
                        }
                        else {
                            query.append(" ASC");
                        }
                    }
                }
                else if (!StringUtils.isNullOrEmpty(defaultOrderField)) {
                    query.append(" ORDER BY ");
                    query.append(defaultOrderField);
                }
            }
        }

        String s = query.toString();

        // In debug mode each query is printed to standard output.
        if (Info.getInstance().isDebug()) {
            System.out.println("Query: " + s);
        }

        return s;
    }

    /**
     * The overloads below fill the missing arguments with false or null, leading to the full form.
     */
    public String getQueryString() {
        return getQueryString(false);
    }

    public String getQueryString(boolean count) {
        return getQueryString(count, null);
    }

    public String getQueryString(boolean count, List<IntegratedColumn> cols) {
        return getQueryString(count, cols, null);
    }

    public String getQueryString(boolean count, List<IntegratedColumn> cols, String extraStatement) {
        return getQueryString(count, cols, extraStatement, null);
    }

    public String getQueryString(boolean count, List<IntegratedColumn> cols, String extraStatement, String extraCondition) {
        return getQueryString(count, cols, extraStatement, extraCondition, null);
    }

    /**
     * Builds the SELECT for a page when count is false, or a row count when count is true. Fields
     * and joins come from queryColumn for the chosen columns, then extraFields and
     * extraConnections. The conditions are the creator restriction, createCondition and
     * extraCondition, and only non-count queries are ordered; fillTable appends OFFSET/FETCH.
     */
    public String getQueryString(boolean count, List<IntegratedColumn> cols, String extraStatement, String extraCondition, String specialSelection) {
        StringBuilder query = new StringBuilder();

        // In count mode, extraStatement follows COUNT(*) after a comma; otherwise it opens the
        // select list.
        boolean hasExtraStatement = extraStatement != null && !extraStatement.trim().isEmpty();

        // A specialSelection replaces the whole select clause. It is written after the fields are
        // collected, and the collected fields are then not emitted.
        if (specialSelection == null) {
            if (count) {
                query.append("SELECT COUNT(*)").append(hasExtraStatement ? ("," + extraStatement) : "");
            }
            else {
                query.append("SELECT").append(hasExtraStatement ? (" " + extraStatement) : "");
            }
        }

        Set<String> fields = new LinkedHashSet<String>();
        Set<String> connections = new LinkedHashSet<String>();

        // With no column list, every visible column contributes, in column model order.
        if (cols == null) {
            TableColumnModel columnModel = table.getColumnModel();

            Enumeration<TableColumn> c = columnModel.getColumns();
            while (c.hasMoreElements()) {
                TableColumn cc = c.nextElement();
                queryColumn(cc, connections, fields);
            }
        }
        else {
            // With a list, the visible searchable columns come first, then the given ones; the set
            // drops duplicates and keeps each one's first position.
            TableColumnModel columnModel = table.getColumnModel();

            Enumeration<TableColumn> original = columnModel.getColumns();

            Set<IntegratedColumn> coulmns = new LinkedHashSet<>();
            while (original.hasMoreElements()) {
                IntegratedColumn ic = (IntegratedColumn) original.nextElement();

                if (ic.isVisible() && ic.isSearchingEnabled()) {
                    coulmns.add(ic);
                }
            }

            coulmns.addAll(cols);

            for (IntegratedColumn c : coulmns) {
                queryColumn(c, connections, fields);
            }
        }

        fields.addAll(extraFields);
        connections.addAll(extraConnections);

        if (specialSelection == null) {
            if (!count) {
                // The first field gets a space after SELECT unless extraStatement already started
                // the list, and each later field a comma. Fields T.A and T.B give SELECT T.A,T.B;
                // with extraStatement X they give SELECT X,T.A,T.B.
                int i = 0;
                for (String f : fields) {
                    query.append(i == 0 && !hasExtraStatement ? " " : ",").append(f);
                    i++;
                }
            }
        }
        else {
            query.append("SELECT ").append(specialSelection);
        }

        query.append(" \nFROM ");

        // Used only to decide below whether a count query must include the joins.
        int filterCount = getFilterCount();

        Condition conditionData = createCondition();

        // A plain COUNT(*) with no filter of any kind skips the joined connections and counts only
        // the base table. Every other query wraps the base table in one opening parenthesis per
        // connection, and each connection then closes one.
        boolean connectionFilter = !count
            || filterCount > 0
            || conditionData.hasColumnFilter
            || conditionData.hasExtraFilter
            || conditionData.hasNormalFilter
            || conditionData.hasSearchingFilter
            || conditionData.hasStaticFilter
            ;

        if (connectionFilter) {
            for (int i = 0; i < connections.size(); i++) {
                query.append("(");
            }
        }

        query.append(tableName).append(" AS T \n");

        if (connectionFilter) {
            for (String c : connections) {
                query.append(c).append(") \n");
            }
        }

        String condition = conditionData.query;

        // Tracks whether WHERE was already written, so that later conditions start with AND.
        boolean hasWhere = false;

        // When authentication is on, a user who lacks VIEW_OTHERS_RECORDS, or a table with
        // viewOthers set to false, is limited to rows whose creator is that user. Later conditions
        // are joined to this with AND.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            User user = Database.getInstance().getUserHandler().getUser();
            if (!viewOthers || !user.hasPrivilege(Privilege.VIEW_OTHERS_RECORDS)) {
                query.append("WHERE ").append("T").append(".").append(DatabaseSystemFields.SYSTEM_CREATOR.getName()).append("=").append(user.getId()).append(" ");
                hasWhere = true;
            }
        }

        // The createCondition result is put in parentheses, keeping its parts grouped against the
        // creator restriction.
        if (condition.length() > 0) {
            if (!hasWhere) {
                query.append("WHERE (").append(condition).append(") ");
                hasWhere = true;
            }
            else {
                query.append("AND (").append(condition).append(") ");
            }
        }
        // extraCondition is appended after the rest, also in parentheses.
        if (!StringUtils.isNullOrEmpty(extraCondition)) {
            if (!hasWhere) {
                query.append("WHERE (").append(extraCondition).append(") ");
                hasWhere = true;
            }
            else {
                query.append("AND (").append(extraCondition).append(") ");
            }
        }

        // Count queries get no ORDER BY; the others use the same precedence as
        // getSpecialQueryString.
        if (!count) {
            if (!StringUtils.isNullOrEmpty(fixOrderField)) {
                query.append(" ORDER BY ");
                query.append(fixOrderField);
            }
            else {
                TableColumnModel columnModel = table.getColumnModel();
                int sortedColumn = table.getSettings().getSortedColumn();
                if (sortedColumn != -1 && sortedColumn < columnModel.getColumnCount()) {
                    String field = ((IntegratedColumn) columnModel.getColumn(sortedColumn)).getOrderField();
                    if (field != null) {
                        query.append(" ORDER BY ").append(field);
                        if (table.getSettings().isSortedDown()) {
                            query.append(" DESC");
                        }
                        else {
                            query.append(" ASC");
                        }
                    }
                }
                else if (!StringUtils.isNullOrEmpty(defaultOrderField)) {
                    query.append(" ORDER BY ");
                    query.append(defaultOrderField);
                }
            }
        }

        String s = query.toString();

        if (Info.getInstance().isDebug()) {
            System.out.println("Query: " + s);
        }

        return s;
    }

    /**
     * Joins the column filters, filter, staticFilter, extraFilter and the search condition with
     * AND, in that order. Each flag records which kinds took part so that getQueryString can
     * decide whether joins are needed. An empty query means there is no condition.
     */
    private Condition createCondition() {
        Condition condition = new Condition();

        StringBuilder query = new StringBuilder();
        boolean hasCondition = false;

        String filters = getFilters();
        if (!StringUtils.isNullOrEmpty(filters)) {
            if (hasCondition) {
                query.append(" AND ");
            }

            query.append(filters);
            hasCondition = true;
            condition.hasColumnFilter = true;
        }

        if (!StringUtils.isNullOrEmpty(filter)) {
            if (hasCondition) {
                query.append(" AND ");
            }

            query.append(filter);
            hasCondition = true;
            condition.hasNormalFilter = true;
        }

        if (!StringUtils.isNullOrEmpty(staticFilter)) {
            if (hasCondition) {
                query.append(" AND ");
            }

            query.append(staticFilter);
            hasCondition = true;
            condition.hasStaticFilter = true;
        }

        if (!StringUtils.isNullOrEmpty(extraFilter)) {
            if (hasCondition) {
                query.append(" AND ");
            }

            query.append(extraFilter);
            hasCondition = true;
            condition.hasExtraFilter = true;
        }

        // The search-text condition from the filter controller is added last.
        String filterCondition = filterController.getFilterCondition();
        if (!StringUtils.isNullOrEmpty(filterCondition)) {
            if (hasCondition) {
                query.append(" AND ");
            }

            query.append(filterCondition);
            condition.hasSearchingFilter = true;
        }

        condition.query = query.toString();
        return condition;
    }

    /**
     * SELECT SUM of the column's filter field over the whole filtered result, with every visible
     * column's joins plus extraConnections and no paging or ordering. The creator restriction
     * comes first and the other conditions follow in parentheses.
     */
    public String getSumQueryString(IntegratedColumn col) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT SUM(").append(col.getFilterField()).append(")");

        Set<String> connections = new LinkedHashSet<String>();
        Set<String> fields = new LinkedHashSet<String>();

        TableColumnModel columnModel = table.getColumnModel();

        Enumeration<TableColumn> cm = columnModel.getColumns();
        while (cm.hasMoreElements()) {
            TableColumn cc = cm.nextElement();
            queryColumn(cc, connections, fields);
        }

        connections.addAll(extraConnections);

        query.append(" \nFROM ");

        for (int i = 0; i < connections.size(); i++) {
            query.append("(");
        }

        query.append(tableName).append(" AS T \n");

        for (String c : connections) {
            query.append(c).append(") \n");
        }

        String condition = createCondition().query;
        String creatorCondition = getCreatorCondition();
        if (!creatorCondition.isEmpty()) {
            condition = condition.isEmpty() ? creatorCondition : creatorCondition + " AND (" + condition + ")";
        }

        if (condition.length() > 0) {
            query.append("WHERE ").append(condition);
        }

        String s = query.toString();

        if (Info.getInstance().isDebug()) {
            System.out.println("Query: " + s);
        }

        return s;
    }

    /**
     * Same rule as the start of WHERE in getQueryString: with authentication on, a user without
     * VIEW_OTHERS_RECORDS, or any user when viewOthers is false, sees only rows whose creator
     * field equals the user id. An empty string means no restriction.
     */
    private String getCreatorCondition() {
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            User user = Database.getInstance().getUserHandler().getUser();
            if (!viewOthers || !user.hasPrivilege(Privilege.VIEW_OTHERS_RECORDS)) {
                return "T." + DatabaseSystemFields.SYSTEM_CREATOR.getName() + "=" + user.getId();
            }
        }
        return "";
    }

    /**
     * Adds the select expressions a column needs to fields and its join clauses to connections.
     * Each join string is followed by a closing parenthesis in the generated SQL, and duplicates
     * collapse in the sets.
     */
    protected abstract void queryColumn(TableColumn column, Set<String> connections, Set<String> fields);

    /**
     * Subclass entry to fillTable without a filter task.
     */
    protected void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange) {
        fillTable(startIndex, recordCount, storeSelection, action, selectionChange, null);
    }

    /**
     * Does nothing before initialize. Database mode reads one page through updateWithRetry, then
     * posts the rows, a refresh and the filled notice to the event thread in that order. List mode
     * posts a rebuild from a copy of objects. Errors are logged and hide the filtering icon.
     */
    private void fillTable(final int startIndex, final int pageSize, final boolean storeSelection, final boolean action, final boolean selectionChange, final TableFilterController.FilterTask filterTask) {
        if (!initialized) {
            return;
        }

        try {
            // Raised before anything else, so sum tasks left from the previous fill stop writing
            // their results.
            fillSession++;

            if (databaseSource) {
                final List<Object[]> rows = new ArrayList<>();

                TableColumnModel columnModel = table.getColumnModel();

                Enumeration<TableColumn> cols = columnModel.getColumns();
                // The visible columns are captured once, so each row array has one value per
                // column in model order.
                List<TableColumn> colList = new ArrayList<>();
                while (cols.hasMoreElements()) {
                    colList.add(cols.nextElement());
                }

                // A database page is read with OFFSET/FETCH, and negative start or size values are
                // clamped to 0. The query relies on getQueryString(false) emitting an ORDER BY
                // whenever a fixed, sorted or default order field exists.
                final String queryString = getQueryString(false)
                    + " OFFSET " + (startIndex >= 0 ? startIndex : 0) + " ROWS"
                    + " FETCH NEXT " + (pageSize >= 0 ? pageSize : 0) + " ROWS ONLY";

                Database.getInstance().updateWithRetry("Fill table.", () -> {
                    // Emptied at the start of each attempt, so a retry does not add the same rows
                    // twice.
                    rows.clear();

                    long queryTime = System.currentTimeMillis();

                    QueryPerformanceStatistics.PerformanceSession performanceSession = null;
                    if (Info.getInstance().isDebug()) {
                        performanceSession = QueryPerformanceStatistics.createSession(queryString);
                    }

                    try (Statement st = Database.getInstance().createStatement();
                            ResultSet r = st.executeQuery(queryString)) {

                        if (Info.getInstance().isDebug()) {
                            performanceSession.queryEnded();
                        }

                        while (r.next()) {
                            Object[] data = new Object[colList.size()];

                            for (int i = 0; i < colList.size(); i++) {
                                // fillColumn reads this column's value from the current result-set
                                // row.
                                data[i] = fillColumn(colList.get(i), r);
                            }

                            rows.add(data);
                        }

                        if (Info.getInstance().isDebug()) {
                            performanceSession.queryResultsLoaded();
                        }
                    }

                    // A page query that takes longer than MAX_QUERY_TIME clears the sorting, so
                    // later fills are not held back by an expensive ORDER BY.
                    if (System.currentTimeMillis() - queryTime > MAX_QUERY_TIME) {
                        table.clearSortingAfter();
                    }

                    return true;
                });

                // The model is touched only on the event thread; the refill action fires after the
                // rows are in.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        fillTableRows(rows, storeSelection, selectionChange);
                        if (action) {
                            actionListenerSet.fireActionPerformed("refill");
                        }
                    }
                });
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // A copy of objects is passed because setObjects clears objects before
                        // adding the rows again.
                        fillTableRowsWithObjects(new ArrayList(objects), storeSelection, selectionChange);
                        if (action) {
                            actionListenerSet.fireActionPerformed("refill");
                        }
                    }
                });
            }

            // Posted after the row task, so refresh sorts and sums the new rows.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            });
        }
        catch (Exception e) {
            Log.error("Fill table with key '" + key + "'.", e);

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    pageBar.setFilteringIconVisible(false);
                }
            });
        }
        finally {
            // While the column settings dialog is open, the "filled" notification and the
            // filter-task completion are held back.
            if (!settingsVisible) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (filterTask != null) {
                            filterTask.setDone();
                        }

                        actionListenerSet.fireActionPerformed("filled", IntegratedTable.this);
                    }
                });
            }
        }
    }

    /**
     * With storeObjects on, the rows are rebuilt through setObjects while the table is hidden,
     * keeping the selection around the rebuild when enabled. With it off, objects is only cleared
     * and the model stays as it was.
     */
    private void fillTableRowsWithObjects(ArrayList rows, boolean storeSelection, boolean selectionChange) {
        if (storeObjects) {
            boolean tableVissibility = table.isVisible();

            TableSelection selection = new TableSelection(table);

            try {
                if (storeSelection && selectionStoreEnabled) {
                    selection.store();
                }

                table.getSelectionModel().clearSelection();

                // Hidden during the rebuild and restored in finally to the visibility it had.
                table.setVisible(false);

                setObjects(rows);
            }
            finally {
                table.setVisible(tableVissibility);
                if (storeSelection && selectionStoreEnabled) {
                    selection.restore(selectionChange, focusStoreEnabled);
                }
            }
        }
        else {
            objects.clear();
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pageBar.setFilteringIconVisible(false);
            }
        });
    }

    /**
     * Replaces the model rows with a page read from the database. privateClear empties objects and
     * the pool too. When enabled, the selection is stored before and restored after.
     */
    private void fillTableRows(List<Object[]> rows, boolean storeSelection, boolean selectionChange) {
        boolean tableVissibility = table.isVisible();

        boolean storeSelected = storeSelection && selectionStoreEnabled;
        TableSelection selection = null;

        if (storeSelected) {
            selection = new TableSelection(table);
        }

        try {
            if (storeSelected) {
                selection.store();
            }
            table.getSelectionModel().clearSelection();

            table.setVisible(false);

            privateClear();

            SortableTableModel model = getModel();

            for (Object[] o : rows) {
                model.addRow(o);
            }
        }
        finally {
            table.setVisible(tableVissibility);

            if (storeSelected) {
                selection.restore(selectionChange, focusStoreEnabled);
            }
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pageBar.setFilteringIconVisible(false);
            }
        });
    }

    /**
     * Does nothing while the sum panel is hidden. Multi-page database tables reset each sum button
     * to its label and fetch the sum of all records in a queued task only for buttons toggled on.
     * Other tables sum the loaded model rows at once for every sum column.
     */
    public void updateSum() {
        if (!sumPanelVisible) {
            return;
        }

        try {
            if (databaseSource && isMultiPaged()) {
                TableColumnModel columnModel = table.getColumnModel();

                Enumeration<TableColumn> cols = columnModel.getColumns();
                while (cols.hasMoreElements()) {
                    final IntegratedColumn c = (IntegratedColumn) cols.nextElement();

                    if (c.isSumEnabled()) {
                        // The sum component at the column's index is the button added by
                        // addColumn.
                        final JToggleButton sumField = (JToggleButton) sumBarPanel.getComponent(c.getIndex());

                        sumField.setText(TableBundle.getString("TABLE_SAVER_SUM_LABEL"));
                        sumField.setToolTipText(TableBundle.getString("CLICK_TO_VIEW_THE_SUM"));

                        if (sumField.isSelected()) {
                            // Records the fill session this sum request belongs to. If another
                            // fill starts before the background task runs, fillSession changes and
                            // the stale sum is dropped instead of written into the field.
                            final double lastSession = fillSession;

                            // The task is registered under this panel, so deinitialize can cancel
                            // it through cancelTasks.
                            IntegratedTableController.submit(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (lastSession != fillSession) {
                                            return;
                                        }

                                        // getSum with allRecords true runs the SUM query over the
                                        // whole filtered result.
                                        final BigDecimal decimalSum = getSum(c, true);

                                        SwingUtilities.invokeLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                String textSum = getSumString(c, decimalSum);
                                                sumField.setText(textSum);

                                                // A disabled button or an empty text gets no
                                                // tooltip.
                                                if (sumField.isEnabled() && !textSum.isEmpty()) {
                                                    sumField.setToolTipText(StringUtils.setFirstLetterCapital((c.getTitle() != null && !c.getTitle().isEmpty()) ? (c.getTitle() + " " + bundle.getString("TOTAL").toLowerCase() + ": ") : (bundle.getString("TOTAL").toLowerCase() + ": ")) + textSum);
                                                }
                                                else {
                                                    sumField.setToolTipText(null);
                                                }
                                            }
                                        });
                                    }
                                    catch (Exception e) {
                                        Log.error("Sum calculation.", e);
                                    }
                                }
                            }, this);
                        }
                    }
                }
            }
            else {
                TableColumnModel columnModel = table.getColumnModel();

                Enumeration<TableColumn> cols = columnModel.getColumns();
                while (cols.hasMoreElements()) {
                    IntegratedColumn c = (IntegratedColumn) cols.nextElement();

                    if (c.isSumEnabled()) {
                        SumButton sumButton = (SumButton) sumBarPanel.getComponent(c.getIndex());
                        updateSumButton(c, sumButton, null);

                        SortableTableModel model = table.getModel();

                        BigDecimal sum = BigDecimal.ZERO;

                        // BigDecimal values are added exactly, other numbers through NumberUtils,
                        // and anything else is skipped: 1.5, an Integer 2 and a string give 3.5.
                        for (int row = 0; row < model.getRowCount(); row++) {
                            Object value = model.getValueAt(row, c.getIndex());

                            if (value instanceof BigDecimal) {
                                sum = sum.add((BigDecimal) value);
                            }
                            else if (value instanceof Number) {
                                sum = sum.add(NumberUtils.convertToBigDecimal((Number) value));
                            }
                        }

                        String textSum = getSumString(c, sum);
                        sumButton.setText(textSum);

                        if (sumButton.isEnabled() && !textSum.isEmpty()) {
                            updateSumButton(c, sumButton, textSum);
                        }
                        else {
                            sumButton.setToolTipText(null);
                        }
                    }
                }
            }
        }
        finally {
            // Re-adjust the columns, the sum texts may have changed their widths
            IntegratedTableController.submit(new Runnable() {
                @Override
                public void run() {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            adjustColumns(true);
                        }
                    });
                }
            }, this);
        }
    }

    /**
     * A column without sums, or a database column without a filter field, gives ZERO. In database
     * mode with allRecords the SUM query runs, and a null SQL result also gives ZERO. Otherwise
     * allRecords sums the loaded rows and false sums the selected rows.
     */
    public BigDecimal getSum(final IntegratedColumn c, boolean allRecords) {
        try {
            // A database-backed column can only be summed when it has a filter field to put inside
            // SUM(). The results are scaled to 2 decimals with HALF_UP rounding.
            if (c.isSumEnabled() && (!databaseSource || (c.getFilterField() != null && !c.getFilterField().isEmpty()))) {
                if (databaseSource && allRecords) {
                    final String queryString = getSumQueryString(c);

                    return Database.getInstance().queryWithRetry("Get sum.", () -> {
                        QueryPerformanceStatistics.PerformanceSession performanceSession = null;
                        if (Info.getInstance().isDebug()) {
                            performanceSession = QueryPerformanceStatistics.createSession(queryString);
                        }

                        try (Statement st = Database.getInstance().createStatement();
                                ResultSet r = st.executeQuery(queryString)) {

                            if (Info.getInstance().isDebug()) {
                                performanceSession.queryEnded();
                            }

                            if (r.next()) {
                                Object o = r.getObject(1);

                                if (o instanceof BigDecimal) {
                                    return ((BigDecimal) o).setScale(2, RoundingMode.HALF_UP);
                                }
                                else if (o instanceof Number) {
                                    // Other numeric types go through doubleValue before the scale
                                    // is set.
                                    return BigDecimal.valueOf(((Number) o).doubleValue()).setScale(2, RoundingMode.HALF_UP);
                                }
                            }

                            if (Info.getInstance().isDebug()) {
                                performanceSession.queryResultsLoaded();
                            }

                            return BigDecimal.ZERO;
                        }
                    });
                }
                else {
                    if (allRecords) {
                        BigDecimal d = BigDecimal.ZERO;

                        TableModel m = table.getModel();
                        for (int i = 0; i < m.getRowCount(); i++) {
                            Object o = m.getValueAt(i, c.getIndex());

                            if (o instanceof BigDecimal) {
                                d = d.add((BigDecimal) o);
                            }
                            else if (o instanceof Number) {
                                d = d.add(BigDecimal.valueOf(((Number) o).doubleValue()));
                            }
                        }

                        return d.setScale(2, RoundingMode.HALF_UP);
                    }
                    else {
                        BigDecimal d = BigDecimal.ZERO;

                        int[] selectedRows = table.getSelectedRows();
                        for (Integer row : selectedRows) {
                            // Selected rows are summed from their objects, fetched and loaded
                            // through getObject and passed through fillColumn, not from the cell
                            // values.
                            Object o = fillColumn(c, getObject(row));

                            if (o instanceof BigDecimal) {
                                d = d.add((BigDecimal) o);
                            }
                            else if (o instanceof Number) {
                                d = d.add(BigDecimal.valueOf(((Number) o).doubleValue()));
                            }
                        }

                        return d.setScale(2, RoundingMode.HALF_UP);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.error("Calc sum of column " + c.getTitle() + " of table with key '" + key + "'.", e);
        }

        return BigDecimal.ZERO;
    }

    /**
     * Formats a sum like the column's cells by passing it through the column's renderer and taking
     * the label text; other renderers give the plain two-decimal form. Null or an exception gives
     * 0.
     */
    public String getSumString(IntegratedColumn c, BigDecimal d) {
        try {
            if (d == null) {
                return "0";
            }

            Component renderer = c.getCellRenderer().getTableCellRendererComponent(table, d, false, false, 0, c.getIndex());

            String s;

            if (renderer instanceof JLabel) {
                s = ((JLabel) renderer).getText();
            }
            else {
                s = d.setScale(2).toPlainString();
            }

            return s;
        }
        catch (Exception e) {
            Log.error("Calc sum of column " + c.getTitle() + " of table with key '" + key + "'.", e);
        }

        return "0";
    }

    /**
     * Needs the MODIFY_SETTINGS privilege. The popup is rebuilt on each click and shown under the
     * config button.
     */
    private class ConfigActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!Database.getInstance().getAuthorizationHandler().authorize(TablePrivilege.MODIFY_SETTINGS).isAuthorized()) {
                return;
            }

            JPopupMenu popup = new JPopupMenu();

            for (JComponent c : createMenuItems()) {
                popup.add(c);
            }

            popup.show(configButton, 0, configButton.getHeight());
        }
    }

    /**
     * The same items as the config popup, in a menu titled with the TABLE text and the table icon
     * at the given size.
     */
    public JMenu createMenu(int iconSize) {
        JMenu menu = new JMenu(bundle.getString("TABLE"));
        menu.setIcon(TangoIcon.get("actions/table", iconSize));

        for (JComponent c : createMenuItems()) {
            menu.add(c);
        }

        return menu;
    }

    /**
     * Builds fresh items that reflect the current state on every call: refresh, save when enabled,
     * the fixed-scale toggle when the user may choose it, the filter-bar and sum-bar toggles when
     * not blocked, and the visible-columns dialog.
     */
    public List<JComponent> createMenuItems() {
        List<JComponent> items = new ArrayList<JComponent>();
        JMenuItem m;

        m = new JMenuItem(bundle.getString("TABLE_REFRESH_CONTENT"));
        m.addActionListener(
            new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Reloads, keeping the selection and firing the refill action.
                    refill(true, true, true);
                }
            });
        items.add(m);

        if (saveEnabled) {
            m = new JMenuItem(bundle.getString("TABLE_SAVE_CONTENT") + "...");
            m.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        TableSaverDialog d = new TableSaverDialog();

                        d.setTable(IntegratedTable.this);
                        d.initialize();

                        SuperDialog sd = new SuperDialog(d);
                        sd.setFullSize(true);
                        sd.setButtonsVisible(false);
                        sd.showDialog();

                        d.deinitialize();
                    }
                });
            items.add(m);
        }

        items.add(new JSeparator());

        if (!fixedTableWidthForced && proportionedColumnSizingEnabled) {
            m = new JCheckBoxMenuItem(bundle.getString("TABLE_FIX_COLUMN_SCALES"), integratedTableSettings.isFixedTableWidth());
            m.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Flips the stored setting and reapplies the scroll policy; the widths
                        // follow at the next adjustment.
                        integratedTableSettings.setFixedTableWidth(!integratedTableSettings.isFixedTableWidth());
                        updateFixedTableWidth();

                        ((JCheckBoxMenuItem) e.getSource()).setSelected(integratedTableSettings.isFixedTableWidth());
                    }
                });
            items.add(m);

            items.add(new JSeparator());
        }

        if (!table.getFilterBarBlocked()) {
            m = new JCheckBoxMenuItem(bundle.getString("TABLE_FILTER_FIELDS"), table.isFilterBarVisible());
            m.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        table.setFilterBarVisible(!table.isFilterBarVisible());
                        filterBarButton.setVisible(table.isFilterBarVisible());

                        ((JCheckBoxMenuItem) e.getSource()).setSelected(table.isFilterBarVisible());

                        // Hiding the filter bar also drops every set filter from the visible
                        // columns, and refills only if one was dropped.
                        if (!table.isFilterBarVisible()) {
                            boolean needToRefill = false;

                            Enumeration<TableColumn> en = getVisibleColumns();
                            // i counts positions in the column model, the same indices the table
                            // filters use.
                            int i = 0;
                            while (en.hasMoreElements()) {
                                IntegratedColumn c = (IntegratedColumn) en.nextElement();

                                TableFilter f = c.getFilter();

                                if (f != null && f.isSet) {
                                    c.setFilter(null);
                                    table.clearFilter(i);
                                    needToRefill = true;
                                }

                                i++;
                            }

                            if (needToRefill) {
                                refill(true, true, true);
                            }
                        }
                    }
                });

            items.add(m);
        }

        boolean hasSum = hasSum();

        if (!sumBarBlocked && hasSum) {
            m = new JCheckBoxMenuItem(bundle.getString("TABLE_SUM_FILEDS"), integratedTableSettings.isSumBarVisible());
            m.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setSumBarVisible(!integratedTableSettings.isSumBarVisible());

                        ((JCheckBoxMenuItem) e.getSource()).setSelected(integratedTableSettings.isSumBarVisible());

                        // Turning sums on computes them at once.
                        if (integratedTableSettings.isSumBarVisible()) {
                            updateSum();
                        }
                    }
                });
            items.add(m);
        }

        if (!table.getFilterBarBlocked() || (!sumBarBlocked && hasSum)) {
            items.add(new JPopupMenu.Separator());
        }

        m = new JMenuItem(bundle.getString("TABLE_VISIBLE_COLUMNS") + "...");
        m.addActionListener(
            new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Held true for the whole dialog and reset in finally, so fills during the
                        // dialog skip their filled notice.
                        settingsVisible = true;

                        List<JComponent> colItems = new ArrayList<JComponent>();

                        for (int i = 0; i < columns.size(); i++) {
                            final IntegratedColumn c = columns.get(i);

                            // Lists columns that have a title, are visible, or are visible by
                            // default; fixed columns are listed but cannot be switched.
                            if (c.getTitle().length() > 0 || c.isVisible() || c.getDefaultVisibility()) {
                                TableCheckBox m = new TableCheckBox(c);
                                m.setEnabled(!c.isFixed());

                                m.addActionListener(
                                    new ActionListener() {

                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                            TableCheckBox box = (TableCheckBox) e.getSource();
                                            IntegratedColumn c = box.getColumn();

                                            c.setVisible(box.isSelected());

                                            // Each switch rebuilds the columns and queues a refill
                                            // at once.
                                            update();
                                        }
                                    });

                                colItems.add(m);
                            }
                        }

                        // The search text is cleared before the dialog opens.
                        filter("");

                        IntegratedTableSettingsDialog d = new IntegratedTableSettingsDialog();
                        d.setTable(IntegratedTable.this);
                        d.addControlItems(colItems);

                        SuperDialog sd = new SuperDialog(d);
                        sd.setCancelButtonVisible(false);
                        sd.showDialog();
                    }
                    finally {
                        settingsVisible = false;
                    }
                }
            });

        items.add(m);

        return items;
    }

    /**
     * True when any installed column, hidden ones included, has sums enabled.
     */
    private boolean hasSum() {
        boolean has = false;

        for (IntegratedColumn c : columns) {
            if (c.isSumEnabled()) {
                has = true;
                break;
            }
        }

        return has;
    }

    /**
     * Rebuilds the columns while keeping the selection, queues a refill task, and fires the refill
     * action without waiting for that task.
     */
    public void update() {
        TableSelection selection = new TableSelection(table);

        try {
            selection.store();
            reset();

            try {
                IntegratedTableController.submit(new RefillTask(), this, false);
            }
            catch (Exception e) {
                Log.error("Refresh record count.", e);
            }
        }
        finally {
            selection.restore(true, focusStoreEnabled);
            actionListenerSet.fireActionPerformed("refill");
        }
    }

    /**
     * A refill without storing the selection, queued by update.
     */
    private class RefillTask implements Runnable {

        @Override
        public void run() {
            refill(false, false, true);
        }
    }

    /**
     * The sum bar shows only when the setting is on, some column has sums and sums are not
     * blocked; the result goes to sumPanelVisible for updateSum. A width of 0 is enough because
     * BorderLayout stretches the south panel across the panel's width.
     */
    private void updateSouthPanel() {
        boolean hasSum = hasSum();

        boolean sumBarVisible = integratedTableSettings.isSumBarVisible() && hasSum && !sumBarBlocked;

        sumPanelVisible = sumBarVisible;

        if (!sumBarVisible) {
            southPanel.setVisible(false);
        }
        else {
            sumBarPanel.setVisible(sumBarVisible);
            sumBarButton.setVisible(sumBarVisible);

            Dimension size = new Dimension(0, DEFAULT_HEIGHT);
            southPanel.setMinimumSize(size);
            southPanel.setPreferredSize(size);

            southPanel.setVisible(true);
        }
    }

    /**
     * A table that fills the viewport height, so the area below the last row belongs to the table,
     * and that sets a value tooltip on each rendered cell.
     */
    private class IntegratedSortableFilterableTable extends SortableFilterableTable {

        IntegratedSortableFilterableTable() {
            setFillsViewportHeight(true);
        }

        /**
         * Installs the header and the look-and-feel border only when this table is the viewport's
         * main view.
         */
        @Override
        protected void configureEnclosingScrollPane() {
            Container p = getParent();
            if (p instanceof JViewport) {
                Container gp = p.getParent();
                if (gp instanceof JScrollPane) {
                    JScrollPane scrollPane = (JScrollPane) gp;
                    // Make certain we are the viewPort's view and not, for
                    // example, the rowHeaderView of the scrollPane -
                    // an implementor of fixed columns might do this.
                    JViewport viewport = scrollPane.getViewport();
                    if (viewport == null || viewport.getView() != this) {
                        return;
                    }
                    scrollPane.setColumnHeaderView(getTableHeader());
                    scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
                }
            }
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
            Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

            Object value = getValueAt(rowIndex, vColIndex);

            if (c instanceof JComponent) {
                String tooltip = null;

                if (value instanceof String && ((String) value).length() > 0) {
                    tooltip = (String) value;
                }
                else if (value instanceof Number) {
                    // Numbers use the application's decimal format and dates its date format;
                    // booleans become the localized yes or no text.
                    tooltip = Format.getDecimalFormat().format((Number) value);
                }
                else if (value instanceof Boolean) {
                    tooltip = (Boolean) value ? bundle.getString("TABLE_BOOLEAN_YES") : bundle.getString("TABLE_BOOLEAN_NO");
                }
                else if (value instanceof Date) {
                    tooltip = Format.getDateFormat().format((Date) value);
                }
                else if (value instanceof JLabel && ((JLabel) value).getText().length() > 0) {
                    tooltip = ((JLabel) value).getText();
                }
                else if (value instanceof AbstractButton) {
                    tooltip = ((AbstractButton) value).getText();
                }
                else if (value != null) {
                    String s = value.toString();
                    // Values whose toString starts with "javax." are Swing default
                    // representations, so they get no tooltip.
                    tooltip = (s != null && !s.startsWith("javax.")) ? s : null;
                }

                if (tooltip != null && !tooltip.isEmpty()) {
                    // Multi-line values become HTML tooltips with <br>, because plain Swing
                    // tooltips show only a single line. Text that already holds <html> is left
                    // unchanged.
                    if (tooltip.contains("\n") && !tooltip.toLowerCase().contains("<html>")) {
                        tooltip = ("<html>" + tooltip.replace("\n", "<br>") + "</html>");
                    }

                    ((JComponent) c).setToolTipText(tooltip);
                }
                else {
                    ((JComponent) c).setToolTipText(null);
                }
            }

            // The subclass hook has the last word over the prepared component.
            return prepareComponent(renderer, c, rowIndex, vColIndex);
        }
    }

    private void checkUpdater(boolean inited) {
        // The auto-refill timer runs only for a visible, initialized table backed by a database,
        // and outside embedded mode unless forced. Any other state cancels a timer that is
        // running.
        if (inited && databaseSource && isShowing() && (forceAutoUpdate || Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE)) {
            // Only one timer runs, and a second qualifying call keeps the existing one. The first
            // run waits a full period, 90 s by default.
            if (updaterTimer == null) {
                updaterTimer = new java.util.Timer();
                updaterTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the timer's own thread and skips a tick while the table is
                        // uninitialized or the database is stopped or busy.
                        if (initialized && Database.getInstance().isRunning() && !Database.getInstance().isBusy()) {
                            refill(true, true, true);
                        }
                    }
                }, autoRefillPeriod, autoRefillPeriod);
            }
        }
        else {
            if (updaterTimer != null) {
                // Cancelling ends the timer thread; a later call creates a new timer with the
                // current period.
                updaterTimer.cancel();
                updaterTimer = null;
            }
        }
    }

    /**
     * Applies to the next timer created; a running one keeps its period until it is cancelled and
     * rebuilt.
     */
    public void setAutoRefillPeriod(long value) {
        this.autoRefillPeriod = value;
    }

    /**
     * @param row index on screen starts 0
     */
    public Integer getDbIndex(int row) {
        // Takes the id from the stored object when rows come from the objects list. Otherwise
        // column 0 must hold the numeric id. Out-of-range rows and non-numeric values give null.
        if (row >= 0 & row < table.getRowCount()) {
            if (!databaseSource && objects.size() > 0 && row < objects.size()) {
                Object o = objects.get(table.getModel().getIndices().get(row));

                if (o instanceof DatabaseObjectInterface) {
                    return ((DatabaseObjectInterface) o).getId();
                }
            }

            if (row < table.getRowCount()) {
                Object o = table.getValueAt(row, 0);

                if (o instanceof Number) {
                    return ((Number) o).intValue();
                }
            }
        }

        return null;
    }

    /**
     * Ids of the selected view rows; rows without an id are skipped.
     */
    public List<Integer> getSelectedDbIndices() {
        List<Integer> indices = new ArrayList<Integer>();
        int[] rows = table.getSelectedRows();

        for (int r : rows) {
            Integer i = getDbIndex(r);

            if (i != null) {
                indices.add(i);
            }
        }

        return indices;
    }

    public Class<? extends DatabaseObjectInterface> getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(Class<? extends DatabaseObjectInterface> objectClass) {
        this.objectClass = objectClass;
    }

    /**
     * A read-only view of all installed columns; later changes to columns show through it.
     */
    public List<IntegratedColumn> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    /**
     * Only the visible columns, in model order, since hidden ones are never in the column model.
     */
    public Enumeration<TableColumn> getVisibleColumns() {
        return table.getColumnModel().getColumns();
    }
    
    /**
     * Searches all installed columns by identifier, visible or not; null when none matches.
     */
    public IntegratedColumn getColumn(Object id) {
        for (IntegratedColumn c : columns) {
            if (Objects.equals(id, c.getIdentifier())) {
                return c;
            }
        }

        return null;
    }

    /**
     * Returns every column in the column model, in order; the table selection plays no part.
     */
    public List<IntegratedColumn> getSelectedColumns() {
        List<IntegratedColumn> list = new ArrayList<IntegratedColumn>();
        
        TableColumnModel columnModel = table.getColumnModel();
        Enumeration cols = columnModel.getColumns();
        while (cols.hasMoreElements()) {
            list.add((IntegratedColumn) cols.nextElement());
        }

        return list;
    }

    /**
     * Sets the sorter state of the visible column with the same identifier, 1 for down and 2
     * otherwise, then calls sort, which re-sorts only list tables.
     */
    public void orderByColumn(IntegratedColumn c, boolean down) {
        if (c != null) {
            IntegratedColumn col = (IntegratedColumn) table.getColumn(c.getIdentifier());

            if (col != null) {
                table.setSorterState(col.getIndex(), down ? 1 : 2);
                sort();
            }
        }
    }

    /**
     * Counts visible columns before the first match, so visible A, B and C with id C give 2. An id
     * not found among the visible ones gives the number of visible columns.
     */
    public int getVisibleColumnIndex(Object id) {
        int i = 0;

        for (IntegratedColumn c : columns) {
            if (!c.isVisible()) {
                continue;
            }

            if (Objects.equals(id, c.getIdentifier())) {
                break;
            }

            i++;
        }

        return i;
    }

    /**
     * Opens the saver dialog full size and deinitializes it in finally even if showing fails; with
     * saving off, only a message is shown.
     */
    public void save() {
        if (saveEnabled) {
            TableSaverDialog d = new TableSaverDialog();

            try {
                d.setTable(this);
                d.initialize();

                SuperDialog sd = new SuperDialog(d);
                sd.setFullSize(true);
                sd.setButtonsVisible(false);
                sd.showDialog();
            }
            finally {
                d.deinitialize();
            }
        }
        else {
            Io.showInfoMessage(bundle.getString("TABLE_SAVE"), bundle.getString("TABLE_SAVE_ERROR"));
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * On a header press, a press on the sort button returns to the first page and refills when
     * sorting is on. Elsewhere, a set filter is cleared and the table refilled, while an unset one
     * opens its popup, but only when rows are loaded.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        JTableHeader header = table.getTableHeader();
        SortableFilterableTable.SortButtonRenderer headerRenderer = table.getHeaderRenderer();
        Point p = e.getPoint();
        int col = header.columnAtPoint(e.getPoint());
        headerRenderer.setPressedColumn(col);
        // The model index locates the column's IntegratedColumn and its table filter.
        int colIndex = header.getTable().convertColumnIndexToModel(col);

        if (headerRenderer.isSortButtonPressed(p)) {
            if (table.isSortingEnabled()) {
                pageBar.setPage(0);
                refill(false, true, true);
            }
        }
        else {
            IntegratedColumn column = ((IntegratedColumn) header.getColumnModel().getColumn(colIndex));
            TableFilter columnFilter = column.getFilter();

            // A new filter instance is made whenever the column has a filter class and no filter
            // is set yet.
            if (column.getFilterClass() != null && (columnFilter == null || !columnFilter.isSet)) {
                columnFilter = addFilter(column);
            }

            if (columnFilter != null) {
                // Presses while the filter popup is open are ignored.
                if (!columnFilter.isPopupShowing()) {
                    header.repaint();

                    Rectangle headerRectangle = header.getHeaderRect(col);

                    if (columnFilter.isSet) {
                        column.setFilter(null);
                        table.clearFilter(colIndex);
                        refill(true, true, true);
                    }
                    else {
                        if (table.getRowCount() > 0) {
                            int preferredMenuWidth = Math.max(MINIMUM_MENU_WIDTH, headerRectangle.width);

                            JComponent filterComponent = columnFilter.getFilterComponent(preferredMenuWidth, PREFERRED_MENU_HIGHT);

                            if (filterComponent == null || filterComponent.getPreferredSize() == null) {
                                return;
                            }

                            // The popup's x is the header cell's x, moved left when the popup
                            // would pass the table's right edge. A header at 500, a table 800 wide
                            // at 0, a 400 px popup and no scroll give min(500, 400) = 400.
                            int actualPreferredWidth = (int) filterComponent.getPreferredSize().getWidth();

                            Rectangle tableBounds = getBounds();

                            // Keeps the filter popup inside the table's right edge, taking the
                            // horizontal scroll offset into account.
                            columnFilter.showPopup(
                                Math.min(headerRectangle.x, tableBounds.x + tableBounds.width - actualPreferredWidth + scrollPane.getHorizontalScrollBar().getValue()),
                                headerRectangle.y,
                                preferredMenuWidth,
                                PREFERRED_MENU_HIGHT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Instantiates the column's filter class, which needs a no-argument constructor, registers
     * this panel as its table and listener, and sets it on the column. Returns null on failure.
     */
    private TableFilter addFilter(IntegratedColumn column) {
        try {
            TableFilter columnFilter = (TableFilter) column.getFilterClass().newInstance();
            columnFilter.initialize(this, column, table.getTableHeader(), this);
            column.setFilter(columnFilter);

            return columnFilter;
        }
        catch (Exception ex) {
            Log.error("Error by getting new instance for TableFilter class.", ex);
        }

        return null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Called by TableFilter instances when a filter is applied or removed, so the source must be a
     * TableFilter. The table filter at that column index is set or cleared, paging returns to the
     * first page and the table refills.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        TableFilter f = (TableFilter) e.getSource();
        int col = ((TableFilter) e.getSource()).getColumn().getIndex();

        if (f.isSet()) {
            table.setFilter(col, f.getFilterText());
        }
        else {
            table.clearFilter(col);
        }
        pageBar.setPage(0);

        updateClearFilterButton();

        refill(true, true, true);
    }

    /**
     * The clear-filters button shows when there is search text or when any installed column has a
     * set filter.
     */
    private void updateClearFilterButton() {
        boolean hasFilter = false;

        if (StringUtils.isNullOrEmpty(pageBar.getFilterText())) {
            for (IntegratedColumn c : columns) {
                TableFilter f = c.getFilter();

                if (f != null && f.isSet) {
                    hasFilter = true;
                    break;
                }
            }
        }
        else {
            hasFilter = true;
        }

        pageBar.setClearFiltersVisible(hasFilter);
    }

    /**
     * Moves the selected object one place up in objects and refills. Only list tables with no
     * sorted column qualify, so a view row is taken as the object's position; the first row or no
     * selection does nothing.
     */
    public void selectedUp() {
        if (!databaseSource) {
            if (!objects.isEmpty() && table.getSettings().getSortedColumn() == -1) {
                try {
                    int selectedRow = table.getSelectedRow();

                    if (selectedRow < 1) {
                        return;
                    }

                    Object object = objects.get(selectedRow - 1);
                    objects.set(selectedRow - 1, objects.get(selectedRow));
                    objects.set(selectedRow, object);

                    refill();
                    select(selectedRow - 1);
                }
                catch (Exception e) {
                    Log.error("Selected up.", e);
                }
            }
        }
    }

    /**
     * Moves the selected object one place down: with five objects, rows 0 to 3 can move and row 4
     * cannot.
     */
    public void selectedDown() {
        if (!databaseSource) {
            if (!objects.isEmpty() && table.getSettings().getSortedColumn() == -1) {
                try {
                    int selectedRow = table.getSelectedRow();

                    if (selectedRow == -1) {
                        return;
                    }

                    if (selectedRow > objects.size() - 2) {
                        return;
                    }

                    Object object = objects.get(selectedRow + 1);
                    objects.set(selectedRow + 1, objects.get(selectedRow));
                    objects.set(selectedRow, object);

                    refill();
                    select(selectedRow + 1);
                }
                catch (Exception e) {
                    Log.error("Selected down.", e);
                }
            }
        }
    }

    public boolean isStoreObjects() {
        return storeObjects;
    }

    public void setStoreObjects(boolean storeObjects) {
        this.storeObjects = storeObjects;
    }

    /**
     * Takes effect at the next updateToolBar, which runs after each refill.
     */
    public void setAutoHidePageBar(boolean autoHideToobar) {
        this.autoHideToobar = autoHideToobar;
    }

    public void setDefaultOrderField(String defaultOrderField) {
        this.defaultOrderField = defaultOrderField;
    }

    public boolean isAutoHidePageBar() {
        return autoHideToobar;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        // The stored key gains a ".table" suffix, but the inner table receives the key without it.
        this.key = key + ".table";

        this.table.setKey(key);
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * For tableName ORDERS this gives ORDERS_ID; getObjectId passes the same name to
     * ResultSetIterator.
     */
    public String getTableId() {
        return tableName + "_ID";
    }

    public String getObjectId() {
        return getTableId();
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Static, so it applies only to tables constructed afterwards.
     */
    public static void setRowHeight(int rowHeight) {
        IntegratedTable.rowHeight = rowHeight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    /**
     * Focus goes to the page bar when it is visible, otherwise to the table.
     */
    @Override
    public boolean requestFocusInWindow() {
        if (pageBar.isVisible()) {
            return pageBar.requestFocusInWindow();
        }

        return table.requestFocusInWindow();
    }

    public void setProportionedColumnSizingEnabled(boolean proportionedColumnSizingEnabled) {
        this.proportionedColumnSizingEnabled = proportionedColumnSizingEnabled;
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Showing may start the auto-refill timer and moves the focus in. Hiding stops the timer,
     * because checkUpdater requires isShowing.
     */
    @Override
    public void componentShown(ComponentEvent e) {
        checkUpdater(initialized);

        requestFocusInWindow();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        checkUpdater(initialized);
    }

    /**
     * Replaces the set itself; addExtraConnection and clearExtraConnections then change the set
     * that was passed in. setExtraFields works the same way.
     */
    public void setExtraConnections(Set<String> connections) {
        this.extraConnections = connections;
    }

    public void addExtraConnection(String connection) {
        this.extraConnections.add(connection);
    }

    public void clearExtraConnections() {
        this.extraConnections.clear();
    }

    public void setExtraFields(Set<String> fields) {
        this.extraFields = fields;
    }

    public void addExtraField(String field) {
        this.extraFields.add(field);
    }

    public void clearExtraFields() {
        this.extraFields.clear();
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public void setSelectionStoreEnabled(boolean selectionStoreEnabled) {
        this.selectionStoreEnabled = selectionStoreEnabled;
    }

    public void setDefaultFileName(String defaultFileName) {
        this.defaultFileName = defaultFileName;
    }

    public String getDefaultFileName() {
        return defaultFileName;
    }

    /**
     * Re-evaluates the page bar's visibility at once.
     */
    public void setPageBarBlocked(boolean pageBarBlocked) {
        this.pageBarBlocked = pageBarBlocked;
        updateToolBar();
    }

    public void selectPointedRow(Point point) {
        int r = getTable().rowAtPoint(point);

        if (r != -1) {
            getTable().getSelectionModel().setSelectionInterval(r, r);
        }
    }

    /**
     * Only columns registered later through addIntegratedColumn pick this up, and the key must
     * equal the column identifier.
     */
    public void setDefaultVisibility(Enum e, boolean b) {
        defaultVisibilities.put(e, b);
    }

    public boolean isDatabaseSource() {
        return databaseSource;
    }

    public void setDatabaseSource(boolean databaseSource) {
        // Switching from a list source to a database source first clears the rows and objects held
        // in memory.
        if (!this.databaseSource && databaseSource) {
            clear();
        }

        this.databaseSource = databaseSource;
        updateToolBar();

        // A list source blocks the filter bar, and the timer is re-checked because it runs only
        // for database tables.
        setFilterBarBlocked(!databaseSource);
        checkUpdater(initialized);
    }

    /**
     * With a page size of 50, a first page of 50 rows counts as multi-paged and one of 49 rows
     * does not.
     */
    private boolean isMultiPaged() {
        // The table counts as multi-paged when a full page came back or a later page is showing.
        // In that case the record count and the sums have to be queried rather than taken from the
        // loaded rows.
        return table.getRowCount() >= pageBar.getPageSize() || pageBar.getPage() > 0;
    }

    public void setViewOthers(boolean viewOthers) {
        this.viewOthers = viewOthers;
    }

    public void forceAutoUpdate(boolean autoUpdate) {
        this.forceAutoUpdate = autoUpdate;
    }

    public void setFocusStoreEnabled(boolean focusStoreEnabled) {
        this.focusStoreEnabled = focusStoreEnabled;
    }

    /**
     * Called by clear before the rows are removed, for subclass state tied to the current rows.
     */
    public abstract void clearTemporaryData();

    /**
     * Puts the page bar at the top of a BorderLayout. The constructor calls this before anything
     * else and later adds the scroll pane in the center and the sum area at the south.
     */
    private void initComponents() {
        this.pageBar = new TablePageBar();

        this.setLayout(new BorderLayout());

        add(pageBar, BorderLayout.NORTH);
    }
}
