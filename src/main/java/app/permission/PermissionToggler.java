/*
 * Wraps the BlockingRepository instance so that PermissionFragment can turn active protection on
 * or off with one call.
 */
package app.permission;

import blocker.BlockingContract;
import blocker.BlockingRepository;

public class PermissionToggler {
    PermissionContract fragment;
    BlockingContract blocker;

    public PermissionToggler(PermissionContract fragment) {
        this.fragment = fragment;
        blocker = BlockingRepository.getInstance();
    }

    public void setEnabled(boolean isEnabled) {
        blocker.setActiveProtection(isEnabled);
    }

}
