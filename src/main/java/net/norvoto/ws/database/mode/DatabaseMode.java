/*
 * Defines the database modes, each with a numeric code, a localized name and an icon. The private
 * constructor means only these four instances exist, so other code compares modes with ==. MODES
 * holds the three usable modes in code order, so a stored code can be used as a list index;
 * INVALID_MODE is not in it.
 */
package net.norvoto.ws.database.mode;

import icon.onebit.OnebitIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.image.DatabaseImage;
import net.norvoto.ws.type.IconType;

public class DatabaseMode extends IconType {
    
    public static final DatabaseMode INVALID_MODE = new DatabaseMode(-1, DatabaseBundle.getString("DB_INVALID_MODE"), null);
    public static final DatabaseMode EMBEDDED_MODE = new DatabaseMode(0, DatabaseBundle.getString("DB_EMBEDDED_MODE"), DatabaseImage.get("embedded", 22));
    public static final DatabaseMode CLIENT_MODE = new DatabaseMode(1, DatabaseBundle.getString("DB_CLIENT_MODE"), DatabaseImage.get("client", 22));
    public static final DatabaseMode SERVER_MODE = new DatabaseMode(2, DatabaseBundle.getString("DB_SERVER_MODE"), DatabaseImage.get("server", 22));
    
    public static final List<DatabaseMode> MODES = Arrays.asList(
            EMBEDDED_MODE,
            CLIENT_MODE,
            SERVER_MODE
            );
    
    private DatabaseMode(Integer code, String name, Icon icon) {
        super(code, name, icon);
    }
    
    /**
     * Loads a fresh icon at the requested size on each call rather than reusing the 22-pixel one
     * passed to the constructor. Any other instance, including INVALID_MODE, gets the fallback
     * onebit icon.
     */
    public Icon getIcon(int size) {
        if (this == EMBEDDED_MODE) {
            return DatabaseImage.get("embedded", size);
        }
        else if (this == CLIENT_MODE) {
            return DatabaseImage.get("client", size);
        }
        else if (this == SERVER_MODE) {
            return DatabaseImage.get("server", size);
        }
        return OnebitIcon.get("onebit_33", size);
    }
}
