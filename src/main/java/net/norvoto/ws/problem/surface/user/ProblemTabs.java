/*
 * Defines the six tabs of the problem view as shared static tabs and adds them, in a fixed order,
 * to each new tab list. Each tab carries its text and shortcut key from the problem bundle or from
 * ProblemType, the 22-pixel table icon, and tab data pairing TABLE_TYPE with either a ProblemType
 * id or the string all. The last constructor argument is true only for the list tab and the all
 * tab.
 */
package net.norvoto.ws.problem.surface.user;

import icon.tango.TangoIcon;

import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class ProblemTabs extends ExtendedTabList {

    private static final ResourceBundle bundle = ProblemBundle.getResource();
    /**
     * Each *_KEY bundle entry must parse as a KeyStroke string: KeyStroke.getKeyStroke returns
     * null for text it cannot parse, and getKeyCode() on null would fail while this class
     * initialises, taking every tab with it.
     */
    public static final ExtendedTab LIST_TAB = new ExtendedTab(bundle.getString("PROBLEM_LIST"), bundle.getString("PROBLEM_LIST"), KeyStroke.getKeyStroke(bundle.getString("PROBLEM_LIST_KEY")).getKeyCode(), TangoIcon.get("actions/table", 22), new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), ProblemType.LIST.getId()), true);
    /**
     * The per-type tabs take their text from ProblemType.getName() instead of the bundle, so their
     * labels follow the type definitions.
     */
    public static final ExtendedTab NOT_SOLVED_TAB = new ExtendedTab(ProblemType.NOT_SOLVED.getName(), ProblemType.NOT_SOLVED.getName(), KeyStroke.getKeyStroke(bundle.getString("PROBLEM_TO_SOLVE_KEY")).getKeyCode(), TangoIcon.get("actions/table", 22), new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), ProblemType.NOT_SOLVED.getId()), false);
    public static final ExtendedTab SOLVED_TAB = new ExtendedTab(ProblemType.SOLVED.getName(), ProblemType.SOLVED.getName(), KeyStroke.getKeyStroke(bundle.getString("PROBLEM_SOLVED_KEY")).getKeyCode(), TangoIcon.get("actions/table", 22), new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), ProblemType.SOLVED.getId()), false);
    public static final ExtendedTab NOT_TO_SOLVE_TAB = new ExtendedTab(ProblemType.NOT_TO_SOLVE.getName(), ProblemType.NOT_TO_SOLVE.getName(), KeyStroke.getKeyStroke(bundle.getString("PROBLEM_NOT_TO_SOLVE_KEY")).getKeyCode(), TangoIcon.get("actions/table", 22), new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), ProblemType.NOT_TO_SOLVE.getId()), false);
    public static final ExtendedTab UNSOLVABLE_TAB = new ExtendedTab(ProblemType.UNSOLVABLE.getName(), ProblemType.UNSOLVABLE.getName(), KeyStroke.getKeyStroke(bundle.getString("PROBLEM_NOT_SOLVABLE_KEY")).getKeyCode(), TangoIcon.get("actions/table", 22), new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), ProblemType.UNSOLVABLE.getId()), false);
    public static final ExtendedTab ALL_TAB = new ExtendedTab(bundle.getString("PROBLEM_ALL"), bundle.getString("PROBLEM_ALL"), KeyStroke.getKeyStroke(bundle.getString("PROBLEM_ALL_KEY")).getKeyCode(), TangoIcon.get("actions/table", 22), new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), "all"), true);

    public ProblemTabs() {
        // Tabs are added in this order, which puts NOT_TO_SOLVE before SOLVED, unlike the field
        // order; every ProblemTabs instance receives these same static tab objects.
        add(LIST_TAB);
        add(NOT_SOLVED_TAB);
        add(NOT_TO_SOLVE_TAB);
        add(SOLVED_TAB);
        add(UNSOLVABLE_TAB);
        add(ALL_TAB);
    }
}
