/*
 * Lets a component expose a database mode for reading and selection.
 */
package net.norvoto.ws.database.mode;

public interface DatabaseModeChanger {
    
    public DatabaseMode getMode();
    
    public void setMode(DatabaseMode mode);
}
