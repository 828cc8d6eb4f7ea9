package net.norvoto.ws.remotehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.Settings;

/**
 * The LetMeSee helper keeps its installed version under its own key: a newer LetMeSee version is
 * noticed even when AnyDesk is up to date, and a fresh install stores the LetMeSee version without
 * touching AnyDesk's.
 */
class RemoteHelperVersionTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void setUp() {
        Info.setInstance(new InfoAdapter() {
            @Override
            public String getPath() {
                return dir.toString();
            }
        });
    }

    @AfterAll
    static void tearDown() {
        Info.setInstance(null);
    }

    /** Downloading and running are left out; installed() answers as given. */
    private static class LetMeSee extends LinuxLetMeSeeHelper {
        boolean installed;
        boolean cleared;

        @Override
        protected boolean installed() {
            return installed;
        }

        @Override
        protected boolean clear() {
            cleared = true;
            return true;
        }

        @Override
        public boolean download() {
            installed = true;
            return true;
        }

        @Override
        public boolean execute() {
            return true;
        }
    }

    @Test
    void letMeSeeUpdateIsNoticedAndStoredUnderItsOwnKey() {
        Settings.getInstance().set(AnyDeskHelperConstants.VERSION_KEY, AnyDeskHelperConstants.VERSION);
        Settings.getInstance().set(LetMeSeeHelperConstants.VERSION_KEY, new BigDecimal("1.00"));
        LetMeSee helper = new LetMeSee();
        helper.start();
        assertTrue(helper.cleared, "the older LetMeSee was not removed");
        assertEquals(0, LetMeSeeHelperConstants.VERSION.compareTo(Settings.getInstance().get(LetMeSeeHelperConstants.VERSION_KEY, BigDecimal.ZERO)));
        assertEquals(0, AnyDeskHelperConstants.VERSION.compareTo(Settings.getInstance().get(AnyDeskHelperConstants.VERSION_KEY, BigDecimal.ZERO)));
    }
}
