package net.norvoto.ws.dialog;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.Io;

/**
 * This class checks if a cancel action is desired.
 *
 */
public class CancelCheck {

    /**
     * This shows a question dialog to check if a cancel action
     * is really desired. If the cancel action was approved
     * the return value is <code>true</code>.
     *
     * @return <code>true</code> when cancel action approved
     */
    public static boolean check() {
        // Returns true only when the user confirms leaving without saving.
        return Io.showQuestionDialog( WsBundle.getString( "CANCEL_WITHOUT_SAVE" ),
                                      WsBundle.getString( "CANCEL_WITHOUT_SAVE_QUESTION" ) );
    }
}
