package net.norvoto.ws3.tireregister;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

/**
 * Tab list of the tire register: one tab per tire state (its data value is the state id, used as
 * the table filter) and one for all tires.
 */
public class TireRegisterTabs extends ExtendedTabList {

    public static final ExtendedTab IN_HOTEL_TAB = new ExtendedTab(TireState.IN_HOTEL.getName(),
            TireState.IN_HOTEL.getName(), KeyStroke.getKeyStroke("H").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, TireState.IN_HOTEL.getId()), false);
    public static final ExtendedTab OUT_HOTEL_TAB = new ExtendedTab(TireState.OUT_HOTEL.getName(),
            TireState.OUT_HOTEL.getName(), KeyStroke.getKeyStroke("K").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, TireState.OUT_HOTEL.getId()), false);
    public static final ExtendedTab SORTED_OUT_TAB = new ExtendedTab(TireState.SORTED_OUT.getName(),
            TireState.SORTED_OUT.getName(), KeyStroke.getKeyStroke("S").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, TireState.SORTED_OUT.getId()), false);
    /**
     * Named CANCELLED, built from TireState.INVALID.
     */
    public static final ExtendedTab CANCELLED_TAB = new ExtendedTab(TireState.INVALID.getName(),
            TireState.INVALID.getName(), KeyStroke.getKeyStroke("T").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, TireState.INVALID.getId()), false);
    public static final ExtendedTab ALL_TAB = new ExtendedTab(TireRegisterBundle.getString("TIRE_REGISTER_ALL_TIRES"),
            TireRegisterBundle.getString("TIRE_REGISTER_ALL_TIRES"), KeyStroke.getKeyStroke("O").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "all"));

    public TireRegisterTabs() {
        this.add(IN_HOTEL_TAB);
        this.add(OUT_HOTEL_TAB);
        this.add(SORTED_OUT_TAB);
        this.add(CANCELLED_TAB);
        this.add(ALL_TAB);
    }
}
