/*
 * Each getter reads one localized suffix string from AddressBundle, looking it up by a fixed key
 * at every call, and returns the resource text unchanged.
 */
package net.norvoto.address;

public class AddressAbbrevations {

    public static final String getBuildingSuffix() {
        return AddressBundle.getString("ADDRESS_BUILDING_SUFFIX");
    }

    public static final String getStaircaseSuffix() {
        return AddressBundle.getString("ADDRESS_STAIRCASE_SUFFIX");
    }

    public static final String getFloorSuffix() {
        return AddressBundle.getString("ADDRESS_FLOOR_SUFFIX");
    }

    public static final String getDoorSuffix() {
        return AddressBundle.getString("ADDRESS_DOOR_SUFFIX");
    }

}
