/*
 * Swing panel for the statistics module: a tree on the left lists statistics components, and the
 * selected one is shown on the right of a split pane inside a StatisticsComponentPanel. A toolbar
 * sets the period, the start and end dates and the resolution. initialize builds the tree and
 * restores saved settings, and deinitialize saves them again. All four controls report to
 * actionPerformed, which feeds updateInterval, updateResolutions and updateParameters. Those
 * methods detach this listener while they change controls in code, so their own changes do not
 * re-enter the handlers. Every event handler does nothing until initialized is true.
 */
package net.norvoto.ws.statistics;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Acts as its own ActionListener for the date controls and the resolution combo, and as its own
 * TreeSelectionListener for the tree, so every UI event goes through the guarded handlers below.
 */
public final class StatisticsModuleComponent extends javax.swing.JPanel implements net.norvoto.ws.system.Initializer,
        java.awt.event.ActionListener, javax.swing.event.TreeSelectionListener {

    private static final java.util.ResourceBundle bundle = StatisticsBundle.getResource();
    /**
     * Prefix for every settings key this panel reads or writes (".period", ".startTime",
     * ".endTime", ".resolution", ".selectedKey").
     */
    public static final String KEY = "statistics";
    /**
     * Gates actionPerformed and valueChanged. It stays false while initialize changes controls, so
     * events fired during setup are ignored.
     */
    private boolean initialized;
    /**
     * Component currently shown on the right. valueChanged compares it by identity to skip
     * re-selection, and deinitialize saves its key.
     */
    private StatisticsComponent lastSelected;
    /**
     * Parameters last built by updateParameters; null until the first call. They are handed to
     * each newly selected component and compared to detect real changes.
     */
    private StatisticsParameters parameters;
    private net.norvoto.swings.DateChooser endDate;
    private javax.swing.JButton fullScreen;
    private javax.swing.JButton help;
    private javax.swing.JLabel line;
    private javax.swing.JPanel menuPanel;
    private DatePeriodChooser period;
    private javax.swing.JLabel periodLabel;
    private javax.swing.JComboBox resolution;
    private javax.swing.JLabel scaleLabel;
    private javax.swing.JSeparator separator5;
    private javax.swing.JPanel separatorPanel5;
    private javax.swing.JSplitPane split;
    private net.norvoto.swings.DateChooser startDate;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar toolBar2;
    private javax.swing.JTree tree;
    private javax.swing.JScrollPane treePane;

    public StatisticsModuleComponent() {
        initComponents();

        period.setKey(KEY + ".period");
        period.setDefaultDatePeriod(DatePeriod.LAST_ONE_MONTH);

        period.addActionListener(this);
        startDate.addActionListener(this);
        endDate.addActionListener(this);

        // Renderer icons: the root gets a home icon, and nodes holding a StatisticsComponent get
        // that component's own 22 px icon. Other nodes, such as category nodes, keep the folder
        // icons set below.
        javax.swing.tree.DefaultTreeCellRenderer renderer = new javax.swing.tree.DefaultTreeCellRenderer() {

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                // The root is checked first by identity because it is also a
                // DefaultMutableTreeNode, but its user object is a String.
                if (tree.getModel().getRoot() == value) {
                    setIcon(TangoIcon.get("places/user-home", 22));
                } else if (value instanceof javax.swing.tree.DefaultMutableTreeNode) {
                    if (((javax.swing.tree.DefaultMutableTreeNode) value).getUserObject() instanceof StatisticsComponent) {
                        setIcon(((StatisticsComponent) ((javax.swing.tree.DefaultMutableTreeNode) value).getUserObject()).getIcon(22));
                    }
                }
                return c;
            }
        };

        renderer.setOpenIcon(TangoIcon.get("status/folder-open", 22));
        renderer.setClosedIcon(TangoIcon.get("places/folder", 22));
        // Leaves that hold no StatisticsComponent fall back to the folder icon too.
        renderer.setLeafIcon(TangoIcon.get("places/folder", 22));

        renderer.setBorder(null);

        tree.setCellRenderer(renderer);

        tree.addTreeSelectionListener(this);
    }

    @Override
    public void initialize() {
        if (!initialized) {
            try {
                net.norvoto.ws.swings.ToolbarTools.setToolbarVerbose(
                        toolBar2,
                        net.norvoto.ws.system.WsConfig.simple);

                StatisticsController.start();

                // TreeSet orders the components by their natural ordering and drops any that
                // compare as equal.
                Set<StatisticsComponent> components = new TreeSet<>();

                // <editor-fold defaultstate="collapsed" desc="Create StatisticsComponents.">
                for (Class<? extends StatisticsComponent> c : StatisticsModule.getComponentClasses()) {
                    try {
                        // Needs an accessible no-argument constructor. A class that cannot be
                        // instantiated is logged and skipped, so the other components still load.
                        StatisticsComponent component = c.newInstance();
                        components.add(component);
                    } catch (InstantiationException | IllegalAccessException e) {
                        net.norvoto.ws.system.Log.error(
                                "Instantiate statistics component for class: " + c,
                                e);
                    }
                }
                // </editor-fold>

                // <editor-fold defaultstate="collapsed" desc="Split uncategorized and categorized StatisticsComponents.">
                Set<StatisticsComponent> uncategorizedSet = new TreeSet<>();
                // TreeMap keeps the category nodes in string order of the category name.
                Map<String, Set<StatisticsComponent>> map = new TreeMap<>();

                for (StatisticsComponent c : components) {
                    String key = c.getCategory();

                    // A null or blank category puts the component directly under the root instead
                    // of under a category node.
                    if (key == null || key.trim().length() == 0) {
                        uncategorizedSet.add(c);
                    } else {
                        Set<StatisticsComponent> set = map.get(key);

                        if (set == null) {
                            set = new TreeSet<>();
                            map.put(key, set);
                        }

                        set.add(c);
                    }
                }
                // </editor-fold>

                javax.swing.tree.DefaultMutableTreeNode root = new javax.swing.tree.DefaultMutableTreeNode(bundle.getString("STATS_ROOT_NODE_NAME"));

                // <editor-fold defaultstate="collapsed" desc="Append categorized nodes to root.">
                java.util.Set<Map.Entry<String, Set<StatisticsComponent>>> entrySet =
                        map.entrySet();

                for (Map.Entry<String, Set<StatisticsComponent>> e : entrySet) {
                    javax.swing.tree.DefaultMutableTreeNode node;

                    // All category nodes are added before any uncategorized component, so
                    // top-level components appear below every category.
                    root.add(node = new javax.swing.tree.DefaultMutableTreeNode(e.getKey()));

                    for (StatisticsComponent c : e.getValue()) {
                        node.add(new javax.swing.tree.DefaultMutableTreeNode(c));
                    }
                }
                // </editor-fold>

                // <editor-fold defaultstate="collapsed" desc="Append uncategorized nodes to root.">
                for (StatisticsComponent c : uncategorizedSet) {
                    root.add(new javax.swing.tree.DefaultMutableTreeNode(c));
                }
                // </editor-fold>

                javax.swing.tree.DefaultTreeModel treeModel = new javax.swing.tree.DefaultTreeModel(root);
                tree.setModel(treeModel);
                // getRowCount grows as rows expand, so re-reading it on each pass also expands
                // rows uncovered by earlier expansions.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    tree.expandRow(i);
                }

                period.initialize();
                // No saved period is selected, so the custom start and end dates are restored from
                // Settings instead of being derived from a period.
                if (period.getSelectedItem() == null) {
                    // Both limits are cleared before the dates are set and linked again
                    // afterwards. Events fired here are ignored because initialized is still
                    // false.
                    startDate.setEnd(null);
                    endDate.setStart(null);

                    period.setSelectedItem(null);

                    // With no saved value, the start falls back to time 0.
                    startDate.setDate(new Date(net.norvoto.ws.system.Settings.getInstance().get(KEY + ".startTime", (long) 0)));

                    long storedEndTime = net.norvoto.ws.system.Settings.getInstance().get(
                            KEY + ".endTime",
                            java.lang.Long.MAX_VALUE / 3);

                    // Keeps the end from being before the start. For example, a saved start of
                    // 5000 ms and a saved end of 3000 ms give an end of 5000 ms.
                    endDate.setDate(new Date(Math.max(storedEndTime, startDate.getDate().getTime())));

                    startDate.setEnd(endDate.getDate());
                    endDate.setStart(startDate.getDate());
                } else {
                    // A saved period is selected, so the dates are computed from it.
                    this.updateInterval();
                }

                this.updateResolutions();
                // valueOf maps an unknown saved name to DAY. JComboBox only selects an item that
                // is present in its model, so a saved resolution not offered for the current span
                // leaves the default chosen by updateResolutions.
                resolution.setSelectedItem(StatisticsResolution.valueOf(net.norvoto.ws.system.Settings.getInstance().get(KEY + ".resolution", StatisticsResolution.DAY.toString())));

                // The default key is that of the first leaf. With no components, that leaf is the
                // root, whose String user object makes the cast throw; the outer catch then logs
                // it.
                String selectedKey = net.norvoto.ws.system.Settings.getInstance().get(
                        KEY + ".selectedKey",
                        ((StatisticsComponent) root.getFirstLeaf().getUserObject()).getKey());
                javax.swing.tree.DefaultMutableTreeNode node;
                // Breadth-first search for the saved key. The loop does not stop at a match, so if
                // several nodes carry the key, the last one visited stays selected.
                java.util.Enumeration e = root.breadthFirstEnumeration();
                boolean selected = false;

                while (e.hasMoreElements()) {
                    node = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();

                    if (node.getUserObject() instanceof StatisticsComponent) {
                        StatisticsComponent c = (StatisticsComponent) node.getUserObject();

                        if (c.getKey().equals(selectedKey)) {
                            javax.swing.tree.TreePath path =
                                    new javax.swing.tree.TreePath(node.getPath());

                            tree.setSelectionPath(path);
                            tree.scrollPathToVisible(path);
                            selected = true;
                        }
                    }
                }

                // Fallback when the saved key matched nothing. Every component node is selected in
                // turn, so the last one in breadth-first order ends up selected.
                if (!selected) {
                    e = root.breadthFirstEnumeration();

                    while (e.hasMoreElements()) {
                        node = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();

                        if (node.getUserObject() instanceof StatisticsComponent) {
                            javax.swing.tree.TreePath path =
                                    new javax.swing.tree.TreePath(node.getPath());

                            tree.setSelectionPath(path);
                            tree.scrollPathToVisible(path);
                        }
                    }
                }

                // Repeated now that the resolution is restored, because period start and end dates
                // depend on the resolution.
                updateInterval();
                updateParameters();
            } catch (Exception e) {
                net.norvoto.ws.system.Log.error("Initialize statistics module.", e);
            } finally {
                // Set even after a failure, so deinitialize can still run and later events are
                // handled.
                initialized = true;
            }

            // Tree selection events during setup were ignored, so the selected component is shown
            // now that initialized is true.
            this.valueChanged(null);

            // The help button is visible only while the AI chat module is active.
            help.setVisible(net.norvoto.ws.module.Modules.getInstance().isModuleActive(net.norvoto.ws.aichat.user.AiChatModule.class));
        }
    }

    @Override
    public void deinitialize() {
        if (initialized) {
            try {
                // Same teardown as on reselection: deinitialize the panel, stop the component if
                // it is running, then clear its data.
                if (split.getRightComponent() instanceof StatisticsComponentPanel) {
                    StatisticsComponentPanel c = (StatisticsComponentPanel) split.getRightComponent();
                    c.deinitialize();
                    if (c.getStatsComponent().isRunning()) {
                        c.getStatsComponent().stop();
                    }
                    c.getStatsComponent().clearData();
                }

                StatisticsController.stop();
                period.deinitialize();

                net.norvoto.ws.system.Settings.getInstance().set(
                        KEY + ".startTime",
                        startDate.getDate().getTime());

                net.norvoto.ws.system.Settings.getInstance().set(
                        KEY + ".endTime",
                        endDate.getDate().getTime());

                // The resolution is saved by its display name, which is the form that valueOf
                // reads back in initialize.
                net.norvoto.ws.system.Settings.getInstance().set(
                        KEY + ".resolution",
                        ((StatisticsResolution) resolution.getSelectedItem()).toString());

                if (lastSelected != null) {
                    net.norvoto.ws.system.Settings.getInstance().set(
                            KEY + ".selectedKey",
                            lastSelected.getKey());
                }

                tree.setModel(new javax.swing.tree.DefaultTreeModel(
                        new javax.swing.tree.DefaultMutableTreeNode()));
            } catch (Exception e) {
                net.norvoto.ws.system.Log.error("Deinitialize statistics module.", e);
            } finally {
                initialized = false;
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (initialized) {
            if (e.getSource() == period) {
                // First the dates are derived from the new period, then resolutions are rebuilt
                // for the new span. The dates are derived again because the period's start and end
                // depend on the resolution just chosen.
                updateInterval();
                updateResolutions();
                updateInterval();
                updateParameters();
            } else if (e.getSource() == startDate) {
                // Only "dateChanged" commands from the date choosers are handled; other commands
                // do nothing.
                if (e.getActionCommand().equals("dateChanged")) {
                    // A manual date edit leaves no named period selected. The listener is detached
                    // so clearing the period does not re-enter the period branch and overwrite the
                    // edited date.
                    period.removeActionListener(this);
                    period.setSelectedItem(null);
                    period.addActionListener(this);

                    // The end chooser's lower limit follows the new start date.
                    endDate.setStart(startDate.getDate());
                    updateResolutions();
                    // updateInterval returns without change while no period is selected.
                    updateInterval();
                    updateParameters();
                }
            } else if (e.getSource() == endDate) {
                if (e.getActionCommand().equals("dateChanged")) {
                    period.removeActionListener(this);
                    period.setSelectedItem(null);
                    period.addActionListener(this);

                    // The start chooser's upper limit follows the new end date.
                    startDate.setEnd(endDate.getDate());
                    updateResolutions();
                    updateInterval();
                    updateParameters();
                }
            } else if (e.getSource() == resolution) {
                // A period's dates depend on the resolution, so they are recomputed before the
                // parameters are rebuilt.
                updateInterval();
                updateParameters();
            }
        }
    }

    /**
     * Applies the selected period to the date choosers, using the current resolution length (or
     * null when none is selected). It does nothing when no period is selected.
     */
    private void updateInterval() {
        DatePeriod selectedDatePeriod = period.getSelectedDatePeriod();

        if (selectedDatePeriod != null) {
            StatisticsResolution statsResolution = (StatisticsResolution) resolution.getSelectedItem();
            Long longResolution = statsResolution == null ? null : statsResolution.getTime();
            Date startTime = selectedDatePeriod.getStartDate(longResolution);
            Date endTime = selectedDatePeriod.getEndDate(longResolution);

            // Detached so these programmatic date changes do not reach the startDate and endDate
            // branches, which would clear the period.
            startDate.removeActionListener(this);
            endDate.removeActionListener(this);

            // The limits are cleared before both dates change and relinked afterwards, so the
            // choosers keep start ≤ end with the new values.
            startDate.setEnd(null);
            endDate.setStart(null);

            startDate.setDate(startTime);
            endDate.setDate(endTime);

            startDate.setEnd(endDate.getDate());
            endDate.setStart(startDate.getDate());

            startDate.addActionListener(this);
            endDate.addActionListener(this);
        }
    }

    /**
     * Rebuilds the resolution choices from the span between the dates, then selects
     * getDefaultForPeriod's pick. For example, 30 days is 2,592,000,000 ms. That is below 2 months
     * and at least 2 weeks, so DAY and WEEK are offered. It is also between half a month
     * (1,314,900,000) and half a year, so WEEK is selected.
     */
    private void updateResolutions() {
        Date start = startDate.getDate();
        Date end = endDate.getDate();
        long length = end.getTime() - start.getTime();

        // Detached so replacing the model and selecting the default do not fire the resolution
        // branch of actionPerformed.
        resolution.removeActionListener(this);

        javax.swing.DefaultComboBoxModel model = new javax.swing.DefaultComboBoxModel();

        // A negative span, with the end before the start, also falls here, so only DAY is offered.
        if (length < StatisticsResolution.MONTH.getTime() * 2) { // ket honapnal rovidebb idoszakra
            model.addElement(StatisticsResolution.DAY);
        }

        if (length >= StatisticsResolution.WEEK.getTime() * 2 && // ket hetnal hosszabb idoszakra, de
                length < StatisticsResolution.YEAR.getTime() * 2) { // ket evnel rovidebbre
            model.addElement(StatisticsResolution.WEEK);
        }

        if (length >= StatisticsResolution.MONTH.getTime() * 2 && // ket honapnal hosszabb idoszakra, de
                length < StatisticsResolution.YEAR.getTime() * 20) { // ket evtizednel rovidebbre
            model.addElement(StatisticsResolution.MONTH);
        }

        if (length >= StatisticsResolution.YEAR.getTime() * 2) { // ket evnel hosszabb idoszakra
            model.addElement(StatisticsResolution.YEAR);
        }

        // DefaultComboBoxModel selects the first element added. Clearing it leaves the selection
        // to the computed default alone.
        model.setSelectedItem(null);

        resolution.setModel(model);
        // For every span, the computed default is among the choices added above. For example, 14
        // to about 15.2 days offers DAY and WEEK, and the default is DAY.
        resolution.setSelectedItem(StatisticsResolution.getDefaultForPeriod(start.getTime(), end.getTime()));

        resolution.addActionListener(this);
    }

    /**
     * Builds parameters from the dates and resolution. Only when they differ from the previous
     * ones are they pushed to the shown component and announced as a "parameters" property change.
     */
    private void updateParameters() {
        Date start = startDate.getDate();
        Date end = endDate.getDate();
        StatisticsParameters previous = parameters;

        parameters = new StatisticsParameters(start.getTime(), end.getTime(), (StatisticsResolution) resolution.getSelectedItem());

        if (!Objects.equals(previous, parameters)) {
            if (split.getRightComponent() instanceof StatisticsComponentPanel) {
                StatisticsComponentPanel cp = (StatisticsComponentPanel) split.getRightComponent();
                StatisticsComponent c = cp.getStatsComponent();
                c.setParameters(parameters);
            }

            firePropertyChange("parameters", previous, parameters);
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (initialized) {
            // The event argument is not read, which allows initialize to call this with null.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (node == null) {
                // Nincs kijelolt elem
                return;
            }

            // Only leaves holding a StatisticsComponent are shown; category nodes are ignored.
            if (node.isLeaf()) {
                Object nodeObject = node.getUserObject();

                if (nodeObject instanceof StatisticsComponent) {
                    // Identity check, so re-selecting the same component keeps its panel and data.
                    if (lastSelected != nodeObject) {
                        lastSelected = (StatisticsComponent) nodeObject;

                        // The previous component is stopped and its data cleared before the new
                        // panel replaces it.
                        if (split.getRightComponent() instanceof StatisticsComponentPanel) {
                            StatisticsComponentPanel c = (StatisticsComponentPanel) split.getRightComponent();
                            c.deinitialize();
                            if (c.getStatsComponent().isRunning()) {
                                c.getStatsComponent().stop();
                            }
                            c.getStatsComponent().clearData();
                        }

                        StatisticsComponentPanel panel = new StatisticsComponentPanel(lastSelected, false);
                        panel.initialize();

                        // When setParameters returns false, the component is started here
                        // explicitly.
                        if (!lastSelected.setParameters(parameters)) {
                            lastSelected.start();
                        }

                        split.setRightComponent(panel);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")// <editor-fold defaultstate="collapsed" desc="Generated Code">                        
    private void initComponents() {

        split = new javax.swing.JSplitPane();
        treePane = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        periodLabel = new javax.swing.JLabel();
        separatorPanel5 = new javax.swing.JPanel();
        separator5 = new javax.swing.JSeparator();
        period = new DatePeriodChooser();
        startDate = new net.norvoto.swings.DateChooser();
        line = new javax.swing.JLabel();
        endDate = new net.norvoto.swings.DateChooser();
        scaleLabel = new javax.swing.JLabel();
        resolution = new javax.swing.JComboBox();
        toolBar2 = new javax.swing.JToolBar();
        fullScreen = new javax.swing.JButton();
        help = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        javax.swing.tree.DefaultMutableTreeNode rootNode = new javax.swing.tree.DefaultMutableTreeNode("root");
        tree.setModel(new javax.swing.tree.DefaultTreeModel(rootNode));
        treePane.setViewportView(tree);

        split.setLeftComponent(treePane);

        add(split, java.awt.BorderLayout.CENTER);

        menuPanel.setLayout(new java.awt.BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        periodLabel.setText(bundle.getString("STATS_PERIOD_LABEL")); // NOI18N
        periodLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        toolBar.add(periodLabel);

        separatorPanel5.setOpaque(false);

        separator5.setOrientation(javax.swing.SwingConstants.VERTICAL);
        separator5.setMinimumSize(new java.awt.Dimension(6, 32));
        separator5.setOpaque(true);
        separator5.setPreferredSize(new java.awt.Dimension(6, 32));
        separatorPanel5.add(separator5);

        period.setMinimumSize(new java.awt.Dimension(270, 32));
        period.setPreferredSize(new java.awt.Dimension(270, 32));
        separatorPanel5.add(period);

        toolBar.add(separatorPanel5);

        startDate.setMinimumSize(new java.awt.Dimension(180, 32));
        startDate.setPreferredSize(new java.awt.Dimension(180, 32));
        toolBar.add(startDate);

        line.setText("-");
        line.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 10, 1, 10));
        toolBar.add(line);

        endDate.setMinimumSize(new java.awt.Dimension(180, 32));
        endDate.setPreferredSize(new java.awt.Dimension(180, 32));
        toolBar.add(endDate);

        scaleLabel.setText(bundle.getString("STATS_RESOLUTION")); // NOI18N
        scaleLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 5));
        toolBar.add(scaleLabel);

        resolution.setMinimumSize(new java.awt.Dimension(100, 32));
        resolution.setPreferredSize(new java.awt.Dimension(100, 32));
        toolBar.add(resolution);

        menuPanel.add(toolBar, java.awt.BorderLayout.WEST);

        toolBar2.setFloatable(false);
        toolBar2.setRollover(true);
        toolBar2.setBorderPainted(false);
        toolBar2.setOpaque(false);

        fullScreen.setIcon(TangoIcon.get("actions/view-fullscreen", 32));
        // The mnemonic uses the key code of the "UP" key stroke.
        fullScreen.setMnemonic(javax.swing.KeyStroke.getKeyStroke("UP").getKeyCode());
        fullScreen.setToolTipText(bundle.getString("STATS_FULL_SCREEN") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(fullScreen));
        fullScreen.setFocusable(false);
        fullScreen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fullScreen.setMaximumSize(new java.awt.Dimension(32, 32));
        fullScreen.setMinimumSize(new java.awt.Dimension(32, 32));
        fullScreen.setPreferredSize(new java.awt.Dimension(32, 32));
        fullScreen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullScreenActionPerformed(evt);
            }
        });
        toolBar2.add(fullScreen);
        fullScreen.getAccessibleContext().setAccessibleName(bundle.getString("STATS_FULL_SCREEN")); // NOI18N

        help.setFont(help.getFont().deriveFont(help.getFont().getSize() - 1.0F));
        help.setIcon(OnebitIcon.get("onebit_37", 32));
        // The help mnemonic and tooltip come from the AI chat bundle.
        help.setMnemonic(javax.swing.KeyStroke.getKeyStroke(net.norvoto.ws.aichat.AiChatBundle.getString("HELP_KEY")).getKeyCode());
        help.setToolTipText(net.norvoto.ws.aichat.AiChatBundle.getString("HELP") + " " + net.norvoto.commons.MnemonicUtils.getTooltip(help));
        help.setFocusable(false);
        help.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        help.setMaximumSize(new java.awt.Dimension(32, 32));
        help.setMinimumSize(new java.awt.Dimension(32, 32));
        help.setPreferredSize(new java.awt.Dimension(32, 32));
        help.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        help.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpActionPerformed(evt);
            }
        });
        toolBar2.add(help);
        help.getAccessibleContext().setAccessibleName(net.norvoto.ws.aichat.AiChatBundle.getString("HELP")); // NOI18N

        menuPanel.add(toolBar2, java.awt.BorderLayout.EAST);

        add(menuPanel, java.awt.BorderLayout.NORTH);
    }// </editor-fold>                        

    /**
     * Toggles full screen on the main window. The icon is set to the view the next click will
     * switch to.
     */
    private void fullScreenActionPerformed(java.awt.event.ActionEvent evt) {                                           
        boolean targetFullScreen = !net.norvoto.ws.system.MainWindow.getInstance().isFullScreen();
        fullScreen.setIcon(targetFullScreen
                ? TangoIcon.get("actions/view-smallscreen", 32)
                : TangoIcon.get("actions/view-fullscreen", 32));
        net.norvoto.ws.system.MainWindow.getInstance().setFullScreen(targetFullScreen);
    }                                          

    /**
     * Opens the AI chat dialog with a fixed system message, shown inside a SuperDialog with its
     * buttons hidden.
     */
    private void helpActionPerformed(java.awt.event.ActionEvent evt) {                                     
        net.norvoto.ws.aichat.user.AiChatDialog dialog = new net.norvoto.ws.aichat.user.AiChatDialog();
        dialog.addSystemMessage("A felhasználó a Statisztika modulban rákattintott a Segítség gombra, hogy segítséget kérjen tőled a szoftver használatával vagy más dologgal kapcsolatban.");

        net.norvoto.ws.dialog.SuperDialog sd = new net.norvoto.ws.dialog.SuperDialog(dialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }                                    
}
