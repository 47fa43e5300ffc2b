package smarter.com.kyokushin.component.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

// A message with an OK button; type names the case (e.g. "EMPTY").
public class ViewDialog {

    public void showDialog(Activity activity, String msg, String type) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }
}
