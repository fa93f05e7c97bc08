package com.torbelor.cdtourist.mergepark;

import android.Manifest;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.apistub.ApiStubServer;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs in Robolectric against the API stand-in server on localhost.
 * A test stands in for the page only by sending bridge messages into BridgeWebView's JS-to-native entry.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File apiData;
    protected ActivityController<HomeActivity> homeController;

    @Before
    public void startApp() throws Exception {
        // Rxbus subscribers hop to io, then to the main looper that idle() runs
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        // one bus per process: drop the subscribers of earlier tests' activities
        Field bus = Rxbus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        apiData = tmp.newFolder("api");
        ApiStubServer.start(ApiStubServer.PORT, apiData);
    }

    @After
    public void stopServer() {
        ApiStubServer.stop();
        RxJavaHooks.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    protected static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** HomeActivity as a returning user starts it: agreement accepted, permissions granted, page loaded. */
    protected HomeActivity startHome() throws InterruptedException {
        SpUtil.setBoolean("IS_OK_AGREEMENT", true);
        grantAll();
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = homeController.get();
        waitFor("the home page", () -> String.valueOf(shadowOf(webView(home)).getLastLoadedUrl()).endsWith("dist/index.html"));
        return home;
    }

    protected static BridgeWebView webView(AppCompatActivity activity) {
        return (BridgeWebView) activity.findViewById(R.id.webview);
    }

    /** The page calls a native handler. */
    protected static void send(BridgeWebView webView, String handlerName, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        message.addProperty("data", data);
        message.addProperty("callbackId", "cb_1");
        ((BridgeWebView.JavascriptBridgeInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME))
                .send(message.toString());
        idle();
    }

    /** The page's bridgeMessage {action, data, resolve, reject}. */
    protected static void bridge(BridgeWebView webView, String action, String data) {
        JsonObject model = new JsonObject();
        model.addProperty("action", action);
        model.addProperty("data", data);
        model.addProperty("resolve", "ok_" + action);
        model.addProperty("reject", "err_" + action);
        send(webView, "bridgeMessage", model.toString());
    }

    /** The last message native sent to the page: {handlerName, data, ...} or {responseId, responseData}. */
    protected static JsonObject toPage(BridgeWebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = BridgeWebView.JS_HANDLE_MESSAGE_FROM_NATIVE + "(";
        if (js == null || !js.startsWith(prefix)) {
            return new JsonObject();
        }
        return JsonParser.parseString(js.substring(prefix.length(), js.length() - 2)).getAsJsonObject();
    }
}
