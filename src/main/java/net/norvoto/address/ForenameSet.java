/*
 * Builds a sorted set of forenames from the comma-separated "ADDRESS_FORNAMES" bundle entry,
 * normalizing each name with StringUtils before adding it.
 */
package net.norvoto.address;

import java.text.Collator;
import java.util.Arrays;
import java.util.TreeSet;

import net.norvoto.commons.StringUtils;

public final class ForenameSet extends TreeSet<String> {

    public ForenameSet() {
        // The collator for the default locale orders the set, so names it compares as equal are
        // kept only once.
        super(Collator.getInstance());
        String nameList = AddressBundle.getString("ADDRESS_FORNAMES");
        if (nameList != null && !nameList.isEmpty()) {
            String[] names = nameList.split(",");
            for (int i = 0; i < names.length; i++) {
                names[i] = StringUtils.normalize(names[i]);
            }
            addAll(Arrays.asList(names));
        }
    }

}
