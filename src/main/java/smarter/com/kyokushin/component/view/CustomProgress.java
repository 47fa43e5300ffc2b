/*
 * Keeps at most one ProgressDialog in a single shared instance. showProgress first dismisses any
 * open dialog, then builds and shows a new one for the given context; hideProgress dismisses it
 * and clears the reference, so a second call does nothing.
 */
package smarter.com.kyokushin.component.view;

import android.app.ProgressDialog;
import android.content.Context;

// The app's one progress dialog; showing a new one closes the previous.
public class CustomProgress {

    private static final CustomProgress instance = new CustomProgress();
    private ProgressDialog dialog;

    public static CustomProgress getInstance() {
        return instance;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        hideProgress();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
