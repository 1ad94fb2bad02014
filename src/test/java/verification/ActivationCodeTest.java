/*
 * Drives the activation code dialog from the home screen's drawer and checks that a failed
 * activation leaves the app unpaid. Each test starts a fresh process and a local
 * RegistrationServer through StandIn, launches to home and opens drawer entry 5; @After stops the
 * server and restores its URL. A code is typed or pasted, the confirm click is followed until a
 * toast appears, and assertRefused checks that toast and the stored state.
 */
package verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.CodeEntryDialog;
import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.TestApp;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;
import valritro.blocker.stub.RegistrationServer;

/** The drawer's activation code entry against the stand-in registration server. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCodeTest {
    private RegistrationServer server;
    private MainActivity activity;
    private CodeEntryDialog dialog;

    @Before
    public void openCodeDialogOnHomeScreen() throws Exception {
        TestApp.freshProcess();
        server = StandIn.start();
        activity = TestApp.launchToHome();
        TestApp.openDrawerEntry(activity, 5);
        // The latest dialog must be the one entry 5 opened; the cast fails if it is another kind.
        dialog = (CodeEntryDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void stopStandIn() {
        StandIn.stop(server);
    }

    @Test
    public void typedCodeReachesTheStandInAndIsRefused() {
        TextView confirm = dialog.findViewById(ViewResources.confirmButton);
        field(1).setText("abcde");
        field(2).setText("fghij");
        field(3).setText("klmno");
        field(4).setText("pqrs");
        assertFalse(confirm.isEnabled()); // 22 characters

        field(4).setText("pqrst");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Activation ends after performClick returns, so the test loops until any toast exists and
        // checks its text afterwards.
        TestApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // Requests are logged as method and path, so this proves the code went to the activate
        // endpoint.
        assertTrue(server.getRequests().contains("POST /api1/Key/activate"));
        assertRefused();
    }

    @Test
    public void pastedCodeIsSplitAndAnUnreachableServerRefusesToo() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://example/code")));
        field(1).onTextContextMenuItem(android.R.id.paste); // a clip without text leaves the fields alone
        assertEquals("", field(4).getText().toString());

        // Pasted whole into field 1 only, the dashed code ends up split into the four
        // five-character fields.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "ABCDE-FGHIJ-KLMNO-PQRST"));
        field(1).onTextContextMenuItem(android.R.id.paste);
        assertEquals("ABCDE", field(1).getText().toString());
        assertEquals("PQRST", field(4).getText().toString());
        TextView confirm = dialog.findViewById(ViewResources.confirmButton);
        assertTrue(confirm.isEnabled());

        // The URL still points at the stopped server, so this activation cannot connect and must
        // end like a refusal.
        server.stop();
        confirm.performClick();
        TestApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertRefused();
    }

    /**
     * part counts from 1, so field(1) is codePart1; a part outside 1 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private EditText field(int part) {
        int[] ids = {ViewResources.codePart1, ViewResources.codePart2, ViewResources.codePart3, ViewResources.codePart4};
        return dialog.findViewById(ids[part - 1]);
    }

    private void assertRefused() {
        assertEquals(activity.getString(StringResources.activationFailedMessage), ShadowToast.getTextOfLatestToast());
        assertFalse(PSApplication.isAppPro());
        assertFalse(TestApp.prefs().contains("active_code"));
    }
}
