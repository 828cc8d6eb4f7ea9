/*
 * Read-only preview of the table as it will be saved, with an optional title line, a "created"
 * date line and the rows below them. setColumns builds a fresh non-editable model and records
 * per-column alignments; addRow and setSum then append rows, each call resizing the columns to fit
 * their content. update re-reads the title and date settings written by the settings panel. If the
 * headerRow setting is on, the column titles are drawn as data row 0 in a smaller bold font
 * instead of in a Swing table header.
 */
package net.norvoto.ws.table.saver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import net.norvoto.swings.TableColumnAdjuster;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.TableBundle;

public class XLSTableSaverViewer extends JPanel {
  
  private final TableColumnAdjuster adjuster;
  private boolean hasHeaderRow;
  /**
   * Horizontal alignment per model column, taken from each column's renderer in setColumns and
   * applied by SpecialTable.
   */
  private int[] alignments;
  private JLabel date;
  private JScrollPane scrollPane;
  private JTable table;
  private JPanel tablePanel;
  private JLabel title;
  
  private class SpecialTable extends JTable {

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
      Component c = super.prepareRenderer(renderer, row, column);
      if (hasHeaderRow && row == 0) {
        c.setFont(c.getFont().deriveFont(c.getFont().getSize() - 1.f).deriveFont(Font.BOLD));
      }
      if (c instanceof JLabel) {
        ((JLabel)c).setHorizontalAlignment(alignments[column]);
      }
      return c;
    }
  }

  /**
   * Creates new form XLSTableSaverViewer
   */
  public XLSTableSaverViewer() {
    initComponents();
    scrollPane.setBorder(null);
    table.setRowHeight(24 + FontProperties.getDeltaSize());
    table.setBorder(null);
    // The header is dropped because the column titles are shown as an ordinary first row when the
    // headerRow setting is on.
    table.setTableHeader(null);
    adjuster = new TableColumnAdjuster(table);
    // Columns keep their content width instead of being stretched to fill the panel.
    adjuster.setTableWidthFilled(false);
    scrollPane.getVerticalScrollBar().setUnitIncrement(10);
  }
  
  public void setColumns(List<IntegratedColumn> columns) {
    ((DefaultTableModel)table.getModel()).getDataVector().clear();
    if (columns != null) {
      int columnCount = columns.size();
      String[] titles = new String[columnCount];
      // Example: three columns where only the second renderer is a JLabel set to RIGHT give {LEFT,
      // RIGHT, LEFT}; non-label renderers fall back to LEFT.
      alignments = new int[columnCount];
      for (int i = 0; i < columnCount; ++i) {
        IntegratedColumn c = columns.get(i);
        titles[i] = c.getTitle();
        TableCellRenderer r = c.getCellRenderer();
        if (r instanceof JLabel) {
          alignments[i] = ((JLabel)r).getHorizontalAlignment();
        } else {
          alignments[i] = JLabel.LEFT;
        }
      }
      table.setModel(new DefaultTableModel(null, titles) {
        @Override
        public boolean isCellEditable(int row, int column) {
          return false;
        }
      }
      );
      // The setting is read only here, so a change to headerRow shows up only after setColumns is
      // called again.
      hasHeaderRow = Database.getInstance().getSettings()
          .get("table.saver.xls.headerRow", true);
      if (hasHeaderRow) {
        addRow(titles);
      }
    } else {
      // A null list leaves hasHeaderRow and alignments as they were from the previous call.
      table.setModel(new DefaultTableModel());
    }
  }
  
  public void addRow(Object[] row) {
    DefaultTableModel model = (DefaultTableModel) table.getModel();
    model.addRow(row);
    // Column widths are recomputed after every appended row, so a long value widens its column at
    // once.
    adjuster.adjustColumns();
  }

  void setSum(String[] row) {
    // A null row means there is no sum row, and the call does nothing.
    if (row != null) {
      DefaultTableModel model = (DefaultTableModel) table.getModel();
      model.addRow(row);
      adjuster.adjustColumns();
    }
  }

  public void update() {
    title.setVisible(Database.getInstance().getSettings()
        .get("table.saver.xls.showTitle", true));
    title.setText(Database.getInstance().getSettings()
        .get("table.saver.xls.title", ""));
    // The date shown is the moment update is called, formatted by the application's date format.
    date.setText(TableBundle.getString("TABLE_SAVER_CREATED_LABEL") + ": "//NOI18N
        + Format.getDateFormat().format(Calendar.getInstance().getTime()));
    date.setVisible(Database.getInstance().getSettings()
        .get("table.saver.xls.date", true));
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    scrollPane = new JScrollPane();
    tablePanel = new JPanel();
    table = new SpecialTable();
    title = new JLabel();
    date = new JLabel();

    setBackground(Color.white);
    setLayout(new BorderLayout());

    tablePanel.setBackground(Color.white);
    tablePanel.setLayout(new GridBagLayout());

    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setFocusable(false);
    table.setOpaque(false);
    table.setRequestFocusEnabled(false);
    table.setRowSelectionAllowed(false);
    table.setUpdateSelectionOnSort(false);
    table.setVerifyInputWhenFocusTarget(false);
    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // Title, date and table are stacked in rows 0, 1 and 2 of one panel, so the whole preview
    // scrolls together inside scrollPane.
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    // Only the table has vertical weight; with NORTHWEST anchoring the spare space falls below and
    // to the right of the content.
    gridBagConstraints.weighty = 0.5;
    tablePanel.add(table, gridBagConstraints);

    title.setBackground(Color.white);
    title.setFont(new Font("DejaVu Sans", Font.BOLD, 16)); // NOI18N
    title.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    tablePanel.add(title, gridBagConstraints);

    date.setBackground(Color.white);
    date.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    tablePanel.add(date, gridBagConstraints);

    scrollPane.setViewportView(tablePanel);

    add(scrollPane, java.awt.BorderLayout.CENTER);
  }//GEN-END:initComponents
}
