package net.norvoto.ws.print;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.BarcodeListEditorPanel;
import net.norvoto.ws.barcode.BarcodeModel;
import net.norvoto.ws.barcode.BarcodeSettings;

/**
 * Side pane of the bar code sheet preview: the codes and their labels, and the layout of the sheet
 * (encoding, rows, columns, margin, filling the page). Every change is stored under the key the
 * {@link BarcodePDFPage} reads and the preview is rebuilt.
 */
public class BarcodePDFSidepane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final BarcodeSettings settings;
    private final JComboBox<String> encoding = new JComboBox<>(BarcodeModel.getEncodings());
    private final JSpinner rows = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    private final JSpinner columns = new JSpinner(new SpinnerNumberModel(1, 1, 20, 1));
    private final JSpinner margin = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
    private final JCheckBox pageFilled = new JCheckBox(PrintBundle.getString("BARCODE_PAGE_FILLED"));
    private final BarcodeListEditorPanel listEditor = new BarcodeListEditorPanel();
    private PDFPagePrinter printer;

    public BarcodePDFSidepane(String key, BarcodeList list) {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        settings = new BarcodeSettings(key);
        settings.load();
        encoding.setSelectedItem(settings.getEncoding());
        rows.setValue(settings.getRows());
        columns.setValue(settings.getColumns());
        margin.setValue(settings.getMargin());
        pageFilled.setSelected(settings.isPageFilled());
        listEditor.setList(list);

        int y = 0;
        y = addRow(PrintBundle.getString("BARCODE_ENCODING"), encoding, y);
        y = addRow(PrintBundle.getString("BARCODE_ROWS"), rows, y);
        y = addRow(PrintBundle.getString("BARCODE_COLUMNS"), columns, y);
        y = addRow(PrintBundle.getString("BARCODE_MARGIN"), margin, y);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        add(pageFilled, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(5, 0, 0, 0);
        add(listEditor, c);

        encoding.addActionListener(e -> changed());
        rows.addChangeListener(e -> changed());
        columns.addChangeListener(e -> changed());
        margin.addChangeListener(e -> changed());
        pageFilled.addActionListener(e -> changed());
        listEditor.getActionEventSet().addActionListener(e -> refresh());
    }

    private int addRow(String label, java.awt.Component field, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 0, 2, 5);
        add(new JLabel(label), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(2, 0, 2, 0);
        add(field, c);
        return y + 1;
    }

    public void setPrinter(PDFPagePrinter printer) {
        this.printer = printer;
    }

    private void changed() {
        settings.setEncoding((String) encoding.getSelectedItem());
        settings.setRows((Integer) rows.getValue());
        settings.setColumns((Integer) columns.getValue());
        settings.setMargin((Double) margin.getValue());
        settings.setPageFilled(pageFilled.isSelected());
        settings.store();
        refresh();
    }

    private void refresh() {
        if (printer != null && printer.getPrinter() != null) {
            printer.getPrinter().resetPage(printer.getSettings().getPageFormat());
            printer.reset();
        }
    }
}
