/*
 * Shows the signed-in user's profile after login. The Facebook profile picture is filled from the
 * launching intent's "ID" extra, and the name and email labels from its "NAME" and "EMAIL" extras.
 */
package smarter.com.kyokushin.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.widget.ProfilePictureView;

import smarter.com.kyokushin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginSuccess extends AppCompatActivity {
    ProfilePictureView profilePictureView;
     CallbackManager callbackManager;
    String strId,strEmail,strName,strGender,strDOB;
    private TextView tvName, tvEmail, tvGender, tvDob;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets this screen's text views use the custom
        // fonts set up for that library.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_success);
        profilePictureView=(ProfilePictureView) findViewById(R.id.friendProfilePicture);
        tvName = (TextView) findViewById(R.id.id_name);
        tvEmail = (TextView) findViewById(R.id.id_email);
        tvGender = (TextView) findViewById(R.id.id_gender);
        tvDob = (TextView) findViewById(R.id.id_dob);
        // This check only guards against an intent with no extras bundle. If the bundle lacks one
        // of these keys, getStringExtra returns null and that null is passed to the picture view
        // or label.
        if(getIntent().getExtras()!=null) {
            strId = getIntent().getStringExtra("ID");
            strName = getIntent().getStringExtra("NAME");
            strEmail = getIntent().getStringExtra("EMAIL");
            profilePictureView.setProfileId(strId);
            tvName.setText(strName);
            tvEmail.setText(strEmail);
        }

    }
}
