package notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands notifications to listeners of the side channel, which only devices before Android 4.4
 * use; on later ones no message is sent to it.
 */
public final class SideChannelManager {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SideChannelManager(Context context) {
        this.context = context;
    }
}
