/*
 * A table cell editor panel that pairs a barcode text field with a clear icon on its east side.
 * The constructor fills the field from the column's value and decides whether it is editable.
 * Clicking the icon empties the field and notifies the single registered listener, and hovering
 * swaps the icon. The panel passes focus requests and key bindings on to the field, and the
 * field's text is the editor's value.
 */
package net.norvoto.ws.datatable;

import icon.onebit.OnebitIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.swings.DocumentClipboardFilter;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.datatable.celleditor.DataCellEditorInterface;
import net.norvoto.ws.table.TableCellFormat;

public class BarcodeDataCellEditor extends JPanel implements
		MouseListener, DataCellEditorInterface, ActionListener {

	/**
	 * Assigned once in the constructor to a JTextField, which the casts in setDecoration and
	 * getCellEditorValue depend on.
	 */
	private final Component editor;
	/**
	 * Only one listener is held; setActionListener replaces it, and while it is null, clear and
	 * action events are dropped.
	 */
	private ActionListener listener;
	private JLabel cancel;

	public BarcodeDataCellEditor(final DataColumn col, boolean forList) {
		initComponents();
		cancel.addMouseListener(this);
		final JTextField field = new JTextField();
		field.setDocument(new BarcodeDocument());
		// A null column value shows as empty text; any non-String value fails this cast with a
		// ClassCastException.
		field.setText(col.getValue() == null ? "" : (String) col.getValue());
		// Editable if the column allows it or the editor is built for a list.
		field.setEditable(col.isFieldEditable() || forList);
		new DocumentClipboardFilter(field);
		editor = field;
		add(editor, BorderLayout.CENTER);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (editor instanceof SuperCombo) {
			((SuperCombo) editor).setSelectedItem(null);
		} else if (editor instanceof JTextField) {
			((JTextField) editor).setText("");
		}
		// The event source is this panel, not the text field, matching what actionPerformed sends.
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "action"));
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
			// The hover icon is swapped back in mouseExited.
			cancel.setIcon(OnebitIcon.get("onebit_33", 16));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() == cancel) {
			cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		}
	}

	private void initComponents() {

		cancel = new JLabel();

		setOpaque(false);
		setPreferredSize(new Dimension(280, 28));
		setLayout(new BorderLayout());

		cancel.setHorizontalAlignment(SwingConstants.CENTER);
		cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		cancel.setMaximumSize(new Dimension(32, 24));
		cancel.setMinimumSize(new Dimension(32, 24));
		cancel.setPreferredSize(new Dimension(32, 24));
		add(cancel, BorderLayout.EAST);
	}

	@Override
	public void setDecoration(TableCellFormat decoration) {
		if (decoration != null)
			((JTextField) editor).setHorizontalAlignment(decoration
					.getAlignment());
	}

	@Override
	public Object getCellEditorValue() {
		return ((JTextField) editor).getText();
	}

	@Override
	public void setFont(Font f) {
		// The JPanel constructor can call setFont before the final editor field is assigned, so
		// the null check is needed.
		if (editor != null)
			editor.setFont(f);
	};

	@Override
	public void actionPerformed(ActionEvent e) {
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "action"));
		}
	}

	@Override
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void addNotify() {
		super.addNotify();

		// Once the panel becomes displayable, focus moves to the field so typing reaches it.
		getEditorComponent().requestFocusInWindow();
	}

	/**
	 *  Forwards key bindings to the editor component.
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed) {
		Component c = getEditorComponent();

		if (c instanceof JComponent) {
			JComponent editorComp = (JComponent) c;

			// The field's bindings are looked up under the same condition the panel received, then
			// resolved to an action; the action runs with the field as its source.
			InputMap map = editorComp.getInputMap(condition);
			ActionMap am = editorComp.getActionMap();

			if (map != null && am != null && isEnabled()) {
				Object binding = map.get(ks);
				Action action = (binding == null) ? null : am.get(binding);

				if (action != null) {
					return SwingUtilities.notifyAction(action, ks, e, editorComp,
							e.getModifiers());
				}
			}
		}

		// Returning false when there is no binding, or the panel is disabled, reports the key as
		// unconsumed.
		return false;
	}

	@Override
	public boolean requestFocusInWindow() {
	    return (editor == null) ? super.requestFocusInWindow() : editor.requestFocusInWindow();
	}

	@Override
	public Component getEditorComponent() {
		return editor;
	}

}
