/*
 * Asks the user to grant usage access to this app, with one button that opens system settings and
 * one that cancels with RESULT_CANCELED. Each time the activity resumes, including on return from
 * settings, it checks the app-op and finishes with RESULT_OK once access is granted.
 * hasUsageAccess and createIntent are static, so callers can check access first and launch the
 * prompt only when needed.
 */
package valritro.blocker.models;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public class UsageAccessPromptActivity extends AppCompatActivity {

    public static boolean hasUsageAccess(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) return false;
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            int mode;
            // From Android Q, unsafeCheckOpNoThrow replaces the deprecated checkOpNoThrow; both
            // return the mode instead of throwing when the op is denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        ai.uid, ai.packageName);
            } else {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        ai.uid, ai.packageName);
            }
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
            // give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable t) {
            // Any failure while checking is treated as not granted
            return false;
        }
    }

    private void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void onOpenSettingsClicked(View v) {
        openUsageAccessSettings();
    }

    private void onCancelClicked(View vw) {
        cancelAndFinish();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UsageAccessPromptActivity.class);
    }

    private void openUsageAccessSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception e) {
            // Fallback to app details if Usage Access settings not available
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI makes the fallback open this app's own details page.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activityUsageAccessPrompt);

        TextView txtTitle = findViewById(ViewResources.promptTitle);
        Button btnOpenSettings = findViewById(ViewResources.openSettingsButton);
        Button btnCancel = findViewById(ViewResources.cancelButton);
        btnOpenSettings.setOnClickListener(this::onOpenSettingsClicked);
        btnCancel.setOnClickListener(this::onCancelClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking in onResume rather than onCreate catches a grant made while the user was in
        // settings, because returning resumes this activity again.
        if (hasUsageAccess(this)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
