/*
 * Result callback carrying either a success value or a failure Throwable.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

public interface RequestCallback<T> {
    void onSuccess(T data);
    void onFailure(Throwable error);
}
