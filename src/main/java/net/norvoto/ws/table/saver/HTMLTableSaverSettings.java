/*
 * A settings form for HTML table export: a title field with its toggle, checkboxes for date,
 * header row, horizontal and vertical lines, frame and sum, and combo boxes for font name and
 * relative font size. initialize() loads every control from the settings store under
 * "table.saver.html.*" keys, and deinitialize() writes them back under the same keys. Every user
 * edit (checkbox click, combo selection, title typing) is reported as a "change" command through
 * the ActionListenerSet, which owners reach through getActionListenerSet() to register themselves.
 * The usual order is initialize() before showing the form, then deinitialize() whenever the stored
 * values must match the controls.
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.FontCellRenderer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableBundle;

/**
 * Acts as its own ActionListener and DocumentListener so that controls without a private handler
 * (date, header row, the title toggle and the title text) can still raise "change".
 */
public class HTMLTableSaverSettings extends JPanel implements Initializer, ActionListener, DocumentListener {

    /**
     * Built around this panel; every notification the form sends goes through it with the command
     * string "change".
     */
    private final ActionListenerSet actionListenerSet;
    private JCheckBox date;
    private JComboBox fontName;
    private JComboBox fontSize;
    private JCheckBox frame;
    private JCheckBox headerRow;
    private JCheckBox horizontalLines;
    private JCheckBox showTitle;
    private JCheckBox sum;
    private JTextField title;
    private JCheckBox verticalLines;

