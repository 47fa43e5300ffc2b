/*
 * Plays one video by loading its embed page into a WebView, with a back bar that closes the
 * screen. init binds the views, keeps page loads inside the WebView, turns on JavaScript and loads
 * the embed address built from the "videoId" intent extra; onCreate then wires the back bar, which
 * needs llBack from init.
 */
package smarter.com.kyokushin.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import smarter.com.kyokushin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays one video (the "videoId" extra) through its embed page in a WebView.
 */
public class VideoView extends AppCompatActivity {
    private TextView tvBack, tvHeader;
    private LinearLayout llBack;
    private WebView webView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        init();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        tvBack = (TextView) findViewById(R.id.id_view_one);
        tvHeader = (TextView) findViewById(R.id.id_header);
        llBack = (LinearLayout) findViewById(R.id.id_back_ll);
        webView = (WebView) findViewById(R.id.id_webview);
        tvBack.setText("Back");
        tvHeader.setText("Video");
        // Without a WebViewClient, links the page follows would open in an external browser
        // instead of in this view.
        webView.setWebViewClient(new WebViewClient());
        // The embedded player runs on JavaScript, so it is turned on before the load.
        webView.getSettings().setJavaScriptEnabled(true);
        // getStringExtra returns null when the extra is absent, and string concatenation then
        // appends the text "null".
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId"));
    }
}
