/*
 * Starts the desktop application. A static block configures the framework and registers its
 * modules before any window exists. main then creates the frame on the Swing event thread. The
 * constructor installs the toolbar menu, registers the frame as the main window and starts the
 * application, stopping it again if the database is not running.
 */
package net.norvoto.problemreport.main;

import java.awt.EventQueue;

import javax.swing.KeyStroke;

import net.norvoto.problemreport.integration.ThingItemsFootPanel;
import net.norvoto.problemreport.problemreport.ProblemReportClientModule;
import net.norvoto.problemreport.problemreport.ProblemReportsFootPanel;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.problemreport.thing.ThingModule;
import net.norvoto.ws.attachement.AttachementEditorWatermark;
import net.norvoto.ws.attachement.AttachementModule;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.datatable.DataTableModule;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.TableModule;
import net.norvoto.ws2.general.TimeCheck;
import net.norvoto.ws2.system.App;
import net.norvoto.ws2.system.FrameAdapter;
import net.norvoto.ws2.updater.Updater;
import net.norvoto.ws2.updater.UpdaterModule;

public class MainFrame extends FrameAdapter {
static {
Language.addLanguage(Language.HU);
App.staticStart(ProblemReportInfo.class, "/net/norvoto/problemreport/icons");
Configuration.getInstance().setFree(true);
App.welcome().setDefaultTitle("Üdvözli Önt a Hibajelentő alkalmazás!");
App.report().setAutoStartReport(false);
StatusBar.getInstance().setBugEnabled(false);
Database.getInstance().setForcedMode(DatabaseMode.CLIENT_MODE);
Settings.getInstance().setSettingsDialog(new SettingsDialog());
Database.getInstance().getUserHandler().setStoreAllUsersEnabled(false);
Database.getInstance().setUpdater(new Updater());
App.report().addExceptedHost("devhost1.example");
App.report().addExceptedHost("devhost2.example");
App.report().setUrl("https://reporting.example/");
UpdaterModule.setUpdateIfDatabaseOff(false);
UpdaterModule.setAutoUpdateInClientMode(false);
UpdaterModule.setUpdateListUrl("https://updates.example/resource/problemreport-3/update");
AttachementEditorWatermark.setWatermarkShown(false);
Modules.getInstance().add(new DataTableModule());
Modules.getInstance().add(new AttachementModule());
Modules.getInstance().add(new TableModule());
Modules.getInstance().add(new UpdaterModule());
ProblemReportClientModule problemReportModule = new ProblemReportClientModule();
Modules.getInstance().add(problemReportModule);
ThingModule thingModule = new ThingModule();
thingModule.setMnemonic(KeyStroke.getKeyStroke("I").getKeyCode());
// The Thing module gets four footer tabs: related problem reports, then item tabs for all types
// (null), services and products. ThingItemsFootPanel.showTab decides which item tabs appear.
thingModule.addFooterComponent(new ProblemReportsFootPanel(Thing.class), false);
thingModule.addFooterComponent(new ThingItemsFootPanel(null), false);
thingModule.addFooterComponent(new ThingItemsFootPanel(ItemType.SERVICE), false);
thingModule.addFooterComponent(new ThingItemsFootPanel(ItemType.PRODUCT), false);
Modules.getInstance().add(thingModule);
}

public MainFrame() {
this.getMainToolBar().setMainPopupMenu(new MainPopupMenu(22));
MainWindow.setInstance(this);
App.start();
// If the database did not start, the application is stopped before the time check and the report
// start.
if (!Database.getInstance().isRunning()) {
App.stop();
}
TimeCheck.check();
App.report().startReport();
}

public static void main(String[] args) {
// The frame is built on the event dispatch thread, as Swing requires.
EventQueue.invokeLater(new Runnable(){

@Override
public void run() {
new MainFrame();
}
});
}
}
