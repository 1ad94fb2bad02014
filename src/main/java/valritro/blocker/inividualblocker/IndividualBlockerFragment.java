/*
 * Blocker screen with two tabs, apps and custom list, shown in a ViewPager whose pages come from a
 * TabPagerAdapter. onCreateView binds the views, builds the tabs, installs an adapter with empty
 * lists and asks PermissionListPresenter to load. The presenter reports back through showProgress,
 * hideProgress and showLists, and showLists swaps in a new adapter with the loaded lists. The
 * selected tab is saved to shared preferences in onPause and restored when lists arrive. An ad is
 * loaded only when BuildFlags.debugBuild is true; otherwise the ad view is hidden.
 */
package valritro.blocker.inividualblocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.blocker.ui.TabPagerAdapter;

import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.R;
import valritro.blocker.models.AppInfo;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import permissions.ContentView;
import permissions.PermissionListPresenter;

import java.util.ArrayList;
import java.util.List;

public class IndividualBlockerFragment extends BaseFragment implements ContentView {

    private static final String TAG = IndividualBlockerFragment.class.getSimpleName();

    private Unbinder unbinder;
    private PermissionListPresenter presenter;
    private TabPagerAdapter pagerAdapter;

    @BindView(R.id.individual_ad_view)
    AdView mAdView;

    @BindView(R.id.individual_progress)
    ProgressBar progressBar;
    @BindView(R.id.individual_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.individual_view_pager)
    ViewPager viewPager;


    /**
     * Read from the "param1" and "param2" arguments in onCreate; both stay null when no arguments
     * are set.
     */
    private String param1;
    private String param2;

    @BindView(R.id.individual_hint_text)
    TextView blockerTextView;

    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public IndividualBlockerFragment() {
    }

    @Override
    public void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.param1 = getArguments().getString("param1");
            this.param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_individual_blocker, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        this.presenter = new PermissionListPresenter(this);

        if (BuildFlags.debugBuild) {
            this.mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
        } else {
            this.mAdView.setVisibility(View.GONE);
        }

        // Position 0 is the apps tab and position 1 the custom list tab; onTabSelected picks the
        // hint text from this order.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.title_apps));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.title_custom_list));
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                IndividualBlockerFragment.this.viewPager.setCurrentItem(tab.getPosition());

                // Position 0 gets the apps hint; any other position gets the website and keyword
                // hint.
                if (tab.getPosition() == 0) {
                    blockerTextView.setText(R.string.select_apps_or_play_stores_to_be_blocked);
                } else {
                    blockerTextView.setText(R.string.website_url_or_keywords_to_be_blocked);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Empty lists give the pager an adapter before the presenter returns the real ones.
        this.pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), new ArrayList<AppInfo>(), new ArrayList<AppInfo>());
        // Together with the tab listener above this syncs both ways: swiping moves the tab, and
        // tapping a tab moves the pager.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.viewPager.setAdapter(this.pagerAdapter);
        // Loading starts last, after the adapter and listeners are in place.
        this.presenter.load();
        return rootView;
    }

    @Override
    public void onDestroyView() {

        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onPause() {

        if (mAdView != null) {
            mAdView.pause();
        }

        // commit writes synchronously, hence the lint suppression; for example, pausing on the
        // custom list tab stores 1 under "saved_tab".
        SharedPreferences preferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int saved_tab = viewPager.getCurrentItem();
        preferences.edit().putInt("saved_tab", saved_tab).commit();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) this.getActivity()).setSelectedNavigationItem(1);
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void showLists(List<AppInfo> appsList, List<AppInfo> customList) {
        try {
            // Each result replaces the adapter; the saved tab, or 0 if none was saved, is selected
            // after the new adapter is set.
            this.pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), appsList, customList);

            int saved_tab = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).getInt("saved_tab", 0);

            this.viewPager.setAdapter(this.pagerAdapter);

            this.viewPager.setCurrentItem(saved_tab);
        } catch (Exception e) {
            // Any exception while showing the lists starts another load, which calls back into
            // this method.
            e.printStackTrace();
            this.presenter.load();
        }

    }

    /**
     * Does nothing when the ad view is not bound.
     */
    public void hideAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }
}
