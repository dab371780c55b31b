package com.obdator.sideshow.jag.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A static class providing various list batch handling methods.
 */
class Batching
{
    /**
     * Partition a list into smaller sublists of a maximum size.
     *
     * @param list
     *         The list to partition into sublists.
     * @param maxBatchSize
     *         The maximum size of each partition
     * @param <T>
     *         The type of the objects in the list.
     * @return A list of sublists that have a maximum size or less.
     */
    static <T> List<List<T>> partitionList(List<T> list, int maxBatchSize)
    {
        List<List<T>> partitions = new ArrayList<>();
        // With maxBatchSize of 0 or less this loop never advances, so callers must pass a positive
        // size. Example: 250 items with size 100 give sublists 0-100, 100-200 and 200-250.
        for (int i = 0; i < list.size(); i += maxBatchSize)
        {
            // subList returns views backed by the input list, so the input must not be
            // structurally changed while partitions are in use.
            partitions.add(list.subList(i, Math.min(i + maxBatchSize, list.size())));
        }
        return partitions;
    }

    /**
     * A null-safe check for if a given collection is null or empty.
     *
     * @param collection
     *         The collection to be checked.
     * @return True if the collection is null or empty, false otherwise.
     */
    static boolean isNullOrEmpty(Collection<?> collection)
    {
        // Null and empty are treated alike so callers can short-circuit before any request is
        // built.
        return collection == null || collection.isEmpty();
    }
}
