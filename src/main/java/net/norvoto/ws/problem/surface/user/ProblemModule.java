/*
 * Plugs the problem feature into the application's module framework: the constructor sets the key,
 * toolbar title and description, and the icon comes from Problem. doBeforeStart registers the
 * database structure and the importer table, adds the settings privilege unless WsConfig.simple is
 * set, and adds a settings page. getComponent builds a new ProblemModuleComponent each time it is
 * called.
 */
package net.norvoto.ws.problem.surface.user;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.database.ProblemImporterTable;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemPrivilege;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.system.WsConfig;

public class ProblemModule extends ModuleComponentAdapter {
    
    private static final ResourceBundle bundle=ProblemBundle.getResource();
    
    // CONSTRUCTOR =====================================================================================================
    
    public ProblemModule() {
        
        setKey("problem");
        setToolbarTitle(bundle.getString("PROBLEM"));
        setDescription(bundle.getString("PROBLEM_MODULE"));
        
    }
    
    @Override
    public Icon getIcon(int size) {
        return Problem.getIcon(size);
    }
    
    @Override
    public void doBeforeStart() {
        
        // database structure
        Database.getInstance().registerDataStructure(ProblemDataStructure.class);
        
        // importer
        Importer.getInstance().registerImporterTable(ProblemImporterTable.class);
        
        // privilege
        if (!WsConfig.simple) {
            // In the simple configuration the MODIFY_SETTINGS privilege is never registered.
            Database.getInstance().getMultiEngine().addPrivilege(ProblemPrivilege.MODIFY_SETTINGS);
        }
        
        // settings
        final SettingsComponent c=new SettingsComponent(ProblemSettingsDialog.class,bundle.getString("PROBLEM"),Problem.getIcon(22));
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
        
    }
    
    @Override
    public JComponent getComponent() {
        // No instance is cached here, so each call returns a fresh component.
        return new ProblemModuleComponent();
    }
    
}
