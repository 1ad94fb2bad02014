/*
 * Shows two version codes and compares them: deviceState is filled through fetchVersionCode and
 * remoteState through checkForUpdate, both asked for by AboutPresenter. onResume requests only
 * codes still at 0. The presenter reports back through the StateListener methods, and each setter
 * stores its code and redraws the status text. Zero means not yet known. The version line stays
 * empty until deviceState is set, the comparison text appears only once both codes are non-zero,
 * and a tap on the title acts only then. The binding lives from onCreateView to onDestroyView.
 */
package ui.about;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import blocker.BlockingRepository;
import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.ColorResources;
import valritro.blocker.app.StringResources;

import app.ui.binding.ProgressAdBinding;

import java.util.Date;

public class AboutFragment extends BaseFragment implements StateListener {
    private ProgressAdBinding binding;
    /**
     * Stays 0 until setDeviceState stores a code. onResume, updateStatusText and
     * showMismatchOrRetry all treat 0 as not yet known.
     */
    private int deviceState;
    /**
     * Follows the same 0 convention and is filled by setRemoteState.
     */
    private int remoteState;
    /**
     * Only buildDaysText reads it, and while it is null that method returns noDateText.
     */
    private Date lastDate;
    private AboutPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment returns root itself and the framework adds it to
        // the container.
        binding = ProgressAdBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        // Keeps the left, top and right padding and replaces only the bottom padding with the
        // system bars' bottom inset. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentBox, (v, insets) -> applyInsetPadding(v, insets));
        binding.titleText.setOnClickListener(this::onButtonClicked);

        // A new presenter is built on each onCreateView and keeps this fragment as its listener.
        presenter = new AboutPresenter(BlockingRepository.getInstance(),this);
        return root;
    }

    private static WindowInsetsCompat applyInsetPadding(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bars.bottom);
        return insets;
    }

    private void onButtonClicked(View v) {
        showMismatchOrRetry();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setSelectedNavigationItem(4);
        // Only codes still at 0 are requested, so returning to this screen after both arrived
        // starts no new load.
        if (deviceState == 0) {
            presenter.loadStatus();
        }
        if (remoteState == 0) {
            presenter.loadVersion();
        }
        // Redraws at once with whatever is known, and the callbacks redraw again as codes arrive.
        updateStatusText();
    }

    private void updateStatusText() {
        String versionName = null;
        try {
            versionName = "";
            // The installed version name stays empty until the installed code is known.
            if (deviceState != 0) {
                // getPackageInfo throws NameNotFoundException if the package is missing. The catch
                // below then skips the rest of the redraw.
                versionName = PSApplication.getAppContext().getPackageManager().getPackageInfo(PSApplication.getAppContext().getPackageName(), 0).versionName;
            }
            String statusTitle = getString(StringResources.statusTitle);
            String statusText = getString(StringResources.statusText);
            String status = buildDaysText();
            String versionPrefix = getString(StringResources.versionLabel);
            String fullVersion = versionPrefix + versionName;
            Spannable versionSpannable = new SpannableString(fullVersion);
            // Colors the version name after the prefix, leaving the prefix uncolored.
            versionSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(ColorResources.highlight)), versionPrefix.length(), fullVersion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.subtitleText.setText(versionSpannable);
            // For example, codes 5 and 5 show upToDateText, and 5 and 6 show updateAvailableText.
            // If either code is 0, the detail text keeps its previous value.
            if (deviceState != 0 && remoteState != 0) {
                if (deviceState == remoteState) {
                    binding.detailText.setText(StringResources.upToDateText);
                } else {
                    binding.detailText.setText(StringResources.updateAvailableText);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from getString or the binding after the view is gone,
            // is only printed, and the redraw stops where it was thrown.
            e.printStackTrace();
        }
    }

    private String buildDaysText() {
        Date currentDate = new Date();
        String result = getString(StringResources.noDateText);
        if (lastDate != null) {
            long diff = currentDate.getTime() - lastDate.getTime();
            // Integer division truncates. A diff of 90,000,000 ms gives 1 day, with the extra hour
            // dropped, while anything under 86,400,000 ms, or a negative diff, gives 0 and so
            // todayText.
            long days = diff / 1000 / 60 / 60 / 24;
            result = days > 0 ? String.valueOf(days) + getString(StringResources.daysSuffix) : getString(StringResources.todayText);
        }
        return result;
    }

    @Override
    public void setDeviceState(int v) {
        // Called from the fetchVersionCode callback, which redraws immediately.
        this.deviceState = v;
        updateStatusText();
    }

    @Override
    public void showSpinner(int completed) {
        // The null check covers callbacks that arrive after onDestroyView cleared the binding. The
        // completed argument is ignored.
        if (binding != null) {
            binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void showMismatchOrRetry() {
        // Does nothing until both codes are known. Equal codes show a toast, and differing codes
        // go to presenter.openStoreLink.
        if (remoteState != 0 && deviceState != 0) {
            if (remoteState == deviceState) {
                Toast.makeText(getActivity(), StringResources.upToDateToast, Toast.LENGTH_SHORT).show();
            } else {
                presenter.openStoreLink();
            }
        }
    }

    @Override
    public void hideSpinner(int completed) {
        if (binding != null) {
            // INVISIBLE keeps the bar's layout space, so the content does not shift.
            binding.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setRemoteState(int v) {
        this.remoteState = v;
        updateStatusText();
    }
}
