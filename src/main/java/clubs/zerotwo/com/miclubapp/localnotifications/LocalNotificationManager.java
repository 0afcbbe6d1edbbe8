/*
 * Schedules reminder alarms for stored reservation notifications through AlarmManager. Each
 * scheduled alarm is recorded in the local alarm table so the next rebuild can find and cancel it.
 * getInstance hands out one shared instance. Each alarm's PendingIntent is keyed by a request code
 * counted from 1 in each rebuild, and the table stores that code. Cancelling works because
 * alarmIntent rebuilds a matching intent for the same code, and the message extra takes no part in
 * the match.
 */
package clubs.zerotwo.com.miclubapp.localnotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import clubs.zerotwo.com.miclubapp.ClubContext;
import clubs.zerotwo.com.miclubapp.database.ClubDBContract;
import clubs.zerotwo.com.miclubapp.database.ClubDBHelper;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Keeps the reminder alarms of the stored reservations in step with the database.
 */
public class LocalNotificationManager {

    public static final String TYPE_RESERVATION = "reservation";
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static LocalNotificationManager instance;

    /**
     * Synchronized so that two threads asking at the same time get the same instance.
     */
    public static synchronized LocalNotificationManager getInstance() {
        if (instance == null)
            instance = new LocalNotificationManager();
        return instance;
    }

    /**
     * Rebuilds the alarms from what is stored: the alarms recorded in club_local_alarm are
     * cancelled, then each reservation reminder whose date is still ahead gets an alarm, recorded
     * there again. Only the stored reminders are read, so download is not used.
     */
    public void getLocalNotifications(ClubServiceClient service, Context context, boolean download) {
        SQLiteDatabase db = ((ClubContext) context.getApplicationContext()).getDatabase();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Column 0 of each stored alarm is parsed as the request code. A value that is not a whole
        // number throws NumberFormatException out of the method. The cursor closes when the block
        // ends.
        try (Cursor alarms = db.rawQuery(ClubDBHelper.SQL_SELECT_ALL_ALARMS, null)) {
            while (alarms.moveToNext()) {
                alarmManager.cancel(alarmIntent(context, Integer.parseInt(alarms.getString(0)), null));
            }
        }
        // The rows are deleted only after every recorded alarm has been cancelled. Deleting them
        // first would lose the codes needed to cancel those alarms.
        db.delete(ClubDBContract.LocalAlarm.TABLE_NAME, null, null);

        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        try (Cursor reminders = db.rawQuery(ClubDBHelper.SQL_SELECT_ALL_RESERVATION_NOTIFICATION, null)) {
            // Request codes restart at 1 on each rebuild, and the same codes can be used again
            // because the old alarms were cancelled above.
            int idGenerated = 0;
            while (reminders.moveToNext()) {
                long when;
                try {
                    // Column 3 is read as yyyy-MM-dd HH:mm:ss in the device's zone. A null or
                    // unparsable date skips the row without using up a code.
                    when = format.parse(reminders.getString(3)).getTime();
                } catch (ParseException | NullPointerException e) {
                    continue;
                }
                // Reminders at or before now get no alarm, so a reminder for 10:00 read at 10:00
                // is skipped.
                if (when <= System.currentTimeMillis())
                    continue;

                idGenerated++;
                // Column 2 becomes the notification text. RTC_WAKEUP fires at wall-clock time and
                // wakes the device.
                alarmManager.set(AlarmManager.RTC_WAKEUP, when, alarmIntent(context, idGenerated, reminders.getString(2)));

                ContentValues values = new ContentValues();
                values.put(ClubDBContract.LocalAlarm.ID_GENERATED, String.valueOf(idGenerated));
                values.put(ClubDBContract.LocalAlarm.COLUMN_NAME_ID_LOCAL_NOTIFICATION, reminders.getString(0));
                values.put(ClubDBContract.LocalAlarm.COLUMN_NAME_DATE, reminders.getString(3));
                // The alarm time is stored as epoch milliseconds written as text.
                values.put(ClubDBContract.LocalAlarm.COLUMN_NAME_CALENDAR, String.valueOf(when));
                values.put(ClubDBContract.LocalAlarm.COLUMN_TYPE, TYPE_RESERVATION);
                db.insert(ClubDBContract.LocalAlarm.TABLE_NAME, null, values);
            }
        }
    }

    private PendingIntent alarmIntent(Context context, int idGenerated, String message) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(LocalNotificationReceiver.PARAM_MESSAGE, message);
        // FLAG_UPDATE_CURRENT makes a matching PendingIntent take the new message extra. The
        // receiver class and the request code decide which alarm is matched.
        return PendingIntent.getBroadcast(context, idGenerated, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
