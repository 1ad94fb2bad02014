/*
 * Runs a two-step uninstall screen. In step 1, the button asks DeviceAdminRemover to remove the
 * app from device administrators, flashes, and then navigates to a fresh step-2 instance. Step 2
 * shows different texts, and its button finishes the activity. The step travels in the fragment
 * arguments from newInstance to onCreate, and onCreateView fetches the DevicePolicyManager and
 * admin component that onResume and the click handler query. Because the binding's unbind nulls
 * the views, the animation callbacks check removeFromAdmin before touching it.
 */
package valritro.blocker.uninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.R;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;

import com.google.android.gms.ads.AdView;

import app.ui.admin.DeviceAdminRemover;

import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.BuildFlags;

public class UninstallFragment extends BaseFragment {

  /**
   * Created in onCreateView; removeAdmin is called only when the admin is active.
   */
  private DeviceAdminRemover presenter;
  DevicePolicyManager devicePolicyManager;

  ComponentName adminComponent;

  /**
   * 1 or 2 when arguments are present. With no arguments it stays 0, which keeps the layout's own
   * texts but makes the button finish the activity.
   */
  private int step;
  private Unbinder unbinder;

  @BindView(R.id.adViewUninstall)
  AdView mAdView;

  @BindView(R.id.stepText)
  public TextView stepTextView;

  @BindView(R.id.uninstallTextView)
  public TextView uninstallTextView;

  @BindView(R.id.removeFromAdmin)
  public TextView removeFromAdmin;

  /**
   * Any step other than 2 is stored as 1, so newInstance(0) and newInstance(7) both give step 1.
   */
  public static UninstallFragment newInstance(int step) {
    UninstallFragment instance = new UninstallFragment();
    Bundle args = new Bundle();
    if (step == 2) {
      args.putInt("step", 2);
    }
    else {
      args.putInt("step", 1);
    }
    instance.setArguments(args);
    return instance;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The argument is normalized again here: a missing key reads as 0 and becomes step 1.
    if (getArguments() != null) {
      if (getArguments().getInt("step") == 2) {
        step = 2;
      }
      else {
        step = 1;
      }
    }
  }

  @Nullable

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // uninstall screen layout
    View view = inflater.inflate(R.layout.fragment_uninstall, container, false);
    // returns an Unbinder instance that has an unbind method to release
    // resources:
    unbinder = ButterKnife.bind(this, view);
    presenter = new DeviceAdminRemover();
    if (BuildFlags.debugBuild) {
      mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
    }
    else {
      mAdView.setVisibility(View.GONE);
    }

    // texts of the second step
    if (step == 2) {
      stepTextView.setText(getString(R.string.step_two_second_text));
      uninstallTextView.setText(getString(R.string.step_two_fourth_text));
      removeFromAdmin.setText(getString(R.string.step_two_button_text));
    }

    // onResume and the click handler both need these two, so onCreateView must run before either
    // of them.
    adminComponent = new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    devicePolicyManager = (DevicePolicyManager) PSApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

    return view;
  }

  @Override
  public void onDestroyView() {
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
    // Resets the button to its plain background while the admin is inactive.
    if (!devicePolicyManager.isAdminActive(adminComponent)) {
      removeFromAdmin.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.button_background));
    }
    ((MainActivity) getActivity()).setSelectedNavigationItem(5);
    if (mAdView != null) {
      mAdView.resume();
    }
  }

  public void hideAdView() {
    if (mAdView != null) {
      mAdView.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.removeFromAdmin)
  public void removeFromAdministrators(View v) {

    // Step 1 acts on the admin state; any other step, including 0, finishes the hosting activity.
    if (step == 1) {
      // Removing from administrators
      final ValueAnimator colorAnimation = new ValueAnimator();

      // With the admin active, removal is requested before the animation starts, and only this
      // branch navigates when the animation ends.
      if (devicePolicyManager.isAdminActive(adminComponent)) {
        presenter.removeAdmin();

        // The button fades from the removed highlight to its normal background over 300 ms.
        // ArgbEvaluator interpolates each color channel separately, so the midpoint is the
        // per-channel average of the two colors.
        colorAnimation.setIntValues(ContextCompat.getColor(getContext(), R.color.admin_removed_highlight), ContextCompat.getColor(getContext(), R.color.button_background));
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Navigation waits for the 300 ms fade to end, then shows a new step-2 instance
            // through MainActivity's navigator, unless unbind() shows the user has left.
            if (removeFromAdmin == null) return;
            UninstallFragment uninstallFragment = UninstallFragment.newInstance(2);
            ((MainActivity) getActivity()).getNavigator().presentFragment(uninstallFragment);
          }
        });
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animator) {
            // unbind nulls removeFromAdmin, so frames that arrive after the view is destroyed are
            // skipped.
            if (removeFromAdmin != null) removeFromAdmin.setBackgroundColor((int) animator.getAnimatedValue());
          }
        });
        colorAnimation.setDuration(300);
        colorAnimation.start();
      }
      else {
        // With no active admin nothing is removed. The user gets a long toast and a different
        // highlight, and the screen stays on step 1.
        Toast.makeText(getActivity(), getString(R.string.admin_inactive_message) + getString(R.string.admin_inactive_hint), Toast.LENGTH_LONG).show();

        colorAnimation.setIntValues(ContextCompat.getColor(getContext(), R.color.admin_inactive_highlight), ContextCompat.getColor(getContext(), R.color.button_background));
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

          @Override
          public void onAnimationUpdate(ValueAnimator animator) {
            if (UninstallFragment.this.removeFromAdmin != null) {
              removeFromAdmin.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
          }
        });
        colorAnimation.setDuration(300);
        colorAnimation.start();
      }
    }

    else {
      getActivity().finish();
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }
}
