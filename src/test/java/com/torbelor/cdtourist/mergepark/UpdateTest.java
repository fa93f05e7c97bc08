/*
 * Robolectric tests of the update flow: full app updates from an apk, hot web updates from a zip
 * unpacked into the dist folder, answering a check from cache when offline, and the launch ad.
 * Each test writes release files into a releases folder under apiData: the binary plus an optional
 * JSON sidecar with Remark, IsMustUpdate or IsValid. It then starts HomeActivity and polls with
 * waitFor until the update dialog shows. Assertions read the dialog's views, files under dist and
 * ZIP_SAVE, and SpUtil keys such as hot_version_code, hot_version_temp_code and is_show. The
 * helpers find the update dialog among shown dialogs by its update_title view and build zips in
 * memory.
 */
package com.torbelor.cdtourist.mergepark;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.apistub.ApiStubServer;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.FileUtil;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.VersionUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {

    /**
     * The sidecar takes the binary's base name with a .json extension: app-1.0.1.apk gets
     * app-1.0.1.json and hot-1.0.1.zip gets hot-1.0.1.json. A null json writes only the binary.
     */
    private void release(String name, byte[] file, String json) throws Exception {
        File dir = new File(apiData, "releases");
        // mkdirs is harmless when the folder exists, so a test may call release several times.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), file);
        if (json != null) {
            // The regex is anchored at the end and replaces only a final .apk or .zip. Any other
            // name is left unchanged, and the JSON would then be written over the binary.
            Files.write(new File(dir, name.replaceAll("\\.(apk|zip)$", ".json")).toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A zip of name/content pairs. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments alternate name and content: zip("a", "x", "b/c", "y") makes two entries.
            // An odd count throws ArrayIndexOutOfBoundsException at the last name.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // toByteArray must come after the try block, because closing the ZipOutputStream writes
        // the central directory; without that the bytes are not a complete zip.
        return bytes.toByteArray();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static File dist() {
        // The path is built by string concatenation, so getFilePath's result is expected to end
        // with a separator.
        return new File(CommonUtil.getFilePath(RuntimeEnvironment.getApplication()) + "dist");
    }

    /** The update dialog on screen, or null. */
    private static Dialog updateDialog() {
        // getShownDialogs can still list dialogs that were dismissed, so isShowing is checked as
        // well. The update_title view tells the update dialog apart from any other.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.update_title) != null) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerAppVersionShowsTheUpdateDialog() throws Exception {
        SpUtil.setBoolean("is_show", true); // left by a run that died while the dialog showed
        RuntimeEnvironment.getApplication().onCreate(); // the next run
        // 1572864 bytes is 1.5 × 1024 × 1024, which the title must show as "1.5M".
        release("app-1.0.1.apk", new byte[1572864], "{\"Remark\":\"修复问题\",\"IsMustUpdate\":true}");
        startHome();
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("升级提示（1.5M）", text(dialog, R.id.update_title));
        assertEquals("修复问题", text(dialog, R.id.update_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_btn).getVisibility());
        // The stale true written before onCreate did not stop the dialog, and the flag reads true
        // while the dialog is on screen.
        assertTrue(SpUtil.getBoolean("is_show"));
    }

    @Test
    public void hotUpdateReplacesDistAndReloadsThePage() throws Exception {
        // Entries carry a web/ prefix, but the asserts below find them directly under dist, so
        // that leading folder is dropped when unpacking.
        release("hot-1.0.1.zip", zip("web/index.html", "hot 1.0.1", "web/js/app.js", "js"), "{\"IsMustUpdate\":true}");
        HomeActivity home = startHome();
        waitFor("the update dialog", () -> updateDialog() != null);
        // Blanking the WebView first means the later URL check can only pass on a fresh load of
        // dist/index.html after the update.
        webView(home).loadUrl("about:blank");
        updateDialog().findViewById(R.id.update_btn).performClick();
        // String.valueOf turns a null last URL into "null", so endsWith never throws while
        // polling.
        waitFor("the reload", () -> String.valueOf(shadowOf(webView(home)).getLastLoadedUrl()).endsWith("dist/index.html"));
        assertEquals("hot 1.0.1", read(new File(dist(), "index.html")));
        assertEquals("js", read(new File(dist(), "js/app.js")));
        assertEquals("1.0.1", SpUtil.getString("hot_version_code"));
        assertNull(updateDialog());
    }

    @Test
    public void failedCopyOfAMustUpdateOffersTheButtonAgain() throws Exception {
        // The zip's file "js" collides with the js folder created in dist below, so copying the
        // update fails.
        release("hot-1.0.1.zip", zip("js", "a file where dist has a folder"), "{\"IsMustUpdate\":true}");
        startHome();
        new File(dist(), "js").mkdirs();
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.update_btn).performClick();
        waitFor("the failure", () -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the must-update dialog stays up, with the tip layout back and the
        // progress layout hidden, so the button can be pressed again.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_tip_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_progress_layout).getVisibility());
    }

    @Test
    public void offlineCheckIsAnsweredFromTheCache() throws Exception {
        release("app-1.0.1.apk", new byte[10], "{\"IsMustUpdate\":true}");
        HomeActivity home = startHome();
        waitFor("the update dialog", () -> updateDialog() != null);
        updateDialog().dismiss();
        // With the stub server stopped and no active network, the checkNewVersion bridge call can
        // only get its answer from what the first check stored.
        ApiStubServer.stop();
        ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        bridge(webView(home), "checkNewVersion", "");
        waitFor("the update dialog from the cache", () -> updateDialog() != null);
    }

    @Test
    public void publishedAdShowsOnceThePageLoaded() throws Exception {
        // Only the PNG signature bytes are written, not a full image.
        Files.write(new File(apiData, "ad.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The unpublished first entry must be skipped. The entry with Publish true supplies both
        // the image and the link opened on a tap.
        Files.write(new File(apiData, "ads.json").toPath(), ("[{\"Publish\":false,\"LinkAddress\":\"http://127.0.0.1:18080/old\"},"
                + "{\"Publish\":true,\"FilePath\":\"http://127.0.0.1:18080/files/ad.png\",\"LinkAddress\":\"http://127.0.0.1:18080/promo\"}]")
                .getBytes(StandardCharsets.UTF_8));
        HomeActivity home = startHome();
        View ad = home.findViewById(R.id.main_layout);
        // The ad stays hidden until onPageFinished is fired by hand; 1500 ms of main-looper time
        // later it must be visible.
        assertEquals(View.GONE, ad.getVisibility());
        shadowOf(webView(home)).getWebViewClient().onPageFinished(webView(home), webView(home).getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_imageview).getVisibility());
        // One more second of looper time must leave the countdown reading "2s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", ((TextView) home.findViewById(R.id.main_second_textview)).getText().toString());
        // The skip view hides the ad at once, and a tap on main_iv still starts an ACTION_VIEW for
        // the published LinkAddress.
        home.findViewById(R.id.main_jump_textview).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        home.findViewById(R.id.main_iv).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18080/promo", link.getDataString());
    }

    @Test
    public void olderOrInvalidAppVersionFallsThroughToTheHotCheck() throws Exception {
        // compareVersion compares segment by segment as numbers: 9 < 11 even though "9" > "11" as
        // text, a missing segment counts as zero so "1.2" equals "1.2.0", and 2.0 beats the longer
        // 1.9.9.
        assertTrue(VersionUtils.compareVersion("1.0.0.9", "1.0.0.11") < 0);
        assertEquals(0, VersionUtils.compareVersion("1.2", "1.2.0"));
        assertTrue(VersionUtils.compareVersion("2.0", "1.9.9") > 0);
        // IsValid false must make the newer 2.0 apk be passed over, so the dialog that appears
        // belongs to the hot release with Remark "hot".
        release("app-2.0.apk", new byte[10], "{\"IsValid\":false,\"IsMustUpdate\":true}");
        release("hot-1.0.1.zip", zip("index.html", "x"), "{\"IsMustUpdate\":true,\"Remark\":\"hot\"}");
        startHome();
        waitFor("the hot update dialog", () -> updateDialog() != null);
        assertEquals("hot", text(updateDialog(), R.id.update_content));
    }

    @Test
    public void optionalDownloadsQuietlyAndMustShowsTheDialog() throws Exception {
        // With no sidecar, the zip downloads without a dialog: 1.0.1 goes to
        // hot_version_temp_code, one file lands in ZIP_SAVE, and dist is not touched yet.
        release("hot-1.0.1.zip", zip("index.html", "hot 1.0.1"), null);
        HomeActivity home = startHome();
        waitFor("the quiet download", () -> "1.0.1".equals(SpUtil.getString("hot_version_temp_code")));
        assertNull(updateDialog());
        assertEquals(1, new File(GlobalSettings.ZIP_SAVE).list().length);
        assertFalse(read(new File(dist(), "index.html")).contains("hot 1.0.1"));
        // A later 1.0.2 must-update release, found through checkNewVersion, must bring the dialog
        // up and set is_show.
        release("hot-1.0.2.zip", zip("index.html", "hot 1.0.2"), "{\"IsMustUpdate\":true}");
        bridge(webView(home), "checkNewVersion", "");
        waitFor("the must-update dialog", () -> updateDialog() != null);
        assertTrue(SpUtil.getBoolean("is_show"));
    }

    @Test
    public void nextLaunchAppliesTheDownloadedZipUnlessTheCopyFails() throws Exception {
        // Prepared state: old files in dist, version_code equal to the installed version code,
        // 1.0.3 pending as the temp version, and an emptied ZIP_SAVE.
        File old = new File(dist(), "js/app.js");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dist(), "index.html").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        SpUtil.setInt("version_code", CommonUtil.getVersionCode(RuntimeEnvironment.getApplication()));
        SpUtil.setString("hot_version_temp_code", "1.0.3");
        File zips = new File(GlobalSettings.ZIP_SAVE);
        FileUtil.deleteDir(zips);
        zips.mkdirs();
        // a file "js" where dist has a folder: the copy fails
        Files.write(new File(zips, "bad.zip").toPath(), zip("js", "not a folder"));
        startHome();
        // The first HomeActivity is destroyed so the second startHome is a new launch.
        homeController.pause().stop().destroy();
        // A failed copy leaves both dist files as they were, keeps 1.0.3 pending and leaves
        // hot_version_code empty.
        assertEquals("old", read(old));
        assertEquals("old", read(new File(dist(), "index.html")));
        assertEquals("1.0.3", SpUtil.getString("hot_version_temp_code"));
        assertEquals("", SpUtil.getString("hot_version_code"));

        new File(zips, "bad.zip").delete();
        // With a good zip, the next launch overwrites both files and moves 1.0.3 from the temp key
        // to hot_version_code, emptying the temp key.
        Files.write(new File(zips, "good.zip").toPath(), zip("index.html", "new", "js/app.js", "new"));
        startHome();
        assertEquals("new", read(new File(dist(), "index.html")));
        assertEquals("new", read(old));
        assertEquals("1.0.3", SpUtil.getString("hot_version_code"));
        assertEquals("", SpUtil.getString("hot_version_temp_code"));
    }
}
