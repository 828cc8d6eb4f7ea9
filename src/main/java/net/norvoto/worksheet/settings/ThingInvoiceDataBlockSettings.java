package net.norvoto.worksheet.settings;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.invoice.surface.user.InvoiceDataBlockSettings;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Settings of the thing data block on a worksheet's invoice: one box per thing column (the main
 * field first, as WorksheetInvoiceFactory builds the block).
 */
public class ThingInvoiceDataBlockSettings extends InvoiceDataBlockSettings
{
    public ThingInvoiceDataBlockSettings()
    {
        setKey("worksheet.thingDataBlock");
        setTitle(Thing.getName());
        setIcon(Thing.getIcon(22));
    }

    /**
     * The columns are read when the panel is shown, so columns added since are listed too.
     */
    @Override
    public void initialize()
    {
        List<DataColumn> data = new ArrayList<>();
        DataColumn mainDataColumn = new DataColumn();
        mainDataColumn.setType(DataColumnType.TEXT_TYPE);
        mainDataColumn.setColumnName(Thing.getMainField());
        data.add(mainDataColumn);
        data.addAll(new DataTable("THING").getColumns());
        setData(data);
        super.initialize();
    }
}
