/*
 * Shows one row per app with a switch that puts the app on the camera list (mode 0) or the mic
 * list (mode 1) in WhitelistStore, keyed by the app's label. bind sets the switch from the store
 * with no listener attached, then attaches onToggleChanged. When usage access is granted,
 * onToggleChanged calls applyAppToggle to update both the AppInfo flags and the store.
 * setAllForMode sets one value on every row at once without the access check. The updating flag is
 * state shared between onToggleChanged and the switch reset it performs.
 */
package app.blocker.ui;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ToggleItemBinding;
import app.usagestats.UsageStatsFragment;

import blocker.WhitelistStore;

import valritro.blocker.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppToggleAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List apps;
    private final UsageStatsFragment.AppCheckListener listener;
    /**
     * 0 selects the camera list and 1 the mic list; with any other value isWhitelisted returns
     * false and toggles change nothing in the store.
     */
    private final int mode;
    /**
     * True only while onToggleChanged is putting a switch back, so the callback that setChecked
     * triggers returns at once.
     */
    private boolean updating = false;

    static class ToggleViewHolder extends RecyclerView.ViewHolder {
        final ToggleItemBinding binding;

        ToggleViewHolder(ToggleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public AppToggleAdapter(Context context, List list, UsageStatsFragment.AppCheckListener listener, int mode) {
        this.context = context;
        this.apps = list != null ? list : new ArrayList();
        this.listener = listener;
        this.mode = mode;
        setHasStableIds(false);
    }

    /**
     * Below API 29 (Q) checkOpNoThrow is used, and from Q on unsafeCheckOp; any result other than
     * MODE_ALLOWED counts as no access.
     */
    private boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED
                : appOps.unsafeCheckOp(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
    public void bind(ToggleViewHolder viewHolder, int position) {
        AppInfo app = (AppInfo) this.apps.get(position);
        viewHolder.binding.appIcon.setImageDrawable(app.getIcon());
        // The row shows the package name, while the store lookups and updates below use getLabel.
        viewHolder.binding.appName.setText(app.getPackageName());
        
        // A recycled holder still carries the previous row's listener, so it is removed before
        // setChecked or it would fire onToggleChanged for the old app.
        viewHolder.binding.enabledSwitch.setOnCheckedChangeListener(null);
        viewHolder.binding.enabledSwitch.setChecked(isWhitelisted(app));
        viewHolder.binding.enabledSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onToggleChanged(viewHolder, app, buttonView, isChecked);
        });
    }

    @Override
    public ToggleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ToggleItemBinding binding = ToggleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ToggleViewHolder(binding);
    }

    /**
     * The given list is kept by reference, and null becomes an empty list.
     */
    public void setItems(List newItems) {
        this.apps = newItems != null ? newItems : new ArrayList();
        notifyDataSetChanged();
    }

    /**
     * The mode argument is separate from the adapter's field. Only the Checked flags are set here,
     * not the Allowed ones; there is no usage-access check and the listener is not called. Any
     * mode other than 0 or 1 changes nothing but still refreshes the list.
     */
    public void setAllForMode(int mode, boolean isChecked) {
        if (this.apps == null)
            return;
        
        if (mode == 0) {
        
            for (AppInfo app : (List<AppInfo>) this.apps) {
                app.setCameraChecked(isChecked);
                if (isChecked)
                    WhitelistStore.getInstance().addCameraWhitelist(app.getLabel());
                else
                    WhitelistStore.getInstance().removeCameraWhitelist(app.getLabel());
            }
        } else if (mode == 1) {
        
            for (AppInfo app : (List<AppInfo>) this.apps) {
                app.setMicChecked(isChecked);
                if (isChecked)
                    WhitelistStore.getInstance().addMicWhitelist(app.getLabel());
                else
                    WhitelistStore.getInstance().removeMicWhitelist(app.getLabel());
            }
        }
        
        // A full refresh lets each visible switch read the store again through bind.
        notifyDataSetChanged();
    }
    /**
     * Without usage access the switch is put back and the whitelist is left alone; the listener is
     * still told, so the fragment can show the usage access guide.
     */
    private void onToggleChanged(ToggleViewHolder holder, AppInfo app, CompoundButton buttonView, boolean isChecked) {
        if (this.updating)
            return;
        if (!hasUsageAccess()) {
            // Revert the switch; the flag keeps this listener from reacting to the reset.
            this.updating = true;
            holder.binding.enabledSwitch.setChecked(!isChecked);
            this.updating = false;
            this.listener.onAppChecked(app, isChecked, mode);
            return;
        }
        applyAppToggle(app, isChecked);
        this.listener.onAppChecked(app, isChecked, mode);
    }

    /**
     * Sets both the Allowed and Checked flags and mirrors the value into the store. For example,
     * mode 1 with checked true calls setMicAllowed(true), setMicChecked(true) and
     * addMicWhitelist(label).
     */
    private void applyAppToggle(AppInfo app, boolean checked) {
        
        if (mode == 0) {
        
            app.setCameraAllowed(checked);
            app.setCameraChecked(checked);
            
            if (checked)
                WhitelistStore.getInstance().addCameraWhitelist(app.getLabel());
            else
                WhitelistStore.getInstance().removeCameraWhitelist(app.getLabel());
            
        } else if (mode == 1) {
            app.setMicAllowed(checked);
            app.setMicChecked(checked);
            if (checked)
                WhitelistStore.getInstance().addMicWhitelist(app.getLabel());
            else
                WhitelistStore.getInstance().removeMicWhitelist(app.getLabel());
    
        }
    }

    
    /**
     * The switch state comes from the store, not from the AppInfo flags, so a row shows whatever
     * setAllForMode or applyAppToggle last wrote there.
     */
    private boolean isWhitelisted(AppInfo app) {
        
        if (mode == 0) {
            
            return WhitelistStore.getInstance().isCameraWhitelisted(app.getLabel());
            
        } else if (mode == 1) {
            
            return WhitelistStore.getInstance().isMicWhitelisted(app.getLabel());
            
        }
        
        return false;
        
    }
    
    @Override
    public int getItemCount() {
        return (this.apps != null) ? this.apps.size() : 0;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ToggleViewHolder.
        bind((ToggleViewHolder) holder, position);
    }
}
