package unnamed;

/**
 * A transition that does nothing to animate between the old value and the place holder, or the
 * resource and the final value.
 *
 * @param <R> The type of resource that will be transitioned.
 */
public class NoOpTransition<R> implements ViewTransitionHandler<R> {
  private static final NoOpTransition<?> INSTANCE = new NoOpTransition<>();
  private static final ConditionalFactory<?> factoryInstance = new NoOpTransitionFactory<>();

  public static class NoOpTransitionFactory<R> implements ConditionalFactory<R> {
    @Override
    public ViewTransitionHandler<R> create(boolean isFirstResource,
        boolean isMemoryCacheable) {
      return NoOpTransition.get();
    }
  }

  @SuppressWarnings("unchecked")
  public static <R> ConditionalFactory<R> getFactory() {
    return (ConditionalFactory<R>) factoryInstance;
  }

  @SuppressWarnings("unchecked")
  public static <R> ViewTransitionHandler<R> get() {
    return (ViewTransitionHandler<R>) INSTANCE;
  }

  @Override
  public boolean animateView(R e, ViewDrawableHolder current) {
    return false;
  }
}
