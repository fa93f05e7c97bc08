/*
 * Drives the launch flow through Robolectric: each test builds activities, follows the intents
 * they start, clicks dialog buttons and checks the stored agreement flag, the dialogs shown and
 * the URL loaded in HomeActivity's WebView. Setup and helpers such as grantAll, waitFor, webView
 * and startHome come from AppTest.
 */
package com.torbelor.cdtourist.mergepark;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torbelor.cdtourist.mergepark.activity.AgreementActivity;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.activity.MainActivity;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app start, and the README's start command: the launcher as Android runs it, printing each screen.
 */
public class AppStartTest extends AppTest {

    private static void show(String line) {
        // The prefix lets the printed screen trail be picked out of the test output.
        System.out.println("[screen] " + line);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Follows the activity the given one started, as Android would. */
    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        // Robolectric does not launch the next activity itself; the test takes the recorded intent
        // and builds that activity with it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        // Fails on the first wrong hop, so a change in the flow shows up as a class-name mismatch.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        show(from.getClass().getSimpleName() + " -> " + expected.getSimpleName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void firstLaunchAgreesAndOpensTheHomePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AgreementActivity agreement = follow(main, AgreementActivity.class);

        // The newest dialog is the agreement dialog that AgreementActivity shows on first launch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        show("dialog: " + text(dialog, R.id.agreement_title) + " / " + text(dialog, R.id.agreement_content));
        assertTrue(text(dialog, R.id.agreement_content).contains("用户协议和隐私政策"));
        dialog.findViewById(R.id.agreement_ok).performClick();
        show("clicked " + text(dialog, R.id.agreement_ok));

        // the permission dialog: the user grants
        grantAll();
        String[] asked = shadowOf(agreement).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission counts as granted.
        int[] granted = new int[asked.length];
        agreement.onRequestPermissionsResult(shadowOf(agreement).getLastRequestedPermission().requestCode, asked, granted);
        assertTrue(SpUtil.getBoolean("IS_OK_AGREEMENT"));

        HomeActivity home = follow(agreement, HomeActivity.class);
        // Expects the copied dist folder under the app files path, not the assets fallback.
        final String page = "file://" + CommonUtil.getFilePath(home) + "dist/index.html";
        waitFor("the copied home page", () -> page.equals(shadowOf(webView(home)).getLastLoadedUrl()));
        show("HomeActivity WebView: " + shadowOf(webView(home)).getLastLoadedUrl());
        assertTrue(new File(CommonUtil.getFilePath(home) + "dist/index.html").exists());
    }

    @Test
    public void secondLaunchSkipsTheDialogAndKeepsTheCopiedPages() throws Exception {
        HomeActivity first = startHome();
        // A file the app does not create; it survives only if the second launch leaves dist alone.
        File marker = new File(CommonUtil.getFilePath(first) + "dist/marker");
        assertTrue(marker.createNewFile());

        // Clearing the recorded dialogs makes the null check below prove no dialog was shown on
        // this launch.
        ShadowDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AgreementActivity agreement = follow(main, AgreementActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        HomeActivity home = follow(agreement, HomeActivity.class);
        // String.valueOf turns a null URL into "null", so the condition is simply false instead of
        // throwing.
        waitFor("the home page", () -> String.valueOf(shadowOf(webView(home)).getLastLoadedUrl()).endsWith("dist/index.html"));
        assertTrue("same version code: dist is not copied again", marker.exists());
    }

    @Test
    public void declineShowsTheSecondDialogAndStepBackReturns() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Declining on the first dialog opens a second dialog that uses the same layout ids.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_failed).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("提示信息", text(again, R.id.agreement_title));
        again.findViewById(R.id.agreement_ok).performClick();
        // Confirming the second dialog brings back the first one, whose title starts with the
        // welcome text.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.agreement_title).startsWith("欢迎使用"));
        assertFalse(SpUtil.getBoolean("IS_OK_AGREEMENT"));
        // Nothing was started and the flag stayed unset, so declining keeps the user on
        // AgreementActivity.
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void leavingHomeDestroysCleanly() throws Exception {
        startHome();
        // Drives the remaining lifecycle in order; any exception during teardown fails the test.
        homeController.pause().stop().destroy();
        assertTrue(homeController.get().isDestroyed());
    }
}
