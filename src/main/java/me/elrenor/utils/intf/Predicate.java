/*
 * Tests one value of type T and answers whether it matches.
 */
package me.elrenor.utils.intf;

public interface Predicate<T> {

	boolean test(T object);

}
