/*
 * A combo box lists every PageSizeCorrection in TYPES order and keeps the correction held by
 * PrintSettings in step with it. refresh selects the stored correction with the listener set's
 * actions turned off. A user selection stores the chosen correction and fires "change".
 */
package net.norvoto.ws.print;

import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.swings.ActionListenerSet;

public class PaperSizeCorrectionChooser extends JComboBox {

	private PrintSettings settings;
	/**
	 * A field initializer, so the set exists before the constructor registers the listener.
	 */
	private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);

	public PaperSizeCorrectionChooser() {
		super();
		setModel(new DefaultComboBoxModel<>(PageSizeCorrection.TYPES.toArray()));
		// JComboBox is itself an ActionListener, so this sends the box's own selection events to
		// the overridden actionPerformed.
		addActionListener(this);
	}

	public void setSettings(PrintSettings s) {
		settings = s;
		refresh();
	}

	public void refresh() {
		if (settings != null) {
			// setSelectedItem makes JComboBox fire an action event, so actionPerformed still runs
			// and writes the same correction back. Actions on the listener set are switched off
			// around it.
			actionListenerSet.setActionsEnabled(false);
			setSelectedItem(settings.getCorrection());
			actionListenerSet.setActionsEnabled(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because the model is built only from TYPES.
		settings.setCorrection((PageSizeCorrection) getSelectedItem());
		actionListenerSet.fireActionPerformed("change");
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}
}
