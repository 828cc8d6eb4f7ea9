/*
 * Holds the store module's privilege constants, each built from the shared GROUP label, a dotted
 * store.* code, a localized description and an icon. All twenty are gathered into the PRIVILEGES
 * set that StoreModule registers when authentication is enabled. Static fields initialize in
 * declaration order, so bundle must precede GROUP, GROUP the privileges, and the privileges the
 * set; moving the set higher would fill it with nulls. The private constructor keeps this a pure
 * constant holder.
 */
package net.norvoto.ws3.store;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;

/**
 *
 * Výpis privilegií, které je modul zaevidován
 */
public class StorePrivilege {

    /* Texty */
    private static final ResourceBundle bundle = StoreBundle.getResource();

    /* Skupina */
    public static final String GROUP = bundle.getString("STORE_STORE");

    /* Nastavení */
    public static final Privilege MODIFY_SETTINGS = new Privilege(GROUP, "store.modifySettings", bundle.getString("STORE_CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32));

    /* Create */
    public static final Privilege CREATE_MOVEMENT = new Privilege(GROUP, "store.create", bundle.getString("STORE_CREATE_MOVEMENT"), TangoIcon.get("actions/list-add", 32));

    /* Edits */
    public static final Privilege EDIT_PENDING_MOVEMENT = new Privilege(GROUP, "store.editPending", bundle.getString("STORE_EDIT_PENDING_MOVEMENT"), OnebitIcon.get("onebit_20", 32));
    /**
     * Edit rights are split per movement state, one code per state, all sharing one icon. The
     * four-argument form omits the trailing boolean, which the closed and cancelled variants set
     * to false.
     */
    public static final Privilege EDIT_OPENED_MOVEMENT = new Privilege(GROUP, "store.editOpened", bundle.getString("STORE_EDIT_OPENED_MOVEMENT"), OnebitIcon.get("onebit_20", 32));
    public static final Privilege EDIT_COMPLETED_MOVEMENT = new Privilege(GROUP, "store.editCompleted", bundle.getString("STORE_EDIT_COMPLETED_MOVEMENT"), OnebitIcon.get("onebit_20", 32));
    public static final Privilege EDIT_CLOSED_MOVEMENT = new Privilege(GROUP, "store.editClosed", bundle.getString("STORE_EDIT_CLOSED_MOVEMENT"), OnebitIcon.get("onebit_20", 32), false);
    public static final Privilege EDIT_CANCELLED_MOVEMENT = new Privilege(GROUP, "store.editCancelled", bundle.getString("STORE_EDIT_INVALID_MOVEMENT"), OnebitIcon.get("onebit_20", 32), false);
    /**
     * Bid and request edits use the four-argument constructor, like the pending, opened and
     * completed ones.
     */
    public static final Privilege EDIT_BID_MOVEMENT = new Privilege(GROUP, "store.editBid", bundle.getString("STORE_EDIT_BID_MOVEMENT"), OnebitIcon.get("onebit_20", 32));
    public static final Privilege EDIT_REQUEST_MOVEMENT = new Privilege(GROUP, "store.editRequest", bundle.getString("STORE_EDIT_REQUEST_MOVEMENT"), OnebitIcon.get("onebit_20", 32));
    
    /* Cancel, dates, delete */
    public static final Privilege CANCEL_MOVEMENT = new Privilege(GROUP, "store.cancel", bundle.getString("STORE_INVALIDATE_MOVEMENT"), OnebitIcon.get("onebit_33", 32), false);
    /**
     * Changing dates passes true while cancelling and deleting pass false, though cancel shares
     * the onebit_33 icon with this one.
     */
    public static final Privilege EDIT_MOVEMENT_DATES = new Privilege(GROUP, "store.editDates", bundle.getString("STORE_CHANGE_DATES"), OnebitIcon.get("onebit_33", 32), true);    
    public static final Privilege DELETE_MOVEMENT = new Privilege(GROUP, "store.delete", bundle.getString("STORE_DELETE_MOVEMENT"), TangoIcon.get("actions/edit-delete", 32), false);

    /* Jiné */
    public static final Privilege INTERNAL_NOTES = new Privilege(GROUP, "store.internalNotes", bundle.getString("STORE_ACCESS_INTERNAL_NOTES"), TangoIcon.get("apps/gpg", 22), true);
    /**
     * Owner changes are split by whose movement it is: others' passes false, one's own true and
     * ownerless true.
     */
    public static final Privilege SET_OWNER_OTHERS = new Privilege(GROUP, "store.setOwnerOthers", bundle.getString("STORE_CHANGE_OWNER_OF_OTHERS"), TangoIcon.get("apps/gpg", 22), false);
    public static final Privilege SET_OWNER_OWN = new Privilege(GROUP, "store.setOwnerOwn", bundle.getString("STORE_CHANGE_OWNER_OF_OWN"), TangoIcon.get("apps/gpg", 22), true);
    public static final Privilege SET_OWNER_NO_OWNER = new Privilege(GROUP, "store.setOwnerNoOwner", bundle.getString("STORE_CHANGE_OWNER_OF_OWNERLESS"), TangoIcon.get("apps/gpg", 22), true);
    /**
     * Editing follows the same split, with others' movements false and ownerless ones true.
     */
    public static final Privilege MODIFY_OTHERS = new Privilege(GROUP, "store.modifyOthers", bundle.getString("STORE_EDIT_OTHERS"), OnebitIcon.get("onebit_20", 32), false);
    public static final Privilege MODIFY_NO_OWNER = new Privilege(GROUP, "store.modifyNoOwner", bundle.getString("STORE_EDIT_OWNERLESS"), OnebitIcon.get("onebit_20", 32), true);
    /**
     * Seeing others' and ownerless movements both pass true and use the edit-find icon.
     */
    public static final Privilege SEE_OTHERS = new Privilege(GROUP, "store.seeOthers", bundle.getString("STORE_SEE_OTHERS"), TangoIcon.get("actions/edit-find", 32), true);
    /**
     * This constant must stay above the PRIVILEGES set built below it, and any new privilege must
     * be added to that set to be registered.
     */
    public static final Privilege SEE_NO_OWNER = new Privilege(GROUP, "store.seeNoOwner", bundle.getString("STORE_SEE_OWNERLESS"), TangoIcon.get("actions/edit-find", 32), true);

    /* Z toho sestav set */
    public static final Set<Privilege> PRIVILEGES = new HashSet<>(Arrays.asList(
            MODIFY_SETTINGS, 
            CREATE_MOVEMENT, EDIT_BID_MOVEMENT, EDIT_REQUEST_MOVEMENT,
            EDIT_PENDING_MOVEMENT, 
            EDIT_OPENED_MOVEMENT, 
            EDIT_COMPLETED_MOVEMENT, 
            EDIT_CLOSED_MOVEMENT,
            EDIT_CANCELLED_MOVEMENT,
            CANCEL_MOVEMENT,
            EDIT_MOVEMENT_DATES,
            DELETE_MOVEMENT, 
            INTERNAL_NOTES, 
            SET_OWNER_OTHERS,SET_OWNER_OWN,SET_OWNER_NO_OWNER, 
            MODIFY_OTHERS, MODIFY_NO_OWNER,
            SEE_OTHERS, SEE_NO_OWNER));

    /**
     * Konstruktor
     */
    private StorePrivilege() {
        /* Nejde o řešení konkrétního problému, jen privílegia - nikdy nevytvářet instanci! */
    }

}
