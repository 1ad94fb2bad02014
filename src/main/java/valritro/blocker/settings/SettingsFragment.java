/*
 * Builds the settings screen. onCreateView inflates the layout, binds the views and creates a
 * TogglePresenter over the shared BlockingRepository. It then seeds the checkboxes from
 * preferences, defaulting to true when a key is absent, and attaches listeners that write each
 * change back. The camera and microphone listeners share one editor and also switch
 * CameraMicBlocker and the presenter, depending on AppInstalledService.serviceRunning and the
 * blocker's current flags. The lifecycle overrides pause, resume and destroy the ad view, and
 * onDestroyView releases the bindings.
 */
package valritro.blocker.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.R;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.utilities.CameraMicBlocker;

import com.google.android.gms.ads.AdView;

import app.ui.blocking.TogglePresenter;
import app.ui.blocking.ToggleListener;

import blocker.BlockingRepository;

import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;

/**
 * Settings screen with three checkboxes stored in the "state_shared_preferences" file. Camera and
 * microphone changes are also pushed to CameraMicBlocker and the presenter.
 */
public class SettingsFragment extends BaseFragment implements ToggleListener {

  /**
   * Created in onCreateView with this fragment as its listener, and told after each camera or mic
   * change whether any blocking toggle is still on.
   */
  private TogglePresenter presenter;
  private static final String TAG = SettingsFragment.class.getSimpleName();
  private Unbinder unbinder;

  @BindView(R.id.adViewSettings)
  AdView mAdView;

  @BindView(R.id.switchCamera)
  CheckBox switchCamera;

  @BindView(R.id.switchMic)
  CheckBox switchMic;

  @BindView(R.id.switchBlockOnReboot)
  CheckBox switchBlockOnReboot;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // settings screen layout
    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    // returns an Unbinder instance that has an unbind method to release
    // resources:
    unbinder = ButterKnife.bind(this, view);
    presenter = new TogglePresenter(BlockingRepository.getInstance(), this);

    // Ads are requested through the activity only when BuildFlags.debugBuild is set; otherwise the
    // ad view is hidden.
    if (BuildFlags.debugBuild) {
      mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
    }
    else {
      mAdView.setVisibility(View.GONE);
    }

    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    // All three listeners capture this one editor, and commit writes synchronously, so each toggle
    // is stored before the listener goes on.
    final SharedPreferences.Editor editor = sharedPreferences.edit();

    // The checked states are set here, before the listeners are attached, so these initial loads
    // trigger no writes and no blocker changes.
    switchCamera.setChecked(sharedPreferences.getBoolean("should_block_cam", true));
    switchMic.setChecked(sharedPreferences.getBoolean("should_block_mic", true));
    switchBlockOnReboot.setChecked(sharedPreferences.getBoolean("block_on_boot_completed", true));

    switchCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        // The user's choice is saved first, whatever the service state.
        editor.putBoolean("should_block_cam", checked);
        editor.commit();

        Log.e(TAG, "onCheckedChanged: checked : " + checked + " service running : " + AppInstalledService.serviceRunning);

        // Turning the camera off only acts while the camera is currently blocked, and turning it
        // on only acts while AppInstalledService is running. In any other case only the preference
        // changes.
        if (!checked && CameraMicBlocker.cameraBlocked) {
          CameraMicBlocker.setCameraBlocked(false);
          editor.putBoolean("cam_block_enabled", false);
          editor.commit();
          // The argument equals camera-checked OR mic-checked. For example, camera now off and mic
          // on passes true, while both off passes false.
          presenter.setEnabled(!(!switchCamera.isChecked() && !switchMic.isChecked()));
        }
        else if (checked && AppInstalledService.serviceRunning) {
          editor.putBoolean("cam_block_enabled", true);
          editor.commit();
          CameraMicBlocker.setCameraBlocked(true);
          presenter.setEnabled(!(!switchCamera.isChecked() && !switchMic.isChecked()));
        }
      }
    });

    switchMic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        editor.putBoolean("should_block_mic", checked);
        editor.commit();

        // Mirrors the camera listener, except that the off branch tests micBlockRunning rather
        // than a blocked flag.
        if (!checked && CameraMicBlocker.micBlockRunning) {
          CameraMicBlocker.setMicBlocked(false);
          editor.putBoolean("mic_block_enabled", false);
          editor.commit();
          presenter.setEnabled(!(!switchCamera.isChecked() && !switchMic.isChecked()));
        }
        else if (checked && AppInstalledService.serviceRunning) {
          editor.putBoolean("mic_block_enabled", true);
          editor.commit();
          CameraMicBlocker.setMicBlocked(true);
          presenter.setEnabled(!(!switchCamera.isChecked() && !switchMic.isChecked()));
        }
      }
    }
    );


    switchBlockOnReboot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only persisted here. CameraMicBlocker and the presenter are not touched.
        editor.putBoolean("block_on_boot_completed", checked);
        editor.commit();
      }
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    // The ad view is destroyed before unbind, because unbind sets mAdView to null.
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
    ((MainActivity) getActivity()).setSelectedNavigationItem(3);
    if (mAdView != null) {
      mAdView.resume();
    }
  }

  /**
   * Hides the ad view if it is bound; after onDestroyView it does nothing.
   */
  public void hideAdView() {
    if (mAdView != null) {
      mAdView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }
}
