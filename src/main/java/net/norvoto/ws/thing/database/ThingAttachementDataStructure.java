/*
 * Attachment data structure that passes the fixed name THING_ATTACHEMENT to its superclass
 * constructor.
 */
package net.norvoto.ws.thing.database;

import net.norvoto.ws.attachement.AttachementDataStructure;

public class ThingAttachementDataStructure extends AttachementDataStructure {

    public ThingAttachementDataStructure() {
        super("THING_ATTACHEMENT");
    }
}
