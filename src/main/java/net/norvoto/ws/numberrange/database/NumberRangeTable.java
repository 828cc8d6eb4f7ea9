package net.norvoto.ws.numberrange.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.numberrange.NumberRangeBundle;

/**
 * Database table: NUMBER_RANGE.
 *
 * <p><b>Format and using:</b><br>
 * <code>NUMBER_RANGE</code>
 * <br/><code>NUMBER_RANGE_ID</code> <i>primary key of the number range</i>;
 * <br/><code>ELECTRONIC</code> <i>electronic flag</i>;
 * <br/><code>CATEGORY</code> <i>category of the number range</i>;
 * <br/><code>SAMPLE</code> <i>sample flag</i>;
 * <br/><code>CLOSED</code> <i>closed flag</i>;
 * <br/><code>PREFIX</code> <i>prefix of the generated number</i>;
 * <br/><code>DIGITS</code> <i>digits count of the generated number</i>;
 * <br/><code>LATEST</code> <i>latest number of the number range</i>.
 * </p>
 *
 * @see Table
 */
public class NumberRangeTable extends Table {

    // Table name.
    public static final String NAME = "NUMBER_RANGE";

    /**
     * Constructor of the table and its fields.
     */
    public NumberRangeTable() {
        // Reads the display name of the table from the bundle under the key NUMBER_RANGE.
        super(NAME, null, NumberRangeBundle.getString(NAME));
    }

    /**
     * Initialize fields.
     */
    @Override
    protected void initialize() {
        // Primary key.
        addField(new Field("NUMBER_RANGE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));

        // Flags.
        addField(new Field("ELECTRONIC", "SMALLINT", "NOT NULL DEFAULT 0"));

        // Category.
        addField(new Field("CATEGORY", "VARCHAR(32)"));

        // Sample flag.
        addField(new Field("SAMPLE", "SMALLINT", "NOT NULL DEFAULT 1"));
        // New rows start open and, if the SAMPLE column is left out, marked as samples.
        addField(new Field("CLOSED", "SMALLINT", "NOT NULL DEFAULT 0"));

        // Prefix.
        addField(new Field("PREFIX", "VARCHAR(32)", "UNIQUE"));

        // Numbering.
        addField(new Field("DIGITS", "INTEGER", "NOT NULL DEFAULT 4"));
        // With DIGITS 4 and LATEST 0 a fresh range has handed out no number yet; LATEST counts the
        // numbers issued.
        addField(new Field("LATEST", "INTEGER", "NOT NULL DEFAULT 0"));
    }
}
