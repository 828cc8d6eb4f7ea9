package net.norvoto.ws.cal.surface.user;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import net.norvoto.ws.cal.CalBundle;
import net.norvoto.ws.cal.logic.CalDisplayEvent;

/**
 * Single day cell drawn in the month grid. Shows up to three event chips and a "more" link. Double click creates a
 * new event on that day; a single click opens the day view.
 *
 * <p><b>Class description</b>:<br>
 * Calendar day cell.</p>
 *
 */
public class CalDayCell extends JPanel {

    /** Maximal number of chips visible directly in the cell. */
    private static final int MAX_VISIBLE = 3;

    /** Delay between click and single click action mapping. */
    private static final int SINGLE_CLICK_DELAY = 300;

    /** Resource bundle. */
    private static final ResourceBundle bundle = CalBundle.getResource();

    /** Today cell border. */
    private static final Border TODAY_BORDER = BorderFactory.createLineBorder(new Color(66, 133, 244), 2);

    /** Default cell border. */
    private static final Border PLAIN_BORDER = BorderFactory.createLineBorder(Color.lightGray);

    /** Listener. */
    private final CalDayCellListener listener;

    /** Day number. */
    private final JLabel dayLabel = new JLabel();

    /** Events chips container. */
    private final JPanel eventsPanel = new JPanel();

    /** Day date. */
    private Date date;

    /** Day events. */
    private List<CalDisplayEvent> events = Collections.emptyList();

    /** Pending single click timer (double click cancels it). */
    private Timer pendingSingleClick;

    /**
     * Constructor.
     *
     * @param listener listener.
     */
    public CalDayCell(CalDayCellListener listener) {
        this.listener = listener;

        setLayout(new BorderLayout());
        setBorder(PLAIN_BORDER);

        dayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        dayLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(dayLabel, BorderLayout.NORTH);

        eventsPanel.setLayout(new BoxLayout(eventsPanel, BoxLayout.Y_AXIS));
        eventsPanel.setOpaque(false);
        add(eventsPanel, BorderLayout.CENTER);

        MouseAdapter clickHandler = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks are ignored until setDay has set a date.
                if (CalDayCell.this.date == null) {
                    return;
                }
                // A double click delivers a click with count 1 and then one with count 2. The
                // first only starts a timer, so the second can cancel the day view before it
                // opens.
                if (e.getClickCount() == 1) {
                    // Delayed single click action - so a double click can cancel it.
                    if (pendingSingleClick != null) {
                        pendingSingleClick.stop();
                    }
                    // The date is captured now, so a setDay call during the delay does not change
                    // which day is opened.
                    final Date clicked = CalDayCell.this.date;
                    // 300 ms is roughly the span within which a second press counts as a double
                    // click; with a shorter delay the day view would open before the double click
                    // arrives.
                    pendingSingleClick = new Timer(SINGLE_CLICK_DELAY, ev -> listener.showDayView(clicked));
                    pendingSingleClick.setRepeats(false);
                    pendingSingleClick.start();
                } else if (e.getClickCount() == 2) {
                    // Double click immediately - resolve to new event.
                    if (pendingSingleClick != null) {
                        pendingSingleClick.stop();
                        pendingSingleClick = null;
                    }
                    listener.newEvent(CalDayCell.this.date);
                }
            }
        };
        addMouseListener(clickHandler);
        // The label sits on top of the panel and takes its own mouse events, so it needs the
        // handler too or clicks on the day number would be lost.
        dayLabel.addMouseListener(clickHandler);

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Set day.
     *
     * @param date         date.
     * @param currentMonth current month flag.
     * @param today        today flag.
     */
    public void setDay(Date date, boolean currentMonth, boolean today) {
        this.date = date;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        dayLabel.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        // deriveFont(int) sets the style only, so the size stays the same.
        dayLabel.setFont(dayLabel.getFont().deriveFont(today ? Font.BOLD : Font.PLAIN));
        dayLabel.setForeground(currentMonth ? Color.black : Color.gray);
        setBackground(currentMonth ? Color.white : new Color(245, 245, 245));
        setBorder(today ? TODAY_BORDER : PLAIN_BORDER);
    }

    /**
     * Set events.
     *
     * @param events events.
     */
    public void setEvents(List<CalDisplayEvent> events) {
        // The list is kept by reference and read again by the "more" label, so callers should not
        // change it afterwards.
        this.events = events == null ? Collections.<CalDisplayEvent> emptyList() : events;
        eventsPanel.removeAll();
        // For example, 5 events show 3 chips and a "more" label with the count 2.
        int shown = Math.min(MAX_VISIBLE, this.events.size());
        for (int i = 0; i < shown; i++) {
            eventsPanel.add(createChip(this.events.get(i)));
        }
        if (this.events.size() > MAX_VISIBLE) {
            eventsPanel.add(createMoreLabel(this.events.size() - MAX_VISIBLE));
        }
        // Without revalidate and repaint, replaced children would not be laid out or drawn again.
        eventsPanel.revalidate();
        eventsPanel.repaint();
    }

    /**
     * Create event chip.
     *
     * @param event event.
     * @return chip component.
     */
    private JComponent createChip(CalDisplayEvent event) {
        // An event without a color is drawn in gray, and its text color is chosen to match.
        final Color color = event.getColor() == null ? Color.gray : event.getColor();
        final Color fg = bestForeground(color);

        JPanel chip = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                // A copy is used so the antialiasing hint and color do not leak into the caller's
                // Graphics.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(color);
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);
                g2.dispose();
            }
        };
        // Not opaque, so the cell background shows around the rounded corners.
        chip.setOpaque(false);
        chip.setLayout(new BorderLayout());
        chip.setAlignmentX(Component.LEFT_ALIGNMENT);
        // A fixed 18 px height keeps BoxLayout from stretching chips to fill the cell, while the
        // width may grow.
        chip.setMaximumSize(new Dimension(Integer.MAX_VALUE, 18));

        JLabel label = new JLabel(" " + event.getName());
        label.setForeground(fg);
        label.setFont(label.getFont().deriveFont(label.getFont().getSize2D() - 1f));
        chip.add(label, BorderLayout.CENTER);

        // Events that are not native get a note that they cannot be edited here.
        chip.setToolTipText(event.isNative() ? event.getName() : event.getName() + " — " +
                bundle.getString("CAL_NOT_EDITABLE_HERE"));

        chip.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        chip.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                listener.openEvent(event);
            }
        });
        return chip;
    }

    /**
     * Create 'more' label.
     *
     * @param more amount of hidden events.
     * @return label.
     */
    private JLabel createMoreLabel(int more) {
        JLabel label = new JLabel(MessageFormat.format(bundle.getString("CAL_MORE"), more));
        label.setForeground(Color.darkGray);
        Font f = label.getFont();
        label.setFont(f.deriveFont(Font.ITALIC, f.getSize2D() - 1f));
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A copy is passed so the dialog is not affected when setEvents replaces the
                // cell's list.
                listener.showDay(date, new ArrayList<CalDisplayEvent>(events));
            }
        });
        return label;
    }

    /**
     * Best foreground color for the given background.
     *
     * @param background background.
     * @return foreground.
     */
    private static Color bestForeground(Color background) {
        // Weighted luminance from 0 to 1; for example the blue 66,133,244 gives about 0.58, which
        // is at most 0.6, so the text is white.
        double luminance = (0.299 * background.getRed() + 0.587 * background.getGreen() +
                0.114 * background.getBlue()) / 255.0;
        return luminance > 0.6 ? Color.black : Color.white;
    }

}
