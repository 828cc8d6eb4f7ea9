package net.norvoto.ws.database.importer;

/**
 * How an imported number is applied to the stored value.
 */
public enum HandlingMode {

    /** The imported value replaces the stored one. */
    OVERWRITE,
    /** The imported value is added to the stored one. */
    ADD,
    /** The imported value is subtracted from the stored one. */
    SUBSTRACT;

    public String getName() {
        return ImporterBundle.getString("HANDLING_MODE_" + name());
    }

    @Override
    public String toString() {
        return getName();
    }
}
