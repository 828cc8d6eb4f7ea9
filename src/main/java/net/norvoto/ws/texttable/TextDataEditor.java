/*
 * Shows a TextTable's rows as a grid of label/value column pairs, with a settings button and a
 * right-click popup for layout and formatting. reset() rebuilds the TextTableModel, renderers,
 * editors and label widths from the current data, columnCount and horizontalOrientation; the
 * data-changing methods and the popup actions call it. initialize() loads the layout and format
 * settings under the key prefix and deinitialize() writes them back, so the two should bracket the
 * editor's use. Enter or Tab in the last row moves focus out of the panel, and Ctrl+C copies the
 * selected value.
 */
package net.norvoto.ws.texttable;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.FormattedTableCellMenu;
import net.norvoto.ws.table.TableCellFormat;
import net.norvoto.ws.table.editor.FormattedTableCellEditor;
import net.norvoto.ws.table.renderer.FormattedTableCellRenderer;

public class TextDataEditor extends JPanel implements Initializer {

	/**
	 * Drives model editability, grid lines and opacity; read-only mode is transparent and has no
	 * grid lines.
	 */
	private boolean editable;
	private boolean horizontalOrientation = false;
	/**
	 * Number of label/value pairs per row; the table has twice as many columns, with labels at
	 * even indices and values at odd ones.
	 */
	private int columnCount = 1;

	private TextTable data;
	private TextTableModel model;

	/**
	 * Formats for the label and value columns; initialize names them from key so that load() and
	 * store() use per-instance settings.
	 */
	private final TableCellFormat labelDecoration = new TableCellFormat();
	private final TableCellFormat valueDecoration = new TableCellFormat();

	private boolean changeColumnCountAllowed = true;

	private final ActionListenerSet actionListenerSet;

	private JPopupMenu popup;
	/**
	 * Set by Enter or Tab in the last row and cleared on key release; while it is set, row
	 * selection changes are dropped so focus can leave without the selection moving first.
	 */
	private boolean nextFocus = false;
	private FormattedTableCellRenderer labelRenderer;
	private TextTableCellRenderer dataRenderer;

	/**
	 * Identifier which identifies the user settings from other instances.
	 */
	private String key = "default";

	/**
	 * Whether it should be possible to change the row settings (TextTable) which includes the names that the editor presents.
	 */
	private boolean rowSettingsEnabled = true;

	/**
	 * Set when the editor is initialized and unset when de-initialized.
	 */
	private boolean initialized = false;

