package net.norvoto.ws.system;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A feature module shown through the side toolbar, with its own settings, privileges and
 * activation requirements.
 */
public interface ModuleInterface extends ExtendedStartStopStatus {

    /**
     * Get the key that identifies the module in the properties file. The key is
     * provided with the module during instantiation.
     *
     * @return
     */
    public String getModuleKey();

    /**
     * Get key to identify settings panel.
     *
     * @return
     */
    public String getKey();

    /**
     * Set the key.
     *
     * @param key
     */
    public void setKey(String key);

    /**
     * Return whether the module is created only after the activation has been
     * done.
     *
     * @return
     */
    public boolean isActivationNeeded();

    /**
     * Set whether the module is created only after the activation has been
     * done.
     *
     * @param activationNeeded
     */
    public void setActivationNeeded(boolean activationNeeded);

    /**
     * Get the icon that appears on the side toolbar.
     *
     * @return the icon that appears on the side toolbar.
     */
    public Icon getIcon(int size);

    /**
     * Return title to be shown in the side toolbar and the main settings
     * dialog.
     *
     * @return
     */
    public String getToolbarTitle();

    /**
     * Set toolbar title.
     *
     * @param toolbarTitle
     */
    public void setToolbarTitle(String toolbarTitle);

    /**
     * Return description to be shown in the main settings dialog.
     *
     * @return
     */
    public String getDescription();

    /**
     * Set description.
     *
     * @param description
     */
    public void setDescription(String description);

    /**
     * Set tooltip text
     *
     * @param tooltipText
     */
    public void setTooltipText(String tooltipText);

    /**
     * Get tooltip text
     *
     * @return
     */
    public String getTooltipText();

    /**
     * Get mnemonic
     *
     * @return
     */
    public int getMnemonic();

    /**
     * Set mnemonic
     *
     * @param m
     */
    public void setMnemonic(int m);

    /**
     * Return whether the module is available without activated demo mode.
     *
     * @return
     */
    public boolean isPublic();

    /**
     * Set whether the module is available without activated demo mode.
     *
     * @param isPublic
     */
    public void setPublic(boolean isPublic);

    /**
     * Returns whether the button associated with the module is visible by
     * default.
     *
     * @return
     */
    public boolean isButtonDefaultVisible();

    /**
     * Returns whether the button associated with the module is visible.
     *
     * @return
     */
    public boolean isButtonVisible();

    /**
     * Set whether the button associated with the module is visible.
     *
     * @param isButtonVisible
     */
    public void setButtonVisible(boolean isButtonVisible);

    /**
     * Returns whether the module is active.
     *
     * @return
     */
    public boolean isModuleActive();

    /**
     * Set whether the module is active.
     *
     * @param isModuleActive
     */
    public void setModuleActive(boolean isModuleActive);

    /**
     * Returns whether the privilege to this modoule is needed.
     *
     * @return
     */
    public boolean isPrivilegeNeeded();

    /**
     * Set whether the privilege to this modoule is needed. If it is true, no
     * other user, except who has priviliges, that is the administrator, will
     * see the module or its functionality.
     *
     * @param isPrivilegeNeeded
     */
    public void setPrivilegeNeeded(boolean isPrivilegeNeeded);

    /*
     * Returns whether the current user has the priviliges to use the module.
     */
    public boolean hasPrivilege();

    /**
     * Store settings and properties of this module for later usage.
     */
    public void storeSettings();

    /**
     * Load settings and properties of this module.
     */
    public void loadSettings();

    /**
     * Activates/Denactivates the demo title.
     *
     * @param demoTitleEnabled
     */
    public void setDemoTitleEnabledWhenApplicationActive(boolean demoTitleEnabled);

    /**
     * Demo title enabled even when the application is activated.
     *
     * @return
     */
    public boolean isDemoTitleEnabledWhenApplicationActive();

    /**
     * Update the module.
     */
    public void updateModule();

    /**
     * Get embeded component
     *
     * @return null, if the modul does not embed an object.
     */
    default JComponent getComponent() {
        // Modules embed nothing by default; override this together with hasComponent.
        return null;
    }

    /**
     * Returns whether the modul embeds a component.
     *
     * @return
     */
    default boolean hasComponent() {
        return false;
    }

}
