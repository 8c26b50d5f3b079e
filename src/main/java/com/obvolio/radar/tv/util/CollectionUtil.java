package com.obvolio.radar.tv.util;

import java.util.List;

public class CollectionUtil {

    /**
     * Treats null and empty the same, so callers need no separate null check.
     */
    public static boolean isEmptyList(List l) {
        return l == null || l.isEmpty();
    }
    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @param errorMessage the exception message to use if the check fails
     * @throws NullPointerException if {@code reference} is null
     */
    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    public static boolean isEmpty(List l) {
        return isEmptyList(l);
    }
}
