/*
 * Defines the fixed set of tabs for the store's movement tables and gathers them into a list. Each
 * tab is a static ExtendedTab built once when the class loads. It gets its text passed twice, a
 * mnemonic key code, the shared 22-pixel table icon, and ExtendedTabData that pairs TABLE_TYPE
 * with a filter key. The constructor adds all twelve tabs, so every StoreTabs instance shares the
 * same tab objects.
 */
package net.norvoto.ws3.store;

import icon.tango.TangoIcon;

import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class StoreTabs extends ExtendedTabList {

    /**
     * Must stay above the tab fields because they read it, and Java runs static initializers in
     * textual order.
     */
    private static final ResourceBundle bundle = StoreBundle.getResource();

    /**
     * The filter key "all" names no single type or state. This tab uses the constructor form
     * without the trailing boolean, which every other tab passes as false.
     */
    public static final ExtendedTab ALL_MOVEMENTS_TAB = new ExtendedTab(
            StoreTabs.bundle.getString("STORE_ALL_MOVEMENTS"), StoreTabs.bundle.getString("STORE_ALL_MOVEMENTS"),
            KeyStroke.getKeyStroke("O").getKeyCode(), TangoIcon.get("actions/table", 22),
            new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "all"));
    /**
     * The take-in and take-out tabs use the MovementType name as their text and the fixed letters
     * B and K for their key codes.
     */
    public static final ExtendedTab TAKE_IN_TAB = new ExtendedTab(MovementType.TAKE_IN.getName(),
            MovementType.TAKE_IN.getName(), KeyStroke.getKeyStroke("B").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "takeIn"), false);
    public static final ExtendedTab TAKE_OUT_TAB = new ExtendedTab(MovementType.TAKE_OUT.getName(),
            MovementType.TAKE_OUT.getName(), KeyStroke.getKeyStroke("K").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "takeOut"), false);
    /**
     * Return gets its title from the bundle and the fixed letter R.
     */
    public static final ExtendedTab RETURN_TAB = new ExtendedTab(StoreTabs.bundle.getString("STORE_RETURN"),
            StoreTabs.bundle.getString("STORE_RETURN"), KeyStroke.getKeyStroke("R").getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "return"), false);
    /**
     * From here on the key letter comes from the bundle, so it can vary by locale. The string must
     * be one that KeyStroke.getKeyStroke accepts, because an unparseable string returns null and
     * getKeyCode would then throw during class loading. The filter key is the state's id.
     */
    public static final ExtendedTab REQUEST_MOVEMENTS_TAB = new ExtendedTab(MovementState.REQUEST.getName(),
            MovementState.REQUEST.getName(),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_REQUEST_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, MovementState.REQUEST.getId()), false);
    public static final ExtendedTab BID_MOVEMENTS_TAB = new ExtendedTab(MovementState.BID.getName(),
            MovementState.BID.getName(),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_BID_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, MovementState.BID.getId()), false);
    public static final ExtendedTab PENDING_MOVEMENTS_TAB = new ExtendedTab(MovementState.PENDING.getName(),
            MovementState.PENDING.getName(),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_PENDING_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, MovementState.PENDING.getId()), false);
    public static final ExtendedTab OPENED_MOVEMENTS_TAB = new ExtendedTab(MovementState.OPENED.getName(),
            MovementState.OPENED.getName(),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_OPENED_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, MovementState.OPENED.getId()), false);
    public static final ExtendedTab COMPLETED_MOVEMENTS_TAB = new ExtendedTab(MovementState.COMPLETED.getName(),
            MovementState.COMPLETED.getName(),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_COMPLETED_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, MovementState.COMPLETED.getId()),
            false);
    public static final ExtendedTab CLOSED_MOVEMENTS_TAB = new ExtendedTab(MovementState.CLOSED.getName(),
            MovementState.CLOSED.getName(),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_CLOSED_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, MovementState.CLOSED.getId()), false);
    /**
     * This tab filters by the INVALID state, the same state the settings dialog lists last.
     */
    public static final ExtendedTab CANCELLED_MOVEMENTS_TAB = new ExtendedTab(MovementState.INVALID.getName(),
            MovementState.INVALID.getName(),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_INVALID_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, MovementState.INVALID.getId()),
            false);
    /**
     * Uses the filter key "unpaid" and a title from the bundle rather than from a MovementState.
     */
    public static final ExtendedTab UNPAYED_MOVEMENTS_TAB = new ExtendedTab(
            StoreTabs.bundle.getString("STORE_COMPLETED_UNPAYED"),
            StoreTabs.bundle.getString("STORE_COMPLETED_UNPAYED"),
            KeyStroke.getKeyStroke(StoreTabs.bundle.getString("STORE_COMPLETED_UNPAYED_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22), new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "unpaid"), false);

    /**
     * Adds the tabs in this order: all movements, then take in, take out and return, then the
     * seven states, then unpaid.
     */
    public StoreTabs() {
        this.add(StoreTabs.ALL_MOVEMENTS_TAB);
        this.add(StoreTabs.TAKE_IN_TAB);
        this.add(StoreTabs.TAKE_OUT_TAB);
        this.add(StoreTabs.RETURN_TAB);
        this.add(StoreTabs.REQUEST_MOVEMENTS_TAB);
        this.add(StoreTabs.BID_MOVEMENTS_TAB);
        this.add(StoreTabs.PENDING_MOVEMENTS_TAB);
        this.add(StoreTabs.OPENED_MOVEMENTS_TAB);
        this.add(StoreTabs.COMPLETED_MOVEMENTS_TAB);
        this.add(StoreTabs.CLOSED_MOVEMENTS_TAB);
        this.add(StoreTabs.CANCELLED_MOVEMENTS_TAB);
        this.add(StoreTabs.UNPAYED_MOVEMENTS_TAB);
    }

}
