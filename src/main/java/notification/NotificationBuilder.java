/*
 * Gathers a notification's parts in public mutable fields and assembles a platform Notification
 * from them only when build is called. Every field must therefore be set first, and each build
 * reflects the values at that moment. An optional InboxStyle becomes the platform's inbox style on
 * the result.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds an android.app.Notification on a channel. The icon, flags and defaults are set on the
 * notification template.
 */
public final class NotificationBuilder {
    /**
     * 5 * 1024 = 5120 characters, the cut-off limitLength applies.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public InboxStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Text longer than 5 KiB is cut there.
     */
    public static CharSequence limitLength(CharSequence text) {
        // Null, and text of at most 5120 characters, come back as the same object; longer text is
        // cut, so 6000 characters become the first 5120.
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public void setStyle(InboxStyle style) {
        this.style = style;
    }

    public Notification build() {
        // Only the FLAG_AUTO_CANCEL bit is taken from the template's flags; no other flag bit is
        // carried over.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults);
        if (style != null) {
            Notification.InboxStyle inbox = new Notification.InboxStyle().setBigContentTitle(style.bigContentTitle);
            // lines must be set whenever a style is given; each entry becomes one line, in list
            // order.
            for (CharSequence line : style.lines) inbox.addLine(line);
            // The summary appears only when summaryVisible is true, whatever summaryText holds.
            if (style.summaryVisible) inbox.setSummaryText(style.summaryText);
            builder.setStyle(inbox);
        }
        return builder.build();
    }
}
