/*
 * A singleton Swing panel that serves as the application's status bar. A message area reverts to a
 * fixed or archive text some time after each message, using one java.util.Timer. A progress bar is
 * driven through the ProgressInterface adapter, and a notification list feeds a footer button, a
 * timed popup and a dialog. A periodic task started by start() announces unshown notifications
 * while the main frame has focus. Callers and timer threads hand most UI work to the event
 * dispatch thread with SwingUtilities.invokeLater. setArchive only stores state, which later
 * update() and clearMessage() calls apply.
 */
package net.norvoto.ws.status;

import icon.general.GeneralIcon;
import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.swings.AnimatedFlatButton;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

public class StatusBar extends javax.swing.JPanel implements StatusInterface, ActionListener
{
    /**
     * Milliseconds after a non-empty message before MessageTimeoutTask restores the default
     * message.
     */
    private static final int MESSAGE_TIMEOUT = 8000;
    /**
     * Milliseconds the notification popup stays open before NotificationPopupTimeoutTask hides it.
     */
    private static final int NOTIFICATION_POPUP_TIMEOUT = 5000;
    /**
     * Margin in milliseconds that scheduleMessageTimer adds to the current time when comparing it
     * with the last schedule time.
     */
    private static final int MESSAGE_PATIENT_TIME = 500;
    /**
     * Enabled notifications past this count are folded into one extra row. For example, 10 enabled
     * notifications give 7 item rows plus one row ending in ": 3".
     */
    private static final int MAX_NOTIFICATION_COUNT_IN_POPUP = 7;
    private static final ResourceBundle bundle = WsBundle.getResource();
    /**
     * One timer thread runs the message timeout, the popup timeout and the periodic notification
     * check. Their run methods execute on that thread, not on the event dispatch thread.
     */
    private Timer timer;
    private MessageTimeoutTask messageTask;
    private NotificationPopupTimeoutTask notifierTask;
    private JPopupMenu popup;
    /**
     * The pending periodic check. It is null before start() and briefly while a run is in
     * progress; start() uses that to decide whether to schedule. It is volatile because the timer
     * thread writes it and callers of start() read it.
     */
    private volatile TimerTask notificationTask;
    /**
     * Set when the periodic task first opens the dialog. Later runs fall back to the popup list.
     */
    private boolean notificationsShown = false;
    /**
     * Delay before the first check, and the retry delay whenever the main frame is not focused.
     */
    private static final long NOTIFICATION_START_DELAY = 20000L;
    /**
     * One hour between checks once a check has run with the frame focused.
     */
    private static final long NOTIFICATION_UPDATE_PERIOD = 3600000L;
    private boolean notificationPopupEnabled = true;
    private boolean bugEnabled = true;
    /**
     * Keeps showNotificationsDialog from opening a second dialog while one is being shown.
     */
    private volatile boolean notificationDialogShowing = false;
    /**
     * Text restored by clearMessage when no archive is set.
     */
    private String fixMessage;
    private String archive;
    /**
     * The panel's own background before any tint, so updateArchiveState can restore it.
     */
    private final Color defaultBackgroundColor;
    /**
     * Eager singleton; the constructor is private, so getInstance is the only way to reach the
     * bar.
     */
    private static final StatusBar instance = new StatusBar();
    
    /**
     * Builds the components, then hides the optional parts until their setters show them. The
     * popup is made borderless and non-opaque so only the gray-bordered panel placed in it is
     * visible.
     */
    private StatusBar () {
        timer = new Timer();
        popup = new JPopupMenu();
        initComponents();
        // Read before any setBackground call, so it holds the untinted color.
        defaultBackgroundColor = this.getBackground();
        userName.setVisible(false);
        separator5.setVisible(false);
        mode.setVisible(false);
        this.setPcNameVisible(false);
        separator6.setVisible(false);
        setNotificationButtonVisible(false);
        setProgressBarVisible(false);
        setBugVisible(false);
        popup.setOpaque(false);
        popup.setBorderPainted(false);
        popup.setBorder(BorderFactory.createEmptyBorder());
    }
    
