/*
 * Declares an interface with no methods or constants.
 */
package net.norvoto.ws.database.settings;

public interface DatabaseSettingsInterface {

}
