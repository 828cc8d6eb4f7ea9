/*
 * Builds a tab list holding two tabs, one for the problem list and one for solved problems, each
 * created once as a static constant. Each tab reads its two texts and its shortcut string from
 * ProblemBundle. Each tab also carries an ExtendedTabData with the matching ProblemType code. The
 * constructor adds the list tab first and the solved tab second.
 */
package net.norvoto.ws2.problem;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class ProblemTabs extends ExtendedTabList {
    
    //Lapok
    public static final ExtendedTab LIST_TAB = new ExtendedTab(ProblemBundle.getString("PROBLEM_LIST"), 
                                                               ProblemBundle.getString("PROBLEM_LIST"), 
                                                               KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_LIST_KEY")).getKeyCode(), 
                                                               TangoIcon.get("actions/table", 22), 
                                                               new ExtendedTabData((byte) 0, ProblemType.LIST.getId()),
                                                               true,
                                                               true, 
                                                               false);
    
    /**
     * As with LIST_TAB, the shortcut is the key code of the KeyStroke parsed from the bundle
     * string. KeyStroke.getKeyStroke returns null for a string it cannot parse, so a bad entry
     * makes class initialisation fail.
     */
    public static final ExtendedTab SOLVED_TAB = new ExtendedTab(ProblemBundle.getString("PROBLEM_SOLVED"), 
                                                                 ProblemBundle.getString("PROBLEM_SOLVED"), 
                                                                 KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_SOLVED_KEY")).getKeyCode(), 
                                                                 TangoIcon.get("actions/table", 22), 
                                                                 new ExtendedTabData((byte) 0, ProblemType.SOLVED.getId()),
                                                                 true,
                                                                 true, 
                                                                 false);
    
    
    /**
     * Konstruktor
     */
    public ProblemTabs() {
        
        // Both tabs are static, so every ProblemTabs instance adds the same two tab objects.
        add(LIST_TAB);
        add(SOLVED_TAB);
        
    }
    
}
