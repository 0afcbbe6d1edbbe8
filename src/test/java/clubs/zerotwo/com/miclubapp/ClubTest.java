package clubs.zerotwo.com.miclubapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test starts as the app would: server stand-in running, member stored, current reservations
 * in place (StartApp.prepare).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubTest {

    protected ClubContext context;

    @Before
    public void prepare() throws Exception {
        ShadowAlertDialog.reset();
        context = StartApp.prepare();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The message of the next dialog that shows, or null when none does. */
    protected static String dialogMessage() throws InterruptedException {
        AlertDialog dialog = nextDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button of the next dialog that shows, and gives its message. */
    protected static String press(int button) throws InterruptedException {
        AlertDialog dialog = nextDialog();
        dialog.getButton(button).performClick();
        StartApp.waitUntil(() -> false, 100);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static AlertDialog nextDialog() throws InterruptedException {
        StartApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }
}
