/*
 * Collects deadline entries for one deadline type by building a SQL query with optional start and
 * end bounds on the field's date column, the field's optional extra condition, and a row limit.
 * Each returned row is loaded into a new instance of the type's object class through the entity
 * handler. Rows with an id and a non-null date become DeadlineObject entries appended to the
 * caller's list. Failures are logged, and entries already added stay in the list.
 */
package net.norvoto.ws.item.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.deadline.DeadlineField;
import net.norvoto.ws.table.deadline.DeadlineObject;
import net.norvoto.ws.table.deadline.DeadlineObjectLoader;
import net.norvoto.ws.table.deadline.DeadlineType;

public class ItemDeadlineObjectLoader implements DeadlineObjectLoader {

    @Override
    public void addAllForType(List<DeadlineObject> objects, DeadlineType type, DeadlineField field, Long start, Long end, int count) {
        long time = System.currentTimeMillis();

        // The table name comes from the type and is spliced in directly, as are the date column
        // and the condition below.
        StringBuilder query = new StringBuilder("SELECT " + type.table + ".* FROM " + type.table + " WHERE ");
        boolean more = false;
        if (start != null) {
            // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form that the SQL
            // TIMESTAMP function parses. more records whether the next clause needs a leading AND.
            query.append(field.dateField).append(">=TIMESTAMP('").append(new Timestamp(start)).append("') ");
            more = true;
        }

        if (end != null) {
            if (more) {
                query.append("AND ");
            }

            query.append(field.dateField).append("<=TIMESTAMP('").append(new Timestamp(end)).append("') ");
            more = true;
        }

        if (field.condition != null) {
            if (more) {
                query.append("AND ");
            }
            query.append(field.condition);
        } else if (!more) {
            // With no bounds and no condition, 1=1 keeps the WHERE clause valid.
            query.append("1=1");
        }

        query.append(" FETCH FIRST ").append(count).append(" ROWS ONLY");

        if (Info.getInstance().isDebug()) {
            System.out.println("Deadline query: " + query);
        }

        try (Connection connection = Database.getInstance().getConnection();
                ResultSet resultSet = connection.createStatement().executeQuery(query.toString())) {
            while (resultSet.next()) {
                AbstractDatabaseObject object = (AbstractDatabaseObject) type.objectClass.newInstance();
                Database.getInstance().getEntityHandler().load(resultSet, object);

                if (object.id != null) {
                    DeadlineObject deadlineObject = new DeadlineObject();
                    deadlineObject.date = (Date) resultSet.getObject(field.dateField);

                    if (deadlineObject.date != null) {
                        deadlineObject.objectClass = type.objectClass;
                        deadlineObject.id = object.id;
                        deadlineObject.icon = type.icon;
                        deadlineObject.type = type.objectName;
                        deadlineObject.field = field;
                        // Milliseconds until the deadline, measured from the time taken at the
                        // start of the call; negative when the date has already passed.
                        deadlineObject.left = deadlineObject.date.getTime() - time;
                        // Every type's table needs a NAME column, or getString throws and the
                        // catch ends the loop.
                        deadlineObject.customer = resultSet.getString("NAME");

                        objects.add(deadlineObject);
                    }
                }

                // The post-decrement compares the old value. With count 3 the checks see 3, 2 and
                // 1 and never break, so FETCH FIRST is what bounds the rows; only a starting count
                // below 1 would stop after the first row.
                if (count-- < 1) {
                    break;
                }
            }
        } catch (Exception e) {
            Log.error("Add all objects for type " + type.name, e);
        }
    }
}
