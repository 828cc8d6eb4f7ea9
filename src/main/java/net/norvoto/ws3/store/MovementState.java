/*
 * Fixed set of stock movement states, each with a numeric code, a localized name and a display
 * colour, plus a default state kept in settings.
 */
package net.norvoto.ws3.store;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import net.norvoto.ws.system.Settings;
import net.norvoto.ws.type.ColoredType;

public class MovementState extends ColoredType{
    private static final ResourceBundle bundle = StoreBundle.getResource();
    /**
     * Codes differ from declaration order: CLOSED 0, INVALID 1, PENDING 2, OPENED 3, COMPLETED 4,
     * BID 5, REQUEST 6.
     */
    public static final MovementState
            BID = new MovementState(5, bundle.getString("STORE_BID"),new Color(25, 195, 0)),
            REQUEST = new MovementState(6, bundle.getString("STORE_REQUEST"),new Color(50, 128, 255)),
            PENDING = new MovementState(2, bundle.getString("STORE_PENDING"),new Color(100, 149, 237)),
            OPENED = new MovementState(3, bundle.getString("STORE_OPENED"),new Color(255, 140, 0)),
            COMPLETED = new MovementState(4, bundle.getString("STORE_COMPLETED"),new Color(128, 128, 0)),
            CLOSED = new MovementState(0, bundle.getString("STORE_CLOSED"),new Color(82, 71, 159)),
            INVALID=new MovementState(1, bundle.getString("STORE_INVALID"),new Color(255, 30, 30));
    
    /**
     * Listed in code order; getDefaultState searches this list and the state table filter offers
     * it.
     */
    public static List<MovementState> STATES = Arrays.asList(new MovementState[]{CLOSED,INVALID,PENDING,OPENED,COMPLETED,BID,REQUEST});

    private MovementState(int code,String nev, Color color) {
        super(code, nev,color);
    }

    public static MovementState getDefaultState() {
        // Looks the stored id up in STATES, with OPENED's id as the fallback when the setting is
        // absent.
        return (MovementState)ColoredType.getType(STATES, Settings.getInstance().get("store.editor.defaultState", MovementState.OPENED.getId()));
    }

    public static void setDefaultState(MovementState state) {
        Settings.getInstance().set("store.editor.defaultState", state.getId());
    }
}//class MovementState
