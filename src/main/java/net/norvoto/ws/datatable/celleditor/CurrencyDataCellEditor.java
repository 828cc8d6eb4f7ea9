/*
 * Edits a currency cell either with a number spinner or, when the column supplies a value list,
 * with a combo of those values whose editable form uses the spinner as its edit field. The spinner
 * works in doubles bounded by the column's BigDecimal minimum and maximum. getCellEditorValue
 * turns a double back into a four-decimal BigDecimal. The cancel label, combo actions and a later
 * Enter or Escape release all fire the one listener set through setActionListener.
 * getEditorComponent decides which inner component receives focus and replayed key bindings.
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
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.swings.MultiSeparatorNumberEditor;
import net.norvoto.swings.SpinnerWrapper;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.swings.TextFieldNumberInputVerifier;
import net.norvoto.ws.table.TableCellFormat;

public class CurrencyDataCellEditor extends JPanel implements MouseListener,
		DataCellEditorInterface, ActionListener, KeyListener {

	private final Component editor;
	private final JSpinner spinner;
	private final SpinnerWrapper wrapper;
	private ActionListener listener;
	/**
	 * Cleared by the first keyReleased call whatever its key, so only that one release is skipped.
	 */
	private boolean firstEnter = true;
	private final DataColumn column;
	
	private JLabel cancel;

	public CurrencyDataCellEditor(DataColumn column, boolean forList) {
		this.initComponents();
		
		this.column = column;
		
		cancel.addMouseListener(this);
		spinner = new JSpinner();
		// The spinner is disabled only when the field is not editable and the editor is not built
		// for a list.
		spinner.setEnabled(column.isFieldEditable() || forList);
		BigDecimal value = (BigDecimal)column.getValue();
		// Starting value for the spinner model is the cell value, else the column default, else
		// zero, with the fallback pulled inside the bounds. For example, no value, no default and
		// a minimum of 5 start at 5 instead of 0. A non-null cell value is used as is.
		if(value == null){
			value = (BigDecimal)column.getDefaultValue();
			if(value == null)
				value = BigDecimal.valueOf(0);
			if(column.getMinimum() != null
					&& value.compareTo((BigDecimal)column.getMinimum()) < 0)
				value = (BigDecimal)column.getMinimum();
			if(column.getMaximum() != null
					&& value.compareTo((BigDecimal)column.getMaximum())  > 0)
				value = (BigDecimal)column.getMaximum();
		}
		// Bounds stay null when the column has none; the step of 1.0 moves the value by one whole
		// unit per arrow press.
		spinner.setModel(new ExtraSpinnerNumberModel(value.doubleValue(),
				column.getMinimum() == null ? null : ((BigDecimal)column.getMinimum()).doubleValue(),
				column.getMaximum() == null ? null : ((BigDecimal)column.getMaximum()).doubleValue(),
				1.0));
		
		// The text field formats with the currency editor pattern and is given both '.' and ','
		// characters. Its verifier checks typed text against the same BigDecimal bounds as the
		// model.
		JSpinner.DefaultEditor numberEditor = new MultiSeparatorNumberEditor(spinner,
				Format.getCurrencyEditorPattern(), true, new char[] { '.', ',' });
		((JSpinner.DefaultEditor) numberEditor).getTextField().addKeyListener(this);
		((JSpinner.DefaultEditor) numberEditor).getTextField().setInputVerifier(
				new TextFieldNumberInputVerifier((BigDecimal)column.getMinimum(),
						(BigDecimal)column.getMaximum()));
		spinner.setEditor(numberEditor);
		
		wrapper = new SpinnerWrapper(spinner);

		// An empty value list means free entry with the spinner alone; otherwise the listed values
		// become combo items.
		List<Object> list = column.getValueList();
		if(list.isEmpty()){
			wrapper.setValue(column.getValue());;
			editor = spinner;
		}else{
			SuperCombo combo = new SuperCombo();
			combo.setRenderer(new CurrencyListCellRenderer());
			DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
			for(Object o : list){
				model.addElement(o);
			}
			model.setSelectedItem(column.getValue());
			combo.setModel(model);
			// A read-only combo allows picking from the list only. Otherwise the spinner wrapper
			// becomes the combo's edit field, so typed amounts get the spinner's format and
			// bounds.
			if (!column.isFieldEditable() && !forList) {
				combo.setEditable(false);
			} else {
				combo.setEditable(true);
				combo.setEditor(wrapper);
			}
			combo.addActionListener(this);
			
			((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().addMouseListener(this);
			editor = combo;
		}
		this.add(editor, BorderLayout.CENTER);
	}
	
	/**
	 * Shows BigDecimal items with the column's DecimalFormat pattern; other items keep the default
	 * text. It reads column when built, so it must be created after that field is assigned, as the
	 * constructor does.
	 */
	private class CurrencyListCellRenderer extends DefaultListCellRenderer{

		private final DecimalFormat format;
		
		private CurrencyListCellRenderer(){
			format = new DecimalFormat(column.getFormat());
		}

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value instanceof BigDecimal)
				label.setText(format.format(value));
			return label;
		}
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Cancel clears the combo selection or the spinner value, then fires the listener. Clicks
		// from other sources come from the combo's text field.
		if(e.getSource() == this.cancel){
			if(editor instanceof SuperCombo)
				((SuperCombo)editor).setSelectedItem(null);
			else if(editor instanceof JSpinner)
				this.wrapper.setValue(null);

			if (listener != null) {
				listener.actionPerformed(new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED, "action"));
			}
		}else{
			if(e.getClickCount() > 1){
				if(editor instanceof SuperCombo && this.getCellEditorValue() == null){
					((SuperCombo)editor).showPopup();
				}
			}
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
		this.setPreferredSize(new Dimension(200, 28));
		setLayout(new BorderLayout());

		cancel.setHorizontalAlignment(SwingConstants.CENTER);
		cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		cancel.setMaximumSize(new Dimension(32, 24));
		cancel.setMinimumSize(new Dimension(32, 24));
		cancel.setPreferredSize(new Dimension(32, 24));
		add(cancel, BorderLayout.EAST);
	}

	/**
	 * Alignment goes to both the combo's list renderer and the spinner text field, so listed items
	 * and typed amounts line up alike.
	 */
	@Override
	public void setDecoration(TableCellFormat decoration) {
		if (decoration != null) {
			if(editor instanceof SuperCombo){
				((JLabel)((SuperCombo)editor).getRenderer()).setHorizontalAlignment(decoration.getAlignment());
				if(spinner != null)
					((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(decoration.getAlignment());
			}else if(editor instanceof JSpinner){
				((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(decoration.getAlignment());
			}
		}
	}

	@Override
	public Object getCellEditorValue() {
		Object value = null;
		if(editor instanceof SuperCombo){
			if(((SuperCombo)editor).isEditable()){
				// An editable combo takes the wrapper value, which goes through the
				// Double-to-BigDecimal conversion below.
				value = this.wrapper.getValue();
			}else{
				value = ((SuperCombo)editor).getSelectedItem();
			}
		}else if(editor instanceof JSpinner){
			value = this.wrapper.getValue();
		}
		
		// Spinner values arrive as Double and are rounded away from zero to four decimals: 2.5
		// becomes 2.5000 and 1.23451 becomes 1.2346.
		if(value instanceof Double){
			value = BigDecimal.valueOf(((Double)value).doubleValue()).setScale(4, RoundingMode.UP);
		}
		
		return value;
	}
	
	/**
	 * Sends focus to where typing happens: the combo itself when read-only, otherwise the
	 * spinner's text field, which also serves as the edit field of an editable combo.
	 */
	@Override
	public boolean requestFocusInWindow(){
		if(editor instanceof SuperCombo
				&& !((SuperCombo)editor).isEditable()){
			return editor.requestFocusInWindow();
		}else{
			if(this.spinner.getEditor() != null){
				return ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().requestFocusInWindow();
			}else
				return false;
		}
	}

	@Override
	public void setFont(Font f) {
		if (editor != null)
			editor.setFont(f);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.listener != null)
			listener.actionPerformed(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "action"));
	}

	@Override
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {
		// The first key release belongs to the keystroke that started editing
		if (!firstEnter && listener != null
				&& (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			listener.actionPerformed(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "action"));
		}
		firstEnter = false;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		this.getEditorComponent().requestFocusInWindow();
	}

	/**
	 * Same forwarding as in the boolean editor, but aimed at getEditorComponent, so in typing
	 * modes the spinner's text field handles the keystroke.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed) {
		Component c = this.getEditorComponent();
		if (c instanceof JComponent) {
			JComponent editorComp = (JComponent) c;
			InputMap map = editorComp.getInputMap(condition);
			ActionMap am = editorComp.getActionMap();

			if (map != null && am != null && isEnabled()) {
				Object binding = map.get(ks);
				Action action = binding == null ? null : am.get(binding);
				if (action != null) {
					return SwingUtilities.notifyAction(action, ks, e,
							editorComp, e.getModifiers());
				}
			}
		}
		return false;
	}

	@Override
	public Component getEditorComponent() {
		if(editor instanceof SuperCombo){
			SuperCombo combo = (SuperCombo)editor;
			if(combo.isEditable())
				return ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
			else
				return editor;
		}else if(editor instanceof JSpinner){
			return ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
		}else
			return null;
	}

}
