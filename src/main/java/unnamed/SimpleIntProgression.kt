/*
 * Holds a first value, a last value and a step, and tells whether stepping from first can reach
 * last.
 */
package unnamed

/** Ints from first to last by step (the base of SimpleIntRange); empty when step leads away from last. */
open class SimpleIntProgression(start: Int, endInclusive: Int, val step: Int) {
    val first: Int = start
    val last: Int = endInclusive

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
