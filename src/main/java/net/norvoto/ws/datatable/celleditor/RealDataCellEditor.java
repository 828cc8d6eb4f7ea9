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
import javax.swing.JSpinner.DefaultEditor;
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

/**
 * Editor de celdas decimales con botón de cancelación.
 */
public class RealDataCellEditor extends JPanel implements MouseListener,
		DataCellEditorInterface, ActionListener, KeyListener {

	/*
	 * Referencia a la columna
	 */
	private final DataColumn column;

	/*
	 * Editor de celdas
	 */
	private final Component editor;

	/*
	 * Editor numérico
	 */
	private final JSpinner spinner;
	/**
	 * Holds the value as a Double from the model; getCellEditorValue turns it back into
	 * BigDecimal.
	 */
	private final SpinnerWrapper wrapper;

	/*
	 * Listener
	 */
	private ActionListener listener;
	/**
	 * Skips the first key release so the key that opened the editor does not end the edit at once.
	 */
	private boolean firstEnter = true;

	/**
	 * Implementación del renderizador
	 */
	private class RealListCellRenderer extends DefaultListCellRenderer {

		/**
		 * Uses the column's format pattern; built on first use of the renderer, after the column
		 * field is set.
		 */
		private final DecimalFormat format = new DecimalFormat(column
				.getFormat());

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			JLabel label;
			label = (JLabel) super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);

			// Si el valor le falta formato
			if (value instanceof BigDecimal) {
				// Only BigDecimal items are reformatted; other items keep their default text.
				label.setText(format.format(value));
			}

			return label;
		}
	}

	/**
	 * Constructor principal
	 * 
	 * @param column
	 *            Columna
	 */
	public RealDataCellEditor(final DataColumn column, boolean forList) {

		// initComponents does not read the column, so calling it before the column is assigned is
		// fine.
		initComponents();

		// Referencia a la columna
		this.column = column;

		cancel.addMouseListener(this);

		// Cargar modelo
		spinner = new JSpinner();

		spinner.setEnabled(column.isFieldEditable() || forList);

		// Modelo
		BigDecimal value = (BigDecimal) column.getValue();

		// Valor por defecto
		if (value == null) {
			value = (BigDecimal) column.getDefaultValue();
			if (value == null) {
				// Without a value or default, the model starts at zero, then is clamped into
				// [minimum, maximum].
				value = BigDecimal.ZERO;
			}

			// Verificar en minimo
			if (column.getMinimum() != null
					&& value.compareTo((BigDecimal) column.getMinimum()) < 0) {
				value = (BigDecimal) column.getMinimum();
			}
			if (column.getMaximum() != null
					&& value.compareTo((BigDecimal) column.getMaximum()) > 0) {
				// Clamping only applies to this seed value; an existing cell value is never
				// adjusted.
				value = (BigDecimal) column.getMaximum();
			}
		}

		// Modelo de datos
		spinner.setModel(new ExtraSpinnerNumberModel(value.doubleValue(),
				column.getMinimum() == null ? null : ((BigDecimal) column
						.getMinimum()).doubleValue(), column.getMaximum() == null ? null
						: ((BigDecimal) column.getMaximum()).doubleValue(), 1.0));

		// Cargar
		DefaultEditor numberEditor = new MultiSeparatorNumberEditor(spinner,
				Format.getDecimalEditorPattern(), true, new char[] { '.', ',' });

		// Agregar lintener para capturar teclado
		numberEditor.getTextField().addKeyListener(this);

		// Validador de números
		numberEditor.getTextField().setInputVerifier(
				new TextFieldNumberInputVerifier((BigDecimal) column
						.getMinimum(), (BigDecimal) column.getMaximum()));

		// Set editor
		spinner.setEditor(numberEditor);

		// Asignar el wrapper del numero
		wrapper = new SpinnerWrapper(spinner);

		// Obtener la lista de valores
		List<Object> list = column.getValueList();

		// Si no trae
		if (list.isEmpty()) {

			// Establecer valor de la celda inicial
			wrapper.setValue(column.getValue());

			// Establecer el editor
			editor = spinner;

		} else {

			// Crear el combo
			SuperCombo combo = new SuperCombo();

			// Establecer un renderer especializado
			combo.setRenderer(new RealListCellRenderer());

			// Crear el modelo
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// Items keep the order of the column's value list.
			for (Object o : list) {
				model.addElement(o);
			}

			// Establecer inicial
			model.setSelectedItem(column.getValue());

			// Agregar
			combo.setModel(model);

			// Evitar editor
			if (!column.isFieldEditable() && !forList) {
				combo.setEditable(false);
			} else {

				// Si es editable
				combo.setEditable(true);
				// In an editable combo the typed text is parsed and bounded by the same spinner.
				combo.setEditor(wrapper);
			}

			// Agregar listener
			combo.addActionListener(this);

			// Agregar mouse listener
			((DefaultEditor) spinner.getEditor()).getTextField()
					.addMouseListener(this);

			// Agregar editor
			editor = combo;
		}

		// Agregar el editor
		add(editor, BorderLayout.CENTER);
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// Resetear si se ha picado sobre la 'x'
		if (e.getSource() == cancel) {

			// Limpiar editor
			if (editor instanceof SuperCombo) {
				((SuperCombo) editor).setSelectedItem(null);
			} else if (editor instanceof JSpinner) {
				// Sets the value to null, which leaves the cell empty rather than zero.
				wrapper.setValue(null);
			}

			// Notificar el evento
			if (listener != null) {
				listener.actionPerformed(new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED, "action"));
			}
		}

		// Mostrar si se ha presionado sobre la tabala
		else if (e.getClickCount() > 1) {
			// A double click only opens the popup for a combo with nothing selected.
			if (editor instanceof SuperCombo) {

				// Mostrar popup solo si no hay seleccionado
				if (getCellEditorValue() == null) {
					((SuperCombo) editor).showPopup();
				}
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

	private void initComponents() {

		cancel = new JLabel();

		setOpaque(false);
		// The cancel label takes a fixed 32 px on the east side; the editor fills the center.
		setPreferredSize(new Dimension(200, 28));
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

		// Si el editor es un combo y el formato no es nulo
		if (decoration != null) {
			// Both the list renderer and the spinner text field are aligned, so the list and the
			// typed text line up the same way.
			if (editor instanceof SuperCombo) {

				// Establecer para los campos
				((JLabel) ((SuperCombo) editor).getRenderer())
						.setHorizontalAlignment(decoration.getAlignment());

				// Cambiar la alineación del editor
				if (spinner != null) {
					((DefaultEditor) spinner.getEditor()).getTextField()
							.setHorizontalAlignment(decoration.getAlignment());
				}
			} else if (editor instanceof JSpinner) {

				// Cambiar la alineación del editor
				((DefaultEditor) spinner.getEditor()).getTextField()
						.setHorizontalAlignment(decoration.getAlignment());
			}
		}
	}

	/**
	 * An editable combo or plain spinner value goes through the Double-to-BigDecimal conversion
	 * below; a read-only combo item is returned as selected.
	 */
	@Override
	public Object getCellEditorValue() {

		// Valor por defecto
		Object value = null;

		// Si es un combo
		if (editor instanceof SuperCombo) {

			// Si es editable
			if (((SuperCombo) editor).isEditable()) {

				// Editado
				value = wrapper.getValue();
			}

			// No editable
			else {

				// Valor seleccionado en el combo
				value = ((SuperCombo) editor).getSelectedItem();
			}
		}

		// Usar el spinner
		else if (editor instanceof JSpinner) {

			// Spinner numérico
			value = wrapper.getValue();
		}

		// Devolver el valor devuelto, modificarlo en caso de ser un double
		if (value instanceof Double) {
			// Rounds up, away from zero, to 4 decimals, e.g. 1.23451 becomes 1.2346 and -1.23451
			// becomes -1.2346; BigDecimal list items pass through untouched.
			value = BigDecimal.valueOf((Double) value).setScale(4,
					RoundingMode.UP);
		}

		// Valor
		return value;
	}

	@Override
	public void setFont(Font f) {
		// JPanel may call setFont before editor is assigned in the constructor.
		if (editor != null) {
			editor.setFont(f);
		}
	}

	// ===============
	// Amministración de eventos
	// ===============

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

	// =============================
	// Configuración de focus
	// =============================

	@Override
	public boolean requestFocusInWindow() {

		// SuperCombo no editable
		if (editor instanceof SuperCombo && !((SuperCombo) editor).isEditable()) {

			// Transferir el focus al combo
			return editor.requestFocusInWindow();
		}

		// Pedir focus al editor de número
		if (spinner.getEditor() != null) {
			return ((DefaultEditor) spinner.getEditor()).getTextField()
					.requestFocusInWindow();
		}
		return false;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {

		// Intercambiar el focus a la normalidad
		if (!firstEnter) {
			// Enter and Escape fire the same action; the listener cannot tell commit from cancel.
			if (e.getKeyCode() == KeyEvent.VK_ENTER
					|| e.getKeyCode() == KeyEvent.VK_ESCAPE) {

				// Generar acción
				listener.actionPerformed(new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED, "action"));
			}
		}

		// Cambiar el booleano
		firstEnter = false;
	}

	@Override
	public void addNotify() {
		// Focus can only be requested after the panel is shown.
		super.addNotify();

		// Obtener el componente principal
		Component c = getEditorComponent();

		// Solicitar focus
		c.requestFocusInWindow();
	}

	// Redirigir los atajos de teclado al componente de edición
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed) {

		// Obtener componente
		Component c = getEditorComponent();

		// Si es un JComponent
		if (c instanceof JComponent) {
			JComponent editorComp = (JComponent) c;

			// Keys sent to the panel are run with the inner editor's bindings, so shortcuts work
			// as if that editor had focus.
			InputMap map = editorComp.getInputMap(condition);
			ActionMap am = editorComp.getActionMap();

			if (map != null && am != null && isEnabled()) {
				Object binding = map.get(ks);
				Action action = (binding == null) ? null : am.get(binding);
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

		// SuperCombo
		if (editor instanceof SuperCombo) {

			// Convertir en Combo
			SuperCombo combo = (SuperCombo) editor;

			// Si editable
			if (combo.isEditable()) {
				// An editable combo is edited through the spinner text field.
				return ((DefaultEditor) spinner.getEditor()).getTextField();
			}

			// No editable
			else {
				return editor;
			}
		}

		// Spinner
		else if (editor instanceof JSpinner) {
			return ((DefaultEditor) spinner.getEditor()).getTextField();
		}
		return null;
	}

	private JLabel cancel;
}
