package net.norvoto.worksheet.settings;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.invoice.surface.user.InvoiceDataBlockSettings;

/**
 * Settings of the worksheet data block on a worksheet's invoice: one box per worksheet column.
 */
public class WorksheetInvoiceDataBlockSettings extends InvoiceDataBlockSettings
{
    public WorksheetInvoiceDataBlockSettings()
    {
        setKey("worksheet.worksheetDataBlock");
        setTitle(WorksheetBundle.getString("WORKSHEET"));
        setIcon(Worksheet.getIcon(22));
    }

    @Override
    public void initialize()
    {
        setData(new DataTable("WORKSHEET").getColumns());
        super.initialize();
    }
}
