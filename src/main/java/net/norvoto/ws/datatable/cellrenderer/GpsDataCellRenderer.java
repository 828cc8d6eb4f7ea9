/*
 * Shows GPS coordinates as a label formatted by the shared GPS coordinate format, with a small
 * browser button to its right. setColumn stores the coordinates and toggles the button, and a
 * click opens the stored latitude and longitude through Tools. With no value, the label is empty
 * and the button is hidden.
 */
package net.norvoto.ws.datatable.cellrenderer;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.commons.Tools;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.celleditor.DataCellEditorInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.format.GpsCoordinates;
import net.norvoto.ws.table.TableCellFormat;

public class GpsDataCellRenderer extends JPanel implements DataCellEditorInterface {

    private final JLabel coordinatesLabel = new JLabel();
    private final JButton openMap;
    private GpsCoordinates coordinates;

    public GpsDataCellRenderer() {
        // Build the GUI
        initComponents();
        add(coordinatesLabel, BorderLayout.CENTER);
        // Open in browser
        openMap = new JButton();
        // Fixing the minimum, preferred and maximum size keeps the button a 24-pixel square around
        // its 16-pixel icon in the EAST slot, while the label takes the rest of the width.
        openMap.setMinimumSize(new Dimension(24, 24));
        openMap.setPreferredSize(new Dimension(24, 24));
        openMap.setMaximumSize(new Dimension(24, 24));
        openMap.setIcon(TangoIcon.get("apps/internet-web-browser", 16));

        openMap.addActionListener(new OpenInBrowserListener());
        add(openMap, BorderLayout.EAST);
    }

    public void setAlignment(int alignment) {
        if(coordinatesLabel != null) {
            coordinatesLabel.setHorizontalAlignment(alignment);
        }
    }

    @Override
    public void setForeground(Color fg) {
        // coordinatesLabel is still null while the JPanel constructor runs, so this override must
        // skip it then; colour and font go only to the label, not to the button.
        if(coordinatesLabel != null) {
            coordinatesLabel.setForeground(fg);
        }
    }

    @Override
    public void setFont(Font font) {
        if(coordinatesLabel != null) {
            coordinatesLabel.setFont(font);
        }
    }

    public void setColumn(DataColumn column) {
        if(column == null || column.getValue() == null) {
            coordinates = null;
            coordinatesLabel.setText("");
            openMap.setVisible(false);
        } else {
            // The value must be a GpsCoordinates; any other type fails with ClassCastException.
            coordinates = (GpsCoordinates) column.getValue();
            coordinatesLabel.setText(Format.getGpsCoordinateFormat().format(column.getValue()));
            openMap.setVisible(true);
        }
    }

    public String getGpsString() {
        return coordinatesLabel.getText().trim();
    }

    public void setDecoration(TableCellFormat decoration) {
        if(decoration != null) {
            coordinatesLabel.setHorizontalAlignment(decoration.getAlignment());
        }
    }

    public Object getCellEditorValue() {
        return coordinates;
    }

    public void setActionListener(ActionListener l) {
    }

    public Component getEditorComponent() {
        return this;
    }

    private class OpenInBrowserListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Uses the coordinates from the last setColumn call, so a click after a null value
            // does nothing.
            if(coordinates != null) {
                Tools.openGpsCoordinatesInBrowser(coordinates.latitude, coordinates.longitude);
            }
        }
    }

    private void initComponents() {
        setPreferredSize(new Dimension(280, 28));
        setLayout(new BorderLayout());
    }
}
