/*
 * Launches the app once against a local RegistrationServer, lays out and draws its first screen,
 * and reports what is on it. The single test method points RegistrationManager at the server,
 * starts MainActivity through TestApp and lets the main looper run for half a second. It then
 * measures and lays out the decor view at 1080 by 1920 and prints its texts, drawer titles and any
 * open dialog. Last, it draws the screen into a PNG. printTexts is its only helper and walks the
 * view tree recursively.
 */
package valritro.blocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.menu.MenuItemView;
import valritro.blocker.app.ViewResources;
import valritro.blocker.stub.RegistrationServer;
import verification.RegistrationManager;

/**
 * Starts the app as the launcher does (the application, then MainActivity from the launcher
 * intent) against the registration stand-in on this machine, prints the texts on its first screen,
 * its drawer entries and any dialog over it, and writes target/start-screen.png. README names
 * the command; it is not one of the tests (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        RegistrationServer server = RegistrationServer.start(0);
        // The URL is read back from the running server rather than built, so the port chosen by
        // start(0) is the one used; it must be set before launch, because the activity starts
        // talking to the server during setup.
        RegistrationManager.serverUrl = server.getBaseUrl();
        System.out.println("Registration stand-in: " + server.getBaseUrl());
        MainActivity activity = TestApp.launch();
        // The main looper is paused under Robolectric, so posts delayed within the first 500 ms,
        // such as a dialog shown after start, only run when the clock is moved here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("Screen: " + TestApp.currentScreen(activity).getClass().getName());
        View root = activity.getWindow().getDecorView();
        // The same 1080 by 1920 size as the bitmap below, with EXACTLY specs, so the laid-out tree
        // fills the image edge to edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root, "");
        ListView drawer = activity.findViewById(ViewResources.drawerList);
        System.out.println("Drawer entries:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("  " + ((MenuItemView) drawer.getAdapter().getItem(i)).getData().title);
        }
        // getLatestDialog returns the last dialog created even after it was dismissed, hence the
        // isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over the screen:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE, draw renders real pixels into the bitmap instead of leaving it
        // blank.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // FileOutputStream throws FileNotFoundException if the target directory does not exist, so
        // this relies on the build having created it.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first over the tree; an INVISIBLE or GONE view stops the walk for its whole subtree.
     * Empty TextViews are skipped, and each level adds two spaces, so a TextView two levels below
     * the root started at "" prints with four spaces.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
