/*
 * Declares the operations to save the database to a file, save it on the fly, open or load a saved
 * copy for a user, bring it up to date through a pluggable converter, and set or get that
 * converter.
 */
package net.norvoto.ws.database.save;

import java.io.File;
import java.io.IOException;

import net.norvoto.ws.database.DatabaseConverterInterface;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.user.User;

public interface DatabaseSaver {

	public void saveDatabase(File file, boolean check) throws DatabaseException, IOException;

	public void saveDatabaseOnTheFly(File saveDir) throws DatabaseException, IOException;

	public boolean openDatabase(File path, User user);

	public boolean load(String path, User user);

	public boolean updateDatabase();

	public void setDatabaseConverter(DatabaseConverterInterface databaseConverter);

	public DatabaseConverterInterface getDatabaseConverter();
}
