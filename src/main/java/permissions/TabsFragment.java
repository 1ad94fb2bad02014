/*
 * Hosts a camera tab and a microphone tab over a view pager, and acts as the view for
 * PermissionListPresenter. onCreateView builds the tabs with an empty adapter and starts loading.
 * When the presenter delivers the lists, showLists swaps in a filled adapter and restores the tab
 * that onPause last saved under "saved_tab" in private shared preferences.
 */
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

import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.StringResources;

import java.util.ArrayList;
import java.util.List;

/*
 * Shows the camera and microphone app lists in two tabs.
 */
public class TabsFragment extends BaseFragment implements ContentView {

    private String argument1;
    private String argument2;
    /**
     * Set in onCreateView; the progress, pause and list methods read it, so they rely on the view
     * having been created.
     */
    private TabsBinding binding;
    private TabPagerAdapter tabAdapter;
    private ContentPresenter presenter;

    public TabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        binding = TabsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // A new presenter is made for each created view, bound to this fragment as its
        // ContentView.
        presenter = new PermissionListPresenter(this);

        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(StringResources.cameraTabTitle));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(StringResources.micTabTitle));
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                binding.viewPager.setCurrentItem(tab.getPosition());
                // Position 0 is the camera tab because it was added first above; every other
                // position shows the microphone hint.
                if (tab.getPosition() == 0) {
                    binding.secondText.setText(StringResources.cameraTabHint);
                } else {
                    binding.secondText.setText(StringResources.micTabHint);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // An adapter with empty lists gives the pager its pages before the scan finishes;
        // showLists later replaces it.
        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), new ArrayList<>(), new ArrayList<>());
        // Swiping the pager moves the tab selection, while the listener above moves the pager when
        // a tab is tapped.
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        binding.viewPager.setAdapter(tabAdapter);

        presenter.load();
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        SharedPreferences sharedPref = requireContext().getSharedPreferences(
                "state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("saved_tab", binding.viewPager.getCurrentItem());
        // commit writes synchronously, so the saved tab is stored before the fragment finishes
        // pausing.
        editor.commit();
        super.onPause();
    }

    /**
     * Marks navigation item 1 in the host activity, which must be a MainActivity or the cast
     * throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setSelectedNavigationItem(1);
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
            tabAdapter = new TabPagerAdapter(getChildFragmentManager(), camera, mic);
            SharedPreferences sharedPref = requireContext().getSharedPreferences(
                    "state_shared_preferences", Context.MODE_PRIVATE);
            // Defaults to 0, the camera tab, when nothing has been saved yet.
            int tab = sharedPref.getInt("saved_tab", 0);
            binding.viewPager.setAdapter(tabAdapter);
            binding.viewPager.setCurrentItem(tab);
        } catch (Exception e) {
            // requireContext throws IllegalStateException if the fragment is no longer attached;
            // any such failure is logged and the load is requested again.
            e.printStackTrace();
            presenter.load();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
