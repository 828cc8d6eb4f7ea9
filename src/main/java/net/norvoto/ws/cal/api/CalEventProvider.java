package net.norvoto.ws.cal.api;

import java.util.Collection;
import java.util.Date;

/**
 * Contract for contributing external (non-native) events to the calendar.
 *
 * <p>An implementation may be registered with {@link CalProviders#registerProvider(CalEventProvider)}.
 */
public interface CalEventProvider {

    /**
     * @return unique key identifying this provider.
     */
    String getProviderKey();

    /**
     * Collect events intersecting the given range.
     *
     * @param from Range start.
     * @param to   Range end.
     *
     * @return the events of this provider within the range.
     */
    Collection<CalExternalEvent> getEvents(Date from, Date to);

    /**
     * Open an event of this provider.
     *
     * @param sourceId the source id of the event to open (see {@link CalExternalEvent#getSourceId()}).
     */
    void openEvent(String sourceId);
}
