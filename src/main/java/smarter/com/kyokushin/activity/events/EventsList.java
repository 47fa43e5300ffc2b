/*
 * Hosts the events screen, made of a tab strip over a one-page ViewPager and a filter icon that
 * toggles PastEvents' search bar. initViews finds the views, hides the icon, sets the header from
 * the "header" intent extra, and attaches a FragmentPagerAdapter whose one page is a PastEvents
 * fragment. The icon and PastEvents.searchViewpast are static fields shared by this activity and
 * the fragment, so the icon must be assigned here before the fragment can reveal it.
 */
package smarter.com.kyokushin.activity.events;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.events.fragment.PastEvents;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Events screen: one "Past Events" tab. The filter icon shows or hides the tab's search bar.
 */
public class EventsList extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so PastEvents can show it once there are events to filter.
     */
    public static ImageView imgFilter;
    private TextView tvBack, tvHeader;
    private LinearLayout llBack;
    private TabLayout tabLayout;
    private ViewPager viewPagerTab;
    Context context;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_list);
        initViews();
    }

    private void initViews() {
        context = this;
        viewPagerTab = (ViewPager) findViewById(R.id.viewpagertab);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tvBack = (TextView) findViewById(R.id.id_view_one);
        tvHeader = (TextView) findViewById(R.id.id_header);
        llBack = (LinearLayout) findViewById(R.id.id_back_ll);
        imgFilter = (ImageView) findViewById(R.id.id_filter);
        // Hidden until PastEvents has loaded events.
        imgFilter.setVisibility(View.INVISIBLE);

        tvBack.setText("Home");
        // The header text comes from the caller, and getStringExtra gives null when the extra is
        // missing.
        tvHeader.setText(getIntent().getStringExtra("header"));

        // FragmentPagerAdapter calls getItem only when a page is first needed, and the fragment
        // manager then keeps that PastEvents instance for the position.
        viewPagerTab.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new PastEvents();
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Past Events";
            }
        });
        // setupWithViewPager builds the tabs from getCount and getPageTitle, so it must run after
        // the adapter is set.
        tabLayout.setupWithViewPager(viewPagerTab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2d66b1"));
        // Unselected tabs use the first colour and the selected tab the second, which is the same
        // colour as the indicator.
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#2d66b1"));

        llBack.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
            case R.id.id_filter:
                // Toggles between VISIBLE and GONE; any other state, INVISIBLE included, counts as
                // hidden and becomes VISIBLE.
                if (PastEvents.searchViewpast.getVisibility() == View.VISIBLE) {
                    PastEvents.searchViewpast.setVisibility(View.GONE);
                } else {
                    PastEvents.searchViewpast.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
