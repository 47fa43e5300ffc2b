/*
 * Main menu shown after login. init binds the views, copies the signed-in member's details from
 * default SharedPreferences into public static fields, loads the profile photo and builds the
 * display name. Every tile tap goes through one onClick switch. The video, events, dojo and quiz
 * tiles open their screens only when Constant.isDeviceOnline reports a connection, and otherwise
 * show a Snackbar. Each onResume repeats the GPS and network checks. Back and Sign Out both go
 * through exitApp, whose message text decides between closing the screen and logging out.
 */
package smarter.com.kyokushin.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.dojo.DojoList;
import smarter.com.kyokushin.activity.events.EventsList;
import smarter.com.kyokushin.activity.login.LoginActivity;
import smarter.com.kyokushin.activity.material_order.MaterialOrder;
import smarter.com.kyokushin.activity.quiz.QuizList;
import smarter.com.kyokushin.activity.video.VideoList;
import smarter.com.kyokushin.utils.Constant;
import smarter.com.kyokushin.utils.LocationHandler;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Home extends AppCompatActivity implements View.OnClickListener, LocationHandler.OnLocationUpdateListener
{

	private TextView txtSignOut, tvHeader, tvCountry, tvRank, txtUserName;
	private LinearLayout llBack, llToolBar;
	Context context;
	private LinearLayout llGrading, llVideo, llEvents, llDojo, llTraining, llGame, llAffiliates;
	private LinearLayout llProfile, llMaterial;
	private CircleImageView imgProfile;
	/**
	 * These fields are static, so they hold the values from the most recent init for the whole
	 * process rather than for each activity instance.
	 */
	public static SharedPreferences sharePrefs;
	/**
	 * Grade as text. startProgress parses it as a number out of 300, so "240" maps to 80 percent.
	 */
	public static String strGrade = "240";
	public static String strImgCode;
	public static String strCountryImgCode;
	public static String strRank;
	public static String strName;
	public static String strMdlName;
	public static String strFmlyName;
	public static String strGvnName;
	public static String strStatus;
	public static String strMemberNo;
	public static String strMemberCode;
	public static String strUserName;
	private ProgressBar progressBar, progressGrade;
	public static String strImageUrl;
	/**
	 * Shared by the animation thread and the posted UI updates. startProgress resets it only when
	 * it has already reached 100, so a later run continues from the last value.
	 */
	private int progressStatus = 0;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	LocationHandler lc;
	public static LatLng currentlatLng;
	/**
	 * Request code passed to requestPermissions, which identifies this request when the result
	 * comes back.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


	@Override
	protected void attachBaseContext(android.content.Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		init();


		// Runtime permission requests exist only from API 23. Earlier versions grant manifest
		// permissions at install.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			checkLocationPermission();
		}
	}

	private void init()
	{
		context = this;
		lc = new LocationHandler(context);
		llToolBar = (LinearLayout)findViewById(R.id.id_head);
		llToolBar.setBackgroundColor(Color.parseColor("#ffffff"));
		txtSignOut = (TextView)findViewById(R.id.id_view_one);
		tvHeader = (TextView)findViewById(R.id.id_header);

		tvCountry = (TextView)findViewById(R.id.id_header);
		tvRank = (TextView)findViewById(R.id.id_belt);
		llBack = (LinearLayout)findViewById(R.id.id_back_ll);
		imgProfile = (CircleImageView) findViewById(R.id.profilePic);

		txtUserName = (TextView)findViewById(R.id.id_name);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		progressGrade = (ProgressBar)findViewById(R.id.pb);
		llGrading = (LinearLayout)findViewById(R.id.id_grade_ll);
		llVideo = (LinearLayout)findViewById(R.id.id_video_ll);
		llEvents = (LinearLayout)findViewById(R.id.id_event_ll);
		llDojo = (LinearLayout)findViewById(R.id.id_dojo_ll);
		llTraining = (LinearLayout)findViewById(R.id.id_book_ll);
		llGame = (LinearLayout)findViewById(R.id.id_quiz_ll);
		llAffiliates = (LinearLayout)findViewById(R.id.id_aliance_ll);
		llProfile = (LinearLayout)findViewById(R.id.id_profile);
		llMaterial = (LinearLayout)findViewById(R.id.id_material_ll);

		txtSignOut.setText("Sign Out");

		tvHeader.setText(getResources().getText(R.string.app_name));

		if(strGrade=="ARNOLD")
		{
			startProgress(strGrade);
		}

		// Reads back the keys stored at login. Any missing key yields null.
		sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
		strGvnName = sharePrefs.getString("given_name", null);
		strMdlName = sharePrefs.getString("middle_name", null);
		strFmlyName = sharePrefs.getString("family_name", null);
		strMemberCode = sharePrefs.getString("member_code", null);
		strRank = sharePrefs.getString("RankCode", null);
		strName = sharePrefs.getString("Name", null);
		strImgCode = sharePrefs.getString("ImageCode", null);
		strStatus = sharePrefs.getString("Status", null);
		strMemberNo = sharePrefs.getString("MembershipNumber", null);
		strCountryImgCode = sharePrefs.getString("CountryImgCode", null);
		strImageUrl = Constant.IMAGE_URL + strImgCode;


		// fit() sizes the image to the CircleImageView's bounds. The spinner is hidden on both
		// success and error, and a failed load shows the avatar drawable.
		Picasso.with(this)
				.load(strImageUrl)
				.error(R.drawable.avatar)
				.placeholder(R.drawable.img_load)
				.fit()
				.into(imgProfile, new Callback()
				{
					@Override
					public void onSuccess()
					{
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onError()
					{
						progressBar.setVisibility(View.GONE);
					}
				});

		// The stored middle name can be the literal text "null", and then it is left out. For
		// example, given "A", middle "null" and family "B" produce "A B" rather than "A null B".
		if(strMdlName.contentEquals("null"))
		{
			strUserName = strGvnName + " " + strFmlyName;
		}
		else
		{
			strUserName = strGvnName + " " + strMdlName + " " + strFmlyName;
		}

		txtUserName.setText(strUserName);

		// When the stored Name is the text "null", the rank label keeps whatever text the layout
		// gives it.
		if(!strName.contentEquals("null"))
		{
			tvRank.setText(strName);
		}

		// All tiles share this activity as their listener, and onClick tells them apart by view
		// id.
		llBack.setOnClickListener(this);
		llGrading.setOnClickListener(this);
		llVideo.setOnClickListener(this);
		llEvents.setOnClickListener(this);
		llDojo.setOnClickListener(this);
		llTraining.setOnClickListener(this);
		llGame.setOnClickListener(this);
		llAffiliates.setOnClickListener(this);
		llProfile.setOnClickListener(this);
		llMaterial.setOnClickListener(this);

	}

	/**
	 * Animates the grade bar from progressStatus up to perVal on a worker thread, one step every
	 * 20 ms. For "240", 240/300*100 = 80, so starting from 0 takes 80 steps, about 1.6 s.
	 */
	private void startProgress(String strGrade)
	{
		// Text that is not numeric makes parseDouble throw NumberFormatException.
		final int perVal = (int) ((Double.parseDouble(strGrade) / 300) * 100);
		if(progressStatus==100)
		{
			progressStatus=0;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(progressStatus<perVal)
				{
					progressStatus++;
					try
					{
						Thread.sleep(20);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// Views may only be changed on the UI thread, so each step goes through the
					// handler. The posted runnable reads progressStatus when it runs, not when it
					// was posted.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressGrade.setProgress(progressStatus);
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed()
	{
		exitApp("Are you sure to exit?");
	}

	/**
	 * The message doubles as the mode. Only the exact text "Are you sure to exit?" just closes
	 * this screen. Any other text, such as the logout prompt, clears every stored preference and
	 * opens LoginActivity before finishing.
	 */
	private void exitApp(final String msg)
	{
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.app_icon)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(msg)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(msg.contentEquals("Are you sure to exit?"))
						{
							finish();
						}
						else
						{
							SharedPreferences.Editor editor = sharePrefs.edit();
							editor.clear();
							// commit writes synchronously, so the cleared preferences are saved
							// before the login screen starts.
							editor.commit();

							Intent intent = new Intent(Home.this,
									LoginActivity.class);
							startActivity(intent);
							// Finishing removes Home from the back stack, so pressing Back on the
							// login screen does not return here.
							finish();
						}
					}
				}).setNegativeButton("No", null).show();
	}


	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			// init labels this top-left view "Sign Out", so it logs the member out instead of
			// going back.
			case R.id.id_back_ll :
				exitApp("Are you sure to Logout?");
				break;

			case R.id.id_grade_ll :
				Intent intent = new Intent(this, ComingSoon.class);
				intent.putExtra("header", "Apply For Grading");
				startActivity(intent);
				break;

			case R.id.id_video_ll :
				// Only these network-backed tiles check connectivity first. Grading, training,
				// affiliates, profile and material open without a check.
				if(Constant.isDeviceOnline(context))
				{
					this.startActivity(new Intent(this, VideoList.class));
				}
				else
				{
					Snackbar.make(findViewById(android.R.id.content),
							getString(R.string.str_networkmessage), Snackbar.LENGTH_SHORT)
							.show();
				}
				break;

			case R.id.id_event_ll :
				if(Constant.isDeviceOnline(context))
				{
					Intent intEvent = new Intent(this, EventsList.class);
					intEvent.putExtra("header", "Events");
					startActivity(intEvent);
				}
				else
				{
					Snackbar.make(findViewById(android.R.id.content),
							getString(R.string.str_networkmessage), Snackbar.LENGTH_SHORT)
							.show();
				}
				break;

			case R.id.id_dojo_ll :
				if(Constant.isDeviceOnline(context))
				{
					this.startActivity(new Intent(this, DojoList.class));
				}
				else
				{
					Snackbar.make(findViewById(android.R.id.content),
							getString(R.string.str_networkmessage), Snackbar.LENGTH_SHORT)
							.show();
				}
				break;

			case R.id.id_book_ll :
				Intent intBook = new Intent(this, ComingSoon.class);
				intBook.putExtra("header", "Book For Training");
				startActivity(intBook);
				break;

			case R.id.id_quiz_ll :
				if(Constant.isDeviceOnline(context))
				{
					Intent intGame = new Intent(this, QuizList.class);
					intGame.putExtra("header", "Quiz Game");
					startActivity(intGame);
				}
				else
				{
					Snackbar.make(findViewById(android.R.id.content),
							getString(R.string.str_networkmessage), Snackbar.LENGTH_SHORT)
							.show();
				}
				break;

			case R.id.id_aliance_ll :
				Intent intAffili = new Intent(this, ComingSoon.class);
				intAffili.putExtra("header", "Affiliates");
				startActivity(intAffili);

				break;

			case R.id.id_profile :
				this.startActivity(new Intent(this, Profile.class));

				break;

			case R.id.id_material_ll :
				this.startActivity(new Intent(this, MaterialOrder.class));

				break;

			default :
				break;
		}

	}

	/**
	 * Offline dialog that Back and outside taps cannot dismiss. Retry runs checkInternet again,
	 * which shows a new dialog if the device is still offline, so the dialog repeats until a
	 * connection exists.
	 */
	private void alertboxNetwork(Context context, String message, String title)
	{
		AlertDialog.Builder next_Alert = new AlertDialog.Builder(context);
		next_Alert.setTitle(title);
		next_Alert.setMessage(message);
		next_Alert.setCancelable(false);
		next_Alert.setPositiveButton("Retry",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				checkInternet();
			}
		});
		AlertDialog alertDialog = next_Alert.create();
		alertDialog.show();
	}

	/**
	 * Returns true when fine location is already granted. Otherwise it requests the permission
	 * with MY_PERMISSIONS_REQUEST_LOCATION and returns false, because the user's answer arrives
	 * later through the activity's permission callback.
	 */
	public boolean checkLocationPermission()
	{
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)
		{

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.ACCESS_FINE_LOCATION))
			{

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_LOCATION);


			}
			else
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_LOCATION);
			}
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Runs every time the screen returns to the foreground, so the GPS prompt and the offline
	 * dialog can appear again each time.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		//Checking GPS
		if (!Constant.checkIfLocationOpened(context))
		{
			Constant.showGpsSetting(context);
		}

		checkInternet();
	}

	private void checkInternet()
	{
		if (!Constant.isDeviceOnline(context))
		{
			alertboxNetwork(Home.this,getString(R.string.str_networkmessage),
					getString(R.string.str_networktitlemessage));
		}
	}

	@Override
	public void onLocationChange(double latitude, double longitude)
	{
		// Stored in a static field so the latest position can be read without a Home instance. It
		// stays null until the first update arrives.
		currentlatLng = new LatLng(latitude, longitude);
	}
}
