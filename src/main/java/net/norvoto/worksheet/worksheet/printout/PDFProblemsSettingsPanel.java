/*
 * Lays out a settings panel of checkboxes and a row-count spinner that choose what a PDF problem
 * listing shows, and moves their values to and from the settings store returned by
 * Database.getInstance().getSettings(). setKey supplies the prefix for every setting name, so it
 * must be called before initialize or deinitialize; with no key set, Java string concatenation
 * makes every name start with "null". initialize copies stored values into the controls and
 * deinitialize writes the controls back under the same seven key + ".problem.*" names, so a value
 * saved by one is read by the next.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

public class PDFProblemsSettingsPanel extends JPanel implements Initializer {

    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    /**
     * Prefix for every setting name; stays null until setKey is called.
     */
    private String key;

    private JCheckBox problemDescription;
    private JCheckBox problemEmptyRowLines;
    private JSpinner problemEmptyRows;
    private JLabel problemEmptyTableLabel;
    private JCheckBox problemId;
    private JCheckBox problemList;
    private JLabel problemRowLabel;
    private JCheckBox problemSerialNumber;
    private JCheckBox problemState;

    public PDFProblemsSettingsPanel() {
        initComponents();
    }

    private void initComponents() {

        problemList = new JCheckBox();
        problemSerialNumber = new JCheckBox();
        problemId = new JCheckBox();
        problemState = new JCheckBox();
        problemEmptyTableLabel = new JLabel();
        problemEmptyRows = new JSpinner();
        problemRowLabel = new JLabel();
        problemEmptyRowLines = new JCheckBox();
        problemDescription = new JCheckBox();

        // Each component gets its own fresh GridBagConstraints: rows 0 to 4 hold checkboxes
        // spanning all three columns, row 5 holds label, spinner and suffix side by side, and row
        // 6 holds the last checkbox.
        setLayout(new GridBagLayout());

        //---- problemList ----
        problemList.setText(bundle.getString("WORKSHEET_LIST_RECORDS"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        add(problemList, gridBagConstraints);

        //---- problemSerialNumber ----
        problemSerialNumber.setText(bundle.getString("WORKSHEET_ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        add(problemSerialNumber, gridBagConstraints);

        //---- problemId ----
        problemId.setText(bundle.getString("WORKSHEET_DB_ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        add(problemId, gridBagConstraints);

        //---- problemState ----
        problemState.setText(bundle.getString("WORKSHEET_TYPE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        add(problemState, gridBagConstraints);

        //---- problemEmptyTableLabel ----
        problemEmptyTableLabel.setText(bundle.getString("WORKSHEET_EMPTY_TABLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(problemEmptyTableLabel, gridBagConstraints);

        //---- problemEmptyRows ----
        problemEmptyRows.setModel(new SpinnerNumberModel(0, 0, null, 1));
        // Minimum and preferred size are both 50 by 28, so the spinner keeps that width instead of
        // collapsing when the grid is short of space.
        problemEmptyRows.setMinimumSize(new Dimension(50, 28));
        problemEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(problemEmptyRows, gridBagConstraints);

        //---- problemRowLabel ----
        problemRowLabel.setText(bundle.getString("WORKSHEET_ROW_SUFFIX"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(problemRowLabel, gridBagConstraints);

        //---- problemEmptyRowLines ----
        problemEmptyRowLines.setText(bundle.getString("WORKSHEET_LINES_BETWEEN_EMPTY_ROWS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        // Only this last row has weighty, so it takes all spare vertical space, and NORTHWEST
        // keeps the checkbox at the top of that space, which holds the whole form against the
        // panel's top edge.
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        add(problemEmptyRowLines, gridBagConstraints);

        //---- problemDescription ----
        problemDescription.setText(bundle.getString("WORKSHEET_DESCRIPTION"));
        // Added last but placed by gridy 4, between the state checkbox and the empty-rows line;
        // grid coordinates, not add order, decide position.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        add(problemDescription, gridBagConstraints);
    }

    @Override
    public void initialize() {
        // The second argument of each get call is the value used for a name with nothing stored,
        // so a fresh prefix shows list, serial number, state, description and row lines ticked,
        // the database id unticked and 0 empty rows.
        final SimpleSettingsInterface settings = Database.getInstance().getSettings();
        problemList.setSelected(settings.get(key + ".problem.list", true));
        problemSerialNumber.setSelected(settings.get(key + ".problem.serialNumber", true));
        problemId.setSelected(settings.get(key + ".problem.id", false));
        problemState.setSelected(settings.get(key + ".problem.state", true));
        problemDescription.setSelected(settings.get(key + ".problem.description", true));
        problemEmptyRows.setValue(settings.get(key + ".problem.emptyRows", 0));
        problemEmptyRowLines.setSelected(settings.get(key + ".problem.emptyRowLines", true));
    }

    @Override
    public void deinitialize() {
        // Writes under exactly the names initialize reads, so both methods must change together
        // when a setting is added or renamed.
        final SimpleSettingsInterface settings = Database.getInstance().getSettings();
        settings.set(key + ".problem.list", problemList.isSelected());
        settings.set(key + ".problem.serialNumber", problemSerialNumber.isSelected());
        settings.set(key + ".problem.id", problemId.isSelected());
        settings.set(key + ".problem.state", problemState.isSelected());
        settings.set(key + ".problem.description", problemDescription.isSelected());
        // getValue returns Object; the cast unboxes the Integer held by the number model, and
        // would throw ClassCastException if the spinner held any other Number type.
        settings.set(key + ".problem.emptyRows", (int) problemEmptyRows.getValue());
        settings.set(key + ".problem.emptyRowLines", problemEmptyRowLines.isSelected());
    }

    /**
     * Changing the key between initialize and deinitialize saves under a different prefix than the
     * one that was read.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
