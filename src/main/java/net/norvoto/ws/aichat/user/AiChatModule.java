package net.norvoto.ws.aichat.user;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.database.AiChatDataStructure;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.logic.MessageViewLogic;
import net.norvoto.ws.aichat.structure.AiChatPrivilege;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

/**
 * Chat module (assistant, notes and chats of the users): registers the data structure and the
 * privileges; with authentication it looks for unread messages every minute and lights the dot on
 * the module's toolbar button.
 */
public class AiChatModule extends ModuleComponentAdapter {

    private static final ResourceBundle bundle = AiChatBundle.getResource();

    private Timer unreadTimer;

    public AiChatModule() {
        setKey("aichat");
        setToolbarTitle(bundle.getString("CHAT"));
        setDescription(bundle.getString("CHAT_MODULE_DESCRIPTION"));
        setTooltipText(bundle.getString("CHAT_MODULE_TOOLTIP"));
    }

    @Override
    public Icon getIcon(int size) {
        return ChatIconUtils.getChatIcon(size);
    }

    public JComponent getComponent() {
        return new AiChatModuleComponent();
    }

    @Override
    public void doBeforeStart() {
        Database.getInstance().registerDataStructure(AiChatDataStructure.class);
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            for (Privilege p : AiChatPrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }
    }

    @Override
    public void doAfterStart() {
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            unreadTimer = new Timer(60_000, e -> checkUnread());
            unreadTimer.setInitialDelay(5_000);
            unreadTimer.start();
        }
    }

    private void checkUnread() {
        try {
            if (MessageViewLogic.hasUreadMessages(Database.getInstance().getUserHandler().getUser())) {
                MainWindow.getInstance().getMainToolBar().setPulsingdot(AiChatModule.class, true);
            }
        } catch (Exception e) {
            Log.error("Check unread chat messages.", e);
        }
    }

    @Override
    public void stop() {
        if (unreadTimer != null) {
            unreadTimer.stop();
            unreadTimer = null;
        }
        super.stop();
    }
}
