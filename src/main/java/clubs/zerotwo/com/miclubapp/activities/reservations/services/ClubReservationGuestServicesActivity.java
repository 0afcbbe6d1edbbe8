/*
 * Lets the user attach service characteristics to the owner and each guest of a reservation, in
 * one of two modes chosen by PARAM_FROM_EDITION. In edition mode it edits the context's current
 * detail reservation, hides the timer area and posts the edits in setEditServicesGuest. Otherwise
 * it works inside the reservation flow held in mStrategy: it fetches the service's characteristics
 * in the background, seeds each person with them, and the send button advances the flow to its
 * next step. Both modes build the list through setupAdapter, which fills guestList via setAdapter.
 * A row's add-service action opens the selection screen through the shared mService, and a
 * successful return redraws the list.
 */
package clubs.zerotwo.com.miclubapp.activities.reservations.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubTurnRerservationActivity;
import clubs.zerotwo.com.miclubapp.adapters.recyclerAdapter.RecyclerFilterAdapter;
import clubs.zerotwo.com.miclubapp.adapters.recyclerAdapter.holders.ClubReservationGuestServiceHolder;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.ClubServerResponse;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.GuestParam;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationState;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_club_reservation_services)
public class ClubReservationGuestServicesActivity extends ClubTurnRerservationActivity {

	public static String PARAM_FROM_EDITION = "PARAM_FROM_EDITION";

	@ViewById
	View mServiceProgressView;
	@ViewById
	RelativeLayout parentLayout;
	@ViewById
	RecyclerView recyclerGuestList;
	@ViewById
	ViewGroup parentLayoutres;
	@ViewById
	TextView timerTextView;
	@StringRes(R.string.server_edit_services_guest_reservation)
	String serverActionEditServices;
	/**
	 * Set in setAdapter only when the reservation is in a group, and read by setEditServicesGuest,
	 * so setAdapter must have run before the send.
	 */
	String idGeneralReservationMemberGuest;
	ArrayList<ClubReservationMember> guestList;
	ClubReservation mService;
	List<ServiceCharacteristics> serviceCharacteristics;
	RecyclerFilterAdapter<ClubReservationMember, ClubReservationGuestServiceHolder> mAdapter;
	/**
	 * Request code that marks results coming back from the services selection screen.
	 */
	private static final int SELECT_SERVICES = 777771;
	private boolean bFromEdition =false;

	@AfterViews
	void init(){
		parentClubLayout = parentLayout;
		mProgressView = mServiceProgressView;
		setupClubInfo(true,null);
		guestList =  new ArrayList<>();
		bFromEdition = getIntent().getBooleanExtra(PARAM_FROM_EDITION,false);
		// Edition mode builds the adapter at once, with no characteristics fetch; if there is no
		// detail reservation, no adapter is created.
		if(bFromEdition){
			mService = mContext.getCurrentDetailReservation();
			if(mService!=null) {
				setupAdapter();
			}
			parentLayoutres.setVisibility(View.GONE);
			// The base-class timer field is cleared here and set to timerTextView in the flow
			// branch, matching whether the timer area is shown.
			mTurnTimerTextView=null;
		}else{
			mStrategy = mContext.getCurrentReservation();
			if(mStrategy!=null){
				mService = mStrategy.getService();
				if (mService != null) {
					// Clears any guest left selected for service editing by an earlier visit.
					mService.setCurrentGuestToEditServices(null);
					getCharacteristics();
				}
			}
			parentLayoutres.setVisibility(View.VISIBLE);
			mTurnTimerTextView=timerTextView;
		}
	}

