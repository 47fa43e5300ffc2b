/*
 * Signs a member in with a username and password, or through Facebook, and then moves on to the
 * next screen. login checks the fields and connectivity, sends the credentials, and on status 200
 * parses the body as JSON, copies its fields into the default shared preferences through
 * saveMember, and opens Home. For Facebook, a click starts LoginManager, onActivityResult passes
 * the result to callbackManager, and the callback registered in init fetches the profile with a
 * Graph request, stores the email and picture address, and opens LoginSuccess. init must run first
 * because it creates sharePrefs and callbackManager.
 */
package smarter.com.kyokushin.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.Webview;
import smarter.com.kyokushin.activity.registeration.AccountLoginInfo;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher screen. Logs a member in and stores the member's details in the default preferences
 * for Home and the other screens; also leads to registration, password reset and Facebook login.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and assigned in init; it points at the app-wide default preferences, so other classes
     * can read it once this screen has been created.
     */
    public static SharedPreferences sharePrefs;
    private EditText edtUserName, edtPassword;
    /**
     * Created in init and handed every activity result, which is the only way the Facebook
     * callback gets invoked.
     */
    private CallbackManager callbackManager;

    /**
     * Preference key and login reply key of each string the other screens read.
     */
    private static final String[][] PREF_KEYS = {
            {"given_name", "GivenName"}, {"middle_name", "MiddleName"}, {"family_name", "FamilyName"},
            {"member_code", "MemberCode"}, {"RankCode", "RankCode"}, {"Name", "Name"},
            {"ImageCode", "ImageCode"}, {"Status", "Status"}, {"MembershipNumber", "MembershipNumber"},
            {"CountryImgCode", "CountryImgCode"}, {"PersonCode", "PersonCode"}, {"AddressLine", "AddressLine"},
            {"isBcCode", "BcCode"}, {"isTuatorCode", "TuatorCode"}};

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        init();
    }

    private void init() {
        sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        edtUserName = findViewById(R.id.id_username);
        edtPassword = findViewById(R.id.id_password);
        findViewById(R.id.id_login).setOnClickListener(this);
        findViewById(R.id.id_forgot).setOnClickListener(this);
        findViewById(R.id.id_signup).setOnClickListener(this);
        findViewById(R.id.id_fb_login).setOnClickListener(this);

        // The callback is registered on the LoginManager singleton and bound to this screen's
        // callbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                showMessage("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_login:
                login();
                break;
            case R.id.id_forgot:
                startActivity(new Intent(this, Webview.class));
                break;
            case R.id.id_signup:
                startActivity(new Intent(this, AccountLoginInfo.class));
                break;
            case R.id.id_fb_login:
                // Requests the public profile and email, which getFacebookProfile later reads
                // together with the id, name and picture.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
        }
    }

    private void login() {
        // Only the username is trimmed; the password is sent exactly as typed, so spaces in it
        // count.
        String strUserName = edtUserName.getText().toString().trim();
        String strPassword = edtPassword.getText().toString();
        // If either field is empty, the method stops here and no request is made.
        if (strUserName.length() == 0 || strPassword.length() == 0) {
            showMessage("Enter username and password");
            return;
        }
        if (!Constant.isDeviceOnline(this)) {
            showMessage(getString(R.string.str_networkmessage));
            return;
        }
        Constant.showDialog(this, "Logging in...");
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        service.getLogin(strUserName, strPassword).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constant.dismissDialog();
                try {
                    // On 200 the body is read once as a string and parsed; a body that is not a
                    // JSON object, or lacks a key that saveMember reads, throws JSONException,
                    // which is only printed, so the user stays on this screen with no message.
                    if (response.code() == 200) {
                        saveMember(new JSONObject(response.body().string()));
                        startActivity(new Intent(LoginActivity.this, Home.class));
                        // finish removes the login screen from the back stack, so pressing back in
                        // Home does not return here.
                        finish();
                    } else {
                        // For other statuses, the raw text of the error body becomes the snackbar
                        // message.
                        showMessage(response.errorBody().string());
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                showMessage(getString(R.string.str_networkmessage));
            }
        });
    }

    /**
     * getString and getBoolean throw on a missing key, so a reply that lacks any of these keys
     * aborts before commit and nothing is saved; commit writes synchronously, so Home sees the new
     * values.
     */
    private void saveMember(JSONObject member) throws JSONException {
        SharedPreferences.Editor editor = sharePrefs.edit();
        for (String[] key : PREF_KEYS) {
            // key[0] is the preference name and key[1] the reply field; for example, the pair
            // {"isBcCode", "BcCode"} stores the reply's BcCode string under isBcCode.
            editor.putString(key[0], member.getString(key[1]));
        }
        editor.putBoolean("isBC", member.getBoolean("IsBC"));
        editor.putBoolean("isTuator", member.getBoolean("IsTuator"));
        editor.commit();
    }

    private void getFacebookProfile(AccessToken accessToken) {
        GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // A missing email or picture URL throws before commit, so nothing is stored; a
                    // missing id or name throws after commit, so the values are saved but
                    // LoginSuccess is not opened.
                    String strEmail = object.getString("email");
                    sharePrefs.edit()
                            .putString("fb_email", strEmail)
                            .putString("fb_log_url", object.getJSONObject("picture").getJSONObject("data").getString("url"))
                            .commit();
                    Intent intent = new Intent(LoginActivity.this, LoginSuccess.class);
                    intent.putExtra("ID", object.getString("id"));
                    intent.putExtra("NAME", object.getString("name"));
                    intent.putExtra("EMAIL", strEmail);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).executeAsync();
    }

    /**
     * The snackbar is anchored to the content root, so any callback can use it while this
     * activity's views exist.
     */
    private void showMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Handing every result to callbackManager is what completes a Facebook login; without this
     * line the callback registered in init would never run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
