package net.norvoto.ws.module;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.footer.FooterContainerInterface;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.footer.FooterContainer;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.MainWindowInterface;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.TableModule;
import net.norvoto.ws.table.deadline.DeadlineModule;

/**
 * The module manager hides a module's button by its check box and shows it again by a click on the
 * module's line; the toolbar is rebuilt and the choice stored each time. A module's footer closes
 * while its title refresh still waits for the database.
 */
class ModuleManagerDialogTest {

    static int toolbarUpdates;

    @AfterAll
    static void tearDown() {
        MainWindow.setInstance(null);
    }

    static <C> C find(Component root, Class<C> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                C found = find(c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void hidesAndShowsAModuleButton() throws Exception {
        MainToolBarInterface toolbar = new MainToolBarInterface() {
            public void setInfoDialogClass(Class infoDialogClass) { }
            public void setOrientation(int orientation) { }
            public ModuleInterface getActiveModule() { return null; }
            public Component showModule(ModuleInterface module) { return null; }
            public void showInfo() { }
            public void update() { toolbarUpdates++; }
            public void reinstallButtons() { }
            public void reinitializeMainComponent() { }
            public JPopupMenu getMainPopupMenu() { return null; }
            public void setMainPopupMenu(JPopupMenu popupMenu) { }
            public void setPulsingdot(Class<? extends ModuleInterface> moduleName, boolean isActive) { }
        };
        MainWindow.setInstance(new MainWindowInterface() {
            @Override public void showModule(ModuleInterface module) { }
            @Override public void setVisible(boolean visible) { }
            @Override public boolean isFullScreen() { return false; }
            @Override public void setFullScreen(boolean flag) { }
            @Override public void update(boolean importing) { }
            @Override public void setActivatedTitleSuffix(String activatedTitle) { }
            @Override public MainToolBarInterface getMainToolBar() { return toolbar; }
            @Override public JFrame getFrame() { return null; }
        });
        DatabaseConfiguration.setAuthenticationEnabled(false);
        DeadlineModule deadlines = new DeadlineModule();
        Modules.getInstance().add(new TableModule());
        Modules.getInstance().add(deadlines);

        ModuleManagerDialog[] dialog = new ModuleManagerDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ModuleManagerDialog());
        ModuleListComponent line = null;
        ModuleListComponent any = find(dialog[0], ModuleListComponent.class);
        for (Component c : any.getParent().getComponents()) {
            JLabel name = c instanceof ModuleListComponent ? find(c, JLabel.class) : null;
            line = name != null && deadlines.getToolbarTitle().equals(name.getText()) ? (ModuleListComponent) c : line;
        }
        JCheckBox box = find(line, JCheckBox.class);
        assertTrue(box.isSelected());

        SwingUtilities.invokeAndWait(box::doClick);
        assertFalse(deadlines.isButtonVisible());
        assertFalse(box.isSelected());
        assertFalse(Settings.getInstance().get("module.button.visible.deadline", true));

        ModuleListComponent deadlineLine = line;
        SwingUtilities.invokeAndWait(() -> deadlineLine.mouseClicked(new MouseEvent(deadlineLine, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        assertTrue(deadlines.isButtonVisible());
        assertTrue(box.isSelected());
        assertTrue(Settings.getInstance().get("module.button.visible.deadline", false));
        assertTrue(toolbarUpdates >= 2);
    }

    static class Tab extends JPanel implements FooterTabInterface {
        public void setObjects(Collection<Object> objects, Collection<Integer> rows) { }
        public void fillTab(Collection<Object> objects, Collection<Integer> rows) { }
        public boolean showTab(Collection<Object> objects, Collection<Integer> rows) { return true; }
        public void updateTitle(Collection<Object> objects, Collection<Integer> rows) { }
        public String getTabTitle() { return "Tételek"; }
        public Icon getTabIcon() { return null; }
        public Class getObjectClass() { return null; }
        public void setFooterContainer(FooterContainerInterface footerContainer) { }
    }

    @Test
    void closingTheFooterWhileItsTitleRefreshWaitsDoesNotHang() throws Exception {
        // the database runs its tasks one at a time; the refresh waits behind a running query
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CountDownLatch query = new CountDownLatch(1);
        executor.submit(() -> { query.await(); return null; });
        Database.setInstance((DatabaseManagerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DatabaseManagerInterface.class}, (proxy, m, args) -> executor.submit((Runnable) args[0])));
        FooterContainer footer = new FooterContainer();
        footer.addFooterComponent(new Tab(), false);
        footer.setObjects("Olajszűrő");

        Thread closing = new Thread(footer::deinitialize);
        closing.setDaemon(true);
        closing.start();
        while (closing.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        query.countDown();
        closing.join(5000);
        Database.setInstance(null);
        assertFalse(closing.isAlive(), "deinitialize hangs");
    }
}
