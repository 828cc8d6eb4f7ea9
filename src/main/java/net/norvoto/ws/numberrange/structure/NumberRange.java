/*
 * Holds one number range stored in the NUMBER_RANGE table: a prefix, a digit count and the latest
 * number issued, plus a category and electronic, sample and closed flags. getLastNumber and
 * getNextNumber build reference numbers by appending latest, or latest plus one, zero-padded to
 * digits, to the prefix. Ranges sort by prefix, then by latest.
 */
package net.norvoto.ws.numberrange.structure;

import icon.tango.TangoIcon;

import java.io.Serializable;

import javax.swing.Icon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.database.NumberRangeEntityHandler;

@Entity(tableName = "NUMBER_RANGE", handler = NumberRangeEntityHandler.class)
public class NumberRange extends AbstractDatabaseObject<NumberRange> implements Comparable<NumberRange>, Serializable, DatabaseObjectInterface<NumberRange> {

    private static final long serialVersionUID = 1L;
    
    public boolean electronic = false;
    public NumberRangeCategory category = null;
    public boolean sample = true;
    public boolean closed = false;
    public String prefix = ""; //NOI18N
    public int digits = NumberRangeConstants.DEFAULT_DIGITS;
    public int latest = 0;

    public NumberRange() {
       super("NUMBER_RANGE");
    }
    
    public String getObjectName() {
        return NumberRangeBundle.getString("NUMBER_RANGE");
    }

    public Icon getObjectIcon(int size) {
        return TangoIcon.get("categories/keywords", size);
    }

    public String getLastNumber() {
        return prefix + createFixLengthNumber(latest);
    }

    public String getNextNumber() {
        return prefix + createFixLengthNumber(latest + 1);
    }

    /**
     * Only pads and never truncates: with digits 4, 7 becomes "0007" and 12345 stays "12345".
     */
    private String createFixLengthNumber(int number) {
        //starting number
        String s = String.valueOf(number);

        // left-pad with zeros up to the configured digit count
        while (0 < digits - s.length()) {
            s = "0" + s; // NOI18N
        }

        return s;
    }

    @Override
    public int compareTo(NumberRange o) {
        int c;

        if ((c = prefix.compareTo(o.prefix)) != 0) {
            return c;
        }

        // Equal prefixes are ordered by latest, ascending.
        return latest - o.latest;
    }

    @Override
    public String toString() {
        return prefix;
    }
}
