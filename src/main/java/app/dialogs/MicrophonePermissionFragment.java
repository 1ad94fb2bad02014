/*
 * Presents a full-screen dialog fragment that asks for the record-audio and read-phone-state
 * permissions together, and counts each press of its request button in shared preferences. The
 * count is read in onCreate and saved on every request click. Below three, a click shows the
 * system prompt with request code 12. From the third click on, it shows an alert that leads to the
 * app's settings page instead. The fragment dismisses itself after every request click, whatever
 * the permission state.
 */
package app.dialogs;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.StyleResources;
import valritro.blocker.app.ViewResources;
import valritro.blocker.app.XmlResources;

public class MicrophonePermissionFragment extends DialogFragment {

    /**
     * Both are requested in one call; hasPermissions needs both to be granted.
     */
    private String[] permissions = new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    /**
     * Request-click count mirrored in the "AgreeClickCount" preference. That key is separate from
     * the camera dialog's, so each dialog keeps its own threshold.
     */
    private int denyCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        loadDenyCount();  // Load the denyCount when the fragment is created
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.dialogMicrophonePermission, container, false);
        Button okButton = view.findViewById(ViewResources.requestButton);
        Button cancelButton = view.findViewById(ViewResources.cancelButton);

        okButton.setOnClickListener(this::onRequestClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        return view;
    }

    /**
     * Settings alert shown from the third request click onward. It is not cancelable, so only
     * Cancel or OK closes it, and OK also opens settings. With no context it only logs.
     */
    private void showPermissionDeniedDialog() {
        Context context = getContext();
        if (context == null) {
            Log.e("DialogError", "Context is null when trying to show permission denied dialog.");
            return;
        }

        new AlertDialog.Builder(context, StyleResources.permissionDialogTheme)  // Pass the saved context here
                .setIcon(XmlResources.dialogIcon)
                .setTitle("Permission needed")
                .setMessage(getString(StringResources.permissionRationale) + " " + getString(StringResources.openSettingsHint))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("OK", (dialog, which) -> openAppSettings(context, dialog, which))
                .show();
    }

    /**
     * True only when both permissions are granted, so one missing permission is enough to send the
     * click to the prompt or the alert.
     */
    private boolean hasPermissions() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void onRequestClick(View view) {
        // The count rises before the check, so clicks while already granted still count. Example:
        // a stored 2 becomes 3, and the settings alert shows instead of the prompt.
        denyCount++;
        saveDenyCount();  // Save the denyCount every time the button is clicked
        if (!hasPermissions()) {
            Log.e("Microphone Dialog", "ask permission btn click " + denyCount);
            if (denyCount >= 3) {
                showPermissionDeniedDialog();
            } else {
                requestPermissions(permissions, 12);
            }
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Opens this package's app-details settings screen. The intent is started from the application
     * context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed.
     */
    private static void openAppSettings(Context context, DialogInterface dialog, int which) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            Log.e("DialogError", "Application context is null on positive button click.");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", applicationContext.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * Needs an attached activity for getActivity(), which holds when it is called from onCreate;
     * the count defaults to 0 when the key is absent.
     */
    private void loadDenyCount() {
        SharedPreferences preferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        denyCount = preferences.getInt("AgreeClickCount", 0);
    }

    private void saveDenyCount() {
        SharedPreferences preferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AgreeClickCount", denyCount);
        editor.apply();
    }
}
