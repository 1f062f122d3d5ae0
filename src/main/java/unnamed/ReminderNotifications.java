/*
 * Creates a high-importance notification channel and notification builders that use the same
 * channel ID, so built notifications post to that channel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

final class ReminderNotifications {
    static final String ID = "reminders";

    static NotificationChannel createChannel(String name) {
        return new NotificationChannel(ID, name, NotificationManager.IMPORTANCE_HIGH);
    }

    static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, ID);
    }
}
