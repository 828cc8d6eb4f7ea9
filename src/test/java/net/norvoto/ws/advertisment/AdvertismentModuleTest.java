package net.norvoto.ws.advertisment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/**
 * The advertisement module the worksheet program adds when it is not activated builds its page of
 * software groups, and the inactive-module panel carries the module's own title.
 */
class AdvertismentModuleTest {

    @Test
    void moduleBuildsItsPageAndTheInactivePanelItsTitle() {
        AdvertismentModule module = new AdvertismentModule();
        assertEquals(AdvertismentModuleComponent.KEY, module.getKey());
        JComponent component = module.getComponent();
        ((AdvertismentModuleComponent) component).initialize();
        assertTrue(component.getComponentCount() > 0);

        InactiveModulePanelDialog dialog = new InactiveModulePanelDialog();
        dialog.getPanel().setTitle("Számlázás");
        dialog.initialize();
        assertEquals("A modul használatához licenc szükséges", dialog.getTitle());
    }
}
