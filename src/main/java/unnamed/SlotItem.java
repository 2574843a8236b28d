/*
 * Declares an empty package-private class with no state or behaviour.
 */
package unnamed;

class SlotItem {
}
