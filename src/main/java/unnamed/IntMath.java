/*
 * Kotlin range helpers and a two-value min and max.
 */
package unnamed;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

class IntMath extends DefaultBase {
    public static final IntProgression createSpan(int endInclusive, int start) {
        // Counts down by one from endInclusive to start, both included: (5, 2) gives 5, 4, 3, 2.
        return IntProgression.Companion.fromClosedRange(endInclusive, start, -1);
    }

    public static final IntRange createRange(int endInclusive, int start) {
        // Half-open: (2, 5) gives 2..4; a MIN_VALUE start returns empty because start - 1 would
        // overflow.
        return start <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(endInclusive, start - 1);
    }

    public static final int min(int b, int a) {
        return a > b ? b : a;
    }

    public static final int max(int b, int a) {
        return a < b ? b : a;
    }
}
