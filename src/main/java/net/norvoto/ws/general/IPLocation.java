/*
 * Static getters that each append one path segment to a single base URL. Each passes that URL and
 * the caller's timeout to getData, and returns whatever getData returns for it.
 */
package net.norvoto.ws.general;

public class IPLocation {

    private static final String URL = "http://ipinfo.io";

    public static String getIp(int timeout) {
        return getData(URL + "/ip", timeout);
    }

    public static String getHostname(int timeout) {
        return getData(URL + "/hostname", timeout);
    }

    public static String getCity(int timeout) {
        return getData(URL + "/city", timeout);
    }

    public static String getRegion(int timeout) {
        return getData(URL + "/region", timeout);
    }

    public static String getCountry(int timeout) {
        return getData(URL + "/country", timeout);
    }

    public static String getLoc(int timeout) {
        return getData(URL + "/loc", timeout);
    }

    public static String getOrg(int timeout) {
        return getData(URL + "/org", timeout);
    }

    public static String getPostal(int timeout) {
        return getData(URL + "/postal", timeout);
    }

    // Lookup is not implemented; always returns null.
    private static String getData(String url, int timeout) {
        return null;
    }

}
