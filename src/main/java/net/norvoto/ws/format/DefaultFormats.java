/*
 * Builds the ordered pattern lists that the format choosers and renderers use, each pattern mapped
 * to the sample value its preview should show. Decimal patterns are literals, while date,
 * date-time and time patterns are read from WsBundle under numbered keys, so their text depends on
 * the bundle. Both builders return a new LinkedHashMap on each call, so callers may change it, and
 * the insertion order below is the order users see.
 */
package net.norvoto.ws.format;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norvoto.ws.WsBundle;

public class DefaultFormats {
    /**
     * Captured once when the class initializes and shared by every date entry, so all date
     * previews built from these maps show the same moment.
     */
    private static final Date DATE = Calendar.getInstance().getTime();
    
    /**
     * With forEditing true every grouped pattern is omitted, leaving 9 entries instead of 18; the
     * remaining entries keep their relative order.
     */
    public static Map<String, Double> defaultDecimals(boolean forEditing) {
        Map<String, Double> map = new LinkedHashMap<>();
        // Fixed-digit patterns pair with a whole number so the zero padding is visible: "0.00"
        // shows 10848.00.
        map.put("0", 10848.);
        if (!forEditing) map.put("###,##0", 10848.);
        map.put("0.0000", 10848.);
        map.put("0.000", 10848.);
        map.put("0.00", 10848.);
        map.put("0.0", 10848.);
        // Optional-digit patterns pair with a value holding exactly as many decimals as the
        // pattern allows, so "0.###" shows 10848.351 with every optional digit filled.
        map.put("0.####", 10848.3515);
        map.put("0.###", 10848.351);
        map.put("0.##", 10848.35);
        map.put("0.#", 10848.3);
        if (!forEditing) {
            // Grouped variants repeat the plain list with the same samples; "###,##0.##" with
            // 10848.35 shows 10,848.35 in an English locale.
            map.put("###,##0.0000", 10848.);
            map.put("###,##0.000", 10848.);
            map.put("###,##0.00", 10848.);
            map.put("###,##0.0", 10848.);
            map.put("###,##0.####", 10848.3515);
            map.put("###,##0.###", 10848.351);
            map.put("###,##0.##", 10848.35);
            map.put("###,##0.#", 10848.3);
        }
        
        return map;
    }
    
    /**
     * Each true flag appends its group in the order dates, date-times, times, reading 25, 36 and 6
     * bundle keys; with all flags false the map is empty.
     */
    public static Map<String, Date> defaultDates(boolean dates, boolean dateTime, boolean time) {
        Map<String, Date> map = new LinkedHashMap<>();
        
        if (dates) {
            // Keys are bundle strings, so two keys that resolve to the same pattern collapse into
            // one entry, which LinkedHashMap keeps at the first one's position.
            map.put(WsBundle.getString("FORMAT_DEF_DATE_1"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_2"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_3"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_4"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_5"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_6"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_7"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_8"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_9"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_10"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_11"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_12"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_13"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_14"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_15"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_16"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_17"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_18"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_19"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_20"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_21"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_22"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_23"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_24"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_25"), DATE);
        }
        
        if (dateTime) {
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_1"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_2"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_3"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_4"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_5"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_6"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_7"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_8"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_9"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_10"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_11"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_12"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_13"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_14"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_15"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_16"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_17"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_18"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_19"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_20"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_21"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_22"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_23"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_24"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_25"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_26"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_27"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_28"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_29"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_30"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_31"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_32"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_33"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_34"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_35"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_DATE_TIME_36"), DATE);
        }
        
        if (time) {
            map.put(WsBundle.getString("FORMAT_DEF_TIME_1"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_TIME_2"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_TIME_3"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_TIME_4"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_TIME_5"), DATE);
            map.put(WsBundle.getString("FORMAT_DEF_TIME_6"), DATE);
        }
        
        return map;
    }
    
    /**
     * The private constructor keeps the class from being instantiated elsewhere; only the static
     * builders are used.
     */
    private DefaultFormats() {}
    
}
