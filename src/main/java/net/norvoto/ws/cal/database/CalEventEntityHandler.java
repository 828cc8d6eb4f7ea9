/*
 * Maps rows of CAL_EVENT to CalEvent entities and back. load copies each column into the entity's
 * fields, then lets the base class load its own data. store runs an insert when the entity has no
 * id and an update otherwise, inside a retrying database update, and writes a newly generated key
 * back onto the entity. loadList builds a range-overlap condition and passes it to the generic
 * entity handler.
 */
package net.norvoto.ws.cal.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.cal.structure.CalColor;
import net.norvoto.ws.cal.structure.CalEvent;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

/**
 * EntityLogic implementation for Calendar Events
 *
 */
public class CalEventEntityHandler extends EntityLogic<CalEvent> {

    /**
     * The placeholder order must match the setter sequence in store: name, description, start,
     * end, all-day, colour.
     */
    private static final String INSERTION_STATEMENT =
            "INSERT INTO CAL_EVENT " +
            "(NAME,DESCRIPTION,START_TIME,END_TIME,ALL_DAY,COLOR) " +
            "VALUES (?,?,?,?,?,?)";

    /**
     * Uses the same six columns as the insert, followed by the id, which is bound last for the
     * WHERE clause.
     */
    private static final String UPDATE_STATEMENT =
            "UPDATE CAL_EVENT SET " +
            "NAME=?,DESCRIPTION=?,START_TIME=?,END_TIME=?,ALL_DAY=?,COLOR=? " +
            "WHERE CAL_EVENT_ID = ?";

    public static final String SELECTION_STATEMENT = "SELECT * FROM CAL_EVENT";

    @Override
    public void load(ResultSet resultSet, CalEvent entity) throws Exception {
        entity.id = (Integer)resultSet.getObject("CAL_EVENT_ID");
        entity.name = (String)resultSet.getObject("NAME");
        entity.description = (String)resultSet.getObject("DESCRIPTION");
        entity.start = resultSet.getTimestamp("START_TIME");
        entity.end = resultSet.getTimestamp("END_TIME");

        Integer allDay = (Integer)resultSet.getObject("ALL_DAY");
        // Null or zero count as false; any other value, such as the 1 that store writes, counts as
        // true.
        entity.allDay = allDay != null && allDay != 0;

        entity.color = CalColor.valueOf((Integer)resultSet.getObject("COLOR"), CalColor.DEFAULT);

        super.load(resultSet, entity);
    }

    @Override
    public boolean store(final CalEvent entity) {
        return Database.getInstance().updateWithRetry("Insert / Update calendar event.", () -> {
            try (PreparedStatement statement = Database.getInstance()
                    .prepareStatement(entity.id == null ? INSERTION_STATEMENT : UPDATE_STATEMENT,
                            entity.id == null ? PreparedStatement.RETURN_GENERATED_KEYS : PreparedStatement.NO_GENERATED_KEYS)) {

                PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                pse.setString(StringUtils.maximizeString(entity.name, CalEvent.NAME_LENGTH, true), false);
                pse.setString(StringUtils.maximizeString(entity.description, CalEvent.DESCRIPTION_LENGTH, true), false);
                pse.setDate(entity.start);
                pse.setDate(entity.end);
                pse.setInt(entity.allDay ? 1 : 0);
                pse.setInt(CalColor.idOf(entity.color, CalColor.DEFAULT));

                // Only updates bind the id, because the insert statement has just six
                // placeholders.
                if (entity.id != null) {
                    pse.setInt(entity.id);
                }

                statement.executeUpdate();

                // A new row takes the first generated key as its id; if no key comes back, the id
                // stays null and system data is not reloaded.
                if (entity.id == null) {
                    try (ResultSet keys = statement.getGeneratedKeys()) {
                        if (keys != null && keys.next()) {
                            entity.id = keys.getInt(1);
                        }
                    }
                }
                statement.close();

                if (entity.id != null) {
                    loadSystemData(entity);
                }
            }

            return Boolean.TRUE;
        });
    }

    /**
     * Load all events intersecting the given date range.
     *
     * @param from Range start.
     * @param to Range end.
     * @return the list of matching events.
     */
    public static List<CalEvent> loadList(Date from, Date to) {
        // The overlap test uses exclusive bounds. An event from 10:00 to 11:00 matches a range
        // starting at 10:30, but not one starting at 11:00 or one ending at 10:00.
        String condition = "START_TIME < TIMESTAMP('" + new Timestamp(to.getTime()) + "') AND " +
                           "END_TIME > TIMESTAMP('" + new Timestamp(from.getTime()) + "')";

        return Database.getInstance().getEntityHandler().loadList(CalEvent.class, condition);
    }
}
