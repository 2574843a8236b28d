/*
 * Closed integer range with step 1, built on SimpleIntProgression, where first greater than last
 * means empty. All empty ranges are equal and hash to -1, so 5..2 equals 1..0, while non-empty
 * ranges compare by both ends.
 */
package unnamed

class SimpleIntRange(start: Int, endInclusive: Int) : SimpleIntProgression(start, endInclusive, 1) {
    public val start: Int? get() = first
    public val endInclusive: Int? get() = last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
            other is SimpleIntRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        private val EMPTY: SimpleIntRange = SimpleIntRange(1, 0)

        /** An empty range of values of type Int. */
        public val empty: SimpleIntRange get() = EMPTY
    }
}
