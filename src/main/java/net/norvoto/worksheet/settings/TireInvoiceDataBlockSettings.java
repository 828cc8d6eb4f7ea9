package net.norvoto.worksheet.settings;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.invoice.surface.user.InvoiceDataBlockSettings;
import net.norvoto.ws3.tireregister.Tire;

/**
 * Settings of the tire data block on a worksheet's invoice: one box per tire column.
 */
public class TireInvoiceDataBlockSettings extends InvoiceDataBlockSettings
{
    public TireInvoiceDataBlockSettings()
    {
        setKey("worksheet.tireDataBlock");
        setTitle(WorksheetBundle.getString("WORKSHEET_TIRE"));
        setIcon(Tire.getIcon(22));
    }

    @Override
    public void initialize()
    {
        setData(new DataTable("TIRE").getColumns());
        super.initialize();
    }
}
