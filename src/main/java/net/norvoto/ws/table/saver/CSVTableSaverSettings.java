/*
 * Swing panel for the CSV export options: a header-row checkbox, a field-separator text field and
 * an encoding combo. initialize loads them from the database settings under the table.saver.csv
 * keys, and deinitialize writes them back under the same keys. Every change to the checkbox or the
 * separator text is forwarded as a "change" action through the ActionListenerSet to whoever
 * registered on it. Events are muted while values are loaded, so loading does not look like a user
 * edit.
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

/**
 * Settings for CSV table saver.
 */
public class CSVTableSaverSettings extends JPanel implements Initializer, ActionListener, DocumentListener {

    /** Language resources */
    private final static ResourceBundle bundle = TableBundle.getResource();
    
    /**
     * Carries the "change" notifications to outside listeners; its actions are switched off during
     * initialize.
     */
    private final ActionListenerSet actionListenerSet;
    private EncodingCombo encoding;
    private JLabel encodingLabel;
    private JTextField fieldSeparator;
    private JLabel fieldSeparatorLabel;
    private JLabel filler;
    private JCheckBox headerLine;

    public CSVTableSaverSettings() {
        initComponents();
        
        actionListenerSet = new ActionListenerSet(this);
        
        // Listeners are attached only now, after actionListenerSet exists, so the defaults set in
        // initComponents raise no change event.
        headerLine.addActionListener(this);
        // A document listener fires on every insert or removal, so each keystroke in the separator
        // field produces a change.
        fieldSeparator.getDocument().addDocumentListener(this);
    }

    private void initComponents() {

        fieldSeparatorLabel = new JLabel();
        fieldSeparator = new JTextField();
        headerLine = new JCheckBox();
        encodingLabel = new JLabel();
        filler = new JLabel();
        encoding = new EncodingCombo();

        // When the panel itself gains focus, focus is passed on to the separator field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Grid rows: 0 holds the header checkbox across both columns, 1 the separator label and
        // field, 2 the encoding label and combo, 3 an empty filler.
        setLayout(new GridBagLayout());

        fieldSeparatorLabel.setText(bundle.getString("TABLE_SAVER_FIELD_SEPARATOR_LABEL") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(fieldSeparatorLabel, gridBagConstraints);

        fieldSeparator.setText(",");
        fieldSeparator.setMinimumSize(new Dimension(50, 27));
        fieldSeparator.setPreferredSize(new Dimension(50, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(fieldSeparator, gridBagConstraints);

        headerLine.setSelected(true);
        headerLine.setText(bundle.getString("TABLE_SAVER_SHOW_HEADER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(headerLine, gridBagConstraints);

        encodingLabel.setText(bundle.getString("TABLE_SAVER_ENCODING_LABEL") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(encodingLabel, gridBagConstraints);

        // The filler is the only cell with vertical weight, so it takes the spare height and keeps
        // the option rows at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(encoding, gridBagConstraints);
    }

    private void formFocusGained(FocusEvent evt) {
        fieldSeparator.requestFocusInWindow();
    }
    
    @Override
    public void initialize() {
        // Actions are off while the controls are set, so the events those setters raise do not
        // fire a change back to the saver, which would store the values again.
        actionListenerSet.setActionsEnabled(false);
        
        // Defaults when nothing is stored: header shown, comma separator, empty encoding.
        headerLine.setSelected(Database.getInstance().getSettings().get("table.saver.csv.headerRow", true));
        fieldSeparator.setText(Database.getInstance().getSettings().get("table.saver.csv.fieldSeparator", ","));
        encoding.setEncoding(Database.getInstance().getSettings().get("table.saver.csv.encoding", ""));
        
        actionListenerSet.setActionsEnabled(true);
    }
    
    @Override
    public void deinitialize() {
        Database.getInstance().getSettings().set("table.saver.csv.headerRow", headerLine.isSelected());
        Database.getInstance().getSettings().set("table.saver.csv.fieldSeparator", fieldSeparator.getText());
        // Encoding edits raise no change event, so the combo's value is only taken when
        // deinitialize runs.
        Database.getInstance().getSettings().set("table.saver.csv.encoding", encoding.getEncodingAsNotNullString());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
         // Checkbox clicks are forwarded as the generic "change" command, the same one used for
         // text edits.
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
    
    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
    
}
