/*
 * Checks the reservation detail screen and the local reminder alarms. It covers what the detail
 * shows, deleting a reservation, refusing an invitation, the error dialogs, and rebuilding alarms
 * from stored reminders. reminder writes rows straight into the app database's reminder table.
 * column reads query results back so the test can see which reservation ids remain in the reminder
 * and alarm tables. A delete must drop its own reminder and leave alarms for the rest, while
 * refusing an invitation leaves reminders alone.
 */
package clubs.zerotwo.com.miclubapp.activities;

import static clubs.zerotwo.com.miclubapp.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import clubs.zerotwo.com.miclubapp.ClubTest;
import clubs.zerotwo.com.miclubapp.database.ClubDBContract;
import clubs.zerotwo.com.miclubapp.database.ClubDBHelper;
import clubs.zerotwo.com.miclubapp.localnotifications.LocalNotificationManager;
import clubs.zerotwo.com.miclubapp.localnotifications.LocalNotificationReceiver;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import server.ClubServerStub;

public class ReservationDetailTest extends ClubTest {

    /**
     * 86,400,000 ms; reminders are placed whole days before or after now.
     */
    static final long DAY = 24 * 3600 * 1000L;

    ClubReservationDetailActivity openDetail() throws InterruptedException {
        ClubReservationDetailActivity activity = open(ClubReservationDetailActivity_.class, new Intent());
        // The detail counts as loaded once its text view has content.
        waitUntil(() -> activity.textView.getText().length() > 0, 5000);
        return activity;
    }

