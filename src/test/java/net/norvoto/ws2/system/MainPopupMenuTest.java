package net.norvoto.ws2.system;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws2.WS2Bundle;

class MainPopupMenuTest {

    @Test
    void withoutActivationTheMenuOffersPurchaseButNoSending() throws Exception {
        Info.setInstance(new InfoAdapter());
        Database.staticStart();
        MainPopupMenu.setMessageSendingOperation(text -> { });
        MainPopupMenu.setErrorSendingOperation(text -> { });

        List<String> items = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : new MainPopupMenu(new MainToolBarAdapter(), 22).getComponents()) {
                if (c instanceof JMenuItem) items.add(((JMenuItem) c).getText());
            }
        });

        assertTrue(items.contains(WS2Bundle.getString("MAIN_MENU_SETTINGS")));
        assertTrue(items.contains(WS2Bundle.getString("MAIN_MENU_ACTIVATION")));
        assertTrue(items.contains(WS2Bundle.getString("BUY_LICENSE")));
        assertFalse(items.contains(WS2Bundle.getString("SEND_DEVELOPER_MESSAGE")));
        assertFalse(items.contains(WS2Bundle.getString("REPORT_ERROR")));
    }
}
