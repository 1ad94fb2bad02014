/*
 * Shows a non-cancelable dialog that either sends the user to the system exact-alarm settings
 * screen or moves on to the permission screen. Because of setCancelable(false), back presses and
 * outside taps do nothing. That leaves the two text buttons as the ways out, and both dismiss the
 * dialog. Both follow-up actions run only when the context is a MainActivity, though
 * configureWindow already requires that through its cast.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import valritro.blocker.MainActivity;

import valritro.blocker.app.ColorResources;
import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;

import app.permission.PermissionFragment;

public class ExactAlarmDialog2 extends Dialog {

    private final Context context;

    public ExactAlarmDialog2(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.dialogExactAlarm);
        configureWindow();
        bindViews();
    }

    private void bindViews() {
        LinearLayout ll_close = findViewById(ViewResources.closeLayout);
        TextView tv_TitleInfo = findViewById(ViewResources.versionNumber);
        TextView tv_Cancel = findViewById(ViewResources.cancelText);
        TextView tv_AlarmSettings = findViewById(ViewResources.alarmSettings);
        TextView tv_Dimensions = findViewById(ViewResources.dimensionsText);

        tv_Dimensions.setText(StringResources.dimensionsText);
        // Cancel dismisses the dialog first, then has the activity's navigator present a new
        // PermissionFragment.
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (context instanceof MainActivity) {
                    ((MainActivity) context).getNavigator().presentFragment(PermissionFragment.newInstance());
                }

            }
        });

        tv_AlarmSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    // Opens the exact-alarm permission screen for the package named in this fixed
                    // URI. The activity receives the result under request code 151.
                    Uri packageUri = Uri.parse("package:valritro.blocker");
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, packageUri);
                    ((MainActivity) context).startActivityForResult(intent, 151);
                }
                // The dialog is dismissed whether or not the settings screen was launched.
                dismiss();
            }
        });
    }

    private void configureWindow() {
        // Same MainActivity cast as in ExactAlarmDialog, so any other context throws. The width is
        // again the display width minus 40 pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), ColorResources.dialogBackground)));
        lp.copyFrom(window.getAttributes());
        lp.width = screenWidth - 40;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
