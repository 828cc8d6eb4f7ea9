/*
 * Holds the street-name, forename and space-type sets, loaded from the bundle once per instance
 * and normalized. It creates token lists that reach back to it through getParser.
 */
package net.norvoto.address.parser;

import net.norvoto.address.ForenameSet;
import net.norvoto.address.SpaceTypeSet;
import net.norvoto.address.StreetNameSet;

/**
 * Magyar címek összerakása utcanév - közterület típus azonosítás alapján.
 *
 */
public class StreetAddressParser {

    private final StreetNameSet streetNameSet = new StreetNameSet();
    private final ForenameSet forenameSet = new ForenameSet();
    private final SpaceTypeSet spaceTypeSet = SpaceTypeSet.createNormalizedSpaceTypeSet();

    /**
     * This only tokenizes the text. The caller must call updateLevels on the result before reading
     * the parsed parts.
     */
    public AddressTokenList parse(String address) {
        return new AddressTokenList(this, address);
    }

    public StreetNameSet getStreetNameSet() {
        return streetNameSet;
    }

    public ForenameSet getForenameSet() {
        return forenameSet;
    }

    public SpaceTypeSet getSpaceTypeSet() {
        return spaceTypeSet;
    }

}
