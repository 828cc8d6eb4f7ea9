/*
 * Formats and parses a GpsCoordinates pair through a MessageFormat pattern in which {0} is the
 * latitude and {1} the longitude.
 */
package net.norvoto.ws.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;

public class GpsCoordinatesFormat {

    public static final String GPS_COORDINATE_PATTERN = "0.000000";
    /**
     * Six fixed decimals, so 50.1 becomes 50.100000, written with the default locale's decimal
     * separator.
     */
    public static final DecimalFormat GPS_COORDINATE_FORMAT = new DecimalFormat(GPS_COORDINATE_PATTERN);
    private final String coordinatesFormat;

    public GpsCoordinatesFormat(String coordinatesFormat) {
        this.coordinatesFormat = coordinatesFormat;
    }

    public String format(Object value) {
        if (value instanceof GpsCoordinates) {
            final GpsCoordinates coordinates = (GpsCoordinates) value;

            if (coordinates.latitude != null && coordinates.longitude != null) {
                return MessageFormat.format(coordinatesFormat,
                        GPS_COORDINATE_FORMAT.format(coordinates.latitude), GPS_COORDINATE_FORMAT.format(coordinates.longitude));
            } else {
                return "";
            }
        } else if (value instanceof Double) {
            // A lone Double is formatted as a single coordinate, without the pattern.
            return GPS_COORDINATE_FORMAT.format(value);
        }
        return "";
    }

    public GpsCoordinates parse(String value) {
        MessageFormat messageFormat = new MessageFormat(coordinatesFormat);
        try {
            // Each parsed argument goes through String.valueOf before BigDecimal reads it; text
            // that doesn't match the pattern, a missing argument or a non-numeric part returns
            // null.
            Object[] parsed = messageFormat.parse(value);
            return new GpsCoordinates(new BigDecimal(String.valueOf(parsed[0])), new BigDecimal(String.valueOf(parsed[1])));
        } catch (Exception e) {
            return null;
        }
    }
}
