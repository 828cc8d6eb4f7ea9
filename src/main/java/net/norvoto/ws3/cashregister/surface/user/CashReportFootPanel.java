package net.norvoto.ws3.cashregister.surface.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.commons.Tools;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashReportLogic;
import net.norvoto.ws3.cashregister.structure.CashReport;

/**
 * Footer tab that shows the selected cash report read-only: period, values, difference and the
 * counted banknotes.
 */
public class CashReportFootPanel extends AbstractFooterTab implements Initializer {

    private static final ResourceBundle bundle = CashRegisterBundle.getResource();

    private boolean initialized = false;
    private CashReport report;

    private SelectableJLabel referenceNumber;
    private SelectableJLabel startingDate;
    private SelectableJLabel closingDate;
    private SelectableJLabel startingValue;
    private SelectableJLabel income;
    private SelectableJLabel outcome;
    private SelectableJLabel closingValue;
    private SelectableJLabel difference;
    private CashBankNotesTable banknotes;

    public CashReportFootPanel() {
        initComponents();
    }

    @Override
    public String getTabTitle() {
        return bundle.getString("CASH_REPORT") + (report != null && report.id != null ? " " + report.id + " " : "");
    }

    @Override
    public Icon getTabIcon() {
        return CashReportLogic.getIcon(22);
    }

    public Class getObjectClass() {
        return CashReport.class;
    }

    @Override
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(CashRegisterModule.class)) {
                initialized = true;
                setEnabled(true);
                banknotes.initialize();
            }
            else {
                setEnabled(false);
            }
        }
    }

    public void deinitialize() {
        if (initialized) {
            initialized = false;
            banknotes.deinitialize();
        }
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        CashReport x = Tools.filterObject(objects, CashReport.class);
        // Only stored reports are shown.
        report = (x != null && x.id != null) ? x : null;
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (report == null) {
            banknotes.setBanknotes(new ArrayList<>());
            return;
        }
        referenceNumber.setText(report.referenceNumber);
        startingDate.setText(date(report.startingDate));
        closingDate.setText(date(report.closingDate));
        startingValue.setText(cash(report.startingValue));
        income.setText(cash(report.income));
        outcome.setText(cash(report.outcome));
        closingValue.setText(cash(report.closingValue));
        difference.setText(cash(report.difference));
        banknotes.setBanknotes(report.banknotes);
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return report != null;
    }

    private static String date(Date d) {
        return d == null ? "" : Format.getDateFormat().format(d);
    }

    private static String cash(BigDecimal v) {
        return v == null ? "" : Format.getCurrencyFormat().format(v) + " " + Format.getCurrencySuffix();
    }

    private void initComponents() {
        referenceNumber = new SelectableJLabel();
        startingDate = new SelectableJLabel();
        closingDate = new SelectableJLabel();
        startingValue = new SelectableJLabel();
        income = new SelectableJLabel();
        outcome = new SelectableJLabel();
        closingValue = new SelectableJLabel();
        difference = new SelectableJLabel();
        banknotes = new CashBankNotesTable();
        // Shown for viewing only; the counts are edited in the report editor.
        banknotes.setEnabled(false);

        setLayout(new GridBagLayout());

        JPanel left = new JPanel(new GridBagLayout());
        left.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        String[] labels = { "CASH_REFERENCE_NUMBER", "STARTING_DATE", "CLOSING_DATE", "STARTING_VALUE", "INCOME", "OUTCOME", "CLOSING_VALUE", "DIFFERENCE" };
        JComponent[] values = { referenceNumber, startingDate, closingDate, startingValue, income, outcome, closingValue, difference };
        for (int i = 0; i < labels.length; i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = i;
            c.anchor = GridBagConstraints.LINE_END;
            c.insets = new Insets(0, 0, 3, 5);
            left.add(new JLabel(bundle.getString(labels[i]) + ":"), c);

            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = i;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 0.5;
            c.insets = new Insets(0, 0, 3, 0);
            left.add(values[i], c);
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = labels.length;
        c.weighty = 0.5;
        left.add(new JLabel(), c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.4;
        c.weighty = 0.5;
        add(left, c);

        JScrollPane scroll = new JScrollPane(banknotes);
        scroll.setBorder(BorderFactory.createTitledBorder(bundle.getString("BANKNOTES")));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.6;
        c.weighty = 0.5;
        add(scroll, c);
    }
}
