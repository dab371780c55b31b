/*
 * Stand-in of android-linq (br.com.zbra:android-linq, not served by the registry): a condition on an item.
 */
package br.com.zbra.androidlinq.delegate;

public interface Predicate<T> {
    boolean apply(T value);
}
