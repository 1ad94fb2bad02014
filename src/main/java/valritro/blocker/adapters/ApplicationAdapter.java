/*
 * Lists apps as checkbox rows for either the camera or the microphone whitelist, chosen by the
 * mode given at construction. Each bind reads the checkbox state from WhitelistStore. A user
 * toggle checks the usage-stats app-op, updates the AppInfo flags and WhitelistStore through
 * applyAppToggle, then reports to the WhitelistListener. setAllToggles writes the whole list to
 * WhitelistStore and rebinds so the checkboxes follow.
 */
package valritro.blocker.adapters;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import valritro.blocker.R;
import valritro.blocker.inividualblocker.pagerelements.PagerFragment;
import valritro.blocker.models.AppInfo;

import java.util.List;

import blocker.WhitelistStore;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ApplicationItemHolder> {

  private Context context;

  private List<AppInfo> apps;
  private PagerFragment.WhitelistListener whitelistListener;
  // 0: camera list, 1: microphone list
  private int mode;

  /**
   * While true, checkbox changes do nothing at all: no permission check, no store update and no
   * callback.
   */
  private boolean ignoreCheckChanges = false;

  public ApplicationAdapter(Context context, List<AppInfo> apps, PagerFragment.WhitelistListener whitelistListener, int mode) {
    this.context = context;
    this.apps = apps;
    this.whitelistListener = whitelistListener;
    this.mode = mode;
  }

  /**
   * Any mode other than 0 or 1 reports every app as not whitelisted, so all its checkboxes bind
   * unchecked.
   */
  private boolean isWhitelisted(AppInfo app) {
    if (mode == 0) {
      return WhitelistStore.getInstance().isCameraWhitelisted(app.getPackageName());
    } else if (mode == 1) {
      return WhitelistStore.getInstance().isMicWhitelisted(app.getPackageName());
    }

    return false;
  }

  private boolean hasUsageStatsPermission() {
    boolean granted;

    // Both branches read the usage-stats op for this app's own uid and package, and only
    // MODE_ALLOWED counts as granted. Inside each branch the local mode hides the adapter's mode
    // field.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      // Before Q
      AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
          android.os.Process.myUid(), context.getPackageName());
      granted = mode == AppOpsManager.MODE_ALLOWED;
    }
    else {
      // Q or later
      AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      int mode = appOps.unsafeCheckOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
          android.os.Process.myUid(), context.getPackageName());
      granted = mode == AppOpsManager.MODE_ALLOWED;
    }

    return granted;
  }

  /**
   * Keeps the AppInfo flags and WhitelistStore in step for the adapter's own mode. Any other
   * mode changes nothing.
   */
  private void applyAppToggle(AppInfo app, boolean checked) {
    if (mode == 0) {
      app.setCameraChecked(checked);
      app.setCameraAllowed(checked);

      if (checked) {
        WhitelistStore.getInstance().addCameraWhitelist(app.getPackageName());
      } else {
        WhitelistStore.getInstance().removeCameraWhitelist(app.getPackageName());
      }
    } else if (mode == 1) {
      app.setMicChecked(checked);
      app.setMicAllowed(checked);
      if (checked) {
        WhitelistStore.getInstance().addMicWhitelist(app.getPackageName());
      } else {
        WhitelistStore.getInstance().removeMicWhitelist(app.getPackageName());
      }
    }
  }

  @Override
  public ApplicationItemHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {

    View view = LayoutInflater.from(context)
        .inflate(R.layout.application_listed_item, parent, false);
    return new ApplicationItemHolder(view);
  }

  @Override
  public void onBindViewHolder(final ApplicationItemHolder holder,
                               final int position) {
    // 1 - Get the app for this position
    final AppInfo app = apps.get(position);

    // 2 - Set up our UI!
    holder.appIcon.setImageDrawable(app.getIcon());
    // Shows the package name, not a readable label.
    holder.appName.setText(app.getPackageName());

    // Detaching first stops the listener left on a recycled holder, which still points at a
    // different app, from firing on setChecked and rewriting that app's whitelist entry.
    holder.switchWhitelisted.setOnCheckedChangeListener(null);
    // The checkbox state comes from WhitelistStore, not from the AppInfo flags.
    holder.switchWhitelisted.setChecked(isWhitelisted(app));
    holder.switchWhitelisted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (!ignoreCheckChanges) {
          if (hasUsageStatsPermission()) {
            applyAppToggle(app, isChecked);

            whitelistListener.onAppToggled(app, isChecked, mode);

          } else {
            // turn this back off as usage stats need to be set on for it to work right
            holder.switchWhitelisted.setChecked(false);

            // If the box had just been checked, the setChecked(false) above re-enters this
            // listener once with false. That call takes this same branch, finds the box already
            // unchecked and triggers no further call.
            applyAppToggle(app, false);

            whitelistListener.onAppToggled(app, isChecked, mode);
          }
        }
      }
    });
  }

  /**
   * Replaces the list reference and rebinds every row; null shows an empty list because
   * getItemCount treats it as zero.
   */
  public void setApps(List<AppInfo> apps) {
    this.apps = apps;
    notifyDataSetChanged();
  }

  /**
   * The mode parameter, not the field, picks camera or microphone. Only the Allowed flags are set,
   * not the Checked ones. A null list skips the loop and just rebinds.
   */
  public void setAllToggles(int mode, boolean isChecked) {
    if (mode == 0) {
      if (apps != null) {
        for (AppInfo app : apps) {
          app.setCameraAllowed(isChecked);
          if (isChecked) {
            WhitelistStore.getInstance().addCameraWhitelist(app.getPackageName());
          } else {
            WhitelistStore.getInstance().removeCameraWhitelist(app.getPackageName());
          }
        }
      }
    } else if (mode == 1) {
      if (apps != null) {
        for (AppInfo app : apps) {
          app.setMicAllowed(isChecked);
          if (isChecked) {
            WhitelistStore.getInstance().addMicWhitelist(app.getPackageName());
          } else {
            WhitelistStore.getInstance().removeMicWhitelist(app.getPackageName());
          }
        }
      }
    }

    // Rebinding makes every checkbox re-read WhitelistStore.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return (null == apps ? 0 : apps.size());
  }

  static class ApplicationItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.applicationIcon)
    ImageView appIcon;
    @BindView(R.id.applicationName)
    TextView appName;
    @BindView(R.id.switch_whitelisted)
    CheckBox switchWhitelisted;

    public ApplicationItemHolder(View itemView) {
      super(itemView);
      // Fills the three view fields before onBindViewHolder first reads them.
      ButterKnife.bind(this, itemView);
    }
  }
}
