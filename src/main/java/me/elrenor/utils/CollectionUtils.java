/*
 * Stateless list helper.
 */
package me.elrenor.utils;

import java.util.ArrayList;
import java.util.List;

import me.elrenor.utils.intf.Predicate;

public class CollectionUtils {

    /**
     * Returns a new list of the items the predicate accepts, in their order; the given list is left
     * as it is.
     */
    public static <T> List<T> filter(List<T> items, Predicate<T> predicate) {
        // Always a new ArrayList, empty rather than null when nothing matches. A null items list
        // throws.
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

}
