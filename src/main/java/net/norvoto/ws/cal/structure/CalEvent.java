/*
 * Holds one calendar event as a database-mapped object whose public fields mirror the
 * CalEventInterface properties one to one. The Entity annotation ties it to the CAL_EVENT table
 * and its entity handler. set copies every property from any other implementation, such as the
 * editor dialog, so a form's values move into a stored object in one call. clear resets the
 * inherited state and then all local fields, and set falls back to clear when given null.
 */
package net.norvoto.ws.cal.structure;

import icon.tango.TangoIcon;

import java.util.Collections;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.cal.CalBundle;
import net.norvoto.ws.cal.database.CalEventEntityHandler;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

/**
 * Calendar event.
 *
 * <p><b>Class description</b>:<br>
 * Calendar event.</p>
 */
@Entity(
        tableName = CalEvent.TABLE_NAME,
        handler = CalEventEntityHandler.class
)
public final class CalEvent
        extends AbstractDatabaseObject<CalEventInterface>
        implements CalEventInterface {

    /** Table name. */
    public static final String TABLE_NAME = "CAL_EVENT";

    /** Name max. length. */
    public static final int NAME_LENGTH = 128;

    /** Description length. */
    public static final int DESCRIPTION_LENGTH = 2048;

    /** Name. */
    public String name;

    /** Description. */
    public String description;

    /** Start date. */
    public Date start;

    /** End date. */
    public Date end;

    /** All day event. */
    public boolean allDay;

    /** Color. */
    public CalColor color;

    /** Resource bundle. */
    private static final ResourceBundle bundle = CalBundle.getResource();

    /**
     * Constructor.
     */
    public CalEvent() {
        // The same constant is the Entity table name and the bundle key that getObjectName looks
        // up.
        super(TABLE_NAME);
    }

    /**
     * Get icon.
     *
     * @param size icon size.
     * @return icon.
     */
    public static ImageIcon getIcon(int size) {
        return TangoIcon.get("apps/office-calendar", size);
    }

    @Override
    public void clear() {
        // Base state is reset first, then the inherited id and every local field, so allDay ends
        // false instead of keeping its last value.
        super.clear();
        id = null;
        name = null;
        description = null;
        start = null;
        end = null;
        allDay = false;
        color = null;
    }

    @Override
    public void set(CalEventInterface x) {
        if (x != null) {
            // Base state is copied before the fields, and id is then taken from the source, so the
            // copy carries the source's identity as well.
            super.set(x);
            id = x.getId();
            name = x.getEventName();
            description = x.getDescription();
            start = x.getStart();
            end = x.getEnd();
            allDay = x.isAllDay();
            color = x.getColor();
        } else {
            // A null source resets the object instead of throwing.
            clear();
        }
    }

    @Override
    public String getEventName() {
        return name;
    }

    @Override
    public void setEventName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Date getStart() {
        return start;
    }

    @Override
    public void setStart(Date start) {
        this.start = start;
    }

    @Override
    public Date getEnd() {
        return end;
    }

    @Override
    public void setEnd(Date end) {
        this.end = end;
    }

    @Override
    public boolean isAllDay() {
        return allDay;
    }

    @Override
    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    @Override
    public CalColor getColor() {
        return color;
    }

    @Override
    public void setColor(CalColor color) {
        this.color = color;
    }

    @Override
    public Set getRelatedObjects() {
        // An event links to no other objects, so the empty set is returned.
        return Collections.emptySet();
    }

    public String getObjectName() {
        return bundle.getString(CalEvent.TABLE_NAME);
    }

    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }

    @Override
    public String toString() {
        // Returns the name, which is null after clear.
        return name;
    }

}
