/*
 * Shows the detail of the reservation stored in mContext and lets the member edit guests,
 * assistants and additional services, or cancel the reservation. init loads the service
 * characteristics on a background thread, then setupReservationInfo runs on the UI thread: it sets
 * button visibility, snapshots the guest lists and attaches the characteristics to each guest and
 * to the owner. Each editor is started for a result. onActivityResult finishes the screen on
 * success, restores the guest snapshot after an unsuccessful guest edit, and always re-runs
 * setupReservationInfo. Cancelling asks for confirmation first, then posts a form to the server
 * through removeReservation.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.reservations.services.ClubReservationGuestServicesActivity;
import clubs.zerotwo.com.miclubapp.activities.reservations.services.ClubReservationGuestServicesActivity_;
import clubs.zerotwo.com.miclubapp.dialogs.AlertMessageDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.fontedViews.TextViewSFUIDisplayThin;
import clubs.zerotwo.com.miclubapp.localnotifications.LocalNotificationManager;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.ClubServerResponse;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;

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
import org.androidannotations.api.BackgroundExecutor;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_club_reservation_detail)
public class ClubReservationDetailActivity extends ClubesActivity {

    @StringRes(R.string.server_key)
    String serverKey;
    @StringRes(R.string.server_remove_reservation_guest_action)
    String serverRemoveGuestReservaton;
    @StringRes(R.string.server_remove_reservation_action)
    String serverRemoveReservaton;

    /**
     * Each request code routes its editor's result in onActivityResult, so a new editor needs its
     * own distinct value.
     */
    private static final int REQUEST_EDIT_GUEST = 12345;
    private static final int REQUEST_EDIT_ASSISTANT = 77777;
    private static final int REQUEST_EDIT_SERVICES = 78374;

    @Bean
    ClubServiceClient service;

    @ViewById
    Button editAssistantButton;
    @ViewById
    Button editGuestButton;
    @ViewById
    Button editServicesButton;
    @ViewById
    ImageView logoClub;
    @ViewById
    View mServiceProgressView;
    @ViewById
    RelativeLayout parentLayout;
    @ViewById
    Button sendButton;
    @ViewById
    TextViewSFUIDisplayThin textView;

    ClubReservation mService;
    /**
     * Snapshots of the service's guest lists, taken in setupReservationInfo. onActivityResult puts
     * them back after a guest edit that did not return RESULT_OK. Only the lists are copied; the
     * member objects are shared with mService.
     */
    public List<ClubReservationMember> guestMemberList;
    public List<ClubReservationMember> guestExternList;

    /**
     * Stays null if the load failed or has not finished, which makes setupCharacteristicsMembers
     * return without changes.
     */
    List<ServiceCharacteristics> serviceCharacteristics;

    @AfterViews
    void init() {
        parentClubLayout = parentLayout;
        parentClubLogo = logoClub;
        mProgressView = mServiceProgressView;

        // The header is set up before the reservation is read, and no logo is passed.
        setupClubInfo(true, null);

        // Without a detail reservation nothing is loaded, and button visibility and text keep
        // their layout defaults.
        mService = mContext.getCurrentDetailReservation();
        if (mService != null)
            getCharacteristics();
    }

    @Background(id = "getCharacteristics")
    public void getCharacteristics() {
        showProgressDialog(true);

        try {
            // The lookup uses the service id, the selected element, the selected date and the
            // reservation owner. elementSelected and memberReservation are dereferenced, so both
            // must be set on any reservation opened here.
            serviceCharacteristics = service.getCharacteristicsServiceReservation(mService.id, mService.elementSelected.id, mService.dateSelected, mService.memberReservation.idMember);
        } catch (IOException | ClubServiceClient.TimeOutException | ClubServiceClient.ServerDataException cse) {
        }

        // Load failures are ignored above, so the screen still renders, just without
        // characteristics.
        showProgressDialog(false);
        setupReservationInfo();
    }

    @UiThread
    public void setupReservationInfo() {

        if (mService != null) {
            editServicesButton.setVisibility(mService.allowEditAditionals ? View.VISIBLE : View.GONE);
            editAssistantButton.setVisibility(mService.allowEditAssistant ? View.VISIBLE : View.GONE);

            // When the member is a guest in a group reservation, guest and assistant editing are
            // hidden and the send button turns into a refusal. sendButton and removeReservation
            // follow the same isInGroup flag.
            if (mService.isInGroup) {
                editGuestButton.setVisibility(View.GONE);
                editAssistantButton.setVisibility(View.GONE);
                sendButton.setText(getString(R.string.refuse_guest));
            }

            // The copies are retaken on every call, including the call after onActivityResult, so
            // the snapshot holds the lists as they were at the last render.
            if (mService.guestMemberList != null) {
                guestMemberList = new ArrayList<ClubReservationMember>();
                guestMemberList.addAll(mService.guestMemberList);
            }

            if (mService.guestExternList != null) {
                guestExternList = new ArrayList<ClubReservationMember>();
                guestExternList.addAll(mService.guestExternList);
            }

            setupCharacteristicsMembers();

            textView.setText(mService.getLongDescriptor(mContext, getResources(), R.string.reservation_final_text));
        }

    }

    /**
     * Called from every setupReservationInfo and again after an unsuccessful guest edit.
     * initCharacteristicsToGuest and initServicesForOwnerReservation can therefore run on the same
     * objects more than once.
     */
    private void setupCharacteristicsMembers() {
        if (serviceCharacteristics == null || serviceCharacteristics.size() == 0)
            return;

        //Le anado los Services a cada guest
        if (mService.guestExternList != null) {
            for (ClubReservationMember guest : mService.guestExternList) {
                guest.initCharacteristicsToGuest(serviceCharacteristics);
            }
        }

        if (mService.guestMemberList != null) {
            for (ClubReservationMember guest : mService.guestMemberList) {
                guest.initCharacteristicsToGuest(serviceCharacteristics);
            }
        }

        mService.initServicesForOwnerReservation(serviceCharacteristics);
    }

    @Click(R.id.editServicesButton)
    public void editServicesButton() {

        // The services editor opens with PARAM_FROM_EDITION set, and a RESULT_OK reply leads to
        // the success dialog in onActivityResult.
        Intent nextIntent = new Intent(this, ClubReservationGuestServicesActivity_.class);

        nextIntent.putExtra(ClubReservationGuestServicesActivity.PARAM_FROM_EDITION, true);
        startActivityForResult(nextIntent, REQUEST_EDIT_SERVICES);
    }

    @Click(R.id.sendButton)
    public void sendButton() {

        if (mContext == null || mService == null || TextUtils.isEmpty(mService.id))
            return;

        //Alet para confirmar que borrara la reservacion.
        String message = getString(R.string.confirm_delete_reservation);

        // Group guests see the guest-refusal confirmation instead of the deletion text.
        message = mService.isInGroup ? getString(R.string.confirm_delete_guest_reservation) : message;

        showMessageTwoButton(message, R.string.dialog_ok, R.string.dialog_cancel, new AlertMessageDialogFragmentListener() {
            @Override
            public void doButtonPositive() {
                // mService is read when the positive button is tapped, not when the dialog opens.
                removeReservation(mService.idReservation, mService.isInGroup, mService.idGuestReservation);
            }

            @Override
            public void doButtonNegative() {
            }
        });
    }

    /**
     * Removes the stored notification for this reservation id, then calls getLocalNotifications on
     * the shared LocalNotificationManager with the service client and this activity.
     */
    private void deleteLocalNotification() {
        mContext.removeLocalReservationNotification(mService.idReservation);
        LocalNotificationManager localRes = LocalNotificationManager.getInstance();
        localRes.getLocalNotifications(service, this, false);
    }

    @Click(R.id.editGuestButton)
    public void editGuestButton() {
        if (mContext == null || mService == null)
            return;

        Intent nextIntent = new Intent(this, ClubResDetailEditGuestActivity_.class);

        startActivityForResult(nextIntent, REQUEST_EDIT_GUEST);
    }

    @Click(R.id.editAssistantButton)
    public void editAssistantButton() {
        if (mContext == null || mService == null)
            return;

        Intent nextIntent = new Intent(this, ClubResDetailEditAssistantActivity_.class);
        // Stays null when no assistant is selected, so the extra is put as null. Otherwise the
        // editor gets a new list holding the same assistant objects.
        ArrayList assistants = null;
        if (mService.mSelectedAssistant != null) {
            assistants = new ArrayList<>();
            assistants.addAll(mService.mSelectedAssistant);
        }
        nextIntent.putParcelableArrayListExtra("PARAM_TMP_ASSISTANTS", assistants);
        startActivityForResult(nextIntent, REQUEST_EDIT_ASSISTANT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_GUEST:

                // A successful guest edit closes the detail screen. Any other result restores the
                // snapshot lists into mService and re-attaches the characteristics.
                if (resultCode == RESULT_OK) {
                    finish();
                } else {
                    //Actualizo guest data.
                    mService.guestExternList = guestExternList;
                    mService.guestMemberList = guestMemberList;
                    setupCharacteristicsMembers();
                }
                break;
            case REQUEST_EDIT_ASSISTANT:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_EDIT_SERVICES:
                if (resultCode == RESULT_OK) {
                    mIsStateAlreadySaved = false;
                    showMessageOneButton(getString(R.string.success_edit_reservation), R.string.dialog_ok, new AlertMessageDialogFragmentListener() {
                        @Override
                        public void doButtonPositive() {
                            finish();
                        }

                        @Override
                        public void doButtonNegative() {
                        }
                    });
                }
                break;
        }

        // Runs after every result, including those that just called finish, so the views and
        // snapshots are refreshed before the screen closes.
        setupReservationInfo();
    }

    @Background(id = "removeReservation")
    public void removeReservation(String idRes, final boolean refuseGuest, String idGuestReservation) {

        showProgressDialog(true);
        MultiValueMap<String, String> valuesPostMap = new LinkedMultiValueMap<>();
        // IDReserva is always sent. A guest refusal adds the refusal action and
        // IDReservaGeneralInvitado; a removal adds the removal action and the current member's
        // IDSocio.
        valuesPostMap.add("IDReserva", idRes);

        if (refuseGuest) {
            valuesPostMap.add("action", serverRemoveGuestReservaton);
            valuesPostMap.add("IDReservaGeneralInvitado", idGuestReservation);
        } else {
            valuesPostMap.add("action", serverRemoveReservaton);

            ClubMember member = mContext.getMemberInfo(null);
            valuesPostMap.add("IDSocio", member.idMember);
        }

        try {

            ClubServerResponse response = service.sendPostAction(this, valuesPostMap);
            String message = response.message;
            // A dialog whose OK finishes the screen appears only when the server returns a
            // non-null message. With no message, the screen stays open and only the progress view
            // is hidden.
            if (message != null)
                showMessageOneButton(message, R.string.dialog_ok, new AlertMessageDialogFragmentListener() {
                    @Override
                    public void doButtonPositive() {

                        //Le borramos el local notification.
                        if (!refuseGuest) {
                            deleteLocalNotification();
                        }

                        finish();
                    }

                    @Override
                    public void doButtonNegative() {

                    }
                });
        } catch (IOException | ClubServiceClient.TimeOutException cse) {
            showDialogResponse(getString(R.string.conection_error));
        } catch (ClubServiceClient.ServerDataException cse) {
            showDialogResponse(cse.getMessage());
        }
        // Runs on every path, after any dialog has been requested.
        showProgressDialog(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels an in-flight removal request and interrupts it.
        BackgroundExecutor.cancelAll("removeReservation", true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        BackgroundExecutor.cancelAll("removeReservation", true);
    }

}