	public TextDataEditor() {
		initComponents();

		actionListenerSet = new ActionListenerSet(this);

		table.setGridColor(Color.lightGray);

		// Commits an open cell edit when the table loses focus, so typed text is not left in the
		// editor.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// Drops row selection changes while nextFocus is set, so the key that leaves the last row
		// does not also move the selection.
		table.setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void setSelectionInterval(int index0, int index1) {
				if (!nextFocus) {
					super.setSelectionInterval(index0, index1);
				}
			}
		});
		// Only the value columns (odd indices) can be selected.
		table.getColumnModel().setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void setAnchorSelectionIndex(final int anchorIndex) {
				// For example, clicking label column 2 leaves the anchor unchanged, while clicking
				// value column 3 moves it.
				if (anchorIndex % 2 == 1) {
					super.setAnchorSelectionIndex(anchorIndex);
				}
			}

			@Override
			public void setLeadSelectionIndex(final int leadIndex) {
				if (leadIndex % 2 == 1) {
					super.setAnchorSelectionIndex(leadIndex);
				}
			}

			@Override
			public void setSelectionInterval(int index0, int index1) {
				if (index0 % 2 == 1) {
					super.setSelectionInterval(index0, index1);
				}
			}

		});

		table.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Last row.
				if (((e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == KeyEvent.VK_TAB)) && (table.getSelectedRow() == table.getRowCount() - 1)) {
					// In the case of the last row it is necessary to jump to the next section.
					nextFocus = true;

				} else if ((e.getKeyCode() == KeyEvent.VK_C) && ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) > 0)) {
					// Copies only the value text of a TextRow cell; nothing happens when the row
					// or column index is -1.
					int row = table.getSelectedRow();
					int column = table.getSelectedColumn();
					if ((row != -1) && (column != -1)) {
						Object selected = table.getValueAt(row, column);
						if (selected instanceof TextRow) {
							ClipboardTools.copyText(((TextRow) selected).getValue());
						}
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// The panel is a focus cycle root, so this moves focus to the enclosing cycle
				// instead of cycling inside the table.
				if (nextFocus) {
					nextFocus = false;
					transferFocusUpCycle();
				}
			}
		});
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * Loads settings once per initialize/deinitialize pair, with the current values as fallbacks;
	 * for example, key "default" reads "default.columnCount". The initialized flag is set even
	 * when loading fails, so deinitialize will still store.
	 */
	@Override
	public void initialize() {
		try {
			if (!initialized) {
				if (key != null) {
					columnCount = Settings.getInstance().get(key + ".columnCount", columnCount);
					horizontalOrientation = Settings.getInstance().get(key + ".horizontalOrientation", horizontalOrientation);
					labelDecoration.setName(key + ".labelDecoration");
					labelDecoration.load();
					valueDecoration.setName(key + ".valueDecoration");
					valueDecoration.load();
				} else {
					Log.warning("Name is not set.");
				}
				reset();
			}
		} catch (Exception e) {
			Log.error("Initialize data editor.", e);
		} finally {
			initialized = true;
		}
	}

	/**
	 * Writes columnCount, orientation and both formats under the key prefix, only after initialize
	 * and only with a non-null key; the flag is cleared even if storing throws.
	 */
	@Override
	public void deinitialize() {
		try {
			if (initialized) {
				if (key != null) {
					Settings.getInstance().set(key + ".columnCount", columnCount);
					Settings.getInstance().set(key + ".horizontalOrientation", horizontalOrientation);
					labelDecoration.store();
					valueDecoration.store();
				}
			}
		} finally {
			initialized = false;
		}
	}

	/**
	 * Replaces the shown table and rebuilds the grid; a null table shows an empty grid.
	 */
	public void setTable(final TextTable textTable) {
		this.data = textTable;
		reset();
	}

	/**
	 * True when there is no table or every row value is null or whitespace only.
	 */
	public boolean isEmpty() {
		if (data == null) {
			return true;
		}

		List<TextRow> rows = data.getRows();
		for (TextRow row : rows) {
			if ((row.getValue() != null) && !row.getValue().trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Add rows to the data table.
	 * @param rows The rows to be added.
	 */
	public void addTextRows(List<TextRow> rows, boolean overwriteProperties, boolean overwriteValue) {
		// Needs a table set through setTable; TextTable does the merge and the grid is rebuilt
		// afterwards.
		data.addRows(rows, overwriteProperties, overwriteValue);
		reset();
	}

	/**
	 * Add contents of the provided text table to the current table.
	 * @param textTable The table to add.
	 */
	public void addTextTable(TextTable textTable, boolean overwriteProperties, boolean overwriteValue) {
		data.addTextTable(textTable, overwriteProperties, overwriteValue);
		reset();
	}

	public TextTable getTable() {
		return data;
	}

	/**
	 * Rebuilds the model and column setup from data and gives the new model the current editable
	 * flag. Errors are logged, not thrown.
	 */
	public void reset() {
		try {
			model = null;

			List<TextRow> dataColumns;
			if (data != null) {
				dataColumns = data.getRows();
			} else {
				dataColumns = new ArrayList<TextRow>();
			}

			model = new TextTableModel(dataColumns, columnCount, horizontalOrientation);
			model.setEditable(editable);
			table.setModel(model);

			table.setShowVerticalLines(editable);
			table.setShowHorizontalLines(editable);

			TableColumnModel columnModel = table.getColumnModel();

			labelRenderer = new FormattedTableCellRenderer(labelDecoration, false);
			labelRenderer.setOpaque(false);
			dataRenderer = new TextTableCellRenderer(valueDecoration);
			dataRenderer.setOpaque(false);

			// Column pairs: with columnCount 2, labels go to table columns 0 and 2 and values go
			// to 1 and 3.
			for (int i = 0; i < columnCount; i++) {
				TableColumn column = columnModel.getColumn(i * 2);
				column.setCellRenderer(labelRenderer);
				column.setCellEditor(new FormattedTableCellEditor(getFont(), labelDecoration));
				// Tracks the widest preferred label width over all rows of this label column.
				int max = 0;

				// Traverse the labels in the column to count the size for the widest label.
				for (int j = 0; j < model.getRowCount(); j++) {
					int width = (int) labelRenderer
							.getTableCellRendererComponent(table, model.getValueAt(j, i * 2), false, false, i, columnCount).getPreferredSize()
							.getWidth();
					if (width > max) {
						max = width;
					}
				}
				// Leave some extra space for the column.
				max += 10;
				// Setting min and max to the same value fixes the label column width; a widest
				// label of 80 gives 90. The value columns take the remaining width.
				column.setMaxWidth(max);
				column.setMinWidth(max);

				column = columnModel.getColumn(i * 2 + 1);
				column.setCellRenderer(dataRenderer);
				column.setCellEditor(new TextTableCellEditor(getFont(), valueDecoration));
			}

		} catch (Exception e) {
			Log.error("Reset table.", e);
		}
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Applies opacity right away, but the model and grid lines change only through reset, which
	 * runs here only once the editor is initialized.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;

		scrollPane.setOpaque(editable);
		table.setOpaque(editable);

		if (labelRenderer != null) {
			if (labelRenderer != null) {
				labelRenderer.setOpaque(editable);
			}
		}

		if (dataRenderer != null) {
			dataRenderer.setOpaque(editable);
		}

		if (model != null) {
			model.setEditable(editable);
		}

		if (initialized) {
			reset();
		}
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Takes effect at the next reset. initialize with a non-null key replaces it with the stored
	 * value, using this value as the fallback. The popup preselects the item at columnCount - 1,
	 * so the value must stay within 1 to 5.
	 */
	public void setColumnCount(int columns) {
		this.columnCount = columns;
	}

	public boolean isChangeColumnCountAllowed() {
		return changeColumnCountAllowed;
	}

	/**
	 * Read when the popup is first built, so it must be set before the popup is first shown.
	 */
	public void setChangeColumnCountAllowed(boolean changeColumnCountAllowed) {
		this.changeColumnCountAllowed = changeColumnCountAllowed;
	}

	/**
	 * Built once and reused, so its starting check marks and enabled states reflect the fields as
	 * they were at first display.
	 */
	private JPopupMenu getPopup() {
		if (popup == null) {
			popup = new DataEditorSettingsPopup();
		}
		return popup;
	}

	/**
	 * Hiding the button also turns off the right-click popup, which tableMouseReleased shows only
	 * while the button is visible.
	 */
	public void setSettingsEnabled(boolean visible) {
		settings.setVisible(visible);
	}

	/**
	 * Each action writes the chosen setting into the outer editor's fields and calls reset to
	 * rebuild the grid.
	 */
	private class DataEditorSettingsPopup extends JPopupMenu {

		DataEditorSettingsPopup() {

			JCheckBoxMenuItem horizontalItem = new JCheckBoxMenuItem(TextTableBundle.getString("TEXT_DATA_EDITOR_HORIZONTAL_ALIGNMENT"));
			horizontalItem.setSelected(horizontalOrientation);
			horizontalItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					horizontalOrientation = ((JCheckBoxMenuItem) e.getSource()).isSelected();
					reset();
				}
			});
			add(horizontalItem);

			JMenu horizontalMenu = new JMenu(TextTableBundle.getString("TEXT_DATA_EDITOR_COLUMN_COUNT"));
			horizontalMenu.setEnabled(changeColumnCountAllowed);

			ButtonGroup buttonGroup = new ButtonGroup();

			JRadioButtonMenuItem[] columnItems = new JRadioButtonMenuItem[5];
			columnItems[0] = new JRadioButtonMenuItem(TextTableBundle.getString("TEXT_DATA_EDITOR_COLUMNS_1"));
			columnItems[1] = new JRadioButtonMenuItem(TextTableBundle.getString("TEXT_DATA_EDITOR_COLUMNS_2"));
			columnItems[2] = new JRadioButtonMenuItem(TextTableBundle.getString("TEXT_DATA_EDITOR_COLUMNS_3"));
			columnItems[3] = new JRadioButtonMenuItem(TextTableBundle.getString("TEXT_DATA_EDITOR_COLUMNS_4"));
			columnItems[4] = new JRadioButtonMenuItem(TextTableBundle.getString("TEXT_DATA_EDITOR_COLUMNS_5"));
			for (int i = 0; i < columnItems.length; i++) {
				buttonGroup.add(columnItems[i]);
				horizontalMenu.add(columnItems[i]);
			}

			// Marks the current count; for example, columnCount 3 selects the third item.
			columnItems[columnCount - 1].setSelected(true);

			for (int i = 0; i < columnItems.length; i++) {
				final int columnIndex = i;
				columnItems[i].addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Only the newly selected radio item acts, and item index i maps to a
						// count of i + 1.
						if (((JRadioButtonMenuItem) e.getSource()).isSelected()) {
							columnCount = columnIndex + 1;
							reset();
						}
					}
				});
			}
			add(horizontalMenu);

			// The format menus edit labelDecoration and valueDecoration directly; the listeners
			// rebuild the grid so the renderers and label widths use the new format.
			JMenu labelDecorationMenu = new FormattedTableCellMenu(labelDecoration, TextTableBundle.getString("TEXT_DATA_EDITOR_FIELD_NAME_FORMAT"), true);
			labelDecorationMenu.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					reset();
				}

			});
			add(labelDecorationMenu);

			JMenu valueDecorationMenu = new FormattedTableCellMenu(valueDecoration, TextTableBundle.getString("TEXT_DATA_EDITOR_DATA_FORMAT"), false);
			valueDecorationMenu.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					reset();
				}

			});
			add(valueDecorationMenu);

			if (rowSettingsEnabled) {
				addSeparator();

				JMenuItem settingsItem = new JMenuItem(TextTableBundle.getString("TEXT_DATA_EDITOR_SETTINGS"));
				settingsItem.setFont(settingsItem.getFont().deriveFont(Font.BOLD));
				settingsItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// In special cases there might not be a table.
						if (data == null) {
							return;
						}

						// Check if user is authorized to change settings.
						if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
							return;
						}

						// Stop any open editors.
						if (table.getCellEditor() != null) {
							table.getCellEditor().stopCellEditing();
						}

						// The dialog edits the shown TextTable. On OK, its result replaces data,
						// the grid is rebuilt, settings are stored and listeners receive the
						// "dataTableChange" command.
						TextTableEditor editor = new TextTableEditor();
						editor.initialize();
						editor.setTable(data);
						SuperDialog dialog = new SuperDialog(editor);
						if (dialog.showDialog()) {
							data = editor.getTable();
							reset();
							editor.deinitialize();
							Settings.getInstance().store();
							actionListenerSet.fireActionPerformed("dataTableChange");
						}
					}
				});
				add(settingsItem);
			}
		}

	}

	/**
	 * Row 0, column 1 is the first value cell, because column 0 holds a label.
	 */
	private void selectFirstCell() {
		int row = 0;
		int col = 1;
		table.changeSelection(row, col, false, false);
	}

	/**
	 * Both focus requests go to the inner table and then select the first value cell.
	 */
	@Override
	public boolean requestFocus(final boolean temporary) {
		final boolean focus = table.requestFocus(temporary);
		selectFirstCell();
		return focus;
	}

	@Override
	public boolean requestFocusInWindow() {
		final boolean focus = table.requestFocusInWindow();
		selectFirstCell();
		return focus;
	}

	/**
	 * Commits any open cell edit into the model.
	 */
	public void stopEditing() {
		if (table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}
	}

	public void setRowHeight(final int height) {
		table.setRowHeight(height);
	}

	/**
	 * When disabled, the vertical scroll bar is never shown.
	 */
	public void setScrollBarEnabled(boolean enabled) {
		scrollPane.setVerticalScrollBarPolicy(enabled ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
	}

	/**
	 * Empties the table through TextTable.clear and rebuilds the grid; does nothing when there is
	 * no table.
	 */
	public void clear() {
		if (data != null) {
			data.clear();
			reset();
		}
	}

	/**
	 * Return the 'key' identifying the user settings from other instances.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Set 'key' to distinguish the user settings from other instances.
	 *
	 * key can be also 'null' to disable the user settings from this instance.
	 *
	 * WARNING: To prevent overlapping user settings always set key.
	 */
	public void setKey(final String key) {
		this.key = key;
	}

	/**
	 * Read when the popup is first built; when false, it leaves out the separator and the row
	 * settings item.
	 */
	public void setRowSettingsEnabled(final boolean rowSettingsEnabled) {
		this.rowSettingsEnabled = rowSettingsEnabled;
	}

	/**
	 * Gives each TextRow cell its full value text as a tooltip; null or empty values and cells
	 * without a TextRow get no tooltip.
	 */
	private class TextEditorTable extends JTable {
		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
			final Component component = super.prepareRenderer(renderer, rowIndex, vColIndex);
			final Object value = getValueAt(rowIndex, vColIndex);

			if (component instanceof JComponent) {
				if (value instanceof TextRow) {
					final String text = ((TextRow) value).getValue();
					((JComponent) component).setToolTipText((text != null) && !text.isEmpty() ? text : null);
				} else {
					((JComponent) component).setToolTipText(null);
				}
			}

			return component;
		}
	}

	private javax.swing.JPanel menuPanel;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JButton settings;
	private javax.swing.JTable table;

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		menuPanel = new javax.swing.JPanel();
		settings = new javax.swing.JButton();
		scrollPane = new javax.swing.JScrollPane();
		table = new TextEditorTable();

		// Being a focus cycle root lets transferFocusUpCycle in the key listener move focus out of
		// the editor.
		setFocusCycleRoot(true);
		setLayout(new java.awt.GridBagLayout());

		menuPanel.setLayout(new java.awt.BorderLayout());

		settings.setIcon(TangoIcon.get("emblems/emblem-system", 16));
		settings.setFocusable(false);
		settings.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		settings.setMaximumSize(new java.awt.Dimension(26, 26));
		settings.setMinimumSize(new java.awt.Dimension(26, 26));
		settings.setPreferredSize(new java.awt.Dimension(26, 26));
		settings.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		settings.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				settingsActionPerformed(evt);
			}
		});
		menuPanel.add(settings, java.awt.BorderLayout.NORTH);

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		// The settings button column sits to the right of the table, anchored at the top.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		add(menuPanel, gridBagConstraints);

		table.setFillsViewportHeight(true);
		table.setMaximumSize(new java.awt.Dimension(32767, 32767));
		table.setRowHeight(27);
		// No header and no row selection; cells are chosen per column through the custom selection
		// models.
		table.setRowSelectionAllowed(false);
		table.setTableHeader(null);
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				tableMouseReleased(evt);
			}
		});
		table.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tableKeyPressed(evt);
			}
		});
		scrollPane.setViewportView(table);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(scrollPane, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	private void settingsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_settingsActionPerformed
		// Opens the popup just below the settings button, in menuPanel coordinates.
		Point point = settings.getLocation();
		getPopup().show(menuPanel, point.x, point.y + settings.getHeight());
	}// GEN-LAST:event_settingsActionPerformed

	private void tableMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_tableMouseReleased
		// Right button only; the popup opens at the click point.
		if (evt.getButton() == MouseEvent.BUTTON3) {
			if (settings.isVisible()) {
				Point point = evt.getPoint();
				getPopup().show(table, point.x, point.y);
			}
		}
	}// GEN-LAST:event_tableMouseReleased

	private void tableKeyPressed(final java.awt.event.KeyEvent evt) {
	}
}
