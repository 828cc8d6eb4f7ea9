/*
 * Base module panel that implements ModuleInterface through plain fields and setters, so a module
 * can configure itself instead of overriding each getter. Defaults: no key, public, button
 * visible, active, privilege needed, activation not needed, demo title allowed. The lifecycle
 * hooks do nothing, and start and stop only flip running. The one persisted value is the toolbar
 * button visibility, saved by storeSettings and read back by loadSettings under a setting name
 * built from the key.
 */
package net.norvoto.ws.module;

import icon.tango.TangoIcon;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Settings;

/**
 * Summary: Module panel adapter for module add-on interface.
 *
 * <i>Extends: {@code JPanel}, {@code ModuleInterface}</i>
 */

public class ModulePanelAdapter extends JPanel implements ModuleInterface {

    /**
     * Null until setKey is called; getKey and getModuleKey both return it. Modules.add registers a
     * privilege only for a non-empty key, and with a null key the setting name ends in the text
     * "null".
     */
    private String key = null;
    private String description = "";
    private boolean running = false;
    private String toolbarTitle = "";
    private String tooltipText = null;
    private int mnemonic = 0;
    private boolean activationNeeded = false;
    private boolean isPublic = true;
    private boolean buttonVisible = true;
    private boolean moduleActive = true;
    /**
     * With authentication enabled, a privilege-needing module is shown as usable in the module
     * list only to users holding the privilege named by its key.
     */
    private boolean privilegeNeeded = true;
    private boolean demoTitleEnabledWhenApplicationActive = true; //Default behaviour.
    
    @Override
    public Icon getIcon(int size) {
        // Generic icon at whatever size is asked, for example 22 in the list row and 32 on hover.
        return TangoIcon.get("categories/applications-other", size);
    }
    

    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public void setToolbarTitle(String s) {
        toolbarTitle = s;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTooltipText(String s) {
        tooltipText = s;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    @Override
    public int getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(int i) {
        this.mnemonic = i;
    }

    @Override
    public void doBeforeStart() {

    }

    @Override
    public void doAfterStart() {
        
    }    

    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        this.running = true;
    }

    @Override
    public void stop() {
        this.running = false;
    }

    @Override
    public String getModuleKey() {
        return key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean isActivationNeeded() {
        return activationNeeded;
    }

    public void setActivationNeeded(boolean b) {
        this.activationNeeded = b;
    }

    @Override
    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean p) {
        this.isPublic = p;
    }
    

    /**
     * Fallback used by loadSettings when no visibility has been stored for this key.
     */
    public boolean isButtonDefaultVisible() {
        return true;
    }    

    @Override
    public boolean isButtonVisible() {
        return buttonVisible;
    }

    @Override
    public void setButtonVisible(boolean buttonVisible) {
        this.buttonVisible = buttonVisible;
    }

    @Override
    public boolean isModuleActive() {
        return this.moduleActive;
    }

    public void setModuleActive(boolean moduleActive) {
        this.moduleActive = moduleActive;
    }

    @Override
    public boolean isPrivilegeNeeded() {
        return privilegeNeeded;
    }

    public void setPrivilegeNeeded(boolean privilegeNeeded) {
        this.privilegeNeeded = privilegeNeeded;
    }

    @Override
    public void storeSettings() {
        Settings.getInstance().set("module.button.visible." + getKey(), isButtonVisible());
    }

    @Override
    public void loadSettings() {
        // Replaces the current buttonVisible with the stored value, so a setButtonVisible made
        // before loading is lost unless storeSettings ran first.
        setButtonVisible(Settings.getInstance().get("module.button.visible." + getKey(), isButtonDefaultVisible()));
    }

    public void setDemoTitleEnabledWhenApplicationActive(boolean b) {
        this.demoTitleEnabledWhenApplicationActive = b;
    }
   
    @Override
    public boolean isDemoTitleEnabledWhenApplicationActive() {
        return demoTitleEnabledWhenApplicationActive;
    }    

    public boolean hasPrivilege() {
        // Checks only the user's privilege for the key and ignores privilegeNeeded, unlike the
        // check in ModuleListComponent.update.
        return DatabaseConfiguration.isAuthenticationEnabled() ? Database.getInstance().getUserHandler().getUser().hasPrivilege(key) : true;
    }

    public void updateModule() {

    }

    public JComponent getComponent() {
        // The panel itself is the module's component; hasComponent answers true to match, so list
        // rows show the visibility checkbox.
        return this;
    }

    @Override
    public boolean hasComponent() {
        return true;
    }



}
