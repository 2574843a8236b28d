/*
 * Mutable event carrying the target home tab index.
 */
package unnamed;

/**
 * EventBus event: the home tab (index) to return to; the editor closes unless it is 0.
 */
public class Position {
    public int index;

    public Position(int index) {
        this.index = index;
    }
}
