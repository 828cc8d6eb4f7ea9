/*
 * Read-only Swing table model over a copy of Access rows. set replaces the rows, records the
 * refresh time and fires a data-change event so attached tables repaint. getValueAt maps columns 0
 * to 6 to the row's id, instance id, computer, ip, user, last log time and the model's own refresh
 * time.
 */
package net.norvoto.ws.database.access;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AccessTableModel extends AbstractTableModel
{
    /**
     * SimpleDateFormat keeps internal state while formatting; each model holds its own instance.
     */
    private final SimpleDateFormat  DATE_FORMAT                         = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

    private long            lastUpdate      = System.currentTimeMillis();
    private final String[]  columnNames     =   new String[]
    {
        AccessBundle.getString("IDENTIFIER"),
        AccessBundle.getString("CLIENT_IDENTIFIER"),
        AccessBundle.getString("COMPUTER_NAME"),
        AccessBundle.getString("IP_ADDRESS"),
        AccessBundle.getString("USER_NAME"),
        AccessBundle.getString("LAST_LOG_TIME"),
        AccessBundle.getString("LAST_UPDATE"),
    };

    private final List<Access> list     = new ArrayList<>();

    public synchronized void set(Collection<Access> access)
    {
        list.clear();
        // The caller's collection is copied into the list, so later changes to that collection do
        // not show until set is called again.
        list.addAll(access);
        lastUpdate = System.currentTimeMillis();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount()
    {
        return list.size();
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (rowIndex >= 0 && rowIndex < list.size())
        {
            if (columnIndex >= 0 && columnIndex <= columnNames.length)
            {
                Access  access      = list.get(rowIndex);

                switch (columnIndex)
                {
                    case 0: return access.id;
                    case 1: return access.instanceId; 
                    case 2: return access.computer;
                    case 3: return access.ip;
                    case 4: return access.user;
                    case 5: return DATE_FORMAT.format(access.time);
                    // Column 6 shows when set was last called, so every row shows the same value.
                    case 6: return DATE_FORMAT.format(lastUpdate);
                }
            }

            return null;
        }

        return null;
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    @Override
    public String getColumnName(int col)
    {
        // col is used as an array index unchecked, so it must be from 0 to 6.
        return columnNames[col];
    }
}
