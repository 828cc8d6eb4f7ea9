/*
 * Contract for an address record: an id, owning customer id, type, city, street, display name and
 * country, each with a getter and a setter.
 */
package net.norvoto.ws.customer.structure;

public interface AddressInterface {


    Integer getId();


    void setId(Integer id);


    String getStreet();


    void setStreet(String street);


    String getAddressName();


    void setAddressName(String addressName);


    Integer getCustomerId();


    void setCustomerId(Integer customerId);


    City getCity();


    void setCity(City city);


    AddressType getType();


    void setType(AddressType type);


    String getCountry();


    void setCountry(String country);
}
