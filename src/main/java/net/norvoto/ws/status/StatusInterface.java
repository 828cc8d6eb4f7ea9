package net.norvoto.ws.status;

import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.StartStop;

/**
 * The status bar: messages, user, mode and server data, plus the notification list.
 */
public interface StatusInterface extends StartStop {

    /**
     * Beállítja az archívum megnevezését.
     *
     * @param archive archívum neve
     */
    public void setArchive(String archive);

    /**
     * Visszaadja a feldolgozás szüneteltetését/folytatását irányító
     * panelt.
     *
     * @return feldolgozás irányító panel
     */
    public ProgressInterface progress();

    /**
     * Állapot-üzenet beállítása. Ha az üzenet értéke null, akkor a mező
     * tartalmát töröljük.
     *
     * @param message állapot-üzenet
     */
    public void setMessage(String message);

    /**
     * Információ-üzenet beállítása. Ha az üzenet értéke null, akkor a mező
     * tartalmát töröljük.
     *
     * @param message információs-üzenet
     */
    public void setInfoMessage(String message);

    /**
     * Figyelmeztető üzenet beállítása.
     *
     * @param message figyelmeztető üzenet
     */
    public void setWarningMessage(String message);

    /**
     * Hibaüzenet beállítása. Ha az üzenet értéke null, akkor a mező
     * tartalmát töröljük.
     *
     * @param message hibaüzenet
     */
    public void setErrorMessage(String message);

    /**
     * Üzenet mezőjének a kezdő állapotba állítása.
     */
    public void clearMessage();

    /**
     * Bejelentkezett felhasználó és ikonja.
     *
     * @param user felhasználó
     * @param icon ikon
     */
    public void setUser(String user, Icon icon);

    /**
     * Program aktuális állapotmódja és hozzá tartozó ikon.
     *
     * @param mode program-módot jelző szöveg
     * @param icon ikon
     */
    public void setMode(String mode, Icon icon);

    /**
     * A szerver adatainak beállítása.
     *
     * @param name szerverhez tartozó cím
     * @param size szerveren tárolt dokumentumok száma
     */
    public void setServerData(String name, int size);

    /**
     * Szabálytalan program-működés jelzése a felhasználó számára.
     */
    public void setBug();

    /**
     * The boolean result tells the caller whether the notification was added.
     */
    public boolean addNotification(Notification notification);

    public void removeNotification(Notification notification);

    public void removeAllNotifications();

    /**
     * Marks the notification as disabled rather than removing it; disabled entries get no row in
     * NotificationListDialog.
     */
    public void disableNotification(Notification notification);

    public void popupNotifications();

    public void hideNotifications();

    public void showNotificationsDialog();

    /**
     * NotificationListDialog sorts the returned list in place.
     */
    public List<Notification> getNotifications();

    public void update();

    public void setFixMessage(String fixMessage);

    public void setNotificationPopupEnabled(boolean enabled);

    public void setBugEnabled(boolean bugEnabled);

}
