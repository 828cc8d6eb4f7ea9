package net.norvoto.ws.cal.logic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.norvoto.ws.cal.api.CalExternalEvent;
import net.norvoto.ws.cal.api.CalProviders;
import net.norvoto.ws.cal.database.CalEventEntityHandler;
import net.norvoto.ws.cal.structure.CalColor;
import net.norvoto.ws.cal.structure.CalEvent;
import net.norvoto.ws.database.Database;

/**
 * Business logic facade of the calendar. Aggregates native events from the database
 * and external events from the {@link net.norvoto.ws.cal.api.CalProviders}.
 *
 */
public final class CalLogic {

    private CalLogic() {}

    /**
     * Load all events (native and provider contributed) visible in the given range.
     *
     * @param start Range start.
     * @param end   Range end.
     *
     * @return display events sorted by start.
     */
    public static List<CalDisplayEvent> getEvents(Date start, Date end) {
        List<CalDisplayEvent> result = new ArrayList<>();
        for (CalEvent event : CalEventEntityHandler.loadList(start, end)) {
            // A missing color on a native event falls back to CalColor.DEFAULT.
            CalColor color = event.getColor() == null ? CalColor.DEFAULT : event.getColor();
            result.add(CalDisplayEvent.ofNative(event.getId(), event.getEventName(), event.getDescription(),
                       event.getStart(), event.getEnd(), event.isAllDay(), color.getColor()));
        }

        for (CalProviders.ProvidedEvent providedEvent : CalProviders.getInstance().getEvents(start, end)) {
            CalExternalEvent event = providedEvent.getEvent();
            // Provider events without a name, start or end are dropped, because the display and
            // the sort by start depend on them.
            if (event != null && event.getName() != null && event.getStart() != null && event.getEnd() != null) {
                result.add(CalDisplayEvent.ofExternal(providedEvent.getProviderKey(), event.getSourceId(),
                           event.getName(), event.getDescription(), event.getStart(), event.getEnd(), event.isAllDay(),
                           event.getColor() == null ? CalColor.DEFAULT.getColor() : event.getColor()));
            }
        }

        // Native and external events are merged and ordered by start only; the stable sort keeps
        // native events before external ones when starts are equal.
        result.sort(Comparator.comparing(CalDisplayEvent::getStart));
        return result;
    }

    /**
     * Insert or update a native calendar event.
     *
     * @param event the event.
     *
     * @return true if successful, otherwise false.
     */
    public static boolean store(CalEvent event) {
        return Database.getInstance().getEntityHandler().store(event);
    }

    /**
     * Delete a native calendar event.
     *
     * @param event the event.
     *
     * @return true if successful, otherwise false.
     */
    public static boolean delete(CalEvent event) {
        return Database.getInstance().getEntityHandler().delete(event);
    }

    /**
     * Open an event. Native events are ignored here. External events
     * are forwarded to the providing {@link net.norvoto.ws.cal.api.CalEventProvider}.
     *
     * @param displayEvent the event to open.
     */
    public static void open(CalDisplayEvent displayEvent) {
        // Only external events are forwarded to their provider; opening a native event does
        // nothing here.
        if (!displayEvent.isNative()) {
            CalProviders.getInstance().openEvent(displayEvent.getProviderKey(), displayEvent.getSourceId());
        }
    }
}
