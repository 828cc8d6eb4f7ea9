package net.norvoto.worksheet.settings;

import net.norvoto.ws.invoice.surface.user.printout.PDFSimpleInvoiceSettings;

/**
 * The invoice printout settings of the WorkSheet program: the simple invoice's settings with the
 * worksheet, thing and tire data blocks that worksheet invoices carry.
 */
public class WorksheetInvoiceSettings extends PDFSimpleInvoiceSettings
{
    public WorksheetInvoiceSettings()
    {
        super();
        addBlockSettings(new WorksheetInvoiceDataBlockSettings());
        addBlockSettings(new ThingInvoiceDataBlockSettings());
        addBlockSettings(new TireInvoiceDataBlockSettings());
    }
}
