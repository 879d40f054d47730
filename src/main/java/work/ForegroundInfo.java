package work;

import android.app.Notification;

/**
 * A value object holding a notification id, its foreground service type and the
 * {@link Notification} itself.
 */

public final class ForegroundInfo {

    public final int notificationId;
    public final Notification notification;
    public final int foregroundServiceType;

    /**
     * @param notificationId      The notification ID for the {@link Notification}.
     * @param notification        The {@link Notification} to display to the user.
     * @param foregroundServiceType      The type of this foreground service.
     */
    public ForegroundInfo(
            int notificationId,
            int foregroundServiceType,
            Notification notification) {
        // Arguments come as id, type, notification. Since equals and hashCode call into
        // notification, both throw NullPointerException when it is null.
        this.notificationId = notificationId;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Needs the exact same class, so subclasses never compare equal.
        if (o == null || ForegroundInfo.class != o.getClass()) return false;

        ForegroundInfo that = (ForegroundInfo) o;

        if (notificationId != that.notificationId) return false;
        if (foregroundServiceType != that.foregroundServiceType) return false;
        if (!notification.equals(that.notification)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = notificationId;
        // With id 1 and type 0 this is 31 * 1 + 0 = 31; the next step gives 961 plus the
        // notification's hash.
        result = 31 * result + foregroundServiceType;
        result = 31 * result + notification.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ForegroundInfo{"
                + "mNotificationId=" + notificationId
                + ", mForegroundServiceType=" + foregroundServiceType
                + ", mNotification=" + notification
                + '}';
    }

}
