/*
 * Stand-in for a missing host class: com.android.internal.util.Predicate, a platform interface
 * that Android SDK 35 no longer has. ACRA 4 implements it, so ACRA.init needs it on the class path.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
