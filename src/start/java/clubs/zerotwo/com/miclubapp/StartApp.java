/*
 * start looks the screen class up by simple name across a fixed list of packages and adds the
 * extras the assistants list needs. It then builds the activity through its lifecycle, lets the
 * main looper run for 1.5 seconds and prints every visible text. prepare must run first: it resets
 * the client singleton, starts ClubServerStub on the port of server_url, stores member 100 and
 * sets both reservations in the application context. reservation and detailReservation build the
 * data the screens read, and waitUntil and texts are helpers for reading the result.
 */
package clubs.zerotwo.com.miclubapp;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.activities.reservations.assistants.ClubAssistantsListActivity;
import clubs.zerotwo.com.miclubapp.database.ClubDBContract;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient_;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResElement;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant.ClubReservationAssistant;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceUserCharacteristics;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ClubServerStub;

/**
 * Starts the app under Robolectric: the server stand-in runs, a member and the current
 * reservations are in place as the app's earlier screens leave them, and the screen named by
 * -Dscreen opens through its launch intent; its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Searched in this order. When a name exists in more than one package, the last match wins,
     * because the loop does not stop at the first.
     */
    static final String[] PACKAGES = {"activities", "activities.diagnosic",
            "activities.reservations.assistants", "activities.reservations.services"};

    @Test
    public void start() throws Exception {
        ClubContext context = prepare();
        // Defaults to the dates screen when -Dscreen is not given.
        String screen = System.getProperty("screen", "ClubReservationDatesActivity_");
        Class<?> screenClass = null;
        for (String pkg : PACKAGES) {
            try {
                // A package that does not hold the name throws ClassNotFoundException, which is
                // ignored, so only packages that hold it count.
                screenClass = Class.forName("clubs.zerotwo.com.miclubapp." + pkg + "." + screen);
            } catch (ClassNotFoundException e) {
                // otro paquete
            }
        }
        if (screenClass == null)
            throw new IllegalArgumentException("Pantalla desconocida: " + screen);

        Intent intent = new Intent(context, screenClass);
        // startsWith matches both ClubAssistantsListActivity and the underscored name.
        if (screenClass.getSimpleName().startsWith("ClubAssistantsListActivity")) {
            ClubReservation reservation = context.getCurrentDetailReservation();
            // The assistants are asked from the server for the detail reservation's service 10,
            // element C1 and tomorrow's date, as member 100.
            intent.putParcelableArrayListExtra(ClubAssistantsListActivity.VALUES_PARAM, ClubServiceClient_.getInstance_(context)
                    .getAssistants(reservation.id, reservation.elementSelected.id, reservation.dateSelected, "100"));
            intent.putExtra(ClubAssistantsListActivity.ALLOW_WAITING_LIST, true);
        }
        // setup runs create, start and resume, so the screen is built before its texts are read.
        View root = ((android.app.Activity) Robolectric.buildActivity((Class) screenClass, intent).setup().get()).getWindow().getDecorView();
        // The condition never holds, so this always idles the looper for the full 1.5 seconds,
        // giving server replies time to arrive.
        waitUntil(() -> false, 1500);
        System.out.println("== " + screen);
        for (String text : texts(root))
            System.out.println(text);
    }

    /** Server stand-in running, member stored, current and detail reservations in place. */
    public static ClubContext prepare() throws Exception {
        ClubContext context = (ClubContext) RuntimeEnvironment.getApplication();
        // Robolectric gives each run a new Application; the client singleton must take it.
        Field instance = ClubServiceClient_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        // The stub listens on the port written in server_url, so the client's requests reach it. A
        // URL with no port gives -1.
        ClubServerStub.start(new URL(context.getString(R.string.server_url)).getPort());

        ContentValues member = new ContentValues();
        member.put(ClubDBContract.MemberTable.COLUMN_MEMBER_ID, "100");
        member.put(ClubDBContract.MemberTable.COLUMN_MEMBER_NAME, "Ana Gomez");
        // Member 100 matches the owner of both reservations built below.
        context.getDatabase().insert(ClubDBContract.MemberTable.TABLE_NAME, null, member);

        // The current reservation has one extern guest given only by name and one member guest,
        // 101.
        context.setCurrentReservation(new ClubReservationStrategy(reservation("10", "Pedro Invitado")));
        context.setCurrentDetailReservation(detailReservation());
        return context;
    }

    public static ClubReservation reservation(String idService, String externGuest) {
        ClubReservation reservation = new ClubReservation();
        reservation.id = idService;
        reservation.name = "Tenis";
        reservation.isAllowButtonSearchDate = true;
        reservation.elementSelected = new ClubResElement("C1", "Cancha 1");
        reservation.memberReservation = new ClubMember();
        reservation.memberReservation.idMember = "100";
        reservation.memberReservation.memberName = "Ana Gomez";
        // Tomorrow in ISO yyyy-MM-dd form, so the date is always ahead of today.
        reservation.dateSelected = LocalDate.now().plusDays(1).toString();
        reservation.guestExternList = new ArrayList<>(List.of(new ClubReservationMember(externGuest)));
        reservation.guestMemberList = new ArrayList<>(List.of(new ClubReservationMember("101", "Luis Perez")));
        return reservation;
    }

    // La reserva 500 del servidor, como la deja la lista de reservas.
    public static ClubReservation detailReservation() {
        // The extern guest made here is dropped when the extern list is reset below.
        ClubReservation reservation = reservation("10", null);
        reservation.idReservation = "500";
        reservation.hourSelected = "08:00";
        reservation.allowEditAditionals = true;
        reservation.allowEditAssistant = true;
        // The owner already holds characteristic 1 with the value named Raqueta, id 11, as an
        // earlier choice.
        reservation.serviceMemberReservation = new ClubReservationMember("100", "Ana Gomez",
                new ArrayList<>(List.of(new ServiceUserCharacteristics("1", "Raqueta", "11"))));
        reservation.guestExternList = new ArrayList<>();
        reservation.guestMemberList = new ArrayList<>(List.of(new ClubReservationMember("900", "101", "Luis Perez", null)));
        ClubReservationAssistant assistant = new ClubReservationAssistant();
        assistant.idMember = "A1";
        assistant.memberName = "Carlos Ruiz";
        reservation.mSelectedAssistant = new ArrayList<>(List.of(assistant));
        return reservation;
    }

    /** Runs the main looper until the condition holds or the time runs out; says which. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline uses nanoTime, which ignores wall-clock changes. 1500 ms becomes
        // 1,500,000,000 ns.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            // Runs every task posted to the main looper so far, so callbacks from background work
            // get to run.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(20);
        }
        // One last idle and check after the deadline, so work that finished during the final sleep
        // is still seen.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** The texts that a view shows, lists' cells included, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible is left out along with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        // Lists are read through their adapters, building a fresh view for every item, so items
        // that are off screen are included. An AdapterView's own children are not walked again,
        // and one with no adapter is walked as a plain ViewGroup.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
