/*
 * Declares the statistics module's toolbar title, description, tooltip, key and chart icon.
 * getComponent builds a new StatisticsModuleComponent on each call. Statistics component classes
 * are registered in a static list that every module instance shares.
 */
package net.norvoto.ws.statistics;

import icon.tango.TangoIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.module.ModuleComponentAdapter;

/**
 * Statistics View
 *
 */
public class StatisticsModule extends ModuleComponentAdapter {

    private static final ResourceBundle bundle = StatisticsBundle.getResource();
    /**
     * Static, so classes added through any instance show up in getComponentClasses, which returns
     * this list itself.
     */
    private static List<Class<? extends StatisticsComponent>> componentClasses = new ArrayList<>();

    /** Creates the statistics module */
    public StatisticsModule() {
        setToolbarTitle(bundle.getString("STATS_TOOLBAR_TITLE"));
        setDescription(bundle.getString("STATS_DESCRIPTION"));
        setTooltipText(bundle.getString("STATS_TOOLTIP"));
        setKey("statistics");
    }

    public Icon getIcon(int size) {
        return TangoIcon.get("mimetypes/chart", size);
    }

    public JComponent getComponent() {
        return new StatisticsModuleComponent();
    }

    public static List<Class<? extends StatisticsComponent>> getComponentClasses() {
        return componentClasses;
    }

    public void addStatisticsComponentClass(Class<? extends StatisticsComponent> componentClass) {
        // Null is ignored, but the same class can be added more than once.
        if (componentClass!=null) {
            componentClasses.add(componentClass);
        }
    }
}
