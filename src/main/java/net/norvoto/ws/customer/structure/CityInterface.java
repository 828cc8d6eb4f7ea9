/*
 * Accessors for a city's id, postcode, name and state, which City.set copies between
 * implementations.
 */
package net.norvoto.ws.customer.structure;

public interface CityInterface {
    Integer getId();

    void setId(Integer id);

    String getPostcode();

    void setPostcode(String postcode);

    String getCityName();

    void setCityName(String cityName);

    String getState();

    void setState(String state);
    
}
