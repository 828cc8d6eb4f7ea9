/*
 * Swing options panel for the plain-text table export; it edits settings but never produces text
 * itself. initialize copies the stored values under the "table.saver.txt" keys into the controls,
 * and deinitialize writes the controls back. Edits to the text fields, the registered checkboxes
 * and the sum box all end in a "change" action fired through the ActionListenerSet. The saver
 * takes that action as its cue to persist the values and refresh its preview. The layout is built
 * once in initComponents, before any listener is attached.
 */
package net.norvoto.ws.table.saver;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.EncodingCombo;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableBundle;

public class TXTTableSaverSettings extends JPanel implements Initializer, ActionListener, DocumentListener {

    /**
     * Sends this panel's "change" commands to the listeners added through getActionListenerSet;
     * initialize switches its actions off while stored values are loaded and back on afterwards.
     */
    private final ActionListenerSet actionListenerSet;

    private JCheckBox date;
    private JCheckBox fieldPageBreak;
    private JTextField fieldSeparator;
    private JLabel fieldSeparatorLabel;
    private JCheckBox headerLine;
    private JCheckBox recordPageBreak;
    private JTextField recordSeparator;
    private JLabel recordSeparatorLabel;
    private JCheckBox showTitle;
    private JCheckBox skipEmptyFields;
    private JCheckBox sum;
    private JTextField title;
    private JPanel titlePanel;
    private JLabel filler;
    private EncodingCombo encoding;
    private JLabel encodingLabel;
    
