/*
 * Wires up ClubHistoryDiagnosicActivity as a concrete activity. onCreate sets the service and
 * registers this instance for view-change callbacks; the following setContentView fires
 * onViewChanged, which binds the views and the refresh click and then calls init. The overrides of
 * showProgressDialog, showDialogResponse, showToastMesagge and setAdapter run the parent code
 * through UiThreadExecutor, and getHistoryDiagnosic runs it through BackgroundExecutor under the
 * id the parent cancels. IntentBuilder_ builds the Intent that starts this activity from a context
 * or from either kind of fragment.
 */
package clubs.zerotwo.com.miclubapp.activities.diagnosic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubHistoryDiagnosicActivity_
    extends ClubHistoryDiagnosicActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this listener to this instance's notifier. The
        // previous notifier is restored afterwards so an outer one keeps working.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout triggers notifyViewChanged, then onViewChanged, then init. By then
        // init_ has already set service, so init can start the request.
        setContentView(R.layout.activity_club_diagnosic_history);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the type the caller assigns to decides T.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        service = ClubServiceClient_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so the views are rebound whichever
        // overload is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubHistoryDiagnosicActivity_.IntentBuilder_ intent(Context context) {
        return new ClubHistoryDiagnosicActivity_.IntentBuilder_(context);
    }

    public static ClubHistoryDiagnosicActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClubHistoryDiagnosicActivity_.IntentBuilder_(fragment);
    }

    public static ClubHistoryDiagnosicActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClubHistoryDiagnosicActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id; only the refresh view is checked
        // before use.
        parentLayout = hasViews.internalFindViewById(R.id.parentLayout);
        mServiceProgressView = hasViews.internalFindViewById(R.id.mServiceProgressView);
        listView = hasViews.internalFindViewById(R.id.listView);
        textLabel = hasViews.internalFindViewById(R.id.textLabel);
        View view_refresh = hasViews.internalFindViewById(R.id.refresh);
        if (view_refresh!= null) {
            view_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubHistoryDiagnosicActivity_.this.refresh();
                }

            });
        }
        // Called last so that init sees every view field already bound.
        init();
    }

    @Override
    public void showProgressDialog(final boolean status) {
        // Hands the parent call to the main thread with no delay, so background code such as
        // getHistoryDiagnosic can call it safely with respect to the views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubHistoryDiagnosicActivity_.super.showProgressDialog(status);
            }



        }, 0L);
    }

    @Override
    protected void showDialogResponse(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubHistoryDiagnosicActivity_.super.showDialogResponse(message);
            }



        }, 0L);
    }

    @Override
    protected void showToastMesagge(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubHistoryDiagnosicActivity_.super.showToastMesagge(message);
            }



        }, 0L);
    }

    @Override
    public void setAdapter() {
        // The same main-thread hand-off is how the background request's closing setAdapter call
        // reaches the list and label.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubHistoryDiagnosicActivity_.super.setAdapter();
            }



        }, 0L);
    }

    @Override
    public void getHistoryDiagnosic() {
        // This task id is the one cancelled in onStop and onDestroy, so leaving the screen stops a
        // pending request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getHistoryDiagnosic", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubHistoryDiagnosicActivity_ .super.getHistoryDiagnosic();
                } catch (Throwable e) {
                    // Any throwable from the request goes to the default uncaught exception
                    // handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }



        });
    }

    /**
     * Builds the Intent for this activity and keeps the fragment it was created from, so a result
     * can be returned to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClubHistoryDiagnosicActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClubHistoryDiagnosicActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, while the fragment itself is kept so
            // that results are delivered to it.
            super(fragment.getActivity(), ClubHistoryDiagnosicActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClubHistoryDiagnosicActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target order: support fragment, then platform fragment, then an Activity
            // context. This order ensures onActivityResult reaches whoever built the intent.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the activity is
                        // started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
