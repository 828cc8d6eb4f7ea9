/*
 * Declares the attachment structure stored in the PRO_THING_ATTACHEMENT table.
 */
package net.norvoto.problemreport.thing.pro;

import net.norvoto.ws.attachement.AttachementDataStructure;

public class ProThingAttachementDataStructure extends AttachementDataStructure
{
    public ProThingAttachementDataStructure()
    {
        super("PRO_THING_ATTACHEMENT");
    }
}
