/*
 * Builds a collator-sorted set of street names from the comma-separated
 * "ADDRESS_CONVERTER_STREET_NAMES" bundle entry, normalized unless the caller asks for raw texts.
 */
package net.norvoto.address;

import java.text.Collator;
import java.util.Arrays;
import java.util.TreeSet;

import net.norvoto.commons.StringUtils;

public final class StreetNameSet extends TreeSet<String> {

    public StreetNameSet() {
        // The no-argument form normalizes, matching the normalized sets that StreetAddressParser
        // holds.
        this(true);
    }

    public StreetNameSet(boolean normalize) {
        super(Collator.getInstance());
        String nameList = AddressBundle.getString("ADDRESS_CONVERTER_STREET_NAMES");
        if (nameList != null && !nameList.isEmpty()) {
            String[] names = nameList.split(",");
            if (normalize) {
                for (int i = 0; i < names.length; i++) {
                    names[i] = StringUtils.normalize(names[i]);
                }
            }
            addAll(Arrays.asList(names));
        }
    }

}
