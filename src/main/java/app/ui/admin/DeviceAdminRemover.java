/*
 * Removes this app's device admin component if it is currently active. The DevicePolicyManager and
 * the component are resolved from the application context on each call, so the class keeps no
 * state.
 */
package app.ui.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import valritro.blocker.PSApplication;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;

public class DeviceAdminRemover {


    public DeviceAdminRemover(){

    }


    public void removeAdmin(){
        ComponentName adminComponent = new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager)PSApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The removal is skipped when admin is inactive, so repeated calls do nothing after the
        // first.
        if(devicePolicyManager.isAdminActive(adminComponent)) {
            devicePolicyManager.removeActiveAdmin(adminComponent);
        }
    }
}