    /**
     * Inserts a reminder whose message is "Reserva " plus the id. The alarm time is formatted as
     * yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    void reminder(String idReservation, long when) {
        ContentValues values = new ContentValues();
        values.put(ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_RESERVATION, idReservation);
        values.put(ClubDBContract.LocalReservationNotification.COLUMN_NAME_MESSAGE, "Reserva " + idReservation);
        values.put(ClubDBContract.LocalReservationNotification.COLUMN_NAME_DATE_ALARM,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when));
        context.getDatabase().insert(ClubDBContract.LocalReservationNotification.TABLE_NAME, null, values);
    }

    /**
     * Runs sql and returns the given column of every row as strings; try-with-resources closes the
     * cursor even if a read throws.
     */
    List<String> column(String sql, int column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = context.getDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext())
                values.add(cursor.getString(column));
        }
        return values;
    }

    /**
     * Robolectric's view of the system alarm service, used to count and inspect scheduled alarms.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void showsTheReservationAndDeleteRemovesItWithItsReminder() throws Exception {
        long now = System.currentTimeMillis();
        // One reminder belongs to the shown reservation 500; the one for 777 must survive the
        // delete.
        reminder("500", now + 2 * DAY);
        reminder("777", now + 3 * DAY);
        ClubReservationDetailActivity activity = openDetail();
        ClubReservation reservation = context.getCurrentDetailReservation();
        // The date is taken from the loaded reservation rather than fixed, while the other lines
        // are fixed values.
        assertEquals(String.format("Tenis\nFecha: %s\nHora: 08:00\nElemento: Cancha 1\nInvitados: Luis Perez",
                reservation.dateSelected), activity.textView.getText().toString());
        assertEquals(View.VISIBLE, activity.editServicesButton.getVisibility());
        // Loading also fills the member's chosen extra, Raqueta, and the guest's two service
        // characteristics.
        assertEquals("Raqueta", reservation.serviceMemberReservation.getCharacteristicsToPaint().get(0).valueSelectedString);
        assertEquals(2, reservation.guestMemberList.get(0).serviceCharacteristics.size());

        // Delete first asks for confirmation and then reports success; confirming that report
        // finishes the screen.
        activity.sendButton.performClick();
        assertEquals("¿Deseas eliminar esta reserva?", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Reserva eliminada", press(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        // Afterwards ClubServerStub no longer holds 500, only 777 remains in the reminder and
        // alarm tables, and one alarm is left scheduled.
        assertNull(ClubServerStub.reservation("500"));
        assertEquals(List.of("777"), column(ClubDBHelper.SQL_SELECT_ALL_RESERVATION_NOTIFICATION, 0));
        assertEquals(List.of("777"), column(ClubDBHelper.SQL_SELECT_ALL_ALARMS, 1));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void anInvitedMemberRefusesAndKeepsReminders() throws Exception {
        ClubReservation reservation = context.getCurrentDetailReservation();
        // Marking the reservation as a group reservation with a guest reservation id before
        // opening puts the detail in invitation mode. In that mode the edit buttons are hidden and
        // the send button reads Rechazar invitación.
        reservation.isInGroup = true;
        reservation.idReservation = "501";
        reservation.idGuestReservation = "901";
        reminder("501", System.currentTimeMillis() + DAY);
        ClubReservationDetailActivity activity = openDetail();
        assertEquals(View.GONE, activity.editGuestButton.getVisibility());
        assertEquals(View.GONE, activity.editAssistantButton.getVisibility());
        assertEquals("Rechazar invitación", activity.sendButton.getText().toString());

        // Refusing empties reservation 501's guests on the server but leaves the 501 reminder row
        // in place.
        activity.sendButton.performClick();
        assertEquals("¿Deseas rechazar la invitación a esta reserva?", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Invitacion rechazada", press(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertEquals(0, ClubServerStub.reservation("501").get("Invitados").size());
        assertEquals(List.of("501"), column(ClubDBHelper.SQL_SELECT_ALL_RESERVATION_NOTIFICATION, 0));
    }

    @Test
    public void errorsLeaveTheScreenOpen() throws Exception {
        // With an id the server does not hold, the delete fails with the server's message and the
        // screen stays open.
        context.getCurrentDetailReservation().idReservation = "999";
        ClubReservationDetailActivity activity = openDetail();
        activity.sendButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reserva 999 no existe", dialogMessage());
        assertFalse(activity.isFinishing());

        // Stopping the server turns the same action into a connection error, again without
        // finishing.
        ClubServerStub.stop();
        activity.sendButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error de conexión, intenta de nuevo", dialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alarmRebuildSetsOnlyComingRemindersAndCancelsTheRecordedOnes() {
        // The test schedules an alarm with request code 5 and records id 5 in the alarm table; the
        // rebuild must cancel that recorded alarm.
        Intent stale = new Intent(context, LocalNotificationReceiver.class);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + DAY, PendingIntent.getBroadcast(context, 5, stale, PendingIntent.FLAG_IMMUTABLE));
        ContentValues alarm = new ContentValues();
        alarm.put(ClubDBContract.LocalAlarm.ID_GENERATED, "5");
        context.getDatabase().insert(ClubDBContract.LocalAlarm.TABLE_NAME, null, alarm);
        // The time is cut to whole seconds because the stored time has second precision. For
        // example, 1,700,000,000,123 ms plus two days becomes 1,700,172,800,000, so the trigger
        // time can match it exactly.
        long coming = (System.currentTimeMillis() / 1000 + 2 * DAY / 1000) * 1000;
        // A reminder already in the past must not be scheduled; the one two days ahead must be.
        reminder("600", System.currentTimeMillis() - DAY);
        reminder("601", coming);

        // Rebuilds alarms from stored reminders. Afterwards the old alarm 5 is gone, only 601 is
        // scheduled, and the alarm table records only 601.
        LocalNotificationManager.getInstance().getLocalNotifications(null, context, false);

        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
        assertEquals(coming, scheduled.getTriggerAtMs());
        assertEquals(List.of("601"), column(ClubDBHelper.SQL_SELECT_ALL_ALARMS, 1));

        // The alarm shows the reminder's message.
        new LocalNotificationReceiver().onReceive(context, shadowOf(scheduled.operation).getSavedIntent());
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Reserva 601", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
