/*
 * Edits a yes/no cell as a non-editable combo with an empty entry and two localized labels,
 * mapping the column's Integer 1 or 0 to those labels and back again in getCellEditorValue. A
 * cancel label on the east side clears the selection. Both a cancel click and any combo action
 * notify the single listener passed to setActionListener. Key bindings aimed at the panel are
 * replayed against the combo, and the combo asks for focus once the panel joins a displayable
 * hierarchy.
 */
package net.norvoto.ws.datatable.celleditor;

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
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTableBundle;
import net.norvoto.ws.table.TableCellFormat;

public class BooleanDataCellEditor extends JPanel implements MouseListener,
		DataCellEditorInterface, ActionListener{
	
	/**
	 * Localized labels read once from the data table bundle; they are matched with equals both
	 * when the initial item is chosen and when the edited value is decoded.
	 */
	private final String YES;
	private final String NO;
	private final SuperCombo editor;
	private ActionListener listener;
	private JLabel cancel;

	public BooleanDataCellEditor(DataColumn col) {
		ResourceBundle bundle = DataTableBundle.getResource();
		YES = bundle.getString("DATA_TABLE_YES");
		NO = bundle.getString("DATA_TABLE_NO");
		
		this.initComponents();
		
		cancel.addMouseListener(this);
		
		this.editor = new SuperCombo();
		editor.setEditable(false);
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		model.addElement("");
		model.addElement(YES);
		model.addElement(NO);
		model.setSelectedItem(null);
		editor.setModel(model);
		// Any value other than 1 or 0, null included, selects the empty entry, so a null cell
		// opens blank rather than as NO.
		Integer v = (Integer)col.getValue();
		if(Integer.valueOf(1).equals(v))
			editor.setSelectedItem(YES);
		else if(Integer.valueOf(0).equals(v))
			editor.setSelectedItem(NO);
		else
			editor.setSelectedItem("");
		this.add(editor, BorderLayout.CENTER);

		editor.addActionListener(this);
		
	}

	/**
	 * This listener is registered only on the cancel label, so no source check is needed. Clearing
	 * the selection to null makes getCellEditorValue return null, and the listener is then fired
	 * so the empty value can be committed.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		editor.setSelectedItem(null);
		if(listener != null){
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
		}
		
	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {
		if(e.getSource() == this.cancel){
			cancel.setIcon(OnebitIcon.get("onebit_33", 16));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if(e.getSource() == this.cancel){
			cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		}
	}

	private void initComponents() {
		cancel = new JLabel();

		this.setOpaque(false);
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
		if(decoration != null){
			((JLabel)editor.getRenderer()).setHorizontalAlignment(decoration.getAlignment());
		}
	}

	/**
	 * Decodes the combo's edited text: YES gives 1, NO gives 0, and the empty entry or a cleared
	 * selection gives null.
	 */
	@Override
	public Object getCellEditorValue() {
		String v = editor.getEditedValue();
		if(YES.equals(v))
			return 1;
		else if(NO.equals(v))
			return 0;
		else
			return null;
	}

	@Override
	public void setFont(Font f) {
		if(editor != null)
			editor.setFont(f);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(this.listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
	}

	@Override
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Focus is requested here because the combo can only take it after the panel has been added to
	 * a displayable hierarchy.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		this.getEditorComponent().requestFocusInWindow();
	}

	/**
	 * Looks the keystroke up in the combo's own input and action maps under the same condition and
	 * runs the bound action there, so keys delivered to the wrapping panel still drive the combo.
	 * Returns false when the panel is disabled or no binding exists.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		Component c = this.getEditorComponent();
		if (c instanceof JComponent) {
			JComponent editorComp = (JComponent)c;
			InputMap map = editorComp.getInputMap(condition);
			ActionMap am = editorComp.getActionMap();
			
			if (map != null && am != null && isEnabled()) {
				Object binding = map.get(ks);
				Action action = binding == null ? null : am.get(binding);
				if (action != null) {
					return SwingUtilities.notifyAction(action, ks, e, editorComp,
							e.getModifiers());
				}
			}
		}
		return false;
	}

	@Override
	public Component getEditorComponent() {
		return this.editor;
	}

}
