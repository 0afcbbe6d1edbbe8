/*
 * Checks the diagnosis history screen. It downloads the history, stores it in the app context
 * along with its last update date, and lists it; when offline it shows a connection error but
 * still lists the stored copy. openHistory waits until the list has an adapter before the test
 * reads it.
 */
package clubs.zerotwo.com.miclubapp.activities.diagnosic;

import static clubs.zerotwo.com.miclubapp.StartApp.texts;
import static clubs.zerotwo.com.miclubapp.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import clubs.zerotwo.com.miclubapp.ClubTest;

import java.util.List;

import org.junit.Test;

import server.ClubServerStub;

public class DiagnosicHistoryTest extends ClubTest {

    ClubHistoryDiagnosicActivity openHistory() throws InterruptedException {
        ClubHistoryDiagnosicActivity activity = open(ClubHistoryDiagnosicActivity_.class, new Intent());
        waitUntil(() -> activity.listView.getAdapter() != null, 5000);
        return activity;
    }

    @Test
    public void downloadsStoresAndShowsTheHistory() throws Exception {
        ClubHistoryDiagnosicActivity activity = openHistory();
        assertEquals(List.of("2026-11-02 08:30", "2026-12-01 09:15"), texts(activity.listView));
        // The label is built from the last update date stored in context, and both stored entries
        // are kept.
        assertEquals("Última actualización: " + context.getDiagnosicHistoryLastDate(), activity.textLabel.getText().toString());
        assertEquals(2, context.getDiagnosicHistory().size());
    }

    @Test
    public void offlineShowsTheStoredHistory() throws Exception {
        // The first open stores the history; the second, with the server stopped, must fall back
        // to that copy.
        openHistory();
        ClubServerStub.stop();
        ClubHistoryDiagnosicActivity activity = openHistory();
        assertEquals("Error de conexión, intenta de nuevo", dialogMessage());
        assertEquals(List.of("2026-11-02 08:30", "2026-12-01 09:15"), texts(activity.listView));
        assertTrue(activity.textLabel.getText().toString().startsWith("Última actualización: "));
    }
}
