/*
 * Defines the five tabs of the cash register view as shared static constants and adds them, in a
 * fixed order, to each new list. Every tab takes its text and its shortcut from the cash register
 * bundle, a 22-pixel table icon, and tab data of the table type with its own identifier. The
 * constants are built once when the class is initialized, so the bundle and icons are read only
 * then.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashRegisterTabs extends ExtendedTabList {

    /**
     * KeyStroke.getKeyStroke returns null for text it cannot parse, so each *_KEY bundle entry
     * must hold a valid keystroke description, or class initialization fails with a
     * NullPointerException on getKeyCode.
     */
    public static final ExtendedTab CERTIFICATES_TAB = new ExtendedTab(
            CashRegisterBundle.getString("CASH_CERTIFICATES"),
            CashRegisterBundle.getString("CASH_CERTIFICATES"),
            KeyStroke.getKeyStroke(CashRegisterBundle.getString("CASH_CERTIFICATES_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), "cetrificates"));

    public static final ExtendedTab ITEMS_TAB = new ExtendedTab(
            CashRegisterBundle.getString("CASH_CERTIFICATE_ITEMS"),
            CashRegisterBundle.getString("CASH_CERTIFICATE_ITEMS"),
            KeyStroke.getKeyStroke(CashRegisterBundle.getString("CASH_ITEMS_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), "items"));

    public static final ExtendedTab REPORTS_TAB = new ExtendedTab(
            CashRegisterBundle.getString("CASH_REPORTS"),
            CashRegisterBundle.getString("CASH_REPORTS"),
            KeyStroke.getKeyStroke(CashRegisterBundle.getString("CASH_REPORTS_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), "reports"));

    public static final ExtendedTab TITLES_TAB = new ExtendedTab(
            CashRegisterBundle.getString("CASH_TITLES"),
            CashRegisterBundle.getString("CASH_TITLES"),
            KeyStroke.getKeyStroke(CashRegisterBundle.getString("CASH_TITLES_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), "titles"));

    /**
     * This tab alone takes an extra trailing argument, false, which the other four do not pass.
     */
    public static final ExtendedTab NUMBER_RANGES_TAB = new ExtendedTab(
            CashRegisterBundle.getString("CASH_NUMBER_RANGES"),
            CashRegisterBundle.getString("CASH_NUMBER_RANGES"),
            KeyStroke.getKeyStroke(CashRegisterBundle.getString("CASH_NUMBER_RANGES_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), "numberRanges"),
            false);

    /**
     * The order of the add calls sets the order of the tabs. Every instance shares the same static
     * tab objects.
     */
    public CashRegisterTabs() {
        super();

        add(CERTIFICATES_TAB);
        add(ITEMS_TAB);
        add(REPORTS_TAB);
        add(TITLES_TAB);

        add(NUMBER_RANGES_TAB);
    }
}
