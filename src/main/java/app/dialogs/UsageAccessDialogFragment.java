/*
 * Shows a no-title dialog that loops a two-step tap hint and sends the user to the system usage
 * access settings when the button or the animated view is tapped. onCreateView inflates the
 * layout, wires both clicks and waits for the first global layout to read the animated view's size
 * before calling playFirstStep. playFirstStep and playSecondStep each run an AnimatorSet on the
 * icon and, when it ends, post the other step after 1000 ms, so the two alternate indefinitely.
 * Dismissal, including the one forced in onPause, strips the running set's listeners, ends it,
 * sets the dismissed flag and nulls every view field, so a step already posted returns early.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import valritro.blocker.views.AnimatedDialogView;

import valritro.blocker.app.DrawableResources;
import valritro.blocker.app.ViewResources;
import valritro.blocker.app.LayoutResources;
import valritro.blocker.utilities.UiUtils;

public class UsageAccessDialogFragment extends DialogFragment {
  private AnimatedDialogView animatedView;
  private ImageView iconView;
  private TextView dismissButton;
  private View rootView;
  /**
   * Both are set once from the animated view's first global layout and stay 0 until then; only
   * containerWidth is read, to place the icon.
   */
  private int containerWidth;
  private int containerHeight;
  /**
   * Set only by releaseViews; each step checks it first because a step posted by a Handler before
   * dismissal still runs afterwards, when the views are already null.
   */
  private boolean dismissed;
  /**
   * Holds the set of the step now running; each step replaces it, and onDismiss uses it to stop
   * the loop.
   */
  private AnimatorSet animatorSet;
  /**
   * Both steps share these holders: scaling to 90% and then back to 100% gives the icon a short
   * tap pulse.
   */
  PropertyValuesHolder shrinkScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.90F);
  PropertyValuesHolder shrinkScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.90F);
  PropertyValuesHolder growScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F);
  PropertyValuesHolder growScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F);

  public static UsageAccessDialogFragment newInstance() {
    return new UsageAccessDialogFragment();
  }

  // First step: the icon taps near the middle, then the second step follows after a pause
  void playFirstStep() {

    if (dismissed) return;

    animatedView.setAlpha(1.0F);
    animatedView.setMovingStart(0);
    animatedView.setDrawable(DrawableResources.firstStep);
    iconView.setVisibility(View.VISIBLE);
    // Centres the icon's right edge: for a 600 px container and a 48 px icon, 600 / 2 - 48 = 252;
    // the int division rounds an odd width down.
    iconView.setTranslationX(containerWidth / 2 - iconView.getWidth());
    iconView.setTranslationY(UiUtils.dpToPx(130.0F));
    // Starts transparent so the first animator of the sequence fades it in.
    iconView.setAlpha(0F);

    animatorSet = new AnimatorSet();
    // Fade in 180 ms, shrink 100, grow 100, fade out 180: 560 ms of motion after the 1100 ms start
    // delay, so one step lasts 1660 ms plus the 1000 ms pause.
    animatorSet.playSequentially(
        ObjectAnimator.ofFloat(iconView, "alpha", 1F).setDuration(180),
        ObjectAnimator.ofPropertyValuesHolder(iconView, shrinkScaleX, shrinkScaleY).setDuration(100),
        ObjectAnimator.ofPropertyValuesHolder(iconView, growScaleX, growScaleY).setDuration(100),
        ObjectAnimator.ofFloat(iconView, "alpha", 0F).setDuration(180)
    );
    animatorSet.setStartDelay(1100);
    animatorSet.start();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animatedView.setMovingStart(0);
        iconView.setTranslationX(0);
        iconView.setTranslationY(0);
        iconView.setVisibility(View.GONE);
        // The posted runnable is never removed, so the dismissed check at the top of
        // playSecondStep is what stops the chain after the dialog closes.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            playSecondStep();
          }
        }, 1000);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  // Second step: the icon taps near the right edge, then the first step starts again
  private void playSecondStep() {

    if (dismissed) return;

    animatedView.setAlpha(1.0F);
    animatedView.setMovingStart(0);
    animatedView.setDrawable(DrawableResources.secondStep);
    iconView.setVisibility(View.VISIBLE);
    // Places the icon 90 dp in from the right: at 2 px per dp and a 600 px container, 600 - 180 =
    // 420.
    iconView.setTranslationX(containerWidth - UiUtils.dpToPx(90.0F));
    iconView.setTranslationY(UiUtils.dpToPx(130.0F));
    iconView.setAlpha(0F);

    animatorSet = new AnimatorSet();
    animatorSet.playSequentially(
        ObjectAnimator.ofFloat(iconView, "alpha", 1F).setDuration(180),
        ObjectAnimator.ofPropertyValuesHolder(iconView, shrinkScaleX, shrinkScaleY).setDuration(100),
        ObjectAnimator.ofPropertyValuesHolder(iconView, growScaleX, growScaleY).setDuration(100),
        ObjectAnimator.ofFloat(iconView, "alpha", 0F).setDuration(180)
    );
    animatorSet.setStartDelay(1100);
    animatorSet.start();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animatedView.setMovingStart(0);
        // Shows the finished-state drawable during the 1000 ms pause before the loop returns to
        // the first step.
        animatedView.setDrawable(DrawableResources.secondStepDone);
        iconView.setTranslationX(0);
        iconView.setTranslationY(0);
        iconView.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            playFirstStep();
          }
        }, 1000);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // dialog style 1 with the default theme
    setStyle(STYLE_NO_TITLE, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the DialogFragment places the returned view in its dialog
    // itself.
    rootView = inflater.inflate(LayoutResources.usageAccessDialog, container, false);
    dismissButton = ((TextView) rootView.findViewById(ViewResources.dialogButton));
    animatedView = ((AnimatedDialogView) rootView.findViewById(ViewResources.animatedDialog));
    iconView = ((ImageView) rootView.findViewById(ViewResources.dialogIcon));

    dismissButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The settings screen is launched before dismissing; either tap target does the same.
        openUsageAccessSettings();
        dismiss();
      }
    });

    animatedView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openUsageAccessSettings();
        dismiss();
      }
    });

    // Widths are 0 before layout, so the first step waits until the view has been measured.
    ViewTreeObserver layoutObserver = animatedView.getViewTreeObserver();
    if (layoutObserver.isAlive()) {
      layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Removed on the first call; later layouts would otherwise start another loop running
          // alongside this one.
          animatedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          containerWidth = animatedView.getWidth();
          containerHeight = animatedView.getHeight();
          playFirstStep();
        }
      });
    }

    return rootView;
  }

  private void openUsageAccessSettings() {
    // Request code 31 is what any result from this launch is reported with.
    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 31);
  }

  @Override
  public void onPause() {
    // Leaving for the settings screen pauses the fragment and closes the dialog; the state-loss
    // variant commits without throwing if state was already saved.
    dismissAllowingStateLoss();
    super.onPause();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if(animatorSet != null) {
      // Listeners go first, because end() fires onAnimationEnd, which would otherwise post one
      // more step.
      animatorSet.removeAllListeners();
      animatorSet.end();
      animatorSet.cancel();
    }
    rootView.clearAnimation();
    clearAnimations();
    // Must come after clearAnimations, which dereferences animatedView and iconView.
    releaseViews();
  }

  private void releaseViews() {
    dismissed = true;
    animatedView = null;
    iconView = null;
    dismissButton = null;
    rootView = null;
    animatorSet = null;
  }

  /**
   * Requires the views to be non-null, so calling it after releaseViews throws a
   * NullPointerException.
   */
  public void clearAnimations() {
    animatedView.clearAnimation();
    iconView.clearAnimation();
  }
}
