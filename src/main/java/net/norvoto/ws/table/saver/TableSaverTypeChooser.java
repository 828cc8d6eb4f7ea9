/*
 * Combo box for picking an export format, filled with TableSaverType.TYPES in list order and drawn
 * by a padded custom renderer. initialize restores the last choice from the "table.saver.type"
 * setting, and deinitialize stores the current one.
 */
package net.norvoto.ws.table.saver;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;

public class TableSaverTypeChooser extends JComboBox implements Initializer
{
    public TableSaverTypeChooser()
    {
        TableSaverTypeComboRenderer r = new TableSaverTypeComboRenderer();
        r.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        setRenderer(r);
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (TableSaverType t : TableSaverType.TYPES) model.addElement(t);
        setModel(model);
    }
    
    @Override
    public void initialize()
    {
        String t = Database.getInstance().getSettings().get("table.saver.type", TableSaverType.XLS.getExtension());
        // Matches by extension. An unknown stored value leaves the model's first added item, XLS,
        // selected.
        for (TableSaverType type : TableSaverType.TYPES)
        {
            if (type.getExtension().equals(t))
            {
                setSelectedItem(type);
                break;
            }
        }
    }

    @Override
    public void deinitialize()
    {
        Object t = getSelectedItem();
        // Expects a selection to exist and to be a TableSaverType.
        Database.getInstance().getSettings().set("table.saver.type", ((TableSaverType)t).getExtension());
    }
}
