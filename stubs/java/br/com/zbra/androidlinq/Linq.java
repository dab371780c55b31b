/*
 * Stand-in of android-linq (br.com.zbra:android-linq, not served by the registry): queries over a list, evaluated
 * when read, in the list's order. Only the operations the VPN SDK calls.
 */
package br.com.zbra.androidlinq;

import br.com.zbra.androidlinq.delegate.Predicate;
import br.com.zbra.androidlinq.delegate.Selector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class Linq {
    private Linq() {
    }

    public static <T> Stream<T> stream(final Iterable<T> source) {
        return new IterableStream<>(source);
    }

    public static <T> Stream<T> stream(final T[] source) {
        return new IterableStream<>(java.util.Arrays.asList(source));
    }

    private static final class IterableStream<T> implements Stream<T> {
        private final Iterable<T> source;

        IterableStream(final Iterable<T> source) {
            this.source = source;
        }

        @Override
        public Iterator<T> iterator() {
            return source.iterator();
        }

        @Override
        public Stream<T> where(final Predicate<T> predicate) {
            return new IterableStream<>(() -> {
                final List<T> out = new ArrayList<>();
                for (final T item : IterableStream.this)
                    if (predicate.apply(item))
                        out.add(item);
                return out.iterator();
            });
        }

        @Override
        public Stream<T> distinct() {
            return new IterableStream<>(() -> {
                final LinkedHashSet<T> out = new LinkedHashSet<>();
                for (final T item : IterableStream.this)
                    out.add(item);
                return out.iterator();
            });
        }

        @Override
        public boolean contains(final T item) {
            for (final T candidate : this)
                if (Objects.equals(candidate, item))
                    return true;
            return false;
        }

        @Override
        public <R extends Comparable<R>> Stream<T> orderBy(final Selector<T, R> keySelector) {
            return new IterableStream<>(() -> {
                final List<T> out = toList();
                out.sort((a, b) -> keySelector.select(a).compareTo(keySelector.select(b)));
                return out.iterator();
            });
        }

        @Override
        public T firstOrNull(final Predicate<T> predicate) {
            return where(predicate).firstOrNull();
        }

        @Override
        public T firstOrNull() {
            final Iterator<T> iterator = iterator();
            return iterator.hasNext() ? iterator.next() : null;
        }

        @Override
        public List<T> toList() {
            final List<T> out = new ArrayList<>();
            for (final T item : this)
                out.add(item);
            return out;
        }
    }
}
