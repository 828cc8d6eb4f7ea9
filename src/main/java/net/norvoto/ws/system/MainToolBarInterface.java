package net.norvoto.ws.system;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * The main toolbar interface for extensions.
 */
public interface MainToolBarInterface {

    /**
     * Set the class that will be used to show the info. The class is the child
     * of JDialog.
     *
     * @param infoDialogClass
     */
    void setInfoDialogClass(Class infoDialogClass);

    /**
     * Set the orientation of the toolbar.
     *
     * @param orientation
     */
    void setOrientation(int orientation);

    /**
     * Get the active module.
     *
     * @return
     */
    ModuleInterface getActiveModule();

    /**
     * Change the child component to shows.
     *
     * @param module shows the component.
     */
    Component showModule(ModuleInterface module);

    /*
     * Show application info.
     */
    void showInfo();

    /*
     * Updates and activates the project specific functionality.
     */
    void update();

    /**
     * Reinstall the buttons.
     */
    void reinstallButtons();

    /**
     * Reinitialize main component.
     */
    void reinitializeMainComponent();

    /**
     * Get the main popup menu.
     */
    JPopupMenu getMainPopupMenu();

    /**
     * Set the main popup menu.
     */
    void setMainPopupMenu(JPopupMenu popupMenu);

    /**
     * Set pulsing dot active or passive at the end of the specific modul button
     * label.
     *
     */
    void setPulsingdot(Class<? extends ModuleInterface> moduleName, boolean isActive);
}
