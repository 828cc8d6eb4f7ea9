/*
 * Measures how long queries take, keyed by their query string, only when Info reports debug mode.
 * createSession returns a recording DebugPerformanceSession in debug mode and a do-nothing
 * PerformanceSession otherwise, so callers call queryEnded and queryResultsLoaded the same way in
 * both cases. Timings land in two static maps shared by every session, and printStatistics writes
 * both to standard output sorted by time.
 */
package net.norvoto.ws.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norvoto.ws.system.Info;

public class QueryPerformanceStatistics {

    /**
     * latest elapsed milliseconds per query string; running the same query again overwrites its
     * earlier time rather than adding to it
     */
    private static final HashMap<String, Long> queryTimeStats = new HashMap<String, Long>();

    private static final HashMap<String, Long> queryResultsTimeStats = new HashMap<String, Long>();

    /**
     * synchronized on the class so sessions finishing on different threads never put into a
     * HashMap at the same moment
     */
    private static synchronized void addQueryTime(String query, long time) {
        queryTimeStats.put(query, time);
    }

    private static synchronized void addQueryResultsTime(String query, long time) {
        queryResultsTimeStats.put(query, time);
    }

    public static class DebugPerformanceSession extends PerformanceSession {

        private final String query;
        /**
         * timing starts when the session is constructed, so both measurements include any delay
         * between createSession and the actual query
         */
        private final long startTime = System.currentTimeMillis();

        public DebugPerformanceSession(String query) {
            super(query);
            this.query = query;
        }

        @Override
        public void queryEnded() {
            addQueryTime(query, System.currentTimeMillis() - startTime);
        }

        @Override
        public void queryResultsLoaded() {
            // also measured from construction, not from queryEnded, so it includes the query time;
            // created at 1000 ms, ended at 1250 and results loaded at 1400 records 250 and 400
            addQueryResultsTime(query, System.currentTimeMillis() - startTime);
        }

    }

    /**
     * base session whose methods do nothing, used outside debug mode
     */
    public static class PerformanceSession {
    
        public PerformanceSession(String query) {

        }

        public void queryEnded() {

        }

        public void queryResultsLoaded() {
            
        }

    }

    /**
     * the debug flag is read once here, so a session keeps its kind if the flag changes later
     */
    public static PerformanceSession createSession(String query) {
        if(Info.getInstance().isDebug()) {
            return new DebugPerformanceSession(query);
        }
        return new PerformanceSession(query);
    }

    /**
     * prints nothing outside debug mode; each map is copied to a list sorted ascending by time, so
     * the slowest queries appear last
     */
    public static void printStatistics() {
        if(Info.getInstance().isDebug()) {
            System.out.println("QUERY PERFORMANCE STATS ------------------------------------------------------");

            List<Map.Entry<String, Long>> queryTimeStatsList = new ArrayList<Map.Entry<String, Long>>(queryTimeStats.entrySet());
            Collections.sort(queryTimeStatsList, new Comparator<Map.Entry<String, Long>>() {

                public int compare(Map.Entry<String, Long> e1, Map.Entry<String, Long> e2) {
                    return e1.getValue().compareTo(e2.getValue());
                }
            });

            for(Map.Entry<String, Long> entry: queryTimeStatsList) {
                System.out.println("# Time = " + String.valueOf(entry.getValue()));
                System.out.println("# Query = " + entry.getKey());
                System.out.println();
            }

            System.out.println("QUERY RESULTS PERFORMANCE STATS ------------------------------------------------------");

            List<Map.Entry<String, Long>> queryResultsTimeStatsList = new ArrayList<Map.Entry<String, Long>>(queryResultsTimeStats.entrySet());
            Collections.sort(queryResultsTimeStatsList, new Comparator<Map.Entry<String, Long>>() {

                public int compare(Map.Entry<String, Long> e1, Map.Entry<String, Long> e2) {
                    return e1.getValue().compareTo(e2.getValue());
                }
            });

            for(Map.Entry<String, Long> entry: queryResultsTimeStatsList) {
                System.out.println("# Time = " + String.valueOf(entry.getValue()));
                System.out.println("# Query = " + entry.getKey());
                System.out.println();
            }
        }
    }
}
