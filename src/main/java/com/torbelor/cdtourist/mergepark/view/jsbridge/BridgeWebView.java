/*
 * Runs a two-way JSON message channel between native code and the page: page messages arrive
 * through JavascriptBridgeInterface, hop to the main thread and are routed by handleMessageFromJs
 * either to a waiting native callback or to a registered handler. Native calls go through
 * callHandler, which records the callback under a fresh id before sending. The maps and the id
 * counter are plain fields with no locking.
 */
package com.torbelor.cdtourist.mergepark.view.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView，页面端是 assets/js/javascriptBridge.js。
 *
 * 页面 → 原生：页面调用 window.AndroidBridge.send(json)，json 为
 *   {"handlerName": 名称, "data": 数据, "callbackId": 页面回调 id（可无）} 或
 *   {"responseId": 原生回调 id, "responseData": 数据}（回复原生的 callHandler）。
 * 原生 → 页面：evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(json);")，json 为
 *   {"handlerName", "data", "callbackId"} 或 {"responseId", "responseData"}。
 */
public class BridgeWebView extends WebView {

    /** 注入页面的 Java 对象名 */
    public static final String JS_INTERFACE_NAME = "AndroidBridge";
    /** 原生发给页面的消息由这个页面函数接收 */
    public static final String JS_HANDLE_MESSAGE_FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative";

    private Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    // 等待页面回复的原生回调，以 callbackId 为键
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Without JavaScript enabled, neither the injected bridge script nor evaluateJavascript
        // would run.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // This client injects javascriptBridge.js on each page finish; replacing it through
        // setWebViewClient would stop that injection.
        setWebViewClient(new BridgeWebViewClient(getContext(), this));
        addJavascriptInterface(new JavascriptBridgeInterface(), JS_INTERFACE_NAME);
    }

    /**
     * 页面调用未注册的处理器时使用
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * 注册供页面调用的处理器
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // Registering the same name twice replaces the earlier handler.
        messageHandlers.put(handlerName, handler);
    }

    /**
     * 调用页面注册的处理器，页面回复时调用 responseCallback
     */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        message.addProperty("data", data);
        // Ids count up per view: the first call gets "native_cb_1", the next "native_cb_2".
        String callbackId = "native_cb_" + (++uniqueId);
        // Stored before sending, so the entry exists by the time a reply arrives; a null callback
        // is stored too and is skipped when its reply comes.
        responseCallbacks.put(callbackId, responseCallback);
        message.addProperty("callbackId", callbackId);
        dispatchMessage(message);
    }

    private void dispatchMessage(JsonObject message) {
        // The JSON text becomes the argument expression directly; evaluateJavascript must be
        // called on the main thread.
        evaluateJavascript(JS_HANDLE_MESSAGE_FROM_NATIVE + "(" + message.toString() + ");", null);
    }

    /**
     * 处理页面发来的一条消息（主线程）
     */
    private void handleMessageFromJs(String messageJson) {
        JsonObject message = JsonParser.parseString(messageJson).getAsJsonObject();
        String responseId = asString(message.get("responseId"));
        // A responseId marks a reply to callHandler; its callback is removed, so it fires at most
        // once, and unknown or repeated ids are ignored.
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(asString(message.get("responseData")));
            }
            return;
        }
        final String callbackId = asString(message.get("callbackId"));
        // A handler may call this later, but it ends in evaluateJavascript, so such a later call
        // must be made on the main thread.
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // 页面没有要回复时不发送
                if (callbackId != null) {
                    JsonObject response = new JsonObject();
                    response.addProperty("responseId", callbackId);
                    response.addProperty("responseData", data);
                    dispatchMessage(response);
                }
            }
        };
        // A missing handlerName gives a null key, which HashMap accepts and finds nothing under,
        // so defaultHandler takes the message.
        BridgeHandler handler = messageHandlers.get(asString(message.get("handlerName")));
        if (handler == null) {
            handler = defaultHandler;
        }
        handler.handler(asString(message.get("data")), responseFunction);
    }

    // 字符串原样取出，对象和数组取其 JSON 文本
    private static String asString(JsonElement element) {
        // Examples: {"data": 5} gives "5", {"data": {"a": 1}} gives "{\"a\":1}", and a missing or
        // JSON null field gives null.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * 页面 → 原生的入口，页面中为 window.AndroidBridge
     */
    public class JavascriptBridgeInterface {

        @JavascriptInterface
        public void send(final String messageJson) {
            // 在 JavaBridge 线程被调用，交给主线程处理
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(messageJson);
                }
            });
        }
    }
}
