/*
 * A Swing panel that lets a privileged user run SQL on the shared database connection and read the
 * results as text. Three tabs share one response area. The free query tab routes the typed
 * statement by its leading keyword. The structure tab lists the columns of a table picked from a
 * combo box. The replace tab rewrites matching text in one column, row by row. initialize fills
 * the table list from the system catalog, so the structure tab has nothing to offer before it
 * runs. Each action appends its output and elapsed milliseconds to the response area rather than
 * replacing it.
 */
package net.norvoto.ws.database.query;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import net.norvoto.commons.AsciiTable;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.swings.TextFieldWithWatermark;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class FreeQueryDialog extends JPanel implements Initializer {
    
    private JCheckBox caseSensitive;
    private TextFieldWithWatermark field;
    private JLabel filler;
    private JPanel freePanel;
    private TextFieldWithWatermark id;
    private JLabel label;
    private JEditorPane query;
    private JScrollPane queryScroll;
    private TextFieldWithWatermark replace;
    private JPanel replacePanel;
    /**
     * Every write to this area builds on its current text, so output from successive actions piles
     * up.
     */
    private JTextArea response;
    private JScrollPane responseScroller;
    private TextFieldWithWatermark search;
    private JButton start;
    private JButton startReplace;
    private JLabel structureFiller;
    private JPanel structurePanel;
    private TextFieldWithWatermark table;
    private JLabel tableLabel;
    private JComboBox<String> tableSelector;
    private JTabbedPane tabs;    

    public FreeQueryDialog() {
        // initComponents creates every component, so the watermark texts and the combo box
        // listener can only be set after it returns.
        initComponents();
        
        table.setTextWhenNotFocused("Table");
        id.setTextWhenNotFocused("Id field");
        field.setTextWhenNotFocused("Target field");
        search.setTextWhenNotFocused("Search");
        replace.setTextWhenNotFocused("Replace");
        
        // Each selection change in the combo box runs a catalog lookup and appends that table's
        // column list to the response area.
        tableSelector.addActionListener(new TableSelectorActionListener());        
    }
    
    private class TableSelectorActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            listTableColumns();
        }
    }
    
    /**
     * Looks up the selected table's columns in the system catalog and appends them to the response
     * area as an aligned text table. The elapsed time is printed twice, once after the header line
     * and once after the table.
     */
    private void listTableColumns() {
        String selectedTable = (String)tableSelector.getSelectedItem();
        // The selection is null while nothing is picked, as right after initialize clears it.
        if (selectedTable == null) return;
        
        AsciiTable columnTable = new AsciiTable();
        columnTable.getColumns().add(new AsciiTable.Column("Column name"));
        columnTable.getColumns().add(new AsciiTable.Column("Data type"));
        
        long startTime = System.currentTimeMillis();
        
        // Table names come from the same catalog that initialize read, so the bound name matches
        // exactly. The VARCHAR cast lets the stored name compare against the string parameter.
        try (PreparedStatement s = Database.getInstance().prepareStatement("select COLUMNNAME,COLUMNDATATYPE \n" +
                                          "FROM sys.systables t, sys.syscolumns \n" +
                                          "WHERE TABLEID = REFERENCEID and VARCHAR(tablename) = ?")) {
            s.setString(1, selectedTable);
            try (ResultSet r = s.executeQuery()) {
                int i=0;
                appendResponse("Selected table: " + selectedTable.toUpperCase(), startTime);

                // The pre-increment caps the output: on the 100th row i becomes 100 and the loop
                // stops, so at most 99 rows are shown.
                while (r.next() && ++ i < 100) {
                    AsciiTable.Row row = new AsciiTable.Row();
                    // The query selects two columns, so each row gets exactly the two values that
                    // match the two headers added above.
                    for (int n=0; n<r.getMetaData().getColumnCount(); n++)
                        row.getValues().add(String.valueOf(r.getObject(n + 1)));                    
                    
                    columnTable.getData().add(row);
                }
                // Widths must be computed after every row is added and before render, or the
                // columns would not fit their contents.
                columnTable.calculateColumnWidth();
                
                StringBuilder sb = new StringBuilder();
                columnTable.render(sb);
                appendResponse(sb.toString(), startTime);
            }
        }
        catch (Exception e) {
            // Any failure, including SQL errors, is shown in the response area instead of
            // propagating to the Swing event handler.
            appendResponse(e.toString(), startTime);
        }
    }
    
    /**
     * Example: text "Updated: 3" after 12 ms appends "\nUpdated: 3\n (Time: 12 ms)". Empty text
     * leaves just a blank line and the timing.
     */
    private void appendResponse(String text, long startTime) {
        response.setText(response.getText() + "\n" + text + "\n (Time: " + (System.currentTimeMillis()-startTime) + " ms)");
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the query editor, so a caller focusing this panel lands where SQL is
        // typed.
        return query.requestFocusInWindow();
    }
    
    @Override
    public void initialize() {
        // A fresh model on each call means a repeated initialize replaces the list instead of
        // adding duplicates.
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        try (Statement s = Database.getInstance().createStatement();
             ResultSet r = s.executeQuery("SELECT TABLENAME FROM SYS.SYSTABLES")) {
            while (r.next())
                model.addElement(r.getString(1));
        }
        catch (Exception e) {
            // On failure the names read so far stay in the model, which is still installed below.
            Log.error("Fill table selector with tables.", e);
        }
        
        // Clearing the selection stops any table from being preselected, so no column lookup runs
        // until the user picks one.
        model.setSelectedItem(null);
        tableSelector.setModel(model);
    }

    @Override
    public void deinitialize() {        
    }
    
    private void initComponents() {
        tabs = new JTabbedPane();
        freePanel = new JPanel();
        start = new JButton();
        queryScroll = new JScrollPane();
        query = new JEditorPane();
        label = new JLabel();
        structurePanel = new JPanel();
        tableSelector = new JComboBox<>();
        tableLabel = new JLabel();
        structureFiller = new JLabel();
        replacePanel = new JPanel();
        table = new TextFieldWithWatermark();
        id = new TextFieldWithWatermark();
        field = new TextFieldWithWatermark();
        search = new TextFieldWithWatermark();
        replace = new TextFieldWithWatermark();
        startReplace = new JButton();
        filler = new JLabel();
        caseSensitive = new JCheckBox();
        responseScroller = new JScrollPane();
        response = new JTextArea();

        // Equal minimum, preferred and maximum sizes pin the panel at 900 by 550 in any layout.
        setMaximumSize(new Dimension(900, 550));
        setMinimumSize(new Dimension(900, 550));
        setPreferredSize(new Dimension(900, 550));
        setLayout(new GridBagLayout());

        freePanel.setLayout(new GridBagLayout());

        // The keys START and DB_SQL_QUERY must exist in this bundle, or getString throws and the
        // panel cannot be built.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle"); // NOI18N
        start.setText(bundle.getString("START")); // NOI18N
        start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startActionPerformed(evt);
            }
        });
        // The free tab uses one row: label in column 0, the query editor in column 1 taking the
        // horizontal weight, and the start button in column 2.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        freePanel.add(start, gridBagConstraints);

        queryScroll.setMinimumSize(new Dimension(100, 100));
        queryScroll.setPreferredSize(new Dimension(100, 100));
        queryScroll.setViewportView(query);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        freePanel.add(queryScroll, gridBagConstraints);

        label.setText(bundle.getString("DB_SQL_QUERY") + ":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        freePanel.add(label, gridBagConstraints);

        tabs.addTab("Free query", freePanel);

        structurePanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        structurePanel.add(tableSelector, gridBagConstraints);

        tableLabel.setText("Table:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        structurePanel.add(tableLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // The filler spans both columns and takes all leftover space, keeping the combo box at the
        // top.
        structurePanel.add(structureFiller, gridBagConstraints);

        tabs.addTab("Structure", structurePanel);

        replacePanel.setLayout(new GridBagLayout());

        // No gridx or gridy is set, so the defaults place the five fields and the button in row 0
        // from left to right in the order they are added.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        replacePanel.add(table, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        replacePanel.add(id, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        replacePanel.add(field, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        replacePanel.add(search, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        replacePanel.add(replace, gridBagConstraints);

        startReplace.setText("Replace");
        startReplace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startReplaceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        replacePanel.add(startReplace, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The span of 6 covers the five text fields plus the button in the row above.
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        replacePanel.add(filler, gridBagConstraints);

        // Case-sensitive matching is on by default.
        caseSensitive.setSelected(true);
        caseSensitive.setText("Case sensitive"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        replacePanel.add(caseSensitive, gridBagConstraints);

        tabs.addTab("Replace", replacePanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The tabs sit in row 0 and stretch only horizontally, while the response area in row 1
        // takes all extra space.
        add(tabs, gridBagConstraints);

        response.setColumns(20);
        // A monospaced font keeps the AsciiTable columns from listTableColumns aligned.
        response.setFont(new Font("DejaVu Sans Mono", Font.PLAIN, 11)); // NOI18N
        response.setRows(5);
        responseScroller.setViewportView(response);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(responseScroller, gridBagConstraints);
    }

    /**
     * Runs the free query text after a privilege check, choosing the JDBC call by the statement's
     * first keyword. A statement that starts with none of the listed keywords produces no output
     * at all.
     */
    private void startActionPerformed(ActionEvent evt) {
        long startTime = System.currentTimeMillis();
        
        // With authentication on, only a user holding the ROOT privilege may run queries. With it
        // off, anyone can.
        if (DatabaseConfiguration.isAuthenticationEnabled() && !Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.ROOT)) {
            appendResponse(DatabaseBundle.getString("DB_ADMIN_PASSWORD_NEEDED_FOR_IT"), startTime);
        }
        else {
            WorkingDialog wd = new WorkingDialog(DatabaseBundle.getString("DB_SQL_QUERY"));
            // The query text is read inside the task, so it is whatever the editor holds when the
            // task runs.
            wd.showDialog(() -> {
                String text = query.getText().trim();
                // The upper-cased copy is used only to pick a branch. The original text is what
                // gets executed, so string literals keep their case.
                String upperText = text.toUpperCase();
                
                if (upperText.startsWith("SELECT")) {
                    try (Statement s = Database.getInstance().createStatement();
                         ResultSet r = s.executeQuery(text)) {

                        int i=0;
                        // Each row is written as its values joined by ", ", under the same 99-row
                        // cap as the structure listing.
                        response.setText(response.getText() + "\nSelected:");
                        response.setText(response.getText() + "\n");
                        
                        while (r.next() && ++ i < 100) {
                            StringBuilder row = new StringBuilder();
                            for (int n=0; n<r.getMetaData().getColumnCount(); n++) {
                                if (n > 0) row.append(", ");
                                row.append(String.valueOf(r.getObject(n + 1)));
                            }
                            response.setText(response.getText() + row.toString() + "\n");
                        }

                        // Empty text appends only the elapsed-time line after the rows.
                        appendResponse("", startTime);
                    }                    
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("EXPLAIN")) {
                    // Example: "explain select * from t" becomes "select * from t", which is then
                    // executed for real.
                    String sql = text.substring("EXPLAIN".length()).trim();
                    // An exception at any step jumps to the catch. The final call that switches
                    // statistics off therefore runs only when every earlier step succeeds.
                    try (Statement s = Database.getInstance().createStatement()) {
                        // 1. Runtime statistics bekapcsolása
                        s.execute("CALL SYSCS_UTIL.SYSCS_SET_RUNTIMESTATISTICS(1)");
                        // 2. Lekérdezés futtatása (csak az ExecutionPlan miatt)
                        boolean hasResultSet = s.execute(sql);
                        if (hasResultSet) {
                            try (ResultSet ignored = s.getResultSet()) {
                                // végigolvassuk és hagyjuk, hogy bezáruljon
                                while (ignored.next()) {}
                            }
                        }
                        // 3. Runtime statistics lekérése
                        try (ResultSet r = s.executeQuery("VALUES SYSCS_UTIL.SYSCS_GET_RUNTIMESTATISTICS()")) {
                            response.setText(response.getText() + "\nExecution plan:\n");
                            // The statistics function returns a single value, so only the first
                            // row is read.
                            if (r.next()) {
                                String stats = r.getString(1);
                                response.setText(response.getText() + stats + "\n");
                            } else {
                                response.setText(response.getText() + "Nincs runtime statisztika.\n");
                            }
                        }
                        // 4. Runtime statistics kikapcsolása
                        s.execute("CALL SYSCS_UTIL.SYSCS_SET_RUNTIMESTATISTICS(0)");
                        appendResponse("", startTime);
                    } catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("UPDATE")) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        // For UPDATE, DELETE and INSERT, executeUpdate returns the number of rows
                        // affected. That number is what gets reported.
                        appendResponse("Updated: " + s.executeUpdate(text), startTime);
                    }
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("DELETE")) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        appendResponse("Deleted: " + s.executeUpdate(text), startTime);
                    }
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("INSERT")) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        appendResponse("Inserted: " + s.executeUpdate(text), startTime);
                    }
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("CREATE")) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        // For CREATE, DROP, ALTER and RENAME, JDBC's executeUpdate returns 0 when
                        // a statement returns nothing, so these messages usually report 0.
                        appendResponse("Created: " + s.executeUpdate(text), startTime);
                    }
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("DROP")) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        appendResponse("Dropped: " + s.executeUpdate(text), startTime);
                    }
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("ALTER")) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        appendResponse("Altered: " + s.executeUpdate(text), startTime);
                    }
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
                else if (upperText.startsWith("RENAME")) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        appendResponse("Renamed: " + s.executeUpdate(text), startTime);
                    }
                    catch (Exception e) {
                        appendResponse(e.toString(), startTime);
                    }
                }
            });
        }        
    }

    /**
     * Finds rows whose target field contains the search text, then rewrites each one by id with
     * the search text replaced. The select and update SQL are built by joining the table, id and
     * field names typed into the text fields.
     */
    private void startReplaceActionPerformed(ActionEvent evt) {
        long startTime = System.currentTimeMillis();
        
        // This is the same ROOT privilege rule that guards the free query tab.
        if (DatabaseConfiguration.isAuthenticationEnabled() && !Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.ROOT)) {
            appendResponse(DatabaseBundle.getString("DB_ADMIN_PASSWORD_NEEDED_FOR_IT"), startTime);
            return;
        }
        
        // An empty search would give the pattern "%%", which matches every non-null value in the
        // field.
        if (search.getText().isEmpty()) {
            appendResponse("Search text is empty.", startTime);
            return;
        }
        
        // The map holds id to current field value. Ids must be readable as int, and a repeated id
        // keeps only the last value read.
        HashMap<Integer, String> map = new HashMap<>();
        
        // Example: table T, id ID, field NAME, unchecked box gives "SELECT ID, NAME FROM T WHERE
        // UPPER(NAME) LIKE ?". The search text is upper-cased to match.
        String q = "SELECT " + id.getText() + ", " + field.getText() + " FROM " + table.getText() + " WHERE " + (caseSensitive.isSelected() ? field.getText() : "UPPER(" + field.getText() + ")") + " LIKE ?";
        try (PreparedStatement s = Database.getInstance().prepareStatement(q)) {
            // The search text is wrapped in % on both sides, so "abc" becomes the pattern "%abc%"
            // and matches it anywhere in the field.
            s.setString(1, "%" + (caseSensitive.isSelected() ? search.getText() : search.getText().toUpperCase()) + "%");
            try (ResultSet r = s.executeQuery()) {
                while (r.next())                
                    map.put(r.getInt(1), r.getString(2));
            }
        }
        catch (Exception e) {
            // After a failure the map stays empty or partly filled. The update step still runs,
            // and with an empty map it reports "Replaced: 0".
            appendResponse(e.toString(), startTime);
        }
        
        // One prepared update is reused for every collected row, with the new value and the id
        // rebound on each pass.
        String pq = "UPDATE " + table.getText() + " SET " + field.getText() + " = ? WHERE " + id.getText() + " = ?";
        try (PreparedStatement ps = Database.getInstance().prepareStatement(pq)) {
            Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
            int n=0;
            for (Map.Entry<Integer, String> e : entrySet) {
                // Case-sensitive mode does a literal String.replace. In both modes a typed
                // backslash followed by n in the replacement becomes a real newline.
                if (caseSensitive.isSelected())
                    ps.setString(1, e.getValue().replace(search.getText(), replace.getText().replace("\\n", "\n")));
                else
                    ps.setString(1, e.getValue().replaceAll("(?i)" + Pattern.quote(search.getText()), Matcher.quoteReplacement(replace.getText().replace("\\n", "\n"))));
                
                // The id is bound as int, which matches how it was read with getInt.
                ps.setInt(2, e.getKey());
                ps.executeUpdate();
                // n counts update statements executed, one per collected row, not rows whose value
                // actually changed.
                n ++;
            }
            appendResponse("Replaced: " + n, startTime);            
        }
        catch (Exception e) {
            appendResponse(e.toString(), startTime);
        }
    }
}
