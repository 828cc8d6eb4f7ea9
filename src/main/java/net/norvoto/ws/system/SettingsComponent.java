/*
 * Describes one entry of the settings panel by its class, display name and icon, and holds its
 * instance, which is either created lazily by instantiate or given up front. initialize and
 * deinitialize are passed on to the instance when it implements Initializer. Equality depends only
 * on the settings class.
 */
package net.norvoto.ws.system;

import javax.swing.Icon;

/**
 * Handles settings components in the settings panel.
 */
public class SettingsComponent
        implements Initializer {

    private Class settingsClass;
    private Object instance;
    private String name;
    private Icon icon;

    public SettingsComponent(Class settingsClass, String name, Icon icon) {
        this.settingsClass = settingsClass;
        this.name = name;
        this.icon = icon;
    }

    /**
     * The class comes from the instance's runtime type, and instantiate then keeps this object
     * instead of creating another.
     */
    public SettingsComponent(Object instance, String name, Icon icon) {
        this.settingsClass = instance.getClass();
        this.instance = instance;
        this.name = name;
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class getSettingsClass() {
        return settingsClass;
    }

    public void setSettingsClass(Class settingsClass) {
        this.settingsClass = settingsClass;
    }

    public void instantiate() {
        if (instance == null) {
            try {
                // Needs an accessible no-argument constructor; on failure the error is logged and
                // instance stays null.
                instance = settingsClass.newInstance();
            } catch (Exception ex) {
                Log.error("Instantiate settings component.", ex);
            }
        }
    }

    public Object getInstance() {
        return instance;
    }

    /**
     * After clear, the next instantiate builds a fresh instance, even if the original was given to
     * the constructor.
     */
    public void clear() {
        instance = null;
    }

    @Override
    public void initialize() {
        // A null or non-Initializer instance makes this a no-op.
        if (instance instanceof Initializer) {
            ((Initializer) instance).initialize();
        }
    }

    @Override
    public void deinitialize() {
        if (instance instanceof Initializer) {
            ((Initializer) instance).deinitialize();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SettingsComponent other = (SettingsComponent) obj;
        // Name and icon are ignored, so two components with the same class are equal and hash
        // collections treat them as duplicates.
        if (this.settingsClass != other.settingsClass && (this.settingsClass == null || !this.settingsClass.equals(other.settingsClass))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 23 * hash + (this.settingsClass != null ? this.settingsClass.hashCode() : 0);
        return hash;
    }

}
