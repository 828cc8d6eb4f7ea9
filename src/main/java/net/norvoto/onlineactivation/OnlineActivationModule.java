package net.norvoto.onlineactivation;

import javax.swing.SwingUtilities;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * Online activation module. Not public and needs no privilege. An order code sent earlier from
 * the activation dialog may be granted by the server only later (once the order is settled), so
 * while the program is not activated, the stored code is sent again after each start, in the
 * background. A refusal is only logged.
 */
public class OnlineActivationModule extends ModuleAdapter
{
    public static final String KEY = "onlineActivation";

    public OnlineActivationModule()
    {
        setKey(KEY);
        setPublic(false);
        setPrivilegeNeeded(false);
    }

    @Override
    public void doAfterStart()
    {
        final String code = Settings.getInstance().get(OnlineActivator.CODE_KEY, "");

        if (code.isEmpty() || Configuration.getInstance().isApplicationActivated())
        {
            return;
        }

        Thread t = new Thread(() -> {
            try
            {
                OnlineActivator.activate(code);
                Settings.getInstance().set(OnlineActivator.CODE_KEY, "");
                SwingUtilities.invokeLater(() -> MainWindow.getInstance().update(true));
            }
            catch (Exception e)
            {
                Log.warning("Online activation.", e);
            }
        }, "online-activation");
        t.setDaemon(true);
        t.start();
    }
}
