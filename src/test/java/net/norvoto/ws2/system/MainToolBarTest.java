package net.norvoto.ws2.system;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.Settings;

class MainToolBarTest {

    @Test
    void moduleBarShowsTheComponentAModuleEmbeds() throws Exception {
        Info.setInstance(new InfoAdapter());
        Database.staticStart();
        // Like the program's modules, this one builds a new component on every call.
        ModuleComponentAdapter embedding = new ModuleComponentAdapter() {
            @Override
            public JComponent getComponent() {
                return new JLabel("modul");
            }
        };
        ModuleAdapter withoutComponent = new ModuleAdapter();
        Modules.getInstance().add(embedding);
        Modules.getInstance().add(withoutComponent);

        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel(new BorderLayout());
            MainToolBar bar = new MainToolBar();
            bar.setModulePanel(panel);

            Component shown = bar.showModule(embedding);

            assertTrue(shown instanceof JLabel);
            assertSame(shown, ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER));
            assertSame(embedding, bar.getActiveModule());
            assertSame(shown, bar.showModule(embedding));
            assertNull(bar.showModule(withoutComponent));
        });
    }

    @Test
    void toolBarStoredAtTheBottomStaysThere() throws Exception {
        Info.setInstance(new InfoAdapter());
        Database.staticStart();
        Settings.getInstance().set("mainToolBar.orientation", BorderLayout.SOUTH);

        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel(new BorderLayout());
            MainToolBar bar = new MainToolBar();
            bar.setModulePanel(panel);
            panel.add(bar, bar.getSavedPosition());
            bar.initialize();

            assertSame(bar, ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH));
        });
    }
}