	@Background(id = "getCharacteristics")
	public void getCharacteristics() {
		// Runs off the UI thread. If the fetch fails, a dialog is shown, serviceCharacteristics
		// keeps its previous value (null on the first call), and the list is still built.
		showProgressDialog(true);
		try {

			serviceCharacteristics = service.getCharacteristicsServiceReservation(mService.id, mService.elementSelected.id,
					mService.dateSelected,
					mService.memberReservation.idMember);

		} catch (IOException | ClubServiceClient.TimeOutException e) {
			showDialogResponse(getString(R.string.conection_error));
		} catch (ClubServiceClient.ServerDataException e) {
			showDialogResponse(e.getMessage());
		}
		showProgressDialog(false);
		// setupAdapter is a UI-thread method, so this call from the background is posted to the UI
		// thread.
		setupAdapter();
	}

	@UiThread
	public void setAdapter(){
		// guestList is the same instance handed to the adapter, so it is cleared and refilled in
		// place rather than replaced.
		if(mAdapter!=null) {
			if(guestList!=null) {
				guestList.clear();
			}
			if(bFromEdition){
				// Edition order is the owner's service entry first, then external guests, then
				// member guests; a group reservation lists only the owner.
				guestList.add(  mService.serviceMemberReservation);
				if(!mService.isInGroup) {
					if (mService.guestExternList != null) {
						guestList.addAll(mService.guestExternList);
					}
					if (mService.guestMemberList != null) {
						guestList.addAll(mService.guestMemberList);

					}
				}else{
					if (mService.guestMemberList != null) {
						// Only the last member's id survives the loop, so guest members with ids
						// "A" then "B" leave "B".
						for (ClubReservationMember member : mService.guestMemberList) {
							idGeneralReservationMemberGuest= member.idReservationGeneral;
						}
					}
				}

			}else{
				// The owner entry is built from the fetched characteristics, then each external
				// guest and each member guest is seeded with the same characteristics and added in
				// that order.
				guestList.add(  mService.initServicesForOwnerReservation(serviceCharacteristics));
				if (mService.guestExternList != null) {
					for (ClubReservationMember member : mService.guestExternList) {
						member.initCharacteristicsToGuest(serviceCharacteristics);
						guestList.add(member);
					}

				}
				if (mService.guestMemberList != null) {
					for (ClubReservationMember member : mService.guestMemberList) {
						member.initCharacteristicsToGuest(serviceCharacteristics);
						guestList.add(member);
					}
				}
			}

			mAdapter.notifyDataSetChanged();

		}
	}

