/*
 * Shows a list of apps for one kind of access, camera when the type argument is 0 and microphone
 * when it is 1, lets the user toggle each app's entry in WhitelistStore, and keeps a select-all
 * checkbox in step with the list. A row toggle reaches the fragment through whitelistListener,
 * which checks usage-access permission, writes the store, re-syncs the select-all box and then
 * calls CameraMicBlocker.refresh(). Ticking the select-all box asks the adapter to set every
 * toggle for the type at once. When the code itself sets the box, ignoreCheckChanges stops that
 * change from reaching the adapter.
 */
package valritro.blocker.inividualblocker.pagerelements;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import valritro.blocker.R;
import valritro.blocker.adapters.ApplicationAdapter;
import valritro.blocker.models.AppInfo;
import valritro.blocker.utilities.CameraMicBlocker;

import app.dialogs.UsageAccessDialogFragment;

import ui.decoration.DividerItemDecoration;

import java.util.List;

import blocker.WhitelistStore;

public class PagerFragment extends Fragment {
    private static final String TAG = PagerFragment.class.getSimpleName();
    private ApplicationAdapter adapter;
    /**
     * May be null or empty, in which case onCreateView hides the select-all row; setAppInfos sets
     * it and also pushes it into the adapter once one exists.
     */
    private List<AppInfo> appInfos;
    /**
     * True only while the code itself calls selectAll.setChecked, so the box's change listener
     * skips setAllToggles; without it, re-syncing the box would rewrite every row's toggle.
     */
    private boolean ignoreCheckChanges;
    private Unbinder unbinder;

    @BindView(R.id.pager_app_list)
    RecyclerView appListView;


    @BindView(R.id.pager_select_all)
    CheckBox selectAll;

    @BindView(R.id.pager_select_all_row)
    LinearLayout viewSelectAll;
    private WhitelistListener whitelistListener = new WhitelistListener() {
        @Override
        public void onAppToggled(AppInfo appInfo, boolean checked, int type) {
            // Without usage access no store write happens; the dialog is shown instead and
            // CameraMicBlocker is not refreshed.
            if (checkUsageStatsPermission(PagerFragment.this)) {
                WhitelistStore dao = WhitelistStore.getInstance();
                if (type == 0) {

                    if (checked) {
                        dao.addCameraWhitelist(appInfo.getPackageName());
                        Log.e(TAG, "onAppChecked Package app name: " + appInfo.getPackageName());
                        // After an add, at least one listed app is whitelisted, so the box can be
                        // unticked directly without scanning the list.
                        setSelectAllChecked(PagerFragment.this, false);
                    } else {
                        dao.removeCameraWhitelist(appInfo.getPackageName());
                        // The removed app may have been the last whitelisted one, so the whole
                        // list is rescanned: with apps a and b where only b was whitelisted,
                        // removing b ticks the box.
                        updateSelectAll(PagerFragment.this, getAppInfos(PagerFragment.this));
                    }
                } else if (type == 1) {
                    if (checked) {
                        dao.addMicWhitelist(appInfo.getPackageName());
                        setSelectAllChecked(PagerFragment.this, false);
                    } else {
                        dao.removeMicWhitelist(appInfo.getPackageName());
                        updateSelectAll(PagerFragment.this, getAppInfos(PagerFragment.this));
                    }
                }
                // Runs for every permitted toggle, so CameraMicBlocker re-reads the store after each
                // change.
                CameraMicBlocker.refresh();
            } else {
                showUsageStatsDialog();
            }
        }
    };
    /**
     * Returns true only when no app in the list is on the whitelist for the given type; an empty
     * list gives true and any type other than 0 or 1 gives false.
     */
    private boolean isWhitelisted(int type, List<AppInfo> apps) {


        if (type == 0) {
            return checkWhitelistedCam(apps);
        } else if (type == 1) {
            return checkWhitelistedMic(apps);
        }


        return false;
    }
    /**
     * Stops at the first camera-whitelisted app: for [a, b] with only b whitelisted, a passes and
     * b returns false.
     */
    private boolean checkWhitelistedCam(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            if (WhitelistStore.getInstance().isCameraWhitelisted(app.getPackageName())) {
                // Which means that the app is blocked, so return false
                Log.e(TAG, "checkWhitelistedCam app is blocked: " + app.getPackageName());
                return false;
            }
        }

