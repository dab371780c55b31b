package com.lorrovia.sdk.android.data.callbacks;

import com.lorrovia.core.exceptions.AtomException;

/**
 * Answer of an asynchronous SDK call: the result, or the error that ended it (a network error when the device or
 * the server could not be reached).
 *
 * @param <T> type of the result
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onError(AtomException exception);

    void onNetworkError(AtomException exception);
}
