/*
 * Shows the installed and the latest app version, whether an update is available and how long
 * since the last check, and opens the store link when the update button is pressed and the two
 * versions differ. On resume, any version still at zero is requested from an AboutPresenter that
 * was given this fragment as its StateListener, and setDeviceState and setRemoteState store the
 * results and redraw the views. Zero in currentVersion or latestVersion means not yet known, so
 * the status text and the button do nothing until both are set. Views are bound in onCreateView
 * and released in onDestroyView, so callbacks that touch views check them for null.
 */
package valritro.blocker.update;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.R;

import com.google.android.gms.ads.AdView;

import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;

import blocker.BlockingRepository;

import java.util.Date;

import ui.about.AboutPresenter;
import ui.about.StateListener;

/**
 * Allows the user to check for new app versions and update the app if required
 */
public class UpdateFragment extends BaseFragment implements StateListener {
    private static final String TAG = UpdateFragment.class.getSimpleName();
    private Unbinder unbinder;
    private AboutPresenter presenter;
    /**
     * Version codes compared only for equality; zero means not yet loaded and makes onResume
     * request the value again.
     */
    private int currentVersion;
    private int latestVersion;
    /**
     * While null, formatDaysSinceCheck returns the never text.
     */
    private Date lastCheckDate;
    private String versionName;

    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.currentAppVersion)
    TextView currentAppVersion;

    @BindView(R.id.appUpdateStatus)
    TextView appUpdateStatus;

    @BindView(R.id.appUpdateButton)
    TextView appUpdateButton;

    @BindView(R.id.progress2)
    ProgressBar progress2;

    /**
     * format days since last check
     * @return String
     */
    private String formatDaysSinceCheck() {

        // Whole days come from integer division of the millisecond gap, so 36 hours (129600000 ms)
        // gives 1, while anything under 24 hours, or a negative gap, gives the today text.
        Date end = new Date();
        String days = getString(R.string.never);
        if(lastCheckDate != null) {
            long diff = end.getTime() - lastCheckDate.getTime();
            long daysdiff = diff / 1000 / 60 / 60 / 24;

            if(daysdiff > 0) {
                days = String.valueOf(daysdiff) + getString(R.string.days);
            } else {
                days = getString(R.string.today);
            }
        }
        return days;
    }

    private void refreshVersionViews() {
        try {
            // The installed version name is read only once currentVersion is non-zero; until then
            // the label shows just the prefix.
            String currentVerName = (currentVersion == 0 ? "" : PSApplication.getAppContext().getPackageManager().getPackageInfo(PSApplication.getAppContext().getPackageName(), 0).versionName);
            String latestVerName = (versionName == null ? "" : versionName);
            String latestLabel = getString(R.string.latestVersionLabel);
            String lastCheckedLabel = getString(R.string.lastCheckedLabel);
            String daysSinceCheck = formatDaysSinceCheck();

            // display current app version
            String prefix = getString(R.string.currentApp);
            String currentVersionText = prefix + currentVerName;
            Spannable spannablecurrentVersion = new SpannableString(currentVersionText);
            // When currentVerName is empty, indexOf returns 0, so the colour span covers the whole
            // prefix; otherwise it starts where the version name begins.
            spannablecurrentVersion.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.number_orange)), currentVersionText.indexOf(currentVerName), currentVersionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentAppVersion.setText(spannablecurrentVersion);

            // While either version is unknown, the status text keeps whatever it last showed.
            if (currentVersion != 0 && latestVersion != 0) {
                if (this.currentVersion == this.latestVersion) {
                    appUpdateStatus.setText(R.string.upToDateStatus);
                } else {
                    appUpdateStatus.setText(R.string.updateAvailableStatus);
                }
            }
        } catch (Exception ex) {
            // A failure here, such as the package lookup or a null activity, is only printed,
            // leaving the views partly updated.
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.update_frag, container, false);

        unbinder = ButterKnife.bind(this, v);
        // A new presenter is built for each new view, while the stored version fields live on with
        // the fragment.
        this.presenter = new AboutPresenter(BlockingRepository.getInstance(), this);
        // The ad is loaded only when debugBuild is set; otherwise it is hidden and never loaded.
        if(BuildFlags.debugBuild) {
            mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
        } else {
            mAdView.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Destroyed before unbind, which sets mAdView to null.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setSelectedNavigationItem(4);
        // Each request is made only while its version is still zero, so a later resume only
        // redraws.
        if (this.currentVersion == 0) {
            presenter.loadStatus();
        }

        if (this.latestVersion == 0){
            presenter.loadVersion();
        }

        // Redraws at once with the values held now, refreshing the days-since-check text.
        refreshVersionViews();
        if(mAdView != null) mAdView.resume();
    }

    public void hideAdView() {
        if(mAdView != null) mAdView.setVisibility(View.GONE);
    }

    @Override
    public void setDeviceState(int current) {
        this.currentVersion = current;
        refreshVersionViews();
    }

    @Override
    public void showSpinner(int mode){
        // mode is unused; the null check covers calls that arrive after the views are unbound.
        if(progress2 != null) progress2.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSpinner(int mode){
        if(progress2 != null) progress2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setRemoteState(int latest) {
        this.latestVersion = latest;
        refreshVersionViews();
    }

    @OnClick(R.id.appUpdateButton)
    public void updateApp(View view) {
        // Taps are ignored until both versions are known.
        if (latestVersion != 0 && currentVersion != 0) {
            if (latestVersion == currentVersion) {
                Toast.makeText(getActivity(), R.string.appUpToDate, Toast.LENGTH_SHORT).show();
            } else {
                presenter.openStoreLink();
            }
        }
    }
}
