/*
 * Builds a header and a column of checkboxes for each characteristic of the member being edited.
 * The member comes from the detail reservation when PARAM_FROM_EDITION is set, and from the flow's
 * current reservation otherwise. Ticks only change the per-characteristic sets in mChecked.
 * saveButton checks every characteristic on a trial copy and writes to the real ones only when all
 * pass, so a refused save leaves the member as it was.
 */
package clubs.zerotwo.com.miclubapp.activities.reservations.services;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubesActivity;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristicValue;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Lets the member being edited (ClubReservation.getCurrentGuestToEditServices) tick the values of
 * each characteristic. The member changes only when a valid choice is saved.
 */
@EActivity(R.layout.activity_club_reservation_services_selection)
public class ClubReservationGuestServicesSelectionActivity extends ClubesActivity {

	public static final String PARAM_FROM_EDITION = "PARAM_FROM_EDITION";

	@ViewById
	RelativeLayout parentLayout;
	@ViewById
	View mServiceProgressView;
	@ViewById
	TextView textView;
	@ViewById
	LinearLayout listValues;

	ClubReservationMember mMember;
	// Valores marcados de cada caracteristica, aun sin guardar.
	Map<ServiceCharacteristics, Set<ServiceCharacteristicValue>> mChecked = new LinkedHashMap<>();

	@AfterViews
	void init() {
		parentClubLayout = parentLayout;
		mProgressView = mServiceProgressView;
		setupClubInfo(true, null);

		ClubReservation reservation = getIntent().getBooleanExtra(PARAM_FROM_EDITION, false)
				? mContext.getCurrentDetailReservation()
				: mContext.getCurrentReservation() != null ? mContext.getCurrentReservation().getService() : null;
		mMember = reservation != null ? reservation.getCurrentGuestToEditServices() : null;
		// With no reservation or no member to edit, init stops early; save then finds mChecked
		// empty and returns RESULT_OK at once.
		if (mMember == null || mMember.serviceCharacteristics == null)
			return;

		textView.setText(mMember.memberName);
		for (ServiceCharacteristics characteristic : mMember.serviceCharacteristics) {
			TextView header = new TextView(this);
			header.setText(characteristic.getHeaderName(getString(R.string.reservation_max_label)));
			listValues.addView(header);

			// Seeded from the current selection; HashSet lookups rely on the value's equals and
			// hashCode.
			final Set<ServiceCharacteristicValue> checked = new HashSet<>();
			if (characteristic.valueSelected != null)
				checked.addAll(characteristic.valueSelected);
			mChecked.put(characteristic, checked);
			if (characteristic.values == null)
				continue;
			for (final ServiceCharacteristicValue value : characteristic.values) {
				CheckBox box = new CheckBox(this);
				// The label is the name, two spaces and the cost, so a value Towel costing 5 reads
				// "Towel  $5".
				box.setText(value.name + "  $" + value.valuecost);
				box.setChecked(checked.contains(value));
				// A tick only edits this characteristic's set; the member's selection stays
				// untouched until save.
				box.setOnCheckedChangeListener((button, isChecked) -> {
					if (isChecked)
						checked.add(value);
					else
						checked.remove(value);
				});
				listValues.addView(box);
			}
		}
	}

	@Click
	void saveButton() {
		Map<ServiceCharacteristics, List<ServiceCharacteristicValue>> chosen = new LinkedHashMap<>();
		for (Map.Entry<ServiceCharacteristics, Set<ServiceCharacteristicValue>> entry : mChecked.entrySet()) {
			ServiceCharacteristics characteristic = entry.getKey();
			// Se prueba la eleccion en una copia, en el orden de los valores.
			ServiceCharacteristics trial = new ServiceCharacteristics(characteristic.id, characteristic.name,
					characteristic.type, characteristic.required, characteristic.maxSelection, characteristic.values);
			trial.valueSelected = new ArrayList<>();
			for (ServiceCharacteristicValue value : characteristic.values) {
				if (entry.getValue().contains(value))
					trial.valueSelected.add(value);
			}
			// Checks run in characteristic order, kept by the LinkedHashMap, and stop at the first
			// failure with its dialog.
			if (trial.isRequired() && trial.valueSelected.isEmpty()) {
				showDialogResponse(getString(R.string.required_characteristic, characteristic.name));
				return;
			}
			// Both the limit test and the limit shown in the message come from
			// ServiceCharacteristics itself.
			if (!trial.maximunAllowedFields()) {
				showDialogResponse(getString(R.string.maximum_characteristic, characteristic.name, trial.getMaxSelection()));
				return;
			}
			chosen.put(characteristic, trial.valueSelected);
		}

		// Second pass: reached only when every characteristic passed, so they all change together.
		for (Map.Entry<ServiceCharacteristics, List<ServiceCharacteristicValue>> entry : chosen.entrySet()) {
			entry.getKey().valueSelected = entry.getValue();
			// The description is built after valueSelected is replaced, so it reads the new picks.
			entry.getKey().valueSelectedString = entry.getKey().getCharacteristicsDesc();
		}
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}
}
