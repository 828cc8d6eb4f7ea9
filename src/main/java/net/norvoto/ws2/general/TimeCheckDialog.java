/*
 * Configures the shared check dialog for the time check, giving it a fixed preferred size, the
 * settings key app.timeCheck, and a title and text from the bundle.
 */
package net.norvoto.ws2.general;

import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws2.WS2Bundle;

public class TimeCheckDialog extends CheckDialog {

    /** Creates new form TimeCheckDialog */
    public TimeCheckDialog() {
        setPreferredSize(new java.awt.Dimension(420, 170));
        setKey("app.timeCheck");
        setTitle(WS2Bundle.getString("GENERAL_TIMECHECK_TITLE"));
        setText(WS2Bundle.getString("GENERAL_TIMECHECK"));
    }
}
