/*
 * Three grouped radio buttons show and set the orientation of the page format held by
 * PrintSettings. setSettings stores the settings and calls refresh, which selects the button that
 * matches the page format while this panel's action listener is detached. Clicking a button writes
 * the matching PageFormat constant back and fires a "change" action to listeners registered
 * through getActionListenerSet.
 */
package net.norvoto.ws.print;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.util.ResourceBundle;

import net.norvoto.swings.ActionListenerSet;

public class PaperOrientationSettingsPanel extends javax.swing.JPanel implements ActionListener {

	private static final ResourceBundle bundle = PrintBundle.getResource();

	/**
	 * Stays null until setSettings; actionPerformed uses it without a check.
	 */
	private PrintSettings settings;
	private final ActionListenerSet actionListenerSet;

	public PaperOrientationSettingsPanel() {
		initComponents();
		actionListenerSet = new ActionListenerSet(this);
		addActionListners();
	}

	public void setSettings(PrintSettings s) {
		settings = s;
		refresh();
	}

	public void refresh() {
		if (settings != null) {
			// Detached while the selection is synced from the page format, then reattached in the
			// same order as in the constructor.
			removeActionListener();
			// Each of PageFormat's three orientation constants has its own case.
			switch (settings.getPageFormat().getOrientation()) {
				case PageFormat.LANDSCAPE:
					landscape.setSelected(true);
					break;
				case PageFormat.PORTRAIT:
					portrait.setSelected(true);
					break;
				case PageFormat.REVERSE_LANDSCAPE:
					reversedLandscape.setSelected(true);
					break;
			}
			addActionListners();
		}
	}

	private void addActionListners() {
		portrait.addActionListener(this);
		landscape.addActionListener(this);
		reversedLandscape.addActionListener(this);
	}

	private void removeActionListener() {
		portrait.removeActionListener(this);
		landscape.removeActionListener(this);
		reversedLandscape.removeActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reads which button is selected rather than the event source; the button group keeps at
		// most one selected.
		if (portrait.isSelected()) {
			settings.getPageFormat().setOrientation(PageFormat.PORTRAIT);
		} else if (landscape.isSelected()) {
			settings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
		} else if (reversedLandscape.isSelected()) {
			settings.getPageFormat().setOrientation(PageFormat.REVERSE_LANDSCAPE);
		}
		actionListenerSet.fireActionPerformed("change");
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
  private void initComponents() {

    // Makes the three radio buttons mutually exclusive.
    buttonGroup1 = new javax.swing.ButtonGroup();
    portrait = new javax.swing.JRadioButton();
    landscape = new javax.swing.JRadioButton();
    reversedLandscape = new javax.swing.JRadioButton();
    portraitIcon = new javax.swing.JLabel();
    landscapeIcon = new javax.swing.JLabel();
    reversedLandscapeIcon = new javax.swing.JLabel();

    // Icons sit in column 0, aligned to the line end, and buttons in column 1, aligned to the line
    // start. Rows 0 to 2 hold portrait, landscape and reversed landscape.
    setLayout(new java.awt.GridBagLayout());

    buttonGroup1.add(portrait);
    portrait.setText(bundle.getString("PORTRAIT"));
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(portrait, gridBagConstraints);

    buttonGroup1.add(landscape);
    landscape.setText(bundle.getString("LANDSCAPE"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(landscape, gridBagConstraints);

    buttonGroup1.add(reversedLandscape);
    reversedLandscape.setText(bundle.getString("REVERSED_LANDSCAPE"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    add(reversedLandscape, gridBagConstraints);

    portraitIcon.setIcon(TangoIcon.get("actions/portrait", 32));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
    add(portraitIcon, gridBagConstraints);

    landscapeIcon.setIcon(TangoIcon.get("actions/landscape", 32));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
    add(landscapeIcon, gridBagConstraints);

    reversedLandscapeIcon.setIcon(TangoIcon.get("actions/reversed_landscape", 32));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
    add(reversedLandscapeIcon, gridBagConstraints);
  }


	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JRadioButton landscape;
	private javax.swing.JLabel landscapeIcon;
	private javax.swing.JRadioButton portrait;
	private javax.swing.JLabel portraitIcon;
	private javax.swing.JRadioButton reversedLandscape;
	private javax.swing.JLabel reversedLandscapeIcon;
}
