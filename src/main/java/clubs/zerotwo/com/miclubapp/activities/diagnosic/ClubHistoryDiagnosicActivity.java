/*
 * Shows the signed-in member's diagnostic history as a list. Once the views exist, init links the
 * layout and progress view to the base activity, loads the member and starts getHistoryDiagnosic.
 * That method runs off the main thread, asks the service for the history, then calls setAdapter on
 * the UI thread, which reads the list and last-update date from mContext and binds them. The
 * refresh click repeats this path, and onStop and onDestroy cancel pending runs through the shared
 * task id "getHistoryDiagnosic".
 */
package clubs.zerotwo.com.miclubapp.activities.diagnosic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubesActivity;
import clubs.zerotwo.com.miclubapp.adapters.ClubListAdapter;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.diagnosic.ClubHistoryDiagnosic;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_club_diagnosic_history)
public class ClubHistoryDiagnosicActivity extends ClubesActivity {

    @Bean
    ClubServiceClient service;

    @ViewById
    TextView textLabel;
    @ViewById
    ListView listView;
    @ViewById
    View mServiceProgressView;
    @ViewById
    RelativeLayout parentLayout;

    List<ClubHistoryDiagnosic> historyDiagnosic;
    ClubListAdapter mListAdapter;
    ClubMember mMember;

    @AfterViews
    void init(){
        // The base activity's progress and layout handling use these fields, so they are set
        // before setupClubInfo and before any progress call.
        parentClubLayout = parentLayout;
        mProgressView = mServiceProgressView;
        setupClubInfo(true,null);
        mMember = mContext.getMemberInfo(null);

        getHistoryDiagnosic();
    }

    @Background(id="getHistoryDiagnosic")
    public void getHistoryDiagnosic(){

        // With no member there is nothing to request, and the progress view is never shown.
        if (mMember == null)
            return;

        showProgressDialog(true);
        try {
            // The value this call returns is not used here; setAdapter reads the list back from
            // mContext instead.
            service.getDiagnosicHistory(mMember.idMember);
        } catch (IOException |ClubServiceClient.TimeOutException|ClubServiceClient.ServerDataException e) {
            // After a connection error setAdapter still runs, so the progress view is hidden and
            // whatever list mContext already holds is shown.
            showDialogResponse(getString(R.string.conection_error));
        }
        setAdapter();
    }

    @UiThread
    public void setAdapter(){
        // Hidden before the early returns, so a missing member or list never leaves the progress
        // view on screen.
        showProgressDialog(false);

        if (mMember == null)
            return;

        historyDiagnosic = mContext.getDiagnosicHistory();
        if (historyDiagnosic == null)
            return;

        String lastUpdate = mContext.getDiagnosicHistoryLastDate();
        // A null or empty date leaves the label text as it was.
        if (!TextUtils.isEmpty(lastUpdate))
            textLabel.setText(String.format(getString(R.string.reminders_text), lastUpdate));

        listView.setVisibility(View.VISIBLE);
        mListAdapter = new ClubListAdapter(this, historyDiagnosic,colorClub, R.layout.item_diagnosic_history_cell);
        listView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
    }

    @Click
    public void refresh(){
        getHistoryDiagnosic();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued or running tasks with the id from the @Background annotation; true lets a
        // running task be interrupted.
        BackgroundExecutor.cancelAll("getHistoryDiagnosic", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BackgroundExecutor.cancelAll("getHistoryDiagnosic", true);
    }
}
