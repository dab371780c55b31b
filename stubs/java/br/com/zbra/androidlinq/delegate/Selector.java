/*
 * Stand-in of android-linq (br.com.zbra:android-linq, not served by the registry): picks a value from an item.
 */
package br.com.zbra.androidlinq.delegate;

public interface Selector<T, R> {
    R select(T value);
}
