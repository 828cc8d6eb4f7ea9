package net.norvoto.ws.invoice.surface.user;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.DateChooser;

/**
 * Időszak választó: kezdő és záró nap. A záró nap egész napja az időszakhoz tartozik; üres
 * mező esetén az időszak abban az irányban nyitott.
 */
public class InvoicePeriodChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
	private final DateChooser start = new DateChooser();
	private final DateChooser end = new DateChooser();
	private Date minimalDate;

	public InvoicePeriodChooser() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		start.setEmpty();
		end.setEmpty();
		add(start);
		add(new JLabel("-"));
		add(end);
		start.addActionListener(e -> actionListenerSet.fireActionPerformed("change"));
		end.addActionListener(e -> actionListenerSet.fireActionPerformed("change"));
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * Dates before this are not offered; a start before it is read as this date.
	 */
	public void setMinimalDate(Date minimalDate) {
		this.minimalDate = minimalDate;
		start.setStart(minimalDate);
		end.setStart(minimalDate);
	}

	/**
	 * The first moment of the start day, null when not given.
	 */
	public Date getStart() {
		Date d = start.getDate();
		if (d == null) {
			return minimalDate;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date s = c.getTime();
		return minimalDate != null && s.before(minimalDate) ? minimalDate : s;
	}

	/**
	 * The last moment of the end day, null when not given.
	 */
	public Date getEnd() {
		Date d = end.getDate();
		if (d == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}
}
