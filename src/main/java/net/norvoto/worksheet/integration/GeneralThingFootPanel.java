/*
 * Extends the thing footer panel so that it also works when a problem or item is selected.
 * setObjects clears the current thing and customer, then scans the selection. A Problem or Item
 * goes at once to a database lookup that finds the thing of the worksheet that record is connected
 * to. Otherwise the last Thing and Customer seen are passed to set. Every database path calls set
 * with a null customer, and a lookup that finds no row leaves the panel empty.
 */
package net.norvoto.worksheet.integration;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.user.surface.ThingFootPanel;

/**
 * Thing footer that can also show the thing behind a selected worksheet problem or item, found
 * through its worksheet.
 */
public class GeneralThingFootPanel extends ThingFootPanel
{
    public void setObjects(Collection<Object> objects, Collection<Integer> indices)
    {
        thing = null;
        customer = null;

        Thing t = null;
        Customer c = null;

        // For a selection of [Customer, Problem], the problem path wins and the customer is
        // ignored.
        for (Object o : objects) {
            if (o instanceof Customer) {
                c = (Customer) o;
            } else if (o instanceof Thing) {
                t = (Thing) o;
            } else if (o instanceof Problem) {
                setProblem((Problem) o);
                return;
            } else if (o instanceof Item) {
                setItem((Item) o);
                return;
            }
        }

        // A Customer selected without a Thing leaves the panel empty.
        if (t != null) {
            set(t, c);
        }
    }

    private void setProblem(Problem p)
    {
        // List-type problems are master entries with no worksheet, so they clear the panel; the
        // others are looked up through their worksheet.
        if (p == null || p.getId() == null || p.getType() == ProblemType.LIST) {
            thing = null;
            customer = null;
            return;
        }

        // Joins thing, worksheet and the problems connected to that worksheet. Filtering on the
        // problem id yields that worksheet's thing.
        Database.getInstance().updateWithRetry("Set problem in general thing foot panel.", () -> {
            try (
                    Statement s = Database.getInstance().createStatement();
                    ResultSet r = s.executeQuery("SELECT * FROM ((THING LEFT OUTER JOIN WORKSHEET ON THING.THING_ID=WORKSHEET.THING_ID) LEFT OUTER JOIN PROBLEM ON PROBLEM.CONNECTION_KEY='WORKSHEET' AND PROBLEM.CONNECTION_ID=WORKSHEET_ID) WHERE PROBLEM_ID=" + p.getId())
            ) {
                // Only the first row is used, and no row leaves thing and customer cleared.
                if (r.next()) {
                    Thing t = new Thing();
                    Database.getInstance().getEntityHandler().load(r, t);
                    set(t, null);
                }
            }

            return true;
        });
    }

    private void setItem(Item i)
    {
        if (i == null || i.id == null) {
            thing = null;
            customer = null;
            return;
        }

        // The lookup mirrors setProblem, with items connected to the worksheet in place of
        // problems.
        Database.getInstance().updateWithRetry("Set item in general thing foot panel.", () -> {
            try (
                    Statement s = Database.getInstance().createStatement();
                    ResultSet r = s.executeQuery("SELECT * FROM ((THING LEFT OUTER JOIN WORKSHEET ON THING.THING_ID=WORKSHEET.THING_ID) LEFT OUTER JOIN ITEM ON ITEM.CONNECTION_KEY='WORKSHEET' AND ITEM.CONNECTION_ID=WORKSHEET_ID) WHERE ITEM.ITEM_ID=" + i.id)
            ) {
                if (r.next()) {
                    Thing t = new Thing();
                    Database.getInstance().getEntityHandler().load(r, t);
                    set(t, null);
                }
            }

            return true;
        });
    }
}
