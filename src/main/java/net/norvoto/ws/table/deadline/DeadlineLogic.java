package net.norvoto.ws.table.deadline;

import icon.tango.TangoIcon;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.status.NotificationInfoInterface;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.table.TableBundle;

/**
 * Loading of the deadlines of the registered types and the links between a deadline row, its
 * record and its tab.
 */
public final class DeadlineLogic {

    /** Most rows read for one field of one type. */
    static final int MAX_COUNT = 1000;

    private DeadlineLogic() {
    }

    /**
     * Tab of the table of one type; a null type gives the tab of all deadlines.
     */
    public static ExtendedTab createExtendedTab(DeadlineType type) {
        if (type == null) {
            String title = TableBundle.getString("ALL_DEADLINES");
            return new ExtendedTab(title, title, 0, TangoIcon.get("actions/table", 22),
                new ExtendedTabData(ExtendedTabList.TABLE_TYPE, new DeadlineTabData(DeadlineTabData.ALL)));
        }
        return new ExtendedTab(type.name, type.name, 0, TangoIcon.get("actions/table", 22),
            new ExtendedTabData(ExtendedTabList.TABLE_TYPE, new DeadlineTabData(type.objectClass.getSimpleName())), false);
    }

    /**
     * Tab showing one record; its title "name: id" is how an open tab of the record is found.
     */
    public static ExtendedTab createExtendedTab(AbstractDatabaseObject o) {
        String title = o.getObjectName() + ": " + o.getId();
        return new ExtendedTab(title, title, 0, o.getObjectIcon(22),
            new ExtendedTabData(ExtendedTabList.DISPLAY_TYPE, new DeadlineTabData(o.getClass().getSimpleName() + ":" + o.getId())));
    }

    /**
     * The registered type whose record class has this simple name; null for "deadline.all" or an
     * unknown name.
     */
    public static DeadlineType searchForSimpleClassName(String simpleClassName) {
        for (DeadlineType type : DeadlineTypes.TYPES) {
            if (type.objectClass != null && type.objectClass.getSimpleName().equals(simpleClassName)) {
                return type;
            }
        }
        return null;
    }

    public static DeadlineType searchForClass(Class objectClass) {
        for (DeadlineType type : DeadlineTypes.TYPES) {
            if (type.objectClass != null && type.objectClass.equals(objectClass)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The record a deadline row points to, loaded from the database; null when it cannot be
     * loaded (e.g. it was deleted since).
     */
    public static AbstractDatabaseObject getDatabaseObject(DeadlineObject o) {
        if (o == null || o.objectClass == null || o.id == null) {
            return null;
        }
        try {
            AbstractDatabaseObject object = (AbstractDatabaseObject) o.objectClass.newInstance();
            object.setId(o.id);
            Database.getInstance().getEntityHandler().load(object);
            return object.getId() == null ? null : object;
        }
        catch (Exception e) {
            Log.error("Get database object of deadline.", e);
            return null;
        }
    }

    /**
     * The records of the selected rows, or of all rows when none is selected.
     */
    public static List<AbstractDatabaseObject> getDatabaseObjects(AutoCloseableIteratorProvider<DeadlineObject> provider) {
        List<AbstractDatabaseObject> result = new ArrayList<>();
        try (AutoCloseableIterator<DeadlineObject> iterator = provider.iterator(provider.hasSelection())) {
            while (iterator.hasNext()) {
                AbstractDatabaseObject object = getDatabaseObject(iterator.next());
                if (object != null) {
                    result.add(object);
                }
            }
        }
        catch (Exception e) {
            Log.error("Get database objects of deadlines.", e);
        }
        return result;
    }

    /**
     * Deadlines of one type (all registered types for null) with dates between start and end,
     * either of which may be null, ordered by date.
     */
    public static List<DeadlineObject> loadObjects(DeadlineType type, Long start, Long end) {
        List<DeadlineObject> objects = new ArrayList<>();
        List<DeadlineType> types = new ArrayList<>();
        if (type == null) {
            types.addAll(DeadlineTypes.TYPES);
        }
        else {
            types.add(type);
        }
        for (DeadlineType t : types) {
            if (t.fields == null) {
                continue;
            }
            for (DeadlineField field : t.fields) {
                if (t.objectLoader != null) {
                    t.objectLoader.addAllForType(objects, t, field, start, end, MAX_COUNT);
                }
                else {
                    addAllForType(objects, t, field, start, end, MAX_COUNT);
                }
            }
        }
        objects.sort(Comparator.comparing((DeadlineObject o) -> o.date));
        return objects;
    }

    public static void fillTable(DeadlineTable table, Long start, Long end) {
        table.setTimePeriod(start, end);
        table.setObjects(loadObjects(table.getDeadlineType(), start, end), false);
    }

    /**
     * Default loader: the rows of the type's table whose date field lies in the range and that
     * meet the field's condition. The record is loaded by the entity handler to get its id; the
     * customer column shows the record's notification object (or else the table's NAME) and the
     * address column its ADDRESS, where the table has them.
     */
    static void addAllForType(List<DeadlineObject> objects, DeadlineType type, DeadlineField field, Long start, Long end, int count) {
        long time = System.currentTimeMillis();
        StringBuilder query = new StringBuilder("SELECT * FROM " + type.table + " WHERE " + field.dateField + " IS NOT NULL");
        if (start != null) {
            query.append(" AND ").append(field.dateField).append(">=?");
        }
        if (end != null) {
            query.append(" AND ").append(field.dateField).append("<=?");
        }
        if (field.condition != null && !field.condition.isEmpty()) {
            query.append(" AND (").append(field.condition).append(")");
        }
        query.append(" ORDER BY ").append(field.dateField).append(" FETCH FIRST ").append(count).append(" ROWS ONLY");

        if (Info.getInstance().isDebug()) {
            System.out.println("Deadline query: " + query);
        }

        try (Connection connection = Database.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(query.toString())) {
            int i = 1;
            if (start != null) {
                statement.setTimestamp(i++, new Timestamp(start));
            }
            if (end != null) {
                statement.setTimestamp(i, new Timestamp(end));
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                boolean hasName = false;
                boolean hasAddress = false;
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    hasName |= "NAME".equalsIgnoreCase(meta.getColumnName(c));
                    hasAddress |= "ADDRESS".equalsIgnoreCase(meta.getColumnName(c));
                }
                while (resultSet.next()) {
                    AbstractDatabaseObject object = (AbstractDatabaseObject) type.objectClass.newInstance();
                    Database.getInstance().getEntityHandler().load(resultSet, object);
                    Date date = resultSet.getTimestamp(field.dateField);
                    if (object.getId() == null || date == null) {
                        continue;
                    }
                    DeadlineObject o = new DeadlineObject();
                    o.objectClass = type.objectClass;
                    o.id = object.getId();
                    o.icon = type.icon;
                    o.type = type.objectName;
                    o.field = field;
                    o.date = date;
                    o.left = date.getTime() - time;
                    if (object instanceof NotificationInfoInterface) {
                        o.customer = ((NotificationInfoInterface) object).getNotificationObject();
                    }
                    if (o.customer == null && hasName) {
                        o.customer = resultSet.getString("NAME");
                    }
                    if (hasAddress) {
                        o.address = resultSet.getString("ADDRESS");
                    }
                    objects.add(o);
                }
            }
        }
        catch (Exception e) {
            Log.error("Add all objects for type " + type.name, e);
        }
    }
}