    public static StatusBar getInstance () {
        return instance;
    }    

    @Override
    public void showNotificationsDialog () {
        if (getActiveNotificatonCount() > 0) {
            try {
                if (!notificationDialogShowing) {
                    notificationDialogShowing = true;
                    NotificationListDialog d = new NotificationListDialog();
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    sd.setCancelButtonVisible(false);
                    sd.showDialog();
                    d.deinitialize();
                    updateNotifications();
                }
            } finally {
                notificationDialogShowing = false;
            }
        }
    }

    /**
     * Marks every notification as shown, so getNotShownNotificatonCount drops to zero and the
     * periodic task does not announce them again.
     */
    private void setNotificationsShown () {
        java.util.Iterator i;
        i = notifications.iterator();
        while (i.hasNext()) ((Notification) i.next()).setShown(true);
    }

    @Override
    public void start () {
        // Schedules only when no check is pending, so repeated start() calls do nothing.
        if (notificationTask == null) {
            notificationTask = createNotificationTask();
            timer.schedule(notificationTask, NOTIFICATION_START_DELAY);
        }
    }

    /**
     * A TimerTask can be scheduled only once. Each run therefore creates and schedules a fresh
     * task, which keeps the periodic chain alive.
     */
    private TimerTask createNotificationTask () {
        return new TimerTask () {

            @Override
            public void run () {
                try {
                    // Cleared on entry. Every branch below, including the catch, assigns and
                    // schedules a new task.
                    notificationTask = null;
                    // Without focus nothing is announced, and the check is retried after 20
                    // seconds instead of one hour.
                    if (MainWindow.getInstance().getFrame().isFocused()) {
                        if (notificationPopupEnabled && getNotShownNotificatonCount() > 0) {
                            // On the first run with unshown notifications, and only if the
                            // "status.popupWindowEnabeld" setting is on (default false), the
                            // dialog is opened on the EDT. Otherwise the popup list is shown if
                            // "status.popupListEnabeld" is on.
                            if (!notificationsShown && Settings.getInstance().get("status.popupWindowEnabeld", false)) {
                                notificationsShown = true;
                                SwingUtilities.invokeLater(() -> showNotificationsDialog());
                            } else {
                                if (Settings.getInstance().get("status.popupListEnabeld", false)) {
                                    popupNotifications();
                                }
                            }
                            // Runs whatever was displayed, even when both settings are off, so
                            // these notifications are not counted as unshown again.
                            setNotificationsShown();
                        }
                        timer.schedule(notificationTask = createNotificationTask(), NOTIFICATION_UPDATE_PERIOD);
                    } else timer.schedule(notificationTask = createNotificationTask(), NOTIFICATION_START_DELAY);
                } catch (Exception e) {
                    // A failure is logged and the next check is scheduled after one hour.
                    Log.error("Notification task.", e);
                    timer.schedule(notificationTask = createNotificationTask(), NOTIFICATION_UPDATE_PERIOD);
                }
            }
        };
    }

    @Override
    public void stop () {
    }

    /**
     * Counts enabled notifications. With 3 enabled, the button title becomes the bundle text plus
     * "(3)" and the button is shown; with 0, the button is hidden.
     */
    private void updateNotifications () {
        final int n = getActiveNotificatonCount();
        if (n > 0) {
            ((AnimatedFlatButton) showNotices).setText(getFooterNotificationTitle(n));
            setNotificationButtonVisible(true);
        } else setNotificationButtonVisible(false);
    }


    // action, init
    @Override
    public void update () {
        // clearMessage runs after updateArchiveState, so the restored message matches the current
        // archive state.
        updateBasket();
        updateArchiveState();
        updateNotifications();
        updateLanguage();
        clearMessage();
        clearProgress();
    }

    private void updateBasket () {
        // The buy button appears only when the configuration is neither free nor activated.
        buy.setVisible(!Configuration.getInstance().isFree() && !Configuration.getInstance().isApplicationActivated());
    }

