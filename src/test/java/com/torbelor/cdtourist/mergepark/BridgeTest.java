/*
 * Tests the page-to-native bridge of the home page: each test sends a bridgeMessage naming an
 * action and checks both native's answer to the page and the effect on the device, settings,
 * clipboard or started intents. The helper ask sends the message through the base class's send,
 * reads back the last JavaScript native evaluated with toPage, and unpacks its data string into
 * the answering model. Every test starts from startHome, so the agreement flag, permissions and a
 * loaded home page are in place before the first message.
 */
package com.torbelor.cdtourist.mergepark;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.torbelor.cdtourist.mergepark.activity.BrowserActivity;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppTest {
    /**
     * OK is the handler name native calls when an action succeeds; API is the base address of the
     * local API server that AppTest starts, used here as an ordinary page address.
     */
    private static final String OK = "bridgeSuccessCallback", API = "http://127.0.0.1:18080/";
    private HomeActivity home;
    private BridgeWebView page;

    @Before
    public void open() throws Exception {
        home = startHome();
        page = webView(home);
    }

    /** The page's bridgeMessage; gives native's answer: the model, with the callback's name as "handler". */
    private JsonObject ask(String action, JsonElement data) {
        JsonObject model = new JsonObject();
        model.addProperty("action", action);
        model.add("data", data);
        model.addProperty("resolve", "ok_" + action);
        model.addProperty("reject", "err_" + action);
        send(page, "bridgeMessage", model.toString());
        JsonObject message = toPage(page);
        JsonObject answer = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
        answer.add("handler", message.get("handlerName"));
        assertEquals(action, answer.get("action").getAsString());
        return answer;
    }

    /**
     * Wraps a plain string as a JSON primitive, so "data" reaches native as a string rather than
     * as an object.
     */
    private JsonObject ask(String action, String data) {
        return ask(action, new JsonPrimitive(data));
    }

    private String handler(String action, String data) {
        return ask(action, data).get("handler").getAsString();
    }

    /**
     * Returns null when nothing was started since the last call, because each call takes the
     * intent off the queue.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void bridgeAnswersAtOnceLaterOrFails() {
        JsonObject now = ask("setToken", "tk1");
        assertEquals(OK, now.get("handler").getAsString());
        assertEquals("ok_setToken", now.get("resolve").getAsString());
        assertFalse(now.has("callbackData"));
        assertEquals("tk1", SpUtil.getString("token"));
        JsonObject late = ask("getVersion", "");
        assertEquals(OK, late.get("handler").getAsString());
        assertEquals("1.0.0.11", late.get("callbackData").getAsString());
        JsonObject unknown = ask("noSuchAction", "x");
        assertEquals("bridgeFailCallback", unknown.get("handler").getAsString());
        assertEquals("err_noSuchAction", unknown.get("reject").getAsString());
        assertEquals("a throwing action fails", "bridgeFailCallback", handler("setBrightness", "bright"));
    }

    @Test
    public void hotVersionIsTheSavedOneElseTheBuiltIn() {
        SpUtil.setString("hot_version_code", "7.1.2");
        assertEquals("7.1.2", ask("getHotUpdateVersion", "").get("callbackData").getAsString());
        SpUtil.setString("hot_version_code", "");
        assertEquals(home.getString(R.string.hot_version), ask("getHotUpdateVersion", "").get("callbackData").getAsString());
    }

    @Test
    public void copyActionsFillTheClipboardAndSaySo() {
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both action names copy their data; the toast is reset before each pass so the check sees
        // only this action's toast.
        for (String action : new String[]{"stringCopy", "clipboard"}) {
            ShadowToast.reset();
            assertEquals(OK, handler(action, action + " 文本"));
            assertEquals(action + " 文本", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void navigationActionsOpenTheBrowserOrAViewIntent() {
        // the page sends an object: its numeric id reaches native in e-notation
        JsonObject url = JsonParser.parseString("{\"url\":\"" + API + "p\",\"token\":\"t1\",\"id\":20231234567}").getAsJsonObject();
        ask("openUrl", url);
        Intent browser = started();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(API + "p", browser.getStringExtra("url"));
        // The page's e-notation number comes back as the plain digits in the extra.
        assertEquals("t1 20231234567", browser.getStringExtra("token") + " " + browser.getStringExtra("id"));

        // The browser opened from that intent stores the token it received, and an authorizeToken
        // message on the browser's own page replaces token and id in settings.
        BrowserActivity inApp = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        assertEquals("t1", SpUtil.getString("token"));
        send(webView(inApp), "bridgeMessage", "{\"action\":\"authorizeToken\",\"data\":{\"token\":\"t2\",\"id\":98765432109}}");
        assertEquals("t2 98765432109", SpUtil.getString("token") + " " + SpUtil.getString("id"));

        ask("openUrlAPP", API + "a");
        assertEquals(API + "a", started().getStringExtra("url"));
        for (String action : new String[]{"openUrlBrowser", "download"}) {
            ask(action, API + action);
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(API + action, view.getDataString());
        }
        ask("gotoMap", JsonParser.parseString("{\"name\":\"天府 广场\",\"lat\":30.5,\"lng\":104.25}"));
        // The place name is percent-encoded in UTF-8 with the space as %20, and the coordinates
        // appear both as the geo point and inside q.
        assertEquals("geo:30.5,104.25?q=30.5,104.25(%E5%A4%A9%E5%BA%9C%20%E5%B9%BF%E5%9C%BA)", started().getDataString());
    }

    @Test
    public void deviceActionsSetBrightnessVibrateStatusBarAndClearCache() throws Exception {
        // The value is on a 0 to 255 scale: 51 / 255 = 0.2 of full brightness, and addBrightness
        // sets 200 / 255.
        ask("setBrightness", "51");
        assertEquals(0.2f, home.getWindow().getAttributes().screenBrightness, 1e-4f);
        ask("addBrightness", "");
        assertEquals(200 / 255f, home.getWindow().getAttributes().screenBrightness, 1e-4f);
        ask("shake", "");
        assertEquals(500, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ask("setStutasWhite", "");
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        ask("setStutasBlack", "");
        int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        assertEquals(light, home.getWindow().getDecorView().getSystemUiVisibility() & light);
        // A file in a subfolder of the cache dir shows that clearCache removes whole folders, not
        // only loose files.
        File cached = new File(home.getCacheDir(), "pages/old.js");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        ask("clearCache", "");
        assertFalse(cached.getParentFile().exists());
    }

    @Test
    public void shownModalMakesBackAskThePageToCloseIt() {
        // While the page reports a modal open, back sends closeModal to the page instead of going
        // back.
        ask("isShowModal", "true");
        home.onBackPressed();
        assertEquals("closeModal", toPage(page).get("handlerName").getAsString());
        ask("isShowModal", "false");
        home.onBackPressed();
        // With the modal closed, back sends nothing to the page: the last message is still the
        // success answer to isShowModal.
        assertEquals(OK, toPage(page).get("handlerName").getAsString());
    }

    @Test
    public void unreadCountSetsTheLauncherBadgeAndSavesIt() {
        // a launcher that takes badge count broadcasts
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.launcher";
        launcher.activityInfo.name = "org.example.launcher.BadgeReceiver";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        // An empty count saves 0 and broadcasts badge_count 0; "5" saves and broadcasts 5.
        for (String count : new String[]{"5", ""}) {
            ask("noReadCount", count);
            int number = count.isEmpty() ? 0 : 5;
            assertEquals(number, SpUtil.getInt("num"));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent badge = sent.get(sent.size() - 1);
            assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
            assertEquals(number, badge.getIntExtra("badge_count", -1));
        }
    }

    @Test
    public void checkNewVersionShowsTheServersUpdate() throws Exception {
        // The server answers an update check from the releases folder of its data dir: an apk of
        // 1024 bytes and a JSON file with the must-update flag and the remark text.
        File releases = new File(apiData, "releases");
        assertTrue(releases.mkdirs());
        Files.write(new File(releases, "app-9.9.9.apk").toPath(), new byte[1024]);
        Files.write(new File(releases, "app-9.9.9.json").toPath(), "{\"IsMustUpdate\":true,\"Remark\":\"新版本\"}".getBytes(StandardCharsets.UTF_8));
        ask("checkNewVersion", "");
        // The check runs off the main thread, so the test polls until the dialog is showing.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_content)).getText().toString());
    }
}
