/*
 * Builds and posts a notification whose text is the message extra the alarm carried, with the app
 * name as its title. On Android 8 and later it first registers the channel, which the builder
 * there needs.
 */
package clubs.zerotwo.com.miclubapp.localnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import clubs.zerotwo.com.miclubapp.R;

/**
 * Shows a reservation reminder when its alarm goes off.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    static final String CHANNEL_ID = "club_reservations";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel in place, so this
            // runs on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra(PARAM_MESSAGE))
                .setAutoCancel(true);
        // The id is the current time cut down to an int, so reminders that arrive at different
        // moments stack instead of replacing one another.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
