/*
 * Settings screen with three checkboxes stored in the state_shared_preferences file: camera
 * blocking, microphone blocking and blocking on boot. Each box loads its preference with a default
 * of true, and every change is written back with a synchronous commit. A camera or microphone
 * change also switches the real block through CameraMicBlocker and records a separate enabled
 * flag. It then asks TogglePresenter to keep overall protection on while at least one of those two
 * boxes is checked.
 */
package app.ui.blocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import blocker.BlockingRepository;
import app.ui.binding.CheckboxesBinding;
import valritro.blocker.MainActivity;
import valritro.blocker.app.BaseFragment;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.utilities.CameraMicBlocker;

public class PrivacyToggleFragment extends BaseFragment implements ToggleListener {

    private static final String TAG = "b";


    private TogglePresenter presenter;
    private CheckboxesBinding binding;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = CheckboxesBinding.inflate(inflater, container, false);
        binding.getRoot();


        // The presenter forwards to the shared BlockingRepository instance and receives this
        // fragment as its listener.
        presenter = new TogglePresenter(BlockingRepository.getInstance(),this);

        // One editor is shared by all three listeners, and each commit writes whatever that editor
        // holds at that moment.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("state_shared_preferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The boxes are set before any listener is attached, so loading saved values does not
        // trigger the block calls below.
        binding.secondCheck.setChecked(sharedPreferences.getBoolean("should_block_cam",true));
        binding.thirdCheck.setChecked(sharedPreferences.getBoolean("should_block_mic",true));
        binding.firstCheck.setChecked(sharedPreferences.getBoolean("block_on_boot_completed",true));


        binding.secondCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The wish to block is saved even when it cannot be applied now; cam_block_enabled
            // records whether the block was actually switched on.
            editor.putBoolean("should_block_cam",isChecked);
            editor.commit();

            Log.e(TAG, "onCheckedChanged: checked : " + isChecked + " service running : " + AppInstalledService.serviceRunning);
            // Unchecking always unblocks the camera. Checking blocks only while
            // AppInstalledService is running; otherwise just the preference changes.
            if(!isChecked){
                CameraMicBlocker.setCameraBlocked(false);
                editor.putBoolean("cam_block_enabled",false);
                editor.commit();

                // protection stays active while either checkbox is checked
                presenter.setEnabled((binding.secondCheck.isChecked() || binding.thirdCheck.isChecked()) );


            }
            else if(isChecked && AppInstalledService.serviceRunning){
                // Example: checking the box while the service is not running saves
                // should_block_cam as true. cam_block_enabled, the blocker and the presenter are
                // left unchanged.
                editor.putBoolean("cam_block_enabled",true);
                editor.commit();
                CameraMicBlocker.setCameraBlocked(true);
                presenter.setEnabled((binding.secondCheck.isChecked() || binding.thirdCheck.isChecked()));

            }


        });
        binding.thirdCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            // Mirrors the camera listener, using the mic keys and setMicBlocked.
            editor.putBoolean("should_block_mic",isChecked);
            editor.commit();

            // Same rules as the camera box: unchecking always unblocks, block only while the
            // service runs.
            if(!isChecked){
                CameraMicBlocker.setMicBlocked(false);
                editor.putBoolean("mic_block_enabled",false);
                editor.commit();
                // protection stays active while either checkbox is checked
                presenter.setEnabled((binding.secondCheck.isChecked() || binding.thirdCheck.isChecked()));
            }
            else if(isChecked && AppInstalledService.serviceRunning){
                // As with the camera, mic_block_enabled becomes true only when the service is
                // running at the moment of checking.
                editor.putBoolean("mic_block_enabled",true);
                editor.commit();
                CameraMicBlocker.setMicBlocked(true);
                presenter.setEnabled((binding.secondCheck.isChecked() || binding.thirdCheck.isChecked()));
            }



        });
        binding.firstCheck.setOnCheckedChangeListener(((compoundButton, isChecked) -> {

            // This screen only stores the boot preference and does not act on it.
            editor.putBoolean("block_on_boot_completed",isChecked);
            editor.commit();

        }));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not keep a reference to the destroyed view hierarchy.
        binding = null;
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setSelectedNavigationItem(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
