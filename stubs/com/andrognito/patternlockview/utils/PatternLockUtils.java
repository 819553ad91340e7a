// Stand-in for PatternLockView's PatternLockUtils (com.andrognito.patternlockview): turns a drawn
// pattern into a string of dot numbers.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /**
     * Each dot becomes its number row * dotCount + column, so on a 3x3 grid the top row is "012".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.row * view.getDotCount() + dot.column);
        }
        return builder.toString();
    }
}
