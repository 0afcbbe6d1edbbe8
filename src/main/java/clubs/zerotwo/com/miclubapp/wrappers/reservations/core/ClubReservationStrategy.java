package clubs.zerotwo.com.miclubapp.wrappers.reservations.core;

import android.app.Activity;
import android.content.Intent;

import clubs.zerotwo.com.miclubapp.activities.reservations.services.ClubReservationGuestServicesActivity_;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;

/**
 * Leads the reservation in progress from one step of the flow to the next.
 */
public class ClubReservationStrategy {

    public static final String PARAM_STATE = "PARAM_STATE";

    ClubReservation mService;

    // Momento (millis) en que vence el turno del socio; 0 = sin turno.
    public long turnExpiration;

    public ClubReservationStrategy(ClubReservation service) {
        mService = service;
    }

    public ClubReservation getService() {
        return mService;
    }

    /**
     * After the date step the services step opens. The other steps are screens outside this
     * part, so the screen finishes and hands the state to whoever opened it.
     */
    public void nextStep(Activity activity, String state) {
        if (ClubReservationState.ELEMENT_DATE_SELECTION.toString().equals(state)) {
            activity.startActivity(new Intent(activity, ClubReservationGuestServicesActivity_.class));
        } else {
            Intent result = new Intent();
            result.putExtra(PARAM_STATE, state);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
