package net.norvoto.ws.database.file;

/**
 * Key-based storage of byte arrays.
 */
public interface DatabaseFilesInterface {

    /***
     * Get file.
     * @param key key.
     * @param def value to return when not found.
     * @return file bytes.
     */
    byte[] getFile(String key, byte[] def);

    /***
     * Set file.
     * @param key key for file.
     * @param ab new bytes or null to clear the file.
     */
    void setFile(String key, byte[] ab);

}
