/*
 * Tests the in-app browser and payment: pages opened through openUrl, the browser's own bridge
 * handlers, Alipay orders fetched from the local API server, the main page's pay flow, and the
 * cases that send the user to the login page. Most answers come back asynchronously, so paid and
 * waitFor poll the page's last evaluated JavaScript while running the main looper. PayTask keeps a
 * static paid flag that tests switch on, and the after-method turns it off again so the next test
 * starts unpaid.
 */
package com.torbelor.cdtourist.mergepark;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbelor.cdtourist.mergepark.activity.BrowserActivity;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser and payment. */
public class BrowserPayTest extends AppTest {
    private static final String PAGE = "http://127.0.0.1:18080/shop";
    private static final String LOGIN = "file:///android_asset/dist/index.html#/authorize";

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    /** The page's openUrl, then the BrowserActivity it started. */
    private static BrowserActivity open(HomeActivity home, String json) {
        bridge(webView(home), "openUrl", json);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
    }

    /**
     * Starts the browser on PAGE directly, without the home page; a null token leaves the extra
     * unset.
     */
    private static BrowserActivity browser(String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", PAGE).putExtra("token", token);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /**
     * Page messages carry their payload as a JSON string, so it is parsed a second time.
     */
    private static JsonObject data(JsonObject message) {
        return JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
    }

    /**
     * Waits until the last message to the page carries the given status in its data; the browser's
     * handlers answer through the "callback" handler, not the main page's success or fail
     * handlers.
     */
    private static JsonObject paid(BridgeWebView wv, String status) throws InterruptedException {
        waitFor("pay answer " + status, () -> toPage(wv).has("data") && toPage(wv).get("data").getAsString().contains(status));
        assertEquals("callback", toPage(wv).get("handlerName").getAsString());
        return data(toPage(wv));
    }

    @Test
    public void openUrlLoadsThePageShowsTitleCloseButtonAndUserId() throws Exception {
        // The id arrives in e-notation, 1.23456789E8, and getUserID later answers it as the plain
        // digits 123456789.
        BrowserActivity b = open(startHome(), "{\"url\":\"" + PAGE + "\",\"token\":\"t1\",\"id\":\"1.23456789E8\"}");
        BridgeWebView wv = webView(b);
        ShadowWebView shadow = shadowOf(wv);
        waitFor("the url", () -> PAGE.equals(shadow.getLastLoadedUrl()));

        shadow.getWebChromeClient().onReceivedTitle(wv, "停车场");
        idle();
        assertEquals("停车场", ((TextView) b.findViewById(R.id.toolbar_title)).getText().toString());

        View close = b.findViewById(R.id.browser_close);
        // The close button stays hidden until the browser has moved past its first page; two
        // history entries and a history update make it visible.
        assertEquals(View.GONE, close.getVisibility());
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(PAGE + "/2");
        shadow.getWebViewClient().doUpdateVisitedHistory(wv, PAGE + "/2", false);
        idle();
        assertEquals(View.VISIBLE, close.getVisibility());

        send(wv, "getUserID", "");
        assertEquals("callback", toPage(wv).get("handlerName").getAsString());
        assertEquals("123456789", data(toPage(wv)).get("ID").getAsString());
    }

    @Test
    public void aliPayOrdersFromTheServerAndAnswersUnpaidThenPaid() throws Exception {
        // The token is fed to the browser here so the printed output can be searched for it.
        BridgeWebView wv = webView(browser("secret-t1"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured to check that the token is not printed; the finally block puts the
        // real stream back even when the pay assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            send(wv, "aliPay", "{\"BindTableID\":\"88\",\"type\":\"1\"}");
            // 6001, not 4000: PayTask got the server's order string
            assertEquals("用户中途取消", paid(wv, "6001").get("memo").getAsString());
        } finally {
            System.setOut(out);
        }
        assertFalse("the token is not logged", printed.toString().contains("secret-t1"));

        PayTask.setPaidForTest(true);
        send(wv, "aliPay", "{\"BindTableID\":\"88\",\"type\":\"1\"}");
        JsonObject answer = paid(wv, "9000");
        // The paid answer carries the server's result object, whose app-pay response code is
        // checked.
        assertEquals("10000", answer.getAsJsonObject("result").getAsJsonObject("alipay_trade_app_pay_response").get("code").getAsString());
    }

    @Test
    public void mainPageAliPayAnswersFailThenSuccessOrReload() throws Exception {
        BridgeWebView wv = webView(startHome());
        // The main page supplies its own aliSign; BindTableID comes back as the id inside
        // callbackData of the fail answer.
        String pay = "{\"aliSign\":\"app_id=2021&biz_content=%7B%7D\",\"BindTableID\":\"7\",\"type\":\"1\"}";
        bridge(wv, "setToken", "t7"); // answered at once, so the pay answer is not sent to it again
        bridge(wv, "aliPay", pay);
        waitFor("fail callback", () -> toPage(wv).has("handlerName") && "bridgeFailCallback".equals(toPage(wv).get("handlerName").getAsString()));
        JsonObject fail = data(toPage(wv));
        assertEquals("err_aliPay", fail.get("reject").getAsString());
        assertEquals("7", JsonParser.parseString(fail.get("callbackData").getAsString()).getAsJsonObject().get("id").getAsString());

        PayTask.setPaidForTest(true);
        bridge(wv, "aliPay", pay);
        waitFor("success callback", () -> toPage(wv).has("handlerName") && "bridgeSuccessCallback".equals(toPage(wv).get("handlerName").getAsString()));
        assertEquals("ok_aliPay", data(toPage(wv)).get("resolve").getAsString());

        // Type 2 makes a paid order reload the page through a javascript location replace instead
        // of answering the callback.
        bridge(wv, "aliPay", pay.replace("\"type\":\"1\"", "\"type\":\"2\""));
        waitFor("reload", () -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).startsWith("javascript:window.location.replace("));
    }

    @Test
    public void backWithNoPageClosesTheBrowserAndTheClosedBrowserHearsNoMore() throws Exception {
        HomeActivity home = startHome();
        // The intent has no url extra, so this browser never loads a page, and back closes it.
        ActivityController<BrowserActivity> closed = Robolectric.buildActivity(BrowserActivity.class, new Intent(home, BrowserActivity.class)).setup();
        BridgeWebView wv = webView(closed.get());
        bridge(wv, "scan", ""); // waits for a scan
        closed.get().onBackPressed(); // nothing loaded yet
        assertTrue(closed.get().isFinishing());
        closed.pause().stop().destroy();
        // The closed browser's last page message and title are kept to show that nothing reaches
        // it after destroy.
        String lastToPage = shadowOf(wv).getLastEvaluatedJavascript();
        TextView title = closed.get().findViewById(R.id.toolbar_title);
        String lastTitle = title.getText().toString();

        shadowOf(webView(home)).getWebChromeClient().onReceivedTitle(webView(home), "首页");
        int toasts = ShadowToast.shownToastCount();
        // A failing main-page payment shows one failure toast; a second one would mean the
        // destroyed browser also reacted.
        bridge(webView(home), "aliPay", "{\"aliSign\":\"app_id=2021\",\"type\":\"1\"}");
        waitFor("home's fail callback", () -> toPage(webView(home)).has("handlerName") && "bridgeFailCallback".equals(toPage(webView(home)).get("handlerName").getAsString()));
        assertEquals("支付失败 once", toasts + 1, ShadowToast.shownToastCount());
        assertEquals(lastToPage, shadowOf(wv).getLastEvaluatedJavascript());
        assertEquals(lastTitle, title.getText().toString());
    }

    @Test
    public void payBranches401EmptySignAndMissingPrepayId() throws Exception {
        HomeActivity home = startHome();
        // An empty aliSign and a wechatPay without further order fields each end in an error
        // toast, without calling the server.
        bridge(webView(home), "aliPay", "{\"aliSign\":\"\"}");
        assertEquals("支付发生错误，请重新支付", ShadowToast.getTextOfLatestToast());
        bridge(webView(home), "wechatPay", "{\"appid\":\"wx1\"}");
        assertEquals("支付出现异常", ShadowToast.getTextOfLatestToast());

        // the server answers 401 once the main page dropped the token
        BridgeWebView wv = webView(open(home, "{\"url\":\"" + PAGE + "\",\"token\":\"t1\"}"));
        // Clearing the token on the main page makes the browser's next server call fail with 401,
        // which loads the login page.
        bridge(webView(home), "setToken", "");
        send(wv, "aliPay", "{\"BindTableID\":\"88\"}");
        waitFor("login page after 401", () -> LOGIN.equals(shadowOf(wv).getLastLoadedUrl()));

        BridgeWebView noToken = webView(browser(null));
        // Without any token the browser goes to login at once, before any request, so no waiting
        // is needed.
        send(noToken, "aliPay", "{\"BindTableID\":\"88\"}");
        assertEquals(LOGIN, shadowOf(noToken).getLastLoadedUrl());
    }
}
