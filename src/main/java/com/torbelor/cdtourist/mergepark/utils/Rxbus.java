/*
 * Process-wide event bus on an RxJava 1 PublishSubject: post wraps the code and value in a pair,
 * and register filters by code and maps to the value. Subscribers only get events posted after
 * they subscribe, and each caller keeps and ends its own subscription.
 */
package com.torbelor.cdtourist.mergepark.utils;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：进程内唯一，按code（int或String）投递事件
 */
public class Rxbus {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile Rxbus instance;

    // 每个事件是 {code, value}，value可以为null
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    private Rxbus() {
    }

    public static Rxbus getInstance() {
        if (instance == null) {
            synchronized (Rxbus.class) {
                if (instance == null) {
                    instance = new Rxbus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件，只有已订阅该code的观察者能收到
     */
    public void post(Object code, Object value) {
        // The SerializedSubject allows post to be called from several threads at once.
        bus.onNext(new Object[]{code, value});
    }

    /**
     * 订阅某个code的事件，返回原始类型的Observable，调用方用Action1<X>接收value
     */
    public Observable register(final Object code) {
        return bus.filter(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] event) {
                // Matching uses equals, so the code types must agree: an Integer 4727 never
                // matches a Long 4727 or the String "4727".
                return code.equals(event[0]);
            }
        }).map(new Func1<Object[], Object>() {
            @Override
            public Object call(Object[] event) {
                return event[1];
            }
        });
    }
}
