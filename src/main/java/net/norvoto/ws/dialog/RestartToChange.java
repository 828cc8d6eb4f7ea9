/*
 * Asks the user about restarting the application after a change that needs a restart, or announces
 * one and restarts.
 */
package net.norvoto.ws.dialog;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.AppSwitch;
import net.norvoto.ws.system.Io;

public class RestartToChange {

    public static void showDialog() {
        // Restarts only if the user answers the question with yes.
        if( Io.showQuestionDialog( WsBundle.getString( "RESTART" ),
                                   WsBundle.getString( "RESTART_TO_CHANGE_QUESTION" ) ) ) {
            AppSwitch.restart();
        }
    }


    public static void showStrictDialog() {
        // The restart follows the information message whatever the user does.
        Io.showInfoMessage( WsBundle.getString( "RESTART" ),
                            WsBundle.getString( "RESTART_TO_CHANGE_NOTE" ) );
        AppSwitch.restart();
    }
}
