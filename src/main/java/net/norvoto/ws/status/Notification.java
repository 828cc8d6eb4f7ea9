/*
 * Holds one status-bar notification: its notice text, an optional object label, an icon, a single
 * action listener, a user object, a source and enabled/shown flags. compareTo sorts by priority,
 * then deadline, then notice, while equals and hashCode look only at notice, userObject and
 * source, so sort position and equality are independent. Deadline is the only field fixed at
 * construction; everything else can change later through setters. The static method reads the
 * configured maximum count from the shared Settings instance.
 */
package net.norvoto.ws.status;

import java.text.Collator;
import java.util.Comparator;
import java.util.Objects;

import javax.swing.Icon;

import net.norvoto.ws.system.Settings;

/**
 * A status-bar notification, ordered by compareTo from highest priority to lowest and, within
 * equal priority, from earliest deadline to latest.
 */
public class Notification implements Comparable<Notification> {

    /**
     * Bounds that setPriority clamps to; compareTo treats a larger value as more urgent.
     */
    public static final int MIN_PRIORITY =    0;
    public static final int NORMAL_PRIORITY = 5;
    public static final int MAX_PRIORITY =   10;

    /**
     * Only the constructors that take a String object argument, or setObject, fill this; otherwise
     * it stays null.
     */
    private String object;
    private String notice;
    private Icon icon;
    private NotificationActionListener listener;
    private Object userObject;

    /**
     * Kept within MIN_PRIORITY..MAX_PRIORITY by setPriority; the constructors leave it at
     * NORMAL_PRIORITY.
     */
    private int priority = NORMAL_PRIORITY;
    /**
     * Fixed at construction and used as the second sort key, so it cannot be changed once the
     * notification exists.
     */
    private final long deadline;

    /**
     * Takes part in equals and hashCode but not in ordering, and is set only through setSource.
     */
    private Object source;

    /**
     * Neither this flag nor shown is read by compareTo, equals or hashCode.
     */
    private boolean enabled = true;

    private boolean shown = false;

    /**
     * Leaves notice, icon, listener, object and userObject null, so callers must fill them through
     * setters.
     */
    public Notification(long deadline) {
        this.deadline = deadline;
    }

    public Notification(long deadline, String notice, Icon icon) {
        this.deadline = deadline;
        this.notice = notice;
        this.icon = icon;
    }

    public Notification(long deadline, String notice, Icon icon, NotificationActionListener action) {
        this.deadline = deadline;
        this.notice = notice;
        this.icon = icon;
        this.listener = action;
    }

    public Notification(long deadline, String notice, Icon icon, NotificationActionListener action, Object userObject) {
        this.deadline = deadline;
        this.notice = notice;
        this.icon = icon;
        this.listener = action;
        this.userObject = userObject;
    }

    public Notification(long deadline, String object, String notice, Icon icon) {
        this.deadline = deadline;
        this.object = object;
        this.notice = notice;
        this.icon = icon;
    }

    public Notification(long deadline, String object, String notice, Icon icon, NotificationActionListener action) {
        this.deadline = deadline;
        this.object = object;
        this.notice = notice;
        this.icon = icon;
        this.listener = action;
    }

    public Notification(long deadline, String object, String notice, Icon icon, NotificationActionListener action, Object userObject) {
        this.deadline = deadline;
        this.object = object;
        this.notice = notice;
        this.icon = icon;
        this.listener = action;
        this.userObject = userObject;
    }

    public NotificationActionListener getActionListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener rather than adding another, so only one listener is ever held.
     */
    public void addNotificationActionListener(NotificationActionListener action) {
        this.listener = action;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Clamps rather than rejects out-of-range values: -3 becomes 0 and 15 becomes 10.
     */
    public void setPriority(int priority) {
        this.priority = priority < MIN_PRIORITY ? MIN_PRIORITY : priority > MAX_PRIORITY ? MAX_PRIORITY : priority;
    }

    public long getDeadline() {
        return deadline;
    }

    @Override
    public int compareTo(Notification o) {
        // A null argument returns -1, which places any notification ahead of null.
        if (o == null) {
            return -1;
        } else {
            // When priority and deadline both match, notices are ranked by the default-locale
            // Collator with the sign flipped, so "b" sorts before "a" and a null notice sorts
            // after any text.
            if (this.priority == o.priority) {
                // Deadlines compare numerically, so with equal priority a deadline of 100 returns
                // -1 against 200 and sorts earlier.
                if (this.deadline < o.deadline) {
                    return -1;
                } else if (this.deadline > o.deadline) {
                    return 1;
                } else {
                    // Two notifications with equal priority, deadline and notice compare as 0 even
                    // when equals would say they differ.
                    return -Objects.compare(this.notice, o.notice, Comparator.nullsFirst(Collator.getInstance()));
                }
            } else if (this.priority > o.priority) {
                // A larger priority number sorts first, so 10 comes before 5.
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * Notification. Two notifications with different priority, deadline, icon or object can still
     * be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Notification other = (Notification) obj;
        if (!Objects.equals(this.notice, other.notice)) return false;
        if (!Objects.equals(this.userObject, other.userObject)) return false;
        if (!Objects.equals(this.source, other.source)) return false;
        return true;
    }

    /**
     * Mixes the same three fields that equals compares, seeded with 7 and multiplied by 29 at each
     * step, so equal notifications always hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(this.notice);
        hash = 29 * hash + Objects.hashCode(this.userObject);
        hash = 29 * hash + Objects.hashCode(this.source);
        return hash;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Only stores the flag; nothing in this class reads it back besides isShown.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Falls back to 30 when the setting is absent, matching the spinner default in
     * StatusSettingsDialog.
     */
    public static int getMaximumNotificationCount() {
        // Reads an int under the key status.notificationCount from the shared Settings instance,
        // so every call reflects the current setting and not a cached value.
        return Settings.getInstance().get("status.notificationCount", 30);
    }

}
