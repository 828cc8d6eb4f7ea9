package net.norvoto.updateinstaller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UpdateInstallerConstantsTest
{
    @Test
    void staticBlockReadsVersionDataAndIcons()
    {
        assertTrue(UpdateInstallerConstants.VERSION.signum() > 0);
        assertEquals("MunkaLap 3", UpdateInstallerConstants.SW_NAME);
        assertTrue(UpdateInstallerConstants.ICON.getIconWidth() > 0);
        assertTrue(UpdateInstallerConstants.APPLY_ICON.getIconWidth() > 0);
    }
}
