/*
 * Keeps a rolling history of AI request times in the database setting "aichat.requests" as
 * comma-separated epoch seconds. logRequest appends the current time and
 * getRequestCountInLast24Hours counts recent entries, both parsing the same string.
 */
package net.norvoto.ws.aichat.logic;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.database.Database;

public class RequestTracker {

	private RequestTracker() { }

    public static void logRequest() {
        long now = Instant.now().getEpochSecond();
        List<Long> timestamps = parseTimestamps(Database.getInstance().getSettings().get("aichat.requests", ""));
        // Remove oldest record
        while (timestamps.size() >= 15) {
            timestamps.remove(0);
        }
        // Add current timestamp
        timestamps.add(now);
        // Save back to the settings
        Database.getInstance().getSettings().set("aichat.requests", String.join(",", timestamps.stream().map(String::valueOf).toArray(String[]::new)));
    }

    public static int getRequestCountInLast24Hours() {
        long now = Instant.now().getEpochSecond();
        // 86400 seconds back from now; a timestamp exactly on that boundary still counts.
        long twentyFourHoursAgo = now - 24 * 60 * 60;
        List<Long> timestamps = parseTimestamps(Database.getInstance().getSettings().get("aichat.requests", ""));
        return (int) timestamps.stream().filter(timestamp -> timestamp >= twentyFourHoursAgo).count();
    }

    private static List<Long> parseTimestamps(String timestampsStr) {
        List<Long> timestamps = new ArrayList<>();
        if (timestampsStr == null || timestampsStr.isEmpty()) {
            return timestamps;
        }
        String[] parts = timestampsStr.split(",");
        for (String part : parts) {
            // One unparsable entry discards the whole history, e.g. "100,abc,200" gives an empty
            // list, so counting restarts from zero.
            try {
                timestamps.add(Long.parseLong(part));
            } catch (NumberFormatException e) {
                // Hibás formátum esetén kezeljük
                timestamps.clear();
                break;
            }
        }
        return timestamps;
    }

}
