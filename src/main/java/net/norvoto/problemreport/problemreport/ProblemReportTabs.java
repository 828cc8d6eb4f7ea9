/*
 * Defines the eight tabs of the problem-report list and registers them in a fixed order when the
 * list is built. Each tab has a short label, a longer title, a mnemonic key code, a 22-pixel table
 * icon, and data that pairs TABLE_TYPE with a filter key. The filter key is the literal "all", the
 * id of one ProblemReportState, or the literal "unpaid". The constructor adds them in the order
 * the tabs appear.
 */
package net.norvoto.problemreport.problemreport;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class ProblemReportTabs extends ExtendedTabList
{

	/**
	 * The filter key here is the literal "all", not a state id. The mnemonic comes from KeyStroke
	 * parsing the letter name, so "O" yields the key code of the O key.
	 */
	public static final ExtendedTab ALL_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Összes",
		"Összes hibajelentés",
		KeyStroke.getKeyStroke("O").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), "all"),
		true
	);

	public static final ExtendedTab REPORTED_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Bejelentett",
		"Bejelentett hibajelentések",
		KeyStroke.getKeyStroke("B").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), ProblemReportState.REPORTED.getId()),
		true
	);

	public static final ExtendedTab PENDING_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Függő",
		"Függő hibajelentések",
		KeyStroke.getKeyStroke("F").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), ProblemReportState.PENDING.getId()),
		true
	);

	public static final ExtendedTab OPENED_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Nyitott",
		"Nyitott hibajelentések",
		KeyStroke.getKeyStroke("N").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), ProblemReportState.OPENED.getId()),
		true
	);

	public static final ExtendedTab COMPLETED_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Elkészült",
		"Elkészült hibajelentések",
		KeyStroke.getKeyStroke("K").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), ProblemReportState.COMPLETED.getId()),
		true
	);

	/**
	 * The last constructor flag is false only for this tab and the cancelled tab; every other tab
	 * passes true.
	 */
	public static final ExtendedTab CLOSED_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Lezárt",
		"Lezárt hibajelentések",
		KeyStroke.getKeyStroke("L").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), ProblemReportState.CLOSED.getId()),
		false
	);

	public static final ExtendedTab CANCELLED_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Érvénytelenített",
		"Érvénytelenített hibajelentések",
		KeyStroke.getKeyStroke("S").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), ProblemReportState.CANCELLED.getId()),
		false
	);

	/**
	 * This tab is not tied to a single ProblemReportState; it filters on the literal "unpaid" key.
	 */
	public static final ExtendedTab UNPAYED_PROBLEM_REPORTS_TAB = new ExtendedTab(
		"Elkészült kifizetetlen",
		"Elkészült kifizetetlen hibajelentések",
		KeyStroke.getKeyStroke("I").getKeyCode(),
		TangoIcon.get("actions/table", 22),
		new ExtendedTabData(Byte.valueOf(TABLE_TYPE), "unpaid"),
		true
	);

	/**
	 * The order of the add calls sets the tab order: all, then the six state tabs, then the unpaid
	 * tab last.
	 */
	public ProblemReportTabs()
	{
		add(ALL_PROBLEM_REPORTS_TAB);

		add(REPORTED_PROBLEM_REPORTS_TAB);
		add(PENDING_PROBLEM_REPORTS_TAB);
		add(OPENED_PROBLEM_REPORTS_TAB);
		add(COMPLETED_PROBLEM_REPORTS_TAB);
		add(CLOSED_PROBLEM_REPORTS_TAB);
		add(CANCELLED_PROBLEM_REPORTS_TAB);

		add(UNPAYED_PROBLEM_REPORTS_TAB);
	}

}
