/*
 * A SuperCombo that lists the entries of a newly created SpaceTypeSet and starts with nothing
 * selected.
 */
package net.norvoto.ws.customer.surface.user;

import javax.swing.DefaultComboBoxModel;

import net.norvoto.address.SpaceTypeSet;
import net.norvoto.ws.combo.SuperCombo;

public class SpaceTypeCombo extends SuperCombo
{
    public SpaceTypeCombo()
    {
        final DefaultComboBoxModel model = new DefaultComboBoxModel<>( SpaceTypeSet.createSpaceTypeSet().toArray() );

	    // A DefaultComboBoxModel built from an array selects its first element, so the selection
	    // is cleared to start empty.
	    model.setSelectedItem( null );
        setModel( model );
    }
}
