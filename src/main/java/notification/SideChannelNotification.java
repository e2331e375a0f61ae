/*
 * Immutable value pairing a package name with a platform Notification, holding both and nothing
 * more.
 */
package notification;

import android.app.Notification;

public final class SideChannelNotification {
    public final String packageName;
    public final Notification notification;

    public SideChannelNotification(String packageName, Notification notification) {
        this.packageName = packageName;
        this.notification = notification;
    }
}
