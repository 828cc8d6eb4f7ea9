package net.norvoto.ws.table.deadline;

import java.util.List;

/**
 * Adds to objects the deadlines of one field of one type whose date lies between start and end
 * (either may be null for an open end), at most about count of them.
 */
public interface DeadlineObjectLoader {

    void addAllForType(List<DeadlineObject> objects, DeadlineType type, DeadlineField field, Long start, Long end, int count);
}
