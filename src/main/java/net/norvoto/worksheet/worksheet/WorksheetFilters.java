/*
 * Builds SQL WHERE fragments that limit worksheet queries to what the current user may see. The
 * user comes from the database's user handler and the fragments depend on that user's privileges.
 * Both methods take an optional table alias and prefix each column with it. Each returns either a
 * parenthesised condition or null when the user needs no restriction, so a caller must leave out a
 * null result before joining it into a query.
 */
package net.norvoto.worksheet.worksheet;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;

public class WorksheetFilters {

    /**
     * Returns null when the user holds both SEE_NO_OWNER and SEE_OTHERS. For example, with alias
     * "w", user id 5 and only SEE_NO_OWNER, the result is "(w.OWNER_ID IS NULL OR w.OWNER_ID=5)".
     */
    public static String createOwnerFilter(String table) {
        // A null or empty alias means bare column names; otherwise the alias gets a trailing dot.
        table = (StringUtils.isNullOrEmpty(table)) ? "" : table + ".";
        String ownerFilter = null;

        User u = Database.getInstance().getUserHandler().getUser();

        boolean seeNoOwner = u.hasPrivilege(WorksheetPrivilege.SEE_NO_OWNER);
        boolean seeOthers = u.hasPrivilege(WorksheetPrivilege.SEE_OTHERS);

        if (!seeNoOwner && seeOthers) {
            ownerFilter = "(" + table + "OWNER_ID IS NOT NULL)";
        } else if (seeNoOwner && !seeOthers) {
            ownerFilter = "(" + table + "OWNER_ID IS NULL OR " + table + "OWNER_ID=" + u.getId() + ")";
        }
        // The privilege combinations tested here are disjoint, so at most one branch assigns. With
        // neither privilege the user sees only worksheets they own.
        if (!seeNoOwner && !seeOthers) {
            ownerFilter = "(" + table + "OWNER_ID=" + u.getId() + ")";
        }

        return ownerFilter;
    }

    /**
     * Adds one STATE<> condition, joined with AND, for each state whose SEE_ privilege the user
     * lacks. Lacking only SEE_PENDING and SEE_CLOSED with alias "w" gives "(w.STATE<>" + PENDING
     * id + " AND w.STATE<>" + CLOSED id + ")".
     */
    public static String createStateFilter(String table) {
        table = (StringUtils.isNullOrEmpty(table)) ? "" : table + ".";
        StringBuilder builder = new StringBuilder();

        User u = Database.getInstance().getUserHandler().getUser();


        if (!u.hasPrivilege(WorksheetPrivilege.SEE_PENDING)) {
            builder.append(table).append("STATE<>").append(WorksheetState.PENDING.id);
        }
        if (!u.hasPrivilege(WorksheetPrivilege.SEE_OPENED)) {
            // The builder is empty only before the first condition, so this check puts AND between
            // conditions and never in front of the first one.
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(table).append("STATE<>").append(WorksheetState.OPENED.id);
        }
        if (!u.hasPrivilege(WorksheetPrivilege.SEE_COMPLETED)) {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(table).append("STATE<>").append(WorksheetState.COMPLETED.id);
        }
        if (!u.hasPrivilege(WorksheetPrivilege.SEE_CLOSED)) {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(table).append("STATE<>").append(WorksheetState.CLOSED.id);

        }
        if (!u.hasPrivilege(WorksheetPrivilege.SEE_INVALID)) {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(table).append("STATE<>").append(WorksheetState.INVALID.id);
        }
        if (!u.hasPrivilege(WorksheetPrivilege.SEE_REPORTED)) {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(table).append("STATE<>").append(WorksheetState.REPORTED.id);
        }
        if (!u.hasPrivilege(WorksheetPrivilege.SEE_BID)) {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(table).append("STATE<>").append(WorksheetState.BID.id);

        }
        if (!u.hasPrivilege(WorksheetPrivilege.SEE_TEMPLATE)) {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(table).append("STATE<>").append(WorksheetState.TEMPLATE.id);
        }

        // Null when the user holds all eight privileges, meaning no state restriction applies.
        return (builder.length() == 0) ? null : "(" + builder.toString() + ")";
    }

    private WorksheetFilters() {
        // disabled constructor for static class
    }
}
