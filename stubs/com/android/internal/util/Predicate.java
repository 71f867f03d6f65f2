/*
 * Stand-in for the Android framework's internal com.android.internal.util.Predicate, which the
 * SDKs that Fresco 0.9.0 was built against held and SDK 35 no longer does; Fresco's memory caches
 * take one to pick the entries they remove.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
