package net.norvoto.ws.system;

/**
 * Field in Settings class files, with its key and default value.
 */
public class SettingsField<T> {

    /**
     * Immutable pair of a settings key and its default value.
     */
    public final String key;
    public final T defaultValue;

    public SettingsField(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

}
