/*
 * Shows a fixed password-reset web page in an in-app WebView, under a header whose back row closes
 * the activity. onCreate inflates the layout and calls initViews, which wires the views and starts
 * the load. The inner client keeps each link inside the same WebView and shows the progress bar
 * from page start to page finish.
 */
package smarter.com.kyokushin.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import smarter.com.kyokushin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Webview extends AppCompatActivity {
    private TextView tvBack, tvHeader;
    private LinearLayout llBack;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views inflated
        // later in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        initViews();
        llBack.setOnClickListener(new View.OnClickListener() { // back
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        tvBack = (TextView) findViewById(R.id.id_view_one);
        tvHeader = (TextView) findViewById(R.id.id_header);
        llBack = (LinearLayout) findViewById(R.id.id_back_ll);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar starts hidden and only appears once onPageStarted fires for a load.
        progressBar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.id_webview);
        // The client is set before loadUrl so that the first page's start and finish callbacks
        // already reach MyBrowser.
        webView.setWebViewClient(new MyBrowser());
        tvBack.setText("Back");
        tvHeader.setText("Reset Password");
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://members.dojo-portal.example/Account/ResetPasswordEmail/");
    }


    /**
     * Inner class so its callbacks can reach the activity's progressBar field directly.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links inside this WebView
            // rather than handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);

        }
    }

}
