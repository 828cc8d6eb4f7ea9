package net.norvoto.ws.invoice.surface.nav;

import icon.general.GeneralIcon;

import java.awt.FlowLayout;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

/**
 * Chooses the month of the monthly data service that replaces the cash register (PTGSZLAH);
 * the previous month by default.
 */
public class PTGSZLAHDialog extends DialogPanel implements Initializer {

	private static final long serialVersionUID = 1L;

	private static final String[] MONTHS = { "január", "február", "március", "április", "május", "június", "július",
			"augusztus", "szeptember", "október", "november", "december" };

	private final JSpinner year = new JSpinner(new SpinnerNumberModel(2000, 2000, 2100, 1));
	private final JComboBox<String> month = new JComboBox<>(MONTHS);

	public PTGSZLAHDialog() {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel("Időszak:"));
		year.setEditor(new JSpinner.NumberEditor(year, "0"));
		add(year);
		add(month);
	}

	@Override
	public void initialize() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		year.setValue(c.get(Calendar.YEAR));
		month.setSelectedIndex(c.get(Calendar.MONTH));
	}

	@Override
	public void deinitialize() {
	}

	private Calendar first() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set((Integer) year.getValue(), month.getSelectedIndex(), 1);
		return c;
	}

	/** The first moment of the chosen month. */
	public Timestamp getStart() {
		return new Timestamp(first().getTimeInMillis());
	}

	/** The first moment of the month after. */
	public Timestamp getEnd() {
		Calendar c = first();
		c.add(Calendar.MONTH, 1);
		return new Timestamp(c.getTimeInMillis());
	}

	@Override
	public String getTitle() {
		return "Havi adatszolgáltatás pénztárgép kiváltására";
	}

	@Override
	public Icon getLogo() {
		return GeneralIcon.get("hungarian_crest", 48);
	}
}
