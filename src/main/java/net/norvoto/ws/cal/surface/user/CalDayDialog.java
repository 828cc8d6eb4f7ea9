/*
 * Shows every event of one day in a scrollable list, with a button for a new event, and records
 * which of the two the user chose. Clicking a row stores that event and clicking the button sets a
 * flag. Both then mark the inherited dialog as OK and hide it, so the caller reads
 * getSelectedEvent and isNewEventRequested after the dialog closes. Only one of them is set per
 * close, and both stay unset when the dialog is closed some other way.
 */
package net.norvoto.ws.cal.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.ws.cal.CalBundle;
import net.norvoto.ws.cal.logic.CalDisplayEvent;
import net.norvoto.ws.cal.structure.CalEvent;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Day dialog listing all events of a single day. Each event can be opened, and the day can be used to create a new
 * event.
 *
 * <p><b>Class description</b>:<br>
 * Day events dialog.</p>
 *
 */
public final class CalDayDialog extends DialogPanel {

    /** Resource bundle. */
    private static final ResourceBundle bundle = CalBundle.getResource();

    /** Clicked event. */
    private CalDisplayEvent selectedEvent;

    /** Request to create a new event. */
    private boolean newEventRequested;

    /**
     * Constructor.
     *
     * @param day     day.
     * @param events  events of the day.
     */
    public CalDayDialog(Date day, List<CalDisplayEvent> events) {
        setLayout(new BorderLayout(8, 8));
        setPreferredSize(new Dimension(360, 320));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        // The day is formatted in the long date style of the default locale and inserted into the
        // CAL_DAY_EVENTS pattern.
        JLabel title = new JLabel(MessageFormat.format(bundle.getString("CAL_DAY_EVENTS"), format.format(day)));
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        add(title, BorderLayout.NORTH);

        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        // A null or empty list gives a single placeholder label instead of an empty panel.
        if (events == null || events.isEmpty()) {
            list.add(new JLabel(bundle.getString("CAL_NO_EVENTS")));
        } else {
            for (final CalDisplayEvent event : events) {
                list.add(createRow(event));
            }
        }
        add(new JScrollPane(list), BorderLayout.CENTER);

        JButton newEventButton = new JButton(bundle.getString("CAL_NEW_EVENT"),
                TangoIcon.get("actions/appointment-new", 16));
        newEventButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before hiding, because the caller reads it only once the dialog
                // is gone; selectedEvent stays null on this path.
                newEventRequested = true;
                dialog.setOkPressed(true);
                dialog.setVisible(false);
            }
        });
        add(newEventButton, BorderLayout.SOUTH);
    }

    /**
     * Create row for the given event.
     *
     * @param event event.
     * @return row.
     */
    private JPanel createRow(final CalDisplayEvent event) {
        JPanel row = new JPanel(new BorderLayout(6, 0));
        row.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        row.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        JLabel colorMark = new JLabel(" ");
        colorMark.setOpaque(true);
        // Events without a color get a gray mark.
        colorMark.setBackground(event.getColor() == null ? Color.gray : event.getColor());
        colorMark.setPreferredSize(new Dimension(10, 10));
        row.add(colorMark, BorderLayout.WEST);

        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        // All-day events show just the name; timed ones put the short start and end times first,
        // giving a label shaped like "start - end  name".
        String label = event.isAllDay()
                ? event.getName()
                : time.format(event.getStart()) + " - " + time.format(event.getEnd()) + "  " + event.getName();
        row.add(new JLabel(label), BorderLayout.CENTER);

        row.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Stores the clicked event and closes as if OK was pressed; newEventRequested
                // stays false on this path.
                selectedEvent = event;
                dialog.setOkPressed(true);
                dialog.setVisible(false);
            }
        });
        return row;
    }

    /**
     * Get selected event, if any.
     *
     * @return selected event.
     */
    public CalDisplayEvent getSelectedEvent() {
        return selectedEvent;
    }

    /**
     * Check if new event creation was requested.
     *
     * @return request flag.
     */
    public boolean isNewEventRequested() {
        return newEventRequested;
    }

    public String getTitle() {
        // The table name doubles as the bundle key for the title, the same key CalEvent uses for
        // its object name.
        return bundle.getString(CalEvent.TABLE_NAME);
    }

    public Icon getLogo() {
        return CalEvent.getIcon(48);
    }

    public boolean action(boolean okPressed) {
        // Nothing is checked here, so closing is never refused.
        return true;
    }

}
