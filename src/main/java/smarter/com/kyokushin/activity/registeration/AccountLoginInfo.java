/*
 * Collects a username, password and password confirmation as a registration step. It checks that
 * all three are filled and that the two passwords match, then forwards the trimmed values as
 * intent extras to PhotoActivity. On creation it logs out of any Facebook login session and wires
 * up the back link, the next button and two press-and-hold eye icons that reveal each password
 * field. Text watchers keep each eye icon visible only while its field is non-empty. Going back,
 * by the link or the system button, starts LoginActivity and finishes this screen.
 */
package smarter.com.kyokushin.activity.registeration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.login.LoginActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/* Activity to get login info
 */
public class AccountLoginInfo extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView txtBack;
    private EditText edtUserName, edtPassword, edtConfirmPassword;
    /**
     * Trimmed values captured by getInputValues just before callNextIntent reads them to build the
     * extras.
     */
    String strUserName, strPassword, strConfirmPass;
    private ImageView imgNext, imgPassTog, imgxPassTog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_info);
        init();
    }

    private void init() {
        // Clears any existing Facebook login session before the registration form is shown.
        LoginManager.getInstance().logOut();
        txtBack = findViewById(R.id.id_back);
        imgNext = findViewById(R.id.id_next);
        edtUserName = findViewById(R.id.id_username);
        edtPassword = findViewById(R.id.id_password);
        edtConfirmPassword = findViewById(R.id.id_xpassword);
        imgPassTog = findViewById(R.id.password_visibility);
        imgxPassTog = findViewById(R.id.xpassword_visibility);
        // Underlines the whole go-back label, from index 0 to its length, so it looks like a link.
        SpannableString content = new SpannableString(getResources().getString(R.string.go_back));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtBack.setText(content);
        txtBack.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        // Touch listeners rather than click listeners are used so checkToggle can react to press,
        // move and release separately.
        imgPassTog.setOnTouchListener(this);
        imgxPassTog.setOnTouchListener(this);

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the eye icon once the password field is emptied, since there is nothing to
                // reveal.
                imgPassTog.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgxPassTog.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                callBack();
                break;

            case R.id.id_next:
                getInputValues();
                break;
        }
    }

    private void callBack() {
        startActivity(new Intent(AccountLoginInfo.this, LoginActivity.class));
        finish();
    }

    private void getInputValues() {
        // Emptiness is tested on the untrimmed text, so a field holding only spaces passes this
        // check and is then stored as an empty string after trimming.
        boolean isReady = (edtUserName.getText().toString().length() > 0) &
                (edtPassword.getText().toString().length() > 0 &
                        (edtConfirmPassword.getText().toString().length() > 0));
        if (isReady) {
            strUserName = edtUserName.getText().toString().trim();
            strPassword = edtPassword.getText().toString().trim();
            strConfirmPass = edtConfirmPassword.getText().toString().trim();
            // Compared after trimming, so "abc " and "abc" count as the same password.
            boolean isEquals = strPassword.equals(strConfirmPass);
            if (isEquals) {
                callNextIntent();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Enter same password", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Enter all values", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void callNextIntent() {
        Intent intent = new Intent(AccountLoginInfo.this, PhotoActivity.class);
        // All three values travel under their own keys, and the next screens read them back by
        // these exact names.
        intent.putExtra("username", strUserName);
        intent.putExtra("password", strPassword);
        intent.putExtra("confirm_password", strConfirmPass);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.password_visibility:
                checkToggle(edtPassword, view, event);
                break;
            case R.id.xpassword_visibility:
                checkToggle(edtConfirmPassword, view, event);
                break;

        }
        return false;
    }

    // Shows the password while the toggle is held down inside its bounds, hides it otherwise
    private void checkToggle(EditText passwordBox, View v, MotionEvent event) {
        // The touch counts as outside when its coordinates leave the view's 0..width by 0..height
        // box, for example x = -5 after the finger slides off the left edge.
        boolean isOutSide = event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight();
        // The cursor position is saved before the input type changes and restored afterwards, so
        // toggling visibility keeps the caret where the user left it.
        int cursorPosition = passwordBox.getSelectionStart();
        // Lifting the finger also masks the text.
        if (isOutSide || MotionEvent.ACTION_UP == event.getAction()) {
            passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        passwordBox.setSelection(cursorPosition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, LoginActivity is started explicitly so the user returns
        // to the login screen.
        callBack();
    }
}
