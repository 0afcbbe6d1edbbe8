package clubs.zerotwo.com.miclubapp.activities;

import android.app.DatePickerDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.dialogs.DateDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

/**
 * Base of the reservation flow's steps: the strategy that leads them, the member's turn timer and
 * the date helpers.
 */
@EActivity
public abstract class ClubTurnRerservationActivity extends ClubesActivity {

    @Bean
    protected ClubServiceClient service;

    protected ClubReservationStrategy mStrategy;
    protected TextView mTurnTimerTextView;

    Handler turnHandler = new Handler(Looper.getMainLooper());
    Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTurnTimerTextView == null || mStrategy == null || mStrategy.turnExpiration == 0)
                return;
            long left = mStrategy.turnExpiration - Calendar.getInstance().getTimeInMillis();
            if (left <= 0) {
                finish();
                return;
            }
            long seconds = left / 1000;
            mTurnTimerTextView.setText(getString(R.string.reservation_turn_left, seconds / 60, seconds % 60));
            turnHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        turnHandler.removeCallbacks(turnRunnable);
        turnHandler.post(turnRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        turnHandler.removeCallbacks(turnRunnable);
    }

    public void nextStep(String state) {
        mStrategy.nextStep(this, state);
    }

    // Selector de fecha sobre hoy; se permiten dias pasados.
    public void showTimePickerDialogWithBeforeAllow(final DateDialogFragmentListener listener) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> listener.onDateSelected(year, month, day),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    // yyyy-MM-dd con el mes del selector, que cuenta desde 0.
    public String getStringDateFormat(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    /**
     * Millis from now, on the phone's clock moved by offset, to dateHour ("yyyy-MM-dd HH:mm:ss")
     * read in the zone gmt ("-05:00"). Negative once it has passed; 0 when it can't be read.
     */
    public long getMillisDifferenceFromDateHour(String dateHour, String gmt, long offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT" + (gmt == null ? "" : gmt)));
        try {
            long now = Calendar.getInstance().getTimeInMillis() + offset;
            return format.parse(dateHour).getTime() - now;
        } catch (ParseException e) {
            return 0;
        }
    }
}
