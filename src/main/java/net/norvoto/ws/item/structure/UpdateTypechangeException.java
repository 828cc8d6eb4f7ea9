package net.norvoto.ws.item.structure;

import net.norvoto.ws.item.ItemBundle;

/**
 *
 * Ez az exception akkor keletkezik, ha valaki egy darab típust próbál cserélni.
 *
 */
public class UpdateTypechangeException
        extends ItemException {

    /**
     * No cause is carried; only the localized message is set.
     */
    public UpdateTypechangeException() {
        super("Update item type change.",
                ItemBundle.getString("UPDATE_ITEM_TYPE_CHANGE")
        );
    }

}
