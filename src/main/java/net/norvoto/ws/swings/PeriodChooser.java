package net.norvoto.ws.swings;

import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.norvoto.ws.WsBundle;

/**
 * Chooses a length of time as days, hours and minutes. The period is handed over in
 * milliseconds, or as a {@link Date} holding that many milliseconds; all fields empty means no
 * period (null).
 */
public class PeriodChooser extends JPanel {

	private static final long MINUTE = 60L * 1000L;
	private static final long HOUR = 60L * MINUTE;
	private static final long DAY = 24L * HOUR;

	private final JTextField days = new JTextField(4);
	private final JTextField hours = new JTextField(3);
	private final JTextField minutes = new JTextField(3);

	public PeriodChooser() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		days.setHorizontalAlignment(JTextField.RIGHT);
		hours.setHorizontalAlignment(JTextField.RIGHT);
		minutes.setHorizontalAlignment(JTextField.RIGHT);
		add(days);
		add(new JLabel(WsBundle.getString("DAY")));
		add(hours);
		add(new JLabel(WsBundle.getString("HOUR")));
		add(minutes);
		add(new JLabel(WsBundle.getString("MINUTE")));
	}

	public JTextField getFirstTextField() {
		return days;
	}

	public void setPeriod(Date period) {
		if (period == null) {
			days.setText("");
			hours.setText("");
			minutes.setText("");
		} else {
			setPeriod(period.getTime());
		}
	}

	public void setPeriod(long period) {
		days.setText(String.valueOf(period / DAY));
		hours.setText(String.valueOf((period % DAY) / HOUR));
		minutes.setText(String.valueOf((period % HOUR) / MINUTE));
	}

	/**
	 * @return the period, or null when no field holds a value
	 */
	public Date getPeriod() {
		if (days.getText().trim().isEmpty() && hours.getText().trim().isEmpty() && minutes.getText().trim().isEmpty()) {
			return null;
		}
		return new Date(getLongPeriod());
	}

	/**
	 * @return the period in milliseconds; empty or unreadable fields count as 0
	 */
	public long getLongPeriod() {
		return value(days) * DAY + value(hours) * HOUR + value(minutes) * MINUTE;
	}

	private static long value(JTextField field) {
		try {
			return Long.parseLong(field.getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		days.setEnabled(enabled);
		hours.setEnabled(enabled);
		minutes.setEnabled(enabled);
	}
}