    public TXTTableSaverSettings() {
        // Must run first, because the registrations below need the components it creates.
        initComponents();

        // Created with this panel as its source.
        actionListenerSet = new ActionListenerSet(this);

        // Text fields report edits through their documents and checkboxes through action events,
        // and both paths fire "change". The sum box and encoding combo are not registered here.
        // Sum fires through its own listener from initComponents, and nothing listens to the
        // encoding combo, so its value reaches the saver only when deinitialize stores it.
        title.getDocument().addDocumentListener(this);
        showTitle.addActionListener(this);
        headerLine.addActionListener(this);
        date.addActionListener(this);
        fieldSeparator.getDocument().addDocumentListener(this);
        fieldPageBreak.addActionListener(this);
        skipEmptyFields.addActionListener(this);
        recordSeparator.getDocument().addDocumentListener(this);
        recordPageBreak.addActionListener(this);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        fieldSeparatorLabel = new JLabel();
        recordSeparatorLabel = new JLabel();
        recordPageBreak = new JCheckBox();
        fieldPageBreak = new JCheckBox();
        fieldSeparator = new JTextField();
        recordSeparator = new JTextField();
        skipEmptyFields = new JCheckBox();
        headerLine = new JCheckBox();
        titlePanel = new JPanel();
        showTitle = new JCheckBox();
        title = new JTextField();
        date = new JCheckBox();
        sum = new JCheckBox();
        encodingLabel = new JLabel();
        filler = new JLabel();
        encoding = new EncodingCombo();

        // Focus given to the panel is passed on to the title field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());
        ResourceBundle bundle = TableBundle.getResource();

        fieldSeparatorLabel.setText(bundle.getString("TABLE_SAVER_FIELD_SEPARATOR_LABEL") + ":");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(fieldSeparatorLabel, gridBagConstraints);

        recordSeparatorLabel.setText(bundle.getString("TABLE_RECORD_SEPARATOR") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(recordSeparatorLabel, gridBagConstraints);

        recordPageBreak.setSelected(true);
        recordPageBreak.setText(bundle.getString("TABLE_SAVER_BREAK_AFTER_RECORD_LABEL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(recordPageBreak, gridBagConstraints);

        fieldPageBreak.setText(bundle.getString("TABLE_SAVER_BREAK_AFTER_FIELD_LABEL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(fieldPageBreak, gridBagConstraints);

        // Only initial values; initialize overwrites them from the stored settings.
        fieldSeparator.setText(",");
        fieldSeparator.setMinimumSize(new Dimension(50, 27));
        fieldSeparator.setPreferredSize(new Dimension(50, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(fieldSeparator, gridBagConstraints);

        recordSeparator.setMinimumSize(new Dimension(50, 27));
        recordSeparator.setPreferredSize(new Dimension(50, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(recordSeparator, gridBagConstraints);

        skipEmptyFields.setText(bundle.getString("TABLE_SAVER_SKIP_EMPTY_FIELDS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(skipEmptyFields, gridBagConstraints);

        headerLine.setText(bundle.getString("TABLE_SAVER_SHOW_HEADER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(headerLine, gridBagConstraints);

        titlePanel.setLayout(new GridBagLayout());

        showTitle.setSelected(true);
        showTitle.setText(bundle.getString("TABLE_SAVER_TITLE_LABEL") + ":");
        // showTitle has two listeners: this one enables the title field to match the checkbox, and
        // the one added in the constructor fires "change".
        showTitle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showTitleActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        titlePanel.add(showTitle, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        titlePanel.add(title, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(titlePanel, gridBagConstraints);

        date.setSelected(true);
        date.setText(bundle.getString("TABLE_SAVER_SHOW_DATE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(date, gridBagConstraints);

        sum.setSelected(true);
        sum.setText(bundle.getString("TABLE_SAVER_SHOW_SUM"));
        // The constructor does not register the sum box, so this listener is its only route to a
        // "change" event.
        sum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sumActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(sum, gridBagConstraints);

        encodingLabel.setText(bundle.getString("TABLE_SAVER_ENCODING_LABEL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(encodingLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 0.5;
        // The only cell with vertical weight, so it takes all extra height and keeps the controls
        // packed at the top.
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(encoding, gridBagConstraints);

    }// </editor-fold>

    /**
     * Changes only the enabled state; the title text is still stored and read when it is not
     * shown.
     */
    private void showTitleActionPerformed(ActionEvent evt) {
        title.setEnabled(showTitle.isSelected());
    }

    private void formFocusGained(FocusEvent evt) {
        title.requestFocusInWindow();
    }

    private void sumActionPerformed(ActionEvent evt) {
        actionListenerSet.fireActionPerformed("change");
    }

    /**
     * Loads every option from the settings store. The defaults here equal the ones
     * TXTTableSaver.createTXT falls back to, so change both together. setCaretPosition(0) shows
     * the start of a long title rather than its end.
     */
    @Override
    public void initialize() {
        // The setText calls below raise document events that call fireActionPerformed, so actions
        // stay off until all fields are loaded.
        actionListenerSet.setActionsEnabled(false);
        showTitle.setSelected(Database.getInstance().getSettings().get("table.saver.txt.showTitle", true));
        title.setText(Database.getInstance().getSettings().get("table.saver.txt.title", ""));
        title.setCaretPosition(0);
        date.setSelected(Database.getInstance().getSettings().get("table.saver.txt.date", true));
        headerLine.setSelected(Database.getInstance().getSettings().get("table.saver.txt.headerRow", true));
        fieldSeparator.setText(Database.getInstance().getSettings().get("table.saver.txt.fieldSeparator", ","));
        fieldPageBreak.setSelected(Database.getInstance().getSettings().get("table.saver.txt.fieldPageBreak", false));
        skipEmptyFields.setSelected(Database.getInstance().getSettings().get("table.saver.txt.skipEmptyFields", false));
        recordSeparator.setText(Database.getInstance().getSettings().get("table.saver.txt.recordSeparator", ""));
        recordPageBreak.setSelected(Database.getInstance().getSettings().get("table.saver.txt.recordPageBreak", true));
        sum.setSelected(Database.getInstance().getSettings().get("table.saver.txt.sum", true));
        encoding.setEncoding(Database.getInstance().getSettings().get("table.saver.txt.encoding", ""));
        actionListenerSet.setActionsEnabled(true);
    }

    /**
     * Writes all eleven options back. TXTTableSaver calls this on every change event before
     * rebuilding its preview, and again from its own deinitialize.
     */
    @Override
    public void deinitialize() {
        Database.getInstance().getSettings().set("table.saver.txt.showTitle", showTitle.isSelected());
        Database.getInstance().getSettings().set("table.saver.txt.title", title.getText());
        Database.getInstance().getSettings().set("table.saver.txt.date", date.isSelected());
        Database.getInstance().getSettings().set("table.saver.txt.headerRow", headerLine.isSelected());
        Database.getInstance().getSettings().set("table.saver.txt.fieldSeparator", fieldSeparator.getText());
        Database.getInstance().getSettings().set("table.saver.txt.fieldPageBreak", fieldPageBreak.isSelected());
        Database.getInstance().getSettings().set("table.saver.txt.skipEmptyFields", skipEmptyFields.isSelected());
        Database.getInstance().getSettings().set("table.saver.txt.recordSeparator", recordSeparator.getText());
        Database.getInstance().getSettings().set("table.saver.txt.recordPageBreak", recordPageBreak.isSelected());
        Database.getInstance().getSettings().set("table.saver.txt.sum", sum.isSelected());
        // Always stored as a string; TXTTableSaver.write treats an empty value as the platform
        // default charset.
        Database.getInstance().getSettings().set("table.saver.txt.encoding", encoding.getEncodingAsNotNullString());
    }

    /**
     * Shared handler for the checkboxes registered in the constructor; only the command "change"
     * is passed on, not which control changed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        actionListenerSet.fireActionPerformed("change");
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        actionListenerSet.fireActionPerformed("change");
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        actionListenerSet.fireActionPerformed("change");
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        actionListenerSet.fireActionPerformed("change");
    }

    /**
     * Listeners added here receive a "change" command after any edit; TXTTableSaver registers
     * itself once, when it creates the panel.
     */
    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Only the enabled state changes, not the selection, so the stored sum value survives.
     * TXTTableSaver also checks its hasSum flag before writing totals.
     */
    public void setSumEnabled(boolean b) {
        sum.setEnabled(b);
    }
}
