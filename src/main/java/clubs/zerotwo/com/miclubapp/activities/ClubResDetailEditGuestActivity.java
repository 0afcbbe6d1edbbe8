/*
 * Edits the guests of the detail reservation held in ClubContext. Member guests and external
 * guests are two lists on that reservation, changed directly as the user taps or adds. The guests
 * field is a merged copy for display, rebuilt by refreshGuests after each change. sendGuests then
 * posts both lists as one parameter in the background and finishes through postEditAndFinish.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.adapters.ClubListAdapter;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.GuestParam;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Edits the guests of the detail's reservation in place: a tap removes one, the name field adds an
 * external guest, send posts them. The detail puts its copies back when the result is not OK.
 */
@EActivity(R.layout.activity_club_res_detail_edit_guest)
public class ClubResDetailEditGuestActivity extends ClubesActivity {

    @StringRes(R.string.server_edit_guests_reservation)
    String serverEditGuests;

    @Bean
    ClubServiceClient service;

    @ViewById
    RelativeLayout parentLayout;
    @ViewById
    View mServiceProgressView;
    @ViewById
    ListView listView;
    @ViewById
    EditText guestName;

    ClubReservation mService;
    // Invitados socios y luego externos, como se muestran.
    List<ClubReservationMember> guests = new ArrayList<>();
    ClubListAdapter mAdapter;

    @AfterViews
    void init() {
        parentClubLayout = parentLayout;
        mProgressView = mServiceProgressView;
        setupClubInfo(true, null);

        mService = mContext.getCurrentDetailReservation();
        if (mService == null)
            return;
        // Null lists become empty ones, so the remove, add and refresh steps below never meet
        // null.
        if (mService.guestMemberList == null)
            mService.guestMemberList = new ArrayList<>();
        if (mService.guestExternList == null)
            mService.guestExternList = new ArrayList<>();

        // The adapter keeps this very list object, so refreshGuests refills it in place instead of
        // replacing it.
        mAdapter = new ClubListAdapter(this, guests, colorClub, R.layout.item_list_cell);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ClubReservationMember guest = guests.get(position);
            // List.remove matches by equals; a guest not found among the member guests is removed
            // from the external list instead.
            if (!mService.guestMemberList.remove(guest))
                mService.guestExternList.remove(guest);
            refreshGuests();
        });
        refreshGuests();
    }

    void refreshGuests() {
        guests.clear();
        guests.addAll(mService.guestMemberList);
        guests.addAll(mService.guestExternList);
        mAdapter.notifyDataSetChanged();
    }

    @Click
    void addGuestButton() {
        // Surrounding spaces are trimmed, so a name made only of spaces counts as empty and is
        // refused with a dialog.
        String name = guestName.getText().toString().trim();
        if (name.isEmpty()) {
            showDialogResponse(getString(R.string.empty_guest_name));
            return;
        }
        mService.guestExternList.add(new ClubReservationMember(name));
        guestName.setText("");
        refreshGuests();
    }

    @Click
    void sendButton() {
        if (mService != null)
            sendGuests();
    }

    @Background(id = "sendGuests")
    void sendGuests() {
        // Posted to the UI thread because this method runs in the background; postEditAndFinish
        // hides it again.
        showProgressDialog(true);
        MultiValueMap<String, String> parameters = new LinkedMultiValueMap<>();
        parameters.add("action", serverEditGuests);
        parameters.add("IDReserva", mService.idReservation);
        // The member id comes from the member stored at login.
        parameters.add("IDSocio", mContext.getMemberInfo(null).idMember);

        List<GuestParam> guestParams = new ArrayList<>();
        // External guests are sent before member guests, the reverse of the order on screen.
        for (List<ClubReservationMember> list : new List[]{mService.guestExternList, mService.guestMemberList}) {
            for (ClubReservationMember guest : list) {
                guestParams.add(new GuestParam(guest.idReservationGeneral, guest.idMember, guest.memberName, guest.getCharacteristicsToPaint()));
            }
        }
        // The list's toString gives each GuestParam's toString, bracketed and comma-separated, as
        // a single Invitados value.
        parameters.add("Invitados", guestParams.toString());

        postEditAndFinish(service, parameters);
    }
}
