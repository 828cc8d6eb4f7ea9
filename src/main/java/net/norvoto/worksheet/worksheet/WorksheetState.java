/*
 * Defines the fixed set of eight worksheet states. Each has a numeric code, a name taken from
 * WorksheetBundle and a display color. The class also reads and writes which state is the default
 * under the Settings key worksheet.editor.defaultState. The settings dialog fills its state combo
 * from these constants and uses the default-state methods in its initialize and deinitialize.
 */
package net.norvoto.worksheet.worksheet;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.type.ColoredType;

/**
 * Munkalap állapotai
 */
public class WorksheetState extends ColoredType
{
    /**
     * The codes run 0 to 7 with no duplicates. It is the id, not the object, that setDefaultState
     * stores, so changing a code changes which state an existing stored default resolves to.
     */
    public static final WorksheetState PENDING = new WorksheetState( 0, WorksheetBundle.getString( "WORKSHEET_PENDING" ), new Color( 100, 149, 237 ) );
    public static final WorksheetState OPENED = new WorksheetState( 1, WorksheetBundle.getString( "WORKSHEET_OPENED" ), new Color( 255, 140, 0 ) );
    public static final WorksheetState COMPLETED = new WorksheetState( 2, WorksheetBundle.getString( "WORKSHEET_COMPLETED" ), new Color( 128, 128, 0 ) );
    public static final WorksheetState CLOSED = new WorksheetState( 3, WorksheetBundle.getString( "WORKSHEET_CLOSED" ), new Color( 82, 71, 159 ) );
    public static final WorksheetState INVALID = new WorksheetState( 4, WorksheetBundle.getString( "WORKSHEET_INVALID" ), new Color( 255, 30, 30 ) );
    public static final WorksheetState REPORTED = new WorksheetState( 5, WorksheetBundle.getString( "WORKSHEET_REPORTED" ), new Color( 255, 215, 0 ) );
    public static final WorksheetState BID = new WorksheetState( 6, WorksheetBundle.getString( "WORKSHEET_BID" ), new Color( 25, 195, 0 ) );
    public static final WorksheetState TEMPLATE = new WorksheetState( 7, WorksheetBundle.getString( "WORKSHEET_TEMPLATE" ), new Color( 180, 180, 180 ) );

    /**
     * Konstruktor
     * 
     * @param code kód
     * @param nev név
     * @param color szín
     */
    private WorksheetState( int code, String nev, Color color )
    {
        super( code, nev, color );
    }

    /**
     * Státuszok
     */
    public static final List<WorksheetState> STATES = Arrays.asList( PENDING, OPENED, COMPLETED, CLOSED, INVALID, REPORTED, BID, TEMPLATE );

    /**
     * Visszaadja az alapértékként megadott munkalap állapotot
     * 
     * @return Alapérték
     */
    public static WorksheetState getDefaultState()
    {
        // With no stored value, getType is handed OPENED's id as the fallback. The settings dialog
        // guards against a null result.
        return (WorksheetState) getType( STATES, Settings.getInstance().get( "worksheet.editor.defaultState", OPENED.getId() ) );
    }

    /**
     * Beállítja az alapértékként megadott munkalap állapotot
     * 
     * @param state Új alapérték
     */
    public static void setDefaultState( WorksheetState state )
    {
        // A null state throws here when getId is called, so callers must pass a selected state.
        Settings.getInstance().set( "worksheet.editor.defaultState", state.getId() );
    }
}
