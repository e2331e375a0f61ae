/*
 * Holds a Context and the NotificationManager looked up from it at construction, plus a static
 * lock and side-channel manager shared by all instances.
 */
package notification;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
    public static final Object sLock = new Object();
    public static SideChannelManager sSideChannelManager;

    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationManagerCompat(Context context) {
        this.context = context;
        this.notificationManager = context.getSystemService(NotificationManager.class);
    }
}
