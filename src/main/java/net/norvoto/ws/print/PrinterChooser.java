/*
 * A combo box that lists the names of the print services and starts on the system default printer.
 * It writes the user's choice into the shared PrintSettings and then reports it through its own
 * listener set with the command "change".
 */
package net.norvoto.ws.print;

import java.awt.event.ActionEvent;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.swings.ActionListenerSet;

public class PrinterChooser extends JComboBox {

    private PrintSettings settings;
    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);

    public PrinterChooser() {
        super();
        DefaultComboBoxModel m = new DefaultComboBoxModel();
        // Only names are kept in the model, so printers are identified by name in the settings.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService s : printServices) {
            m.addElement(s.getName());
        }
        setModel(m);
        {
            PrintService service = PrintServiceLookup.lookupDefaultPrintService();
            if (service != null) {
                setSelectedItem(service.getName());
            }
        }
        // The listener is attached only after the initial selection, because settings is still
        // null then and actionPerformed would dereference it.
        addActionListener(this);
    }

    public String getPrinter() {
        return (String) getSelectedItem();
    }

    public void setPrinter(String p) {
        setSelectedItem(p);
    }

    public void setSettings(PrintSettings s) {
        this.settings = s;
        refresh();
    }

    /**
     * Does nothing while settings is null. Otherwise the listener is detached, so these
     * programmatic selections are neither written back to settings nor announced.
     */
    public void refresh() {
        if (settings != null) {
            removeActionListener(this);
            setSelectedItem(settings.getPrinter());
            // Falls back to the system default printer when nothing ends up selected.
            if (getSelectedItem() == null) {
                PrintService service = PrintServiceLookup.lookupDefaultPrintService();
                if (service != null) {
                    setSelectedItem(service.getName());
                }
            }
            addActionListener(this);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs only while the listener is attached, that is, for selections other than those made
        // by refresh, and requires settings to be set.
        settings.setPrinter((String) getSelectedItem());
        actionListenerSet.fireActionPerformed("change");
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
    
}
