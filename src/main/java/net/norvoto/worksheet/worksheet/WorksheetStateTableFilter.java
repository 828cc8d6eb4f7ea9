/*
 * A table filter whose choices are worksheet states. The constructor hands setTypes seven states
 * in display order, leaving TEMPLATE out, unlike the eight-entry state combo in the settings
 * dialog.
 */
package net.norvoto.worksheet.worksheet;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.MultipleColoredTypeTableFilter;
import net.norvoto.ws.type.ColoredType;

/**
 * Szűrő a különböző munkalap állapotokra
 */
public class WorksheetStateTableFilter extends MultipleColoredTypeTableFilter
{
    private static final long serialVersionUID = -4202780884747313457L;

    public WorksheetStateTableFilter()
    {
        // The order here sets the order of the choices, starting with REPORTED and BID as in the
        // settings combo.
        List<ColoredType> list = new ArrayList<ColoredType>();
        list.add( WorksheetState.REPORTED );
        list.add( WorksheetState.BID );
        list.add( WorksheetState.PENDING );
        list.add( WorksheetState.OPENED );
        list.add( WorksheetState.COMPLETED );
        list.add( WorksheetState.CLOSED );
        list.add( WorksheetState.INVALID );
        setTypes( list );
    }
}
