/*
 * Provides a three-choice deadline filter for the problem-report table. A popup menu lists the
 * choices, a click stores the chosen label in min, and getFilter turns that label into an SQL
 * condition. getFilterComponent must build the popup before a click is recorded, because
 * actionPerformed changes min and isSet only while popup is non-null. The listener is told of
 * every action, with this filter set as the event source.
 */
package net.norvoto.problemreport.problemreport;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.table.TableFilter;

public class ProblemReportDeadlineTableFilter extends TableFilter {
    JPopupMenu popup;
    
    @Override
    public String getFilter() {
        // Each label is compared with the same literal given to its menu item, so renaming an item
        // means changing it here too. This first choice matches rows with no deadline, or rows in
        // the closed or cancelled state.
        if(Objects.equals(min, "Nem határidős")) {
            return "(DEADLINE IS NULL OR STATE=" + ProblemReportState.CLOSED.getId() + " OR STATE=" + ProblemReportState.CANCELLED.getId() + ")";
        } else
        if(Objects.equals(min, "Határidős")) {
            return "DEADLINE IS NOT NULL AND DEADLINE >= CURRENT_TIMESTAMP AND "
                    + "(STATE=" + ProblemReportState.REPORTED.getId() + " OR STATE=" + ProblemReportState.PENDING.getId() + 
                    " OR STATE=" + ProblemReportState.OPENED.getId() + " OR STATE=" + ProblemReportState.COMPLETED.getId() + ")";
        } else 
        if(Objects.equals(min, "Lejárt")) {
            // Uses the same four open states as the previous choice, but with the deadline already
            // past. A deadline exactly equal to the current timestamp satisfies the previous
            // condition, not this one.
            return "DEADLINE IS NOT NULL AND DEADLINE < CURRENT_TIMESTAMP AND "
                    + "(STATE=" + ProblemReportState.REPORTED.getId() + " OR STATE=" + ProblemReportState.PENDING.getId() + 
                    " OR STATE=" + ProblemReportState.OPENED.getId() + " OR STATE=" + ProblemReportState.COMPLETED.getId() + ")";
        } else {
            // When nothing is selected (min is null), or min holds any other value, the result is
            // an empty condition.
            return "";
        }
    }

    @Override
    public String getFilterText() {
        return (String) min;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(popup!=null) {
            popup.setVisible(false);
            String actionCommand = e.getActionCommand();
            // An empty action command clears the filter. The menu items here have no explicit
            // command, so Swing uses their label text.
            if(actionCommand.length()>0) {
                min = actionCommand;
                isSet = true;
            } else {
                min = null;
                isSet = false;
            }
        }
        if(listener!=null) {
            e.setSource(this);
            listener.actionPerformed(e);
        }
    }

    @Override
    public void showPopup(int x, int y, int c, int r) {
        JPopupMenu popup = getFilterComponent(c, r);
        if(popup == null) {
            return;
        }
        popup.show(parent, x, y + parent.getHeight());
    }

    @Override
    public JPopupMenu getFilterComponent(int column, int row) {
        List<?> filterItems = getItemList();
        // The item list is only checked for emptiness, because the three menu choices are fixed
        // and do not come from it.
        if(filterItems.isEmpty()) {
            return null;
        }
        
        popup = new JPopupMenu();
        
        JMenuItem menuItem;
        
        menuItem = new JMenuItem("Nem határidős", DeadlineIcon.DEADLINE_INACTIVE);
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem.addActionListener(this);
        popup.add(menuItem);
        
        menuItem = new JMenuItem("Határidős", DeadlineIcon.DEADLINE);
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem.addActionListener(this);
        popup.add(menuItem);
        
        menuItem = new JMenuItem("Lejárt", DeadlineIcon.DEADLINE_EXPIRED);
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem.addActionListener(this);
        popup.add(menuItem);
        
        return popup;
    }

    @Override
    public boolean isPopupShowing() {
        return popup!=null && popup.isVisible();
    }
}
