/*
 * Edits a date cell in one of three forms, chosen once in the constructor: a period chooser for
 * list use, a single date chooser, or a combo of preset dates built from the column's value list.
 * The chosen component is kept in editor, and the value, clear and focus methods branch on its
 * runtime type. Changes reach the registered listener as an ActionEvent sourced from this panel
 * with command "action", either from the inner component's actions or from Enter or Escape
 * released in the date text field. Key bindings and initial focus are forwarded to the text field
 * that getEditorComponent returns.
 */
package net.norvoto.ws.datatable.celleditor;

import icon.onebit.OnebitIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.swings.DateChooser;
import net.norvoto.ws.combo.DateChooserComboEditor;
import net.norvoto.ws.combo.PeriodComboRenderer;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTableBundle;
import net.norvoto.ws.swings.PeriodChooser;
import net.norvoto.ws.table.TableCellFormat;

public class DateDataCellEditor extends JPanel implements MouseListener, DataCellEditorInterface, ActionListener, KeyListener {

	private final static ResourceBundle bundle = DataTableBundle.getResource();

	/**
	 * Assigned once in the constructor to a PeriodChooser, DateChooser or SuperCombo; the
	 * instanceof chains below rely on it being one of these.
	 */
	private final Component editor;

	private ActionListener listener;

	/**
	 * Null in list mode; otherwise it is either the editor itself or the chooser handed to the
	 * combo as its editor, so getEditorComponent and isPopupVisible reach it in both non-list
	 * forms.
	 */
	private DateChooser dateChooser;

	private final JCheckBox deadline;

	/**
	 * Cleared by the first action event or key release, so keyReleased ignores the first Enter or
	 * Escape released after the editor is created.
	 */
	private boolean firstEnter = true;

	public DateDataCellEditor(DataColumn col, boolean forList) {
		initComponents();

		deadline = new JCheckBox(bundle.getString("DATE_DATA_CELL_REMINDER"));
		deadline.setVerticalAlignment(JCheckBox.CENTER);
		deadline.setVerticalTextPosition(JCheckBox.CENTER);
		deadline.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

		//------------------------------------------------------------------------------
		// DateList, not Row/DataCell Editor
		if (forList) {
			// List mode has no reminder box, and the cancel label is never added, so nothing here
			// can clear the value by mouse.
			deadline.setVisible(false);

			PeriodChooser period = new PeriodChooser();
			period.setOpaque(false);
			period.setPeriod((Date) col.getValue());

			// set preferred size
			Dimension d = new Dimension(240, 50);
			setPreferredSize(d);
			setMinimumSize(d);

			editor = period;
		}
		//------------------------------------------------------------------------------
		// Row/DataCell Editor
		else {
			add(cancel, BorderLayout.EAST);
			cancel.addMouseListener(this);

			deadline.setVisible(true);

			dateChooser = new DateChooser();
			dateChooser.setFocusable(false);
			dateChooser.setOpaque(false);

			Dimension d = new Dimension(160, 26);
			deadline.setEnabled(col.isFieldEditable());

			// add date list
			List<Object> list = col.getValueList();
			// In both non-list forms, Enter and Escape in this text field notify the listener
			// through keyReleased.
			dateChooser.getTextField().addKeyListener(this);

			// one date
			if (list.isEmpty()) {
				dateChooser.setActionByTextChange(false);
				dateChooser.setDate((Date) col.getValue());
				dateChooser.setPreferredSize(d);
				dateChooser.setMinimumSize(d);
				dateChooser.addActionListener(this);
				dateChooser.setEnabled(col.isFieldEditable());
				editor = dateChooser;
			}
			// list of dates
			else {
				dateChooser.setActionByTextChange(true);

				SuperCombo combo = new SuperCombo();
				combo.setPreferredSize(d);
				combo.setMinimumSize(d);
				combo.setRenderer(new PeriodComboRenderer(System.currentTimeMillis()));

				// forList is always false in this branch, so only the column's editability decides
				// whether dates can be typed through the wrapped chooser.
				if (col.isFieldEditable() || forList) {
					combo.setEditable(true);
					combo.setEditor(new DateChooserComboEditor(dateChooser));
				} else {
					combo.setEditable(false);
				}

				DefaultComboBoxModel model = new DefaultComboBoxModel<>();
				// List entries are read as millisecond offsets from one shared current time: a
				// Date whose getTime is 86400000 becomes a Timestamp one day after now. Entries
				// that are not Dates are skipped.
				long time = System.currentTimeMillis();
				for (Object o : list) {
					if (o instanceof Date) {
						model.addElement(new Timestamp(((Date) o).getTime() + time));
					}
				}

				model.setSelectedItem((Date) col.getValue());
				combo.setModel(model);
				combo.addActionListener(this);
				editor = combo;
			}
		}
		//------------------------------------------------------------------------------

		deadline.setSelected(col.isDeadline());

		// The editor sits on the left with the reminder box beside it; flow centers the pair until
		// setAlignment changes that.
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setBorder(null);
		p.setLayout(new BorderLayout());
		p.add(editor, BorderLayout.WEST);
		p.add(deadline, BorderLayout.CENTER);

		flow.add(p);
	}

