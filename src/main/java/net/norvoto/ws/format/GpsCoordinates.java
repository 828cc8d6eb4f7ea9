/*
 * Holds a latitude and longitude pair as BigDecimals and parses one from text separated by a
 * semicolon, a comma and space, or a space.
 */
package net.norvoto.ws.format;

import java.math.BigDecimal;

import net.norvoto.commons.StringUtils;

public class GpsCoordinates {

    public BigDecimal latitude;
    public BigDecimal longitude;

    public GpsCoordinates(BigDecimal latitude, BigDecimal longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Both parts must be set or the text is empty, and the semicolon form is one that valueOf
        // accepts.
        if (latitude != null && longitude != null) {
            return latitude.toPlainString() + ";" + longitude.toPlainString();
        } else {
            return "";
        }
    }

    public static GpsCoordinates valueOf(String text) {
        text = text.replaceAll("\t", " ");
        text = text.replaceAll("\t", " ");
        text = StringUtils.removeExtraSpaces(text);
        // Turns "50.1, 14.4" into "50.1;14.4"; text must not be null.
        text = text.replaceAll(", ", ";");

        text = text.trim();

        try {
            String[] parts = text.split(";");
            if (parts.length == 2) {
                // Each part loses its spaces and may use a comma as the decimal point, so "50,1;
                // 14,4" gives 50.1 and 14.4.
                return new GpsCoordinates(new BigDecimal(StringUtils.removeSpaces(parts[0]).replace(",", ".")), new BigDecimal(StringUtils.removeSpaces(parts[1]).replace(",", ".")));
            }
        } catch (Exception e) {
        }
        try {
            // Fallback for a space-separated pair such as "50,1 14,4"; any other shape or an
            // unreadable number gives null.
            String[] parts = text.split(" ");
            if (parts.length != 2) {
                return null;
            }
            return new GpsCoordinates(new BigDecimal(parts[0].replace(",", ".")), new BigDecimal(parts[1].replace(",", ".")));
        } catch (Exception e) {
            return null;
        }
    }
}
