/*
 * Presents a full-screen dialog fragment that asks for the camera permission and counts each press
 * of its request button in shared preferences. The count is loaded in onCreate and written on
 * every request click, so it carries over to later instances of the fragment and to later runs of
 * the app. While the count is below three, a request click goes to the system permission prompt.
 * From the third click on, it opens an alert that leads to the app's settings page instead. In
 * every case, including when permission is already held, the fragment dismisses itself after the
 * click.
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

public class CameraPermissionFragment extends DialogFragment {

    /**
     * Request code passed with the permission request, so the result for this request comes back
     * tagged with it.
     */
    private final int requestCode = 11;
    private final String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Number of request-button clicks, mirrored in the "AgreeClickCountCam" preference; nothing
     * here ever lowers it.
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
        View view = inflater.inflate(LayoutResources.dialogCameraPermission, container, false);

        Button requestButton = view.findViewById(ViewResources.requestButton);
        Button cancelButton = view.findViewById(ViewResources.cancelButton);

        requestButton.setOnClickListener(this::onRequestClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        return view;
    }

    /**
     * Settings alert shown from the third request click onward. It is not cancelable, so only
     * Cancel, which just closes it, or OK, which opens settings, dismisses it. With no context it
     * logs and shows nothing.
     */
    private void showPermissionDeniedDialog() {
        Context context = getContext();
        if (context == null) {
            Log.e("DialogError", "Context is null when trying to show permission denied dialog.");
            return;
        }

        new AlertDialog.Builder(context, StyleResources.permissionDialogTheme)
                .setIcon(XmlResources.dialogIcon)
                .setTitle("Permission needed")
                .setMessage(getString(StringResources.permissionRationale) + " " + getString(StringResources.openSettingsHint))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("OK", (dialog, which) -> openAppSettings(context, dialog, which))
                .show();
    }

    private boolean hasCameraPermission() {
        // This returns false, not throws, when getActivity() is null.
        return getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void onRequestClick(View view) {
        // The count goes up before the permission check, so a click while permission is already
        // granted still raises the stored count. Example: a stored 1 becomes 2 and the system
        // prompt shows; the next click makes 3 and the settings alert appears instead.
        denyCount++;
        saveDenyCount();  // Save the denyCount every time the button is clicked

        if (!hasCameraPermission()) {
            Log.e("TAG", "Ask for camera permission btn click: " + denyCount);
            if (denyCount >= 3) {
                showPermissionDeniedDialog();
            } else {
                requestPermissions(permissions, requestCode);
            }
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Opens the system app-details screen for this package by building a "package:" URI from the
     * package name. The intent is started from the application context, which is not an activity,
     * so it needs FLAG_ACTIVITY_NEW_TASK to launch.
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
     * Reads the stored count, defaulting to 0. It calls getActivity(), so it has to run while the
     * fragment is attached, as it does from onCreate.
     */
    private void loadDenyCount() {
        SharedPreferences preferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        denyCount = preferences.getInt("AgreeClickCountCam", 0);
    }

    private void saveDenyCount() {
        SharedPreferences preferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AgreeClickCountCam", denyCount);
        editor.apply();
    }
}