	@Override
	public void setFont(Font f) {
		// The null checks are needed because the JPanel constructor can call setFont before these
		// final fields are assigned.
		if (editor != null) {
			editor.setFont(f);
		}
		if (deadline != null) {
			deadline.setFont(f);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only the cancel label registers this listener, so a click clears the value in whichever
		// form is shown.
		if (editor instanceof SuperCombo) {
			((SuperCombo) editor).setSelectedItem(null);
		} else if (editor instanceof DateChooser) {
			((DateChooser) editor).setDate(null);
		} else if (editor instanceof PeriodChooser) {
			((PeriodChooser) editor).setPeriod(null);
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
			this.cancel.setIcon(OnebitIcon.get("onebit_33", 16));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() == cancel) {
			this.cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		}
	}

	public boolean isDeadline() {
		return deadline.isSelected();
	}

	/**
	 * Any value other than SwingConstants.LEFT, CENTER included, gives right alignment.
	 */
	public void setAlignment(int align) {
		((FlowLayout) flow.getLayout()).setAlignment(align == SwingConstants.LEFT ? FlowLayout.LEFT : FlowLayout.RIGHT);
	}

	@Override
	public void setDecoration(TableCellFormat decoration) {
		// A null decoration changes nothing; the text field alignment applies only where a date
		// chooser exists, so not in list mode.
		if (decoration != null) {
			setAlignment(decoration.getAlignment());
			if (dateChooser != null) {
				dateChooser.getTextField().setHorizontalAlignment(decoration.getAlignment());
			}
		}
	}

	@Override
	public Object getCellEditorValue() {
		// Each form returns a new Timestamp built from the chosen date's millisecond time, or null
		// when nothing is chosen.
		if (editor instanceof SuperCombo) {
			Date d = (Date) ((SuperCombo) editor).getSelectedItem();
			return d == null ? null : new Timestamp(d.getTime());
		} else if (editor instanceof DateChooser) {
			Date d = ((DateChooser) editor).getDate();
			return d == null ? null : new Timestamp(d.getTime());
		} else if (editor instanceof PeriodChooser) {
			Date d = ((PeriodChooser) editor).getPeriod();
			return d == null ? null : new Timestamp(d.getTime());
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		firstEnter = false;

		if (null != listener) {
			if (editor instanceof DateChooser) {
				// The chooser only forwards "dateChanged" and drops its other commands, while the
				// combo forwards every action it fires.
				if (e.getActionCommand().equals("dateChanged")) {
					listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
				}
			} else if (editor instanceof SuperCombo) {
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
			}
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
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// The first release is ignored because the key that started editing may be released inside
		// this editor; any later Enter or Escape release notifies the listener.
		if ((e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) && !firstEnter) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
		}
		firstEnter = false;
	}

	/**
	 * Always false in list mode, where no date chooser exists.
	 */
	public boolean isPopupVisible() {
		if (dateChooser != null) {
			return dateChooser.isPopupVisible();
		}
		return false;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Focus moves to the text field once the editor is shown, since this panel itself is made
		// unfocusable in initComponents.
		getEditorComponent().requestFocusInWindow();
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Keystrokes delivered to this panel are replayed through the text field's own input and
		// action maps; returning false leaves unbound keys to the caller.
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
		// In combo form the focus target is the wrapped chooser's text field, not the combo; list
		// mode returns the period chooser's first field.
		if (editor instanceof SuperCombo) {
			return dateChooser.getTextField();
		} else if (editor instanceof DateChooser) {
			return dateChooser.getTextField();
		} else if (editor instanceof PeriodChooser) {
			return ((PeriodChooser) editor).getFirstTextField();
		}
		return null;
	}

	private void initComponents() {

		cancel = new javax.swing.JLabel();
		flow = new javax.swing.JPanel();

		cancel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		cancel.setIcon(OnebitIcon.get("onebit_51", 16));
		cancel.setBorder(null);
		cancel.setMaximumSize(new java.awt.Dimension(32, 24));
		cancel.setMinimumSize(new java.awt.Dimension(32, 24));
		cancel.setPreferredSize(new java.awt.Dimension(32, 24));

		setBorder(null);
		setFocusable(false);
		setOpaque(false);
		setPreferredSize(new java.awt.Dimension(280, 28));
		setRequestFocusEnabled(false);
		setLayout(new java.awt.BorderLayout());

		flow.setBorder(null);
		flow.setFocusable(false);
		flow.setOpaque(false);
		flow.setRequestFocusEnabled(false);
		flow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));
		add(flow, java.awt.BorderLayout.CENTER);
	}

	private javax.swing.JLabel cancel;
	private javax.swing.JPanel flow;
}
