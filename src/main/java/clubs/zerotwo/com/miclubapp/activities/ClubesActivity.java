/*
 * Base activity that each club screen extends. Subclasses point parentClubLayout, parentClubLogo
 * and mProgressView at their own views, then call setupClubInfo. The dialog helpers check
 * mIsStateAlreadySaved, which onSaveInstanceState sets and onResume clears, so a background result
 * arriving after the state is saved is dropped rather than shown. postEditAndFinish is the shared
 * end of the edit screens' background posts.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import clubs.zerotwo.com.miclubapp.ClubContext;
import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.dialogs.AlertMessageDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.ColorRes;
import org.springframework.util.MultiValueMap;

/**
 * Base of every club screen: the club's look, the progress view and the dialogs.
 */
@EActivity
public abstract class ClubesActivity extends Activity {

    protected ClubContext mContext;

    // Cada pantalla apunta estos campos a sus vistas.
    protected ViewGroup parentClubLayout;
    protected ImageView parentClubLogo;
    protected View mProgressView;

    @ColorRes(R.color.club_color)
    protected int colorClub;

    // true despues de onSaveInstanceState: no se muestran dialogos.
    protected boolean mIsStateAlreadySaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts to ClubContext, so the app's Application class must be ClubContext or every screen
        // fails here.
        mContext = (ClubContext) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsStateAlreadySaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsStateAlreadySaved = true;
    }

    /**
     * Club colour on parentClubLayout; the logo URL, or the placeholder logo, in parentClubLogo.
     * Views not bound yet are skipped.
     */
    protected void setupClubInfo(boolean showLogo, String logo) {
        if (parentClubLayout != null)
            parentClubLayout.setBackgroundColor(colorClub);
        // Without a logo view, only the colour is applied.
        if (parentClubLogo == null)
            return;
        parentClubLogo.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        // A null or empty URL shows the placeholder; otherwise Picasso shows the placeholder until
        // the image arrives.
        if (TextUtils.isEmpty(logo))
            parentClubLogo.setImageResource(R.drawable.club_logo_placeholder);
        else
            Picasso.with(this).load(logo).placeholder(R.drawable.club_logo_placeholder).into(parentClubLogo);
    }

    @UiThread
    public void showProgressDialog(boolean status) {
        if (mProgressView != null)
            mProgressView.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @UiThread
    protected void showDialogResponse(String message) {
        if (mIsStateAlreadySaved || isFinishing())
            return;
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.dialog_ok, null).show();
    }

    @UiThread
    protected void showToastMesagge(String message) {
        // Toasts skip the saved-state check that the dialogs use.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @UiThread
    public void showMessageOneButton(String message, int positiveText, AlertMessageDialogFragmentListener listener) {
        if (mIsStateAlreadySaved || isFinishing())
            return;
        // Not cancelable, so the only way out is the positive button, which calls the listener.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> listener.doButtonPositive()).show();
    }

    @UiThread
    public void showMessageTwoButton(String message, int positiveText, int negativeText, AlertMessageDialogFragmentListener listener) {
        if (mIsStateAlreadySaved || isFinishing())
            return;
        // Cancelable: dismissing with back calls neither listener method.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> listener.doButtonPositive())
                .setNegativeButton(negativeText, (dialog, which) -> listener.doButtonNegative()).show();
    }

    /**
     * Posts an editor's change from its background method: success returns RESULT_OK and ends the
     * screen; otherwise the error is shown and the screen stays.
     */
    protected void postEditAndFinish(ClubServiceClient service, MultiValueMap<String, String> parameters) {
        try {
            // Runs on the caller's background thread; on success the intent that opened this
            // screen is returned as the result.
            service.sendPostAction(this, parameters);
            setResult(RESULT_OK, getIntent());
            finish();
        } catch (IOException | ClubServiceClient.TimeOutException e) {
            showDialogResponse(getString(R.string.conection_error));
        } catch (ClubServiceClient.ServerDataException e) {
            showDialogResponse(e.getMessage());
        }
        // Hidden after success and after each caught error alike.
        showProgressDialog(false);
    }

    // Abre la foto en el visor del sistema.
    public void startIntentPhotoDetail(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        startActivity(intent);
    }
}
