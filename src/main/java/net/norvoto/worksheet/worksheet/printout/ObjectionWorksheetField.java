package net.norvoto.worksheet.worksheet.printout;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionField;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnEntityHandler;

/**
 * An objection field for DataColumn entity.
 */
public class ObjectionWorksheetField extends ObjectionField {

    private final DataColumn column;

    /**
     * Create objection field for worksheet data column.
     *
     * @param column column entity
     */
    public ObjectionWorksheetField(DataColumn column) {
        // The field key is prefixed with "worksheet.data." so it does not collide with the thing
        // field keys added to the same list.
        super("worksheet.data." + column.getBaseColumnName(), "Munkalap / " + column.columnName, column.getValue(), column.getRenderedValue());
        this.column = column;
    }

    @Override
    public void store() {
        // The constructor dereferences column, so a null column fails there and never reaches this
        // check.
        if (column != null) {
            // The edited value is copied back into the column before storing, so only the value of
            // this one column is persisted.
            column.value = value;
            DataColumnEntityHandler.storeValue(column);
        }
    }
}
