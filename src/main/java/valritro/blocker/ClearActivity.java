/*
 * Saves the camera and microphone block flags from its launch intent to private preferences. After
 * a delay it asks AppInstalledService to retry starting the blockers and then closes itself.
 */
package valritro.blocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import valritro.blocker.realtime.AppInstalledService;

import valritro.blocker.app.LayoutResources;

public class ClearActivity extends AppCompatActivity {

    private static final String LOG_TAG = ClearActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activityClear);

        // A missing extra counts as enabled, so a launch without extras stores both blocks as on.
        boolean camBlocked = getIntent().getBooleanExtra("extra_cam_block_enabled", true);
        boolean micBlocked = getIntent().getBooleanExtra("extra_mic_block_enabled", true);

        SharedPreferences prefs = getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cam_block_enabled", camBlocked);
        editor.putBoolean("mic_block_enabled", micBlocked);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();


        Log.e(LOG_TAG, "onCreate: camBlocked : " + camBlocked + ", micBlocked : " + micBlocked);

        // Ask the service to retry starting the blockers, then close shortly after
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after onCreate, and finish follows half a second later, so the
                // screen stays up about 1.5 seconds; both delays run on the main looper because
                // each Handler is created on the main thread.
                Intent intent = new Intent(ClearActivity.this, AppInstalledService.class);
                intent.setAction("try_starting_blockers_again");
                startService(intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        }, 1000);


    }

}
