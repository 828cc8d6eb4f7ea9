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
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.swings.DocumentClipboardFilter;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.table.TableCellFormat;

/**
 * Editor de celdas de texto para el DataTable
 */
public class TextDataCellEditor extends JPanel implements MouseListener,
		DataCellEditorInterface, ActionListener {

	/*
	 * Elemento para la edición del campo
	 */
	private final Component editor;

	/*
	 * Escuchador de eventos
	 */
	private ActionListener listener;

	/**
	 * Editor de celdas
	 * 
	 * @param col
	 *            Columna del DataTable que pasa como referencia
	 */
	public TextDataCellEditor(DataColumn col, boolean forList) {

		// Creates the cancel label before it gets its listener.
		initComponents();
		cancel.addMouseListener(this);

		// Obtener la lista de valores de la columna
		List<Object> list = col.getValueList();

		// Cargar un TextField de tamaño libre
		if (list.isEmpty()) {

			// Cargar un JTextField de entrada
			JTextField field = new JTextField();
			// A null value shows as empty text.
			field.setText(col.getValue() == null ? "" : (String) col.getValue());
			field.setEditable(col.isFieldEditable() || forList);

			// Agregar filtros para comprobar los errores
			new DocumentClipboardFilter(field);

			// Asignar
			editor = field;
		} else {

			// Crear el combo
			SuperCombo combo = new SuperCombo();

			// Limitar la longitud del texto
			combo.setDocument(new LimitedPlainDocument(DataColumn.TEXT_LENGTH));
			// The combo stays editable for list use even when the field is not editable.
			combo.setEditable(col.isFieldEditable() || forList);

			// Crear el modelo
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (Object o : list) {
				model.addElement(o);
			}

			// Establecer inicial
			model.setSelectedItem(null);

			// Agregar
			combo.setModel(model);

			// Establecer valor anterior
			combo.setSelectedItem(col.getValue());

			// Agregar listener
			combo.addActionListener(this);

			// Asignar
			editor = combo;
		}

		// Agregar el editor
		add(editor, BorderLayout.CENTER);
	}

	/**
	 * Only the cancel label has this listener, so any click clears the editor and notifies the
	 * listener.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		// Limpiar editor
		if (editor instanceof SuperCombo) {
			((SuperCombo) editor).setSelectedItem(null);
		} else if (editor instanceof JTextField) {
			((JTextField) editor).setText("");
		}

		// Notificar el evento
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
		// Hover icon for the cancel label; mouseExited restores the normal icon.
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

	/**
	 * Inicializador de componentes
	 */
	private void initComponents() {
		cancel = new JLabel();

		setOpaque(false);
		// Wider than the numeric editors; the cancel label takes 32 px on the east side.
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

		// Si trae
		if (decoration != null) {

			// Si el editor es un combo
			if (editor instanceof SuperCombo) {

				// Cambiar
				((JTextField) ((SuperCombo) editor).getEditorComponent())
						.setHorizontalAlignment(decoration.getAlignment());

				// Para los campos
				((JLabel) ((SuperCombo) editor).getRenderer())
						.setHorizontalAlignment(decoration.getAlignment());
			}

			// Si es un TextField
			else if (editor instanceof JTextField) {
				((JTextField) editor).setHorizontalAlignment(decoration
						.getAlignment());
			}
		}
	}

	@Override
	public Object getCellEditorValue() {

		// Verificar el tipo de editor para el valor
		if (editor instanceof SuperCombo) {
			// Returns the edited text as well as a list selection, so free text typed in the combo
			// is kept.
			return ((SuperCombo) editor).getEditedValue();
		} else if (editor instanceof JTextField) {
			// A cleared field returns an empty string, never null.
			return ((JTextField) editor).getText();
		}
		return null;
	}

	@Override
	public void setFont(Font f) {
		// JPanel may call setFont before editor is assigned.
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
	//
	// Estas operaciones controlan los focus sobre el editor
	// para liberar el focus sobre la tabla
	// =============================

	@Override
	public void addNotify() {
		// Focus can only be requested after the panel is shown.
		super.addNotify();

		// Obtener el editor
		Component c = getEditorComponent();

		// Transferir el focus
		c.requestFocusInWindow();
	}

	// Redirigir los atajos de teclado al componente de edición
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed) {

		// Obtener el editor
		Component c = getEditorComponent();

		// Convertir en un JComponent
		if (c instanceof JComponent) {

			// Editor como JComponent
			JComponent editorComp = (JComponent) c;

			// Obtener
			InputMap map = editorComp.getInputMap(condition);
			// Keys sent to the panel are run with the inner editor's bindings.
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

			// Convertir
			SuperCombo combo = (SuperCombo) editor;

			// Si editable
			if (combo.isEditable()) {
				// An editable combo gets focus and key bindings through its inner text field.
				return combo.getEditor().getEditorComponent();
			}

			// Si no es editable
			else {
				return editor;
			}
		}

		// JTextField
		else if (editor instanceof JTextField) {
			return editor;
		}

		// Otro caso
		return null;
	}

	@Override
	public boolean requestFocusInWindow() {
		// Focus goes straight to the editor. Unlike the numeric editors, an editable combo gets
		// this request on the combo, not on its inner text field.
		return editor == null ? super.requestFocusInWindow()
				: editor.requestFocusInWindow();
	}

	private JLabel cancel;
}
