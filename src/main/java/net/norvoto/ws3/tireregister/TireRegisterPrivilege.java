package net.norvoto.ws3.tireregister;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;

/**
 * Das TireHotelPrivilege enthält alle in diesem Modul verwendeten Rechte (Privilegien).
 * 
 * @see Privilege
 */
public class TireRegisterPrivilege {

    //
    // Static fields
    //

    public static final String GROUP = TireRegisterBundle.getString("TIRE_REGISTER");

    /**
     * Berechtigung, die Einstellungen dieses Moduls zu ändern.
     */
    public static final Privilege MODIFY_SETTINGS= new Privilege(GROUP, "tireHotel.modifySettings", TireRegisterBundle.getString("TIRE_REGISTER_CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32));

    /**
     * Berechtigung, Reifen zu löschen.
     */
    public static final Privilege DELETE_TIRE = new Privilege(GROUP, "tireHotel.delete", TireRegisterBundle.getString("TIRE_REGISTER_DELETE_TIRE"), TangoIcon.get("actions/edit-delete", 32), false);

    /**
     * Liste aller Privilegien in diesem Modul
     */
    public static final Set<Privilege> PRIVILEGES = new HashSet<Privilege>(Arrays.asList(
            MODIFY_SETTINGS,
            DELETE_TIRE));

    //
    // Constructors
    //

    private TireRegisterPrivilege() {
        super();
    }

}
