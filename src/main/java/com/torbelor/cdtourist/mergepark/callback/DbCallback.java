/*
 * Default database callback that logs each outcome at error level, with a banner line per event
 * and the message or result after it; subclasses override the events they handle and can call
 * super to keep this logging.
 */
package com.torbelor.cdtourist.mergepark.callback;

import com.torbelor.cdtourist.mergepark.utils.Logger;

public abstract class DbCallback<T> implements IDbCallback<T> {

    private static Logger logger = Logger.getLogger();

    @Override
    public void onDbError(String message) {
        logger.e("---------------db error-----------------");
        logger.e("database error:"+message);
    }

    @Override
    public void onDbComplete() {
        logger.e("---------------db complete-----------------");
    }

    @Override
    public void onDbSuccess(T data) {
        logger.e("---------------db success-----------------");
        logger.e(data);
    }
}
