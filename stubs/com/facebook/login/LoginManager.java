// Stand-in for the Facebook SDK's sign-in: signs in the account named by the system property kyokushin.fb.id
// (posted to the main looper), or cancels when it is unset. No Facebook app or web page is opened.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("kyokushin.fb.id");
                if (id == null || id.isEmpty()) target.onCancel();
                else target.onSuccess(new LoginResult(new AccessToken(id)));
            }
        });
    }
}
