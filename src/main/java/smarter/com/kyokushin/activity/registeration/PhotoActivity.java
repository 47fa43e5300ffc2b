/*
 * Lets a registering user pick a profile picture and passes its saved file path, with the username
 * and passwords from the previous screen, on to PersonalInfo. On start it shows a picture URL kept
 * in the default preferences through Picasso and asks for the two storage permissions. Tapping the
 * picture opens a dialog that launches the camera or the gallery, and onActivityResult shows the
 * returned bitmap and writes it through saveImage. Next writes whatever the picture view currently
 * shows and forwards that path, while Back and the system back key return to AccountLoginInfo.
 */
package smarter.com.kyokushin.activity.registeration;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txtBack;
    private ImageView imgNext;
    private CircleImageView imgProfile;
    Context context;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a gallery pick (1) from a camera shot (2).
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Records the dialog option that was picked; it is set even when the permission check returns
     * false and nothing is launched.
     */
    private String userChoosenTask;
    /**
     * Starts at 0 and is set to 1 once a camera or gallery image replaces the picture.
     */
    int imgVal = 0;
    /**
     * Absolute path of the last JPEG written by saveImage, or an empty string if that write
     * failed.
     */
    private String mediaPath;
    /**
     * Content URI built by FileProvider for the last file saveImage wrote.
     */
    Uri selectedImage;
    String strImageUrl;
    /**
     * Static, so it is shared across instances; it holds the default preferences once init has
     * run.
     */
    public static SharedPreferences sharePrefs;
    String strUserName, strPassword, strConfirmPass;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        init();
    }

    private void init() {
        context = this;
        txtBack = (TextView) findViewById(R.id.id_back);
        imgNext = (ImageView) findViewById(R.id.id_next);
        imgProfile = (CircleImageView) findViewById(R.id.profilePic);
        // The go-back label is underlined over its full length, from 0 to content.length().
        SpannableString content = new SpannableString(getResources().getString(R.string.go_back));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtBack.setText(content);
        sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored picture URL is null when that key has never been written.
        strImageUrl = sharePrefs.getString("fb_log_url", null);
        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
        // If loading fails, Picasso shows the avatar drawable instead; both callbacks are empty,
        // so nothing else reacts to success or failure.
        Picasso.with(this).load(strImageUrl).noPlaceholder().error(R.drawable.avatar).into(imgProfile, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
        // The credentials are copied only when extras exist; otherwise the fields stay null and
        // callNextIntent forwards them as null.
        if (getIntent().getExtras() != null) {
            strUserName = getIntent().getStringExtra("username");
            strPassword = getIntent().getStringExtra("password");
            strConfirmPass = getIntent().getStringExtra("confirm_password");
        }
        requestAppPermissions();
    }

    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The request is made only when at least one of the two storage permissions is missing;
        // 111 is the request code sent with it.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }
        ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                111);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                callBack();
                break;
            case R.id.id_next:
                callNextIntent();
                break;
            case R.id.profilePic:
                selectProfileImage();
                break;
        }
    }

    private void callBack() {
        Intent callBack = new Intent(PhotoActivity.this, AccountLoginInfo.class);
        startActivity(callBack);
        finish();
    }

    private void callNextIntent() {
        // The view's current drawable is written to disk again before leaving, so profile_dp
        // points at a file holding what the user sees: the loaded picture, the avatar fallback or
        // a newly chosen image. The cast requires that drawable to be a BitmapDrawable.
        mediaPath = saveImage(((BitmapDrawable) imgProfile.getDrawable()).getBitmap());
        Intent callNextIntent = new Intent(PhotoActivity.this, PersonalInfo.class);
        callNextIntent.putExtra("username", strUserName);
        callNextIntent.putExtra("password", strPassword);
        callNextIntent.putExtra("confirm_password", strConfirmPass);
        callNextIntent.putExtra("profile_dp", mediaPath);
        startActivity(callNextIntent);
        finish();
    }

    private void selectProfileImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(PhotoActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The result of Constant.checkPermission gates both launch options; when it is
                // false, the choice is only recorded and no Intent is started.
                boolean result = Constant.checkPermission(PhotoActivity.this);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result) takePhotoFromCamera();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result) choosePhotoFromGallary();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void takePhotoFromCamera() {
        // With no output URI extra, the camera app returns only a small thumbnail bitmap in the
        // result's "data" extra, which onActivityResult reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    public void choosePhotoFromGallary() {
        // ACTION_PICK on the external images collection returns the chosen image's content URI as
        // the result Intent's data.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY) {
            // Only a non-null result Intent is processed in this branch; the result code is not
            // checked here.
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // The full-size image is read through the content resolver; an IOException
                    // keeps the current picture and shows a Failed toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    mediaPath = saveImage(bitmap);
                    imgProfile.setImageBitmap(bitmap);
                    imgVal = 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PhotoActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == CAMERA) {
            // Unlike the gallery branch, the camera branch requires RESULT_OK before it reads the
            // thumbnail.
            if (resultCode == RESULT_OK) {
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                imgProfile.setImageBitmap(thumbnail);
                mediaPath = saveImage(thumbnail);
                imgVal = 1;
            }
        }
    }

    // Writes the bitmap to IKAK/ProfileDp.jpg on external storage and returns its path, or "" on failure
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The image is encoded as JPEG at quality 90 into memory first, then written to the file
        // in a single call.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File photoDirectory = new File(Environment.getExternalStorageDirectory() + "/IKAK");
        // If the directory cannot be made, createNewFile or the stream below throws an
        // IOException, and the method returns the empty string.
        if (!photoDirectory.exists()) photoDirectory.mkdirs();
        try {
            // The file name is fixed, so each save overwrites the previous ProfileDp.jpg instead
            // of adding a new file.
            File f = new File(photoDirectory, "ProfileDp.jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // Asks the media scanner to index the file as image/jpeg so gallery apps can list it;
            // no completion callback is given.
            MediaScannerConnection.scanFile(PhotoActivity.this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            fo.close();
            // The authority is the package name plus ".provider" and must match the FileProvider
            // authority declared for the app.
            selectedImage = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", f);
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and callBack then opens AccountLoginInfo
        // explicitly.
        super.onBackPressed();
        callBack();
    }
}
