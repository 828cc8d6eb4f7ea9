/*
 * A combo box listing every ProfitMarginType in ProfitMarginType.LIST, with ItemConfig's default
 * pre-selected. The setter ignores null, so the current choice is kept when no type is given.
 */
package net.norvoto.ws.item.surface.user;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.item.structure.ItemConfig;
import net.norvoto.ws.item.structure.ProfitMarginType;

public class ProfitMarginTypeChooser extends JComboBox
{
    public ProfitMarginTypeChooser()
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel<>(ProfitMarginType.LIST.toArray());
        model.setSelectedItem(ItemConfig.defaultProfitMarginType);
        setModel(model);
    }

    public ProfitMarginType getProfitMarginType()
    {
        // The cast is valid because the model is filled only from ProfitMarginType.LIST.
        return (ProfitMarginType)getSelectedItem();
    }

    public void setProfitMarginType(ProfitMarginType profitMarginType)
    {
        if(profitMarginType != null) setSelectedItem(profitMarginType);
    }
}
