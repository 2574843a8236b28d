/*
 * A package-private class with no fields, methods or behaviour of its own.
 */
package unnamed;

class BasePlaceholder {
}
