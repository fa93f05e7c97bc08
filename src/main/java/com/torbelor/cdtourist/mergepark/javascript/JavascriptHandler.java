/*
 * Routes messages from the page's bridgeMessage handler to methods of JavascriptParse and answers
 * through the page's bridgeSuccessCallback or bridgeFailCallback handlers. registerHandler parses
 * each message and invokes the JavascriptParse method named by its action. It replies at once
 * unless that method carries ResolveInject; such messages wait in bridgeMap until an Rxbus event
 * on code 4727 (success) or 4729 (failure) settles them. Bus subscriptions start in the
 * constructor and last until unsubscribe, while page messages arrive only after registerHandler is
 * called.
 */
package com.torbelor.cdtourist.mergepark.javascript;

import android.content.Context;
import android.text.TextUtils;

import com.torbelor.cdtourist.mergepark.annotation.ResolveInject;
import com.torbelor.cdtourist.mergepark.model.BridgeMessageModel;
import com.torbelor.cdtourist.mergepark.model.ResolveCallbackModel;
import com.torbelor.cdtourist.mergepark.utils.GsonUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeHandler;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;
import com.torbelor.cdtourist.mergepark.view.jsbridge.CallBackFunction;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class JavascriptHandler {
    private Context context;
    private BridgeWebView webView;

    /**
     * Pending messages keyed by action; a second pending message with the same action overwrites
     * the first, whose page callback is then never sent.
     */
    private Map<String, BridgeMessageModel> bridgeMap;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public JavascriptHandler(Context context, BridgeWebView webView) {
        this.context = context;
        this.webView = webView;

        bridgeMap = new HashMap<>();

        initObservable();
    }

    private void initObservable() {
        subscriptions.add(Rxbus.getInstance()
                .register(4727)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Events arriving with nothing pending are dropped. A ResolveCallbackModel
                        // settles only the entry for its action and passes its data. Any other
                        // event object settles every pending message with itself as callback data:
                        // with actions a and b pending, a ResolveCallbackModel for a leaves b
                        // waiting, while a plain String event answers both.
                        if (bridgeMap.size() > 0) {
                            if (o instanceof ResolveCallbackModel) {
                                // 每条消息只回调一次
                                BridgeMessageModel messageModel = bridgeMap.remove(((ResolveCallbackModel) o).getAction());
                                if (messageModel != null) {
                                    messageModel.setCallbackData(((ResolveCallbackModel) o).getData());
                                    success(messageModel);
                                }
                            } else {
                                // Entries are not removed inside the loop, which would break
                                // iteration over keySet; the map is emptied once afterwards.
                                for (String key : bridgeMap.keySet()) {
                                    BridgeMessageModel messageModel = bridgeMap.get(key);
                                    messageModel.setCallbackData(o);
                                    success(messageModel);
                                }
                                bridgeMap.clear();
                            }

                        }
                    }
                }));
        // Same dispatch as above, but every settled message is reported through fail.
        subscriptions.add(Rxbus.getInstance()
                .register(4729)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (bridgeMap.size() > 0) {
                            if (o instanceof ResolveCallbackModel) {
                                // 每条消息只回调一次
                                BridgeMessageModel messageModel = bridgeMap.remove(((ResolveCallbackModel) o).getAction());
                                if (messageModel != null) {
                                    messageModel.setCallbackData(((ResolveCallbackModel) o).getData());
                                    fail(messageModel);
                                }
                            } else {
                                for (String key : bridgeMap.keySet()) {
                                    BridgeMessageModel messageModel = bridgeMap.get(key);
                                    messageModel.setCallbackData(o);
                                    fail(messageModel);
                                }
                                bridgeMap.clear();
                            }
                        }
                    }
                }));
    }

    /**
     * 页面关闭时取消总线订阅
     */
    public void unsubscribe() {
        // Pending entries in bridgeMap never receive a callback after this.
        subscriptions.unsubscribe();
    }

    private void success(BridgeMessageModel bridgeMessageModel) {
        // A reply is sent only when the message holds a non-empty resolve value. The whole model,
        // callbackData included, is serialized as JSON, and the page's reply is ignored.
        if (bridgeMessageModel != null && !TextUtils.isEmpty(bridgeMessageModel.getResolve())) {
            webView.callHandler("bridgeSuccessCallback", GsonUtil.toJson(bridgeMessageModel), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    private void fail(BridgeMessageModel bridgeMessageModel) {
        // Mirror of success, gated on a non-empty reject value.
        if (bridgeMessageModel != null && !TextUtils.isEmpty(bridgeMessageModel.getReject())) {
            webView.callHandler("bridgeFailCallback", GsonUtil.toJson(bridgeMessageModel), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    public void registerHandler() {
        webView.registerHandler("bridgeMessage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                BridgeMessageModel messageModel = GsonUtil.fromJson(data, BridgeMessageModel.class);
                // A fresh parser per message, so no parser state carries between calls.
                JavascriptParse parse = new JavascriptParse(context, webView);
                try {
                    // Methods are matched by name only. If several share the action's name, each
                    // is invoked, and one that does not accept a single String throws and ends in
                    // fail.
                    Method[] methods = JavascriptParse.class.getDeclaredMethods();
                    boolean isMatch = false;
                    for (Method m : methods) {
                        //动态查找解析方法
                        ResolveInject annotation = m.getAnnotation(ResolveInject.class);
                        if (annotation != null && messageModel.getAction().equals(m.getName())) {
                            // Stored before invoking, so the entry is present when the method's
                            // result arrives on the bus.
                            bridgeMap.put(messageModel.getAction(), messageModel);
                        }
                        String name = m.getName();
                        if (messageModel.getAction().equals(name)) {
                            // String data is passed as-is and other data is re-serialized, so an
                            // object {"id":1} reaches the method as the text {"id":1}.
                            m.invoke(parse, messageModel.getData() instanceof String ? messageModel.getData().toString() : GsonUtil.toJson(messageModel.getData()));
                            //处理无回调方法
                            if(annotation == null ) {
                                success(messageModel);
                            }
                            isMatch = true;
                        }
                    }
                    if (!isMatch) {
                        fail(messageModel);
                    }
                } catch (Exception e) {
                    // A null action throws inside the loop and is reported through fail; if the
                    // message itself is null, fail receives null and sends nothing.
                    e.printStackTrace();
                    fail(messageModel);
                }
            }
        });
    }
}
