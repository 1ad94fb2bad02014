/*
 * Keeps its own back stack of BaseFragment instances in step with the activity's support fragment
 * manager. Every push and pop builds a replace transaction on the activity's content frame,
 * commits it, and then updates backStack, so the last list element is always the fragment most
 * recently shown. setActivity must be called first; until then, or once the activity has been
 * collected, the navigation methods return without doing anything. A single shared instance is
 * created lazily through getInstance.
 */
package valritro.blocker.app;

import blocker.schedule.ScheduleFragment;
import permissions.TabsFragment;
import app.ui.blocking.PrivacyToggleFragment;
import app.ui.admin.AdminPromptFragment;
import ui.about.AboutFragment;
import valritro.blocker.MainActivity;
import valritro.blocker.utilities.UiUtils;

import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class FragmentNavigator {

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static FragmentNavigator instance = null;

    private final String tag = FragmentNavigator.class.getSimpleName();

    /**
     * Held weakly so the navigator does not keep the activity alive; each navigation method checks
     * for both an unset reference and a cleared one.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * goBackOrFinish does nothing while this counter is nonzero.
     */
    private AtomicInteger pendingOps = new AtomicInteger();

    /**
     * Top of the stack is the last element; present methods append to it, and popFragments removes
     * from the end.
     */
    public ArrayList<BaseFragment> backStack = new ArrayList<>();

    /**
     * Simple class names of five fragment types, compared as strings rather than as classes.
     */
    public static HashSet<String> rootFragmentNames = new HashSet<>(
            Arrays.asList(
                    TabsFragment.class.getSimpleName(),
                    ScheduleFragment.class.getSimpleName(),
                    PrivacyToggleFragment.class.getSimpleName(),
                    AdminPromptFragment.class.getSimpleName(),
                    AboutFragment.class.getSimpleName())
    );

    // Constructor
    private FragmentNavigator() { }

    public static FragmentNavigator getInstance() {
        if (null == instance) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    // keeps only the first and the last fragment
    public void trimStack() {
        // Removes index 1 until two entries remain. Example: [A, B, C, D] loses B and then C,
        // leaving [A, D].
        for (int size = backStack.size(); size > 2; size--) {
            backStack.remove(1);
        }
        // If both survivors are of the same class, the older one is dropped: [A, A'] becomes [A'].
        if (backStack.size() == 2 &&
            backStack.get(0).getClass().equals(backStack.get(1).getClass()))
                backStack.remove(0);
    }

    public void pop() {
        popFragments(1);
    }

    public void popFragments(int levels) {
        if (null == activityRef || null == activityRef.get()) return;
        if (activityRef.get().getCurrentFocus() != null)
            UiUtils.hideKeyboard(activityRef.get().getCurrentFocus());

        // The fragment that becomes visible sits levels below the top. With size 3 and levels 1,
        // index 1 is chosen. levels must be smaller than the stack size, or the index is negative
        // and get throws.
        BaseFragment fragment = backStack.get(backStack.size() - levels - 1);

        FragmentTransaction transaction = activityRef.get().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                AnimationResources.navPopEnter,
                AnimationResources.navPopExit
        );
        transaction.replace(
                activityRef.get().getContentFrame().getId(),
                fragment,
                fragment.getTag()
        );
        transaction.commit();
        // Entries are removed only after the transaction is committed, so the lookup above still
        // sees the full stack.
        for (int i = 0; i < levels; i++)
            backStack.remove(backStack.size() - 1);
    }

    public void goBackOrFinish() {
        if (null == activityRef || null == activityRef.get()) return;
        // While operations are pending, the back request is ignored rather than queued.
        if (pendingOps.intValue() != 0) return;
        // With one entry left, the stack is emptied and the activity finishes. With more, one
        // level is popped. An empty stack does nothing.
        if (backStack.size() == 1) {
            backStack.clear();
            activityRef.get().finish();
        } else if (!backStack.isEmpty()) {
            pop();
        }
    }

    public void presentFragment(BaseFragment fragment) {
        presentFragmentWithOptions(fragment, null, false, 0, 0);
    }

    public void presentFragmentWithOptions(BaseFragment fragment,
                                           String tag,
                                           boolean removeCurrentFragment,
                                           int enterAnimation,
                                           int exitAnimation) {
        Log.e(this.tag, "presentFragment");
        if (null == activityRef || null == activityRef.get()) return;
        if (activityRef.get().getCurrentFocus() != null) {
            UiUtils.hideKeyboard(activityRef.get().getCurrentFocus());
        }

        // Null when nothing has been shown yet, and in that case nothing is removed below.
        BaseFragment currentFragment =
                (backStack.isEmpty()) ?
                null : backStack.get(backStack.size() - 1);

        FragmentTransaction transaction = activityRef.get().getSupportFragmentManager().beginTransaction();

        // Drops the current top entry before the new one is pushed, so going back later skips the
        // replaced fragment.
        if (removeCurrentFragment && currentFragment != null)
            backStack.remove(backStack.size() - 1);

        // Both values only act as a switch and must be positive. The fixed navPushEnter and navPushExit
        // pair is used, not the arguments.
        if (0 < enterAnimation &&
            0 < exitAnimation)
            transaction.setCustomAnimations(
                AnimationResources.navPushEnter,
                AnimationResources.navPushExit
            );

        // The tag may be null, as it is when called from presentFragment.
        transaction.replace(
            activityRef.get().getContentFrame().getId(),
            fragment,
            tag
        );
        transaction.commit();
        // Pushed after commit, so the new fragment becomes the top that pop and goBackOrFinish act
        // on.
        backStack.add(fragment);
    }

    public void presentFragmentAnimated(BaseFragment fragment) {
        Log.e(tag, "presentFragmentAnimate");
        // These ids only act as a switch here and must both be positive for the push animations to
        // be applied.
        presentFragmentWithOptions(fragment, null, false, AnimationResources.navPushEnter, AnimationResources.navPushExit);
    }

    /**
     * Must be called before any navigation; replacing it points all later transactions at the new
     * activity.
     */
    public void setActivity(MainActivity activity) {
        Log.e(tag, "setActivity");
        activityRef = new WeakReference<>(activity);
    }
}
