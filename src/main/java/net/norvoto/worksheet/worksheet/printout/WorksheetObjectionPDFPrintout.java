/*
 * Prints an objection document for a worksheet, using the worksheet field definitions and the
 * "worksheet" settings prefix.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionPDFPrintout;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

public class WorksheetObjectionPDFPrintout extends ObjectionPDFPrintout {
    public WorksheetObjectionPDFPrintout() {
        super("worksheet", WorksheetObjectionPDFSettings.class, new ObjectionWorksheetFields());
    }
    
    @Override
    public void setObject(AbstractDatabaseObject object) {
        // A HashSet holds the worksheet and its related objects, so duplicates among them appear
        // only once. The object must not be null, because getRelatedObjects is called on it.
        Set objects = new HashSet();
        objects.add(object);
        objects.addAll(object.getRelatedObjects());
        super.setObjects(objects);
    }
}
