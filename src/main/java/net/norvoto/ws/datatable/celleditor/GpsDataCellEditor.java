/*
 * Edits a GPS coordinate cell as two decimal spinners, latitude and longitude, with a clear label
 * and a button that opens the current point in a browser. Both spinners start from the column's
 * GpsCoordinates value, or empty when it is null, and both text fields verify input against the
 * column's minimum and maximum. getCellEditorValue rounds each number to six decimals and returns
 * a pair only when both are set. Ctrl+V with a coordinate string fills both spinners at once, and
 * forwarded key bindings and initial focus go to the latitude field.
 */
package net.norvoto.ws.datatable.celleditor;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.swings.MultiSeparatorNumberEditor;
import net.norvoto.swings.SpinnerWrapper;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTableBundle;
import net.norvoto.ws.format.GpsCoordinates;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.swings.TextFieldNumberInputVerifier;
import net.norvoto.ws.table.TableCellFormat;

public class GpsDataCellEditor extends JPanel implements MouseListener, DataCellEditorInterface, ActionListener, KeyListener {

	private final JSpinner latitude;

	/**
	 * Values are set and read through this wrapper, which takes null for an empty field, while the
	 * spinner model itself starts at 0.
	 */
	private final SpinnerWrapper latitudeWrapper;

	private final JSpinner longitude;

	private final SpinnerWrapper longitudeWrapper;

	private ActionListener listener;

	/**
	 * Cleared by the first key release, so keyReleased ignores the first Enter or Escape released
	 * after creation.
	 */
	private boolean firstEnter = true;

