/*
 * Lists the dates offered for the current reservation service and shows a countdown on dates that
 * are not yet listable. onCreate takes the member and reservation strategy from mContext and, when
 * the service has an id, runs getDates on a background thread. getDates fetches the dates and the
 * server time, stores the server-minus-phone offset, and then calls setListAdapter on the UI
 * thread. setListAdapter starts a Handler loop that refreshes the countdowns every 100 ms, and the
 * lifecycle methods stop that loop. Tapping a listable date writes it into the service and
 * advances the flow through nextStep.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.adapters.ClubReservationDateListAdapter;
import clubs.zerotwo.com.miclubapp.dialogs.DateDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.ClubServerResponse;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResDate;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResService;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationState;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_club_reservation_dates)
public class ClubReservationDatesActivity extends ClubTurnRerservationActivity {

    /**
     * Key of the intent extra that controls whether parentElement is visible. It is also the key
     * used for the saved-state bundle.
     */
    public static final String PARAM_SHOW_BUTTON_SELECT_ELEMENT = "PARAM_SHOW_BUTTON_SELECT_ELEMENT";

    //ESTO ES SOLO PARA SABER SI TENGO QUE MOSTRAR EL BOTON PARA ANADIR EL ELEMENTO
    private boolean bShowButtonSelectElement;

    @Bean
    ClubServiceClient service;

    @ViewById
    Button filterDate;
    @ViewById
    ListView listView;
    @ViewById
    View mServiceProgressView;
    @ViewById
    ViewGroup parentElement;
    @ViewById
    RelativeLayout parentLayout;

    /**
     * Service of the current reservation strategy. Its id drives getDates, and dateSelected writes
     * the chosen date back into it so that later steps see the choice.
     */
    ClubReservation mService;
    ClubReservationDateListAdapter mAdapter;
    ClubMember member;

    /**
     * Null until a load fills it. The countdown loop changes these objects in place, and the
     * adapter renders those changes.
     */
    List<ClubResDate> dates;

    /**
     * Created on the activity's thread, so timerRunnable runs on the UI thread and can notify the
     * adapter directly.
     */
    Handler timerHandler = new Handler();
    Runnable timerRunnable;

    Calendar serverCal;
    /**
     * Server clock minus phone clock, in milliseconds. It is passed to
     * getMillisDifferenceFromDateHour so the countdowns follow server time rather than the phone's
     * clock.
     */
    long offSetMillisServerPhone;
    /**
     * Must match the format of response.date. A mismatch throws ParseException, which is only
     * logged, and the previous offset stays in use (0 before any successful parse).
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        member = mContext.getMemberInfo(null);
        mStrategy = mContext.getCurrentReservation();

        // Without a strategy onCreate stops here. mService then stays null, so init only sets the
        // visibility of parentElement.
        if (mStrategy != null) {
            mService = mStrategy.getService();
        } else return;

        // With no service id there is nothing to fetch, so only the club header is set up. An
        // empty filter string requests the unfiltered list.
        if (mService != null && !TextUtils.isEmpty(mService.id))
            getDates("");
        else
            setupClubInfo(true, null);
    }

    @AfterViews
    void init() {
        parentClubLayout = parentLayout;
        mProgressView = mServiceProgressView;

        Intent intent = getIntent();
        bShowButtonSelectElement = intent.getBooleanExtra(PARAM_SHOW_BUTTON_SELECT_ELEMENT, false);
        parentElement.setVisibility(bShowButtonSelectElement ? View.VISIBLE : View.GONE);

        // init reads mService, which onCreate has already set by the time the views are bound.
        if (mService != null) {
            setupClubInfo(true, mService.logoReservation);
            filterDate.setVisibility(mService.isAllowButtonSearchDate ? View.VISIBLE : View.GONE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    dateSelected(position);
                }
            });
        }
    }

    @Click(R.id.navigation)
    public void navigateForElement() {
        nextStep(ClubReservationState.NAVIGATION_FOR_ELEMENT_SELECTION.toString());
    }

    @Click(R.id.filterDate)
    public void filterDate() {
        // The chosen date is formatted by getStringDateFormat and passed to getDates as the
        // filter. The reload replaces dates and builds a new adapter.
        showTimePickerDialogWithBeforeAllow(new DateDialogFragmentListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                String filterDate = getStringDateFormat(year, month, day);

                getDates(filterDate);
            }
        });
    }

    /**
     * Taps on dates that are not listable are ignored, so a row that is still counting down cannot
     * be chosen.
     */
    private void dateSelected(int position) {
        if (dates == null || mService == null)
            return;

        ClubResDate date = dates.get(position);
        if (date != null && date.isListableAvailable()) {
            mService.dateSelected = dates.get(position).date;
            nextStep(ClubReservationState.ELEMENT_DATE_SELECTION.toString());
        }
    }

    @Background(id = "getDates")
    public void getDates(String dateFilter) {
        showProgressDialog(true);

        try {
            //Obtengo el offset con respecto a la hora del telefono.
            ClubServerResponse response = service.getDates(mService.id, dateFilter, "", member.idMember);

            // The phone time is read as soon as the response returns, so the request's duration
            // counts against the offset. Example: a server time of 10:00:00.000 becomes
            // 09:59:59.300 after the 700 ms deduction; with the phone at 09:59:58.300, the offset
            // is +1000 ms.
            long timeInMilis = Calendar.getInstance().getTimeInMillis();

            if (response != null && response.data != null && !((List<ClubResService>) response.data).isEmpty()) {
                List<ClubResService> listRes = (List<ClubResService>) response.data;
                // Only the first service entry's dates are used; an empty list counts as no data.
                dates = listRes.get(0).dates;

                String dateServer = response.date;

                serverCal = Calendar.getInstance();
                try {
                    Date serverTimeDate = serverDateFormat.parse(dateServer);

                    serverCal.setTime(serverTimeDate);
                    serverCal.add(Calendar.MILLISECOND, -700); //Siempre le descontamos 700 millis.

                    offSetMillisServerPhone = serverCal.getTimeInMillis() - timeInMilis;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Still null when the server gave no usable data and no earlier load had filled the
            // list.
            if (dates == null) {
                showDialogResponse(getString(R.string.server_not_found));
            }

        } catch (IOException | ClubServiceClient.TimeOutException e) {
            showDialogResponse(getString(R.string.conection_error));
        } catch (ClubServiceClient.ServerDataException cse) {
            showDialogResponse(cse.getMessage());
        }

        // Runs after errors too, so the progress view is hidden and the list matches whatever
        // dates now holds.
        setListAdapter();
    }

    @UiThread
    public void setListAdapter() {
        showProgressDialog(false);

        if (dates == null)
            listView.setAdapter(null);
        else {
            mAdapter = new ClubReservationDateListAdapter(this, dates, colorClub, null);
            listView.setAdapter(mAdapter);

            // Each new adapter restarts the countdown loop, so the loop always notifies the
            // adapter that was just built.
            setupTimeOutClock();
        }
    }

    private void setupTimeOutClock() {
        if (dates == null || mAdapter == null)
            return;

        // Removing the previous runnable keeps only one loop running, even though both
        // setListAdapter and onResume call this method.
        if (timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }

        timerRunnable = new Runnable() {

            @Override
            public void run() {

                // Only dates that are not listable get a countdown. The time left comes from the
                // date and hour joined by a space, the date's GMT value and the server offset.
                for (ClubResDate date : dates) {
                    if (date != null && !date.isListableAvailable()) {
                        String rDate = date.reservationDate;
                        String rHour = date.reservationHour;

                        long totalMillis = getMillisDifferenceFromDateHour(rDate + " " + rHour, date.GMT, offSetMillisServerPhone);

                        // At zero or below, the countdown text is cleared and available is set to
                        // "S".
                        if (totalMillis <= 0) {
                            date.setLeftTime("");
                            date.available = "S";
                        } else {

                            // Example: 93,784,000 ms gives 93784 s, 1563 min, 26 h and 1 day. The
                            // format therefore receives 1 day, 2 h, 3 min and 4 s.
                            int total_seconds = (int) (totalMillis / 1000);

                            int total_minutes = (total_seconds / 60);
                            int total_hours = (total_minutes / 60);
                            int total_days = (total_hours / 24);

                            int res_seconds = total_seconds % 60;
                            int res_minutes = total_minutes % 60;
                            int res_hours = total_hours % 24;

                            date.setLeftTime(String.format(getString(R.string.reservation_clock_countdown), total_days, res_hours, res_minutes, res_seconds));
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();

                // The runnable reposts itself, so it keeps running until a lifecycle method
                // removes it.
                timerHandler.postDelayed(this, 100);
            }
        };

        timerHandler.postDelayed(timerRunnable, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown that onPause stopped. It does nothing if no list has loaded yet.
        setupTimeOutClock();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }

        // Cancels any pending or running getDates task and interrupts it.
        BackgroundExecutor.cancelAll("getDates", true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }

        // The load is also cancelled here, so a request in flight ends once the screen is no
        // longer visible.
        BackgroundExecutor.cancelAll("getDates", true);
    }

    /**
     * Saves the flag so it survives when the activity is recreated.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PARAM_SHOW_BUTTON_SELECT_ELEMENT, bShowButtonSelectElement);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        bShowButtonSelectElement = savedInstanceState.getBoolean(PARAM_SHOW_BUTTON_SELECT_ELEMENT);
    }

}
