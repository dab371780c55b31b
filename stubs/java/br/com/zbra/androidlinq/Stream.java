/*
 * Stand-in of android-linq (br.com.zbra:android-linq, not served by the registry): a lazy query over items.
 * Only the operations the VPN SDK calls.
 */
package br.com.zbra.androidlinq;

import br.com.zbra.androidlinq.delegate.Predicate;
import br.com.zbra.androidlinq.delegate.Selector;

import java.util.List;

public interface Stream<T> extends Iterable<T> {
    Stream<T> where(Predicate<T> predicate);

    Stream<T> distinct();

    boolean contains(T item);

    <R extends Comparable<R>> Stream<T> orderBy(Selector<T, R> keySelector);

    T firstOrNull();

    T firstOrNull(Predicate<T> predicate);

    List<T> toList();
}
