/*
 * Settings for the worksheet objection printout under the "worksheet" prefix, built from the
 * worksheet objection field list.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionField;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionPDFSettings;

public class WorksheetObjectionPDFSettings extends ObjectionPDFSettings {
    public WorksheetObjectionPDFSettings() {
        super("worksheet", createFieldList());
    }
    
    /**
     * This method is static because its result is needed as an argument to super, before any
     * instance method can be called.
     */
    private static Collection<ObjectionField> createFieldList() {
        List<ObjectionField> fields = new ArrayList<>();
        fields.addAll(new ObjectionWorksheetFields().getFields());
        return fields;
    }
}
