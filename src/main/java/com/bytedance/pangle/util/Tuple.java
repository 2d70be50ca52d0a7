/*
 * Holds two values, first and second, fixed once constructed.
 */
package com.bytedance.pangle.util;

public class Tuple<F, S> {
    public final F first;
    public final S second;

    public Tuple(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
