/*
 * Device admin receiver that reacts to changes in admin state. When admin rights are removed, it
 * unblocks the camera and microphone, stores both blocks as off in shared preferences and turns
 * off active protection in BlockingRepository. The other events only show a short toast.
 */
package valritro.blocker.devicemanager;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import valritro.blocker.app.StringResources;
import valritro.blocker.utilities.CameraMicBlocker;

import blocker.BlockingRepository;

public class PrivacyAdminReceiver extends DeviceAdminReceiver {
    // Implement onDisableRequested to display an optional warning message.
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // Android shows the returned text to the user before they confirm that admin rights should
        // be revoked.
        return context.getString(StringResources.admin_disable_warning);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        CameraMicBlocker.setCameraBlocked(false);
        CameraMicBlocker.setMicBlocked(false);

        SharedPreferences.Editor editor = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("cam_block_enabled", false);
        editor.putBoolean("mic_block_enabled", false);
        // commit writes synchronously, so both stored flags are already false before active
        // protection is switched off and the toast appears.
        editor.commit();
        BlockingRepository.getInstance().setActiveProtection(false);

        showToast(context, context.getString(StringResources.admin_disabled));
    }

    void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context, context.getString(StringResources.admin_enabled));
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showToast(context, context.getString(StringResources.admin_password_changed));
    }
}