        return true;
    }
    private boolean checkWhitelistedMic(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            if (WhitelistStore.getInstance().isMicWhitelisted(app.getPackageName())) {
                return false;
            }
        }

        return true;
    }
    /**
     * Only MODE_ALLOWED counts as granted, so MODE_DEFAULT or MODE_IGNORED both read as missing;
     * needs the fragment attached, since getActivity() is dereferenced.
     */
    private boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager)
                getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getActivity().getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }
    /**
     * The type goes into the arguments bundle, while the list is kept on the instance and is not
     * part of the bundle.
     */
    public static PagerFragment newInstance(int type, List<AppInfo> appInfos) {
        PagerFragment fragment = new PagerFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);

        fragment.setArguments(b);
        fragment.setAppInfos(appInfos);

        return fragment;
    }
    private void updateSelectAllState(List<AppInfo> data) {
        ignoreCheckChanges = true;
        // A missing type gives -1, which isWhitelisted treats as unknown, leaving the box
        // unticked.
        selectAll.setChecked(isWhitelisted(getArguments().getInt("type", -1), data));
        ignoreCheckChanges = false;
    }
    private void setSelectAllCheckedState(boolean checked) {
        ignoreCheckChanges = true;
        selectAll.setChecked(checked);
        ignoreCheckChanges = false;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager, container, false);

        unbinder = ButterKnife.bind(this, v);

        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.divider);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(d);

        appListView.addItemDecoration(dividerItemDecoration);
        // The fragment must have been built by newInstance, or getArguments() has no bundle to
        // read here.
        int type = getArguments().getInt("type", -1);

        adapter = new ApplicationAdapter(getContext(), appInfos, whitelistListener, type);
        appListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        appListView.setAdapter(adapter);

        if (appInfos == null || appInfos.size() == 0) {
            viewSelectAll.setVisibility(View.GONE);
        } else {
            viewSelectAll.setVisibility(View.VISIBLE);
            // The box is synced before its listener is attached below, so this first setChecked
            // cannot reach the adapter.
            updateSelectAllState(appInfos);
        }

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isIgnoringCheckChanges(PagerFragment.this)) {
                    ApplicationAdapter adapter = getAdapter(PagerFragment.this);
                    // Inverted: ticking select-all turns every toggle of this type off, matching
                    // isWhitelisted, where a ticked box means no listed app is whitelisted.
                    adapter.setAllToggles(getArguments().getInt("type", -1), !isChecked);
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Before onCreateView the adapter is still null, so the list is only stored and later handed
     * to the adapter's constructor.
     */
    public void setAppInfos(List<AppInfo> data) {
        this.appInfos = data;
        if (this.adapter != null)
            adapter.setApps(data);
    }

    /**
     * These static helpers give the anonymous listeners access to the fragment's private members.
     */
    static ApplicationAdapter getAdapter(PagerFragment pagerFragment)
    {
        return pagerFragment.adapter;
    }

    static boolean isIgnoringCheckChanges(PagerFragment pagerFragment)
    {
        return pagerFragment.ignoreCheckChanges;
    }
    static boolean checkUsageStatsPermission(PagerFragment pagerFragment)
    {
        return pagerFragment.hasUsageStatsPermission();
    }

    static List getAppInfos(PagerFragment pagerFragment)
    {
        return pagerFragment.appInfos;
    }
    static void updateSelectAll(PagerFragment pagerFragment, List<AppInfo> data)
    {
        pagerFragment.updateSelectAllState(data);
    }

    static void setSelectAllChecked(PagerFragment pagerFragment, boolean checked)
    {
        pagerFragment.setSelectAllCheckedState(checked);
    }

    static String getLogTag()
    {
        return TAG;
    }
    /**
     * The show is posted to a Handler on the calling thread's looper, so it runs after the current
     * toggle callback returns rather than inside it.
     */
    public void showUsageStatsDialog() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final UsageAccessDialogFragment dialog = UsageAccessDialogFragment.newInstance();

        new Handler().post(new Runnable(){
            @Override
            public void run() {
                dialog.show(fm, "usage_stats_dialog_fragment");
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    /**
     * toggleType follows the fragment's type, 0 for camera and 1 for microphone; with usage access
     * held, other values leave the store unchanged but still trigger a refresh.
     */
    public interface WhitelistListener {
        void onAppToggled(AppInfo app, boolean isChecked, int toggleType);
    }
}
