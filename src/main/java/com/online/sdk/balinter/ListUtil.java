/*
 * Treats a null list the same as an empty one.
 */
package com.online.sdk.balinter;

import java.util.List;

final class ListUtil {

    static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
