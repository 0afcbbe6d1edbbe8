/*
 * Shows the names of the assistants passed in by intent. On change it fetches the available ones
 * from the server and hands them to the assistant list screen for a pick. The pick comes back
 * through onActivityResult, and editAssistant posts it with the waiting-list flag. getAssistants
 * and editAssistant run in the background and openAssistants runs on the UI thread; the progress
 * view is toggled from both.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.reservations.assistants.ClubAssistantsListActivity;
import clubs.zerotwo.com.miclubapp.activities.reservations.assistants.ClubAssistantsListActivity_;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant.ClubReservationAssistant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Shows the reservation's assistants; change asks the server for those of its service, element and
 * date, lets the member pick one in the assistant list, and posts the change.
 */
@EActivity(R.layout.activity_club_res_detail_edit_assistant)
public class ClubResDetailEditAssistantActivity extends ClubesActivity {

    /**
     * Intent extra holding the parcelable assistant list that is shown as text when the screen
     * opens.
     */
    public static final String PARAM_TMP_ASSISTANTS = "PARAM_TMP_ASSISTANTS";
    /**
     * Request code that onActivityResult matches to recognise the assistant list's answer.
     */
    private static final int REQUEST_ASSISTANT = 4545;

    @StringRes(R.string.server_edit_assistant_reservation)
    String serverEditAssistant;

    @Bean
    ClubServiceClient service;

    @ViewById
    RelativeLayout parentLayout;
    @ViewById
    View mServiceProgressView;
    @ViewById
    TextView textView;

    ClubReservation mService;

    @AfterViews
    void init() {
        // These base-class fields must be set before setupClubInfo, so it can colour the layout
        // and later toggle the progress view.
        parentClubLayout = parentLayout;
        mProgressView = mServiceProgressView;
        setupClubInfo(true, null);
        mService = mContext.getCurrentDetailReservation();

        List<ClubReservationAssistant> assistants = getIntent().getParcelableArrayListExtra(PARAM_TMP_ASSISTANTS);
        List<String> names = new ArrayList<>();
        if (assistants != null) {
            for (ClubReservationAssistant assistant : assistants)
                names.add(assistant.memberName);
        }
        // Names are joined with a comma and a space, so assistants A and B read "A, B"; a missing
        // or empty extra shows the no-assistant text.
        textView.setText(names.isEmpty() ? getString(R.string.reservation_no_assistant) : String.join(", ", names));
    }

    @Click
    void changeButton() {
        // With no detail reservation in the context, nothing is fetched.
        if (mService != null)
            getAssistants();
    }

    @Background(id = "getAssistants")
    void getAssistants() {
        showProgressDialog(true);
        try {
            // The fetched list goes straight to openAssistants on the UI thread. An I/O error or
            // timeout shows the generic connection message, and a server data error shows the
            // server's own message.
            openAssistants(service.getAssistants(mService.id, mService.elementSelected.id, mService.dateSelected,
                    mService.memberReservation.idMember));
        } catch (IOException | ClubServiceClient.TimeOutException e) {
            showDialogResponse(getString(R.string.conection_error));
        } catch (ClubServiceClient.ServerDataException e) {
            showDialogResponse(e.getMessage());
        }
        // Reached on success and after each caught error, so the progress view is hidden in those
        // cases.
        showProgressDialog(false);
    }

    @UiThread
    void openAssistants(ArrayList<ClubReservationAssistant> assistants) {
        Intent intent = new Intent(this, ClubAssistantsListActivity_.class);
        intent.putParcelableArrayListExtra(ClubAssistantsListActivity.VALUES_PARAM, assistants);
        // Lets the list offer unavailable assistants for the waiting list.
        intent.putExtra(ClubAssistantsListActivity.ALLOW_WAITING_LIST, true);
        startActivityForResult(intent, REQUEST_ASSISTANT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the reservation untouched.
        if (requestCode == REQUEST_ASSISTANT && resultCode == RESULT_OK && data != null) {
            ClubReservationAssistant assistant = data.getParcelableExtra(ClubAssistantsListActivity.VALUES_PARAM);
            editAssistant(assistant, data.getBooleanExtra(ClubAssistantsListActivity.WAITING_LIST, false));
        }
    }

    @Background(id = "editAssistant")
    void editAssistant(ClubReservationAssistant assistant, boolean waitingList) {
        showProgressDialog(true);
        MultiValueMap<String, String> parameters = new LinkedMultiValueMap<>();
        parameters.add("action", serverEditAssistant);
        parameters.add("IDReserva", mService.idReservation);
        parameters.add("IDSocio", mContext.getMemberInfo(null).idMember);
        parameters.add("IDAuxiliar", assistant.idMember);
        // S or N tells the server whether the pick went to the waiting list, as the list screen
        // reported it, with N when the flag was absent.
        parameters.add("ListaEspera", waitingList ? "S" : "N");
        postEditAndFinish(service, parameters);
    }
}
