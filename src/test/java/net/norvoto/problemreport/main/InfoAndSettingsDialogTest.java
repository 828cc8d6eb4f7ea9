package net.norvoto.problemreport.main;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.format.FormatSettingsDialog;
import net.norvoto.ws.system.GeneralSettingsDialog;
import net.norvoto.ws.system.Info;

/**
 * The ProblemReport's info dialog shows the version data and logo of its own resources; its
 * settings dialog opens on the general page and switches to the page asked for.
 */
class InfoAndSettingsDialogTest {

    @TempDir
    static Path home;

    static final String USER_HOME = System.getProperty("user.home");

    @AfterAll
    static void tearDown() {
        System.setProperty("user.home", USER_HOME);
        Info.setInstance(null);
    }

    private static void labels(Container c, List<JLabel> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                out.add((JLabel) child);
            }
            if (child instanceof Container) {
                labels((Container) child, out);
            }
        }
    }

    @Test
    void infoDialogShowsVersionDataAndLogo() throws Exception {
        System.setProperty("user.home", home.toString());
        Info.setInstance(new ProblemReportInfo());
        assertTrue(home.resolve("ProblemReport-3").toFile().isDirectory());
        List<JLabel> labels = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> labels(new InfoDialog(), labels));
        List<String> texts = new ArrayList<>();
        boolean logo = false;
        for (JLabel l : labels) {
            texts.add(l.getText());
            logo |= l.getIcon() != null && l.getIcon().getIconWidth() == 128;
        }
        assertTrue(texts.contains("3.0") && texts.contains("3000"), texts.toString());
        assertTrue(logo, "pr-3.png shown");
    }

    @Test
    void settingsDialogOpensOnGeneralPageAndSwitches() throws Exception {
        Component[] shown = new Component[2];
        SwingUtilities.invokeAndWait(() -> {
            SettingsDialog d = new SettingsDialog();
            d.initialize();
            shown[0] = ((BorderLayout) d.getLayout()).getLayoutComponent(BorderLayout.CENTER);
            d.selectComponent(FormatSettingsDialog.class);
            shown[1] = ((BorderLayout) d.getLayout()).getLayoutComponent(BorderLayout.CENTER);
            d.deinitialize();
        });
        assertInstanceOf(GeneralSettingsDialog.class, shown[0]);
        assertInstanceOf(FormatSettingsDialog.class, shown[1]);
    }
}
