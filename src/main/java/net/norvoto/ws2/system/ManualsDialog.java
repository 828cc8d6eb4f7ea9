/*
 * A dialog panel that lists manuals as rows stacked vertically in a scroll pane. Each row is a
 * non-floating toolbar with an open button, labelled with the application name and the manual
 * name, and a save button. Both buttons report to the row's single actionPerformed, which tells
 * them apart by event source and calls open or save on that row's Manual.
 */
package net.norvoto.ws2.system;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Info;
import net.norvoto.ws2.WS2Bundle;

public class ManualsDialog extends DialogPanel {

    /**
     * The icons are created once per dialog and shared by every row's buttons.
     */
    private final Icon OPEN_ICON = TangoIcon.get("mimetypes/x-office-document", 22);
    private final Icon SAVE_ICON = TangoIcon.get("devices/media-floppy", 22);
    private JPanel manualsPanel;
    private JScrollPane scrollPane;

    /**
     * Leaves the list empty; rows are only added by the list constructor.
     */
    public ManualsDialog() {
        initComponents();
    }

    /**
     * Rows appear in list order, so a list from Manual.getManualList shows the newest-named folder
     * at the top.
     */
    public ManualsDialog(List<Manual> manuals) {
        initComponents();
        for (Manual manual : manuals) {
            manualsPanel.add(new ManualComponent(manual));
        }
    }

    public String getTitle() {
        return WS2Bundle.getString("MAIN_MENU_MANUAL");
    }

    public Icon getLogo() {
        return TangoIcon.get("mimetypes/book", 32);
    }

    private class ManualComponent extends JToolBar implements ActionListener {

        private final Manual manual;
        private final JButton openButton;
        private final JButton saveButton = new JButton(SAVE_ICON);

        public ManualComponent(Manual manual) {
            this.manual = manual;
            setRollover(false);
            setFloatable(false);
            setOrientation(JToolBar.HORIZONTAL);
            openButton = new JButton(Info.getInstance().getName() + " " + manual.getName(), OPEN_ICON);
            // The row whose folder name equals the public version is shown in bold; for example,
            // folder "2.0" with public version "2.0" is highlighted.
            if (manual.getName().equals(Info.getInstance().getPublicVersion())) {
                openButton.setFont(openButton.getFont().deriveFont(Font.BOLD));
            }
            openButton.setHorizontalAlignment(SwingConstants.LEFT);
            openButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            openButton.setVerticalTextPosition(SwingConstants.CENTER);
            // Preferred, minimum and maximum sizes are all set to 190x32, so every open button has
            // the same width and the save buttons line up whatever the label length.
            openButton.setPreferredSize(new Dimension(190, 32));
            openButton.setMinimumSize(new Dimension(190, 32));
            openButton.setMaximumSize(new Dimension(190, 32));
            openButton.addActionListener(this);
            add(openButton);
            saveButton.addActionListener(this);
            add(saveButton);
        }

        public Manual getManual() {
            return manual;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // The source is compared by identity with this row's own buttons; any other source is
            // ignored.
            if (source == openButton) {
                manual.open();
            } else if (source == saveButton) {
                manual.save();
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new JScrollPane();
        manualsPanel = new JPanel();

        setMinimumSize(new Dimension(270, 300));
        setPreferredSize(new Dimension(270, 300));
        setLayout(new BorderLayout());

        scrollPane.setBorder(null);

        manualsPanel.setOpaque(false);
        // PAGE_AXIS stacks the manual rows from top to bottom inside the scroll pane.
        manualsPanel.setLayout(new BoxLayout(manualsPanel, BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(manualsPanel);

        add(scrollPane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
}