	@UiThread
	public void setupAdapter() {
		// A new adapter is created on each call; its rows are drawn from guestList and the holder
		// gets the club color and the decimal display flag.
		mAdapter = new RecyclerFilterAdapter<ClubReservationMember, ClubReservationGuestServiceHolder>(guestList,
				R.layout.item_services_guest_reservation_cell, ClubReservationGuestServiceHolder.class) {
			@Override
			protected void populateViewHolder(ClubReservationGuestServiceHolder viewHolder, ClubReservationMember model,
											  int position) {
				viewHolder.setData(
						ClubReservationGuestServicesActivity.this,
						colorClub,mService.bAllowShowDecimal,
						model, new ClubReservationGuestServiceHolder.OnItemListener() {
							@Override
							public void onItemAddService(ClubReservationMember model) {
								// The tapped guest is stored on the shared mService before the
								// selection screen starts. The intent carries only the mode flag,
								// not the guest.
								mService.setCurrentGuestToEditServices(model);
								Intent i = new Intent(ClubReservationGuestServicesActivity.this,
										ClubReservationGuestServicesSelectionActivity_.class);
								i.putExtra(ClubReservationGuestServicesSelectionActivity.PARAM_FROM_EDITION, bFromEdition);
								startActivityForResult(i, SELECT_SERVICES);


							}
						});
			}
		};
		recyclerGuestList.setAdapter(mAdapter);
		setAdapter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK &&
				requestCode == SELECT_SERVICES) {
			// Only RESULT_OK for SELECT_SERVICES redraws the rows, and it does so from the
			// existing models without rebuilding guestList.
			mAdapter.notifyDataSetChanged();
		}
	}
	@Click
	public void sendButton(){
		if(bFromEdition){
			setEditServicesGuest();
		}else{
			nextStep(ClubReservationState.SERVICES_GUESTS_FILLING.toString());
		}
	}

	@Background(id = "setEditServicesGuest")
	public void setEditServicesGuest() {
		showProgressDialog(true);
		try {

			MultiValueMap<String, String> parameters = new LinkedMultiValueMap<>();
			parameters.add("action", serverActionEditServices);
			// IDReserva is added only when the reservation id is non-empty.
			if(!TextUtils.isEmpty(mService.idReservation)){
				parameters.add("IDReserva", mService.idReservation);
			}
			List<GuestParam> guestParams = new ArrayList<>();
			if(!mService.isInGroup) {
				// Outside a group, IDReservaGeneralInvitado is sent empty, and the owner's
				// characteristics go in AdicionalesSocio when present. Each guest is sent with its
				// own general reservation id.
				parameters.add("IDReservaGeneralInvitado","");

				if (mService.serviceMemberReservation != null && mService.serviceMemberReservation.serviceCharacteristics != null) {
					parameters.add("AdicionalesSocio", mService.serviceMemberReservation.getJsonFormatCharacterists());
				}

					if (mService.guestExternList != null) {
						for (int i = 0; i < mService.guestExternList.size(); i++) {
							ClubReservationMember guest = mService.guestExternList.get(i);
							guestParams.add(new GuestParam(
									guest.idReservationGeneral, guest.idMember,guest.memberName,guest.getCharacteristicsToPaint()
							));
						}
					}
					if (mService.guestMemberList != null) {
						for (int i = 0; i < mService.guestMemberList.size(); i++) {
							ClubReservationMember guest = mService.guestMemberList.get(i);
							guestParams.add(
									new GuestParam(
											guest.idReservationGeneral, guest.idMember,guest.memberName,guest.getCharacteristicsToPaint()
									)
							);
						}
					}

			}else {
				// In a group, only the owner's entry is sent as a guest, tagged with the id
				// captured in setAdapter.
				if(mService.serviceMemberReservation!=null){
					parameters.add("IDReservaGeneralInvitado",idGeneralReservationMemberGuest);
					guestParams.add(
							new GuestParam(
									idGeneralReservationMemberGuest, mService.serviceMemberReservation.idMember,mService.serviceMemberReservation.memberName,mService.serviceMemberReservation.getCharacteristicsToPaint()
							)
					);
				}
			}
			// An empty list is sent as the literal "[]". Otherwise the list's toString is sent,
			// which joins each GuestParam's toString inside brackets.
			if(guestParams.size()>0) {
				parameters.add("Invitados", guestParams.toString());
			}else{
				parameters.add("Invitados", "[]");
			}
			ClubServerResponse result = service.sendPostAction(this, parameters);
			// A null response shows nothing, and the progress indicator is still hidden below.
			if (result != null) {
				String textMessage = result.message;
				if (result.status) {
					textMessage = getString(R.string.success_edit_reservation);
				}
				// Only success finishes; a refusal's message is shown and the screen stays.
				if(result.status){
					// On success the launching intent is returned with RESULT_OK.
					setResult(Activity.RESULT_OK,getIntent());
					finish();
				}else if(!TextUtils.isEmpty(textMessage)){
					showDialogResponse(textMessage);
				}
			}

		} catch (IOException | ClubServiceClient.TimeOutException e) {
			showDialogResponse(getString(R.string.conection_error));
		} catch (ClubServiceClient.ServerDataException e) {
			showDialogResponse(e.getMessage());
		}
		showProgressDialog(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the mode flag is kept in saved state; guestList and the service are not.
		outState.putBoolean(PARAM_FROM_EDITION,bFromEdition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after init, which has already acted on the value read from the intent.
		bFromEdition = savedInstanceState.getBoolean(PARAM_FROM_EDITION);
	}



}
