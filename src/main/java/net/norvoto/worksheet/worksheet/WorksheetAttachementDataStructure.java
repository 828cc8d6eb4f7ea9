/*
 * Attachment data structure for worksheets, passing the fixed type key WORKSHEET_ATTACHEMENT to
 * the common attachment base.
 */
package net.norvoto.worksheet.worksheet;

import net.norvoto.ws.attachement.AttachementDataStructure;

/**
 * Melléklet adatszerkezet munkalaphoz.
 */
public class WorksheetAttachementDataStructure extends AttachementDataStructure {

    public WorksheetAttachementDataStructure() {
        super("WORKSHEET_ATTACHEMENT");
    }
}
