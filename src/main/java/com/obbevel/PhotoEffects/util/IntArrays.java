package com.obbevel.PhotoEffects.util;

public abstract class IntArrays {
    // True only for a non-empty array whose elements are all zero.
    public static boolean isAllZero(int[] vals) {
        // An empty array gives false rather than true, and a null array throws
        // NullPointerException.
        if (vals.length < 1) {
            return false;
        }
        for (int x : vals) {
            if (x != 0) return false;
        }
        return true;
    }
}
