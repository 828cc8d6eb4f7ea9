package net.norvoto.ws.database;

import net.norvoto.ws.database.user.User;

/**
 * Converts a loaded database of an older program version; returns the path of the converted
 * database, or null if it cannot be used.
 */
public interface DatabaseConverterInterface {

    String convertDatabase(String path, User user);
}
