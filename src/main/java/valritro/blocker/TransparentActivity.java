/*
 * Shows a layout and starts AppInstalledService when created, ignores the back button, and
 * publishes through a static flag whether the activity is currently in the foreground.
 */
package valritro.blocker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.realtime.AppInstalledService;

public class TransparentActivity extends AppCompatActivity {
    private static final String TAG = "TransparentActivity";
    /**
     * True only between onResume and onPause; being static, it can be read without a reference to
     * the activity, and it stays false before the first resume.
     */
    public static boolean isResumed;

    private void startCameraService() {
        Log.e(TAG, "startCameraService: called");
        startService(new Intent(this, AppInstalledService.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_transparent);

        startCameraService();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is intentionally ignored
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }
}
