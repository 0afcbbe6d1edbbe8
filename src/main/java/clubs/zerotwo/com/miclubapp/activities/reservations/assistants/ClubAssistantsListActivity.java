/*
 * Shows a list of reservation assistants passed in through the launching intent and returns the
 * one the user picks to the caller as an activity result. init wires the base-class layout and
 * progress fields, reads the list and the waiting-list flag, then builds the adapter. A tap on an
 * available row and the adapter's cell callback both end in setAssistantActivity, which writes the
 * choice back into the launching intent and finishes. The list is saved and restored across
 * instance-state changes under VALUES_PARAM, the same key used for input and output.
 */
package clubs.zerotwo.com.miclubapp.activities.reservations.assistants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubesActivity;
import clubs.zerotwo.com.miclubapp.adapters.ClubListAdapter;
import clubs.zerotwo.com.miclubapp.adapters.ClubListAssistantsAdapter;
import clubs.zerotwo.com.miclubapp.adapters.ClubListSectionListener;
import clubs.zerotwo.com.miclubapp.fontedViews.TextViewSFUIDisplayThin;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant.ClubReservationAssistant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_club_list_image_result)
public class ClubAssistantsListActivity extends ClubesActivity {

	/**
	 * One key serves three roles: the incoming list, the single assistant returned as the result,
	 * and the list kept in saved state.
	 */
	public static final String VALUES_PARAM = "VALUES_PARAM";
	public static final String WAITING_LIST = "WAITING_LIST";
	public static final String ALLOW_WAITING_LIST = "ALLOW_WAITING_LIST";
	/**
	 * Carries the chosen position as a decimal string, so position 3 is returned as "3".
	 */
	public static final String PARAM_ID_FOR_RESULT = "PARAM_ID_FOR_RESULT";
	@ViewById
	RelativeLayout parentLayout;
	@ViewById
	ImageView logoClub;
	@ViewById
	ListView listView;
	@ViewById
	TextViewSFUIDisplayThin textView;
	ArrayList<ClubReservationAssistant> mAssistants;
	ClubListAdapter mAdapter;
	@ViewById
	View mServiceProgressView;
	boolean showTitle;
	boolean allowWaitingList;

	@AfterViews
	void init() {
		// These are assigned before setupClubInfo is called, so the base-class fields already hold
		// this layout's views when it runs.
		parentClubLayout = parentLayout;
		parentClubLogo = logoClub;
		mProgressView = mServiceProgressView;
		setupClubInfo(true, null);
		// Null when the extra is absent; the click listener and setListAdapter both check for null
		// before using it.
		mAssistants = getIntent().getParcelableArrayListExtra(VALUES_PARAM);
		// Defaults to false when the caller omits the flag; the value is only passed on to the
		// adapter.
		allowWaitingList = getIntent().getBooleanExtra(ALLOW_WAITING_LIST, false);
		textView.setText(getString(R.string.reservation_element_mesage));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAssistants != null) {
					ClubReservationAssistant assistant = mAssistants.get(position);
					// Null or unavailable rows ignore taps, and this path always reports a
					// waiting-list value of false.
					if(null!=assistant && assistant.isAvalaible()){
						setAssistantActivity(position,false);
					}
				}
			}
		});
		setListAdapter();
	}

	private void setAssistantActivity(int Position, boolean bWaitingList) {
		// The launching intent is reused as the result, so the caller gets its own extras back,
		// with VALUES_PARAM replaced by the single chosen assistant.
		Intent returnIntent = getIntent();
		returnIntent.putExtra(VALUES_PARAM, mAssistants.get(Position));
		returnIntent.putExtra(PARAM_ID_FOR_RESULT, "" + Position);
		returnIntent.putExtra(WAITING_LIST, bWaitingList);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@UiThread
	public void setListAdapter() {
		if (mAssistants == null) {
			listView.setAdapter(null);
		} else {
			mAdapter = new ClubListAssistantsAdapter(ClubAssistantsListActivity.this, mAssistants, colorClub, R.layout.item_circularimage_cell,allowWaitingList);
			mAdapter.setListener(new ClubListSectionListener() {
				@Override
				public void onClickCell(int a_section)
				{
					// The adapter's cell callback returns the same position with WAITING_LIST set
					// to true, and it skips the availability check that row taps apply.
					setAssistantActivity(a_section,true);
				}

				@Override
				public void onClickCellParent(int a_section) {
				}

				@Override
				public void onClickCellButton2(int a_section) {}

				@Override
				public void onClickCellImageParent(int i) {
					ClubReservationAssistant member = mAssistants.get(i);
					// The photo detail opens only when the assistant has a non-empty photo value.
					if(!TextUtils.isEmpty(member.photo)){
						startIntentPhotoDetail(member.photo);
					}
				}
			});
			listView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(VALUES_PARAM, mAssistants);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the list that init read from the intent with the saved one.
		mAssistants = savedInstanceState.getParcelableArrayList(VALUES_PARAM);
	}

}
