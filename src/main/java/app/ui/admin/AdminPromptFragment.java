/*
 * Two-step screen for giving up the app's device administrator rights. In step 1, tapping the
 * button removes the active admin through DeviceAdminRemover, fades the button from a highlight
 * color back to its normal background, and then opens a new step-2 instance of this fragment. If
 * admin is not active, the tap instead shows a toast and runs a similar fade without navigating.
 * In step 2 three texts change and the same tap finishes the activity. The step travels in the
 * arguments bundle and is read in onAttach, before onCreateView and requestAdmin depend on it.
 */
package app.ui.admin;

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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.binding.AdTextBinding;
import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.app.ColorResources;
import valritro.blocker.app.StringResources;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;

public class AdminPromptFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; animation callbacks check it for null
     * because they can run after the view is gone.
     */
    private AdTextBinding binding;


    /**
     * Holds 1 or 2 once arguments are read. It stays 0 when the fragment has no arguments; the
     * screen then shows the step-1 texts, but a tap takes the finish branch.
     */
    private int step;
    private DeviceAdminRemover presenter;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    private void onNextClicked(View view){
        requestAdmin();
    }

    /**
     * Any value other than 2 is stored as 1, so newInstance(0) and newInstance(7) both build a
     * step-1 screen.
     */
    public static AdminPromptFragment newInstance(int _step){
        AdminPromptFragment fragment = new AdminPromptFragment();
        Bundle args = new Bundle();
        if(_step != 2){
            args.putInt("step", 1);
        }
        else{
            args.putInt("step",2);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Read here, before onCreateView, which sets the step 2 texts.
        super.onAttach(context);
        if(getArguments() != null){
            // Maps the stored value again, so a bundle built without newInstance still ends up as
            // 1 or 2.
            if(getArguments().getInt("step")!= 2){
                step = 1;
            }
            else{
                step = 2;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = AdTextBinding.inflate(inflater,container, false);
        binding.getRoot();
        presenter = new DeviceAdminRemover();
        // Step 2 reuses the step-1 layout and only swaps three texts, one of them the button
        // label.
        if(step == 2) {

            binding.secondText.setText(getString(StringResources.stepTwoSecondText));
            binding.fourthText.setText(getString(StringResources.stepTwoFourthText));
            binding.firstText.setText(getString(StringResources.stepTwoButtonText));
        }
        // firstText acts as the button; every tap goes to requestAdmin through onNextClicked.
        binding.firstText.setOnClickListener(this::onNextClicked);

        // initialize the device administrator element
        adminComponent = new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
        // onResume and requestAdmin both read these two fields, so they must be set here before
        // either can run.
        devicePolicyManager = (DevicePolicyManager) PSApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the animation listeners below can tell the view has been destroyed and skip
        // touching it.
        binding = null;
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While admin is inactive, the button is reset to its normal background on every resume.
        if(!devicePolicyManager.isAdminActive(adminComponent)){
            binding.firstText.setBackgroundColor(ContextCompat.getColor(getActivity(),ColorResources.buttonBackground));
        }
        ((MainActivity) getActivity()).setSelectedNavigationItem(5);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void requestAdmin(){
        // Only step 1 touches admin state. Any other step, including 0 from a missing bundle,
        // finishes the activity.
        if(step == 1) {
            ValueAnimator valueAnimator = new ValueAnimator();
            // Admin state is read again on each tap rather than reused from onResume.
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                // Removal is requested before the fade starts, so the animation only delays the
                // move to step 2.
                presenter.removeAdmin();
                valueAnimator.setIntValues(ContextCompat.getColor(getContext(), ColorResources.adminRemovedHighlight), ContextCompat.getColor(getContext(), ColorResources.buttonBackground));
                // ArgbEvaluator blends the two packed colors channel by channel. Interpolating the
                // raw ints instead would pass through unrelated colors.
                valueAnimator.setEvaluator(new ArgbEvaluator());
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // navigate to the next fragment, unless the user has left this screen
                        if (binding == null) return;
                        ((MainActivity) getActivity()).getNavigator().presentFragment(AdminPromptFragment.newInstance(2));
                    }
                });
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (int) animation.getAnimatedValue();
                        if (binding != null) binding.firstText.setBackgroundColor(color);
                    }
                });
                // The 300 ms fade ends in onAnimationEnd, which shows step 2 if the view still
                // exists.
                valueAnimator.setDuration(300);
                valueAnimator.start();


            } else {

                // The two strings are joined with no separator added between them.
                Toast.makeText(getActivity(), getString(StringResources.adminInactiveMessage) + getString(StringResources.adminInactiveHint) , Toast.LENGTH_LONG).show();


                // Same 300 ms fade from a different highlight color. It has no end listener, so
                // the screen stays on step 1.
                valueAnimator.setIntValues(ContextCompat.getColor(getContext(), ColorResources.adminInactiveHighlight), ContextCompat.getColor(getContext(), ColorResources.buttonBackground));
                valueAnimator.setEvaluator(new ArgbEvaluator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (int) animation.getAnimatedValue();
                        // binding is null once the view has been destroyed
                        if (binding != null) {
                            binding.firstText.setBackgroundColor(color);
                        }

                    }
                });

                valueAnimator.setDuration(300);
                valueAnimator.start();

            }
        }
        else{
            getActivity().finish();
        }

    }

}
