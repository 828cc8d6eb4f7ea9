package net.norvoto.worksheet.worksheet;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.system.Settings;

/**
 * Source of the delivery (completion) date written on a worksheet's invoice: now, the worksheet's
 * completion, its closing or its payment.
 */
public class WorksheetInvoiceDeliverTime
{
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    public static final WorksheetInvoiceDeliverTime ACTUAL = new WorksheetInvoiceDeliverTime("actual", bundle.getString("WORKSHEET_ACTUAL_DATE"));
    public static final WorksheetInvoiceDeliverTime COMPLETION = new WorksheetInvoiceDeliverTime("completion", bundle.getString("WORKSHEET_COMPLETION_DATE_OF_WORKSHEET"));
    public static final WorksheetInvoiceDeliverTime CLOSING = new WorksheetInvoiceDeliverTime("closing", bundle.getString("WORKSHEET_CLOSING_DATE_OF_WORKSHEET"));
    public static final WorksheetInvoiceDeliverTime PAYING = new WorksheetInvoiceDeliverTime("paying", bundle.getString("WORKSHEET_PAYMENT_DATE_OF_WORKSHEET"));

    /**
     * getForKey walks this list, so a constant missing here reads back as ACTUAL.
     */
    public static final List<WorksheetInvoiceDeliverTime> LIST = Arrays.asList(ACTUAL, COMPLETION, CLOSING, PAYING);

    private final String key, name;

    public WorksheetInvoiceDeliverTime(String key, String name)
    {
        this.key = key;
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Never returns null: a null or unknown key falls back to ACTUAL.
     */
    public static WorksheetInvoiceDeliverTime getForKey(String key)
    {
        for (WorksheetInvoiceDeliverTime d : LIST)
        {
            if (Objects.equals(d.key, key))
            {
                return d;
            }
        }
        return ACTUAL;
    }

    @Override
    public int hashCode()
    {
        return 31 * 7 + Objects.hashCode(key);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        return Objects.equals(key, ((WorksheetInvoiceDeliverTime) obj).key);
    }

    public static WorksheetInvoiceDeliverTime loadFromSettings(String key, WorksheetInvoiceDeliverTime def)
    {
        return getForKey(Settings.getInstance().get(key, def.key));
    }

    /**
     * A null choice is saved as ACTUAL's key.
     */
    public static void storeToSettings(String key, WorksheetInvoiceDeliverTime d)
    {
        Settings.getInstance().set(key, d == null ? ACTUAL.getKey() : d.getKey());
    }
}
