/*
 * Drives the reservation detail's editors from start to finish: the guest editor, the assistant
 * editor and the assistant picker. Each editor test opens the detail, presses an edit button, and
 * takes the request the detail started for a result. It opens the editor with that request's
 * intent and acts on it. Then it checks the reservation ClubServerStub holds, or it hands the
 * editor's result back to the detail through receiveResult. Robolectric records started activities
 * and results rather than delivering them, so the test carries every intent and result between
 * screens itself. The picker test builds its own assistant list instead of reaching it through an
 * editor.
 */
package clubs.zerotwo.com.miclubapp.activities;

import static clubs.zerotwo.com.miclubapp.StartApp.texts;
import static clubs.zerotwo.com.miclubapp.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import clubs.zerotwo.com.miclubapp.ClubTest;
import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.reservations.assistants.ClubAssistantsListActivity;
import clubs.zerotwo.com.miclubapp.activities.reservations.assistants.ClubAssistantsListActivity_;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant.ClubReservationAssistant;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.ClubServerStub;

public class DetailEditorsTest extends ClubTest {

    /**
     * Set by openEditor and kept so a test can later feed the editor's result back into this same
     * detail and check whether it finishes.
     */
    ClubReservationDetailActivity detail;

    /** Opens the detail, presses one of its edit buttons and gives the editor it asks for. */
    ShadowActivity.IntentForResult openEditor(int button) throws InterruptedException {
        detail = open(ClubReservationDetailActivity_.class, new Intent());
        // The edit buttons are pressed only after guestMemberList is set, which is how the test
        // tells that the detail has loaded its reservation.
        waitUntil(() -> detail.guestMemberList != null, 5000);
        detail.findViewById(button).performClick();
        // The returned request holds the intent to open the editor with, and the same intent is
        // later passed to receiveResult so the detail matches the result to its request.
        return shadowOf(detail).getNextStartedActivityForResult();
    }

