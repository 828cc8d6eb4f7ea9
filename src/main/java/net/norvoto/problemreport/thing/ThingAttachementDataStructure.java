/*
 * Attachment data structure for things, bound to the THING_ATTACHEMENT table.
 */
package net.norvoto.problemreport.thing;

import net.norvoto.ws.attachement.AttachementDataStructure;

public class ThingAttachementDataStructure extends AttachementDataStructure {
    public ThingAttachementDataStructure() {
        super("THING_ATTACHEMENT");
    }
}
