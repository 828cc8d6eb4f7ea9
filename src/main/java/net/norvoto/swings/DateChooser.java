package net.norvoto.swings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dátumválasztó: szövegmező a dátumnak és egy gomb, ami naptárat nyit. A dátum változásáról
 * "dateChanged" eseményt küld. Üres mező = nincs dátum (null). A napon belüli időpontot a
 * választás megtartja.
 */
public class DateChooser extends JPanel {

    private final JTextField textField = new JTextField(10);
    private final JButton button = new JButton();
    private final JPopupMenu popup = new JPopupMenu();
    private final MonthPanel monthPanel;
    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
    private Date date;
    private Date start;
    private Date end;
    private boolean actionByTextChange = false;
    private boolean updatingText = false;

    public DateChooser() {
        setLayout(new BorderLayout());
        textField.setHorizontalAlignment(SwingConstants.CENTER);
        button.setIcon(new TextIcon("\u25BE", textField.getFont().deriveFont(Font.BOLD, 14f), Color.darkGray));
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setFocusable(false);
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);

        monthPanel = new MonthPanel() {
            @Override
            protected void daySelected(Date day) {
                popup.setVisible(false);
                commit(withTimeOf(day, date), true);
                textField.requestFocusInWindow();
            }
        };
        popup.add(monthPanel);

