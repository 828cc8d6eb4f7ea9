package net.norvoto.ws.units;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JPanel;

import net.norvoto.swings.DateChooser;

/**
 * Panel for entering one date through a date chooser; disabling the panel disables the chooser.
 */
public class DateEditor extends JPanel {

	private final DateChooser chooser;

	public DateEditor() {
		setOpaque(false);
		setLayout(new BorderLayout());
		chooser = new DateChooser();
		chooser.setMinimumSize(new Dimension(150, 28));
		chooser.setPreferredSize(new Dimension(150, 28));
		add(chooser, BorderLayout.CENTER);
	}

	public void setDate(Date date) {
		chooser.setDate(date);
	}

	public Date getDate() {
		return chooser.getDate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		chooser.setEnabled(enabled);
	}
}
