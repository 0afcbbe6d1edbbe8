/*
 * Checks the step where the member and guests pick paid extras, editing those extras from the
 * detail screen, and the JSON the reservation wrappers write for the server. choose drives one row
 * from start to finish. The row's add button starts the selection for a result, and the test opens
 * the selection with that intent. It then ticks checkboxes by value name, saves, and feeds the
 * result back so the row repaints. characteristics fetches service 10's characteristics through
 * the app's own ClubServiceClient, so the wrapper tests work on the data the screens get.
 */
package clubs.zerotwo.com.miclubapp.activities.reservations.services;

import static clubs.zerotwo.com.miclubapp.StartApp.texts;
import static clubs.zerotwo.com.miclubapp.StartApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import clubs.zerotwo.com.miclubapp.ClubTest;
import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubReservationDetailActivity_;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient_;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.GuestParam;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceUserCharacteristics;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.ClubServerStub;

public class ReservationServicesTest extends ClubTest {

    /**
     * Shared Jackson mapper that parses the JSON written by the wrappers and recorded by
     * ClubServerStub.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    static View row(ClubReservationGuestServicesActivity activity, int index) {
        // getChildAt returns laid-out children, so index counts rows as they appear on screen.
        return activity.recyclerGuestList.getChildAt(index);
    }

    /** Opens the selection for a row, ticks the values named, saves and hands the result back. */
    static ClubReservationGuestServicesSelectionActivity choose(ClubReservationGuestServicesActivity activity, int index, String... values) {
        row(activity, index).findViewById(R.id.addServiceButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ClubReservationGuestServicesSelectionActivity selection = open(ClubReservationGuestServicesSelectionActivity_.class, request.intent);
        tick(selection, values);
        selection.findViewById(R.id.saveButton).performClick();
        // Robolectric does not deliver results by itself, so without this the row would never see
        // the selection.
        shadowOf(activity).receiveResult(request.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        return selection;
    }

    static void tick(ClubReservationGuestServicesSelectionActivity selection, String... values) {
        ViewGroup list = selection.listValues;
        for (String value : values) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Labels are the value name, a space, then extra text such as a price ("Luz noche
                // $20000"). Matching on the value plus a space finds the exact value and not one
                // that merely starts with the same letters.
                if (list.getChildAt(i) instanceof CheckBox && ((CheckBox) list.getChildAt(i)).getText().toString().startsWith(value + " "))
                    list.getChildAt(i).performClick();
            }
        }
    }

    List<ServiceCharacteristics> characteristics() throws Exception {
        return ClubServiceClient_.getInstance_(context).getCharacteristicsServiceReservation("10", "C1", "", "100");
    }

    @Test
    public void flowRowsTakeServicesAndSendHandsTheStateOn() throws Exception {
        ClubReservationGuestServicesActivity activity = open(ClubReservationGuestServicesActivity_.class, new Intent());
        // Rows fill in after loading; each row gives three texts, so the names sit at indexes 0, 3
        // and 6.
        assertTrue(waitUntil(() -> activity.recyclerGuestList.getChildCount() == 3, 5000));
        List<String> texts = texts(activity.recyclerGuestList);
        assertEquals(List.of("Ana Gomez", "Pedro Invitado", "Luis Perez"), List.of(texts.get(0), texts.get(3), texts.get(6)));

        ClubReservation reservation = context.getCurrentReservation().getService();
        // Choosing for row 1 also makes Pedro Invitado the current guest being edited, which the
        // selection screen shows as its title.
        ClubReservationGuestServicesSelectionActivity selection = choose(activity, 1, "Pelotas", "Luz noche");
        assertEquals("Pedro Invitado", reservation.getCurrentGuestToEditServices().memberName);
        assertEquals("Pedro Invitado", selection.textView.getText().toString());
        // Category headings show their maximum, and value labels carry their price.
        assertTrue(texts(selection.listValues).containsAll(List.of("Implementos (máx. 2)", "Iluminacion (máx. 1)", "Luz noche  $20000")));
        // The row lists its picks by category and a total rounded to a whole number: the 28000.50
        // shown below becomes 28001 here.
        assertEquals(List.of("Pedro Invitado", "Implementos: Pelotas\nIluminacion: Luz noche", "Total: $28001", "Adicionales"),
                texts(row(activity, 1)));
        reservation.bAllowShowDecimal = true;
        activity.mAdapter.notifyDataSetChanged();
        assertEquals("Total: $28000.50", texts(row(activity, 1)).get(2));

        // Send finishes at once with SERVICES_GUESTS_FILLING as the next state, and the first
        // external guest keeps both picks.
        activity.findViewById(R.id.sendButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("SERVICES_GUESTS_FILLING", shadowOf(activity).getResultIntent().getStringExtra(ClubReservationStrategy.PARAM_STATE));
        assertEquals(2, reservation.guestExternList.get(0).getCharacteristicsToPaint().size());
    }

    @Test
    public void turnTimerCountsDownAndEndsTheStep() {
        ClubReservationStrategy strategy = context.getCurrentReservation();
        // 90.5 s ahead, so the timer reads 01:30 or 01:2x, depending on how much time passes
        // before it is read.
        strategy.turnExpiration = Calendar.getInstance().getTimeInMillis() + 90_500;
        ClubReservationGuestServicesActivity activity = open(ClubReservationGuestServicesActivity_.class, new Intent());
        String left = activity.timerTextView.getText().toString();
        assertTrue(left, left.matches("Tiempo de turno 01:(2\\d|30)"));
        // With the expiry moved to now, one second of looper time lets the timer find that the
        // turn has run out, and the step finishes.
        strategy.turnExpiration = Calendar.getInstance().getTimeInMillis();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModePostsTheChosenServicesAndTheDetailEnds() throws Exception {
        Activity detail = open(ClubReservationDetailActivity_.class, new Intent());
        // The detail must have the member's characteristics loaded before its edit-services button
        // can start the services step.
        waitUntil(() -> context.getCurrentDetailReservation().serviceMemberReservation.serviceCharacteristics != null, 5000);
        detail.findViewById(R.id.editServicesButton).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        ClubReservationGuestServicesActivity activity = open(ClubReservationGuestServicesActivity_.class, edit.intent);
        // In edit mode the header layout is hidden and only the two people already on the
        // reservation are listed, with the member first and Raqueta already chosen.
        assertEquals(View.GONE, activity.parentLayoutres.getVisibility());
        assertEquals(2, activity.recyclerGuestList.getChildCount());
        assertEquals("Implementos: Raqueta", texts(row(activity, 0)).get(1));

        // Adding Luz dia keeps Raqueta. Sending posts both, so the server holds value ids 11 and
        // 21 for the member, and the posted form still carries guest Luis Perez.
        choose(activity, 0, "Luz dia");
        activity.findViewById(R.id.sendButton).performClick();
        assertTrue(waitUntil(activity::isFinishing, 5000));
        JsonNode held = ClubServerStub.reservation("500");
        assertEquals("11", held.get("AdicionalesSocio").get(0).get("ValoresID").asText());
        assertEquals("21", held.get("AdicionalesSocio").get(1).get("ValoresID").asText());
        assertEquals("Luis Perez", MAPPER.readTree(ClubServerStub.lastForm.get("Invitados")).get(0).get("Nombre").asText());

        // The step's OK result makes the detail confirm the edit, and confirming finishes it.
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("La reserva se editó correctamente", press(DialogInterface.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void selectionKeepsTheMemberUntilAValidChoiceIsSaved() throws Exception {
        ClubReservation reservation = context.getCurrentReservation().getService();
        // The owner's characteristics are initialised with nothing chosen, and the selection opens
        // for the owner as the current guest.
        ClubReservationMember owner = reservation.initServicesForOwnerReservation(characteristics());
        reservation.setCurrentGuestToEditServices(owner);
        ClubReservationGuestServicesSelectionActivity selection = open(ClubReservationGuestServicesSelectionActivity_.class, new Intent());

        // Only Raqueta is ticked, so Iluminacion is still empty and the save is refused.
        tick(selection, "Raqueta");
        selection.findViewById(R.id.saveButton).performClick();
        assertEquals("Iluminacion es obligatorio", dialogMessage());
        // Raqueta, Pelotas and Toalla make three picks in Implementos, over its maximum of 2, even
        // though Iluminacion is now filled.
        tick(selection, "Pelotas", "Toalla", "Luz dia");
        selection.findViewById(R.id.saveButton).performClick();
        assertEquals("Implementos admite máximo 2", dialogMessage());
        assertFalse(selection.isFinishing());

        // Backing out cancels and the owner's picks stay unset, so a refused save never reaches
        // the member.
        selection.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selection).getResultCode());
        assertNull(owner.getCharacteristicsToPaint());
    }

    @Test
    public void wrappersWriteTheJsonThatTheServerReads() throws Exception {
        // A guest loaded with stored picks Raqueta,Pelotas and ids 11,12 for characteristic 1.
        ClubReservationMember guest = new ClubReservationMember("900", "101", "Luis Perez",
                List.of(new ServiceUserCharacteristics("1", "Raqueta,Pelotas", "11,12")));
        // Matching the stored ids against the service's values selects them. Only characteristics
        // with a pick are written, so there is one entry, carrying names, ids and a total of
        // 23000.5.
        guest.initCharacteristicsToGuest(characteristics());
        JsonNode chosen = MAPPER.readTree(guest.getJsonFormatCharacterists());
        assertEquals(1, chosen.size());
        assertEquals("Raqueta,Pelotas", chosen.get(0).get("Valores").asText());
        assertEquals("11,12", chosen.get(0).get("ValoresID").asText());
        assertEquals("23000.5", chosen.get(0).get("Total").asText());
        // A member built from a name alone writes an empty array.
        assertEquals("[]", new ClubReservationMember("Pedro").getJsonFormatCharacterists());

        // The editing form of GuestParam tags each extra with the guest's reservation id 900. The
        // plain form writes every characteristic, the empty one included, without that id.
        JsonNode edition = MAPPER.readTree(new GuestParam("900", "101", "Luis Perez", guest.getCharacteristicsToPaint()).toString());
        assertEquals("900", edition.get("Adicionales").get(0).get("IDReservaGeneralInvitado").asText());
        JsonNode plain = MAPPER.readTree(new GuestParam("101", "Luis Perez", guest.serviceCharacteristics).toString());
        assertEquals(2, plain.get("Adicionales").size());
        assertFalse(plain.get("Adicionales").get(0).has("IDReservaGeneralInvitado"));

        // A typed name keeps its quotes and backslashes as text.
        assertEquals("Luis \"Lucho\" \\ Perez", MAPPER.readTree(new GuestParam("101", "Luis \"Lucho\" \\ Perez", null).toString()).get("Nombre").asText());
        // Stored ids that the values lack select nothing for them.
        ClubReservationMember stale = new ClubReservationMember("901", "102", "Ana Gomez",
                List.of(new ServiceUserCharacteristics("1", "Raqueta,Vieja", "11,99"), new ServiceUserCharacteristics("2", "", "")));
        // Id 99 is not among the values, so only Raqueta (11) is selected; the second
        // characteristic, stored empty, selects nothing and has an empty description.
        stale.initCharacteristicsToGuest(characteristics());
        assertEquals("Raqueta", stale.serviceCharacteristics.get(0).getCharacteristicsDesc());
        assertEquals("", stale.serviceCharacteristics.get(1).getCharacteristicsDesc());
        assertEquals("11", MAPPER.readTree(stale.getJsonFormatCharacterists()).get(0).get("ValoresID").asText());
    }
}
