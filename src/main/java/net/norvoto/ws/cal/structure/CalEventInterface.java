package net.norvoto.ws.cal.structure;

import java.util.Date;

/**
 * Calendar event.
 *
 * <p><b>Class description</b>:<br>
 * Calendar event interface.</p>
 */
public interface CalEventInterface {

    /**
     * Get id.
     *
     * @return id.
     */
    Integer getId();

    /**
     * Set id.
     *
     * @param id id.
     */
    void setId(Integer id);

    /**
     * Get name.
     *
     * @return name.
     */
    String getEventName();

    /**
     * Set name.
     *
     * @param name name.
     */
    void setEventName(String name);

    /**
     * Get description.
     *
     * @return description.
     */
    String getDescription();

    /**
     * Set description.
     *
     * @param description description.
     */
    void setDescription(String description);

    /**
     * Get start date.
     *
     * @return start date.
     */
    Date getStart();

    /**
     * Set start date.
     *
     * @param start start date.
     */
    void setStart(Date start);

    /**
     * Get end date.
     *
     * @return end date.
     */
    Date getEnd();

    /**
     * Set end date.
     *
     * @param end end date.
     */
    void setEnd(Date end);

    /**
     * Get all day flag.
     *
     * @return all day flag.
     */
    boolean isAllDay();

    /**
     * Set all day flag.
     *
     * @param allDay all day flag.
     */
    void setAllDay(boolean allDay);

    /**
     * Get event color.
     *
     * @return event color.
     */
    CalColor getColor();

    /**
     * Set event color.
     *
     * @param color event color.
     */
    void setColor(CalColor color);

}
