/*
 * Default HTTP callback that logs each outcome: banners and success data at info level, the error
 * message at error level; subclasses override what they handle.
 */
package com.torbelor.cdtourist.mergepark.callback;

import com.torbelor.cdtourist.mergepark.utils.Logger;

public abstract class RequestCallback<T> implements IRequestCallback<T> {
    /**
     * One logger shared by every instance of every subclass.
     */
    private static Logger logger = Logger.getLogger();
    @Override
    public void requestComplete() {
        logger.i("--------------http request complete---------------");
    }

    @Override
    public void requestError(String message) {
        logger.i("--------------http request error---------------");
        logger.e(message);
    }

    @Override
    public void requestSuccess(T data) {
        logger.i("--------------http request success---------------");
        logger.i(data);
    }
}
