/*
 * Defines the fixed set of tabs for the worksheet search and report view and registers them in its
 * constructor. Each tab is a static constant built once, when the class loads. It is made from
 * bundle text, a keystroke entry reduced to a key code, a shared table icon, and tab data. The tab
 * data pairs TABLE_TYPE with either a WorksheetState id or a fixed key string such as "all",
 * "items" or "problems".
 */
package net.norvoto.worksheet.worksheet;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

/**
 * NorvoToERP Worksheet module<BR>
 * List of all extended tabs for worksheet search/report
 *
 */
public class WorksheetTabs extends ExtendedTabList {
    
    public static final byte ITEM_TABLE_TYPE = 3;
    public static final byte PROBLEM_TABLE_TYPE = 4;

    /**
     * The bundle entry must parse with KeyStroke.getKeyStroke, which returns null for unparsable
     * text; getKeyCode would then throw, and loading this class would fail. Only the key code is
     * kept, so any modifiers written in the entry are dropped.
     */
    public final static ExtendedTab ALL_WORKSHEETS_TAB = new ExtendedTab(
	    WorksheetBundle.getString("WORKSHEET_ALL"),
	    WorksheetBundle.getString("WORKSHEET_ALL"),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_ALL_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, "all"),true);

    /**
     * State tabs take their label from the state's name and their data from its id, so a change to
     * a WorksheetState shows up here without editing this class.
     */
    public final static ExtendedTab REPORTED_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.REPORTED.getName(),
	    WorksheetState.REPORTED.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_REPORTED_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.REPORTED.getId()),false);
    
    public final static ExtendedTab BID_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.BID.getName(),
	    WorksheetState.BID.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_BID_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.BID.getId()), true);
    
    public final static ExtendedTab TEMPLATE_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.TEMPLATE.getName(),
	    WorksheetState.TEMPLATE.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_TEMPLATE_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.TEMPLATE.getId()),true);
    
    public final static ExtendedTab PENDING_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.PENDING.getName(),
	    WorksheetState.PENDING.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_PENDING_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.PENDING.getId()),false);
    
    public final static ExtendedTab OPENED_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.OPENED.getName(),
	    WorksheetState.OPENED.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_OPENED_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.OPENED.getId()),false);
    
    public final static ExtendedTab COMPLETED_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.COMPLETED.getName(),
	    WorksheetState.COMPLETED.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_COMPLETED_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.COMPLETED.getId()),false);

    public final static ExtendedTab CLOSED_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.CLOSED.getName(),
	    WorksheetState.CLOSED.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_CLOSED_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.CLOSED.getId()),false);
    
    /**
     * The constant named CANCELLED is built entirely from WorksheetState.INVALID, so its label,
     * key entry and data id are those of INVALID.
     */
    public final static ExtendedTab CANCELLED_WORKSHEET_TAB = new ExtendedTab(
	    WorksheetState.INVALID.getName(),
	    WorksheetState.INVALID.getName(),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_INVALID_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, WorksheetState.INVALID.getId()),false);
    
    /**
     * Like the all tab, this tab and the problems tab carry a fixed key string instead of a state
     * id, under the same TABLE_TYPE as the state tabs, so that key alone tells their data apart.
     */
    public final static ExtendedTab ITEMS_TAB = new ExtendedTab(
	    WorksheetBundle.getString("WORKSHEET_ITEMS"),
	    WorksheetBundle.getString("WORKSHEET_ITEMS"),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_ITEMS_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, "items"),true);
    
    public final static ExtendedTab PROBLEMS_TAB = new ExtendedTab(
	    WorksheetBundle.getString("WORKSHEET_PROBLEMS"),
	    WorksheetBundle.getString("WORKSHEET_PROBLEMS"),
	    KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_PROBLEMS_KEY")).getKeyCode(),
	    TangoIcon.get("actions/table", 22),
	    new ExtendedTabData(TABLE_TYPE, "problems"),true);

    /**
     * Registers all eleven tabs in this sequence: the all tab first, then the eight state tabs,
     * then items and problems. A constant left out here still exists but is not part of the list.
     */
    public WorksheetTabs() {
	add(ALL_WORKSHEETS_TAB);
	add(REPORTED_WORKSHEET_TAB);
	add(BID_WORKSHEET_TAB);
	add(TEMPLATE_WORKSHEET_TAB);
	add(PENDING_WORKSHEET_TAB);
	add(OPENED_WORKSHEET_TAB);
	add(COMPLETED_WORKSHEET_TAB);
	add(CLOSED_WORKSHEET_TAB);
	add(CANCELLED_WORKSHEET_TAB);
	add(ITEMS_TAB);
	add(PROBLEMS_TAB);
    }

}
