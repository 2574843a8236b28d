/*
 * Produces a ViewTransitionHandler for a given pair of boolean flags.
 */
package unnamed;

public interface ConditionalFactory<R> {
  ViewTransitionHandler<R> create(boolean first, boolean second);
}
