/*
 * Combines seven constraint controllers covering battery, storage and network conditions and
 * relays their verdicts to one ConstraintsCallback. Controllers report work ids through
 * onConstraintsMet and onConstraintsNotMet, and met ids are passed on only if no controller
 * currently constrains them. replaceTrackedWork gives every controller a new set of work specs.
 * Every method other than the constructor holds one lock, so callbacks, checks and replacement do
 * not interleave.
 */
package work.constraint;

import android.content.Context;

import androidx.work.Logger;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;

import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class ConstraintsTracker implements ConstraintController.ConstraintListener {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    private final Object lock;
    private final ConstraintsCallback callback;
    private final ConstraintController[] trackers;

    public ConstraintsTracker(Context context, TaskExecutor taskExecutor,
                              ConstraintsCallback callback) {
        // Controllers receive the application context, so they do not keep the caller's context,
        // such as an activity, alive.
        context = context.getApplicationContext();
        this.callback = callback;
        this.trackers = new ConstraintController[]{
                new BatteryChargingController(context, taskExecutor),
                new BatteryNotLowController(context, taskExecutor),
                new StorageNotLowController(context, taskExecutor),
                new NetworkConnectedController(context, taskExecutor),
                new NetworkNotRoamingController(context, taskExecutor),
                new NetworkUnmeteredController(context, taskExecutor),
                new NetworkMeteredController(context, taskExecutor),
        };
        this.lock = new Object();
    }

    @Override
    public void onConstraintsMet(List workSpecIds) {
        synchronized (lock) {
            // One controller reporting met is not enough, so each id is rechecked against all
            // seven; for ids a and b where the battery controller still constrains b, the callback
            // receives only a.
            List<String> eligibleWorkSpecIds = new ArrayList<String>();

            for (String id : (List<String>) workSpecIds) {
                // isWorkConstrained takes the same lock again, which Java allows because monitors
                // are reentrant.
                if (isWorkConstrained(id)) {
                    Logger.get().a(TAG, String.format("Constraints met for %s", id));
                    eligibleWorkSpecIds.add(id);
                }
            }

            if (callback != null) {
                callback.onConstraintsMet(eligibleWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintsNotMet(List workSpecIds) {
        synchronized (lock) {
            // Not-met ids are forwarded unfiltered, since a single unmet constraint already blocks
            // the work.
            if (callback != null) {
                callback.onConstraintsNotMet(workSpecIds);
            }
        }
    }

    // Returns true only when no controller constrains the given work
    public boolean isWorkConstrained(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController tracker: trackers) {
                if (tracker.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().a(TAG,
                            String.format("Work %s constrained by %s",
                                    workSpecId,
                                    tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }


    public void replaceTrackedWork(Iterable workSpecs) {
        synchronized (lock) {
            // Listeners are detached first, so controllers that already hold the new work cannot
            // report to this tracker while later ones still hold the old set; they are reattached
            // only after all are replaced.
            for (ConstraintController tracker: trackers) {
                tracker.setListener(null);
            }

            for (ConstraintController tracker: trackers) {
                tracker.replace(workSpecs);
            }

            for (ConstraintController tracker: trackers) {
                tracker.setListener(this);
            }
        }
    }

    public void resetTrackers() {
        synchronized (lock) {
            for (ConstraintController controller : trackers) {
                controller.reset();
            }
        }
    }
}
