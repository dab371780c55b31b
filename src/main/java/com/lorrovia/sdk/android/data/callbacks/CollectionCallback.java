package com.lorrovia.sdk.android.data.callbacks;

import com.lorrovia.core.exceptions.AtomException;

import java.util.List;

/**
 * Answer of an asynchronous SDK call that returns a list (countries, cities, channels, protocols, ...).
 *
 * @param <T> type of the list's items
 */
public interface CollectionCallback<T> {
    void onSuccess(List<T> result);

    void onError(AtomException exception);

    void onNetworkError(AtomException exception);
}
