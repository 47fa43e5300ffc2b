/*
 * Shared screen for the grading, training and affiliates tiles: it shows the header text the
 * caller passes in, and its Home link closes it to return to the activity below.
 */
package smarter.com.kyokushin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import smarter.com.kyokushin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ComingSoon extends AppCompatActivity
{

	private LinearLayout llBack;
	private TextView tvBack, tvHeader;
	Context context;


	@Override
	protected void attachBaseContext(android.content.Context newBase) {
		// Wrapping the base context with Calligraphy lets the font attributes in the layout take
		// effect.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coming_soon);
		init();

		llBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
	}

	private void init()
	{
		context = this;

		tvBack = (TextView)findViewById(R.id.id_view_one);
		tvHeader = (TextView)findViewById(R.id.id_header);
		llBack = (LinearLayout)findViewById(R.id.id_back_ll);

		tvBack.setText("Home");


		if(getIntent()!=null)
		{
			// Home sends "Apply For Grading", "Book For Training" or "Affiliates" as the "header"
			// extra, so this one screen serves all three tiles.
			tvHeader.setText(getIntent().getStringExtra("header"));
		}

	}
}
