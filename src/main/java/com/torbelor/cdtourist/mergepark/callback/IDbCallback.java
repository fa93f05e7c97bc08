/*
 * Database operation outcome: error message, completion, or success with a typed result.
 */
package com.torbelor.cdtourist.mergepark.callback;

public interface IDbCallback<T> {
    void onDbError(String message);
    void onDbComplete();
    void onDbSuccess(T data);
}