        button.addActionListener(e -> {
            if (popup.isVisible()) {
                popup.setVisible(false);
            } else if (textField.isEnabled()) {
                commitText();
                monthPanel.setRange(start, end);
                monthPanel.show(date == null ? new Date() : date, date);
                popup.show(this, 0, getHeight());
            }
        });
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    commitText();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN && e.isAltDown()) {
                    button.doClick();
                }
            }
        });
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    commitText();
                }
            }
        });
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public Date getDate() {
        return date == null ? null : new Date(date.getTime());
    }

    /** Beállítja a dátumot; ha változott, "dateChanged" eseményt küld. */
    public void setDate(Date d) {
        commit(d == null ? null : new Date(d.getTime()), true);
    }

    /** Kiüríti a mezőt esemény nélkül. */
    public void setEmpty() {
        date = null;
        showText();
    }

    /** A választható legkorábbi nap (null: nincs korlát). */
    public void setStart(Date start) {
        this.start = start;
    }

    /** A választható legkésőbbi nap (null: nincs korlát). */
    public void setEnd(Date end) {
        this.end = end;
    }

    public JTextField getTextField() {
        return textField;
    }

    /** true: gépelés közben minden érvényes dátum azonnal átveszi az értéket ("textChanged"). */
    public void setActionByTextChange(boolean actionByTextChange) {
        this.actionByTextChange = actionByTextChange;
    }

    public boolean isPopupVisible() {
        return popup.isVisible();
    }

    public void addActionListener(ActionListener l) {
        actionListenerSet.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        actionListenerSet.removeActionListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    @Override
    public boolean requestFocusInWindow() {
        return textField.requestFocusInWindow();
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        textField.setToolTipText(text);
    }

    private void commit(Date d, boolean fire) {
        boolean changed = d == null ? date != null : !d.equals(date);
        date = d;
        showText();
        if (changed && fire) {
            actionListenerSet.fireActionPerformed("dateChanged");
        }
    }

    void commitText() {
        String s = textField.getText().trim();
        if (s.isEmpty()) {
            commit(null, true);
            return;
        }
        Date d = parse(s);
        if (d == null || !inRange(d)) {
            showText();
        } else {
            commit(withTimeOf(d, date), true);
        }
    }

    private void textChanged() {
        if (updatingText || !actionByTextChange) {
            return;
        }
        String s = textField.getText().trim();
        Date d = s.isEmpty() ? null : parse(s);
        if ((s.isEmpty() || d != null) && (d == null || inRange(d))) {
            Date n = d == null ? null : withTimeOf(d, date);
            if (n == null ? date != null : !n.equals(date)) {
                date = n;
                actionListenerSet.fireActionPerformed("textChanged");
            }
        }
    }

    private void showText() {
        updatingText = true;
        try {
            textField.setText(date == null ? "" : format(date));
        } finally {
            updatingText = false;
        }
    }

    private boolean inRange(Date d) {
        return (start == null || !dayOf(d).before(dayOf(start))) && (end == null || !dayOf(d).after(dayOf(end)));
    }

    static String format(Date d) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(d);
    }

    /** A rövid és közepes helyi formát, valamint az éééé.hh.nn és éééé-hh-nn formát fogadja el. */
    static Date parse(String s) {
        DateFormat[] formats = {
            DateFormat.getDateInstance(DateFormat.SHORT),
            DateFormat.getDateInstance(DateFormat.MEDIUM),
            new SimpleDateFormat("yyyy.MM.dd"),
            new SimpleDateFormat("yyyy. MM. dd"),
            new SimpleDateFormat("yyyy-MM-dd"),
            new SimpleDateFormat("yyyyMMdd")
        };
        for (DateFormat f : formats) {
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && s.substring(pos.getIndex()).replace(".", "").trim().isEmpty()) {
                return d;
            }
        }
        return null;
    }

    /** A nap dátuma a minta napon belüli idejével (minta nélkül éjfél). */
    static Date withTimeOf(Date day, Date sample) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        if (sample != null) {
            Calendar t = Calendar.getInstance();
            t.setTime(sample);
            c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
            c.set(Calendar.SECOND, t.get(Calendar.SECOND));
            c.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
        }
        return c.getTime();
    }

    static Date dayOf(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Egy hónap napjai rácsban, lapozó gombokkal. A kiválasztott napot daySelected kapja meg
     * (éjféli időponttal).
     */
    static class MonthPanel extends JPanel {

        private final JLabel title = new JLabel("", SwingConstants.CENTER);
        private final JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));
        private final Calendar month = Calendar.getInstance();
        private Date selected;
        private Date min;
        private Date max;

        MonthPanel() {
            setLayout(new BorderLayout(0, 4));
            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            JButton prev = new JButton("\u25C0");
            JButton next = new JButton("\u25B6");
            JButton today = new JButton("Ma");
            for (JButton b : new JButton[] { prev, next, today }) {
                b.setMargin(new Insets(1, 4, 1, 4));
                b.setFocusable(false);
            }
            prev.addActionListener(e -> {
                month.add(Calendar.MONTH, -1);
                fill();
            });
            next.addActionListener(e -> {
                month.add(Calendar.MONTH, 1);
                fill();
            });
            today.addActionListener(e -> {
                Date d = dayOf(new Date());
                if ((min == null || !d.before(dayOf(min))) && (max == null || !d.after(dayOf(max)))) {
                    daySelected(d);
                }
            });
            title.setFont(title.getFont().deriveFont(Font.BOLD));
            JPanel head = new JPanel(new BorderLayout());
            head.setOpaque(false);
            head.add(prev, BorderLayout.WEST);
            head.add(title, BorderLayout.CENTER);
            head.add(next, BorderLayout.EAST);
            add(head, BorderLayout.NORTH);
            add(days, BorderLayout.CENTER);
            JPanel foot = new JPanel(new BorderLayout());
            foot.add(today, BorderLayout.CENTER);
            add(foot, BorderLayout.SOUTH);
        }

        void setRange(Date min, Date max) {
            this.min = min;
            this.max = max;
        }

        void show(Date shown, Date selected) {
            this.selected = selected == null ? null : dayOf(selected);
            month.setTime(dayOf(shown));
            month.set(Calendar.DAY_OF_MONTH, 1);
            fill();
        }

        private void fill() {
            days.removeAll();
            title.setText(month.get(Calendar.YEAR) + ". " + new DateFormatSymbols().getMonths()[month.get(Calendar.MONTH)]);
            String[] names = new DateFormatSymbols().getShortWeekdays();
            int first = month.getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                JLabel l = new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER);
                l.setForeground(Color.gray);
                days.add(l);
            }
            Calendar c = (Calendar) month.clone();
            int offset = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
            for (int i = 0; i < offset; i++) {
                days.add(new JLabel());
            }
            Date today = dayOf(new Date());
            int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= count; i++) {
                c.set(Calendar.DAY_OF_MONTH, i);
                final Date d = c.getTime();
                JButton b = new JButton(String.valueOf(i));
                b.setMargin(new Insets(1, 1, 1, 1));
                b.setFocusable(false);
                b.setEnabled((min == null || !d.before(dayOf(min))) && (max == null || !d.after(dayOf(max))));
                if (d.equals(selected)) {
                    b.setFont(b.getFont().deriveFont(Font.BOLD));
                    b.setForeground(Color.blue.darker());
                } else if (d.equals(today)) {
                    b.setForeground(Color.red.darker());
                }
                b.addActionListener(e -> {
                    selected = d;
                    daySelected(d);
                });
                days.add(b);
            }
            revalidate();
            repaint();
            if (getParent() instanceof JPopupMenu && getParent().isVisible()) {
                ((JPopupMenu) getParent()).pack();
            }
        }

        protected void daySelected(Date day) {
        }
    }
}
