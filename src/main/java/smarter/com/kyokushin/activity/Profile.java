/*
 * Member profile screen. init reads the same default SharedPreferences keys as Home, fills in the
 * name, belt and flag, loads the flag and photo with Picasso, and draws a QR code into imgQrCode.
 * Tapping download captures the llScreenShot layout as a bitmap, scales it to 512 by 1024, saves
 * it as a JPEG on external storage and reports the outcome in a Snackbar. Back and the Home link
 * both just finish, returning to the previous screen.
 */
package smarter.com.kyokushin.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.glxn.qrgen.android.QRCode;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Profile extends AppCompatActivity implements View.OnClickListener
{
	private LinearLayout llBack, llScreenShot;
	private ImageView imgBelt,imgFlag;
	private ImageView imgQrCode;
	private TextView tvBack, tvHeader, tvName, tvMail, tvDownload;
	ProgressBar progressBar, progressFlag;
	private CircleImageView imgProfile;
	Context context;
	String strName, strRank, strMdlName, strFmlyName, strImgCode, strGvnName, strMemberCode;
	public static SharedPreferences sharePrefs;
	String strStatus, strMemberNo = null;
	String strImageUrl, strFlagUrl, strProfileUrl, strMemUrl, strFlagCode;
	Bitmap myBitmap;

	@Override
	protected void attachBaseContext(android.content.Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		init();
	}

	private void init()
	{
		context = this;
		imgProfile = (CircleImageView)findViewById(R.id.profilePic);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressFlag = (ProgressBar) findViewById(R.id.progress_flag);
		imgBelt = (ImageView)findViewById(R.id.id_belt);
		tvBack = (TextView)findViewById(R.id.id_view_one);
		tvHeader = (TextView)findViewById(R.id.id_header);
		tvName = (TextView)findViewById(R.id.id_name);
		imgFlag = (ImageView)findViewById(R.id.id_flag);
		tvMail = (TextView)findViewById(R.id.id_mail);
		tvDownload = (TextView)findViewById(R.id.id_download);
		llBack = (LinearLayout)findViewById(R.id.id_back_ll);
		llScreenShot = (LinearLayout)findViewById(R.id.id_main);
		imgQrCode = (ImageView)findViewById(R.id.id_qr);

		// These are the same keys Home reads. A missing key gives null.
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
		strFlagCode = sharePrefs.getString("CountryImgCode", null);

		tvBack.setText("Home");
		tvHeader.setText("Profile");
		tvMail.setText("");

		// Only the name label gets this asset font, which is applied directly in code rather than
		// through the layout.
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(),
				"fonts/Karla-Bold.ttf");
		tvName.setTypeface(custom_font);
		// The middle name is not shown here, unlike Home, which includes it when one is stored.
		tvName.setText(strGvnName + " " + strFmlyName);

		// TextUtils.isEmpty already treats null as empty, so any non-empty member code takes this
		// branch. The QR code then encodes IMAGE_URL followed by the code.
		if(!TextUtils.isEmpty(strMemberCode) && strMemberCode!=null)
		{
			strProfileUrl = Constant.IMAGE_URL + strMemberCode;
			strMemUrl = strProfileUrl;
			myBitmap = QRCode.from(strMemUrl).bitmap();
			createQR(myBitmap);
		}
		else
		{
			// Without a member code the QR code still renders, encoding this fixed text instead.
			strMemUrl = "No Membership Number";
			myBitmap = QRCode.from(strMemUrl).bitmap();
			createQR(myBitmap);
		}

		// The belt image is chosen from the rank code inside Constant.setRankBG.
		Constant.setRankBG(strRank, imgBelt, context);

		strImageUrl = Constant.IMAGE_URL + strImgCode;
		strFlagUrl = Constant.IMAGE_URL + strFlagCode;

		// The flag has no placeholder, only the progressFlag spinner. Both callbacks hide that
		// spinner, and a failed load shows R.drawable.placeholder.
		Picasso.with(this)
				.load(strFlagUrl)
				.error(R.drawable.placeholder)
				.into(imgFlag, new Callback()
				{
					@Override
					public void onSuccess()
					{
						progressFlag.setVisibility(View.GONE);
					}

					@Override
					public void onError()
					{
						progressFlag.setVisibility(View.GONE);
					}
				});

		Picasso.with(this)
				.load(strImageUrl)
				.error(R.drawable.avatar)
				.placeholder(R.drawable.img_load)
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

		llBack.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.id_back_ll:
				finish();
				break;

			case R.id.id_download:
				// Captures the whole llScreenShot layout, then scales it to a fixed 512 by 1024
				// with each axis scaled separately. For example, a 1080 by 1920 capture shrinks by
				// about 0.47 in width and 0.53 in height.
				Bitmap bmp = Bitmap.createScaledBitmap(download(llScreenShot),512, 1024, true);
				saveImage(bmp);
				break;

		}
	}

	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		bm.recycle();
		return resizedBitmap;
	}


	/**
	 * Returns the saved file's absolute path, or an empty string after an IOException.
	 */
	public String saveImage(Bitmap bmp)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The bitmap is compressed to JPEG at quality 90 in memory first, so the file is opened
		// only for a single write.
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		// The file goes in an IKAK folder at the external storage root, which is created along
		// with any missing parents.
		File f = new File(Environment.getExternalStorageDirectory() + "/IKAK");
		if (!f.exists()) {
			f.mkdirs();
		}

		try
		{
			// The file name is fixed, so each download replaces the previous myProfile.jpg.
			// createNewFile leaves an existing file in place, and FileOutputStream then truncates
			// it.
			File sdImageMainDirectory = new File(f, "myProfile.jpg");
			sdImageMainDirectory.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(
					sdImageMainDirectory);

			fileOutputStream.write(bytes.toByteArray());
			// Asks the media scanner to index the new JPEG so gallery apps can list it.
			MediaScannerConnection.scanFile(this,
					new String[] {sdImageMainDirectory.getPath()},
					new String[] {"image/jpeg"}, null);
			fileOutputStream.close();
			Snackbar.make(findViewById(android.R.id.content),
					"Download Successfully", Snackbar.LENGTH_SHORT)
					.show();
			return sdImageMainDirectory.getAbsolutePath();
		}
		catch (IOException e1)
		{
			Snackbar.make(findViewById(android.R.id.content),
					"ERROR YES", Snackbar.LENGTH_SHORT)
					.show();
			e1.printStackTrace();
			return "";
		}
	}

	private void callNotification(File image)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri photoURI = FileProvider.getUriForFile(context,
				"smarter.com.kyokushin.provider",
				image);
		intent.setDataAndType(photoURI, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String NOTIFICATION_CHANNEL_ID = "channel-01";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(R.drawable.app_logo)
				.setContentTitle("MyKyokushinRyu")
				.setContentText("Image Downloaded");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(intent);

		}

		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		mNotificationManager.notify(1, builder.build());
	}

	/**
	 * The drawing cache must be enabled before it can be read. createBitmap is called before the
	 * cache is disabled, because disabling it discards the cache.
	 */
	private Bitmap download(View v)
	{
		v.setDrawingCacheEnabled(true);
		Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		return b;
	}

	private void createQR(Bitmap myBitmap)
	{
		imgQrCode.setImageBitmap(myBitmap);
	}

	@Override
	public void onBackPressed()
	{
		// Back simply closes the screen, the same as the Home link.
		finish();
	}
}
