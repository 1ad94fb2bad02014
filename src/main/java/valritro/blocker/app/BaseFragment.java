/*
 * Fragment base class whose back-press hook logs at error level and returns false unless
 * overridden.
 */
package valritro.blocker.app;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private static final String tag = "b";

    public boolean handleBackPressed() {
        Log.e(tag, "onBackPressed: ");
        return false;
    }
}
