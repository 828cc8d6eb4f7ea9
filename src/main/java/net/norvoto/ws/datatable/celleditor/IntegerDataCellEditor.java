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
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.swings.ExtraNumberEditor;
import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.swings.SpinnerWrapper;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.swings.TextFieldNumberInputVerifier;
import net.norvoto.ws.table.TableCellFormat;

/**
 * Editor de celdas enteras con botón de cancelación. No da soporte aún para
 * campos decimales.
 */
public class IntegerDataCellEditor extends JPanel implements MouseListener,
		DataCellEditorInterface, ActionListener, KeyListener {

	/*
	 * Editor de celdas
	 */
	private final Component editor;

	/*
	 * Editor numérico
	 */
	private final JSpinner spinner;
	/**
	 * Wraps the spinner so one object can both hold the cell value and act as the combo editor;
	 * the cancel 'x' and getCellEditorValue read and clear the value through it.
	 */
	private final SpinnerWrapper wrapper;

	/*
	 * Listener
	 */
	private ActionListener listener;
	/**
	 * Skips the first key release, so the key that opened the editor does not end the edit at
	 * once; from the second release on, Enter or Escape notifies the listener.
	 */
	private boolean firstEnter = true;

	/**
	 * Constructor principal
	 * 
	 * @param col
	 *            Columna
	 */
	public IntegerDataCellEditor(final DataColumn col, boolean forList) {

		initComponents();
		cancel.addMouseListener(this);

		// Cargar modelo
		spinner = new JSpinner();

		// The spinner stays enabled for list use even when the field itself is not editable.
		spinner.setEnabled(col.isFieldEditable() || forList);

		// Modelo
		Long value = (Long) col.getValue();
		// The default, minimum and maximum only seed the spinner model when the cell has no value;
		// an existing value is kept as is, even if it lies outside the range.
		if (value == null) {

			// Obtener valor por defecto
			value = (Long) col.getDefaultValue();

			// Si no trae
			if (value == null) {
				value = 0L;
			}

			// Verificar en valor minimo
			if (col.getMinimum() != null
					&& value.compareTo((Long) col.getMinimum()) < 0) {
				// Clamps the seed into range, e.g. a default of 0 with a minimum of 5 starts the
				// model at 5.
				value = (Long) col.getMinimum();
			}

			// Verificar en valor maximo
			if (col.getMaximum() != null
					&& value.compareTo((Long) col.getMaximum()) > 0) {
				value = (Long) col.getMaximum();
			}
		}
		// Minimum and maximum may be null, which leaves that side unbounded; the step is 1.
		spinner.setModel(new ExtraSpinnerNumberModel(value, (Long) col
				.getMinimum(), (Long) col.getMaximum(), 1L));

		// Cargar
		DefaultEditor numberEditor = new ExtraNumberEditor(spinner,
				Format.getDecimalEditorPattern());

		// Agregar lintener para capturar teclado
		numberEditor.getTextField().addKeyListener(this);

		// Validador de enteros
		numberEditor.getTextField().setInputVerifier(
				new TextFieldNumberInputVerifier((Long) col.getMinimum(),
						(Long) col.getMaximum()));

		// Set editor
		spinner.setEditor(numberEditor);

		// Wrapper del editor numérico
		wrapper = new SpinnerWrapper(spinner);

		// Obtener la lista de valores
		List<Object> list = col.getValueList();
		
		// Si no trae
		if (list.isEmpty()) {

			// Establecer valor de la celda inicial
			wrapper.setValue(col.getValue());

			// Establecer el editor
			editor = spinner;

		} else {

			// Crear el combo
			SuperCombo combo = new SuperCombo();

			// Crear el modelo
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// Items keep the order of the column's value list.
			for (Object o : list) {
				model.addElement(o);
			}

			// Establecer inicial
			model.setSelectedItem(col.getValue());

			// Agregar
			combo.setModel(model);

			// Evitar editor
			if (!col.isFieldEditable() && !forList) {
				combo.setEditable(false);
			} else {

				// Si es editable
				combo.setEditable(true);
				// In an editable combo the typed text goes through the same spinner, so it gets
				// the same integer parsing, verifier and bounds as the plain spinner.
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

	/**
	 * A click on the 'x' clears the value and notifies the listener; a double click anywhere else
	 * opens the combo list, but only while nothing is selected.
	 */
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
			// Only the combo has a popup; a double click on a plain spinner does nothing.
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
			// Hover icon for the cancel label; mouseExited restores the normal icon.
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

		// Runs before the constructor adds any listener, so cancel is never null when listeners
		// are attached.
		cancel = new JLabel();

		setOpaque(false);
		// Preferred panel size; the cancel label takes a fixed 32 px on the east side and the
		// editor fills the rest.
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
			// In the combo case both the list renderer and the spinner text field get the
			// alignment, so the shown and the typed value line up the same way.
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
	 * An editable combo returns the spinner value, so typed numbers that are not in the list are
	 * kept; a read-only combo returns the selected item.
	 */
	@Override
	public Object getCellEditorValue() {

		// Si es un combo
		if (editor instanceof SuperCombo) {

			// Si es editable
			if (((SuperCombo) editor).isEditable()) {

				// Editado
				return wrapper.getValue();
			}

			// No editable
			else {

				// Valor seleccionado en el combo
				return ((SuperCombo) editor).getSelectedItem();
			}
		} else if (editor instanceof JSpinner) {

			// Spinner numérico
			return wrapper.getValue();
		}

		// Valor por defecto
		return null;
	}

	@Override
	public void setFont(Font f) {
		// JPanel calls setFont during its own construction, before editor is assigned, so the null
		// check is needed.
		if (editor != null) {
			editor.setFont(f);
		}
	}

	// ===============
	// Amministración de eventos
	// ===============

	@Override
	public void actionPerformed(ActionEvent e) {
		// Re-fires the event with this panel as the source, so the listener sees the editor rather
		// than the inner combo.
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
	//
	// Estas operaciones controlan los focus sobre el editor
	// para liberar el focus sobre la tabla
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
			// Focus goes to the spinner text field, not the spinner, so typing starts at once;
			// this also covers the editable combo, which shares that field.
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
			// Both Enter and Escape raise the same action; the listener cannot tell commit from
			// cancel by this event.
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
		// Focus can only be requested once the panel is shown, so the request goes here, after
		// super.addNotify().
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

			// Keys that reach the panel, e.g. while the table holds focus, are looked up in the
			// inner editor's bindings and run there; the panel's own bindings are never consulted.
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
				// An editable combo is edited through the spinner text field, so that field is the
				// component that gets focus and key bindings.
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