    @Test
    public void guestEditorSendsTheNewGuestList() throws Exception {
        ShadowActivity.IntentForResult request = openEditor(R.id.editGuestButton);
        ClubResDetailEditGuestActivity editor = open(ClubResDetailEditGuestActivity_.class, request.intent);
        // The detail hands its single guest, Luis Perez, to the editor.
        assertEquals(List.of("Luis Perez"), texts(editor.listView));

        // Tapping row 0 removes Luis Perez, so the list is empty for the add checks that follow.
        editor.listView.performItemClick(null, 0, 0);
        // Adding while the name field is still empty shows a prompt instead of adding a row.
        editor.findViewById(R.id.addGuestButton).performClick();
        assertEquals("Escribe el nombre del invitado", dialogMessage());
        editor.guestName.setText("Marta Lopez");
        editor.findViewById(R.id.addGuestButton).performClick();
        assertEquals(List.of("Marta Lopez"), texts(editor.listView));

        // The editor finishes only after the post completes, so the test waits before reading
        // reservation 500 from ClubServerStub.
        editor.findViewById(R.id.sendButton).performClick();
        assertTrue(waitUntil(editor::isFinishing, 5000));
        JsonNode guests = ClubServerStub.reservation("500").get("Invitados");
        assertEquals(1, guests.size());
        assertEquals("Marta Lopez", guests.get(0).get("Nombre").asText());
        // Handing the editor's result code and intent back to the detail makes the detail finish
        // as well.
        shadowOf(detail).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void backFromTheGuestEditorPutsTheGuestsBack() throws Exception {
        ShadowActivity.IntentForResult request = openEditor(R.id.editGuestButton);
        ClubResDetailEditGuestActivity editor = open(ClubResDetailEditGuestActivity_.class, request.intent);
        editor.listView.performItemClick(null, 0, 0);
        // The editor changes the shared detail reservation in place, so the removal is already
        // visible in context before anything is sent.
        assertTrue(context.getCurrentDetailReservation().guestMemberList.isEmpty());

        // Backing out must undo that change: once the back result reaches the detail, Luis Perez
        // is its first guest again and the detail stays open.
        editor.onBackPressed();
        shadowOf(detail).receiveResult(request.intent, shadowOf(editor).getResultCode(), null);
        List<ClubReservationMember> guests = context.getCurrentDetailReservation().guestMemberList;
        assertEquals("Luis Perez", guests.get(0).memberName);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void assistantEditorPostsThePickedAssistant() throws Exception {
        ShadowActivity.IntentForResult request = openEditor(R.id.editAssistantButton);
        ClubResDetailEditAssistantActivity editor = open(ClubResDetailEditAssistantActivity_.class, request.intent);
        // The editor opens showing the reservation's current assistant.
        assertEquals("Carlos Ruiz", editor.textView.getText().toString());

        editor.findViewById(R.id.changeButton).performClick();
        // Change starts the picker without blocking, so the test waits for the request to appear,
        // then checks that the picker may offer the waiting list.
        assertTrue(waitUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra(ClubAssistantsListActivity.ALLOW_WAITING_LIST, false));
        // Row 1 is tapped and the picker's result is handed back to the editor, which then posts
        // the choice and finishes.
        Activity picker = open(ClubAssistantsListActivity_.class, pick.intent);
        ((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertTrue(waitUntil(editor::isFinishing, 5000));
        // A plain tap on a row is posted with ListaEspera N, and the picked assistant becomes A2
        // on reservation 500.
        assertEquals("A2", ClubServerStub.reservation("500").get("IDAuxiliar").asText());
        assertEquals("N", ClubServerStub.reservation("500").get("ListaEspera").asText());
    }

    @Test
    public void pickerReturnsAnAvailableAssistantOrOneForTheWaitingList() throws Exception {
        ArrayList<ClubReservationAssistant> assistants = new ArrayList<>();
        // Each array holds an id, a name, an availability flag and a photo URL. A1 is flagged N
        // and has a photo; A2 is flagged S and has no photo.
        for (String[] values : new String[][]{{"A1", "Carlos Ruiz", "N", "http://127.0.0.1/a1.png"}, {"A2", "Marta Diaz", "S", ""}}) {
            ClubReservationAssistant assistant = new ClubReservationAssistant();
            assistant.idMember = values[0];
            assistant.memberName = values[1];
            assistant.available = values[2];
            assistant.photo = values[3];
            assistants.add(assistant);
        }
        Intent intent = new Intent().putParcelableArrayListExtra(ClubAssistantsListActivity.VALUES_PARAM, assistants)
                .putExtra(ClubAssistantsListActivity.ALLOW_WAITING_LIST, true);
        // The copy keeps the same extras so the second picker opens separately from the first.
        Intent secondIntent = new Intent(intent);
        ActivityController<ClubAssistantsListActivity_> controller = Robolectric.buildActivity(ClubAssistantsListActivity_.class, intent).setup();
        // Recreating rebuilds the activity from its intent, and the list that follows must still
        // come out right.
        controller.recreate();
        Activity picker = controller.get();
        ListView list = picker.findViewById(R.id.listView);
        // The middle text belongs to Carlos Ruiz's row, which has a waiting-list button, so there
        // are only two rows and position 1 is Marta Diaz.
        assertEquals(List.of("Carlos Ruiz", "Lista de espera", "Marta Diaz"), texts(list));

        // An unavailable assistant is not picked by a tap; its photo opens; its button picks it for the waiting list.
        list.performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing());
        // The adapter builds row 0's cell directly, so its photo and waiting-list button can be
        // clicked without a laid-out list.
        View cell = list.getAdapter().getView(0, null, list);
        cell.findViewById(R.id.image).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(picker).getNextStartedActivity().getAction());
        cell.findViewById(R.id.waitingButton).performClick();
        // The waiting-list button returns A1 with WAITING_LIST set, even though A1 cannot be
        // picked by a tap.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("A1", ((ClubReservationAssistant) result.getParcelableExtra(ClubAssistantsListActivity.VALUES_PARAM)).idMember);
        assertTrue(result.getBooleanExtra(ClubAssistantsListActivity.WAITING_LIST, false));

        // A fresh picker for the second case. Tapping available Marta Diaz returns her, with the
        // tapped position "1" as PARAM_ID_FOR_RESULT, WAITING_LIST false, and no other activity
        // started.
        picker = open(ClubAssistantsListActivity_.class, secondIntent);
        ((ListView) picker.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        result = shadowOf(picker).getResultIntent();
        assertEquals("Marta Diaz", ((ClubReservationAssistant) result.getParcelableExtra(ClubAssistantsListActivity.VALUES_PARAM)).memberName);
        assertEquals("1", result.getStringExtra(ClubAssistantsListActivity.PARAM_ID_FOR_RESULT));
        assertFalse(result.getBooleanExtra(ClubAssistantsListActivity.WAITING_LIST, true));
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