    private void updateArchiveState () {
        // The archive tint mixes 30% orange with 70% of the default background.
        if (archive != null) setBackground(Tools.getMixedColor(Color.orange, 0.3f, defaultBackgroundColor, 0.7f));
        else setBackground(defaultBackgroundColor);
    }

    @Override
    public void setFixMessage (String fixMessage) {
        // Stored before display so later clearMessage calls fall back to this text.
        this.fixMessage = fixMessage;
        setMessage(fixMessage);
    }

    /**
     * Time in milliseconds of the last message timer schedule, compared in scheduleMessageTimer.
     */
    private long lastMessageSchedule = 0;
    /**
     * Time in milliseconds of the last popup timer schedule, compared in
     * scheduleNotifierPopupTimer.
     */
    private long lastNotificationSchedule = 0;
    /**
     * Touched by the timer thread, the EDT and callers. The synchronized wrapper makes single add,
     * remove, get and contains calls atomic.
     */
    private List<Notification> notifications = Collections.synchronizedList(new LinkedList<Notification>());
    /**
     * Adapter that exposes the private progress and message methods to other code. clear and close
     * both hide the bar and restore the default message.
     */
    private final ProgressInterface progress = new ProgressInterface () {

        @Override
        public void setMinimum (int m) {
            StatusBar.this.setMinimum(m);
        }

        @Override
        public void setMaximum (int m) {
            StatusBar.this.setMaximum(m);
        }

        @Override
        public void setValue (int v) {
            StatusBar.this.setValue(v);
        }

        @Override
        public void setIndeterminate (boolean i) {
            StatusBar.this.setIndeterminate(i);
        }

        @Override
        public void clear () {
            StatusBar.this.clearProgress();
            StatusBar.this.clearMessage();
        }

        @Override
        public void setMessage (String message) {
            StatusBar.this.setMessage(message);
        }

        @Override
        public void close () {
            clear();
        }

        @Override
        public int getValue() {
            return StatusBar.this.getValue();
        }
    };

    /**
     * Runs on the timer thread 8 seconds after a message. It leaves the text in place while the
     * progress bar is visible, so a message that belongs to a running operation is not replaced.
     */
    private class MessageTimeoutTask extends TimerTask {
        @Override
        public void run () {
            if (!progressBar.isVisible()) StatusBar.this.clearMessage();
            messageTask = null;
        }
    }

