/*
 * Defines a single privilege for changing email settings. It is grouped under the localized email
 * name and shown with a 32-pixel icon. PRIVILEGES collects it into a set. The group text and the
 * icon are resolved once, when the class initialises.
 */
package net.norvoto.ws.email.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.email.EmailBundle;

public class EmailPrivilege {

    public static final String GROUP = EmailBundle.getString("EMAIL_EMAIL");
    public static final Privilege MODIFY_SETTINGS = new Privilege(GROUP,
            "email.modifySettings", EmailBundle.getString("EMAIL_CHANGE_SETTINGS"),
            TangoIcon.get("emblems/emblem-system", 32));
    public static final Set<Privilege> PRIVILEGES = new HashSet<Privilege>(Arrays.asList(MODIFY_SETTINGS));
}
