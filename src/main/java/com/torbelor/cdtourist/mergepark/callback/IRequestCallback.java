/*
 * HTTP request outcome: error message, completion, or success with a typed result.
 */
package com.torbelor.cdtourist.mergepark.callback;

public interface IRequestCallback<T> {
    void requestError(String message);
    void requestComplete();
    void requestSuccess(T data);
}
