/*
 * Builds an info dialog whose window is the screen width less 40 pixels. Its content comes from
 * string resources plus the installed version name. The constructor sizes the window, binds the
 * views, and then clears FeatureFlags.startDialogClosed. It also registers a dismiss listener that
 * sets that flag back. Tapping the close layout dismisses the dialog, which triggers that
 * listener.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;

import valritro.blocker.app.ColorResources;
import valritro.blocker.app.FeatureFlags;
import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;

/**
 * Dialog showing the app version and fixed help texts. FeatureFlags.startDialogClosed stays false for
 * as long as it is open.
 */
public class ExactAlarmDialog extends Dialog {

    /**
     * Kept from the constructor because configureWindow needs it as a MainActivity, and bindViews
     * uses it for the package manager and strings.
     */
    private final Context context;

    public ExactAlarmDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.dialogAppInfo);
        configureWindow();
        bindViews();
        // Turned off while this dialog is showing, back on when it is dismissed
        FeatureFlags.startDialogClosed = false;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FeatureFlags.startDialogClosed = true;
            }
        });
    }

    private void bindViews() {
        LinearLayout ll_close = findViewById(ViewResources.closeLayout);
        TextView tvVersionNumber = findViewById(ViewResources.versionNumber);
        TextView tvAlarmText = findViewById(ViewResources.alarmText);
        TextView tvSetDimensionsText = findViewById(ViewResources.setDimensionsText);
        TextView tv_GoogleSearch = findViewById(ViewResources.googleSearchText);

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Version name of this package. If the lookup fails it becomes empty, so the label shows
        // with no number after it.
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        // For the pro app, the pro label is added after a space, giving versionLabel + version + "
        // " + proLabel. Otherwise the text is versionLabel + version alone.
        if (PSApplication.isAppPro()) {
            tvVersionNumber.setText(getContext().getResources().getString(StringResources.versionLabel) + version + " " + context.getString(StringResources.proLabel));
        } else {
            tvVersionNumber.setText(getContext().getResources().getString(StringResources.versionLabel) + version);
        }

        tvAlarmText.setText(StringResources.alarmText);
        tvSetDimensionsText.setText(StringResources.setDimensionsText);
        tv_GoogleSearch.setText(StringResources.googleSearchText);
        // LinkMovementMethod makes links inside the search text respond to taps.
        tv_GoogleSearch.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void configureWindow() {
        // The context must be a MainActivity, since the cast on the next line throws
        // ClassCastException for any other context.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(ColorResources.dialogBackground)));
        lp.copyFrom(window.getAttributes());
        // Width is in raw pixels, not dp: a display 1080 pixels wide gives 1040. Height wraps the
        // content.
        lp.width = screenWidth - 40;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
