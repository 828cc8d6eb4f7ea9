/*
 * Builds test customers with random data: the constructor caches the city count and the street and
 * space-type names once, and each next() call draws from those caches to fill four addresses and a
 * VAT number. Cities are loaded from the database by random id, so every address created costs one
 * database load.
 */
package net.norvoto.ws.customer.logic;

import net.norvoto.address.SpaceTypeSet;
import net.norvoto.address.StreetNameSet;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;

public class RandomCustomerGenerator {

    private final int cityCount;
    private final String[] spaceTypeArray;
    private final String[] streetNameArray;

    private final String ALPHABET = "ABCDEFGHIJKLM";


    public RandomCustomerGenerator() {
        // Counting cities in the database
        cityCount = Database.getInstance().getRecordCount("CITY", null);

        // Loading space types
        SpaceTypeSet spaceTypeSet = SpaceTypeSet.createSpaceTypeSet();
        // Names are copied into arrays once so each random pick is a constant-time index.
        spaceTypeArray = spaceTypeSet.toArray(new String[spaceTypeSet.size()]);

        // Loading street names
        StreetNameSet streetNameSet = new StreetNameSet(false);
        streetNameArray = streetNameSet.toArray(new String[streetNameSet.size()]);
    }


    public Customer next() {
        // Generating test customer data
        Customer c = new Customer();

        Addresses addresses = new Addresses();
        addresses.addAddress(createAddress(AddressType.CENTRAL_ADDRESS));
        addresses.addAddress(createAddress(AddressType.INVOICE_ADDRESS));
        addresses.addAddress(createAddress(AddressType.POSTAL_ADDRESS));
        addresses.addAddress(createAddress(AddressType.SHIPMENT_ADDRESS));
        c.setAddresses(addresses);
        // The prefix is 1 to 1000000 followed by "100000", so a draw of 4521 gives "4521100000";
        // the length varies from 7 to 13 characters.
        c.setVatNumber(String.valueOf((int)(Math.random() * 1000000) + 1) + "100000");

        return c;
    }



    private Address createAddress(AddressType type) {
        Address a = new Address(type);
        // Both the address name and the street are drawn from the street-name array.
        a.setAddressName(createRandomSpaceName() + " " + createRandomSpaceName());
        a.setCity(createCity());
        a.setStreet(createRandomSpaceName());
        return a;
    }



    private String createRandomSpaceName() {
        return streetNameArray[(int) (Math.random() * streetNameArray.length)];
    }



    private String createRandomSpaceType() {
        return spaceTypeArray[(int) (Math.random() * spaceTypeArray.length)];
    }



    private String createRandomLetter() {
        return String.valueOf(ALPHABET.charAt((int) (Math.random() * ALPHABET.length())));
    }



    private City createCity() {
        City c = new City();

        // Ids are drawn from 0 to cityCount - 1, and load is then called on the city to fill it
        // from the database by that id.
        c.setId((int) (Math.random() * cityCount));
        Database.getInstance().getEntityHandler().load(c);
        return c;
    }

}
