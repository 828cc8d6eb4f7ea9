package net.norvoto.ws.database.importer;

import java.text.Collator;
import java.util.Objects;

/**
 * Az importálás egyes mezőinek adatait tároló osztály.
 *
 */
public class ImporterField implements Comparable<ImporterField> {

    /**
     * Az adott mező táblája.
     */
    private AbstractImporterTable table;

    /**
     * A mező kulcsa.
     */
    private final String key;

    /**
     * A mező neve.
     */
    private final String name;

    /**
     * A mező típusa.
     */
    private final ImporterFieldType type;

    /**
     * A mező feldolgozási módja.
     */
    private HandlingMode handlingMode;

    /**
     * A mező feldolgozási mód választék engedélyezettsége.
     */
    private final boolean handlingModeEnabled;

    /**
     * Azonosítóként engedélyezett-e a mező.
     */
    private final boolean identifierAllowed;

    /**
     * Adatbázis azonosító.
     */
    private Integer id;

    /**
     * Azonositóként került megjelölésre.
     */
    private boolean identifier;

    /**
     * Konstruktor.
     *
     * @param key Kulcs.
     * @param name Megjelenítési név.
     * @param type Mező típus.
     * @param identifierAllowed Engedélyezett azonosítóként.
     * @param handlingModeEnabled Feldolgozási választék engedélyezése.
     */
    public ImporterField(String key, String name, ImporterFieldType type, boolean identifierAllowed, boolean handlingModeEnabled) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.identifierAllowed = identifierAllowed;
        this.handlingModeEnabled = handlingModeEnabled;
    }

    /**
     * Konstruktor.
     *
     * @param key Kulcs.
     * @param name Megjelenítési név.
     * @param type Mező típus.
     * @param identifierAllowed Engedélyezett azonosítóként.
     * @param handlingModeEnabled Feldolgozási választék engedélyezése.
     */
    public ImporterField(Enum key, String name, ImporterFieldType type, boolean identifierAllowed, boolean handlingModeEnabled) {
        // Enum keys are stored by their constant name, so an enum constant and the equal String
        // give the same key.
        this(key.name(), name, type, identifierAllowed, handlingModeEnabled);
    }

    /**
     * Konstruktor. Feldolgozási választék nem érhető el a mezőhöz.
     *
     * @param key Kulcs.
     * @param name Megjelenítési név.
     * @param type Mező típus.
     * @param identifierAllowed Engedélyezett azonosítóként.
     */
    public ImporterField(String key, String name, ImporterFieldType type, boolean identifierAllowed) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.identifierAllowed = identifierAllowed;
        // Fields built this way never offer a handling mode choice.
        handlingModeEnabled = false;
    }

    /**
     * Konstruktor. Feldolgozási választék nem érhető el a mezőhöz.
     *
     * @param key Kulcs.
     * @param name Megjelenítési név.
     * @param type Mező típus.
     * @param identifierAllowed Engedélyezett azonosítóként.
     */
    public ImporterField(Enum key, String name, ImporterFieldType type, boolean identifierAllowed) {
        this(key.name(), name, type, identifierAllowed);
    }

    /**
     * Azonosító lekérése.
     *
     * @return Azonosító.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Azonosító beállítása.
     *
     * @param id Azonosító.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Valamely mező rendelkezik-e azonosítóval.
     *
     * @return Rendelkezik-e azonosítóval.
     */
    public boolean hasId() {
        return id != null;
    }

    /**
     * Azonosítóként jelölt-e meg.
     *
     * @return Azonosítóként jelölt-e meg.
     */
    public boolean isIdentifier() {
        return identifier;
    }

    /**
     * Azonosítóként jelöli meg.
     *
     * @param identifier Azonosítóként jelöli meg.
     */
    public void setIdentifier(boolean identifier) {
        this.identifier = identifier;
    }

    /**
     * Adatmező kulcsának lekérése.
     *
     * @return Kulcs.
     */
    public String getKey() {
        return key;
    }

    /**
     * Megjelenítési név lekérése.
     *
     * @return Megjelenítési név.
     */
    public String getName() {
        return name;
    }

    /**
     * Feldolgozási mód beállítási lehetőség meglétének ellenőrzése.
     *
     * @return Feldolgozási módnak kell-e esetében létrehozni egy komponenst.
     */
    public boolean isHandlingModeEnabled() {
        return handlingModeEnabled;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, so hashed sets still work with equals over table
        // and key, but all fields land in one bucket.
        int hash = 7;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final ImporterField other = (ImporterField) obj;

        // Two fields are equal only if they share both table and key; the name, type and settings
        // play no part.
        if (!Objects.equals(table, other.table)) {
            return false;
        }

        return Objects.equals(key, other.key);

    }

    public AbstractImporterTable getTable() {
        return table;
    }

    public void setTable(AbstractImporterTable table) {
        this.table = table;
    }

    public boolean isIdentifierAllowed() {
        return identifierAllowed;
    }

    public ImporterFieldType getType() {
        return type;
    }

    public HandlingMode getHandlingMode() {
        return handlingMode;
    }

    public void setHandlingMode(HandlingMode handlingMode) {
        this.handlingMode = handlingMode;
    }

    @Override
    public int compareTo(ImporterField o) {

        // A null argument sorts before this field.
        if (o == null) {
            return 1;
        }

        // A field with a null name sorts before any named field; a null name on either side
        // never reaches the collator.
        if (o.name == null) {
            if (name == null) {
                return 0;
            }
            return 1;
        }

        if (name == null) {
            return -1;
        }

        // Fields sort first by table name and then by field name, using the default locale's
        // collator; both tables must be set or this throws.
        int c = Collator.getInstance().compare(table.getName(), o.table.getName());

        if (c == 0) {
            c = Collator.getInstance().compare(name, o.name);
        }

        return c;

    }

    @Override
    public String toString() {
        // Needs the table set; the label looks like "table / field", which the identifier
        // checkboxes use as their text.
        return table.getName() + " / " + name;
    }

}
