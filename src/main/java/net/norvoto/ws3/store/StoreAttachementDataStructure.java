/*
 * Attachment data structure bound to the name "MOVEMENT_ATTACHEMENT", passed to the parent
 * constructor.
 */
package net.norvoto.ws3.store;

import net.norvoto.ws.attachement.AttachementDataStructure;

/**
 * Movement attachement data structure.
 *
 */
public class StoreAttachementDataStructure extends AttachementDataStructure {

    public StoreAttachementDataStructure() {
        super("MOVEMENT_ATTACHEMENT");
    }
}