    /**
     * Creates new form HTMLTableSaverSettings
     */
    public HTMLTableSaverSettings() {
        initComponents();
        // Assigned after initComponents(); this is safe because the handlers wired there only run
        // on later events, and the one selection made in initComponents happens before its
        // listener is added.
        actionListenerSet = new ActionListenerSet(this);

        // The title toggle now has two listeners: the one from initComponents enables or disables
        // the field, and this one raises "change".
        showTitle.addActionListener(this);
        date.addActionListener(this);
        headerRow.addActionListener(this);
        // Each insert, remove or attribute change in the title text raises "change", so typing one
        // character sends one notification.
        title.getDocument().addDocumentListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

	showTitle = new JCheckBox();
	title = new JTextField();
	headerRow = new JCheckBox();
	date = new JCheckBox();
	fontSize = new JComboBox<>();
	fontName = new JComboBox<>();
	horizontalLines = new JCheckBox();
	verticalLines = new JCheckBox();
	frame = new JCheckBox();
	sum = new JCheckBox();

	// Focus given to the panel itself is passed straight on to the title field.
	addFocusListener(new FocusAdapter() {
	    @Override
	    public void focusGained(FocusEvent evt) {
		formFocusGained(evt);
	    }
	});
	setLayout(new GridBagLayout());

	showTitle.setSelected(true);
	ResourceBundle bundle = TableBundle.getResource();
	showTitle.setText(bundle.getString("TABLE_SAVER_TITLE_LABEL") + ":");
	// Keeps the title field enabled only while the toggle is checked; the "change" notification
	// for this control comes from the listener added in the constructor.
	showTitle.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		showTitleActionPerformed(evt);
	    }
	});
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new Insets(0, 0, 5, 5);
	add(showTitle, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints();
	// No gridx or gridy is set, so both stay RELATIVE and the field sits right after the toggle in
	// row 0, spanning columns 1 and 2; weightx lets it take the extra width.
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.weightx = 0.5;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(title, gridBagConstraints);

	headerRow.setSelected(true);
	headerRow.setText(bundle.getString("TABLE_SAVER_SHOW_HEADER"));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	// The rows are set by gridy, not by the order of add() calls: date is in row 1 and the header
	// checkbox in row 2, although the header checkbox is added first.
	gridBagConstraints.gridy = 2;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(headerRow, gridBagConstraints);

	date.setSelected(true);
	date.setText(bundle.getString("TABLE_SAVER_SHOW_DATE"));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(date, gridBagConstraints);

	// Each entry is an optional sign, an integer and a trailing "%"; initialize() builds strings
	// in this form and deinitialize() parses it, so new entries must keep it.
	fontSize.setModel(new DefaultComboBoxModel<>(new String[]{"-30%", "-20%", "-10%", "0%", "+10%", "+20%", "+30%"}));
	fontSize.setMinimumSize(new Dimension(80, 30));
	fontSize.setPreferredSize(new Dimension(80, 30));
	fontSize.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		fontSizeActionPerformed(evt);
	    }
	});
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 2;
	gridBagConstraints.gridy = 7;
	gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
	// Row 7 gets vertical weight, so extra height is taken below the combos and the anchors keep
	// them at the top-left of their cells, with the checkbox rows staying packed together.
	gridBagConstraints.weighty = 0.5;
	gridBagConstraints.insets = new Insets(0, 2, 5, 0);
	add(fontSize, gridBagConstraints);

	fontName.setModel(new DefaultComboBoxModel<>(new String[]{"Andale Mono", "Arial", "Arial Bold", "Arial Italic", "Arial Bold Italic", "Arial Black", "Comic Sans MS", "Comic Sans MS Bold", "Courier New", "Courier New Bold", "Courier New Italic", "Courier New Bold Italic", "Georgia", "Georgia Bold", "Georgia Italic", "Georgia Bold Italic", "Impact", "Lucida Console", "Lucida Sans Unicode", "Marlett", "Minion Web", "Times New Roman", "Times New Roman Bold", "Times New Roman Italic", "Times New Roman Bold Italic", "Tahoma", "Trebuchet MS", "Trebuchet MS Bold", "Trebuchet MS Italic", "Trebuchet MS Bold Italic", "Verdana", "Verdana Bold", "Verdana Italic", "Verdana Bold Italic"}));
	// Selected before the action listener is attached, so building the form raises no "change"
	// event.
	fontName.setSelectedIndex(30);
	fontName.setMinimumSize(new Dimension(140, 30));
	fontName.setPreferredSize(new Dimension(140, 30));
	fontName.setRenderer(new FontCellRenderer(13));
	fontName.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		fontNameActionPerformed(evt);
	    }
	});
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	// The font name spans columns 0 and 1 of row 7, and the size combo sits in column 2 of the
	// same row.
	gridBagConstraints.gridy = 7;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
	gridBagConstraints.weighty = 0.5;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(fontName, gridBagConstraints);

	horizontalLines.setSelected(true);
	horizontalLines.setText(bundle.getString("TABLE_SAVER_HORIZONTAL_LINES"));
	horizontalLines.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		horizontalLinesActionPerformed(evt);
	    }
	});
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(horizontalLines, gridBagConstraints);

	verticalLines.setSelected(true);
	verticalLines.setText(bundle.getString("TABLE_SAVER_VERTICAL_LINES"));
	verticalLines.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		verticalLinesActionPerformed(evt);
	    }
	});
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 4;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(verticalLines, gridBagConstraints);

	frame.setSelected(true);
	frame.setText(bundle.getString("TABLE_SAVER_FRAME"));
	frame.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		frameActionPerformed(evt);
	    }
	});
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 5;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(frame, gridBagConstraints);

	sum.setSelected(true);
	sum.setText(bundle.getString("TABLE_SAVER_SHOW_SUM"));
	sum.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		sumActionPerformed(evt);
	    }
	});
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 6;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new Insets(0, 0, 5, 0);
	add(sum, gridBagConstraints);
    }

    private void showTitleActionPerformed(ActionEvent evt) {
	// Disabling the field keeps its text, and deinitialize() still stores that text.
	title.setEnabled(showTitle.isSelected());
    }

    private void fontSizeActionPerformed(ActionEvent evt) {
	actionListenerSet.fireActionPerformed("change");
    }

    private void fontNameActionPerformed(ActionEvent evt) {
	actionListenerSet.fireActionPerformed("change");
    }

    private void horizontalLinesActionPerformed(ActionEvent evt) {
	actionListenerSet.fireActionPerformed("change");
    }

    private void verticalLinesActionPerformed(ActionEvent evt) {
	actionListenerSet.fireActionPerformed("change");
    }

    private void frameActionPerformed(ActionEvent evt) {
	actionListenerSet.fireActionPerformed("change");
    }

    /**
     * Target of the panel focus listener set up in initComponents.
     */
    private void formFocusGained(FocusEvent evt) {
	title.requestFocusInWindow();
    }

    private void sumActionPerformed(ActionEvent evt) {
	actionListenerSet.fireActionPerformed("change");
    }

    @Override
    public void initialize() {
	// Forwarding is switched off for the whole load and on again at the end; the combo and text
	// setters below raise action and document events that would otherwise go out as "change".
	actionListenerSet.setActionsEnabled(false);
	showTitle.setSelected(Database.getInstance().getSettings().get("table.saver.html.showTitle", true));
	date.setSelected(Database.getInstance().getSettings().get("table.saver.html.date", true));
	title.setText(Database.getInstance().getSettings().get("table.saver.html.title", ""));
	// Moves the caret to the start so a long stored title is shown from its beginning.
	title.setCaretPosition(0);
	headerRow.setSelected(Database.getInstance().getSettings().get("table.saver.html.headerRow", true));
	horizontalLines.setSelected(Database.getInstance().getSettings().get("table.saver.html.horizontalLines", false));
	verticalLines.setSelected(Database.getInstance().getSettings().get("table.saver.html.verticalLines", false));
	frame.setSelected(Database.getInstance().getSettings().get("table.saver.html.frame", false));
	sum.setSelected(Database.getInstance().getSettings().get("table.saver.html.sum", true));
	// Stored as a signed percent integer, with 0 as the default; -20 becomes "-20%", 0 becomes
	// "0%" and 10 becomes "+10%", matching the combo entries.
	int size = Database.getInstance().getSettings().get("table.saver.html.fontSize", 0);
	final String s;
	if (size < 0) {
	    s = String.valueOf(size) + "%";
	} else if (size == 0) {
	    s = String.valueOf(size) + "%";
	} else {
	    s = "+" + String.valueOf(size) + "%";
	}
	// The combo is not editable, so a string that is not in the list (for example "+15%") leaves
	// the current selection unchanged.
	fontSize.setSelectedItem(s);
	// As with the size, a stored or default name that is not in the list leaves the current
	// selection unchanged.
	fontName.setSelectedItem(Database.getInstance().getSettings().get("table.saver.html.fontName", "Veranda"));
	actionListenerSet.setActionsEnabled(true);
    }

    @Override
    public void deinitialize() {
	// Saves every control under the key initialize() reads, so one save followed by one load
	// round-trips the form.
	Database.getInstance().getSettings().set("table.saver.html.showTitle", showTitle.isSelected());
	Database.getInstance().getSettings().set("table.saver.html.date", date.isSelected());
	Database.getInstance().getSettings().set("table.saver.html.title", title.getText());
	Database.getInstance().getSettings().set("table.saver.html.headerRow", headerRow.isSelected());
	Database.getInstance().getSettings().set("table.saver.html.horizontalLines", horizontalLines.isSelected());
	Database.getInstance().getSettings().set("table.saver.html.verticalLines", verticalLines.isSelected());
	Database.getInstance().getSettings().set("table.saver.html.frame", frame.isSelected());
	Database.getInstance().getSettings().set("table.saver.html.sum", sum.isSelected());
	// Drops the trailing "%" and parses the rest: "+10%" gives "+10", which is 10, and "-30%"
	// gives -30; Integer.valueOf accepts the leading "+".
	String s = (String) fontSize.getSelectedItem();
	Database.getInstance().getSettings().set("table.saver.html.fontSize", Integer.valueOf(s.substring(0, s.length() - 1)));
	Database.getInstance().getSettings().set("table.saver.html.fontName", (String) fontName.getSelectedItem());
    }

    /**
     * Owners add their listener here to be told of every "change".
     */
    public ActionListenerSet getActionListenerSet() {
	return actionListenerSet;
    }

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
     * Only enables or disables the checkbox; its selected state is still saved by deinitialize().
     */
    public void setSumEnabled(boolean b) {
	sum.setEnabled(b);
    }

}
