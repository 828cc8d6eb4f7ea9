/*
 * A combo of named paper sizes and two spinners for width and height edit the paper of the page
 * format held by PrintSettings. refresh finds the print service named by the settings, falling
 * back to the default one, fills the combo through PaperSizes, selects the stored paper name and
 * shows its size. Picking a name installs a copy of that paper with an even margin on all sides.
 * Editing a spinner resizes the paper and clears the stored name. Each path fires "change", and
 * listeners are detached around each update made by the code itself.
 */
package net.norvoto.ws.print;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.BoundsPopupMenuListener;

public class PaperSizeSettingsPanel extends javax.swing.JPanel implements ActionListener, ChangeListener {

	private static final ResourceBundle bundle = PrintBundle.getResource();

	private PrintSettings settings;
	/**
	 * Holds the print service chosen in refresh and resolves paper names to Paper objects.
	 */
	private final PaperSizes paperSizes = new PaperSizes();
	private final ActionListenerSet actionListenerSet;

	/**
	 * Creates new form PaperSizeSettingsPanel
	 */
	public PaperSizeSettingsPanel() {
		initComponents();
		// Gives the empty selection left after a spinner edit a readable label.
		size.setRenderer(new SizeListCellRenderer());
		size.addPopupMenuListener(new BoundsPopupMenuListener(true, false));

		width.setEditor(new JSpinner.NumberEditor(width, "###,###.#"));
		height.setEditor(new JSpinner.NumberEditor(height, "###,###.#"));

		actionListenerSet = new ActionListenerSet(this);

		// Registered only after the editors and the listener set exist.
		size.addActionListener(this);
		width.addChangeListener(this);
		height.addChangeListener(this);
	}

	private class SizeListCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(
				JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Null covers both a cleared selection and the display cell, which shows the selected
			// item.
			if ((value == null || "".equals(value)) && c instanceof JLabel) {
				((JLabel) c).setText(PrintBundle.getString("CUSTOM_SIZE"));
			}
			return c;
		}
	}

	public void setSettings(PrintSettings s) {
		settings = s;
		refresh();
	}

	public void refresh() {
		if (settings != null) {
			size.removeActionListener(this);
			// Lists every service. A null printer name in the settings matches none, so the
			// default service is used.
			PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
			PrintService service = null;
			for (PrintService s : printServices) {
				if (Objects.equals(s.getName(), settings.getPrinter())) {
					service = s;
					break;
				}
			}
			if (service == null) {
				service = PrintServiceLookup.lookupDefaultPrintService();
			}
			paperSizes.setPrintService(service);
			// The model is rebuilt on every refresh, so the list follows the current printer.
			size.setModel(new DefaultComboBoxModel<>(paperSizes.getAvailablePaperSizes()));

			String paperName = settings.getPaper();
			// An empty name counts as no selection, so the combo shows the custom-size label.
			size.setSelectedItem(paperName == null || paperName.isEmpty() ? null : paperName);
			if (paperName != null && !paperName.isEmpty()) {
				// A named paper takes its size from the service's list, not from the page format;
				// a null result leaves the spinners unchanged.
				setPaperDimensions(paperSizes.getSelectedPaper(paperName));
			} else {
				setPaperDimensions(settings.getPageFormat().getPaper());
			}

			size.addActionListener(this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == size) {
			String paperName = (String) size.getSelectedItem();
			if (paperName != null) {
				// Cloned so that setImageableArea does not change the Paper held by paperSizes.
				Paper p = (Paper) paperSizes.getSelectedPaper(paperName).clone();
				double margin = PrintSettings.getMarginForPaper(p);
				// The same margin goes on every side: with a margin of 36 on 595 × 842, the area
				// is (36, 36, 523, 770).
				p.setImageableArea(margin, margin, p.getWidth() - margin * 2d, p.getHeight() - margin * 2d);
				settings.setPaper(paperName);
				settings.getPageFormat().setPaper(p);
				setPaperDimensions(p);
				actionListenerSet.fireActionPerformed("change");
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		PageFormat pf = settings.getPageFormat();
		Paper p = (Paper) pf.getPaper().clone();
		// Spinner values are multiplied by 72/25.4, so 210 becomes about 595.3. The cast needs the
		// Double values the models hold.
		p.setSize((double)width.getValue()*2.8346456692913386d, (double)height.getValue()*2.8346456692913386d);
		double margin = PrintSettings.getMarginForPaper(p);
		p.setImageableArea(margin, margin, p.getWidth() - margin * 2d, p.getHeight() - margin * 2d);
		pf.setPaper(p);
		// A null name marks a custom size, which refresh shows as no selection.
		settings.setPaper(null);
		settings.setPageFormat(pf);
		// Detached so clearing the selection does not run actionPerformed; reattached straight
		// after.
		size.removeActionListener(this);
		size.setSelectedItem(null);
		size.addActionListener(this);
		actionListenerSet.fireActionPerformed("change");
	}

	/**
	 * Divides by 72/25.4 to get spinner units. Change listeners are detached so the writes do not
	 * reach stateChanged and resize the paper again. A null paper leaves both spinners as they
	 * are.
	 */
	private void setPaperDimensions(Paper p) {
		if (p != null) {
			width.removeChangeListener(this);
			height.removeChangeListener(this);
				width.setValue(p.getWidth() / 2.8346456692913386d);
				height.setValue(p.getHeight() / 2.8346456692913386d);
			width.addChangeListener(this);
			height.addChangeListener(this);
		}
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
  private void initComponents() {

    size = new javax.swing.JComboBox<>();
    width = new javax.swing.JSpinner();
    height = new javax.swing.JSpinner();
    x = new javax.swing.JLabel();
    unit = new javax.swing.JLabel();

    // One row holds the combo (weight 0.5), the width spinner, "x", the height spinner and the
    // unit label, in columns 0 to 4.
    setLayout(new java.awt.GridBagLayout());

    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
    add(size, gridBagConstraints);

    width.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
    width.setMinimumSize(new java.awt.Dimension(70, 28));
    width.setPreferredSize(new java.awt.Dimension(70, 28));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
    add(width, gridBagConstraints);

    height.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
    height.setMinimumSize(new java.awt.Dimension(70, 28));
    height.setPreferredSize(new java.awt.Dimension(70, 28));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
    add(height, gridBagConstraints);

    x.setText("x");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
    add(x, gridBagConstraints);

    unit.setText(bundle.getString("PRINTOUT_UNIT")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    add(unit, gridBagConstraints);
  }


	private javax.swing.JSpinner height;
	private javax.swing.JComboBox size;
	private javax.swing.JLabel unit;
	private javax.swing.JSpinner width;
	private javax.swing.JLabel x;
}
