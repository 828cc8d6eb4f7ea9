/*
 * Builds the editable objection fields for a worksheet printout. setObjects must be called before
 * getFields: it hands all objects to the thing fields and keeps the first Worksheet among them.
 * getFields then loads the WORKSHEET data table for that worksheet's record, wraps each column in
 * an ObjectionWorksheetField, and appends the thing fields after the worksheet ones.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionField;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionFields;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.thing.printout.ObjectionThingFields;

/**
 * Worksheet printout objection fields.
 */
public class ObjectionWorksheetFields implements ObjectionFields {

    private final ObjectionThingFields thingFields = new ObjectionThingFields();
    private Worksheet worksheet;

    @Override
    public void setObjects(Collection<AbstractDatabaseObject> objects) {
        thingFields.setObjects(objects);
        for (AbstractDatabaseObject object : objects) {
            if (object instanceof Worksheet) {
                worksheet = (Worksheet) object;
                return;
            }
        }
    }

    @Override
    public List<ObjectionField> getFields() {
        List<ObjectionField> fields = new ArrayList<>();
        DataTable table = new DataTable("WORKSHEET");
        // Without a worksheet, or for one with a null id, the table is not loaded, but its columns
        // are still turned into fields.
        if (worksheet != null && worksheet.id != null) {
            table.setRecordId(worksheet.id);
            table.load();
        }
        for (DataColumn column : table.getColumns()) {
            fields.add(new ObjectionWorksheetField(column));
        }
        fields.addAll(thingFields.getFields());
        return fields;
    }
}
