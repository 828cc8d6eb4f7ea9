package net.norvoto.ws.cal.logic;

import java.awt.Color;
import java.util.Date;

/**
 * Representation of a single calendar entry. It aggregates both native events
 * (stored in the database) as well as events delivered by external providers.
 *
 */
public final class CalDisplayEvent {

    private final Integer nativeId;

    private final String providerKey;

    private final String sourceId;

    private final String name;

    private final String description;

    private final Date start;

    private final Date end;

    private final boolean allDay;

    private final Color color;

    /**
     * Create a display event for a native calendar entry.
     *
     * @param nativeId The database id of the native event.
     * @param name The name.
     * @param description The description.
     * @param start The start.
     * @param end The end.
     * @param allDay All day flag.
     * @param color The color.
     */
    public static CalDisplayEvent ofNative(Integer nativeId, String name, String description, Date start, Date end,
                                           boolean allDay, Color color) {
        // Passing a null nativeId here would make the event report itself as external.
        return new CalDisplayEvent(nativeId, null, null, name, description, start, end, allDay, color);
    }

    /**
     * Create a display event for an external provider contribution.
     *
     * @param providerKey The provider key.
     * @param sourceId The provider specific source id.
     * @param name The name.
     * @param description The description.
     * @param start The start.
     * @param end The end.
     * @param allDay All day flag.
     * @param color The color.
     */
    public static CalDisplayEvent ofExternal(String providerKey, String sourceId, String name, String description,
                                             Date start, Date end, boolean allDay, Color color) {
        return new CalDisplayEvent(null, providerKey, sourceId, name, description, start, end, allDay, color);
    }

    private CalDisplayEvent(Integer nativeId, String providerKey, String sourceId, String name, String description,
                            Date start, Date end, boolean allDay, Color color) {
        this.nativeId = nativeId;
        this.providerKey = providerKey;
        this.sourceId = sourceId;
        this.name = name;
        this.description = description;
        this.start = start;
        this.end = end;
        this.allDay = allDay;
        this.color = color;
    }

    /**
     * The origin is decided only by the presence of nativeId.
     */
    public boolean isNative() {
        return nativeId != null;
    }

    public Integer getNativeId() {
        return nativeId;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public Color getColor() {
        return color;
    }
}
