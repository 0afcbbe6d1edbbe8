/*
 * Checks the reservation dates step. It covers listing a service's dates, counting down to dates
 * that are not open yet, picking an open date, filtering from a chosen day, handing the state back
 * on navigation, and the error dialogs. openDates writes the service id onto the shared current
 * reservation before opening the screen, because the screen loads dates for that service. It then
 * waits until the progress view hides and dates is set. Today and the countdown wall times are
 * computed in a fixed -05:00 offset.
 */
package clubs.zerotwo.com.miclubapp.activities;

import static clubs.zerotwo.com.miclubapp.StartApp.texts;
import static clubs.zerotwo.com.miclubapp.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import clubs.zerotwo.com.miclubapp.ClubTest;
import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.reservations.services.ClubReservationGuestServicesActivity_;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.ClubServerStub;

public class ReservationDatesTest extends ClubTest {

    /**
     * Offset used for "today" and for the wall time one hour ahead; countdownRules passes the same
     * offset string to getMillisDifferenceFromDateHour.
     */
    static final ZoneOffset ZONE = ZoneOffset.of("-05:00");

    ClubReservationDatesActivity openDates(String idService) throws InterruptedException {
        // The id must be set before opening; errorPaths shows that an unknown id is reported by
        // its number.
        context.getCurrentReservation().getService().id = idService;
        ClubReservationDatesActivity activity = open(ClubReservationDatesActivity_.class,
                new Intent().putExtra(ClubReservationDatesActivity.PARAM_SHOW_BUTTON_SELECT_ELEMENT, true));
        // On the error paths the wait may use its full 3 seconds before returning, and callers
        // then read the dialog.
        waitUntil(() -> activity.mServiceProgressView.getVisibility() == View.GONE && activity.dates != null, 3000);
        return activity;
    }

    @Test
    public void listsDatesAndAnOpenDateLeadsToTheServicesStep() throws Exception {
        ClubReservationDatesActivity activity = openDates("10");
        LocalDate today = LocalDate.now(ZONE);
        List<String> texts = texts(activity.listView);
        // Each row gives two texts, its date and its status, so ten texts are five dates. Index 5
        // is row 2's status, 7 is row 3's countdown (opens today) and 9 is row 4's (opens in a
        // day).
        assertEquals(10, texts.size());
        assertEquals(today.toString(), texts.get(0));
        assertEquals("Disponible", texts.get(5));
        assertTrue(texts.get(7), texts.get(7).matches("Abre en 0 d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(texts.get(9), texts.get(9).startsWith("Abre en 1 d "));

        // A date not open yet does nothing; its countdown turns available once its moment passes.
        activity.listView.performItemClick(null, 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Moving row 3's reservationDate to yesterday puts its opening in the past. After 200 ms
        // of main-looper time, the ticking countdown redraws that row as Disponible.
        activity.dates.get(3).reservationDate = today.minusDays(1).toString();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Disponible", texts(activity.listView).get(7));

        // Row 1 is tomorrow and open: tapping it stores its date on the current service and starts
        // the guest services step.
        activity.listView.performItemClick(null, 1, 1);
        assertEquals(today.plusDays(1).toString(), context.getCurrentReservation().getService().dateSelected);
        assertEquals(ClubReservationGuestServicesActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterReloadsFromThePickedDayAndNavigationHandsTheStateBack() throws Exception {
        ClubReservationDatesActivity activity = openDates("10");
        activity.filterDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January and the list reloads starting at
        // 2031-01-10.
        picker.updateDate(2031, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> "2031-01-10".equals(activity.dates.get(0).date), 3000));
        assertTrue(texts(activity.listView).get(1).startsWith("Abre en "));

        // Navigation finishes the step with RESULT_OK and the NAVIGATION_FOR_ELEMENT_SELECTION
        // state under PARAM_STATE.
        activity.findViewById(R.id.navigation).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("NAVIGATION_FOR_ELEMENT_SELECTION",
                shadowOf(activity).getResultIntent().getStringExtra(ClubReservationStrategy.PARAM_STATE));
    }

    @Test
    public void countdownRules() {
        ClubReservationDatesActivity activity = open(ClubReservationDatesActivity_.class, new Intent());
        // getStringDateFormat takes a zero-based month and zero-pads month and day: (2026, 2, 5)
        // gives 2026-03-05, and month 11 gives December.
        assertEquals("2026-03-05", activity.getStringDateFormat(2026, 2, 5));
        assertEquals("2026-12-31", activity.getStringDateFormat(2026, 11, 31));

        // The wall time one hour ahead in -05:00; each check below allows 2 seconds of slack for
        // the time the test takes.
        String inAnHour = ZonedDateTime.now(ZONE).plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertEquals(3_600_000, activity.getMillisDifferenceFromDateHour(inAnHour, "-05:00", 0), 2000);
        // A server clock 10 minutes ahead leaves 50 minutes.
        assertEquals(3_000_000, activity.getMillisDifferenceFromDateHour(inAnHour, "-05:00", 600_000), 2000);
        // The same wall time read in UTC came 5 hours earlier.
        assertEquals(-14_400_000, activity.getMillisDifferenceFromDateHour(inAnHour, "+00:00", 0), 2000);
    }

    @Test
    public void errorPaths() throws Exception {
        // Each case opens a fresh dates screen and reads the dialog it shows.
        openDates("99");
        assertEquals("Servicio 99 no existe", dialogMessage());

        // The server answers an empty service list.
        openDates("12");
        assertEquals("No se encontró información para mostrar", dialogMessage());

        // With the server stopped, the request fails to connect and the generic connection error
        // is shown.
        ClubServerStub.stop();
        openDates("10");
        assertEquals("Error de conexión, intenta de nuevo", dialogMessage());
    }
}
