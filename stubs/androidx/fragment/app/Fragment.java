// Stand-in for androidx.fragment's Fragment (androidx is not served here): only what the
// project's code calls. This part of the app has no fragments of its own.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

public class Fragment {

    Activity mActivity;

    public Activity getActivity() {
        return mActivity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
