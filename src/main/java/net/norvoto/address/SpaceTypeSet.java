/*
 * Builds a collator-sorted set of street space types from the comma-separated
 * "ADDRESS_CONVERTER_SPACE_TYPES" bundle entry, either with the raw texts or normalized through
 * StringUtils.
 */
package net.norvoto.address;

import java.text.Collator;
import java.util.Arrays;
import java.util.TreeSet;

import net.norvoto.commons.StringUtils;

public final class SpaceTypeSet extends TreeSet<String> {

    public static SpaceTypeSet createSpaceTypeSet() {
        return new SpaceTypeSet(false);
    }

    public static SpaceTypeSet createNormalizedSpaceTypeSet() {
        return new SpaceTypeSet(true);
    }

    /**
     * The constructor is private, so sets are only made through the two factories, which fix
     * whether entries are normalized.
     */
    private SpaceTypeSet(boolean normalize) {
        super(Collator.getInstance());
        String typeList = AddressBundle.getString("ADDRESS_CONVERTER_SPACE_TYPES");
        if (typeList != null && !typeList.isEmpty()) {
            String[] types = typeList.split(",");
            for (int i = 0; i < types.length; i++) {
                // The normalize flag is checked per entry, so with false the list is added exactly
                // as split, spaces around commas included.
                if (normalize) {
                    types[i] = StringUtils.normalize(types[i]);
                }
            }
            addAll(Arrays.asList(types));
        }
    }

}
