/*
 * Lets the user pick or type a discount rate in an editable combo of preset rates shown as
 * percentages, with a placeholder entry for no discount. A custom combo editor parses typed text,
 * clamps it to 0 to 100 percent and, on document changes, fires a deferred action that the combo
 * answers by reading the editor's item and selecting it. The combo's own action is then relayed to
 * this panel's listeners as "change". getDiscountRate and setDiscountRate convert between the
 * selected item and a BigDecimal fraction, treating zero and the placeholder as the same state.
 */
package net.norvoto.ws.units;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import net.norvoto.swings.ActionListenerSet;

public class DiscountRateEditor extends javax.swing.JPanel implements
		ActionListener, ChangeListener, MouseListener {

	private static final ResourceBundle bundle = UnitsBundle.getResource();

	/**
	 * With the multiplier of 100 set in the constructor, the fraction 0.05 formats as "5" and
	 * parsing "15" gives 0.15.
	 */
	private final DecimalFormat percentFormat = new DecimalFormat("0.####");
	private final String NO_SELECTED = bundle.getString("UNITS_NO_SELECTED");
	private final ActionListenerSet actions;
	/**
	 * Decides whether getDiscountRate reports no selection as null or as zero.
	 */
	private boolean returnZeroAsNull = true;

	public DiscountRateEditor() {
		initComponents();
		percentFormat.setMultiplier(100);
		combo.setRenderer(new DiscountRateEditor.DiscountComboRenderer());
		// Rates are stored as Double fractions; the renderer and editor display them as
		// percentages.
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
		model.addElement(NO_SELECTED);
		model.addElement(0.05);
		model.addElement(0.10);
		model.addElement(0.20);
		model.addElement(0.30);
		model.addElement(0.40);
		model.addElement(0.50);
		model.addElement(0.60);
		model.addElement(0.70);
		model.addElement(0.80);
		model.addElement(0.90);
		model.addElement(1.00);
		// The placeholder string is the "no discount" state that setDiscountRate uses for null and
		// zero.
		model.setSelectedItem(NO_SELECTED);
		combo.setModel(model);
		DiscountRateEditor.DiscountComboBoxEditor editor = new DiscountRateEditor.DiscountComboBoxEditor();
		Component editorComponent = editor.getEditorComponent();
		// Lets a double-click on the text field open the list, handled in mouseClicked.
		editorComponent.addMouseListener(this);
		combo.setEditor(editor);
		combo.addActionListener(this);
		combo.setMaximumRowCount(100);
		actions = new ActionListenerSet(this);
	}

	public ActionListenerSet getActionListenerSet() {
		return actions;
	}

	/**
	 * Fired by the combo whenever its selection changes, including changes made through
	 * setDiscountRate.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		actions.fireActionPerformed("change");
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		actions.fireActionPerformed("change");
	}

	/**
	 * A double-click on the text field opens the popup only while no rate is selected.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == combo.getEditor().getEditorComponent()) {
			if (e.getClickCount() > 1) {
				if (getDiscountRate() == null)
					combo.showPopup();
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
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private class DiscountComboRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			if (value instanceof Number)
				setText(percentFormat.format((Number) value));
			return this;
		}
	}

	/**
	 * Only a Number counts as a rate; the placeholder or an empty string gives null or zero
	 * depending on returnZeroAsNull.
	 */
	public BigDecimal getDiscountRate() {
		final Object selectedItem = combo.getSelectedItem();
		return (selectedItem instanceof Number) ? BigDecimal
				.valueOf(((Number) combo.getSelectedItem()).doubleValue())
				: returnZeroAsNull ? null : BigDecimal.ZERO;
	}

	/**
	 * compareTo ignores scale, so 0.00 also selects the placeholder.
	 */
	public void setDiscountRate(final BigDecimal discountRate) {
		combo.setSelectedItem((discountRate == null)
				|| (discountRate.compareTo(BigDecimal.ZERO) == 0) ? NO_SELECTED
				: discountRate.doubleValue());
	}

	@Override
	public boolean requestFocusInWindow() {
		final Component editorComponent = combo.getEditor().getEditorComponent();
		if (editorComponent instanceof JComponent)
			return ((JComponent) editorComponent).requestFocusInWindow();
		else
			return super.requestFocusInWindow();
	}

	/**
	 * Shows the rate as a percentage in a text field and turns typed text back into a Double
	 * fraction or the placeholder.
	 */
	private class DiscountComboBoxEditor implements ComboBoxEditor,
			DocumentListener, FocusListener {

		private final JTextField editor = new JTextField();
		private final EventListenerList listenerList = new EventListenerList();

		public DiscountComboBoxEditor() {
			editor.getDocument().addDocumentListener(this);
			editor.addFocusListener(this);
		}

		@Override
		public Component getEditorComponent() {
			return editor;
		}

		@Override
		public void setItem(Object o) {
			// The listener is removed so that writing the text does not schedule another action
			// event.
			editor.getDocument().removeDocumentListener(this);
			if (o instanceof Double) {
				editor.setHorizontalAlignment(SwingConstants.RIGHT);
				editor.setText(percentFormat.format(o));
				editor.selectAll();
			} else {
				editor.setHorizontalAlignment(SwingConstants.LEFT);
				// While the field has focus it is left empty for typing instead of showing the
				// placeholder.
				editor.setText(editor.hasFocus() ? "" : NO_SELECTED);
			}
			editor.getDocument().addDocumentListener(this);
		}

		@Override
		public Object getItem() {
			// The listener is detached for the whole method because setText below would otherwise
			// trigger update again.
			editor.getDocument().removeDocumentListener(this);
			String text = editor.getText();
			try {
				// Typed input is clamped to 0..1, i.e. 0 to 100 percent, and once the field is
				// left it is rewritten in the normalised form.
				double number = percentFormat.parse(text).doubleValue();
				if (number < 0d)
					number = 0d;
				if (number > 1d)
					number = 1d;
				final String formattedNumber = percentFormat.format(number);
				if (!editor.hasFocus())
					editor.setText(formattedNumber);
				// A value that formats as "0" counts as no discount: an empty string while typing,
				// the placeholder once focus has left.
				return formattedNumber.equals("0") ? editor.hasFocus() ? ""
						: NO_SELECTED : Double.valueOf(number);
			} catch (ParseException ex) {
				editor.setText(editor.hasFocus() ? "" : NO_SELECTED);
				return NO_SELECTED;
			} finally {
				editor.getDocument().addDocumentListener(this);
			}
		}

		@Override
		public void selectAll() {
			editor.selectAll();
		}

		@Override
		public void addActionListener(ActionListener l) {
			listenerList.add(ActionListener.class, l);
		}

		@Override
		public void removeActionListener(ActionListener l) {
			listenerList.remove(ActionListener.class, l);
		}

		/**
		 * EventListenerList stores class and listener in pairs, so the loop steps by two and reads
		 * the listener at i + 1.
		 */
		protected void fireActionEvent() {
			// Guaranteed to return a non-null array
			Object[] listeners = listenerList.getListenerList();
			ActionEvent actionEvent;
			// Process the listeners last to first, notifying
			// those that are interested in this event
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == ActionListener.class) {
					actionEvent = new ActionEvent(editor,
							ActionEvent.ACTION_PERFORMED, "change");
					((ActionListener) listeners[i + 1])
							.actionPerformed(actionEvent);
				}
			}
		}

		/**
		 * Deferred so the combo's handler, which reads getItem and may rewrite the text, runs
		 * after the document notification has finished.
		 */
		private void update() {
			javax.swing.SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					fireActionEvent();
				}
			});
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}

		/**
		 * Normalises the current text first, then selects it all without firing a change.
		 */
		@Override
		public void focusGained(FocusEvent e) {
			getItem();
			editor.getDocument().removeDocumentListener(this);
			editor.selectAll();
			editor.getDocument().addDocumentListener(this);
		}

		@Override
		public void focusLost(FocusEvent e) {
			getItem();
		}
	}

	/**
	 * @param returnZeroAsNull
	 *            the returnZeroAsNull to set
	 */
	public void setReturnZeroAsNull(boolean returnZeroAsNull) {
		this.returnZeroAsNull = returnZeroAsNull;
	}

	@Override
	public void setEnabled(boolean b) {
		combo.setEnabled(b);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		combo = new javax.swing.JComboBox<Object>();
		percentage = new javax.swing.JLabel();

		setLayout(new java.awt.BorderLayout(3, 0));

		// Must be editable for the custom editor set in the constructor to be used.
		combo.setEditable(true);
		combo.setMinimumSize(new java.awt.Dimension(100, 28));
		combo.setPreferredSize(new java.awt.Dimension(100, 28));
		add(combo, java.awt.BorderLayout.CENTER);

		percentage.setText("%");
		percentage.setMaximumSize(new java.awt.Dimension(27, 30));
		percentage.setMinimumSize(new java.awt.Dimension(27, 30));
		percentage.setPreferredSize(new java.awt.Dimension(27, 30));
		add(percentage, java.awt.BorderLayout.EAST);
	}

	private javax.swing.JComboBox<Object> combo;
	private javax.swing.JLabel percentage;

}
