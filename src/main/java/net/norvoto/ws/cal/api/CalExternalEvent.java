package net.norvoto.ws.cal.api;

import java.awt.Color;
import java.util.Date;

/**
 * An event contributed to the calendar by another part (see {@link CalEventProvider}); it is only
 * shown, the provider opens it by its source id.
 */
public interface CalExternalEvent {

    /**
     * @return the provider specific id, handed back to {@link CalEventProvider#openEvent(String)}.
     */
    String getSourceId();

    String getName();

    String getDescription();

    Date getStart();

    Date getEnd();

    boolean isAllDay();

    /**
     * @return the color of the chip, or {@code null} for the default calendar color.
     */
    Color getColor();
}