	public GpsDataCellEditor(DataColumn col) {
		initComponents();

		GpsCoordinates coordinates = (GpsCoordinates) col.getValue();
		// A null column value leaves both fields empty rather than at zero.
		BigDecimal latitudeValue = coordinates == null ? null : coordinates.latitude;
		BigDecimal longitudeValue = coordinates == null ? null : coordinates.longitude;

		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.setOpaque(false);

		JLabel label = new JLabel(DataTableBundle.getString("LATITUDE_ABBREVIATION"));
		p.add(label);

		// latitude
		this.latitude = new JSpinner();
		latitude.setMinimumSize(new Dimension(100, 0));
		latitude.setPreferredSize(new Dimension(100, 26));

		// The model has no bounds, so the allowed range comes only from the input verifier below;
		// the arrows step by 1.
		ExtraSpinnerNumberModel model = new ExtraSpinnerNumberModel(0d, null, null, 1D);
		latitude.setModel(model);

		JSpinner.DefaultEditor spinnerEditor = new MultiSeparatorNumberEditor(latitude, "0.000000", true, new char[]{'.', ','});
		spinnerEditor.getTextField().setHorizontalAlignment(SwingConstants.LEFT);
		spinnerEditor.getTextField().setInputVerifier(new TextFieldNumberInputVerifier(
			(BigDecimal) col.getMinimum(), (BigDecimal) col.getMaximum()));
		// Handles paste and moves focus on Enter or Tab; see LatitudeKeyListener.
		spinnerEditor.getTextField().addKeyListener(new LatitudeKeyListener());

		latitude.setEditor(spinnerEditor);
		latitudeWrapper = new SpinnerWrapper(latitude);
		latitudeWrapper.setValue(latitudeValue == null ? null : latitudeValue.doubleValue());

		// FlowLayout ignores the BorderLayout constraint, so each spinner simply follows its label
		// in add order.
		p.add(latitude, BorderLayout.CENTER);

		p.add(new JLabel(DataTableBundle.getString("LONGITUDE_ABBREVIATION")));

		// longitude
		this.longitude = new JSpinner();
		longitude.setMinimumSize(new Dimension(100, 0));
		longitude.setPreferredSize(new Dimension(100, 26));

		model = new ExtraSpinnerNumberModel(0d, null, null, 1D);
		longitude.setModel(model);

		spinnerEditor = new MultiSeparatorNumberEditor(longitude, "0.000000", true, new char[]{'.', ','});
		spinnerEditor.getTextField().setHorizontalAlignment(SwingConstants.LEFT);
		spinnerEditor.getTextField().addKeyListener(new LongitudeKeyListener());
		// Unlike latitude, the longitude listener consumes only a parsed paste and does not move focus.
		spinnerEditor.getTextField().setInputVerifier(
			new TextFieldNumberInputVerifier((BigDecimal) col.getMinimum(), (BigDecimal) col.getMaximum()));
		longitude.setEditor(spinnerEditor);
		longitudeWrapper = new SpinnerWrapper(longitude);
		longitudeWrapper.setValue(longitudeValue == null ? null : longitudeValue.doubleValue());

		p.add(longitude, BorderLayout.CENTER);

		// open in browser button
		openMap = new JButton();
		openMap.setMinimumSize(new Dimension(24, 24));
		openMap.setPreferredSize(new Dimension(24, 24));
		openMap.setMaximumSize(new Dimension(24, 24));
		openMap.setIcon(TangoIcon.get("apps/internet-web-browser", 16));
		openMap.addActionListener(new OpenInBrowserListener());

		p.add(openMap);
		add(p, BorderLayout.CENTER);

		new AutoSelector(new Component[]{latitude, longitude});
		cancel.addMouseListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Clearing latitude alone empties the cell, because getCellEditorValue returns null when
		// either part is missing; the listener is then notified.
		if (e.getSource() == cancel) {
			latitudeWrapper.setValue(null);
			if (this.listener != null) {
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() == cancel) {
			cancel.setIcon(OnebitIcon.get("onebit_33", 16));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() == cancel) {
			cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		}
	}

	@Override
	public void setDecoration(TableCellFormat decoration) {
		// Only the latitude field takes the alignment.
		if (decoration != null) {
			((JSpinner.DefaultEditor) latitude.getEditor()).getTextField().setHorizontalAlignment(decoration.getAlignment());
		}
	}

	@Override
	public Object getCellEditorValue() {
		// Each part must be a Double; anything else, including an empty field, counts as missing.
		// Rounding is HALF_UP to six decimals, so 48.1234565 becomes 48.123457 and 16.3 becomes
		// 16.300000.
		Object latitudeValue = this.latitudeWrapper.getValue();
		latitudeValue = latitudeValue instanceof Double ? BigDecimal.valueOf((Double) latitudeValue)
				 .setScale(6, RoundingMode.HALF_UP) : null;

		Object longitudeValue = longitudeWrapper.getValue();
		longitudeValue = longitudeValue instanceof Double ? BigDecimal.valueOf((Double) longitudeValue)
				 .setScale(6, RoundingMode.HALF_UP) : null;

		if (latitudeValue == null || longitudeValue == null) {
			return null;
		}

		return new GpsCoordinates((BigDecimal) latitudeValue, (BigDecimal) longitudeValue);
	}

	@Override
	public boolean requestFocusInWindow() {
		// Focus requests on this panel are passed to the latitude text field.
		if (latitude.getEditor() != null) {
			return ((JSpinner.DefaultEditor) latitude.getEditor()).getTextField().requestFocusInWindow();
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.listener != null) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
		}
	}

