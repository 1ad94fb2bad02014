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

import adapter.BlockerPagerAdapter;

import base.AdSettings;
import base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.R;
import valritro.blocker.models.AppInfo;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import g3.j_2;

import individualblocker.IndividualBlockerPresenter;
import individualblocker.IndividualBlockerPresenterImpl;
import individualblocker.IndividualBlockerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows apps and custom-list tabs in a ViewPager. The current page is stored as "saved_tab" in
 * state_shared_preferences and reapplied when the lists arrive.
 */
public class IndividualBlockerFragment extends BaseFragment implements IndividualBlockerView {

    private static final String TAG = IndividualBlockerFragment.class.getSimpleName();

    private Unbinder unbinder;
    private IndividualBlockerPresenter presenter;
    private BlockerPagerAdapter pagerAdapter;

    @BindView(2131296326)
    AdView mAdView;

    @BindView(2131296641)
    ProgressBar progressBar;
    @BindView(2131296739)
    TabLayout tabLayout;
    @BindView(2131296812)
    ViewPager viewPager;


    private String param1;
    private String param2;

    @BindView(2131296361)
    TextView blockerTextView;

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
    public void B0(Bundle savedInstanceState) {
        super.B0(savedInstanceState);
        if (B() != null) {
            this.param1 = B().getString("param1");
            this.param2 = B().getString("param2");
        }
    }

    @Override
    public View F0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_individual_blocker, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        this.presenter = new IndividualBlockerPresenterImpl(this);

        if (AdSettings.adsEnabled) {
            this.mAdView.b(((MainActivity) w()).getAdRequest());
        } else {
            this.mAdView.setVisibility(View.GONE);
        }

        // Tabs are added in this order, apps then custom list. The 0 check in the listener below
        // depends on that order.
        this.tabLayout.e(this.tabLayout.z().r(R.string.title_apps));
        this.tabLayout.e(this.tabLayout.z().r(R.string.title_custom_list));
        this.tabLayout.setTabGravity(0);
        this.tabLayout.d(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {
            }

            @Override
            public void b(TabLayout.g_2 tab) {
                IndividualBlockerFragment.this.viewPager.setCurrentItem(tab.g());

                // A value of 0 shows the apps hint; any other value shows the website or keyword
                // hint.
                if (tab.g() == 0) {
                    blockerTextView.setText(R.string.select_apps_or_play_stores_to_be_blocked);
                } else {
                    blockerTextView.setText(R.string.website_url_or_keywords_to_be_blocked);
                }

            }

            @Override
            public void c(TabLayout.g_2 tab) {
            }
        });

        // Starts with empty lists so the pager has an adapter until showLists replaces it.
        this.pagerAdapter = new BlockerPagerAdapter(this.C(), new ArrayList<AppInfo>(), new ArrayList<AppInfo>());
        this.viewPager.c(new TabLayout.h_2(this.tabLayout));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.presenter.loadLists();
        return rootView;
    }

    @Override
    public void I0() {

        j_2 adView = this.mAdView;
        if (adView != null) {
            adView.a();
        }
        super.I0();
    }

    @Override
    public void J0() {
        super.J0();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void R0() {

        j_2 adView = this.mAdView;
        if (adView != null) {
            adView.c();
        }

        // commit writes synchronously, hence the lint suppression. The tab is stored before this
        // method returns.
        SharedPreferences preferences = D().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int saved_tab = viewPager.getCurrentItem();
        preferences.edit().putInt("saved_tab", saved_tab).commit();

        super.R0();
    }

    @Override
    public void W0() {
        super.W0();
        ((MainActivity) this.w()).setSelectedScreen(1);
        j_2 adView = this.mAdView;
        if (adView != null) {
            adView.d();
        }
    }

    @Override
    public void v0(Bundle savedInstanceState) {
        super.v0(savedInstanceState);
        this.S1(true);
    }

    @Override
    public void showLists(List<AppInfo> appsList, List<AppInfo> customList) {
        try {
            this.pagerAdapter = new BlockerPagerAdapter(this.C(), appsList, customList);

            // Falls back to page 0 when no tab has been stored yet.
            int saved_tab = D().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).getInt("saved_tab", 0);

            this.viewPager.setAdapter(this.pagerAdapter);

            this.viewPager.setCurrentItem(saved_tab);
        } catch (Exception e) {
            e.printStackTrace();
            this.presenter.loadLists();
        }

    }

    /**
     * mAdView is null after unbind, so the check avoids a NullPointerException.
     */
    public void hideAdView() {
        View adView = this.mAdView;
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
}
