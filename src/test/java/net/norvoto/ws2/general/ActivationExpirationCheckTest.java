package net.norvoto.ws2.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.Settings;

class ActivationExpirationCheckTest {

    @Test
    void withoutActivationNothingIsShownOrNoted() {
        Info.setInstance(new InfoAdapter());
        Settings.getInstance().set("app.expirationNotification.last", 0L);

        assertTimeoutPreemptively(Duration.ofSeconds(20), ActivationExpirationCheck::check);

        assertEquals(0L, Settings.getInstance().get("app.expirationNotification.last", -1L));
    }

    @Test
    void storedFrequencyIndexMapsToDays() {
        assertEquals(3, ActivationExpirationCheck.getExpirationCheckDays(ActivationExpirationCheck.FREQIENCIES.indexOf(ActivationExpirationCheck.TREE_DAYS)));
        assertEquals(7, ActivationExpirationCheck.getExpirationCheckDays(ActivationExpirationCheck.FREQIENCIES.indexOf(ActivationExpirationCheck.ONE_WEEK)));
        assertEquals(3, ActivationExpirationCheck.getExpirationCheckDays(5));
    }
}
