/*
 * Lets the user pick a range of invoice numbers with three combos: a prefix taken from the loaded
 * invoice ranges, then a start number and an end number for that prefix. Each number combo is
 * refilled from the database and limited by what the other one currently holds, so the start stays
 * at or below the end and the end at or above the start. Every refill runs with this panel's
 * listeners detached, so model swaps do not re-enter actionPerformed; the listeners are reattached
 * afterwards. The constructor only builds and wires the combos, so initialize must run before they
 * hold any values.
 */
package net.norvoto.ws.invoice.surface.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class InvoiceDomainChooser extends JPanel implements Initializer, ActionListener {

    /**
     * Listeners added here are told "change" after every user edit of any of the three combos,
     * once the dependent combos have been refilled.
     */
    private final ActionListenerSet         actionListenerSet = new ActionListenerSet(this);
    private       SuperCombo                endNumber;
    private       SuperCombo                prefix;
    private       JLabel                    separator;
    private       SuperCombo                startNumber;

    public InvoiceDomainChooser() {
        initComponents();
        addListeners();
    }

    private void addListeners() {
        prefix.addActionListener(this);
        startNumber.addActionListener(this);
        endNumber.addActionListener(this);
    }

    private void removeListeners() {
        prefix.removeActionListener(this);
        startNumber.removeActionListener(this);
        endNumber.removeActionListener(this);
    }

    @Override
    public void initialize() {
        // Listeners come off first so the setModel calls below do not trigger nested refills.
        // Prefixes are filled first because both number fills read the selected prefix. Start is
        // filled before end so the end list is bounded by the start that was just chosen.
        removeListeners();
        fillComboBoxPrefixes();
        fillStartNumberCombo();
        fillEndNumberCombo();
        addListeners();
    }

    @Override
    public void deinitialize() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        removeListeners();
        // A new prefix clears both numbers, so the refills fall back to their defaults: the first
        // number of the new prefix for start and the last for end.
        if (source == prefix) {
            startNumber.setSelectedItem(null);
            endNumber.setSelectedItem(null);
            fillStartNumberCombo();
            fillEndNumberCombo();
        } else if (source == startNumber) {
            fillEndNumberCombo();
        } else if (source == endNumber) {
            fillStartNumberCombo();
        }
        addListeners();
        actionListenerSet.fireActionPerformed("change");
    }

    private void fillComboBoxPrefixes() {
        try {
            Collection<InvoiceRange>    ranges   = InvoiceRange.loadList();
            Object[]                    prefixes = createPrefixList(ranges).toArray();
            DefaultComboBoxModel        model    = new DefaultComboBoxModel(prefixes);
            // Preselects the prefix of the first range in load order that is not closed. If every
            // range is closed, the model keeps its default selection, which is the first element
            // of a non-empty array.
            for (InvoiceRange range : ranges)
                if (!range.isClosed()) {
                    model.setSelectedItem(range.getPrefix());
                    break;
                }
            prefix.setModel(model);
        } catch (Exception e) {
            Log.error("Fill prefix combos.", e);
        }
    }

    private List<String> createPrefixList(Collection<InvoiceRange> ranges) {
        List<String>    prefixes = new ArrayList<>();
        for (InvoiceRange range : ranges)
            prefixes.add(range.getPrefix());
        return prefixes;
    }

    private void fillStartNumberCombo() {
        try {
            List<String>                invoiceNumbers;
            invoiceNumbers = new ArrayList();
            // With no prefix selected, the list stays empty. Otherwise numbers are limited to
            // reference numbers up to prefix plus end. For example, prefix "A" and end "0010" give
            // the condition REFERENCE_NUMBER <= 'A0010'. Because of the quotes, this compares
            // text.
            String                      invoicePrefix = (String)prefix.getSelectedItem();
            if (invoicePrefix != null) {
                String                  endNumberString = (String)endNumber.getSelectedItem();
                invoiceNumbers = InvoiceEntityHandler.getInvoiceNumbers(invoicePrefix,
                                                                        endNumberString == null ? null : "REFERENCE_NUMBER <= '" + invoicePrefix + endNumberString + "'");
            }
            DefaultComboBoxModel        model = new DefaultComboBoxModel(invoiceNumbers.toArray());
            // A null start defaults to the first listed number. A non-null start is carried over
            // as is, even if the new list does not contain it.
            if (startNumber.getSelectedItem() == null) {
                if (model.getSize() > 0)
                    model.setSelectedItem(model.getElementAt(0));
            } else
                model.setSelectedItem(startNumber.getSelectedItem());
            startNumber.setModel(model);
        } catch (Exception e) {
            Log.error("Fill number combos.", e);
        }
    }

    private void fillEndNumberCombo() {
        try {
            List<String>                invoiceNumbers;
            invoiceNumbers = new ArrayList();
            String                      invoicePrefix = (String)prefix.getSelectedItem();
            if (invoicePrefix != null) {
                String                  startNumberString = (String)startNumber.getSelectedItem();
                invoiceNumbers = InvoiceEntityHandler.getInvoiceNumbers(invoicePrefix,
                                                                        startNumberString == null ? null : "REFERENCE_NUMBER >= '" + invoicePrefix + startNumberString + "'");
            }
            DefaultComboBoxModel        model = new DefaultComboBoxModel(invoiceNumbers.toArray());
            // A null end defaults to the last listed number, so the initial range spans all
            // numbers of the prefix.
            if (endNumber.getSelectedItem() == null) {
                if (model.getSize() > 0)
                    model.setSelectedItem(model.getElementAt(model.getSize() - 1));
            } else
                model.setSelectedItem(endNumber.getSelectedItem());
            endNumber.setModel(model);
        } catch (Exception e) {
            Log.error("Fill number combos.", e);
        }
    }

    /**
     * True only when a prefix, a start and an end are all selected. Call it before reading the
     * reference numbers.
     */
    public boolean check() {
        return prefix.getSelectedItem() != null && 
               startNumber.getSelectedItem() != null && 
               endNumber.getSelectedItem() != null;
    }

    public String getPrefix() {
        return (String)prefix.getSelectedItem();
    }

    /**
     * Builds the full reference number the same way the filters in the fill methods do, by joining
     * prefix and number. Returns null only when no prefix is selected.
     */
    public String getFirstReferenceNumber() {
        String  prefixString = getPrefix();
        if (prefixString != null) {
            String  startNumberString = (String)startNumber.getSelectedItem();
            return prefixString + startNumberString;
        }
        return null;
    }

    public String getLastReferenceNumber() {
        String  prefixString = getPrefix();
        if (prefixString != null) {
            String  endNumberString = (String)endNumber.getSelectedItem();
            return prefixString + endNumberString;
        }
        return null;
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    private void initComponents() {
        prefix = new SuperCombo();
        startNumber = new SuperCombo();
        separator = new JLabel();
        endNumber = new SuperCombo();
        add(prefix);
        add(startNumber);
        separator.setText("-");
        add(separator);
        add(endNumber);
    }
}
