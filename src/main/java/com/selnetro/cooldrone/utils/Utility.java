/*
 * Emptiness checks for strings and collections, where null counts as empty.
 */
package com.selnetro.cooldrone.utils;

import java.util.Collection;

public class Utility {

    public static boolean isStringEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
