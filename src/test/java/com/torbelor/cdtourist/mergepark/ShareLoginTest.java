/*
 * Robolectric tests of the share popup and the QQ sign-in, both started from HomeActivity's page
 * bridge or from BrowserActivity's share button. A share test opens the popup and finds it as the
 * application's latest PopupWindow. It then clicks a grid cell and checks for the success toast
 * and that the popup closed. The sign-in test sets an account with ShareSDK.setAccount, calls the
 * qqLogin handler and unpacks the reply the app sends back to the page. The @After hook clears
 * that account, because it is set through a static call and would otherwise outlive the test
 * instance.
 */
package com.torbelor.cdtourist.mergepark;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbelor.cdtourist.mergepark.activity.BrowserActivity;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.view.SharePopupWindow;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share popup and the third-party sign-in. */
public class ShareLoginTest extends AppTest {
    /**
     * The page-side share payload: title, content, a relative page url and an empty logo, sent
     * unchanged through the "share" handler.
     */
    private static final String SHARE = "{\"title\":\"停车\",\"content\":\"车位\",\"url\":\"index.html#/park/1\",\"logo\":\"\"}";

    @After
    public void signOut() {
        // This runs after every test, so the "u1" account set in
        // qqLoginAnswersTheUserAndNoAccountFails is not seen by a later test.
        ShareSDK.setAccount(QQ.NAME, null, null, null);
    }

    private static SharePopupWindow popup() {
        // Only the most recent popup is checked, and it must be a SharePopupWindow still on
        // screen, so a share call that opened nothing fails on this assert rather than on the
        // cast.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof SharePopupWindow && window.isShowing());
        return (SharePopupWindow) window;
    }

    private static void choose(SharePopupWindow window, int position) {
        ((GridView) window.getContentView().findViewById(R.id.popup_share_grid)).performItemClick(null, position, position);
        idle();
    }

    private static JsonObject data(BridgeWebView wv, String handler) {
        JsonObject message = toPage(wv);
        assertEquals(handler, message.get("handlerName").getAsString());
        // The data field arrives as a JSON string holding another object, so it is parsed a second
        // time.
        return JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
    }

    @Test
    public void pageShareThroughQqToastsAndClosesAndBackClosesIt() throws Exception {
        HomeActivity home = startHome();
        bridge(webView(home), "share", SHARE);
        SharePopupWindow window = popup();
        // Picking a cell must end with the success toast and the popup dismissed.
        choose(window, 3);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(window.isShowing());

        // In the second round Back must dismiss only the popup and leave HomeActivity running, so
        // isFinishing stays false.
        bridge(webView(home), "share", SHARE);
        window = popup();
        home.onBackPressed();
        assertFalse(window.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void browserShareButtonSharesThePageToWeibo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/shop");
        // setup() drives the activity through create, start and resume, so the share button is
        // laid out and clickable.
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        b.findViewById(R.id.browser_share).performClick();
        SharePopupWindow window = popup();
        choose(window, 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(window.isShowing());
    }

    @Test
    public void qqLoginAnswersTheUserAndNoAccountFails() throws Exception {
        BridgeWebView wv = webView(startHome());
        // With an account in place, qqLogin must answer through bridgeSuccessCallback with resolve
        // "ok_qqLogin" and a callbackData JSON string carrying userId, platform "QQ" and the
        // isLogin value the page sent.
        ShareSDK.setAccount(QQ.NAME, "u1", "游客", "http://127.0.0.1:18080/files/u1.png");
        bridge(wv, "qqLogin", "{\"isLogin\":\"1\"}");
        JsonObject ok = data(wv, "bridgeSuccessCallback");
        assertEquals("ok_qqLogin", ok.get("resolve").getAsString());
        JsonObject user = JsonParser.parseString(ok.get("callbackData").getAsString()).getAsJsonObject();
        assertEquals("u1", user.get("userId").getAsString());
        assertEquals("QQ", user.get("platform").getAsString());
        assertEquals("1", user.get("isLogin").getAsString());
        // sLoginType is a static field, so the value set by the sign-in persists past this test.
        assertEquals("1", GlobalSettings.sLoginType);

        // With the account cleared, the same call must reject with "err_qqLogin" through
        // bridgeFailCallback and show a toast.
        ShareSDK.setAccount(QQ.NAME, null, null, null);
        bridge(wv, "qqLogin", "{\"isLogin\":\"0\"}");
        assertEquals("err_qqLogin", data(wv, "bridgeFailCallback").get("reject").getAsString());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }
}
