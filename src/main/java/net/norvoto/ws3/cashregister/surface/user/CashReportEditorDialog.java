/*
 * Edits one cash report: a panel that shows the period's dates, its starting and closing cash
 * values, and a table of counted banknotes, and that keeps a live difference between the counted
 * sum and the closing value. The constructor registers a table listener, so every change to the
 * banknote table recomputes the difference through updateDifference. The host dialog calls
 * initialize to prefill a new report, or setReport to load an existing one. It then reads the
 * result back through getReport, getNumberRange and isPrintSelected once action has accepted OK,
 * and calls deinitialize when done.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.surface.user.NumberRangeChooser;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.CurrencyDisplay;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashBanknoteLogic;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.logic.CashReportLogic;
import net.norvoto.ws3.cashregister.structure.CashBanknote;
import net.norvoto.ws3.cashregister.structure.CashReport;

public class CashReportEditorDialog extends DialogPanel implements Initializer {
    /**
     * Only setReport assigns this and referenceNumber, so a report built after initialize alone
     * carries null for both.
     */
    private Integer reportId;
    private String referenceNumber;
    /**
     * The date labels hold only formatted text, so the Date values are kept here for getReport to
     * return unchanged.
     */
    private Date startingDateValue;
    private Date closingDateValue;
    /**
     * Only initialize sets this, by loading the report to continue from, which fixes the next
     * starting date and starting value.
     */
    private CashReport lastReport;

    private final ResourceBundle bundle = CashRegisterBundle.getResource();

    /**
     * The components must exist before the listener and category are attached, so initComponents
     * runs first.
     */
    public CashReportEditorDialog() {

        initComponents();

        // With this listener, edits, generated counts and setBanknotes calls all refresh the
        // difference display without any caller asking for it.
        bankNotesTable.getModel().addTableModelListener(new ModelListener());

        numberRange.setCategory(CashReportNumberRangeCategory.getInstance());
    }

    /**
     * Recomputes the difference whenever the banknote table changes.
     */
    private class ModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            updateDifference();
        }
    }

    public String getTitle() {
        return CashRegisterBundle.getString("CASH_REPORT");
    }

    public Icon getLogo() {
        return CashReportLogic.getIcon(32);
    }

    /**
     * Prefills a new report: the period starts where the last report left off and closes now, and
     * the closing value is the current certificate balance.
     */
    public void initialize() {
        numberRange.initialize();

        lastReport = CashReportLogic.getLastReport();

        startingDateValue = CashReportLogic.getNextStartingDate(lastReport);
        closingDateValue = new Date();
        startingDate.setText(Format.getDateFormat().format(startingDateValue));
        closingDate.setText(Format.getDateFormat().format(closingDateValue));

        startingValue.setValue(CashReportLogic.getNextStartingValue(lastReport));

        closingValue.setValue(CashCertificateLogic.getBalance());
        
        // The table is initialized before updateDifference so the first difference is computed
        // from the table's starting banknotes.
        bankNotesTable.initialize();

        updateDifference();
    }

    /**
     * Releases what initialize set up on the number range chooser and the banknote table.
     */
    public void deinitialize() {
        numberRange.deinitialize();
        bankNotesTable.deinitialize();
    }

    /**
     * Sets the difference between the counted banknotes and the closing value.
     */
    private void updateDifference() {
        List<CashBanknote> banknotes = bankNotesTable.getBanknotes();

        BigDecimal banknoteSum = CashBanknoteLogic.getBanknoteSum(banknotes);

        difference.setValue(banknoteSum.subtract(closingValue.getValue()));
    }

    /**
     * Returns whether the dialog may close. OK is refused while no number range is selected, and
     * Cancel defers to CancelCheck.
     */
    public boolean action(boolean okPressed) {
        if (okPressed) {
            if (numberRange.getSelectedItem() == null) {
                // An empty chooser is filled with an auto-created range and the dialog stays open,
                // so the user can confirm the new selection before pressing OK again.
                if (numberRange.isEmpty()) {
                    numberRange.fillWithAutoCreate();
                    numberRange.requestFocusInWindow();
                    return false;
                }
                else {
                    Io.showWarningMessage(getTitle(), CashRegisterBundle.getString("NUMBER_RANGE_NOT_SET_WARNING"));
                    numberRange.requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }
        else {
            return CancelCheck.check();
        }

    }

    /**
     * Loads an existing report into the fields and display widgets. It sets the difference from
     * the stored value rather than recomputing it from the banknotes.
     */
    public void setReport(CashReport report) {
        reportId = report.id;
        referenceNumber = report.referenceNumber;
        startingDateValue = report.startingDate;
        startingDate.setText(Format.getDateFormat().format(report.startingDate));
        closingDateValue = report.closingDate;
        closingDate.setText(Format.getDateFormat().format(report.closingDate));
        startingValue.setValue(report.startingValue);
        closingValue.setValue(report.closingValue);
        difference.setValue(report.difference);
        bankNotesTable.setBanknotes(report.banknotes);
    }

    /**
     * Builds a fresh report from the current state. The dates come from the held Date fields, not
     * the labels, and the values and banknotes come from the display widgets and the table.
     */
    public CashReport getReport() {
        CashReport report = new CashReport();
        report.id = reportId;
        report.referenceNumber = referenceNumber;
        report.startingDate = startingDateValue;
        report.closingDate = closingDateValue;
        report.startingValue = startingValue.getValue();
        report.closingValue = closingValue.getValue();
        report.difference = difference.getValue();
        report.banknotes = bankNotesTable.getBanknotes();
        return report;
    }

    public NumberRange getNumberRange() {
        return numberRange.getSelectedNumberRange();
    }

    public boolean isPrintSelected() {
        return print.isSelected();
    }

    public void setPrintSelected(boolean selected) {
        print.setSelected(selected);
    }

    /**
     * Lays out a five-column grid. Columns 0 and 1 hold the number range and dates, column 2 holds
     * a vertical separator across rows 0 to 2, and columns 3 and 4 hold the three currency values.
     * Row 3 holds the banknotes heading and the generate button, row 4 the table, and row 5 the
     * print checkbox.
     */
    private void initComponents() {

        startingDateLabel = new JLabel();
        closingDateLabel = new JLabel();
        startingValueLabel = new JLabel();
        startingValue = new CurrencyDisplay();
        closingValueLabel = new JLabel();
        closingValue = new CurrencyDisplay();
        differenceLabel = new JLabel();
        difference = new CurrencyDisplay();
        separator = new JSeparator();
        banknotesLabel = new JLabel();
        startingDate = new JLabel();
        closingDate = new JLabel();
        tableScroll = new JScrollPane();
        bankNotesTable = new CashBankNotesTable();
        autoGenrate = new JButton();
        numberRangeLabel = new JLabel();
        numberRange = new NumberRangeChooser();
        print = new JCheckBox();

        // Minimum and preferred size are equal, so the panel opens at 500 by 550 and cannot be
        // shrunk below it.
        setMinimumSize(new Dimension(500, 550));
        setPreferredSize(new Dimension(500, 550));
        setLayout(new GridBagLayout());

        startingDateLabel.setText(bundle.getString("STARTING_DATE")+":"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 5, 10);
        add(startingDateLabel, gridBagConstraints);

        closingDateLabel.setText(bundle.getString("CLOSING_DATE")+":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 5, 10);
        add(closingDateLabel, gridBagConstraints);

        startingValueLabel.setText(bundle.getString("STARTING_VALUE")+":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 0, 5, 10);
        add(startingValueLabel, gridBagConstraints);

        // The three currency displays and the banknotes heading are drawn two points larger than
        // their default font.
        startingValue.setFont(startingValue.getFont().deriveFont(startingValue.getFont().getSize()+2f));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(10, 0, 5, 10);
        add(startingValue, gridBagConstraints);

        closingValueLabel.setText(bundle.getString("CLOSING_VALUE")+":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(closingValueLabel, gridBagConstraints);

        closingValue.setFont(closingValue.getFont().deriveFont(closingValue.getFont().getSize()+2f));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(closingValue, gridBagConstraints);

        differenceLabel.setText(bundle.getString("DIFFERENCE")+':');
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(differenceLabel, gridBagConstraints);

        difference.setFont(difference.getFont().deriveFont(difference.getFont().getSize()+2f));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(difference, gridBagConstraints);

        separator.setOrientation(JSeparator.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(10, 20, 0, 20);
        add(separator, gridBagConstraints);

        banknotesLabel.setFont(banknotesLabel.getFont().deriveFont(banknotesLabel.getFont().getSize()+2f));
        banknotesLabel.setText(bundle.getString("BANKNOTES")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(20, 10, 10, 10);
        add(banknotesLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(startingDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(closingDate, gridBagConstraints);

        tableScroll.setViewportView(bankNotesTable);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // Only the table has a nonzero weighty, so all extra height goes to it as the dialog
        // grows, and it spans every column.
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(tableScroll, gridBagConstraints);

        // This local bundle shadows the field of the same name, so the button, number range and
        // print texts below are read from it rather than from CashRegisterBundle.
        ResourceBundle bundle = ResourceBundle.getBundle("net/jhead/ws3/cashregister/Bundle"); // NOI18N

        autoGenrate.setText(bundle.getString("AUTO_GENERATE_NOTE_COUNTS")); // NOI18N
        autoGenrate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autoGenrateActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(20, 10, 10, 10);
        add(autoGenrate, gridBagConstraints);

        numberRangeLabel.setText(bundle.getString("NUMBER_RANGE")+":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 5, 5);
        add(numberRangeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 5, 0);
        add(numberRange, gridBagConstraints);

        print.setText(bundle.getString("PRINT_RECEIPT")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(print, gridBagConstraints);

    }

    /**
     * Fills the banknote counts from the closing value. The same list is handed back to the table,
     * so the table picks up whatever counts the logic wrote into it, and the model listener then
     * refreshes the difference.
     */
    private void autoGenrateActionPerformed(ActionEvent evt) {
        List<CashBanknote> banknotes = bankNotesTable.getBanknotes();

        CashBanknoteLogic.generateBanknoteCounts(banknotes, closingValue.getValue());

        bankNotesTable.setBanknotes(banknotes);
    }

    private JButton autoGenrate;
    private CashBankNotesTable bankNotesTable;
    private JLabel banknotesLabel;
    private JLabel closingDate;
    private JLabel closingDateLabel;
    private CurrencyDisplay closingValue;
    private JLabel closingValueLabel;
    private CurrencyDisplay difference;
    private JLabel differenceLabel;
    private NumberRangeChooser numberRange;
    private JLabel numberRangeLabel;
    private JCheckBox print;
    private JSeparator separator;
    private JLabel startingDate;
    private JLabel startingDateLabel;
    private CurrencyDisplay startingValue;
    private JLabel startingValueLabel;
    private JScrollPane tableScroll;
}
