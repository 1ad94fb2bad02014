package permissions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valritro.blocker.MainActivity;
import valritro.blocker.models.AppInfo;

import app.blocker.ui.TabPagerAdapter;
import app.ui.binding.TabsBinding;

import com.google.android.material.tabs.TabLayout;

import valritro.blocker.app.t_2;

import java.util.ArrayList;
import java.util.List;

/*
 * Shows the camera and microphone app lists in two tabs.
 */
public class TabsFragment extends j0.b_2 implements ContentView {

    private String argument1;
    private String argument2;
    private TabsBinding binding;
    private TabPagerAdapter tabAdapter;
    private ContentPresenter presenter;

    public TabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void C0(final Bundle savedInstanceState) {
        super.C0(savedInstanceState);
        if (C() != null) {
            argument1 = C().getString("param1");
            argument2 = C().getString("param2");
        }
    }

    @Override
    public View G0(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        binding = TabsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        presenter = new PermissionListPresenter(this);

        // Tab order matters: the first tab added is position 0, which the listener below checks.
        binding.tabLayout.i(binding.tabLayout.D().n(t_2.o));
        binding.tabLayout.i(binding.tabLayout.D().n(t_2.L));
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        binding.tabLayout.h(new TabLayout.d_2() {
            @Override
            public void c(TabLayout.g_2 tab) {
                binding.viewPager.setCurrentItem(tab.g());
                // Position 0 is the first tab added above; every other position gets the second
                // text.
                if (tab.g() == 0) {
                    binding.secondText.setText(t_2.p);
                } else {
                    binding.secondText.setText(t_2.J);
                }
            }

            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void b(TabLayout.g_2 tab) {

            }
        });
        // Starts with empty lists so the pager has an adapter before the presenter delivers data;
        // showLists replaces it.
        tabAdapter = new TabPagerAdapter(D(), new ArrayList<>(), new ArrayList<>());
        // Page swipes update the selected tab; the listener above moves the pager when a tab is
        // tapped.
        binding.viewPager.c(new TabLayout.h_2(binding.tabLayout));
        binding.viewPager.setAdapter(tabAdapter);

        // Must run after binding is set, because the presenter calls back into showProgress, which
        // uses binding.progressBar.
        presenter.load();
        return view;

    }

    @Override
    public void J0() {
        super.J0();
    }


    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void S0() {
        SharedPreferences sharedPref = E().getSharedPreferences(
                "state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor json = sharedPref.edit();
        // Stored here and read back in showLists, so the same tab is shown after the lists reload.
        json.putInt("saved_tab", binding.viewPager.getCurrentItem());
        // commit writes synchronously, so the value is saved before the superclass call runs.
        json.commit();
        super.S0();
    }

    @Override
    public void X0() {
        super.X0();
        ((MainActivity) x()).setNavigationSelectedItem(1);
    }

    @Override
    public void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLists(List<AppInfo> camera, List<AppInfo> mic) {
        try {
            tabAdapter = new TabPagerAdapter(D(), camera, mic);
            SharedPreferences sharedPref = E().getSharedPreferences(
                    "state_shared_preferences", Context.MODE_PRIVATE);
            // Defaults to the first tab when nothing has been saved yet.
            int tab = sharedPref.getInt("saved_tab", 0);
            binding.viewPager.setAdapter(tabAdapter);
            // The saved position is applied only after the new adapter is set.
            binding.viewPager.setCurrentItem(tab);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure starts another full load, which shows the progress bar again.
            presenter.load();
        }
    }

    @Override
    public void w0(final Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        U1(true);
    }
}
