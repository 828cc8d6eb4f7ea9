package net.norvoto.ws2.updater;

/**
 * Interní označení stavu při aktualizování
 */

public class UpdaterStatus {

    /**
     * Each status is a bare int compared by value, so these codes must stay distinct.
     */
    public static final int PENDING = 0;
    public static final int DOWNLOADING = 1;
    public static final int INSTALLING = 2;
}