    /**
     * Hides the popup on the EDT. invokeAndWait blocks the timer thread until the hide is done.
     * notifierTask is cleared only when the popup was actually visible.
     */
    private class NotificationPopupTimeoutTask extends TimerTask {
        @Override
        public void run () {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run () {
                        if (popup.isVisible()) {
                            popup.setVisible(false);
                            notifierTask = null;
                        }
                   }                
                });
            } catch (Exception ex) {
                Log.error("Hide popup.", ex);
            }
        }        
    }

    private void updateLanguage () {
        // Language and currency are shown only when language selection is not disabled and more
        // than one locale is enabled.
        if (!Language.isLanguageSelectionDisabled() && Language.getEnabledLocales().size() > 1) {
            ExtendedLocale l = Language.getDefaultLocale();
            // 16-pixel flag icon, language name as text and country as tooltip; the currency code
            // with its display name as tooltip.
            language.setIcon(l.getIcon(16));
            language.setText(l.getLocale().getDisplayLanguage());
            language.setToolTipText(l.getLocale().getDisplayCountry());
            currency.setText(l.getCurrency().getCurrencyCode());
            currency.setToolTipText(l.getCurrency().getDisplayName());
        } else {
            // Also hides separator6, which setMode toggles as well.
            separator6.setVisible(false);
            language.setVisible(false);
            separator7.setVisible(false);
            currency.setVisible(false);
        }
    }

    // getters
    @Override
    public ProgressInterface progress() {
        return progress;
    }

    @Override
    public void setMode (final String mode, final Icon icon) {
        this.mode.setText(mode);
        this.mode.setIcon(icon);
        final boolean hasMode = mode != null && !mode.isEmpty();
        this.mode.setVisible(hasMode);
        separator6.setVisible(hasMode);
    }

    @Override
    public void setServerData(final String name, final int port) {
        // The label is visible only for a non-null name. For example, name "host" and port 8080
        // give the SERVER bundle text followed by ": host/8080".
        setPcNameVisible(name != null);
        if (name != null) serverData.setText(WsBundle.getString("SERVER") + ": " + name + "/" + port);
        else serverData.setText("");
    }

    // visible
    private void setNotificationButtonVisible (final boolean b) {
        // Always runs on the EDT. When the "status.notificationsEnabled" setting (default true) is
        // off, the button and separator stay hidden whatever b is.
        SwingUtilities.invokeLater(() -> {
            if (Settings.getInstance().get("status.notificationsEnabled", true)) {
                showNotices.setVisible(b);
                separator2.setVisible(b);
            } else {
                showNotices.setVisible(false);
                separator2.setVisible(false);
            }
        });
    }


    // Notifications

    @Override
    public synchronized boolean addNotification (final Notification notification) {
        // Returns false, without adding, when the list already holds
        // Notification.getMaximumNotificationCount() entries or an equal notification. Otherwise
        // it adds the notification and refreshes the footer.
        if (notifications.size() < Notification.getMaximumNotificationCount() && !notifications.contains(notification)) {
            notifications.add(notification);
            updateNotifications();
            return true;
        } else return false;
    }

    @Override
    public synchronized void popupNotifications () {
        // Cancels any pending hide timer first, so an earlier popup's countdown cannot close the
        // new one.
        if (notifierTask != null) {
            notifierTask.cancel();
            notifierTask = null;
        }
        if (notifierTask == null) {
            // Does nothing while the popup is already open. An empty list hides the footer button
            // instead.
            if (popup.isVisible() == false) {
                if (notifications.size() > 0) {
                    int h = 0;
                    final JPanel p = new JPanel();
                    p.setBorder(BorderFactory.createLineBorder(Color.gray));
                    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
                    {
                        int i = 0;
                        Notification n;
                        // Sorts the shared list in place by Notification's natural order. The
                        // popup rows, getNotifications copies and the indexes used by
                        // disableNotification all follow that order afterwards.
                        Collections.sort(notifications);
                        final Iterator it = notifications.iterator();
                        NotificationItem item;
                        while (it.hasNext()) {
                            n = (Notification) it.next();
                            // Only enabled notifications are counted in i. Disabled ones are
                            // skipped entirely.
                            if (n.isEnabled()) {
                                ++i;
                                if (i <= MAX_NOTIFICATION_COUNT_IN_POPUP) {
                                    item = new NotificationItem();
                                    // Each row reports to actionPerformed, which disables its
                                    // notification on a "disable" command.
                                    item.getActionListenerSet().addActionListener(this);
                                    item.setAlignmentX(JPanel.LEFT_ALIGNMENT);
                                    item.setNotification(n);
                                    p.add(item);
                                    // Summed row heights are used below to place the popup above
                                    // the button.
                                    h += item.getPreferredSize().height;
                                }
                            }
                        }
                        // Two extra pixels for the top and bottom of the panel's line border.
                        h += 2;
                        if (i > MAX_NOTIFICATION_COUNT_IN_POPUP) {
                            final NotificationItem item2 = new NotificationItem();
                            item2.setObject("");
                            // Shows how many enabled notifications were left out. For example, 9
                            // enabled give the bundle text followed by ": 2".
                            item2.setNotificationName(bundle.getString("STATUSBAR_OTHER_NOTIFICATIONS") + ": " + String.valueOf(i - MAX_NOTIFICATION_COUNT_IN_POPUP));
                            item2.setNotificationIcon(TangoIcon.get("actions/2rightarrow", 16));
                            item2.setCancelVisible(false);
                            item2.setAlignmentX(JPanel.LEFT_ALIGNMENT);
                            // Clicking the overflow row closes the popup and opens the full
                            // dialog.
                            item2.getActionListenerSet().addActionListener(new ActionListener() {
                                public void actionPerformed (ActionEvent e) {
                                    StatusBar.this.hideNotifications();
                                    StatusBar.this.showNotificationsDialog();
                                }
                            });
                            p.add(item2);
                            h += item2.getPreferredSize().height;
                        }
                    }
                    // With no enabled notifications the panel is empty, so nothing is shown and no
                    // hide timer starts.
                    if (p.getComponentCount() > 0) {
                        final int height = h;
                        SwingUtilities.invokeLater(() -> {
                            try {
                                // Shown only while the footer button is visible. The earlier
                                // contents are removed, so the popup holds a single panel.
                                if (showNotices.isVisible()) {
                                    popup.removeAll();
                                    popup.add(p);
                                    popup.revalidate();
                                    // Places the popup above the button: its top sits height + 5
                                    // pixels above the button, and it is shifted 4 pixels to the
                                    // left.
                                    popup.show(showNotices, -4, -height - 5);
                                }
                            } catch (Exception e) {
                                Log.error("Popup notifications.", e);
                            }
                        });
                        // The hide countdown starts here, before the queued show has run on the
                        // EDT.
                        scheduleNotifierPopupTimer();
                    }
                } else setNotificationButtonVisible(false);
            }
        }
    }

    /**
     * Counts enabled notifications. This count drives the button's visibility and title.
     */
    private int getActiveNotificatonCount () {
        int n = 0;
        java.util.Iterator i;
        i = notifications.iterator();
        while (i.hasNext()) if (((Notification) i.next()).isEnabled()) ++n;
        return n;
    }
    /**
     * Counts notifications not yet marked shown, disabled ones included.
     */
    private int getNotShownNotificatonCount () {
        int n = 0;
        java.util.Iterator i;
        i = notifications.iterator();
        while (i.hasNext()) if (!((Notification) i.next()).isShown()) ++n;
        return n;
    }

    @Override
    public synchronized void removeAllNotifications() {
        try {
            notifications.clear();
            SwingUtilities.invokeLater(() -> {
                try {
                    if (popup.isVisible ()) {
                        if (notifierTask != null) {
                            notifierTask.cancel();
                            notifierTask = null;
                        }
                        popup.setVisible(false);
                    }
                    final int n = getActiveNotificatonCount();
                    if (n == 0) setNotificationButtonVisible(false);
                    else ((AnimatedFlatButton) showNotices).setText(getFooterNotificationTitle(n));
                } catch (Exception e1) {
                    Log.error("Remove notifications task.", e1);
                }
            });
        } catch (Exception e) {
            Log.error("Remove notifications.", e);
        }
    }    

    @Override
    public synchronized void removeNotification (final Notification notification) {
        notifications.remove(notification);
        SwingUtilities.invokeLater(() -> {
            try {
                if (popup.isVisible ()) {
                    if (notifierTask != null) {
                        notifierTask.cancel();
                        notifierTask = null;
                    }
                    popup.setVisible(false);
                }
                final int n = getActiveNotificatonCount();
                if (n == 0) setNotificationButtonVisible(false);
                else ((AnimatedFlatButton) showNotices).setText(getFooterNotificationTitle(n));
            } catch (Exception e) {
                Log.error("Remove notification task.", e);
            }
        });
    }

    @Override
    public synchronized void disableNotification (final Notification notification) {
        final int i = notifications.indexOf(notification);
        if (i != -1) {
            SwingUtilities.invokeLater(() -> {
                try {
                    final Notification n = notifications.get(i);
                    n.setEnabled(false);
                    if (popup.isVisible()) {
                        if (notifierTask != null) {
                            notifierTask.cancel();
                            notifierTask = null;
                        }
                        popup.setVisible(false);
                        // Rebuilt after hiding because popupNotifications does nothing while the
                        // popup is visible. The rebuilt popup omits the disabled item.
                        popupNotifications();
                    }
                    final int nn = getActiveNotificatonCount();
                    if (nn == 0) setNotificationButtonVisible(false);
                    else ((AnimatedFlatButton) showNotices).setText(getFooterNotificationTitle(nn));
                } catch (Exception e) {
                    Log.error("Disable notification task.", e);
                }
            });
        }
    }

    private String getFooterNotificationTitle(final int n) {
        // With n = 4 below the maximum, this gives the bundle text + "(4)". At or above the
        // maximum, "+" is appended after the number.
        return bundle.getString("STATUSBAR_NOTIFICATIONS") + "(" + String.valueOf(n >= Notification.getMaximumNotificationCount() ? n + "+" : n) + ")";
    };

    @Override
    public synchronized void hideNotifications () {
        if (notifierTask != null) {
            notifierTask.cancel();
            notifierTask = null;
        }
        SwingUtilities.invokeLater(() -> popup.setVisible(false));
    }

    @Override
    public synchronized List<Notification> getNotifications() {
        // Returns a copy, so callers can iterate or modify it without touching the shared list.
        return new LinkedList<Notification> (notifications);
    }

    // MessageArea
    @Override
    public void setMessage (final String message) {
        SwingUtilities.invokeLater(() -> {
            // A null message is treated as empty; an empty message hides the icon and starts no
            // timeout. Because clearMessage also goes through here, a non-empty fix or archive
            // text restarts the 8-second timeout each time it is restored.
            final String m = message == null ? "" : message;
            messageLabel.setText(m);
            messageIcon.setVisible(m.length () > 0);
            if (m.length () > 0) scheduleMessageTimer();
        });
    }
    /**
     * Not queued to the EDT itself. Its callers are the constructor and queued runnables.
     */
    private void setProgressBarVisible (final boolean b) {
        progressBar.setVisible(b);
        separator1.setVisible(b);
    }

    @Override
    public void setInfoMessage (String message) {
        // The level icon and the text are queued in that order, so the icon is set before the
        // message is shown.
        setMessageLevel(1);
        setMessage(message);
    }

    @Override
    public void setWarningMessage (String message) {
        setMessageLevel(2);
        setMessage(message);
    }

    @Override
    public void setErrorMessage (String message) {
        // Level 0 selects the error icon.
        setMessageLevel(0);
        setMessage(message);
    }

    @Override
    public void clearMessage () {
        if (archive != null) {
            setMessage("<html><b>" + WsBundle.getString("OPENED_ARCHIVE") + ": " + archive + "</b></html>");
            SwingUtilities.invokeLater(() -> messageIcon.setIcon(TangoIcon.get("apps/system-file-manager", 22)));
        } else {
            setMessage(fixMessage);
            SwingUtilities.invokeLater(() -> messageIcon.setIcon(OnebitIcon.get("onebit_21", 22)));
        }
    }

    // ProgressArea
    private void setMinimum (final int m) {
        // The progress setters queue their work on the EDT, so worker threads may call them and
        // the calls keep their order.
        SwingUtilities.invokeLater(() -> progressBar.setMinimum(m));
    }
    private void setMaximum (final int m) {
        SwingUtilities.invokeLater(() -> progressBar.setMaximum(m));
    }
    private void setValue (final int m) {
        SwingUtilities.invokeLater(() -> {
            // Any value update makes the bar visible.
            setProgressBarVisible(true);
            progressBar.setValue(m);
        });
    }
    /**
     * Reads the bar directly rather than through the EDT.
     */
    private int getValue () {       
        return progressBar.getValue();
    }
    private void setIndeterminate (final boolean b) {
        SwingUtilities.invokeLater(() -> {
            // The percentage text is hidden in indeterminate mode and shown in determinate mode.
            if (b) progressBar.setStringPainted(false);
            else progressBar.setStringPainted(true);
            progressBar.setIndeterminate(b);
            setProgressBarVisible(true);
        });
    }
    private void clearProgress () {
        // Resets and hides the bar. Once the bar is hidden, MessageTimeoutTask may clear the
        // message again.
        SwingUtilities.invokeLater(() -> {
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
            setProgressBarVisible(false);
        });
    }

    // pcNameMessageArea
    private void setPcNameVisible (final boolean b) {
        serverData.setVisible(b);
        separator8.setVisible(b);
    }

    // otherMessageArea
    @Override
    public void setUser (final String userName, final Icon icon) {
        // A null or empty user name hides the label and separator5.
        this.userName.setText(userName);
        this.userName.setIcon(icon);
        final boolean hasUser = userName != null && !userName.isEmpty();
        this.userName.setVisible(hasUser);
        separator5.setVisible(hasUser);
    }

    // level: 0 = error, 1 = info, 2 = warning
    private void setMessageLevel(final int level) {
        // Any level other than 0, 1 or 2 falls back to the info icon.
        SwingUtilities.invokeLater(() -> {
            switch (level) {
                case 0:
                    messageIcon.setIcon(TangoIcon.get("status/software-update-urgent", 22));
                    break;
                case 1:
                    messageIcon.setIcon(TangoIcon.get("apps/internet-group-chat", 22));
                    break;
                case 2:
                    messageIcon.setIcon(OnebitIcon.get("onebit_36", 22));
                    break;
                default:
                    messageIcon.setIcon(TangoIcon.get("apps/internet-group-chat", 22));
            }
        });
    }

    // others
    private void setBugVisible(boolean visible) {
        // Shows or hides the log button together with separator4.
        saveLog.setVisible(visible);
        separator4.setVisible(visible);
    }

    @Override
    public void setBug() {
        // Ignored while bugEnabled is false. It only ever shows the button.
        if (bugEnabled) {
            SwingUtilities.invokeLater(() -> setBugVisible(true));
        }
    }

    private void saveLogAs () {
        // The button is hidden once the log is opened; a later setBug shows it again.
        setBugVisible(false);
        SwingUtilities.invokeLater(() -> Log.showLog());
    }

    // helpers
    private void scheduleMessageTimer () {
        // Cancels the previous countdown, so only the latest message's 8-second timeout is pending
        // and each new message restarts it.
        final long time = System.currentTimeMillis();
        if (lastMessageSchedule < time + MESSAGE_PATIENT_TIME) {
            if (messageTask != null) {
                messageTask.cancel();
                messageTask = null;
            }
            timer.schedule(messageTask = new MessageTimeoutTask (), MESSAGE_TIMEOUT);
            lastMessageSchedule = time;
        }
    }
    private void scheduleNotifierPopupTimer () {
        // Does not cancel an earlier task itself. popupNotifications cancels it before calling
        // here.
        final long time = System.currentTimeMillis();
        if (lastNotificationSchedule < time + NOTIFICATION_POPUP_TIMEOUT) {
            timer.schedule(notifierTask = new NotificationPopupTimeoutTask (), NOTIFICATION_POPUP_TIMEOUT);
            lastNotificationSchedule = time;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Handles only "disable" commands from NotificationItem sources. The overflow row uses its
        // own listener.
        if (e.getActionCommand().equals("disable") && e.getSource() instanceof NotificationItem) disableNotification(((NotificationItem) e.getSource()).getNotification ());
    }

    @Override
    public void setNotificationPopupEnabled (boolean notificationPopupEnabled) {
        // Affects only the periodic task's announcements. Clicking the footer button still calls
        // popupNotifications.
        this.notificationPopupEnabled = notificationPopupEnabled;
    }

    @Override
    public void setBugEnabled (final boolean bugEnabled) {
        // When false, later setBug calls are ignored. An already visible button stays visible.
        this.bugEnabled = bugEnabled;
    }

    @Override
    public void setArchive (final String archive) {
        // Only stored. update() applies the tint, and the next clearMessage shows the archive
        // line.
        this.archive = archive;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays out a single GridBag row. Buy is at column 0, the icon at 1, the message at 2, the
        // progress bar at 3, and the remaining controls with their separators follow.
        java.awt.GridBagConstraints gridBagConstraints;

        buy = new javax.swing.JButton();
        messageLabel = new javax.swing.JLabel();
        messageIcon = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        separator1 = new javax.swing.JSeparator();
        showNotices = new AnimatedFlatButton (
            "Figyelmeztetések",
            TangoIcon.get("status/software-update-urgent", 16)
        ) {

            public void mouseReleased () {
                // Releasing the mouse on the notification button opens the popup list.
                StatusBar.this.popupNotifications();
            }
        }
        ;
        separator2 = new javax.swing.JSeparator();
        userName = new javax.swing.JLabel();
        separator5 = new javax.swing.JSeparator();
        mode = new javax.swing.JLabel();
        separator6 = new javax.swing.JSeparator();
        serverData = new javax.swing.JLabel();
        separator8 = new javax.swing.JSeparator();
        saveLog = new AnimatedFlatButton (
            bundle.getString("ERROR_LOG"),
            TangoIcon.get("status/dialog-warning", 16)
        ) {

            public void mouseReleased () {
                // Releasing the mouse on the log button hides it and opens the log.
                StatusBar.this.saveLogAs();
            }
        };
        separator4 = new javax.swing.JSeparator();
        language = new javax.swing.JLabel();
        separator7 = new javax.swing.JSeparator();
        currency = new javax.swing.JLabel();

        setBorder(BorderFactory.createEtchedBorder());
        // The bar's minimum and preferred height are both fixed at 34 pixels.
        setMinimumSize(new Dimension(800, 34));
        setPreferredSize(new Dimension(800, 34));
        setLayout(new java.awt.GridBagLayout());

        buy.setIcon(GeneralIcon.get("shopping-basket", 22));
        buy.setText(bundle.getString("BUY_LICENSE")); // NOI18N
        buy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buyActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(buy, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Only the message label has a horizontal weight, so extra width goes to it.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(messageLabel, gridBagConstraints);

        messageIcon.setIcon(OnebitIcon.get("onebit_21", 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 4, 1, 2);
        add(messageIcon, gridBagConstraints);

        progressBar.setMinimumSize(new java.awt.Dimension(150, 22));
        progressBar.setPreferredSize(new java.awt.Dimension(150, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(progressBar, gridBagConstraints);

        separator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(separator1, gridBagConstraints);

        showNotices.setOpaque(false);
        showNotices.setLayout(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        add(showNotices, gridBagConstraints);

        separator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(separator2, gridBagConstraints);

        saveLog.setLayout(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        add(saveLog, gridBagConstraints);

        separator4.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(separator4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 4);
        add(userName, gridBagConstraints);

        separator5.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(separator5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 4);
        add(mode, gridBagConstraints);

        separator6.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Columns do not follow creation order: separator8 is at 12, serverData at 13 and
        // separator6 at 14.
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(separator6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 13;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 4);
        add(serverData, gridBagConstraints);

        separator8.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(separator8, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 15;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 4);
        add(language, gridBagConstraints);

        separator7.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 16;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(separator7, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 17;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 4);
        add(currency, gridBagConstraints);

    }//GEN-END:initComponents

    private void buyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buyActionPerformed
        // Opens the order page from Info in the system browser.
        Tools.openLinkInBrowser(Info.getInstance().getOrderPage());
    }//GEN-LAST:event_buyActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton buy;
    private javax.swing.JLabel currency;
    private javax.swing.JLabel language;
    private javax.swing.JLabel messageIcon;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JLabel mode;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JPanel saveLog;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator4;
    private javax.swing.JSeparator separator5;
    private javax.swing.JSeparator separator6;
    private javax.swing.JSeparator separator7;
    private javax.swing.JSeparator separator8;
    private javax.swing.JLabel serverData;
    /**
     * Declared as JPanel but created as an AnimatedFlatButton, which is why the notification code
     * casts it before calling setText.
     */
    private javax.swing.JPanel showNotices;
    private javax.swing.JLabel userName;
    // End of variables declaration//GEN-END:variables

}
