/*
 * Lists apps for one access type, taken from the "type" argument: 0 for camera, 1 for microphone.
 * Each row adds or removes the app's label in the matching WhitelistStore list through
 * AppCheckListener, which first requires usage-access permission. The select-all switch is checked
 * only when no listed app is whitelisted. updatingSwitch lets code set the switch without its own
 * listener pushing the change to every row. Only the type goes into the arguments Bundle; the list
 * is kept in a field set by setAppList.
 */
package app.usagestats;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.blocker.ui.AppToggleAdapter;
import app.dialogs.UsageAccessDialogFragment;
import app.ui.binding.ListBinding;
import blocker.WhitelistStore;
import valritro.blocker.app.DrawableResources;
import valritro.blocker.models.AppInfo;
import ui.decoration.DividerItemDecoration;

import java.util.List;

public class UsageStatsFragment extends Fragment {
    private static final String TAG = UsageStatsFragment.class.getSimpleName();
    /**
     * A raw List that is cast to List<AppInfo> wherever it is read.
     */
    private List appList;
    private ListBinding binding;
    private AppToggleAdapter adapter ;
    /**
     * True only while code sets the switch, so that onCheckedChanged ignores that change.
     */
    private boolean updatingSwitch = false;

    public interface AppCheckListener {
        void onAppChecked(AppInfo app, boolean isChecked, int type);
    }

    /**
     * Types other than 0 and 1 pass the permission check and then change nothing. Checking a row
     * whitelists it and unchecks select-all, since one app is now whitelisted; unchecking
     * recomputes select-all from the full list.
     */
    private AppCheckListener listener = new AppCheckListener() {
        @Override
        public void onAppChecked(AppInfo app, boolean isChecked, int type) {

            // Without usage access nothing is stored; the dialog is shown and the method returns.
            if (!hasUsageStatsPermission()){
                showUsageDialog();
                return;
            }

            WhitelistStore store = WhitelistStore.getInstance();

            if (type == 0) {
                if (isChecked) {
                    // Entries are keyed by the app's label, so two apps with the same label share
                    // one entry.
                    store.addCameraWhitelist(app.getLabel());
                    Log.e(TAG, "onAppChecked Package app name: " + app.getLabel());
                    setSwitch(false);
                } else {
                    store.removeCameraWhitelist(app.getLabel());
                    updateSwitch(appList);
                }
            } else if (type == 1) {
                if (isChecked) {
                    store.addMicWhitelist(app.getLabel());
                    setSwitch(false);
                } else {
                    store.removeMicWhitelist(app.getLabel());
                    updateSwitch(appList);
                }
            }
        }
    };

    /**
     * Any type other than 0 or 1 yields false, which leaves select-all unchecked.
     */
    private boolean checkAllowed(int type, List appList) {
        if (type == 0) {
            return checkCamAllowed(appList);
        } else if (type == 1) {
            return checkMicAllowed(appList);
        } else {
            return false;
        }
    }

    /**
     * Returns false at the first whitelisted app, and true for an empty list; for example, with
     * [A, B] and only B whitelisted, the result is false.
     */
    private boolean checkCamAllowed(List appList) {
        for (AppInfo app : (List<AppInfo>) appList) {
            boolean whitelisted = WhitelistStore.getInstance().isCameraWhitelisted(app.getLabel());
            if (whitelisted) {
                Log.e(TAG, "checkWhitelistedCam app is blocked: " + app.getLabel());
                return false;
            }
        }
        return true;
    }

    private boolean checkMicAllowed(List appList) {
        for (AppInfo app : (List<AppInfo>) appList) {
            boolean whitelisted = WhitelistStore.getInstance().isMicWhitelisted(app.getLabel());
            if (whitelisted) {
                return false;
            }
        }
        return true;
    }

    private boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getActivity().getPackageName());
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT and MODE_IGNORED both lead to the
        // usage dialog.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static UsageStatsFragment newInstance(int accessType, List appList) {
        UsageStatsFragment fragment = new UsageStatsFragment();
        Bundle args = new Bundle();
        args.putInt("type", accessType);
        fragment.setArguments(args);
        fragment.setAppList(appList);
        return fragment;
    }

    private void updateSwitch(List appList) {
        // setChecked calls the listener synchronously, so the flag must be set before the call and
        // cleared after it.
        updatingSwitch = true;
        binding.selectAllCheck.setChecked(checkAllowed(getArguments().getInt("type", -1), appList));
        updatingSwitch = false;
    }

    private void setSwitch(boolean isChecked) {
        updatingSwitch = true;
        binding.selectAllCheck.setChecked(isChecked);
        updatingSwitch = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ListBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        Drawable drawable = ContextCompat.getDrawable(getActivity(), DrawableResources.listDivider);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(drawable);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);

        // individual listener for each item
        int accessType = getArguments().getInt("type", -1);
        // The adapter gets the shared listener and the type, so every row reports changes through
        // AppCheckListener.
        adapter = new AppToggleAdapter(getContext(), appList, listener, accessType);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);

        // emptyView is hidden for a null or empty list and shown otherwise, and the switch is
        // synced only when there are apps.
        if (appList == null || appList.size() == 0) {
            binding.emptyView.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.VISIBLE);
            updateSwitch(appList);
        }

        binding.selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingSwitch){return;}
                int accessType = getArguments().getInt("type", -1);
                // Passes !isChecked, because a checked switch means no app is whitelisted.
                adapter.setAllForMode(accessType, !isChecked);

            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Can run before or after the view exists. Once the adapter exists the rows are refreshed, but
     * select-all is not recomputed here.
     */
    public void setAppList(List list){
        appList = list;
        if(adapter != null){
            adapter.setItems(appList);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void showUsageDialog(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        UsageAccessDialogFragment usageDialog = UsageAccessDialogFragment.newInstance();
        Handler handler = new Handler();
        // The show is posted to the calling thread's Looper, so it runs after the current row
        // callback returns. The FragmentManager is captured before the post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                usageDialog.show(fragmentManager, "usage_stats_dialog_fragment");
            }
        });

    }

}
