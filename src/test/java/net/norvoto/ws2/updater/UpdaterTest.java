package net.norvoto.ws2.updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.stubs.updateserver.UpdateServer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.Settings;

class UpdaterTest {

    static class TestInfo extends InfoAdapter {
        TestInfo() {
            setSerialNumber("3000");
        }
    }

    @TempDir
    Path folder;

    private UpdateServer server;

    @BeforeEach
    void startServer() throws Exception {
        Info.setInstance(new TestInfo());
        Settings.getInstance().set("updater.status", UpdaterStatus.PENDING);
        Settings.getInstance().set("updater.url", "");
        server = new UpdateServer(folder.toFile(), 0);
        server.start();
        UpdaterModule.setUpdateListUrl(server.getUrl());
    }

    @AfterEach
    void stopServer() {
        server.stop();
        FileUtils.deleteDirectory(new File("./update"));
    }

    private void writeList(String... lines) throws Exception {
        Files.write(folder.resolve("update-linux.txt"), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void newerSerialIsFoundAndItsPackageDownloaded() throws Exception {
        byte[] pkg = {1, 2, 3, 4};
        Files.write(folder.resolve("worksheet-3001.jar"), pkg);
        writeList("2999,2.9.9,x,x,x," + server.getUrl() + "/old.jar",
                "3001,3.0.1,x,x,x," + server.getUrl() + "/worksheet-3001.jar");

        assertTrue(Updater.checkForUpdates());
        assertEquals(UpdaterStatus.DOWNLOADING, Updater.getState());
        assertEquals(server.getUrl() + "/worksheet-3001.jar", Settings.getInstance().get("updater.url", ""));

        assertTrue(Updater.download(false));
        assertEquals(UpdaterStatus.INSTALLING, Updater.getState());
        assertArrayEquals(pkg, Files.readAllBytes(new File(Settings.getInstance().get("updater.path", "")).toPath()));
    }

    @Test
    void sameOlderOrIncompleteLinesGiveNoUpdate() throws Exception {
        writeList("3000,3.0,x,x,x," + server.getUrl() + "/same.jar",
                "2999,2.9.9,x,x,x," + server.getUrl() + "/old.jar",
                "3002,3.0.2," + server.getUrl() + "/short.jar");

        assertFalse(Updater.checkForUpdates());
        assertEquals(UpdaterStatus.PENDING, Updater.getState());
    }

    @Test
    void failedInstallerLaunchStartsTheStoppedDatabaseAgain() throws Exception {
        Info.setInstance(new TestInfo() {
            @Override
            public String getPath() {
                return folder.toString();
            }
        });
        // installUpdate has stopped the database before the installer is launched
        boolean[] started = {false};
        DatabaseManagerInterface before = Database.getInstance();
        Database.setInstance((DatabaseManagerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DatabaseManagerInterface.class}, (proxy, method, args) -> {
                    started[0] |= method.getName().equals("start");
                    return null;
                }));
        try {
            // the installer's folder is gone, so the installer cannot be launched
            Updater.runJARFileWithLocalTempJRE(folder.resolve("gone").toString(), "worksheet-3001.jar", "");
        } finally {
            Database.setInstance(before);
        }
        assertTrue(started[0]);
    }
}
