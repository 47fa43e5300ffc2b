/*
 * Shows two lists of people for an event, going and interested, as fragments in a ViewPager linked
 * to a TabLayout. The FROM_TAB extra decides which tab opens first, and the static tabPos records
 * later tab changes. The back row closes the screen.
 */
package smarter.com.kyokushin.activity.events;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.events.fragment.GoingPeople;
import smarter.com.kyokushin.activity.events.fragment.InterestPeople;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EventPeople extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so its value outlives this screen. Only the tab listener below writes it; the
     * initial tab selection does not.
     */
    public static int tabPos;
    private TextView tvBack, tvHeader;
    private LinearLayout llBack;
    private TabLayout tabLayout;
    private ViewPager viewPagerTab;
    public static ImageView imgFilter;
    Context context;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font settings apply to this screen's
        // views.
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
        tvBack = findViewById(R.id.id_view_one);
        tvHeader = findViewById(R.id.id_header);
        llBack = findViewById(R.id.id_back_ll);

        // The back row spans the full width.
        LinearLayout.LayoutParams paramsO = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llBack.setLayoutParams(paramsO);

        tvBack.setText("Back");

        setupViewPager(viewPagerTab);
        // This must follow setupViewPager, so that the tabs are built from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPagerTab);
        // The indicator and the selected tab text are blue, and unselected tab text is black.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2d66b1"));
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#2d66b1"));
        // Tab 0 is Going and tab 1 is Intrested, matching the adapter order. "GO" opens Going and
        // any other value opens Intrested. The extra must be present, because it is read without a
        // null check.
        if(getIntent().getStringExtra("FROM_TAB").contentEquals("GO")){
            tabLayout.getTabAt(0).select();
        } else {
            tabLayout.getTabAt(1).select();
        }
        llBack.setOnClickListener(this);

        // The listener is added after the initial selection, so tabPos keeps its previous value
        // until the user switches tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPos = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The order of addFragment calls sets the tab order that the FROM_TAB check above relies on.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new GoingPeople(), "Going");
        adapter.addFragment(new InterestPeople(), "Intrested");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i
     * gives both a page and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
        }
    }
}