	@Override
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// An empty clipboard or text that GpsCoordinates.valueOf cannot parse leaves the key
		// unconsumed, so the ordinary paste still runs; a parsed pair fills both fields.
		if (e.getKeyCode() == KeyEvent.VK_V && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			String s = ClipboardTools.getText();
			if (s.isEmpty()) {
				return;
			}

			GpsCoordinates coordinates = GpsCoordinates.valueOf(s);
			if (coordinates == null) {
				return;
			}

			this.latitudeWrapper.setValue(coordinates.latitude.doubleValue());
			this.longitudeWrapper.setValue(coordinates.longitude.doubleValue());

			e.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// The first release is skipped because the key that opened the editor may be released
		// here; later Enter or Escape releases notify the listener.
		if (!firstEnter && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
		}
		firstEnter = false;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Moves focus to the latitude field as soon as the editor is shown.
		getEditorComponent().requestFocusInWindow();
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Keystrokes delivered to this panel are replayed through the latitude field's input and
		// action maps; false leaves unbound keys to the caller.
		Component c = getEditorComponent();
		if (c instanceof JComponent) {
			JComponent editorComp = (JComponent) c;
			InputMap map = editorComp.getInputMap(condition);
			ActionMap am = editorComp.getActionMap();
			if (map != null && am != null && isEnabled()) {
				Object binding = map.get(ks);
				Action action = (binding == null) ? null : am.get(binding);
				if (action != null) {
					return SwingUtilities.notifyAction(action, ks, e, editorComp, e.getModifiers());
				}
			}
		}
		return false;
	}

	@Override
	public Component getEditorComponent() {
		// Always the latitude text field, so forwarded keys and initial focus land there.
		return ((JSpinner.DefaultEditor) latitude.getEditor()).getTextField();
	}

	private void initComponents() {

		cancel = new javax.swing.JLabel();

		setOpaque(false);
		setPreferredSize(new java.awt.Dimension(200, 28));
		setLayout(new java.awt.BorderLayout());

		cancel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		cancel.setMaximumSize(new java.awt.Dimension(32, 24));
		cancel.setMinimumSize(new java.awt.Dimension(32, 24));
		cancel.setPreferredSize(new java.awt.Dimension(32, 24));
		// The clear label sits at the east edge, and the constructor places the spinner row in the
		// center.
		add(cancel, java.awt.BorderLayout.EAST);
	}

	private class LatitudeKeyListener extends KeyAdapter {

		public LatitudeKeyListener() {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			// Ctrl+V reads the whole clipboard as a coordinate pair. An empty clipboard falls
			// through to the normal paste; unparseable text clears both spinners and is consumed,
			// so nothing is pasted; a parsed pair fills both and moves focus to longitude.
			if (e.getKeyCode() == KeyEvent.VK_V && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
				String s = ClipboardTools.getText();
				if (s.isEmpty()) {
					return;
				}

				GpsCoordinates coordinates = GpsCoordinates.valueOf(s);
				if (coordinates == null) {
					latitude.setValue(null);
					longitude.setValue(null);
					e.consume();
					return;
				}

				latitude.setValue(coordinates.latitude.doubleValue());
				longitude.setValue(coordinates.longitude.doubleValue());

				((MultiSeparatorNumberEditor) longitude.getEditor()).getTextField().requestFocusInWindow();
				e.consume();
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
				((MultiSeparatorNumberEditor) longitude.getEditor()).getTextField().requestFocusInWindow();
				// Consuming the key keeps the latitude field's own bindings for Enter or Tab from
				// running after focus has moved.
				e.consume();
			}
		}
	}

	private class LongitudeKeyListener extends KeyAdapter {

		public LongitudeKeyListener() {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_V && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
				String s = ClipboardTools.getText();
				if (s.isEmpty()) {
					return;
				}

				GpsCoordinates coordinates = GpsCoordinates.valueOf(s);
				if (coordinates == null) {
					return;
				}

				latitude.setValue(coordinates.latitude.doubleValue());
				longitude.setValue(coordinates.longitude.doubleValue());
				e.consume();
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
			}
		}
	}

	private class OpenInBrowserListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Works from the rounded value, so nothing opens unless both fields hold a number.
			GpsCoordinates coordinates = (GpsCoordinates) getCellEditorValue();
			if (coordinates != null) {
				Tools.openGpsCoordinatesInBrowser(coordinates.latitude, coordinates.longitude);
			}
		}
	}

	private final JButton openMap;

	private javax.swing.JLabel cancel;
}
