/*
 * A combo box that picks NORMAL or LABEL for the shared PrintSettings. refresh shows the stored
 * type. When none is stored, it guesses LABEL if the chosen printer, or else the default printer,
 * does not support ISO A4, and NORMAL otherwise. The inner Action writes every selection into
 * settings and fires "action" through actionListenerSet. refresh mutes that set, so its selection
 * reaches settings without being announced to listeners.
 */
package net.norvoto.ws.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.swings.ActionListenerSet;

public class PrinterTypeChooser extends JComboBox {

    /**
     * Used only for the A4 check; it is reused by giving it a new print service on each refresh.
     */
    private final PaperSizes paperSizes = new PaperSizes();
    private PrintSettings settings;
    private final ActionListenerSet actionListenerSet;

    public PrinterTypeChooser() {
        super();
        setModel(new DefaultComboBoxModel<>(PrinterType.array()));
        actionListenerSet = new ActionListenerSet(this);
        // The Action stays attached to the combo itself, so it also runs on the setSelectedItem
        // calls made in refresh.
        addActionListener(new Action());
    }

    public void refresh() {
        try {
            // Muted before any selection and re-enabled in finally, even if a lookup throws.
            actionListenerSet.setActionsEnabled(false);
            if (settings != null) {
                PrinterType type = settings.getType();
                if (type != null) {
                    setSelectedItem(type);
                } else {
                    // No stored type: guess it from whether the printer supports A4
                    PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
                    PrintService service = null;
                    for (PrintService s : printServices) {
                        // The printer is matched by name. When nothing matches, including when no
                        // printer is stored, the default service is used.
                        if (Objects.equals(s.getName(), settings.getPrinter())) {
                            service = s;
                            break;
                        }
                    }
                    if (service == null) {
                        service = PrintServiceLookup.lookupDefaultPrintService();
                    }
                    // With no print service at all, the guess is NORMAL.
                    if (service == null) {
                        setSelectedItem(PrinterType.NORMAL);
                    } else {
                        paperSizes.setPrintService(service);
                        if (paperSizes.isSizeSuppported(MediaSizeName.ISO_A4)) {
                            setSelectedItem(PrinterType.NORMAL);
                        } else {
                            setSelectedItem(PrinterType.LABEL);
                        }
                    }
                }
            }
        } finally {
            actionListenerSet.setActionsEnabled(true);
        }
    }

    public void setSettings(PrintSettings settings) {
        this.settings = settings;
        refresh();
    }

    public PrinterType getSelectedType() {
        return (PrinterType) getSelectedItem();
    }

    private class Action implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Requires settings to be set. refresh skips selection while settings is null, but a
            // user selection made before setSettings would still reach this line.
            settings.setType(getSelectedType());
            actionListenerSet.fireActionPerformed("action");
        }
        
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
    
}
