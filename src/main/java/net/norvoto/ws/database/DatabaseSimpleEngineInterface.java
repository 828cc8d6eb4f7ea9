/*
 * Engine contract that adds creation, controlled by schema, data and user import flags, and
 * clearing.
 */
package net.norvoto.ws.database;

public interface DatabaseSimpleEngineInterface extends DatabaseEngineInterface {
    void create(boolean schema, boolean import_data, boolean imprt_users) throws Exception;
    void clear() throws Exception;
}
